package com.elmetia.resources;

import com.norvero.two.dimension.R;

/** The SDK's style resources, bound to the aapt R. */
public final class StyleRes {
    private StyleRes() {
    }

    public static final int choiceTitleText = R.style.choiceTitleText;
    public static final int preview_animation = R.style.preview_animation;
    public static final int voteResultText = R.style.voteResultText;
}
