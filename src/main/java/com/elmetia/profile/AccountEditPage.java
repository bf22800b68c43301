/*
 * Lets the logged-in user edit one account field per page instance, chosen by the integer "type"
 * extra: 0 changes the password, 1 the nickname, 2 binds an email (also asking for a password when
 * the account has none), and 3 sets a password. onViewReady hides every field in bindViews.
 * setupByType then shows and wires the fields for that mode, and applyInputRules ties the submit
 * button's enabled state to validators on the visible fields. Each submit handler validates with
 * the toast-showing helpers and sends an AccountApi request tagged to the page. On success it
 * copies the server's values into the login user, saves it and leaves the page; failures go to
 * PageUtils.showError.
 */
package com.elmetia.profile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvotec.net.KTNetRequest;
import com.lanvotec.net.KTNetRequestListener;
import com.lanvotec.notification.AppEvent;
import com.lanvotec.notification.NotificationCenter;
import com.lanvotec.util.ViewUtils;
import com.elmetia.account.api.AccountApi;
import com.elmetia.core.AppContext;
import com.elmetia.core.dialog.ClickListener;
import com.elmetia.core.dialog.DialogBuilder;
import com.elmetia.core.dialog.Options;
import com.elmetia.core.dialog.PageUtils;
import com.elmetia.login.KTLoginManager;
import com.elmetia.model.User;
import com.elmetia.open.KTError;
import com.elmetia.page.BasePage;
import com.elmetia.resources.IdRes;
import com.elmetia.resources.LayoutRes;
import com.elmetia.resources.StringRes;
import com.elmetia.tools.Toaster;
import com.elmetia.tools.Tools;
import com.elmetia.validation.FieldValidators;
import com.elmetia.validation.LengthValidator;
import com.elmetia.validation.TextViewValidator;
import com.elmetia.validation.ViewEnableController;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AccountEditPage extends BasePage {

    private TextView submitButton;
    EditText input;
    EditText confirmInput;
    /**
     * Snapshot of the login user taken in the constructor. Edits are made on copies and written
     * back here only after the server accepts them.
     */
    User user;
    private TextView titleView;
    /**
     * Selects the edit mode; a missing extra gives 0, the change-password mode.
     */
    private int type;

    public AccountEditPage(Context context, Intent intent) {
        super(context, intent);
        type = intent.getIntExtra("type", 0);
        user = KTLoginManager.getLoginUser();
    }

    /**
     * Returns true only for non-empty text that matches the pattern. Each failure shows its own
     * toast, so callers simply return on false.
     */
    private boolean validateEmail(String text) {
        if (Toaster.isEmpty(text)) {
            Toaster.show(StringRes.email_hint);
            return false;
        }
        Pattern p = Pattern
                .compile("^([a-zA-Z0-9_.-])+@(([a-zA-Z0-9-])+\\.)+([a-zA-Z0-9]{2,4})+$");
        Matcher m = p.matcher(text);
        if (!m.matches()) {
            Toaster.show(StringRes.email_invalid);
            return false;
        }
        return true;
    }

    /**
     * Must run after the setup method for the mode, because it reads confirmInput's visibility to
     * decide whether that field gets a validator.
     */
    private void applyInputRules(int editType) {
        ViewEnableController controller = new ViewEnableController(submitButton);
        TextViewValidator target = new TextViewValidator(input);
        TextViewValidator confirmTarget = null;
        if (confirmInput.getVisibility() == View.VISIBLE) {
            confirmTarget = new TextViewValidator(confirmInput);
        }
        switch (editType) {
            case 0:
                // 修改密码
                PageUtils.applyDefaultConfig(target);
                // In mode 0, setupChangePassword has already made confirmInput visible, so
                // confirmTarget is non-null here.
                PageUtils.applyDefaultConfig(confirmTarget);
                controller.addTarget(confirmTarget);
                break;
            case 1:
                // 设置nickname
                target.addValidator(new LengthValidator(1, 128));
                break;
            case 2:
                // 填email和密码
                target.addValidator(FieldValidators.required());
                // In mode 2 the password field is shown only when the account has no password,
                // hence the null check.
                if (confirmTarget != null) {
                    PageUtils.applyDefaultConfig(confirmTarget);
                    controller.addTarget(confirmTarget);
                }
                break;
            case 3:
                // 设置密码
                PageUtils.applyDefaultConfig(target);
                break;
            default:
                break;
        }
        // The main input is added in every mode; the default branch leaves it without validators.
        controller.addTarget(target);
        // Sets the button's initial enabled state from the current field contents before the user
        // types anything.
        controller.refresh();
    }

    private boolean validateNotEmpty(String text) {
        if (Toaster.isEmpty(text)) {
            Toaster.show(StringRes.nickname_hint);
            return false;
        }

        return true;
    }

    /**
     * Checks the 6 to 18 range via Tools.getTextLength, then checks that only ASCII letters and
     * digits are used, and toasts the reason on failure. Example: "abc12" (length 5) fails on
     * length, "abc 1234" fails on format, and "abc123" passes.
     */
    private boolean validatePassword(String text) {
        Context c = getContext();

        // When no confirm field is shown, a null or empty value is rejected up front with the
        // length message.
        if (confirmInput == null || confirmInput.getVisibility() == View.GONE) {

            if (text == null || text.length() <= 0) {
                Toaster.show(Toaster.format(c.getString(StringRes.password_length_invalid),
                        new Object[]{6, 18}));
                return false;
            }
        }
        if (Tools.getTextLength(text) > 18
                || Tools.getTextLength(text) < 6) {
            Toaster.show(Toaster.format(c.getString(StringRes.password_length_invalid),
                    new Object[]{6, 18}));
            return false;
        }
        if (!text.matches("^[a-zA-Z0-9]+$")) {
            Toaster.show(StringRes.password_format_invalid);
            return false;
        }
        return true;
    }

    private void onInputChanged(String text) {
    }

    /**
     * Runs the mode's setup before applyInputRules so the field visibility it reads is already
     * final. An unknown type leaves every field hidden but still has rules applied.
     */
    private void setupByType() {
        if (type == 0) {
            setupChangePassword();
        } else if (type == 1) {
            setupNickname();
        } else if (type == 2) {
            setupBindEmail();
        } else if (type == 3) {
            setupSetPassword();
        }
        applyInputRules(type);
    }

    @Override
    protected View createHeaderView(Context context) {
        // The header title follows the same type codes; any other type leaves the message unset.
        Options ops = new Options();
        ops.showConfirmButton = true;
        if (type == 0) {
            ops.message = context.getString(StringRes.password);
        } else if (type == 1) {
            ops.message = context.getString(StringRes.nickname);
        } else if (type == 2) {
            ops.message = context.getString(StringRes.bind_email);
        } else if (type == 3) {
            ops.message = context.getString(StringRes.password);
        }
        return DialogBuilder.buildView(context, this, ops);
    }

    @Override
    protected void onViewReady(Context context, View view) {
        super.onViewReady(context, view);
        // bindViews must run first: it looks up the views and hides them all, and the setup
        // methods then reveal only what their mode needs.
        bindViews(view);
        setupByType();
        showContent();
    }

    @Override
    public void playTransition(Context context, Animation pushIn, Animation pushOut) {
        // Closes the keyboard before the page transition so it does not stay open over what comes
        // next.
        ViewUtils.hideSoftInput(input);
        super.playTransition(context, pushIn, pushOut);
    }

    @Override
    public void onContentClick(View v) {
    }

    @Override
    public int[] getClickableIds() {
        return new int[0];
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.account_edit;
    }

    public void bindViews(View view) {
        input = (EditText) view.findViewById(IdRes.edit_input);
        confirmInput = (EditText) view.findViewById(IdRes.edit_confirm);
        submitButton = (TextView) view.findViewById(IdRes.submit_button);
        titleView = (TextView) view.findViewById(IdRes.tip_text);
        // Starting with every control hidden means each mode only has to show its own fields.
        submitButton.setVisibility(View.GONE);
        titleView.setVisibility(View.GONE);
        input.setVisibility(View.GONE);
        confirmInput.setVisibility(View.GONE);
    }

    /**
     * 修改昵称
     */
    public void setupNickname() {
        Context c = getContext();

        input.setVisibility(View.VISIBLE);
        titleView.setVisibility(View.VISIBLE);

        titleView.setText(StringRes.nickname_tip);

        String titleText = c.getString(StringRes.nickname);

        // The 1 and 128 in the hint match the LengthValidator(1, 128) that applyInputRules
        // installs for this mode.
        String hint = Toaster.format(c.getString(StringRes.nickname_hint),
                new Object[]{1, 128});
        input.setHint(hint);
        input.setText(user.nickname);

        submitButton.setVisibility(View.VISIBLE);
        submitButton.setOnClickListener(new ClickListener() {
            @Override
            public void onClick(View v) {

                Context c = getContext();
                ViewUtils.hideSoftInput(input);
                // The click handler itself checks only for non-empty text; the length limits are
                // left to the validators added in applyInputRules.
                if (validateNotEmpty(input.getText().toString())) {
                    // The request is built from a copy, so the page's user keeps its old nickname
                    // if the call fails.
                    final User userForUpdate = user.copy();
                    userForUpdate.nickname = input.getText().toString();
                    showLoading();
                    int reqId = AccountApi.modifyProfile(userForUpdate,
                            new KTNetRequestListener() {
                                @Override
                                public void onNetRequestComplete(
                                        KTNetRequest request, boolean ok,
                                        final Object result,
                                        final Object errorInfo) {
                                    hideLoading();
                                    if (ok) {
                                        User u = (User) result;
                                        // On success the nickname the server returned, not the
                                        // typed text, is written to both the page's user and the
                                        // login user.
                                        user.nickname = u.nickname;
                                        final User loginUser = KTLoginManager
                                                .getLoginUser();
                                        // Saving and the "kt.nickname.changed" notification happen
                                        // only when a login user exists.
                                        if (loginUser != null) {
                                            loginUser.nickname = u.nickname;
                                            KTLoginManager
                                                    .saveCurrentLoginUser(getContext());
                                            NotificationCenter
                                                    .postNotification("kt.nickname.changed");

                                        }

                                        // Leaves the page after success, passing AppContext's
                                        // context rather than the page's.
                                        playTransition(AppContext.getContext(),
                                                null, null);
                                    } else {
                                        PageUtils.showError(errorInfo);
                                    }
                                }
                            });
                    // Tags the request with the page.
                    addRequestTag(reqId);
                }
            }
        });
    }

    @Override
    protected void onResume(Context context) {
        super.onResume(context);
    }

    /**
     * The old password goes in input and the new one in confirmInput. Both are masked, and only
     * input is capped at 18 characters by an InputFilter.
     */
    public void setupChangePassword() {
        Activity c = (Activity) getContext();

        c.getString(StringRes.password);

        input.setVisibility(View.VISIBLE);
        confirmInput.setVisibility(View.VISIBLE);
        input.setInputType(InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        confirmInput.setInputType(InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18)});
        input.setHint(c.getString(StringRes.old_password_hint));
        confirmInput.setHint(c.getString(StringRes.new_password_hint));

        submitButton.setVisibility(View.VISIBLE);
        submitButton.setOnClickListener(new ClickListener() {
            @Override
            public void onClick(View v) {

                ViewUtils.hideSoftInput(getRootView());
                String pwd = input.getText().toString();
                String confirmPwd = confirmInput.getText().toString();
                // 验证密码
                if (validatePassword(pwd) && validatePassword(confirmPwd)) {
                    // A new password equal to the old one is refused locally, and no request is
                    // sent.
                    if (confirmPwd.equals(pwd)) {
                        Toaster.show(StringRes.same_password);
                        // 新旧密码相同
                        return;
                    }

                    // changePassword receives the old password first and the new one second.
                    int reqId = AccountApi.changePassword(pwd, confirmPwd,
                            new KTNetRequestListener() {
                                @Override
                                public void onNetRequestComplete(
                                        KTNetRequest request, boolean ok,
                                        Object result, Object error) {
                                    if (ok) {
                                        Toaster.show(StringRes.operation_success);
                                        playTransition(
                                                AppContext.getContext(), null,
                                                null);
                                    } else {
                                        PageUtils.showError(error);
                                    }
                                }
                            });
                    addRequestTag(reqId);
                }
            }
        });
    }

    public void setupBindEmail() {
        final Activity c = (Activity) getContext();
        String titleText = c.getString(StringRes.email);

        input.setVisibility(View.VISIBLE);
        titleView.setVisibility(View.VISIBLE);
        // The tip text depends on whether an SNS token is present.
        if (Tools.getSnsToken() != null) {
            titleView.setText(StringRes.bind_email_sns_tip);
        } else {

            titleView.setText(StringRes.bind_email_tip);
        }

        input.setHint(c.getString(StringRes.email_hint));
        // A password value of 0 is treated as the account having no password, so the user must
        // choose one along with the email.
        if (user.password == 0) {
            confirmInput.setVisibility(View.VISIBLE);
            String hint = c.getString(StringRes.password_hint);
            confirmInput.setHint(hint);
        }

        submitButton.setVisibility(View.VISIBLE);
        submitButton.setOnClickListener(new ClickListener() {
            @Override
            public void onClick(View v) {

                if (c.getCurrentFocus() != null) {
                    ViewUtils.hideSoftInput(input);
                }
                // The email is checked first. The password is checked and sent only when the extra
                // field is shown; otherwise pwd stays null.
                if (!validateEmail(input.getText().toString()))
                    return;
                String pwd = null;
                if (user.password == 0) {
                    final String confirm = confirmInput.getText().toString();
                    if (!validatePassword(confirm))
                        return;
                    pwd = confirmInput.getText().toString();
                }

                User userForUpdate = user.copy();
                userForUpdate.email = input.getText().toString();

                int reqId = AccountApi.updateAccount(userForUpdate, pwd, null,
                        new KTNetRequestListener() {
                            @Override
                            public void onNetRequestComplete(
                                    KTNetRequest request, boolean ok,
                                    final Object result,
                                    final Object errorInfo) {
                                if (ok) {
                                    User u = (User) result;
                                    User loginUser = KTLoginManager
                                            .getLoginUser();
                                    // The login user takes both email and password from the server
                                    // reply, so its password value is updated as well.
                                    loginUser.email = u.email;
                                    loginUser.password = u.password;
                                    KTLoginManager.saveCurrentLoginUser(c);
                                    Toaster.show(StringRes.operation_success);
                                    // 发通知 绑定成功
                                    NotificationCenter
                                            .postNotification(new AppEvent(
                                                    "kt.email.bind"));
                                    playTransition(AppContext.getContext(),
                                            null, null);
                                } else {
                                    // Errors that are not KTError instances are not shown.
                                    if (errorInfo instanceof KTError) {
                                        PageUtils.showError(errorInfo);
                                    }
                                }
                            }
                        });
                addRequestTag(reqId);
            }
        });

    }

    /**
     * Only input is used here and confirmInput stays hidden, so validatePassword applies its empty
     * check before the length check.
     */
    public void setupSetPassword() {
        final Activity c = (Activity) getContext();

        String hintConfirm = c.getString(StringRes.password);

        input.setVisibility(View.VISIBLE);
        input.setHint(c.getString(StringRes.new_password_hint));
        input.setInputType(InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // The 18-character filter matches the upper bound that validatePassword checks.
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18)});

        submitButton.setVisibility(View.VISIBLE);
        submitButton.setOnClickListener(new ClickListener() {
            @Override
            public void onClick(View v) {

                if (c.getCurrentFocus() != null) {
                    ViewUtils.hideSoftInput(input);
                }
                if (!validatePassword(input.getText().toString())) {
                    return;
                }

                // The user copy is sent unchanged; the new password travels as a separate
                // argument.
                int reqId = AccountApi.updateAccount(user.copy(),
                        input.getText().toString(), null,
                        new KTNetRequestListener() {
                            @Override
                            public void onNetRequestComplete(
                                    KTNetRequest request, boolean ok,
                                    Object result, Object error) {
                                if (ok) {
                                    User u = (User) result;
                                    // Only the password from the reply is copied, to the page user
                                    // and, if one exists, to the saved login user before
                                    // "kt.password.set" is posted.
                                    user.password = u.password;
                                    final User loginUser = KTLoginManager
                                            .getLoginUser();
                                    if (loginUser != null) {
                                        loginUser.password = u.password;
                                        KTLoginManager
                                                .saveCurrentLoginUser(getContext());
                                        NotificationCenter
                                                .postNotification("kt.password.set");
                                    }
                                    Toaster.show(StringRes.operation_success);
                                    playTransition(AppContext.getContext(),
                                            null, null);

                                } else {
                                    PageUtils.showError(error);
                                }
                            }
                        });
                addRequestTag(reqId);
            }
        });
    }
}
