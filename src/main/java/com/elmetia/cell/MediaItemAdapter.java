/*
 * Shows one NearbyUser as a selectable row with an avatar, a badge, a name with an optional
 * suffix, a distance label, a status label and a checkbox. The checked flag starts from the
 * constructor and is flipped by MediaRowClickListener, which dispatches event 0 on select and
 * event 1 on deselect. Event 1 received by onEvent locks the row: bindView then shows it checked
 * and disabled, and the row listener ignores taps. bindListeners decides at each bind whether a
 * row listener is attached at all.
 */
package com.elmetia.cell;

import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.elmetia.core.AppContext;
import com.elmetia.core.ChatItem;
import com.elmetia.core.Identifiable;
import com.elmetia.core.ImageSizes;
import com.elmetia.core.dialog.EventListener;
import com.elmetia.image.ImageLoader;
import com.elmetia.imagecache.ImageCacheManager;
import com.elmetia.model.NearbyUser;
import com.elmetia.resources.DrawableRes;
import com.elmetia.resources.IdRes;
import com.elmetia.resources.LayoutRes;
import com.elmetia.resources.StringRes;
import com.elmetia.tools.Toaster;

import java.text.DecimalFormat;

public class MediaItemAdapter extends ChatItem {
    /**
     * Set only by event 1 and never cleared in this class; once true, the row shows a checked,
     * disabled box and a done status.
     */
    boolean locked;
    public NearbyUser data;
    /**
     * Selection as last toggled; bindView forces it to false once locked, while the checkbox still
     * shows checked.
     */
    public boolean checked;

    public MediaItemAdapter(EventListener listener, NearbyUser item, boolean checked) {
        setEventListener(listener);
        this.data = item;
        imageLoader = new ImageLoader(this, ImageCacheManager.getInstance().getListCache());
        imageLoader.setPlaceholderResId(DrawableRes.default_avatar);
        this.checked = checked;
        // A pre-checked row sends event 0 from the constructor, the same event a tap on an
        // unchecked row sends; setEventListener has already run, so the listener receives it.
        if (checked) {
            dispatchEvent(0, this);
        }
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.media_item_cell;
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
                // Only sets the flag; the locked look appears at the row's next bind.
                locked = true;
            }
            break;
        }
    }

    @Override
    protected void bindView(Object holder, boolean fling) {
        MediaItemViewHolder h = (MediaItemViewHolder) holder;
        // Checkbox state and enabled state are written on every bind because views are reused; a
        // view last used by a locked row is re-enabled here for an unlocked one.
        if (locked) {
            checked = false;
            h.checkBox.setChecked(true);
            h.checkBox.setEnabled(false);
        } else {
            h.checkBox.setChecked(checked);
            h.checkBox.setEnabled(true);
        }

        // rows with relation 1 cannot be selected
        h.checkBox.setVisibility(View.VISIBLE);

        // Relation 1 hides the checkbox but keeps its space; MediaRowClickListener also ignores
        // taps on these rows.
        if (data.relation == 1) {
            h.checkBox.setVisibility(View.INVISIBLE);
        }

        if (data == null || h == null) {
            return;
        }

        // A null or empty avatar URL falls back to the default avatar, so a reused view does not
        // keep another user's picture.
        if (!TextUtils.isEmpty(data.avatarUrl)) {
            imageLoader.displayCached(Toaster.resizeUrl(data.avatarUrl, ImageSizes.LIST_SIZE, ImageSizes.LIST_SIZE), h.iconView, !fling);
        } else {
            h.iconView.setImageResource(DrawableRes.default_avatar);
        }

        /* Badge images */
        int badgeImage = DrawableRes.badge_primary;
        // Visibility is reset to VISIBLE first, so a reused view hidden for an earlier row can
        // show again; badge types other than 1 and 2 end invisible.
        h.badgeView.setImageResource(badgeImage);
        h.badgeView.setVisibility(View.VISIBLE);
        if (data.badgeType == 2) {
            badgeImage = DrawableRes.badge_secondary;
            h.badgeView.setImageResource(badgeImage);
        } else if (data.badgeType == 1) {
            badgeImage = DrawableRes.badge_primary;
            h.badgeView.setImageResource(badgeImage);
        } else {
            h.badgeView.setVisibility(View.INVISIBLE);
        }

        /* Main description */
        if (data.relation == 0) {
            // Relation 0 hides the suffix with GONE so the name takes its space; any other
            // relation shows the suffix text in parentheses after the name.
            h.titleView.setText(data.name);
            h.subtitleView.setVisibility(View.GONE);
        } else {
            h.titleView.setText(data.name);
            h.subtitleView.setVisibility(View.VISIBLE);
            h.subtitleView.setText(" (" + AppContext.getContext().getString(StringRes.title_suffix) + ")");
        }

        /* Misc description */
        TextView durationView = h.durationView;
        String text = null;
        // Distances below 1 display as 1 in base units, e.g. 0 becomes "1".
        if (data.distance < 1) {
            text = Toaster.format(AppContext.getContext().getString(StringRes.value_with_unit), new Object[] {"1", AppContext.getContext().getString(StringRes.unit_base)});
            h.countView.setText(text);
        } else if (data.distance < 1000) {
            // From 1 to 999 the raw distance is shown in base units, e.g. 250 gives "250".
            text = Toaster.format(AppContext.getContext().getString(StringRes.value_with_unit), new Object[] {"" + data.distance, AppContext.getContext().getString(StringRes.unit_base)});
            h.countView.setText(text);
        } else {
            // 1000 and above are divided by 1000 and shown with at most one decimal in the
            // thousand unit: 1500 gives "1.5", 2000 gives "2", 12345 gives "12.3".
            float seconds = (float) (data.distance / 1000.0);
            DecimalFormat df = new DecimalFormat("#.#");
            text = df.format(seconds);
            text = Toaster.format(AppContext.getContext().getString(StringRes.value_with_unit), new Object[] {text, AppContext.getContext().getString(StringRes.unit_thousand)});
            h.countView.setText(text);
        }
        // Written for every row, so a reused view keeps no status from the row before.
        text = locked ? AppContext.getContext().getString(StringRes.status_done): null;
        durationView.setText(text);
    }

    @Override
    public Identifiable getItem() {
        // Returns the NearbyUser, which is null after release.
        return data;

    }

    /**
     * durationView is the status view and countView the count view; bindView writes the distance
     * to countView and the done status to durationView.
     */
    protected MediaItemViewHolder bindViews(View anchor) {
        MediaItemViewHolder holder = new MediaItemViewHolder();
        holder.iconView = (ImageView) anchor.findViewById(IdRes.item_icon);
        holder.titleView = (TextView) anchor.findViewById(IdRes.item_title);
        holder.subtitleView = (TextView) anchor.findViewById(IdRes.item_title_suffix);
        holder.checkBox = (CheckBox) anchor.findViewById(IdRes.item_checkbox);
        holder.badgeView = (ImageView) anchor.findViewById(IdRes.item_badge);
        holder.durationView = (TextView) anchor.findViewById(IdRes.item_status);
        holder.countView = (TextView) anchor.findViewById(IdRes.item_count);

        holder.rootView = anchor;
        return holder;
    }


    @Override
    protected void bindListeners(Object obj) {
        MediaItemViewHolder holder = (MediaItemViewHolder) obj;
        // The icon listener is attached in every case, so event 2 still fires for locked rows.
        holder.iconView.setOnClickListener(new MediaIconClickListener(this));
        // Locked rows have their row click and touch listeners removed; unlocked rows get a new
        // MediaRowClickListener.
        if (locked) {
            holder.rootView.setOnClickListener(null);
            holder.rootView.setOnTouchListener(null);
        } else {
            locked = false;
            holder.rootView.setOnClickListener(new MediaRowClickListener(this, holder));
        }
    }

    @Override
    public void release() {
        // Nulls data before the base release, so getItem returns null afterwards.
        data = null;
        super.release();
    }
}
