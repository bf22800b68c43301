/*
 * Renders one promotion entry in a list: a header with icon and title, a summary held to ten lines
 * unless the shared page state is expanded, and an optional image grid. The constructor makes one
 * image loader per promotion image, bindView fills the holder built by createHolder, and
 * bindListeners sends header and icon taps to openPromotion and registers a pre-draw hook. Event 4
 * refreshes the expand button through the same preDrawListeners collection, and release drops the
 * promotion so that later binds, events and clicks do nothing.
 */
package com.elmetia.cell;

import android.content.res.Resources;
import android.content.Context;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvotec.util.SysUtils;
import com.lanvotec.util.bitmap.ImageCache;
import com.elmetia.analytics.StatsTracker;
import com.elmetia.core.AppContext;
import com.elmetia.core.BaseListPage;
import com.elmetia.core.ChatItem;
import com.elmetia.core.Config;
import com.elmetia.core.Identifiable;
import com.elmetia.core.dialog.ClickListener;
import com.elmetia.core.dialog.EventListener;
import com.elmetia.core.dialog.PageUtils;
import com.elmetia.core.dialog.PanelBounds;
import com.elmetia.image.ImageLoader;
import com.elmetia.imagecache.ImageCacheManager;
import com.elmetia.model.Promotion;
import com.elmetia.resources.DimenRes;
import com.elmetia.resources.IdRes;
import com.elmetia.resources.LayoutRes;
import com.elmetia.tools.Toaster;
import com.elmetia.widget.KTNoScrollGridView;
import com.elmetia.widget.TouchBlocker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * Cross promotion cell item in topic list.
 * 
 * 
 */
public class CrossPromotionItem extends ChatItem {
	/**
	 * The promotion shown; release sets it to null, after which bindView, onEvent and
	 * openPromotion return without acting.
	 */
	Promotion item;
	/**
	 * Holds one loader per entry of item.images, created in the constructor; in bindView, its
	 * length rather than the image list decides whether the image container is shown.
	 */
	private ImageLoader[] imageLoaders;

	/**
	 * Supplies the expanded flag that picks the summary line limit, and is handed to
	 * PageUtils.updateExpandButton on event 4.
	 */
	private BaseListPage listPage = new BaseListPage();

	/**
	 * Row position that openPromotion reports with the analytics event, sent as a decimal string.
	 */
	private int row;

	/**
	 * Collects each pre-draw listener registered in bindListeners and is passed to
	 * PageUtils.updateExpandButton.
	 */
	private Vector preDrawListeners = new Vector();

	public CrossPromotionItem(Promotion item, EventListener eventListener, int row) {

		this.item = item;

		this.row = row;

		setEventListener(eventListener);

		ImageCacheManager.getInstance();
		ImageCache imageCache = ImageCacheManager.getListCache();
		imageLoader = new ImageLoader(this, imageCache);

		// A null image list gives an empty loader array, so bindView keeps the image container
		// hidden.
		int size = item.images == null ? 0 : item.images.size();
		imageLoaders = new ImageLoader[size];
		for (int i = 0; i < size; i++) {
			ImageCacheManager.getInstance();
			imageLoaders[i] = new ImageLoader(this, ImageCacheManager.getListCache());
		}
	}

	@Override
	protected int getLayoutId() {
		return LayoutRes.promotion_item;
	}

	@Override
	protected Object createViewHolder(View view) {
		return createHolder(view);
	}

	@Override
	public void onEvent(int event, int arg1, Object obj) {
		switch (event) {
		// Event 4 carries the item's view in obj; its tag is read as the PromotionHolder, and a
		// null view or a null tag is ignored.
		case 4:
			if (item != null) {
				View v = (View) obj;
				if (v != null) {
					PromotionHolder holder = (PromotionHolder) v.getTag();
					if (holder != null) {
						PageUtils.updateExpandButton(holder.summary, item.summary, holder.expandButton, listPage, preDrawListeners);
					}
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void bindView(Object holder, boolean isFlinging) {
		PromotionHolder h = (PromotionHolder) holder;
		if (item == null || h == null) {
			return;
		}
		Context ctx = AppContext.getContext();
		h.title.setText(item.title);
		h.summary.setText(item.summary);

		// A null or empty icon URL leaves the icon view as it was; otherwise an avatar-sized URL
		// is requested, with the third argument true only while the list is not flinging.
		if (item.iconUrl != null && !"".equals(item.iconUrl)) {
			imageLoader.displayCached(Toaster.resizeUrl(item.iconUrl, Config.avatarSize, Config.avatarSize), h.icon, !isFlinging);
		}

		int imgCount = imageLoaders == null ? 0 : imageLoaders.length;
		if (imgCount > 0) {
			h.imageContainer.setVisibility(View.VISIBLE);
		} else {
			h.imageContainer.setVisibility(View.GONE);
		}

		if (imgCount > 0) {// 显示图片
			Resources res = AppContext.getContext().getResources();
			// Grid width is the bottom bar width less both item paddings, the promotion indent and
			// 2dp; for example 1080 px, 32 px padding, a 96 px indent and 6 px for 2dp at density
			// 3 give 1080 - 64 - 96 - 6 = 914 px.
			int w = PanelBounds.bottomBarRect.width();
			w -= res.getDimensionPixelSize(DimenRes.item_padding) * 2;
			w -= res.getDimensionPixelSize(DimenRes.promotion_indent);
			w -= SysUtils.dip2px(ctx, 2);
			// Copies the image entries into a new list before passing them to
			// PageUtils.showImages.
			List urls = new ArrayList();
			for (int i = 0; i < item.images.size(); i++) {
				Object url = item.images.get(i);
				urls.add(url);
			}
			PageUtils.showImages(urls, h.imageGrid, isFlinging, w);
		}

		// Ten lines while collapsed; Integer.MAX_VALUE removes the limit once listPage.expanded is
		// set.
		h.summary.setMaxLines(listPage.expanded ? Integer.MAX_VALUE : 10);
	}

	@Override
	protected boolean isValidHolder(Object holder) {
		return holder != null && (holder instanceof PromotionHolder);
	}

	@Override
	public Identifiable getItem() {
		return item;
	}

	/**
	 * Looks up each child view once so that later binds avoid repeated findViewById; gridImages is
	 * allocated with five empty slots.
	 */
	protected PromotionHolder createHolder(View view) {
		PromotionHolder holder = new PromotionHolder();
		holder.root = view;

		holder.expandButton = (TextView) view.findViewById(IdRes.promotion_expand);
		holder.title = (TextView) view.findViewById(IdRes.title);
		holder.summary = (TextView) view.findViewById(IdRes.content);
		holder.clickTarget = view.findViewById(IdRes.promotion_header);
		holder.icon = (ImageView) view.findViewById(IdRes.avatar);
		holder.imageContainer = (LinearLayout) view.findViewById(IdRes.promotion_images);
		holder.bottomBar = (LinearLayout) view.findViewById(IdRes.promotion_bottom_bar);
		holder.imageGrid = (KTNoScrollGridView) view.findViewById(IdRes.promotion_image_grid);
		holder.gridImages = new ImageView[5];

		return holder;
	}

	@Override
	protected void bindListeners(Object holder) {
		PromotionHolder h = (PromotionHolder) holder;
		if (h == null) {
			return;
		}
		h.clickTarget.setOnClickListener(new ClickListener() {
			@Override
			public void onClicked(View view) {
				openPromotion();
			}
		});
		h.icon.setOnClickListener(new ClickListener() {
			@Override
			public void onClicked(View view) {
				openPromotion();
			}
		});
		h.clickTarget.setOnTouchListener(new TouchBlocker());
		h.bottomBar.setOnClickListener(null);

		if (imageLoaders != null) {
			ImageLoader[] loaders = imageLoaders;
		}
		ViewTreeObserver viewTreeObserver = h.summary.getViewTreeObserver();
		// Returning true lets the frame draw; event 110 with the promotion is dispatched on every
		// pre-draw pass while the listener stays attached.
		final ViewTreeObserver.OnPreDrawListener onPreDrawListener = new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				dispatchEvent(110, item);
				return true;
			}
		};
		viewTreeObserver.addOnPreDrawListener(onPreDrawListener);
		// Each bindListeners call adds one more entry to this collection.
		preDrawListeners.add(onPreDrawListener);
	}

	@Override
	public void release() {
		item = null;
		if (imageLoaders != null) {
			for (ImageLoader imageLoader : imageLoaders) {
				imageLoader.release();
			}
			imageLoaders = null;
		}
		super.release();
	}

	/**
	 * Logs the cross-promotion event with download set to browser and the row as a string, for
	 * example row 3 as "3", then opens item.downloadUrl.
	 */
	public void openPromotion() {
		if (item != null) {
			HashMap params = new HashMap();
			params.put("download", "browser");
			params.put("row", "" + row);

			StatsTracker.logPrimaryEvent(AppContext.getContext(), "elmetia_cross_promotion_topic", params);
			Toaster.openUrl(item.downloadUrl);
		}
	}

	/**
	 * Per-view cache of the child views found in createHolder.
	 */
	class PromotionHolder {
		View root;
		TextView title;
		TextView expandButton;
		TextView summary;
		ImageView icon;
		View clickTarget;
		LinearLayout imageContainer;
		KTNoScrollGridView imageGrid;
		LinearLayout bottomBar;
		ImageView[] gridImages;
	}
}
