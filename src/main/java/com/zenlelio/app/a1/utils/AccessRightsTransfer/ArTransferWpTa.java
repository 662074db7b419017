/*
 * Holds one time area of a week profile within an access rights transfer: a start and end time, a
 * weekday bitmask and a position number, linked to a parent row through ar_wp_id. write stores the
 * entry as a row of wp_tas_ar_transfers and keeps the generated row id. data_is_same and
 * get_data_comparator look only at the content fields and ignore both ids, so entries under
 * different parents can still match.
 */
package com.zenlelio.app.a1.utils.AccessRightsTransfer;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.zenlelio.app.a1.utils.Log;
import com.zenlelio.app.a1.weekprofiles.TimeAreaTime;
import com.zenlelio.app.a1.weekprofiles.WeekDaysByte;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Comparator;

public class ArTransferWpTa {
	
	private final static String TAG = ArTransferWpTa.class.getSimpleName();

	/**
	 * Row id in wp_tas_ar_transfers, set by write or given through the constructor.
	 */
	private long id;
	private long ar_wp_id;
	private TimeAreaTime from;
	private TimeAreaTime to;
	private WeekDaysByte weekdays;
	/**
	 * Position of this entry within the transfer; it counts in both data_is_same and the
	 * comparator.
	 */
	private int current_id_in_transfer;

	
	public long getId() {
		return id;
	}

	
	public void setId(long id) {
		this.id = id;
	}


	public long getAr_wp_id() {
		return ar_wp_id;
	}


	public void setAr_wp_id(long ar_wp_id) {
		this.ar_wp_id = ar_wp_id;
	}


	public int getCurrent_id_in_transfer() {
		return current_id_in_transfer;
	}


	public void setCurrent_id_in_transfer(int current_id_in_transfer) {
		this.current_id_in_transfer = current_id_in_transfer;
	}
	
	
	private ArTransferWpTa() {
	}
	
		
	public ArTransferWpTa(long id, long ar_wp_id, TimeAreaTime from, TimeAreaTime to,
			WeekDaysByte weekdays, int current_id_in_transfer) {
		this.id = id;
		this.ar_wp_id = ar_wp_id;
		this.from = from;
		this.to = to;
		this.weekdays = weekdays;
		this.current_id_in_transfer = current_id_in_transfer;
	}
	
	
	
	/**
	 * The given parent id overwrites ar_wp_id before the row is built, so the stored wp_id always
	 * comes from this argument. from, to and weekdays must be non-null, since their getters are
	 * called here. SQLiteDatabase.insert returns -1 on an insert error instead of throwing, so id
	 * can become -1 without the catch running.
	 */
	public void write(SQLiteDatabase database, 
			   long ar_wp_id) throws Exception {
		
		this.ar_wp_id = ar_wp_id;
		
		ContentValues values = new ContentValues();
		
		values.put("wp_id", this.ar_wp_id);
		values.put("start_time", this.from.getTime());
		values.put("end_time", this.to.getTime());
		values.put("weekdays", this.weekdays.getData());
		values.put("current_id_in_transfer", this.current_id_in_transfer);

		try {
			this.id = database.insert("wp_tas_ar_transfers", null, values);
		} catch (Exception e) {
			// The stack trace is turned into a string so it can go through the app's Log wrapper,
			// which prints it only when the level allows ERROR.
			StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw));
			Log.e(TAG, "write ArTransferWpTa failed:\n" + sw.toString());
			throw new Exception("write ArTransferWpTa failed.", e);	
		}			
	}
	
	
	/**
	 * Times are matched by their encoded value and weekdays by their byte; a field that is null on
	 * both sides counts as equal.
	 */
	public boolean data_is_same(ArTransferWpTa that) {
		
		if (that == null) return false;
		if(this == that) return true;

		if(!TimeAreaTime.equals(this.from,that.from)) return false;
		if(!TimeAreaTime.equals(this.to,that.to)) return false;
		if(!WeekDaysByte.equals(this.weekdays,that.weekdays)) return false;
		if(this.current_id_in_transfer != that.current_id_in_transfer) return false;
		
		return true;
	}
	

	public static Comparator<? super ArTransferWpTa> get_data_comparator() {
		return new Comparator<ArTransferWpTa>() {

			@Override
			public int compare(ArTransferWpTa lhs, ArTransferWpTa rhs) {
				// Keys are from, then to, then weekdays, then position, moving on only on a tie;
				// the three object fields must be non-null on both sides.
				int rc = TimeAreaTime.get_comparator().compare(lhs.from,rhs.from);
				
				if (rc == 0) {
					rc = TimeAreaTime.get_comparator().compare(lhs.to,rhs.to);
					if (rc == 0) {
						rc = WeekDaysByte.get_comparator().compare(lhs.weekdays,rhs.weekdays);
						if (rc == 0) {
							rc = Integer.compare(lhs.current_id_in_transfer,rhs.current_id_in_transfer);
						}
					}
				}
				
				return rc;
			}
			
		};
	}
	
	
	@Override
	public String toString() {
		
		StringBuilder sb = new StringBuilder();
		
		sb.append("ArTransferWpTa{");
		
		sb.append("id=");
		sb.append(this.id);
		sb.append(", ");
		
		sb.append("ar_wp_id=");
		sb.append(this.ar_wp_id);
		sb.append(", ");
		
		sb.append("from=");
		sb.append(this.from);
		sb.append(", ");
		
		sb.append("to=");
		sb.append(this.to);
		sb.append(", ");
		
		sb.append("weekdays=");
		sb.append(this.weekdays);
		sb.append(", ");
		
		sb.append("curren_id_in_transfer=");
		sb.append(this.current_id_in_transfer);

		sb.append("}");
		
		return sb.toString();

	}


	/**
	 * Each field line is indented by prefix plus sixteen spaces; a null prefix counts as empty.
	 */
	public String toString(String prefix) {
		
		if (prefix == null) prefix = "";
		
		String line_prefix = prefix + "                ";
		StringBuilder sb = new StringBuilder();

		sb.append(prefix);
		sb.append("    ArTransferWpTa{\n");
		sb.append(line_prefix);
		sb.append("id=");
		sb.append(this.id);
		sb.append(",\n");

		sb.append(line_prefix);
		sb.append("ar_wp_id=");
		sb.append(this.ar_wp_id);
		sb.append(",\n");

		sb.append(line_prefix);
		sb.append("from=");
		sb.append(this.from);
		sb.append(",\n");

		sb.append(line_prefix);
		sb.append("to=");
		sb.append(this.to);
		sb.append(",\n");

		sb.append(line_prefix);
		sb.append("weekdays=");
		sb.append(this.weekdays);
		sb.append(",\n");

		sb.append(line_prefix);
		sb.append("current_id_in_transfer=");
		sb.append(this.current_id_in_transfer);
		sb.append("\n");
		
		sb.append(line_prefix);
		sb.append("}");

		return sb.toString();

	}

	
	
}
