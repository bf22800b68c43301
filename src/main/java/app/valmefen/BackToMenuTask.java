/*
 * Runnable posted by AvatarSelectScreen after a paid rename; running it calls
 * MyActivity.instance.showNameDialog(), and the stored screen is not used.
 */
package app.valmefen;

import com.norvero.two.dimension.MyActivity;

final class BackToMenuTask implements Runnable
{
    final AvatarSelectScreen screen;
    
    BackToMenuTask(final AvatarSelectScreen avatarSelectScreen) {
        this.screen = avatarSelectScreen;
    }
    
    @Override
    public final void run() {
        MyActivity.instance.showNameDialog();
    }
}
