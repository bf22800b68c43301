/*
 * Drives the community panel as a signed-in game user. ElmeTia.show puts YpHotPage on top, and
 * each tab id clicked in the tab bar must replace the top page and mark that tab selected; dismiss
 * then hides the panel. For the user signed in by the second test, tab 1002 brings up
 * AddFriendPage with the tab bar hidden, and that page's header button goes back to the home page
 * with the bar shown and tab 1000 selected.
 */
package com.elmetia.core.dialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.elmetia.community.pages.AddFriendPage;
import com.elmetia.crosspromo.YpHotPage;
import com.elmetia.open.ElmeTia;
import com.elmetia.resources.IdRes;
import com.elmetia.widget.BaseView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainPanelTest extends SdkPageTestBase {

    @Test
    public void showOpensTheHomeTabAndTheTabBarSwitchesPages() {
        signIn("panel-player");
        ElmeTia.show();
        waitFor(ElmeTia::isShowing);
        assertTrue(panelPage() instanceof YpHotPage);

        BaseView previous = panelPage();
        View tabBar = PanelController.getView().findViewById(IdRes.tabBar);
        // The walk ends on tab 1000, which is why the page after the loop must be YpHotPage again.
        for (int tab : new int[] {1001, 1005, 1002, 1003, 1000}) {
            tabBar.findViewById(tab).performClick();
            // The lambda needs an effectively final copy, because previous is reassigned on every
            // round.
            final BaseView shown = previous;
            waitFor(() -> panelPage() != shown); // some tabs ask the server first
            assertTrue("tab " + tab, tabBar.findViewById(tab).isSelected());
            previous = panelPage();
        }
        assertTrue(panelPage() instanceof YpHotPage);

        ElmeTia.dismiss();
        idle();
        assertFalse(ElmeTia.isShowing());
    }

    @Test
    public void headerButtonOnTheFriendsTabsFirstPageGoesToTheHomeTab() {
        signIn("lonely-player");
        ElmeTia.show();
        waitFor(ElmeTia::isShowing);
        View tabBar = PanelController.getView().findViewById(IdRes.tabBar);
        tabBar.findViewById(1002).performClick();
        waitFor(() -> panelPage() instanceof AddFriendPage);
        // AddFriendPage hides the tab bar, so the only way back from here is the header button
        // clicked next.
        assertFalse(tabBar.isShown());

        panelPage().getRootView().findViewById(IdRes.headerButton).performClick();
        idle();
        assertTrue(panelPage() instanceof YpHotPage);
        assertTrue(tabBar.isShown() && tabBar.findViewById(1000).isSelected());
    }
}
