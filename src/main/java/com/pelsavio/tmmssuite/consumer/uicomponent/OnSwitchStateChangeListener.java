package com.pelsavio.tmmssuite.consumer.uicomponent;

import android.view.View;

/**
 * Callback for a Switcher whose state was changed by touch. enabled is the new enabled state.
 */
public interface OnSwitchStateChangeListener {
    void onStateChanged(View view, boolean enabled);
}
