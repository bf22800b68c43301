/*
 * Receives the player's leaderboard rank after a score report and turns it into two fields on the
 * GameOverPanel reached through the ScoreReportListener. maxProgress holds the rank, and
 * progressStep is a fraction of it whose divisor grows with the rank's bracket.
 */
package app;

import com.elmetia.open.KTError;
import com.elmetia.open.KTLeaderboard;
import com.elmetia.open.KTLeaderboardPaginator;

final class RankListener implements KTLeaderboard.OnGetLeaderboardListener {
    final ScoreReportListener parent;

    RankListener(ScoreReportListener parent) {
        this.parent = parent;
    }

    @Override
    public final void onGetLeaderboardResult(boolean success, String leaderboardId,
            KTLeaderboardPaginator paginator,
            KTError error) {
        if (success) {
            // Rank 68 gives 68/34 = 2, which is raised to the floor of 3. Rank 3900 gives 3900/39
            // = 100, and rank 44000 gives 44000/44 = 1000.
            this.parent.owner.maxProgress = paginator
                    .getMyRank();
            if (this.parent.owner.maxProgress < 500) {
                this.parent.owner.progressStep = (this.parent.owner.maxProgress / 34);
                if (this.parent.owner.progressStep < 3) {
                    this.parent.owner.progressStep = 3;
                }
            } else if (this.parent.owner.maxProgress < 5000) {
                this.parent.owner.progressStep = (this.parent.owner.maxProgress / 39);
            } else if (this.parent.owner.maxProgress < 500000) {
                this.parent.owner.progressStep = (this.parent.owner.maxProgress / 44);
            } else {
                this.parent.owner.progressStep = (this.parent.owner.maxProgress / 49);
            }
        } else {
            // A failed request leaves -1 in maxProgress and does not touch progressStep.
            this.parent.owner.maxProgress = -1;
        }
    }
}
