/*
 * A Runnable for a failed friend-list fetch: event 200 with a null list and the KTError.
 */
package com.elmetia.open;

class LanvotecAdapter$7$2
  implements Runnable
{
  final LanvotecAdapter$7 listener;
  final boolean success;
  final KTError error;

  LanvotecAdapter$7$2(LanvotecAdapter$7 param7, boolean paramBoolean, KTError paramKTError)
  {
    this.listener = param7;
    this.success = paramBoolean;
    this.error = paramKTError;
  }

  @Override
  public void run()
  {
    LanvotecAdapter.dispatchEvent2C4KTFriendship(200, this.success, null, this.error);
  }
}
