package com.zenlelio.app.a1.users;

/**
 * The type of one users row as User.load returns it; the row's values are read through User.
 */
public interface I_User {
}
