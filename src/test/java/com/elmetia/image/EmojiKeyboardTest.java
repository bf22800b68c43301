/*
 * Opens an EmojiKeyboardPage bound to an EditText inside a LoginPanel and presses its keys. Each
 * press builds a key cell through ChatAdapter from an ImageItem holding an EmojiInput, then clicks
 * that cell's emoji view. One test inserts an emoji code after "hi" and then deletes it again. The
 * other checks that delete after a one-character symbol typed next to text removes just that
 * symbol.
 */
package com.elmetia.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.elmetia.cell.ImageItem;
import com.elmetia.core.AppContext;
import com.elmetia.core.ChatAdapter;
import com.elmetia.core.dialog.EmojiKeyboardPage;
import com.elmetia.model.EmojiInput;
import com.elmetia.resources.IdRes;
import com.elmetia.tools.ChatCleaner;
import com.elmetia.widget.LoginPanel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** The emoji keyboard as the post editor opens it under its text field. */
@RunWith(RobolectricTestRunner.class)
public class EmojiKeyboardTest {

    @Test
    public void emojiTapInsertsItsCodeAndDeleteRemovesIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // AppContext has to be initialised before any SDK page or cell is built.
        AppContext.init(activity, "test-key", "test-secret");
        EditText text = new EditText(activity);
        text.setText("hi");
        // The cursor sits at the end, after index 2, so an inserted code appends: "hi" becomes
        // "hi" plus the code.
        text.setSelection(2);
        EmojiKeyboardPage page = new EmojiKeyboardPage(activity, text, 7, 3);
        new LoginPanel(activity).openPage(activity, page, null, null);
        ViewPager pager = (ViewPager) page.getRootView().findViewById(IdRes.emoji_pager);
        assertNotNull(pager.getAdapter());

        // The first code of the keyboard's own list is used, so the test follows whatever codes
        // the keyboard offers.
        String code = ChatCleaner.emojiCodes.get(0);
        tap(activity, page, code);
        assertEquals("hi" + code, text.getText().toString());
        // The key code "delete" makes the cell act as the keyboard's delete key.
        tap(activity, page, "delete");
        assertEquals("hi", text.getText().toString());
    }

    @Test
    public void deleteAfterASymbolTypedBesideTextRemovesTheSymbolAlone() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppContext.init(activity, "test-key", "test-secret");
        EditText text = new EditText(activity);
        text.setText("hi\u2600");
        text.setSelection(3);
        EmojiKeyboardPage page = new EmojiKeyboardPage(activity, text, 7, 3);
        new LoginPanel(activity).openPage(activity, page, null, null);

        tap(activity, page, "delete");
        assertEquals("hi", text.getText().toString());
    }

    /** A key cell of the keyboard, as its pages build them, tapped. */
    private static void tap(Activity activity, EmojiKeyboardPage page, String code) {
        // A one-item list, so position 0 of the adapter is the key being tapped.
        ArrayList items = new ArrayList();
        items.add(new ImageItem(activity, new EmojiInput(code), page));
        // A FrameLayout is passed as the parent so that the cell is inflated with layout
        // parameters, as it would be inside a real list.
        View key = new ChatAdapter(activity, null, items).getView(0, null, new FrameLayout(activity));
        key.findViewById(IdRes.kt_chat_emoji).performClick();
    }
}
