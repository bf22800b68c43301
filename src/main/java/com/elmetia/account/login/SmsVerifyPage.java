/*
 * Security check page where the user picks one of eight items from an SMS code result. On
 * entering, requestCode disables the send button and asks AccountApi for a code unless one was
 * already verified. SmsCodeRequestListener posts the result to handleMessage, which stores it and
 * fills the grid. A cell tap records selectedIndex and re-enables the button. The button then
 * sends the code and index to KTLoginManager.loginWithCode, and SmsVerifyLoginListener turns the
 * result into a SecureResultPage.
 */
package com.elmetia.account.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Message;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.lanvotec.net.KTNetRequestListener;
import com.lanvotec.notification.AppEvent;
import com.lanvotec.notification.NotificationCenter;
import com.elmetia.account.api.AccountApi;
import com.elmetia.core.ChatAdapter;
import com.elmetia.core.ChatItem;
import com.elmetia.core.dialog.DialogBuilder;
import com.elmetia.core.dialog.Options;
import com.elmetia.cell.AvatarItem2;
import com.elmetia.login.KTLoginManager;
import com.elmetia.login.LoginSession;
import com.elmetia.model.AppInfo;
import com.elmetia.model.LoginUserModel;
import com.elmetia.model.SmsCodeResult;
import com.elmetia.open.KTAccountManager.KTLoginListener;
import com.elmetia.page.BasePage;
import com.elmetia.resources.IdRes;
import com.elmetia.resources.LayoutRes;
import com.elmetia.resources.StringRes;

import java.util.ArrayList;
import java.util.HashMap;

public class SmsVerifyPage extends BasePage {
    GridView codeGrid;
    TextView sendCodeButton;
    /**
     * Becomes true only after a successful verification; while it is true, onEnter skips the code
     * request.
     */
    boolean codeSent = false;
    /**
     * Stays -1 until GridItemClickListener stores the tapped position, which is also the moment
     * the send button is enabled again.
     */
    int selectedIndex = -1;
    SmsCodeResult codeResult;
    private String accountId;
    LoginUserModel userModel;
    LoginSession loginSettings;

    public SmsVerifyPage(Context context, Intent intent, HashMap extras) {
        super(context, intent, extras);
        if (extras != null) {
            this.userModel = (LoginUserModel) extras.get("login_usermodel");
            // userModel is required whenever extras is non-null, because its user id is read at
            // once.
            this.accountId = this.userModel.user.userId;
            this.loginSettings = (LoginSession) extras.get("login_settings");
        }
        NotificationCenter.addObserver(this, "kt.loginregister.finish");
        NotificationCenter.addObserver(this, "kt.sso.failure");
    }

    @Override
    protected View createHeaderView(Context context) {
        Options headerOptions = new Options();
        headerOptions.message = getContext().getResources().getString(StringRes.kt_security_verify_title);
        return DialogBuilder.buildView(context, this, headerOptions);
    }

    @Override
    protected void onViewReady(Context context, View contentView) {
        super.onViewReady(context, contentView);
        this.codeGrid = (GridView) contentView.findViewById(IdRes.kt_smsverifypage_grid);
        // A ColorDrawable of 0 is fully transparent, so the grid draws no selection highlight; the
        // chosen look comes from the items' state set on click.
        this.codeGrid.setSelector(new ColorDrawable(0));
        this.sendCodeButton = (TextView) contentView.findViewById(IdRes.kt_security_verify_btn_send_message);
    }

    public void onContentClick(View v) {
        int id = v.getId();
        if (id == IdRes.kt_security_verify_btn_send_message) {
            showLoading();
            KTLoginListener loginListener = new SmsVerifyLoginListener(this);
            // codeResult is set by handleMessage, so this relies on the code request having
            // succeeded first.
            addRequestTag(KTLoginManager.loginWithCode(this.accountId, this.codeResult.getCode(), this.selectedIndex, loginListener));
            return;
        }
    }

    protected void onNotification(AppEvent notification) {
        super.onNotification(notification);
        if (notification.matches("kt.loginregister.finish") || notification.matches("kt.sso.failure")) {
            restartPage(getContext());
        }
    }

    public void showCodeItems(SmsCodeResult result) {
        ArrayList<AppInfo> courses = result.getAppInfos();
        ArrayList<ChatItem> items = new ArrayList();
        // Items are built only when at least eight app infos arrive, and only the first eight are
        // used. With fewer, the adapter gets an empty list and the grid shows nothing.
        if (courses != null && courses.size() >= 8) {
            for (int i = 0; i < 8; i++) {
                items.add(new AvatarItem2(courses.get(i)));
            }
        }
        ChatAdapter adapter = new ChatAdapter(getContext(), this.codeGrid, items);
        this.codeGrid.setAdapter(adapter);
        this.codeGrid.setOnItemClickListener(new GridItemClickListener(this));
    }

    protected int[] getClickableIds() {
        return new int[] { IdRes.kt_security_verify_btn_send_message };
    }

    protected int getLayoutId() {
        return LayoutRes.kt_smsverifypage;
    }

    public int[] getListIds() {
        return new int[] { IdRes.kt_smsverifypage_grid };
    }

    public void requestCode() {
        // The button is disabled for each new request and only a grid tap enables it again.
        this.sendCodeButton.setEnabled(false);
        showLoading();
        KTNetRequestListener smsCodeListener = new SmsCodeRequestListener(this);
        addRequestTag(AccountApi.requestSmsCode(this.accountId, smsCodeListener));
    }

    public void onEnter(Context context) {
        super.onEnter(context);
        if (!this.codeSent) {
            requestCode();
        }
    }

    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                this.codeResult = (SmsCodeResult) msg.obj;
                showCodeItems(this.codeResult);
                break;
        }
        // Every message, whether handled above or not, is also passed to the base handleMessage.
        return super.handleMessage(msg);
    }
}
