/*
 * Wraps a whole GridView as a single list cell. Each bind sets the column count and attaches the
 * adapter passed to the constructor. No listeners are bound. getItem returns null, so this cell
 * carries no model of its own.
 */
package com.elmetia.cell;

import android.view.View;
import android.widget.GridView;

import com.elmetia.core.ChatAdapter;
import com.elmetia.core.ChatItem;
import com.elmetia.core.Identifiable;
import com.norvero.two.dimension.R;

public class GridItem extends ChatItem{
	private ChatAdapter adapter;
	private int columns;
	public GridItem(ChatAdapter adapter,int columns){
		this.adapter = adapter;
		this.columns = columns;
	}
	@Override
	protected int getLayoutId() {
		return R.layout.kt_cell_win_list_grid;
	}

	@Override
	protected Object createViewHolder(View root) {
		return createHolder(root);
	}

	@Override
	protected void bindView(Object holderObject, boolean isScrolling) {
		GridItemHolder holder = (GridItemHolder)holderObject;
		// Both values come from the constructor and are reapplied on every bind, so the grid
		// matches this item even when its view was bound before.
		holder.grid.setNumColumns(columns);
		holder.grid.setAdapter(adapter);
		
	}

	@Override
	protected void bindListeners(Object holderObject) {

	}

	@Override
	public Identifiable getItem() {
		return null;
	}

	@Override
	public void release(){
		super.release();
	}
	
	protected GridItemHolder createHolder(View root) {
		GridItemHolder holder = new GridItemHolder();
		// The root view is stored alongside the grid, although bindView only reads the grid.
		holder.root = root;
		holder.grid = (GridView) root.findViewById(R.id.kt_win_list_grid);
		return holder;
	}
}
