/*
 * After a successful score report, calls globalLeaderboard for the same leaderboard with 0 and 50,
 * passing the owning RankScreen to a LeaderboardListener; failed reports do nothing.
 */
package app.valmefen;

import com.elmetia.open.KTError;
import com.elmetia.open.KTLeaderboard;

final class ReportScoreListener implements KTLeaderboard.OnReportScoreListener
{
	final RankScreen owner;
	
	ReportScoreListener(RankScreen owner)
	{
		this.owner = owner;
	}
	
	@Override
	public final void onReportScoreResult(boolean success, String leaderboardId, long score, String description, KTError error)
	{
		if (success)
		{
			KTLeaderboard.globalLeaderboard(leaderboardId, 0, 50, new LeaderboardListener(this.owner));
		}
	}
}
