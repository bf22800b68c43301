/*
 * Declares eight int constants that rise by one in declaration order, from 2131099648 to
 * 2131099655, with the three phone entries first and the five lanvotec entries after.
 */
package com.norvero.two.dimension;

public final class R$array {
	public static final int phone_area_code = 2131099648;
	public static final int phone_country_name = 2131099649;
	public static final int phone_country_code = 2131099650;
	public static final int lanvotec_invalid_deviceids = 2131099651;
	public static final int lanvotec_plugin_classes = 2131099652;
	public static final int lanvotec_plugins_required = 2131099653;
	public static final int lanvotec_plugins_recommended = 2131099654;
	public static final int lanvotec_plugins_testkeys = 2131099655;
}
