package com.elmetia.cell;

import android.widget.ImageView;

class AvatarHolder {	
	/**
	 * The item that created this holder. It is fixed for the holder's lifetime.
	 */
	final AvatarItem2 owner;
	AvatarHolder(AvatarItem2 owner){
		this.owner = owner;
	}
	ImageView avatar;
	ImageView badge;
}
