/*
 * Stores the total reported for the board named lives + 200 into the scene's totals[2], which draw
 * shows on the third stage's card.
 */
package app.scene;

import com.elmetia.open.KTError;
import com.elmetia.open.KTLeaderboard;
import com.elmetia.open.KTLeaderboardPaginator;

final class TotalListener2
  implements KTLeaderboard.OnGetLeaderboardListener
{
  final LevelSelectScene scene;

  TotalListener2(LevelSelectScene scene) {
    this.scene = scene;
  }
  
  @Override
  public final void onGetLeaderboardResult(boolean success, String message, KTLeaderboardPaginator paginator, KTError error)
  {
    // On failure the slot stays 0 and the placeholder remains; a total such as 123456 is capped to
    // 99999.
    if (success) {
      this.scene.totals[2] = paginator.getTotal();
      if (this.scene.totals[2] > 99999)
        this.scene.totals[2] = 99999;
    }
  }
}
