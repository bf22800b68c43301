/*
 * A page that shows an image in a movable, zoomable YoMoveImage under a mask with a square cut-out
 * sized from PanelBounds.bottomBarRect. On confirm, it crops the square of source bitmap pixels
 * that sits under the cut-out. The image comes from a preview bitmap or raw bytes in the state
 * map, or from a file path in the intent; bytes and paths are decoded off the main thread and
 * handed back to showBitmap. getController does nothing until showBitmap has set layoutDone. The
 * crop is posted as a kt_image_cropped AppEvent through NotificationCenter.
 */
package com.elmetia.imagecrop;

import com.elmetia.core.dialog.Options;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lanvotec.notification.AppEvent;
import com.lanvotec.notification.NotificationCenter;
import com.lanvotec.util.SysUtils;
import com.lanvotec.util.bitmap.BitmapUtil;
import com.elmetia.core.dialog.DialogBuilder;
import com.elmetia.core.dialog.PanelBounds;
import com.elmetia.imagecache.ImageCacheManager;
import com.elmetia.page.BasePage;
import com.elmetia.resources.DrawableRes;
import com.elmetia.resources.IdRes;
import com.elmetia.resources.LayoutRes;
import com.elmetia.widget.YoMoveImage;

import java.util.HashMap;

/**
 * 裁剪图片
 */
public class ImageCropPage extends BasePage{

	/**
	 * Encoded image bytes from state key image_data. DecodeBytesTask reads them on a pool thread,
	 * and onDestroyView clears them.
	 */
	byte[] imageData;

	/**
	 * File path from intent extra image_path. It is used only when neither a preview bitmap nor
	 * imageData is present.
	 */
	String imagePath;

	/**
	 * Set at the end of showBitmap. Until then getController ignores confirm clicks.
	 */
	private boolean layoutDone;

	private Bitmap previewBitmap;

	public ImageCropPage(Context activity, Intent intent, HashMap state) {
		super(activity, intent, state);
		this.getCopiedOptions().transparent = true;
		if (state != null) {
			this.imageData = (byte[]) state.get("image_data");
			this.previewBitmap = (Bitmap) state.get("image");
		}
		if (intent != null)
			this.imagePath = intent.getStringExtra("image_path");
	}

	void showBitmap(Bitmap bitmap) {
		final View rootView = getRootView();

		final YoMoveImage imageView = (YoMoveImage) rootView.findViewById(IdRes.cropImage);
		imageView.setImageBitmap(bitmap);
		imageView.fitToFrame(true, PanelBounds.bottomBarRect.width(), PanelBounds.bottomBarRect.height());
		ImageView maskView = (ImageView) rootView.findViewById(IdRes.cropMask);

		int maskWidth = PanelBounds.bottomBarRect.width();
		int maskHeight = PanelBounds.bottomBarRect.height();
		// Side of the square cut-out: the shorter bar side minus 50dp on each side. For example,
		// 1080 by 1920 px at 3x density gives 1080 - 300 = 780. applyOptions repeats this formula,
		// so the two must change together.
		int diameter = Math.min(maskWidth, maskHeight) - SysUtils.dip2px(getContext(), 50) * 2;

		//set blank area positions
		View containerView = rootView.findViewById(IdRes.cropTopSpace);
		LinearLayout.LayoutParams containerParams = (LinearLayout.LayoutParams) containerView.getLayoutParams();
		containerParams.width = maskWidth;
		// The top spacer takes half the leftover height, e.g. (1920 - 780) / 2 = 570, which
		// matches the maskRect.top computed in applyOptions.
		containerParams.height = (maskHeight - diameter) / 2;
		containerView.setLayoutParams(containerParams);

		// The mask spans the full bar width and the cut-out height; 0x7F<<24 is black with alpha
		// 127.
		Bitmap mask = BitmapUtil.circleMaskBitmap(getContext(), maskWidth, diameter, Color.TRANSPARENT, 0x7F<<24);
		//set mask and cropBox positions
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) maskView.getLayoutParams();
		lp.width = maskWidth;
		lp.height = diameter;
		maskView.setLayoutParams(lp);
		maskView.setImageBitmap(mask);

		// Mode 0 first scales the image up so it covers the cut-out, then closes any edge gaps, so
		// the image can be cropped at once.
		adjustMatrix(0);
		layoutDone = true;
	}

	/**
	 * 适配图片大小
	 * @param type 0：先缩放再对齐边缘；1：只缩放；2：只对齐边缘
	 */
	private void adjustMatrix(int type) {

		Rect maskRect = this.applyOptions();

		Rect imageRect = this.flushPendingNotifications();
		Rect overlapRect = new Rect();
		overlapRect.setIntersect(maskRect, imageRect);
		// Returns without change when the image already covers the whole cut-out, that is, when
		// the intersection equals maskRect.
		if (!maskRect.equals(overlapRect)) {
			YoMoveImage imageView = (YoMoveImage) getRootView().findViewById(IdRes.cropImage);
			Matrix imageMatrix = imageView.getImageMatrix();
			switch (type) {
				case 0:
				case 1:
					//调整图片大小
					int maskSize = maskRect.width();
					int imageSize = Math.min(imageRect.width(), imageRect.height());
					if (imageSize < maskSize) {
						// The scale equals maskSize / imageSize. For example, a mask of 780 and a
						// shorter image side of 600 give 180 / 600 + 1 = 1.3, which brings that
						// side to 780.
						float scale = (float) (maskSize - imageSize) / imageSize + 1;
						imageMatrix.postScale(scale, scale);
					}
					if (type == 0) {
						adjustMatrix(2);
					}
					break;
				case 2:
					// Each side is checked on its own. A gap at the top or left is closed by
					// moving the image up or left, and a gap at the bottom or right by moving it
					// down or right.
					if (imageRect.top > maskRect.top) {//↓
						imageMatrix.postTranslate(0, maskRect.top - imageRect.top);
					}
					if (imageRect.left > maskRect.left) {//→
						imageMatrix.postTranslate(maskRect.left - imageRect.left, 0);
					}
					if (imageRect.right < maskRect.right) {//←
						imageMatrix.postTranslate(maskRect.right - imageRect.right, 0);
					}
					if (imageRect.bottom < maskRect.bottom) {//↑
						imageMatrix.postTranslate(0, maskRect.bottom - imageRect.bottom);
					}
					break;
			}
			imageView.applyMatrix(imageMatrix);

		}
	}

	/**
	 * 根据PanelBounds.bottomBarRect计算居中的裁剪区域
	 */
	private Rect applyOptions() {
		Rect maskRect = new Rect();
		int screenWidth = PanelBounds.bottomBarRect.width();
		int screenHeight = PanelBounds.bottomBarRect.height();

		// Centred in the bar size, with its origin at 0,0 rather than at the bar's own left and
		// top. With 1080 by 1920 px and a diameter of 780, the rect is left 150, top 570, right
		// 930, bottom 1350.
		int diameter = Math.min(screenWidth, screenHeight) - SysUtils.dip2px(getContext(), 50) * 2;
		maskRect.top = (screenHeight - diameter) / 2;
		maskRect.bottom = maskRect.top + diameter;
		maskRect.left = (screenWidth - diameter) / 2;
		maskRect.right = maskRect.left + diameter;
		return maskRect;
	}

	/**
	 * 根据图像矩阵计算图片当前的显示区域
	 */
	private Rect flushPendingNotifications() {
		YoMoveImage imageView = (YoMoveImage) getRootView().findViewById(IdRes.cropImage);
		Bitmap bitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
		int bitmapWidth = bitmap.getWidth();
		int bitmapHeight = bitmap.getHeight();
		Rect imageRect = new Rect();
		float[] matrixValues = new float[9];
		imageView.getImageMatrix().getValues(matrixValues);
		// Only the translation and scale entries are read. The origin is truncated and the size
		// rounded, e.g. a bitmap 1000 px wide at scale 0.78 spans 780 px.
		imageRect.top = Float.valueOf(matrixValues[Matrix.MTRANS_Y]).intValue();
		imageRect.left = Float.valueOf(matrixValues[Matrix.MTRANS_X]).intValue();
		imageRect.bottom = imageRect.top + Math.round(bitmapHeight * matrixValues[Matrix.MSCALE_Y]);
		imageRect.right = imageRect.left + Math.round(bitmapWidth * matrixValues[Matrix.MSCALE_X]);
		return imageRect;
	}

	/**
	 * 获得界面中最终的图像
	 */
	final void getController() {
		if (layoutDone) {
			YoMoveImage imageView = (YoMoveImage) getRootView().findViewById(IdRes.cropImage);
			BitmapDrawable drawable = (BitmapDrawable) imageView.getDrawable();
			Bitmap bitmap = drawable.getBitmap();
			float[] matrixValues = new float[9];
			imageView.getImageMatrix().getValues(matrixValues);

			Rect imageRect = this.flushPendingNotifications();
			Rect maskRect = this.applyOptions();
			Rect overlapRect = new Rect();
			if (overlapRect.setIntersect(imageRect, maskRect)) {
				// Crops only when the image fully covers the cut-out. A partial or empty overlap
				// instead re-fits the image with adjustMatrix(0) and waits for another confirm.
				if (overlapRect.equals(maskRect)) {//图像覆盖截取区域
					int relX = overlapRect.left - imageRect.left;
					int relY = overlapRect.top - imageRect.top;
					//matrixValues[0]、matrixValues[4]是图像的缩放比例，与图像本身像素无关
					//所以这里需要换算回原图的像素范围
					relX = Math.round(relX / matrixValues[0]);//横向x
					relY = Math.round(relY / matrixValues[4]);//纵向y
					int w = Math.round(overlapRect.width() / matrixValues[0]);
					int h = Math.round(overlapRect.height() / matrixValues[4]);
					//截取有可能超过原始图像的大小，进行修正
					int size = Math.min(Math.min(Math.min(w, h), bitmap.getWidth()), bitmap.getHeight());
					if (relX > bitmap.getWidth() - size) {
						relX = bitmap.getWidth() - size;
					}
					if (relY > bitmap.getHeight() - size) {
						relY = bitmap.getHeight() - size;
					}
					Bitmap selectBitmap = Bitmap.createBitmap(bitmap, relX, relY, size, size);

					AppEvent appEvent = new AppEvent("kt_image_cropped");
					// Listeners for kt_image_cropped receive the square crop in appEvent.data.
					appEvent.data = selectBitmap;
					NotificationCenter.postNotification(appEvent);
					this.restartPage(getContext());

				} else {
					adjustMatrix(0);
				}
			} else {
				adjustMatrix(0);
			}
		}
	}
	@Override
	protected View createHeaderView(Context context) {
		Options options = new Options();
		options.showConfirmButton = true;

		// The confirm item is wired to CropClickListener, so a click runs getController.
		options.addItemWithState(DrawableRes.cropConfirm, new CropClickListener(this), 1001, false);
		return DialogBuilder.buildView(context, this, options);
	}

	@Override
	protected void onViewReady(Context context, View view) {
		super.onViewReady(context, view);
		view.setBackgroundColor(Color.argb(245, 0, 0, 0));

		final YoMoveImage imageView = (YoMoveImage) view.findViewById(IdRes.cropImage);
		// The view starts empty. Its bitmap comes through showBitmap, either at once for a preview
		// bitmap or later from a decode task.
		imageView.setImageBitmap(null);
		imageView.minScale = 0.2f;
		// Zoom is limited to between 0.2 and 16 times.
		imageView.maxScale = 4*4;


		// Sources are tried in this order: preview bitmap, raw bytes, path. Only the first one
		// present is used. With none, layoutDone stays false and confirm does nothing.
		if (this.previewBitmap != null) {
			showBitmap(previewBitmap);
		} else if (imageData != null) {
			BitmapUtil.getThreadPool().execute(new DecodeBytesTask(this));
		} else if (imagePath != null) {
			BitmapUtil.getThreadPool().execute(new DecodePathTask(this));
		}

		this.showContent();
	}

	@Override
	protected int getLayoutId() {
		return LayoutRes.imageCrop;
	}

	@Override
	public void onDestroyView(Context context) {
		// Clearing imageData makes a DecodeBytesTask that has not yet read it return without
		// posting anything.
		imageData = null;
		imagePath = null;
		ImageCacheManager.getInstance().releaseThumbCache();
		super.onDestroyView(context);
	}
}
