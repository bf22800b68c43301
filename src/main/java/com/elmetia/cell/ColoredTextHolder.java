/*
 * Caches a colored-text row's root view, which takes clicks, and its label.
 */
package com.elmetia.cell;

import android.view.View;
import android.widget.TextView;

class ColoredTextHolder {
	View root;
	TextView label;
}
