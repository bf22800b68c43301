/*
 * Reacts to a choice in the SNS picker menu. The item id indexes the ordered target list built by
 * SnsShare.showSnsPicker, and the target maps to its plugin name. The choice then either
 * broadcasts a friend-invite event carrying that plugin name or starts a share through
 * SnsShare.share.
 */
package com.elmetia.share;

import android.view.MenuItem;

import com.lanvotec.notification.AppEvent;
import com.lanvotec.notification.NotificationCenter;
import com.lanvotec.plugin.sns.KTSNS;
import com.elmetia.core.AppContext;
import com.elmetia.core.Config;
import com.elmetia.page.BasePage;
import com.elmetia.widget.popup.MenuPopup;
import com.elmetia.widget.popup.PopupActionListener;

import java.util.ArrayList;
import java.util.HashMap;

final class ShareMenuListener implements PopupActionListener {

	final ArrayList targets;
	final HashMap platformMap;
	final ShareParams shareParams;
	final BasePage session;

	ShareMenuListener(
			ArrayList snsList, 
			HashMap pluginsMap, 
			ShareParams params,
			BasePage page) {
		this.targets = snsList;
		this.platformMap = pluginsMap;
		this.shareParams = params;
		this.session = page;
	}
	
	@Override
	public final void onDismiss(MenuPopup popup) {
	}

	@Override
	public final void onItemSelected(MenuPopup popup, MenuItem item) {
		// Item ids were numbered 0, 1, 2 and so on in the same order as targets, so the id is a
		// direct list index.
		String target = (String) targets.get(item.getItemId());
		String pluginTitle = (String) platformMap.get(target);
		// The invite path runs only when invites are enabled in Config, the params ask for friends
		// and the plugin supports requestFriends. Otherwise the target is shared with the params'
		// image URL as share data.
		if (Config.snsInviteEnabled && shareParams.fetchFriends
				&& KTSNS.isActionSupported(AppContext.getContext(), pluginTitle,
						"requestFriends")) {
			AppEvent event = new AppEvent("kt.friend.snsinv");
			event.data = pluginTitle;
			NotificationCenter.postNotification(event);
		} else {
			SnsShare.share(session, pluginTitle, target, shareParams.imageUrl,
					shareParams);
		}
	}
}
