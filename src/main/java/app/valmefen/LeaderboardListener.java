/*
 * Receives leaderboard results, records the player's rank on the RankScreen, and copies each
 * returned user's score and nickname into PlatformInit's tables as two display strings.
 */
package app.valmefen;

import android.widget.Toast;

import app.game.PlatformInit;

import com.norvero.two.dimension.MyActivity;
import com.elmetia.open.KTError;
import com.elmetia.open.KTLeaderboard;
import com.elmetia.open.KTLeaderboardPaginator;
import com.elmetia.open.KTUser;

import java.util.ArrayList;

/**
 * Fills the shared PlatformInit rank tables from ElmeTia results. Board "100" uses entriesA and
 * myRanks[0], board "101" uses entriesB and myRanks[1], and any other id is ignored.
 */
final class LeaderboardListener implements KTLeaderboard.OnGetLeaderboardListener {
   /**
    * Its myRanks array is also read by RankToastTask through this listener.
    */
   final RankScreen screen;

   LeaderboardListener(RankScreen screen) {
      this.screen = screen;
   }

   @Override
   public final void onGetLeaderboardResult(boolean success, String leaderboardId, KTLeaderboardPaginator paginator, KTError error) {
      if(success) {
         int index;
         ArrayList users;
         if(leaderboardId.equals("100")) {
            this.screen.myRanks[0] = paginator.getMyRank();
            users = paginator.getUsers();

            // Rows are written in paginator order from index 0, and rows past the returned count
            // keep their earlier contents. Board 100 scores get the 关 suffix here, while board 101
            // scores get a Lv prefix below.
            for(index = 0; index < users.size(); ++index) {
               PlatformInit.entriesA[index][0] = new StringBuilder(String.valueOf(((KTUser)users.get(index)).getScore())).append("关").toString();
               PlatformInit.entriesA[index][1] = "|" + ((KTUser)users.get(index)).getNickname();
            }

            // Only board 100 queues a rank toast, and it is created after myRanks[0] is set so it
            // reads the new rank.
            loon.b.x.b(new RankToastTask(this));
         } else if(leaderboardId.equals("101")) {
            this.screen.myRanks[1] = paginator.getMyRank();
            users = paginator.getUsers();

            for(index = 0; index < users.size(); ++index) {
               PlatformInit.entriesB[index][0] = " Lv" + ((KTUser)users.get(index)).getScore();
               PlatformInit.entriesB[index][1] = "|" + ((KTUser)users.get(index)).getNickname();
            }
         }
      } else {
         // Any failure, on either board, shows the SDK's error text.
         Toast.makeText(MyActivity.instance, error.description, Toast.LENGTH_SHORT).show();
      }

   }
}
