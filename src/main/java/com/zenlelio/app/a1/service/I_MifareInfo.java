/*
 * Read access to an entry's ids, uid and name; only the id and uid can be set.
 */
package com.zenlelio.app.a1.service;

public interface I_MifareInfo {
    long get_id();
    void set_id(long new_id);
    String get_uid();
    void set_uid(String new_uid);
    int get_random_id();
    String get_name();
    long get_user_id();
}
