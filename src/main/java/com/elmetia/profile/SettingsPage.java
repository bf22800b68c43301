/*
 * Shows and edits the logged-in user's settings: avatar, nickname, gender, password, email and
 * phone binding, two checkboxes, and logout. bindViews runs once the view is ready. It looks up
 * rows, hides them according to the login state and Config switches, then calls small refresher
 * methods that each fill one row from KTLoginManager.getLoginUser(). The same refreshers run again
 * from onNotification for the six events registered in the constructor, so changes made elsewhere
 * show up here. Taps go to onContentClick, which opens editor pages, shows logout dialogs, or
 * sends profile changes through AccountApi.modifyProfile.
 */
package com.elmetia.profile;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvotec.net.KTNetRequest;
import com.lanvotec.net.KTNetRequestListener;
import com.lanvotec.notification.AppEvent;
import com.lanvotec.notification.NotificationCenter;
import com.lanvotec.util.KTLog;
import com.lanvotec.util.PreferenceUtil;
import com.lanvotec.util.bitmap.BitmapUtil;
import com.elmetia.account.api.AccountApi;
import com.elmetia.callback.DataCallback;
import com.elmetia.chat.ui.BlockListPage;
import com.elmetia.community.pages.ProfileFlags;
import com.elmetia.core.AppContext;
import com.elmetia.core.Config;
import com.elmetia.core.ConnectionState;
import com.elmetia.core.FeatureFlags;
import com.elmetia.core.ServiceManager;
import com.elmetia.core.dialog.DialogBuilder;
import com.elmetia.core.dialog.Options;
import com.elmetia.core.dialog.PopupMenuParams;
import com.elmetia.core.dialog.PageUtils;
import com.elmetia.imagecrop.ImagePickerPage;
import com.elmetia.login.KTLoginManager;
import com.elmetia.model.PhotoInfo;
import com.elmetia.model.User;
import com.elmetia.open.KTError;
import com.elmetia.page.BasePage;
import com.elmetia.resources.DrawableRes;
import com.elmetia.resources.IdRes;
import com.elmetia.resources.LayoutRes;
import com.elmetia.resources.MenuRes;
import com.elmetia.resources.StringRes;
import com.elmetia.tools.SoundSettings;
import com.elmetia.tools.Toaster;
import com.elmetia.tools.Tools;
import com.elmetia.widget.AlertDialogBuilder;
import com.elmetia.widget.popup.MenuPopup;
import com.elmetia.widget.popup.PopupActionListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SettingsPage extends BasePage implements OnCheckedChangeListener{
    private View phoneRow;
    private View chatRow;
    private View soundRow;
    private View passwordRow;
    private View thirdPartyRow;
    /**
     * refreshEmailStatus and refreshPhoneStatus call setVisibility on accountBindRow, so bindViews
     * must assign it before either of them runs, including from a notification.
     */
    private View accountBindRow;
    /**
     * Assigned only on the first bindViews call and kept after that.
     */
    private View rootView;
    private boolean isBusy;

    /**
     * Each event name registered here is handled by exactly one refresher in onNotification.
     */
    public SettingsPage(Context context, Intent intent) {
        super(context, intent);
        NotificationCenter.addObserver(this, "kt.email.bind");
        NotificationCenter.addObserver(this, "kt.gender.changed");
        NotificationCenter.addObserver(this, "kt.nickname.changed");
        NotificationCenter.addObserver(this, "kt.avatar.changed");
        NotificationCenter.addObserver(this, "kt.password.set");
        NotificationCenter.addObserver(this, "kt.phone.bind");
    }

    private boolean hasEmail() {
        return !TextUtils.isEmpty(KTLoginManager.getLoginUser().email);
    }

    private boolean hasPhone() {
        return !TextUtils.isEmpty(KTLoginManager.getLoginUser().phoneNumber);
    }

    /**
     * password is numeric on the user; any value above zero counts as set.
     */
    private boolean hasPassword() {
        return KTLoginManager.getLoginUser().password > 0;
    }

    @Override
    protected View createHeaderView(Context context) {
        Options options = new Options();
        options.showConfirmButton = true;
        options.message = context.getString(StringRes.fx);
        return DialogBuilder.buildView(context, this, options);
    }

    @Override
    protected void onViewReady(Context context, View contentView) {
        super.onViewReady(context, contentView);

        bindViews(contentView, true);
        showContent();
    }

    @Override
    public void onDestroyView(Context context) {
        super.onDestroyView(context);
    }

    @Override
    public void onEnter(Context context) {
        super.onEnter(context);
        // Re-entering the page reloads the password status text, which the "kt.password.set"
        // notification also updates.
        flushPendingNotifications();
    }

    /**
     * Rows are looked up and hidden first, then the refreshers fill them. The refreshers can show
     * accountBindRow again when an email or phone is present. Later blocks override earlier
     * visibility, for example when isFeatureEnabled is true.
     */
    private void bindViews(View contentView, boolean isVisible) {
        if (rootView == null) {
            rootView = contentView;
        }
        View logoutView = contentView.findViewById(IdRes.ei);
        accountBindRow = contentView.findViewById(IdRes.eO);
        // Hidden only when email, phone and password are all absent. refreshEmailStatus or
        // refreshPhoneStatus below can make it visible again.
        if(!hasEmail() && !hasPhone() && !hasPassword() ){
        	accountBindRow.setVisibility(View.GONE);
        }
        thirdPartyRow = contentView.findViewById(IdRes.fS);
        // This needs Config.accountEnabled to be false as well. With accounts enabled, the row
        // stays even when nothing is bound.
        if(!Config.accountEnabled && !hasEmail() && !hasPhone() && !hasPassword()){
        	thirdPartyRow.setVisibility(View.GONE);
        }
        applyOptions();

        final User user = KTLoginManager.getLoginUser();

        View row = contentView.findViewById(IdRes.eU);
        if (row != null) {
            // The username row and the fX view are shown together, and only when username is
            // non-empty.
            boolean isVisibleRow = !TextUtils.isEmpty(user.username);
            row.setVisibility(isVisibleRow ? View.VISIBLE : View.GONE);
            contentView.findViewById(IdRes.fX).setVisibility(isVisibleRow ? View.VISIBLE : View.GONE);
            if (isVisibleRow) {
                TextView valueView = (TextView) contentView.findViewById(IdRes.eT);
                if (valueView != null) {
                	valueView.setText(user.username);
                }
            }
        }

        // These calls fill gender, password status, email, phone and avatar in turn, all from the
        // login user.
        getController();
        flushPendingNotifications();

        refreshEmailStatus();
        refreshPhoneStatus();
        showProgress();
        
        CheckBox receiveNewStatusCheckBox =(CheckBox)contentView.findViewById(IdRes.eJ);
        // The listener is attached before setChecked. If the stored value differs from the box's
        // current state, onCheckedChanged fires at once and writes that value back through its own
        // branch.
        receiveNewStatusCheckBox.setOnCheckedChangeListener(this);
        receiveNewStatusCheckBox.setChecked(PreferenceUtil.getPreferences(AppContext.getContext()).getBoolean("kt_receive_new_status", true));
        
        CheckBox sound =(CheckBox)contentView.findViewById(IdRes.eH);
        sound.setOnCheckedChangeListener(this);
        sound.setChecked(PreferenceUtil.getPreferences(AppContext.getContext()).getBoolean("kt_sound", true));
        
        // This runs after the refreshers, so it has the final say on accountBindRow: visible only
        // if User.hasPassword() is true. It also hides the logout and username rows.
        if (KTLoginManager.isFeatureEnabled()) {
            logoutView.setVisibility(View.GONE);
            row.setVisibility(View.GONE);
            accountBindRow.setVisibility(KTLoginManager.getLoginUser().hasPassword() ? View.VISIBLE : View.GONE);
        }
        chatRow = contentView.findViewById(IdRes.eR);
        soundRow = contentView.findViewById(IdRes.eQ);
        // This code only ever makes the chat and sound rows visible; it never hides them.
        if (Config.chatEnabled) {
            chatRow.setVisibility(View.VISIBLE);
            soundRow.setVisibility(View.VISIBLE);
        }
        
        passwordRow = contentView.findViewById(IdRes.eC);
        phoneRow = contentView.findViewById(IdRes.fU);
        if (!Config.accountEnabled) {
            passwordRow.setVisibility(View.GONE);
            phoneRow.setVisibility(View.GONE);
        }

        // Both views show when either chat or sound is enabled, and are gone only when both are
        // off.
        boolean visible = Config.chatEnabled||Config.soundEnabled;
        contentView.findViewById(IdRes.eI).setVisibility(visible ? View.VISIBLE : View.GONE);
        contentView.findViewById(IdRes.fT).setVisibility(visible ? View.VISIBLE : View.GONE);

    }

    /**
     * With an email set, the eC row stops taking clicks, so the email-bind branch of
     * onContentClick is no longer reached from it. The hint text is the same in both branches.
     */
    private void refreshEmailStatus() {
        View contentView = this.getRootView();
        Context context = this.getContext();

        TextView valueView = (TextView) contentView.findViewById(IdRes.eD);
        if (hasEmail()) {
        	accountBindRow.setVisibility(View.VISIBLE);
        	contentView.findViewById(IdRes.iV).setVisibility(View.GONE);
            valueView.setText(KTLoginManager.getLoginUser().email);
            TextView hint = (TextView) contentView.findViewById(IdRes.eB);
            hint.setText(context.getString(StringRes.l));
            contentView.findViewById(IdRes.eC).setClickable(false);
        } else {
        	contentView.findViewById(IdRes.iV).setVisibility(View.VISIBLE);
        	valueView.setText(context.getString(StringRes.dK));
        	TextView hint = (TextView) contentView.findViewById(IdRes.eB);
        	hint.setText(context.getString(StringRes.l));
        }
    }

    /**
     * With a number set, the fU row loses its listener and clickability, so the phone-bind page
     * cannot be opened from it. The password status is refreshed last.
     */
    private void refreshPhoneStatus() {
        View contentView = this.getRootView();
        Context context = this.getContext();

        TextView valueView = (TextView) contentView.findViewById(IdRes.fV);
        User user = KTLoginManager.getLoginUser();
        View phoneBindView = contentView.findViewById(IdRes.fU);
        if (!TextUtils.isEmpty(user.phoneNumber)) {
            accountBindRow.setVisibility(View.VISIBLE);
            contentView.findViewById(IdRes.fW).setVisibility(View.GONE);
            valueView.setText(user.phoneNumber);

            phoneBindView.setOnClickListener(null);
            phoneBindView.setClickable(false);
        } else {
            contentView.findViewById(IdRes.fW).setVisibility(View.VISIBLE);
            valueView.setText(context.getString(StringRes.dK));
        }

        flushPendingNotifications();
    }

    @Override
    public void onContentClick(View view) {
        int id = view.getId();
        // The page context must be an Activity here; the logout dialogs are built and shown with
        // it.
        Activity ac = (Activity) getContext();
        final User user = KTLoginManager.getLoginUser();
        if (id == IdRes.eG) {
            // change avatar
            final HashMap map = new HashMap();
            map.put("photoRequestListener", new DataCallback() {
                @Override
                public void onData(ArrayList results) {
                    // Only a non-null result is used, and only its first PhotoInfo. That bitmap is
                    // encoded as JPEG and sent with a copy of the login user. The login user's
                    // avatar changes only after the request succeeds.
                    if (results != null) {
                        AccountApi.modifyProfile(user.copy(), null, BitmapUtil.bitmapToJpeg(((PhotoInfo) results.get(0)).bitmap), new KTNetRequestListener() {

                            @Override
                            public void onNetRequestComplete(KTNetRequest req, boolean success, Object result, Object error) {
                                if (isDestroyed()) {
                                    return;
                                }
                                if (success) {
                                    KTLoginManager.updateAvatar(((User) result).headUrl);
                                	KTLoginManager.saveCurrentLoginUser(getContext());                                    
                                } else {
                                    PageUtils.showError(error);
                                }

                            }
                        });

                    }
                }
            });
            Intent intent = new Intent();
            intent.putExtra("need_crop", true);
            ImagePickerPage page = new ImagePickerPage(AppContext.getContext(), intent, map);
            pushPage(page);
        } else if (id == IdRes.eO) {
            //accountbind
            Intent intent = new Intent();
            // Without a password, a tap on this row does nothing.
            if(hasPassword()){
            intent.putExtra("type", 0);
            AccountEditPage pop = new AccountEditPage(AppContext.getContext(), intent);
            openPage(AppContext.getContext(), pop);
            }
        } else if (id == IdRes.eC) {
            //email bind
        	if(!hasEmail()){
        	Intent intent = new Intent();
            intent.putExtra("type", 2);
            AccountEditPage pop = new AccountEditPage(AppContext.getContext(), intent);
            openPage(AppContext.getContext(), pop);
        	}
        } else if (id == IdRes.fU) {
            PhoneBindPage page = new PhoneBindPage(getContext(), null, null);
            openPage(getContext(), page);
        } else if (id == IdRes.ei) {
            // Example of the logout paths. Online, no email, accounts enabled: a dialog offers
            // email binding. Offline, no phone, accounts enabled: a dialog offers phone binding.
            // Any other case logs out at once, for example online with an email but no phone. In
            // each dialog, the message and positive label depend on whether snsKeys is non-empty.
            boolean connected = ConnectionState.isConnected();
            ArrayList list = KTLoginManager.getLoginUser().snsKeys();
            boolean hasSNS = false;
            if(list != null && list.size() > 0){
            	hasSNS = true;
            }
            if (connected && !hasEmail() && Config.accountEnabled) {
                AlertDialogBuilder builder = new AlertDialogBuilder(ac, LayoutRes.V);
                if(hasSNS){
                    builder.setMessage(ac.getString(StringRes.gY));
                    builder.setPositiveButton(ac.getString(StringRes.N), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent();
                            intent.putExtra("type", 2);
                            AccountEditPage pop = new AccountEditPage(ac, intent);
                            openPage(ac, pop);
                        }
                    });
                }else{
                    builder.setMessage(ac.getString(StringRes.gX));
                    builder.setPositiveButton(ac.getString(StringRes.P), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent();
                            intent.putExtra("type", 2);
                            AccountEditPage pop = new AccountEditPage(ac, intent);
                            openPage(ac, pop);
                        }
                    });
                }
                // In this dialog, only the negative button leads to logout.
                builder.setNegativeButton(ac.getString(StringRes.O), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        logout();
                    }
                });
                builder.show();
            } else if (!connected && !hasPhone() && Config.accountEnabled) {
                AlertDialogBuilder builder = new AlertDialogBuilder(ac, LayoutRes.V);
                if(hasSNS){
                    builder.setMessage(ac.getString(StringRes.gY));
                    builder.setPositiveButton(ac.getString(StringRes.N), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            PhoneBindPage page = new PhoneBindPage(ac, null, null);
                            openPage(ac, page);
                        }
                    });
                }else{
                    builder.setMessage(ac.getString(StringRes.gZ));
                    builder.setPositiveButton(ac.getString(StringRes.P), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            PhoneBindPage page = new PhoneBindPage(ac, null, null);
                            openPage(ac, page);
                        }
                    });
                }
                // This dialog also reaches logout only through its negative button.
                builder.setNegativeButton(ac.getString(StringRes.O), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        logout();
                    }
                });
                builder.show();
            } else {
                logout();
            }
        } else if (id == IdRes.eF) {
            showGenderMenu();
        } else if (id == IdRes.eS) {
            // The request tag returned by requestLogin is kept with this page.
            addRequestTag(PageUtils.requestLogin(getContext(), this));
        } else if(id == IdRes.eQ){
            BlockListPage page = new BlockListPage(this.getContext(), null);
            this.openPage(this.getContext(), page);
        }else if (id == IdRes.eL) {
        	 Intent intent = new Intent();
             intent.putExtra("type", 1);
             AccountEditPage pop = new AccountEditPage(AppContext.getContext(), intent);
             openPage(AppContext.getContext(), pop);
        }
    }

    @Override
    public void onNotification(AppEvent event) {
        if (event.matches("kt.email.bind")) {
        	refreshEmailStatus();
        } else if (event.matches("kt.nickname.changed")) {
            applyOptions();
        } else if (event.matches("kt.password.set")) {
            flushPendingNotifications();
        } else if (event.matches("kt.gender.changed")) {
            getController();
        } else if (event.matches("kt.avatar.changed")) {
            showProgress();
        } else if (event.matches("kt.phone.bind")) {
        	refreshPhoneStatus();
        }
    }
    
    /**
     * ProfileFlags.needRefresh is set before KTLoginManager.logout. restartPage and the
     * sync(false) call both come after it.
     */
    final void logout() {
        ProfileFlags.needRefresh = true;
        KTLoginManager.logout();
        SettingsPage.this.restartPage(getContext());
        ServiceManager.getSyncManager().sync(false);
    }

    /**
     * Writes the login user's nickname into eK. Nothing changes while logged out.
     */
    private void applyOptions() {
        if (KTLoginManager.isLoggedIn()) {
            View contentView = this.getRootView();
            TextView valueView = (TextView) contentView.findViewById(IdRes.eK);
            String nickname = KTLoginManager.getLoginUser().nickname;
            valueView.setText(nickname);
        }
    }

    /**
     * Shows string z when a password is set and dK otherwise. Nothing changes while logged out.
     */
    private void flushPendingNotifications() {
        if (KTLoginManager.isLoggedIn()) {
            Context ac = getContext();
            View contentView = this.getRootView();
            TextView valueView = (TextView) contentView.findViewById(IdRes.eP);
            if (hasPassword()) {
                valueView.setText(ac.getString(StringRes.z));
            } else {
                valueView.setText(ac.getString(StringRes.dK));
            } 
        }
    }

    /**
     * Maps gender 1 to df and 2 to bC; any other value, for example 0, keeps dM.
     */
    private void getController() {
        if (KTLoginManager.isLoggedIn()) {
            User user = KTLoginManager.getLoginUser();
            View contentView = this.getRootView();
            TextView valueView = (TextView) contentView.findViewById(IdRes.eE);
            int genderId = StringRes.dM;

            switch (user.gender) {
                case 1:
                    genderId = StringRes.df;
                    break;
                case 2:
                    genderId = StringRes.bC;
                    break;
                default:
                    break;
            }

            valueView.setText(genderId);
        } 
    }

    @Override
    public int[] getClickableIds() {
        // When bit 16 is set, eL is added to the ids that take clicks.
        if (FeatureFlags.isEnabled(1<<16)) {
            return new int[] {
                    IdRes.eG, IdRes.eO, IdRes.eC, IdRes.fU, IdRes.ei,
                    IdRes.eF, IdRes.eS,IdRes.eQ,IdRes.eL, };
        } else {
            return new int[] {
                    IdRes.eG, IdRes.eO, IdRes.eC, IdRes.fU, IdRes.ei,
                    IdRes.eF, IdRes.eQ, IdRes.eS,};
        }
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.bI;
    }

    /**
     * A cached avatar bitmap takes priority. With no bitmap and an empty headUrl, the default
     * drawable is shown. With no bitmap but a non-empty headUrl, the image is left as it is.
     */
    private void showProgress() {
        if (KTLoginManager.isLoggedIn()) {
            User user = KTLoginManager.getLoginUser();
            View contentView = getRootView();
            ImageView iv = (ImageView) contentView.findViewById(IdRes.iv);
            Bitmap bitmap = user.getAvatar();
            if (bitmap != null) {
            	iv.setImageBitmap(bitmap);
            }else if(TextUtils.isEmpty(user.headUrl)){
            	iv.setImageResource(DrawableRes.bn);
            }
        } 
    }

    private void showGenderMenu() {
        // Returns at once while isBusy is true, or when tryOpenLogin returns false.
        if (isBusy) {
            return;
        }
        if (!PageUtils.tryOpenLogin(this)) {
            return;
        }

        PopupMenuParams params = new PopupMenuParams();
        params.menuRes = MenuRes.h;
        View view = getRootView();
        view = view.findViewById(IdRes.eF);
        params.anchor = view;
        // The menu is anchored to the gender row, shifted right by that row's width, with
        // top-right gravity.
        params.offsetX = view.getWidth();
        params.gravity = Gravity.TOP | Gravity.RIGHT;
        params.listener = new PopupActionListener() {

            @Override
            public void onShow(MenuPopup popup) {

            }

            @Override
            public void onItemSelected(MenuPopup popup, MenuItem item) {
                // The de item means 1; any other item means 2.
                int newGender = item.getItemId() == IdRes.de ? 1 : 2;
                updateGender(newGender);
            }
        };

        showPanel(params);
    }

    /**
     * The request sends a copy with headUrl cleared and the new gender. hideLoading runs on both
     * outcomes. On success, the captured user and the current login user both get the gender, the
     * login user is saved, and the posted notification makes getController update the text. On
     * failure, the error must be a KTError; its code is logged and its description shown.
     */
    private void updateGender(final int gender) {
        showLoading();
        final User user = KTLoginManager.getLoginUser();
        User copy = user.copy();
        copy.headUrl = null;
        copy.gender = gender;
        AccountApi.modifyProfile(copy, null, null, new KTNetRequestListener() {

            @Override
            public void onNetRequestComplete(KTNetRequest req, boolean success, Object result, Object error) {
                hideLoading();
                if (success) {
                    user.gender = gender;
                    KTLoginManager.getLoginUser().gender = gender;
                    KTLoginManager.saveCurrentLoginUser(getContext());
                    NotificationCenter.postNotification("kt.gender.changed");
                } else {
                    KTError err = (KTError) error;
                    KTLog.d("YpSettingsPage", "setEvent.netUserAccountModifyprofile failed, errorCode = " + err.code);
                    Toaster.show(err.description);
                }

            }
        });
    }

    @Override
	protected List getNoTouchIds() {
		// all clickable ids except the logout row
		List<Integer> noTouchIds = new ArrayList<Integer>();
		for(int id : getClickableIds()){
			noTouchIds.add(id);
		}
		// The cast makes Java call List.remove(Object), which removes the ei value. Without it,
		// remove(int) would treat the id as an index.
		noTouchIds.remove((Integer)IdRes.ei);
		return noTouchIds;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		int id= buttonView.getId();
		if(id == IdRes.eJ){
			PreferenceUtil.putBoolean(AppContext.getContext(), "kt_receive_new_status", isChecked);
		}else if(id == IdRes.eH){
		    SoundSettings.setEnabled(isChecked);
		}
	}
}
