/*
 * Tab-bar item for the friends page (id 1002 in MainPanel); activating it logs one StatsTracker
 * event for switching to the friend tab.
 */
package com.elmetia.core.dialog;

import com.elmetia.analytics.StatsTracker;
import com.elmetia.core.AppContext;

class FriendTabItem extends SelectionItem {
    final MainPanel owner;

    FriendTabItem(MainPanel owner, int drawable, BaseController controller) {
        super(drawable, controller);
        this.owner = owner;
    }

    @Override
    public void onActivate() {
        StatsTracker.logPrimaryEvent(AppContext.getContext(), "elmetia_community_switchingtab_friend", null);
    }
}
