/*
 * Holds the process-wide login state and starts the login flows: phone, registration, SNS, SNS
 * binding, open id, game user, verification code, email and username. When the feature flag is on,
 * each starter except the verification-code one records an SsoUser. Each starter then fires an
 * AccountApi request, and its callback leads back to onLoginFinished. onLoginFinished saves the
 * last-used credentials and calls setLoginUser. setLoginUser keeps the user in memory and in
 * SessionState, saves it as Base64 JSON under "kt_login_user", and posts login, logout and avatar
 * events. The interactive path posts a message to the main looper, where showLoginDialog builds
 * the dialog and chooses an account-list page or an SNS page.
 */
package com.elmetia.login;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.lanvotec.notification.AppEvent;
import com.lanvotec.notification.NotificationCenter;
import com.lanvotec.plugin.KTPluginError;
import com.lanvotec.plugin.KTPluginExecutor;
import com.lanvotec.plugin.KTPluginManager;
import com.lanvotec.plugin.sns.KTSNS;
import com.lanvotec.plugin.sns.KTSNSUser;
import com.lanvotec.util.KTLog;
import com.lanvotec.util.PreferenceUtil;
import com.elmetia.account.api.AccountApi;
import com.elmetia.account.login.AccountListPage;
import com.elmetia.account.login.SnsLoginPage;
import com.elmetia.analytics.StatsTracker;
import com.elmetia.core.AppContext;
import com.elmetia.core.ElmeTiaAPIInternal.OnResetPasswordListener;
import com.elmetia.core.dialog.PanelBounds;
import com.elmetia.model.CountryInfo;
import com.elmetia.model.PortalParams;
import com.elmetia.model.SessionState;
import com.elmetia.model.User;
import com.elmetia.open.KTAccountManager;
import com.elmetia.open.KTAccountManager.KTGameUserLoginListener;
import com.elmetia.open.KTAccountManager.KTLoginListener;
import com.elmetia.open.KTError;
import com.elmetia.open.KTUser;
import com.elmetia.page.BasePage;
import com.elmetia.resources.DimenRes;
import com.elmetia.resources.IdRes;
import com.elmetia.resources.IntegerRes;
import com.elmetia.resources.LayoutRes;
import com.elmetia.tools.Tools;
import com.elmetia.widget.LoginPanel;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class KTLoginManager {

    /**
     * The signed-in user, where null means logged out; only setLoginUser assigns it, and
     * isLoggedIn and getLoginUser read it.
     */
    private static User loginUser;
    private static String gameUserId;
    /**
     * Switches on SsoUser recording in the starters and reportStartup, and turns off the
     * account-list page in showLoginDialog; it is set only through setFeatureEnabled.
     */
    private static boolean featureEnabled;
    /**
     * The SNS type of the last successful SNS or open-id login; logout uses it to clear that
     * plugin's authorization and then resets it to null.
     */
    static String snsPlatform;
    /**
     * Receives login-state changes on the main thread through notifyLoginStatusChanged;
     * LoginStatusNotifier reads this field when it delivers the change.
     */
    static KTAccountManager.OnLoginStatusChangedListener loginStatusListener;
    /**
     * The last dialog built; showLoginDialog builds no new one while this one is still showing.
     */
    static LoginDialog loginDialog;

    /**
     * Logs in with country code, phone and password and returns AccountApi's int result;
     * countryInfo must be non-null because its code is read even when the feature is off.
     */
    public static final int loginWithCredentials(final CountryInfo countryInfo,
            String phoneNumber, String password, KTLoginListener listener) {
        if (isFeatureEnabled()) {
            SsoUser user = new SsoUser();
            // The phone paths, login and registration, both record loginType 5.
            user.loginType = 5;
            user.phone = phoneNumber;
            user.password = password;
            user.countryCode = countryInfo.countryCode;
            user.saveUser(AppContext.getContext());
        }
        return AccountApi.loginWithPhone(countryInfo.countryCode, phoneNumber, password,
                new CredentialLoginCallback(listener));
    }

    /**
     * Registers a phone account with an SMS code token; the reply goes through onLoginFinished
     * like a login, so on success the new account becomes the signed-in user.
     */
    public static final int registerAccount(final CountryInfo countryInfo,
            String phoneNumber, String password, String smsCodeToken,
            KTLoginListener listener) {
        if (isFeatureEnabled()) {
            SsoUser user = new SsoUser();
            user.loginType = 5;
            user.phone = phoneNumber;
            user.password = password;
            user.countryCode = countryInfo.countryCode;
            user.saveUser(AppContext.getContext());
        }
        return AccountApi.registerWithPhone(countryInfo.countryCode, phoneNumber, password, smsCodeToken,
                new RegisterAccountCallback(listener));
    }

    /**
     * SnsLoginCallback gets the SNS user id to tag errors with, and the SNS user itself for the
     * profile sync it starts on success.
     */
    public static final int loginWithSns(String snsType,
            KTSNSUser user, KTLoginListener listener) {
        if (isFeatureEnabled()) {
            SsoUser su = new SsoUser();
            su.loginType = 3;
            su.snsType = snsType;
            su.snsUserId = user.getUserId();
            su.saveUser(AppContext.getContext());
        }
        String snsUserId = user.getUserId();
        return AccountApi.loginWithSns(snsType, snsUserId, new SnsLoginCallback(snsUserId, listener, user));
    }

    /**
     * override reaches SnsBindCallback as syncProfile; when it is true, a successful bind is
     * followed by a forced profile sync onto the bound user.
     */
    public static final int bindSnsAccount(String snsType, KTSNSUser user, String ktUserName,
            boolean override, KTLoginListener listener) {
        if (isFeatureEnabled()) {
            SsoUser su = new SsoUser();
            su.loginType = 3;
            su.snsType = snsType;
            su.snsUserId = user.getUserId();
            su.nickname = ktUserName;
            su.saveUser(AppContext.getContext());
        }
        return AccountApi.bindSns(ktUserName, user.getUserId(), snsType, new SnsBindCallback(listener, override, user));
    }

    /**
     * Wraps the game-user listener in GameUserLoginAdapter so that the plain login result comes
     * back carrying gameUserId; game-user logins record loginType 4.
     */
    public static final int loginGameUser(String gameUserId, KTGameUserLoginListener listener) {
        if (isFeatureEnabled()) {
            SsoUser su = new SsoUser();
            su.loginType = 4;
            su.gameUserId = gameUserId;
            su.saveUser(AppContext.getContext());
        }
        GameUserLoginAdapter adapter = new GameUserLoginAdapter(listener, gameUserId);
        return AccountApi.loginGameUser(gameUserId, new GameUserLoginCallback(adapter));
    }

    /**
     * Unlike the other starters, this one records no SsoUser even when the feature is enabled.
     */
    public static final int loginWithCode(String countryCode, String phone, int verifyCode,
            KTLoginListener listener) {
        return AccountApi.loginWithVerifyCode(countryCode, phone, verifyCode, new LoginCodeCallback(listener));
    }

    /**
     * Email logins record loginType 2, the same as loginWithUsername, and store the email in the
     * SsoUser's username field.
     */
    public static final int loginWithEmail(String email, String password, KTLoginListener listener) {
        if (isFeatureEnabled()) {
            SsoUser su = new SsoUser();
            su.loginType = 2;
            su.username = email;
            su.password = password;
            su.saveUser(AppContext.getContext());
        }
        return AccountApi.loginWithEmail(email, password, new EmailLoginCallback(listener));
    }

    public static final User getLoginUser() {
        return loginUser;
    }

    /**
     * Reloads the saved user with saveToDisk false, because it was just read from disk; if it
     * differs from the user in memory, the login events are still posted. SSO accounts are loaded
     * afterwards.
     */
    public static final void restoreLoginUser(final Context context) {
        setLoginUser(loadLoginUser(context), false);
        SsoManager.loadAccounts(context, false, null);
    }

    /**
     * Defaults loginSuccessful to true.
     */
    public static void finishLogin(final Context context, final LoginSession loginSession, final BasePage destination) {
        finishLogin(context, loginSession, destination, true);
    }

    public static void finishLogin(final Context context, final LoginSession loginSession, final BasePage destination, boolean loginSuccessful) {

        // The finish notification is posted even when loginSuccessful is false; the rest happens
        // only on success.
        NotificationCenter.postNotification("kt.loginregister.finish");

        if (loginSuccessful) {
            // Sessions from loginInteractive have loginStatus 1, and showLoginDialog sets their
            // callback to the dialog, so they end by dismissing the dialog instead of calling the
            // listener here.
            if (loginSession.loginStatus == 1
                    && loginSession.callback != null) {
                loginSession.callback.dismissDialog(context);
            } else {
                // Other sessions reload the destination page and report success directly; this
                // needs a signed-in user, because getLoginUser() is dereferenced.
                destination.reloadPage(context);
                if (loginSession.loginListener != null) {
                    loginSession.loginListener
                            .onLoginResult(true, getLoginUser().toKTUser(), null);
                }
            }
        }
    }

    /**
     * Needs AppContext.getContext() to be an Activity, since it is cast at the inflate step;
     * LoginMessageHandler calls this on the main looper.
     */
    public static void showLoginDialog(final LoginSession loginSession) {
        if (loginDialog == null || !loginDialog.isShowing()) {

            final Context context = AppContext.getContext();
            Resources res = context.getResources();
            // The division is a float division. For example, a numerator of 9 and a denominator of
            // 10 give a scale of 0.9 rather than an integer 0.
            PanelBounds.scale = res.getInteger(IntegerRes.panelScaleNumerator)
                    / Float.valueOf(res.getInteger(IntegerRes.panelScaleDenominator));
            PanelBounds.inset = res.getDimensionPixelSize(DimenRes.panelInset);
            PanelBounds.showTabBar = false;
            // The layout is computed after scale, inset and tab bar are set, so mainRect's width
            // and height reflect them.
            PanelBounds.computeLayout(context);
            final int rootWidth = PanelBounds.mainRect.width();
            final int rootHeight = PanelBounds.mainRect.height();

            ArrayList accounts = SsoManager.getAccounts(AppContext.getContext(), true);
            final LoginPanel loginPanel = new LoginPanel(context);
            BasePage destination = null;
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("login_settings", loginSession);
            // The account list is shown only when saved accounts exist, no login parameter is set
            // and the feature is off; every other case opens the SNS login page.
            if (accounts != null && accounts.size() != 0 && TextUtils.isEmpty(Tools.getLoginParam())
                    && !isFeatureEnabled()) {
                params.put("userModels", accounts);
                destination = new AccountListPage(context, null, params);
            } else {
                destination = new SnsLoginPage(context, null, params);
            }
            LoginDialog d = new LoginDialog(context, loginPanel);
            loginPanel.openPage(context, destination, null, null);
            d.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            loginDialog = d;
            // Linking the dialog to the session lets finishLogin dismiss this dialog for
            // loginStatus 1 sessions.
            loginSession.callback = d;
            loginSession.pendingTask = destination;
            ViewGroup layoutContainer = (ViewGroup) ((Activity) context).getLayoutInflater().inflate(
                    LayoutRes.loginDialog, null);
            d.setContainer(layoutContainer);

            final View rootView = layoutContainer.findViewById(IdRes.loginClose);
            // When the session is not visible, the close button is hidden and disabled, so it
            // cannot dismiss the dialog.
            if (loginSession.visible) {
                rootView.setOnClickListener(new DismissDialogClick(d, context));
            } else {
                rootView.setVisibility(View.GONE);
                rootView.setEnabled(false);
            }
            // The container is sized to the panel's main rectangle computed above.
            ViewGroup.LayoutParams layoutParams = layoutContainer.getLayoutParams();
            layoutParams.width = rootWidth;
            layoutParams.height = rootHeight;
            layoutContainer.setLayoutParams(layoutParams);
            // The dialog is shown first; then the panel's view is added into the loginContainer
            // view inside it.
            d.show();
            ((ViewGroup) layoutContainer.findViewById(IdRes.loginContainer))
                    .addView(loginPanel.getView());


            StatsTracker.trackFirstUse(context);

        }
    }

    /**
     * Passing null stops status notifications, because notifyLoginStatusChanged checks for a
     * listener.
     */
    public static void setLoginStatusListener(final KTAccountManager.OnLoginStatusChangedListener listener) {
        loginStatusListener = listener;
    }

    /**
     * Each call builds a new main-looper Handler and sends an empty message, so the listener runs
     * later on the main thread, even when this is called from the main thread.
     */
    public static void notifyLoginStatusChanged(KTUser user) {
        if (loginStatusListener != null) {
            new Handler(Looper.getMainLooper(), new LoginStatusNotifier(user)).sendEmptyMessage(0);
        }
    }

    /**
     * Keeps the user and also saves it to preferences.
     */
    public static void setLoginUser(User user) {
        setLoginUser(user, true);
    }

    public static final void setLoginUser(User user, boolean saveToDisk) {
        KTLog.v("LanvotecAccount", "setLoginUser:" + user);
        // Reference inequality covers the changes to and from null. Two non-null users are
        // compared by userId, so a refreshed object for the same account does not count as a
        // change.
        boolean loginStatusChanged = loginUser != user;
        if (loginUser != null && user != null) {
            loginStatusChanged = !loginUser.userId.equals(user.userId);
        }
        // The avatar counts as changed only if the login changed. For example, an old user with
        // headUrl "a" replaced by a different user with a null headUrl passes the first headUrl
        // test. The same userId with a new headUrl sends no avatar event here.
        boolean loginAvatarChanged = loginStatusChanged
                && (loginUser == null
                || user == null
                || ((loginUser.headUrl != null && !loginUser.headUrl.equals(
                user.headUrl))
                || (user.headUrl != null && !user.headUrl.equals(loginUser.headUrl))));

        loginUser = user;
        SessionState.user = user;

        Context context = AppContext.getContext();
        // A null user removes the saved entry. Saving is skipped while AppContext has no context.
        if (saveToDisk && context != null) {
            saveLoginUser(context, user);
        }

        // Order of events: "kt.login" or "kt.logout", then "kt.loginstatus.changed", then the
        // status listener on the main thread.
        if (loginStatusChanged) {

            String action = user != null ? "kt.login" : "kt.logout";
            AppEvent ev = new AppEvent(action);
            ev.data = user;
            NotificationCenter.postNotification(ev);

            ev = new AppEvent("kt.loginstatus.changed");
            ev.data = user;
            NotificationCenter.postNotification(ev);
            notifyLoginStatusChanged(user != null ? user.toKTUser() : null);
        }

        // report avatar changed
        if (loginAvatarChanged) {
            NotificationCenter.postNotification(new AppEvent("kt.avatar.changed"));
        }
    }



    /**
     * Changes the signed-in object in place and clears its avatar, but does not save it; when no
     * one is logged in, it does nothing.
     */
    public static final void updateAvatar(String headUrl) {
        User user = getLoginUser();
        if (user != null) {
            user.headUrl = headUrl;
            user.clearAvatar();
            NotificationCenter.postNotification(new AppEvent("kt.avatar.changed"));
        }
    }

    /**
     * Asks the SNS plugin for authorization; SnsAuthorizeCallback then continues with
     * loginWithSns.
     */
    public static final void authorizeSns(String snsType, KTLoginListener listener) {
        KTSNS.authorize(AppContext.getContext(), snsType, new SnsAuthorizeCallback(snsType, listener));
    }

    /**
     * When no one is logged in, the listener gets createUnauthorizedError() and no request is
     * sent.
     */
    public static final void setNickname(String nickname, final KTAccountManager.OnSetNicknameListener listener) {
        if (!isLoggedIn()) {
            if (listener != null) {
                listener.onSetNicknameResult(false, nickname, null, createUnauthorizedError());
            }
            return;
        }
        // The nickname is set on a copy; SetNicknameCallback only reports the reply, so the
        // signed-in user is not changed here.
        User copy = getLoginUser().copy();
        copy.nickname = nickname;
        AccountApi.modifyProfile(copy, new SetNicknameCallback(listener, nickname));
    }

    /**
     * primaryId becomes the account name that bindSnsAccount binds the authorized SNS user to.
     */
    public static final void authorizeSnsAndBind(String snsType, String primaryId, boolean override, final KTLoginListener listener) {
        KTSNS.authorize(AppContext.getContext(), snsType, new SnsAuthorizeAndBindCallback(snsType, primaryId, override,
                listener));
    }

    public static final void setFeatureEnabled(boolean enabled) {
        featureEnabled = enabled;
    }

    public static void loginInteractive(
            final boolean visible,
            final int loginType,
            final KTLoginListener listener) {

        // The feature counts as disabled only after the portal parameters have loaded; before
        // that, the login goes ahead.
        if (PortalParams.isLoaded() && !PortalParams.isEnabled()) {
            if (listener != null) {
                listener.onLoginResult(false, null,
                        new KTError("ElmeTia Feature is disabled in portal side",
                                "ElmeTia Feature is disabled in portal side", "ElmeTia Feature is disabled in portal side"));
            }
            return;
        }
        // An existing login is reported as success at once, and no dialog is built.
        if (isLoggedIn()) {
            if (listener != null) {
                listener.onLoginResult(true, getLoginUser().toKTUser(), null);
            }
            return;
        }


        // The session carries the LoginDismissObserver wrapper, which keeps results until the
        // login dialog's dismiss notification and then reports them to the caller's listener.
        KTLoginListener dismissListener = new LoginDismissObserver(listener);
        final LoginSession loginSession = new LoginSession();
        loginSession.visible = visible;
        loginSession.cancelable = false;
        loginSession.loginListener = listener;
        loginSession.dismissable = true;
        loginSession.loginListener = dismissListener;
        loginSession.loginType = loginType;
        // loginStatus 1 sends finishLogin down the dialog-dismiss branch.
        loginSession.loginStatus = 1;
        // The dialog is built through a main-looper message with what 0, which LoginMessageHandler
        // sends to showLoginDialog, so the UI work runs on the main thread.
        final Handler handler = createLoginHandler();
        Message msg = handler.obtainMessage();
        msg.what = 0;
        msg.obj = loginSession;
        handler.sendMessage(msg);
    }

    /**
     * This is the shared completion for the network login callbacks. On success, result must be a
     * User; on failure, errorInfo must be a KTError.
     */
    public static final void onLoginFinished(final boolean succeeded, final Object result, final Object errorInfo,
                                             final KTLoginListener listener) {
        if (succeeded) {
            User user = (User) result;

            // Only non-empty values replace the last-login entries. For example, a login whose
            // user has no phone number keeps the phone number saved before.
            SharedPreferences.Editor editor = PreferenceUtil.getEditor(AppContext.getContext());
            if (!TextUtils.isEmpty(user.username)) {
                editor.putString("kt_last_login_username", user.username);
            }
            if (!TextUtils.isEmpty(user.countryCode)) {
                editor.putString("kt_last_login_countrycode", user.countryCode);
            }
            if (!TextUtils.isEmpty(user.phoneNumber)) {
                editor.putString("kt_last_login_phonenumber", user.phoneNumber);
            }
            PreferenceUtil.commit(editor);

            // The user is stored before the listener runs, so the listener already sees
            // isLoggedIn() return true.
            setLoginUser(user, true);

            // sendRegisterEvent attaches the user that setLoginUser has just installed.
            if (succeeded && user.newRegistered) {
                sendRegisterEvent();
            }

            if (listener != null) {
                listener.onLoginResult(true, user.toKTUser(), null);
            }
        } else {
            KTError err = (KTError) errorInfo;
            // Codes 150101 and 150104 also clear the saved login user before the failure is
            // reported; other codes leave the current user as it is.
            switch (err.code) {
                case 150101:
                case 150104: {
                    setLoginUser(null, true);
                }
                break;
                default:
                    break;
            }
            if (listener != null) {
                listener.onLoginResult(false, null, err);
            }
        }
    }

    /**
     * Writes the user's JSON as UTF-8 bytes, Base64-encoded, and updates the SsoManager account
     * list. Any exception returns false. A null user removes the key and returns true.
     */
    public static final boolean saveLoginUser(Context context, User user) {
        boolean succeeded = true;
        if (user != null) {
            try {
                PreferenceUtil.putString(context, "kt_login_user",
                        Base64.encodeToString(user.toJson().toString().getBytes("utf-8"),
                                Base64.DEFAULT));
                SsoManager.updateAccount(context, user);
            } catch (Exception e) {
                succeeded = false;
            }
        } else {
            PreferenceUtil.remove(context, "kt_login_user");
        }
        return succeeded;
    }

    /**
     * Username logins record loginType 2, the same as email logins.
     */
    public static final int loginWithUsername(String username, String password, KTLoginListener listener) {
        if (isFeatureEnabled()) {
            SsoUser su = new SsoUser();
            su.loginType = 2;
            su.username = username;
            su.password = password;
            su.saveUser(AppContext.getContext());
        }
        return AccountApi.loginWithUsername(username, password, new UsernameLoginCallback(listener));
    }

    /**
     * Returns null until a successful login with a non-empty username has been stored.
     */
    public static final String getLastLoginUsername() {
        return PreferenceUtil.getPreferences(AppContext.getContext()).getString("kt_last_login_username", null);
    }

    /**
     * Copies the plugin error's description, reason, suggestion and code into a KTError; a null
     * plugin error becomes a generic "SNS Plugin Error". A null listener ignores both.
     */
    static final void notifySnsError(KTPluginError error, final KTLoginListener listener) {
        if (listener != null) {
            if (error != null) {
                KTError e = new KTError(error.description, error.failureReason, error.recoverySuggestion);
                e.code = error.code;
                listener.onLoginResult(false, null, e);
            } else {
                KTError e = new KTError("SNS Plugin Error", "SNS Plugin Error", "SNS Plugin Error");
                listener.onLoginResult(false, null, e);
            }
        }
    }

    /**
     * Requests the SNS profile; override becomes SnsProfileSyncCallback's forceSync.
     */
    static void syncSnsProfile(final User user, final KTSNSUser snsUser, boolean override) {

        // syncsnsprofile
        KTSNS.requestUserInfo(AppContext.getContext(), snsUser.getSnsType(), new SnsProfileSyncCallback(user, override));
    }

    public static final void setGameUserId(String userId) {
        gameUserId = userId;
    }

    /**
     * Like authorizeSns, but SnsAuthorizationCallback continues with an open-id login using the
     * authorized account's user id.
     */
    public static final void loginWithSnsAuthorization(String sns, final KTLoginListener listener) {
        KTSNS.authorize(AppContext.getContext(), sns, new SnsAuthorizationCallback(sns, listener));
    }

    /**
     * When no one is logged in, this removes the saved entry and returns true.
     */
    public static final boolean saveCurrentLoginUser(Context context) {
        return saveLoginUser(context, getLoginUser());
    }

    public static final void resetPassword(final String account, final OnResetPasswordListener listener) {
        // ResetPasswordCallback keeps the account so it can report the result together with it.
        AccountApi.resetPassword(account, new ResetPasswordCallback(listener, account));
    }


    /**
     * Open-id logins record loginType 3, the same as SNS logins; on success, OpenIdLoginCallback
     * sets snsPlatform.
     */
    public static final int loginWithOpenId(final String snsType, final String openId,
            KTLoginListener listener) {
        if (isFeatureEnabled()) {
            SsoUser user = new SsoUser();
            user.loginType = 3;
            user.snsType = snsType;
            user.snsUserId = openId;
            user.saveUser(AppContext.getContext());
        }
        return AccountApi.loginWithOpenId(snsType, openId, new OpenIdLoginCallback(snsType,
                openId, listener));
    }

    public static final String getLastCountryCode() {
        return PreferenceUtil.getPreferences(AppContext.getContext()).getString("kt_last_login_countrycode", null);
    }

    /**
     * Reverses saveLoginUser: Base64 decode, UTF-8 decode, then JSON parse. Any failure is logged
     * and gives null, which restoreLoginUser treats as logged out.
     */
    private static final User loadLoginUser(Context context) {
        User user = null;
        String encodedUser = PreferenceUtil.getPreferences(context).getString("kt_login_user", null);

        if (!TextUtils.isEmpty(encodedUser)) {
            try {
                byte[] bytes = Base64.decode(encodedUser, Base64.DEFAULT);
                String json = new String(bytes, "utf-8");
                user = User.parse(new JSONObject(json));
            } catch (Exception e) {
                KTLog.e("KTLoginManager", "loadUserInfo failed", e);
            }
        }
        return user;
    }

    public static final String getLastPhoneNumber() {
        return PreferenceUtil.getPreferences(AppContext.getContext()).getString("kt_last_login_phonenumber", null);
    }


    /**
     * The user is cleared first, so the logout events fire. The SNS authorization is cleared only
     * if that plugin is registered, but snsPlatform is reset in either case.
     */
    public static final void logout() {
        setLoginUser(null, true);

        if (snsPlatform != null) {
            if (KTPluginManager.getPlugin(snsPlatform) != null) {
                KTPluginExecutor.execute(AppContext.getContext(), snsPlatform,
                        "clearAuthorization", null, null);
            }
            snsPlatform = null;
        }
    }

    public static final boolean isLoggedIn() {
        return loginUser != null;
    }

    public static final boolean isFeatureEnabled() {
        return featureEnabled;
    }

    /**
     * Records an SsoUser with loginType 1 when the feature is enabled.
     */
    public static final void reportStartup() {
        if (featureEnabled) {
            SsoUser su = new SsoUser();
            su.loginType = 1;
            su.saveUser(AppContext.getContext());
        }
    }

    /**
     * setNickname uses this fixed code 11101 error when no one is logged in.
     */
    public static final KTError createUnauthorizedError() {
        KTError error = new KTError("UnauthorizeError,please login",
                "UnauthorizeError,please login", "UnauthorizeError,please login");
        error.code = 11101;
        return error;
    }

    /**
     * The handler is bound to the main looper so that showLoginDialog runs on the UI thread.
     */
    private static Handler createLoginHandler() {
        return new Handler(Looper.getMainLooper(), new LoginMessageHandler());
    }

    private static void sendRegisterEvent() {
        final AppEvent event = new AppEvent("kt.register");
        event.data = KTLoginManager.getLoginUser();
        NotificationCenter.postNotification(event);
    }

}
