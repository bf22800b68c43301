/*
 * Message box page: it loads messages page by page through RewardManager, wraps each Message in a
 * MessageCell shown by a ChatAdapter, and routes item actions to requests or to other pages. The
 * first load queries the last seen message id, and RefreshResultListener then starts the page
 * fetch, whose reply PostResultListener applies through updateList and markRead. The loading flag
 * is set when a load starts and cleared in onLoadResult, and onRefresh starts over only while it
 * is false. Each request id is registered with addRequestTag, and the listener classes call back
 * into this page.
 */
package com.elmetia.msgbox;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.lanvotec.notification.AppEvent;
import com.lanvotec.notification.NotificationCenter;
import com.lanvotec.util.PreferenceUtil;
import com.elmetia.cell.MessageCell;
import com.elmetia.core.AppContext;
import com.elmetia.core.ChatAdapter;
import com.elmetia.core.ChatItem;
import com.elmetia.core.Config;
import com.elmetia.core.GameInfo;
import com.elmetia.core.GameSession;
import com.elmetia.core.UserStats;
import com.elmetia.core.api.RewardManager;
import com.elmetia.core.dialog.DialogBuilder;
import com.elmetia.core.dialog.EventListener;
import com.elmetia.core.dialog.LoadMorePage;
import com.elmetia.core.dialog.Options;
import com.elmetia.core.dialog.PageUtils;
import com.elmetia.core.dialog.PanelController;
import com.elmetia.core.dialog.PopupMenuHelper;
import com.elmetia.core.dialog.PopupMenuParams;
import com.elmetia.login.KTLoginManager;
import com.elmetia.model.FriendListResponse;
import com.elmetia.model.Message;
import com.elmetia.model.PhotoInfo;
import com.elmetia.resources.DrawableRes;
import com.elmetia.resources.IdRes;
import com.elmetia.resources.LayoutRes;
import com.elmetia.resources.MenuRes;
import com.elmetia.resources.StringRes;
import com.elmetia.reward.RewardRequester;
import com.elmetia.tools.Toaster;

import java.util.ArrayList;
import java.util.HashMap;

public class MsgBoxListPage extends LoadMorePage implements EventListener {
    ListView         listView;
    /**
     * Given to the ChatAdapter when the adapter is created; later pages are appended to it, and
     * onDestroyView nulls it.
     */
    private ArrayList items;
    private boolean standalone;
    /**
     * True from the start of a query or page fetch until onLoadResult.
     */
    private boolean loading;
    /**
     * Cursor of the next page to fetch, set by PostResultListener from the reply; at 0,
     * flushPendingNotifications queries the last message first.
     */
    int page = 0;

    public MsgBoxListPage(Context context, Intent data) {
        super(context, data);
        UserStats.setFlag(1, false);
        // A null intent, as MsgBoxPanel passes, leaves standalone off, and only standalone mode
        // shows a close button.
        standalone = data != null && data.getBooleanExtra("standalone-mode", false);
    }
    ArrayList toItemModels(ArrayList list) {
        final int size = list == null ? 0 : list.size();
        ArrayList models = new ArrayList();
        for (int i = 0; i < size; i++) {
            MessageCell itemModel = new MessageCell(this, (Message) list.get(i));
            models.add(itemModel);
        }
        return models;
    }

    void deleteMessage(final ChatItem item, final Message message) {
        // Nothing is sent unless tryOpenLogin returns true; ItemResultListener hides the loading
        // view again.
        if(PageUtils.tryOpenLogin(this))
        {
            showLoading();
            int requestId = RewardManager.deleteMessage(message.id, new ItemResultListener(this, item));
            addRequestTag(requestId);
        }
    }

    void updateList(ArrayList content, int from) {
        ListView list = (ListView) getRootView().findViewById(IdRes.listView);
        // hasNoItems decides between a new adapter and appending, using the item count taken
        // before the request, which PostResultListener passes as from.
        boolean createAdapter = hasNoItems(from);
        if (createAdapter) {
            this.items = content;
            list.setAdapter(new ChatAdapter(getContext(), list, this.items));
        } else {
            ChatAdapter adapter = ChatAdapter.from(list);
            final int size = content == null ? 0 : content.size();
            for (int i = 0; i < size; i++) {
                ChatItem item = (ChatItem) content.get(i);
                // Each cell is attached to the existing adapter before it is added, and the list
                // is redrawn once after the loop.
                item.attachAdapter(adapter);
                this.items.add(item);
            }
            adapter.refresh();
        }
    }
    private void reportItem(final ChatItem item, final Message message) {
        RewardRequester.requestReward(this, message.id, true, new ActionResultListener(this, item));

    }
    void markRead(ArrayList data) {
        // data must not be null, as size() is called on it directly.
        final int len = data.size();
        String token = "";
        for (int i = 0; i < len; i++) {
            Message msg = (Message) data.get(i);
            // Only unread messages ("0") with an id are sent. Unread ids 7 and 9 give "7,9".
            if (msg.readState != null && msg.id != null && msg.readState.equals("0"))
                token += (token.isEmpty() ? "" : ",") + msg.id;
        }
        // No request is sent when no message qualifies, and the reply to this request is not
        // handled.
        if (!TextUtils.isEmpty(token))
            RewardManager.markRead(token, null);
    }
    private void openTopic(Message message) {
        int requestId = RewardManager.getTopic(message.id, new TopicOpenListener(this));
        addRequestTag(requestId);
    }

    /**
     * Fetches the page at the current cursor with 15 messages; onLoadResult clears loading once
     * PostResultListener has applied the reply.
     */
    final void showProgress() {
        loading = true;
        int requestId = RewardManager.getMessages(page, 15, new PostResultListener(this));
        addRequestTag(requestId);
    }

    @Override
    protected View createHeaderView(Context context) {
        Options options = new Options();
        options.message = context.getString(StringRes.messageBoxTitle);
        options.showCloseButton = standalone;
        // Simple mode gets a clear-all button, plus a confirm button when confirmEnabled is set;
        // otherwise only a logged-in user gets a settings button.
        if(Config.simpleMode)
        {
            if(Config.confirmEnabled)options.showConfirmButton = true;
            options.addItem(DrawableRes.clearIcon, new DeleteMenuAction(this, context));
        }
        else if (KTLoginManager.isLoggedIn()) {
            options.addItem(DrawableRes.settingsIcon, new ShareMenuAction(this, context));
        }
        return DialogBuilder.buildView(context, this, options);
    }

    @Override
    protected void onViewReady(Context context, View view) {
        super.onViewReady(context, view);
        PanelController.markActionHandled("action-open-msgbox");
        // Outside simple mode the header depends on login state, so onNotification rebuilds it
        // when that state changes.
        if (!Config.simpleMode)
            NotificationCenter.addObserver(this, "kt.loginstatus.changed");
        listView = (ListView) view.findViewById(IdRes.listView);
        setupLoader(listView);
        showLoading();
        // Starts the first load, which with page at 0 is the last-message query.
        flushPendingNotifications();
    }

    @Override
    public void onContentClick(View view) {

    }

    @Override
    protected void onNotification(AppEvent event) {
        if ("kt.loginstatus.changed".equals(event.name)) {
            replaceHeader();
        }
    }

    @Override
    public void onItemAction(ChatItem item, int actionType, Object extra) {
        // extra is cast to Message for every action type, so callers must pass the item's Message.
        final Message msg = (Message) extra;
        switch (actionType) {
        case 0: {
                PhotoInfo photo = new PhotoInfo();
                photo.url = msg.imageUrl;
                // show preview
                Intent data = new Intent();
                HashMap match = new HashMap();
                data.putExtra("image_isPreview", true);
                match.put("image_single_url", photo);
                PageUtils.openImagePreview(data, match, this);
            }
            break;
        case 2:
            deleteMessage(item, msg);
            break;
        case 3:
            // The copy is reported with no reply handler before the content is copied.
            addRequestTag(RewardManager.reportCopy(msg.id, null));
            Toaster.copyText(msg.content);
            break;
        case 4:
            reportItem(item, msg);
            break;
        case 5:
        	openReward(msg);
            break;
        case 6:
            PopupMenuParams popParams = new PopupMenuParams();
            popParams.menuRes = MenuRes.messageItemMenu;
            popParams.listener = new ItemMenuListener(this, item, msg);
            // The anchor rect is captured into the params before the menu is shown, and getContext
            // must be an Activity here.
            captureAnchorRect(popParams);
            PopupMenuHelper.showMenuForItem((Activity) getContext(), listView, item, popParams);
            break;
        case 7:
            openTopic(msg);
            break;
        default:
            break;
        }
    }

     public void addItem(MessageCell cell) {
        // ItemResultListener calls this after a successful delete; it returns quietly when the
        // list view is not in the layout, and otherwise removes the cell from the adapter and
        // redraws.
        ListView view = (ListView) getRootView().findViewById(IdRes.listView);
        if (view == null) return;
        ChatAdapter adapter = ChatAdapter.from(view);
        adapter.removeItem(cell);
        adapter.refresh();
    }
    
     public void openReward(Message message){    	 
    	 // The game's app key goes with the message id, and RewardResultListener handles the
    	 // rewards.
    	 int requestId = RewardManager.getRewards(message.id, GameInfo.appKey, new RewardResultListener(this));
    	 addRequestTag(requestId);
     }
    
     @Override
    protected int[] getClickableIds() {
        return null;
    }

     @Override
    protected int getLayoutId() {
        return LayoutRes.messageBoxPage;
    }
    
     @Override
    public void onDestroyView(Context context){
    	// The constructor's flag reset is repeated, and items and both GameSession caches are
    	// cleared before the base class destroys the view.
    	UserStats.setFlag(1, false);
        items = null;
        GameSession.primaryCache.clear();
        GameSession.secondaryCache.clear();

        super.onDestroyView(context);
    }
     
     @Override
    public void onAttach(Context context) {
        reloadPage(context);
    }
     
     @Override
    public boolean isTransparent() {
        return !Config.opaque;
    }

     @Override
    public int[] getListIds() {
        return new int[] { IdRes.listView };
    }
     @Override
    public void onEnter(Context context){
    	super.onEnter(context);
    }
     @Override
    protected int[] applyOptions() {
         return new int[] { 0, StringRes.noMessages };
         
     }

    @Override
    protected void flushPendingNotifications() {
        // first page: query starting from the last seen message id
        if(page == 0) {
            String token = PreferenceUtil.getPreferences(AppContext.getContext()).getString("kt_query_last_msgid", "0");
            // Set before the query so that a pull refresh in the meantime only ends its spinner.
            loading = true;
            int requestId = RewardManager.queryLastMessage(token,new RefreshResultListener(this));
            addRequestTag(requestId);
        }
        else {
            showProgress();
        }
    }

     
     @Override
    public void onRefresh(){
    	super.onRefresh();
    	// A refresh during a load only ends the pull-to-refresh indicator; otherwise the cursor
    	// returns to 0 before onRefresh2 runs.
    	if(!loading)
    	{
    		page = 0;
    		onRefresh2();
    	}
    	else
    	{
    		getPullRefreshView().onRefreshComplete();
    	}
    }

    @Override
    public void onLoadResult(FriendListResponse response, boolean isFail, int itemCount) {
        // Ends the load on either outcome, so a refresh after a failed load starts again.
        loading = false;
        super.onLoadResult(response, isFail, itemCount);
    }

	@Override
	protected ListView getController() {
		return listView;
	}
}
