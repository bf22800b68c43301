/*
 * Presents one ActionItem as a list row with a title, a description and one action button whose
 * text, background and text colour follow the item's state. The list framework inflates the
 * layout, builds a holder through createViewHolder, wires clicks in bindListeners and fills the
 * views in bindView. Taps go to ActionClickListener, which reads this adapter's item and
 * dispatches events. Event 2 swaps in a new item and asks the owning adapter to redraw only this
 * row, and release drops the item so later binds do nothing.
 */
package com.elmetia.cell;

import android.view.View;
import android.widget.TextView;

import com.elmetia.core.AppContext;
import com.elmetia.core.ChatItem;
import com.elmetia.core.Identifiable;
import com.elmetia.core.dialog.EventListener;
import com.elmetia.model.ActionItem;
import com.elmetia.resources.ColorRes;
import com.elmetia.resources.DrawableRes;
import com.elmetia.resources.IdRes;
import com.elmetia.resources.LayoutRes;
import com.elmetia.resources.StringRes;

public class ActionItemAdapter extends ChatItem {
    /**
     * Public and reassigned by event 2; the click listener reads it when the tap happens, not when
     * the row is bound.
     */
    public ActionItem item;

    public ActionItemAdapter(EventListener listener, ActionItem item, boolean enableInvite) {
        setEventListener(listener);
        this.item = item;
    }

    /**
     * Redraws only this row's position; when the row is not attached to an adapter yet, the new
     * item simply shows at the next bind.
     */
    private void refresh() {
        if (getAdapter() != null) {
            getAdapter().refresh(getPosition());
        }
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.action_item_cell;
    }

    @Override
    protected Object createViewHolder(View convertView) {
        return bindViews(convertView);
    }

    @Override
    public void onEvent(int msgId, int arg1, Object obj) {
        switch (msgId) {
            // message 2 carries a replacement item
            case 2:
                // Cast without a type check, so obj must be an ActionItem or null; another type
                // throws ClassCastException, and null makes later binds return early.
                this.item = (ActionItem) obj;
                refresh();
                break;
        }
    }

    @Override
    protected void bindView(Object holder, boolean fling) {
        ActionItemViewHolder h = (ActionItemViewHolder) holder;
        // After release() item is null, so the row's views keep whatever they showed last.
        if (item == null || h == null) {
            return;
        }

        /* Main description */
        h.titleView.setText(item.title);
        h.subtitleView.setText(item.description);

        /* Button look depends on the item's state and whether it is completed */
        if (item.state == 0) {
            // State 0 takes precedence over completed: such an item shows the start look even if
            // completed is true, just as ActionClickListener sends event 0 for it.
            h.actionButton.setText(AppContext.getContext().getString(StringRes.action_start));
            h.actionButton.setBackgroundDrawable(AppContext.getContext().getResources().getDrawable(DrawableRes.action_bg_start));
            h.actionButton.setTextColor(AppContext.getContext().getResources().getColor(ColorRes.action_text_start));
        } else if (item.completed) {
            // Nonzero state and completed gives the done look; the click listener sends nothing
            // for this case.
            h.actionButton.setText(AppContext.getContext().getString(StringRes.status_done));
            h.actionButton.setBackgroundDrawable(AppContext.getContext().getResources().getDrawable(DrawableRes.action_bg_done));
            h.actionButton.setTextColor(AppContext.getContext().getResources().getColor(ColorRes.action_text_default));
        } else {
            // Nonzero state and not completed gives the pending look, and a tap sends event 1.
            h.actionButton.setText(AppContext.getContext().getString(StringRes.action_pending));
            h.actionButton.setBackgroundDrawable(AppContext.getContext().getResources().getDrawable(DrawableRes.action_bg_pending));
            h.actionButton.setTextColor(AppContext.getContext().getResources().getColor(ColorRes.action_text_default));
        }
    }

    @Override
    public Identifiable getItem() {
        // Exposes the ActionItem itself, which is null after release.
        return item;

    }

    /**
     * Looks each view up once per inflated row, so bindView can reuse the references without
     * calling findViewById again.
     */
    protected ActionItemViewHolder bindViews(View anchor) {
        ActionItemViewHolder holder = new ActionItemViewHolder();
        holder.titleView = (TextView) anchor.findViewById(IdRes.item_title);
        holder.subtitleView = (TextView) anchor.findViewById(IdRes.item_subtitle);
        holder.actionButton = (TextView) anchor.findViewById(IdRes.action_button);
        holder.actionArea = anchor.findViewById(IdRes.action_area);
        holder.rootView = anchor;
        return holder;
    }

    @Override
    protected void bindListeners(Object obj) {
        ActionItemViewHolder holder = (ActionItemViewHolder) obj;
        // The whole action area takes the tap, not just the button; the listener reads this
        // adapter's item at tap time, so it stays correct after event 2.
        holder.actionArea.setOnClickListener(new ActionClickListener(this));
    }

    @Override
    public void release() {
        // Cleared before super.release() so bindView and getItem see null from then on.
        item = null;
        super.release();
    }
}
