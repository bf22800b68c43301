/*
 * A Runnable for a failed friend add: event 201 again, with "0" in the count slot and the KTError
 * attached.
 */
package com.elmetia.open;

class LanvotecAdapter$6$2
  implements Runnable
{
  final LanvotecAdapter$6 listener;
  final boolean success;
  final KTError error;

  LanvotecAdapter$6$2(LanvotecAdapter$6 param6, boolean paramBoolean, KTError paramKTError)
  {
    this.listener = param6;
    this.success = paramBoolean;
    this.error = paramKTError;
  }

  @Override
  public void run()
  {
    LanvotecAdapter.dispatchEvent2C4KTFriendship(201, this.success, "0", this.error);
  }
}
