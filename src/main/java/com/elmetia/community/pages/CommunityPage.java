package com.elmetia.community.pages;

import android.content.Context;
import android.content.Intent;

import com.elmetia.page.BasePage;

/**
 * A community page that asks for the player's location first (DialogHelper.showLocationDialog);
 * when the player declines, skipLocationConfirm carries on without it.
 */
public abstract class CommunityPage extends BasePage {

    public CommunityPage(Context context, Intent intent) {
        super(context, intent);
    }

    public abstract void skipLocationConfirm();
}
