package com.elmetia.model;

import com.elmetia.login.KTLoginManager;

/**
 * Whether the SDK has started (ready), its mode (1: test server), and who is signed in.
 */
public class SessionState {
    public static boolean ready;
    public static int mode;

    public static boolean hasUser() {
        return KTLoginManager.isLoggedIn();
    }

    /** A guest is an account the game created that has no nickname of its own yet. */
    public static boolean isGuest() {
        User user = KTLoginManager.getLoginUser();
        return user != null && user.requireNickname;
    }
}
