/*
 * Turns every occurrence of each added link word into a ClickableSpan when setLinkableText runs,
 * and reports taps to one listener with the matched word. Links must be added before
 * setLinkableText, since spans are built only then; the listener is read at tap time, so it may be
 * set later.
 */
package com.elmetia.widget;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * A text with some words (the links added) that can be tapped.
 */
public class KTLinkableTextView extends TextView {
	public interface OnLinkClickListener {
		void onLinkClick(View view, String text);
	}

	private final ArrayList<String> links = new ArrayList<String>();
	private OnLinkClickListener listener;

	public KTLinkableTextView(Context context) {
		super(context);
	}

	public KTLinkableTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void addLink(String link) {
		links.add(link);
	}

	public void setOnLinkClickListener(OnLinkClickListener l) {
		listener = l;
	}

	/** Shows the text with each added link in it made tappable. */
	public void setLinkableText(String text) {
		SpannableString s = new SpannableString(text);
		for (final String link : links) {
			// Each search resumes after the previous match, so "ab" in "abab" is marked twice and
			// overlapping matches are skipped; an empty link is never marked, which keeps the loop
			// from repeating at index 0.
			for (int i = text.indexOf(link); link.length() > 0 && i >= 0; i = text.indexOf(link, i + link.length())) {
				s.setSpan(new ClickableSpan() {
					@Override
					public void onClick(View widget) {
						if (listener != null) {
							listener.onLinkClick(widget, link);
						}
					}
				}, i, i + link.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		setText(s);
		// Without LinkMovementMethod the spans are drawn but taps never reach onClick.
		setMovementMethod(LinkMovementMethod.getInstance());
	}
}
