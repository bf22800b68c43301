/*
 * Checks the home tab page, YpHotPage, against the replacement server. The first test posts two
 * topics, only one of them with an image, and then expects two banner pages and one screenshot
 * cell whose picture loads; the button with id 3000 must then open FeedPage. The second test, in a
 * landscape configuration, signs in a player of another game over plain HTTP. Tapping the single
 * promoted-game row must then start an ACTION_VIEW intent for that game's page on the server, and
 * the test fetches that page to check its heading.
 */
package com.elmetia.crosspromo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ScrollView;

import com.elmetia.core.dialog.SdkPageTestBase;
import com.elmetia.feed.page.FeedPage;
import com.elmetia.model.PortalParams;
import com.elmetia.open.ElmeTia;
import com.elmetia.topic.api.TopicApi;
import com.lanvotec.net.KTNetRequest;
import com.lanvotec.net.KTNetRequestListener;
import com.norvero.two.dimension.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.URL;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class YpHotPageTest extends SdkPageTestBase {

    @Test
    public void homeTabListsTheServersTopicsAndScreenshots() {
        signIn("hot-player");
        // Only successful completions are counted, so a failed post keeps the count below 2 and
        // the wait at 227 is never met.
        final int[] posted = new int[1];
        KTNetRequestListener counter = new KTNetRequestListener() {
            @Override
            public void onNetRequestComplete(KTNetRequest request, boolean success, Object result, Object error) {
                if (success) posted[0]++;
            }
        };
        // One three-byte array is attached to the second topic only, which is why the screenshot
        // gallery later expects exactly one cell.
        ArrayList images = new ArrayList();
        images.add(new byte[] {1, 2, 3});
        TopicApi.createTopic("first topic", 1, null, counter);
        TopicApi.createTopic("second topic", 1, images, counter);
        waitFor(() -> posted[0] == 2);

        // The portal parameters must be loaded before show, or the home page is built without
        // them.
        waitFor(PortalParams::isLoaded);
        ElmeTia.show();
        // The gallery adapter is set after the page appears, so waiting on the page type alone
        // could read a null adapter.
        waitFor(() -> panelPage() instanceof YpHotPage && ((YpHotPage) panelPage()).imageGalleryAdapter != null);
        YpHotPage page = (YpHotPage) panelPage();
        ViewPager banner = (ViewPager) page.getRootView().findViewById(R.id.kt_header_pager);
        assertEquals(2, banner.getAdapter().getCount());
        ListAdapter screenshots = page.imageGalleryAdapter;
        assertEquals(1, screenshots.getCount());
        // the screenshot cell shows its topic's picture
        ViewGroup gallery = (ViewGroup) page.getRootView().findViewById(R.id.kt_screenshot_gallery);
        ImageView picture = (ImageView) gallery.getChildAt(0).findViewById(R.id.profileBackground);
        waitFor("no picture", () -> picture.getDrawable() != null);
        assertTrue(page.bannerList.size() == 2);

        // the portal switches on the more-games button: it opens the games the server promotes
        page.getRootView().findViewById(3000).performClick();
        waitFor(() -> panelPage() instanceof FeedPage);
    }

    @Test
    @Config(qualifiers = "w800dp-h480dp-land")
    public void tapOnAPromotedGameStartsAViewOfThatGamesPage() throws Exception {
        // The login URL is built from the server base with another app key; reading the response
        // is enough to sign that player in on the server.
        String other = System.getProperty("elmetia.server") + "account/login/username?username=castle-fan&password=pw&app_key=castle-quest";
        KTNetRequest.readAll(new URL(other).openStream()); // a player of another game
        signIn("promo-player");
        ElmeTia.show();
        waitFor(() -> panelPage() instanceof YpHotPage && ((YpHotPage) panelPage()).gameGalleryAdapter != null);
        ViewGroup games = (ViewGroup) panelPage().getRootView().findViewById(R.id.kt_menu1_gallery);
        // Exactly one promoted row is expected: the game of the player signed in above.
        waitFor(() -> games.getChildCount() == 1);
        ((ScrollView) games.getParent().getParent()).scrollTo(0, games.getBottom()); // a drag up: the row is below the screenshots
        tap(games.getChildAt(0));

        // The next started activity is the intent the tap fired from the test's activity.
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The target is the server base plus "games/" plus the other player's app key, here
        // castle-quest.
        assertEquals(System.getProperty("elmetia.server") + "games/castle-quest", view.getDataString());
        // Fetching the intent's URL checks that the server really serves the page the intent
        // points at.
        String page = new String(KTNetRequest.readAll(new URL(view.getDataString()).openStream()), "UTF-8");
        assertTrue(page, page.contains("<h1>castle-quest</h1>"));
    }
}
