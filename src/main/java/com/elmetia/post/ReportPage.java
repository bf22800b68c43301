/*
 * Lists the report reasons from ReportReasons.reasons as CheckCell rows and sends the chosen
 * reason for a topic or a reply. Choosing a row raises event 2000, which stores the reason and
 * enables submit; tapping submit sends a TopicApi request picked by the type parameter, and the
 * matching listener hides loading and opens the success page or toasts the error.
 */
package com.elmetia.post;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.elmetia.cell.CheckCell;
import com.elmetia.core.ChatAdapter;
import com.elmetia.core.ChatItem;
import com.elmetia.core.dialog.DialogBuilder;
import com.elmetia.core.dialog.Options;
import com.elmetia.core.dialog.EventListener;
import com.elmetia.model.ReportReasons;
import com.elmetia.model.ReportReasons.ReportReason;
import com.elmetia.page.BasePage;
import com.elmetia.resources.IdRes;
import com.elmetia.resources.LayoutRes;
import com.elmetia.resources.StringRes;
import com.elmetia.topic.api.TopicApi;

import java.util.ArrayList;
import java.util.HashMap;

public class ReportPage extends BasePage implements EventListener {
    private ArrayList<ReportReason> reasons;
    private FrameLayout submitContainer;
    private ListView reasonListView;
    /**
     * Static, so all instances share the selection; onDestroyView clears both fields so the next
     * report page starts with nothing chosen.
     */
    public static CheckBox reasonCheckBox;
    public static ReportReason selectedReason;
    private long reportId;
    private String reportType;
    /**
     * params must hold a Long under reportId and a String under type, which picks reply or topic
     * reporting.
     */
    public ReportPage(Context context, Intent i, HashMap p) {
        super(context, i, p);
        reportId = (Long)p.get("reportId");
        reportType = (String) p.get("type");
        reasons = ReportReasons.reasons;
    }

    private void setupReasonList() {
        reasonListView = (ListView) getRootView().findViewById(IdRes.report_reason_list);
        submitContainer = (FrameLayout) getRootView().findViewById(IdRes.report_submit);
        // Submit starts disabled and is enabled only once a reason is chosen.
        submitContainer.setEnabled(false);
        ArrayList<ChatItem> items = new ArrayList<ChatItem>();
        for (ReportReason reason : reasons) {
            CheckCell checkCell = new CheckCell(reason, this);
            items.add(checkCell);
        }
        // With no reasons the list gets no adapter and stays empty.
        if (items.size()>0) {
            ChatAdapter mAdapter = new ChatAdapter(getContext(), reasonListView, items);
            reasonListView.setAdapter(mAdapter);
        }
    }

    @Override
    protected View createHeaderView(Context context) {
        Options options = new Options();
        options.message = context.getString(StringRes.report_title);
        options.showConfirmButton = true;
        return DialogBuilder.buildView(context, this, options);
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.report_page;
    }

    @Override
    protected void onViewReady(Context context, View view) {
        super.onViewReady(context, view);
        setupReasonList();
        showContent();
    }

    /**
     * Without a chosen reason, or with a type other than reportTopicReply or reportTopic, the
     * click does nothing.
     */
    @Override
    public void onContentClick(View view) {
        if (view.getId() == IdRes.report_submit) {
           if (selectedReason != null) {
               if (reportType.equals("reportTopicReply")) {
                   showLoading();
                   addRequestTag(TopicApi.reportReply(reportId, selectedReason.key, new ReplyReportListener(this)));

               } else if (reportType.equals("reportTopic")) {
                   showLoading();
                   addRequestTag(TopicApi.reportTopic(reportId, selectedReason.key, new TopicReportListener(this)));

               }
           }
        }
    }

    @Override
    public void onItemAction(ChatItem from, int event, Object data) {
        switch (event) {
            case 2000:
                selectedReason = (ReportReason) data;
                // A null reason disables submit again.
                submitContainer.setEnabled(selectedReason != null);
                break;
        }
    }

    @Override
    protected int[] getClickableIds() {
        return new int[] {IdRes.report_submit};
    }

    @Override
    public void onDestroyView(Context context) {
        super.onDestroyView(context);
        reasonCheckBox = null;
        selectedReason = null;
    }
}
