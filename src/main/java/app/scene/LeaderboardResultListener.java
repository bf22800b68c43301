/*
 * Stores the total count of a global leaderboard query into the owning UnitSelectScreen's rank
 * field, but only on success. The value is capped at 99999.
 */
package app.scene;

import com.elmetia.open.KTError;
import com.elmetia.open.KTLeaderboard;
import com.elmetia.open.KTLeaderboardPaginator;

final class LeaderboardResultListener implements KTLeaderboard.OnGetLeaderboardListener {
   final UnitSelectScreen owner;

   LeaderboardResultListener(UnitSelectScreen owner) {
      this.owner = owner;
   }

   @Override
   public final void onGetLeaderboardResult(boolean success, String message, KTLeaderboardPaginator paginator, KTError error) {
      if(success) {
         this.owner.rank = paginator.getTotal();
         // The cap keeps rank at five digits or fewer. For example, a total of 123456 becomes
         // 99999.
         if(this.owner.rank > 99999) {
            this.owner.rank = 99999;
         }
      }

   }
}
