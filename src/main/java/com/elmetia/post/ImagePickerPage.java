/*
 * Drives an image-selection grid whose last cell is an add button, backed by the selectedImages
 * list and capped at maxImageCount. Changes run through the page handler: message 4 fetches a
 * shared screenshot, 2 opens the gallery picker, 3 adds a batch to the grid and 1 adds a single
 * captured or loaded image. Callbacks and the background ScreenshotLoader only post these
 * messages, so grid updates happen inside handleMessage. onViewReady builds the adapter before
 * flushPendingNotifications starts any load, since every grid update writes to imageAdapter.
 */
package com.elmetia.post;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;

import com.lanvotec.notification.AppEvent;
import com.lanvotec.notification.NotificationCenter;
import com.lanvotec.util.ViewUtils;
import com.lanvotec.util.bitmap.BitmapUtil;
import com.elmetia.cell.ImageCell;
import com.elmetia.core.ChatAdapter;
import com.elmetia.core.ChatItem;
import com.elmetia.core.ImageSizes;
import com.elmetia.core.FeatureFlags;
import com.elmetia.core.dialog.EventListener;
import com.elmetia.core.dialog.PageUtils;
import com.elmetia.core.dialog.PopupMenuParams;
import com.elmetia.model.PhotoInfo;
import com.elmetia.page.BasePage;
import com.elmetia.resources.DrawableRes;
import com.elmetia.resources.IdRes;
import com.elmetia.resources.LayoutRes;
import com.elmetia.tools.PhotoPicker;

import java.util.ArrayList;
import java.util.HashMap;

public class ImagePickerPage extends BasePage implements EventListener {
    private final static int maxImageCount = ImageSizes.maxImageCount;
    private GridView gridView;
    private ChatAdapter imageAdapter;
    private ArrayList selectedImages;
    private boolean isShareScreenshot;
    private String imagePath;
    private ImageCell addButtonItem;
    /**
     * Static, so every instance shares it; onViewReady sets it to 6 in landscape or 4 otherwise,
     * and the most recently built page's value wins.
     */
    public static int columnCount;


    /**
     * Defaults to true; when set, CameraCaptureCallback calls PageUtils.previewImage on the
     * captured uri before posting the image.
     */
    boolean hasPreviewAnimation = true;

    /**
     * Counts scheduled screenshot retries; CameraCaptureCallback stops rescheduling once it
     * reaches 6.
     */
    int captureRetryCount;

    /**
     * Reads optional keys from params; a missing key, or null params, leaves imagePath null,
     * isShareScreenshot false and hasPreviewAnimation true.
     */
    public ImagePickerPage(Context context, HashMap params) {
        super(context);
        if (params != null) {
            if (params.containsKey("imagePath")) {
                imagePath = (String) params.get("imagePath");
            }
            if (params.containsKey("isShareScreenshot")) {
                isShareScreenshot = (Boolean) params.get("isShareScreenshot");
            }
            if (params.containsKey("hasPreviewImageAnimation")) {
                hasPreviewAnimation = (Boolean) params.get("hasPreviewImageAnimation");
            }
        }
        selectedImages = new ArrayList();
    }

    /**
     * Wraps one image in a list and routes it through appendImages, so a single image takes the
     * same message 3 path as a gallery batch; an image without a bitmap is dropped.
     */
    private void addCapturedImage(PhotoInfo image) {
        if (image.bitmap != null) {
            ArrayList images = new ArrayList();
            images.add(image);
            appendImages(images);
        }
    }


    /**
     * Builds an ImageCell for each non-null image and inserts the cells into the adapter, whose
     * last item is the add button while the grid has room.
     */
    private void updateImageGrid(ArrayList images) {
        int size = images == null ? 0 : images.size();
        ArrayList items = null;
        if (size > 0) {
            items = new ArrayList();
            for (int i = 0; i < size; i++) {
                PhotoInfo image = (PhotoInfo)images.get(i);
                if (image != null) {
                    ImageCell item = new ImageCell(this, image);
                    items.add(item);
                }
            }
        }
        // The adapter count includes the add button. With three images shown the count is 4:
        // adding n images keeps the button while 4 + n is at most maxImageCount, and when 4 + n
        // equals maxImageCount + 1 the button is dropped so exactly maxImageCount images remain. A
        // larger batch adds nothing to the grid.
        if (imageAdapter.getCount() + items.size() < maxImageCount + 1) {
            // Inserting at getCount() - 1 places the new cells just before the add button.
            imageAdapter.addItems(items, imageAdapter.getCount() - 1);
            imageAdapter.refresh();
        } else if (imageAdapter.getCount() + items.size() == maxImageCount + 1) {
            // the grid is full: drop the add button
            imageAdapter.removeItem((ChatItem) imageAdapter.getItem(imageAdapter.getCount() - 1));
            imageAdapter.addItems(items);
            imageAdapter.refresh();
        }
        this.showContent();
    }

    /**
     * selectedImages changes at once, while the grid follows only when message 3 is handled;
     * callers pass a list of PhotoInfo.
     */
    void appendImages(ArrayList images) {
        selectedImages.addAll(images);
        getHandler().obtainMessage(3, images).sendToTarget();
    }

    /**
     * Starts the initial image load once the grid exists: a screenshot share takes precedence and
     * fetches after 200 ms via message 4; otherwise a non-empty imagePath is decoded on the
     * BitmapUtil thread pool by ScreenshotLoader, which posts message 1.
     */
    private void flushPendingNotifications() {
        if (isShareScreenshot) {
            getHandler().sendEmptyMessageDelayed(4, 200);
        } else if (this.imagePath != null) {
            final String filePath = this.imagePath;
            if (!TextUtils.isEmpty(filePath)) {
                BitmapUtil.getThreadPool().execute(new ScreenshotLoader(this, filePath));
            }
        }
    }

    @Override
    protected void onViewReady(Context context, View view) {
        super.onViewReady(context, view);
        gridView = (GridView) view.findViewById(IdRes.image_grid);
        if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            columnCount = 6;
        } else {
            columnCount = 4;
        }
        gridView.setNumColumns(columnCount);
        ArrayList items = new ArrayList();
        if (!FeatureFlags.isEnabled(4096L)) {
            FeatureFlags.isEnabled(2048L);
        }
        // The add button is an ImageCell whose PhotoInfo has a bitmap but no path; onItemAction
        // relies on that null path to treat a tap on it as a request to open the gallery.
        PhotoInfo p = new PhotoInfo();
        p.bitmap = BitmapFactory.decodeResource(getContext().getResources(), DrawableRes.add_image);
        addButtonItem = new ImageCell(this, p);
        items.add(addButtonItem);
        imageAdapter = new ChatAdapter(getContext(), gridView, items);
        gridView.setAdapter(imageAdapter);

        showContent();

        flushPendingNotifications();
    }

    /**
     * Event 0 removes an image from both the grid and the selection; event 1 is a tap, opening the
     * gallery for the add button or the preview for a selected image.
     */
    @Override
    public void onItemAction(ChatItem from, int event, Object data) {
        PhotoInfo image = (PhotoInfo)data;
        switch (event) {
            case 0:
                imageAdapter.removeItem(from);
                selectedImages.remove(image);
                // If the add button was dropped because the grid was full, removing an image
                // brings it back as the last cell.
                if (imageAdapter.getItem(imageAdapter.getCount() - 1) != addButtonItem) {
                    imageAdapter.addItem(addButtonItem);
                }
                imageAdapter.refresh();
                NotificationCenter.postNotification(new AppEvent("kt.selectedimage"));
                break;
            case 1:
                if (image.path == null) {
                    Message msg = Message.obtain();
                    msg.obj = from;
                    msg.what = 2;
                    getHandler().sendMessage(msg);
                } else {
                    Intent intent = new Intent();
                    HashMap params = new HashMap();
                    intent.putExtra("image_isPreview", true);
                    intent.putExtra("image_from_own_topic", true);
                    // image_postion is the tapped image's index in selectedImages and
                    // image_select_max_count the number of slots still free; both map keys carry
                    // the same list.
                    intent.putExtra("image_postion", selectedImages.indexOf(image));
                    intent.putExtra("image_select_max_count", maxImageCount - selectedImages.size());
                    params.put("selected_image_urls", selectedImages);
                    params.put("image_urls",selectedImages);
                    PageUtils.openImagePreview(intent, params, this);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.image_picker_page;
    }

    ArrayList getSelectedImages() {
        return selectedImages;
    }

    /**
     * Only message 1 reports itself handled directly; after cases 2, 3 and 4 the message still
     * reaches the base handler, as do unknown codes.
     */
    @Override
    public boolean handleMessage(Message m){
        switch (m.what) {

            case 4:{ // fetch the shared screenshot
                PhotoPicker.pick((Activity) getContext(), false, new CameraCaptureCallback(this));
                break;
            }

            case 2:{ // open the gallery picker
                // Slots still free; with maxImageCount - 2 images selected the picker may return
                // at most 2, and with none free nothing opens.
                final int max = maxImageCount - selectedImages.size();
            if (max > 0) {
                PopupMenuParams options = new PopupMenuParams();
                captureAnchorRect(options);
                ViewUtils.hideSoftInput(getRootView());
                PhotoPicker.pick(this, (Activity)getContext(), PageUtils.findChildViewForItem(gridView, m.obj), true, true, max, new GalleryPickCallback(this), options);
            }

                break;
            }

            case 3:{ // show newly selected images
                NotificationCenter.postNotification(new AppEvent("kt.selectedimage"));
                ArrayList images = (ArrayList)m.obj;
                // An empty batch skips the grid update but still hides the loading state shown by
                // GalleryPickCallback.
                if (images.size() > 0) {
                    updateImageGrid(images);
                }
                this.hideLoading();
                break;
            }

            case 1:{ // add a loaded or captured image
                addCapturedImage((PhotoInfo)m.obj);
                return true;
            }

        }
        return super.handleMessage(m);
    }
}
