/*
 * Renders one chat message as a list row and keeps its voice-playback animation in step with the
 * message's isPlaying flag. The constructor wraps the message in a key provider and works out the
 * voice bubble width. buildHolder looks up the row's views once, bindListeners attaches the touch,
 * click and long-click handlers, and bindView shows the time, nickname and avatar plus at most one
 * of the text, image or voice bubbles, chosen by message.type. User actions go out through
 * dispatchEvent as numeric codes. onEvent takes codes back in to swap the message, stop playback
 * or rebind a given row, and release stops the animation and drops the message.
 */
package com.elmetia.cell;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvotec.util.SysUtils;
import com.lanvotec.util.bitmap.BitmapLoadListener;
import com.elmetia.avatarcache.AvatarLoader;
import com.elmetia.chat.ChatHelper;
import com.elmetia.chat.ChatState;
import com.elmetia.chat.ExtraData;
import com.elmetia.chat.KTChatGroup;
import com.elmetia.chat.KTChatMessage;
import com.elmetia.chat.KTChatUser;
import com.elmetia.chat.ui.KTChatController;
import com.elmetia.core.AppContext;
import com.elmetia.core.ChatItem;
import com.elmetia.core.Identifiable;
import com.elmetia.core.ImageSizes;
import com.elmetia.core.dialog.ClickListener;
import com.elmetia.core.dialog.EventListener;
import com.elmetia.image.ImageLoader;
import com.elmetia.imagecache.ImageCacheManager;
import com.elmetia.model.KeyProvider;
import com.elmetia.resources.DimenRes;
import com.elmetia.resources.DrawableRes;
import com.elmetia.resources.IdRes;
import com.elmetia.resources.LayoutRes;
import com.elmetia.resources.StringRes;
import com.elmetia.tools.Toaster;
import com.elmetia.tools.Tools;
import com.elmetia.widget.KTEmojiText;
import com.elmetia.widget.TouchBlocker;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatMessageItem extends ChatItem {
    /**
     * Bound message, read by every bind and handler; replaced by event 102 and set to null by
     * release.
     */
    KTChatMessage message;
    /**
     * Pixel sizes used only to derive voiceWidth for voice messages; they stay zero for other
     * types.
     */
    private float minVoiceWidth, maxVoiceWidth, voiceWidthRange, widthPerSecond;
    private float voiceWidth;
    private KeyProvider presenter;
    /**
     * Taken from the voice icon in setupVoiceView and null until then, which is why startPlaying
     * and the click handler check it before use.
     */
    AnimationDrawable voiceAnimation;
    /**
     * Milliseconds since the last accepted voice toggle by any item, because it is measured
     * against the shared KTChatController.lastTimestamp.
     */
    long lastClickTime;
    /**
     * When false, or when the message has no positive time, the time label is hidden.
     */
    private boolean showTime;
    

    public ChatMessageItem(EventListener eventListener, final KTChatMessage message, boolean showTime) {
        this.setEventListener(eventListener);
        this.showTime = showTime;
        this.message = message;
        // The list identifies this row by the message's recordId, exposed through getItem.
        presenter = new KeyProvider(message) {
            
            @Override
            public String getKey() {
               return message.recordId;
            }
        };
        this.imageLoader = new ImageLoader(this, ImageCacheManager.getListCache());
        // Type 1: voice message; its bubble width grows with the duration
        if (this.message.type == 1) {
            this.maxVoiceWidth = AppContext.getContext().getResources().getDimensionPixelSize(DimenRes.maxVoiceWidth);
            this.minVoiceWidth = AppContext.getContext().getResources().getDimensionPixelSize(DimenRes.minVoiceWidth);
            this.voiceWidthRange = maxVoiceWidth - minVoiceWidth;
            // With a minimum of 60 px and a maximum of 180 px, the range is 120 and widthPerSecond
            // is 2, so a 10-second clip gets 2 * 10 + 60 = 80 px and a 60-second clip reaches 180
            // px; the width is computed once here, not on rebind.
            this.widthPerSecond = voiceWidthRange / 60;
            this.voiceWidth = widthPerSecond * message.media.getRoundTime() + minVoiceWidth;
        }
    }
    
    
    /**
     * Loads the animation into the icon and keeps a reference to it, then rewinds it through
     * setPlaying; callers that want it running call startPlaying afterwards.
     */
    private void setupVoiceView(final ViewHolder holder) {
        holder.voiceIcon.setImageResource(DrawableRes.voiceAnimation);
        voiceAnimation = (AnimationDrawable) holder.voiceIcon.getDrawable();
        setPlaying(message.isPlaying);
    }

    /**
     * The flag is kept on the message, which outlives recycled row views, while the animation is
     * stopped and put on frame 0 whatever the argument; only startPlaying runs it.
     */
    private void setPlaying(boolean playing) {
        message.isPlaying = playing;
        voiceAnimation.stop();
        voiceAnimation.selectDrawable(0);
    }

    /**
     * Reads only the image's bounds from the file, without decoding pixels, and sizes the image
     * and its frame to fit a 160 dp box while keeping the aspect ratio.
     */
    private void resizeImage(ViewHolder holder) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(message.media.path, opts);
        int h = opts.outHeight;
        int w = opts.outWidth;
        int maxWidth = SysUtils.dip2px(AppContext.getContext(), 160);
        FrameLayout.LayoutParams param = (android.widget.FrameLayout.LayoutParams) holder.image.getLayoutParams();
        // For a 320 x 240 landscape image on a 2x screen, maxWidth is 320 px, so the width is 320
        // and the height is 320 / (320 / 240) = 240.
        if (w > h && w > 160) {
            param.width = maxWidth;
            param.height = (int) (maxWidth / ((float) w / (float) h));
            holder.image.setLayoutParams(param);
            holder.imageFrame.setLayoutParams(param);
            return;
        }
        // Portrait images mirror the landscape case: the height takes the full box and the width
        // shrinks by the height-to-width ratio.
        if (h > w && h > 160) {
            param.width = (int) (maxWidth / ((float) h / (float) w));;
            param.height = maxWidth;
            holder.image.setLayoutParams(param);
            holder.imageFrame.setLayoutParams(param);
            return;
        }
        // Reaching here with w above 160 means w equals h, so the image fills the square box;
        // otherwise both sides are at most 160 and are converted from dp to px as they stand.
        if (w > 160) {
            param.width = maxWidth;
            param.height = maxWidth;
        } else {
            param.width = SysUtils.dip2px(AppContext.getContext(), w);
            param.height =  SysUtils.dip2px(AppContext.getContext(), h);
        }
        holder.image.setLayoutParams(param);
        holder.imageFrame.setLayoutParams(param);
    }

    
    /**
     * isPlaying becomes true only when an animation actually exists to run.
     */
    final void startPlaying() {
        if (voiceAnimation != null) {
            voiceAnimation.start();
            message.isPlaying = true;
        }
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.chatMessageItem;
    }

    @Override
    protected Object createViewHolder(View convertView) {
        return buildHolder(convertView);
    }

    @Override
    public void onEvent(int event, int status, Object data) {
        // The base class handles the event before this item's own cases.
        super.onEvent(event, status, data);
        switch (event) {
            case 102: {
                // Replace the bound message
                message = (KTChatMessage) data;
                break;
            }
            case 201: {
                // Stop the voice animation if it is running
                if (voiceAnimation != null && voiceAnimation.isRunning()) {
                    setPlaying(false);
                }
                break;
            }
            case 202: {
                // Rebind the given row view
                View view = (View) data;
                if (view != null) {
	                // The holder is read from the view's tag, and binding with isLoading false
	                // makes the image loader get true as its last argument.
	                ViewHolder holder = (ViewHolder) view.getTag();
	                if (holder != null) {
	                    bindView(holder, false);
	                }
                }
                break;
            }
            default:
            	break;
        }
    }

    @Override
    protected void bindView(Object object, boolean isLoading) {
        // The row view may be recycled from another message, so the status icon and avatar tag are
        // reset first; clearing the tag keeps an older pending avatar load from drawing into this
        // row.
        ViewHolder holder = (ViewHolder) object;
        holder.statusIcon.setVisibility(View.GONE);
        holder.avatar.setTag(null);
        if (showTime && message.time > 0) {
            holder.timeText.setVisibility(View.VISIBLE);
            holder.timeText.setText(Tools.formatTime(AppContext.getContext(), message.time));
        } else {
            holder.timeText.setVisibility(View.GONE);
        }
        // In a one-to-one chat the sender's avatar is fetched synchronously at thumb size; with no
        // avatar the URL stays null and is passed as it is.
        if (message.receiver instanceof KTChatUser) {
            String avatarUrl = null;
            if (!TextUtils.isEmpty(message.sender.avatar())) {
                avatarUrl = Toaster.resizeUrl(message.sender.avatar(), ImageSizes.thumbSize, ImageSizes.thumbSize);
            }
            holder.avatar.setImageBitmap((AvatarLoader.getAvatar(AppContext.getContext(), avatarUrl, true,
	    				false)));
            holder.nicknameText.setVisibility(View.GONE);
        } else if (message.receiver instanceof KTChatGroup) {
            // In a group the sender's nickname and avatar URL come as JSON in the extra bytes,
            // decoded with the platform default charset; a parse failure is only logged, so the
            // recycled row keeps its earlier nickname and avatar.
            holder.nicknameText.setVisibility(View.VISIBLE);
            byte[] d = message.getExtra();
            if (d != null) {
                try {
                    JSONObject extral = new JSONObject(new String(d));
                    holder.nicknameText.setText(extral.optString("sender_nickname"));

                    String avatar = extral.optString("sender_headurl");
                    if (!TextUtils.isEmpty(avatar)) {
                        String avatarUrl = Toaster.resizeUrl(avatar, ImageSizes.thumbSize, ImageSizes.thumbSize);
                        // The tag marks which URL this row is waiting for, and the callback checks
                        // it so a late load for a recycled row is dropped.
                        holder.avatar.setTag(avatarUrl);
                        AvatarLoader.loadAvatar(AppContext.getContext(), avatarUrl, new BitmapLoadListener() {
                            
                            @Override
                            public void onLoadStart(String url) {
                               
                                
                            }
                            
                            @Override
                            public void onLoadComplete(String url, Bitmap bitmap) {
                                if (avatarUrl.equals(holder.avatar.getTag())) {
                                    holder.avatar.setImageBitmap(bitmap);
                                }
                                
                            }
                        }, false);
                    } else {
                        holder.avatar.setImageBitmap(AvatarLoader.getAvatar(AppContext.getContext(), null, true,
                                false));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                holder.avatar.setImageBitmap(AvatarLoader.getAvatar(AppContext.getContext(), null, true,
                        false));
            }
        }
        // Type 3: text message
        if (message.type == 3) {
            holder.voiceBubble.setVisibility(View.GONE);
            holder.voiceLayout.setVisibility(View.GONE);

            holder.textBubble.setVisibility(View.VISIBLE);
            holder.text.setVisibility(View.VISIBLE);
            holder.text.setEmojiText(message.text);
            
            holder.imageBubble.setVisibility(View.GONE);
        // Type 2: image message
        } else if (message.type == 2) {
            holder.voiceBubble.setVisibility(View.GONE);
            holder.voiceLayout.setVisibility(View.GONE);

            resizeImage(holder);
            
            holder.textBubble.setVisibility(View.GONE);
            // The image is decoded scaled to 240 x 240, and the last argument is true unless the
            // list is loading.
            imageLoader.displayScaled(message.media.path, 240, 240, holder.image, !isLoading ? true : false);
            holder.imageBubble.setVisibility(View.VISIBLE);

            holder.image.setOnClickListener(new ClickListener() {

                @Override
                public void onClicked(View v) {
                    // 100: image clicked
                    dispatchEvent(100, message);
                }
            });
        // Type 4: notice shown only when the extra data names the receiver
        } else if (message.type == 4) {
            holder.voiceBubble.setVisibility(View.GONE);
            holder.voiceLayout.setVisibility(View.GONE);
            holder.textBubble.setVisibility(View.GONE);
            holder.imageBubble.setVisibility(View.GONE);

            // If no matching ExtraData is found, every bubble stays hidden and only the time,
            // nickname and avatar show.
            Object o = ChatHelper.getChatExtra(message);
            if (o != null && o instanceof ExtraData) {
                ExtraData extra = (ExtraData) o;
                if (message.receiver instanceof KTChatUser) {
                    KTChatUser receiver = (KTChatUser) message.receiver;
                    if (receiver.getId().equals(extra.userId)) {
                        holder.textBubble.setVisibility(View.VISIBLE);
                        holder.text.setVisibility(View.VISIBLE);
                        holder.text.setText(AppContext.getContext().getString(StringRes.recalledMessage));

                        holder.imageBubble.setVisibility(View.GONE);
                    }
                }
            }
        // Type 1: voice message
        } else if (message.type == 1) {
            // The unread dot appears only on other people's voice messages.
            if (!ChatState.isSelfMessage(message)) {
                // Unread dot only for messages younger than seven days
                if (System.currentTimeMillis() - message.time < 604800000L) {
                    // A message counts as heard once its messageId is in the played records.
                    if (!ChatState.playedRecords().has(message.messageId)) {
                        holder.unreadDot.setVisibility(View.VISIBLE);
                    } else {
                        holder.unreadDot.setVisibility(View.GONE);
                    }
                } else {
                    holder.unreadDot.setVisibility(View.GONE);
                }
            } else {
                holder.unreadDot.setVisibility(View.GONE);
            }
            // Called on every bind so the animation reference follows this row's current icon; it
            // also rewinds the animation, and the isPlaying check below restarts it when needed.
            setupVoiceView(holder);

            holder.voiceBubble.setVisibility(View.VISIBLE);
            holder.textBubble.setVisibility(View.GONE);
            holder.voiceLayout.setVisibility(View.VISIBLE);
            holder.imageBubble.setVisibility(View.GONE);
            holder.text.setVisibility(View.GONE);

            holder.durationText.setText(message.media.getRoundTime() + "\"");

            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) holder.voiceWidthFrame.getLayoutParams();
            // The frame is pinned to the right and set to the width from the constructor.
            params.gravity = (Gravity.RIGHT);
            params.width = (int) voiceWidth;
            holder.voiceWidthFrame.setLayoutParams(params);
            // When not playing, the animation is rewound only if it is not already running.
            if (!message.isPlaying) {
                if (voiceAnimation != null && !voiceAnimation.isRunning()) {
                    setPlaying(message.isPlaying);
                }
            } else {
                // A playing message hides its unread dot and restarts the animation that
                // setupVoiceView just stopped.
                holder.unreadDot.setVisibility(View.GONE);
                startPlaying();
            }
        } else {
            // Any other type shows a fixed unsupported-message text in the text bubble.
            holder.voiceBubble.setVisibility(View.GONE);
            holder.voiceLayout.setVisibility(View.GONE);
            holder.imageBubble.setVisibility(View.GONE);
            holder.textBubble.setVisibility(View.VISIBLE);
            holder.text.setVisibility(View.VISIBLE);
            holder.text.setText(AppContext.getContext().getString(StringRes.unsupportedMessage));
        }
    }
    
    @Override
    protected boolean isValidHolder(Object object) {
        // Lets the base class reject a tag that is not this item's holder before binding.
        return object != null && object instanceof ViewHolder;
    }
    
    @Override
    public Identifiable getItem() {
        // Returns the recordId-keyed provider, not the message itself.
        return this.presenter;
    }
    
    
    /**
     * Casts each view to the type the layout is expected to declare, so a layout with a different
     * view type fails here with a ClassCastException.
     */
    protected ViewHolder buildHolder(final View convertView) {
        ViewHolder holder = new ViewHolder();
        holder.nicknameText = (TextView) convertView.findViewById(IdRes.nicknameText);
        holder.text = (KTEmojiText) convertView.findViewById(IdRes.text);
        holder.avatar = (ImageView) convertView.findViewById(IdRes.avatar);
        holder.image = (ImageView) convertView.findViewById(IdRes.image);
        holder.textBubble = (LinearLayout) convertView.findViewById(IdRes.textBubble);
        holder.imageBubble = (LinearLayout) convertView.findViewById(IdRes.imageBubble);
        holder.timeText = (TextView) convertView.findViewById(IdRes.timeText);
        holder.imageFrame = (ImageView) convertView.findViewById(IdRes.imageFrame);
        holder.durationText = (TextView) convertView.findViewById(IdRes.durationText);
        holder.voiceIcon = (ImageView) convertView.findViewById(IdRes.voiceIcon);
        holder.voiceBubble = (FrameLayout) convertView.findViewById(IdRes.voiceBubble);

        holder.voiceWidthFrame = (FrameLayout) convertView.findViewById(IdRes.voiceWidthFrame);
        holder.voiceLayout = (RelativeLayout) convertView.findViewById(IdRes.voiceLayout);
        holder.unreadDot = (ImageView) convertView.findViewById(IdRes.unreadDot);
        holder.statusIcon = (ImageView) convertView.findViewById(IdRes.chat_item_status);

        return holder;
    }
    
    @Override
    protected void bindListeners(Object object) {
        final ViewHolder holder = (ViewHolder) object;
        holder.textBubble.setOnTouchListener(new TouchBlocker());
        holder.voiceBubble.setOnTouchListener(new TouchBlocker());

        holder.voiceBubble.setOnClickListener(new ClickListener() {

            @Override
            public void onClicked(View v) {
                // Ignore clicks within 400 ms of the last voice toggle
                lastClickTime = System.currentTimeMillis() - KTChatController.lastTimestamp;
                if (lastClickTime >= 400) {
                	if (voiceAnimation == null) {
                        setupVoiceView(holder);
                    }
                	// Stopping works offline, but starting needs a network; when it is missing a
                	// toast shows and the shared timestamp stays the same, so the next click is
                	// not debounced.
                	if (!(voiceAnimation != null && voiceAnimation.isRunning()) && !SysUtils.isNetworkAvailable(AppContext.getContext())) {
                    	Toaster.show(StringRes.networkUnavailable);
                    } else {
                        // A running animation is stopped with event 16, and a stopped one hides
                        // the unread dot, starts and sends event 15.
                        if (voiceAnimation != null) {
                            if (voiceAnimation.isRunning()) {
                                setPlaying(false);
                                // 16: stop playing
                                dispatchEvent(16, message);
                            } else {
                                holder.unreadDot.setVisibility(View.GONE);
                                startPlaying();
                                // 15: start playing
                                dispatchEvent(15, message);
                            }
                        }
                        // Updated after every accepted toggle, so all voice rows share one 400 ms
                        // window.
                        KTChatController.lastTimestamp = System.currentTimeMillis();
                    }
                }
            }
        });
        holder.imageBubble.setOnLongClickListener(longClickListener);
        holder.textBubble.setOnLongClickListener(longClickListener);
        holder.image.setOnLongClickListener(longClickListener);
        holder.voiceBubble.setOnLongClickListener(longClickListener);
    }
    
    @Override
    public void release() {
        // Playback is stopped before the message is dropped, because setPlaying writes to
        // message.isPlaying.
        if (message != null && voiceAnimation != null) {
            setPlaying(false);
        }
        message = null;
        super.release();
    }
    
    /**
     * Shared by the image, text and voice bubbles and by the image view.
     */
    View.OnLongClickListener longClickListener = new View.OnLongClickListener() {

        @Override
        public boolean onLongClick(View v) { 
            // 101: message long-clicked
            dispatchEvent(101, message);
            // Returning true consumes the long press, so no click fires after it.
            return true;
        }
    };
    
}
