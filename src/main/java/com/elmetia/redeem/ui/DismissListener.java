/*
 * Set as the dismiss listener in RedeemDialog.onCreate. It keeps its dialog but takes no action on
 * dismiss.
 */
package com.elmetia.redeem.ui;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnDismissListener {

    final RedeemDialog owner;

    DismissListener(RedeemDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss(DialogInterface dialog){

    }
}
