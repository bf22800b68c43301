package com.elmetia.core;

import java.util.HashMap;

/**
 * Message-box data kept while the panel is open; emptied when the message box closes.
 */
public class GameSession {
	public static final HashMap primaryCache = new HashMap();
	public static final HashMap secondaryCache = new HashMap();
}
