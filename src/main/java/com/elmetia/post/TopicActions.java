/*
 * Static helpers for topic operations, for a keyword suggestion popup and for share requests.
 * Like, unlike, favorite, unfavorite, delete and report first pass PageUtils.tryOpenLogin, then
 * call TopicApi and register the request id on the page. After a server success they update the
 * Topic and post an AppEvent. searchMention merges local history matches with server tips into one
 * popup, and the static keyword lets a late reply see whether the query has since been cleared.
 * Share calls post Messages to a main-looper Handler, which builds PostEditPage or
 * ReplyListFragment pages and shows them through PanelController.
 */
package com.elmetia.post;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lanvotec.net.KTNetRequest;
import com.lanvotec.net.KTNetRequestListener;
import com.lanvotec.notification.AppEvent;
import com.lanvotec.notification.NotificationCenter;
import com.lanvotec.util.Helper;
import com.elmetia.core.AppContext;
import com.elmetia.core.Config;
import com.elmetia.core.FeatureFlags;
import com.elmetia.core.dialog.PageUtils;
import com.elmetia.core.dialog.PanelController;
import com.elmetia.core.dialog.PopupMenuHelper;
import com.elmetia.core.dialog.PopupMenuParams;
import com.elmetia.model.SearchItem;
import com.elmetia.model.SearchResponse;
import com.elmetia.model.Topic;
import com.elmetia.model.User;
import com.elmetia.open.KTError;
import com.elmetia.page.BasePage;
import com.elmetia.resources.ColorRes;
import com.elmetia.resources.DrawableRes;
import com.elmetia.resources.IdRes;
import com.elmetia.resources.StringRes;
import com.elmetia.tools.Toaster;
import com.elmetia.topic.api.TopicApi;
import com.elmetia.ui.DialogHelper;
import com.elmetia.widget.popup.PopupActionListener;
import com.elmetia.widget.popup.PopupMenu;
import com.elmetia.widget.popup.PopupMenuItem;

import java.util.ArrayList;
import java.util.HashMap;

public class TopicActions {
	/**
	 * The topic id travels boxed as a Long in msg.obj. The handler then opens the reply list for a
	 * Topic that carries only that id.
	 */
	public static void openTopic(long topicId){
		handler.obtainMessage(MSG_SHARE_TOPIC, topicId).sendToTarget();
	}
	
	/**
	 * Shows the official badge only for official users and picks the nickname color the same way.
	 * The badge view is optional, and nothing happens when container or user is null.
	 */
	public static void applyStyle(Context context, View container, User user){
		if(container != null && user != null){
			View v = container.findViewById(IdRes.officialFlag);
			if(v != null){
				v.setVisibility(user.official ? View.VISIBLE : View.GONE);
			}
			TextView tv = (TextView) container.findViewById(IdRes.nickname);
			Resources res = context.getResources();
			tv.setTextColor(user.official ? res.getColor(ColorRes.officialName) : res.getColor(ColorRes.normalName));
		}
	}
	
	public static void reportTopic(final Context context, final Topic topic, final BasePage page){
		// Only goes on when tryOpenLogin returns true; otherwise no report page is opened.
		if(PageUtils.tryOpenLogin(page)){
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("reportId", topic.topicId);
			params.put("type", "reportTopic");
			page.openPage(context, new ReportPage(context, null, params));
		}
	}
	
	/**
	 * Holds the latest query text, trimmed when not empty. It is read again inside the async tips
	 * callback, so a response that arrives after the box was emptied closes the popup instead of
	 * showing stale suggestions.
	 */
	static String keyword;
	
	/**
	 * Empty or null text closes the popup. Text of only spaces, for example "  ", trims to "" and
	 * also closes it. Non-empty text in landscape does nothing at all.
	 */
	public static void searchMention(final View searchView, final BasePage page, String s, final PopupActionListener listener){
		keyword = s;
		if(!TextUtils.isEmpty(s)){
			keyword = keyword.trim();
			if(searchView.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
				if(keyword.length() > 0){
					//加载搜索历史
					final ArrayList<SearchItem> mentions = filterMentions(keyword);
					// Asks for up to 5 server tips ("5"). On failure the callback does nothing, so
					// whatever popup is showing stays as it was.
					page.addRequestTag(TopicApi.getKeywordTips(keyword, "5", new KTNetRequestListener() {            
			            @Override
			            public void onNetRequestComplete(KTNetRequest request, boolean successful, Object resp, Object err) {
			                if(successful){
				                ArrayList<SearchItem> tips = null;
			                    if(resp != null){
			                    	SearchResponse sp = (SearchResponse) resp;
			                    	tips = sp.items;
			                    }
			                    
			                    //这里要检查下是否还需要显示popup,由于搜索内容从左到右也会改变，
			                    //这里加上判断关键字
			                    if(!TextUtils.isEmpty(keyword)){
			                    	showShareMenu(searchView, mentions, tips, listener);
			                    }else{//dismiss
			                    	PopupMenuHelper.dismissPopup();
			                    }
			                }
			            }
			        }));
				}else{
					//dismiss
					PopupMenuHelper.dismissPopup();
				}
			}
		} else{
			//dismiss
			PopupMenuHelper.dismissPopup();
		}
	}
	
	public static void deleteTopic(final Context context, final Topic topic, final BasePage page){
		if(PageUtils.tryOpenLogin(page)){
			// The network delete starts only when the user confirms the alert. Success posts
			// kt.deletedtopic with the same Topic object so listeners can remove it.
			DialogHelper.showSimpleAlert(context, null, context.getString(StringRes.deleteTopicConfirm), new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					page.showLoading();
					int id = TopicApi.deleteTopic(topic.topicId, new KTNetRequestListener() {            
			            @Override
			            public void onNetRequestComplete(KTNetRequest request, boolean successful, Object resp, Object err) {
			                page.hideLoading();
		                    if(successful){
		                    	AppEvent e = new AppEvent("kt.deletedtopic");
		                    	e.data = topic;
		                    	NotificationCenter.postNotification(e);
		                    }else{
		                        PageUtils.showError(err);
		                    }
			            }
			        });
			        
			        page.addRequestTag(id);	
				}
			}, true);
		}
	}
	
	/**
	 * Counts and flags change only after the server confirms. Listeners of kt.unfavoritedtopic
	 * receive the same mutated Topic instance.
	 */
	public static void unfavoriteTopic(final Context context, final Topic topic, final BasePage page){
		if(PageUtils.tryOpenLogin(page)){
			page.showLoading();
			int id = TopicApi.unfavoriteTopic(topic.topicId, new KTNetRequestListener() {            
	            @Override
	            public void onNetRequestComplete(KTNetRequest request, boolean successful, Object resp, Object err) {
	                page.hideLoading();
                    if(successful){
                    	topic.favoriteCount -= 1;
                    	topic.favorited = false;
                    	AppEvent e = new AppEvent("kt.unfavoritedtopic");
                    	e.data = topic;
                    	NotificationCenter.postNotification(e);
                    }else{
                    	// On failure err is cast to KTError, and its description is shown as a
                    	// toast.
                    	KTError error = (KTError) err;
                        Toaster.show(error.description);
                    }
	            }
	        });
	        
	        page.addRequestTag(id);	
		}
	}
	
	/**
	 * Same flow as unfavoriteTopic, but the id is sent as a String. On success likeCount goes up
	 * by one and liked becomes true.
	 */
	public static void likeTopic(final Context context, final Topic topic, final BasePage page){
		if(PageUtils.tryOpenLogin(page)){
			page.showLoading();
			int id = TopicApi.likeTopic(String.valueOf(topic.topicId), new KTNetRequestListener() {            
	            @Override
	            public void onNetRequestComplete(KTNetRequest request, boolean successful, Object resp, Object err) {
	                page.hideLoading();
                    if(successful){
                    	topic.likeCount += 1;
                    	topic.liked = true;
                    	AppEvent e = new AppEvent("kt.likedtopic");
                    	e.data = topic;
                    	NotificationCenter.postNotification(e);
                    }else{
                    	KTError error = (KTError) err;
                        Toaster.show(error.description);
                    }
	            }
	        });
	        
	        page.addRequestTag(id);	
		}
	}
	
	/**
	 * Mirror of likeTopic: on success likeCount goes down by one and liked becomes false, then
	 * kt.unlikedtopic is posted.
	 */
	public static void unlikeTopic(final Context context, final Topic topic, final BasePage page){
		if(PageUtils.tryOpenLogin(page)){
			page.showLoading();
			int id = TopicApi.unlikeTopic(String.valueOf(topic.topicId), new KTNetRequestListener() {            
	            @Override
	            public void onNetRequestComplete(KTNetRequest request, boolean successful, Object resp, Object err) {
	                page.hideLoading();
                    if(successful){
                    	topic.likeCount -= 1;
                    	topic.liked = false;
                    	AppEvent e = new AppEvent("kt.unlikedtopic");
                    	e.data = topic;
                    	NotificationCenter.postNotification(e);
                    }else{
                    	KTError error = (KTError) err;
                        Toaster.show(error.description);
                    }
	            }
	        });
	        
	        page.addRequestTag(id);	
		}
	}
	
	/**
	 * On success favoriteCount goes up by one and favorited becomes true, then kt.favoritedtopic
	 * is posted.
	 */
	public static void favoriteTopic(final Context context, final Topic topic, final BasePage page){
		if(PageUtils.tryOpenLogin(page)){
			page.showLoading();
			int id = TopicApi.favoriteTopic(topic.topicId, new KTNetRequestListener() {            
	            @Override
	            public void onNetRequestComplete(KTNetRequest request, boolean successful, Object resp, Object err) {
	                page.hideLoading();
                    if(successful){
                    	topic.favoriteCount += 1;
                    	topic.favorited = true;
                    	AppEvent e = new AppEvent("kt.favoritedtopic");
                    	e.data = topic;
                    	NotificationCenter.postNotification(e);
                    }else{
                    	KTError error = (KTError) err;
                        Toaster.show(error.description);
                    }
	            }
	        });
	        
	        page.addRequestTag(id);	
		}
	}
	
	/**
	 * Needs both Config.enabled and feature flag 2048L. The text becomes the ui-description of a
	 * screenshot-mode PostEditPage.
	 */
	public static void shareText(String text){
		if(Config.enabled){
			if(FeatureFlags.isEnabled(2048L)){
				handler.obtainMessage(MSG_SHARE_SCREENSHOT, text).sendToTarget();
			}
		}
	}
	
	public static void sharePath(String uiPath, String des){
		if(Config.enabled){
			// Order matters: index 0 is the path and index 1 the description, and MSG_SHARE_IMAGE
			// reads them back in that order.
			String [] args = new String[2];
			args[0] = uiPath;
			args[1] = des;
			handler.obtainMessage(MSG_SHARE_IMAGE, args).sendToTarget();
		}
	}
	
	public static boolean isShareImageAction(){
		// True only while the pending intent asks for image sharing and that action has not yet
		// been marked handled by clearShareActions.
		return "ui-action-share-image".equals(PanelController.getPendingIntent().getStringExtra("action")) && !PanelController.isActionHandled("ui-action-share-image");
	}
	
	public static boolean isShareScreenshotAction(){
		return "ui-action-share-screenshot".equals(PanelController.getPendingIntent().getStringExtra("action")) && !PanelController.isActionHandled("ui-action-share-screenshot");
	}

	private static final int MSG_SHARE_SCREENSHOT = 1;
	private static final int MSG_SHARE_IMAGE = 2;
	private static final int MSG_SHARE_TOPIC = 3;
	/**
	 * Bound to the main looper, so pages are built and shown on the UI thread whatever thread the
	 * share call came from. Returning false lets the Handler's own handleMessage run as well.
	 */
	private static Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			switch(msg.what){
			case MSG_SHARE_SCREENSHOT:
				String des = msg.obj.toString();
				Intent intent = new Intent();
				intent.putExtra("ui-description", des);
				intent.putExtra("standalone-mode", true);
				intent.putExtra("screenshot", true);
				intent.putExtra("action", 0);
				HashMap<String, Object> params = new HashMap<String, Object>();
				PostEditPage page = new PostEditPage(AppContext.getContext(), intent, params);
				PanelController.showAction(page);
				break;
			case MSG_SHARE_IMAGE:
				String[] args = (String[]) msg.obj;
				Intent shareImageIntent = new Intent();
				shareImageIntent.putExtra("ui-description", args[1]);
				shareImageIntent.putExtra("standalone-mode", true);
				shareImageIntent.putExtra("ui-path", args[0]);
				shareImageIntent.putExtra("action", 0);
				HashMap<String, Object> shareImageParams = new HashMap<String, Object>();
				PostEditPage shareImagePage = new PostEditPage(AppContext.getContext(), shareImageIntent, shareImageParams);
				PanelController.showAction(shareImagePage);
				break;
			case MSG_SHARE_TOPIC:
				Intent topicIntent = new Intent();
				topicIntent.putExtra("standalone-mode", true);
				Topic topic = new Topic();
				// Unboxes the Long that openTopic posted.
				topic.topicId = (Long) msg.obj;
				HashMap<String, Object> topicParams = new HashMap<String, Object>();
				topicParams.put("model", topic);
				ReplyListFragment topicPage = new ReplyListFragment(AppContext.getContext(), topicIntent, topicParams);
				PanelController.showAction(topicPage);
				break;
			default:
				break;
			}
			return false;
		}
	});

	/**
	 * Marks both share actions as handled so the two isShare*Action checks return false from now
	 * on.
	 */
	public static void clearShareActions(){
		PanelController.markActionHandled("ui-action-share-screenshot");
		PanelController.markActionHandled("ui-action-share-image");
	}
	
	private static ArrayList<SearchItem> filterMentions(String s){
		ArrayList<SearchItem> mentions = null;
		// Returns null when there is no history, so callers must handle null as well as an empty
		// list.
		ArrayList<SearchItem> history = SearchHistory.loadHistory(AppContext.getContext());
        if(history != null){
        	mentions = new ArrayList<SearchItem>();
        	
        	for(SearchItem item : history){
        		if(!TextUtils.isEmpty(s)){
        			// Substring match that is case-sensitive. For example, history ["cat",
        			// "catalog", "concat"] with s "cat" gives ["cat", "catalog"], because the loop
        			// stops at two.
        			if(item.keyword.contains(s)){
        				mentions.add(item);
        			}else{
        				continue;
        			}
        		}else{
        			continue;
        		}
        		// Checked only after an add, so non-matching items never end the loop early.
        		if(mentions.size() == 2){
        			break;//just 2 item
        		}
        	}
        }
        
        return mentions;
	}
	
	/**
	 * History matches come first with the history icon, capped at 2. Then come server tips with
	 * the tip icon, capped at 5 newly added ones, for at most 7 rows. For example, mentions
	 * ["cat"] and tips ["cat", "cats"] give the rows "cat" (history) and "cats" (tip).
	 */
	static void showShareMenu(final View searchView, final ArrayList<SearchItem> mentions, final ArrayList<SearchItem> tips, final PopupActionListener listener){
		Context context = AppContext.getContext();
		PopupMenu menu = new PopupMenu(context);
		
		int mcount = 0;
    	int tcount = 0;
    	if(mentions != null){
			//mentions
	    	for(int i = 0; i < mentions.size(); i++){
	    		final SearchItem item = mentions.get(i);
	    		if(!TextUtils.isEmpty(item.keyword)){
	    			PopupMenuItem sItem = new PopupMenuItem(context);
	        		sItem.setTitle(item.keyword);
	        		sItem.setIcon(DrawableRes.searchHistoryIcon);
	        		menu.addItem(sItem);
        			mcount++;
        			
        			if(mcount == 2){
        				break;
        			}
	    		}
	    	}
    	}
    	
    	if(tips != null){
    		
    		//tips
        	for(int i = 0; i < tips.size(); i++){
        		final SearchItem item = tips.get(i);
        		if(!TextUtils.isEmpty(item.keyword)){
        			//去掉重复项目
            		boolean ahead = false;
            		// Scans every row already in the menu, tips included, so a keyword repeated
            		// inside tips also appears only once.
            		for(int j = 0; j < menu.size(); j++){
            			if(menu.getItem(j).getTitle().equals(item.keyword)){
            				//already added
            				ahead = true;
            				break;
            			}
            		}
            		
            		if(!ahead){
            			PopupMenuItem sItem = new PopupMenuItem(context);
                		sItem.setTitle(item.keyword);
                		sItem.setIcon(DrawableRes.searchTipIcon);
                		menu.addItem(sItem);
                		tcount++;
            		}else{
            			continue;
            		}
            		
        			// tcount counts only tips that were added, so skipped duplicates do not use up
        			// the 5 slots.
        			if(tcount == 5){
        				break;
        			}
        		}
        	}
    	}
    	
    	//tips 5条
		if(menu.size() == 0){//dismis popup
			PopupMenuHelper.dismissPopup();
		}else{
			PopupMenuParams params = new PopupMenuParams();
			params.menu = menu;
			params.constrainToBounds = true;
			params.anchor = searchView;
			params.listener = listener;
			// autoDismiss is off, so the popup stays up while the user keeps typing and later
			// calls replace or close it.
			params.autoDismiss = false;
			
			PageUtils.initPopupBounds(params);
			
			// Needs AppContext.getContext() to return an Activity; any other Context makes this
			// cast throw ClassCastException.
			PopupMenuHelper.showMenu((Activity) context, params);
		}
	}
	
	public static Helper getHelper(){
		// Created lazily under the class lock, so two first calls at once still create a single
		// Helper.
		synchronized (TopicActions.class) {
			if(helper == null){
				helper = new Helper();
			}
		}
		return helper;
	}
	private static Helper helper;
}
