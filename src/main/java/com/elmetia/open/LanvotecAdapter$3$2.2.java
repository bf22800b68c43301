package com.elmetia.open;

/**
 * UI-thread task that hands a failed fetch to native code as event 304, with the requested id and
 * the error.
 */
class LanvotecAdapter$3$2
  implements Runnable
{
  final LanvotecAdapter$3 listener;
  final boolean success;
  final String leaderboardId;
  final KTError error;

  LanvotecAdapter$3$2(LanvotecAdapter$3 param3, boolean paramBoolean, String paramString, KTError paramKTError)
  {
    this.listener = param3;
    this.success = paramBoolean;
    this.leaderboardId = paramString;
    this.error = paramKTError;
  }

  @Override
  public void run()
  {
    LanvotecAdapter.dispatchEvent2C4KTLeaderboard(304, this.success, this.leaderboardId, 0L, null, this.error);
  }
}
