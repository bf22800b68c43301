/*
 * Tab-bar item for the profile page (id 1003 in MainPanel), whose icon shows the avatar;
 * activating it logs one StatsTracker profile-switch event.
 */
package com.elmetia.core.dialog;

import com.elmetia.analytics.StatsTracker;
import com.elmetia.core.AppContext;

class ProfileTabItem extends SelectionItem {
    final MainPanel owner;

    ProfileTabItem(MainPanel owner, int drawable, BaseController controller) {
        super(drawable, controller);
        this.owner = owner;
    }

    @Override
    public void onActivate() {
        StatsTracker.logPrimaryEvent(AppContext.getContext(), "elmetia_community_switchingtab_profile", null);
    }
}
