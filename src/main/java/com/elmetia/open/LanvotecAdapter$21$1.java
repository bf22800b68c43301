/*
 * Runnable that LanvotecAdapter$21 posts to the UI thread after a successful friends-leaderboard
 * fetch. It passes the flag and the paginator to dispatchEvent2C4KTLeaderboard under code 303,
 * with no error.
 */
package com.elmetia.open;

class LanvotecAdapter$21$1
  implements Runnable
{
  // enclosing listener instance
  final LanvotecAdapter$21 listener;
  final boolean success;
  final KTLeaderboardPaginator paginator;
  
  LanvotecAdapter$21$1(LanvotecAdapter$21 paramListener, boolean paramBoolean, KTLeaderboardPaginator paramKTLeaderboardPaginator)
  {
    this.listener = paramListener;
    this.success = paramBoolean;
    this.paginator = paramKTLeaderboardPaginator;
  }
  
  @Override
  public void run()
  {
    // Code 303 matches the "what" value of the script-side success envelope built by
    // LanvotecAdapter$21.
    LanvotecAdapter.dispatchEvent2C4KTLeaderboard(303, this.success, this.paginator, 0L, null, null);
  }
}
