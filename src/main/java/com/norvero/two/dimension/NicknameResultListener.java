/*
 * Callback passed to KTAccountManager.setNickname that holds the NicknameDialogListener that made
 * the request. Its result method ignores the success flag, username, user and error, so neither
 * success nor failure produces feedback.
 */
package com.norvero.two.dimension;

import com.elmetia.open.KTAccountManager;
import com.elmetia.open.KTError;
import com.elmetia.open.KTUser;

final class NicknameResultListener implements KTAccountManager.OnSetNicknameListener
{
    final NicknameDialogListener dialogListener;

    NicknameResultListener(NicknameDialogListener dialogListener)
    {
        this.dialogListener = dialogListener;
    }

    @Override
    public final void onSetNicknameResult(boolean isSucceed, String username, KTUser user,
                                          KTError error)
    {
    }
}
