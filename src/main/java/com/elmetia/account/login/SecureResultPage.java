/*
 * Shows the outcome of the SMS security check that SmsVerifyLoginListener opens, using the
 * "secure_result" intent flag to pick one of two layouts. On failure, the warning shows the
 * remaining tries out of 2, plus either a hint or a retry row. Next finishes login and welcomes
 * the user, and resend restarts the page. Restart or the hint removes the session's pending task
 * and posts "kt.sso.failure". The page restarts itself on that notification or on
 * "kt.loginregister.finish".
 */
package com.elmetia.account.login;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvotec.notification.AppEvent;
import com.lanvotec.notification.NotificationCenter;
import com.elmetia.core.AppContext;
import com.elmetia.core.dialog.DialogBuilder;
import com.elmetia.core.dialog.Options;
import com.elmetia.login.KTLoginManager;
import com.elmetia.login.LoginSession;
import com.elmetia.model.LoginUserModel;
import com.elmetia.page.BasePage;
import com.elmetia.resources.IdRes;
import com.elmetia.resources.LayoutRes;
import com.elmetia.resources.StringRes;
import com.elmetia.tools.Toaster;

import java.util.HashMap;

public class SecureResultPage extends BasePage {
    private boolean secureResult;
    private LoginUserModel userModel;
    /**
     * Copied from the user model's failed count when extras are given, and 0 otherwise.
     */
    private int failedAttempts;
    LoginSession loginSettings;

    public SecureResultPage(Context context, Intent intent, HashMap extras) {
        super(context, intent, extras);
        if (intent != null) {
            this.secureResult = intent.getBooleanExtra("secure_result", false);
        }
        if (extras != null) {
            this.userModel = (LoginUserModel) extras.get("login_usermodel");
            // userModel must be present whenever extras is non-null, because its failed count is
            // read at once.
            this.failedAttempts = this.userModel.getFailedCount();
            this.loginSettings = (LoginSession) extras.get("login_settings");
        }
        NotificationCenter.addObserver(this, "kt.loginregister.finish");
        NotificationCenter.addObserver(this, "kt.sso.failure");
    }

    protected View createHeaderView(Context context) {
        Options headerOptions = new Options();
        headerOptions.message = getContext().getResources().getString(StringRes.kt_security_verify_title);
        return DialogBuilder.buildView(context, this, headerOptions);
    }

    protected void onViewReady(Context context, View contentView) {
        super.onViewReady(context, contentView);
        TextView text = (TextView) contentView.findViewById(IdRes.kt_secureresult_page_warning_face);
        TextView hint = (TextView) contentView.findViewById(IdRes.kt_secureresult_page_hint);
        LinearLayout resend = (LinearLayout) contentView.findViewById(IdRes.kt_secureresult_page_layout_retry);
        if (!this.secureResult) {
            // Remaining tries are 2 minus failedAttempts. With 1 failure the text is filled with 1
            // and 2 and the retry row shows. With 0 failures it gets 2 and 2 and the hint shows
            // instead.
            String warning = Toaster.format(text.getText().toString(), new Object[]{Integer.valueOf(2 - this.failedAttempts), Integer.valueOf(2)});
            text.setText(warning);
            if (2 - this.failedAttempts == 2) {
                hint.setVisibility(View.VISIBLE);
                resend.setVisibility(View.GONE);
            } else {
                resend.setVisibility(View.VISIBLE);
                hint.setVisibility(View.GONE);
            }
        }
        showContent();
    }

    public void onContentClick(View v) {
        int id = v.getId();
        if (id == IdRes.kt_secureresult_page_btn_next) {
            // finishLogin runs before the welcome toast, which reads the nickname directly from
            // the user model's user field.
            KTLoginManager.finishLogin(getContext(), this.loginSettings, this);
            Toaster.show(Toaster.format(AppContext.getContext().getString(StringRes.kt_login_welcome), new Object[]{this.userModel.user.nickname}));
            playTransition(getContext(), null, null);
        } else if (id == IdRes.kt_secureresult_page_btn_resend) {
            restartPage(getContext());
        } else if (id == IdRes.kt_secureresult_page_btn_restart || id == IdRes.kt_secureresult_page_hint) {
            // The restart button and the hint share this path: the pending task page is removed,
            // then the failure event is posted, which this page also observes.
            removePage(this.loginSettings.pendingTask);
            NotificationCenter.postNotification(new AppEvent("kt.sso.failure"));
        }
    }

    protected void onNotification(AppEvent notification) {
        super.onNotification(notification);
        if (notification.matches("kt.loginregister.finish") || notification.matches("kt.sso.failure")) {
            restartPage(getContext());
        }
    }

    protected int[] getClickableIds() {
        return new int[]{IdRes.kt_secureresult_page_btn_next, IdRes.kt_secureresult_page_btn_resend, IdRes.kt_secureresult_page_btn_restart, IdRes.kt_secureresult_page_hint};
    }

    protected int getLayoutId() {
        // A true secure result selects kt_secureresult_page, and a false one selects
        // kt_secureresultpage.
        return this.secureResult ? LayoutRes.kt_secureresult_page : LayoutRes.kt_secureresultpage;
    }

    public void onDestroyView(Context context) {
        super.onDestroyView(context);
    }

    public void onAttach(Context context) {
        // Attaching runs the same removal and failure post as the restart button, and does not
        // call the base onAttach.
        removePage(this.loginSettings.pendingTask);
        NotificationCenter.postNotification(new AppEvent("kt.sso.failure"));
    }
}
