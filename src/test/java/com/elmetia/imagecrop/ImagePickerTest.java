/*
 * Exercises the image picker page against a test content provider that serves rows of id and file
 * path from a static list. Each test fills Media.rows, builds the page with open(), then calls
 * idle() so the page's loading can post back to the main thread before the album grid is checked.
 * The tests cover the order and fields of the picked PhotoInfo list, binding a real thumbnail over
 * the placeholder, and the failure toast when the store is empty.
 */
package com.elmetia.imagecrop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import com.elmetia.callback.DataCallback;
import com.elmetia.core.AppContext;
import com.elmetia.model.PhotoInfo;
import com.elmetia.resources.IdRes;
import com.elmetia.widget.LoginPanel;
import com.norvero.two.dimension.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

/** The album picker over the device's image store, opened as the settings and post pages open it. */
@RunWith(RobolectricTestRunner.class)
public class ImagePickerTest {

    /** The device's image store: rows of _id and _data, oldest first. */
    public static class Media extends ContentProvider {
        /**
         * Static, so every test and every provider instance the runner creates sees the same rows;
         * each test clears it before filling it. A row is {id as a String, absolute file path},
         * and the id must be a String for openFile to match it against a URI segment.
         */
        public static final ArrayList<Object[]> rows = new ArrayList<Object[]>();

        /**
         * Returning true tells the framework the provider is ready to serve queries.
         */
        public boolean onCreate() {
            return true;
        }

        /**
         * Ignores the uri, projection, selection and sort order: every query returns all rows in
         * list order under the columns _id and _data. Because the sort argument is dropped, any
         * ordering the grid shows is produced by the page itself.
         */
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(new String[] {"_id", "_data"});
            for (Object[] row : rows) {
                c.addRow(row);
            }
            return c;
        }

        public String getType(Uri uri) {
            return null;
        }

        /**
         * Opens the file of the row whose id equals the URI's last path segment, read-only; for a
         * URI ending in 11 that is row "11". A URI whose segment matches no row throws
         * FileNotFoundException.
         */
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            for (Object[] row : rows) {
                if (row[0].equals(uri.getLastPathSegment())) {
                    return ParcelFileDescriptor.open(new File((String) row[1]), ParcelFileDescriptor.MODE_READ_ONLY);
                }
            }
            throw new FileNotFoundException(uri.toString());
        }

        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    /**
     * Set by open() and used to inflate row views and read string resources.
     */
    private Activity activity;
    /**
     * Null until the page calls the photoRequestListener; after that it holds that call's list.
     */
    private ArrayList picked;

    /**
     * Steps run in a fixed order: the activity, then AppContext.init with it, then the provider
     * registered under the authority "media", then external storage reported as mounted, all
     * before the page is built. The arguments allow at most 9 images and show the select control
     * on each tile.
     */
    private ImagePickerPage open() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppContext.init(activity, "test-key", "test-secret");
        Robolectric.setupContentProvider(Media.class, "media");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        HashMap<String, Object> args = new HashMap<String, Object>();
        args.put("imageMaxCount", 9);
        args.put("isShowSelectView", true);
        args.put("photoRequestListener", new DataCallback() {
            public void onData(ArrayList data) {
                // The page clears its selection when it closes, after handing it on.
                picked = new ArrayList(data);
            }
        });
        // The second constructor argument is passed as null here.
        ImagePickerPage page = new ImagePickerPage(activity, null, args);
        LoginPanel panel = new LoginPanel(activity);
        // A crop page is opened first in the same panel, so the picker is opened on top of another
        // page rather than as the panel's first one.
        panel.openPage(activity, new ImageCropPage(activity, null, null), null, null);
        panel.openPage(activity, page, null, null);
        return page;
    }

    /**
     * Sleeps in 20 ms steps and drains the main looper after each, so callbacks posted from other
     * threads run before the next check. millis / 20 rounds down: idle(500) is 25 rounds, and any
     * value under 20 does nothing.
     */
    private static void idle(int millis) throws InterruptedException {
        for (int i = 0; i < millis / 20; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void pickingTwoOfThreeReturnsThemInTheOrderPicked() throws Exception {
        // A nanoTime suffix gives each run its own directory under the temp folder, so files from
        // earlier runs are never listed.
        File dir = new File(System.getProperty("java.io.tmpdir"), "picker" + System.nanoTime() + "/DCIM/Camera");
        dir.mkdirs();
        Media.rows.clear();
        for (int i = 1; i <= 3; i++) {
            File f = new File(dir, "img" + i + ".png");
            FileOutputStream out = new FileOutputStream(f);
            // Writes a real 20×20 PNG so each row points at a file that decodes into a bitmap.
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            // Ids become "11", "12" and "13", so row i is id 10 + i.
            Media.rows.add(new Object[] {String.valueOf(10 + i), f.getPath()});
        }
        ImagePickerPage page = open();
        idle(500);
        GridView grid = (GridView) page.getRootView().findViewById(R.id.album_grid);
        assertEquals(3, grid.getAdapter().getCount());
        // The grid lists the newest first: ids 13, 12, 11. The first and the last are picked.
        tapSelect(grid, 2);
        // Position 0 is tapped second; the asserts below show the result keeps the order of the
        // taps, not the grid order.
        tapSelect(grid, 0);
        // The callback is expected to have run after this click and the idle that follows.
        page.getRootView().findViewById(1000000).performClick();
        idle(1000);
        assertNotNull(picked);
        assertEquals(2, picked.size());
        PhotoInfo first = (PhotoInfo) picked.get(0);
        PhotoInfo second = (PhotoInfo) picked.get(1);
        // The id, the uri's last segment and the path all come from the same provider row, so the
        // three must agree for each pick.
        assertEquals("11", first.id);
        assertEquals("13", second.id);
        assertEquals("11", first.uri.getLastPathSegment());
        assertEquals("13", second.uri.getLastPathSegment());
        assertEquals(new File(dir, "img3.png").getPath(), second.path);
        // Both bitmaps are non-null, so the page decodes each picked file through the provider
        // before handing the list on.
        assertNotNull(first.bitmap);
        assertNotNull(second.bitmap);
    }

    @Test
    public void theThumbnailShowsTheDevicesPicture() throws Exception {
        File f = new File(System.getProperty("java.io.tmpdir"), "thumb" + System.nanoTime() + ".png");
        FileOutputStream out = new FileOutputStream(f);
        Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        Media.rows.clear();
        Media.rows.add(new Object[] {"21", f.getPath()});
        ImagePickerPage page = open();
        idle(500);
        GridView grid = (GridView) page.getRootView().findViewById(R.id.album_grid);
        // A null convertView forces a new row, and a fresh FrameLayout gives it a parent to
        // inflate against.
        grid.getAdapter().getView(0, null, new FrameLayout(activity)); // starts loading the thumbnail
        idle(500);
        // bound again once loaded: the picture itself, not the placeholder
        ImageView photo = (ImageView) grid.getAdapter().getView(0, null, new FrameLayout(activity)).findViewById(IdRes.photo);
        // The url tag holds the file path the view is bound to, and a null placeholder tag shows
        // the placeholder has been replaced.
        assertEquals(f.getPath(), photo.getTag(IdRes.urlTag));
        assertNull(photo.getTag(IdRes.placeholderTag));
        assertNotNull(((BitmapDrawable) photo.getDrawable()).getBitmap());
    }

    @Test
    public void anEmptyImageStoreShowsTheLoadFailure() throws Exception {
        Media.rows.clear();
        ImagePickerPage page = open();
        idle(500);
        GridView grid = (GridView) page.getRootView().findViewById(R.id.album_grid);
        // With no rows the grid is left without an adapter, and the latest toast carries the
        // image_load_failed text.
        assertNull(grid.getAdapter());
        assertEquals(activity.getString(R.string.image_load_failed), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Builds a new row view for the position rather than using one on screen, then clicks its
     * select control, so it relies on the adapter wiring the click into each view it returns.
     */
    private void tapSelect(GridView grid, int position) {
        grid.getAdapter().getView(position, null, new FrameLayout(activity)).findViewById(IdRes.photoSelect).performClick();
    }
}
