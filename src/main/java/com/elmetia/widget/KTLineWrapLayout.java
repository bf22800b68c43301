/*
 * Lays children out left to right and starts a new row whenever the next child would overflow the
 * group's width. setItems inflates one TextView per LineItem, keeps them for selection
 * highlighting, and forwards taps to the listener. onMeasure computes the wrapped size, and
 * onLayout applies the same wrapping rule to the measured sizes, recording rows and their heights
 * before placing each child. Each child gets the spacing on its left and top in addition to its
 * margins.
 */
package com.elmetia.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elmetia.model.LineItem;
import com.elmetia.resources.IdRes;
import com.elmetia.resources.LayoutRes;

import java.util.ArrayList;
import java.util.List;

public class KTLineWrapLayout extends ViewGroup {
    /**
     * Index of the highlighted item. setItems reads it, so setting it beforehand marks the
     * matching new view.
     */
    private int selectedIndex = 0;
    private int spacing = 10;
    /**
     * Rebuilt on every layout pass: rows holds each row's child list, and rowHeights holds the
     * tallest slot in that row.
     */
    private List rows = new ArrayList();
    private List rowHeights = new ArrayList();
    private List itemViews = new ArrayList();
    OnItemClickListener listener;

    public KTLineWrapLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only views already in itemViews change, and an out-of-range index deselects all of them.
     */
    public void setSelectedIndex(int i) {
        selectedIndex = i;
        for (int k = 0; k < itemViews.size(); k++) {
            TextView tv = (TextView) itemViews.get(k);
            if (k == i) {
                tv.setSelected(true);
            } else {
                tv.setSelected(false);
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener value) {
        listener = value;
    }

    /**
     * Views are appended to itemViews and to the layout, so a second call adds to the first set
     * rather than replacing it. The context must be an Activity for the inflater cast to succeed.
     */
    public void setItems(ArrayList list) {
        Activity activity = (Activity) getContext();
        for (int i = 0; i < list.size(); i++) {
            View contentView = activity.getLayoutInflater().inflate(LayoutRes.lineWrapItem, null);
            TextView tv = (TextView) contentView.findViewById(IdRes.lineWrapItemText);
            itemViews.add(tv);
            tv.setSelected(selectedIndex == i);
            tv.setText(((LineItem) list.get(i)).name);
            final LineItem item = (LineItem) list.get(i);
            tv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // The listener must be set before any tap, because it is called without a null
                    // check.
                    listener.onItemClick(view, item);
                }
            });
            this.addView(tv);
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // Children added without layout params get MarginLayoutParams here, and the casts in
        // onMeasure and onLayout rely on that.
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        rows.clear();
        rowHeights.clear();
        int viewWidth = getWidth(); // layout_width of group;
        List<View> rowViews = new ArrayList(); // views of a row;
        int rowHeight = 0; // compute height when add child;
        int pendingWidth = 0; // layout_width of a row;
        int childCount = this.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            MarginLayoutParams marginLayoutParams = (MarginLayoutParams) child
                    .getLayoutParams();
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            // Width is added before the fit test, so the test includes this child. On overflow the
            // current row is closed, and the child starts a new row sized to its own slot. If the
            // first child alone is wider than the group, an empty row of height 0 is recorded
            // ahead of it.
            pendingWidth += (spacing + childWidth + marginLayoutParams.leftMargin + marginLayoutParams.rightMargin);
            if (pendingWidth <= viewWidth) {
                rowHeight = Math.max(rowHeight, spacing + childHeight
                        + marginLayoutParams.topMargin
                        + marginLayoutParams.bottomMargin);
                rowViews.add(child);
            } else {
                rowHeights.add(rowHeight);
                rows.add(rowViews);
                rowViews = new ArrayList();
                rowViews.add(child);
                rowHeight = spacing + childHeight + marginLayoutParams.topMargin
                        + marginLayoutParams.bottomMargin;
                pendingWidth = spacing + childWidth + marginLayoutParams.leftMargin
                        + marginLayoutParams.rightMargin;
            }
        }
        rowHeights.add(rowHeight);
        rows.add(rowViews);
        int lineX = 0;
        int lineY = 0;
        // The loop bound named rows shadows the field, so the field is reached as this.rows.
        for (int i = 0, rows = rowHeights.size(); i < rows; i++) {
            List<View> lineViews = (List) this.rows.get(i);
            rowHeight = ((Integer) rowHeights.get(i)).intValue();
            lineX = 0;
            for (int j = 0; j < lineViews.size(); j++) {
                View child = lineViews.get(j);
                MarginLayoutParams marginLayoutParams = (MarginLayoutParams) child
                        .getLayoutParams();
                // For example, with spacing 10, no margins and two children 100 wide, the first
                // spans 10 to 110 and lineX becomes 110, so the second spans 120 to 220.
                int lc = lineX + marginLayoutParams.leftMargin + spacing;
                int tc = lineY + marginLayoutParams.topMargin + spacing;
                int rc = lc + child.getMeasuredWidth();
                int bc = tc + child.getMeasuredHeight();

                child.layout(lc, tc, rc, bc);
                lineX += marginLayoutParams.rightMargin
                        + child.getMeasuredWidth() + marginLayoutParams.leftMargin + spacing;
            }
            lineY += rowHeight;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int width = 0;
        int height = 0;

        int lineWidth = 0;
        int lineHeight = 0;

        int cCount = getChildCount();

        for (int i = 0; i < cCount; i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();

            int childWidth = child.getMeasuredWidth() + spacing + lp.leftMargin
                    + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + spacing + lp.topMargin
                    + lp.bottomMargin;
            // For example, with width 300, spacing 10 and three 100×40 children without margins,
            // each slot is 110×50. The third child would reach 330, so it wraps; width ends at 220
            // and height at 100.
            if (lineWidth + childWidth > widthSize) {
                width = Math.max(lineWidth, width);
                lineWidth = childWidth;
                height += lineHeight;
                lineHeight = childHeight;
            } else {
                lineWidth += childWidth;
                lineHeight = Math.max(lineHeight, childHeight);
            }

        }
        width = Math.max(width, lineWidth);
        // The last row's height is added here, because the loop adds a row's height only when it
        // wraps.
        height = Math.max(height + lineHeight, lineHeight);
        // An EXACTLY spec keeps the parent's size in that dimension; any other mode uses the
        // wrapped size computed above.
        setMeasuredDimension(widthMode == MeasureSpec.EXACTLY ? widthSize
                : width, heightMode == MeasureSpec.EXACTLY ? heightSize : height);
    }
}
