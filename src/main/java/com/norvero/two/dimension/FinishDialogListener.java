/*
 * Dialog button handler that blocks the calling thread for 200 ms and then finishes the held
 * activity.
 */
package com.norvero.two.dimension;

import android.content.DialogInterface;

final class FinishDialogListener implements DialogInterface.OnClickListener
{
    final MyActivity activity;

    FinishDialogListener(MyActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        try
        {
            Thread.sleep(200);
        } catch(InterruptedException e)
        {
            // An interrupted sleep only cuts the wait short; the activity is finished either way.
            e.printStackTrace();
        }
        activity.finish();
    }
}
