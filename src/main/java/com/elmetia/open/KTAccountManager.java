/*
 * Exposes the account operations to the game as static calls that hand each request to
 * KTLoginManager or AccountApi and pass the outcome to the listener interfaces declared here.
 * Sign-in state lives in KTLoginManager; this class keeps none, so isLoggedIn, currentAccount and
 * logout read or change that shared state directly.
 */
package com.elmetia.open;

import com.lanvotec.net.KTNetRequest;
import com.lanvotec.net.KTNetRequestListener;
import com.elmetia.account.api.AccountApi;
import com.elmetia.login.KTLoginManager;
import com.elmetia.model.User;

/**
 * The game's account calls: sign-in with the game's own user id, nickname, login state. Each runs
 * through KTLoginManager to the server and back to the listener.
 */
public class KTAccountManager {

    public interface KTLoginListener {
        void onLoginResult(boolean success, KTUser user, KTError error);
    }

    public interface KTGameUserLoginListener {
        void onLoginResult(boolean success, String gameUserId, KTUser user, KTError error);
    }

    public interface OnSetNicknameListener {
        void onSetNicknameResult(boolean success, String nickname, KTUser user, KTError error);
    }

    public interface OnLoginStatusChangedListener {
        void onLoginStatusChanged(boolean loggedIn, KTUser user);
    }

    public interface OnGetUserInfoListener {
        void onGetUserInfoResult(boolean success, String userId, KTUser user, KTError error);
    }

    public interface OnLoginViewListener {
        void onLoginView(boolean loggedIn);
    }

    /** Opens the login dialog (closable: with a close button); the listener hears whether a user signed in. */
    public static void showLoginView(boolean closable, final OnLoginViewListener listener) {
        // The inner listener passes on only whether sign-in succeeded: its user and error are
        // dropped, and a null outer listener is skipped.
        KTLoginManager.loginInteractive(closable, 0, new KTLoginListener() {
            @Override
            public void onLoginResult(boolean success, KTUser user, KTError error) {
                if (listener != null) {
                    listener.onLoginView(success);
                }
            }
        });
    }

    public static void loginWithGameUser(String gameUserId, KTGameUserLoginListener listener) {
        KTLoginManager.loginGameUser(gameUserId, listener);
    }

    public static void setNickname(String nickname, OnSetNicknameListener listener) {
        KTLoginManager.setNickname(nickname, listener);
    }

    public static boolean isLoggedIn() {
        return KTLoginManager.isLoggedIn();
    }

    public static KTUser currentAccount() {
        User user = KTLoginManager.getLoginUser();
        // Converts the stored User to the game-facing KTUser on each call, and returns null when
        // nobody is signed in.
        return user != null ? user.toKTUser() : null;
    }

    public static void logout() {
        KTLoginManager.logout();
    }

    /** account/profile: the user's profile as the server holds it. */
    public static void userProfile(final String userId, final OnGetUserInfoListener listener) {
        AccountApi.getUserProfile(userId, new KTNetRequestListener() {
            @Override
            public void onNetRequestComplete(KTNetRequest request, boolean success, Object result, Object error) {
                // The listener is called without a null check, so it must be given. On success the
                // result is a User converted to KTUser and the error is null. On failure the user
                // is null and the error is cast to KTError.
                listener.onGetUserInfoResult(success, userId, success ? ((User) result).toKTUser() : null,
                        success ? null : (KTError) error);
            }
        });
    }

    /**
     * Passed straight to KTLoginManager, which keeps the listener and reports sign-in changes to
     * it.
     */
    public static void setLoginStatusChangedListener(OnLoginStatusChangedListener listener) {
        KTLoginManager.setLoginStatusListener(listener);
    }
}
