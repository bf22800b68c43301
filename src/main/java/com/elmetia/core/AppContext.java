package com.elmetia.core;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.elmetia.chat.ChatViews;
import com.elmetia.chat.ui.KTChatController;
import com.elmetia.widget.LoginPanel;

import java.util.HashMap;
import java.util.Hashtable;

/**
 * The host Activity the SDK runs in, with the app key and secret given at start.
 */
public class AppContext {
	private static Context context;
	private static String appKey;
	private static String appSecret;
	private static final Hashtable extras = new Hashtable();

	public static void init(Context activity, String key, String secret) {
		context = activity;
		appKey = key;
		appSecret = secret;
		Config.ready = true;
		Config.online = true;
	}

	public static Context getContext() {
		return context;
	}

	public static String getAppKey() {
		return appKey;
	}

	/** The app secret: the salt of the server's reward signatures. */
	public static String getSignatureSalt() {
		return appSecret;
	}

	/** The host's extra values as the history dialog shows them: one "key: value" line each. */
	public static String getProfileArgs(Context context) {
		StringBuilder sb = new StringBuilder();
		for (Object key : extras.keySet()) {
			sb.append(sb.length() == 0 ? "" : "\n").append(key).append(": ").append(extras.get(key));
		}
		return sb.toString();
	}

	/** Extra values the host passed at start. */
	public static Hashtable getExtras() {
		return extras;
	}

	/**
	 * Shows the group chat of the game's group code (open.KTChat.showGroupChatView) in a window of
	 * its own, on the main thread; the window's root view is ChatViews.panelView while it shows.
	 */
	public static void openGroupChat(final String groupCode) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				final LoginPanel panel = new LoginPanel(context);
				final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
				dialog.setContentView(panel.getView());
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface d) {
						panel.destroy(context);
						if (ChatViews.panelView == panel.getView()) {
							ChatViews.panelView = null;
						}
					}
				});
				ChatViews.panelView = panel.getView();
				dialog.show();
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("chatType", 2);
				params.put("gameCode", groupCode);
				panel.openPage(context, new KTChatController(context, null, params), null, null);
			}
		});
	}
}
