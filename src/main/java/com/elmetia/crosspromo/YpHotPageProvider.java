/*
 * Controller for a LoginPanel whose first page is a YpHotPage built on the application context and
 * shown with null arguments.
 */
package com.elmetia.crosspromo;

import com.elmetia.core.AppContext;
import com.elmetia.core.dialog.BaseController;
import com.elmetia.widget.LoginPanel;

public class YpHotPageProvider extends BaseController {

    public YpHotPageProvider(LoginPanel panel){
        super(panel);
    }

    @Override
    protected void openInitialPage() {
        showPage(new YpHotPage(AppContext.getContext()), null, null);
    }

}
