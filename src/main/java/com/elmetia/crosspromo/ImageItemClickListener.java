/*
 * Opens the reply list for a tapped item in the page's image gallery.
 */
package com.elmetia.crosspromo;

import android.view.View;
import android.widget.AdapterView;

import com.elmetia.core.ChatItem;
import com.elmetia.post.ReplyListFragment;

import java.util.HashMap;

class ImageItemClickListener implements AdapterView.OnItemClickListener
{
	final YpHotPage page;
	
	ImageItemClickListener(YpHotPage page)
	{
		this.page = page;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		HashMap extras = new HashMap();
		// The item at the tapped position supplies its model, which is passed under "model" to the
		// reply list, opened through the page.
		ChatItem item = (ChatItem)this.page.imageGalleryAdapter.getItem(position);
		extras.put("model", item.getItem());
		
		ReplyListFragment replyFragment = new ReplyListFragment(this.page.getContext(), null, extras);
		this.page.openPage(this.page.getContext(), replyFragment);
	}
};
