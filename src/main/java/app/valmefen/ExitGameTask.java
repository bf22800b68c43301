/*
 * Runnable holding a VaveScene whose run method calls MyActivity.instance.showNameDialog() and
 * does nothing more.
 */
package app.valmefen;

import com.norvero.two.dimension.MyActivity;

final class ExitGameTask implements Runnable
{
    final VaveScene scene;
    
    ExitGameTask(final VaveScene vaveScene) {
        this.scene = vaveScene;
    }
    
    @Override
    public final void run() {
        MyActivity.instance.showNameDialog();
    }
}
