/*
 * Runnable that carries an interstitial-notification identifier and event from LanvotecAdapter$19
 * onto the UI thread. It hands them to the native dispatch under code 6, the same number used as
 * "what" in the script-side envelope.
 */
package com.elmetia.open;

class LanvotecAdapter$19$1
  implements Runnable
{
  // enclosing listener instance
  final LanvotecAdapter$19 listener;
  final String identifier;
  final ElmeTia$KTInterstialNotificationEvent event;
  
  LanvotecAdapter$19$1(LanvotecAdapter$19 paramListener, String paramString, ElmeTia$KTInterstialNotificationEvent paramKTInterstialNotificationEvent)
  {
    this.listener = paramListener;
    this.identifier = paramString;
    this.event = paramKTInterstialNotificationEvent;
  }
  
  @Override
  public void run()
  {
    // The event value is turned into its string form by concatenation before it is passed on.
    LanvotecAdapter.dispatchEvent2C4ElmeTia(6, false, this.identifier, "" + this.event.getValue());
  }
}
