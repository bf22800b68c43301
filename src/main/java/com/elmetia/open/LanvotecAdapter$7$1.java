/*
 * A Runnable that hands the friend list received by the listener to the native side as event 200,
 * with no error.
 */
package com.elmetia.open;

import java.util.ArrayList;

class LanvotecAdapter$7$1
  implements Runnable
{
  final LanvotecAdapter$7 listener;
  final boolean success;
  final ArrayList friends;

  LanvotecAdapter$7$1(LanvotecAdapter$7 param7, boolean paramBoolean, ArrayList paramArrayList)
  {
    this.listener = param7;
    this.success = paramBoolean;
    this.friends = paramArrayList;
  }

  @Override
  public void run()
  {
    LanvotecAdapter.dispatchEvent2C4KTFriendship(200, this.success, this.friends, null);
  }
}
