/*
 * Shows one User as a selectable row with an avatar, a badge, a nickname, an optional points line,
 * a status label and a checkbox. Two listeners can change the selection: RowClickListener for the
 * row and CheckBoxClickListener for the box. Both flip checked and send event 0 on select or event
 * 1 on deselect, while an icon tap sends event 2 through IconClickListener. Event 1 received by
 * onEvent locks the row: bindView shows it checked, disabled and done, and both toggle listeners
 * ignore taps. Config.showDetail, read when the holder is built, decides whether the detail view
 * is used.
 */
package com.elmetia.cell;

import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.elmetia.core.AppContext;
import com.elmetia.core.ChatItem;
import com.elmetia.core.Config;
import com.elmetia.core.Identifiable;
import com.elmetia.core.ImageSizes;
import com.elmetia.core.dialog.EventListener;
import com.elmetia.image.ImageLoader;
import com.elmetia.imagecache.ImageCacheManager;
import com.elmetia.model.User;
import com.elmetia.resources.DrawableRes;
import com.elmetia.resources.IdRes;
import com.elmetia.resources.LayoutRes;
import com.elmetia.resources.StringRes;
import com.elmetia.tools.Toaster;

public class SelectableItemAdapter extends ChatItem {
    /**
     * Set only by event 1; nothing in this class clears it.
     */
    boolean locked;
    public User data;
    /**
     * bindView clears it once the row is locked, while the checkbox keeps showing checked.
     */
    public boolean checked;

    public SelectableItemAdapter(EventListener listener, User user, boolean checked) {
        setEventListener(listener);
        this.data = user;
        imageLoader = new ImageLoader(this, ImageCacheManager.getInstance().getListCache());
        imageLoader.setPlaceholderResId(DrawableRes.default_avatar);
        this.checked = checked;
        // A pre-checked row sends event 0 from the constructor, after the listener has been set.
        if (checked) {
            dispatchEvent(0, this);
        }
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.selectable_item_cell;
    }

    @Override
    protected Object createViewHolder(View convertView) {
        return bindViews(convertView);
    }

    @Override
    public void onEvent(int msgId, int arg1, Object obj) {
        switch (msgId) {
            // message 1 locks the row in its checked state
            case 1:
            {
                locked = true;
            }
            break;
        }
    }

    @Override
    protected void bindView(Object holder, boolean fling) {
        SelectableItemViewHolder h = (SelectableItemViewHolder) holder;

        // Locked rows force checked to false but show a checked, disabled, unclickable box;
        // unlocked rows only set the checked state and leave re-enabling to bindListeners.
        if (locked) {
            checked = false;
            h.checkBox.setChecked(true);
            h.checkBox.setEnabled(false);
            h.checkBox.setClickable(false);
        } else {
            h.checkBox.setChecked(checked);
        }

        if (data == null || h == null) {
            return;
        }
        if (!TextUtils.isEmpty(data.headUrl)) {
            imageLoader.displayCached(Toaster.resizeUrl(data.headUrl, ImageSizes.LIST_SIZE, ImageSizes.LIST_SIZE), h.iconView, !fling);
        } else {
            h.iconView.setImageResource(DrawableRes.default_avatar);
        }

        /* Badge images */
        if (data.badgeType == 2) {
            h.badgeView.setImageResource(DrawableRes.badge_secondary);
        } else if (data.badgeType == 1) {
            h.badgeView.setImageResource(DrawableRes.badge_primary);
        } else {
            // Resource 0 clears the badge image for types other than 1 and 2.
            h.badgeView.setImageResource(0);
        }

        /* Main description */
        h.titleView.setText(data.nickname);

        /* Misc description */
        if (Config.showDetail) {
            // Points are formatted through detail_format only when detail is on; otherwise the
            // holder's detailView was never assigned.
            h.detailView.setText(Toaster.format(AppContext.getContext().getString(StringRes.detail_format), new Object[]{data.points} ));
        }

        // Cleared for unlocked rows, so a reused view drops an earlier done status.
        h.statusView.setText(locked ? AppContext.getContext().getString(StringRes.status_done): null);
    }

    @Override
    public Identifiable getItem() {
        return data;

    }

    protected SelectableItemViewHolder bindViews(View anchor) {
        SelectableItemViewHolder holder = new SelectableItemViewHolder();
        holder.iconView = (ImageView) anchor.findViewById(IdRes.item_icon);
        holder.titleView = (TextView) anchor.findViewById(IdRes.item_title);
        holder.checkBox = (CheckBox) anchor.findViewById(IdRes.item_checkbox);
        holder.badgeView = (ImageView) anchor.findViewById(IdRes.item_badge);

        holder.statusView = (TextView) anchor.findViewById(IdRes.item_status);

        TextView detailView = (TextView) anchor.findViewById(IdRes.item_detail);
        // With detail off, the view is hidden with GONE and detailView stays null, so bindView
        // must test the same flag before using it.
        if (Config.showDetail) {
            holder.detailView = detailView;
        } else {
            detailView.setVisibility(View.GONE);
        }

        holder.rootView = anchor;
        return holder;
    }


    @Override
    protected void bindListeners(Object obj) {
        SelectableItemViewHolder holder = (SelectableItemViewHolder) obj;
        // Icon taps are wired even on locked rows.
        holder.iconView.setOnClickListener(new IconClickListener(this));
        // Locked rows get no row listener; unlocked rows get RowClickListener and a re-enabled
        // checkbox, which undoes a disabled state left on a reused view by a locked row.
        if (locked) {
            holder.rootView.setOnClickListener(null);
        } else {
            holder.checkBox.setEnabled(true);
            holder.checkBox.setClickable(true);
            locked = false;
            holder.rootView.setOnClickListener(new RowClickListener(this, holder));
        }
        // The checkbox listener is attached in both cases; it checks locked itself on each tap.
        holder.checkBox.setOnClickListener(new CheckBoxClickListener(this, holder));
    }

    @Override
    public void release() {
        // Nulls the user before the base release, so getItem returns null afterwards.
        data = null;
        super.release();
    }
}
