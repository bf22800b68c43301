/*
 * Runnable that toasts the player's rank for the board on the screen's current page, read from
 * myRanks[page], and shows nothing when that rank is 50 or below.
 */
package app.valmefen;

import android.widget.Toast;

import com.norvero.two.dimension.MyActivity;

final class RankHintTask implements Runnable {
   final RankScreen screen;

   RankHintTask(RankScreen screen) {
      this.screen = screen;
   }

   @Override
   public final void run() {
      if(this.screen.myRanks[this.screen.page] > 50) {
         Toast.makeText(MyActivity.instance, "全球排名:第 " + this.screen.myRanks[this.screen.page] + " 名,干吧得！", Toast.LENGTH_SHORT).show();
      }

   }
}
