/*
 * Static helpers shared by the panel pages: login and account page routing, token-expiry handling,
 * image preview launching, content image and grid binding, a country picker and small view
 * utilities. Preview dialogs are built inside Handler callbacks on the main looper rather than on
 * the caller's thread. Content images are keyed by a URL tag on the view, which BitmapLoadCallback
 * clears after a failed load so the next bind retries. Login flows choose their start page through
 * createPage and pass a LoginSession along, whose pendingTask records that page.
 */
package com.elmetia.core.dialog;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvotec.util.KTLog;
import com.lanvotec.util.SysUtils;
import com.elmetia.account.api.AccountApi;
import com.elmetia.account.login.AccountListPage;
import com.elmetia.account.login.SnsLoginPage;
import com.elmetia.cell.PhotoGridCell;
import com.elmetia.core.AppContext;
import com.elmetia.core.BaseListPage;
import com.elmetia.core.ChatAdapter;
import com.elmetia.core.ChatItem;
import com.elmetia.core.Config;
import com.elmetia.core.CountryManager;
import com.elmetia.core.ImageSizes;
import com.elmetia.validation.FieldValidators;
import com.elmetia.validation.LengthValidator;
import com.elmetia.validation.TextViewValidator;
import com.elmetia.imagecache.ImageCacheManager;
import com.elmetia.login.KTLoginManager;
import com.elmetia.login.LoginSession;
import com.elmetia.login.SsoManager;
import com.elmetia.model.CountryInfo;
import com.elmetia.model.AppInfo;
import com.elmetia.model.PhotoInfo;
import com.elmetia.model.User;
import com.elmetia.msgbox.MsgBoxListPage;
import com.elmetia.open.KTError;
import com.elmetia.page.BasePage;
import com.elmetia.profile.ProfilePage2;
import com.elmetia.resources.DimenRes;
import com.elmetia.resources.IdRes;
import com.elmetia.resources.LayoutRes;
import com.elmetia.resources.StringRes;
import com.elmetia.tools.SoundSettings;
import com.elmetia.tools.Toaster;
import com.elmetia.tools.Tools;
import com.elmetia.widget.KTNoScrollGridView;
import com.elmetia.widget.popup.PopupMenu;
import com.elmetia.widget.popup.PopupMenuItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public class PageUtils {
	public static int requestLogin(Context context, BasePage page) {
		// LoginRequestListener hides this indicator when the request completes, unless the page is
		// destroyed by then. The method returns whatever AccountApi.request returns.
		page.showLoading();
		return AccountApi.request(new LoginRequestListener(page, context));
	}

	public static View createTipView(Context context, String tip, ViewGroup parent) {
		TextView tipView = null;
		// Returns null unless the context is an Activity, because the layout is inflated with that
		// Activity's inflater; the view is inflated without a parent.
		if (context != null) {
			if (context instanceof Activity) {
				tipView = (TextView) ((Activity) context).getLayoutInflater()
						.inflate(LayoutRes.tip_view, null);
				tipView.setText(tip);
			}
		}
		return tipView;
	}

	/**
	 * 在同类列表页中根据对应的值(某个值，不是ID)找到对应ID的项,找到对应的view，如果找不到，返回null
	 */
	public final static View findChildViewForItem(AdapterView list, Object itemKey) {
		if (list != null) {
			int firstVisiblePosition = list.getFirstVisiblePosition();
			int lastVisiblePosition = list.getLastVisiblePosition();
			// Only on-screen positions are scanned, and items match by identity, not equals. With
			// first visible position 5, a match at position 7 returns child 2. Off-screen items
			// yield null.
			for (int i = firstVisiblePosition; i <= lastVisiblePosition; i++) {
				Object n = list.getItemAtPosition(i);
				if (n == itemKey) {
					return list.getChildAt(i - firstVisiblePosition);
				}
			}
		}
		return null;
	}

	public final static ChatItem findItemByKey(AdapterView list, String itemKey) {
		// Returns null when no item has the key or when the found item reports itself invalid.
		ChatItem item = ChatAdapter.from(list).findItem(itemKey);
		if (item != null && item.isValid()) {
			return item;
		} else {
			return null;
		}
	}

	public final static BasePage createPage(LoginSession session) {
		BasePage mainPage = null;
		// A null session is replaced, so the session passed in or created here always gets
		// pendingTask set to the chosen page.
		if (session == null) {
			session = new LoginSession();
		}
		ArrayList<User> accounts = SsoManager.getAccounts(AppContext.getContext(), true);
		HashMap<String, Object> args = new HashMap<String, Object>();
		args.put("login_settings", session);
		// The sign-in page is used when no account list is available, when a login parameter is
		// present, or when the login manager's feature check is on. Otherwise the account list
		// page receives the stored accounts under "userModels".
		if (accounts == null || !TextUtils.isEmpty(Tools.getLoginParam()) || KTLoginManager.isFeatureEnabled()) {
			// 没有任何帐号数据就显示登录页
			mainPage = new SnsLoginPage(AppContext.getContext(), null, args);
		} else {
			args.put("userModels", accounts);
			mainPage = new AccountListPage(AppContext.getContext(), null, args);
		}
		if (session != null) {
			session.pendingTask = mainPage;
		}
		return mainPage;
	}

	public final static void openAccountPage() {
		// In standalone mode the message box list opens as the panel action with the
		// "standalone-mode" flag; otherwise the panel is shown as it is.
		if (Config.standaloneMode) {
			Intent intent = new Intent();
			intent.putExtra("standalone-mode", true);
			BasePage page = new MsgBoxListPage(AppContext.getContext(), intent);
			PanelController.showAction(page);
		} else {
			PanelController.show();
		}
	}

	public static void previewImage(final ContentResolver resolver, final Object uriOrPath) {
		// A null target does nothing. Sound settings change on the caller's thread before
		// ImageOpenHandler builds the dialog on the main looper.
		if (uriOrPath != null) {
			SoundSettings.setMuted(true);
			SoundSettings.setMode(1);

			new Handler(Looper.getMainLooper(), new ImageOpenHandler(uriOrPath, resolver))
					.sendEmptyMessage(0);
		}

	}

	public static void showCountryPicker(Context activity, CountryInfo countryInfo, PopupMenuParams params) {
		if (countryInfo == null) {
			// 本地化国家信息
			countryInfo = CountryManager.findCountry(activity, activity.getResources()
					.getConfiguration().locale.getCountry());
		}
		ArrayList<CountryInfo> list = CountryManager.getCountries(activity);
		PopupMenu menu = new PopupMenu(activity);
		// Each menu item's id is its position in the country list. The position whose country code
		// matches ignoring case becomes params.iconId; if several match, the last one wins, and
		// with no match iconId keeps its earlier value. Titles read as the name, then "( +", the
		// dial code and " )". The context must be an Activity for the final cast.
		int index = 0;
		for (CountryInfo countryData : list) {
			PopupMenuItem item = new PopupMenuItem(activity);
			item.setTitle(countryData.name + "( +" + countryData.dialCode + " )");
			item.setItemId(index);
			item.setData(countryData);
			if (countryData.countryCode.equalsIgnoreCase(countryInfo.countryCode)) {
				params.iconId = index;
			}
			menu.addItem(item);
			index = index + 1;
		}
		params.menu = menu;
		PopupMenuHelper.showMenu((Activity) activity, params);

	}

	/*
	 * 打开图片预览
	 */
	public static void openImagePreview(Intent intent, final HashMap<String, Object> args,
			BasePage page) {
		PhotoInfo photo = (PhotoInfo) args.get("image_single_url");
		ArrayList<PhotoInfo> imageUrls = (ArrayList<PhotoInfo>) args.get("image_urls");
		ArrayList<PhotoInfo> selectedImageUrls = (ArrayList<PhotoInfo>) args
				.get("selected_image_urls");
		// Needs either a single photo or a non-empty list; otherwise nothing opens. When both are
		// given, the list wins and the single photo is ignored. A lone photo is wrapped in a
		// one-element list. The selected list is passed through even when null, and
		// ImagePreviewHandler builds the dialog later on the main looper.
		if (photo != null || (imageUrls != null && imageUrls.size() > 0)) {
			if (imageUrls == null) {
				imageUrls = new ArrayList<PhotoInfo>();
				imageUrls.add(photo);
			}
			final HashMap<String, Object> data = new HashMap<String, Object>();
			data.put("image_urls", imageUrls);
			data.put("selected_image_urls", selectedImageUrls);
			new Handler(Looper.getMainLooper(), new ImagePreviewHandler(page, intent, data))
					.sendEmptyMessage(0);
		}
	}

	public static void clearChildFocus(ViewGroup viewGroup) {
		if (viewGroup != null) {
			// A null group is ignored; only direct children lose focus.
			int count = viewGroup.getChildCount();
			for (int i = 0; i < count; i++) {
				viewGroup.getChildAt(i).clearFocus();
			}
		}
	}

	public static void attachScrollListener(AbsListView list) {
		if (list != null) {
			list.setOnScrollListener(new GridScrollListener());
		}
	}

	/*
	 * msg textview 增加expand功能
	 */
	public static void updateExpandButton(TextView text, String msg, View expBtn,
			BaseListPage state, Vector<ViewTreeObserver.OnPreDrawListener> observers) {
		// Pre-draw listeners tracked in the shared vector are removed from the text's tree
		// observer, and the vector is emptied, so none stay registered across calls.
		for (ViewTreeObserver.OnPreDrawListener listener : observers) {
			text.getViewTreeObserver().removeOnPreDrawListener(listener);
		}
		observers.clear();
		int width = text.getWidth();
		int lines = text.getLineCount();
		Paint p = text.getPaint();
		p.measureText(text.getText().toString());
		// The expand control appears only while the page is not yet expanded and the text has at
		// least 10 laid-out lines. getLineCount is 0 before layout, so an unmeasured view hides
		// it. Hiding uses INVISIBLE, which keeps its space.
		if (!state.expanded && lines >= 10) {
			expBtn.setVisibility(View.VISIBLE);
			expBtn.setOnClickListener(new ExpandClickListener(expBtn, text, state));

		} else {
			expBtn.setVisibility(View.INVISIBLE);
		}
	}

	public static void initPopupBounds(PopupMenuParams params) {
		// The horizontal extent follows the bottom bar. Vertically the bounds start below the top
		// bar and end at half the screen height minus the top bar height. For a 1920-pixel screen
		// and a 120-pixel top bar, top is 120 and bottom is 960 - 120 = 840.
		params.bounds = new Rect();
		params.bounds.left = PanelBounds.bottomBarRect.left;
		params.bounds.top = PanelBounds.topBarRect.height();
		params.bounds.right = PanelBounds.bottomBarRect.right;
		DisplayMetrics dm = AppContext.getContext().getResources().getDisplayMetrics();
		params.bounds.bottom = (dm.heightPixels >> 1) - PanelBounds.topBarRect.height();
	}

	/** A page came on top: a popup menu of the page before it goes. */
	public static void init() {
		PopupMenuHelper.dismissPopup();
	}

	public static final void applyDefaultConfig(TextViewValidator validator) {
		// Adds the default field validator, then a length rule with bounds 6 and 18.
		validator.addValidator(FieldValidators.defaultValidator());
		validator.addValidator(new LengthValidator(6, 18));
	}

	public final static void openPage(BasePage pageFrom) {
		openPageWithModel(pageFrom, new LoginSession());
	}

	public final static void openPageWithModel(BasePage pageFrom, LoginSession session) {
		// pageFrom is replaced by the page createPage picks. A null session is allowed because
		// createPage creates one.
		final BasePage mainPage = createPage(session);
		pageFrom.replacePage(AppContext.getContext(), mainPage);
	}

	// action 1: toast and close the panel; 2: toast and reopen login cancelled; 3: reopen login
	public static void processTokenExpired(BasePage from, int action, LoginSession session) {
		// A null page does nothing. Action values other than 1, 2 and 3 only log.
		if (from != null) {
			Context context = AppContext.getContext();
			KTLog.v("YpPageUtils", "processUserTokenExpired " + from.getClass().getName());
			switch (action) {
			case 1: {
				Toaster.show(StringRes.token_expired);
				from.getPanel().closeCurrent(context, null, null);
				break;
			}
			case 2: {
				Toaster.show(StringRes.token_expired);
				// Action 2 marks the session cancelled before reopening login, and creates a
				// session first when none was passed.
				if (session == null) {
					session = new LoginSession();
				}
				session.cancelled = true;
				openPageWithModel(from, session);
				break;
			}
			case 3: {
				// Action 3 passes the session as is, null included, without a toast.
				openPageWithModel(from, session);
				break;
			}
			}
		}
	}

	public static boolean tryOpenLogin(BasePage page) {
		return tryLoginWithModel(page, new LoginSession());
	}

	public static boolean tryLoginWithModel(BasePage page, LoginSession session) {
		// Action 3 sends a logged-out user to login without a toast.
		return handleLoginResult(page, 3, session);
	}

	public static boolean handleLoginResult(BasePage page, int action, LoginSession session) {
		// Returns the login state. Only when logged out is the action run through
		// processTokenExpired, so true means nothing was done.
		boolean status = KTLoginManager.isLoggedIn();
		if (!status) {
			processTokenExpired(page, action, session);
		}
		return status;
	}

	public static void setTipVisible(BasePage page, int id, boolean visible) {
		if (page != null && !page.isDestroyed()) {
			View header = page.getHeaderView();
			if (header != null) {
				// The id names a view inside the page header, and that view's tip_indicator child
				// is toggled; hiding uses GONE, so it takes no space. A null or destroyed page, a
				// missing header and a missing view are all ignored.
				View tipView = header.findViewById(id);
				if (tipView != null) {
					View tip = tipView.findViewById(IdRes.tip_indicator);
					tip.setVisibility(visible ? View.VISIBLE : View.GONE);
				}
			}
		}
	}

	public final static void openModelPage(BasePage page, Object model) {
		// Only User models open a profile page, passed under "model"; anything else, or a null
		// page, does nothing.
		if (model != null && model instanceof User) {
			if (page != null) {
				Context context = AppContext.getContext();
				User user = (User) model;
				HashMap<String, Object> args = new HashMap<String, Object>();
				args.put("model", user);
				page.openPage(context, new ProfilePage2(context, null, args));
			}
		}
	}

	/** A promoted game: its download page opens. */
	public static void openApp(BasePage page, AppInfo app) {
		if (app != null) {
			// A null app is ignored.
			Toaster.openUrl(app.downloadUrl);
		}
	}

	/** The message box opens over the page. */
	public static void openMsgHost(BasePage page) {
		Context context = AppContext.getContext();
		page.openPage(context, new MsgBoxListPage(context, null));
	}

	public final static void showError(Object resultObj) {
		// Results that are not KTError, null included, show nothing.
		if (resultObj instanceof KTError) {
			KTError error = (KTError) resultObj;
			Toaster.show(error.description);
		}
	}

	private final static void loadContentImage(final String imageUrl, final ImageView iv,
			boolean isPreview, int limitWidth, final PhotoInfo photo,
			final ArrayList<PhotoInfo> imageList) {
		final int TAG_KEY = IdRes.image_url_tag;
		KTLog.v("YpPageUtils", "updateContentImage,limitWidth=" + limitWidth);
		// The view's tag under image_url_tag holds the URL last requested for it. A different URL
		// clears the current bitmap at once, so a reused view does not show the old image while
		// the new one loads.
		String url = (String) iv.getTag(TAG_KEY);
		if (!imageUrl.equals(url)) {
			iv.setImageBitmap(null);
		}
		// In preview mode nothing is tagged or loaded. Otherwise a load starts when the URL
		// changed or the view has no bitmap, for example after BitmapLoadCallback cleared the tag
		// on a failed load. An unchanged, loaded view is only invalidated. The request uses the
		// URL resized to thumbnail dimensions, and a click previews the given photo.
		if (!isPreview) {
			if (!imageUrl.equals(url) || iv.getDrawable() == null
					|| ((BitmapDrawable) iv.getDrawable()).getBitmap() == null) {
				iv.setTag(TAG_KEY, imageUrl);
				iv.setOnClickListener(new ImageClickListener(photo));
				ImageCacheManager
						.getAvatarCache()
						.load(Toaster.resizeUrl(imageUrl, ImageSizes.thumbWidth, ImageSizes.thumbHeight),
								new BitmapLoadCallback(iv, limitWidth, TAG_KEY));
			} else {
				iv.invalidate();
			}

		}
	}

	public static void showImages(final List<String> imageUrls, View imageView, boolean isPreview,
			int limitWidth) {
		// The list must be non-empty, because get(0) is read unconditionally. One URL binds
		// imageView as an ImageView; more URLs bind it as a GridView, whose cells each get the
		// full photo list and no selected photo.
		ArrayList<PhotoInfo> imageList = new ArrayList<PhotoInfo>();
		for (int i = 0; i < imageUrls.size(); i++) {
			PhotoInfo photo = new PhotoInfo();
			photo.url = imageUrls.get(i);
			imageList.add(photo);
		}
		final PhotoInfo selectedImage = new PhotoInfo();
		selectedImage.url = imageUrls.get(0);

		if (imageUrls.size() == 1) {
			ImageView iv = (ImageView) imageView;
			loadContentImage(imageUrls.get(0), iv, isPreview, limitWidth, selectedImage, null);
		} else {
			bindImageGrid(imageUrls, (GridView) imageView, isPreview, limitWidth, null, imageList);
		}
	}

	private static void bindImageGrid(final List<String> imageUrls, GridView gridView,
			boolean isPreview, int limitWidth, final PhotoInfo selectedImage,
			final ArrayList<PhotoInfo> imageList) {
		ChatAdapter adapter = (ChatAdapter) (gridView.getAdapter());
		// The existing adapter is kept when its cells show the same URLs in the same order, either
		// with equal counts or when it is already capped at ImageSizes.maxImageCount and the list
		// is longer. Example: 9 cells, a maximum of 9 and 12 URLs compare only the first 9. A
		// match just refreshes the adapter and returns without resizing.
		boolean adapterChanged = true;
		if (adapter != null) {
			int count = adapter.getCount();
			int size = imageUrls.size();
			if (size == count || (size > count && count == ImageSizes.maxImageCount)) {
				adapterChanged = false;
				for (int i = 0; i < count; i++) {
					PhotoGridCell imageCell = (PhotoGridCell) adapter.getItem(i);
					PhotoInfo imageInfo = (PhotoInfo) imageCell.getItem();
					if (!imageInfo.url.equals(imageUrls.get(i))) {
						adapterChanged = true;
						break;
					}
				}
			}
		}
		if (!adapterChanged) {
			adapter.refresh();
			return;
		}
		ArrayList<ChatItem> list = new ArrayList<ChatItem>();
		Context context = AppContext.getContext();
		// Each cell is a square: a third of limitWidth minus a 2 dp gap, capped by
		// grid_image_max_size. With limitWidth 900, density 3 and a 240-pixel cap, 300 - 6 = 294,
		// so cells are 240.
		final int itemWidthAndHeight = Math.min(
				limitWidth / 3 - SysUtils.dip2px(context, 2),
				context.getResources().getDimensionPixelSize(DimenRes.grid_image_max_size));
		gridView.setColumnWidth(itemWidthAndHeight);

		ViewGroup.LayoutParams lp = gridView.getLayoutParams();

		int w = 0;
		int h = 0;
		// Grid size adds 2 dp gaps between cells. Two and three images form one row of 2 or 3;
		// four form 2 by 2; five and six form 3 by 2; any other count, including 7 to 9, forms 3
		// by 3. With 240-pixel cells and 6-pixel gaps, two images give 486 by 240.
		switch (imageUrls.size()) {
		case 2: {
			w = itemWidthAndHeight * 2 + SysUtils.dip2px(context, 2) * (2 - 1);
			h = itemWidthAndHeight * 1;
		}
			break;
		case 3: {
			w = itemWidthAndHeight * 3 + SysUtils.dip2px(context, 2) * (3 - 1);
			h = itemWidthAndHeight * 1;
		}
			break;
		case 4: {
			w = itemWidthAndHeight * 2 + SysUtils.dip2px(context, 2) * (2 - 1);
			h = itemWidthAndHeight * 2 + SysUtils.dip2px(context, 2) * (2 - 1);
		}
			break;
		case 5:
		case 6: {
			w = itemWidthAndHeight * 3 + SysUtils.dip2px(context, 2) * (3 - 1);
			h = itemWidthAndHeight * 2 + SysUtils.dip2px(context, 2) * (2 - 1);
		}
			break;
		case 7:
		case 8:
		case 9: {
			w = itemWidthAndHeight * 3 + SysUtils.dip2px(context, 2) * (3 - 1);
			h = itemWidthAndHeight * 3 + SysUtils.dip2px(context, 2) * (3 - 1);
		}
			break;
		default: {
			w = itemWidthAndHeight * 3 + SysUtils.dip2px(context, 2) * (3 - 1);
			h = itemWidthAndHeight * 3 + SysUtils.dip2px(context, 2) * (3 - 1);
		}
		}
		if (lp == null) {
			lp = new ViewGroup.LayoutParams(w, h);
		} else {
			lp.width = w;
			lp.height = h;
		}
		gridView.setLayoutParams(lp);

		// Cells are built for at most ImageSizes.maxImageCount URLs, each with the computed cell
		// size, the selected photo and the full list.
		for (int i = 0; i < (imageUrls.size() > ImageSizes.maxImageCount ? ImageSizes.maxImageCount
				: imageUrls.size()); i++) {
			PhotoInfo photo = new PhotoInfo();
			photo.url = imageUrls.get(i);
			list.add(new PhotoGridCell(photo, itemWidthAndHeight, selectedImage, imageList));
		}
		// Four images use 2 columns to match the 2 by 2 size above; every other count uses 3.
		gridView.setNumColumns(imageUrls.size() == 4 ? 2 : 3);

		((KTNoScrollGridView) gridView).setTouchInterceptor(new NoOpItemListener());
		// The grid must be a KTNoScrollGridView for the interceptor cast above. The new adapter
		// replaces any previous one.
		gridView.setAdapter(new ChatAdapter(AppContext.getContext(), gridView, list));
	}

}
