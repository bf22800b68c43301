/*
 * Pages through a list of PhotoInfo images full screen, letting the user mark images as selected
 * up to a limit or save the current image to external storage. The constructor reads the image
 * list, start page, mode flags and earlier selection from the intent and args map. onViewReady
 * then binds the views, wires the buttons and installs the pager adapter, in that order because
 * the listeners and the adapter use the bound fields. Each page decodes its image on BitmapUtil's
 * thread pool or through ImageLoader and stores it in bitmapCache by page position, which the save
 * button reads and destroyItem prunes. The back and OK buttons and onAttach post selectedUrls as
 * an AppEvent and then leave the page.
 */
package com.elmetia.core.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvotec.notification.AppEvent;
import com.lanvotec.notification.NotificationCenter;
import com.lanvotec.util.KTLog;
import com.lanvotec.util.bitmap.BitmapUtil;
import com.lanvotec.util.bitmap.BitmapLoadListener;
import com.lanvotec.util.bitmap.ImageLoader;
import com.elmetia.core.AppContext;
import com.elmetia.core.ImageSizes;
import com.elmetia.model.PhotoInfo;
import com.elmetia.page.BasePage;
import com.elmetia.resources.AnimRes;
import com.elmetia.resources.DrawableRes;
import com.elmetia.resources.IdRes;
import com.elmetia.resources.LayoutRes;
import com.elmetia.resources.StringRes;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import com.elmetia.tools.DateFormats;
import com.elmetia.tools.Toaster;
import com.elmetia.widget.YoMoveImage;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class ImagePreviewPage extends BasePage {

	/**
	 * Inflates one layout per page and keeps it in views under its position, so destroyItem
	 * removes the same view. The layout itself is the page's key object, which is why
	 * isViewFromObject compares by identity.
	 */
	class ImagePagerAdapter extends PagerAdapter {
		private ArrayList images;
		HashMap views;
		LayoutInflater inflater;
		final ImagePreviewPage owner;

		public ImagePagerAdapter(ImagePreviewPage m, ArrayList images) {
			super();
			owner = m;
			this.images = images;
			Activity activity = (Activity) AppContext.getContext();
			LayoutInflater inflater = activity.getLayoutInflater();
			this.inflater = LayoutInflater.from(AppContext.getContext());
			views = new HashMap();
		}

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public Object instantiateItem(View container, final int position) {
			final View imageLayout = inflater.inflate(
					LayoutRes.image_preview_item, null);
			final YoMoveImage imageView = (YoMoveImage) imageLayout
					.findViewById(IdRes.preview_image);
			imageView.initialized = false;

			PhotoInfo url = (PhotoInfo) images.get(position);
			// The layout is added to the pager at once with no bitmap; the image arrives later
			// from a pool thread or ImageLoader callback, keyed by this position.
			loadImage(imageView, url, position);
			((ViewPager) container).addView(imageLayout);

			views.put(position, imageLayout);

			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Any tap on the image toggles the bars. Hiding animates the top bar out and
					// hides both bars. Showing brings back the bottom bar only outside preview
					// mode, matching bindViews, which hides it in preview mode.
					boolean visible = (topBar.getVisibility() == View.VISIBLE) ? true
							: false;

					if (visible) {
						Animation anim = AnimationUtils.loadAnimation(
								AppContext.getContext(), AnimRes.top_bar_hide);
						topBar.startAnimation(anim);
						topBar.setVisibility(View.GONE);
						bottomBar.setVisibility(View.GONE);
					} else {
						Animation anim = AnimationUtils.loadAnimation(
								AppContext.getContext(), AnimRes.top_bar_show);
						topBar.startAnimation(anim);
						topBar.setVisibility(View.VISIBLE);
						if (!isPreview)
							bottomBar.setVisibility(View.VISIBLE);
					}
				}
			});

			return imageLayout;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) views.get(position));
			// put boxed the int position to an Integer, so removing by Integer.valueOf finds the
			// same key.
			views.remove(Integer.valueOf(position));
			// Dropping the bitmap when the pager discards a page means saving only works for pages
			// the pager still holds.
			bitmapCache.remove(Integer.valueOf(position));
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	/**
	 * Used only when the intent carries no image_select_max_count.
	 */
	private int maxSelectCount = ImageSizes.DEFAULT_MAX_SELECTED_IMAGES;
	ViewPager pager;
	ImageView checkBox;
	TextView pageIndicator;
	TextView selectedCountText;
	ArrayList imageUrls;
	private int position;
	private ImageView backButton;
	private ImageView okButton;
	FrameLayout topBar;
	FrameLayout bottomBar;
	boolean isPreview;
	private boolean fromOwnTopic;
	int imageCount;
	/**
	 * Decoded bitmap per page position, filled by the load callbacks and read by the save button.
	 * onDestroyView sets it to null, so late callbacks check isDestroyed before touching it.
	 */
	HashMap bitmapCache;
	private ImageView saveButton;
	int selectMaxCount;
	/**
	 * Filled with a fresh copy of the caller's list, so toggles here stay local until the list is
	 * posted in an AppEvent.
	 */
	ArrayList selectedUrls;

	public ImagePreviewPage(Context context, Intent intent, HashMap newArgs) {
		super(context, intent, newArgs);
		imageUrls = (ArrayList) newArgs.get("image_urls");
		position = intent.getIntExtra("image_postion", 0);
		// A negative start page falls back to the first page.
		if (position < 0)
			position = 0;
		isPreview = intent.getBooleanExtra("image_isPreview", true);
		fromOwnTopic = intent.getBooleanExtra("image_from_own_topic", false);
		// Read once; the page indicator text uses this count.
		imageCount = imageUrls.size();

		selectMaxCount = intent.getIntExtra("image_select_max_count",
				maxSelectCount);

		ArrayList tmp = (ArrayList) newArgs.get("selected_image_urls");
		selectedUrls = new ArrayList();
		if (tmp != null) {
			selectedUrls.addAll(tmp);
		}
		bitmapCache = new HashMap();
	}

	/**
	 * Writes the JPEG bytes under <external storage>/elmetia/save/<package name>/ with a
	 * timestamped name. Returns null when there is no external root or the write fails.
	 */
	private String saveScreenshot(byte[] data) {
		final File systemRoot = Environment.getExternalStorageDirectory();
		String filename = null;
		if (systemRoot != null) {
			final long now = System.currentTimeMillis();
			Calendar tempCal = Calendar.getInstance();
			tempCal.setTimeInMillis(now);
			// For a package named p this writes into <root>/elmetia/save/p/ a file named
			// elmetia_img_ plus the formatted time plus .jpg. The returned value is whatever
			// writeBytesToFile returns, the directory or null.
			filename = writeBytesToFile(
					data,
					systemRoot + "/elmetia/save/" + readPackageName() + "/",
					"elmetia_img_"
							+ DateFormats.formatTimestamp(
									getContext(), tempCal.getTime()) + ".jpg");
		}

		return filename;
	}

	// Returns the directory the image was written to, or null on failure.
	private String writeBytesToFile(byte[] data, String path, String fileName) {
		FileOutputStream fos = null;
		BufferedOutputStream bos = null;
		String filePath = null;
		try {
			// !------ 默认截图保存在sd/elmetia/save/*pkgname*/ --------
			File f = new File(path);
			if (!f.exists()) {
				// The mkdirs result is not checked; if the directory cannot be created, opening
				// the stream throws and the catch below returns null.
				f.mkdirs();
			}
			filePath = path + fileName;
			final File myCaptureFile = new File(filePath);
			fos = new FileOutputStream(myCaptureFile);
			bos = new BufferedOutputStream(fos);
			bos.write(data);

			// !-----把截图写入文件,然后通知图库更新--------
			AppContext.getContext().sendBroadcast(
					new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
							Uri.parse("file://" + filePath)));
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception, from opening, writing or the broadcast, turns the result into null,
			// which the save button reports as a failure.
			path = null;
		} finally {
			// Closing bos first flushes its buffer into fos before fos itself is closed.
			if (bos != null) {
				try {
					bos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return path;
	}

	/**
	 * Shows a bitmap decoded off the main thread, posted to the main looper, on imageView and
	 * caches it at position.
	 */
	private Handler.Callback showDecoded(final YoMoveImage imageView, final int position) {
		return new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				if (!isDestroyed()) {
					// Despite its name, showProgress hides the loading view once a result arrives.
					showProgress();
					Bitmap screenShot = (Bitmap) msg.obj;
					// A null result is cached too, so the save button finds nothing for this page,
					// while the view shows the error drawable instead.
					bitmapCache.put(position, screenShot);
					if (screenShot == null) {
						Drawable bmpView = getContext()
								.getResources().getDrawable(
										DrawableRes.image_error);
						imageView.setImageDrawable(bmpView);
					} else {
						KTLog.d(
								"LanvotecScreenshot",
								"Preview screenshot,size="
										+ screenShot.getWidth()
										+ "x"
										+ screenShot
												.getHeight());
						imageView.setImageBitmap(screenShot);
					}
					imageView.setImageLoaded(true);
				}
				return false;
			}
		};
	}

	/**
	 * Picks one source in this order: the local file path, then the url field, which is resized
	 * and fetched through ImageLoader, then the in-memory bytes. If all three are empty, nothing
	 * is loaded and the loading view is left as it was.
	 */
	private void loadImage(final YoMoveImage imageView,
			final PhotoInfo photoInfo, final int position) {
		final byte[] data = photoInfo.imageData;
		final String path = photoInfo.localPath;
		String local_path = photoInfo.url;
		// Clears any earlier bitmap so a recycled view does not show a stale image while loading.
		imageView.setImageBitmap(null);
		if (!TextUtils.isEmpty(path)) {
			// Shows the loading view, which showProgress hides again when the result arrives.
			getController();
			BitmapUtil.getThreadPool().execute(new Runnable() {

				@Override
				public void run() {
					final Bitmap bitmap = BitmapUtil.optimizeBitmap(path, 1024,
							1024);
					// The decode runs on the pool thread. Posting the bitmap through a main-looper
					// Handler makes showDecoded update the view on the UI thread.
					new Handler(Looper.getMainLooper(), showDecoded(imageView, position)).obtainMessage(0, bitmap).sendToTarget();
				}
			});

		} else if (!TextUtils.isEmpty(local_path)) {
			getController();
			// The url is passed through Toaster.resizeUrl with 768 and 1024 before loading.
			local_path = Toaster.resizeUrl(local_path, 768, 1024);
			new ImageLoader().load(local_path, new BitmapLoadListener() {

				@Override
				public void onLoadComplete(String imagePath, Bitmap bitmap) {
					if (!isDestroyed()) {
						if (bitmap != null) {
							showProgress();
							imageView
									.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
							bitmapCache.put(position, bitmap);
							imageView.setImageBitmap(bitmap);
							imageView.setImageLoaded(true);
						} else {
							// A failed network load shows a toast and leaves the whole page,
							// unlike file or byte decodes, which show the error drawable in place.
							Toaster.show(StringRes.image_load_failed);
							getPanel().goBack(
									AppContext.getContext());
						}
					}
				}

				@Override
				public void onLoadStart(String imagePath) {
				}
			});
		} else if (data != null) {
			getController();
			BitmapUtil.getThreadPool().execute(new Runnable() {

				@Override
				public void run() {
					final Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0,
							data.length);
					new Handler(Looper.getMainLooper(), showDecoded(imageView, position)).obtainMessage(0, bitmap).sendToTarget();
				}
			});

		}
	}

	private void bindViews(View view) {
		pager = (ViewPager) view.findViewById(IdRes.preview_pager);
		backButton = (ImageView) view.findViewById(IdRes.preview_back);
		okButton = (ImageView) view.findViewById(IdRes.preview_ok);
		saveButton = (ImageView) view.findViewById(IdRes.preview_save);
		checkBox = (ImageView) view.findViewById(IdRes.preview_check);
		pageIndicator = (TextView) view.findViewById(IdRes.preview_page_indicator);
		selectedCountText = (TextView) view.findViewById(IdRes.preview_selected_count);
		topBar = (FrameLayout) view.findViewById(IdRes.preview_top_bar);
		bottomBar = (FrameLayout) view.findViewById(IdRes.preview_bottom_bar);
		// In preview mode there is no selecting, so OK, the count and the bottom bar are hidden.
		// The save button is shown unless the images come from the user's own topic; outside
		// preview mode it keeps its layout visibility.
		if (isPreview) {
			okButton.setVisibility(View.GONE);
			selectedCountText.setVisibility(View.GONE);
			bottomBar.setVisibility(View.GONE);
			if (!fromOwnTopic) {
				saveButton.setVisibility(View.VISIBLE);
			}
		}
	}

	private void applyOptions() {

		selectedCountText.setText("" + selectedUrls.size());
		// The checkbox reflects whether the start page's PhotoInfo is in selectedUrls.
		boolean selected = selectedUrls.contains(imageUrls.get(position));
		checkBox.setSelected(selected);
		pageIndicator.setText((position + 1) + "/" + imageCount);

		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Back and OK post the same list under different event names, so listeners can
				// tell a cancel from a confirm.
				AppEvent event = new AppEvent(
						"kt_more_image_selected_back");
				event.data = selectedUrls;

				NotificationCenter.postNotification(event);
				if (!isDestroyed()) {
					getPanel().goBack(
							getContext());
				}
			}
		});

		okButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AppEvent event = new AppEvent(
						"kt_more_image_selected_ok");
				event.data = selectedUrls;
				NotificationCenter.postNotification(event);
				if (!isDestroyed()) {
					getPanel().goBack(
							getContext());
				}
			}
		});

		checkBox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int page = pager.getCurrentItem();
				boolean selected = selectedUrls.contains(imageUrls.get(page));
				// Decides by the checkbox's current state. When it is off and the image is not in
				// the list, the image is added unless the limit is met: with selectMaxCount 9 and
				// 9 already selected, a toast names the limit and nothing changes. When it is on,
				// the image is removed if present and the box is cleared.
				if (!checkBox.isSelected()) {
					if (selected)
						;
					else {
						if (selectMaxCount <= selectedUrls.size()) {
							Toaster.show(Toaster.format(
									AppContext.getContext().getString(
											StringRes.select_limit_reached),
									new Object[] { Integer
											.valueOf(selectMaxCount) }));
							checkBox.setSelected(false);
							return;
						}
						selectedUrls.add(imageUrls.get(page));
						checkBox.setSelected(true);
					}
				} else {
					if (selected)
						selectedUrls.remove(imageUrls.get(page));

					checkBox.setSelected(false);
				}
				selectedCountText.setText("" + selectedUrls.size());
			}
		});

		saveButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reads the current page's cached bitmap. If it is not decoded yet, or decoding
				// failed, the tap does nothing.
				final Bitmap bitmap = (Bitmap) bitmapCache.get(pager.getCurrentItem());
				if (bitmap != null) {
					// JPEG encoding and the file write run on the pool thread, and the storage
					// state is checked there before writing.
					BitmapUtil.getThreadPool().execute(new Runnable() {

						@Override
						public void run() {
							String filename = null;
							final String stage = Environment.getExternalStorageState();
							if (stage.equals(Environment.MEDIA_MOUNTED)) {
								filename = saveScreenshot(BitmapUtil
										.bitmapToJpeg(bitmap));
								if (filename != null) {
									final String msg = AppContext.getContext()
											.getString(StringRes.image_saved_to);
									Toaster.show(Toaster.format(msg,
											new Object[] { filename }));
								} else {
									Toaster.show(AppContext.getContext().getResources()
											.getString(StringRes.image_save_failed));
								}
							} else {
								Toaster.show(StringRes.sdcard_unavailable);
							}
						}
					});
				}
			}
		});
	}

	private void flushPendingNotifications() {
		// Must run after bindViews, because pager is only assigned there.
		pager.setAdapter(new ImagePagerAdapter(this, imageUrls));
		pager.setCurrentItem(position);
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int page, float offset, int offsetPixels) {
			}

			@Override
			public void onPageSelected(int selectedPage) {
				// Keeps the page counter and checkbox in step with the page being shown, for
				// example showing 3/5 on the third of five images.
				pageIndicator.setText((pager.getCurrentItem() + 1) + "/" + imageCount);
				boolean selected = selectedUrls.contains(imageUrls.get(selectedPage));
				checkBox.setSelected(selected);
			}
		});
	}

	private void getController() {
		// Makes the loading view in the page's root view visible. loadImage calls this before each
		// load.
		getRootView().findViewById(IdRes.loading_view).setVisibility(
				View.VISIBLE);
	}

	final void showProgress() {
		getRootView().findViewById(IdRes.loading_view).setVisibility(
				View.GONE);
	}

	private String readPackageName() {
		final Context context = AppContext.getContext();
		String pkgName;
		try {
			// Returns the package name used as the save folder, or null if any lookup here throws.
			pkgName = context.getPackageName();

			String versionName = context.getPackageManager().getPackageInfo(pkgName, 0).versionName;
			int versionCode = context.getPackageManager().getPackageInfo(pkgName, 0).versionCode;
		} catch (Exception e) {
			pkgName = null;
		}
		return pkgName;
	}

	@Override
	protected void onViewReady(Context context, View view) {
		super.onViewReady(context, view);
		// Views must be bound before applyOptions and flushPendingNotifications dereference them.
		bindViews(view);
		applyOptions();
		flushPendingNotifications();
	}

	@Override
	public void onContentClick(View view) {
	}

	@Override
	public int[] getClickableIds() {
		return null;
	}

	@Override
	protected int getLayoutId() {
		return LayoutRes.image_preview_page;
	}

	@Override
	public void onDestroyView(Context context) {
		// Releases the cached bitmaps and selection. Callbacks still in flight check isDestroyed
		// before touching these fields.
		bitmapCache.clear();
		bitmapCache = null;
		imageUrls = null;
		imageCount = 0;
		position = 0;
		selectedUrls = null;
		super.onDestroyView(context);
	}

	@Override
	public void onAttach(Context context) {
		// Attaching posts the current selection as a back event and navigates back. super.onAttach
		// runs only when the page is not yet destroyed.
		AppEvent event = new AppEvent(
				"kt_more_image_selected_back");
		event.data = selectedUrls;
		NotificationCenter.postNotification(event);
		if (!isDestroyed()) {
			getPanel().goBack(
					getContext());
			super.onAttach(context);
		}
	}
}
