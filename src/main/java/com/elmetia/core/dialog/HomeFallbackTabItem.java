/*
 * Tab-bar item for the message box page (id 1004), used in place of the home tab when home is
 * disabled; activating it logs the same home-switch event.
 */
package com.elmetia.core.dialog;

import com.elmetia.analytics.StatsTracker;
import com.elmetia.core.AppContext;

class HomeFallbackTabItem extends SelectionItem {
    final MainPanel owner;

    HomeFallbackTabItem(MainPanel owner, int drawable, BaseController controller) {
        super(drawable, controller);
        this.owner = owner;
    }

    @Override
    public void onActivate() {
        StatsTracker.logPrimaryEvent(AppContext.getContext(), "elmetia_community_switchingtab_home", null);
    }
}
