/*
 * Vertical LinearLayout that builds its two progress bars in code rather than from XML, each
 * stretched to full width with a maximum of 100.
 */
package com.pelsavio.tmmssuite.consumer.scanner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/**
 * Two stacked horizontal bars: the whole scan (main) and its current part (sub), each 0..100.
 */
public class ScanProgressView extends LinearLayout {

    private final ProgressBar mainBar;
    private final ProgressBar subBar;

    public ScanProgressView(Context context) {
        this(context, null);
    }

    public ScanProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mainBar = addBar(context);
        subBar = addBar(context);
    }

    private ProgressBar addBar(Context context) {
        // The horizontal style attribute is needed, because a plain ProgressBar is the
        // indeterminate spinner and ignores setProgress.
        ProgressBar bar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        bar.setMax(100);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return bar;
    }

    public void setMainProgress(int percent) {
        mainBar.setProgress(clamp(percent));
    }

    public void setSubProgress(int percent) {
        subBar.setProgress(clamp(percent));
    }

    private static int clamp(int percent) {
        // Out-of-range values are pinned, so -5 shows 0 and 140 shows 100.
        return Math.max(0, Math.min(100, percent));
    }
}
