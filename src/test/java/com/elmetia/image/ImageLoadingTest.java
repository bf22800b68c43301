/*
 * Checks how pages load images from the replacement server's files/ path. Each test signs in a
 * user whose avatar bytes are uploaded through AccountApi.modifyProfile and then stored with
 * KTLoginManager.updateAvatar. Topic rows must show a tagged placeholder while the bitmap pool is
 * blocked, then the author's avatar with its URL tag. The own profile must show the red avatar.
 * Bytes that are no image make the avatar's preview dialog report the failure in a toast and
 * close.
 */
package com.elmetia.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.elmetia.account.api.AccountApi;
import com.elmetia.cell.TopicItem;
import com.elmetia.core.dialog.PanelController;
import com.elmetia.core.dialog.SdkPageTestBase;
import com.elmetia.login.KTLoginManager;
import com.elmetia.model.User;
import com.elmetia.open.ElmeTia;
import com.elmetia.post.ShareSheetContent;
import com.elmetia.profile.ProfilePage2;
import com.elmetia.resources.IdRes;
import com.elmetia.topic.api.TopicApi;
import com.lanvotec.util.bitmap.BitmapUtil;
import com.norvero.two.dimension.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CountDownLatch;

/**
 * Images the pages load from the replacement server's files/ path. Real decoding (native
 * graphics), so that bytes that are no image fail as on a device.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageLoadingTest extends SdkPageTestBase {

    /** The game's user signed in with the given bytes uploaded as the avatar, as the settings page uploads it. */
    private void signInWithAvatar(String gameUserId, byte[] avatar) {
        // The user is signed in first, because the profile change below acts on the logged-in
        // user.
        signIn(gameUserId);
        final User[] changed = new User[1];
        // A copy of the login user is modified; the callback's result is the changed User, which
        // carries the new headUrl.
        AccountApi.modifyProfile(KTLoginManager.getLoginUser().copy(), null, avatar, (request, success, result, error) -> changed[0] = (User) result);
        // A failed call leaves the slot null, so the wait covers both the server round trip and
        // its success.
        waitFor(() -> changed[0] != null);
        // The pages read the avatar URL from the login manager, so it is updated with the URL the
        // server gave back.
        KTLoginManager.updateAvatar(changed[0].headUrl);
    }

    private static byte[] redJpeg() {
        // A 64 by 64 bitmap erased to red and encoded as JPEG, so the colour that comes back is
        // only close to pure red.
        Bitmap red = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        return BitmapUtil.bitmapToJpeg(red);
    }

    private static boolean showsRed(ImageView view) {
        // A placeholder or an empty view has no BitmapDrawable and counts as not red.
        if (!(view.getDrawable() instanceof BitmapDrawable)) {
            return false;
        }
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // Only the centre pixel is sampled; a null bitmap gives 0, whose channels are all zero and
        // fail the red test.
        int c = shown == null ? 0 : shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
        // The margins absorb JPEG drift: pure red (255, 0, 0) passes, and a pixel such as (230,
        // 20, 15) passes too.
        return Color.red(c) > 200 && Color.green(c) < 60 && Color.blue(c) < 60;
    }

    /**
     * Shows the panel if needed and clicks the tab with the given id in its tab bar.
     */
    private static void openTab(int id) {
        ElmeTia.show();
        waitFor(ElmeTia::isShowing);
        PanelController.getView().findViewById(IdRes.tabBar).findViewById(id).performClick();
    }

    @Test
    public void aTopicShowsThePlaceholderThenItsAuthorsAvatarFromTheServer() {
        signInWithAvatar("avatar-player", redJpeg());
        final boolean[] posted = new boolean[1];
        // The topic carries no images; it only puts a row by this author at the top of the list.
        TopicApi.createTopic("my new avatar", 0, null, (request, success, result, error) -> posted[0] = success);
        waitFor(() -> posted[0]);

        // The image loads wait on the bitmap pool until the placeholder has been seen.
        final CountDownLatch hold = new CountDownLatch(1);
        // Three tasks park on the latch in the pool before the tab is opened, so they sit ahead of
        // the avatar load the tab queues.
        for (int i = 0; i < 3; i++) {
            BitmapUtil.getThreadPool().execute(() -> {
                try {
                    hold.await();
                } catch (InterruptedException e) {
                    // Runnable cannot throw a checked exception, so an interruption is rethrown
                    // unchecked.
                    throw new RuntimeException(e);
                }
            });
        }
        openTab(1001);
        final ImageView[] avatar = new ImageView[1];
        waitFor(() -> {
            // The list is read only while a ShareSheetContent page is on top, and row 0 is used
            // only once its item is a TopicItem.
            ListView list = panelPage() instanceof ShareSheetContent ? (ListView) panelPage().getRootView().findViewById(IdRes.topic_list) : null;
            if (list != null && list.getChildCount() > 0 && list.getAdapter().getItem(0) instanceof TopicItem) {
                avatar[0] = (ImageView) list.getChildAt(0).findViewById(IdRes.avatar);
            }
            return avatar[0] != null;
        });
        // While the load is held, the avatar view carries the placeholder tag set to TRUE.
        assertEquals(Boolean.TRUE, avatar[0].getTag(IdRes.placeholderTag));
        // Releasing the latch frees the pool threads for the held image loads.
        hold.countDown();
        // The placeholder tag is cleared when the real image replaces the placeholder.
        waitFor(() -> avatar[0].getTag(IdRes.placeholderTag) == null);
        // The URL tag holds the image's address, which must lie under the server's files/ path.
        assertTrue(avatar[0].getTag(IdRes.urlTag).toString().startsWith(System.getProperty("elmetia.server") + "files/"));
        assertTrue(showsRed(avatar[0]));
    }

    @Test
    public void theOwnProfileFetchesTheSignedInUsersNewAvatar() {
        signInWithAvatar("own-avatar-player", redJpeg());
        openTab(1003);
        // Tab 1003 opens ProfilePage2, whose avatar view is then polled until the uploaded red
        // image shows.
        waitFor(() -> panelPage() instanceof ProfilePage2);
        final ImageView avatar = (ImageView) panelPage().getRootView().findViewById(R.id.profile_avatar);
        waitFor(() -> showsRed(avatar));
    }

    @Test
    public void anAvatarThatIsNoImageReportsTheLoadFailureInThePreview() {
        signInWithAvatar("garbled-player", "these bytes are no image".getBytes());
        openTab(1003);
        // The avatar opens the preview once the profile has come from the server.
        waitFor(() -> panelPage() instanceof ProfilePage2 && panelPage().getRootView().findViewById(R.id.profile_avatar).hasOnClickListeners());
        panelPage().getRootView().findViewById(R.id.profile_avatar).performClick();
        // The expected toast text is taken from the app's own string resource, so it matches
        // whatever the resource holds.
        final String failed = activity.getString(R.string.image_load_failed);
        waitFor(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
        // The preview opened in its dialog and left with the failure.
        Dialog preview = ShadowDialog.getLatestDialog();
        assertEquals("PreviewDialog", preview.getClass().getSimpleName());
        // The dialog was created and shown, and it has already been closed by the time the failure
        // toast appears.
        assertFalse(preview.isShowing());
    }
}
