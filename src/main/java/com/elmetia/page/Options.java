/*
 * Per-page header display flags; copy duplicates them via clone, and since every field is a
 * boolean the copy shares no state.
 */
package com.elmetia.page;

import com.lanvotec.util.KTLog;

public class Options implements Cloneable{

	public boolean hidden = false;
	public boolean showHeader = true;
	public boolean backEnabled = true;
	public boolean transparent = false;
	public boolean fullScreen = false;

	/**
	 * Logs and returns null if clone throws.
	 */
	public Options copy(){
		Options ret = null;
		try {
			ret = (Options) clone();
		} catch (Exception e) {
			KTLog.d("Options","",e);
		}
		return ret;
	}


}
