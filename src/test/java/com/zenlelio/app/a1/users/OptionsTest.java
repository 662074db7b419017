/*
 * Checks the bit layout of three option bytes and the texts built from them. Each class takes the
 * raw byte; setOption or setAction sets or clears one bit, and getData returns the byte.
 * toBooleanArray and toCharSequence list the options in bit order. toString joins the texts of the
 * set bits with ", ", or gives a fixed text when none is set. Strings are resolved through
 * Robolectric's application context.
 */
package com.zenlelio.app.a1.users;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.zenlelio.app.a1.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * AlarmOptions, NotificationActions and OnOffOptions: option bits and their texts.
 */
@RunWith(RobolectricTestRunner.class)
public class OptionsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private String s(int res_id) {
        return context.getString(res_id);
    }

    @Test
    public void alarmOptions_setAndClear() {
        // Bits as the asserts show them: ARM_EN 0x01, DIASARM_EN 0x02, SILENT_EN 0x04. 0x04 with
        // ARM_EN gives 0x05, and setting DIASARM_EN and clearing SILENT_EN then gives 0x03.
        AlarmOptions options = new AlarmOptions((byte) 0x04, true);
        options.setOption(true, AlarmOptions.Option.ARM_EN);
        assertEquals(0x05, options.getData());
        options.setOption(true, AlarmOptions.Option.DIASARM_EN);
        options.setOption(false, AlarmOptions.Option.SILENT_EN);
        assertEquals(0x03, options.getData());
        options.setOption(false, AlarmOptions.Option.ARM_EN);
        assertArrayEquals(new boolean[]{false, true, false}, options.toBooleanArray());
    }

    @Test
    public void alarmOptions_hiddenSilentIsDropped() {
        // With the second argument false, the silent bit is masked out. 0x07 becomes 0x03, setting
        // SILENT_EN has no effect, and the arrays and texts list only two options.
        AlarmOptions options = new AlarmOptions((byte) 0x07, false);
        assertEquals(0x03, options.getData());
        options.setOption(true, AlarmOptions.Option.SILENT_EN);
        assertEquals(0x03, options.getData());
        assertArrayEquals(new boolean[]{true, true}, options.toBooleanArray());
        assertEquals(2, options.toCharSequence(context).length);
        assertEquals(s(R.string.ema_on_text) + ", " + s(R.string.ema_off_text), options.toString(context));
    }

    @Test
    public void alarmOptions_texts() {
        // With no bit set, toString gives the no-rights text instead of an empty string.
        assertEquals(s(R.string.no_rights_text), new AlarmOptions((byte) 0, true).toString(context));
        assertEquals(s(R.string.ema_off_text) + ", " + s(R.string.ema_silent_on_text),
                new AlarmOptions((byte) 0x06, true).toString(context));
        assertArrayEquals(new CharSequence[]{s(R.string.ema_on_text), s(R.string.ema_off_text), s(R.string.ema_silent_on_text)},
                new AlarmOptions((byte) 0, true).toCharSequence(context));
    }

    @Test
    public void notificationActions_setAndClear() {
        // Bits as the asserts show them: ENTRY 0x01, EMA_ON 0x02, EMA_OFF 0x04. 0x05 plus EMA_ON
        // is 0x07, and clearing ENTRY leaves 0x06.
        NotificationActions actions = new NotificationActions((byte) 0x05);
        actions.setAction(true, NotificationActions.Action.EMA_ON);
        assertEquals(0x07, actions.getData());
        actions.setAction(false, NotificationActions.Action.ENTRY);
        assertEquals(0x06, actions.getData());
        assertArrayEquals(new boolean[]{false, true, true}, actions.toBooleanArray());
    }

    @Test
    public void notificationActions_texts() {
        // With no action set, toString gives the no-notifications text.
        assertEquals(s(R.string.no_notifications_text), new NotificationActions((byte) 0).toString(context));
        assertEquals(s(R.string.entry_text) + ", " + s(R.string.ema_off_text),
                new NotificationActions((byte) 0x05).toString(context));
        assertEquals(s(R.string.ema_on_text) + ", " + s(R.string.ema_off_text),
                new NotificationActions((byte) 0x06).toString(context));
        assertArrayEquals(new CharSequence[]{s(R.string.entry_text), s(R.string.ema_on_text), s(R.string.ema_off_text)},
                new NotificationActions((byte) 0).toCharSequence(context));
    }

    @Test
    public void onOffOptions_setAndClear() {
        // ON is 0x01 and OFF is 0x02, so setting both gives 0x03 and clearing OFF leaves 0x01.
        OnOffOptions options = new OnOffOptions((byte) 0);
        options.setOption(true, OnOffOptions.Option.OFF);
        options.setOption(true, OnOffOptions.Option.ON);
        assertEquals(0x03, options.getData());
        options.setOption(false, OnOffOptions.Option.OFF);
        assertEquals(0x01, options.getData());
        assertArrayEquals(new boolean[]{true, false}, options.toBooleanArray());
    }
}
