/*
 * Shows an app's icon in a list row, with an optional badge. createViewHolder looks up the two
 * image views once. bindView then loads the icon URL, resized to the default size, through the
 * list image cache, and sets the badge from the flag that onEvent recorded.
 */
package com.elmetia.cell;

import android.view.View;
import android.widget.ImageView;

import com.elmetia.core.ChatItem;
import com.elmetia.core.Identifiable;
import com.elmetia.core.ImageSizes;
import com.elmetia.image.ImageLoader;
import com.elmetia.imagecache.ImageCacheManager;
import com.elmetia.model.AppInfo;
import com.elmetia.resources.IdRes;
import com.elmetia.resources.LayoutRes;
import com.elmetia.tools.Toaster;

public class AvatarItem2 extends ChatItem {

	private AppInfo data = null;
	private boolean badgeVisible = false;
	
	public AvatarItem2(AppInfo data){
		this.data = data;
	}
	
	@Override
	protected int getLayoutId() {
		return LayoutRes.avatar_item;
	}

	@Override
	public void onEvent(int type, int commentCount, Object tag) {
		super.onEvent(type, commentCount, tag);
		
		switch (type) {
		case 1:
			// Only event type 1 changes the flag. A count of 3 shows the badge, while 0 or a
			// negative count hides it. Other types reach only the superclass.
			badgeVisible = commentCount > 0;
			break;
		}
	}
	
	@Override
	protected void bindView(Object holder, boolean isReused) {
		final AvatarItem2Holder h = (AvatarItem2Holder)holder;
		
		// load the icon
		new ImageLoader(h.avatar, ImageCacheManager.getListCache()).display(
					Toaster.resizeUrl(
					this.data.iconUrl, 
					ImageSizes.DEFAULT, 
					ImageSizes.DEFAULT
					), 
				h.avatar
				);
		
		// INVISIBLE rather than GONE keeps the badge's space, so the avatar's layout doesn't shift
		// when the badge toggles.
		h.badge.setVisibility(this.badgeVisible ? View.VISIBLE : View.INVISIBLE);
	}
	
	@Override
	public Identifiable getItem() {
		return this.data;
	}

	@Override
	protected void bindListeners(Object holder) {
	}

	@Override
	protected AvatarItem2Holder createViewHolder(View v) {
		AvatarItem2Holder holder = new AvatarItem2Holder(this);
		holder.avatar = (ImageView) v.findViewById(IdRes.avatar);
		holder.badge = (ImageView) v.findViewById(IdRes.avatar_badge);
		
		return holder;
	}

}
