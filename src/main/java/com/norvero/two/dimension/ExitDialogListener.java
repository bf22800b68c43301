/*
 * Dialog button handler that starts the exit.ogg track through SoundManager, blocks the calling
 * thread for 1350 ms, then finishes the held activity.
 */
package com.norvero.two.dimension;

import app.game.SoundManager;

import android.content.DialogInterface;

final class ExitDialogListener implements DialogInterface.OnClickListener
{
    final MyActivity activity;

    ExitDialogListener(MyActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        SoundManager.playMusic("exit.ogg");
        try
        {
            // The pause lets the exit sound play before finish(); if interrupted, the trace is
            // printed and finish() still runs.
            Thread.sleep(1350);
        } catch(InterruptedException e)
        {
            e.printStackTrace();
        }
        activity.finish();
    }
}
