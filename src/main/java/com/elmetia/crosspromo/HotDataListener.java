/*
 * Handles the hot-page content response for YpHotPage by refilling its banner, image and game
 * lists. When games are present and model flag 0 is on, it posts a handler message and shows
 * content. Otherwise it calls applyOptions. A failed request shows the error description and the
 * page content.
 */
package com.elmetia.crosspromo;

import android.os.Handler;

import com.lanvotec.net.KTNetRequest;
import com.lanvotec.net.KTNetRequestListener;
import com.elmetia.model.ModelFlags;
import com.elmetia.model.Topic;
import com.elmetia.open.KTError;
import com.elmetia.pagination.HomeContent;
import com.elmetia.tools.Toaster;

import java.util.ArrayList;

class HotDataListener implements KTNetRequestListener
{
	final YpHotPage page;
	
	HotDataListener(YpHotPage page)
	{
		this.page = page;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void onNetRequestComplete(KTNetRequest request, boolean success, Object responseBody, Object errorDesc)
	{
		if(this.page.isDestroyed() == false)
		{
			this.page.hideLoading();
			
			if(success == true)
			{			
				HomeContent r = (HomeContent)responseBody;
				if(r != null)
				{
					if(this.page.bannerList != null)
					{
						this.page.bannerList.clear();
					}
					
					// only the first five topics go into the banner
					int index = 0;
					ArrayList<Topic> topics = (ArrayList<Topic>)r.getTopics();
					for(Topic topic : topics)
					{
						this.page.bannerList.add(topic);
						index ++;
						if(index > 4)
						{
							break;
						}
					}
					
					if(this.page.imageList != null)
					{
						this.page.imageList.clear();
					}
					
					this.page.imageList.addAll(r.getTopicImages());
					
					if(this.page.gameList != null)
					{
						this.page.gameList.clear();
					}
					
					// When there are no games or flag 0 is off, gameList stays empty after the
					// clear and applyOptions runs in place of showContent.
					if(r.getGames().size() > 0 && ModelFlags.isEnabled(0) == true)
					{
						this.page.gameList.addAll(r.getGames());	
												
						Handler handler = this.page.getHandler();
						
						// Sends an empty message obtained from the page's handler, so the handler
						// reacts to the message arriving rather than to any data in it.
						this.page.getHandler().sendMessage(handler.obtainMessage());
						
						this.page.showContent();
					}
					else
					{
						this.page.applyOptions();
					}
				}
			}
			else
			{
				KTError error = (KTError)errorDesc;
				Toaster.show(error.description);
				
				page.showPageContent();
			}
		}
	}
}
