/*
 * Opens a user's profile when an item in the page's user gallery is tapped, logging an
 * active-users event first.
 */
package com.elmetia.crosspromo;

import android.view.View;
import android.widget.AdapterView;

import com.elmetia.analytics.StatsTracker;
import com.elmetia.cell.AvatarItem;
import com.elmetia.model.User;
import com.elmetia.profile.ProfilePage2;

import java.util.HashMap;

class UserItemClickListener implements AdapterView.OnItemClickListener
{
	final YpHotPage page;
	
	UserItemClickListener(YpHotPage page)
	{
		this.page = page;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// The cell is read from userGalleryAdapter by position. A null cell or user ends the tap
		// without logging or opening anything.
		AvatarItem cell = (AvatarItem)this.page.userGalleryAdapter.getItem(position);
		if(cell != null)
		{
			User user = (User)cell.getItem();
			if(user != null)
			{
				HashMap extras = new HashMap();
				StatsTracker.logPrimaryEvent(this.page.getContext(), "elmetia_cross_active_users_main", null);						
				extras.put("model", user);
				
				ProfilePage2 userPage = new ProfilePage2(this.page.getContext(), null, extras);
				this.page.openPage(this.page.getContext(), userPage);
			}
		}
	}
};
