package com.elmetia.core;

/**
 * Whether the community panel is open, and whether it took the last touch.
 */
public class CoreState {
	private static final CoreState instance = new CoreState();
	public static boolean panelOpen;
	public static boolean touchConsumed;

	public static CoreState getInstance() {
		return instance;
	}

	public void setPanelShown(boolean shown) {
		panelOpen = shown;
	}
}
