/*
 * Packs the seven weekdays into one byte, one bit per day from Monday in bit 0 to Sunday in bit 6,
 * with Day holding each bit mask. getDay and setDay test or change a single bit through that mask,
 * while equals and the comparator work on the whole byte.
 */
package com.zenlelio.app.a1.weekprofiles;

import java.util.Comparator;

public class WeekDaysByte{

    private byte mData = 0; //1 Byte

	public WeekDaysByte(byte initial_data) {
		setData(initial_data);
	}

	public void setData(byte mData) {
		this.mData = mData;
	}
	
	public byte getData() {
		return this.mData;
	}
	
	public boolean getDay(Day day){
		return (day.getValue(mData));
	}

	void setDay(boolean val, Day day) {
		mData = day.setValue(val, mData);
	}

	public static boolean equals(WeekDaysByte lhs, WeekDaysByte rhs) {
		 if(lhs == rhs) return true;
		 else if (lhs == null || rhs == null) return false;
		 else if (lhs.mData != rhs.mData) return false;
		 else return true;	
	}

	public static Comparator<? super WeekDaysByte> get_comparator() {
		 return new Comparator<WeekDaysByte>() {

				@Override
				public int compare(WeekDaysByte lhs, WeekDaysByte rhs) {
					 // Byte.compare is signed, so a byte with bit 7 set sorts before any byte
					 // without it.
					 return Byte.compare(lhs.mData, rhs.mData);
				}
			 };
	}
	
	@Override
	public String toString() {
				
		String str = "";
		
		if (this.getDay(Day.MONDAY)) {
			str += "Mo";
		}
		
		if (this.getDay(Day.TUESDAY)) {
			if (str.length() > 0) str += ",";
			str += "Tu";
		}
		
		if (this.getDay(Day.WEDNESDAY)) {
			if (str.length() > 0) str += ",";
			str += "We";
		}
		
		if (this.getDay(Day.THURSDAY)) {
			if (str.length() > 0) str += ",";
			str += "Th";
		}
		
		if (this.getDay(Day.FRIDAY)) {
			if (str.length() > 0) str += ",";
			str += "Fr";
		}
		
		if (this.getDay(Day.SATURDAY)) {
			if (str.length() > 0) str += ",";
			str += "Sa";
		}
		
		if (this.getDay(Day.SUNDAY)) {
			if (str.length() > 0) str += ",";
			str += "Su";
		}
		
		
		// Shows the raw byte followed by the set days; for example 17 gives mData=17=Mo,Fr.
		return "WeekDaysByte{mData=" + this.mData + "=" + str + "}";
	
	}

	public enum Day {
		MONDAY((byte) 0x01),
		TUESDAY((byte) 0x02),
		WEDNESDAY((byte) 0x04),
		THURSDAY((byte) 0x08),
		FRIDAY((byte) 0x10),
		SATURDAY((byte) 0x20),
		SUNDAY((byte) 0x40);
		
		
		private byte mask;
		
		Day(byte mask){
			//bit mask
			this.mask = mask;
		}
		
		boolean getValue(byte data){
			return (data & mask) > 0;
		}

		byte setValue(boolean value, byte data) {
			// Clearing first makes the call repeatable: setting Monday on 0x01 keeps 0x01, and
			// clearing it gives 0x00.
			byte rc = (byte) (data & ~mask);	// der Value wird geloescht
			if (value) rc = (byte) (rc | mask);	// wenn Value gesetzt, dann gesetzten Mask anwenden
			return rc;
		}


	}


}
