/*
 * Confirms a sent report with a header message and a done button that returns through the page's
 * panel. ReplyReportListener and TopicReportListener open it after their report request succeeds,
 * each with a fresh empty Intent.
 */
package com.elmetia.post;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.elmetia.core.dialog.DialogBuilder;
import com.elmetia.core.dialog.Options;
import com.elmetia.page.BasePage;
import com.elmetia.resources.IdRes;
import com.elmetia.resources.LayoutRes;
import com.elmetia.resources.StringRes;

public class ReportSuccessPage extends BasePage {

    public ReportSuccessPage(Context context, Intent i) {
        super(context, i);
    }

    @Override
    protected View createHeaderView(Context context) {
        Options options = new Options();
        options.message = context.getString(StringRes.report_success);
        return DialogBuilder.buildView(context, this, options);
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.report_success_page;
    }

    @Override
    protected void onViewReady(Context context, View view) {
        super.onViewReady(context, view);
        setupViews(view);
        showContent();
    }

    public void setupViews(View view) {

    }

    @Override
    public void onContentClick(View view) {
        // getClickableIds lists only report_done, so this is the only click handled here.
        if (view.getId() == IdRes.report_done) {
            getPanel().goBack(getContext());
        }
    }

    @Override
    public int[] getClickableIds() {
        return new int[]{
                IdRes.report_done
        };
    }

    /**
     * Empty override: unlike onResume, it does not call the base implementation, so no base attach
     * work runs.
     */
    @Override
    public void onAttach(Context context) {
    }

    @Override
    protected void onResume(Context context) {
        super.onResume(context);
    }
}
