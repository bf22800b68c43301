/*
 * Runs a chat screen, either with one user or with a group whose id is looked up from a game code,
 * on top of a LoadMorePage with a pull-to-refresh ListView. Startup goes through the constructor
 * and then onViewReady. onViewReady wires the views and either asks for user info or starts the
 * game-code lookup, and createContentView registers the KTChat notifications that onNotification
 * turns into ChatAdapter updates. Text, image and voice messages are built locally, handed to
 * KTChat.sendMessage and shown at once, then updated by recordId when the send result arrives.
 * Voice recording is paced by Handler codes in handleMessage, posted from the touch listener, a
 * polling runnable and a one-second Timer. These share the fields recording, canSend, cancelled,
 * pendingMessage and volumeView.
 */
package com.elmetia.chat.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Message;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lanvotec.net.KTNetRequest;
import com.lanvotec.net.KTNetRequestListener;
import com.lanvotec.notification.AppEvent;
import com.lanvotec.notification.NotificationCenter;
import com.lanvotec.util.KTLog;
import com.lanvotec.util.ViewUtils;
import com.lanvotec.util.SysUtils;
import com.lanvotec.util.bitmap.BitmapLoadListener;
import com.elmetia.callback.DataCallback;
import com.elmetia.cell.ChatMessageCell;
import com.elmetia.cell.ChatMessageItem;
import com.elmetia.chat.ChatState;
import com.elmetia.chat.ChatViews;
import com.elmetia.chat.KTChat;
import com.elmetia.chat.KTChatGroup;
import com.elmetia.chat.KTChatMedia;
import com.elmetia.chat.KTChatMessage;
import com.elmetia.chat.KTChatTarget;
import com.elmetia.chat.KTChatUser;
import com.elmetia.chat.group.ChatGroupKeys;
import com.elmetia.core.AppContext;
import com.elmetia.core.ChatAdapter;
import com.elmetia.core.ChatItem;
import com.elmetia.core.FeatureFlags;
import com.elmetia.core.ImageSizes;
import com.elmetia.core.dialog.ClickListener;
import com.elmetia.core.dialog.DialogBuilder;
import com.elmetia.core.dialog.EmojiKeyboardPage;
import com.elmetia.core.dialog.EventListener;
import com.elmetia.core.dialog.LoadMorePage;
import com.elmetia.core.dialog.Options;
import com.elmetia.core.dialog.PageUtils;
import com.elmetia.core.dialog.PanelController;
import com.elmetia.core.dialog.PopupMenuParams;
import com.elmetia.imagecrop.ImagePickerPage;
import com.elmetia.login.KTLoginManager;
import com.elmetia.model.KeyProvider;
import com.elmetia.model.EmojiInput;
import com.elmetia.model.PhotoInfo;
import com.elmetia.model.User;
import com.elmetia.avatarcache.AvatarLoader;
import com.elmetia.profile.ProfilePage2;
import com.elmetia.resources.DimenRes;
import com.elmetia.resources.DrawableRes;
import com.elmetia.resources.IdRes;
import com.elmetia.resources.LayoutRes;
import com.elmetia.resources.MenuRes;
import com.elmetia.resources.StringRes;
import com.elmetia.tools.ChatCleaner;
import com.elmetia.tools.PhotoPicker;
import com.elmetia.tools.PickCallback;
import com.elmetia.tools.SoundSettings;
import com.elmetia.tools.Toaster;
import com.elmetia.ui.DialogHelper;
import com.elmetia.widget.ChatVolumeView;
import com.elmetia.widget.LoginPanel;
import com.elmetia.widget.TouchBlocker;
import com.elmetia.widget.popup.PopupMenu;
import com.elmetia.widget.popup.MenuPopup;
import com.elmetia.widget.popup.PopupActionListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements EventListener, so onNotification receives every event name registered in
 * createContentView, setInputLocked's callers and requestByGameCode; onItemAction receives numeric
 * event ids from the list rows.
 */
public class KTChatController extends LoadMorePage implements EventListener {
    ListView listView;
    ChatAdapter adapter;
    private KTChatUser currentUser;
    /**
     * Both flags are set by the avatar load listeners in showProgress; the listener that completes
     * second is the one that requests the messages.
     */
    boolean userAvatarLoaded;
    boolean targetAvatarLoaded;

    /**
     * Time between the two latest voice-row taps, computed in onItemAction case 15. Under 400 ms a
     * repeat tap stops playback instead of playing, and case 16 stops only above 400 ms.
     */
    private long pressInterval;
    /**
     * Updated only when a tap goes on to play, so a tap cut short by the 400 ms rule does not
     * restart the interval.
     */
    private long lastPressTime;

    /**
     * Set whenever messages are read, sent, received or deleted here; onDestroyView posts
     * kt.chat.session.content.changed only when it is true.
     */
    boolean messagesChanged;
    KTChatTarget target;
    /**
     * Non-null only for chatType 2 opened by a game code; target stays null until
     * requestByGameCode and the group-info event resolve groupId and the group.
     */
    String gameCode;
    String groupId;

    /**
     * Time of the last toast in onAttach; a second attempt within 3000 ms shows the too-fast
     * message instead of the press-back-again one.
     */
    private long lastToastTime;
    private TimerTask timerTask;
    private Timer timer;
    ChatVolumeView volumeView;
    /**
     * Path of the photo picked with the extra button, sent when kt_image_preview_finish arrives.
     */
    String previewImagePath;

    private LoginPanel emojiPanel;

    TextView sendButton;
    ImageView voiceButton;
    EditText inputEditText;
    ScrollView inputScrollView;
    ImageView pictureButton;
    ImageView extraButton;
    RelativeLayout bottomBar;
    LinearLayout emojiContainer;
    FrameLayout extraPanel;
    LinearLayout toolBar;
    ImageView keyboardButton;
    TextView talkHint;
    ImageView switchButton;
    ImageView textSwitchButton;
    ImageView cameraButton;
    ImageView closeButton;
    View volumeContainer;
    Drawable backgroundDrawable;
    /**
     * Allocated again on every touch event of talkHint, then filled by startRecording during
     * ACTION_DOWN.
     */
    ColorMatrix colorMatrix;
    /**
     * Voice messages tapped for playback, newest last. Created only in createContentView, so voice
     * playback needs a target; trimmed on play.stopped and play.failed.
     */
    ArrayList<KTChatMessage> playQueue;
    /**
     * Recording handed over by kt.chat.talk.stop.time.over; handler code 9 sends or deletes it
     * when its own Message carries no recording.
     */
    KTChatMessage pendingMessage;

    /**
     * Shortest hold in ms for a recording to be sent; shorter releases go through handler code 10,
     * and talk.stopped forwards only longer durations.
     */
    int tapThreshold = 1000;

    private boolean paused = false;
    public static long lastTimestamp;
    /**
     * Delay in ms that each playback runnable sleeps on the executor before calling
     * KTChat.playMessage.
     */
    int playDelay = 200;
    /**
     * Static, so one value is seen by every instance: true from onVoiceDown until resetTalkState.
     * It keeps the power-polling loop in startRecording alive and makes onAttach do nothing.
     */
    public static boolean recording;
    boolean inputVisible = true;
    /**
     * Recording limit of 60000 ms, passed to startTalk as an int and shown as 60 seconds by
     * handler code 2.
     */
    long maxTalkDuration = 60000;
    /**
     * Second counter for the talk timer; starts at 1 and is put back to 1 by stopTimer.
     */
    int talkSeconds = 1;
    long touchDownTime = 0;
    long touchUpTime = 0;
    /**
     * Set by handler code 10 so that a later code 9 carrying a recording does not send it; cleared
     * by resetTalkState.
     */
    private boolean cancelled = false;
    /**
     * Cleared while the finger is dragged more than 50 px outside talkHint. When it is false,
     * sendVoiceMessage deletes instead of sending, then sets it back to true.
     */
    boolean canSend = true;
    private int chatType;

    // chatType 1: chat with a single user, 2: group chat opened by a game code
    public KTChatController(Context context, Intent data, HashMap params) {
        super(context, data);
        // The params map must hold an Integer under chatType; unboxing a missing value throws
        // NullPointerException. With chatType 2 and a game code, createContentView is not called
        // here, so target stays null until the group info arrives.
        chatType = (Integer) params.get("chatType");
        switch (chatType) {
            case 1:
                getCopiedOptions().showHeader = true;
                target = (KTChatTarget) params.get("target");
                createContentView(context);
                break;
            case 2:
                getCopiedOptions().showHeader = false;
                gameCode = (String) params.get("gameCode");
                if (gameCode == null) {
                    target = (KTChatTarget) params.get("target");
                    createContentView(context);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected View createHeaderView(Context context) {
        Options options = new Options();
        // configureBlockOptions casts target to KTChatUser, so chatType 1 needs a user target;
        // chatType 2 takes its title from configureHeader.
        switch (chatType) {
            case 1:
                configureBlockOptions(options);
                break;
            case 2:
                configureHeader(options);
                break;
            default:
                break;
        }
        return DialogBuilder.buildView(context, this, options);
    }

    private void bindViews(View contentView) {
        listView = (ListView) contentView.findViewById(IdRes.chat_list);
        sendButton = (TextView) contentView.findViewById(IdRes.chat_send_button);
        // This TouchBlocker stays on the send button. The one set on talkHint below is replaced by
        // setupListeners, because a view keeps a single touch listener and bindViews runs first.
        sendButton.setOnTouchListener(new TouchBlocker());
        voiceButton = (ImageView) contentView.findViewById(IdRes.chat_voice_button);
        inputEditText = (EditText) contentView.findViewById(IdRes.chat_input);
        inputScrollView = (ScrollView) contentView.findViewById(IdRes.chat_input_scroll);
        bottomBar = (RelativeLayout) contentView.findViewById(IdRes.chat_bottom_bar);
        emojiContainer = (LinearLayout) contentView.findViewById(IdRes.chat_emoji_container);
        extraPanel = (FrameLayout) contentView.findViewById(IdRes.chat_extra_panel);
        keyboardButton = (ImageView) contentView.findViewById(IdRes.chat_keyboard_button);
        toolBar = (LinearLayout) contentView.findViewById(IdRes.chat_tool_bar);
        talkHint = (TextView) contentView.findViewById(IdRes.chat_talk_hint);
        switchButton = (ImageView) contentView.findViewById(IdRes.chat_switch_button);
        pictureButton = (ImageView) contentView.findViewById(IdRes.chat_picture_button);
        extraButton = (ImageView) contentView.findViewById(IdRes.chat_extra_button);
        textSwitchButton = (ImageView) contentView.findViewById(IdRes.chat_text_switch_button);
        cameraButton = (ImageView) contentView.findViewById(IdRes.chat_camera_button);
        closeButton = (ImageView) contentView.findViewById(IdRes.chat_close_button);
        talkHint.setOnTouchListener(new TouchBlocker());

        // Feature bits 2048 and 4096 gate the extra and picture buttons; a hidden button stays in
        // getClickableIds but cannot be tapped.
        if (!FeatureFlags.isEnabled(2048L)) {
            extraButton.setVisibility(View.GONE);
        }
        if (!FeatureFlags.isEnabled(4096L)) {
            pictureButton.setVisibility(View.GONE);
        }

        Display display = ((Activity) getContext()).getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        // Both ratios are tested so either orientation of a 3:2 screen matches. For example,
        // 960x640 gives ratio 1.5 and 640x960 gives inverseRatio 1.5; the equality holds only for
        // exact 3:2 sizes.
        float ratio = (float) width / (float) height;
        float inverseRatio = (float) height / (float) width;

        if ((ratio == 1.5 || inverseRatio == 1.5) && chatType == 2) {
            RelativeLayout layout = (RelativeLayout) contentView.findViewById(IdRes.chat_content);
            LayoutParams params = (LayoutParams) layout.getLayoutParams();

            // The extra bottom margin applies only to group chats shown in portrait; the
            // orientation is read from the activity returned by AppContext.
            int orientation = ((Activity) AppContext.getContext()).getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                int bottomPadding = ((Activity) getContext()).getResources().getDimensionPixelSize(DimenRes.chat_content_bottom_margin);
                params.bottomMargin = bottomPadding;
            }
        }
        // A group chat opened by a game code starts on the error layout. resetInputLayout shows
        // the content once the group is found, while showError keeps the error layout.
        switch (chatType) {
            case 2:
                if (gameCode != null) {
                    contentView.findViewById(IdRes.chat_error_layout).setVisibility(View.VISIBLE);
                    contentView.findViewById(IdRes.chat_content).setVisibility(View.GONE);
                } else {
                    contentView.findViewById(IdRes.chat_error_layout).setVisibility(View.GONE);
                    contentView.findViewById(IdRes.chat_content).setVisibility(View.VISIBLE);
                }
                break;
            case 1:
                contentView.findViewById(IdRes.chat_error_layout).setVisibility(View.GONE);
                contentView.findViewById(IdRes.chat_content).setVisibility(View.VISIBLE);
                break;
            default:
                contentView.findViewById(IdRes.chat_error_layout).setVisibility(View.GONE);
                contentView.findViewById(IdRes.chat_content).setVisibility(View.GONE);
                break;
        }
    }

    @Override
    protected void onViewReady(Context context, View contentView) {
        super.onViewReady(context, contentView);
        bindViews(contentView);
        setupListeners();
        // The emoji page writes into inputEditText and is opened inside its own LoginPanel, which
        // is then passed to removePage. The switch button later adds emojiPanel.getView() into
        // extraPanel, and onDestroyView destroys the panel.
        EmojiKeyboardPage emojiPage = new EmojiKeyboardPage(context, inputEditText, 2, 8);
        emojiPanel = new LoginPanel(context);
        emojiPanel.openPage(context, emojiPage, null, null);
        removePage(emojiPanel);

        // A one-to-one chat asks for user info, whose reply sets isBlocked and replaces the
        // header; a game-code chat starts the group lookup instead.
        switch (chatType) {
            case 2:
                if (gameCode != null) {
                    requestByGameCode();
                }
                break;

            case 1:
                KTChat.requestUserInfo(getContext(), (KTChatUser) target);
                break;

            default:
                break;
        }

        // Does nothing while target is null, as in a game-code chat; that case calls showProgress
        // again after kt.chat.groupinfo.request.success sets the target.
        showProgress();
    }

    private void showProgress() {
        // currentUser is assigned in createContentView under the same target check, so both are
        // present here.
        if (target != null) {
            showLoading();
            // Avatar URLs are resized to a square of ImageSizes.avatarSize; an empty avatar gives
            // a null URL that is still passed to the loader.
            String userAvatarUrl;
            if (!TextUtils.isEmpty(currentUser.avatar())) {
                userAvatarUrl = currentUser.avatar();
                userAvatarUrl = Toaster.resizeUrl(userAvatarUrl, ImageSizes.avatarSize, ImageSizes.avatarSize);
            } else {
                userAvatarUrl = null;
            }
            String avatarUrl;
            if (!TextUtils.isEmpty(target.avatar())) {
                avatarUrl = target.avatar();
                avatarUrl = Toaster.resizeUrl(avatarUrl, ImageSizes.avatarSize, ImageSizes.avatarSize);
            } else {
                avatarUrl = null;
            }

            // messages are requested once both avatars are loaded
            AvatarLoader.loadAvatar(getContext(), userAvatarUrl, new BitmapLoadListener() {
                @Override
                public void onLoadComplete(String result, Bitmap data) {
                    // Either order works, because whichever listener completes second finds the
                    // other flag set and triggers the request. If a load never completes, messages
                    // are not requested and the loading state stays.
                    userAvatarLoaded = true;
                    if (targetAvatarLoaded) {

                        KTChat.requestMessages(getContext(), target, false);
                        hideLoading();
                        showContent();
                    }
                }

                @Override
                public void onLoadStart(String imageUrl) {

                }
            }, false);

            AvatarLoader.loadAvatar(getContext(), avatarUrl, new BitmapLoadListener() {
                @Override
                public void onLoadComplete(String result, Bitmap data) {
                    targetAvatarLoaded = true;
                    if (userAvatarLoaded) {
                        KTChat.requestMessages(getContext(), target, false);
                        hideLoading();
                        showContent();
                    }
                }

                @Override
                public void onLoadStart(String imageUrl) {

                }
            }, false);
        }
    }

    private void createContentView(Context context) {
        if (target != null) {
            // The session id marks this conversation as open in ChatState until onDestroyView sets
            // it back to null.
            ChatState.setSessionId(target.getId());
            playQueue = new ArrayList<KTChatMessage>();
            // Opening the chat marks all unread messages as read and flags messagesChanged, so the
            // change event is posted on exit.
            if (KTChat.unreadMessageCount(context, target) > 0) {
                KTChat.markMessagesAsRead(getContext(), target);
                messagesChanged = true;
            }
            currentUser = KTChat.currentLoginUser(getContext());
            ChatState.cacheUsers(KTLoginManager.getLoginUser(), currentUser);
            // Observers are added only when a target exists; for a game-code chat this runs after
            // the group-info success sets target to the group. Each name registered here is
            // matched in onNotification.
            NotificationCenter.addObserver(this, "kt.chat.message.receive_success");
            NotificationCenter.addObserver(this, "kt.chat.message.receive_failed");
            NotificationCenter.addObserver(this, "kt.chat.message.send.success");
            NotificationCenter.addObserver(this, "kt.chat.message.send.failed");
            NotificationCenter.addObserver(this, "kt.chat.messages.get.success");
            NotificationCenter.addObserver(this, "kt.chat.messages.get.failed");
            NotificationCenter.addObserver(this, "kt.chat.messages.download.success");
            NotificationCenter.addObserver(this, "kt.chat.messages.download.failed");
            NotificationCenter.addObserver(this, "kt.chat.user.block.success");
            NotificationCenter.addObserver(this, "kt.chat.user.block.failed");
            NotificationCenter.addObserver(this, "kt.chat.userinfo.get.success");
            NotificationCenter.addObserver(this, "kt.chat.userinfo.get.failed");
            NotificationCenter.addObserver(this, "kt.chat.messages.load.success");
            NotificationCenter.addObserver(this, "kt.chat.messages.load.failed");
            NotificationCenter.addObserver(this, "kt.chat.user.logout.success");
            NotificationCenter.addObserver(this, "kt.chat.talk.started");
            NotificationCenter.addObserver(this, "kt.chat.talk.stopped");
            NotificationCenter.addObserver(this, "kt.chat.talk.start.failed");
            NotificationCenter.addObserver(this, "kt.chat.talk.stop.failed");
            NotificationCenter.addObserver(this, "kt.chat.message.play.failed");
            NotificationCenter.addObserver(this, "kt.chat.message.play.started");
            NotificationCenter.addObserver(this, "kt.chat.message.play.stopped");
            NotificationCenter.addObserver(this, "kt.chat.message.play.updated");
            NotificationCenter.addObserver(this, "kt.chat.message.play.stop.failed");
            NotificationCenter.addObserver(this, "kt.chat.message.markasread.success");
            NotificationCenter.addObserver(this, "kt.chat.talk.stop.time.over");

            NotificationCenter.addObserver(this, "kt.activity.pause");
            NotificationCenter.addObserver(this, "kt.activity.resume");
        }
    }

    @Override
    public void onDestroyView(Context context) {
        // Teardown stops playback, clears the session id and deactivates the session, then posts
        // the change event with the target as its data.
        KTChat.stopPlay(getContext());
        ChatState.setSessionId(null);
        KTChat.deactivateSession(context, target);
        if (messagesChanged) {
            AppEvent changeEvent = new AppEvent("kt.chat.session.content.changed");
            changeEvent.data = target;
            NotificationCenter.postNotification(changeEvent);
        }

        // Removes the global layout listener that registerLayoutListener added to the same
        // android.R.id.content view.
        Activity activity = ((Activity) getContext());
        View content = activity.getWindow().findViewById(android.R.id.content);
        content.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
        if (emojiPanel != null) {
            emojiPanel.destroy(context);
        }
        super.onDestroyView(context);
    }

    @Override
    public void onEnter(Context context) {
        super.onEnter(context);
    }

    @Override
    public void onPause(Context context) {
        super.onPause(context);
    }

    private void configureHeader(Options options) {
        // The group title is the target's display name once known, otherwise the generic chat
        // title; the confirm button is shown only when no game code was given.
        if (target != null) {
            options.message = target.displayName();
        } else {
            options.message = AppContext.getContext().getString(StringRes.chat_title);
        }
        if (gameCode == null) {
            options.showConfirmButton = true;
        }
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.chat_page;
    }

    @Override
    protected void flushPendingNotifications() {
    }

    private void fillBrightnessMatrix(ColorMatrix cm, float brightness) {
        // Builds an identity colour matrix with the offset c added to red, green and blue. c =
        // ((b+1)*-0.5+0.5)*255, so b=0 gives 0, b=1 gives -127.5 and b=-1 gives 127.5.
        // startRecording passes 0.3888889, which gives about -49.6 and darkens the pressed
        // background.
        float c = ((brightness + 1) * -0.5f + 0.5f) * 255;
        cm.set(new float[]{1, 0, 0, 0, c, 0, 1, 0, 0, c, 0, 0, 1, 0, c, 0, 0, 0, 1, 0});
    }

    private void setupListeners() {
        // Hold-to-talk: ACTION_DOWN starts recording and ACTION_MOVE toggles cancel mode. Release,
        // cancel or outside decides between a too-short cancel and a normal stop. Returning true
        // consumes every event, so MOVE and UP keep arriving.
        talkHint.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int width = v.getWidth();
                int height = v.getHeight();
                int x = (int) event.getX();
                int y = (int) event.getY();
                backgroundDrawable = v.getBackground();
                int action = event.getAction();
                colorMatrix = new ColorMatrix();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        touchDownTime = System.currentTimeMillis();
                        ((TextView) v).setText(AppContext.getContext().getResources().getString(StringRes.chat_talk_recording));
                        onVoiceDown(v);
                        if (volumeView != null) {
                            volumeView.setMode(0);
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (volumeView != null) {
                            final int padding = 50;
                            // Leaving the view's box by more than 50 px switches to cancel. For
                            // example, on a 300x100 view, y = -60 is outside and y = -40 still
                            // counts as inside.
                            if (x < -padding || x > (width + padding) || y < -padding || y > (height + padding)) {
                                volumeView.setMode(1);
                                talkHint.setText(AppContext.getContext().getResources().getString(StringRes.chat_talk_cancel));
                                canSend = false;
                            } else {
                                volumeView.setMode(0);
                                talkHint.setText(AppContext.getContext().getResources().getString(StringRes.chat_talk_recording));
                                canSend = true;
                            }
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_OUTSIDE:
                        if (backgroundDrawable != null) {
                            backgroundDrawable.setColorFilter(null);
                        }
                        v.invalidate();
                        touchUpTime = System.currentTimeMillis();
                        long pressedTime = touchUpTime - touchDownTime;
                        // volumeContainer is set only by setInputLocked when a volume overlay was
                        // found; without it, nothing is stopped on release.
                        if (volumeContainer != null) {
                            // Example: down at 10000 ms and up at 10700 ms gives 700 < 1000, so
                            // code 10 cancels. A 1500 ms hold stops the talk and posts code 9
                            // without a recording, leaving the message to talk.stopped or
                            // pendingMessage.
                            if (pressedTime < tapThreshold) {
                                Message msg = new Message();
                                msg.what = 10;
                                msg.obj = backgroundDrawable;
                                getHandler().sendMessage(msg);
                                break;
                            }
                            KTChat.stopTalk(getContext());
                            getHandler().sendEmptyMessage(9);
                        }
                        break;
                }
                return true;
            }
        });
        // Swaps the right-hand button: voice when the input is empty, send otherwise.
        inputEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // showInputBar hides send and shows voice, so the emptiness check must follow it
                // to leave the right button visible.
                if (emojiContainer.getVisibility() == View.VISIBLE) {

                    showInputBar();
                }
                if (inputEditText.getText().toString().length() == 0) {

                    sendButton.setVisibility(View.GONE);
                    voiceButton.setVisibility(View.VISIBLE);
                } else {
                    sendButton.setVisibility(View.VISIBLE);
                    voiceButton.setVisibility(View.GONE);
                }
            }
        });
        // On gaining focus, the field is made focusable in touch mode and asks for focus again,
        // both directly and from touch.
        inputEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    inputEditText.setFocusable(true);
                    inputEditText.setFocusableInTouchMode(true);
                    inputEditText.requestFocus();
                    inputEditText.requestFocusFromTouch();
                }
            }
        });
        registerLayoutListener();
    }

    /**
     * Lists the view ids that onContentClick tells apart.
     */
    @Override
    protected int[] getClickableIds() {
        return new int[]{
                IdRes.chat_voice_button,
                IdRes.chat_send_button,
                IdRes.chat_picture_button,
                IdRes.chat_extra_button,
                IdRes.chat_text_switch_button,
                IdRes.chat_camera_button,
                IdRes.chat_close_button,
                IdRes.chat_keyboard_button,
                IdRes.chat_switch_button
        };
    }

    @Override
    public void onContentClick(View v) {
        int id = v.getId();
        Activity activity = (Activity) AppContext.getContext();
        // Voice button: text mode is restored, then the toolbar is hidden, the close button shown
        // and emojiContainer opened with the bottom bar above it. addRule with 0 removes
        // ALIGN_PARENT_BOTTOM so that ABOVE can take effect.
        if (id == IdRes.chat_voice_button) {
            showInputBar();
            inputVisible = false;
            closeButton.setVisibility(View.VISIBLE);
            toolBar.setVisibility(View.GONE);
            ViewUtils.hideSoftInput(getRootView());

            LayoutParams params = (LayoutParams) bottomBar.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            params.addRule(RelativeLayout.ABOVE, IdRes.chat_emoji_container);
            bottomBar.setLayoutParams(params);
            emojiContainer.setVisibility(View.VISIBLE);
            extraPanel.setVisibility(View.GONE);
        } else if (id == IdRes.chat_send_button) {
            /*
            点击 发送
             */
            resetBottomBar();
            // The bottom bar is reset first, so a visible emojiContainer closes unless extraPanel
            // is showing.
            sendTextMessage();

        } else if (id == IdRes.chat_picture_button) {
            /*
            点击图片
             */
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                // Picking needs mounted external storage; otherwise only a toast is shown.
                showInputBar();
                openPhotoPicker(activity, null);
            } else {
                Toaster.show(StringRes.sdcard_unavailable);
            }
        } else if (id == IdRes.chat_extra_button) {
            // Only the first picked photo is used: its uri goes to the preview and its path is
            // kept. The kt_image_preview_finish observer added here later sends that path. Sound
            // is switched off when a group id is set.
            PhotoPicker.pick((Activity) getContext(), false, new PickCallback() {
                @Override
                public void onPicked(byte source, ArrayList photos) {
                    NotificationCenter.addObserver(KTChatController.this, "kt_image_preview_finish");
                    PageUtils.previewImage(getContext().getContentResolver(), ((PhotoInfo) photos.get(0)).uri);
                    previewImagePath = ((PhotoInfo) photos.get(0)).path; //store image to send
                }
            });
            if (!TextUtils.isEmpty(groupId)) {
                SoundSettings.setEnabled(false);
            }

        } else if (id == IdRes.chat_keyboard_button) {
            /*
            语音按钮
             */
            showInputBar();
            // The keyboard button turns on hold-to-talk: the text field is hidden and talkHint
            // takes its place, with textSwitchButton shown to go back.
            ViewUtils.hideSoftInput(getRootView());
            inputScrollView.setVisibility(View.GONE);
            talkHint.setVisibility(View.VISIBLE);
            keyboardButton.setVisibility(View.GONE);
            textSwitchButton.setVisibility(View.VISIBLE);
            inputVisible = false;
        } else if (id == IdRes.chat_switch_button) {
            /*
            点击 笑脸
             */
            showInputBar();
            // The emoji page view is moved into extraPanel. removeAllViews runs first so the view,
            // already a child after an earlier tap, can be added again without having two parents.
            // The bar then sits above extraPanel and emojiContainer is hidden.
            switchButton.setVisibility(View.GONE);
            cameraButton.setVisibility(View.VISIBLE);
            inputVisible = false;
            ViewUtils.hideSoftInput(getRootView());
            extraPanel.setVisibility(View.VISIBLE);
            extraPanel.removeAllViews();
            extraPanel.addView(emojiPanel.getView());
            RelativeLayout.LayoutParams params = (LayoutParams) bottomBar.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            params.addRule(RelativeLayout.ABOVE, IdRes.chat_extra_panel);
            bottomBar.setLayoutParams(params);
            emojiContainer.setVisibility(View.GONE);
        } else if (id == IdRes.chat_text_switch_button || id == IdRes.chat_camera_button || id == IdRes.chat_close_button) {
            // These three buttons all return to plain text input and hide the keyboard.
            showInputBar();
            ViewUtils.hideSoftInput(getContext());
        }
    }

    public void resetBottomBar() {
        // Acts only when extraPanel is gone: addRule with -1, RelativeLayout.TRUE, pins the bar to
        // the parent bottom again and emojiContainer closes.
        if (extraPanel.getVisibility() == View.GONE) {
            RelativeLayout.LayoutParams params = (LayoutParams) bottomBar.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
            bottomBar.setLayoutParams(params);
            emojiContainer.setVisibility(View.GONE);
        }
    }

    public void showInputBar() {
        // Puts the bar back into text mode: input visible and focused, talk and close controls
        // hidden, and voice shown rather than send. resetBottomBar runs before hideExtraPanel, so
        // emojiContainer is hidden only when extraPanel was already gone.
        inputVisible = true;
        inputScrollView.setVisibility(View.VISIBLE);
        inputEditText.setFocusable(true);
        inputEditText.setFocusableInTouchMode(true);
        inputEditText.requestFocus();

        textSwitchButton.setVisibility(View.GONE);
        cameraButton.setVisibility(View.GONE);
        closeButton.setVisibility(View.GONE);
        talkHint.setVisibility(View.GONE);

        keyboardButton.setVisibility(View.VISIBLE);
        switchButton.setVisibility(View.VISIBLE);
        toolBar.setVisibility(View.VISIBLE);
        sendButton.setVisibility(View.GONE);
        voiceButton.setVisibility(View.VISIBLE);
        resetBottomBar();
        hideExtraPanel();
    }

    public void hideExtraPanel() {
        // Pins the bar to the parent bottom and hides extraPanel.
        RelativeLayout.LayoutParams params = (LayoutParams) bottomBar.getLayoutParams();
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
        bottomBar.setLayoutParams(params);
        extraPanel.setVisibility(View.GONE);
    }

    private void sendTextMessage() {
        // Text over 500 chars is cut, so 620 chars are sent as the first 500. The send button is
        // visible only for non-empty input, so this normally runs with text.
        String text = inputEditText.getText().toString();
        if (text.length() > 500) {
            text = text.substring(0, 500);
        }
        KTChatMessage message = new KTChatMessage();
        message.text = text;
        message.receiver = target;
        message.sender = currentUser;
        // Type 3 is the type showMessageMenu allows copying for; status 3 is the same initial
        // status sendImage uses.
        message.type = 3;
        message.status = 3;
        // The extra payload is the JSON of the login user's nickname and head URL, encoded in the
        // platform charset; putOpt leaves out any key whose value is null.
        JSONObject object = new JSONObject();
        User loginUser = KTLoginManager.getLoginUser();
        try {
            object.putOpt("sender_nickname", loginUser.nickname);
            object.putOpt("sender_headurl", loginUser.headUrl);
            byte[] extra = object.toString().getBytes();
            message.setExtra(extra);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The message is handed to KTChat first. Clearing the input then fires the TextWatcher,
        // which swaps send back to voice, and the row is appended with a forced scroll.
        KTChat.sendMessage(getContext(), message);
        inputEditText.setText("");
        addListItem(createMessageItem(message), true);
    }

    @Override
    public void onAttach(Context activity) {
        // While recording, nothing happens. Without a game code, the bar is reset and
        // super.onAttach runs. With a game code, only a toast appears: the too-fast one when the
        // previous toast came under 3000 ms ago, for example at 1000 and then 3500 ms.
        if (!recording) {
            if (TextUtils.isEmpty(gameCode)) {
                resetBottomBar();
                super.onAttach(activity);
            } else {
                if (System.currentTimeMillis() - lastToastTime < 3000) {
                    ChatViews.showTooFast();
                } else {
                    Toaster.show(StringRes.press_back_again);
                }
                lastToastTime = System.currentTimeMillis();
            }
        }
    }

    public void onVoiceDown(View v) {
        // Recording starts only with a network; otherwise the talk state is reset at once.
        if (!SysUtils.isNetworkAvailable(AppContext.getContext())) {
            Toaster.show(StringRes.network_unavailable);
            resetTalkState();
        } else {
            // recording is set before startRecording so its polling loop runs.
            // setInputLocked(false) shows the volume overlay and locks the panel before the talk
            // starts.
            recording = true;
            KTChat.stopPlay(getContext());
            setInputLocked(false);
            startRecording(v);
        }
    }

    public void startRecording(View v) {

        // colorMatrix was freshly created by the touch listener on ACTION_DOWN just before this
        // call.
        fillBrightnessMatrix(colorMatrix, .3888889f);
        if (backgroundDrawable != null) {
            backgroundDrawable.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        }
        v.invalidate();
        // Code 15 makes handleMessage call KTChat.startTalk on the handler's thread with the 60000
        // ms limit.
        getHandler().sendEmptyMessage(15);
        Toaster.executor().execute(new Runnable() {

            @Override
            public void run() {
                // Posts code 1 every 60 ms, about 16 volume updates per second, until
                // resetTalkState sets recording to false. An interrupt is only logged and the loop
                // continues.
                while (recording) {
                    try {
                        getHandler().sendEmptyMessage(1);
                        Thread.sleep(60);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * false shows the volume mask and container and, outside group chats, makes the panel header
     * and every tab unclickable; true hides them and restores clicks. It also looks up
     * volumeContainer and volumeView, which keep their old values when no panel view exists.
     */
    public void setInputLocked(boolean flag) {
        if (!TextUtils.isEmpty(groupId)) {
            View panelView = ChatViews.panelView;
            if (panelView != null) {
                View v = panelView.findViewById(IdRes.chat_volume_mask);
                volumeContainer = panelView.findViewById(IdRes.chat_volume_container);

                if (flag) {
                    volumeContainer.setVisibility(View.GONE);
                    v.setVisibility(View.GONE);
                } else {
                    volumeContainer.setVisibility(View.VISIBLE);
                    v.setVisibility(View.VISIBLE);
                }

                volumeView = (ChatVolumeView) volumeContainer.findViewById(IdRes.chat_volume_view);
            }

        } else {
            View panelView = PanelController.getView();
            if (panelView != null) {
                panelView.findViewById(IdRes.panel_header).setClickable(flag);
                ViewGroup group = (ViewGroup) panelView.findViewById(IdRes.panel_tabs);
                int count = group.getChildCount();
                // Every tab child receives the same clickable state as the header.
                for (int i = 0; i < count; ++i) {
                    group.getChildAt(i).setClickable(flag);
                }

                View v = panelView.findViewById(IdRes.chat_volume_mask);
                volumeContainer = panelView.findViewById(IdRes.chat_volume_container);

                if (volumeContainer != null) {
                    if (flag) {
                        volumeContainer.setVisibility(View.GONE);
                        v.setVisibility(View.GONE);
                    } else {
                        volumeContainer.setVisibility(View.VISIBLE);
                        v.setVisibility(View.VISIBLE);
                    }

                    volumeView = (ChatVolumeView) volumeContainer.findViewById(IdRes.chat_volume_view);
                }
            }

        }

    }

    private void addListItem(ChatItem item, boolean smooth) {
        // The scroll decision is made before adding: if the last row was visible, or smooth is
        // true, the list selects and scrolls to the new last row. For example, with 10 rows and
        // row 9 visible, the new row at 10 is shown.
        if (listView != null) {
            boolean bottom = smooth;
            int getLast = 0;
            if (adapter == null) {
                getLast = 0;
            } else {
                getLast = adapter.getCount() - 1;
            }
            if (listView.getLastVisiblePosition() == getLast) {
                bottom = true;
            }
            // The first row creates the adapter around a one-item list.
            if (adapter == null) {
                ArrayList<ChatItem> items = new ArrayList<>();
                items.add(item);

                adapter = new ChatAdapter(getContext(), listView, items);
                listView.setAdapter(adapter);
                adapter.refresh();
            } else {
                adapter.addItem(item);
                adapter.refresh();
            }

            if (bottom) {
                listView.setSelection(adapter.getCount() - 1);
                listView.smoothScrollToPosition(adapter.getCount() - 1);
            }
        }

    }

    @Override
    protected ListView getController() {
        return listView;
    }

    private ChatItem createMessageItem(KTChatMessage message) {
        boolean timeVisible = false;
        // The time label shows for the first row, or when the message is more than 300000 ms
        // (60*5000, five minutes) after the last row's message. For example, last at 1000000 and
        // new at 1400000 gives 400000, so it shows. A time of 0 or less skips the gap check.
        if (!((adapter != null) && (adapter.getCount() != 0))) {
            timeVisible = true;
        }
        if (!timeVisible && (message.time > 0)) {
            ChatItem item = (ChatItem) adapter.getItem(adapter.getCount() - 1);
            KTChatMessage lastMessage = (KTChatMessage) ((KeyProvider) item.getItem()).getMessage();
            if (lastMessage != null) {
                timeVisible = (message.time - lastMessage.time) > 60 * 5000;
            }
        }
        ChatItem newItem = null;
        // Own messages become ChatMessageCell with the current user as sender. Others become
        // ChatMessageItem, and in a one-to-one chat they get target as sender and currentUser as
        // receiver; group messages keep their own sender.
        if (ChatState.isSelfMessage(message)) {
            message.sender = currentUser;
            message.receiver = target;
            newItem = new ChatMessageCell(this, message, timeVisible);
        } else {
            switch (chatType) {
                case 1:
                    message.sender = target;
                    message.receiver = currentUser;
                    break;
                default:
                    break;
            }
            newItem = new ChatMessageItem(this, message, timeVisible);
        }
        return newItem;
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh asks KTChat for messages with the flag true. The batch returns through
        // kt.chat.messages.load.success and is prepended by refreshList.
        KTLog.v("KTChatController", "TopicList refresh...");
        super.onRefresh();
        ViewUtils.hideSoftInput(getRootView());
        KTChat.requestMessages(getContext(), target, true);
    }

    @Override
    public void onItemAction(final ChatItem item, int eventId, Object arg) {

        // 2 and 100 open the image preview, 3 and 101 the message menu, and 7 the failed-message
        // menu. 15 plays a voice message and 16 may stop it. 103 opens the sender's profile and
        // 1000 inserts an emoji key.
        switch (eventId) {
            case 2:
            case 100:
                previewImage((KTChatMessage) arg, true);
                break;
            case 3:
            case 101:
                showMessageMenu(arg, item);
                break;
            case 7: {
                final KTChatMessage rightMessage = (KTChatMessage) arg;
                PopupMenuParams menuParams = new PopupMenuParams();
                menuParams.menuRes = MenuRes.chat_failed_message_menu;
                // The popup is anchored to the row's status icon, at its top right.
                View anchorView = PageUtils.findChildViewForItem(listView, item);
                ImageView menuView = (ImageView) anchorView.findViewById(IdRes.chat_item_status);
                menuParams.anchor = menuView;
                menuParams.gravity = Gravity.RIGHT | Gravity.TOP;
                menuParams.listener = new PopupActionListener() {
                    @Override
                    public void onShow(MenuPopup popup) {

                    }

                    @Override
                    public void onItemSelected(MenuPopup popup, MenuItem menuItem) {
                        int itemId = menuItem.getItemId();
                        if (itemId == IdRes.menu_failed_delete) {
                            KTChat.stopPlay(getContext());
                            KTChat.deleteMessage(getContext(), rightMessage);
                            adapter.removeItem(item);
                            messagesChanged = true;
                        } else if (itemId == IdRes.menu_resend) {
                            if (rightMessage.type != 1) {
                                KTChat.deleteMessage(getContext(), rightMessage);
                            }
                            adapter.removeAt(adapter.indexOf(rightMessage.recordId));
                            if (rightMessage.type != 1) {
                                rightMessage.messageId = null;
                                rightMessage.recordId = null;
                            }
                            addListItem(createMessageItem(rightMessage), true);
                            KTChat.sendMessage(getContext(), rightMessage);
                        }
                        // The list is redrawn after either choice.
                        if (listView != null) adapter.refresh();
                    }
                };
                showPanel(menuParams);
                break;
            }
            case 15: {
                KTChatMessage leftMessage = (KTChatMessage) arg;
                // Example: taps at 5000 and 5300 ms give 300 < 400, so with something queued,
                // playback stops and the row is redrawn, making a quick second tap act as stop. A
                // tap after 400 ms stops the current one and plays the new one.
                pressInterval = System.currentTimeMillis() - lastPressTime;
                playQueue.add(leftMessage);
                if (playQueue.size() > 1) {
                    KTChat.stopPlay(getContext());
                    if (pressInterval < 400) {
                        refreshItemView(leftMessage);
                        break;
                    }
                }
                lastPressTime = System.currentTimeMillis();
                // The newest queued message is the one played.
                final KTChatMessage playMessage = playQueue.get(playQueue.size() - 1);
                String id = playMessage.sender.getId();

                // Own messages need no download; they are played after playDelay on the executor.
                if (KTLoginManager.getLoginUser().getUserId().equals(id)) {
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(playDelay);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            KTChat.playMessage(getContext(), playMessage);
                        }
                    };
                    Toaster.executor().execute(runnable);
                } else {
                    // Others depend on download state. A message not yet downloaded goes through
                    // playMedia, which downloads when the file is missing, and is marked read if
                    // its status is 1. A downloaded one is recorded and played. Other states do
                    // nothing.
                    int status = playMessage.media.status;
                    if (status == playMessage.media.STATUS_DOWNLOAD_DEFAULT) {
                        playMedia(playMessage, true);
                        if (playMessage.status == 1) {
                            KTChat.markMessageAsRead(AppContext.getContext(), playMessage);
                            messagesChanged = true;
                        }
                    } else if (status == playMessage.media.STATUS_DOWNLOADED) {
                        Runnable runnable = new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Thread.sleep(playDelay);
                                    String messageId = playMessage.messageId;
                                    JSONObject playedRecord = ChatState.playedRecords();
                                    if (!playedRecord.has(messageId)) {
                                        // Plays are recorded only for messages under 7 days old:
                                        // 1000*60*60*24*7 = 604800000 ms, which still fits in an
                                        // int.
                                        if ((System.currentTimeMillis() - playMessage.time) < 1000 * 60 * 60 * 24 * 7) {
                                            playedRecord.put(messageId, playMessage.time);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                KTChat.playMessage(getContext(), playMessage);
                            }
                        };
                        Toaster.executor().execute(runnable);
                    }

                }
                break;
            }
            case 16:
                // Stops and empties the queue only when the last tap interval was over 400 ms, so
                // case 16 after a quick second tap leaves the queue alone.
                if (pressInterval > 400) {
                    KTChat.stopPlay(getContext());
                    playQueue.clear();
                }
                break;
            case 103: {
                KTChatMessage message = (KTChatMessage) arg;
                String userId = message.sender.getId();
                // Profiles open only in a one-to-one chat, where groupId is null, and only for a
                // non-empty sender id.
                if (groupId == null) {
                    if (!TextUtils.isEmpty(userId)) {
                        HashMap<String, Object> args = new HashMap<String, Object>();
                        User user = new User();
                        user.userId = userId;
                        args.put("model", user);
                        ProfilePage2 page = new ProfilePage2(getContext(), null, args);
                        pushPage(page);
                    }
                }
                break;
            }
            case 1000:
                insertEmoji((EmojiInput) arg);
                break;
            default:
                break;
        }

    }

    @Override
    public boolean handleMessage(Message msg) {
        // Each code is handled here and then the same Message is also passed to
        // super.handleMessage.
        switch (msg.what) {
            case 15: // start recording
                KTChat.startTalk(getContext(), target, 0, true, (int) maxTalkDuration);
                break;
            case 5: // send an image
                String message = (String) msg.obj;
                sendImage(message);
                break;
            case 1: // recording power
                if (volumeView != null) {
                    int power = KTChat.talkingPower(getContext());
                    volumeView.setVolume(power);
                }
                break;
            case 8: // recorded seconds
                // arg1 carries talkSeconds from the talk timer.
                int value = Integer.valueOf(msg.arg1);
                if (volumeView != null) {
                    volumeView.setTime(value);
                }
                break;
            case 10: // press too short, recording canceled
                // Too short: the talk is stopped and the overlay shows mode 2 for 2000 ms before
                // code 9 resets it. The delayed code 9 has no obj, so it can only send a
                // pendingMessage; meanwhile, cancelled blocks any code 9 that carries a recording.
                // Without volumeView, no code 9 follows.
                KTChat.stopTalk(getContext());
                if (volumeView != null) {
                    cancelled = true;
                    volumeView.setMode(2);
                    volumeView.setTime(2);
                    Object obj = msg.obj;
                    Message m = new Message();
                    m.what = 9;
                    getHandler().sendMessageDelayed(m, 2000);
                }

                break;
            case 9: // recording finished
                // Code 9 discards the recording when offline, or when the activity paused in the
                // meantime, clearing paused. Otherwise it sends the recording from obj unless
                // cancelled, or else the pendingMessage from the time-over event. Every branch
                // ends in resetTalkState.
                if (!SysUtils.isNetworkAvailable(AppContext.getContext())) {
                    Toaster.show(StringRes.network_unavailable);
                    resetTalkState();
                    if (msg.obj != null) {
                        KTChatMessage recorded = (KTChatMessage) msg.obj;
                        KTChat.deleteMessage(getContext(), recorded);
                    } else {
                        KTChat.deleteMessage(getContext(), pendingMessage);
                    }
                } else if (paused) {
                    paused = false;
                    resetTalkState();
                    if (msg.obj != null) {
                        KTChatMessage recorded = (KTChatMessage) msg.obj;
                        KTChat.deleteMessage(getContext(), recorded);
                    } else {
                        KTChat.deleteMessage(getContext(), pendingMessage);
                    }
                } else {
                    if (msg.obj != null) {
                        if (!cancelled)
                            sendVoiceMessage((KTChatMessage) msg.obj);
                    } else if (pendingMessage != null) {
                        sendVoiceMessage(pendingMessage);
                    }
                    resetTalkState();
                }

                break;
            case 2: // recording time limit reached
                if (volumeView != null) {
                    // Shows the limit in seconds: 60000 / 1000 = 60.
                    int time = (int) (maxTalkDuration / 1000);
                    volumeView.setTime(time);
                }
                break;
            default:
                break;
        }
        return super.handleMessage(msg);
    }

    @Override
    public void onNotification(AppEvent event) {

        // A received message belongs here when the receiver is a user and the sender is the
        // target, or when the receiver is a group and that group is the target. It is appended
        // without a forced scroll and marked read at once.
        if (event.matches("kt.chat.message.receive_success")) {
            messagesChanged = true;
            KTChatMessage receivedMessage = (KTChatMessage) event.data;
            KTChatTarget receiver = receivedMessage.receiver;
            if (receiver instanceof KTChatUser) {
                if (receivedMessage.sender.getId().equals(target.getId())) {
                    receivedMessage.sender = target;
                    receivedMessage.receiver = currentUser;
                    addListItem(createMessageItem((KTChatMessage) event.data), false);
                    KTChat.markMessageAsRead(getContext(), receivedMessage);
                    messagesChanged = true;
                }
            } else if (receiver instanceof KTChatGroup) {
                if (receiver.getId().equals(target.getId())) {
                    addListItem(createMessageItem((KTChatMessage) event.data), false);
                    KTChat.markMessageAsRead(getContext(), receivedMessage);
                    messagesChanged = true;
                }
            }
        } else if (event.matches("kt.chat.message.send.success")) {
            KTLog.d("KTChatController", "KTChatController.sendMessageSuccess");
            messagesChanged = true;
            KTChatMessage sentMessage = (KTChatMessage) event.data;
            String recordId = sentMessage.recordId;
            // The sent row is matched by recordId: event 0 updates it, and event 4 follows when
            // the gap to the previous row exceeds 300000 ms. Event 202 with the row's view redraws
            // it. A row at index 0 skips the gap check.
            if (adapter != null) {
                ChatItem item = adapter.findItem(recordId);
                if (item != null) {
                    item.onEvent(0, 0, event.data);
                    int index = adapter.indexOf(sentMessage.recordId);
                    if (index > 0) {
                        ChatItem timeItem = (ChatItem) adapter.getItem(index - 1);
                        KTChatMessage prevMessage = (KTChatMessage) ((KeyProvider) timeItem.getItem()).getMessage();

                        if (prevMessage != null) {
                            if ((sentMessage.time - prevMessage.time) > 60 * 5000) {
                                item.onEvent(4, event.arg1, event.data);
                            }
                        }
                    }
                    KTLog.d("KTChatController", "KTChatController.refreshItem");
                    View itemView = PageUtils.findChildViewForItem(listView, item);
                    item.onEvent(202, 0, itemView);
                }
            }
        } else if (event.matches("kt.chat.message.send.failed")) {
            messagesChanged = true;
            KTChatMessage sentMessage = (KTChatMessage) event.data;
            String recordId = sentMessage.recordId;
            // Event 1 carries the failure code from arg1, then event 202 redraws the row.
            ChatItem item = adapter != null ? adapter.findItem(recordId) : null;
            if (item != null) {
                item.onEvent(1, event.arg1, event.data);
                View itemView = PageUtils.findChildViewForItem(listView, item);
                item.onEvent(202, event.arg1, itemView);
            }
        } else if (event.matches("kt.chat.messages.load.success")) {
            // Loaded messages are fixed up one by one: own senders are cached, one-to-one senders
            // are set to target, and unread ones with status 1 are marked read.
            getPullRefreshView().onRefreshComplete();
            final ArrayList<KTChatMessage> messages = (ArrayList<KTChatMessage>) event.data;
            if (!(messages == null || messages.isEmpty())) {
                for (KTChatMessage message : messages) {
                    if (ChatState.isSelfMessage(message)) {
                        ChatState.cacheUsers(KTLoginManager.getLoginUser(), (KTChatUser) message.sender);
                    } else {
                        switch (chatType) {
                            case 1:
                                message.sender = target;
                                break;
                            default:
                                break;
                        }
                        if (message.status == 1) {
                            KTChat.markMessageAsRead(getContext(), message);
                            messagesChanged = true;
                        }
                    }
                }
                if (adapter != null) {
                    if (adapter.getCount() > 0) {
                        // The messages already on screen are dropped from the loaded batch.
                        for (int i = messages.size() - 1; i >= 0; --i) {
                            // Walking backward lets remove(i) drop an element without shifting the
                            // indexes still to be visited.
                            if (adapter.findItem(messages.get(i).recordId) != null) {
                                messages.remove(i);
                            }
                        }
                    }
                }
                // The remaining batch is prepended because smooth is true; its time labels are
                // worked out within the batch only.
                refreshList(createMessageItems(messages), true);
            }
        } else if (event.matches("kt.chat.messages.load.failed")) {
            getPullRefreshView().onRefreshComplete();
        } else if (event.matches("kt.chat.messages.get.success")) {
            // A get success triggers KTChat.requestMessages again with the flag false, whose
            // result comes back as load.success.
            KTChat.requestMessages(getContext(), target, false);
        } else if (event.matches("kt.chat.messages.download.success")) {
            hideLoading();
            KTChatMessage msg = (KTChatMessage) event.data;
            // A finished download of type 2, the type sendImage uses, opens the preview with
            // sender false, so a still-missing file does not start another download. Other types
            // are recorded as played if under 7 days old, then played.
            if (msg.type == 2) {
                previewImage(msg, false);
            } else {
                String messageId = msg.messageId;
                JSONObject playedRecord = ChatState.playedRecords();
                if (!playedRecord.has(messageId)) {
                    if ((System.currentTimeMillis() - msg.time) < 1000 * 60 * 60 * 24 * 7) {
                        try {
                            playedRecord.put(messageId, msg.time);
                        } catch (JSONException e) {

                            e.printStackTrace();
                        }
                    }
                }
                KTChat.playMessage(getContext(), msg);
            }
        } else if (event.matches("kt.chat.messages.download.failed")) {
            hideLoading();
        } else if (event.matches("kt.chat.user.block.success")) {
            hideLoading();
            ((KTChatUser) target).isBlocked = true;
            // isBlocked is read by configureBlockOptions, which then uses the blocked title and
            // drops the block menu item.
            replaceHeader();
        } else if (event.matches("kt.chat.user.block.failed")) {
            hideLoading();
            Toaster.show(StringRes.chat_block_failed);
        } else if (event.matches("kt.chat.userinfo.get.success")) {
            hideLoading();
            KTChatUser user = (KTChatUser) event.data;
            // Only user info for this chat's target updates the block state.
            if (user.userId.equals(((KTChatUser) target).userId)) {
                ((KTChatUser) target).isBlocked = user.isBlocked;
                replaceHeader();
            }
        } else if (event.matches("kt.chat.userinfo.get.failed")) {
            hideLoading();
        } else if (event.matches("kt.chat.user.logout.success")) {
            resetTalkState();
            // Logout clears any recording state and opens the login page.
            LoginRegisterPage page = new LoginRegisterPage(getContext());
            openPage(getContext(), page);
        } else if (event.matches("kt.chat.talk.stopped")) {
            long duration = ((KTChatMessage) event.data).media.duration;
            // Only durations strictly between 1000 and 60000 ms are forwarded to code 9 with the
            // recording; shorter ones are left to code 10.
            if (duration < maxTalkDuration && duration > tapThreshold) {
                Message msg = new Message();
                msg.what = 9;
                msg.obj = event.data;
                getHandler().sendMessage(msg);
            }
        } else if (event.matches("kt.chat.talk.started")) {
            // The Timer runs on its own thread, ticking every 1000 ms from no delay, and hands
            // results to the handler. Ticks 1 to 60 post code 8 with the second count; on the 61st
            // tick, talkSeconds 61 > 60, so code 2 is posted. stopTimer cancels it.
            timer = new Timer();
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    Message msg = new Message();
                    if (talkSeconds > (maxTalkDuration / 1000)) {
                        msg.what = 2;
                    } else {
                        msg.what = 8;
                        msg.arg1 = talkSeconds;
                        msg.obj = backgroundDrawable;
                    }
                    getHandler().sendMessage(msg);
                    talkSeconds++;
                }
            };
            timer.schedule(timerTask, 0, 1000);
        } else if (event.matches("kt.chat.talk.start.failed")) {
            Toaster.show(getContext().getResources().getString(StringRes.chat_talk_start_failed));
            KTChat.stopTalk(getContext());
            resetTalkState();
        } else if (event.matches("kt.chat.message.play.failed")) {
            try {
                refreshItemView((KTChatMessage) event.data);
                // A failed play is redrawn and dropped from the queue; any exception empties the
                // whole queue.
                playQueue.remove((KTChatMessage) event.data);
            } catch (Exception e) {
                playQueue.clear();
                e.printStackTrace();
            }
        } else if (event.matches("kt.chat.message.play.started")) {

        } else if (event.matches("kt.chat.message.play.stopped")) {
            // After a stop with several queued, all but the newest are redrawn and only the newest
            // stays, as case 15 plays the last entry. With one queued, it is removed and redrawn.
            if (playQueue.size() > 1) {
                for (int i = 0; i < playQueue.size(); ++i) {
                    if (playQueue.size() - 1 != i) {
                        KTChatMessage message = playQueue.get(i);
                        refreshItemView(message);
                    }
                }
                KTChatMessage message = playQueue.get(playQueue.size() - 1);
                playQueue.clear();
                playQueue.add(message);
            } else if (playQueue.size() == 1) {
                refreshItemView(playQueue.remove(0));
            }
        } else if (event.matches("kt.chat.message.play.updated")) {

        } else if (event.matches("kt.chat.message.play.stop.failed")) {

        } else if (event.matches("kt.chat.talk.stop.failed")) {
            KTChatMessage stopMessage = (KTChatMessage) event.data;
            // A failed stop still stops the talk and deletes the recording named in the event.
            KTChat.stopTalk(getContext());
            KTChat.deleteMessage(getContext(), stopMessage);
        } else if (event.matches("kt.chat.message.markasread.success")) {
            if (adapter != null) {
                KTChatMessage msgItem = (KTChatMessage) event.data;
                // Only type 1 messages switch to status 2 and receive event 102 plus a redraw.
                if (msgItem != null && msgItem.type == 1) {
                    msgItem.status = 2;
                    String cRecordId = msgItem.recordId;
                    ChatItem item = adapter.findItem(cRecordId);
                    if (item != null) {
                        item.onEvent(102, 0, (KTChatMessage) event.data);
                        View itemView = PageUtils.findChildViewForItem(listView, item);
                        item.onEvent(202, 0, itemView);
                    }
                }
            }
        } else if (event.matches("kt.chat.talk.stop.time.over")) {
            // Kept for handler code 9, which uses it when its Message has no obj.
            pendingMessage = (KTChatMessage) event.data;
        } else if (event.matches("kt.activity.pause")) {
            // paused makes the next code 9 discard its recording; playback stops at once.
            paused = true;
            KTChat.stopPlay(getContext());
        } else if (event.matches("kt.activity.resume")) {
            paused = false;
        } else if (event.matches("kt.chat.groupinfo.request.success")) {
            KTChatGroup group = (KTChatGroup) event.data;
            if (groupId != null) {
                // Only the group that was asked for becomes the target. Observers and the session
                // are then set up, avatars and messages load, and the content layout replaces the
                // error layout.
                if (TextUtils.equals(group.getId(), groupId)) {
                    target = group;
                    NotificationCenter.addObserver(this, "kt.indle.guild.user.logout");
                    createContentView(getContext());
                    showProgress();
                    resetInputLayout();
                }
            }
        } else if (event.matches("kt.chat.groupinfo.request.failed")) {
            KTChatGroup group = (KTChatGroup) event.data;
            if (groupId != null) {
                if (TextUtils.equals(group.getId(), groupId)) {
                    showError(getContext().getResources().getString(StringRes.chat_group_unavailable));
                }
            }
        } else if (event.matches("kt.chat.user.login.success") && target == null && groupId != null) {
            // Chat login finished after requestByGameCode found it pending, so the group info is
            // requested now; the target-null condition stops this once the group is set.
            KTChat.requestGroupInfo(getContext(), groupId, true);
        } else if (event.matches("kt.indle.guild.user.logout")) {
            showError(getContext().getResources().getString(StringRes.chat_group_unavailable));
        } else if (event.matches("kt_image_preview_finish")) {
            // Sends the path stored when the photo was picked; like every sendImage call, it also
            // takes any text in the input.
            sendImage(previewImagePath);
        }
    }

    protected void copyText(String data) {
        // Empty text is not copied to the clipboard.
        if (data.length() > 0) {
            ClipboardManager cmb = (ClipboardManager) AppContext.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setText(data);
        }
    }

    private void showBlockDialog(final KTChatTarget target) {
        String warnMessage = Toaster.format(AppContext.getContext().getString(StringRes.chat_block_confirm),
                new Object[]{target.displayName()});
        String message = AppContext.getContext().getString(StringRes.dialog_title);
        DialogHelper.showAlertDialog(getContext(), message, warnMessage, StringRes.ok, StringRes.cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The block result arrives as kt.chat.user.block.success or
                        // kt.chat.user.block.failed.
                        KTChat.blockUser(getContext(), (KTChatUser) target);
                    }
                }, true);
    }

    private void insertEmoji(EmojiInput emojiInput) {
        // Delete removes one char, or two when they form one emoji. A single char before the
        // cursor that matches goes alone; otherwise two chars that match as a whole go together.
        // For example, with U+2600 followed by U+FE0F before the cursor, the last char alone does
        // not match but the pair does, so both are removed.
        ViewUtils.hideSoftInput(inputEditText);
        int index = inputEditText.getSelectionStart();
        String code = emojiInput.code;
        if ("delete".equals(code)) {
            String text = inputEditText.getText().toString();
            if (index > 0) {
                String lastChar = text.substring(index - 1, index);
                String doubleLastChars = null;
                // an emoji may take two chars before the cursor
                if (index >= 2) {
                    doubleLastChars = text.substring(index - 2, index);
                }
                // Each surrogate pair in the first two classes stands for one code point, so those
                // classes match only a complete two-char pair, never a lone char.
                String patternStr = "[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]\ufe0f?|\u2b55\ufe0f";
                Pattern pattern = Pattern.compile(patternStr, Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);

                if (pattern.matcher(lastChar).find()) {
                    inputEditText.getText().delete(index - 1, index);
                } else {
                    if (doubleLastChars != null && pattern.matcher(doubleLastChars).matches()) {
                        inputEditText.getText().delete(index - 2, index);
                    } else {
                        inputEditText.getText().delete(index - 1, index);
                    }
                }
            }
        } else if (!"dummy".equals(code) && !TextUtils.isEmpty(code)) {
            CharSequence cs = ChatCleaner.emojify(getContext(), code);
            inputEditText.getText().insert(index, cs);
        }
    }

    private void sendImages(ArrayList<PhotoInfo> images) {
        if (images != null) {
            // Each picked image with a path is sent as its own message; a null list sends nothing.
            for (PhotoInfo photoInfo : images) {
                if (photoInfo.path != null)
                    sendImage(photoInfo.path);
            }
        }
    }

    private void previewImage(KTChatMessage msg, boolean sender) {
        // Prefers largeImagePath, then path. An existing file opens the preview page. A missing
        // file is downloaded only when sender is true, and the result comes back through
        // kt.chat.messages.download.success.
        String filePath = msg.media.largeImagePath;
        if (TextUtils.isEmpty(filePath)) {
            filePath = msg.media.path;
        }
        boolean conditon = !TextUtils.isEmpty(filePath);
        if (conditon) {
            File file = new File(filePath);
            if (file.exists()) {
                PhotoInfo mPhotoInfo = new PhotoInfo();
                mPhotoInfo.path = filePath;
                Intent intent = new Intent();
                final String EXTRA_KEY_IMAGE = "image_single_url";
                HashMap<String, Object> args = new HashMap<>();
                intent.putExtra("image_isPreview", true);
                args.put(EXTRA_KEY_IMAGE, mPhotoInfo);
                PageUtils.openImagePreview(intent, args, this);
            } else {
                if (sender) {
                    showLoading();
                    KTChat.downloadMessage(getContext(), msg);
                }
            }
        }
    }

    private void playMedia(final KTChatMessage message, boolean download) {
        // The order is the reverse of previewImage: path first, then largeImagePath. An existing
        // file is recorded and played after playDelay on the executor. A missing one is downloaded
        // when download is true and played from the download.success event.
        String path = message.media.path;
        if (TextUtils.isEmpty(path)) {
            path = message.media.largeImagePath;
        }
        boolean canPlay = !TextUtils.isEmpty(path);
        if (canPlay) {
            File file = new File(path);
            if (file.exists()) {
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(playDelay);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        String messageId = message.messageId;
                        JSONObject playedRecord = ChatState.playedRecords();
                        if (!playedRecord.has(messageId)) {
                            if ((System.currentTimeMillis() - message.time) < 1000 * 60 * 60 * 24 * 7) {
                                try {
                                    playedRecord.put(messageId, message.time);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        KTChat.playMessage(getContext(), message);
                    }
                };
                Toaster.executor().execute(runnable);
            } else {
                if (download) {
                    showLoading();
                    KTChat.downloadMessage(getContext(), message);
                }
            }
        }
    }

    public void openPhotoPicker(Activity activity, String title) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        // Limits the picker to one image; the callback resets the bottom bar and sends each
        // returned image.
        params.put("imageMaxCount", 1);
        params.put("photoRequestListener", new DataCallback() {
            @Override
            public void onData(ArrayList data) {
                resetBottomBar();
                if (data != null) {
                    sendImages(data);
                }
            }
        });
        ImagePickerPage picker = new ImagePickerPage(AppContext.getContext(), null, params);
        pushPage(picker);
    }

    //语音发送
    private void sendVoiceMessage(KTChatMessage message) {
        // Here the row is added before KTChat.sendMessage, then events 8 and 202 update and redraw
        // it. When canSend is false, the recording is stopped and deleted instead. canSend is set
        // back to true on both paths.
        if (canSend) {
            addListItem(createMessageItem(message), true);
            JSONObject object = new JSONObject();
            User loginUser = KTLoginManager.getLoginUser();
            try {
                object.putOpt("sender_nickname", loginUser.nickname);
                object.putOpt("sender_headurl", loginUser.headUrl);
                byte[] extra = object.toString().getBytes();
                message.setExtra(extra);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            KTChat.sendMessage(getContext(), message);

            /*
            item 刷新
             */
            String media = message.recordId;
            if (adapter != null) {
                ChatItem item = adapter.findItem(media);
                if (item != null) {
                    item.onEvent(8, 0, message);
                    View itemView = PageUtils.findChildViewForItem(listView, item);
                    item.onEvent(202, 0, itemView);
                }
            }
        } else {
            KTChat.stopTalk(getContext());
            KTChat.deleteMessage(getContext(), message);
        }

        canSend = true;
    }

    private void resetTalkState() {
        // setInputLocked(true) runs first because it assigns volumeContainer, which is then
        // cleared along with volumeView. Clearing recording ends the polling loop started by
        // startRecording, and the hint goes back to its hold text.
        setInputLocked(true);
        talkHint.setText(getContext().getResources().getString(StringRes.chat_talk_hold));
        stopTimer();
        recording = false;
        volumeContainer = null;
        pendingMessage = null;
        cancelled = false;
        volumeView = null;
    }

    private void stopTimer() {
        // Cancels the talk timer and resets the counters, so talkSeconds starts at 1 for the next
        // recording and both press timestamps read 0.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask = null;
        }
        talkSeconds = 1;
        touchDownTime = 0;
        touchUpTime = 0;
    }

    private void sendImage(String imagePath) {
        // Any text in the input is sent as the image message's text and then cleared. The type is
        // 2 with status 3, and both media paths point at the local file.
        String content = inputEditText.getText().toString();
        KTChatMessage message = new KTChatMessage();
        message.text = content;
        message.receiver = target;
        message.sender = currentUser;
        message.type = 2;
        message.status = 3;
        JSONObject object = new JSONObject();
        User loginUser = KTLoginManager.getLoginUser();
        try {
            object.putOpt("sender_nickname", loginUser.nickname);
            object.putOpt("sender_headurl", loginUser.headUrl);
            byte[] extra = object.toString().getBytes();
            message.setExtra(extra);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        KTChatMedia media = new KTChatMedia();
        media.path = imagePath;
        media.largeImagePath = imagePath;
        message.media = media;
        KTChat.sendMessage(getContext(), message);
        inputEditText.setText("");
        addListItem(createMessageItem(message), true);
    }

    private void resetInputLayout() {
        // Undoes the initial error layout of a game-code chat once the group is found, then
        // replaces the header.
        hideLoading();
        showContent();
        View contentView = getRootView();
        contentView.findViewById(IdRes.chat_error_layout).setVisibility(View.GONE);
        contentView.findViewById(IdRes.chat_content).setVisibility(View.VISIBLE);
        replaceHeader();
    }


    private void setVoiceEnabled(boolean isLogon) {
    }

    private void showError(String stringRes) {
        hideLoading();
        showContent();
        View contentView = getRootView();
        contentView.findViewById(IdRes.chat_content).setVisibility(View.GONE);
        contentView.findViewById(IdRes.chat_error_layout).setVisibility(View.VISIBLE);
        TextView textView = (TextView) contentView.findViewById(IdRes.chat_error_text);
        // Empty or null text, as after a failed game-code request, hides the message view and
        // leaves only the error layout.
        if (TextUtils.isEmpty(stringRes)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(stringRes);
        }
    }

    private void refreshItemView(KTChatMessage message) {
        // Event 201 is sent with the message, then event 202 with the row's view; nothing happens
        // when the row is not in the adapter.
        if (null != message && adapter != null) {
            String mediaId = message.recordId;
            ChatItem item = adapter.findItem(mediaId);
            if (item != null) {
                item.onEvent(201, 0, message);
                View itemView = PageUtils.findChildViewForItem(listView, item);
                item.onEvent(202, 0, itemView);
            }
        }
    }

    private void showMessageMenu(Object arg, final ChatItem item) {
        final KTChatMessage message = (KTChatMessage) arg;
        Activity activity = (Activity) AppContext.getContext();
        MenuInflater menuInflater = activity.getMenuInflater();
        Menu menu = new PopupMenu(activity);
        menuInflater.inflate(MenuRes.chat_message_menu, menu);
        // Copy is offered only for type 3 messages.
        if (message.type != 3) {
            menu.removeItem(IdRes.menu_copy);
        }
        PopupMenuParams params = new PopupMenuParams();
        params.menu = menu;
        View cellView = PageUtils.findChildViewForItem(listView, item);
        params.anchor = cellView;
        params.gravity = Gravity.CENTER_HORIZONTAL;
        // The popup is placed relative to the cell: half its width to the right and half its
        // height up.
        params.offsetX = cellView.getWidth() / 2;
        params.offsetY = -cellView.getHeight() / 2;
        params.listener = new PopupActionListener() {
            @Override
            public void onShow(MenuPopup popup) {

            }

            @Override
            public void onItemSelected(MenuPopup popup, MenuItem menuItem) {
                if (menuItem.getItemId() == IdRes.menu_copy) {
                    copyText(message.text);
                } else if (menuItem.getItemId() == IdRes.menu_delete) {
                    KTChat.stopPlay(getContext());
                    KTChat.deleteMessage(getContext(), message);
                    if (listView != null) {
                        adapter.removeItem(item);
                        adapter.refresh();
                    }
                    // Deleting someone else's message also drops its entry from the played
                    // records.
                    if (!ChatState.isSelfMessage(message)) {
                        JSONObject playedRecord = ChatState.playedRecords();
                        String messageId = message.messageId;
                        if (playedRecord.has(messageId)) {
                            playedRecord.remove(messageId);
                        }
                    }
                }
            }
        };
        showPanel(params);
    }

    private ArrayList createMessageItems(ArrayList messages) {
        int count = messages == null ? 0 : messages.size();
        ArrayList<ChatItem> items = new ArrayList<ChatItem>();
        for (int i = 0; i < count; ++i) {
            KTChatMessage message = (KTChatMessage) messages.get(i);
            // Time labels are decided within this batch: the first always shows, and later ones
            // show when more than 300000 ms after the previous. For example, times 0, 200000 and
            // 600000 put labels on the first and third.
            boolean timeVisible = i == 0;
            if (!timeVisible) {
                KTChatMessage prevMessage = (KTChatMessage) messages.get(i - 1);
                timeVisible = (message.time - prevMessage.time) > 60 * 5000;
            }
            ChatItem newItem = null;
            // Uses the same sender and receiver fix-up as createMessageItem.
            if (ChatState.isSelfMessage(message)) {
                message.sender = currentUser;
                message.receiver = target;
                newItem = new ChatMessageCell(this, message, timeVisible);
            } else {
                switch (chatType) {
                    case 1:
                        message.receiver = currentUser;
                        message.sender = target;
                        break;
                    default:
                        break;
                }
                newItem = new ChatMessageItem(this, message, timeVisible);
            }
            items.add(newItem);
        }
        return items;
    }

    @Override
    protected boolean isTransparent() {
        return false;
    }

    private void refreshList(ArrayList newResults, boolean smooth) {
        if (listView != null) {
            int getLast = 0;
            if (adapter == null) {
                getLast = 0;
            } else {
                getLast = adapter.getCount() - 1;
            }
            // Scrolling is decided before the batch is added, so it targets the old last row.
            if (listView.getLastVisiblePosition() == getLast) {
                listView.setSelection(adapter.getCount() - 1);
                listView.smoothScrollToPosition(adapter.getCount() - 1);
            }
            // The first batch creates the adapter and selects its last row. Later batches are
            // prepended at 0 when smooth is true and appended otherwise. For example, 20 rows plus
            // a pulled batch of 10 puts the 10 at indexes 0 to 9.
            if (adapter == null) {
                adapter = new ChatAdapter(getContext(), listView, newResults);
                listView.setAdapter(adapter);
                adapter.refresh();
                listView.setSelection(adapter.getCount() - 1);
            } else {
                if (smooth) {
                    adapter.addItems(newResults, 0);
                } else {
                    adapter.addItems(newResults);
                }
                adapter.refresh();
            }

        }

    }

    private void requestByGameCode() {
        // The reply holds a chat_group_key object mapping game codes to group ids; for example,
        // {"chat_group_key":{"g1":"42"}} gives groupId 42 for game code g1. A missing key or empty
        // id shows the unavailable error, and a failed request shows a toast and the error without
        // text.
        KTNetRequestListener requestListener = new KTNetRequestListener() {

            @Override
            public void onNetRequestComplete(KTNetRequest request, boolean isSuccess, Object data,
                                             Object context) {
                if (isSuccess) {
                    JSONObject obj = (JSONObject) data;
                    JSONObject chatGroupKey = obj.optJSONObject("chat_group_key");
                    if (chatGroupKey != null && chatGroupKey.has(gameCode)) {
                        groupId = chatGroupKey.optString(gameCode);
                        if (TextUtils.isEmpty(groupId)) {
                            showError(getContext().getResources().getString(StringRes.chat_group_unavailable));
                        } else {
                            // With chat available, group-info results are observed. If the login
                            // status is 1, the group is requested now; otherwise the request waits
                            // for login success.
                            if (KTChat.isAvailable(AppContext.getContext())) {
                                NotificationCenter.addObserver(KTChatController.this, "kt.chat.groupinfo.request.success");
                                NotificationCenter.addObserver(KTChatController.this, "kt.chat.groupinfo.request.failed");
                                if (KTChat.loginStatus(AppContext.getContext()) == 1) {
                                    KTChat.requestGroupInfo(getContext(), groupId, true);
                                } else {
                                    // the chat login has just started: the group is asked for once it is done
                                    NotificationCenter.addObserver(KTChatController.this, "kt.chat.user.login.success");
                                }
                            }
                        }

                    } else {
                        showError(getContext().getResources().getString(StringRes.chat_group_unavailable));
                    }
                } else {
                    Toaster.show(StringRes.request_failed);
                    showError(null);
                }
            }
        };
        // The lookup runs only when KTLoginManager reports a login, and the returned request id is
        // registered with addRequestTag.
        if (gameCode != null) {
            if (KTLoginManager.isLoggedIn()) {
                showLoading();
                int request = ChatGroupKeys.fetchGroupKey(gameCode, requestListener);
                addRequestTag(request);
            } else {
                showError(getContext().getResources().getString(StringRes.chat_group_unavailable));
            }
        }
    }

    /** A page that is not on top of its panel is being opened or closed. */
    private boolean isTransitioning() {
        return getPanel() == null || getPanel().currentPage() != this;
    }

    private void configureBlockOptions(Options options) {
        // target must be a KTChatUser. A blocked target gets the formatted blocked title; others
        // get their display name.
        if (((KTChatUser) target).isBlocked) {
            String notifyMessage = Toaster.format(AppContext.getContext().getString(
                    StringRes.chat_blocked_title), new Object[]{target.displayName()});
            options.message = notifyMessage;
        } else {
            options.message = target.displayName();
        }
        options.showConfirmButton = true;
        options.addItem(DrawableRes.chat_more, new ClickListener() {
            @Override
            public void onClick(View v) {
                // The more button opens the user menu at the header, shifted right by the header
                // width, and drops the block item once blocked. Both the menu and the profile page
                // open only while this page is on top of its panel.
                ViewUtils.hideSoftInput(getRootView());
                Activity activity = (Activity) AppContext.getContext();
                MenuInflater menuInflater = activity.getMenuInflater();
                Menu menu = new PopupMenu(activity);
                menuInflater.inflate(MenuRes.chat_user_menu, menu);
                if (((KTChatUser) target).isBlocked) {
                    menu.removeItem(IdRes.menu_block);
                }
                PopupMenuParams params = new PopupMenuParams();
                params.anchor = getHeaderView();
                params.offsetX = params.anchor.getWidth();
                params.listener = new PopupActionListener() {
                    @Override
                    public void onShow(MenuPopup popup) {

                    }

                    @Override
                    public void onItemSelected(MenuPopup popup, MenuItem menuItem) {
                        KTChat.stopPlay(getContext());
                        int resId = menuItem.getItemId();
                        if (resId == IdRes.menu_view_profile) {
                            Context context = AppContext.getContext();
                            User user = new User();
                            user.userId = target.getId();
                            HashMap<String, Object> map = new HashMap<String, Object>();
                            map.put("model", user);
                            ProfilePage2 profilePage = new ProfilePage2(context, null, map);
                            if (!isTransitioning()) {
                                openPage(context, profilePage);
                            }
                        } else if (resId == IdRes.menu_block) {
                            showBlockDialog(target);
                        }
                    }
                };
                params.menu = menu;
                if (!isTransitioning()) {
                    showPanel(params);
                }
            }
        });
    }

    // stacks the list from the bottom while the soft keyboard is shown
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // The visible frame's bottom moves above the screen height while the soft keyboard
            // covers part of the window. For example, on a 1920 px screen with a bottom of 1100, a
            // chat of 5 rows or fewer stacks from the bottom. When the bottom returns to 1920,
            // stacking is undone and the last row selected.
            int screenHeight = getContext().getResources().getDisplayMetrics().heightPixels;
            Rect rect = new Rect();
            Activity activity = ((Activity) getContext());
            Window window = activity.getWindow();
            View contentView = window.findViewById(android.R.id.content);
            contentView.getWindowVisibleDisplayFrame(rect);

            if (rect.bottom != screenHeight) {
                if (rect.height() > 0) {
                    if (adapter == null || adapter != null && adapter.getCount() <= 5) {
                        listView.setStackFromBottom(true);
                    }
                }
            } else {
                if (listView.isStackFromBottom()) {
                    listView.setStackFromBottom(false);
                    if (adapter != null && adapter.getCount() > 0) {
                        listView.setSelection(adapter.getCount() - 1);
                    }
                }
            }
        }

    };

    private void registerLayoutListener() {
        // Paired with the removal in onDestroyView; setupListeners calls this after the other
        // listeners are set.
        Activity activity = (Activity) getContext();
        Window window = activity.getWindow();
        View contentView = window.findViewById(android.R.id.content);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }
}
