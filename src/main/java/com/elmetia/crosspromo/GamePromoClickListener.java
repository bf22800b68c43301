/*
 * Handles taps in the page's game gallery by opening the tapped game's download URL and logging a
 * cross-promotion event first.
 */
package com.elmetia.crosspromo;

import android.view.View;
import android.widget.AdapterView;

import com.elmetia.analytics.StatsTracker;
import com.elmetia.cell.ImageCell3;
import com.elmetia.model.AppInfo;
import com.elmetia.tools.Toaster;

class GamePromoClickListener implements AdapterView.OnItemClickListener
{
	final YpHotPage page;
	
	GamePromoClickListener(YpHotPage page)
	{
		this.page = page;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// The cell is read from gameGalleryAdapter by position. A null cell, app info or URL ends
		// the tap with no action.
		ImageCell3 cell = (ImageCell3)this.page.gameGalleryAdapter.getItem(position);
		if(cell != null)
		{
			AppInfo appInfo = (AppInfo)cell.getItem();
			if(appInfo != null)
			{
				String downloadUrl = appInfo.downloadUrl;
				if(downloadUrl != null)
				{
					StatsTracker.logPrimaryEvent(this.page.getContext(), "elmetia_cross_promotion_main", null);
					Toaster.openUrl(downloadUrl);
				}
			}
		}
	}
};
