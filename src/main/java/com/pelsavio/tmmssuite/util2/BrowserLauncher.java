/*
 * Builds a link URL from the link_url format string and starts a new-task VIEW intent for it.
 */
package com.pelsavio.tmmssuite.util2;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.pelsavio.tmmssuite.tracker.Tracker;
import com.pelsavio.tool.heartbleeddetector.R;

import java.util.Locale;

/**
 * Opens the browser on the link page for a key, in the user's language.
 */
public class BrowserLauncher {

    public static void open(Context context, String key) {
        // The default locale string, such as en_US, is mapped by LocaleMapper before it goes into
        // the URL.
        String locale = LocaleMapper.mapLocale(Locale.getDefault().toString());
        String url = context.getString(R.string.link_url, Uri.encode(key), locale,
                Uri.encode(Tracker.getVid(context)));
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK lets this start from a non-activity Context such as the application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void launch(Context context, String key) {
        open(context, key);
    }
}
