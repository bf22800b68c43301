package com.elmetia.model;

/**
 * The SDK's session: whether it has started (ready), its mode (1: test server) and the signed-in
 * user, which KTLoginManager.setLoginUser keeps here for the models and the request layer.
 */
public class SessionState {
    public static boolean ready;
    public static int mode;
    public static User user;

    public static boolean hasUser() {
        return user != null;
    }

    /** A guest signed in with the game's user id and has bound no account of its own. */
    public static boolean isGuest() {
        return user != null && user.guest;
    }
}
