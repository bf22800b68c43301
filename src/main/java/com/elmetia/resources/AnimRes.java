package com.elmetia.resources;

import com.norvero.two.dimension.R;

/** The SDK's anim resources, bound to the aapt R. */
public final class AnimRes {
    private AnimRes() {
    }

    public static final int top_bar_hide = R.anim.top_bar_hide;
    public static final int top_bar_show = R.anim.top_bar_show;
}
