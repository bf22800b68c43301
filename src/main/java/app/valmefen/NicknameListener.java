/*
 * Receives KTAccountManager nickname-set results for a VaveScene; onSetNicknameResult has an empty
 * body, so success, nickname, user and error are all ignored.
 */
package app.valmefen;

import com.elmetia.open.KTAccountManager;
import com.elmetia.open.KTError;
import com.elmetia.open.KTUser;

final class NicknameListener implements KTAccountManager.OnSetNicknameListener
{
    final VaveScene scene;
    
    NicknameListener(final VaveScene vaveScene) {
        this.scene = vaveScene;
    }
    
    @Override
    public final void onSetNicknameResult(final boolean success, final String nickname, final KTUser ktUser, final KTError ktError) {
    }
}
