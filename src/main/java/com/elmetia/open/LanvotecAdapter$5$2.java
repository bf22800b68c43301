/*
 * A Runnable for a failed score report: the same event 302 and the same echoed id, score and tag
 * as the success case, plus the KTError.
 */
package com.elmetia.open;

class LanvotecAdapter$5$2
  implements Runnable
{
  final LanvotecAdapter$5 listener;
  final boolean success;
  final String leaderboardId;
  final long score;
  final String scoreTag;
  final KTError error;

  LanvotecAdapter$5$2(LanvotecAdapter$5 param5, boolean paramBoolean, String paramString1, long paramLong, String paramString2, KTError paramKTError)
  {
    this.listener = param5;
    this.success = paramBoolean;
    this.leaderboardId = paramString1;
    this.score = paramLong;
    this.scoreTag = paramString2;
    this.error = paramKTError;
  }

  @Override
  public void run()
  {
    // success is false here, since the listener creates this runnable only when paramBoolean is
    // false.
    LanvotecAdapter.dispatchEvent2C4KTLeaderboard(302, this.success, this.leaderboardId, this.score, this.scoreTag, this.error);
  }
}
