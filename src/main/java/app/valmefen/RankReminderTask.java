/*
 * Runnable that reads myRanks at the screen's current page and shows the rank as a toast only when
 * it is above 50; ranks 1 to 50 produce nothing.
 */
package app.valmefen;

import android.widget.Toast;

import com.norvero.two.dimension.MyActivity;

final class RankReminderTask implements Runnable {
   final RankScreen screen;

   RankReminderTask(RankScreen screen) {
      this.screen = screen;
   }

   @Override
   public final void run() {
      if(this.screen.myRanks[this.screen.page] > 50) {
         Toast.makeText(MyActivity.instance, "全球排名:第 " + this.screen.myRanks[this.screen.page] + " 名,干吧得！", Toast.LENGTH_SHORT).show();
      }

   }
}
