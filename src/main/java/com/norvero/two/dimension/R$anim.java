/*
 * Declares 23 int constants whose values rise by exactly one in declaration order, from 2130968576
 * for lanvotec_bottom_in to 2130968598 for kt_button_scale, so every value is distinct and the
 * sequence has no gaps.
 */
package com.norvero.two.dimension;

public final class R$anim {
	public static final int lanvotec_bottom_in = 2130968576;
	public static final int lanvotec_bottom_out = 2130968577;
	public static final int lanvotec_breath = 2130968578;
	/**
	 * The six chat_volume_anim values are consecutive, so suffix n equals
	 * lanvotec_chat_volume_anim_0 plus n; for example, 2130968579 plus 3 gives 2130968582, the
	 * value of _3.
	 */
	public static final int lanvotec_chat_volume_anim_0 = 2130968579;
	public static final int lanvotec_chat_volume_anim_1 = 2130968580;
	public static final int lanvotec_chat_volume_anim_2 = 2130968581;
	public static final int lanvotec_chat_volume_anim_3 = 2130968582;
	public static final int lanvotec_chat_volume_anim_4 = 2130968583;
	public static final int lanvotec_chat_volume_anim_5 = 2130968584;
	public static final int lanvotec_fade_in = 2130968585;
	public static final int lanvotec_fade_out = 2130968586;
	public static final int lanvotec_icon_scale = 2130968587;
	public static final int lanvotec_preview_bottom_to_close = 2130968588;
	public static final int lanvotec_preview_bottom_to_show = 2130968589;
	public static final int lanvotec_preview_title_to_close = 2130968590;
	public static final int lanvotec_preview_title_to_show = 2130968591;
	public static final int lanvotec_slide_bottom_to_top = 2130968592;
	public static final int lanvotec_slide_left_to_right = 2130968593;
	public static final int lanvotec_slide_left_to_right_hide = 2130968594;
	public static final int lanvotec_slide_right_to_left = 2130968595;
	public static final int lanvotec_slide_right_to_left_show = 2130968596;
	public static final int lanvotec_slide_top_to_bottom = 2130968597;
	/**
	 * kt_button_scale breaks the lanvotec prefix but still continues the sequence, one past
	 * lanvotec_slide_top_to_bottom.
	 */
	public static final int kt_button_scale = 2130968598;
}
