/*
 * Builds an emoji keyboard as a paged grid that edits a given EditText. setupPager slices
 * ChatCleaner.emojiCodes into pages of columns * rows cells, each ending with a delete key and
 * padded with dummy cells, and brackets them with empty pages. applyOptions then turns each page
 * into a GridItem of ImageItems inside the ViewPager, so onViewReady must call setupPager first.
 * Taps come back through onItemAction with event 1000, and insertEmoji applies them at the cursor.
 */
package com.elmetia.core.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.lanvotec.util.InputUtil;
import com.elmetia.cell.GridItem;
import com.elmetia.cell.ImageItem;
import com.elmetia.core.ChatAdapter;
import com.elmetia.core.ChatItem;
import com.elmetia.core.ItemPagerAdapter;
import com.elmetia.model.EmojiInput;
import com.elmetia.page.BasePage;
import com.elmetia.resources.DimenRes;
import com.elmetia.resources.DrawableRes;
import com.elmetia.resources.IdRes;
import com.elmetia.resources.LayoutRes;
import android.support.v4.view.ViewPager;
import com.elmetia.tools.ChatCleaner;
import com.elmetia.widget.PageIndicator;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmojiKeyboardPage extends BasePage implements EventListener {
	ViewPager pager;
	PageIndicator indicator;
	List pages;
	int currentPage = 0;
	private int columns = 2;
	private int rows = 8;
	private EditText editText;

	public EmojiKeyboardPage(Context context, EditText editText, int num, int row) {
		super(context);
		this.editText = editText;
		this.columns = num;
		this.rows = row;
	}

	/**
	 * The "delete" code acts as a backspace that removes two chars when they match the emoji
	 * pattern and one otherwise; "dummy" or empty codes do nothing; any other code is emojified
	 * and inserted at the selection start. At cursor 0, delete does nothing.
	 */
	private void insertEmoji(EmojiInput emoji) {
		InputUtil.requestFocus(editText);
		int selectIndex = editText.getSelectionStart();
		String emojiCode = emoji.code;

		if ("delete".equals(emojiCode)) {
			String editTextStr = editText.getText().toString();
			if (selectIndex > 0) {
				String tmpStr = null;
				// an emoji outside the BMP takes two chars before the cursor
				if (selectIndex >= 2) {
					tmpStr = editTextStr.substring(selectIndex - 2, selectIndex);
				}
				// Matches surrogate pairs in U+1F000..U+1F7FF, and symbols in U+2600..U+27FF or
				// U+2B55 followed by the variation selector.
				Pattern pattern = Pattern.compile(
						"[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27FF]\uFE0F|\u2B55\uFE0F",
						Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
				boolean containsEmoji = false;
				if (tmpStr != null) {
					Matcher matcher = pattern.matcher(tmpStr);
					if (matcher.matches()) {
						containsEmoji = true;
					}
				}
				// Example: text "a" followed by a surrogate pair, cursor at 3: substring(1, 3) is
				// the pair, it matches, and delete(1, 3) removes both halves so no lone surrogate
				// is left behind.
				if (containsEmoji) {
					editText.getText().delete(selectIndex - 2, selectIndex);
				} else {
					editText.getText().delete(selectIndex - 1, selectIndex);
				}
			}
		} else if (!"dummy".equals(emojiCode) && !TextUtils.isEmpty(emojiCode)) {
			CharSequence contentEmoji = ChatCleaner.emojify(getContext(), (CharSequence) emojiCode);
			editText.getText().insert(selectIndex, contentEmoji);
		}
	}

	private void setupPager(View rootView) {
		pager = (ViewPager) rootView.findViewById(IdRes.emoji_pager);
		indicator = (PageIndicator) rootView.findViewById(IdRes.emoji_indicator);

		indicator.setNormalDrawable(DrawableRes.page_indicator_normal);
		indicator.setSelectedDrawable(DrawableRes.page_indicator_selected);

		pages = new ArrayList();
		// Each page has num_per_page cells but holds only num_per_page - 1 emojis, since the last
		// cell is the delete key, and i advances by that same count. Example: columns 2 and rows 8
		// give 16 cells and 15 emojis per page, so 40 codes give i = 0, 15, 30 and a last page of
		// 10 codes plus 5 dummy cells.
		int num_per_page = this.columns * rows;
		int expressionCount = ChatCleaner.emojiCodes.size();
		// empty first and last pages let the pager wrap around
		if (expressionCount > 0) {
			pages.add(new ArrayList());
		}
		for (int i = 0; i < expressionCount; i = i + num_per_page - 1) {
			ArrayList page = new ArrayList();
			for (int j = 0; j < num_per_page - 1; j++) {
				int curPosition = i + j;
				if (curPosition < expressionCount) {
					page.add(ChatCleaner.emojiCodes.get(i + j));
				} else {
					page.add("dummy");
				}
			}
			page.add("delete");
			pages.add(page);
		}
		if (expressionCount > 0) {
			pages.add(new ArrayList());
		}

		// The indicator counts only real pages, not the two empty end pages, and is hidden when
		// there are fewer than two real pages, including when there are no codes at all.
		indicator.setPageCount(pages.size() - 2);
		indicator.setIndicatorGap(this.getContext().getResources().getDimensionPixelSize(DimenRes.page_indicator_spacing));

		if (pages.size() - 2 <= 1) {
			indicator.setVisibility(View.GONE);
		}
	}

	private void applyOptions() {
		showContent();
		ArrayList pageViews = new ArrayList();
		int pageCount = pages.size();
		// Every entry in pages, the empty end pages included, becomes one GridItem, so pager
		// positions match pages indices one to one, which EmojiPageChangeListener relies on.
		for (int pageIndex = 0; pageIndex < pageCount; ++pageIndex) {
			ArrayList rows = (ArrayList) pages.get(pageIndex);

			int rowCount = 0;
			if (rows == null) {
				rowCount = 0;
			} else {
				rowCount = rows.size();
			}
			ArrayList expressions = new ArrayList();
			if (rowCount > 0) {
				for (int i = 0; i < rowCount; ++i) {
					EmojiInput emoji = new EmojiInput((String) rows.get(i));
					expressions.add(new ImageItem(getContext(), emoji, this));
				}
			}
			ChatAdapter adapter = new ChatAdapter(getContext(), null, expressions);

			// this.rows is the grid field passed to GridItem; the local list named rows above
			// holds one page's codes.
			GridItem pageItem = new GridItem(adapter, this.rows);
			pageViews.add(pageItem);
		}
		ItemPagerAdapter pagerAdapter = new ItemPagerAdapter(getContext(), pageViews);
		pager.setAdapter(pagerAdapter);
		// Item 1 is the first real page, and it has indicator index 0.
		pager.setCurrentItem(1);
		currentPage = 0;
		pager.setOnPageChangeListener(new EmojiPageChangeListener(this));
	}

	@Override
	protected int getLayoutId() {
		return LayoutRes.emoji_keyboard;
	}

	@Override
	protected void onViewReady(Context context, View rootView) {
		super.onViewReady(context, rootView);
		setupPager(rootView);
		applyOptions();
	}

	@Override
	public void onItemAction(ChatItem item, int eventId, Object data) {
		switch (eventId) {
		// 1000 is the only handled event id, and its data is cast to EmojiInput.
		case 1000:
			insertEmoji((EmojiInput) data);
			break;
		default:
			break;
		}
	}
}
