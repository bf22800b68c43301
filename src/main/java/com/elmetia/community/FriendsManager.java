package com.elmetia.community;

import com.elmetia.core.dialog.BaseController;
import com.elmetia.widget.LoginPanel;

import java.util.WeakHashMap;

/**
 * The friends tab of each panel (FriendsEntryWindow registers itself), and the one-shot flag that
 * sends the friend list on to the search page.
 */
public class FriendsManager {
    private static final WeakHashMap<LoginPanel, BaseController> tabs = new WeakHashMap<LoginPanel, BaseController>();
    private static boolean pending;

    public static void register(LoginPanel panel, BaseController tab) {
        tabs.put(panel, tab);
    }

    /** The friends tab shown in this panel. */
    public static BaseController get(LoginPanel panel) {
        return tabs.get(panel);
    }

    public static boolean isPending() {
        return pending;
    }

    public static void setPending(boolean value) {
        pending = value;
    }

    public static void clearPending() {
        pending = false;
    }
}
