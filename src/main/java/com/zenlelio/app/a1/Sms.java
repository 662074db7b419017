package com.zenlelio.app.a1;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.zenlelio.app.a1.utils.ByteUtils;
import com.zenlelio.app.a1.utils.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Type;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.StringTokenizer;
import java.util.zip.Adler32;

/**
 * Klasse für SMS. Sie stellt die GET- und SET-Methoden bereit, kann SMS-Strings erzeugen, prüfen und einlesen.
 */

public class Sms implements I_Sms {


    private static final String TAG = "Sms";
    /**
     * After create() this holds "SLXX;<len>;3;<json>" without the trailing ";<adler32>", so get()
     * does not return what create() returned. After set() it holds the full input string.
     */
    private String text = "";              //  SMS-String: "SLXX;<len>;<version>;<json-data>;<adler32>"     -> is set() / created()
    private int version = 0;               //  Protokollversion
    private String command = "";           //  used Command ("1" or "2")
    private String mandant_uid = "";       //  ID of Mandant
    private String mandant_name = "";      //  Name of Mandant
    private String passwd = "";            //  Password of User/Mandanten
    private String installation_id = "";   //  ANDROID_ID
    private String stp_public_key = "";    //  Public key of smartphone
    /**
     * A random_id of 0 counts as unset. create() refuses it, and isValid() returns 390 for it.
     */
    private int random_id = 0;             //  Random value of smartphone



    /*
    ############## GETTER and SETTER ##########################################################
    */

    @Override
    public int get_version() {
        return this.version;
    }

    @Override
    public String get() {
        return this.text;
    }


    /**
     *
     * Erzeugt anhand der aktuellen gespeicherten Daten einen SMS-String
     *
     * param command Numerischer String
     * return SMS-String
     * throws IllegalArgumentException NoSuchAlgorithmException
     */
    @Override
    public String create(String command)
            throws IllegalArgumentException,
                   NoSuchAlgorithmException {

        // Both commands build "SLXX;<len>;3;[command, mandant_uid, x, y, random_id];<8 hex
        // digits>". Command 1 puts name and password in slots 2 and 3; command 2 puts
        // installation_id and stp_public_key there. Any other command throws.
        String version_s;
        String result = "";

        if ("1".equals(command)) {
            // check for mandant_uid
            if (this.mandant_uid == null || this.mandant_uid.isEmpty()) {
                throw new IllegalArgumentException("mandant_uid isn't set.");
            }
            // check for mandant_name
            if (this.mandant_name == null || this.mandant_name.isEmpty() || this.mandant_name.length() > 32) {
                // The 32-character limit is the same one isValid() enforces with code 240.
                throw new IllegalArgumentException("mandantname \"" + mandant_name + "\" is empty or to long.");
            }
            // check for password
            if (this.passwd == null || this.passwd.isEmpty()) {
                throw new IllegalArgumentException("password isn't set.");
            }
            // isValid() accepts a passwd of exactly 32 characters only (code 270).
            if (this.passwd.length() != 32) {
                throw new IllegalArgumentException("password \"" + this.passwd.length() + " has a wrong length (" + this.passwd.length() + " != 32)");
            }
            // check for random_id
            if (this.random_id == 0) {
                throw new IllegalArgumentException("random_id isn't set.");
            }
            // Version 3 is the only version isValid() accepts; anything else gets 150 or 160.
            this.version = 3;
            version_s = String.valueOf(this.version);
            ArrayList<String> array = new ArrayList<String>();
            array.add(command);
            array.add(this.mandant_uid);
            array.add(this.mandant_name);
            array.add(this.passwd);
            array.add(String.valueOf(this.random_id));
            Type typeOfObject = new TypeToken<ArrayList<String>>() {}.getType();
            // The JSON array is held in text first so its length can go into <len>. <len> counts
            // everything after the len digits: the ';' after them, the version, ';', the JSON, ';'
            // and 8 hex digits. Version "3" with a 20-character array gives 1+1+1+20+1+8 = 32.
            // Lengths are counted in chars, not UTF-8 bytes.
            this.text = new Gson().toJson(array, typeOfObject);
            // erzeuge string
            this.text = "SLXX;"
                    + (version_s.length() + 1 + 1 + text.length() + 1 + 8) + ";"
                    + version_s + ";" + text;
            // erzeuge Adler32 und ergänze an TXT
            Adler32 adler32 = new Adler32();
            // The checksum covers everything before the final ';', as UTF-8 bytes. isValid()
            // hashes exactly the same span.
            adler32.update(this.text.getBytes(StandardCharsets.UTF_8));
            // The padding is required because <len> reserves exactly 8 characters for the
            // checksum. For example, 0xabcde becomes "000abcde".
            StringBuilder hex = new StringBuilder(Long.toHexString(adler32.getValue()));
            // es müssen immer acht Stellen vorhanden sein (eventuell mit führenden 0en)
            while (hex.length() < 8) {
                hex.insert(0, "0");
            }
            // Only the returned string carries the checksum.
            result = this.text + ";" + hex;
        } else if ("2".equals(command)) {

            if (this.mandant_uid == null || this.mandant_uid.isEmpty()) {
                throw new IllegalArgumentException("mandant_uid isn't set.");
            }
            // check for android_id
            if (this.installation_id == null || this.installation_id.isEmpty()) {
                throw new IllegalArgumentException("android id isn't set.");
            }
            // check for stp public key
            if (this.stp_public_key == null || this.stp_public_key.isEmpty()) {
                throw new IllegalArgumentException("stp_public_key isn't set.");
            }
            // check for random_id
            if (this.random_id == 0) {
                throw new IllegalArgumentException("random_id isn't set.");
            }
            // Same framing, length and checksum rules as for command 1.
            this.version = 3;
            version_s = String.valueOf(this.version);
            ArrayList<String> array = new ArrayList<>();
            array.add(command);
            array.add(this.mandant_uid);
            array.add(this.installation_id);
            array.add(this.stp_public_key);
            array.add(String.valueOf(this.random_id));
            Type typeOfObject = new TypeToken<ArrayList<String>>() {}.getType();
            this.text = new Gson().toJson(array, typeOfObject);
            // erzeuge string
            this.text = "SLXX;"
                    + (version_s.length() + 1 + 1 + text.length() + 1 + 8) + ";"
                    + version_s + ";" + text;
            // erzeuge Adler32 und ergänze an TXT
            Adler32 adler32 = new Adler32();
            adler32.update(this.text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(Long.toHexString(adler32.getValue()));
            // es müssen immer acht Stellen vorhanden sein (eventuell mit führenden 0en)
            while (hex.length() < 8) {
                hex.insert(0, "0");
            }
            result = this.text + ";" + hex;
            
        } else {

            throw new IllegalArgumentException("command \"" + command + "\" is unknown.");
        }
        return result;
    }




    /**
     *
     *  Verarbeitet den String
     *
     * @param sms SMS-String
     *                  mit dem Format "SLXX;<len>;<version>;<json-data>;<adler32>"
     * @throws IllegalArgumentException wenn die SMS ungültig ist
     *
     */
    @Override
    public void set( String sms )
            throws IllegalArgumentException
    {
        // Because isValid() runs first, the indexing and number parsing below cannot fail. Every
        // failure code is reported as one exception.
        if (isValid(sms) != 10) {
            throw new IllegalArgumentException("sms is invalid.");
        }
        this.text = sms;
        // The first two tokens are skipped only to position the tokenizer after the version.
        StringTokenizer tokenizer = new StringTokenizer(this.text, ";");
        tokenizer.nextElement();                                      // "SLXX"
        tokenizer.nextElement();                                      // "<len>"
        this.version = Integer.parseInt(tokenizer.nextToken());       // "<version>"
        // nextToken("") drops all delimiters and returns the rest including its leading ';'. JSON
        // strings may contain ';', so the payload is cut at the last ';' rather than tokenized.
        String data = tokenizer.nextToken("");                        //  Der Rest
        data=data.substring(1);                                       // führendes ";" entfernen
        int pos_last_semicolon = data.lastIndexOf(";");
        data = data.substring(0,pos_last_semicolon);                  // Prüfsumme abschneiden
        // nun holen wir uns alle Daten des json-strings
        ArrayList<String> params;
        Gson gson = new Gson();
        Type type_alist = new TypeToken<ArrayList<String>>() { }.getType();
        params = gson.fromJson(data, type_alist);
        // befülle die Strings
        this.command = params.get(0);              // command -> immer 1 oder 2
        // Fields that belong to the other command keep their previous values.
        if ( this.command.equals("1") ) {
            this.mandant_uid = params.get(1);
            this.mandant_name = params.get(2);
            this.passwd = params.get(3);
            this.random_id = Integer.parseInt(params.get(4));
        } else if ( this.command.equals("2") ) {
            this.mandant_uid = params.get(1);
            this.installation_id = params.get(2);
            this.stp_public_key = params.get(3);
            this.random_id = Integer.parseInt(params.get(4));
        }
    }


    /**
     *
     * Überprüft den Inhalt eines SMS-Strings mit dem Format
     * "SLXX;<len>;<version>;<json-data>;<adler32>":
     * Adler32-Prüfsumme, Länge, Version (3) und die Parameter des Kommandos 1 oder 2.
     *
     * param sms Sms-String (der geprüft werden soll)
     *
     * return int mit folgendem Inhalt..
     *       10: alles ok.
     *       20: (String)sms = null
     *       30: (String)sms leer
     *       35: Checksumme passt nicht
     *       40: (String)sms enthält zu wenig Token (Wrapper-String fehlt ?)
     *       50: SLXX fehlt
     *       60: Länge ist keine gültige Zahl
     *       70: Inhalt fehlt
     *       80: Inhalt ist leer
     *       90: Länge stimmt nicht (Länge:<Länge_als_int> != <Länge_der_Daten>)
     *      100: Json Syntax Exception
     *      110: Json Parse Exception
     *      120: sonstiger Fehler beim Json-Parsen
     *      130: Inhalt ist fehlerhaft
     *      140: Version ist fehlerhaft
     *      150: Version ist zu neu
     *      160: Version ist zu alt
     *      170: Gruppe ist fehlerhaft
     *      180: mandant_uid ist null
     *      190: mandant_uid ist leer
     *      200: mandant_uid als hex-Zahl interpretiert, ist gleich 0
     *      210: mandant_uid keine gültige Zahl
     *      220: mandant_name nicht identifizierbar
     *      230: mandant_name ist leer
     *      240: mandant_name ist zu lang
     *      250: passwd nicht identifizierbar
     *      260: passwd ist leer
     *      270: passwd Länge ist ungültig (!= 32)
     *      310: installation_id nicht identifizierbar
     *      320: installation_id ist leer
     *      340: stp_public_key nicht identifizierbar
     *      350: stp_public_key ist leer
     *      370: random_id konnte nicht identifiziert werden
     *      380: random_id ist leer
     *      390: random_id ist null
     *      400: random_id keine gültige Zahl
     */
    @Override
    public int isValid(String sms) {


        // The first failing check decides the code, so a string with several faults reports only
        // the earliest one.
        if(sms == null) {
            return 20;
        }
        if(sms.isEmpty()) {
            return 30;
        }
        Log.d(TAG, "sms length = " + sms.length());
        // StringTokenizer skips empty tokens, so ";;" counts as a single separator. Five tokens
        // guarantee at least one ';' for the lastIndexOf calls below.
        StringTokenizer tokenizer = new StringTokenizer(sms, ";");
        Log.d(TAG, "tokens count = " + tokenizer.countTokens() );
        // Nun müssen wir mindestens 5 Token durchgehen
        if (tokenizer.countTokens() < 5) {
            return 40;
        }

/////////////////////////////////////////////////////////////////////////////////////////////////////////////////
/// Berechne Checksumme
/////////////////////////////////////////////////////////////////////////////////////////////////////////////////
        try {
            // Die Checksumme berechnet sich aus dem gesamten String ohne Prüfsumme.
            String text = sms.substring(0, sms.lastIndexOf(";"));
            // A checksum that is not hex, or longer than 16 digits, makes parseLong throw and also
            // yields 35. Because the checksum is checked before the structure, any altered
            // character reports 35 before a format code.
            String adler32_s = sms.substring(sms.lastIndexOf(";") + 1);
            long adler32_x = Long.parseLong(adler32_s, 16);
            Adler32 adler32 = new Adler32();
            adler32.update(text.getBytes(StandardCharsets.UTF_8));
            Log.d(TAG, "text length = " + text.length() + " adler = " + adler32.getValue() + " = " + ByteUtils.longToHexString(adler32.getValue()) + " ; hash_s = " + adler32_s);
            if (adler32.getValue() != adler32_x) {
                return 35;
            }
        } catch (Exception ex){
            StringWriter sw = new StringWriter();
            ex.printStackTrace(new PrintWriter(sw));
            Log.e( TAG , sw.toString());
            return 35;
        }
/////////////////////////////////////////////////////////////////////////////////////////////////////////////////
/////////////////////////////////////////////////////////////////////////////////////////////////////////////////

        // SLXX
        if (!tokenizer.nextToken().equals("SLXX")) { return 50; }
        // Testen, ob die länge ok ist.
        String len_s = tokenizer.nextToken();
        int len=0;
        try {
            len = Integer.parseInt(len_s);
        } catch (Exception e) { return 60; }
        // The total length minus "SLXX", its ';' and the len digits must equal len. With a
        // 39-character string and "32": 39-4-1-2 = 32.
        if ((sms.length()-4-1-len_s.length()) != len) {
            return 90; }
        // Version
        int sms_version=0;
        String sms_version_s = tokenizer.nextToken();
        try {
            sms_version = Integer.parseInt(sms_version_s);
        } catch (Exception e) { return 140; }
        // Only version 3 passes.
        if (sms_version > 3) { return 150; }
        if (sms_version < 3) {return 160; }



        ArrayList<String> params;
        // Three tokens are consumed at this point; the rest is taken the same way as in set().
        if(tokenizer.hasMoreTokens()) {
            // alle Daten bis zum letzten Token holen //
            String data = tokenizer.nextToken("");                        //  Der Rest
            data=data.substring(1);                                       // führendes ";" entfernen
            int pos_last_semicolon = data.lastIndexOf(";");
            data = data.substring(0,pos_last_semicolon);                  // Prüfsumme abschneiden
            Log.d(TAG, "data length = " + data.length());
            if(data.isEmpty()) {
                return 80;
            }
            // Daten holen //
            Gson gson = new Gson();
            Type type_alist = new TypeToken<ArrayList<String>>() { }.getType();
            // json deserialisieren //
            try{
                params = gson.fromJson(data, type_alist);
            } catch (JsonSyntaxException e) {
                return 100;
            } catch (JsonParseException e) {
                return 110;
            } catch (Exception e) {
                return 120;
            }
        } else {
            // kein Inhalt //
            return 70;
        }
        // JSON null or an empty array gives no command.
        if (params == null || params.isEmpty()) {
            return 130;
        }
        // The group is the command number, the first array element.
        String group = params.get(0);  // command-nr.
        if ("1".equals(group)) {
            // len //
            if(params.size() < 5) {
                return 130;
            }
            // mandant_uid //
            String _mandant_uid = params.get(1);
            if(_mandant_uid == null) {
                return 180;
            }
            if(_mandant_uid.isEmpty()) {
                return 190;
            }
            Log.d(TAG, "_mandant_uid = \"" + _mandant_uid + "\"");
            // mandant_uid auf gültigkeit -> d.h., muss HEX-Wert sein
            try {
                // The uid is read as hex of any length, and only its low 64 bits are compared to
                // 0. "10000000000000000" (2^64) therefore gives 200. A leading '-' is accepted.
                long _mandant_uid_x = new BigInteger(_mandant_uid, 16).longValue();
                if (_mandant_uid_x == 0) {
                    return 200;
                }
            } catch (Exception ex) {
                Log.d(TAG, ex.toString());
                return 210;
            }
            // mandant_name //
            String _mandant_name = params.get(2);
            if(_mandant_name == null) {
                return 220;
            }
            if(_mandant_name.isEmpty()) {
                return 230;
            }
            if(_mandant_name.length() > 32) {
                return 240;
            }
            // passwd //
            String _passwd = params.get(3);
            if(_passwd == null) {
                return 250;
            }
            if(_passwd.isEmpty()) {
                return 260;
            }
            // The password must be exactly 32 characters.
            if(_passwd.length() != 32) {
                return 270;
            }
            // random_id //
            String random_id = params.get(4);
            if(random_id == null) {
                return 370;
            }
            if(random_id.isEmpty()) {
                return 380;
            }
            try {
                // Any nonzero int passes, including negative values.
                int random_id_x = Integer.parseInt(random_id);
                if (random_id_x == 0) {
                    return 390;
                }
            } catch (Exception ex) {
                Log.d(TAG, ex.toString());
                return 400;
            }

        } else if ("2".equals(group)) {
            // len //
            if(params.size() != 5) {
                return 130;
            }
            // mandant_uid //
            String _mandant_uid = params.get(1);
            if(_mandant_uid == null) {
                return 180;
            }
            if(_mandant_uid.isEmpty()) {
                return 190;
            }
            Log.d(TAG, "_mandant_uid = \"" + _mandant_uid + "\"");
            // mandant_uid auf gültigkeit -> d.h., muss HEX-Wert sein
            try {
                long _mandant_uid_x = new BigInteger(_mandant_uid, 16).longValue();
                if (_mandant_uid_x == 0) {
                    return 200;
                }
            } catch (Exception ex) {
                Log.d(TAG, ex.toString());
                return 210;
            }
            // installation_id //
            String _installation_id = params.get(2);
            if(_installation_id == null) {
                return 310;
            }
            if(_installation_id.isEmpty()) {
                return 320;
            }
            // stp_public_key //
            String stp_public_key = params.get(3);
            if(stp_public_key == null) {
                return 340;
            }
            if(stp_public_key.isEmpty()) {
                return 350;
            }
            // random_id //
            String random_id = params.get(4);
            if(random_id == null) {
                return 370;
            }
            if(random_id.isEmpty()) {
                return 380;
            }
            try {
                int random_id_x = Integer.parseInt(random_id);
                if (random_id_x == 0) {
                    return 390;
                }
            } catch (Exception ex) {
                Log.d(TAG, ex.toString());
                return 400;
            }

        } else {
            return 170;
        }
        return 10;
    }


    /*
    ############## GETTER and SETTER ##########################################################
    */

    @Override
    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    @Override
    public String getMandant_uid() {
        return mandant_uid;
    }

    @Override
    public void setMandant_uid(String mandant_uid) {
        this.mandant_uid = mandant_uid;
    }

    @Override
    public String getMandant_name() {
        return mandant_name;
    }

    @Override
    public void setMandant_name(String mandant_name) {
        this.mandant_name = mandant_name;
    }

    @Override
    public String getPasswd() {
        return passwd;
    }

    @Override
    public void setPasswd(String passwd) {
        this.passwd = passwd;
    }

    @Override
    public String getInstallation_id() {
        return installation_id;
    }

    @Override
    public void setInstallation_id(String installation_id) {
        this.installation_id = installation_id;
    }

    @Override
    public String get_stp_public_key() {
        return stp_public_key;
    }

    @Override
    public void set_stp_public_key(String stp_public_key) {
        this.stp_public_key = stp_public_key;
    }

    @Override
    public int get_random_id() {
        return random_id;
    }

    @Override
    public void set_random_id(int random_id) {
        this.random_id = random_id;
    }


}
