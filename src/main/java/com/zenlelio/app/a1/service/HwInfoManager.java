/*
 * Drives a two-stage query of a lock's hardware and stores the answers through a content provider.
 * The constructor builds a serialized hardware-info job. The caller sends get_job, passes the
 * reply to set_hwinfo, then keeps sending get_job and passing each cpu reply to set_cpu_info until
 * get_job returns null. current_state moves from WAIT_FOR_HW_INFO through WAIT_FOR_CPU_INFO, once
 * per board entry still lacking cpu info, to NOTHING_TO_DO. At that point the whole result is
 * written and older requests for the lock are deleted. info_need_update decides beforehand whether
 * a query is due, and create_firmware_jobs turns the gathered list into FirmwareJobs.
 */
package com.zenlelio.app.a1.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;

import com.zenlelio.app.a1.service.sap.SapCpuInfo;
import com.zenlelio.app.a1.service.sap.SapHwInfo;
import com.zenlelio.app.a1.service.sap.request.SapRequestCpuInfo;
import com.zenlelio.app.a1.service.sap.request.SapRequestHardwareInfo;
import com.zenlelio.app.a1.service.sap.response.SapResponseJobDefinition;
import com.zenlelio.app.a1.utils.ByteUtils;
import com.zenlelio.app.a1.utils.Log;
import com.zenlelio.slprovider.Contract.UriCon;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.Objects;

public class HwInfoManager
{
    private final static String TAG = HwInfoManager.class.getSimpleName();

    public static final int NOTHING_TO_DO = 0;
    public static final int WAIT_FOR_HW_INFO = 1;
    public static final int WAIT_FOR_CPU_INFO = 2;

    private final Context context;
    private final long mandant_id;
    private final long lock_id;
    private final int hardware_info_job_id;
    private final int cpu_info_job_id;
    /**
     * Holds one of NOTHING_TO_DO, WAIT_FOR_HW_INFO or WAIT_FOR_CPU_INFO; only the constructor and
     * prepare_job move it forward, except that set_hwinfo(null) jumps straight to NOTHING_TO_DO.
     */
    private int current_state;
    /**
     * Serialized job to send next; it becomes null once nothing is left to ask.
     */
    private byte[] current_job;
    private ArrayList<SapHwInfo> hw_info;
    /**
     * The entry whose cpu info was last requested; set_cpu_info attaches the reply to this entry.
     */
    private SapHwInfo current_hw_info;

    /**
     * check if a new hardware info request is necessary
     * @param context context
     * @param mandant_id mandant id of the requested lock
     * @param lock_id lock id of the requested lock
     * @return true if new request needed
     */
    public static boolean info_need_update(Context context, long mandant_id, long lock_id)
    {
        boolean need_extra_request = false;
        long last_requested_on = 0;
        boolean clear_and_restore_needed = false;
        long versuch_clear_id = 0;

        final String[] projection = { "need_extra_request", "requested_on" };

        Uri uri = UriCon.getLockHwInfoRequestUri(mandant_id, lock_id);

        // When running inside a binder call from another process, the caller's identity is cleared
        // so the provider query runs as this app; the matching restore follows once the cursor is
        // closed.
        int my_pid = android.os.Process.myPid();
        int caller_pid = Binder.getCallingPid();
        int my_uid = android.os.Process.myUid();
        int caller_uid = Binder.getCallingUid();
        if ( my_pid != caller_pid || my_uid != caller_uid )
        {
            clear_and_restore_needed = true;
            versuch_clear_id = Binder.clearCallingIdentity();
        }

        // Rows are sorted newest first and only the first one is read, so only the latest request
        // decides the result.
        Cursor c = context.getContentResolver().query(uri, projection, null, null, "requested_on" + " DESC" );
        if ( c != null )
        {
            if ( c.moveToFirst() )
            {
                need_extra_request = c.getInt(c.getColumnIndexOrThrow("need_extra_request")) != 0;
                last_requested_on = c.getLong(c.getColumnIndexOrThrow("requested_on"));
                Log.d(TAG, "info_need_update() need_update = " + need_extra_request + " last_requested_on = " + ByteUtils.utc_ms_to_local_date(last_requested_on));
            }
            else
            {
                Log.d(TAG, "info_need_update() cursor is empty.");
                // No stored request means the lock has never been asked, so a query is due.
                need_extra_request = true;
            }
            if ( ! c.isClosed() )
                c.close();
        }
        else
        {
            need_extra_request = true;
        }
        if (clear_and_restore_needed)
        {
            Binder.restoreCallingIdentity(versuch_clear_id);
        }

        // check if last info is older than 10 days
        final long ten_days = 10 * 24 * 60 * 60 * 1000L;
        long now = ByteUtils.local_date_to_utc_ms( Calendar.getInstance().getTime() );
        // When no row was found, last_requested_on stays 0, so now - 0 exceeds ten days and the
        // answer is true anyway. A row from three days ago with need_extra_request 0 gives false.
        if ( (now - last_requested_on) > ten_days )
        {
            need_extra_request = true;
        }

        Log.d(TAG, "info_need_update() need_update = " + need_extra_request);
        return need_extra_request;
    }

    /**
     * Starts in WAIT_FOR_HW_INFO with the hardware job already built, so get_job is valid right
     * after construction.
     */
    public HwInfoManager(Context context, long mandant_id, long lock_id, int hardware_info_job_id, int cpu_info_job_id )
    {
        Log.d(TAG, "HwInfoManager() mandant_id = " + mandant_id + " lock_id = " + lock_id);

        this.context = context;
        this.mandant_id = mandant_id;
        this.lock_id = lock_id;
        this.hardware_info_job_id = hardware_info_job_id;
        this.cpu_info_job_id = cpu_info_job_id;
        this.hw_info = null;
        this.current_state = WAIT_FOR_HW_INFO;
        this.current_job = new SapResponseJobDefinition( hardware_info_job_id, new SapRequestHardwareInfo().serialize() ).serialize();
    }

    public byte[] get_job() {
        return current_job;
    }

    /**
     * Works out the next job from current_state and hw_info. It returns null and moves to
     * NOTHING_TO_DO once no entry needs cpu info. As a side effect it sets current_hw_info to the
     * entry being asked about.
     */
    private byte[] prepare_job()
    {
        Log.d(TAG, "prepare_job() current_state = " + this.current_state );
        if ( current_state == NOTHING_TO_DO )
            return null;

        if ( ( current_state == WAIT_FOR_HW_INFO )&&( hw_info == null ) ) {
            return new SapResponseJobDefinition( hardware_info_job_id, new SapRequestHardwareInfo().serialize() ).serialize();
        }

        // Scans from the last entry back, so the last entry needing cpu info is asked first. For
        // example, if entries 0 and 2 need it, entry 2 is requested, and after its reply entry 0
        // is requested.
        for ( int i = hw_info.size()-1; i > -1; i-- )
        {
            SapHwInfo current_entry = hw_info.get(i);
            // Entries missing a cpu_id or cpu_uid are never asked, because a cpu request needs
            // both values.
            if ( ( current_entry.get_cpu_info() == null )&&( current_entry.get_cpu_id() != null )&&( current_entry.get_cpu_uid() != null ) )
            {
                // only if the cpu_id and cpu_uid is available but there is no cpu_info we will request for cpu info
                if ( current_entry.get_cpu_info() == null )
                {
                    Log.d(TAG, "prepare_job() current_state change from " + this.current_state + " to " + WAIT_FOR_CPU_INFO );
                    current_state = WAIT_FOR_CPU_INFO;
                    current_hw_info = current_entry;
                    return new SapResponseJobDefinition( cpu_info_job_id, new SapRequestCpuInfo( current_entry.get_cpu_id(), current_entry.get_cpu_uid() ).serialize() ).serialize();
                }
            }
        }

        if ( current_state != NOTHING_TO_DO )
        {
            Log.d(TAG, "prepare_job() current_state change from " + this.current_state + " to " + NOTHING_TO_DO );
            current_state = NOTHING_TO_DO;
        }
        return null;
    }

    /**
     * A null reply ends the exchange at once, and only the request row is stored. Otherwise the
     * next job is prepared, and storing happens only when no cpu request is left.
     */
    public void set_hwinfo(ArrayList<SapHwInfo> hw_info) {
        Log.d(TAG, "set_hwinfo() hw_info = " + hw_info);
        this.hw_info = hw_info;
        if ( hw_info == null ) {
            current_state = NOTHING_TO_DO;
            current_job = null;
        }
        else {
            current_job = prepare_job();
        }
        if ( current_state == NOTHING_TO_DO )
            store_to_db(true);
    }

    /**
     * The reply is ignored when no entry is waiting for it. After attaching it, the next cpu job
     * is prepared, and once none is left the full result is stored.
     */
    public void set_cpu_info(ArrayList<SapCpuInfo> info)
    {
        Log.d(TAG, "set_cpu_info() info = " + info );
        if ( current_hw_info != null ) {
            current_hw_info.set_cpu_info(info);
            current_job = prepare_job();
        }
        if ( current_state == NOTHING_TO_DO )
            store_to_db(true);
    }

    /**
     * Writes in a fixed order: a request row for the lock, then one row per board entry linked by
     * request_id, then cpu rows linked to each board row's id. Older request rows are deleted
     * last.
     */
    private void store_to_db (boolean delete_old_entries)
    {
        Uri uri;
        Uri ret_uri;
        long request_id = 0;
        ContentValues values;

        Log.d(TAG, "store_to_db() delete_old_entries = " + delete_old_entries);

        // check if we get called from another process
        int my_pid = android.os.Process.myPid();
        int caller_pid = Binder.getCallingPid();
        int my_uid = android.os.Process.myUid();
        int caller_uid = Binder.getCallingUid();

        boolean clear_and_restore_needed = false;
        long versuch_clear_id = 0;
        // Same identity clearing as in info_need_update; it is restored at the end of the method,
        // after every provider call.
        if ( my_pid != caller_pid || my_uid != caller_uid ) {
            clear_and_restore_needed = true;
            versuch_clear_id = Binder.clearCallingIdentity();
        }

        uri = UriCon.getLockHwInfoRequestUri(mandant_id, lock_id);
        Log.d(TAG, "store_to_db() uri = " + uri );

        values = new ContentValues();
        values.put( "lock_id", lock_id );
        values.put( "requested_on", ByteUtils.local_date_to_utc_ms( Calendar.getInstance().getTime()) );
        // Marking the request as fully answered makes info_need_update return false until ten days
        // have passed.
        values.put( "need_extra_request", false );

        ret_uri = context.getContentResolver().insert(uri, values);
        Log.d(TAG, "store_to_db() ret_uri = " + ret_uri );

        if ( ( ret_uri != null )&&( ret_uri.getLastPathSegment() != null ) )
            request_id = Long.parseLong(ret_uri.getLastPathSegment());
        if ( ( request_id != 0 )&&( hw_info != null )&&( hw_info.size() > 0 ) )
        {
            uri = UriCon.getLockHwInfoUri(mandant_id, request_id);
            Log.d(TAG, "store_to_db() uri = " + uri );

            for ( int i=0; i<hw_info.size(); i++ )
            {
                SapHwInfo current_entry = hw_info.get(i);

                // One ContentValues object is reused, and clearing it keeps keys from the previous
                // row out of this insert.
                values.clear();
                values.put( "request_id", request_id );
                values.put( "assembly_variant_id", current_entry.get_assembly_variant_id() );
                values.put( "pcb_id", current_entry.get_pcb_id() );
                values.put( "pcb_uid", current_entry.get_pcb_uid() );
                values.put( "pcb_assembly_variant_id", current_entry.get_pcb_assembly_variant_id() );
                values.put( "pcb_assembly_process_id", current_entry.get_pcb_assembly_process_id() );
                values.put( "assembly_batch_id", current_entry.get_assembly_batch_id() );
                values.put( "assembly_manufacturer_id", current_entry.get_assembly_manufacturer_id() );
                values.put( "cpu_id", current_entry.get_cpu_id() );
                values.put( "cpu_uid", current_entry.get_cpu_uid() );

                ret_uri = context.getContentResolver().insert(uri, values);
                Log.d(TAG, "store_to_db() ret_uri = " + ret_uri );

                // Cpu rows are written only for board rows that were inserted and that carry
                // non-empty cpu info.
                if ( ( ret_uri != null )&&( ret_uri.getLastPathSegment() != null )&&( current_entry.get_cpu_info() != null )&&( current_entry.get_cpu_info().size() > 0 ) )
                {
                    long cpu_info_ref = Long.parseLong(ret_uri.getLastPathSegment());
                    Uri cpu_info_uri = UriCon.getLockCpuInfoUri(mandant_id, cpu_info_ref);
                    Log.d(TAG, "store_to_db() uri = " + cpu_info_uri );

                    ArrayList<SapCpuInfo> current_cpu_info = current_entry.get_cpu_info();
                    for ( int j=0; j<current_cpu_info.size(); j++ )
                    {
                        SapCpuInfo current_cpu = current_cpu_info.get(j);

                        values.clear();
                        values.put( "hw_info_id", cpu_info_ref );
                        values.put( "firmware_type", current_cpu.get_firmware_type() );
                        values.put( "firmware_id", current_cpu.get_firmware_id() );
                        values.put( "firmaware_version", current_cpu.get_firmware_version() );

                        ret_uri = context.getContentResolver().insert(cpu_info_uri, values);
                        Log.d(TAG, "store_to_db() ret_uri = " + ret_uri );
                    }
                }
            }
        }

        if ( delete_old_entries )
        {
            // delete old entries
            int rowsDeleted = context.getContentResolver().delete(UriCon.getLockHwInfoRequestUri(mandant_id, lock_id),
                                                                  "lock_id" + "=? AND " + "_id" + "!=?",
                                                                  new String [] { String.valueOf(lock_id), String.valueOf(request_id) });
            Log.d(TAG, String.format(Locale.getDefault(),
                                     "%d old HW_Info %s for lock with id = %d found and deleted.",
                              rowsDeleted, (rowsDeleted==1) ? "entry" : "entries", lock_id));
        }

        if ( clear_and_restore_needed ) {
            Binder.restoreCallingIdentity(versuch_clear_id);
        }
    }

    /**
     * Compares every cpu info entry of every board entry with every known firmware and adds a
     * FirmwareJob for each newer match. It returns the number of jobs added, and every return path
     * marks the jobs as created, even when zero were added.
     */
    public int create_firmware_jobs(FwUpdateManager fw_update_manager)
    {
        Log.d(TAG, "create_firmware_jobs()");
        int number_created_jobs = 0;

        if ( fw_update_manager.get_all_firmwares().size() == 0 ) {
            fw_update_manager.set_fw_jobs_created(true);
            Log.d(TAG, "create_firmware_jobs() all_firmwares().size() is 0 -> no jobs created.");
            return 0;
        }

        if ( ( hw_info == null )||( hw_info.size() == 0 ) ) {
            fw_update_manager.set_fw_jobs_created(true);
            Log.d(TAG, "create_firmware_jobs() hw_info.size() is 0 -> no jobs created.");
            return 0;
        }

        for ( int i = 0; i<hw_info.size(); i++ )
        {
            SapHwInfo current_hw_info_entry = hw_info.get(i);
            ArrayList<SapCpuInfo> sap_cpu_info = current_hw_info_entry.get_cpu_info();

            if ( ( sap_cpu_info == null )||( sap_cpu_info.size() == 0 ) )
                continue;

            for ( int j=0; j<sap_cpu_info.size(); j++ )
            {
                SapCpuInfo current_sap_cpu_info = sap_cpu_info.get(j);
                for ( int k=0; k< fw_update_manager.get_all_firmwares().size(); k++ )
                {
                    FirmwareEntry current_firmware_entry = fw_update_manager.get_all_firmwares().get(k);
                    // All five must hold, and the version must be strictly higher. If a lock
                    // reports type 1, id 3, version 4, a firmware for the same pcb and cpu with
                    // type 1, id 3, version 5 gives a job; version 4 gives none.
                    if ( ( current_firmware_entry.get_pcb_id() == current_hw_info_entry.get_pcb_id() )&&
                         ( Objects.equals(current_firmware_entry.get_cpu_id(), current_hw_info_entry.get_cpu_id()) )&&
                         ( current_firmware_entry.get_firmware_type() == current_sap_cpu_info.get_firmware_type() )&&
                         ( current_firmware_entry.get_firmware_id() == current_sap_cpu_info.get_firmware_id() )&&
                           current_firmware_entry.get_firmaware_version() > current_sap_cpu_info.get_firmware_version() )
                    {
                        // A job is added only when the board entry's cpu uid is known, since the
                        // job carries that uid.
                        if ( current_hw_info_entry.get_cpu_uid() != null )
                        {
                            fw_update_manager.add_job_to_list( new FirmwareJob(current_firmware_entry, current_hw_info_entry.get_cpu_uid() ) );
                            number_created_jobs++;
                        }
                        else
                        {
                            Log.e(TAG, "create_firmware_jobs() current_hw_info.get_cpu_uid() is NULL.");
                        }
                    }
                }
            }
        }
        fw_update_manager.set_fw_jobs_created(true);
        Log.d(TAG, "create_firmware_jobs() " + number_created_jobs + " job(s) created.");
        return number_created_jobs;
    }
}
