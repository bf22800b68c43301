/*
 * Lets a newly logged-in user set a nickname, a gender and an optional avatar, sends them with
 * AccountApi.modifyProfile, then completes the login through KTLoginManager. Gender is chosen from
 * a popup menu and shown by applyOptions. The avatar comes back from ImagePickerPage through a
 * DataCallback into the avatar field. The submit button is enabled only while the nickname passes
 * its validators, and flushPendingNotifications finishes the login only after the server accepts
 * the profile.
 */
package com.elmetia.account.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvotec.net.KTNetRequest;
import com.lanvotec.net.KTNetRequestListener;
import com.lanvotec.util.bitmap.BitmapUtil;
import com.elmetia.account.api.AccountApi;
import com.elmetia.callback.DataCallback;
import com.elmetia.core.AppContext;
import com.elmetia.core.dialog.DialogBuilder;
import com.elmetia.core.dialog.Options;
import com.elmetia.core.dialog.PopupMenuParams;
import com.elmetia.imagecrop.ImagePickerPage;
import com.elmetia.login.KTLoginManager;
import com.elmetia.login.LoginSession;
import com.elmetia.model.PhotoInfo;
import com.elmetia.model.User;
import com.elmetia.open.KTError;
import com.elmetia.page.BasePage;
import com.elmetia.resources.DrawableRes;
import com.elmetia.resources.IdRes;
import com.elmetia.resources.LayoutRes;
import com.elmetia.resources.MenuRes;
import com.elmetia.resources.StringRes;
import com.elmetia.tools.Toaster;
import com.elmetia.validation.FieldValidators;
import com.elmetia.validation.LengthValidator;
import com.elmetia.validation.TextViewValidator;
import com.elmetia.validation.ViewEnableController;
import com.elmetia.widget.popup.MenuPopup;
import com.elmetia.widget.popup.PopupActionListener;

import java.util.ArrayList;
import java.util.HashMap;

public class ProfileEditPage extends BasePage
{
    private ViewEnableController inputHelper;

    /**
     * Bitmap picked through ImagePickerPage; null means no avatar is uploaded. It is cleared in
     * onDestroyView.
     */
    Bitmap avatar;

    /**
     * Session from the constructor parameters, null when none are given, and passed to
     * KTLoginManager.finishLogin.
     */
    private LoginSession loginSettings;

    // 0: not chosen, 1: male, 2: female
    int           gender = 0;

    public ProfileEditPage(Context context, Intent intent, HashMap parameters)
    {
        super(context, intent, parameters);
        if (parameters != null)
        {
            this.loginSettings = (LoginSession) parameters.get("login_settings");
        }
    }

    /**
     * Empty override that does not call super, so BasePage.onAttach does not run for this page.
     */
    @Override
    public void onAttach(Context activity)
    {
    }

    /**
     * Shows bitmap as a circle with a 2-pixel border. When bitmap is null and the id is non-zero,
     * the drawable defaultBitmapId is used instead; with bitmap null and id 0 the image is
     * cleared. The local avatar hides the field, so the field is not changed here.
     */
    private void showAvatar(Bitmap bitmap, int defaultBitmapId)
    {
        Bitmap avatar = null;
        if (bitmap == null && defaultBitmapId != 0)
        {
            Drawable d = getContext().getResources().getDrawable(defaultBitmapId);
            // The cast requires the default drawable to be a BitmapDrawable.
            avatar = ((BitmapDrawable) d).getBitmap();
        }
        else
        {
            avatar = bitmap;
        }

        if (avatar != null)
        {
            avatar = BitmapUtil.createCircleBitmapWithBorder(avatar, 2, -1);
        }

        ImageView image = (ImageView) getRootView().findViewById(IdRes.avatar_image);
        image.setImageBitmap(avatar);

    }

    /**
     * Gender 0 leaves the label text as it is.
     */
    final void applyOptions()
    {
        TextView tv_gender = ((TextView) getRootView().findViewById(IdRes.gender_text));
        if (gender == 1)
        {
            tv_gender.setText(StringRes.gender_male);
        }
        else if (gender == 2)
        {
            tv_gender.setText(StringRes.gender_female);
        }
    }

    /**
     * Called only after a successful profile update. It finishes the login with the stored
     * session, then plays the page transition.
     */
    final void flushPendingNotifications()
    {
        KTLoginManager.finishLogin(getContext(), loginSettings, this);
        playTransition(getContext(), null, null);
    }

    @Override
    protected View createHeaderView(Context context)
    {
        Options options = new Options();
        options.message = context.getString(StringRes.profile_title);
        return DialogBuilder.buildView(context, this, options);
    }

    @Override
    protected int getLayoutId()
    {
        return LayoutRes.profile_edit_page;
    }

    @Override
    protected int[] getClickableIds()
    {
        return new int[] { IdRes.submit_button, IdRes.gender_text, IdRes.avatar_image };
    }

    @Override
    protected void onViewReady(Context context, View contentView)
    {
        super.onViewReady(context, contentView);
        // The default avatar shows until a photo is picked.
        showAvatar(null, DrawableRes.default_avatar);
        inputHelper = new ViewEnableController(contentView.findViewById(IdRes.submit_button));
        TextViewValidator validator = new TextViewValidator((TextView) contentView.findViewById(IdRes.nickname_input));
        validator.addValidator(FieldValidators.required());
        // Together with required, the nickname must be non-empty and within the bounds 1 and 128
        // for submit to be enabled.
        validator.addValidator(new LengthValidator(1, 128));
        inputHelper.addTarget(validator);
        inputHelper.refresh();
        showContent();
    }

    @Override
    public void onContentClick(View v)
    {
        int id = v.getId();
        if (id == IdRes.submit_button)
        {
            String nickname = ((EditText) getRootView().findViewById(IdRes.nickname_input)).getText().toString();
            User user = new User();
            user.gender = gender;
            user.nickname = nickname;
            // With no picked avatar the bytes stay null; otherwise the bitmap is sent
            // JPEG-encoded.
            byte[] avaData = null;
            if (avatar != null)
            {
                avaData = BitmapUtil.bitmapToJpeg(avatar);
            }
            showLoading();
            // On success the login is finished. On failure the error is cast to KTError and its
            // description is shown as a toast.
            int request = AccountApi.modifyProfile(user, null, avaData, new KTNetRequestListener() {

                @Override
                public void onNetRequestComplete(KTNetRequest request, boolean success, Object data, Object error)
                {
                    hideLoading();
                    if (success)
                    {
                        flushPendingNotifications();
                    }
                    else
                    {
                        Toaster.show(((KTError) error).description);
                    }
                }
            });
            this.addRequestTag(request);
        }
        else if (id == IdRes.gender_text)
        {
            PopupMenuParams params = new PopupMenuParams();
            params.menuRes = MenuRes.gender_menu;
            params.anchor = v;
            params.listener = new PopupActionListener() {

                @Override
                public void onItemSelected(MenuPopup popup, MenuItem item)
                {
                    int id = item.getItemId();
                    // Any item id other than menu_male maps to 2.
                    gender = (id == IdRes.menu_male ? 1 : 2);
                    applyOptions();
                }

                @Override
                public void onDismiss(MenuPopup popup)
                {
                }
            };
            showPanel(params);
        }
        else if (id == IdRes.avatar_image)
        {
            HashMap extras = new HashMap();
            // Only the first PhotoInfo in the delivered list is used; it is both stored for upload
            // and shown at once.
            extras.put("photoRequestListener", new DataCallback() {

                @Override
                public void onData(ArrayList datas)
                {
                    if (datas != null)
                    {
                        avatar = ((PhotoInfo) datas.get(0)).bitmap;
                        showAvatar(((PhotoInfo) datas.get(0)).bitmap, 0);
                    }
                }

            });

            Intent intent = new Intent();
            intent.putExtra("need_crop", true);
            // The picker is built with the application context, an intent carrying need_crop true
            // and the callback map, then opened with pushPage.
            ImagePickerPage p = new ImagePickerPage(AppContext.getContext(), intent, extras);
            pushPage(p);
        }
    }

    @Override
    public void onDestroyView(Context context)
    {
        // Releases the picked bitmap together with the view.
        avatar = null;
        super.onDestroyView(context);
    }

}
