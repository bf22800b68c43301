/*
 * Builds the header of a topic detail screen and keeps it current: creator avatar, nickname and
 * time, like and reply counts, content text, attached images and, when the topic's style is 1, a
 * list of vote choices with a confirm button. The constructor inflates the layout once, wires taps
 * to numbered events sent through dispatchEvent to the given listener, and draws the changeable
 * parts through refreshView. Choice cells are built with this header as owner. Their select and
 * deselect events arrive in onItemAction and keep selectedItems in step. Vote results arrive in
 * onEvent and lead to updateStatus rebuilding the list.
 */
package com.elmetia.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elmetia.cell.ChoiceCell;
import com.elmetia.core.AppContext;
import com.elmetia.core.ChatAdapter;
import com.elmetia.core.ChatItem;
import com.elmetia.core.ImageSizes;
import com.elmetia.core.Identifiable;
import com.elmetia.core.dialog.ClickListener;
import com.elmetia.core.dialog.EventListener;
import com.elmetia.core.dialog.PageUtils;
import com.elmetia.core.dialog.PanelBounds;
import com.elmetia.image.ImageLoader;
import com.elmetia.imagecache.ImageCacheManager;
import com.elmetia.login.KTLoginManager;
import com.elmetia.model.Topic;
import com.elmetia.model.Vote;
import com.elmetia.post.TopicActions;
import com.elmetia.resources.DimenRes;
import com.elmetia.resources.DrawableRes;
import com.elmetia.resources.IdRes;
import com.elmetia.resources.LayoutRes;
import com.elmetia.resources.StringRes;
import com.elmetia.tools.Tools;
import com.elmetia.tools.Toaster;
import com.elmetia.widget.KTEmojiText;
import com.elmetia.widget.KTListViewInScrollView;
import com.elmetia.widget.KTNoScrollGridView;
import com.elmetia.widget.LikeButton;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DetailHeaderView extends ChatItem implements EventListener {
    private ImageView avatarView;
    private ImageView singleImageView;
    private ImageView menuView;
    private TextView statusText;
    private LinearLayout actionsLayout;
    private LinearLayout pendingLayout;
    private TextView countText;
    private LikeButton likeView;
    /**
     * Loaded once in the constructor; createView and refreshView both pass the reply count into it
     * through Toaster.format.
     */
    private String countFormat;
    Topic topic;
    private KTListViewInScrollView listView;
    /**
     * Replaced by a new adapter each time updateStatus runs for a vote topic, so it stays null
     * when the topic's style is not 1; selectItem checks for that.
     */
    private ChatAdapter adapter = null;
    /**
     * Choice cells currently picked, one per position; buildItems reads it to mark rebuilt cells
     * as selected, so a selection survives a list rebuild.
     */
    public ArrayList selectedItems = new ArrayList();
    /**
     * Enabled only while selectedItems is non-empty, except that a failed vote result in onEvent
     * enables it directly.
     */
    public TextView confirmButton;
    private View rootView;
    private KTNoScrollGridView imageGrid;
    /**
     * Used only for the avatar, with the list cache and the same placeholder drawable refreshView
     * falls back to.
     */
    ImageLoader imageLoader;

    public DetailHeaderView(Topic topic, EventListener listener) {
        this.topic = topic;
        setEventListener(listener);
        // Must be set before initViews, because createView already formats the reply count with
        // it.
        countFormat = AppContext.getContext().getString(StringRes.eF);
        initViews();
    }

    /**
     * Each call creates a fresh ChatAdapter over the given cells and sets it on the list, dropping
     * the previous adapter and its cells.
     */
    private void bindAdapter(ArrayList items) {
        adapter = new ChatAdapter(AppContext.getContext(), listView, items);
        listView.setAdapter(adapter);
    }

    /**
     * Order matters: bindClicks attaches to views that createView looks up, and refreshView needs
     * likeView, countText and imageLoader to exist.
     */
    private void initViews() {
        createView();
        bindClicks();
        refreshView(false);
    }

    /**
     * Only refreshImages calls this, so images stay hidden until a caller asks for them.
     */
    private void bindImages() {
        // Runs only when the first image URL is non-empty. Capped by ImageSizes.maxImageCount, size
        // only chooses between the single image view and the grid.
        if (topic.images.size() > 0 && !TextUtils.isEmpty((CharSequence) topic.images.get(0))) {
            final int size = Math.min(topic.images.size(), ImageSizes.maxImageCount);
            Resources res = AppContext.getContext().getResources();
            // Widest image allowed, e.g. a 1080 px bottom bar and a 32 px dimension give 1080 - 64
            // = 1016 px, so PanelBounds.bottomBarRect must already be measured.
            int maxImageLength = PanelBounds.bottomBarRect.width() - res.getDimensionPixelSize(DimenRes.gR) * 2;
            List images = new ArrayList();
            for (int i = 0; i < topic.images.size(); i++) {
                images.add(topic.images.get(i));
            }
            // Exactly one image uses the single ImageView; with a cap of at least 3, three URLs
            // give size 3 and go to the grid. The unused view is hidden.
            if (size == 1) {
                imageGrid.setVisibility(View.GONE);
                singleImageView.setVisibility(View.VISIBLE);
                PageUtils.showImages(images, singleImageView, false, maxImageLength);
            } else {
                singleImageView.setVisibility(View.GONE);
                imageGrid.setVisibility(View.VISIBLE);
                PageUtils.showImages(images, imageGrid, false, maxImageLength);
            }
        }
    }

    /**
     * Inflates the header through the shared context cast to Activity, looks up every view later
     * code uses, and fills in the parts refresh never redraws: nickname, time or locked label, and
     * content.
     */
    private void createView() {
        Context context = AppContext.getContext();
        View base = ((Activity) context).getLayoutInflater().inflate(LayoutRes.bu, null);
        avatarView = (ImageView) base.findViewById(IdRes.iv);
        TopicActions.applyStyle(context, base, topic.creator);
        TextView nickView = (TextView) base.findViewById(IdRes.iI);
        nickView.setText(topic.creator.nickname);
        TextView time = (TextView) base.findViewById(IdRes.iH);
        // A locked topic shows a bracketed label in place of its creation time.
        if (topic.locked) {
            time.setText("[" + context.getString(StringRes.cB) + "]");
        } else {
            time.setText("" + Tools.formatTime(context, topic.createTimeMillis));
        }
        View btn = base.findViewById(IdRes.iK);
        likeView = new LikeButton(context, btn);
        likeView.setIcon(DrawableRes.ev);
        likeView.setCount(topic.likeCount);
        likeView.setLiked(context, topic.liked);
        countText = (TextView) base.findViewById(IdRes.gL);
        countText.setText(Toaster.format(countFormat, new Object[]{Integer.valueOf(topic.replyCount)}));
        // Hidden when there are no replies; refreshView repeats this check with the current count.
        if (topic.replyCount > 0) {
            countText.setVisibility(View.VISIBLE);
        } else {
            countText.setVisibility(View.GONE);
        }
        ((KTEmojiText) base.findViewById(IdRes.ix)).setEmojiText(topic.content.trim());
        // Requires topic.content to be non-null, since trim() is called on it directly.
        menuView = (ImageView) base.findViewById(IdRes.iD);
        statusText = (TextView) base.findViewById(IdRes.jh);
        confirmButton = (TextView) base.findViewById(IdRes.jd);
        actionsLayout = (LinearLayout) base.findViewById(IdRes.jf);
        pendingLayout = (LinearLayout) base.findViewById(IdRes.je);
        listView = (KTListViewInScrollView) base.findViewById(IdRes.jg);

        singleImageView = (ImageView) base.findViewById(IdRes.iB);
        imageGrid = (KTNoScrollGridView) base.findViewById(IdRes.iz);
        int ivResId = DimenRes.eM;
        context.getResources().getDimensionPixelSize(ivResId);
        topic.images.size();

        imageLoader = new ImageLoader(avatarView, ImageCacheManager.getInstance().getListCache());
        imageLoader.setPlaceholderResId(DrawableRes.bn);

        rootView = base;
    }

    /**
     * Makes one ChoiceCell per vote counter and marks it selected when an entry in selectedItems
     * has the same position. With three counters and the cell at position 1 selected, it returns
     * cells 0, 1 and 2 with only cell 1 selected. A null topic, vote or counters list gives an
     * empty list.
     */
    private ArrayList buildItems() {
        int total = 0;
        if (topic != null && topic.vote != null && topic.vote.counters != null) {
            total = topic.vote.counters.size();
        }
        ArrayList items = new ArrayList();
        for (int i = 0; i < total; i++) {
            int selected = 0;
            for (Iterator it = selectedItems.iterator(); it.hasNext();) {
                if (i == ((ChoiceCell) it.next()).position) {
                    selected = 1;
                    break;
                }
            }
            items.add(new ChoiceCell(this, topic, i, selected != 0));
        }
        return items;
    }

    private void reload() {
        refreshView(false);
    }

    /**
     * Each handler only dispatches an event; the like handler sends 1004 when the topic is already
     * liked and 1003 otherwise. Handlers read the topic field at tap time, so they follow a topic
     * swapped in by setData.
     */
    private void bindClicks() {
        menuView.setOnClickListener(new ClickListener() {
            @Override
            public void onClicked(View view) {
                dispatchEvent(1008, topic);
            }
        });
        likeView.getView().setOnClickListener(new ClickListener() {
            @Override
            public void onClicked(View view) {
                if (topic.liked) {
                    dispatchEvent(1004, topic);
                } else {
                    dispatchEvent(1003, topic);
                }
            }
        });
        avatarView.setOnClickListener(new ClickListener() {
            @Override
            public void onClicked(View view) {
                dispatchEvent(1005, topic.creator);
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dispatchEvent(1010, getSelectedIds());
            }
        });
    }

    /**
     * Joins selected positions as one-based numbers in selection order: cells at positions 2 then
     * 0 give "3,1". The substring drops the trailing comma, and an empty selection gives an empty
     * string.
     */
    final String getSelectedIds() {
        String result = "";
        if (selectedItems != null) {
            for (int i = 0; i < selectedItems.size(); i++) {
                result = result + (((ChoiceCell) selectedItems.get(i)).position + 1) + ",";
            }
            if (result.length() > 0) {
                result = result.substring(0, result.length() - 1);
            }
        }
        return result;
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected Object createViewHolder(View view) {
        return null;
    }

    /**
     * Returns null; the header's view is reached through getRootView.
     */
    @Override
    public View getView(View convertView, boolean force) {
        return null;
    }

    /**
     * Event 1 redraws everything. Event 2 carries a vote result: id 1 means success and copies any
     * returned Vote into the topic, while any other id unlocks selection, re-enables confirm and
     * shows the error in data.
     */
    @Override
    public void onEvent(int event, int id, Object data) {
        switch (event) {
            case 1:
                refreshView(true);
                break;
            case 2:
                if (id == 1) {
                    Vote vote = (Vote) data;
                    if (vote != null) {
                        topic.vote.topicId = vote.topicId;
                        topic.vote.total = vote.total;
                        topic.vote.counters = vote.counters;
                    }
                    // Set even when no Vote came back, so updateStatus takes the already-voted
                    // branch.
                    topic.vote.voted = true;
                    // selectionLocked is static on ChoiceCell, so this locks choice cells of every
                    // header, not only this one.
                    ChoiceCell.selectionLocked = true;
                    pendingLayout.setVisibility(View.GONE);
                    updateStatus();
                    break;
                }
                ChoiceCell.selectionLocked = false;
                confirmButton.setEnabled(true);
                PageUtils.showError(data);
                break;
        }
    }

    /**
     * Events 1 and 2 expect a ChoiceCell in data; event 3 expects a String and forwards it as
     * event 1009. Other events are ignored.
     */
    @Override
    public void onItemAction(ChatItem item, int event, Object data) {
        switch (event) {
            case 1:
                selectItem((ChoiceCell) data);
                break;
            case 2:
                deselectItem((ChoiceCell) data);
                break;
            case 3:
                dispatchEvent(1009, (String) data);
                break;
        }
    }

    /**
     * For any vote type other than 1, an entry at the same position is replaced, so each position
     * appears once. For type 1, every selected cell is sent event 1 through the adapter first, and
     * the selection becomes this cell alone.
     */
    public void selectItem(ChoiceCell cell) {
        if (topic.vote.type != 1) {
            for (ChoiceCell c : (ArrayList<ChoiceCell>) selectedItems) {
                if (cell.position == c.position) {
                    // The break right after remove stops the for-each before its iterator sees the
                    // changed list, which would otherwise throw.
                    selectedItems.remove(c);
                    break;
                }
            }
            selectedItems.add(cell);
        } else {
            // 单选：先取消已选项
            if (adapter != null) {
                for (ChoiceCell c : (ArrayList<ChoiceCell>) selectedItems) {
                    adapter.findItem("" + c.position).onEvent(1, 0, null);
                }
                adapter.resetSelection();
            }
            selectedItems.clear();
            selectedItems.add(cell);
        }
        confirmButton.setEnabled(!selectedItems.isEmpty());
    }

    /**
     * Removes the entry at the cell's position, if any, breaking at once for the same iterator
     * reason as selectItem.
     */
    public void deselectItem(ChoiceCell cell) {
        for (ChoiceCell c : (ArrayList<ChoiceCell>) selectedItems) {
            if (cell.position == c.position) {
                selectedItems.remove(c);
                break;
            }
        }
        confirmButton.setEnabled(selectedItems.isEmpty() ^ true);
    }

    /**
     * Only the parts refreshView draws change; nickname, time and content keep what createView
     * set, and selectedItems is kept, so cells at the same positions stay selected.
     */
    public void setData(Topic topic) {
        this.topic = topic;
        refreshView(false);
    }

    @Override
    protected void bindView(Object holder, boolean downloadImages) {
    }

    /**
     * Redraws what can change: the vote section through updateStatus, like count and liked state,
     * reply count and the avatar.
     */
    public void refreshView(boolean force) {
        updateStatus();
        Context context = AppContext.getContext();
        likeView.setCount(topic.likeCount);
        likeView.setLiked(context, topic.liked, true);
        if (topic.replyCount > 0) {
            countText.setVisibility(View.VISIBLE);
        } else {
            countText.setVisibility(View.GONE);
        }
        countText.setText(Toaster.format(countFormat, new Object[]{Integer.valueOf(topic.replyCount)}));
        if (KTLoginManager.isLoggedIn()) {
            KTLoginManager.getLoginUser().userId.equals(topic.creator.userId);
        }

        if (!TextUtils.isEmpty(topic.creator.headUrl)) {
            // The avatar URL is resized to a square ImageSizes.thumbSize on each side; with no
            // head URL the placeholder drawable is shown instead.
            String url = Toaster.resizeUrl(topic.creator.headUrl, ImageSizes.thumbSize, ImageSizes.thumbSize);
            imageLoader.display(url, avatarView);
        } else {
            avatarView.setImageResource(DrawableRes.bn);
        }
    }

    @Override
    public Identifiable getItem() {
        return null;
    }

    @Override
    protected void bindListeners(Object holder) {
    }

    public void refreshImages() {
        bindImages();
    }

    /**
     * Topics whose style is not 1 just hide the actions area. Otherwise the choice list is rebuilt
     * from the current counters and selection, and confirm is enabled by the selection.
     */
    public void updateStatus() {
        if (topic.style != 1) {
            actionsLayout.setVisibility(View.GONE);
            return;
        }
        bindAdapter(buildItems());
        int i;
        confirmButton.setEnabled(selectedItems.isEmpty() ^ true);
        // 2: 投票已结束, 1: 已投票, 0: 可投票
        if (topic.styleOptions.count <= 0) {
            ChoiceCell.selectionLocked = true;
            i = 2;
        } else if (topic.vote.voted) {
            // The rebuilt cells unlocked selection; a done vote locks it again.
            ChoiceCell.selectionLocked = true;
            i = 1;
        } else {
            // Open vote: selectionLocked and pendingLayout are left unchanged.
            i = 0;
        }
        if (i == 2) {
            pendingLayout.setVisibility(View.GONE);
            statusText.setText(AppContext.getContext().getResources().getString(StringRes.gR));
        } else if (i == 1) {
            pendingLayout.setVisibility(View.GONE);
            statusText.setText(AppContext.getContext().getResources().getString(StringRes.gU));
        } else {
            statusText.setText(AppContext.getContext().getResources().getString(StringRes.gT));
        }
    }

    /**
     * Returns the view inflated by createView, the same instance for the header's whole life.
     */
    public View getRootView() {
        return rootView;
    }
}
