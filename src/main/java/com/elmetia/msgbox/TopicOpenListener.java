/*
 * Handles the reply to MsgBoxListPage.openTopic: a returned Topic is opened in a reply list page
 * and a click event is logged, and otherwise the error description is shown and its code logged.
 */
package com.elmetia.msgbox;

import com.lanvotec.net.KTNetRequest;
import com.lanvotec.net.KTNetRequestListener;
import com.lanvotec.util.KTLog;
import com.elmetia.analytics.StatsTracker;
import com.elmetia.core.AppContext;
import com.elmetia.model.Topic;
import com.elmetia.open.KTError;
import com.elmetia.post.ReplyListFragment;
import com.elmetia.tools.Toaster;

import java.util.HashMap;

class TopicOpenListener implements KTNetRequestListener {
    final MsgBoxListPage page;

    TopicOpenListener(MsgBoxListPage page) {
        this.page = page;
    }

    @Override
    public void onNetRequestComplete(KTNetRequest request, boolean success, Object data, Object error) {
        if(success && data!=null)
        {
            // open topic
            Topic topic = (Topic)data;
            HashMap args = new HashMap();
            // The topic reaches the new page through its args map under the key "model".
            args.put("model", topic);
            ReplyListFragment topicPage = new ReplyListFragment(AppContext.getContext(), null, args);
            page.openPage(page.getContext(), topicPage);
            // The event is logged only after the page has been opened.
            StatsTracker.logPrimaryEvent(AppContext.getContext(), "elmetia_community_topic_detail_click", null);
        }
        else
        {
            // Reached on failure and also when a success carries no data.
            KTError err = (KTError)error;
            String desc = err.description;
        int errorCode = err.code;
        Toaster.show(desc);
        KTLog.e("YpMsgBoxListPage", (new StringBuilder()).append("gotopic failed, errorCode = ").append(errorCode).toString());
        
        }
    }
}
