/*
 * Checks that Switcher takes its track and thumb images from styled attributes or from defaults.
 * It also checks that a touch moves the thumb's left margin with x, clamped to the track, and that
 * release snaps the thumb to an end. Images are matched by the resource id Robolectric records for
 * each drawable.
 */
package com.pelsavio.tmmssuite.consumer.uicomponent;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import com.pelsavio.tool.heartbleeddetector.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SwitcherTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Robolectric's drawable shadow keeps the resource each drawable was created from, so the test
     * compares ids instead of images.
     */
    private static int resId(Drawable drawable) {
        return shadowOf(drawable).getCreatedFromResId();
    }

    private static int margin(View thumb) {
        return ((LinearLayout.LayoutParams) thumb.getLayoutParams()).leftMargin;
    }

    private static void touch(Switcher switcher, int action, float x) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, 10, 0);
        switcher.onTouchEvent(event);
        event.recycle();
    }

    @Test
    public void styledAttributesChooseTheImagesElseTheDefaults() {
        Switcher plain = new Switcher(context, Robolectric.buildAttributeSet().build());
        assertEquals(R.drawable.btn_switch_l, resId(plain.getBackground()));
        assertEquals(R.drawable.btn_switch_l_on, resId(plain.getChildAt(0).getBackground()));

        // With switchEnabled false the thumb shows the given off image, and switchTrack replaces
        // the default track.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.switchEnabled, "false")
                .addAttribute(R.attr.switchOffImage, "@drawable/icon_risk")
                .addAttribute(R.attr.switchTrack, "@drawable/divider_threat")
                .build();
        Switcher styled = new Switcher(context, attrs);
        assertEquals(R.drawable.divider_threat, resId(styled.getBackground()));
        assertEquals(R.drawable.icon_risk, resId(styled.getChildAt(0).getBackground()));
    }

    @Test
    public void dragClampsTheThumbAndReleaseSnapsToTheSideOfItsCentre() {
        Switcher switcher = new Switcher(context, Robolectric.buildAttributeSet().build());
        // An exact measure and layout give the thumb a real width, since a view that has not been
        // laid out reports a width of 0.
        switcher.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
        switcher.layout(0, 0, 200, 40);
        View thumb = switcher.getChildAt(0);
        int end = 200 - thumb.getWidth(); // the thumb is 40 wide

        // The margin follows x, clamped to 0..end: 500 gives 160, -5 gives 0 and 79 stays 79.
        touch(switcher, MotionEvent.ACTION_DOWN, 500);
        assertEquals(end, margin(thumb));
        touch(switcher, MotionEvent.ACTION_MOVE, -5);
        assertEquals(0, margin(thumb));
        touch(switcher, MotionEvent.ACTION_MOVE, 79);
        assertEquals(79, margin(thumb));
        // Release compares the thumb's centre, which is its margin plus half its 40 width, with
        // half the 200 track. Here 79 + 20 = 99 is below 100, so the thumb snaps to 0 and shows
        // the off image.
        touch(switcher, MotionEvent.ACTION_UP, 79); // centre 99 < 100
        assertEquals(0, margin(thumb));
        assertEquals(R.drawable.btn_switch_l_off, resId(thumb.getBackground()));

        touch(switcher, MotionEvent.ACTION_MOVE, 80);
        // Cancel snaps the same way as release. A centre of exactly 100 is not below the midpoint,
        // so the thumb goes to the end and shows the on image.
        touch(switcher, MotionEvent.ACTION_CANCEL, 80); // centre 100
        assertEquals(end, margin(thumb));
        assertEquals(R.drawable.btn_switch_l_on, resId(thumb.getBackground()));
    }
}
