/*
 * Drives the login dialog through its views as a user would, against the test server from
 * SdkServerTestBase, which also supplies idle, waitFor and tap on a view. Each test opens the
 * dialog with KTAccountManager.showLoginView, whose listener writes the outcome into reported,
 * then types into and taps views found by id in the latest dialog, idling or waiting after each
 * step. The tests cover phone, email, user-name, SMS-register and SNS sign-in, closing the dialog,
 * the country picker, and signing a saved account back in by picking its game's icon among eight,
 * including the tries-left failure pages. Login and saved-account state lives in statics of
 * KTLoginManager and SsoManager, so startSdk, forgetSavedAccounts and waitForSavedAccount reset
 * and settle it between tests.
 */
package com.elmetia.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elmetia.SdkServerTestBase;
import com.elmetia.core.AppContext;
import com.elmetia.core.ChatItem;
import com.elmetia.core.dialog.PopupMenuHelper;
import com.elmetia.model.CountryInfo;
import com.elmetia.model.User;
import com.lanvotec.net.KTNetRequest;
import com.elmetia.open.KTAccountManager;
import com.elmetia.resources.IdRes;
import com.elmetia.widget.popup.PopupMenuItem;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;

/**
 * The login dialog and its pages as a user drives them, against the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginDialogTest extends SdkServerTestBase {

    private Activity activity;
    /**
     * Null until the listener is called, then true for a sign-in and false for a close; tests wait
     * for it to become non-null.
     */
    private Boolean reported;

    @Before
    public void startSdk() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppContext.init(activity, "test-key", "test-secret");
        // Clears the static user and dialog left by an earlier test, so openDialog's non-null
        // check proves a fresh dialog opened.
        KTLoginManager.logout();
        KTLoginManager.loginDialog = null;
        reported = null;
    }

    /** A signed-in user is saved in the background: waits for it, so no late write reaches the next test. */
    @After
    public void waitForSavedAccount() throws Exception {
        if (KTAccountManager.isLoggedIn()) {
            // Waits until SsoManager.getAccounts(activity, true) returns non-null.
            waitFor("account not saved", () -> SsoManager.getAccounts(activity, true) != null);
        }
    }

    /** Forgets the saved accounts (the SSO file and SsoManager's copy of it). */
    private void forgetSavedAccounts() throws Exception {
        // The private static field is set to null by reflection, since SsoManager keeps its own
        // copy besides the file.
        Field f = SsoManager.class.getDeclaredField("accounts");
        f.setAccessible(true);
        f.set(null, null);
        deleteAll(android.os.Environment.getExternalStorageDirectory());
        deleteAll(activity.getFilesDir());
    }

    /**
     * Walks the tree depth-first and deletes only entries whose name ends in .ktsso; everything
     * else stays. listFiles returns null for a plain file, which ends the recursion there.
     */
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
        // KTLoginManager.loginDialog is set once the dialog is showing.
        assertNotNull("no login dialog", KTLoginManager.loginDialog);
    }

    /**
     * Looks in whichever dialog opened most recently and fails with the id when nothing matches.
     */
    private static View view(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View v = dialog.findViewById(id);
        assertNotNull("no view " + id, v);
        return v;
    }

    /**
     * The idle after setText lets work posted by the change run before the next step reads the
     * view.
     */
    private static void type(int id, String text) {
        ((TextView) view(id)).setText(text);
        idle();
    }

    /**
     * Fails the test on a disabled view, so a tap only happens where a user could tap; the failure
     * message shows the resource name rather than the raw id.
     */
    private static void tap(int id) {
        View v = view(id);
        assertTrue("disabled: " + v.getResources().getResourceEntryName(id), v.isEnabled());
        v.performClick();
        idle();
    }

    /**
     * Clears saved accounts first, then goes password login, phone swap, phone, password, login.
     * It does not wait for the result; callers wait on reported or a toast.
     */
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
        // The phone number used is kept as the last one.
        assertEquals("5550001", KTLoginManager.getLastPhoneNumber());
        assertNull(KTLoginManager.loginDialog);

        String userId = KTLoginManager.getLoginUser().userId;
        // Drops the in-memory user without reporting it, so restoreLoginUser has to bring it back.
        KTLoginManager.setLoginUser(null, false);
        KTLoginManager.restoreLoginUser(activity);
        assertEquals("restored from the preferences", userId, KTLoginManager.getLoginUser().userId);

        // The save must land before logout; a write arriving afterwards could leave the account
        // signed in.
        waitForSavedAccount();
        KTAccountManager.logout();
        assertFalse(KTAccountManager.isLoggedIn());
        // After logout there is nothing left to restore.
        KTLoginManager.restoreLoginUser(activity);
        assertFalse(KTAccountManager.isLoggedIn());
    }

    @Test
    public void wrongPasswordFromTheServerIsShownAndNobodySignsIn() throws Exception {
        // The first sign-in with secret1 makes the number known to the server, so the second
        // attempt with secret2 is a wrong password.
        phoneLogin("5550002", "secret1");
        waitFor("not signed in", () -> reported != null);
        waitForSavedAccount();
        KTAccountManager.logout();
        reported = null;

        phoneLogin("5550002", "secret2");
        waitFor("no error reported", () -> "wrong password".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(KTAccountManager.isLoggedIn());
        // The dialog stays open after the error.
        assertNotNull(KTLoginManager.loginDialog);
    }

    @Test
    public void emailSignInNeedsBothFields() throws Exception {
        forgetSavedAccounts();
        openDialog();
        tap(IdRes.password_login);
        type(IdRes.kt_loginpage_edittext_username, "");
        type(IdRes.kt_loginpage_edittext_password, "secret1");
        // An empty user name keeps the login button disabled even with a password typed.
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
        // Tapping this view sends the code, which the server records in smsCodes under the number;
        // the view is then disabled.
        tap(IdRes.kt_quicklogin_layout_country);
        waitFor("no code sent", () -> server.smsCodes.containsKey("5550003"));
        assertFalse(view(IdRes.kt_quicklogin_layout_country).isEnabled());
        type(IdRes.kt_quicklogin_edittext_password, "secret1");
        // A code other than the one the server sent must be refused with the toast below.
        type(IdRes.kt_quicklogin_edittext_securitycode, "0000");
        tap(IdRes.kt_quicklogin_button_login);
        waitFor("no error reported", () -> "wrong verification code".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(KTAccountManager.isLoggedIn());

        // The real code comes from the server's record for the number.
        type(IdRes.kt_quicklogin_edittext_securitycode, server.smsCodes.get("5550003"));
        tap(IdRes.kt_quicklogin_button_login);
        waitFor("not signed in", KTAccountManager::isLoggedIn);
        assertEquals("5550003", KTLoginManager.getLoginUser().phoneNumber);
        // Submit stays disabled until a nickname is typed.
        assertFalse(view(IdRes.submit_button).isEnabled());
        type(IdRes.nickname_input, "Ann");
        tap(IdRes.submit_button);
        waitFor("dialog not closed", () -> reported != null);
        assertTrue(reported);
    }

    /** The view with the id on the page the dialog shows (pages below it keep their views). */
    private static View shown(int id) {
        View found = shownInDialog(id);
        assertNotNull("no view shown " + id, found);
        return found;
    }

    /**
     * Returns null instead of failing, for use inside waitFor and assertNull.
     */
    private static View shownInDialog(int id) {
        return shown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), id);
    }

    /**
     * Depth-first search that skips any subtree whose root is not shown, and returns the first
     * match. Hidden pages lower in the stack keep views with the same ids, and this keeps them
     * from matching.
     */
    private static View shown(View v, int id) {
        if (!v.isShown()) return null;
        if (v.getId() == id) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = shown(((ViewGroup) v).getChildAt(i), id);
            if (found != null) return found;
        }
        return null;
    }

    /** The colour at the middle of what an image view shows (0 while it shows no picture). */
    private static int centre(ImageView v) {
        // For a 20×20 bitmap the pixel read is (10, 10).
        if (!(v.getDrawable() instanceof BitmapDrawable)) return 0;
        Bitmap b = ((BitmapDrawable) v.getDrawable()).getBitmap();
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    /** The colour of the player's game as the player knows it: the icon the server gives the game (its portal configuration). */
    private static int ownGameColour() throws Exception {
        String config = new String(KTNetRequest.readAll(new URL(System.getProperty("elmetia.server") + "game/portal/config?app_key=test-key").openStream()), "UTF-8");
        try (InputStream in = new URL(new JSONObject(config).getJSONObject("data").getString("icon_url")).openStream()) {
            Bitmap icon = BitmapFactory.decodeStream(in);
            return icon.getPixel(icon.getWidth() / 2, icon.getHeight() / 2);
        }
    }

    /** The saved-account check's tile showing the player's game (own) or another game, once the eight icons show. */
    private static View tile(boolean own, int ownColour) {
        // Waits for the check's grid to appear, then for its icons to load.
        waitFor("no check", () -> shownInDialog(IdRes.kt_smsverifypage_grid) != null);
        GridView grid = (GridView) shown(IdRes.kt_smsverifypage_grid);
        // eight icons of eight colours, one of them the player's game
        waitFor("no icons", () -> {
            // Done when the centre colours of the grid's children are eight distinct values and
            // one of them is the own colour.
            java.util.Set<Integer> colours = new java.util.HashSet<>();
            for (int i = 0; i < grid.getChildCount(); i++) colours.add(centre((ImageView) grid.getChildAt(i).findViewById(IdRes.avatar)));
            return colours.size() == 8 && colours.contains(ownColour);
        });
        View found = null;
        // Reads exactly the first eight children. The own colour occurs once, so own = true finds
        // that tile; with own = false the last non-own tile wins.
        for (int i = 0; i < 8; i++) {
            int c = centre((ImageView) grid.getChildAt(i).findViewById(IdRes.avatar));
            if ((c == ownColour) == own) found = grid.getChildAt(i);
        }
        return found;
    }

    /** Logs the signed-in account out once it is saved. */
    private void logOut() throws Exception {
        // Waiting for the save first keeps the account in the saved list for the next sign-in.
        waitForSavedAccount();
        KTAccountManager.logout();
        reported = null;
    }

    /**
     * A landscape screen of 800 by 480 dp; native graphics gives decoded icons real pixels, which
     * the colour comparisons need.
     */
    @Test
    @Config(qualifiers = "w800dp-h480dp-land")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aSavedAccountSignsInAgainByPickingItsGamesIcon() throws Exception {
        phoneLogin("5550004", "secret1");
        waitFor("not signed in", () -> reported != null);
        String userId = KTLoginManager.getLoginUser().userId;
        logOut();
        int own = ownGameColour();

        openDialog();
        // With an account saved, the dialog opens showing the selected account.
        assertEquals(View.VISIBLE, view(IdRes.selected_account_container).getVisibility());
        // Starts the check for the selected account.
        tap(shown(IdRes.login_button));
        tap(tile(true, own));
        tap(shown(IdRes.kt_security_verify_btn_send_message));
        waitFor("not verified", KTAccountManager::isLoggedIn);
        assertEquals(userId, KTLoginManager.getLoginUser().userId);
        // The result page's next button closes the dialog, which reports true.
        tap(shown(IdRes.kt_secureresult_page_btn_next));
        waitFor("dialog not closed", () -> reported != null);
        assertTrue(reported);
    }

    /** On the sign-in page's saved-accounts list: picks the account's row, then its game's tile (or another game's) in the check. */
    private static void check(String userId, boolean ownGame, int ownColour) {
        ListView accounts = (ListView) shown(IdRes.account_list);
        // The caller has saved exactly two accounts, so the list must show two rows.
        waitFor("no saved accounts", () -> accounts.getChildCount() == 2);
        for (int i = 0; i < 2; i++) {
            // Matches rows by the User inside each adapter item; tapping child i assumes the list
            // shows rows from position 0.
            if (userId.equals(((User) ((ChatItem) accounts.getAdapter().getItem(i)).getItem()).userId)) tap(accounts.getChildAt(i));
        }
        tap(shown(IdRes.login_button));
        tap(tile(ownGame, ownColour));
        tap(shown(IdRes.kt_security_verify_btn_send_message));
    }

    @Test
    @Config(qualifiers = "w800dp-h480dp-land")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aWrongGameSaysTheTriesLeftAndSignsNobodyInUntilTheRightOne() throws Exception {
        phoneLogin("5550005", "secret1");
        waitFor("not signed in", () -> reported != null);
        logOut();
        openDialog();
        // Goes past the saved account to sign in a second number, so two accounts are saved.
        tap(IdRes.other_login_button);
        tap(IdRes.password_login);
        tap(IdRes.kt_loginpage_btn_phoneswap);
        type(IdRes.phone_field, "5550006");
        type(IdRes.password_field, "secret1");
        tap(shown(IdRes.login_button));
        waitFor("not signed in", () -> reported != null);
        String second = KTLoginManager.getLoginUser().userId;
        logOut();
        int own = ownGameColour();

        // a wrong game: the tries left and the hint, no way on
        openDialog();
        check(second, false, own);
        waitFor("no failure page", () -> shownInDialog(IdRes.kt_secureresult_page_warning_face) != null);
        // The warning is formatted with 2 and 2 after the first wrong pick; only the hint offers a
        // way on.
        assertEquals(activity.getString(com.norvero.two.dimension.R.string.kt_secureresult_page_warning, 2, 2),
                ((TextView) shown(IdRes.kt_secureresult_page_warning_face)).getText().toString());
        assertNull(shownInDialog(IdRes.kt_secureresult_page_layout_retry));
        assertNull(shownInDialog(IdRes.kt_secureresult_page_btn_next));
        assertFalse(KTAccountManager.isLoggedIn());

        // the hint starts over: the check closes; the sign-in opens again on the list
        tap(shown(IdRes.kt_secureresult_page_hint));
        assertNull(shownInDialog(IdRes.kt_secureresult_page_warning_face));
        assertNull(shownInDialog(IdRes.kt_smsverifypage_grid));
        // Closing and reopening shows the saved-accounts list again.
        tap(shown(IdRes.loginClose));
        openDialog();
        check(second, false, own);
        waitFor("no failure page", () -> shownInDialog(IdRes.kt_secureresult_page_warning_face) != null);
        // a second wrong game: one try left, and the retry instead of the hint
        assertEquals(activity.getString(com.norvero.two.dimension.R.string.kt_secureresult_page_warning, 1, 2),
                ((TextView) shown(IdRes.kt_secureresult_page_warning_face)).getText().toString());
        assertNull(shownInDialog(IdRes.kt_secureresult_page_hint));
        assertNull(shownInDialog(IdRes.kt_secureresult_page_btn_next));
        assertFalse(KTAccountManager.isLoggedIn());

        // After the second wrong pick the restart button closes the check; the right game then
        // signs the account in.
        tap(shown(IdRes.kt_secureresult_page_btn_restart));
        tap(shown(IdRes.loginClose));
        openDialog();
        check(second, true, own);
        waitFor("not verified", KTAccountManager::isLoggedIn);
        assertEquals(second, KTLoginManager.getLoginUser().userId);
    }

    @Test
    @Config(qualifiers = "w800dp-h480dp-land")
    public void snsSignInGoesThroughTheStandInProviderAndFindsTheAccountAgain() throws Exception {
        forgetSavedAccounts();
        openDialog();
        // One tap on the SNS icon signs in with no further input.
        tap(shown(IdRes.sns_login_icon));
        waitFor("not signed in", () -> reported != null);
        assertTrue(reported);
        // The nickname, synced from the profile, starts with "Player ".
        waitFor("profile not synced", () -> KTLoginManager.getLoginUser().nickname.startsWith("Player "));
        String userId = KTLoginManager.getLoginUser().userId;
        // The user's snsIds must contain the key "standin".
        assertTrue("SNS id not kept", KTLoginManager.getLoginUser().snsIds.has("standin"));
        logOut();

        openDialog();
        tap(shown(IdRes.other_login_button));
        tap(shown(IdRes.sns_login_icon));
        waitFor("not signed in", () -> reported != null);
        // A second SNS sign-in finds the same account rather than making a new one.
        assertEquals(userId, KTLoginManager.getLoginUser().userId);
    }

    @Test
    public void closingTheDialogReportsNoUser() throws Exception {
        forgetSavedAccounts();
        openDialog();
        // Closing reports false and clears KTLoginManager.loginDialog.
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
        // The register page's account field takes a user name here, not a phone number.
        type(IdRes.account_input, "ann_1");
        type(IdRes.password_input, "secret1");
        tap(IdRes.login_button);
        waitFor("not signed in", KTAccountManager::isLoggedIn);
        assertEquals("ann_1", KTLoginManager.getLastLoginUsername());
        // Finding the nickname field proves the profile page opened.
        view(IdRes.nickname_input);
    }

    @Test
    public void theCountryPickerSetsTheCountryAndItsNumberRule() throws Exception {
        forgetSavedAccounts();
        openDialog();
        tap(IdRes.password_login);
        tap(IdRes.kt_loginpage_btn_phoneswap);
        // The phone page starts on "US+1".
        assertEquals("US+1", ((TextView) view(IdRes.country_button)).getText().toString());
        tap(IdRes.country_button);
        // PopupMenuHelper keeps the open popup in a private static field, read by reflection to
        // reach its list.
        Field f = PopupMenuHelper.class.getDeclaredField("popupWindow");
        f.setAccessible(true);
        AbsListView list = (AbsListView) ((PopupWindow) f.get(null)).getContentView().findViewById(IdRes.popup_menu_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Finds the CN item, builds its row view and clicks the item layout, or the row when
            // it has none.
            if ("CN".equals(((CountryInfo) ((PopupMenuItem) list.getAdapter().getItem(i)).getData()).countryCode)) {
                View row = list.getAdapter().getView(i, null, list);
                View item = row.findViewById(com.norvero.two.dimension.R.id.popup_item_layout);
                (item != null ? item : row).performClick();
            }
        }
        idle();
        // The button now shows "CN+86", and the number rule changes with it.
        assertEquals("CN+86", ((TextView) view(IdRes.country_button)).getText().toString());
        type(IdRes.phone_field, "5550001");
        type(IdRes.password_field, "secret1");
        // A seven-digit number is refused under CN; an eleven-digit one enables login.
        assertFalse(view(IdRes.login_button).isEnabled());
        type(IdRes.phone_field, "13800000000");
        assertTrue(view(IdRes.login_button).isEnabled());
    }
}
