/*
 * Shows one sign-in provider's icon in a list row and, when tapped, asks for a login with that
 * provider by posting a notification. The provider's plugin name drives both the localized
 * medium-size icon chosen in bindView and the data carried by the posted event. getItem exposes
 * the provider itself.
 */
package com.elmetia.cell;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.lanvotec.notification.AppEvent;
import com.lanvotec.notification.NotificationCenter;
import com.lanvotec.plugin.sns.KTSNS;
import com.elmetia.core.AppContext;
import com.elmetia.core.ChatItem;
import com.elmetia.core.Identifiable;
import com.elmetia.core.dialog.ClickListener;
import com.elmetia.model.SnsProvider;
import com.elmetia.resources.IdRes;
import com.elmetia.resources.LayoutRes;

public class SnsLoginItem extends ChatItem {

	SnsProvider provider;
	
	public SnsLoginItem(SnsProvider provider) {
		this.provider = provider;
	}
	
	@Override
	protected int getLayoutId() {
		return LayoutRes.sns_login_item;
	}

	@Override
	protected void bindView(Object holder, boolean isReused) {
		Context context = AppContext.getContext();
		// The icon is looked up on every bind, so a recycled row always shows this provider's
		// icon.
		Drawable d = KTSNS.localizedIcon(context, provider.plugin.getName(context), "medium", null);
		((SnsLoginHolder)holder).icon.setImageDrawable(d);
	}
	
	@Override
	public Identifiable getItem() {
		return provider;
	}

	@Override
	protected SnsLoginHolder createViewHolder(View v) {
		SnsLoginHolder holder = new SnsLoginHolder();
		holder.icon = (ImageView) v.findViewById(IdRes.sns_login_icon);
		return holder;
	}

	@Override
	protected void bindListeners(Object holder) {
		((SnsLoginHolder)holder).icon.setOnClickListener(new ClickListener() {
			
			@Override
			public void onClicked(View v) {
				
				// ask for a login with this SNS provider
				AppEvent event = new AppEvent("kt.snslogin.request");
				event.data = provider.plugin.getName(AppContext.getContext());

				NotificationCenter.postNotification(event);
			}
		});
	}

}
