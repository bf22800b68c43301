package com.elmetia.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.elmetia.core.dialog.PanelController;

import java.util.ArrayList;

/**
 * A stack of pages in one view: the top page is shown, the ones below keep their views.
 */
public class LoginPanel {
	private final FrameLayout view;
	private final ArrayList<BaseView> pages = new ArrayList<BaseView>();

	public LoginPanel(Context context) {
		view = new FrameLayout(context);
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public View getView() {
		return view;
	}

	/**
	 * Puts the page on top; the page under it is paused at once. The panel's first page shows at
	 * once; a page opened over another comes up on the main looper after the caller's turn, so a
	 * caller may still close itself first (openPage, then playTransition).
	 */
	public void openPage(final Context context, final BaseView page, final Animation enter, final Animation exit) {
		if (page == null) {
			return;
		}
		if (currentPage() != null) {
			currentPage().onPause(context);
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					putOnTop(context, page, enter, exit);
				}
			});
		} else {
			putOnTop(context, page, enter, exit);
		}
	}

	private void putOnTop(Context context, BaseView page, Animation enter, Animation exit) {
		BaseView top = currentPage();
		if (top == page) {
			return;
		}
		pages.remove(page);
		if (top != null) {
			if (!top.isPaused()) {
				top.onPause(context);
			}
			View v = top.getRootView();
			if (v != null) {
				if (exit != null) {
					v.startAnimation(exit);
				}
				v.setVisibility(View.GONE);
			}
		}
		page.panel = this;
		pages.add(page);
		View v = page.buildView(context);
		if (v != null) {
			if (v.getParent() instanceof ViewGroup) {
				((ViewGroup) v.getParent()).removeView(v);
			}
			v.setVisibility(View.VISIBLE);
			view.addView(v, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT));
			if (enter != null) {
				v.startAnimation(enter);
			}
		}
		page.onEnter(context);
	}

	public BaseView currentPage() {
		return pages.isEmpty() ? null : pages.get(pages.size() - 1);
	}

	public int getCount() {
		return pages.size();
	}

	public boolean hasPage(Context context, Class pageClass, Object a, Object b) {
		for (BaseView p : pages) {
			if (pageClass.isInstance(p)) {
				return true;
			}
		}
		return false;
	}

	/** Closes the top page and shows the one under it. */
	public void closeCurrent(Context context, Animation exit, Animation enter) {
		BaseView top = currentPage();
		if (top == null) {
			return;
		}
		View v = top.getRootView();
		if (v != null && exit != null) {
			v.startAnimation(exit);
		}
		removePage(context, top);
		BaseView next = currentPage();
		if (next != null) {
			View nv = next.getRootView();
			if (nv != null) {
				nv.setVisibility(View.VISIBLE);
				if (enter != null) {
					nv.startAnimation(enter);
				}
			}
			next.onResume(context);
			next.onEnter(context);
		} else if (this == PanelController.getWidget()) {
			// A tab's last page closed: the community panel goes to its home tab and tab bar, as
			// the header's close button does (DialogBuilder).
			PanelController.selectTab(1000);
		}
	}

	/** Back: closes the top page while another stays under it; on the last page, onClose. */
	public void goBack(Context context) {
		if (pages.size() > 1) {
			closeCurrent(context, null, null);
		} else {
			onClose(context);
		}
	}

	/** Back on the last page: a panel in a dialog closes its dialog here. */
	public void onClose(Context context) {
	}

	/** Takes a page out of the stack and destroys it. */
	public void removePage(Context context, BaseView page) {
		if (!pages.remove(page)) {
			return;
		}
		View v = page.getRootView();
		if (v != null) {
			view.removeView(v);
		}
		page.onPause(context);
		page.onDestroyView(context);
	}

	public void destroy(Context context) {
		while (!pages.isEmpty()) {
			removePage(context, pages.get(pages.size() - 1));
		}
	}
}
