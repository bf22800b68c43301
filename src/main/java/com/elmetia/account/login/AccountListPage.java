/*
 * Shows the saved single-sign-on accounts as a login chooser. The chosen account goes on to SMS
 * verification, or SnsLoginPage opens when there are no accounts. The shared params map carries
 * one LoginSession through every page opened from here, and it also carries the chosen user to
 * SmsVerifyPage. Once the view is ready, applyOptions builds selectable rows from userModels and
 * then lists them, shows a single account as an avatar card, or opens SnsLoginPage. onItemAction
 * and the notification handler keep selectedUser and the list current, and the static avatar
 * loader fields are cleared on pause and when the view is destroyed.
 */
package com.elmetia.account.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvotec.notification.AppEvent;
import com.lanvotec.notification.NotificationCenter;
import com.lanvotec.util.SysUtils;
import com.lanvotec.util.ViewUtils;
import com.lanvotec.util.bitmap.ImageCache;
import com.lanvotec.util.bitmap.BitmapUtil;
import com.elmetia.cell.SelectItemAdapter;
import com.elmetia.core.AppContext;
import com.elmetia.core.ChatAdapter;
import com.elmetia.core.ChatItem;
import com.elmetia.core.ImageSizes;
import com.elmetia.core.dialog.DialogBuilder;
import com.elmetia.core.dialog.EventListener;
import com.elmetia.core.dialog.Options;
import com.elmetia.image.ImageLoader;
import com.elmetia.imagecache.ImageCacheManager;
import com.elmetia.login.LoginSession;
import com.elmetia.login.SsoManager;
import com.elmetia.model.LoginUserModel;
import com.elmetia.page.BasePage;
import com.elmetia.resources.DrawableRes;
import com.elmetia.resources.IdRes;
import com.elmetia.resources.LayoutRes;
import com.elmetia.resources.StringRes;
import com.elmetia.tools.Toaster;

import java.util.ArrayList;
import java.util.HashMap;

public class AccountListPage extends BasePage implements EventListener
{

    /**
     * Found in initListView; it receives an adapter only when there are two or more accounts.
     */
    private ListView            accountListView;

    /**
     * Adapter for the multi-account list. It stays null in the empty and single-account cases,
     * which onItemAction checks before using it.
     */
    private ChatAdapter         accountAdapter;

    /**
     * Account that the login button submits. getController presets it to the first account, and
     * onItemAction replaces or clears it.
     */
    private LoginUserModel      selectedUser;

    /**
     * Parameter map shared with every page opened from here; the constructor makes sure it is
     * never null.
     */
    HashMap                     params;

    /**
     * Accounts either passed in under "userModels" or loaded from SsoManager. They are reloaded
     * when an SSO deleted or disabled notification arrives.
     */
    private ArrayList           userModels;

    /**
     * Its cancelable flag and loginStatus decide the header confirm button, whether the page is
     * transparent, and whether onAttach reloads.
     */
    private LoginSession        loginSettings;

    /**
     * Static, so all instances share it; it holds the cache whose processor showSelectedUser sets
     * and the teardown methods reset.
     */
    private static ImageCache  imageLoader;

    /**
     * Static loader for the single-account avatar, created anew on each showSelectedUser call.
     */
    private static ImageLoader  avatarRequest;


    /**
     * Falls back to an empty map and a new LoginSession when none are given, so later code uses
     * params and loginSettings without null checks. The session is written back under
     * "login_settings", so pages that receive params share this same instance.
     */
    public AccountListPage(Context context, Intent intent, HashMap parameters)
    {
        super(context, intent, parameters);
        this.params = parameters;
        if (params != null)
        {
            loginSettings = (LoginSession) params.get("login_settings");
        }
        else
        {
            params = new HashMap();
        }
        if (loginSettings == null)
        {
            loginSettings = new LoginSession();
        }
        // A list supplied by the caller takes precedence; otherwise the accounts are loaded from
        // SsoManager.
        if (params.containsKey("userModels"))
        {
            userModels = (ArrayList) params.get("userModels");
        }
        else
        {
            userModels = SsoManager.getAccounts(AppContext.getContext(), true);
        }
        params.put("login_settings", loginSettings);
        // Registers for the three events that onNotification handles.
        NotificationCenter.addObserver(this, "kt.loginregister.finish");
        NotificationCenter.addObserver(this, "kt.sso.disabled");
        NotificationCenter.addObserver(this, "kt.sso.deleted");
    }

    /**
     * Switches to the single-account layout by hiding the list container and showing the
     * selected-account container with the avatar and nickname. It also makes user the selected
     * account, so the login button submits it.
     */
    private void showSelectedUser(LoginUserModel user)
    {
        selectedUser = user;
        getRootView().findViewById(IdRes.account_list_container).setVisibility(View.GONE);
        getRootView().findViewById(IdRes.selected_account_container).setVisibility(View.VISIBLE);
        ImageView headImageView = (ImageView) getRootView().findViewById(IdRes.selected_account_avatar);

        ImageCacheManager.getInstance();
        imageLoader = ImageCacheManager.getListCache();
        // The processor turns every bitmap the cache handles into a circle with a 2dp border.
        imageLoader.setProcessor(new ImageCache.Processor() {

            @Override
            public Bitmap process(String key, Bitmap bitmap)
            {
                return BitmapUtil.createCircleBitmapWithBorder(bitmap,
                                                               ViewUtils.dpToPx(getContext(), 2.0F),
                                                               -15290837);
            }
        });

        // showBitmap rounds the bitmap again before display; a null bitmap is passed on unchanged
        // for the base class to handle.
        avatarRequest = new ImageLoader(headImageView, imageLoader) {

            @Override
            protected void showBitmap(View imageView, Bitmap bitmap)
            {
                if (bitmap != null)
                {
                    bitmap = BitmapUtil.createCircleBitmapWithBorder(bitmap,
                                                                     ViewUtils.dpToPx(AccountListPage.this.getContext(), 2.0F),
                                                                     -15290837);
                }
                super.showBitmap(imageView, bitmap);
            }
        };

        int defaultHeadIcon = (DrawableRes.avatar_placeholder);
        avatarRequest.setPlaceholderResId(defaultHeadIcon);
        // With a head URL, the image is requested through Toaster.resizeUrl at avatarSize in both
        // dimensions. Otherwise the bundled default avatar is decoded and rounded right away with
        // the same 2dp border.
        if (!TextUtils.isEmpty(user.user.headUrl))
        {
            String url = Toaster.resizeUrl(user.user.headUrl,
                                   ImageSizes.avatarSize,
                                   ImageSizes.avatarSize);
            avatarRequest.display(url, headImageView);
        }
        else
        {
            Bitmap defaultHeadBitmap = BitmapFactory.decodeResource(AppContext.getContext().getResources(),
                                                                    DrawableRes.default_avatar);
            defaultHeadBitmap = BitmapUtil.createCircleBitmapWithBorder(defaultHeadBitmap,
                                                                        ViewUtils.dpToPx(getContext(),
                                                                                          2.0F),
                                                                        -15290837);
            headImageView.setImageBitmap(defaultHeadBitmap);
        }

        TextView tvNick = ((TextView) getRootView().findViewById(IdRes.selected_account_nickname));
        tvNick.setText(user.user.nickname);
    }

    /**
     * 设置账户列表
     * 
     * @param adapter
     */
    private void setupAccountList(ArrayList adapter)
    {
        // Three outcomes by row count. Null means no accounts, so SnsLoginPage opens and this page
        // reloads; one row shows the account card instead of a list; two or more fill the
        // ListView. With one row the model is read from userModels, which getController built the
        // rows from, so index 0 refers to the same account.
        if (adapter == null)
        {
            SnsLoginPage loginPage = new SnsLoginPage(AppContext.getContext(), null, params);
            openPage(getContext(), loginPage);
            reloadPage(getContext());
        }
        else if (adapter.size() == 1)
        {
            LoginUserModel loginUserModel = (LoginUserModel) userModels.get(0);
            showSelectedUser(loginUserModel);
        }
        else
        {
            accountAdapter = new ChatAdapter(getContext(), accountListView, adapter);
            accountListView.setAdapter(accountAdapter);

        }
    }

    /**
     * Must run after the root view exists, because both steps look up views. onViewReady and the
     * SSO notification branch call it.
     */
    private void applyOptions()
    {
        initListView();
        setupAccountList(getController());
    }

    private void initListView()
    {
        accountListView = (ListView) getRootView().findViewById(IdRes.account_list);
    }

    /**
     * 生成账户列表项，默认选中第一个账户；没有账户时返回 null
     */
    private ArrayList getController()
    {
        ArrayList adapter = new ArrayList();
        if (userModels == null || userModels.isEmpty())
        {
            adapter = null;
        }
        else
        {
            // Preselecting the first account lets the login button work without a tap, and the i
            // == 0 flag marks that same row as selected. For three accounts the rows get the flags
            // true, false, false.
            selectedUser = (LoginUserModel) userModels.get(0);
            for (int i = 0; i < userModels.size(); i++)
            {
                adapter.add(new SelectItemAdapter(this,
                                                  (LoginUserModel) userModels.get(i),
                                                  (i == 0)));
            }
        }
        return adapter;
    }

    @Override
    protected View createHeaderView(Context context) {
        Options options = new Options();
        options.message = context.getString(StringRes.account_list_title);
        // The confirm button appears only when the session is cancelable.
        options.showConfirmButton = loginSettings.cancelable;
        return DialogBuilder.buildView(context, this, options);
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.account_list_page;
    }
    
    @Override
    protected int[] getClickableIds() {
        return new int[] { IdRes.login_button, IdRes.other_login_button };
    }
    
    @Override
    protected void onViewReady(Context context, View contentView) {
        super.onViewReady(context, contentView);
        // The list or account card is filled before showContent makes the content visible.
        applyOptions();
        showContent();        
    }
    
    @Override
    public void onContentClick(View v)
    {
        int id = v.getId();
        if (id == IdRes.login_button)
        {
            // Without a network connection only a toast is shown and no page opens.
            if (!SysUtils.isNetworkAvailable(AppContext.getContext()))
            {
                Toaster.show(StringRes.network_unavailable);
            }
            else
            {
                // The chosen account travels to SmsVerifyPage in the shared params map, together
                // with the session.
                params.put("login_usermodel", selectedUser);
                params.put("login_settings", loginSettings);
                SmsVerifyPage verifyPage = new SmsVerifyPage(getContext(), null, params);
                openPage(getContext(), verifyPage);
            }
        }
        else if (id == IdRes.other_login_button)
        {
            // Uses the same params, so the social login page shares this page's session.
            SnsLoginPage loginPage = new SnsLoginPage(AppContext.getContext(), null, params);
            openPage(getContext(), loginPage);
        }
    }

    @Override
    public void onNotification(AppEvent anotification)
    {
        // A finished login or registration reloads this page. Deleting or disabling an SSO account
        // reloads the accounts and rebuilds the view, which opens SnsLoginPage if none remain.
        if (anotification.matches("kt.loginregister.finish"))
        {
            reloadPage(getContext());
        }
        else if (anotification.matches("kt.sso.deleted") || anotification.matches("kt.sso.disabled"))
        {
            userModels = SsoManager.getAccounts(AppContext.getContext(), true);
            applyOptions();
        }
    }

    @Override
    public void onAttach(Context activity)
    {
        // Reloads only when loginStatus is 0 and the page is not transparent.
        if (loginSettings.loginStatus == 0 && !isTransparent())
        {
            this.reloadPage(activity);
        }
    }

    @Override
    protected boolean isTransparent()
    {
        // Returns true when the session cannot be cancelled and loginStatus is anything other than
        // 1. For example, cancelable false with status 0 gives true, so onAttach skips the reload.
        return !loginSettings.cancelable && loginSettings.loginStatus != 1;
    }

    @Override
    public void onPause(Context activity)
    {
        // Detaching the processor and dropping both static references releases the anonymous
        // objects, which capture this page and its avatar view.
        if (imageLoader != null)
        {
            imageLoader.setProcessor(null);
            imageLoader = null;
        }
        avatarRequest = null;
        super.onPause(activity);
    }

    @Override
    public int[] getListIds()
    {
        return new int[] { IdRes.account_list };
    }

    @Override
    public void onItemAction(ChatItem sender, int position, Object userData)
    {
        // position is used as an action code. 0 means a row was selected and userData is its
        // LoginUserModel, 1 means the selection was cleared, and other values are ignored.
        switch (position)
        {
            case 0:
            {
                //前一个选定的设为没选定
                if (accountAdapter != null && selectedUser != null)
                {
                    // The previously selected row is found by user id and sent event 3, then the
                    // adapter refreshes so that row redraws.
                    accountAdapter.findItem(selectedUser.user.userId).onEvent(3, 0, null);
                    accountAdapter.refresh();
                }
                selectedUser = (LoginUserModel) userData;
                getRootView().findViewById(IdRes.login_button).setEnabled(true);
                break;
            }
            case 1:
            {
                if (selectedUser != null)
                {
                    selectedUser = null;
                }
                // Disabling login while nothing is selected keeps a null account from being put
                // into params by the login button.
                getRootView().findViewById(IdRes.login_button).setEnabled(false);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onDestroyView(Context activity)
    {
        // Same teardown as onPause, and the selected account is dropped as well.
        selectedUser = null;
        if (imageLoader != null)
        {
            imageLoader.setProcessor(null);
            imageLoader = null;
        }
        avatarRequest = null;
        super.onDestroyView(activity);
    }
}
