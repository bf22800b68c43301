/*
 * Confirmation page opened after a reward claim succeeds: a header with the reward title and a
 * content layout whose action button closes the page with a transition.
 */
package com.elmetia.post;

import com.elmetia.core.dialog.Options;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.elmetia.core.dialog.DialogBuilder;
import com.elmetia.page.BasePage;
import com.elmetia.resources.IdRes;
import com.elmetia.resources.LayoutRes;
import com.elmetia.resources.StringRes;

import java.util.HashMap;

public class PostResultPage extends BasePage {

    /**
     * The params map is ignored; only the intent reaches the base page.
     */
    public PostResultPage(Context context, Intent intent, HashMap params) {
        super(context, intent);
    }

    @Override
    protected View createHeaderView(Context context) {
        Options options = new Options();
        options.message = context.getString(StringRes.reward_title);
        return DialogBuilder.buildView(context, this, options);
    }

    @Override
    protected void onViewReady(final Context context, View view) {
        super.onViewReady(context, view);
        showContent();
    }

    @Override
    public void onContentClick(View view) {
        int id = view.getId();
        // Only the action button is handled; it leaves through the transition with no further
        // request.
        if (id == IdRes.action_button) {
            playTransition(getContext(), null, null);
        }
    }

    @Override
    public int[] getClickableIds() {
        return new int[]{IdRes.action_button};
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.post_result;
    }

    @Override
    public void onDestroyView(Context context) {
        super.onDestroyView(context);
    }

    @Override
    public void onEnter(Context context) {
        super.onEnter(context);
    }
}
