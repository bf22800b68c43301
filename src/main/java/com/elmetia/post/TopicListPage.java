/*
 * Base for pages that list topics with refresh and load-more, turning row events into navigation
 * and topic actions and keeping rows in step with app-wide notifications. topicListView is found
 * in createRootView, handed to setupLoader in onViewReady and returned as the controller.
 * Notifications update a row by sending it an event and redrawing just that position, while row
 * taps arrive in onItemAction and go to PageUtils, other pages or TopicActions.
 */
package com.elmetia.post;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;

import com.lanvotec.notification.AppEvent;
import com.lanvotec.notification.NotificationCenter;
import com.elmetia.analytics.StatsTracker;
import com.elmetia.core.AppContext;
import com.elmetia.core.ChatAdapter;
import com.elmetia.core.ChatItem;
import com.elmetia.core.dialog.EventListener;
import com.elmetia.core.dialog.LoadMorePage;
import com.elmetia.core.dialog.PageUtils;
import com.elmetia.core.dialog.PopupMenuParams;
import com.elmetia.model.PhotoInfo;
import com.elmetia.model.Reply;
import com.elmetia.model.Topic;
import com.elmetia.resources.IdRes;
import com.elmetia.resources.LayoutRes;
import com.elmetia.resources.MenuRes;
import com.elmetia.resources.StringRes;
import com.elmetia.tools.Toaster;
import com.elmetia.widget.popup.PopupMenu;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class TopicListPage extends LoadMorePage implements EventListener {
    protected ListView topicListView;

    /**
     * Registers for topic, reply, login and scroll notifications at construction; onNotification
     * below handles only some of them.
     */
    public TopicListPage(Context context, Intent intent, HashMap params){
        super(context, intent, params);
        NotificationCenter.addObserver(this, "kt.deletedtopic");
        NotificationCenter.addObserver(this, "kt.createdtopic");
        NotificationCenter.addObserver(this, "kt.login.cancel");
        NotificationCenter.addObserver(this, "kt.createdreply");
        NotificationCenter.addObserver(this, "kt.deletedreply");
        NotificationCenter.addObserver(this, "kt.toppedtopics.read");
        NotificationCenter.addObserver(this, "kt.scrollup");
        NotificationCenter.addObserver(this, "kt.scrolldown");

        NotificationCenter.addObserver(this, "kt.favoritedtopic");
        NotificationCenter.addObserver(this, "kt.unfavoritedtopic");
        NotificationCenter.addObserver(this, "kt.likedtopic");
        NotificationCenter.addObserver(this, "kt.unlikedtopic");
    }

    @Override
    protected void onViewReady(Context context, View view){
        super.onViewReady(context, view);
        setupLoader(topicListView);
    }

    /**
     * Rows are found by key, the topic id as a string; a topic not in the list is ignored.
     */
    @Override
    public void onNotification(AppEvent e) {
        if (e.matches("kt.deletedtopic")) {
            // A deleted topic reloads the whole list instead of removing one row.
            onRefresh2();
        } else if (e.matches("kt.deletedreply")) {
            Reply r = (Reply)e.data;
            ChatItem item = PageUtils.findItemByKey(topicListView, String.valueOf(r.topicId));
            if (item != null) {
                // Event 3 carries the deleted reply's id to its topic's row, then only that row is
                // redrawn.
                item.onEvent(3, 0, Long.valueOf(r.replyId));
                ChatAdapter.from(topicListView).refresh(item.getPosition());
            }
        } else if (e.matches("kt.login.cancel")) {
            // Cancelling login drops any pending share-image or share-screenshot action.
            if (TopicActions.isShareImageAction() || TopicActions.isShareScreenshotAction()) {
                TopicActions.clearShareActions();
            }
        }  else if (e.matches("kt.unfavoritedtopic") || e.matches("kt.favoritedtopic")) {
            Topic t = (Topic) e.data;
            ChatItem item = PageUtils.findItemByKey(topicListView, String.valueOf(t.topicId));
            if (item != null) {
                // Favorite and unfavorite both send event 2 with no payload to the row.
                item.onEvent(2, 0, null);
                ChatAdapter.from(topicListView).refresh(item.getPosition());
            }
        } else if (e.matches("kt.likedtopic") || e.matches("kt.unlikedtopic")) {
            Topic t = (Topic) e.data;
            ChatItem item = PageUtils.findItemByKey(topicListView, String.valueOf(t.topicId));
            if (item != null) {
                // Like and unlike likewise share event 1 with no payload.
                item.onEvent(1, 0, null);
                ChatAdapter.from(topicListView).refresh(item.getPosition());
            }
        }
    }

    /**
     * Event codes come from the row cells: 0 opens the model page, 1 the reply list, 2 and 1001 an
     * image preview, 3 a reply editor, 4 to 7 like, favorite, unlike and unfavorite through
     * TopicActions, and 10 the more menu.
     */
    @Override
    public void onItemAction(ChatItem from, int event, Object data) {
        switch (event) {
            case 0:
            {
                PageUtils.openModelPage(this, data);
                break;
            }
            case 1:
            {
                Intent intent = new Intent();
                intent.putExtra("from_topic_list", true);
                HashMap params = new HashMap();
                params.put("model", data);
                ReplyListFragment replyListPage = new ReplyListFragment(getContext(), intent, params);
                openPage(getContext(), replyListPage);
                StatsTracker.logPrimaryEvent(AppContext.getContext(), "elmetia_community_topic_detail_click", null);
                break;
            }
            case 2:
            case 1001:
            {
                // data is a Message whose obj is the list of image urls and whose arg1 is the
                // index to show first; each url becomes a PhotoInfo with only url set.
                Message msg = (Message) data;
                ArrayList<String> urlList = (ArrayList<String>) msg.obj;
                ArrayList<PhotoInfo> self_selected_images = new ArrayList<PhotoInfo>();
                for (int i = 0; i < urlList.size(); i++) {
                    PhotoInfo pi = new PhotoInfo();
                    pi.url = urlList.get(i);
                    self_selected_images.add(pi);
                }

                Intent intent = new Intent();
                HashMap params = new HashMap();
                intent.putExtra("image_isPreview", true);
                intent.putExtra("image_postion", msg.arg1);
                params.put("image_urls", self_selected_images);
                PageUtils.openImagePreview(intent, params, this);
                break;
            }
            case 4:
                TopicActions.likeTopic(getContext(), (Topic) data, this);
                break;
            case 6:
                TopicActions.favoriteTopic(getContext(), (Topic) data, this);
                break;
            case 5:
                TopicActions.unlikeTopic(getContext(), (Topic) data, this);
                break;
            case 7:
                TopicActions.unfavoriteTopic(getContext(), (Topic) data, this);
                break;
            case 3:
            {
                // Nothing opens unless tryOpenLogin returns true; a locked topic then gets a toast
                // instead of the editor.
                if (PageUtils.tryOpenLogin(this)) {
                    Topic t = (Topic) data;
                    if (!t.locked) {
                        NotificationCenter.addObserver(this, "kt.createdreply");
                        Context context = getContext();
                        HashMap params = new HashMap();
                        params.put("model", data);
                        Intent intent = new Intent();
                        intent.putExtra("action", 1);
                        PostEditPage reply = new PostEditPage(context, intent, params);
                        this.openPage(context, reply);
                    }else {
                        Toaster.show(StringRes.topic_locked);
                    }
                }
                break;
            }
            case 10: {
                // The popup anchors to the more_button inside the row's current view and opens
                // toward its top right.
                View anchor = PageUtils.findChildViewForItem(topicListView, from).findViewById(IdRes.more_button);
                PopupMenuParams params = new PopupMenuParams();
                params.anchor = anchor;
                params.gravity = Gravity.RIGHT | Gravity.TOP;
                PopupMenu menu = new PopupMenu(getContext());
                params.menu = menu;
                ((Activity)getContext()).getMenuInflater().inflate(MenuRes.topic_more_menu, menu);
                Topic topic = (Topic)data;
                // only the creator may delete the topic
                if (!topic.creator.isCurrentUser()) {
                    menu.removeItem(IdRes.menu_delete);
                }
                // TopicMenuListener keeps this page and the topic so the chosen item can report or
                // delete it.
                params.listener = new TopicMenuListener(this, data);
                showPanel(params);
                break;
            }

            // Events 11 and 110 both pass event 4 back to the row together with its current child
            // view.
            case 11:{
                from.onEvent(4,0,PageUtils.findChildViewForItem(topicListView, from));
                break;
            }

            case 110:{
                from.onEvent(4,0,PageUtils.findChildViewForItem(topicListView, from));
                break;
            }

        }
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.topic_list_page;
    }

    @Override
    public int[] getListIds() {
        return new int[] {
                IdRes.topic_list
        };
    }

    /**
     * topicListView is set as soon as the root view is created, and getController returns it.
     */
    @Override
    protected View createRootView(Context context) {
        View view = super.createRootView(context);
        topicListView = (ListView) view.findViewById(IdRes.topic_list);
        return view;
    }

    @Override
    protected int[] applyOptions() {
        // String resources for the refresh hint and the load-more hint, in that order.
        return new int[] { StringRes.refresh_hint, StringRes.load_more_hint };
    }

    @Override
    protected ListView getController() {
        return topicListView;
    }
}
