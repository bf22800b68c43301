package com.elmetia.core.dialog;

import android.content.Context;
import android.view.View;

/**
 * The window a MainPanel is shown in: it takes the panel's view, is told when the panel goes and
 * when the panel's state changed.
 */
public interface PanelListener {
	void onAttach(View panelView);

	void onDestroy(Context context);

	void onNotify();

	void dismissDialog(Context context);
}
