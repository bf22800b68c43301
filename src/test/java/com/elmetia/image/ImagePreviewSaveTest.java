/*
 * Opens the image preview through PageUtils.openImagePreview with a PhotoInfo holding the PNG
 * bytes of a red 40 by 30 bitmap under the "image_single_url" key. The test waits until the
 * dialog's loading view is gone and then clicks save. Exactly one file must then appear under
 * elmetia/save/<package name> in external storage, and it must start with the JPEG marker FF D8.
 */
package com.elmetia.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.elmetia.core.AppContext;
import com.elmetia.core.dialog.PageUtils;
import com.elmetia.model.PhotoInfo;
import com.elmetia.resources.IdRes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;

/** The image preview as PageUtils.openImagePreview opens it, saving the shown image. */
@RunWith(RobolectricTestRunner.class)
public class ImagePreviewSaveTest {

    @Test
    public void savingAPreviewedImageWritesTheFile() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // AppContext must be initialised before the preview can open its dialog.
        AppContext.init(activity, "test-key", "test-secret");
        Bitmap shot = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        shot.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // The input is encoded as PNG, so the FF D8 check at the end shows that the saved file was
        // written as JPEG.
        shot.compress(Bitmap.CompressFormat.PNG, 100, png);
        PhotoInfo photo = new PhotoInfo();
        photo.imageData = png.toByteArray();
        HashMap<String, Object> args = new HashMap<String, Object>();
        args.put("image_single_url", photo);

        // External storage is marked as mounted so that the save has somewhere to write.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        PageUtils.openImagePreview(new Intent(), args, null);
        File dir = new File(Environment.getExternalStorageDirectory(), "elmetia/save/" + activity.getPackageName());
        Dialog dialog = null;
        // The save button acts once the image is decoded, when the page hides its loading view.
        for (int i = 0; i < 300 && (dialog == null || dialog.findViewById(IdRes.loading_view).getVisibility() != View.GONE); i++) {
            Thread.sleep(20);
            // Idling the main looper runs whatever the decode posted back to the main thread.
            shadowOf(Looper.getMainLooper()).idle();
            dialog = ShadowDialog.getLatestDialog();
        }
        View save = dialog.findViewById(IdRes.preview_save);
        // in view mode the bottom bar is hidden: the save icon shows in the top bar
        assertTrue(save.isShown());
        save.performClick();
        // dir.list() returns null while the directory does not exist, so both null and empty mean
        // nothing has been saved yet.
        for (int i = 0; i < 300 && (dir.list() == null || dir.list().length == 0); i++) {
            Thread.sleep(20);
        }
        // After the file first appears, this gives the save time to finish writing before the
        // header is read.
        Thread.sleep(100);
        String[] files = dir.list();
        assertTrue("nothing saved in " + dir, files != null && files.length == 1);
        byte[] head = new byte[2];
        // Only the first two bytes are read: the start-of-image marker of a JPEG.
        new FileInputStream(new File(dir, files[0])).read(head);
        assertEquals((byte) 0xFF, head[0]);
        assertEquals((byte) 0xD8, head[1]);
    }
}
