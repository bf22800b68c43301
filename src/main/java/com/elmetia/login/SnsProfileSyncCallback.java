/*
 * Copies city, gender and nickname from an SNS profile onto a target user and sends them back to
 * the account service. If there is an SNS avatar and the target has none, the image is downloaded
 * first and AvatarDownloadCallback uploads it. Otherwise a text-only update is sent when a
 * nickname is required or the sync is forced. ProfileUpdateCallback handles the replies and
 * applies them to the signed-in user.
 */
package com.elmetia.login;

import android.text.TextUtils;

import com.lanvotec.plugin.KTPluginError;
import com.lanvotec.plugin.KTPluginExecutor.Callback;
import com.lanvotec.plugin.sns.KTSNSUser;
import com.lanvotec.util.KTLog;
import com.lanvotec.util.bitmap.ImageCache;
import com.elmetia.account.api.AccountApi;
import com.elmetia.model.User;

final class SnsProfileSyncCallback implements Callback {
    final User target;
    final boolean forceSync;

    SnsProfileSyncCallback(User target, boolean forceSync) {
        this.target = target;
        this.forceSync = forceSync;
    }

    /**
     * Plugin failures are ignored; the login itself has already been reported.
     */
    public final void onExecutionFailure(KTPluginError error) {
    }

    public final void onExecutionSuccess(Object result) {
        ProfileUpdateCallback profileCallback = new ProfileUpdateCallback(this);
        KTSNSUser snsUser = (KTSNSUser) result;
        this.target.city = snsUser.getCity();
        this.target.gender = snsUser.getGender();
        KTLog.v("KTLoginManager", "syncSNS:sns.nickname=" + snsUser.getNickname());
        this.target.nickname = snsUser.getNickname();
        KTLog.v("KTLoginManager", "syncSNS:user.nickname=" + this.target.nickname);
        String avatarUrl = snsUser.getLargeAvatarUrl();
        // The large avatar is preferred; the standard URL is used only when the large one is
        // empty.
        if (TextUtils.isEmpty(avatarUrl)) {
            avatarUrl = snsUser.getAvatarUrl();
        }

        if (!TextUtils.isEmpty(avatarUrl) && TextUtils.isEmpty(this.target.headUrl)) {
            ImageCache loader = new ImageCache();
            loader.setCacheEnabled(true);
            loader.load(avatarUrl, new AvatarDownloadCallback(this, profileCallback));
        } else if ((this.target.requireNickname || this.forceSync)
                && !TextUtils.isEmpty(snsUser.getNickname())) {
            AccountApi.modifyProfile(this.target, null, null, profileCallback);
        }

    }
}
