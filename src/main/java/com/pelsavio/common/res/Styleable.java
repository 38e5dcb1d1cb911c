package com.pelsavio.common.res;

import com.pelsavio.tool.heartbleeddetector.R;

public final class Styleable {
    /**
     * Attributes of the Switcher control: 0 enabled, 1 on image, 2 off image, 3 track background.
     */
    public static final int[] Switcher = R.styleable.Switcher;
}
