/*
 * Static entry points that forward to GroupChatManager and PanelController; listeners are
 * registered under a string key, and removal takes only that key.
 */
package com.elmetia.open;

import com.elmetia.chat.GroupChatManager;
import com.elmetia.core.dialog.PanelController;

public class KTChat {

    public static void addOnGroupMessageChangedListener(OnGroupMessageChangedListener l, String key) {
        GroupChatManager.addListener(l, key);
    }

    public static void removeOnGroupMessageChangedListener(String key) {
        GroupChatManager.removeListener(key);
    }

    public static void showGroupChatView(final String groupID) {
        PanelController.openGroupChat(groupID);
    }

    public interface OnGroupMessageChangedListener {

      /**
       * Receives a group's ID together with its new message count.
       */
      public void onGroupMessageChanged(String groudID, int newCount);
    }

}
