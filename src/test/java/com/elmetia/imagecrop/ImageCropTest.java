package com.elmetia.imagecrop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.elmetia.callback.DataCallback;
import com.elmetia.core.AppContext;
import com.elmetia.core.dialog.PanelBounds;
import com.elmetia.model.PhotoInfo;
import com.elmetia.resources.DimenRes;
import com.elmetia.resources.IntegerRes;
import com.elmetia.resources.IdRes;
import com.elmetia.widget.LoginPanel;
import com.norvero.two.dimension.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

/** The circular crop, opened from the album picker in crop mode as the avatar setting opens it. */
@RunWith(RobolectricTestRunner.class)
public class ImageCropTest {
    private Activity activity;
    private LoginPanel panel;

    private void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppContext.init(activity, "test-key", "test-secret");
        panel = new LoginPanel(activity);
        // The panel's proportions, as MainPanel sets them when the SDK's panel is built.
        Resources rs = activity.getResources();
        PanelBounds.scale = (float) rs.getInteger(IntegerRes.panelRatioNumerator) / rs.getInteger(IntegerRes.panelRatioDenominator);
        PanelBounds.inset = rs.getDimensionPixelSize(DimenRes.panelMargin);
    }

    private static void idle(int millis) throws InterruptedException {
        for (int i = 0; i < millis / 20; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void croppingAPickedImageHandsBackASquareOfTheCircle() throws Exception {
        setUp();
        File dir = new File(System.getProperty("java.io.tmpdir"), "crop" + System.nanoTime() + "/DCIM/Camera");
        dir.mkdirs();
        File file = new File(dir, "wide.png");
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        ImagePickerTest.Media.rows.clear();
        ImagePickerTest.Media.rows.add(new Object[] {"7", file.getPath()});
        Robolectric.setupContentProvider(ImagePickerTest.Media.class, "media");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

        final ArrayList<Object> result = new ArrayList<Object>();
        HashMap<String, Object> args = new HashMap<String, Object>();
        args.put("photoRequestListener", new DataCallback() {
            public void onData(ArrayList data) {
                result.addAll(data);
            }
        });
        Intent intent = new Intent();
        intent.putExtra("need_crop", true);
        ImagePickerPage picker = new ImagePickerPage(activity, intent, args);
        panel.openPage(activity, new ImageCropPage(activity, null, null), null, null);
        panel.openPage(activity, picker, null, null);
        idle(500);
        GridView grid = (GridView) picker.getRootView().findViewById(R.id.album_grid);
        grid.getAdapter().getView(0, null, new FrameLayout(activity)).findViewById(IdRes.photo).performClick();
        ImageCropPage crop = (ImageCropPage) panel.currentPage();
        idle(500);
        crop.getRootView().findViewById(1001).performClick();
        idle(200);

        assertEquals(1, result.size());
        Bitmap cropped = ((PhotoInfo) result.get(0)).bitmap;
        assertNotNull(cropped);
        assertEquals(cropped.getWidth(), cropped.getHeight());
        assertTrue(cropped.getWidth() > 0 && cropped.getWidth() <= 400);
        assertTrue(crop.isDestroyed());
    }
}
