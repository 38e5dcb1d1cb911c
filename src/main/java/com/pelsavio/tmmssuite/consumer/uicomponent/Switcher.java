package com.pelsavio.tmmssuite.consumer.uicomponent;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pelsavio.common.res.Styleable;
import com.pelsavio.tool.heartbleeddetector.R;

/**
 * On/off slider. The thumb's left margin, currentPos, ranges over 0 to trackWidth - thumbWidth.
 * Dragging moves it, and release snaps it to one end.
 */
public class Switcher extends LinearLayout {
    private boolean canChange;
    private int currentPos;
    private boolean enabled;
    private OnSwitchStateChangeListener listener;
    private int offImageResId;
    private int onImageResId;
    private ImageView thumbView;
    private int thumbWidth;
    private int trackWidth;

    public Switcher(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.thumbView = null;
        this.onImageResId = -1;
        this.offImageResId = -1;
        this.listener = null;
        this.currentPos = 0;
        this.enabled = true;
        this.canChange = true;
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, Styleable.Switcher);
        this.enabled = obtainStyledAttributes.getBoolean(0, true);
        this.onImageResId = obtainStyledAttributes.getResourceId(1, R.drawable.btn_switch_l_on);
        this.offImageResId = obtainStyledAttributes.getResourceId(2, R.drawable.btn_switch_l_off);
        // Track and thumb widths start from the drawable bitmaps' widths. onLayout later replaces
        // them with measured widths.
        int resourceId = obtainStyledAttributes.getResourceId(3, R.drawable.btn_switch_l);
        setBackgroundResource(obtainStyledAttributes.getResourceId(3, R.drawable.btn_switch_l));
        obtainStyledAttributes.recycle();
        this.thumbView = new ImageView(context);
        LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, -2);
        layoutParams.gravity = 3;
        this.thumbWidth = BitmapFactory.decodeResource(getResources(), this.onImageResId).getWidth();
        this.trackWidth = BitmapFactory.decodeResource(getResources(), resourceId).getWidth();
        updateThumbImage();
        addView(this.thumbView, layoutParams);
        setOrientation(1);
        setClickable(true);
    }

    private void updateThumbImage() {
        if (this.enabled) {
            this.thumbView.setBackgroundResource(this.onImageResId);
        } else {
            this.thumbView.setBackgroundResource(this.offImageResId);
        }
    }

    /**
     * Clamps the position to the track. For example, with track 100 and thumb 40, x = 75 becomes
     * 60 and x = -5 becomes 0.
     */
    private void setCurrentPos(float f) {
        if (f <= 0.0f) {
            this.currentPos = 0;
        } else if (f >= ((float) (this.trackWidth - this.thumbWidth))) {
            this.currentPos = this.trackWidth - this.thumbWidth;
        } else {
            this.currentPos = (int) f;
        }
        LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, -2);
        layoutParams.gravity = 3;
        layoutParams.setMargins(this.currentPos, 0, 0, 0);
        this.thumbView.setLayoutParams(layoutParams);
        requestLayout();
    }

    /**
     * Every child is laid out at currentPos using the thumb's width and height, so extra children
     * would overlap the thumb.
     */
    protected void onLayout(boolean z, int i, int i2, int i3, int i4) {
        this.trackWidth = getMeasuredWidth();
        this.thumbWidth = this.thumbView.getMeasuredWidth();
        int childCount = getChildCount();
        for (int i5 = 0; i5 < childCount; i5++) {
            getChildAt(i5).layout(this.currentPos, 0, this.currentPos + this.thumbWidth, this.thumbView.getMeasuredHeight());
        }
    }

    public boolean onTouchEvent(MotionEvent motionEvent) {
        boolean z = false;
        switch (motionEvent.getAction()) {
            // Down and move events drag the thumb only while canChange is true. Otherwise the
            // event is not consumed.
            case 0:
            case 2:
                if (!this.canChange) {
                    return z;
                }
                setCurrentPos(motionEvent.getX());
                break;
            case 1:
            case 3:
                // on release, snap to whichever side the thumb's centre is on
                z = this.enabled;
                // For example, with width 100, thumb 40 and pos 35, the centre is at 55, which is
                // at least 50, so the switch turns on.
                if (((double) this.currentPos) + (((double) this.thumbView.getWidth()) / 2.0d) >= ((double) getWidth()) / 2.0d) {
                    setEnable(true);
                } else {
                    setEnable(false);
                }
                // The listener fires only when the state actually flips, not on every release.
                if (this.listener != null && z != this.enabled) {
                    this.listener.onStateChanged(this, this.enabled);
                    break;
                }
        }
        return true;
    }

    public void setCanChange(boolean z) {
        this.canChange = z;
    }

    /**
     * Jumps the thumb to the matching end and updates the image. This call does not notify the
     * listener.
     */
    public void setEnable(boolean z) {
        this.enabled = z;
        updateThumbImage();
        if (!z) {
            this.currentPos = 0;
        } else {
            this.currentPos = this.trackWidth - this.thumbWidth;
        }
        setCurrentPos((float) this.currentPos);
        invalidate();
    }
}
