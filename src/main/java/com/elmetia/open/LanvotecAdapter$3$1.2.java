package com.elmetia.open;

/**
 * UI-thread task that hands a successful paginator to native code as event 304, with score 0 and
 * no tag.
 */
class LanvotecAdapter$3$1
  implements Runnable
{
  final LanvotecAdapter$3 listener;
  final boolean success;
  final KTLeaderboardPaginator paginator;

  LanvotecAdapter$3$1(LanvotecAdapter$3 param3, boolean paramBoolean, KTLeaderboardPaginator paramKTLeaderboardPaginator)
  {
    this.listener = param3;
    this.success = paramBoolean;
    this.paginator = paramKTLeaderboardPaginator;
  }

  @Override
  public void run()
  {
    LanvotecAdapter.dispatchEvent2C4KTLeaderboard(304, this.success, this.paginator, 0L, null, null);
  }
}
