package com.elmetia.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elmetia.SdkServerTestBase;
import com.elmetia.core.AppContext;
import com.elmetia.core.dialog.PopupMenuHelper;
import com.elmetia.model.CountryInfo;
import com.elmetia.open.KTAccountManager;
import com.elmetia.resources.IdRes;
import com.elmetia.widget.popup.PopupMenuItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;

/**
 * The login dialog and its pages as a user drives them, against the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginDialogTest extends SdkServerTestBase {

    private Activity activity;
    private Boolean reported;

    @Before
    public void startSdk() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppContext.init(activity, "test-key", "test-secret");
        KTLoginManager.logout();
        KTLoginManager.loginDialog = null;
        reported = null;
    }

    /** A signed-in user is saved in the background: waits for it, so no late write reaches the next test. */
    @After
    public void waitForSavedAccount() throws Exception {
        if (KTAccountManager.isLoggedIn()) {
            waitFor("account not saved", () -> SsoManager.getAccounts(activity, true) != null);
        }
    }

    /** Forgets the saved accounts (the SSO file and SsoManager's copy of it). */
    private void forgetSavedAccounts() throws Exception {
        Field f = SsoManager.class.getDeclaredField("accounts");
        f.setAccessible(true);
        f.set(null, null);
        deleteAll(android.os.Environment.getExternalStorageDirectory());
        deleteAll(activity.getFilesDir());
    }

    private static void deleteAll(File f) {
        File[] children = f.listFiles();
        if (children != null) for (File c : children) deleteAll(c);
        if (f.getName().endsWith(".ktsso")) f.delete();
    }

    private void openDialog() {
        KTAccountManager.showLoginView(true, new KTAccountManager.OnLoginViewListener() {
            @Override
            public void onLoginView(boolean loggedIn) {
                reported = loggedIn;
            }
        });
        idle();
        assertNotNull("no login dialog", KTLoginManager.loginDialog);
    }

    private static View view(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View v = dialog.findViewById(id);
        assertNotNull("no view " + id, v);
        return v;
    }

    private static void type(int id, String text) {
        ((TextView) view(id)).setText(text);
        idle();
    }

    private static void tap(int id) {
        View v = view(id);
        assertTrue("disabled: " + v.getResources().getResourceEntryName(id), v.isEnabled());
        v.performClick();
        idle();
    }

    private void phoneLogin(String phone, String password) throws Exception {
        forgetSavedAccounts();
        openDialog();
        tap(IdRes.password_login);
        tap(IdRes.kt_loginpage_btn_phoneswap);
        type(IdRes.phone_field, phone);
        type(IdRes.password_field, password);
        tap(IdRes.login_button);
    }

    @Test
    public void phoneAndPasswordSignInClosesTheDialogAndLogoutSignsOut() throws Exception {
        phoneLogin("5550001", "secret1");
        waitFor("not signed in", () -> reported != null);
        assertTrue(reported);
        assertTrue(KTAccountManager.isLoggedIn());
        assertEquals("5550001", KTLoginManager.getLastPhoneNumber());
        assertNull(KTLoginManager.loginDialog);

        String userId = KTLoginManager.getLoginUser().userId;
        KTLoginManager.setLoginUser(null, false);
        KTLoginManager.restoreLoginUser(activity);
        assertEquals("restored from the preferences", userId, KTLoginManager.getLoginUser().userId);

        waitForSavedAccount();
        KTAccountManager.logout();
        assertFalse(KTAccountManager.isLoggedIn());
        KTLoginManager.restoreLoginUser(activity);
        assertFalse(KTAccountManager.isLoggedIn());
    }

    @Test
    public void wrongPasswordFromTheServerIsShownAndNobodySignsIn() throws Exception {
        phoneLogin("5550002", "secret1");
        waitFor("not signed in", () -> reported != null);
        waitForSavedAccount();
        KTAccountManager.logout();
        reported = null;

        phoneLogin("5550002", "secret2");
        waitFor("no error reported", () -> "wrong password".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(KTAccountManager.isLoggedIn());
        assertNotNull(KTLoginManager.loginDialog);
    }

    @Test
    public void emailSignInNeedsBothFields() throws Exception {
        forgetSavedAccounts();
        openDialog();
        tap(IdRes.password_login);
        type(IdRes.kt_loginpage_edittext_username, "");
        type(IdRes.kt_loginpage_edittext_password, "secret1");
        assertFalse(view(IdRes.kt_loginpage_button_login).isEnabled());
        type(IdRes.kt_loginpage_edittext_username, "ann@example.com");
        tap(IdRes.kt_loginpage_button_login);
        waitFor("not signed in", () -> reported != null);
        assertTrue(reported);
        assertEquals("ann@example.com", KTLoginManager.getLoginUser().email);
    }

    @Test
    public void registeringWithTheSmsCodeSignsInAndOpensTheProfile() throws Exception {
        forgetSavedAccounts();
        openDialog();
        tap(IdRes.login_register);
        tap(IdRes.phone_login_button);
        type(IdRes.kt_loginpage_text_username, "5550003");
        tap(IdRes.kt_quicklogin_layout_country);
        waitFor("no code sent", () -> server.smsCodes.containsKey("5550003"));
        assertFalse(view(IdRes.kt_quicklogin_layout_country).isEnabled());
        type(IdRes.kt_quicklogin_edittext_password, "secret1");
        type(IdRes.kt_quicklogin_edittext_securitycode, "0000");
        tap(IdRes.kt_quicklogin_button_login);
        waitFor("no error reported", () -> "wrong verification code".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(KTAccountManager.isLoggedIn());

        type(IdRes.kt_quicklogin_edittext_securitycode, server.smsCodes.get("5550003"));
        tap(IdRes.kt_quicklogin_button_login);
        waitFor("not signed in", KTAccountManager::isLoggedIn);
        assertEquals("5550003", KTLoginManager.getLoginUser().phoneNumber);
        assertFalse(view(IdRes.submit_button).isEnabled());
        type(IdRes.nickname_input, "Ann");
        tap(IdRes.submit_button);
        waitFor("dialog not closed", () -> reported != null);
        assertTrue(reported);
    }

    @Test
    public void aSavedAccountSignsInAgainByPickingItsGame() throws Exception {
        phoneLogin("5550004", "secret1");
        waitFor("not signed in", () -> reported != null);
        String userId = KTLoginManager.getLoginUser().userId;
        waitForSavedAccount();
        KTAccountManager.logout();
        reported = null;

        openDialog();
        assertEquals(View.VISIBLE, view(IdRes.selected_account_container).getVisibility());
        tap(IdRes.login_button);
        waitFor("no challenge", () -> !server.challenges.isEmpty());
        Object[] challenge = server.challenges.values().iterator().next();
        GridView grid = (GridView) view(IdRes.kt_smsverifypage_grid);
        waitFor("no pictures", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 8);
        int own = (Integer) challenge[1];
        grid.performItemClick(grid.getAdapter().getView(own, null, grid), own, own);
        tap(IdRes.kt_security_verify_btn_send_message);
        waitFor("not verified", KTAccountManager::isLoggedIn);
        assertEquals(userId, KTLoginManager.getLoginUser().userId);
        tap(IdRes.kt_secureresult_page_btn_next);
        waitFor("dialog not closed", () -> reported != null);
        assertTrue(reported);
    }

    @Test
    public void snsSignInGoesThroughTheStandInProvider() throws Exception {
        forgetSavedAccounts();
        openDialog();
        GridView grid = (GridView) view(IdRes.sns_grid);
        View cell = grid.getAdapter().getView(0, null, grid);
        cell.findViewById(IdRes.sns_login_icon).performClick();
        waitFor("not signed in", () -> reported != null);
        assertTrue(reported);
        waitFor("profile not synced", () -> KTLoginManager.getLoginUser().nickname.startsWith("Player "));
    }

    @Test
    public void closingTheDialogReportsNoUser() throws Exception {
        forgetSavedAccounts();
        openDialog();
        tap(IdRes.loginClose);
        waitFor("listener not told", () -> reported != null);
        assertFalse(reported);
        assertNull(KTLoginManager.loginDialog);
    }

    @Test
    public void userNameSignInOpensTheProfilePage() throws Exception {
        forgetSavedAccounts();
        openDialog();
        tap(IdRes.login_register);
        type(IdRes.account_input, "ann_1");
        type(IdRes.password_input, "secret1");
        tap(IdRes.login_button);
        waitFor("not signed in", KTAccountManager::isLoggedIn);
        assertEquals("ann_1", KTLoginManager.getLastLoginUsername());
        view(IdRes.nickname_input);
    }

    @Test
    public void theCountryPickerSetsTheCountryAndItsNumberRule() throws Exception {
        forgetSavedAccounts();
        openDialog();
        tap(IdRes.password_login);
        tap(IdRes.kt_loginpage_btn_phoneswap);
        assertEquals("US+1", ((TextView) view(IdRes.country_button)).getText().toString());
        tap(IdRes.country_button);
        Field f = PopupMenuHelper.class.getDeclaredField("popupWindow");
        f.setAccessible(true);
        AbsListView list = (AbsListView) ((PopupWindow) f.get(null)).getContentView().findViewById(IdRes.popup_menu_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if ("CN".equals(((CountryInfo) ((PopupMenuItem) list.getAdapter().getItem(i)).getData()).countryCode)) {
                View row = list.getAdapter().getView(i, null, list);
                View item = row.findViewById(com.norvero.two.dimension.R.id.popup_item_layout);
                (item != null ? item : row).performClick();
            }
        }
        idle();
        assertEquals("CN+86", ((TextView) view(IdRes.country_button)).getText().toString());
        type(IdRes.phone_field, "5550001");
        type(IdRes.password_field, "secret1");
        assertFalse(view(IdRes.login_button).isEnabled());
        type(IdRes.phone_field, "13800000000");
        assertTrue(view(IdRes.login_button).isEnabled());
    }
}
