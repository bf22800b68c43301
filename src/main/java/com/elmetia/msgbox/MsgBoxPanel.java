/*
 * Panel whose first page is the message box list, built with no intent so it is not in standalone
 * mode; open marks the open-message-box action as handled before the base class opens the panel.
 */
package com.elmetia.msgbox;

import com.elmetia.core.AppContext;
import com.elmetia.core.dialog.BaseController;
import com.elmetia.core.dialog.PanelController;
import com.elmetia.widget.LoginPanel;

public class MsgBoxPanel extends BaseController {

    public MsgBoxPanel(LoginPanel controller) {
        super(controller);
    }

    @Override
    protected void openInitialPage() {
        MsgBoxListPage messageListPage = new MsgBoxListPage(AppContext.getContext(), null);
        showPage(messageListPage, null, null);
    }

    @Override
    public void open() {
        PanelController.markActionHandled("action-open-msgbox");
        super.open();
    }

}
