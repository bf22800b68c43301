/*
 * Entry controller for the profile area inside a LoginPanel. When a user is logged in, the first
 * page is ProfilePage2 for that user, with is_myprofile set. Otherwise it is a login session page
 * that cannot be cancelled and carries this controller as its extra. It observes the logout and
 * login/register-finish notifications and calls refresh() on either one.
 */
package com.elmetia.profile;

import android.content.Intent;

import com.lanvotec.notification.AppEvent;
import com.lanvotec.notification.NotificationCenter;
import com.elmetia.core.AppContext;
import com.elmetia.core.dialog.BaseController;
import com.elmetia.core.dialog.PageUtils;
import com.elmetia.login.KTLoginManager;
import com.elmetia.login.LoginSession;
import com.elmetia.widget.LoginPanel;

import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

/**
 * UI组件，个人主页入口
 */
public class ProfileLauncher extends BaseController implements Observer {
    public ProfileLauncher(LoginPanel container) {
        super(container);
        NotificationCenter.addObserver(this, "kt.logout");
        NotificationCenter.addObserver(this, "kt.loginregister.finish");
    }

    @Override
    protected void openInitialPage() {
        if (KTLoginManager.isLoggedIn()){
            Intent intent = new Intent();
            intent.putExtra("is_myprofile", true);
            HashMap data = new HashMap();
            // ProfilePage2 reads the user to show from this "model" key.
            data.put("model",  KTLoginManager.getLoginUser());
            showPage(new ProfilePage2(AppContext.getContext(), intent, data), null, null);
        }else{
            LoginSession session = new LoginSession();
            session.cancelable = false;
            session.extra = this;

            showPage(PageUtils.createPage(session), null, null);
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        // Events other than these AppEvents are ignored, as are any AppEvent names not matched
        // below.
        if (arg == null || !(arg instanceof AppEvent)) {
            return;
        }
        AppEvent event = (AppEvent) arg;
        if (event.matches("kt.loginregister.finish") || event.matches("kt.logout")) {
            refresh();
        }
    }
}
