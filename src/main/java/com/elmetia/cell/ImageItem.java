/*
 * Shows one EmojiInput as a tappable emoji cell. bindView picks the image from the item's code:
 * "delete" shows a backspace icon, "dummy" clears the image, and any other code becomes a bitmap
 * from ChatCleaner. bindListeners attaches a fresh click listener. That listener dispatches event
 * 1000 with the item to the EventListener given to the constructor. release clears the item before
 * the parent release.
 */
package com.elmetia.cell;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.elmetia.core.ChatItem;
import com.elmetia.core.Identifiable;
import com.elmetia.core.dialog.ClickListener;
import com.elmetia.core.dialog.EventListener;
import com.elmetia.model.EmojiInput;
import com.norvero.two.dimension.R;
import com.elmetia.tools.ChatCleaner;

public class ImageItem extends ChatItem {
    public EmojiInput item;
    private Context context;
    public ImageItem(Context context, EmojiInput emoji, EventListener listener) {
    	setEventListener(listener);
    	this.item = emoji;
    	this.context = context;
	}

    /**
     * allowRepeatClick returns true and getClickInterval returns 0, so ClickListener is configured
     * with no repeat limit and no interval between taps.
     */
    private View.OnClickListener createClickListener() {
        return new ClickListener() {

            @Override
            public void onClicked(View v) {
                // item is read when the tap happens, not when the listener is made, so a tap after
                // release dispatches null.
                dispatchEvent(1000, item);
            }

            @Override
            public boolean allowRepeatClick() {
                return true;
            }

            @Override
            public long getClickInterval() {
                return 0;
            }

        };
    }

    @Override
    protected int getLayoutId() {
        return R.layout.kt_cell_emoji;
    }

    @Override
    protected Object createViewHolder(View root) {
        return createHolder(root);
    }
    
    @Override
    protected void bindView(Object holderObject, boolean isScrolling) {
        ImageItemHolder holder = (ImageItemHolder) holderObject;
        // equals is called on the literals, so a null code does not throw here. It falls through
        // to ChatCleaner.getEmojiBitmap instead.
        if("delete".equals(item.code)){
        	holder.image.setImageResource(R.drawable.lanvotec_icon_backspace);
        }else if("dummy".equals(item.code)){
        	// Clearing the drawable means a reused view shows nothing rather than an emoji from an
        	// earlier bind.
        	holder.image.setImageDrawable(null);
        }else{
	        Bitmap emojiBitmap = ChatCleaner.getEmojiBitmap(context, item.code);
	        holder.image.setImageBitmap(emojiBitmap);
        }
    }

    @Override
    public Identifiable getItem() {
        return item;
    }

    protected ImageItemHolder createHolder(View root) {
    	ImageItemHolder holder = new ImageItemHolder();
        holder.image = (ImageView) root.findViewById(R.id.kt_chat_emoji);
        return holder;
    }

    @Override
    protected void bindListeners(Object holderObject) {
    	ImageItemHolder holder = (ImageItemHolder) holderObject;
    	holder.image.setOnClickListener(createClickListener());
    }
    
    @Override
    public void release(){
        item = null;
        super.release();
    }
}
