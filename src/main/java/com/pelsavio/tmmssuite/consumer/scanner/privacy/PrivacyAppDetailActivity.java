/*
 * Shows the details of one scanned app or package file and lets the user trust, untrust or
 * uninstall it. Everything shown comes from intent extras. These are read into package-private
 * fields, which the approve and uninstall listeners read back when clicked. From the extras it
 * builds an entry holding label, icon, version, install state and scan records. The records fill
 * the list, and the rating picks the leak text, risk icon and colour. Opening from the approve
 * list turns approve into remove and hides uninstall; opening from add-approve only hides
 * uninstall.
 */
package com.pelsavio.tmmssuite.consumer.scanner.privacy;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.pelsavio.tmmssuite.antimalware.ui.AppEntry;
import com.pelsavio.tmmssuite.antimalware.ui.AppSource;
import com.pelsavio.tmmssuite.tracker.TrackedListActivity;
import com.pelsavio.tmmssuite.util2.LogTags;
import com.pelsavio.tool.heartbleeddetector.R;

public class PrivacyAppDetailActivity extends TrackedListActivity {
    private static final String logTag = LogTags.getTag(PrivacyAppDetailActivity.class);
    /**
     * Fields without private are read by ApproveClickListener and UninstallClickListener, so they
     * must be set before any button can be clicked.
     */
    String packageName;
    private String appName;
    String leakBits;
    String filePath;
    String type;
    int rating;
    boolean fromApproveList;
    private boolean fromAddApprove;
    // UI
    private ImageView appIcon;
    private TextView appNameView;
    private TextView appVersionView;
    private TextView leakChannelView;

    private TextView moreInfoView;
    private ImageView ratingIcon;
    private TextView ratingText;

    AppEntry appInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.privacy_item_detail);

        appIcon = (ImageView) findViewById(R.id.privacy_app_icon);
        appNameView = (TextView) findViewById(R.id.privacy_app_name);
        appVersionView = (TextView) findViewById(R.id.privacy_app_version);
        leakChannelView = (TextView) findViewById(R.id.privacy_leak_channel);
        moreInfoView = (TextView) findViewById(R.id.privacy_detail_more_info);
        moreInfoView.setOnClickListener(new MoreInfoClickListener(this));

        // Listeners are attached before the extras are read. They only read the fields when
        // clicked, and by then onCreate has finished.
        setupButtons();
        // get parameters
        Intent intent = getIntent();
        packageName = intent.getStringExtra("KEY_PACKAGE_NAME");
        appName = intent.getStringExtra("KEY_APP_NAME");
        leakBits = intent.getStringExtra("KEY_LEAK_BITS");
        filePath = intent.getStringExtra("KEY_FILE_PATH");
        type = intent.getStringExtra("KEY_TYPE");
        // A missing rating defaults to 0. That value falls to the default branch of the switch
        // below and leaves the rating views as the layout defines them.
        rating = intent.getIntExtra("KEY_RATING", 0);
        fromApproveList = intent.getBooleanExtra("KEY_FROM_APPROVE_LIST", false);
        fromAddApprove = intent.getBooleanExtra("KEY_FROM_ADD_APPROVE", false);

        if (fromApproveList) {
            getSupportActionBar().setTitle(R.string.privacy_approve_app);
        } else {
            getSupportActionBar().setTitle(R.string.details);
        }

        Button uninstallBtn = (Button) findViewById(R.id.privacy_action_uninstall);
        // Only the APP type relabels the button to uninstall; other types keep the layout's own
        // label.
        if (type.compareTo(AppSource.APP.name()) == 0) {
            uninstallBtn.setText(R.string.privacy_button_uninstall);
        }

        if (fromAddApprove) {
            uninstallBtn.setVisibility(View.GONE);
        }

        appInfo = AppEntry.create(this, packageName, appName, filePath, leakBits, type);
        if (appInfo.label != null) {
            appNameView.setText(appInfo.label);
        } else {
            appNameView.setText(packageName);
        }
        if (appInfo.icon != null) {
            appIcon.setImageDrawable(appInfo.icon);
        } else {
            appIcon.setVisibility(View.GONE);
        }
        if (appInfo.version != null) {
            appVersionView.setText(appInfo.version);
        } else {
            appVersionView.setVisibility(View.GONE);
        }

        // The uninstall button is also hidden whenever the entry reports it is not installed,
        // whatever the type.
        if (!appInfo.installed) {
            findViewById(R.id.privacy_action_uninstall).setVisibility(View.GONE);
        }

        if (fromApproveList) {
            findViewById(R.id.privacy_action_uninstall).setVisibility(View.GONE);
            Button approveBtn = (Button) findViewById(R.id.privacy_action_approve);
            approveBtn.setText(R.string.privacy_approve_remove);
            // Only the width is changed, to wrap the remove label; the other layout parameters are
            // kept.
            ViewGroup.LayoutParams param = approveBtn.getLayoutParams();
            param.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            approveBtn.setLayoutParams(param);
        }

        if (appInfo.records != null) {
            AppDetailAdapter appAdapter = new AppDetailAdapter(this, appInfo.records, this);
            setListAdapter(appAdapter);
        } else {
            // Passing null clears any adapter, so the list is empty when the entry has no records.
            setListAdapter(null);
        }

        // rating
        ratingIcon = (ImageView)findViewById(R.id.privacy_rating_detail_img);
        ratingText = (TextView)findViewById(R.id.privacy_rating_detail);

        // Ratings 2 and 3 share the same leak text and differ only in icon, label and colour. For
        // example, rating 3 gives the high-risk icon with red text rgb(220, 15, 15).
        switch(rating) {
            case 1:
                leakChannelView.setText(R.string.heartbleed_serv);
                ratingIcon.setImageResource(R.drawable.icon_status_low_risk);
                ratingText.setText(R.string.privacy_rating_low);
                ratingText.setTextColor(Color.rgb(234, 149, 0));
                break;
            case 2:
                leakChannelView.setText(R.string.heartbleed_lib);
                ratingIcon.setImageResource(R.drawable.icon_status_medium_risk);
                ratingText.setText(R.string.privacy_rating_medium);
                ratingText.setTextColor(Color.rgb(235, 98, 0));
                break;
            case 3:
                leakChannelView.setText(R.string.heartbleed_lib);
                ratingIcon.setImageResource(R.drawable.icon_status_high_risk);
                ratingText.setText(R.string.privacy_rating_high);
                ratingText.setTextColor(Color.rgb(220, 15, 15));
                break;
            default:
                break;
        }
    }

    private void setupButtons() {
        findViewById(R.id.privacy_action_approve).setOnClickListener(new ApproveClickListener(this));
        findViewById(R.id.privacy_action_uninstall).setOnClickListener(new UninstallClickListener(this));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        // The action-bar home item closes this screen.
        case android.R.id.home:
                finish();
                return true;
        default:
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
}
