/*
 * Shows a LoginUserModel's user as a picker row with an avatar, a nickname and a checkbox that
 * reflects the selected flag. A tap on the row goes to SelectItemClickListener, which marks the
 * row selected and dispatches event 0 with the model, but only the first time. Event 3 clears the
 * flag after the base class has handled the event, and the checkbox catches up at the next bind.
 * Avatars load at PICKER_SIZE; a row without a URL decodes the default-avatar bitmap once and
 * reuses it until release.
 */
package com.elmetia.cell;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import com.elmetia.model.LoginUserModel;
import com.elmetia.resources.DrawableRes;
import com.elmetia.resources.IdRes;
import com.elmetia.resources.LayoutRes;
import com.elmetia.tools.Toaster;

public class SelectItemAdapter extends ChatItem {
    /**
     * Decoded on the first bind without an avatar URL, and dropped in release.
     */
    private Bitmap placeholder;
    LoginUserModel item;
    /**
     * Set by the row click listener and cleared by event 3; bindView copies it to the checkbox.
     */
    boolean selected;

    public SelectItemAdapter(EventListener listener, LoginUserModel data, boolean checked) {
        setEventListener(listener);
        item = data;
        // Creates a loader only if none exists yet, with default_icon as its placeholder.
        if (imageLoader == null) {
            imageLoader = new ImageLoader(this, ImageCacheManager.getListCache());
            imageLoader.setPlaceholderResId(DrawableRes.default_icon);
        }
        selected = checked;
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.select_item_cell;
    }

    @Override
    protected Object createViewHolder(View convertView) {
        return bindViews(convertView);
    }

    @Override
    public void onEvent(int msgId, int arg1, Object obj) {
        // The base class sees every event first; only event 3 is handled here.
        super.onEvent(msgId, arg1, obj);
        switch (msgId) {
            // message 3 clears the selection
            case 3:
                selected = false;
                break;
        }
    }

    @Override
    protected void bindView(Object holder, boolean fling) {
        SelectItemViewHolder h = (SelectItemViewHolder) holder;
        if (item == null || h == null) {
            return;
        }

        // A non-empty head URL is loaded at the picker size with display, not displayCached.
        if (!TextUtils.isEmpty(item.user.headUrl)) {
            String url = Toaster.resizeUrl(item.user.headUrl, ImageSizes.PICKER_SIZE, ImageSizes.PICKER_SIZE);
            imageLoader.display(url, h.iconView);
        } else {
            // Decodes once and reuses the same Bitmap on later binds of this row.
            if(placeholder == null){
                placeholder = BitmapFactory.decodeResource(AppContext.getContext().getResources(), DrawableRes.default_avatar);
            }
            h.iconView.setImageBitmap(placeholder);
        }

        h.nameView.setText(item.user.nickname);
        // Written on every bind, so a reused view shows this row's flag.
        h.checkBox.setChecked(selected);
    }

    @Override
    public Identifiable getItem() {
        // Returns the wrapped user rather than the LoginUserModel itself; item must not be null
        // here.
        return item.user;

    }

    protected SelectItemViewHolder bindViews(View anchor) {
        SelectItemViewHolder holder = new SelectItemViewHolder();
        holder.iconView = (ImageView) anchor.findViewById(IdRes.item_icon);
        holder.nameView = (TextView) anchor.findViewById(IdRes.item_title);
        holder.checkBox = (CheckBox) anchor.findViewById(IdRes.select_checkbox);
        holder.rootView = anchor;

        return holder;
    }

    @Override
    protected void bindListeners(Object obj) {
        SelectItemViewHolder holder = (SelectItemViewHolder) obj;
        // Only the row gets a click listener; no checkbox listener is set here.
        holder.rootView.setOnClickListener(new SelectItemClickListener(this));
    }

    @Override
    public void release() {
        // Drops the cached bitmap and the model before the base release.
        placeholder = null;
        item = null;
        super.release();
    }
}
