/*
 * Runnable built with a LanvotecAdapter$3 instance plus a success flag and a paginator. When run,
 * it dispatches them through dispatchEvent2C4KTLeaderboard under code 301, with no error.
 */
package com.elmetia.open;

class LanvotecAdapter$3$1
  implements Runnable
{
  // enclosing listener instance
  final LanvotecAdapter$3 listener;
  final boolean success;
  final KTLeaderboardPaginator paginator;
  
  LanvotecAdapter$3$1(LanvotecAdapter$3 paramListener, boolean paramBoolean, KTLeaderboardPaginator paramKTLeaderboardPaginator)
  {
    this.listener = paramListener;
    this.success = paramBoolean;
    this.paginator = paramKTLeaderboardPaginator;
  }
  
  @Override
  public void run()
  {
    // Uses 301, the same code LanvotecAdapter$2$1 passes for game-leaderboard results.
    LanvotecAdapter.dispatchEvent2C4KTLeaderboard(301, this.success, this.paginator, 0L, null, null);
  }
}
