/*
 * Stacks two pages in a LoginPanel and checks what goBack does: the top page is destroyed and the
 * one under it is shown again, and with one page left the panel closes instead. Page records each
 * lifecycle call it receives in a shared StringBuilder, so the order of enter, pause and destroy
 * calls can be checked as one string.
 */
package com.elmetia.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginPanelTest {
    static class Page extends BaseView {
        final StringBuilder log;
        final String name;

        Page(Context context, String name, StringBuilder log) {
            super(context);
            this.name = name;
            this.log = log;
        }

        @Override
        protected View createRootView(Context context) {
            TextView v = new TextView(context);
            v.setText(name);
            return v;
        }

        @Override
        public void onEnter(Context context) {
            super.onEnter(context);
            log.append("enter ").append(name).append(';');
        }

        @Override
        public void onPause(Context context) {
            super.onPause(context);
            log.append("pause ").append(name).append(';');
        }

        @Override
        public void onDestroyView(Context context) {
            super.onDestroyView(context);
            log.append("destroy ").append(name).append(';');
        }
    }

    @Test
    public void backClosesTheTopPageAndShowsTheOneUnderIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        StringBuilder log = new StringBuilder();
        final boolean[] closed = new boolean[1];
        // onClose is overridden to record that the panel asked to close.
        LoginPanel panel = new LoginPanel(activity) {
            @Override
            public void onClose(Context context) {
                closed[0] = true;
            }
        };
        Page list = new Page(activity, "list", log);
        Page detail = new Page(activity, "detail", log);
        panel.openPage(activity, list, null, null);
        panel.openPage(activity, detail, null, null);
        shadowOf(Looper.getMainLooper()).idle(); // a page over another comes up after the caller's turn
        assertSame(detail, panel.currentPage());
        assertSame(panel, detail.getDefaultController());
        // Opening detail hides the list page's view and pauses that page rather than destroying
        // it.
        assertEquals(View.GONE, list.getRootView().getVisibility());
        assertTrue(list.isPaused());

        panel.goBack(activity);
        assertSame(list, panel.currentPage());
        assertTrue(detail.isDestroyed());
        assertEquals(View.VISIBLE, list.getRootView().getVisibility());
        // Only the list's view remains in the panel's view group once detail is gone.
        assertEquals(1, ((android.view.ViewGroup) panel.getView()).getChildCount());
        // The log reads in call order: list entered, list paused when detail opened, detail
        // entered, detail paused and destroyed on back, then list entered again.
        assertEquals("enter list;pause list;enter detail;pause detail;destroy detail;enter list;", log.toString());

        panel.goBack(activity);
        assertTrue(closed[0]);
        // Closing with one page left calls onClose without destroying that page.
        assertFalse(list.isDestroyed());
    }
}
