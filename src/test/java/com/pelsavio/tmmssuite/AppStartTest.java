/*
 * Robolectric test of a cold start. It checks that the manifest's application is
 * TmmsSuiteApplication and that its start stored the app context. It then finds the launcher
 * activity through the package manager rather than by name, builds it through setup, and inspects
 * the latest alert dialog. It asserts that LandingPage shows the licence dialog with Agree and
 * Decline buttons and the EULA not yet accepted.
 */
package com.pelsavio.tmmssuite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.Button;
import android.widget.TextView;

import com.pelsavio.tmmssuite.core.app.AppKeys;
import com.pelsavio.tmmssuite.core.sys.ActionRunner;
import com.pelsavio.tmmssuite.settings.SettingsPrefs;
import com.pelsavio.tool.heartbleeddetector.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The app's start: the manifest's application, then its MAIN/LAUNCHER activity; prints the screen. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void firstStartShowsLicenceDialog() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof TmmsSuiteApplication);
        // The application's start has already put itself under APP_CONTEXT, the value
        // AppInitAction reads.
        assertEquals(app, ActionRunner.getData(AppKeys.APP_CONTEXT));

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        // get(0) assumes at least one launcher activity; with none, this throws
        // IndexOutOfBoundsException.
        ResolveInfo info = app.getPackageManager().queryIntentActivities(launch, 0).get(0);
        Class<? extends Activity> cls = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        // setup() drives create, start, post-create, resume and visible, so dialogs shown in those
        // callbacks exist by this point.
        Activity activity = Robolectric.buildActivity(cls, launch).setup().get();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        TextView link = dialog.findViewById(R.id.link);
        Button agree = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        // The decline choice is the neutral button, not the negative one.
        Button decline = dialog.getButton(AlertDialog.BUTTON_NEUTRAL);
        System.out.println("Activity: " + activity.getClass().getSimpleName());
        System.out.println("Dialog:   " + shadowOf(dialog).getTitle());
        System.out.println("Text:     " + link.getText());
        System.out.println("Buttons:  [" + agree.getText() + "] [" + decline.getText() + "]");

        assertEquals("LandingPage", activity.getClass().getSimpleName());
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.license_agreement), shadowOf(dialog).getTitle().toString());
        assertEquals("Agree", agree.getText().toString());
        assertEquals("Decline", decline.getText().toString());
        // A fresh run has no accepted licence stored.
        assertFalse(SettingsPrefs.isEulaAccepted());
    }
}
