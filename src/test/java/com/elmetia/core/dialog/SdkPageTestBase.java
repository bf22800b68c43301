package com.elmetia.core.dialog;

import android.app.Activity;

import com.elmetia.SdkServerTestBase;
import com.elmetia.model.SessionState;
import com.elmetia.open.ElmeTia;
import com.elmetia.open.KTAccountManager;
import com.elmetia.widget.BaseView;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

import java.lang.reflect.Constructor;

/**
 * The game's side of the SDK pages: a replacement server on loopback, the game's activity, the SDK
 * started there with the game's key and secret, and the game's user signed in as the game does it.
 */
public abstract class SdkPageTestBase extends SdkServerTestBase {
    protected Activity activity;

    /** The secret the game starts the SDK with. */
    protected String appSecret() {
        return SECRET;
    }

    @Before
    public void startGame() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        SessionState.user = null;
        ElmeTia.startWithAppKey(activity, "test-key", appSecret());
    }

    @After
    public void closePanels() {
        ElmeTia.dismiss();
        idle();
    }

    /**
     * The game signs its user in (VaveScene before show and showRedemptionView) and, once signed
     * in, hands the SDK its reward listener (app.game.RewardListener, as PlatformInit does).
     */
    protected void signIn(String gameUserId) {
        final boolean[] done = new boolean[1];
        KTAccountManager.loginWithGameUser(gameUserId, (success, id, user, error) -> done[0] = success);
        waitFor(() -> done[0]);
        try {
            Constructor<?> c = Class.forName("app.game.RewardListener").getDeclaredConstructor();
            c.setAccessible(true);
            ElmeTia.setOnDispatchRewardsListener((ElmeTia.OnDispatchRewardsListener) c.newInstance());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The page on top of the community panel. */
    protected static BaseView panelPage() {
        return PanelController.getWidget() == null ? null : PanelController.getWidget().currentPage();
    }
}
