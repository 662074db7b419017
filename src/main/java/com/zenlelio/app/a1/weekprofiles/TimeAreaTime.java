/*
 * Stores a time of day as one int, hour times 100 plus minute, so 14:05 is 1405; equals and the
 * comparator both work on that int, which keeps times in chronological order while minutes stay
 * below 100.
 */
package com.zenlelio.app.a1.weekprofiles;

import java.util.Comparator;

public class TimeAreaTime {

	private int time = 0;
	
	public TimeAreaTime(int hour, int min) {
		this.setHour(hour);
		this.setMinute(min);
	}
		
	public TimeAreaTime(int time) {
		this.setTime(time);
	}
	
	public int getHour(){
		return time/100;
	}
	
	public int getMinute(){
		return time%100;
	}
	
	public int getTime(){
		return time;
	}
	
	/**
	 * Keeps the current minute: from 1405, setHour(9) gives 905.
	 */
	public void setHour(int hour){
		this.time = getMinute() + hour*100;
	}
	
	/**
	 * A minute of 100 or more spills into the hour part.
	 */
	public void setMinute(int min){
		this.time = getHour()*100 + min;	
	}
	
	public void setTime(int time){
		this.time = time;
	}
	
	
	@Override
	public String toString() {
		
		int hour = this.getHour();
		int minute = this.getMinute();
		// Both parts are zero-padded, so 905 prints as 09:05.
		return ((hour < 10) ? "0" : "") + hour + ":" + ((minute < 10) ? "0" : "") + minute;
	
	}

	
	public static boolean equals(TimeAreaTime lhs, TimeAreaTime rhs) {
				
		if(lhs == rhs) return true;
		else if (lhs == null || rhs == null) return false;
	    else if (lhs.time != rhs.time) return false;
		else return true;
	}


	public static Comparator<? super TimeAreaTime> get_comparator() {
		return new Comparator<TimeAreaTime>() {

			@Override
			public int compare(TimeAreaTime lhs, TimeAreaTime rhs) {
				return Integer.compare(lhs.time,rhs.time);
			}
			
		};
	}
}
