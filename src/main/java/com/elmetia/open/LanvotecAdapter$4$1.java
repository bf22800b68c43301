/*
 * A Runnable, run on the UI thread by the fetch listener, that carries a successful leaderboard
 * page to the native side as event 304.
 */
package com.elmetia.open;

class LanvotecAdapter$4$1
  implements Runnable
{
  final LanvotecAdapter$4 listener;
  final boolean success;
  final KTLeaderboardPaginator paginator;

  LanvotecAdapter$4$1(LanvotecAdapter$4 param4, boolean paramBoolean, KTLeaderboardPaginator paramKTLeaderboardPaginator)
  {
    this.listener = param4;
    this.success = paramBoolean;
    this.paginator = paramKTLeaderboardPaginator;
  }

  @Override
  public void run()
  {
    // 0L and null fill the score and score-tag slots, which the score report uses, and the final
    // null means no error.
    LanvotecAdapter.dispatchEvent2C4KTLeaderboard(304, this.success, this.paginator, 0L, null, null);
  }
}
