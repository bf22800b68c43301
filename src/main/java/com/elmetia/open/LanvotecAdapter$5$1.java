/*
 * A Runnable that tells the native side, as event 302, that a score report succeeded, echoing the
 * leaderboard id, score and score tag.
 */
package com.elmetia.open;

class LanvotecAdapter$5$1
  implements Runnable
{
  final LanvotecAdapter$5 listener;
  final boolean success;
  final String leaderboardId;
  final long score;
  final String scoreTag;

  LanvotecAdapter$5$1(LanvotecAdapter$5 param5, boolean paramBoolean, String paramString1, long paramLong, String paramString2)
  {
    this.listener = param5;
    this.success = paramBoolean;
    this.leaderboardId = paramString1;
    this.score = paramLong;
    this.scoreTag = paramString2;
  }

  @Override
  public void run()
  {
    // The error argument is null because the listener builds this runnable only in its success
    // branch.
    LanvotecAdapter.dispatchEvent2C4KTLeaderboard(302, this.success, this.leaderboardId, this.score, this.scoreTag, null);
  }
}
