/*
 * Handles choices in a topic's more menu opened from TopicListPage: report and delete go to
 * TopicActions with the topic and the owning page, and any other item is ignored.
 */
package com.elmetia.post;

import android.view.MenuItem;

import com.elmetia.model.Topic;
import com.elmetia.resources.IdRes;
import com.elmetia.widget.popup.MenuPopup;
import com.elmetia.widget.popup.PopupActionListener;

class TopicMenuListener implements PopupActionListener {
    final TopicListPage owner;
    final Object model;

    TopicMenuListener(TopicListPage owner, Object model) {
        this.owner = owner;
        this.model = model;
    }

    @Override
    public void onShow(MenuPopup p) {

    }

    @Override
    public void onItemSelected(MenuPopup p, MenuItem item) {
        int id = item.getItemId();
        if (id == IdRes.menu_report) {
            // model is cast to Topic here; TopicListPage passes the row's data, which it also
            // treats as a Topic when building this menu.
            TopicActions.reportTopic(owner.getContext(), (Topic)model, owner);
        } else if (id == IdRes.menu_delete) {
            TopicActions.deleteTopic(owner.getContext(), (Topic)model, owner);
        }
    }
}
