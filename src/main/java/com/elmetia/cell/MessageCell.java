/*
 * Binds one Message to a list row and turns taps on it into numbered events for the EventListener.
 * getMessageType maps the type string to a code from 0 to 5, and both bindView and bindListeners
 * switch on that code, so the button made visible and the handler attached to it agree. bindView
 * fills image, title, text, time, colours and the collapsed line limit; bindListeners wires the
 * buttons, image, long press and a one-shot pre-draw check that offers a more button for long
 * text. Expansion is written back to the Message, so a later bind keeps it.
 */
package com.elmetia.cell;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.elmetia.core.AppContext;
import com.elmetia.core.ChatItem;
import com.elmetia.core.Identifiable;
import com.elmetia.core.dialog.ClickListener;
import com.elmetia.core.dialog.EventListener;
import com.elmetia.imagecache.ImageCacheManager;
import com.elmetia.image.ImageLoader;
import com.elmetia.model.Message;
import com.elmetia.resources.ColorRes;
import com.elmetia.resources.DrawableRes;
import com.elmetia.resources.IdRes;
import com.elmetia.resources.LayoutRes;
import com.elmetia.resources.StringRes;
import com.elmetia.tools.Tools;
import com.elmetia.tools.Toaster;
import com.elmetia.widget.TouchBlocker;

public class MessageCell extends ChatItem {
    protected Message message;

    public MessageCell(EventListener listener,Message item){
        setEventListener(listener);
        this.message=item;     
        imageLoader = new ImageLoader(this,ImageCacheManager.getListCache());
        imageLoader.setPlaceholderResId(DrawableRes.defaultImage);
    }
    
    /**
     * Maps the type string to a code: reward 1, notification 2 only when link is non-empty and
     * otherwise 0, invite 3, deeplink 4, gotopic 5, and 0 for any other or null type, since the
     * literal is the receiver of equals. message must not be null. Example: a notification with an
     * empty link gives 0, so it shows no button.
     */
    private int getMessageType(){
        int type=0;
        if ("reward".equals(message.type)){
            type=1;
        } else if ("notification".equals(message.type)){
            if (!TextUtils.isEmpty(message.link)) // link
                type=2;
        } else if("invite".equals(message.type)){
            type=3;
        } else if ("deeplink".equals(message.type)){
            type=4;
        } else if("gotopic".equals(message.type)){
            type=5;
        }
        return type;
    }
    
    /**
     * Status "2" is the value bindView treats as a claimed reward, so the reward button is
     * disabled on the next bind; the change is then reported as event 1 with the message.
     */
    private void markAsRead() {
        message.status = "2";
        dispatchEvent(1, message);
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.messageItem;
    }
    
    @Override
    protected Object createViewHolder(View view) {
        return createHolder(view);
    }
    
    /**
     * Replaces code 12288 with 32 and shifts every code from 65281 to 65374 down by 65248, leaving
     * all others unchanged; for example 65281 becomes 33 and 65370 becomes 122. src must not be
     * null.
     */
    public String toHalfWidth(String src) {
        char[] c = src.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == 12288) {
                c[i] = (char) 32;
                continue;
            }
            if (c[i] > 65280 && c[i] < 65375)
                c[i] = (char) (c[i] - 65248);
        }
        return new String(c);    
    } 
    
    @Override
    public void onEvent(int event, int itemId, Object data) {
        // Only event 1 is handled, by marking the message read; other events are ignored.
        switch (event) {
        case 1:
            markAsRead();
            break;
        }
    }
    
    @Override
    protected void bindView(Object tag, boolean fling) {
        MessageViewHolder holder = (MessageViewHolder) tag;
        // Nothing is bound when the message or holder is null, leaving the row's views as they
        // were.
        if(message!=null && holder!=null){
            final Context context = AppContext.getContext();
            // With no image URL the image is hidden; otherwise a 120 by 120 resized URL is loaded
            // and the view is made visible again, since an earlier bind of the same holder may
            // have hidden it.
            if (TextUtils.isEmpty(message.imageUrl)) {
                holder.image.setVisibility(View.GONE);
            } else {
                String icon = Toaster.resizeUrl(message.imageUrl, 120, 120);               
                imageLoader.displayCached(icon,holder.image,!fling);
                holder.image.setVisibility(View.VISIBLE);
            }
    
            // Concatenating with an empty string turns a null title into the text "null" instead
            // of throwing; content goes through toHalfWidth and so must not be null.
            holder.title.setText(""+message.title);
            holder.content.setText(""+toHalfWidth(message.content));
            int read_color = context.getResources().getColor(ColorRes.messageTextHighlight);
            int unread_color = context.getResources().getColor(ColorRes.messageTextNormal);
            // status must not be null; status "0" gets the messageTextHighlight colour and any
            // other status gets messageTextNormal, for title and content alike.
            holder.title.setTextColor(message.status.equals("0") ? read_color:unread_color);
            holder.content.setTextColor(message.status.equals("0") ? read_color:unread_color);
            // time is multiplied by the long 1000L, so the product is computed in long and cannot
            // overflow int; for example time 90 gives 90000.
            holder.time.setText(""+Tools.formatTime(context,message.time*1000L));
            // A collapsed message is capped at 10 lines, the same count the pre-draw check in
            // bindListeners compares against; an expanded one uses message.maxLines, which the
            // more button sets to Integer.MAX_VALUE.
            if (!message.expanded) {
                holder.content.setMaxLines(10);
                holder.moreButton.setVisibility(View.GONE);
            } else {
                holder.content.setMaxLines(message.maxLines);
                holder.moreButton.setVisibility(View.GONE);
            }
                      
            // Each case shows one action button, or none for code 0, and hides the rest explicitly
            // so a reused row does not keep a button from an earlier message; codes 2 and 3 share
            // the invite button.
            switch(getMessageType()){
            case 1:
                // The reward button stays enabled for any status other than "2", and its label
                // switches between the claimed and claim strings on the same test.
                holder.rewardButton.setEnabled(message.status.equals("2")?false:true);
                if(message.status.equals("2"))
                	holder.rewardButton.setText(StringRes.rewardClaimed);
                else
                	holder.rewardButton.setText(StringRes.claimReward);
                holder.rewardButton.setVisibility(View.VISIBLE);
                holder.inviteButton.setVisibility(View.GONE);
                holder.linkButton.setVisibility(View.GONE);
                holder.topicButton.setVisibility(View.GONE);
                break;
            case 2:
            case 3:
                holder.inviteButton.setEnabled(true);
                holder.inviteButton.setVisibility(View.VISIBLE);
                holder.rewardButton.setVisibility(View.GONE);
                holder.linkButton.setVisibility(View.GONE); 
                holder.topicButton.setVisibility(View.GONE);
                break;
            case 4:
                holder.linkButton.setEnabled(true);
                holder.linkButton.setVisibility(View.VISIBLE);
                holder.inviteButton.setVisibility(View.GONE);
                holder.rewardButton.setVisibility(View.GONE);
                holder.topicButton.setVisibility(View.GONE);
                break;
            case 5:
                holder.inviteButton.setVisibility(View.GONE);
                holder.rewardButton.setVisibility(View.GONE);
                holder.linkButton.setVisibility(View.GONE);
                holder.topicButton.setVisibility(View.VISIBLE);
                break;
            default:
                holder.inviteButton.setVisibility(View.GONE);
                holder.rewardButton.setVisibility(View.GONE);
                holder.linkButton.setVisibility(View.GONE);
                holder.topicButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public Identifiable getItem() {
        return message;
    }

    @Override
    protected void bindListeners(Object tag) {
        
        final MessageViewHolder holder=(MessageViewHolder)tag;  
        if (holder != null){
            // Same codes as in bindView, so a handler goes only to the button bindView made
            // visible and code 0 attaches none. Event ids: reward 4, invite or linked notification
            // 3, deeplink 5, topic 7.
            switch (getMessageType()){
            case 1:
                holder.rewardButton.setOnClickListener(new ClickListener(){
                    
                    @Override
                    public void onClicked(View v) {                         
                        dispatchEvent(4,message);
                    }});
                holder.rewardButton.setOnTouchListener(new TouchBlocker());
                break;
            case 2:
            case 3:
                holder.inviteButton.setOnClickListener(new ClickListener(){
                    
                    @Override
                    public void onClicked(View v) {                         
                        dispatchEvent(3,message);
                    }});
                holder.inviteButton.setOnTouchListener(new TouchBlocker());
                break;
            case 4:
                holder.linkButton.setOnClickListener(new ClickListener(){
                    
                    @Override
                    public void onClicked(View v) {                         
                        dispatchEvent(5,message);
                    }});
                holder.linkButton.setOnTouchListener(new TouchBlocker());
                break;
            case 5:
                holder.topicButton.setOnClickListener(new ClickListener(){
                    @Override
                    public void onClicked(View v) {
                        dispatchEvent(7,message);
                    }});
                break;
            }
           
            // Tapping the image reports event 0 and a long press on the whole row reports event 6,
            // whatever the message type.
            holder.image.setOnClickListener(new ClickListener() {                
                @Override
                public void onClicked(View v) {                    
                    dispatchEvent(0,message);
                }
            });
                        
            holder.root.setOnLongClickListener(new View.OnLongClickListener(){
                @Override
                public boolean onLongClick(View v) {                    
                    dispatchEvent(6,message);
                    // Returning false tells Android the long press was not consumed.
                    return false;
                }});
            // Line count is known only after layout, so the check runs in a pre-draw listener that
            // removes itself first and so runs once per registration; each bindListeners call adds
            // a new one.
            holder.content.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener(){

                @Override
                public boolean onPreDraw() {
                    Log.v("","OnPreDrawListener.onPreDraw");
                    holder.content.getViewTreeObserver().removeOnPreDrawListener(this);
                    int width = holder.content.getWidth();
                    int lines = holder.content.getLineCount();
                    float textLength = holder.content.getPaint().measureText(holder.content.getText().toString());
                    // Ten or more laid-out lines on a collapsed message show the more button;
                    // otherwise it is hidden. Example: a collapsed message laid out to 10 lines
                    // shows it, one at 9 does not.
                    if(!message.expanded && lines >=10){
                        holder.moreButton.setVisibility(View.VISIBLE);
                        holder.moreButton.setOnClickListener(new ClickListener(){
                            
                            @Override
                            public void onClicked(View v) {                                
                                if(holder.moreButton.getVisibility() == View.VISIBLE){
                                    holder.content.setMaxLines(Integer.MAX_VALUE);
                                    holder.moreButton.setVisibility(View.GONE);
                                    // Storing expanded and maxLines on the message lets bindView
                                    // restore the full text when the row is bound again.
                                    message.expanded = true;
                                    message.maxLines=Integer.MAX_VALUE;
                                }
                            }});
                    } else {
                        holder.moreButton.setVisibility(View.GONE);
                    }
                    return true;
                }});
        }
        
    }
    
    /**
     * Looks up every child view once; an ID missing from LayoutRes.messageItem leaves its field
     * null.
     */
    protected MessageViewHolder createHolder(View view)
    {
        MessageViewHolder holder = new MessageViewHolder();
        Context context = AppContext.getContext();
        holder.image = (ImageView) view.findViewById(IdRes.itemImage);
        holder.title = (TextView) view.findViewById(IdRes.itemTitle);
        holder.content = (TextView) view.findViewById(IdRes.itemContent);
        holder.time = (TextView) view.findViewById(IdRes.itemTime);
        holder.rewardButton = (TextView) view.findViewById(IdRes.rewardButton);
        holder.inviteButton = (TextView) view.findViewById(IdRes.inviteButton);
        holder.linkButton = (TextView) view.findViewById(IdRes.linkButton);
        holder.topicButton = (TextView) view.findViewById(IdRes.topicButton);
        holder.moreButton = (TextView) view.findViewById(IdRes.moreButton);
        holder.root = view;
        
        return holder;
    }

    @Override
    public void release() {
        message = null;
        super.release();
    }
    

}
