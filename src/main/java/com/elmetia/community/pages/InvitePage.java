/*
 * Lists one button for each SNS plugin that supports the requestFriends action. Tapping a button
 * runs that action through KTPluginExecutor while the page shows loading. On success, if the page
 * still exists, the returned friends open in a FriendsInviteFragment along with the SNS name. On
 * failure a toast shows the plugin's error description.
 */
package com.elmetia.community.pages;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.lanvotec.plugin.KTPlugin;
import com.lanvotec.plugin.KTPluginError;
import com.lanvotec.plugin.KTPluginExecutor;
import com.lanvotec.plugin.sns.KTSNS;
import com.elmetia.core.dialog.DialogBuilder;
import com.elmetia.core.dialog.Options;
import com.elmetia.page.BasePage;
import com.elmetia.tools.Toaster;
import com.norvero.two.dimension.R;

import java.util.ArrayList;

/**
 * Add friends from an SNS (from AddFriendPage): one button for each SNS that can list the
 * player's friends there; the friends it returns open in FriendsInviteFragment.
 */
public class InvitePage extends BasePage {

    public InvitePage(Context context, Intent intent) {
        super(context, intent);
    }

    @Override
    protected View createHeaderView(Context context) {
        Options options = new Options();
        options.message = context.getString(R.string.label_btn_add_friend);
        options.showConfirmButton = true;
        return DialogBuilder.buildView(context, this, options);
    }

    @Override
    protected void onViewReady(Context context, View view) {
        super.onViewReady(context, view);
        LinearLayout list = (LinearLayout) view.findViewById(R.id.invite_sns_list);
        // If no plugin supports requestFriends, the layout gets no buttons.
        for (KTPlugin plugin : KTSNS.pluginsWithActionSupported(context, "requestFriends", null, true)) {
            // The name is final so that each click listener keeps its own SNS; with two plugins,
            // each button passes its own name to requestSnsFriends.
            final String sns = plugin.getName(context);
            Button button = new Button(context);
            button.setText(KTSNS.localizedName(context, sns, null));
            button.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    requestSnsFriends(sns);
                }
            });
            list.addView(button);
        }
        // showContent is called right after the buttons are added, because building them needs no
        // network request.
        showContent();
    }

    /** Fetches the player's friends on this SNS and lists those who play here. */
    void requestSnsFriends(final String sns) {
        showLoading();
        KTPluginExecutor.execute(getContext(), sns, "requestFriends", null, new KTPluginExecutor.Callback() {
            public void onExecutionSuccess(Object result) {
                // hideLoading runs before the isDestroyed check, so loading is cleared even when
                // the page has already gone.
                hideLoading();
                if (!isDestroyed()) {
                    Intent intent = new Intent();
                    // The SNS name travels in the Intent under sns-type, while the friend list is
                    // passed as a constructor argument.
                    intent.putExtra("sns-type", sns);
                    // result is cast to a raw ArrayList, so a result of another type throws
                    // ClassCastException here.
                    openPage(getContext(), new FriendsInviteFragment(getContext(), intent, (ArrayList) result));
                }
            }

            public void onExecutionFailure(KTPluginError error) {
                hideLoading();
                // Failure leaves the page as it was and only shows the error's description.
                Toaster.show(error.description);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.invite_page;
    }
}
