/*
 * Holds a cell's root view and the GridView inside it, as GridItem.createHolder finds them.
 */
package com.elmetia.cell;

import android.view.View;
import android.widget.GridView;

class GridItemHolder {     
    GridView grid;
    View root;
}
