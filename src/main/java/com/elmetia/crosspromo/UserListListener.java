/*
 * Handles the user-list response for YpHotPage by replacing its userList with the returned items
 * and showing content.
 */
package com.elmetia.crosspromo;

import android.os.Handler;

import com.lanvotec.net.KTNetRequest;
import com.lanvotec.net.KTNetRequestListener;
import com.elmetia.model.FriendListResponse;

class UserListListener implements KTNetRequestListener
{
	final YpHotPage page;
	
	UserListListener(YpHotPage page)
	{
		this.page = page;
	}
	
	@Override
	public void onNetRequestComplete(KTNetRequest request, boolean success, Object responseBody, Object errorDesc)
	{	
		if(page.isDestroyed() == false)
		{
			if(success == true)
			{
				FriendListResponse r = (FriendListResponse)responseBody;
				if(r != null)
				{
					if(page.userList != null)
					{
						page.userList.clear();
					}
					
					page.userList.addAll(r.getItems());	
				}
				
				page.showContent();
			}
			
			// Whenever the page is still alive, the handler message is sent after both success and
			// failure. showContent runs only on success.
			Handler handler = page.getHandler();
			
			page.getHandler().sendMessage(handler.obtainMessage());
		}
	}
};
