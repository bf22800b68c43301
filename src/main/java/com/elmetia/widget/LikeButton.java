package com.elmetia.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * A count button (like, favourite, reply) over a given view: an icon, a count, and a checked
 * state shown as the view's selected state.
 */
public class LikeButton {
	private final View view;
	private final ImageView icon;
	private final TextView count;

	public LikeButton(Context context, View view) {
		this.view = view;
		this.icon = (ImageView) find(view, ImageView.class);
		this.count = (TextView) find(view, TextView.class);
	}

	private static View find(View v, Class type) {
		if (type.isInstance(v)) {
			return v;
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				View found = find(g.getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	public View getView() {
		return view;
	}

	public void setIcon(int resId) {
		if (icon != null) {
			icon.setImageResource(resId);
		} else if (count != null) {
			count.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
		}
	}

	public void setCount(int n) {
		if (count != null) {
			count.setText(String.valueOf(n));
		}
	}

	public void setLiked(Context context, boolean liked) {
		setLiked(context, liked, false);
	}

	/** animated: the change is shown with a short pop of the icon. */
	public void setLiked(Context context, boolean liked, boolean animated) {
		view.setSelected(liked);
		if (animated && icon != null) {
			ScaleAnimation pop = new ScaleAnimation(1f, 1.4f, 1f, 1.4f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
					ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
			pop.setDuration(150);
			pop.setRepeatCount(1);
			pop.setRepeatMode(ScaleAnimation.REVERSE);
			icon.startAnimation(pop);
		}
	}
}
