/*
 * A click listener that opens the message box list page through the given page, using the stored
 * activity as the context.
 */
package com.elmetia.crosspromo;

import android.app.Activity;
import android.view.View;

import com.elmetia.core.dialog.ClickListener;
import com.elmetia.msgbox.MsgBoxListPage;

class MsgBoxClickListener extends ClickListener
{
	final YpHotPage page;
	final Activity activity;
	
	MsgBoxClickListener(YpHotPage page, Activity activity)
	{
		super();
		this.page = page;
		this.activity = activity;
	}
	
	@Override
	public void onClicked(View v)
	{
		MsgBoxListPage msgBoxPage = new MsgBoxListPage(this.activity, null);
		this.page.openPage(activity, msgBoxPage);
	}		
};
