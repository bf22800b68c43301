/*
 * Base for the app's pages: it builds a root view around a subclass layout, wires up clicks,
 * pull-to-refresh and a delayed loading indicator, and tears all of that down again in
 * onDestroyView. Pages are opened and closed through a LoginPanel page stack, either the one given
 * to setController or the default one. AppEvents delivered through update are handled at once
 * while the page is active, queued while it is paused, and replayed in onEnter. The loadingVisible
 * flag is shared between the show/hide callers and the main-thread Handler. Header appearance
 * comes from Options, which is a shared default until a page asks for its own copy.
 */
package com.elmetia.page;

import com.elmetia.core.dialog.PopupMenuParams;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.lanvotec.notification.AppEvent;
import com.lanvotec.notification.NotificationCenter;
import com.lanvotec.util.KTLog;
import com.lanvotec.util.ViewUtils;
import com.elmetia.core.ChatAdapter;
import com.elmetia.core.Config;
import com.elmetia.core.CoreActions;
import com.elmetia.core.dialog.BaseDialog;
import com.elmetia.core.dialog.ClickListener;
import com.elmetia.core.dialog.PageUtils;
import com.elmetia.core.dialog.PanelBounds;
import com.elmetia.core.dialog.PanelController;
import com.elmetia.core.dialog.PopupMenuHelper;
import com.elmetia.feed.page.FeedPage;
import com.elmetia.network.request.RequestFactory;
import com.elmetia.resources.IdRes;
import com.elmetia.resources.LayoutRes;
import com.elmetia.analytics.StatsTracker;
import com.elmetia.widget.BaseView;
import com.elmetia.widget.LoginPanel;
import com.elmetia.widget.PullRefreshView;
import com.elmetia.widget.TouchBlocker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

public abstract class BasePage extends BaseView implements Handler.Callback,PullRefreshView.PullRefreshListener , Observer {

	/**
	 * Message codes that handleMessage processes on the main looper.
	 */
	private static final int MSG_SHOW_LOADING = 1001;
	private static final int MSG_HIDE_LOADING = 1002;

	/**
	 * Shared by every page that never calls getCopiedOptions; getOptions creates it on first use.
	 */
	private static Options defaultOptions;
	private Options options;
	
	private Context context;
	protected View container;

	/**
	 * Notification names that update hands to onNotification at once even while paused; filled by
	 * addAllowedKey.
	 */
	protected ArrayList allowedKeys;
	private Handler handler;
	/**
	 * Tags cancelled in onDestroyView; both adding and iterating lock on the page.
	 */
	private ArrayList requestTags;

	/**
	 * AppEvents received while paused, replayed in arrival order by flushPendingNotifications.
	 */
	private Vector pendingNotifications;

	/**
	 * Set by showLoadingDelayed and cleared on hide; the delayed show message checks it again, so
	 * a hide within 200 ms means the indicator never appears.
	 */
	private boolean loadingVisible;

	/**
	 * Explicit page stack; when it is null, getPanel falls back to getDefaultController.
	 */
	private LoginPanel controller;

	/**
	 * Ids that already have a click listener, so repeated onViewReady calls don't stack listeners;
	 * bindClickListeners needs it non-null, and onDestroyView nulls it.
	 */
	private SparseBooleanArray clickBoundIds= new SparseBooleanArray();

	/**
	 * Id of the hidden mask view made in createRootView; handleMessage shows it when loading is
	 * requested with holdMask.
	 */
	private int overlayId;

	public BasePage(Context context) {
		super(context);
		this.context = context;
	}

	public BasePage(Context context, Intent intent) {
		this(context, intent, null);
	}

	public BasePage(Context context, Intent intent, HashMap params) {
		this(context);
	}

	/**
	 * Subclasses return ids whose views get a ClickListener routed to onContentClick; null means
	 * none.
	 */
	protected int[] getClickableIds() {
		return null;
	}

	/**
	 * Returning 0 makes createContentView use createEmptyView instead of inflating.
	 */
	protected abstract int getLayoutId();


	@Override
	public void onDestroyView(Context _context) {
		NotificationCenter.removeObserver(this);
		hideLoading();
		clearViewBindings();
		PullRefreshView pullRefreshView = getPullRefreshView();
		if (pullRefreshView != null) {
			pullRefreshView.setRefreshListener(null);
		}
		int[] ids = getClickableIds();
		if (ids != null) {
			for (int id : ids) {
				View view = getRootView().findViewById(id);
				if (view != null) {
					view.setOnClickListener(null);
					view.setOnTouchListener(null);
				}
			}
		}
		View headerView = getHeaderView();
		if(headerView != null){
			View back = headerView.findViewById(IdRes.header_back);
			if(back != null){
				back.setOnTouchListener(null);
				back.setOnClickListener(null);
			}
			View close = headerView.findViewById(IdRes.header_close);
			if(close != null){
				close.setOnTouchListener(null);
				close.setOnClickListener(null);
			}
		}
		if(Config.moreGameEnabled){
			// 3000 is the id addOverlayButton gives the more-games button, so this unhooks it only
			// under the same conditions that added it.
			int configs = getExtraConfig() != null ? 3000 : 0;
			if(configs != 0){
				View view = getRootView().findViewById(configs);
				if (view != null) {
					view.setOnClickListener(null);
				}
			}
		}
		// Each list's adapter is released and then detached so the AdapterView drops its
		// reference.
		ids = getListIds();
		if(ids != null){
			for (int id : ids) {
				AdapterView view = (AdapterView)getRootView().findViewById(id);
				if (view != null) {
					ChatAdapter adapter = ChatAdapter.from(view);
					if(adapter != null){
						adapter.release();
					}
					view.setAdapter(null);
				}
			}
		}

		if(pendingNotifications != null){
			pendingNotifications.clear();
			pendingNotifications = null;
		}

		if (requestTags != null) {
			// Same lock as addRequestTag, so a tag added from another thread can't change the list
			// during iteration.
			synchronized (this) {
				Iterator iter = requestTags.iterator();
				while (iter.hasNext()) {
					Integer id = (Integer) iter.next();
					RequestFactory.cancelRequest(id);
					if(KTLog.isLogOn()){
						KTLog.v(getClass().getSimpleName(),"KTNet-CancelFromController(tag="+id+",thread="+Thread.currentThread().getName()+")");
					}
				}
			}
		}

		clickBoundIds = null;

		// Base teardown runs last because the lookups above still need the root view.
		super.onDestroyView(_context);
	}

	/**
	 * The int is boxed to Integer, which the cancellation loop in onDestroyView casts back.
	 */
	public synchronized void addRequestTag(int tagId) {
		if (requestTags == null) {
			requestTags = new ArrayList();
		}
		requestTags.add(tagId);
	}

	/** The tags of the requests registered through addRequestTag. */
	public ArrayList getRequestTag() {
		return requestTags;
	}

	public void setController(LoginPanel controller) {
		this.controller = controller;
	}

	public void reloadPage(Context context){
		playTransition(context, null, null);
	}

	public void restartPage(Context context){
		playTransition(context, null, null);
	}

	/**
	 * Uses the default controller, not getPanel: if this page is on top it is closed with the
	 * given animations, otherwise it is opened on the stack; reloadPage and restartPage both pass
	 * no animations.
	 */
	public void playTransition(Context context, Animation exitAnimation, Animation enterAnimation){
		LoginPanel panel = getDefaultController();
		if(panel != null){
			if(panel.currentPage() == this){
				panel.closeCurrent(context, exitAnimation, enterAnimation);
			}else{
				panel.openPage(context, this, null, null);
			}
		}
	}

	public void onContentClick(View v) {
	}

	public void onNotificationHandled(){
	}

	protected void onNotification(AppEvent notification) {

	}

	/**
	 * Example: ids {a, b} with b already in clickBoundIds gives only a a listener; a gets a
	 * TouchBlocker too unless getNoTouchIds lists it, and ids with no matching view are skipped.
	 */
	protected void bindClickListeners(View view) {
		int[] ids = getClickableIds();
		if (ids != null) {
			int len = ids.length;
			for (int s = 0; s < len; s++) {
				final int id = ids[s];
				View v = view.findViewById(id);
				if (v != null && !clickBoundIds.get(id)) {
					v.setOnClickListener(new ClickListener() {
						public void onClick(View v) {
							onContentClick(v);
						}
					});
					clickBoundIds.put(id, true);
					List list = getNoTouchIds();
					if(list == null || !list.contains(id)){
						v.setOnTouchListener(new TouchBlocker());
					}
				}
			}
		}
	}

	/**
	 * Goes through getPanel, so a stack set with setController takes precedence over the default
	 * one.
	 */
	public void removePage(BaseView page){
		if (page != null) {
			getPanel().removePage(getContext(), page);
		}
	}

	/** Takes a nested page stack's view out of the view it was put in. */
	public void removePage(LoginPanel panel) {
		View view = panel.getView();
		if (view.getParent() instanceof ViewGroup) {
			((ViewGroup) view.getParent()).removeView(view);
		}
	}

	/**
	 * Clickable ids that should get no TouchBlocker; null means every bound clickable view gets
	 * one.
	 */
	protected List getNoTouchIds() {
		return null;
	}

	/**
	 * replacePage, openPage and pushPage act the same; pushPage uses this page's own context.
	 */
	public void replacePage(Context context, BaseView page){
		if(dismissSameClass(page )){
			getPanel().openPage(context, page, null, null);
		}
	}

	public void openPage(Context context, BaseView page){
		if(dismissSameClass(page)){
			getPanel().openPage(context, page, null, null);
		}
	}

	protected boolean isTransparent(){
		return false;
	}

	public void pushPage(BaseView page){
		if(dismissSameClass(page)){
			getPanel().openPage(getContext(), page, null, null);
		}
	}

	/**
	 * Returns false only for a null page, which the callers take as nothing to open. Example:
	 * FeedPage on top and a new FeedPage requested closes the old one first, so two of the same
	 * class never sit adjacent on top.
	 */
	private boolean dismissSameClass(BaseView page) {
		boolean need = true;
		if(page != null){
			LoginPanel controller = getPanel();
			if(controller != null){
				BaseView cp = controller.currentPage();
				if(cp != null && cp.getClass() == page.getClass()){
					controller.closeCurrent(getContext(), null, null);
				}
			}
		}else{
			need = false;
		}
		return need;
	}

	/**
	 * Null or empty keys are ignored and duplicates kept out; this locks the page, while update
	 * reads the list under the list's own monitor.
	 */
	protected synchronized void addAllowedKey(String key) {
		if (!TextUtils.isEmpty(key)) {
			if (allowedKeys == null) {
				allowedKeys = new ArrayList();
			}
			if (!allowedKeys.contains(key)) {
				allowedKeys.add(key);
			}
		}
	}

	@Override
	protected void onViewReady(final Context _context, final View view) {
		super.onViewReady(_context, view);
		clearViewBindings();
		PullRefreshView pullRefreshView = getPullRefreshView();
		if (pullRefreshView != null) {
			pullRefreshView.setRefreshListener(BasePage.this);
		}
		bindClickListeners(view);
		if(Config.moreGameEnabled){
			addOverlayButton(view);
		}
	}

	/**
	 * Needs a ViewGroup root and an Activity context. The button gets id 3000, which onDestroyView
	 * looks up. A tap logs a stats event and goes to a FeedPage through replacePage, so a FeedPage
	 * already on top is closed first.
	 */
	protected void addOverlayButton(View view){
		if(Config.moreGameEnabled){
			int configs = getExtraConfig() != null ? 3000 : 0;
			if(configs != 0){
				ViewGroup container = (ViewGroup) view;
				LayoutInflater inflater = ((Activity)getContext()).getLayoutInflater();
				View overlayView = inflater.inflate(LayoutRes.more_game_button,
						container, false);
				overlayView.setId(3000);
				container.addView(overlayView);
				overlayView.setOnClickListener(new ClickListener() {
					public void onClick(View v) {
						Context ctx = getContext();
						StatsTracker.logPrimaryEvent(ctx, "elmetia_community_more_game_click", null);
						BasePage page = new FeedPage(ctx, null);
						replacePage(ctx, page);
					}
				});
				overlayView.setOnTouchListener(new TouchBlocker());
			}
		}
	}

	public int[] getListIds() {
		return null;
	}

	public Context getContext() {
		return context;
	}

	/**
	 * Shows after 200 ms with neither mask nor shadow.
	 */
	public void showLoading() {
		showLoadingDelayed(false, false);
	}

	/**
	 * Posts a hide only when a show was requested; clearing the flag here also makes a
	 * still-pending show message do nothing.
	 */
	public void hideLoading() {
		if (loadingVisible) {
			loadingVisible = false;
			getHandler().sendEmptyMessage(MSG_HIDE_LOADING);
		}
	}

	public void showPanel(PopupMenuParams param){
		captureAnchorRect(param);
		PopupMenuHelper.showMenu((Activity)getContext(),param);
	}

	/**
	 * Fills bounds only when the caller left them null, using the root view's on-screen rect as
	 * the menu anchor.
	 */
	protected void captureAnchorRect(PopupMenuParams param) {
		if(param.bounds == null){
			View view = getRootView();
			if(view != null){
				param.bounds = new Rect();
				view.getGlobalVisibleRect(param.bounds);
			}
		}
	}

	/**
	 * Unlike showPageContent, this changes visibility only when needed; both also reveal the
	 * header progress bar.
	 */
	public void showContent() {
		if (container != null && container.getVisibility() != View.VISIBLE) {
			container.setVisibility(View.VISIBLE);
		}
		showProgress();
	}

	public void showPageContent() {
		if (container != null) {
			container.setVisibility(View.VISIBLE);
		}
		showProgress();
	}

	private void showProgress() {
		View headerView = getHeaderView();
		if (headerView != null) {
			View progressBar = headerView.findViewById(IdRes.header_progress);
			if (progressBar.getVisibility() != View.VISIBLE) {
				progressBar.setVisibility(View.VISIBLE);
			}
		}
	}
	/**
	 * Inflated without a parent; createRootView adds it to container.
	 */
	private View createContentView(Context _context) {
		View contentView = null;
		int layoutId = getLayoutId();
		if (layoutId != 0) {
			contentView = ((Activity) _context).getLayoutInflater().inflate(
					layoutId, null);
		} else {
			contentView = createEmptyView(_context);
		}
		return contentView;
	}

	protected View createEmptyView(Context _context) {
		return null;
	}

	protected View createHeaderView(Context context) {
		return null;
	}

	@Override
	protected View createRootView(final Context _context) {
		// Tab bar layout depends on isTransparent and is recomputed before any view is built.
		PanelBounds.showTabBar = isTransparent();
		PanelBounds.computeLayout( getContext());
		View headerView = createHeaderView(_context);
		container = new FrameLayout(_context);
		container
				.setLayoutParams(new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.MATCH_PARENT,
						FrameLayout.LayoutParams.MATCH_PARENT));

		View contentView = createContentView(_context);

		View overlayView = new View(_context);
		overlayView.setVisibility(View.GONE);
		// Clickable so that, while visible, it absorbs taps meant for the content underneath.
		overlayView.setClickable(true);
		// Time-based id; findViewById(overlayId) is how the mask is found again.
		overlayId = Math.abs((int)System.currentTimeMillis());
		overlayView.setId(overlayId);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		overlayView.setLayoutParams(params);

		((ViewGroup) container).addView(contentView);
		((ViewGroup) container).addView(overlayView);

		View rootView = container;
		if (headerView != null) {

			headerView.setId(1000);

			LinearLayout headerContainer = new LinearLayout(_context);
			rootView = headerContainer;
			
			headerContainer
					.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.MATCH_PARENT));
			headerContainer.setOrientation(LinearLayout.VERTICAL);
			headerContainer.addView(headerView);
			headerContainer.addView(container);
		}else{
			rootView = container;
		}
		if(Config.moreGameEnabled && getExtraConfig() != null){
			FrameLayout layout = new FrameLayout(_context);
			layout.setLayoutParams(new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
			layout.addView(rootView);
			rootView = layout;
		}

		// Stays hidden until showContent or showPageContent.
		container.setVisibility(View.INVISIBLE);
		rootView.setId(2000);
		return rootView;
	}

	/**
	 * When the root is the more-games FrameLayout wrapper, the header sits in its first child. The
	 * new header goes in at index 0 so it stays above the content, and options are reapplied. If
	 * createHeaderView now returns null, the old header is removed with nothing in its place.
	 */
	protected void replaceHeader() {
		View header = getRootView().findViewById(1000);
		if(header != null){
			ViewGroup rootView = (ViewGroup) getRootView();
			if(rootView instanceof FrameLayout){
				rootView = (ViewGroup) rootView.getChildAt(0);
			}
			rootView.removeView(header);
			header = createHeaderView(getContext());
			if(header != null){
				header.setId(1000);
				rootView.addView(header, 0);
				applyOptions();
			}
		}
	}

	protected Hashtable getExtraConfig() {
		return null;
	}

	/**
	 * Null after destroy or before the root view exists; id 1000 is set in createRootView.
	 */
	public View getHeaderView() {
		return isDestroyed() || getRootView() == null ? null : getRootView()
				.findViewById(1000);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Attaching runs playTransition through restartPage.
		restartPage(context);
	}

	@Override
	public void onPause(Context _context){
		clearViewBindings();
		super.onPause(_context);
	}

	/**
	 * Created lazily on the main looper, so handleMessage touches views on the UI thread whoever
	 * sends the message.
	 */
	public Handler getHandler() {
		if (handler == null) {
			handler = new Handler(Looper.getMainLooper(), this);
		}
		return handler;
	}

	@Override
	public boolean handleMessage(Message msg) {
		// arg1 carries holdMask and arg2 carries shadow; the result is always false.
		switch (msg.what) {
		case MSG_SHOW_LOADING: {
			// Rechecks loadingVisible because hideLoading may have run during the 200 ms delay.
			if (!isDestroyed() && loadingVisible) {
				View rootView = getRootView();
				View progressView = rootView.findViewById(IdRes.loading_progress);
				if (progressView != null) {
					PullRefreshView pullRefreshView = getPullRefreshView();
					// The progress view stays invisible while pull-to-refresh is spinning, so only
					// one indicator shows.
					boolean pulling = pullRefreshView != null
							&& pullRefreshView.isRefreshing();
					progressView
							.setVisibility(pulling ? View.INVISIBLE
									: View.VISIBLE);
					// Example: showLoadingDelayed(true, false) sends arg1=1, arg2=0, which shows
					// the mask but not the shadow.
					if (msg.arg1 > 0) {
						View maskView = rootView.findViewById(overlayId);
						if (maskView != null) {
							maskView.setVisibility(View.VISIBLE);
						}
					}
					if(msg.arg2 > 0){
						View overlay = rootView.findViewById(IdRes.loading_shadow);
						if(overlay != null){
							overlay.setVisibility(View.VISIBLE);
						}
					}
				}
			}
		}
			break;
		case MSG_HIDE_LOADING: {
			if (!isDestroyed()) {
				loadingVisible = false;
				View rootView = getRootView();
				View progressView = rootView.findViewById(IdRes.loading_progress);
				// Mask and shadow are reset only when the progress view exists, mirroring the show
				// branch.
				if (progressView != null) {
					progressView.setVisibility(View.INVISIBLE);
					View maskView = getRootView().findViewById(overlayId);
					if (maskView != null) {
						maskView.setVisibility(View.GONE);
					}
					View overlay = rootView.findViewById(IdRes.loading_shadow);
					if(overlay != null){
						overlay.setVisibility(View.GONE);
					}
				}
			}
		}
			break;
		default: {
		}
			break;
		}
		return false;
	}

	/**
	 * A second call while loading is already requested is ignored; holdMask and shadow become
	 * message args 1 or 0.
	 */
	public void showLoadingDelayed(boolean holdMask, boolean shadow) {
		if (!loadingVisible) {
			loadingVisible = true;
			Handler handler = getHandler();
			handler.sendMessageDelayed(
					handler.obtainMessage(
							MSG_SHOW_LOADING,
							holdMask ? 1 : 0, shadow ? 1 : 0), 200L);
		}
	}

	public LoginPanel getPanel() {
		return controller != null ? controller : getDefaultController();
	}


	@Override
	public void onRefresh() {

	}

	@Override
	public void onEnter(Context _context) {
		super.onEnter(_context);
		applyOptions();
		PageUtils.init();
		if(getDefaultController() == PanelController.getWidget()){
			PanelController.setVisible(isTransparent());
			PanelBounds.showTabBar = isTransparent();
			PanelBounds.computeLayout (getContext());
		}
		CoreActions.record(1);
		NotificationCenter.postNotification("kt.useraction");
		flushPendingNotifications();
	}

	@Override
	public void update(Observable observable, Object data) {
		if (!isDestroyed()) {
			if(data != null && data instanceof AppEvent){
				AppEvent note = ((AppEvent)data);
				boolean allow = true;
				boolean paused = isPaused();
				// while paused, keys listed in allowedKeys are still handled at once
				if (paused && allowedKeys != null) {
					synchronized (allowedKeys) {
						if (allowedKeys.contains(note.name)) {
							allow = false;
						}
					}
				}
				if (paused && allow) {
					KTLog.v(getClass().getSimpleName(),
							"LifeCycle.pendingNotification:" + note);
					if (pendingNotifications == null) {
						pendingNotifications = new Vector();
					}
					pendingNotifications.add(note);
				} else {
					KTLog.v(getClass().getSimpleName(),
							"LifeCycle.handleNotification:" + note);
					onNotification(note);
					if(pendingNotifications == null || pendingNotifications.isEmpty()){
						onNotificationHandled();
					}
				}
			}
		}
	}

	/**
	 * Iterates a snapshot of the queue. If the page is destroyed mid-replay, it stops and leaves
	 * the queue uncleared, but onNotificationHandled is still called.
	 */
	private synchronized void flushPendingNotifications() {
		if (pendingNotifications != null) {
			Iterator iter = new ArrayList(pendingNotifications).iterator();
			while (iter.hasNext()) {
				AppEvent n = (AppEvent) iter.next();
				if (!isDestroyed()) {
					onNotification(n);
				} else {
					break;
				}
			}
			if (!isDestroyed()) {
				pendingNotifications.clear();
			}
			onNotificationHandled();
		}
	}

	public PullRefreshView getPullRefreshView() {
		return (PullRefreshView) getRootView().findViewById(IdRes.pull_refresh_view);
	}

	/** Puts the soft keyboard away (on pause, before a submit); the page keeps its listeners. */
	public void clearViewBindings() {
		ViewUtils.hideSoftInput(getRootView());
	}

	public void clearView(View rootView) {
		ViewUtils.clearView(rootView);
	}

	/**
	 * Example: showHeader false hides the whole header. When the dialog's close button is enabled
	 * and hidden is true, that button is hidden and the header's right padding is set to 0.
	 */
	private void applyOptions() {
		View header = getHeaderView();
		if(header != null){
			Options opt = getOptions();
			header.setVisibility(opt.showHeader ? View.VISIBLE : View.GONE);
			View back = header.findViewById(IdRes.header_back);
			if(back != null){
				back.setVisibility(opt.backEnabled ? View.VISIBLE : View.GONE);
			}
			BaseDialog dialog = PanelController.getCallback();
			if(dialog != null){
				Window window = dialog.getWindow();
				View parent = window.getDecorView();
				View close = parent.findViewById(IdRes.dialog_close);
				if(close != null){
					if(close.isEnabled()){
						close.setVisibility(opt.hidden ? View.GONE : View.VISIBLE);
						if(opt.hidden && header != null){
							header.setPadding(header.getPaddingLeft(), header.getPaddingTop(), 0, header.getPaddingBottom());
						}
					}
				}
			}
		}
	}

	/**
	 * Returns the shared default when the page has none, so changes to the result affect every
	 * such page; getCopiedOptions gives a private one.
	 */
	protected synchronized Options getOptions(){
		Options opt = options;
		if(opt == null){
			if(defaultOptions == null){
				defaultOptions = new Options();
			}
			opt = defaultOptions;
		}
		return opt;
	}

	/**
	 * The first call swaps the shared default for a private copy; later calls return that same
	 * copy.
	 */
	protected synchronized Options getCopiedOptions(){
		Options opt = getOptions();
		if(opt == defaultOptions){
			opt = opt.copy();
			options = opt;
		}
		return opt;
	}

}
