package com.zenlelio.app.a1.users;

import android.content.Context;

/**
 * The values of one users row, as returned by User.load.
 */
public interface I_User {
    long getId();
    void setId(long id);
    long getMandant_id();
    void setMandant_id(long mandant_id);
    String getName();
    void setName(String name);
    String getForename();
    void setForename(String forename);
    byte getNotification_flags();
    void setNotification_flags(byte notification_flags);
    byte getPermanent_flags();
    void setPermanent_flags(byte permanent_flags);
    byte getAlarm_flags();
    void setAlarm_flags(byte alarm_flags);
    int getMedium_type();
    void setMedium_type(int medium_type);
    long getMedium_id();
    void setMedium_id(long medium_id);

    void store(Context context);
}
