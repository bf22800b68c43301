/*
 * Builds the SNS share picker and performs the share itself. showSnsPicker gathers share targets
 * from plugins that support postStatus in the current region, plus requestFriends plugins when
 * friends are wanted. It builds a menu and hands selections to ShareMenuListener, which calls
 * share. share resolves title, text, link and image from the params and game info, then uses the
 * plugin's image.path.type property to choose. It either posts at once with a URL or a cached
 * path, or loads an image first and lets a callback post.
 */
package com.elmetia.share;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.lanvotec.image.ImageCache;
import com.lanvotec.plugin.KTPlugin;
import com.lanvotec.plugin.sns.KTSNS;
import com.lanvotec.util.KTLog;
import com.elmetia.analytics.StatsTracker;
import com.elmetia.core.AppContext;
import com.elmetia.core.ConnectionState;
import com.elmetia.core.ImageSizes;
import com.elmetia.core.ShareStatus;
import com.elmetia.core.dialog.PopupMenuHelper;
import com.elmetia.core.dialog.PopupMenuParams;
import com.elmetia.imagecache.ImageCacheManager;
import com.elmetia.core.GameInfo;
import com.elmetia.page.BasePage;
import com.elmetia.tools.Toaster;
import com.elmetia.widget.popup.PopupMenuItem;
import com.elmetia.widget.popup.PopupMenu;

import java.util.ArrayList;
import java.util.HashMap;

public class SnsShare {

	/**
	 * Targets and their priorities are kept in the parallel lists snsList and piList. Index i in
	 * snsList becomes menu item id i, which ShareMenuListener uses to look the target up again.
	 */
	public static void showSnsPicker(BasePage page, Context context, final ShareParams params, PopupMenuParams menuParams) {
		Activity curActivity = (Activity) AppContext.getContext();
	    // Region 0 selects the plugins registered for "China"; any other region uses
	    // "International".
	    boolean isLocalSource = ConnectionState.getRegion() == 0;
	    ArrayList<KTPlugin> pluginList = KTSNS.pluginsWithActionSupported((context), "postStatus", (isLocalSource ? "China" : "International"));
	    final HashMap<String, String> pluginsMap = new HashMap<String, String>();
	    final ArrayList<String> snsList = new ArrayList<String>();
	    ArrayList<Integer> piList = new ArrayList<Integer>();
	    for (KTPlugin plugin : pluginList) {
	    	String sns = plugin.getName(context);
	    	int pi = plugin.getPriority(context);
	    	// One plugin can expose several share targets. Each maps back to the plugin name in
	    	// pluginsMap and takes the plugin's priority.
	    	String[] shareTargets = KTSNS.shareableTargets(context, plugin.getName(context));
	    	for (int m = 0; m < shareTargets.length; m++) {
	    		pluginsMap.put(shareTargets[m], sns);
	    		snsList.add(shareTargets[m]);
	    		piList.add(pi);
	    	}
	    }
	    if (params.fetchFriends) {
	    	ArrayList<KTPlugin> snsFriendList = KTSNS.pluginsWithActionSupported((context), "requestFriends", (isLocalSource ? "China" : "International"));
		    for (KTPlugin plugin : snsFriendList) {
		    	String sns = plugin.getName(context);
		    	int pi = plugin.getPriority(context);
		    	String[] shareTargets = KTSNS.shareableTargets(context, plugin.getName(context));
		    	for (int m = 0; m < shareTargets.length; m++) {
		    		// Friend-capable targets that are already offered for posting are skipped, so
		    		// each target appears once and keeps its first plugin mapping.
		    		if (!pluginsMap.containsKey(shareTargets[m])) {
		    			pluginsMap.put(shareTargets[m], sns);
		    			
		    			// insert before the first target whose priority is not higher
		    			int sizeFriends = snsList.size();
		    			// This keeps the list ordered by descending priority, with the new target
		    			// placed before equal ones. For example, priorities [5,3,1] plus a target
		    			// of priority 3 insert at index 1, giving [5,3,3,1].
		    			for (int i = 0; i < sizeFriends; i++){
		    				if (piList.get(i) <= pi) {
		    					snsList.add(i, shareTargets[m]);
		    					piList.add(i, pi);
		    					break;
		    				}
		    			}
			    		// sizeFriends was taken before the loop, so an unchanged size means no
			    		// lower or equal priority was found. For example, priority 0 against
			    		// [5,3,1] is appended at the end.
			    		if (sizeFriends == snsList.size()){
			    			snsList.add(shareTargets[m]);
			    			piList.add(pi);
			    		}
		    		}
		    	}
		    }
	    }
	    // The menu is shown when posting plugins exist or friends were requested, even if the
	    // friend lookup adds no targets.
	    if ((pluginList != null && !pluginList.isEmpty()) || params.fetchFriends) {
	    	PopupMenu menu = new PopupMenu(context);
	    	menuParams.menu = menu;
	    	int index = 0;
	    	for (String sns : snsList) {
	    		String className = pluginsMap.get(sns);
	    		PopupMenuItem menuItem = new PopupMenuItem(context);
	    		menuItem.setIcon(KTSNS.localizedIcon(curActivity, className, "medium", sns));
	    		menuItem.setTitle(KTSNS.localizedName(curActivity, className, sns));
	    		// The ids follow snsList order, which ShareMenuListener relies on.
	    		menuItem.setItemId(index++);
	    		menu.addItem(menuItem);
	    	}
	    	menuParams.listener = new ShareMenuListener(snsList, pluginsMap, params, page);
	    	PopupMenuHelper.showMenu(curActivity, menuParams);
	    }
	}
	
	/**
	 * Shows a delayed loading indicator, marks sharing active and logs the share event before
	 * choosing how to post. The posting branches hide the loading only if the page is not null and
	 * not destroyed, and the post's outcome reaches ShareCallback.
	 */
	public static void share(BasePage page, String className, String sns, Object shareData, final ShareParams params) {
		page.showLoadingDelayed(true, true);
		// content is the params content, or defaultContent when that is empty. shareContent below
		// prefers alternativeContent over that same value.
		String content = TextUtils.isEmpty(params.content) ? params.defaultContent : params.content;
		ShareStatus.setSharing(true);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("sns", sns);
		StatsTracker.logPrimaryEvent(AppContext.getContext(), params.shareEvent, map);

		final Activity curActivity = (Activity) AppContext.getContext();
		final String name = className;
		final ShareCallback callback = new ShareCallback(sns, params, curActivity, name);
		String imagePath = params.imageUrl;
		String shareContent = TextUtils.isEmpty(params.alternativeContent) ? 
				(TextUtils.isEmpty(params.content) ? params.defaultContent : params.content) : params.alternativeContent;
		// Reward shares post content and favour the app icon as the image. Other shares post
		// shareContent and favour the params image.
		boolean isReward = params.rewardShare;

		// The title falls back from params.title to the game name and then to the app name. The
		// link falls back to the game URL.
		String title = (TextUtils.isEmpty(params.title) ? 
				(TextUtils.isEmpty(GameInfo.gameName) ? Toaster.getAppName() : GameInfo.gameName) : params.title);
		String url = TextUtils.isEmpty(params.link) ? GameInfo.gameUrl : params.link;
		// The plugin's image.path.type decides how the image is delivered. "url" posts an image
		// URL directly, "path" needs a locally cached file, "data" needs a loaded bitmap, and an
		// empty value posts with no image.
		String type = (String) KTSNS.getProperty(curActivity, className, "image.type");
		String imagePathType = (String) KTSNS.getProperty(curActivity, className, "image.path.type");
		final String appIconPath = GameInfo.iconUrl;
		
		if (!TextUtils.isEmpty(imagePathType)) {
			if ("url".equals(imagePathType)) {
				// iPath only decides whether an image is sent at all: reward shares check the app
				// icon URL, other shares the params image URL.
				String iPath = isReward ? appIconPath : imagePath;
				if (!TextUtils.isEmpty(iPath)) {
				    // facebook gets a 768x1024 icon size; every other platform gets the square
				    // ImageSizes.iconSize.
				    final int imageWidth = sns.equals("facebook") ? 768 : ImageSizes.iconSize;
				    final int imageHeight = sns.equals("facebook") ? 1024 : ImageSizes.iconSize;
					final String iconUrl = Toaster.resizeUrl(appIconPath, imageWidth, imageHeight);
					String imageUrl = Toaster.resizeUrl(imagePath, 768, 1024);
					KTLog.d("KTSNSUtils", "appIconUrl =" + iconUrl);
					if (isReward) {
						if (null != page && !page.isDestroyed()) {
							page.hideLoading();
							// For a reward share, facebook with a params image gets the resized
							// params image. Any other platform, or a missing params image, gets
							// the resized icon.
							KTSNS.postStatus(curActivity, className, sns, title, content, 
									(!sns.equals("facebook") || imagePath == null) ? iconUrl : imageUrl, 
									url, callback);
						}
					} else {
						if (null != page && !page.isDestroyed()) {
							page.hideLoading();
							// For other shares, tencent_qzone or a missing params image gets the
							// resized icon. Everything else gets the params image resized to
							// 768x1024.
							KTSNS.postStatus(curActivity, className, sns, title, shareContent, 
									(sns.equals("tencent_qzone") || imagePath == null) ? iconUrl : imageUrl, 
									url, callback);
						}
					}
				} else {
					// With no usable image, reward shares post without an image. Other shares fall
					// back to the app icon, unresized for tencent_qzone and resized to 768x1024
					// otherwise.
					if (isReward) {
						if (null != page && !page.isDestroyed()) {
							page.hideLoading();
							KTSNS.postStatus(curActivity, className, sns, title, content, null, url, callback);
						}
					} else {
						if (null != page && !page.isDestroyed()) {
							page.hideLoading();
							final String imageUrl = sns.equals("tencent_qzone") ? appIconPath
									: (appIconPath == null ? null : Toaster.resizeUrl(appIconPath, 768, 1024));
							KTSNS.postStatus(curActivity, className, sns, title, shareContent, 
									imageUrl, url, callback);
						}
					}
				}
			} else if ("path".equals(imagePathType)) {
				// Both cache lookups use the 768x1024 resized URL, the same key
				// ShareUrlImageCallback polls for.
				final String icon = ImageCache.getCachedPath(Toaster.resizeUrl(appIconPath, 768, 1024));
				final String cachedImagePath = ImageCache.getCachedPath(Toaster.resizeUrl(imagePath, 768, 1024));

				// The file that must already be cached is the icon for a reward share with no
				// params image, otherwise the params image. If it is missing, the params image is
				// downloaded, or the icon when there is no params image, and ShareUrlImageCallback
				// posts once its cache path appears.
				if (TextUtils.isEmpty( isReward ? ((imagePath == null) ? icon : cachedImagePath) : cachedImagePath)) {
					ImageCacheManager.getListCache().load(Toaster.resizeUrl(isReward ? ((imagePath == null) ? appIconPath : imagePath) : 
						(imagePath == null ? appIconPath : imagePath), 768, 1024), 
						new ShareUrlImageCallback(isReward, imagePath, page, curActivity, name, sns, 
								title, content, url, callback, shareContent));
				} else {
					if (isReward) {
						if (null != page && !page.isDestroyed()) {
							page.hideLoading();
							KTSNS.postStatus(curActivity, name, sns, title, content, 
									(imagePath == null) ? icon : cachedImagePath, 
									url, callback);
						}
					} else {
						if (null != page && !page.isDestroyed()) {
							page.hideLoading();
							KTSNS.postStatus(curActivity, name, sns, title, shareContent, 
									cachedImagePath, 
									url, callback);
						}
					}
				}
			} else if ("data".equals(imagePathType)) {
				// This route loads the app icon at a square ImageSizes.bitmapSize whatever the
				// params image is, and ShareDataImageCallback posts the resulting bitmap.
				ImageCacheManager.getListCache().load(
						Toaster.resizeUrl(appIconPath, ImageSizes.bitmapSize, ImageSizes.bitmapSize),
						new ShareDataImageCallback(
								curActivity, 
								isReward, 
								page, 
								name, 
								sns, 
								title, 
								content, 
								url, 
								callback, 
								shareContent));
			}
		} else {
			// With no image type configured, the plain content is posted with no image.
			if (null != page && !page.isDestroyed()) {
				page.hideLoading();
				KTSNS.postStatus(curActivity, className, sns, title,
						content, null, url,
						callback);
			}
		}
	}
}
