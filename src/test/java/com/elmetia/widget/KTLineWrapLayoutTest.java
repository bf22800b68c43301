/*
 * Inflates the tag_select layout and fills its KTLineWrapLayout with two LineItems. It checks that
 * each item becomes one TextView child in list order, that the index set before setItems marks the
 * second child selected, and that tapping a child hands its own LineItem to the click listener.
 */
package com.elmetia.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.elmetia.model.LineItem;
import com.elmetia.resources.IdRes;
import com.elmetia.resources.LayoutRes;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KTLineWrapLayoutTest {

    @Test
    public void tagPageShowsEachTagMarksTheSelectedOneAndReportsTheTappedTag() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View page = activity.getLayoutInflater().inflate(LayoutRes.tag_select, null);
        KTLineWrapLayout tags = (KTLineWrapLayout) page.findViewById(IdRes.tag_layout);
        final LineItem[] tapped = new LineItem[1];
        tags.setOnItemClickListener(new OnItemClickListener() {
            public void onItemClick(View view, LineItem item) {
                tapped[0] = item;
            }
        });
        ArrayList list = new ArrayList();
        list.add(new LineItem(3, "Help"));
        list.add(new LineItem(5, "Guides"));
        // The selected index is set before the items exist and still takes effect when setItems
        // builds the children.
        tags.setSelectedIndex(1);
        tags.setItems(list);

        assertEquals(2, tags.getChildCount());
        TextView first = (TextView) tags.getChildAt(0);
        assertEquals("Help", first.getText().toString());
        assertFalse(first.isSelected());
        assertTrue(tags.getChildAt(1).isSelected());

        first.performClick();
        // assertSame: the listener gets the very object from the list, not an equal one.
        assertSame(list.get(0), tapped[0]);
    }
}
