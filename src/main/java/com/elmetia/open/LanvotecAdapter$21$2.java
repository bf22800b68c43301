/*
 * Runnable that LanvotecAdapter$21 posts to the UI thread when its friends-leaderboard fetch
 * fails. It forwards the flag, the requested id and the KTError to dispatchEvent2C4KTLeaderboard.
 */
package com.elmetia.open;

class LanvotecAdapter$21$2
  implements Runnable
{
  // enclosing listener instance
  final LanvotecAdapter$21 listener;
  final boolean success;
  final String leaderboardId;
  final KTError error;
  
  LanvotecAdapter$21$2(LanvotecAdapter$21 paramListener, boolean paramBoolean, String paramString, KTError paramKTError)
  {
    this.listener = paramListener;
    this.success = paramBoolean;
    this.leaderboardId = paramString;
    this.error = paramKTError;
  }
  
  @Override
  public void run()
  {
    // The script side tags this failure with 1000, while the native call keeps code 303 and
    // carries the false flag and the error.
    LanvotecAdapter.dispatchEvent2C4KTLeaderboard(303, this.success, this.leaderboardId, 0L, null, this.error);
  }
}
