/*
 * Contract for producing, checking and reading SMS strings: create builds one for a command, set
 * reads one in, isValid rates one with an int, and getter and setter pairs carry the mandant,
 * password, installation id, public key and random id.
 */
package com.zenlelio.app.a1;

import java.security.NoSuchAlgorithmException;

/**
 * Interface der Klasse Sms: SMS-Strings erzeugen, prüfen und einlesen.
 */
public interface I_Sms {

    int get_version();

    String get();

    String create(String command) throws IllegalArgumentException, NoSuchAlgorithmException;

    void set(String sms) throws IllegalArgumentException;

    int isValid(String sms);

    String getCommand();

    String getMandant_uid();

    void setMandant_uid(String mandant_uid);

    String getMandant_name();

    void setMandant_name(String mandant_name);

    String getPasswd();

    void setPasswd(String passwd);

    String getInstallation_id();

    void setInstallation_id(String installation_id);

    String get_stp_public_key();

    void set_stp_public_key(String stp_public_key);

    int get_random_id();

    void set_random_id(int random_id);
}
