/*
 * Prompt page with a login button for a user who is not signed in. The intent's "style" extra
 * picks the text: 0 and 1 set a string, and any other value leaves the layout's text unchanged.
 * Tapping login sets pendingLogin and opens a page through PageUtils. On return, onEnter shows
 * loading once if the user is now logged in. The login-finished event makes FriendsManager reload
 * for this page's panel.
 */
package com.elmetia.community.pages;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lanvotec.notification.AppEvent;
import com.lanvotec.notification.NotificationCenter;
import com.elmetia.community.FriendsManager;
import com.elmetia.core.dialog.DialogBuilder;
import com.elmetia.core.dialog.Options;
import com.elmetia.core.dialog.PageUtils;
import com.elmetia.core.dialog.PanelController;
import com.elmetia.login.KTLoginManager;
import com.elmetia.page.BasePage;
import com.norvero.two.dimension.R;

public class LoginRegisterPage extends BasePage {
    private boolean pendingLogin;
    private int     style;

    public LoginRegisterPage(Context context, Intent action) {
        super(context, action);

        NotificationCenter.addObserver(this, "kt.loginregister.finish");

        // action must be non-null; a missing extra defaults to style 0.
        style = action.getIntExtra("style", 0);

        setController(PanelController.getWidget());
    }

    @Override
    protected View createHeaderView(Context context) {
        Options options = new Options();
        options.message = context.getString(R.string.elmetia_myfriends);
        options.showConfirmButton = true;
        return DialogBuilder.buildView(context, this, options);
    }

    @Override
    protected void onViewReady(Context context, View view) {
        super.onViewReady(context, view);
        TextView textView = (TextView) view.findViewById(R.id.text);
        switch (style) {
            case 0: {
                textView.setText(context.getResources().getString(R.string.elmetia_see_my_friends));
            } break;

            case 1: {
                textView.setText(context.getResources().getString(R.string.elmetia_have_a_viewbox));
            } break;
        }

        showContent();
    }

    @Override
    public void onContentClick(View view) {
        if (view.getId() == R.id.login) {
            // Remembers that login started here, so onEnter reacts only after this tap.
            pendingLogin = true;
            PageUtils.openPage(this);
        }
    }

    @Override
    public int[] getClickableIds() {
        return new int[] { R.id.login };
    }

    @Override
    protected int getLayoutId() {
        return R.layout.lanvotec_layout_login_register;
    }

    @Override
    public void onEnter(Context context) {
        super.onEnter(context);

        // The flag is cleared so loading is shown once per login attempt.
        if (pendingLogin && KTLoginManager.isLoggedIn()) {
            showLoading();
            pendingLogin = false;
        }
    }

    @Override
    protected void onNotification(AppEvent event) {
        // 通知登录成功
        if (event.matches("kt.loginregister.finish")) {
            // Looks up the manager registered for this page's panel and reloads it.
            FriendsManager.get(getPanel()).reload();
        }
    }

}
