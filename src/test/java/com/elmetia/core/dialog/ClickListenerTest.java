/*
 * Checks that ClickListener drops a second tap on the same view within its interval unless
 * allowRepeatClick returns true, and that a tap counts again once the clock has moved on. Both
 * views are clicked twice in a row, each feeding its own counter, so the two rules are checked
 * side by side.
 */
package com.elmetia.core.dialog;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ClickListenerTest {
    @Test
    public void aSecondTapWithinTheIntervalIsDroppedUnlessRepeatsAreAllowed() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Slot 0 counts the button's taps and slot 1 the key's; an array lets the anonymous
        // listeners increment counts the test reads afterwards.
        final int[] taps = new int[2];
        View button = new View(activity);
        button.setOnClickListener(new ClickListener() {
            @Override
            public void onClicked(View v) {
                taps[0]++;
            }
        });
        View key = new View(activity);
        key.setOnClickListener(new ClickListener() {
            @Override
            public void onClicked(View v) {
                taps[1]++;
            }

            @Override
            public boolean allowRepeatClick() {
                return true;
            }
        });

        button.performClick();
        button.performClick();
        key.performClick();
        key.performClick();
        assertEquals(1, taps[0]);
        assertEquals(2, taps[1]);

        // Advancing Robolectric's clock by 600 ms puts the next tap beyond the dropping interval,
        // so the button's count goes from 1 to 2.
        ShadowSystemClock.advanceBy(Duration.ofMillis(600));
        button.performClick();
        assertEquals(2, taps[0]);
    }
}
