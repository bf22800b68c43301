package app.valmefen;

import android.widget.Toast;

import app.game.GameHelper;

import com.norvero.two.dimension.MyActivity;

/**
 * Shows a fixed toast through GameHelper on MyActivity.instance, with Toast.LENGTH_SHORT as the last
 * argument.
 */
final class DiamondToastTask implements Runnable
{
    final VaveScene scene;
    
    DiamondToastTask(final VaveScene vaveScene) {
        this.scene = vaveScene;
    }
    
    @Override
    public final void run() {
        GameHelper.showToast(MyActivity.instance, "当前版本不能购买钻石", Toast.LENGTH_SHORT);
    }
}
