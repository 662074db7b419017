/*
 * Holds one byte of alarm permission flags and converts it to booleans, item labels and a summary
 * text. Each Option carries one bit. When silent support is off, setData clears the silent bit and
 * setOption ignores it, so the arrays shrink to two entries and the summary never mentions it.
 */
package com.zenlelio.app.a1.users;

import android.content.Context;

import com.zenlelio.app.a1.R;

public class AlarmOptions {
	public enum Option {
		ARM_EN((byte) 0x01),
		DIASARM_EN((byte) 0x02),
		SILENT_EN((byte) 0x04);

		private final byte mask;

		Option(byte mask) {
			this.mask = mask;
		}

		/**
		 * True when this option's bit is set in the given mask; other bits do not affect the
		 * result.
		 */
		boolean getValue(byte option_mask) {
			return (option_mask & mask) > 0;
		}

		byte setValue(boolean value, byte option_mask) {
			// Clears the bit first so the result is right whether value turns it on or off, e.g.
			// mask 0x07 with DIASARM_EN false gives 0x05.
			byte set_mask = (byte) (option_mask & ~mask);
			return value ? (byte) (set_mask | mask) : set_mask;
		}
	}

	private final boolean use_silent;
	private byte mData = 0;

	public AlarmOptions(byte options, boolean show_silent) {
		use_silent = show_silent;
		setData(options);
	}

	public void setData(byte options) {
		if (use_silent)
			mData = options;
		else
			mData = (byte) (options & ~Option.SILENT_EN.mask);
	}

	public byte getData() {
		return mData;
	}

	public boolean getOption(Option option) {
		return option.getValue(mData);
	}

	public void setOption(boolean value, Option option) {
		if (! use_silent && option == Option.SILENT_EN)
			return;

		mData = option.setValue(value, mData);
	}

	/**
	 * Index order follows the enum order ARM_EN, DIASARM_EN, SILENT_EN, the same as
	 * toCharSequence, so dialog items and their checks line up.
	 */
	public boolean[] toBooleanArray() {
		boolean[] arr;
		if (use_silent)
			arr = new boolean[Option.values().length];
		else
			arr = new boolean[Option.values().length - 1];

		arr[0] = getOption(Option.ARM_EN);
		arr[1] = getOption(Option.DIASARM_EN);
		if (use_silent)
			arr[2] = getOption(Option.SILENT_EN);

		return arr;
	}

	public String toString(Context context) {
		boolean on_text_added = false;
		String result_str = "";

		// A byte with no bits set yields the no-rights text instead of an empty string.
		if (getData() == 0)
			return context.getString(R.string.no_rights_text);

		if (getOption(Option.ARM_EN)) {
			result_str = result_str + context.getString(R.string.ema_on_text);
			on_text_added = true;
		}
		if (getOption(Option.DIASARM_EN)) {
			// The flag puts a comma only between entries, never before the first.
			if (on_text_added)
				result_str = result_str + ", ";
			result_str = result_str + context.getString(R.string.ema_off_text);
			on_text_added = true;
		}
		if (getOption(Option.SILENT_EN)) {
			if (on_text_added)
				result_str = result_str + ", ";
			result_str = result_str + context.getString(R.string.ema_silent_on_text);
		}

		return result_str;
	}

	public CharSequence[] toCharSequence(Context context) {
		CharSequence[] arr;
		if (use_silent)
			arr = new CharSequence[Option.values().length];
		else
			arr = new CharSequence[Option.values().length - 1];

		arr[0] = context.getString(R.string.ema_on_text);
		arr[1] = context.getString(R.string.ema_off_text);
		if (use_silent)
			arr[2] = context.getString(R.string.ema_silent_on_text);

		return arr;
	}
}
