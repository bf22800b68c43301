/*
 * Shows cached or freshly loaded bitmaps, either in an ImageView or, for a chat item, by asking
 * the item's adapter to refresh its row. displayScaled tags the view with the requested url and
 * shows the cached bitmap or a placeholder. On a miss it hands the cache the load listener kept in
 * ImageState. That listener is built once in initState. It forwards events to the optional
 * callback, tracks the pending flag, and applies a finished bitmap only if the view's url tag
 * still equals the loaded path. release drops all references and turns later listener calls into
 * no-ops.
 */
package com.elmetia.image;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.lanvotec.util.bitmap.BitmapLoadListener;
import com.lanvotec.util.bitmap.ImageCache;
import com.elmetia.core.AppContext;
import com.elmetia.core.ChatItem;
import com.elmetia.resources.DrawableRes;
import com.elmetia.resources.IdRes;

/**
 * Bitmap加载器
 */
public class ImageLoader {

	/**
	 * Queried synchronously in displayScaled and asked to load on a miss; nulled by release.
	 */
	private ImageCache loader;
	/**
	 * Recreated by initState in each constructor. It holds the one listener passed to every load,
	 * so its pending flag is shared by every view this loader serves.
	 */
	protected ImageState state;
	/**
	 * Set only by the ImageView constructor. The completion handler applies bitmaps to this view,
	 * not to the view passed to displayScaled.
	 */
	protected ImageView imageView;
	/**
	 * Set only by the ChatItem constructor. When non-null, a completed bitmap triggers an adapter
	 * refresh of the item's position instead of touching imageView.
	 */
	ChatItem target;
	
	public ImageLoader(ImageView imageView, ImageCache bitmapLoader) {
		super();
		this.imageView = imageView;
		this.loader = bitmapLoader;
		initState();
	}
	public ImageLoader(ChatItem avatarItem, ImageCache loader) {
		super();
		this.target = avatarItem;
		this.loader = loader;
		initState();
	}
	
	private void initState() {
		state = new ImageState();
		state.setBitmap(new BitmapLoadListener() {
			
			@Override
			public void onLoadStart(String path) {
				// Once released, callbacks that arrive for earlier loads are ignored.
				if (!released) {
					if (ImageLoader.this.callback != null) { 
						callback.onLoadStart(path);
					}
					// While pending, state.isActive is false, so displayScaled starts no further
					// load.
					state.setPending(true);
				}
			}
			
			@Override
			public void onLoadComplete(String path, Bitmap bitmap) {
				if (!released) {
					if (ImageLoader.this.callback != null) { 
						callback.onLoadComplete(path, bitmap);
					}
					state.setPending(false);
					
					if (bitmap != null) {
						state.setCancelled(true);
						if (target != null) {
							if (target.getAdapter() != null) {
								target.getAdapter().refresh(target.getPosition());
							}
						} else {
							// The tag check drops results for a path the view no longer shows. If
							// the view was re-tagged from url A to url B while A was loading, A's
							// bitmap is not displayed.
							if (imageView != null && path != null && path.equals(imageView.getTag(IdRes.urlTag))) {
								// Stops the loading animation that displayScaled started, before
								// the real image appears.
								Animation animation = imageView.getAnimation();
								if (animation != null) {
									imageView.setAnimation(null);
								}
								showBitmap(imageView, bitmap);
								imageView.setTag(IdRes.loadingTag, null);
							}
						}
					} else if (imageView != null && path != null && path.equals(imageView.getTag(IdRes.urlTag))) {
						// After a failed load the url tag is cleared, so the view no longer
						// matches this url in displayScaled's tag check.
						imageView.setTag(IdRes.urlTag, null);
						imageView.setTag(IdRes.loadingTag, null);
					}
				}
			}
		}); 
	}	
	
	/**
	 * 设置触摸的按钮反馈
	 */
	private boolean touchFeedbackEnabled;
	private View.OnTouchListener touchListener ;
	
	private void applyTouchFeedback(View view) {
		if (touchFeedbackEnabled) {
			view.setOnTouchListener(getTouchListener());
		}
	}
	
	private View.OnTouchListener getTouchListener() {
		if (touchListener == null) {
			touchListener = new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					ImageView imageView = asImageView(v);
					int action = event.getAction();
					// Dims the drawable to alpha 128 of 255 while pressed and restores 0xff on
					// release, cancel or an outside touch.
					if (action == MotionEvent.ACTION_DOWN) {
						imageView.getDrawable().setAlpha(128);
						v.invalidate();
					} else if (action == MotionEvent.ACTION_UP || action ==  MotionEvent.ACTION_CANCEL || action ==  MotionEvent.ACTION_OUTSIDE) {
						imageView.getDrawable().setAlpha(0xff);
						v.invalidate();
					}
					// Returning false leaves the event unconsumed, so the view's own click
					// handling still runs.
					return false;
				}
			};
		}
		return touchListener;
	}
	
	/**
	 * Optional observer, told of load start and completion before the loader's own handling.
	 */
	BitmapLoadListener callback;

	/**
	 * 显示PlaceHolder
	 */
	protected int placeholderResId;
	
	/**
	 * @return PlaceHolder资源ID
	 */
	protected int getPlaceholderResId() {
		// Zero, which is the field's default, or any negative id counts as unset and is replaced
		// lazily by the default placeholder.
		if (placeholderResId <= 0) {
			/**
			 * 默认图标
			 */
			placeholderResId = DrawableRes.placeholder;
		}
		return placeholderResId;
	}
	
	/**
	 * @param placeholderResId
	 *            the placeholderResId to set
	 */
	public void setPlaceholderResId(int placeholderResId) {
		this.placeholderResId = placeholderResId;
	}
	/**
	 * @param v
	 *            显示为PlaceHolder
	 */
	protected void showPlaceholder(View v) {
		((ImageView) v).setImageDrawable(AppContext.getContext().getResources().getDrawable(getPlaceholderResId()));
		// This marker makes displayScaled treat the view as not yet showing its image, so it will
		// not return early for it.
		v.setTag(IdRes.placeholderTag, Boolean.valueOf(true));
	}
	
	protected void showBitmap(View v, Bitmap bitmap) {
		ImageView imageView = (ImageView) v;
		getPlaceholderResId();
		imageView.setImageBitmap(bitmap);
		// Clearing the marker lets later displayScaled calls for the same url return early.
		imageView.setTag(IdRes.placeholderTag, null);
	}
	/**
	 * @param v
	 * @param success
	 * 
	 * 没有加载好时显示为PlaceHolder
	 */
	protected void showPlaceholderIfNotLoaded(View v, boolean success) {
		if (!success) {
			showPlaceholder(v);
		}
	}
	
	/**
	 * 显示图片，缓存中没有时按需开始加载
	 * @return 是否从缓存中读取到
	 */
	public boolean displayScaled(String url, int width, int height, View view, boolean cacheAllowed) {
		boolean success = false;;
		if (view != null) {
			if (view instanceof ImageView) {
				//view 是imageview需要检查是否有图片应该给展示出来
				ImageView imageView = (ImageView) view;
				Boolean placeholderTag = ((Boolean) view.getTag(IdRes.placeholderTag));
				boolean showingPlaceholder = placeholderTag != null && placeholderTag.booleanValue();
				String urlTag = (String) view.getTag(IdRes.urlTag);
				// Returns early only when the view already shows a bitmap for this same url; url
				// must be non-null here. The method then returns false even though an image is
				// visible.
				if (!showingPlaceholder && url.equals(urlTag) ) {
					//检查是否展示图片,只在不展示默认图片，而是展示图片的时候才需要提前返回
					Drawable drawable = imageView.getDrawable();
					if (drawable != null && drawable instanceof BitmapDrawable) {
						BitmapDrawable bitmapDrawable = (BitmapDrawable) imageView.getDrawable();
						if (bitmapDrawable.getBitmap() != null) {
							view.invalidate();
							return success;
						}
					}
				}
				// The tag is written before any load so the completion handler can match the path.
				view.setTag(IdRes.urlTag, url);
			}
		}

		Bitmap bitmap = loader.getCachedBitmap(url);
		success = bitmap != null;
		showPlaceholderIfNotLoaded(view, success);
		applyTouchFeedback(view);
		if (bitmap != null) {
			showBitmap(view, bitmap);
		} else {
			//数据并没有加载好需要首先展示PlaceHolder
			//如果有设置动画则设置加载中的PlaceHolder
			Animation animation = view.getAnimation();
			boolean hasAnimation = animation != null;
			if (hasAnimation) {
				// The loading placeholder is stored in the field, so it also applies to later
				// calls on this loader.
				setPlaceholderResId(DrawableRes.loadingPlaceholder);
				animation.startNow();
			}
			boolean showPlaceholderIfError = !success;
			if (showPlaceholderIfError) {
				showPlaceholder(view);
			}
			// A load starts only when loading is allowed and no earlier load of this loader is
			// pending.
			if( cacheAllowed && state.isActive()) {
				loader.load(url, width, height, state.getBitmap());
			}
		}
		return success;
	}
	
	/**
	 * @param url
	 * @param view
	 * @return 是否从缓存中读取到
	 */
	public boolean display(String url, View view) {
		return displayCached(url, view, true);
	}

	/**
	 * @param url
	 * @param view
	 * @param displayCached 缓存中没有时是否开始加载
	 * @return 是否从缓存中读取到
	 */
	public boolean displayCached(String url, View view, boolean displayCached) {
		// Passes 0 for width and height. The flag decides whether a cache miss starts a load.
		return displayScaled(url, 0, 0,view, displayCached);
	}
	
	protected ImageView asImageView(View v) {
		return (ImageView) v;
	}
	
	boolean released;

	public void release() {
		if (state != null) {
			state.clearBitmap();
			state = null;
		}
		loader = null;
		callback = null;
		target = null;
		touchListener = null;
		imageView = null;
		released = true;
	}
}
