/*
 * Checks the settings page end to end against the test server. A signed-in game user opens
 * SettingsPage in a LoginPanel, each row opens an edit page, and results are read back through
 * AccountApi or from toasts. The first test runs nickname, email, password and phone in that
 * order, each step starting from the settings page again. The email step sets "secret1", which the
 * password step then has to give as the current password. The second test scrolls to the sign-out
 * row and signs out.
 */
package com.elmetia.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elmetia.SdkServerTestBase;
import com.elmetia.account.api.AccountApi;
import com.elmetia.core.AppContext;
import com.elmetia.login.KTLoginManager;
import com.elmetia.model.User;
import com.elmetia.page.BasePage;
import com.elmetia.resources.IdRes;
import com.elmetia.resources.StringRes;
import com.elmetia.widget.LoginPanel;
import com.lanvotec.net.KTNetRequest;
import com.lanvotec.net.KTNetRequestListener;
import com.norvero.two.dimension.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The settings page changes the account on the replacement server, and refuses bad input.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsPageTest extends SdkServerTestBase {
    /**
     * Polls until the listener has stored a result. The listener ignores the success flag, so only
     * a non-null result ends the wait.
     */
    private static User profile(String userId) throws Exception {
        final Object[] user = new Object[1];
        AccountApi.getUserProfile(userId, new KTNetRequestListener() {
            @Override
            public void onNetRequestComplete(KTNetRequest request, boolean success, Object result, Object error) {
                user[0] = result;
            }
        });
        waitFor(() -> user[0] != null);
        return (User) user[0];
    }

    /** Fills the edit page's fields and submits. */
    private static void submit(BasePage page, String input, String confirm) {
        ((EditText) page.getRootView().findViewById(IdRes.edit_input)).setText(input);
        // A null confirm is for single-field pages such as the nickname.
        if (confirm != null) {
            ((EditText) page.getRootView().findViewById(IdRes.edit_confirm)).setText(confirm);
        }
        page.getRootView().findViewById(IdRes.submit_button).performClick();
    }

    @Test
    @Config(qualifiers = "w800dp-h480dp-land")
    public void settingsChangeTheAccountOnTheServer() throws Exception {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppContext.init(activity, "test-key", "test-secret");
        final User me = loginGameUser("settings-g");
        KTLoginManager.setLoginUser(me, false);
        final LoginPanel panel = new LoginPanel(activity);
        activity.setContentView(panel.getView());
        final SettingsPage settings = new SettingsPage(activity, new Intent());
        panel.openPage(activity, settings, null, null);

        // nickname
        settings.getRootView().findViewById(IdRes.eL).performClick();
        waitFor(() -> panel.currentPage() instanceof AccountEditPage);
        submit((BasePage) panel.currentPage(), "Nick G", null);
        // Polled because the nickname update reaches the server asynchronously.
        waitFor(() -> "Nick G".equals(profile(me.userId).nickname));

        // email: a bad address is refused before anything is sent
        waitFor(() -> panel.currentPage() == settings);
        settings.getRootView().findViewById(IdRes.eC).performClick();
        waitFor(() -> panel.currentPage() instanceof AccountEditPage);
        submit((BasePage) panel.currentPage(), "not-an-email", "secret1");
        // The bad address is refused with a toast and the same edit page stays open for the second
        // submit.
        waitFor(() -> activity.getString(StringRes.email_invalid).equals(ShadowToast.getTextOfLatestToast()));
        submit((BasePage) panel.currentPage(), "g@example.com", "secret1");
        waitFor(() -> "g@example.com".equals(KTLoginManager.getLoginUser().email));
        // Binding the email with "secret1" gives the account a password.
        assertTrue(profile(me.userId).hasPassword());

        // password: the same password again is refused, a new one is changed
        waitFor(() -> panel.currentPage() == settings);
        settings.getRootView().findViewById(IdRes.eO).performClick();
        waitFor(() -> panel.currentPage() instanceof AccountEditPage);
        // The same password as the current one is refused with a toast.
        submit((BasePage) panel.currentPage(), "secret1", "secret1");
        waitFor(() -> activity.getString(StringRes.same_password).equals(ShadowToast.getTextOfLatestToast()));
        submit((BasePage) panel.currentPage(), "secret1", "secret2");
        waitFor(() -> activity.getString(StringRes.operation_success).equals(ShadowToast.getTextOfLatestToast()));

        // phone: a code other than the one sent is refused, the one sent binds the phone
        waitFor(() -> panel.currentPage() == settings);
        tap(settings.getRootView().findViewById(IdRes.fU));
        waitFor(() -> panel.currentPage() instanceof PhoneBindPage);
        View bind = panel.currentPage().getRootView();
        ((TextView) bind.findViewById(R.id.kt_phone_bind_phone)).setText("13800000007");
        tap(bind.findViewById(R.id.kt_phone_bind_send));
        // The server keeps each sent code in smsCodes keyed by phone number.
        waitFor(() -> server.smsCodes.containsKey("13800000007"));
        String code = server.smsCodes.get("13800000007");
        ((TextView) bind.findViewById(R.id.kt_phone_bind_vcode)).setText(code.equals("1234") ? "4321" : "1234");
        tap(bind.findViewById(R.id.kt_phone_bind_action));
        waitFor(() -> "wrong verification code".equals(ShadowToast.getTextOfLatestToast()));
        // The refused code leaves the phone number empty.
        assertEquals("", profileOfMe(me).phoneNumber);
        ((TextView) bind.findViewById(R.id.kt_phone_bind_vcode)).setText(code);
        tap(bind.findViewById(R.id.kt_phone_bind_action));
        waitFor(() -> "13800000007".equals(profileOfMe(me).phoneNumber));
    }

    @Test
    @Config(qualifiers = "w800dp-h480dp-land")
    public void theSignOutButtonScrolledToAndTappedSignsOut() throws Exception {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppContext.init(activity, "test-key", "test-secret");
        KTLoginManager.setLoginUser(loginGameUser("settings-out"), false);
        final LoginPanel panel = new LoginPanel(activity);
        activity.setContentView(panel.getView());
        final SettingsPage settings = new SettingsPage(activity, new Intent());
        panel.openPage(activity, settings, null, null);
        idle();
        // the rows are taller than the page: a finger scrolls them to the end
        ScrollView rows = (ScrollView) settings.getRootView().findViewById(IdRes.ei).getParent().getParent();
        rows.scrollTo(0, rows.getChildAt(0).getHeight());
        idle();
        tap(settings.getRootView().findViewById(IdRes.ei));
        // without an email the page offers to bind one first; declining signs out
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> !KTLoginManager.isLoggedIn());
    }

    /** The signed-in user's own profile (with the account fields). */
    private static User profileOfMe(User me) throws Exception {
        return profile(me.userId);
    }
}
