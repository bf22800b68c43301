/*
 * Shows one report reason as a label and a check box. It keeps at most one box checked across rows
 * through the static ReportPage.reasonCheckBox. bindView copies the text and checked state from
 * the item. A row click unchecks the box stored there, checks this one, stores it and dispatches
 * event 2000 with the item.
 */
package com.elmetia.cell;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.elmetia.core.ChatItem;
import com.elmetia.core.Identifiable;
import com.elmetia.core.dialog.ClickListener;
import com.elmetia.core.dialog.EventListener;
import com.elmetia.model.ReportReasons.CheckItem;
import com.elmetia.resources.IdRes;
import com.elmetia.resources.LayoutRes;
import com.elmetia.post.ReportPage;

/**
 * Represents a cell with check box
 * 
 */
public class CheckCell extends ChatItem {

    /**
     * The reason shown in this row. release() sets it to null.
     */
    public CheckItem item;

    public CheckCell(CheckItem item, EventListener listener) {
        setEventListener(listener);
        this.item = item;
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.check_item;
    }

    @Override
    protected Object createViewHolder(View view) {
        return initViewHolder(view);
    }

    @Override
    protected void bindView(Object holder, boolean recycled) {
        CheckViewHolder vh = (CheckViewHolder) holder;
        vh.label.setText(item.text);
        vh.checkBox.setChecked(item.checked);
        // An unchecked item also gets a disabled box, so after each bind the box's enabled state
        // matches its checked state.
        vh.checkBox.setEnabled(item.checked);
    }

    @Override
    public Identifiable getItem() {
        return item;
    }

    protected CheckViewHolder initViewHolder(View view) {
        CheckViewHolder vh = new CheckViewHolder();
        vh.checkBox = (CheckBox) view.findViewById(IdRes.checkbox);
        vh.label = (TextView) view.findViewById(IdRes.title);
        vh.rootView = view;
        return vh;
    }

    @Override
    protected void bindListeners(Object holder) {
        final CheckViewHolder vh = (CheckViewHolder) holder;
        vh.rootView.setOnClickListener(new ClickListener() {
            @Override
            public void onClicked(View v) {
                // only one reason stays checked
                if (ReportPage.reasonCheckBox != null) {
                    // Unchecks the box from the last click, which may belong to another row.
                    ReportPage.reasonCheckBox.setChecked(false);
                }
                vh.checkBox.setChecked(true);
                vh.checkBox.setEnabled(true);
                // Remembered for the next click; item.checked is only read, in bindView, and the
                // click does not change it.
                ReportPage.reasonCheckBox = vh.checkBox;
                CheckCell.this.dispatchEvent(2000, item);
            }
        });
    }

    @Override
    public void release() {
        // The click listener then dispatches null as its data.
        item = null;
        super.release();
    }
}
