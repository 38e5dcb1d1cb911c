package com.pelsavio.tmmssuite.util2;

import android.app.Activity;
import android.view.View;

public class ViewUtil {
    /**
     * Shows the view, or removes it from the layout (GONE).
     */
    public static void setViewVisible(Activity activity, int id, boolean visible) {
        View view = activity.findViewById(id);
        // An id that is not in the layout is ignored. GONE also frees the view's space.
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
