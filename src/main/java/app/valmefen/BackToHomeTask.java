/*
 * Runnable that stores a VaveScene and, when run, calls MyActivity.instance.showNameDialog() and
 * nothing else.
 */
package app.valmefen;

import com.norvero.two.dimension.MyActivity;

final class BackToHomeTask implements Runnable
{
    final VaveScene scene;
    
    BackToHomeTask(final VaveScene vaveScene) {
        this.scene = vaveScene;
    }
    
    @Override
    public final void run() {
        MyActivity.instance.showNameDialog();
    }
}
