/*
 * Shows one Topic as a reply row with an avatar, a name, an official badge, a time and
 * emoji-capable content. The constructor makes two image loaders over the shared list cache, each
 * with a different placeholder. createHolder finds the views once. bindView fills them from the
 * topic. bindListeners wires avatar taps, row taps and long presses to dispatchEvent with codes 0,
 * 1 and 3. A topic with no creator is drawn as a placeholder row showing "..." and an over-length
 * message. release frees both loaders and clears the topic.
 */
package com.elmetia.cell;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elmetia.core.AppContext;
import com.elmetia.core.ChatItem;
import com.elmetia.core.Identifiable;
import com.elmetia.core.ImageSizes;
import com.elmetia.core.dialog.ClickListener;
import com.elmetia.core.dialog.EventListener;
import com.elmetia.image.ImageLoader;
import com.elmetia.imagecache.ImageCacheManager;
import com.elmetia.model.Topic;
import com.norvero.two.dimension.R;
import com.elmetia.tools.Toaster;
import com.elmetia.tools.Tools;
import com.elmetia.widget.KTEmojiText;

public class ReplyItem extends ChatItem {
    Topic item;
    private ImageLoader contentImageLoader;

    private ImageLoader avatarImageLoader;

    public ReplyItem(EventListener listener,Topic item) {
    	setEventListener(listener);
        this.item = item;
        AppContext.getContext();
        contentImageLoader = new ImageLoader(this,
                ImageCacheManager.getListCache());
        contentImageLoader.setPlaceholderResId(R.drawable.lanvotec_member_default_image_idle);

        avatarImageLoader = new ImageLoader(this,
                ImageCacheManager.getListCache());
        avatarImageLoader.setPlaceholderResId(R.drawable.lanvotec_default_avatar_s);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.kt_cell_reply_item;
    }

    /**
     * Events sent to this cell are ignored.
     */
    @Override
    public void onEvent(int actionType, int what, Object arg) {

	}

    @Override
    protected Object createViewHolder(View root) {
        return createHolder(root);
    }

    private ReplyItemHolder lastHolder;
    @Override
    protected void bindView(Object holderObject, boolean isScrolling) {
        ReplyItemHolder holder = (ReplyItemHolder) holderObject;
        // item is null after release, and then the bind does nothing.
        if(item == null || holder == null)
        	return;
        Context context = AppContext.getContext();

        // Both branches set the time and badge visibility and the name colour, so the row's look
        // comes only from this topic, whatever the view showed before.
        if(item.creator == null){
        	holder.timeView.setVisibility(View.GONE);
            holder.badgeView.setVisibility(View.GONE);
            holder.nameView.setTextColor(context.getResources().getColor(R.color.kt_text_name_cate0));
            holder.nameView.setText("...");
            holder.contentView.setText(R.string.kt_common_over_length_topic);
            holder.avatar.setImageResource(R.drawable.lanvotec_member_default_image_idle);
        }else{
            holder.timeView.setVisibility(View.VISIBLE);
            // createTime is multiplied by 1000L, so the product is a long. For example,
            // 1,700,000,000 seconds becomes 1,700,000,000,000 milliseconds, which would overflow
            // an int.
            holder.timeView.setText(""+Tools.formatTime(context, item.createTime * 1000L));
            
            // Content is checked both raw and trimmed. For example, "  " trims to "", so the row
            // shows the bracketed image label instead of a blank line.
            if (!TextUtils.isEmpty(item.content) && !TextUtils.isEmpty(item.content.trim())) {
                holder.contentView.setEmojiText(item.content.trim());
            } else {
                holder.contentView.setEmojiText("[" + AppContext.getContext().getString(R.string.kt_image_name) +"]");
            }
            
            if(item.creator != null){
            	// The official flag drives both the badge visibility and which of the two name
            	// colours is used.
            	holder.badgeView.setVisibility(item.creator.official ? View.VISIBLE : View.GONE);
                Resources res = context.getResources();
                holder.nameView.setTextColor(item.creator.official ? res.getColor(R.color.kt_text_name_official_cate0) : res.getColor(R.color.kt_text_name_cate0));
                holder.nameView.setText(item.creator.nickname);
                if(!TextUtils.isEmpty(item.creator.headUrl)){
                    final String headUrl = Toaster.resizeUrl(
                            item.creator.headUrl, ImageSizes.avatarSize, ImageSizes.avatarSize);
                    // The head image goes through contentImageLoader, so that loader's member
                    // placeholder is what shows until the image is displayed.
                    contentImageLoader.displayCached(headUrl,holder.avatar, !isScrolling);
                }else{
                    // Without a head URL the default image is set directly. This also replaces any
                    // avatar left from an earlier bind.
                    holder.avatar.setImageResource(R.drawable.lanvotec_member_default_image_idle);
                }
            }  
        }
    }

    @Override
    public Identifiable getItem() {
        return item;
    }

    protected ReplyItemHolder createHolder(View root) {
        ReplyItemHolder holder = new ReplyItemHolder();
        Context context = AppContext.getContext();
        holder.avatar = (ImageView) root.findViewById(R.id.kt_author_avatar);
        holder.nameView = (TextView) root.findViewById(R.id.name);
        holder.badgeView =  root.findViewById(R.id.kt_author_img_official);
        holder.timeView = (TextView) root.findViewById(R.id.kt_summary_liked);
        holder.contentView = (KTEmojiText) root.findViewById(R.id.kt_summary);
        holder.itemLayout = (LinearLayout) root.findViewById(R.id.kt_summary_item);
        context.getResources().getDimensionPixelSize(R.dimen.kt_member_logo_mini_height);
        lastHolder = holder;
        return holder;
    }
    @Override
    protected void bindListeners(Object holderObject) {
        ReplyItemHolder holder = (ReplyItemHolder) holderObject;
        // A null holder skips all wiring.
        if(holder != null){
	        holder.avatar.setOnClickListener(new ClickListener() {
	            @Override
	            public void onClicked(View v) {
	                // item.creator is read at tap time, so the event argument may be null, either
	                // for a creator-less topic or after release has nulled item.
	                dispatchEvent(0, item.creator);
	            }
	        });
	        
	        // Row taps are only wired when there is a creator. Setting a null listener removes a
	        // listener left on the view by an earlier bind.
	        if(item.creator != null){
		        holder.itemLayout.setOnClickListener(new ClickListener() {	
		            @Override
		            public void onClicked(View v) {
		                dispatchEvent(1, item);
		            }
		        });
            }else{
                holder.itemLayout.setOnClickListener(null);
            }
	        // Returning true marks the long press as consumed, so Android does not also fire the
	        // row's click listener for the same gesture.
	        holder.itemLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    dispatchEvent(3, item);
                    return true;
                }
            });
        }
    }

    @Override
    public void release(){
        // Each loader is released and then nulled, so a second call to release skips them.
        item = null;
        if(contentImageLoader != null){
            contentImageLoader.release();
            contentImageLoader = null;
        }
        
        if(avatarImageLoader != null){
            avatarImageLoader.release();
            avatarImageLoader = null;
        }
        super.release();
    }
}
