/*
 * On a successful score report, asks KTLeaderboard.globalLeaderboard for the board whose id is the
 * decimal text of stage*100 + lives (stage 3 with 2 lives gives "302") and passes the reply to a
 * RankListener; on failure, shows a toast.
 */
package app;

import app.game.GameHelper;
import app.game.GameState;

import com.norvero.two.dimension.MyActivity;
import com.elmetia.open.KTError;
import com.elmetia.open.KTLeaderboard;

final class ScoreReportListener implements KTLeaderboard.OnReportScoreListener {
    final GameOverPanel owner;

    ScoreReportListener(GameOverPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void onReportScoreResult(boolean success, String leaderboardId,
            long score, String scoreTag, KTError error) {
        if (success) {
            KTLeaderboard.globalLeaderboard(""
                    + (GameState.stage * 100 + GameState.lives), 0, 1,
                    new RankListener(this));
            return;
        }
        GameHelper.showToast(MyActivity.instance, "提交战绩失败,请检查网络连接", 0);
    }
}
