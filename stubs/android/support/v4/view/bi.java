package android.support.v4.view;

/**
 * Stand-in for the support library's page-change listener under the obfuscated name the app
 * implements (PrivacySettingPageChangeListener); TabPageIndicator hands a ViewPager's page changes
 * on to it.
 */
public interface bi {
    /** A page is scrolled: position, offset within it, offset in pixels. */
    void a(int position, float positionOffset, int positionOffsetPixels);

    /** A page became selected. */
    void a(int position);

    /** The pager's scroll state changed (idle, dragging or settling). */
    void b(int state);
}
