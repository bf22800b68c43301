/*
 * Composes either a new topic (action 0) or a reply to a Topic (action 1) above a lower area that
 * holds one swappable sub-page at a time: the tag picker, the image picker or the emoji keyboard,
 * switched by three tabs. Sub-pages report back only through NotificationCenter: kt.selectedtag
 * sets the category, kt.selectedimage re-checks the send button, and kt.login builds the views
 * after a deferred login. Views are built in setupViews, either from onViewReady when a login
 * already exists or from that notification. A global layout listener resizes the text box around
 * the soft keyboard, and the send button turns the text and selected images into a PostTask.
 */
package com.elmetia.post;

import com.elmetia.core.dialog.Options;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvotec.notification.AppEvent;
import com.lanvotec.notification.NotificationCenter;
import com.lanvotec.util.SysUtils;
import com.lanvotec.util.ViewUtils;
import com.elmetia.core.AppContext;
import com.elmetia.core.CoreActions;
import com.elmetia.core.dialog.ClickListener;
import com.elmetia.core.dialog.DialogBuilder;
import com.elmetia.core.dialog.EmojiKeyboardPage;
import com.elmetia.core.dialog.PageUtils;
import com.elmetia.core.dialog.PanelBounds;
import com.elmetia.core.dialog.PanelController;
import com.elmetia.validation.TextViewValidator;
import com.elmetia.validation.ViewEnableController;
import com.elmetia.login.KTLoginManager;
import com.elmetia.login.LoginSession;
import com.elmetia.model.LineItem;
import com.elmetia.model.TagStore;
import com.elmetia.model.Topic;
import com.elmetia.page.BasePage;
import com.elmetia.topic.PostTask;
import com.elmetia.resources.DimenRes;
import com.elmetia.resources.DrawableRes;
import com.elmetia.resources.IdRes;
import com.elmetia.resources.LayoutRes;
import com.elmetia.resources.StringRes;
import com.elmetia.tools.Toaster;
import com.elmetia.widget.LoginPanel;

import java.util.ArrayList;
import java.util.HashMap;

public class PostEditPage extends BasePage {

    EditText contentInput;
    ImagePickerPage imagePage;
    private LoginPanel pageContainer;
    /**
     * Height the content input had before the keyboard shrink; zero means not shrunk, so this is
     * both the saved height and the flag the layout listener tests.
     */
    int scrollOffset;
    private String uiPath;
    private boolean screenshot;
    private String description;
    /**
     * 0 posts a new topic, 1 replies to replyModel; read from the intent's "action" extra and
     * checked again by setup, the text watcher and sending.
     */
    public int action;
    private Topic replyModel;
    private int orientation;
    private ViewGroup imageContainer;
    View toolbar;
    /**
     * When true, the listener's threshold is zero, so any positive covered height shrinks the
     * input; setupViews passes false.
     */
    boolean keyboardVisible;
    /**
     * Category sent with a new topic, taken from the last kt.selectedtag event; stays 0 until one
     * arrives.
     */
    private int selectedTagId = 0;
    private ViewEnableController sendEnabler;
    /**
     * Passed to the image picker; set to false when the page had to start a login first.
     */
    private boolean previewAnimation = true;
    private boolean standalone;
    private TextViewValidator enableChecker;

    // Shrinks the content input while the soft keyboard covers it and restores the height afterwards.
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {

            // keyboardHeight is the part of the display below the visible frame, e.g. a 1920 px
            // display with a frame bottom of 1100 gives 820.
            int displayHeight = getContext().getResources().getDisplayMetrics().heightPixels;
            Rect r = new Rect();
            ((Activity) getContext()).getWindow().findViewById(android.R.id.content).getWindowVisibleDisplayFrame(r);
            int keyboardHeight = displayHeight - r.bottom;

            ViewGroup.LayoutParams params = toolbar.getLayoutParams();
            // Threshold the covered height must pass: the main panel height less the top bar, the
            // toolbar and the current input, or zero when keyboardVisible is set.
            int standardHeight = keyboardVisible
                    ? 0
                    : ((PanelBounds.mainRect.height() - PanelBounds.topBarRect.height())
                    - params.height - contentInput.getHeight());

            // Removes the panel's top inset twice, e.g. 820 - 2 * 20 = 780 for a top of 20.
            int realHeight = keyboardHeight - 2 * PanelBounds.mainRect.top;

            // Shrinks only once: the scrollOffset == 0 test keeps later layout passes from saving
            // an already shrunk height. The new height is the bottom bar height less the covered
            // part and the toolbar.
            if (realHeight > standardHeight && scrollOffset == 0) {
                int newHeight = PanelBounds.bottomBarRect.height() - realHeight - params.height;
                scrollOffset = contentInput.getHeight();
                contentInput.setHeight(newHeight);
            } else if (r.bottom == displayHeight && scrollOffset != 0) {
                contentInput.setHeight(scrollOffset);
                scrollOffset = 0;
            }
        }
    };

    public PostEditPage(Context context, Intent intent, HashMap params) {
        super(context, intent, params);

        action = intent.getIntExtra("action", 0);
        BasePage page = null;
        // New topics start on the tag picker and read the screenshot-share extras; replies start
        // on the image picker and need the Topic under "model" in params, whose topicId
        // applyOptions sends.
        switch (action) {
            case 0:
                if (intent != null) {
                    description = intent.getStringExtra("ui-description");
                    screenshot = intent.getBooleanExtra("screenshot", false);
                    uiPath = intent.getStringExtra("ui-path");
                    standalone = intent.getBooleanExtra("standalone-mode", false);

                    // Only new-topic mode listens for kt.login, so only that mode rebuilds its
                    // views after a deferred login.
                    NotificationCenter.addObserver(this, "kt.login");
                }
                page = new TagSelectPage(context);
                break;
            case 1:
                replyModel = (Topic) params.get("model");
                imagePage = new ImagePickerPage(context, null);
                page = imagePage;
                break;
        }

        // In standalone mode back is turned off; for new topics the header shows a close button
        // instead.
        getCopiedOptions().backEnabled = !standalone;
        NotificationCenter.addObserver(this, "kt.selectedimage");
        NotificationCenter.addObserver(this, "kt.selectedtag");

        // Hosts the sub-page shown under the text box; its view is added to image_container in
        // setupViews.
        pageContainer = new LoginPanel(context);
        pageContainer.openPage(context, page, null, null);
        removePage(pageContainer);
    }

    /**
     * Stores the flag used as the listener threshold and attaches layoutListener to the activity's
     * content view; the context must be an Activity for the cast, and onDestroyView detaches the
     * listener.
     */
    private void registerLayoutListener(boolean keyboardVisible) {
        this.keyboardVisible = keyboardVisible;
        ((Activity) getContext()).getWindow().findViewById(android.R.id.content).getViewTreeObserver()
                .addOnGlobalLayoutListener(layoutListener);
    }

    @Override
    protected View createHeaderView(Context context) {
        Options options = new Options();
        if (action == 0)
            options.showCloseButton = standalone;
        options.showConfirmButton = true;

        int resId = DrawableRes.icon_send;
        // Send button: connectivity is checked first, so offline taps only show a toast and
        // neither login nor a request is attempted.
        options.addItemWithState(resId, new ClickListener() {
            @Override
            public void onClick(View view) {
                if (!SysUtils.isNetworkAvailable(AppContext.getContext())) {
                    Toaster.show(StringRes.network_unavailable);
                    return;
                }
                applyOptions();
            }

        }, 1, false);
        return DialogBuilder.buildView(context, this, options);
    }

    @Override
    protected void onViewReady(final Context context, View view) {
        super.onViewReady(context, view);

        // Without a login the views stay unbuilt and a login is started; only the non-standalone
        // case lets the user cancel it. Setup then runs from the kt.login notification.
        if (!KTLoginManager.isLoggedIn()) {
            previewAnimation = false;
            LoginSession session = new LoginSession();
            session.cancelable = standalone ? false : true;
            session.loginStatus = 1;
            PageUtils.tryLoginWithModel(this, session);
        } else {
            setupViews(context, view);
        }
    }

    private void setupViews(final Context context, View view) {
        imageContainer = (ViewGroup) view.findViewById(IdRes.image_container);
        // Cleared first because setupViews can run again after login, and the container view added
        // below must not still be attached from the earlier run.
        imageContainer.removeAllViews();
        contentInput = (EditText) view.findViewById(IdRes.content_input);
        String hint = context.getString(StringRes.post_content_hint);
        contentInput.setHint(hint);
        contentInput.setMaxLines(1000);

        toolbar = view.findViewById(IdRes.toolbar);

        orientation = getContext().getResources().getConfiguration().orientation;
        // Input height fills the bottom bar less the orientation's bar height, rounded to the
        // nearest pixel by the + 0.5f, and the toolbar height, which reads 0 if the toolbar is not
        // laid out yet.
        int bottomBarHeight;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            bottomBarHeight = (int) (getContext().getResources().getDimension(DimenRes.panel_bar_height_landscape) + 0.5f);
            contentInput.setHeight(PanelBounds.bottomBarRect.height() - bottomBarHeight - toolbar.getHeight());
        } else {
            bottomBarHeight = (int) (getContext().getResources().getDimension(DimenRes.panel_bar_height_portrait) + 0.5f);
            contentInput.setHeight(PanelBounds.bottomBarRect.height() - bottomBarHeight - toolbar.getHeight());
        }

        imageContainer.addView(pageContainer.getView());

        if (!TextUtils.isEmpty(description)) {
            contentInput.setText(description);
        }

        // Replies hide the tag tab and set the image and emoji tab left margins to 10 and 52 dp;
        // new topics highlight the tag tab to match the picker opened in the constructor.
        switch (action) {
            case 0:
                view.findViewById(IdRes.tab_tag).setSelected(true);
                break;
            case 1:
                view.findViewById(IdRes.tab_tag).setVisibility(View.GONE);
                ViewGroup.MarginLayoutParams imageTabParams = (ViewGroup.MarginLayoutParams) view.findViewById(IdRes.tab_image).getLayoutParams();
                imageTabParams.leftMargin = ViewUtils.dpToPx(getContext(), 10.0f);
                ViewGroup.MarginLayoutParams emojiTabParams = (ViewGroup.MarginLayoutParams) view.findViewById(IdRes.tab_emoji).getLayoutParams();
                emojiTabParams.leftMargin = ViewUtils.dpToPx(getContext(), 52.0f);
                view.findViewById(IdRes.tab_image).setSelected(true);
                break;
        }

        // A given image path or the screenshot flag opens the image picker at once, replacing the
        // initially selected tab.
        if (!TextUtils.isEmpty(uiPath) || screenshot) {
            showImagePicker();
        }

        registerLayoutListener(false);

        sendEnabler = new ViewEnableController(view.findViewById(1));
        // Send is enabled when the trimmed text is non-empty or at least one image is chosen, so
        // whitespace-only text with no image keeps it disabled.
        enableChecker = new TextViewValidator(contentInput) {
            @Override
            public boolean isValid() {
                return !TextUtils.isEmpty(contentInput.getText().toString().trim())
                        || (imagePage != null && !imagePage.getSelectedImages().isEmpty());
            }
        };
        sendEnabler.addTarget(enableChecker);
        sendEnabler.refresh();

        // Shows the characters left; the LengthFilter caps input at 1000, so typing alone cannot
        // take the count below 0.
        final TextView words = (TextView) view.findViewById(IdRes.word_count);
        words.setText("1000");
        InputFilter[] inputFilter = {new InputFilter.LengthFilter(1000)};
        contentInput.setFilters(inputFilter);
        contentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit records action code 2 for topics or 4 for replies and posts
                // kt.useraction.
                if (action == 0)
                    CoreActions.record(2);
                else if (action == 1)
                    CoreActions.record(4);
                NotificationCenter.postNotification("kt.useraction");
                int maxLength = 1000;

                // None left shows red, an empty box grey, anything else blue; e.g. 250 characters
                // typed leaves 750, shown in blue.
                int len = maxLength - s.length();
                if (len <= 0) {
                    words.setTextColor(Color.RED);
                } else if (len == maxLength) {
                    words.setTextColor(Color.GRAY);
                } else {
                    words.setTextColor(Color.rgb(0x29, 0xb6, 0xf6));
                }

                words.setText(Integer.toString(len));
            }
        });

        TopicActions.clearShareActions();

        showContent();
    }

    /**
     * Requires a login, hides the keyboard, submits text and images through TopicActions' helper,
     * then leaves the page.
     */
    final void applyOptions() {
        if (!PageUtils.tryOpenLogin(this)) {
            hideLoading();
            return;
        }

        ViewUtils.hideSoftInput(getRootView());

        // The text is sent untrimmed; here only empty text with no images stops the send.
        String content = contentInput.getEditableText().toString();
        ArrayList imgList = null;
        if (imagePage != null)
            imgList = imagePage.getSelectedImages();

        if (TextUtils.isEmpty(content) && (imgList == null || imgList.isEmpty())) {
            return;
        }

        showLoadingDelayed(false, false);

        if (action == 0) {
            PostTask task = new PostTask();
            task.type = "topic";
            task.mode = 0;
            task.content = content;
            task.images = imgList;
            task.category = selectedTagId;
            task.submitRequest(TopicActions.getHelper());
        } else if (action == 1) {
            PostTask task = new PostTask();
            task.type = "reply";
            task.mode = 1;
            task.content = content;
            task.images = imgList;
            // A reply carries the parent topic's id in task.time.
            task.time = replyModel.topicId;
            task.submitRequest(TopicActions.getHelper());
        }
        addRequestTag(0);

        // Standalone pages close with a transition and refresh the panel controller; embedded ones
        // restart instead.
        if (standalone) {
            playTransition(getContext(), null, null);
            PanelController.refresh();
        } else {
            restartPage(getContext());
        }
    }

    @Override
    public void onNotification(AppEvent event) {
        if (event.matches("kt.selectedimage")) {
            enableChecker.notifyListeners();
        } else if (event.matches("kt.selectedtag")) {
            // Only the id of the LineItem is kept; TagSelectPage posts one on bind and on each
            // matching click.
            selectedTagId = ((LineItem) event.data).id;
        } else if (event.matches("kt.login")) {
            // Builds the views that onViewReady skipped while no login existed.
            setupViews(getContext(), getRootView());
        }
    }

    /**
     * Highlights the image tab, hides the keyboard and opens a picker only if the container holds
     * none, so repeated taps keep the current picker; a new picker replaces imagePage, which the
     * send check and applyOptions read.
     */
    private void showImagePicker() {
        View view = getRootView();
        view.findViewById(IdRes.tab_image).setSelected(true);
        view.findViewById(IdRes.tab_tag).setSelected(false);
        view.findViewById(IdRes.tab_emoji).setSelected(false);

        ViewUtils.hideSoftInput(getRootView());

        if (!pageContainer.hasPage(getContext(), ImagePickerPage.class, null, null)) {
            HashMap params = new HashMap();
            params.put("imagePath", uiPath);
            params.put("hasPreviewImageAnimation", previewAnimation);
            params.put("isShareScreenshot", screenshot);
            ImagePickerPage handler = new ImagePickerPage(getContext(), params);
            imagePage = handler;
            pageContainer.openPage(getContext(), handler, null, null);
        }
    }

    @Override
    public int[] getClickableIds() {
        return new int[]{IdRes.tab_tag, IdRes.tab_image, IdRes.tab_emoji};
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.post_edit;
    }

    @Override
    public void onDestroyView(Context context) {
        // Detaches the listener added in registerLayoutListener so it stops resizing views of a
        // destroyed page.
        replyModel = null;
        ((Activity) getContext()).getWindow().findViewById(android.R.id.content).getViewTreeObserver()
                .removeGlobalOnLayoutListener(layoutListener);
        super.onDestroyView(context);
    }

    @Override
    public void onEnter(Context context) {
        super.onEnter(context);
    }

    @Override
    public void onContentClick(View view) {
        int id = view.getId();
        // Each tab updates the three selection states itself and opens its sub-page only when the
        // container does not hold that class already.
        if (id == IdRes.tab_tag) {
            View v = getRootView();
            v.findViewById(IdRes.tab_tag).setSelected(true);
            v.findViewById(IdRes.tab_image).setSelected(false);
            v.findViewById(IdRes.tab_emoji).setSelected(false);
            ViewUtils.hideSoftInput(getRootView());
            if (!pageContainer.hasPage(getContext(), TagSelectPage.class, null, null)) {
                HashMap params = new HashMap();
                params.put("imagePath", uiPath);
                params.put("isShareScreenshot", screenshot);
                TagSelectPage handler = new TagSelectPage(getContext());
                pageContainer.openPage(getContext(), handler, null, null);
            }
        } else if (id == IdRes.tab_image) {
            showImagePicker();
        } else if (id == IdRes.tab_emoji) {
            View v = getRootView();
            v.findViewById(IdRes.tab_emoji).setSelected(true);
            v.findViewById(IdRes.tab_tag).setSelected(false);
            v.findViewById(IdRes.tab_image).setSelected(false);
            // The emoji keyboard writes into contentInput and is built with 3 and 9 in both
            // orientations.
            if (!pageContainer.hasPage(getContext(), EmojiKeyboardPage.class, null, null)) {
                EmojiKeyboardPage handler;
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    handler = new EmojiKeyboardPage(getContext(), contentInput, 3, 9);
                } else {
                    handler = new EmojiKeyboardPage(getContext(), contentInput, 3, 9);
                }
                pageContainer.openPage(getContext(), handler, null, null);
            }
        }
    }
}
