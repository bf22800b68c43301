package com.elmetia.post;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lanvotec.notification.AppEvent;
import com.lanvotec.notification.NotificationCenter;
import com.elmetia.model.LineItem;
import com.elmetia.model.TagStore;
import com.elmetia.page.BasePage;
import com.elmetia.resources.IdRes;
import com.elmetia.resources.LayoutRes;
import com.elmetia.widget.KTLineWrapLayout;
import com.elmetia.widget.OnItemClickListener;

import java.util.ArrayList;

/**
 * Shows TagStore.tags in a wrap layout and reports the choice through "kt.selectedtag"
 * notifications.
 */
public class TagSelectPage extends BasePage {

    KTLineWrapLayout tagLayout;
    LineItem selectedTag;

    private View rootView;

    public TagSelectPage(Context context) {
        super(context);
    }

    private void bindTags(View view, boolean reload) {
        // The first view passed in is kept, and later calls reuse it.
        if (rootView == null) {
            rootView = view;
        }

        tagLayout = (KTLineWrapLayout) rootView.findViewById(IdRes.tag_layout);

        final ArrayList tags = TagStore.tags;
        // The first tag is selected and posted on each bind, so the topic has a category without a
        // tap. An empty list posts nothing.
        if (tags.size() > 0) {
            selectedTag = (LineItem) tags.get(0);
            AppEvent event = new AppEvent("kt.selectedtag");
            event.data = selectedTag;
            NotificationCenter.postNotification(event);
        }

        tagLayout.setItems(tags);
        tagLayout.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(View view, LineItem item) {
                String tagName = ((TextView) view).getText().toString();
                // Every tag whose name ends the clicked label is selected and posted in list
                // order, so the last match stays selected.
                for (int i = 0; i < tags.size(); i++) {
                    if (tagName.endsWith(((LineItem) tags.get(i)).name)) {
                        tagLayout.setSelectedIndex(i);
                        selectedTag = (LineItem) tags.get(i);
                        AppEvent event = new AppEvent("kt.selectedtag");
                        event.data = selectedTag;
                        NotificationCenter.postNotification(event);
                    }
                }
            }
        });
    }

    @Override
    protected void onViewReady(final Context context, View view) {
        super.onViewReady(context, view);
        bindTags(view, true);

        showContent();
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.tag_select;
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
