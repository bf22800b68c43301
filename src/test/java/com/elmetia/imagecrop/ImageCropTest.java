/*
 * Opens the circular crop from the album picker in crop mode over a fake media store holding one
 * file. setUp sizes a LoginPanel through PanelBounds and makes it the activity's content view;
 * pickForCrop opens the picker above a crop page, taps the picture and waits for ImageCropPage.
 * The first test writes an image whose colours encode each pixel's coordinates and maps the mask's
 * centre back into file pixels. Tapping view 1001 must then hand back one PhotoInfo with a
 * diameter-sized square whose centre pixel decodes to that point. A file that is no image must
 * close the crop, leave the picker on top and hand back nothing.
 */
package com.elmetia.imagecrop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The circular crop, opened from the album picker in crop mode as the avatar setting opens it.
 * Real decoding (native graphics) so that the crop's pixels can be traced back to the picked file.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageCropTest {
    private Activity activity;
    private LoginPanel panel;
    /**
     * Collects what the picker's callback hands back; JUnit builds a new instance for each test,
     * so the list starts empty.
     */
    private final ArrayList<Object> result = new ArrayList<Object>();

    private void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppContext.init(activity, "test-key", "test-secret");
        panel = new LoginPanel(activity);
        // The panel's proportions, as MainPanel sets them when the SDK's panel is built.
        Resources rs = activity.getResources();
        // The cast avoids integer division: with the integers 3 and 4, int division would give 0,
        // while the cast gives 0.75.
        PanelBounds.scale = (float) rs.getInteger(IntegerRes.panelRatioNumerator) / rs.getInteger(IntegerRes.panelRatioDenominator);
        PanelBounds.inset = rs.getDimensionPixelSize(DimenRes.panelMargin);
        // computeLayout reads scale and inset, so both must be set before it fills in mainRect.
        PanelBounds.computeLayout(activity);
        // Giving the panel mainRect's size lays out real positions, which the screen-location math
        // in the test depends on.
        activity.setContentView(panel.getView(), new ViewGroup.LayoutParams(PanelBounds.mainRect.width(), PanelBounds.mainRect.height()));
    }

    /**
     * Runs millis / 20 rounds of a 20 ms sleep plus a looper idle; 500 gives 25 rounds, and a
     * value under 20 does nothing.
     */
    private static void idle(int millis) throws InterruptedException {
        for (int i = 0; i < millis / 20; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The album picker in crop mode over a store holding the file; its one picture tapped. */
    private ImageCropPage pickForCrop(File file) throws Exception {
        setUp();
        ImagePickerTest.Media.rows.clear();
        ImagePickerTest.Media.rows.add(new Object[] {"7", file.getPath()});
        Robolectric.setupContentProvider(ImagePickerTest.Media.class, "media");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

        HashMap<String, Object> args = new HashMap<String, Object>();
        args.put("photoRequestListener", new DataCallback() {
            public void onData(ArrayList data) {
                result.addAll(data);
            }
        });
        Intent intent = new Intent();
        // The need_crop extra puts the picker in crop mode, so a tapped picture goes to the crop
        // page instead of straight back.
        intent.putExtra("need_crop", true);
        ImagePickerPage picker = new ImagePickerPage(activity, intent, args);
        // A crop page with null arguments is opened first, then the picker on top of it, so the
        // picker is the current page when the tap happens.
        panel.openPage(activity, new ImageCropPage(activity, null, null), null, null);
        panel.openPage(activity, picker, null, null);
        // The half second lets the picker query the store and fill its grid.
        idle(500);
        GridView grid = (GridView) picker.getRootView().findViewById(R.id.album_grid);
        // Cell 0 is built from the grid's adapter, and its photo view is clicked as a finger tap
        // would.
        grid.getAdapter().getView(0, null, new FrameLayout(activity)).findViewById(IdRes.photo).performClick();
        // the crop page comes up over the picker on a later turn of the looper
        for (int i = 0; i < 100 && !(panel.currentPage() instanceof ImageCropPage); i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        ImageCropPage crop = (ImageCropPage) panel.currentPage();
        idle(500);
        return crop;
    }

    private static File newFile(String name) {
        // The nanoTime suffix makes each call's directory new, and the DCIM/Camera path places the
        // file where camera pictures live.
        File dir = new File(System.getProperty("java.io.tmpdir"), "crop" + System.nanoTime() + "/DCIM/Camera");
        dir.mkdirs();
        return new File(dir, name);
    }

    @Test
    public void croppingAPickedImageHandsBackTheSquareUnderTheCircle() throws Exception {
        File file = newFile("wide.png");
        FileOutputStream out = new FileOutputStream(file);
        // Each pixel's colour spells its own position.
        Bitmap picked = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 600; x++) {
            for (int y = 0; y < 400; y++) {
                // Red is x % 256, green is y % 256, and blue is 16 × (x / 256) + y / 256. For
                // example, pixel (300, 150) gets (44, 150, 16), which decodes back to 44 + 256 × 1
                // = 300 and 150 + 256 × 0 = 150.
                picked.setPixel(x, y, Color.rgb(x % 256, y % 256, x / 256 * 16 + y / 256));
            }
        }
        // PNG is lossless, so the encoded coordinates survive the round trip exactly.
        picked.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        ImageCropPage crop = pickForCrop(file);
        // Where the circle stands over the image, mapped back into the picked file's pixels.
        ImageView image = (ImageView) crop.getRootView().findViewById(IdRes.cropImage);
        View mask = crop.getRootView().findViewById(IdRes.cropMask);
        int[] imageAt = new int[2], maskAt = new int[2];
        image.getLocationOnScreen(imageAt);
        mask.getLocationOnScreen(maskAt);
        // The centre of the mask, measured from the image view's top-left corner in view pixels.
        float[] centre = {maskAt[0] - imageAt[0] + mask.getWidth() / 2f, maskAt[1] - imageAt[1] + mask.getHeight() / 2f};
        Matrix toFile = new Matrix();
        // Inverting the image matrix turns view coordinates into coordinates in the picked bitmap.
        image.getImageMatrix().invert(toFile);
        toFile.mapPoints(centre);
        float[] values = new float[9];
        image.getImageMatrix().getValues(values);
        // The mask's size in file pixels is its height divided by the image scale; for example, a
        // mask of 300 px at scale 0.5 spans 600 file pixels.
        int diameter = Math.round(mask.getHeight() / values[Matrix.MSCALE_X]);
        crop.getRootView().findViewById(1001).performClick();
        idle(200);

        assertEquals(1, result.size());
        Bitmap cropped = ((PhotoInfo) result.get(0)).bitmap;
        assertNotNull(cropped);
        // The square the circle spans, not rounded here: the pages round avatars when they show them.
        assertEquals(diameter, cropped.getWidth());
        assertEquals(diameter, cropped.getHeight());
        int c = cropped.getPixel(diameter / 2, diameter / 2);
        // The tolerance of 1.5 px allows for rounding where the crop's edge falls.
        assertEquals(centre[0], Color.red(c) + 256 * (Color.blue(c) / 16), 1.5);
        assertEquals(centre[1], Color.green(c) + 256 * (Color.blue(c) % 16), 1.5);
        // The corner pixel is fully opaque.
        assertEquals(255, Color.alpha(cropped.getPixel(0, 0)));
        // Handing the crop back also destroys the crop page.
        assertTrue(crop.isDestroyed());
    }

    @Test
    public void aPickedFileThatIsNoImageClosesTheCropAndHandsNothingBack() throws Exception {
        File file = newFile("broken.png");
        FileOutputStream out = new FileOutputStream(file);
        out.write("these bytes are no image".getBytes());
        out.close();
        ImageCropPage crop = pickForCrop(file);
        assertTrue(crop.isDestroyed());
        // With the crop gone, the picker is back on top of the panel.
        assertTrue(panel.currentPage() instanceof ImagePickerPage);
        assertTrue(result.isEmpty());
    }
}
