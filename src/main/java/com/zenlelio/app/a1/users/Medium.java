/*
 * Picks a fresh random 16-bit medium id for one of four medium kinds. It draws values from
 * SecureRandom and queries the provider until a value is absent from both that kind's own table
 * and its matching ArTransfers table. The public helpers differ only in the URIs and medium_type
 * they pass to the shared private routine. medium_type 3 also excludes the admin_phablet_random_id
 * stored in the mandant data.
 */
package com.zenlelio.app.a1.users;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.zenlelio.app.a1.utils.Log;
import com.zenlelio.slprovider.Contract.UriCon;

import java.security.SecureRandom;

public class Medium {
    /**
     * Returns a value in 1..65534 that appears neither in target_random_id_col of target_user_uri
     * nor in non_arcv_random_id_col of non_arcv_user_uri, and, for medium_type 3, differs from the
     * stored admin phablet id. Each candidate costs two queries, and both cursors are closed
     * before the next draw.
     */
    private static int _get_new_random_id(long mandant_id,
                                          String target_id_col, String target_random_id_col,
                                          Uri target_user_uri,
                                          String non_arcv_id_col, String non_arcv_random_id_col,
                                          int medium_type,
                                          Uri non_arcv_user_uri,
                                          Context context, String tag) {
        // need random_id != admin_phablet_random_id
        int admin_phablet_random_id = 0;
        // Other medium types leave admin_phablet_random_id at 0, which the draw loop rejects
        // anyway, so the extra exclusion changes nothing for them.
        if (medium_type == 3) {
            String admin_phablet_key = "admin_phablet_random_id";
            String[] projection = { "_value" };
            Uri mdd_uri = UriCon.getMandantDataUri(mandant_id, admin_phablet_key);
            Cursor cursor = context.getContentResolver().query(mdd_uri, projection, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    String admin_phablet_random_id_str = cursor.getString(cursor.getColumnIndexOrThrow("_value"));
                    Log.d(tag, admin_phablet_key+": "+admin_phablet_random_id_str);
                    admin_phablet_random_id = Integer.parseInt(admin_phablet_random_id_str);
                    Log.d(tag, "parsed "+admin_phablet_key+": "+admin_phablet_random_id);
                }
                if (!cursor.isClosed())
                    cursor.close();
            }
        }

        SecureRandom rand = new SecureRandom();
        int random_id;
        do {
            // Masking keeps the low 16 bits: nextInt() returning 0x12340005 gives 5, while -1
            // gives 0xffff and is drawn again.
            random_id = rand.nextInt() & 0xffff;
        }
        while (random_id == 0x0000 || random_id == 0xffff || random_id == admin_phablet_random_id);

        String[] projection = { target_id_col };
        String[] non_arcv_projection = { non_arcv_id_col };

        // The candidate is passed as a string selection argument and compared against the
        // random-id column, not the _id column.
        Cursor cursor = context.getContentResolver().query(target_user_uri, projection, target_random_id_col + "=?", new String[]{String.valueOf(random_id)}, null);
        Log.d(tag,"random_id="+random_id);
        Cursor non_arcv_cursor = context.getContentResolver().query(non_arcv_user_uri, non_arcv_projection, non_arcv_random_id_col + "=?", new String[]{String.valueOf(random_id)}, null);

        // Repeats while either table already has a row with the candidate; a null cursor counts as
        // no row for that table.
        while ((cursor != null && cursor.moveToFirst()) || (non_arcv_cursor != null && non_arcv_cursor.moveToFirst())) {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
            if (non_arcv_cursor != null && !non_arcv_cursor.isClosed())
                non_arcv_cursor.close();
            // Uses the same rejection rules as the first draw, so every returned value meets them.
            do {
                random_id = rand.nextInt() & 0xffff;
            } while (random_id == 0x0000 || random_id == 0xffff || random_id == admin_phablet_random_id);
            cursor = context.getContentResolver().query(target_user_uri, projection, target_random_id_col + "=?", new String[]{String.valueOf(random_id)}, null);
            non_arcv_cursor = context.getContentResolver().query(non_arcv_user_uri, non_arcv_projection, non_arcv_random_id_col + "=?", new String[]{String.valueOf(random_id)}, null);
        }
        if (cursor != null && !cursor.isClosed())
            cursor.close();
        if (non_arcv_cursor != null && !non_arcv_cursor.isClosed())
            non_arcv_cursor.close();

        return random_id;
    }

    /**
     * Only this helper passes medium_type 3, so only phablet ids are also kept distinct from the
     * admin phablet id.
     */
    public static int get_new_phablet_random_id(long mandant_id, Context context, String tag) {
         return _get_new_random_id(mandant_id,
                 "_id", "medium_id",
                 UriCon.getPhabletsUri(mandant_id),
                 "_id", "medium_random_id",
                 3,
                 UriCon.getArTransfersPhabletsUri(mandant_id, 0L),
                 context, tag);
    }

    public static int get_new_mifare_random_id(long mandant_id, Context context, String tag) {
        return _get_new_random_id(mandant_id,
                "_id", "medium_id",
                UriCon.getMifaresUri(mandant_id),
                "_id", "medium_random_id",
                2,
                UriCon.getArTransfersMifaresUri(mandant_id, 0L),
                context, tag);
    }

    public static int get_new_smartcode_random_id(long mandant_id, Context context, String tag) {
        return _get_new_random_id(mandant_id,
                "_id", "medium_id",
                UriCon.getSmartcodesUri(mandant_id),
                "_id", "medium_random_id",
                5,
                UriCon.getArTransfersSmrtCdsUri(mandant_id, 0L),
                context, tag);
    }

    public static int get_new_code_random_id(long mandant_id, Context context, String tag) {
        return _get_new_random_id(mandant_id,
                "_id", "medium_id",
                UriCon.getCodesUri(mandant_id),
                "_id", "medium_random_id",
                4,
                UriCon.getArTransfersCodesUri(mandant_id, 0L),
                context, tag);
    }

}
