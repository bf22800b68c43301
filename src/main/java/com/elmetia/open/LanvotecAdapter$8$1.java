/*
 * A Runnable that passes the held KTUser to the native account-manager dispatch as event 100, with
 * success true and no error.
 */
package com.elmetia.open;

class LanvotecAdapter$8$1
  implements Runnable
{
  final LanvotecAdapter$8 listener;
  final KTUser user;

  LanvotecAdapter$8$1(LanvotecAdapter$8 param8, KTUser paramKTUser)
  {
    this.listener = param8;
    this.user = paramKTUser;
  }

  @Override
  public void run()
  {
    LanvotecAdapter.dispatchEvent2C4KTAccountmanager(100, true, this.user, null);
  }
}
