/*
 * Entry screen that gates the scanner behind a license dialog. onCreate hides the title, builds
 * the layout and reads the saved acceptance flag. If the terms were accepted, it opens the scanner
 * screen and finishes. Otherwise it shows dialog 10020, whose agree, decline and back-key
 * listeners call back into proceed or finish. Because onStop finishes the activity, leaving this
 * screen always ends it.
 */
package com.pelsavio.tmmssuite.consumer.login.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelsavio.tmmssuite.branding2.ResourceManager;
import com.pelsavio.tmmssuite.consumer.antispam.AntispamConfig;
import com.pelsavio.tmmssuite.consumer.scanner.privacy.PrivacyScannerMainActivity;
import com.pelsavio.tmmssuite.settings.SettingsPrefs;
import com.pelsavio.tmmssuite.util.ConfigUtil;
import com.pelsavio.tmmssuite.util2.LogTags;
import com.pelsavio.tool.heartbleeddetector.R;

public class LandingPage extends Activity {
    private static final String logTag = LogTags.getTag(LandingPage.class);

    private boolean needsEula = true;
    private boolean customized = false;
    
    private void setupUi(){
        setContentView(R.layout.landing_mainui);
        needsEula = !SettingsPrefs.isEulaAccepted();
        customized = getIntent().getBooleanExtra("need_customized", false);

        // finish inside checkEula only schedules the end, so the logo code below still runs on
        // both paths.
        checkEula(needsEula);

        // Without the need_customized extra, the default logo is loaded by file name through
        // ResourceManager and set as the image background.
        if (!customized){
            ImageView imageView = (ImageView) findViewById(R.id.iv_about);
            imageView.setBackgroundDrawable(ResourceManager.getInstance(getApplicationContext()).getDrawable("image_tm_logo_loading.png"));
        }
    }

    private void checkEula(boolean needsEula) {
        if (needsEula) {
            // showDialog builds the dialog through onCreateDialog with this same id; managed
            // dialogs are kept by the activity, so creation happens once per id.
            showDialog(10020);
        } else {
            startScanner(false, true);
            finish();
        }
    }

    private void startScanner(boolean needsEula, final boolean bindRemoteProcessService) {
        Intent newIntent = new Intent(LandingPage.this, PrivacyScannerMainActivity.class);
        startActivity(newIntent);
    }

    /**
     * Called by the agree listener after acceptance is saved; finishing keeps back navigation from
     * returning here.
     */
    final void proceed() {
        Intent intent = new Intent(LandingPage.this,PrivacyScannerMainActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);        
        // Must come before setupUi calls setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setupUi();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        LayoutInflater factory = getLayoutInflater();

        switch (id) {
            case 10020:
                final View v = factory.inflate(R.layout.license_agreement,
                                               null);
                TextView eulaLinkTextView = (TextView) v.findViewById(R.id.link);
                final String deviceModel = Build.MODEL;
                // On these three device models, the link color is taken from a separate color
                // resource.
                if (!TextUtils.isEmpty(deviceModel) &&
                        (deviceModel.equals("Galaxy Fit") || deviceModel.equals("GT-S5360") || deviceModel.equals("GT-P1000"))) {
                    eulaLinkTextView.setLinkTextColor(getResources().getColor(R.color.dialog_text_link_fix));
                }
                // Order matters: the cessp text is set first and a config default of 1 overwrites
                // it; with the default type 2 and any other config value, the text is
                // accept_eula_link4cessp.
                if (AntispamConfig.isCessp()){
                    eulaLinkTextView.setText(AntispamConfig.getType() == 4 ? R.string.accept_eula_link : R.string.accept_eula_link4cessp);
                }
                if (ConfigUtil.getDefaultValue() == 1) {
                    eulaLinkTextView.setText(R.string.accept_eula_link4JP);
                }
                eulaLinkTextView.setClickable(true);
                eulaLinkTextView.setOnClickListener(new HelpClickListener(this));

                // Not cancelable, so only agree, decline, or back/search through the key listener
                // close it.
                dialog = new AlertDialog.Builder(this)
                        .setTitle(R.string.license_agreement)
                        .setView(v)
                        .setCancelable(false)
                        .setPositiveButton(R.string.agree, new AgreeListener(this))
                        .setNeutralButton(R.string.decline, new DeclineListener(this))
                        .setOnKeyListener(new BackKeyListener(this))
                        .create();
                break;
        }

        return dialog;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Finishing on every stop means this screen never stays in the back stack once hidden.
        finish();
    }
}
