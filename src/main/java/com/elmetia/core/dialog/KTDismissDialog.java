/*
 * A dialog tied to a LoginPanel that closes itself when a "kt.dismiss" event arrives. It registers
 * for that key in onCreate, and when its own window is detached it posts the same key, which the
 * update() handler of any registered instance answers by unregistering and dismissing. Back
 * presses go to the panel's goBack instead of closing the dialog directly.
 */
package com.elmetia.core.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.lanvotec.notification.AppEvent;
import com.lanvotec.notification.NotificationCenter;
import com.lanvotec.util.DialogUtils;
import com.elmetia.widget.LoginPanel;

import java.util.Observable;
import java.util.Observer;

public class KTDismissDialog extends BaseDialog implements Observer 
{
	private LoginPanel callback;

	public KTDismissDialog(Context context, LoginPanel callback)
	{
		super(context);
		this.callback = callback;
	}

	@Override
	public void dismissDialog(Context context)
	{
		DialogUtils.dismiss(this);
	}

	@Override
	public void onBackPressed()
	{
		// Back is handed to the panel rather than taking the default dismissal.
		callback.goBack(getContext());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		NotificationCenter.addObserver(this, "kt.dismiss");
		
		setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
			}
		});
	}
	
	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		
		NotificationCenter.postNotification("kt.dismiss");
	}

	@Override
	public void update(Observable observable, Object data) 
	{
		if (data != null && data instanceof AppEvent) 
		{
			AppEvent event = (AppEvent) data;
			if (event.matches("kt.dismiss")) 
			{
				NotificationCenter.removeObserver(this);
				// The context is not used by dismissDialog, so null is passed.
				dismissDialog((Context) null);
			} 

		}
	}
}
