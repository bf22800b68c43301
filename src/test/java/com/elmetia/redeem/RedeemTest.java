/*
 * Checks code redemption from the game's side. redeem() opens the redeem view through ElmeTia and
 * submits a code, and the tests read GameState's counters and the page shown in the shared loading
 * dialog. A valid code adds to screenCount and rank, and an unknown code is refused with a toast.
 * With an app secret other than SECRET, the code gets used up on the server, but screenCount stays
 * unchanged.
 */
package com.elmetia.redeem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.elmetia.core.dialog.SdkPageTestBase;
import com.elmetia.open.ElmeTia;
import com.elmetia.open.KTError;
import com.elmetia.redeem.net.RedeemApi;
import com.elmetia.redeem.ui.LoadingDialogManager;
import com.elmetia.redeem.ui.RedeemDialogPage;
import com.elmetia.redeem.ui.RedemptionResultController;
import com.elmetia.resources.IdRes;
import com.elmetia.widget.BaseView;
import com.elmetia.widget.LoginPanel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.game.GameState;

@RunWith(RobolectricTestRunner.class)
public class RedeemTest extends SdkPageTestBase {
    /**
     * appSecret() returns this field, so a test can change it before startGame.
     */
    private String secret = SECRET;

    @Override
    protected String appSecret() {
        return secret;
    }

    @After
    public void closeDialog() {
        // Dismisses the shared dialog after each test so the next one starts with a fresh dialog.
        LoadingDialogManager.dismissAndUnobserve();
    }

    private static BaseView page() {
        LoginPanel panel = LoadingDialogManager.getSharedDialog();
        return panel.currentPage();
    }

    /**
     * Up to 200 rounds of idle plus a 5 ms sleep; on timeout it returns with the slot still null.
     */
    private static void waitForReply(Object[] slot) {
        for (int i = 0; i < 200 && slot[0] == null; i++) {
            idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The game opens the redeem view and the player submits code. */
    private void redeem(String code) {
        ElmeTia.showRedemptionView();
        waitFor(() -> page() instanceof RedeemDialogPage);
        ((EditText) page().getRootView().findViewById(IdRes.codeInput)).setText(code);
        page().getRootView().findViewById(IdRes.submitButton).performClick();
    }

    @Test
    public void validCodeAddsItsRewardToTheGamesCurrency() {
        signIn("redeem-player");
        int gold = GameState.screenCount, diamonds = GameState.rank;
        redeem("welcome");
        // The code "welcome" adds 100 to screenCount and 5 to rank.
        waitFor(() -> GameState.screenCount == gold + 100);
        assertEquals(diamonds + 5, GameState.rank);
        assertTrue(page() instanceof RedemptionResultController);
    }

    @Test
    public void unknownCodeIsRefused() {
        signIn("redeem-player-2");
        int gold = GameState.screenCount;
        redeem("NO-SUCH-CODE");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("unknown redeem code", ShadowToast.getTextOfLatestToast());
        assertTrue(page() instanceof RedeemDialogPage);
        assertEquals(gold, GameState.screenCount);
    }

    @Test
    public void rewardWithAForgedSignatureIsNotGiven() {
        // Set before startGame so the game starts with this secret.
        secret = "not-the-servers-secret";
        startGame();
        signIn("redeem-player-3");
        int gold = GameState.screenCount;
        redeem("WELCOME");
        waitFor(() -> page() instanceof RedemptionResultController);
        // the server has granted the code once the same player can no longer use it
        final Object[] check = new Object[1];
        waitFor(() -> {
            // Once a check has returned an error, the wait ends. Otherwise the slot is reset,
            // because waitForReply waits only while it is null. The check is then sent again until
            // the server reports the code as used.
            if (check[0] instanceof KTError) return true;
            check[0] = null;
            RedeemApi.checkRedeemCode("WELCOME", (request, success, result, error) -> check[0] = success ? result : error);
            waitForReply(check);
            return check[0] instanceof KTError;
        });
        assertEquals("this code was used already", ((KTError) check[0]).description);
        assertEquals(gold, GameState.screenCount);
    }
}
