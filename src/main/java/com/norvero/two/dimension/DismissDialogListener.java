/*
 * Dialog button handler whose click callback runs no code, so pressing the button triggers nothing
 * beyond what the dialog itself does.
 */
package com.norvero.two.dimension;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener
{
    final MyActivity activity;

    DismissDialogListener(MyActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
    }
}
