package com.elmetia.crosspromo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;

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

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class YpHotPageTest extends SdkPageTestBase {

    @Test
    public void homeTabListsTheServersTopicsAndScreenshots() {
        signIn("hot-player");
        final int[] posted = new int[1];
        KTNetRequestListener counter = new KTNetRequestListener() {
            @Override
            public void onNetRequestComplete(KTNetRequest request, boolean success, Object result, Object error) {
                if (success) posted[0]++;
            }
        };
        ArrayList images = new ArrayList();
        images.add(new byte[] {1, 2, 3});
        TopicApi.createTopic("first topic", 1, null, counter);
        TopicApi.createTopic("second topic", 1, images, counter);
        waitFor(() -> posted[0] == 2);

        waitFor(PortalParams::isLoaded);
        ElmeTia.show();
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
}
