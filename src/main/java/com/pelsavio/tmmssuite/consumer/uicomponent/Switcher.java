/*
 * A draggable on/off switch built as a LinearLayout whose background is the track and whose child
 * is a thumb ImageView. Touch down and move slide the thumb by updating currentPos and its left
 * margin. Release snaps the thumb to whichever half its centre lies in, and it calls the listener
 * only when that flips the state. onLayout places the thumb at currentPos. setEnable sets the
 * state from code without any callback.
 */
package com.pelsavio.tmmssuite.consumer.uicomponent;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pelsavio.tool.heartbleeddetector.R;

public class Switcher extends LinearLayout {
    private boolean canChange;
    /**
     * Left offset of the thumb in pixels; setCurrentPos clamps it to 0..trackWidth - thumbWidth.
     */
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
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.Switcher);
        this.enabled = typedArray.getBoolean(R.styleable.Switcher_switchEnabled, true);
        this.onImageResId = typedArray.getResourceId(R.styleable.Switcher_switchOnImage, R.drawable.btn_switch_l_on);
        this.offImageResId = typedArray.getResourceId(R.styleable.Switcher_switchOffImage, R.drawable.btn_switch_l_off);
        int trackResId = typedArray.getResourceId(R.styleable.Switcher_switchTrack, R.drawable.btn_switch_l);
        setBackgroundResource(trackResId);
        typedArray.recycle();
        this.thumbView = new ImageView(context);
        LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.LEFT;
        // Before the first layout, widths come from decoding the on-image and track bitmaps; each
        // onLayout later replaces them with measured widths.
        this.thumbWidth = BitmapFactory.decodeResource(getResources(), this.onImageResId).getWidth();
        this.trackWidth = BitmapFactory.decodeResource(getResources(), trackResId).getWidth();
        // Must run after thumbView is created, because it sets that view's background.
        updateThumbImage();
        addView(this.thumbView, layoutParams);
        setOrientation(LinearLayout.VERTICAL);
        setClickable(true);
    }

    private void updateThumbImage() {
        if (this.enabled) {
            this.thumbView.setBackgroundResource(this.onImageResId);
        } else {
            this.thumbView.setBackgroundResource(this.offImageResId);
        }
    }

    private void setCurrentPos(float x) {
        // Example: with trackWidth 100 and thumbWidth 40, x -5 gives 0, x 30 gives 30 and x 75
        // gives 60.
        if (x <= 0.0f) {
            this.currentPos = 0;
        } else if (x >= this.trackWidth - this.thumbWidth) {
            this.currentPos = this.trackWidth - this.thumbWidth;
        } else {
            this.currentPos = (int) x;
        }
        LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.LEFT;
        // The margin records the offset in the layout params, but the overridden onLayout ignores
        // margins and positions children from currentPos.
        layoutParams.setMargins(this.currentPos, 0, 0, 0);
        this.thumbView.setLayoutParams(layoutParams);
        requestLayout();
    }

    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        this.trackWidth = getMeasuredWidth();
        this.thumbWidth = this.thumbView.getMeasuredWidth();
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            // Every child gets the thumb's position and size; the constructor adds only the thumb.
            getChildAt(i).layout(this.currentPos, 0, this.currentPos + this.thumbWidth, this.thumbView.getMeasuredHeight());
        }
    }

    public boolean onTouchEvent(MotionEvent motionEvent) {
        boolean wasEnabled = false;
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // When canChange is false, down and move return false so the gesture is not
                // consumed; up and cancel still snap.
                if (!this.canChange) {
                    return false;
                }
                setCurrentPos(motionEvent.getX());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // on release, snap to whichever side the thumb's centre is on
                wasEnabled = this.enabled;
                // Example: with width 100, thumb 40 and currentPos 35, the centre is 55 ≥ 50, so
                // it snaps on; at currentPos 25 the centre is 45 and it snaps off.
                if (this.currentPos + this.thumbView.getWidth() / 2.0d >= getWidth() / 2.0d) {
                    setEnable(true);
                } else {
                    setEnable(false);
                }
                // wasEnabled holds the state from before the snap, so a release that keeps the
                // same state sends no callback.
                if (this.listener != null && wasEnabled != this.enabled) {
                    this.listener.onStateChanged(this, this.enabled);
                    break;
                }
        }
        // True consumes every action, including ones the switch does not handle.
        return true;
    }

    public void setCanChange(boolean canChange) {
        this.canChange = canChange;
    }

    public void setEnable(boolean enabled) {
        this.enabled = enabled;
        updateThumbImage();
        // Off moves the thumb to 0 and on to trackWidth - thumbWidth; setCurrentPos then applies
        // that offset as the margin and requests layout.
        if (!enabled) {
            this.currentPos = 0;
        } else {
            this.currentPos = this.trackWidth - this.thumbWidth;
        }
        setCurrentPos(this.currentPos);
        invalidate();
    }
}
