package com.elmetia.tools;

import android.app.Activity;
import android.content.ContentUris;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;

import com.lanvotec.util.bitmap.BitmapUtil;

import com.elmetia.callback.DataCallback;
import com.elmetia.core.ImageSizes;
import com.elmetia.core.dialog.PopupMenuParams;
import com.elmetia.imagecrop.ImagePickerPage;
import com.elmetia.model.PhotoInfo;
import com.elmetia.page.BasePage;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Gets pictures for a post or a chat: the newest picture on the device (the screenshot the game
 * just saved), or a choice made in the SDK's album picker.
 */
public class PhotoPicker {
	/**
	 * The newest picture of the device's image store, decoded as the album picker decodes its
	 * choice; the callback gets null when there is none.
	 */
	public static void pick(Activity activity, boolean unused, PickCallback callback) {
		ArrayList<PhotoInfo> list = null;
		Cursor c = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (c != null) {
			if (c.moveToFirst()) {
				PhotoInfo photo = new PhotoInfo();
				photo.id = String.valueOf(c.getLong(0));
				photo.path = c.getString(1);
				photo.uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, c.getLong(0));
				photo.bitmap = BitmapUtil.optimizeBitmap(photo.path, ImageSizes.maxImageSize, ImageSizes.maxImageSize);
				list = new ArrayList<PhotoInfo>();
				list.add(photo);
			}
			c.close();
		}
		callback.onPicked((byte) 0, list);
	}

	/** Opens the album picker over the page; at most max pictures come back to the callback. */
	public static void pick(BasePage page, Activity activity, View anchor, boolean showSelected, boolean unused,
			int max, final PickCallback callback, PopupMenuParams params) {
		HashMap<String, Object> args = new HashMap<String, Object>();
		args.put("imageMaxCount", max);
		args.put("isShowSelectView", showSelected);
		args.put("photoRequestListener", new DataCallback() {
			@Override
			public void onData(ArrayList data) {
				callback.onPicked((byte) 1, new ArrayList(data));
			}
		});
		page.pushPage(new ImagePickerPage(activity, null, args));
	}
}
