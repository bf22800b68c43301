/*
 * Public fields bundling a dialog, a request code, login flags and a login listener; enabled
 * starts true.
 */
package com.elmetia.redeem.ui;

import com.elmetia.open.KTAccountManager;

public class LoginOptions {

    public RedeemDialog dialog;
    public int requestCode;
    public boolean enabled = true;
    public boolean loggedIn;
    public KTAccountManager.KTLoginListener loginListener;

}
