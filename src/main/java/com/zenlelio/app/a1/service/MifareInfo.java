/*
 * Mutable holder for one Mifare card record, exposed through I_MifareInfo: id, random id, uid
 * string, name and owning user id. Only id and uid can change after construction; set_id and
 * set_uid replace them in place.
 */
package com.zenlelio.app.a1.service;

public class MifareInfo implements I_MifareInfo
{
    private long id;
    private int random_id;
    private String uid;
    private String name;
    private long user_id;

    public MifareInfo(long id, int random_id, String uid, String name, long user_id)
    {
        this.id = id;
        this.random_id = random_id;
        this.uid = uid;
        this.name = name;
        this.user_id = user_id;
    }

    @Override
    public long get_id() {
        return id;
    }
    @Override
    public void set_id(long new_id) {
        id = new_id;
    }
    @Override
    public String get_uid() {
        return uid;
    }
    @Override
    public void set_uid(String new_uid) {
        uid = new_uid;
    }
    @Override
    public int get_random_id() {
        return random_id;
    }
    @Override
    public String get_name() {
        return name;
    }
    @Override
    public long get_user_id() {
        return user_id;
    }
}
