/*
 * Plain value object for one row of a mandant's users table, with two ways to read it: through the
 * content provider URI or directly from a SQLiteDatabase. Both loaders request the same seven
 * columns and take id and mandant_id from the arguments rather than from the row. Both return null
 * when no row matches, and both read the flag columns as int and narrow them to byte.
 */
package com.zenlelio.app.a1.users;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.zenlelio.slprovider.Contract.UriCon;

public class User implements I_User {
    private long id;
    private long mandant_id;
    private String name;
    private String forename;
    /**
     * The three flag fields hold the raw bytes as stored; no bit is interpreted in this class.
     */
    private byte notification_flags;
    private byte permanent_flags;
    private byte alarm_flags;
    private int medium_type;
    private long medium_id;

    public User(long _id, long _mandant_id, String _name, String _forename, byte _notification_flags, byte _permanent_flags, byte _alarm_flags, int _medium_type, long _medium_id) {
        id = _id;
        mandant_id = _mandant_id;
        name = _name;
        forename = _forename;
        notification_flags = _notification_flags;
        permanent_flags = _permanent_flags;
        alarm_flags = _alarm_flags;
        medium_type = _medium_type;
        medium_id = _medium_id;
    }

    /**
     * Accessors only read and write fields; none of them touches the database.
     */
    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public long getMandant_id() { return mandant_id; }
    public void setMandant_id(long mandant_id) { this.mandant_id = mandant_id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getForename() { return forename; }
    public void setForename(String forename) { this.forename = forename; }
    public byte getNotification_flags() { return notification_flags; }
    public void setNotification_flags(byte notification_flags) { this.notification_flags = notification_flags; }
    public byte getPermanent_flags() { return permanent_flags; }
    public void setPermanent_flags(byte permanent_flags) { this.permanent_flags = permanent_flags; }
    public byte getAlarm_flags() { return alarm_flags; }
    public void setAlarm_flags(byte alarm_flags) { this.alarm_flags = alarm_flags; }
    public int getMedium_type() { return medium_type; }
    public void setMedium_type(int medium_type) { this.medium_type = medium_type; }
    public long getMedium_id() { return medium_id; }
    public void setMedium_id(long medium_id) { this.medium_id = medium_id; }

    /**
     * Row selection is carried entirely by the URI built from mandant_id and u_id, with no extra
     * selection arguments.
     */
    public static I_User load(Context context, long mandant_id, long u_id) {
        String[] projection = {
                "name", "forename", "notification_flags", "permanent_flags",
                "alarm_flags", "medium_type", "medium_id"
        };
        Uri uri = UriCon.getUsersUri(mandant_id, u_id);
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        User user = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // Only the first row is used. Casting the int columns to byte keeps the low 8
                // bits, so a stored 200 becomes -56.
                user = new User(u_id,
                        mandant_id,
                        cursor.getString(cursor.getColumnIndexOrThrow("name")),
                        cursor.getString(cursor.getColumnIndexOrThrow("forename")),
                        (byte) cursor.getInt(cursor.getColumnIndexOrThrow("notification_flags")),
                        (byte) cursor.getInt(cursor.getColumnIndexOrThrow("permanent_flags")),
                        (byte) cursor.getInt(cursor.getColumnIndexOrThrow("alarm_flags")),
                        cursor.getInt(cursor.getColumnIndexOrThrow("medium_type")),
                        cursor.getLong(cursor.getColumnIndexOrThrow("medium_id"))
                );
            }
            // The cursor is closed whether or not a row was found; a null cursor also leads to a
            // null result.
            cursor.close();
        }
        return user;
    }

    /**
     * Reads the users table directly, bypassing the provider, and filters on both _id and
     * mandant_id, so an id that belongs to another mandant returns null.
     */
    public static I_User load(SQLiteDatabase database, long mandant_id, long u_id) {
        String[] projection = {
                "name", "forename", "notification_flags", "permanent_flags",
                "alarm_flags", "medium_type", "medium_id"
        };
        String selection = "_id=? AND mandant_id=?";
        String[] selectionArgs = new String[]{String.valueOf(u_id), String.valueOf(mandant_id)};
        Cursor cursor = database.query("users", projection, selection, selectionArgs, null, null, null);
        User user = null;
        if (cursor != null) {
            // Same mapping as the provider variant, including the narrowing of the flag columns to
            // byte.
            if (cursor.moveToFirst()) {
                user = new User(u_id,
                        mandant_id,
                        cursor.getString(cursor.getColumnIndexOrThrow("name")),
                        cursor.getString(cursor.getColumnIndexOrThrow("forename")),
                        (byte) cursor.getInt(cursor.getColumnIndexOrThrow("notification_flags")),
                        (byte) cursor.getInt(cursor.getColumnIndexOrThrow("permanent_flags")),
                        (byte) cursor.getInt(cursor.getColumnIndexOrThrow("alarm_flags")),
                        cursor.getInt(cursor.getColumnIndexOrThrow("medium_type")),
                        cursor.getLong(cursor.getColumnIndexOrThrow("medium_id"))
                );
            }
            cursor.close();
        }
        return user;
    }

    public void store(Context context) {
        throw new UnsupportedOperationException("Not yet implemented.");
    }

    @Override
    public String toString() {
        // Lists every field, with name and forename in quotes, which makes empty or
        // whitespace-padded names visible in logs.
        return "User{" +
                "id=" + id +
                ", mandant_id=" + mandant_id +
                ", name='" + name + '\'' +
                ", forename='" + forename + '\'' +
                ", notification_flags=" + notification_flags +
                ", permanent_flags=" + permanent_flags +
                ", alarm_flags=" + alarm_flags +
                ", medium_type=" + medium_type +
                ", medium_id=" + medium_id +
                '}';
    }
}
