/*
 * Runs a sign-in page where the user logs in with an account name and password, or goes to phone
 * quick login or a login request through a link in the text. The constructor subscribes to the
 * "kt.loginregister.finish" event and reads the LoginSession from the arguments. onViewReady
 * enables the login button only while both input fields pass their validators. A login button
 * click checks the password, shows loading and calls loginWithUsername. On success the callback
 * opens ProfileEditPage with the same session, and on failure it shows the error. The finish event
 * restarts the page.
 */
package com.elmetia.account.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lanvotec.notification.AppEvent;
import com.lanvotec.notification.NotificationCenter;
import com.lanvotec.util.ViewUtils;
import com.elmetia.core.dialog.DialogBuilder;
import com.elmetia.core.dialog.Options;
import com.elmetia.core.dialog.PageUtils;
import com.elmetia.login.KTLoginManager;
import com.elmetia.login.LoginSession;
import com.elmetia.open.KTAccountManager;
import com.elmetia.open.KTError;
import com.elmetia.open.KTUser;
import com.elmetia.page.BasePage;
import com.norvero.two.dimension.R;
import com.elmetia.tools.Tools;
import com.elmetia.validation.FieldValidators;
import com.elmetia.validation.LengthValidator;
import com.elmetia.validation.TextViewValidator;
import com.elmetia.validation.ViewEnableController;
import com.elmetia.widget.KTLinkableTextView;

import java.util.HashMap;

public class LoginRegisterPage extends BasePage {
    /**
     * Stays null when the constructor gets no arguments map; it is passed on unchanged under
     * "login_settings" to ProfileEditPage and PhoneQuickLoginPage.
     */
    LoginSession loginSettings;

    private ViewEnableController inputForm;

    public LoginRegisterPage(Context context, Intent intent, HashMap<String, Object> arguments) {
        super(context, intent, arguments);

        // Subscribing here lets onNotification receive the finish event and restart the page.
        NotificationCenter.addObserver(this, "kt.loginregister.finish");
        if (arguments != null) {
            loginSettings = (LoginSession) arguments.get("login_settings");
        }
    }

    @Override
    protected View createHeaderView(Context context) {
        Options options = new Options();
        options.showConfirmButton = true;
        options.message = context.getString(R.string.login_register_title);
        return DialogBuilder.buildView(context, this, options);
    }

    @Override
    protected void onViewReady(final Context context, final View rootView) {
        super.onViewReady(context, rootView);

        final Activity activity = (Activity) context;

        // The login button's enabled state follows both TextViewValidator targets added below.
        inputForm = new ViewEnableController(rootView.findViewById(R.id.login_button));
        TextViewValidator validatorAccountId = new TextViewValidator((TextView) rootView.findViewById(R.id.account_input));
        validatorAccountId.addValidator(FieldValidators.accountRule());
        // The account field must satisfy both the account rule and a LengthValidator with bounds 2
        // and 30.
        validatorAccountId.addValidator(new LengthValidator(2, 30));
        TextViewValidator passwordValidator = new TextViewValidator((TextView) rootView.findViewById(R.id.password_input));
        PageUtils.applyDefaultConfig(passwordValidator);
        inputForm.addTarget(validatorAccountId);
        inputForm.addTarget(passwordValidator);
        // Runs after both targets are added, so the first check covers both fields before the user
        // types anything.
        inputForm.refresh();

        final KTLinkableTextView linkView = (KTLinkableTextView) rootView.findViewById(R.id.link_text);
        String linkTip = activity.getString(R.string.link_tip);
        final String link = activity.getString(R.string.link_text);
        // Only this string is registered as a link, and the listener compares the clicked text
        // against it before acting.
        linkView.addLink(link);
        linkView.setOnLinkClickListener(new KTLinkableTextView.OnLinkClickListener() {

            @Override
            public void onLinkClick(View view, String text) {
                if (link.equals(text)) {
                    ViewUtils.hideSoftInput(rootView);
                    // The soft keyboard is hidden before the login request page opens, and the
                    // returned request tag is kept with addRequestTag.
                    addRequestTag(PageUtils.requestLogin(getContext(), LoginRegisterPage.this));
                    linkView.invalidate();
                }

            }

        });
        // The text is set after the link and listener are registered.
        linkView.setLinkableText(linkTip);

        showContent();
    }

    @Override
    public void onContentClick(View v) {
        int viewId = v.getId();

        if (viewId == R.id.login_button) {
            // The account name is trimmed but the password is read exactly as typed, spaces
            // included.
            String accountId = ((TextView) getRootView().findViewById(R.id.account_input)).getText().toString().trim();
            String passwd = ((TextView) getRootView().findViewById(R.id.password_input)).getText().toString();

            // Login starts only when Tools.validatePassword accepts the password; otherwise the
            // click does nothing more.
            if (Tools.validatePassword(getContext(), passwd)) {
                showLoading();
                addRequestTag(KTLoginManager.loginWithUsername(accountId, passwd, new KTAccountManager.KTLoginListener() {

                    @Override
                    public void onLoginResult(boolean success, KTUser user, KTError error) {
                        // Loading is hidden before the branch, so it closes on both success and
                        // failure.
                        hideLoading();
                        if (success) {
                            // The next page gets a fresh arguments map that carries the same
                            // session object.
                            HashMap<String, Object> arguments = new HashMap<String, Object>();
                            arguments.put("login_settings", loginSettings);
                            ProfileEditPage editPage = new ProfileEditPage(getContext(), null, arguments);

                            openPage(getContext(), editPage);
                        } else {
                            PageUtils.showError(error);
                        }
                    }
                }));
            }
        }
        else if (viewId == R.id.phone_login_button) {
            HashMap<String, Object> arguments = new HashMap<String, Object>();
            arguments.put("login_settings", loginSettings);
            PhoneQuickLoginPage page = new PhoneQuickLoginPage(getContext(), null, arguments);

            openPage(getContext(), page);
        }
    }

    @Override
    protected void onNotification(AppEvent event) {
        super.onNotification(event);

        if (event.matches("kt.loginregister.finish")) {
            restartPage(getContext());
        }

    }

    @Override
    protected int[] getClickableIds() {
        // The two ids handled in onContentClick.
        return new int[] {
                R.id.login_button, R.id.phone_login_button
        };
    }

    @Override
    protected int getLayoutId() {
        return R.layout.login_register;
    }

    @Override
    public void onDestroyView(Context context) {
        // The validator controller is disposed before the base class tears the view down.
        inputForm.dispose();

        super.onDestroyView(context);
    }

}
