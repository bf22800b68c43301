/*
 * Click handler for the history button set up in MainPanel.updateHistoryButton: it builds a
 * ConfirmDialog from AppContext.getProfileArgs and opens it from the current page.
 */
package com.elmetia.core.dialog;

import android.content.Context;
import android.view.View;

import com.elmetia.core.AppContext;
import com.elmetia.page.BasePage;

class ProfileClickListener extends ClickListener {
    final MainPanel owner;
    final Context context;

    ProfileClickListener(MainPanel owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        // The widget's current page must be a BasePage, or the cast fails, and the owner's widget
        // must not be torn down yet.
        ConfirmDialog dialog = new ConfirmDialog(this.context, AppContext.getProfileArgs(this.context), null);
        ((BasePage) this.owner.widget.currentPage()).openPage(this.context, dialog);
    }
}
