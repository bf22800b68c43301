/*
 * Lists topics a page at a time in topicListView, from the search endpoint while keyword is
 * non-empty and from the plain topic list otherwise. Typing in the header's search field offers
 * suggestions, an editor action searches, and clearing searches for an empty string. Each of these
 * goes through search, which stores the trimmed keyword and reloads through onRefresh2. The first
 * batch loads from onViewReady, and a "kt.createdtopic" notification reloads the list.
 */
package com.elmetia.post;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.lanvotec.net.KTNetRequest;
import com.lanvotec.net.KTNetRequestListener;
import com.lanvotec.notification.AppEvent;
import com.elmetia.cell.TopicItem;
import com.elmetia.core.AppContext;
import com.elmetia.core.ChatAdapter;
import com.elmetia.core.dialog.ClickListener;
import com.elmetia.core.dialog.DialogBuilder;
import com.elmetia.core.dialog.Options;
import com.elmetia.core.dialog.PageUtils;
import com.elmetia.core.dialog.PopupMenuHelper;
import com.elmetia.model.FriendListResponse;
import com.elmetia.model.SearchItem;
import com.elmetia.model.Topic;
import com.elmetia.resources.DrawableRes;
import com.elmetia.resources.IdRes;
import com.elmetia.resources.StringRes;
import com.elmetia.topic.api.TopicApi;
import com.elmetia.widget.KTClearableEditText;
import com.elmetia.widget.popup.MenuPopup;
import com.elmetia.widget.popup.PopupActionListener;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The topic tab's page: the topics (or those matching a search), a page at a time. The header
 * has the search field, with suggestions from the search history and the server's keyword tips,
 * and the new-topic button; the pinned topics open from the button above the list.
 */
public class ShareSheetContent extends TopicListPage {
    /**
     * Used both as the request size and in onLoadResult.
     */
    private static final int PAGE_SIZE = 15;

    /** The keyword searched for; empty for all topics. */
    private String keyword = "";
    /**
     * Set from the built header in createHeaderView; null until then, which afterTextChanged
     * checks.
     */
    private TextView searchInput;

    public ShareSheetContent(Context context, Intent intent, HashMap params) {
        super(context, intent, params);
    }

    /** The topic tab's first page: the tab bar stays beside it, as on the other tabs' first pages. */
    @Override
    protected boolean isTransparent() {
        return true;
    }

    @Override
    protected View createHeaderView(Context context) {
        Options options = new Options();
        options.message = context.getString(StringRes.topics);
        options.addInputItem();
        options.textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Suggestions open only while the field has focus, so text set while it is
                // unfocused opens no popup.
                if (searchInput != null && searchInput.hasFocus()) {
                    TopicActions.searchMention(searchInput, ShareSheetContent.this, s.toString(), new PopupActionListener() {
                        @Override
                        public void onItemSelected(MenuPopup popup, MenuItem item) {
                            // A picked suggestion fills the field and searches at once; search
                            // dismisses the popup first.
                            searchInput.setText(item.getTitle());
                            search(item.getTitle().toString());
                        }
                    });
                }
            }
        };
        options.editorActionListener = new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Every editor action searches, whatever its actionId, and returning true consumes
                // the event.
                search(v.getText().toString());
                return true;
            }
        };
        options.inputListener = new KTClearableEditText.OnClearListener() {
            @Override
            public void onClear(KTClearableEditText editText) {
                // An empty search lists all topics again.
                search("");
            }
        };
        options.addItem(DrawableRes.ic_reply, new ClickListener() {
            @Override
            public void onClicked(View v) {
                // Only a signed-in user gets the editor; "action" 0 opens it for a new topic.
                if (PageUtils.tryOpenLogin(ShareSheetContent.this)) {
                    Intent intent = new Intent();
                    intent.putExtra("action", 0);
                    openPage(getContext(), new PostEditPage(getContext(), intent, new HashMap()));
                }
            }
        });
        View header = DialogBuilder.buildView(context, this, options);
        searchInput = (TextView) header.findViewById(IdRes.inputField);
        return header;
    }

    @Override
    protected void onViewReady(Context context, View view) {
        super.onViewReady(context, view);
        View pinned = view.findViewById(IdRes.more_button);
        pinned.setVisibility(View.VISIBLE);
        pinned.setOnClickListener(new ClickListener() {
            @Override
            public void onClicked(View v) {
                openPage(getContext(), new TopicListController(getContext(), null, new HashMap()));
            }
        });
        // The adapter must exist before the first request completes, since the callback finds it
        // through ChatAdapter.from(topicListView).
        topicListView.setAdapter(new ChatAdapter(context, topicListView, null));
        showLoading();
        flushPendingNotifications();
    }

    /** Searches for the keyword (kept in the search history), or lists all topics when it is empty. */
    void search(String text) {
        PopupMenuHelper.dismissPopup();
        // Null becomes empty and outer spaces are trimmed, e.g. "  cats " searches for "cats".
        // Text of only spaces lists all topics and saves no history.
        keyword = text == null ? "" : text.trim();
        if (keyword.length() > 0) {
            SearchItem item = new SearchItem();
            item.keyword = keyword;
            SearchHistory.saveHistory(AppContext.getContext(), item);
        }
        showLoading();
        onRefresh2();
    }

    /** Loads the next page of topics. */
    @Override
    protected void flushPendingNotifications() {
        // The row count, captured when the request starts, is sent as the page argument.
        final int page = getItemCount();
        KTNetRequestListener listener = new KTNetRequestListener() {
            @Override
            public void onNetRequestComplete(KTNetRequest request, boolean success, Object result, Object error) {
                if (isDestroyed()) {
                    return;
                }
                hideLoading();
                getPullRefreshView().onRefreshComplete();
                // Any null response, including a successful reply without a result, takes the
                // error branch below.
                FriendListResponse response = success ? (FriendListResponse) result : null;
                if (response != null) {
                    ChatAdapter adapter = ChatAdapter.from(topicListView);
                    // Rows are replaced only when hasNoItems holds for the captured count;
                    // otherwise topics append.
                    if (hasNoItems(page)) {
                        adapter.clear();
                    }
                    ArrayList topics = response.getItems();
                    for (int i = 0; topics != null && i < topics.size(); i++) {
                        adapter.addItem(new TopicItem(ShareSheetContent.this, (Topic) topics.get(i)));
                    }
                    adapter.refresh();
                    showContent();
                } else {
                    PageUtils.showError(error);
                    showPageContent();
                }
                onLoadResult(response, !success, PAGE_SIZE);
            }
        };
        // The endpoint is chosen per request from the keyword at that moment, so pages fetched
        // after a search follow the new keyword.
        if (keyword.length() > 0) {
            addRequestTag(TopicApi.searchTopics(0, keyword, page, PAGE_SIZE, getCurrentOffset(), listener));
        } else {
            addRequestTag(TopicApi.getTopicList(0, page, PAGE_SIZE, getCurrentOffset(), listener));
        }
    }

    @Override
    public void onNotification(AppEvent e) {
        super.onNotification(e);
        // A newly created topic reloads the list through onRefresh2.
        if (e.matches("kt.createdtopic")) {
            onRefresh2();
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        onRefresh2();
    }
}
