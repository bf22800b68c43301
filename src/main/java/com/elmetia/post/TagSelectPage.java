/*
 * Shows the tags from the shared TagStore.tags list and reports the chosen one to other pages as a
 * kt.selectedtag event carrying the LineItem. Binding selects and posts the first tag at once, so
 * a listener gets a default before any click. A click maps the clicked label back to a tag by
 * matching the end of its text.
 */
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

public class TagSelectPage extends BasePage {

    KTLineWrapLayout tagLayout;
    LineItem selectedTag;

    /**
     * Kept from the first bind, so later binds look up views in the first root.
     */
    private View rootView;

    public TagSelectPage(Context context) {
        super(context);
    }

    private void bindTags(View view, boolean reload) {
        if (rootView == null) {
            rootView = view;
        }

        tagLayout = (KTLineWrapLayout) rootView.findViewById(IdRes.tag_layout);

        final ArrayList tags = TagStore.tags;
        // With no tags nothing is posted and selectedTag stays as it was.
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
                // The tag with the longest name that ends the clicked label is selected and
                // posted once.
                int best = -1;
                for (int i = 0; i < tags.size(); i++) {
                    String name = ((LineItem) tags.get(i)).name;
                    // E.g. tags "Game" and "Mobile Game" with the label "#Mobile Game": both
                    // match, and the longer "Mobile Game" wins; no match leaves the selection
                    // unchanged.
                    if (tagName.endsWith(name) && (best < 0
                            || name.length() > ((LineItem) tags.get(best)).name.length())) {
                        best = i;
                    }
                }
                if (best >= 0) {
                    tagLayout.setSelectedIndex(best);
                    selectedTag = (LineItem) tags.get(best);
                    AppEvent event = new AppEvent("kt.selectedtag");
                    event.data = selectedTag;
                    NotificationCenter.postNotification(event);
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
