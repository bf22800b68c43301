/*
 * Panel controller that opens on a ShareSheetContent page, and on close marks both pending share
 * actions as handled before the base controller closes.
 */
package com.elmetia.post;

import com.elmetia.core.AppContext;
import com.elmetia.core.dialog.BaseController;
import com.elmetia.widget.LoginPanel;

public class ShareSheetPage extends BaseController {

    public ShareSheetPage(LoginPanel panel) {
        super(panel);
    }

    @Override
    protected void openInitialPage() {
        ShareSheetContent shareSheetContent = new ShareSheetContent(AppContext.getContext(), null, null);
        showPage(shareSheetContent, null, null);
    }

    @Override
    public void close() {
        TopicActions.clearShareActions();
        super.close();
    }
}
