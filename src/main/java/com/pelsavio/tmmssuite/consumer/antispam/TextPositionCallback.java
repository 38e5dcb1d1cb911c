/*
 * Callback that receives a text view together with a height and width.
 */
package com.pelsavio.tmmssuite.consumer.antispam;

import android.widget.TextView;

public interface TextPositionCallback {
    public void onPosition(final TextView textView, float height, float width);
}
