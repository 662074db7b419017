/*
 * Round-trips Sms texts built by create through isValid and set, checks that create refuses
 * incomplete data, and maps malformed texts to the code isValid returns for each fault. The frame
 * helper builds the wire text without Sms, so one field can be broken while length and checksum
 * stay consistent. command1Sms supplies complete command 1 fields, which the tests then spoil one
 * at a time.
 */
package com.zenlelio.app.a1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.util.zip.Adler32;

public class SmsTest {

    /**
     * Thirty-two hex characters; with "kurz" in this place isValid returns 270.
     */
    private static final String PASSWD = "0123456789abcdef0123456789ABCDEF";

    /** Frames a JSON payload as "<prefix>;<len>;<version>;<json>;<adler32>", len shifted by len_delta. */
    private static String frame(String prefix, String version, String json, int len_delta) {
        // The length counts every character after the length field, including its leading
        // separator: for version "3" and a 10-character json it is 1 + 1 + 1 + 10 + 1 + 8 = 22.
        int len = version.length() + 1 + 1 + json.length() + 1 + 8 + len_delta;
        String text = prefix + ";" + len + ";" + version + ";" + json;
        Adler32 adler = new Adler32();
        adler.update(text.getBytes(StandardCharsets.UTF_8));
        // The Adler-32 sum covers everything before it and prints as exactly 8 zero-padded
        // lowercase hex digits, the 8 that the length reserves.
        return text + ";" + String.format("%08x", adler.getValue());
    }

    private static Sms command1Sms() {
        Sms sms = new Sms();
        sms.setMandant_uid("1a2b3c");
        sms.setMandant_name("Firma Müller");
        sms.setPasswd(PASSWD);
        sms.set_random_id(4711);
        return sms;
    }

    @Test
    public void command1_isValid_and_readsBackThroughSet() throws Exception {
        String text = command1Sms().create("1");
        Sms read = new Sms();
        // 10 is the code for a valid text.
        assertEquals(10, read.isValid(text));
        read.set(text);
        assertEquals(text, read.get());
        assertEquals(3, read.get_version());
        assertEquals("1", read.getCommand());
        assertEquals("1a2b3c", read.getMandant_uid());
        assertEquals("Firma Müller", read.getMandant_name());
        assertEquals(PASSWD, read.getPasswd());
        assertEquals(4711, read.get_random_id());
    }

    @Test
    public void command2_isValid_and_readsBackThroughSet() throws Exception {
        Sms sms = new Sms();
        sms.setMandant_uid("ff01");
        sms.setInstallation_id("a1b2c3d4e5f60718");
        // The key holds a ";" inside its JSON string, and that ";" must survive framing with the
        // same separator.
        sms.set_stp_public_key("MFkwEwYHKoZIzj0CAQ;YIKoZIzj0DAQcDQgAE");
        // A negative random id is accepted, but zero is refused, as the next test shows.
        sms.set_random_id(-12);
        String text = sms.create("2");
        Sms read = new Sms();
        assertEquals(10, read.isValid(text));
        read.set(text);
        assertEquals("2", read.getCommand());
        assertEquals("ff01", read.getMandant_uid());
        assertEquals("a1b2c3d4e5f60718", read.getInstallation_id());
        assertEquals("MFkwEwYHKoZIzj0CAQ;YIKoZIzj0DAQcDQgAE", read.get_stp_public_key());
        assertEquals(-12, read.get_random_id());
    }

    @Test
    public void create_refusesIncompleteData() {
        Sms no_uid = command1Sms();
        no_uid.setMandant_uid("");
        assertThrows(IllegalArgumentException.class, () -> no_uid.create("1"));
        Sms long_name = command1Sms();
        // A 33-character name is refused.
        long_name.setMandant_name("123456789012345678901234567890123");
        assertThrows(IllegalArgumentException.class, () -> long_name.create("1"));
        Sms no_passwd = command1Sms();
        no_passwd.setPasswd(null);
        assertThrows(IllegalArgumentException.class, () -> no_passwd.create("1"));
        Sms no_random = command1Sms();
        no_random.set_random_id(0);
        assertThrows(IllegalArgumentException.class, () -> no_random.create("1"));
        assertThrows(IllegalArgumentException.class, () -> command1Sms().create("3"));
    }

    @Test
    public void isValid_reportsFirstFault() throws Exception {
        Sms sms = new Sms();
        String json = "[\"1\",\"1a2b3c\",\"Firma\",\"" + PASSWD + "\",\"4711\"]";
        assertEquals(10, sms.isValid(frame("SLXX", "3", json, 0)));
        assertEquals(20, sms.isValid(null));
        // A text cut off after the version, with neither json nor checksum, yields 40.
        assertEquals(40, sms.isValid("SLXX;32;3"));
        String good = command1Sms().create("1");
        // Replaces the last checksum digit with one that surely differs, so only the checksum is
        // wrong.
        String bad_checksum = good.substring(0, good.length() - 1) + (good.endsWith("0") ? "1" : "0");
        assertEquals(35, sms.isValid(bad_checksum));
        assertEquals(50, sms.isValid(frame("SLXY", "3", json, 0)));
        // A length one too large, with a checksum that matches the text, yields 90.
        assertEquals(90, sms.isValid(frame("SLXX", "3", json, 1)));
        // Versions 4 and 2, on either side of the accepted 3, get different codes.
        assertEquals(150, sms.isValid(frame("SLXX", "4", json, 0)));
        assertEquals(160, sms.isValid(frame("SLXX", "2", json, 0)));
        // Each replacement spoils one field: command "7", uid "000", a short password, random id
        // "0".
        assertEquals(170, sms.isValid(frame("SLXX", "3", json.replace("[\"1\"", "[\"7\""), 0)));
        assertEquals(200, sms.isValid(frame("SLXX", "3", json.replace("1a2b3c", "000"), 0)));
        assertEquals(270, sms.isValid(frame("SLXX", "3", json.replace(PASSWD, "kurz"), 0)));
        assertEquals(390, sms.isValid(frame("SLXX", "3", json.replace("4711", "0"), 0)));
    }
}
