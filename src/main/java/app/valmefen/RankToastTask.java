/*
 * Runnable queued by LeaderboardListener that always toasts the board 100 rank held in myRanks[0].
 */
package app.valmefen;

import android.widget.Toast;

import com.norvero.two.dimension.MyActivity;

final class RankToastTask implements Runnable {
   final LeaderboardListener listener;

   RankToastTask(LeaderboardListener listener) {
      this.listener = listener;
   }

   @Override
   public final void run() {
      // Ranks above 50 get one closing phrase and ranks 50 and below get the other; both texts
      // show the rank number.
      if(this.listener.screen.myRanks[0] > 50) {
         Toast.makeText(MyActivity.instance, "全球排名:第 " + this.listener.screen.myRanks[0] + " 名,干吧得！", Toast.LENGTH_SHORT).show();
      } else {
         Toast.makeText(MyActivity.instance, "全球排名:第 " + this.listener.screen.myRanks[0] + " 名，二次元因你而精彩！", Toast.LENGTH_SHORT).show();
      }

   }
}
