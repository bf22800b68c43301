/*
 * Caches one avatar row's icon and badge views, plus the owning item.
 */
package com.elmetia.cell;

import android.widget.ImageView;

class AvatarItem2Holder {	
	final AvatarItem2 owner;
	AvatarItem2Holder(AvatarItem2 owner){
		this.owner = owner;
	}
	ImageView avatar;
	ImageView badge;
}
