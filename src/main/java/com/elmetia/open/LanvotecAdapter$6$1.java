/*
 * A Runnable that reports a successful friend add to the native side as event 201, with the count
 * passed as text.
 */
package com.elmetia.open;

class LanvotecAdapter$6$1
  implements Runnable
{
  final LanvotecAdapter$6 listener;
  final boolean success;
  final int count;

  LanvotecAdapter$6$1(LanvotecAdapter$6 param6, boolean paramBoolean, int paramInt)
  {
    this.listener = param6;
    this.success = paramBoolean;
    this.count = paramInt;
  }

  @Override
  public void run()
  {
    // String concatenation turns the int into decimal text; for example, 3 becomes "3".
    LanvotecAdapter.dispatchEvent2C4KTFriendship(201, this.success, "" + this.count, null);
  }
}
