/*
 * Shows a page with a title, a message and a confirm button in its header; pressing that button
 * restarts the page through DialogBuilder. While the page is entered the history button is
 * switched on, and pausing or destroying the page switches it off again.
 */
package com.elmetia.core.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.elmetia.page.BasePage;
import com.elmetia.resources.IdRes;
import com.elmetia.resources.LayoutRes;

public class ConfirmDialog extends BasePage
{
	private String title = null;
	private String message = null;

	public ConfirmDialog(Context context, String title, String message)
	{
		super(context, null);
		this.title = title;
		this.message = message;
	}

	@Override
	protected View createHeaderView(Context context) 
	{
		// Only showConfirmButton is set and showCloseButton stays false, so the builder takes its
		// confirm branch.
		Options options = new Options();
		options.message = this.message;
		options.showConfirmButton = true;

		return DialogBuilder.buildView(context, this, options);
	}

	@Override
	protected void onViewReady(Context context, View container)
	{
		super.onViewReady(context, container);
		TextView titleView = (TextView) container.findViewById(IdRes.titleText);
		// The title goes straight onto the layout's view, since Options carries no title.
		titleView.setText(this.title);

		showContent();
	}

	@Override
	public void onContentClick(View v) {
		
	}

	@Override
	public int[] getClickableIds() {
		return null;
	}

	@Override
	protected int getLayoutId() {
		return LayoutRes.confirmDialog;
	}

	@Override
	public void onDestroyView(Context context) 
	{
		this.title = null;
		PanelController.updateHistoryButton(context, false);
		
		super.onDestroyView(context);
	}
	
	@Override
	public void onPause(Context context)
	{
		PanelController.updateHistoryButton(context, false);
		
		super.onPause(context);
	}
	
	@Override
	public void onEnter(Context context)
	{
		super.onEnter(context);
    	PanelController.updateHistoryButton(context, true);
	}

}
