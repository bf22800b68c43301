/*
 * Mirrors the R.color ids as constants, so the rest of the code reads colors through one class.
 * Each field holds the same int as its R counterpart: a resource id, not a color value.
 */
package com.elmetia.resources;

import com.norvero.two.dimension.R;

/** The SDK's color resources, bound to the aapt R. */
public final class ColorRes {
    /**
     * Private, so the class is used only for its constants.
     */
    private ColorRes() {
    }

    public static final int action_text_default = R.color.action_text_default;
    public static final int action_text_start = R.color.action_text_start;
    public static final int colored_text = R.color.colored_text;
    public static final int kt_text_name_cate0 = R.color.kt_text_name_cate0;
    public static final int kt_text_name_official_cate0 = R.color.kt_text_name_official_cate0;
    public static final int messageTextHighlight = R.color.messageTextHighlight;
    public static final int messageTextNormal = R.color.messageTextNormal;
    public static final int normalName = R.color.normalName;
    public static final int officialName = R.color.officialName;
}
