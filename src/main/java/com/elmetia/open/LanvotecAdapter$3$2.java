/*
 * Runnable built with a LanvotecAdapter$3 instance, a success flag, a leaderboard id and a
 * KTError. When run, it forwards them to dispatchEvent2C4KTLeaderboard under code 301.
 */
package com.elmetia.open;

class LanvotecAdapter$3$2
  implements Runnable
{
  // enclosing listener instance
  final LanvotecAdapter$3 listener;
  final boolean success;
  final String leaderboardId;
  final KTError error;
  
  LanvotecAdapter$3$2(LanvotecAdapter$3 paramListener, boolean paramBoolean, String paramString, KTError paramKTError)
  {
    this.listener = paramListener;
    this.success = paramBoolean;
    this.leaderboardId = paramString;
    this.error = paramKTError;
  }
  
  @Override
  public void run()
  {
    // Passes the id and the error where the success runnable passes a paginator and null.
    LanvotecAdapter.dispatchEvent2C4KTLeaderboard(301, this.success, this.leaderboardId, 0L, null, this.error);
  }
}
