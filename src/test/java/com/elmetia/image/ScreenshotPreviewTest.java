/*
 * Simulates a game sharing a screenshot. One picture row is placed in the fake media provider, the
 * user signs in, ElmeTia.shareScreenshotToKT opens PostEditPage, and the looper is run 250 ms so
 * the picker's delayed fetch fires. The picture then appears in a preview dialog. When the file
 * exists, the decoded 80 px image pulses, the dialog closes, and the post's image grid holds the
 * screenshot plus the add button. When the file is missing, the image's bitmap is null, yet the
 * pulse still runs and the dialog still closes.
 */
package com.elmetia.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.GridView;
import android.widget.ImageView;

import com.elmetia.core.dialog.SdkPageTestBase;
import com.elmetia.imagecrop.ImagePickerTest;
import com.elmetia.open.ElmeTia;
import com.elmetia.post.PostEditPage;
import com.elmetia.resources.IdRes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** The game shares its screenshot: the post editor previews the newest picture, then holds it. */
@RunWith(RobolectricTestRunner.class)
public class ScreenshotPreviewTest extends SdkPageTestBase {

    @Test
    public void theSharedScreenshotPulsesInItsPreviewThenJoinsThePost() throws Exception {
        File shot = new File(activity.getCacheDir(), "screenshot.png");
        try (FileOutputStream out = new FileOutputStream(shot)) {
            // A blank 80 by 48 PNG; its width of 80 is what the preview must show at 607.
            Bitmap.createBitmap(80, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The row list is static and shared with other tests, so it is cleared to leave only this
        // test's picture.
        ImagePickerTest.Media.rows.clear();
        ImagePickerTest.Media.rows.add(new Object[] {"21", shot.getPath()});
        // The provider is registered under the authority "media" before the share queries it.
        Robolectric.setupContentProvider(ImagePickerTest.Media.class, "media");
        signIn("screenshot-player");

        ElmeTia.shareScreenshotToKT("Beat level 3");
        // The editor's picker fetches the newest picture 200 ms after it opens.
        waitFor(() -> panelPage() instanceof PostEditPage);
        // 250 ms covers the picker's 200 ms delay with a margin, so the newest picture has been
        // fetched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        // The wait runs until the preview dialog exists and its screenshot view holds a drawable,
        // since the decode finishes after the dialog appears.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(IdRes.screenshot_image) != null
                && ((ImageView) ShadowDialog.getLatestDialog().findViewById(IdRes.screenshot_image)).getDrawable() != null);
        Dialog preview = ShadowDialog.getLatestDialog();
        ImageView image = (ImageView) preview.findViewById(IdRes.screenshot_image);
        assertEquals(80, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());

        // The dialog closes only when the pulse ends, so the animation is stepped by hand.
        pulse(preview, image);
        assertFalse(preview.isShowing());
        GridView grid = (GridView) panelPage().getRootView().findViewById(IdRes.image_grid);
        // The screenshot, then the add button.
        assertEquals(2, grid.getAdapter().getCount());
    }

    @Test
    public void aScreenshotWhoseFileIsGoneClosesItsPreviewEmpty() {
        ImagePickerTest.Media.rows.clear();
        // The row points at a path in the cache directory that is never written.
        ImagePickerTest.Media.rows.add(new Object[] {"22", new File(activity.getCacheDir(), "gone.png").getPath()});
        Robolectric.setupContentProvider(ImagePickerTest.Media.class, "media");
        signIn("screenshot-player");

        ElmeTia.shareScreenshotToKT("Beat level 3");
        waitFor(() -> panelPage() instanceof PostEditPage);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        // The wait is for the animation rather than a drawable, since the pulse starts even
        // without a decoded image.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(IdRes.screenshot_image) != null
                && ShadowDialog.getLatestDialog().findViewById(IdRes.screenshot_image).getAnimation() != null);
        Dialog preview = ShadowDialog.getLatestDialog();
        ImageView image = (ImageView) preview.findViewById(IdRes.screenshot_image);
        // The view holds a BitmapDrawable with a null bitmap in place of a decoded picture.
        assertNull(((BitmapDrawable) image.getDrawable()).getBitmap());
        pulse(preview, image);
        assertFalse(preview.isShowing());
    }

    /**
     * The pulse runs 500 ms in and 500 ms back, then the preview closes. Robolectric draws no
     * frames, so this steps the image's animation as each drawn frame would.
     */
    private static void pulse(Dialog preview, ImageView image) {
        // There are at most 30 steps of 50 ms, 1500 ms in total, which covers the 1000 ms pulse
        // plus its close; the loop stops as soon as the dialog hides.
        for (int i = 0; i < 30 && preview.isShowing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // Asking for the transformation at the current animation time advances the animation,
            // so its end is reached and the preview can close.
            image.getAnimation().getTransformation(AnimationUtils.currentAnimationTimeMillis(), new Transformation());
        }
    }
}
