/*
 * Keeps the catalogue of firmware images and tracks the progress of an update transfer. Images
 * come from scanning either the "firmware" asset folder or a "firmware" folder under the app's
 * emulated external media directory for .ufb files. Their underscore-separated names must encode
 * type, id, version, pcbid, cpuid and a 64-hex-digit sha. Each valid file is read whole into a
 * FirmwareEntry in all_firmwares, and one toast summarises what was added or skipped. Callers then
 * queue FirmwareJobs, call transfer_start, call set_xfer_id for each file transfer and poll
 * update_state, which asks StpCwrapper for bytes sent and reports percentage and remaining seconds
 * to a listener. reset clears the transfer state but keeps the catalogue.
 */
package com.zenlelio.app.a1.service;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;
import android.widget.Toast;

import com.zenlelio.app.a1.R;
import com.zenlelio.app.a1.utils.ByteUtils;
import com.zenlelio.app.a1.utils.Log;
import com.zenlelio.stpcwrapper.StpCwrapper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.StringTokenizer;

/***************************************************************
 *
 * class for managing firmware updates
 *
 */
public class FwUpdateManager {

    /**
     * Tag passed to every log call in this class.
     */
    private static final String TAG = "FwUpdateManager";

    /**
     * List of all firmwares that can be used for update.
     *
     */
    private final ArrayList<FirmwareEntry> all_firmwares = new ArrayList<>();

    /**
     * List of firmwares to be transfered to the StepLockDevices
     */
    private final ArrayList<FirmwareJob> update_fw_job_list = new ArrayList<>();

    /**
     * List of firmware jobs that could not be transmitted because of an error
     */
    private final ArrayList<FirmwareJob> failed_fw_update_jobs = new ArrayList<>();

    /**
     * Number of planned firmware files to transfer in current firmware update job.
     */
    private int amount_of_planned_fw_jobs = 0;

    /**
     * Sum of the byte lengths of all queued jobs' file data, computed once by transfer_start. Zero
     * means not yet measured, and update_state skips while it is zero because it divides by this
     * value.
     */
    private int current_fw_files_size = 0;

    /**
     * Wall-clock start of the transfer in ms, set by transfer_start. 0L means no transfer has
     * started, which makes update_state do nothing at all.
     */
    private long fw_transfer_startet_on_in_ms = 0L;

    /**
     * Time of the last progress callback, used by update_state to allow at most one callback per
     * 500 ms. The initial 0L lets the first poll report at once.
     */
    private long last_message_sended_on_in_ms = 0L;

    /**
     * Id of the file transfer currently polled through stpw_xfer_stat. -1 means none, and
     * update_state logs a warning and returns while it is negative.
     */
    private int xfer_id = -1;

    /**
     * Bytes of files already finished, accumulated by set_xfer_id each time a new transfer id
     * replaces the old one.
     */
    private int sended_files_bytes_count = 0;

    /**
     * Bytes sent so far in the current file, as last reported by stpw_xfer_stat. set_xfer_id folds
     * it into sended_files_bytes_count and zeroes it.
     */
    private int current_file_bytes_sended = 0;

    /**
     * Flag that is only stored and returned here; set through set_fw_jobs_created and cleared by
     * reset.
     */
    private boolean fw_jobs_created = false;

    /**
     * Device reference held for callers until reset clears it; inside this class only the getter
     * and toString read it.
     */
    private I_DeviceInfo device_to_check_after_update = null;

    // flag is set after all bytes are transferred
    // in case of an error or manually transfer cancellation this flag is not set
    private boolean transfer_complete = false;

    /**
     * Creates a manager with an empty catalogue; load_fw_entrys can fill it later.
     */
    public FwUpdateManager() {
    }

    /**
     * Copies the entries of the given list into all_firmwares, so later adds or removes on the
     * caller's list do not change the catalogue, although the entry objects themselves are shared.
     */
    public FwUpdateManager(ArrayList<FirmwareEntry> _fw_list) {
        all_firmwares.addAll(_fw_list);
    }

    /**
     * Counts the jobs still queued. This value drops when jobs are removed, unlike
     * get_amount_of_planned_fw_jobs.
     */
    public final int get_current_update_fw_job_list_size() {
        return update_fw_job_list.size();
    }

    /**
     * Returns the queued job at index. Negative and out-of-range values raise
     * IllegalArgumentException with a message naming the size, instead of the list's own
     * IndexOutOfBoundsException.
     */
    public FirmwareJob get_job_from_update_fw_job_list(int index) {
        if (index < 0) {
            throw new IllegalArgumentException("index must be >= 0, is " + index);
        }
        if (index >= update_fw_job_list.size()) {
            throw new IllegalArgumentException("index to big, size of update_fw_job_list is " + update_fw_job_list.size() + " and index is " + index);
        }
        return update_fw_job_list.get(index);
    }

    /**
     * Removes the job at index after the same bounds checks as the getter.
     * amount_of_planned_fw_jobs is not decremented, so it keeps counting every job added since the
     * last reset.
     */
    public void remove_job_from_update_fw_job_list(int index) {
        if (index < 0) {
            throw new IllegalArgumentException("index must be >= 0, is " + index);
        }
        if (index >= update_fw_job_list.size()) {
            throw new IllegalArgumentException("index to big, size of update_fw_job_list is " + update_fw_job_list.size() + " and index is " + index);
        }
        update_fw_job_list.remove(index);
    }

    /**
     * Number of jobs added since the last reset, independent of later removals: three added and
     * two removed still gives 3.
     */
    public int get_amount_of_planned_fw_jobs() {
        return amount_of_planned_fw_jobs;
    }

    /**
     * Returns the live list itself, so callers add failed jobs to it or read it directly; reset
     * empties this same list.
     */
    public final ArrayList<FirmwareJob> get_failed_fw_update_jobs() {
        return failed_fw_update_jobs;
    }

    /**
     * Returns the live catalogue list. Both load_fw_entrys variants clear and refill this same
     * list, so references held by callers see the reload.
     */
    public final ArrayList<FirmwareEntry> get_all_firmwares() {
        return all_firmwares;
    }

    /**
     * Queues a job and counts it as planned. The total byte size for progress is only summed when
     * transfer_start runs, so jobs must be added before that call to be counted.
     */
    public void add_job_to_list(FirmwareJob fwj) {
        update_fw_job_list.add(fwj);
        ++amount_of_planned_fw_jobs;
    }

    public boolean fw_jobs_created() {
        return fw_jobs_created;
    }

    /**
     * Only stores the flag; nothing here acts on it apart from reset clearing it.
     */
    public void set_fw_jobs_created(boolean _fw_jobs_created) {
        fw_jobs_created = _fw_jobs_created;
    }

    /**
     * Switches polling to a new transfer id. The bytes last reported for the previous file are
     * first added to the finished total, and the per-file count is zeroed. Example: 1000 finished
     * bytes and 300 reported for the current file become 1300 finished and 0 current. This call
     * should therefore follow the last update_state of the previous file; any bytes sent after
     * that poll never reach the total.
     */
    public void set_xfer_id(int _xfer_id) {
        Log.d(TAG, "set_xfer_id() old xfer_id = " + xfer_id + " new xfer_id = " + _xfer_id);
        xfer_id = _xfer_id;
        sended_files_bytes_count += current_file_bytes_sended;
        current_file_bytes_sended = 0;
    }

    /**
     * Returns every transfer field to its initial value and empties both job lists. all_firmwares
     * is kept, so the loaded catalogue survives from one update to the next.
     */
    public void reset() {
        update_fw_job_list.clear();
        failed_fw_update_jobs.clear();
        amount_of_planned_fw_jobs = 0;
        current_fw_files_size = 0;
        fw_transfer_startet_on_in_ms = 0L;
        last_message_sended_on_in_ms = 0L;
        xfer_id = -1;
        sended_files_bytes_count = 0;
        current_file_bytes_sended = 0;
        fw_jobs_created = false;
        device_to_check_after_update = null;
        transfer_complete = false;
    }

    /**
     * Prepares progress tracking for the queued jobs. Their sizes are summed only while
     * current_fw_files_size is still zero, so a second call does not count files twice. The start
     * time is set inside the loop, so with an empty queue neither value changes and update_state
     * stays idle.
     */
    public void transfer_start() {
        boolean startmeasurement = false;

        // Zero means no measurement since construction or the last reset.
        if (current_fw_files_size == 0) {
            startmeasurement = true;
        }

        for (int j = 0; j < update_fw_job_list.size(); ++j) {
            FirmwareJob firmwareJob = update_fw_job_list.get(j);

            if (startmeasurement) {
                // Example: two jobs of 40000 and 60000 bytes give a total of 100000.
                current_fw_files_size += firmwareJob.get_fw_entry().get_file_data().length;
            }

            // Only the first job sets the timestamp; later iterations and later calls keep the
            // original start.
            if (fw_transfer_startet_on_in_ms == 0L) {
                fw_transfer_startet_on_in_ms = Calendar.getInstance().getTimeInMillis();
            }
        }
    }

    /**
     * Progress callbacks from update_state: a throttled percentage and remaining-time report, and
     * a single notice once all planned bytes are counted.
     */
    public interface FwUpdateStateListener {
        void fw_update_transfer_state_changed(int percentage_transferred, int remain_time_seconds);

        void fw_update_files_transmitted();
    }

    /**
     * Polls the current transfer and reports progress across all files. It works only between
     * transfer_start and completion, and it needs a non-negative xfer_id and a non-zero total. If
     * stpw_xfer_stat returns non-zero, it logs a warning and returns without updating anything.
     */
    public void update_state(StpCwrapper stpw, FwUpdateStateListener listener) {
        if (fw_transfer_startet_on_in_ms != 0L && !transfer_complete) {
            if (xfer_id < 0) {
                Log.w(TAG, "WARNING: update_state() xfer_id = " + xfer_id);
                return;
            }
            Log.d(TAG, "update_state() before:" + this);
            // Single-element arrays act as out-parameters filled by stpw_xfer_stat; only the sent
            // count is used here.
            int[] pendingbytes = new int[]{0};
            int[] sentbytes = new int[]{0};
            int ret;
            if (current_fw_files_size == 0) {
                Log.w(TAG, "WARNING: update_state() -> current_fw_files_size == 0 -> skip update state.");
                return;
            }
            if ((ret = stpw.stpw_xfer_stat(xfer_id, pendingbytes, sentbytes)) != 0) {
                Log.w(TAG, "WARNING: update_state() -> stpw_xfer_stat() returns " + ret);
                return;
            }
            // Stored so that set_xfer_id can add it to the finished total when the next file
            // starts.
            current_file_bytes_sended = sentbytes[0];
            int total_sended = sended_files_bytes_count + current_file_bytes_sended;
            // Example: 400 finished bytes plus 100 sent of a 1000-byte total gives 500 * 100 /
            // 1000 = 50 percent; integer division rounds down.
            int fw_transfer_percent = total_sended * 100 / current_fw_files_size;
            long now = Calendar.getInstance().getTimeInMillis();
            // Elapsed time runs from the start stamp taken in transfer_start, so it covers all
            // files sent so far.
            long elapsed_time = Calendar.getInstance().getTimeInMillis() - fw_transfer_startet_on_in_ms;
            Log.d(TAG, "elapsed_time = " + elapsed_time / 1000.0 + " Sec.");
            // Linear estimate: remaining bytes times elapsed time per byte sent. With 500 of 1000
            // bytes sent after 10000 ms, this gives 10000 * 500 / 500 = 10000 ms. Before any byte
            // is sent it is 0, which avoids dividing by zero.
            long time_left = total_sended > 0 ? (elapsed_time * (current_fw_files_size - total_sended)) / total_sended : 0;
            Log.d(TAG, "time_left = " + time_left / 1000.0 + " Sec.");
            Log.d(TAG, "update_state() after: " + this);
            // throttle the listener calls to at most one per 500 ms
            if (now - last_message_sended_on_in_ms > 500) {
                // The stamp is taken only when a report is actually sent, so polls inside the 500
                // ms window are dropped rather than delayed.
                last_message_sended_on_in_ms = now;
                // The listener gets time_left in whole seconds, 10 in the example above.
                listener.fw_update_transfer_state_changed(fw_transfer_percent, (int) time_left / 1000);
            }
            // This check sits outside the throttle, so completion is never held back. Once the
            // total reaches or passes the planned size, transfer_complete blocks all later polls
            // until reset, so the notice fires once.
            if (total_sended >= current_fw_files_size) {
                transfer_complete = true;
                listener.fw_update_files_transmitted();
            }
        }

    }

    public void set_device_to_check_after_update(I_DeviceInfo _device) {
        device_to_check_after_update = _device;
    }

    public I_DeviceInfo get_device_to_check_after_update() {
        return device_to_check_after_update;
    }

    /**
     * Dumps every field for debugging. update_state logs it before and after each poll, which
     * includes the whole catalogue and both job lists.
     */
    @Override
    public String toString() {
        return "FwUpdateManager{" +
                "all_firmwares=" + all_firmwares +
                ", update_fw_job_list=" + update_fw_job_list +
                ", failed_fw_update_jobs=" + failed_fw_update_jobs +
                ", amount_of_fw_jobs=" + amount_of_planned_fw_jobs +
                ", current_fw_files_size=" + current_fw_files_size +
                ", fw_transfer_startet_on_in_ms=" + fw_transfer_startet_on_in_ms +
                ", last_message_sended_on_in_ms=" + last_message_sended_on_in_ms +
                ", xfer_id=" + xfer_id +
                ", current_file_bytes_sended=" + current_file_bytes_sended +
                ", sended_files_bytes_count=" + sended_files_bytes_count +
                ", device_to_check_after_update=" + device_to_check_after_update +
                ", transfer_complete=" + transfer_complete +
                '}';
    }

    /**
     * Builds the catalogue at construction by scanning the firmware folder of the external media
     * directory. Results are shown as toasts, so the Context must be able to show them.
     */
    public FwUpdateManager(AssetManager am, Context context) {
        load_fw_entrys_on_start(context);
    }

    /**
     * Wraps the external-storage scan with start and end log markers.
     */
    private void load_fw_entrys_on_start(Context context) {
        Log.d(TAG, "-------- FwUpdateManager(): start add FW entrys...");
        load_fw_entrys(context);
        Log.d(TAG, "-------- FwUpdateManager(): end add FW entrys.");
    }

    /**
     * Adds a catalogue entry only when the data is non-empty; zero-length data is logged and
     * dropped. The FirmwareEntry constructor takes pcb_type, cpu_id, fw_type, fw_id and version in
     * a different order from this method's parameters.
     */
    private void add_fw_entry(AssetManager am, String filename, int version, int pcb_type, int cpu_id, short fw_type,
                              int fw_id, byte[] bytes, byte[] fw_hash) {
        if (bytes.length > 0) {
            all_firmwares.add(new FirmwareEntry(pcb_type, cpu_id, fw_type, fw_id, version, filename, bytes, fw_hash));
            Log.d(TAG, filename + " added.");
        } else {
            Log.e(TAG, filename + " length is 0 -> skipped as FW-File.");
        }
    }

    /**
     * Rebuilds the catalogue from the "firmware" asset folder, clearing it first, so any early
     * return leaves it empty. Names ending in .ufb are split at underscores and must read, in
     * order: firmware, type, short, id, int, v, int, pcbid, int, cpuid, int, sha, 64 hex digits.
     * Later tokens are ignored. A file failing any step is skipped, and a localized reason is
     * added to the toast summary.
     */
    public void load_fw_entrys(AssetManager am, Context context) {
        if (all_firmwares.size() > 0) {
            all_firmwares.clear();
        }
        String[] file_name_list;
        try {
            // the path is the folder below "assets"
            file_name_list = am.list("firmware");
        } catch (IOException e) {
            // The stack trace is rendered into a string so it goes to the log in one call.
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            e.printStackTrace(pw);
            Log.e(TAG, sw.toString());
            Toast.makeText(context, R.string.an_error_is_occured, Toast.LENGTH_LONG).show();
            return;
        }
        // The listing may be null or empty when the asset folder is missing or holds nothing.
        if (file_name_list == null || file_name_list.length == 0) {
            Log.w(TAG, "no UFB files found. -> cancel add FW files.");
            Toast.makeText(context, R.string.no_firmware_files_found, Toast.LENGTH_LONG).show();
            return;
        }
        // filter files
        ArrayList<String> filtered_al = new ArrayList<>();
        for (String s : file_name_list) {
            // The suffix match is case-sensitive, so ".UFB" names are ignored.
            if (s.endsWith(".ufb")) {
                filtered_al.add(s);
            }
        }
        if (filtered_al.isEmpty()) {
            Log.w(TAG, "no UFB files found (2). -> cancel add FW files.");
            Toast.makeText(context, R.string.no_firmware_files_found, Toast.LENGTH_LONG).show();
            return;
        }
        file_name_list = filtered_al.toArray(new String[0]);
        if (file_name_list.length == 0) {
            Log.w(TAG, "no UFB files found (3). -> cancel add FW files.");
            Toast.makeText(context, R.string.no_firmware_files_found, Toast.LENGTH_LONG).show();
            return;
        }

        Log.d(TAG, "***** " + file_name_list.length + " files found: ******");
        for (String s1 : file_name_list) {
            Log.d(TAG, s1);
        }
        Log.d(TAG, "***** files end *****");

        // Collects one message per file, added or skipped, for the final toast.
        StringBuilder add_result_string = new StringBuilder();
        // The underscore is the only separator. StringTokenizer skips empty tokens, so
        // "firmware__type" parses the same as "firmware_type".
        char separator = '_';
        // The label lets the inner hex-decoding loop jump straight to the next file.
        fileloop: for (String current_file_name : file_name_list) {
            StringTokenizer st = new StringTokenizer(current_file_name, String.valueOf(separator));
            // A name yields no token only when it consists of separators alone.
            if (!st.hasMoreTokens()) {
                Log.w(TAG, "file name length is " + current_file_name.length() + " -> skip.");
                add_result_string.append(String.format(Locale.getDefault(),
                        context.getString(R.string.fw_file_name_have_false_length), current_file_name, current_file_name.length()));
                continue;
            }
            String t = st.nextToken();
            // Keyword tokens are compared exactly and case-sensitively.
            if (!"firmware".equals(t)) {
                Log.w(TAG, "file \"" + current_file_name + "\" starts not with \"firmware_\" -> skip.");
                add_result_string.append(String.format(context.getString(R.string.fw_filename_starts_not_with_firmware), current_file_name));
                continue;
            }
            if (!st.hasMoreTokens()) {
                Log.e(TAG, "filename\"" + current_file_name + "\" ends before firmware type -> skip.");
                add_result_string.append(String.format(context.getString(R.string.identifier_type_in_fw_filename_not_found), current_file_name));
                continue;
            }
            t = st.nextToken();
            if (!"type".equals(t)) {
                Log.w(TAG, "firmaware type not found -> skip.");
                add_result_string.append(String.format(context.getString(R.string.identifier_type_in_fw_filename_not_found), current_file_name));
                continue;
            }
            if (!st.hasMoreTokens()) {
                Log.e(TAG, "filename\"" + current_file_name + "\" ends before firmware type value -> skip.");
                add_result_string.append(String.format(context.getString(R.string.type_value_in_fw_filename_not_found), current_file_name));
                continue;
            }
            String fw_type = st.nextToken();
            short fw_type_value;
            try {
                // The type must fit a short (-32768 to 32767); "70000" fails here and the file is
                // skipped.
                fw_type_value = Short.parseShort(fw_type);
            } catch (NumberFormatException e1) {
                Log.e(TAG, "\"" + fw_type + "\" is not valid firmware type value -> skip.");
                add_result_string.append(String.format(context.getString(R.string.type_value_in_fw_filename_is_not_a_number), current_file_name));
                continue;
            }

            if (!st.hasMoreTokens()) {
                Log.e(TAG, "filename\"" + current_file_name + "\" ends before firmware id -> skip.");
                add_result_string.append(String.format(context.getString(R.string.identifier_id_in_fw_filename_not_found), current_file_name));
                continue;
            }
            t = st.nextToken();
            if (!"id".equals(t)) {
                Log.w(TAG, "firmaware id not found -> skip.");
                add_result_string.append(String.format(context.getString(R.string.identifier_id_in_fw_filename_not_found), current_file_name));
                continue;
            }
            if (!st.hasMoreTokens()) {
                Log.e(TAG, "filename\"" + current_file_name + "\" ends before firmware id value -> skip.");
                add_result_string.append(String.format(context.getString(R.string.id_value_in_fw_filename_not_found), current_file_name));
                continue;
            }
            String fw_id = st.nextToken();
            int fw_id_value;
            try {
                // Id, version, pcbid and cpuid are parsed as decimal ints, so a value such as
                // "0x10" is rejected.
                fw_id_value = Integer.parseInt(fw_id);
            } catch (NumberFormatException e1) {
                Log.e(TAG, "\"" + fw_id + "\" is not valid firmware id value -> skip.");
                add_result_string.append(String.format(context.getString(R.string.id_value_in_fw_filename_is_not_a_number), current_file_name));
                continue;
            }

            if (!st.hasMoreTokens()) {
                Log.e(TAG, "filename\"" + current_file_name + "\" ends before firmware version -> skip.");
                add_result_string.append(String.format(context.getString(R.string.identifier_version_in_fw_filename_not_found), current_file_name));
                continue;
            }
            t = st.nextToken();
            if (!"v".equals(t)) {
                Log.w(TAG, "firmaware version not found -> skip.");
                add_result_string.append(String.format(context.getString(R.string.identifier_version_in_fw_filename_not_found), current_file_name));
                continue;
            }
            if (!st.hasMoreTokens()) {
                Log.e(TAG, "filename\"" + current_file_name + "\" ends before firmware version value -> skip.");
                add_result_string.append(String.format(context.getString(R.string.version_value_in_fw_filename_not_found), current_file_name));
                continue;
            }
            String fw_version = st.nextToken();
            int fw_version_value;
            try {
                fw_version_value = Integer.parseInt(fw_version);
            } catch (NumberFormatException e1) {
                Log.e(TAG, "\"" + fw_version + "\" is not valid firmware version value -> skip.");
                add_result_string.append(String.format(context.getString(R.string.version_value_in_fw_filename_is_not_a_number), current_file_name));
                continue;
            }

            if (!st.hasMoreTokens()) {
                Log.e(TAG, "filename\"" + current_file_name + "\" ends before pcbid -> skip.");
                add_result_string.append(String.format(context.getString(R.string.identifier_pcbid_in_fw_filename_not_found), current_file_name));
                continue;
            }
            t = st.nextToken();
            if (!"pcbid".equals(t)) {
                Log.w(TAG, "pcbid not found -> skip.");
                add_result_string.append(String.format(context.getString(R.string.identifier_pcbid_in_fw_filename_not_found), current_file_name));
                continue;
            }
            if (!st.hasMoreTokens()) {
                Log.e(TAG, "filename\"" + current_file_name + "\" ends before pcbid value -> skip.");
                add_result_string.append(String.format(context.getString(R.string.pcbid_value_in_fw_filename_is_not_found), current_file_name));
                continue;
            }
            String pcbid = st.nextToken();
            int pcbid_value;
            try {
                pcbid_value = Integer.parseInt(pcbid);
            } catch (NumberFormatException e1) {
                Log.e(TAG, "\"" + pcbid + "\" is not valid pcbid value -> skip.");
                add_result_string.append(String.format(context.getString(R.string.pcbid_value_in_fw_filename_is_not_a_number), current_file_name));
                continue;
            }

            if (!st.hasMoreTokens()) {
                Log.e(TAG, "filename\"" + current_file_name + "\" ends before cpuid -> skip.");
                add_result_string.append(String.format(context.getString(R.string.identifier_cpuid_in_fw_filename_not_found), current_file_name));
                continue;
            }
            t = st.nextToken();
            if (!"cpuid".equals(t)) {
                Log.w(TAG, "cpuid not found -> skip.");
                add_result_string.append(String.format(context.getString(R.string.identifier_cpuid_in_fw_filename_not_found), current_file_name));
                continue;
            }
            if (!st.hasMoreTokens()) {
                Log.e(TAG, "filename\"" + current_file_name + "\" ends before cpuid value -> skip.");
                add_result_string.append(String.format(context.getString(R.string.cpuid_value_in_fw_filename_not_found), current_file_name));
                continue;
            }
            String cpuid = st.nextToken();
            int cpuid_value;
            try {
                cpuid_value = Integer.parseInt(cpuid);
            } catch (NumberFormatException e1) {
                Log.e(TAG, "\"" + cpuid + "\" is not valid cpuid value -> skip.");
                add_result_string.append(String.format(context.getString(R.string.cpuid_value_in_fw_filename_is_not_a_number), current_file_name));
                continue;
            }

            if (!st.hasMoreTokens()) {
                Log.e(TAG, "filename\"" + current_file_name + "\" ends before sha -> skip.");
                add_result_string.append(String.format(context.getString(R.string.identifier_sha_in_fw_filename_not_found), current_file_name));
                continue;
            }
            t = st.nextToken();
            if (!"sha".equals(t)) {
                Log.w(TAG, "sha not found -> skip.");
                add_result_string.append(String.format(context.getString(R.string.identifier_sha_in_fw_filename_not_found), current_file_name));
                continue;
            }
            if (!st.hasMoreTokens()) {
                Log.e(TAG, "filename\"" + current_file_name + "\" ends before sha value -> skip.");
                add_result_string.append(String.format(context.getString(R.string.sha_value_in_fw_filename_not_found), current_file_name));
                continue;
            }
            String sha = st.nextToken();
            // The sha token must be exactly 64 characters. The tokenizer leaves the extension
            // attached to the last token, so a name ending "_sha_<64 hex>.ufb" gives a
            // 68-character token and is rejected. The name needs another underscore after the
            // hash, as in "..._sha_<64 hex>_a.ufb".
            if (sha.length() != 64) {
                Log.e(TAG, "\"" + sha + "\" is not valid sha value becose of size != 64 -> skip.");
                add_result_string.append(String.format(context.getString(R.string.sha_value_in_fw_filename_have_false_length), current_file_name, sha.length()));
                continue;
            }
            Log.d(TAG, "sha:" + sha);
            // Each pair of hex digits becomes one byte, so 64 digits fill 32 bytes.
            byte[] sha_value_bytes = new byte[32];
            String single_string_value = "";
            for (int i = 0 ; i < 32 ; ++i) {
                try {
                    single_string_value = sha.substring(2*i, 2*(i+1));
                    // Parsed with radix 16, then narrowed to a byte: "a7" gives 167, which is
                    // stored as -89. Upper- and lower-case digits both parse.
                    sha_value_bytes[i] = (byte)Short.parseShort(single_string_value, 16);
                } catch (NumberFormatException e1) {
                    Log.e(TAG, "\"" + single_string_value + "\" is not valid hex value -> skip.");
                    add_result_string.append(String.format(context.getString(R.string.sha_value_in_fw_filename_have_not_hex_charsequence), current_file_name, single_string_value));
                    // One bad pair skips the whole file, not only this byte.
                    continue fileloop;
                }
            }

            // read FW data
            byte[] bytes;
            try {
                // The path is relative to the asset root, matching the folder listed above.
                InputStream input = am.open("firmware/" + current_file_name);
                // An empty file is skipped, and its stream is closed before moving on.
                if (input.available() <= 0) {
                    Log.e(TAG, current_file_name + " length is 0 -> skipped as FW-File.");
                    add_result_string.append(String.format(context.getString(R.string.fw_file_ignored_becose_of_length_null), current_file_name));
                    input.close();
                    continue;
                }
                int file_size;
                // available() is taken as the file size, and the data is fetched with a single
                // read call.
                bytes = new byte[file_size = input.available()];
                int readLen = input.read(bytes);
                input.close();
                // If that one read returns fewer bytes, the file is skipped rather than read
                // further; the stream is already closed at this point.
                if (readLen != file_size) {
                    Log.e(TAG, current_file_name + " readed length " + readLen + " != file length " + file_size + " -> skipped as FW-File.");
                    add_result_string.append(String.format(context.getString(R.string.readed_datalength_is_others_then_filelength), current_file_name, readLen, file_size));
                    continue;
                }
            } catch (IOException e) {
                StringWriter sw = new StringWriter();
                PrintWriter pw = new PrintWriter(sw);
                e.printStackTrace(pw);
                Log.e(TAG, sw.toString());
                // The summary gets the generic error text followed by the full stack trace.
                add_result_string.append(context.getString(R.string.an_error_is_occured));
                add_result_string.append(sw);
                continue;
            }
            // The stored name keeps the "firmware/" prefix, so it is the asset path. Arguments
            // follow the FirmwareEntry order: pcbid, cpuid, type, id, version.
            all_firmwares.add(new FirmwareEntry(pcbid_value, cpuid_value, fw_type_value, fw_id_value, fw_version_value, "firmware/" + current_file_name, bytes, sha_value_bytes));
            Log.d(TAG, "firmware/" + current_file_name + " fw_type: " + fw_type_value + " fw_id: " + fw_id_value + " fw_version: " + fw_version_value + " psbid: " + pcbid_value + " cpuid: " + cpuid_value + " sha: " + ByteUtils.byteArrayToHexString(sha_value_bytes, " ", false) + " added.");
            add_result_string.append(current_file_name);
            add_result_string.append(" hinzugefügt.\n\n");
        }
        // All per-file results appear in one long toast.
        Toast.makeText(context, add_result_string.toString(), Toast.LENGTH_LONG).show();
    }

    /**
     * Applies the same name rules as the asset variant, but scans the folder chosen by
     * get_firmware_dir and accepts names through accept_file. Messages name full paths, and each
     * entry stores the file's canonical path. The catalogue is cleared first, so a missing folder
     * leaves it empty.
     */
    public void load_fw_entrys(Context context) {
        File externalStorageDirectory;

        if (all_firmwares.size() > 0) {
            // if fw files have been loaded previously from the external storage directory, the previous list should be cleared before loading the files again
            all_firmwares.clear();
        }

        // get_firmware_dir has already shown a toast when it returns null.
        if ((externalStorageDirectory = get_firmware_dir(context)) == null) {
            return;
        }
        // Debug-only listing of the whole folder tree; it does not affect which files are loaded.
        list_files(externalStorageDirectory, 0);

        // listFiles does not recurse, so only files directly inside the folder are considered.
        File[] file_list = externalStorageDirectory.listFiles(FwUpdateManager::accept_file);
        // null means the folder could not be listed; an empty array means no name passed the
        // filter.
        if (file_list == null || file_list.length == 0) {
            Log.w(TAG, "no UDB files found. -> cancel add FW files.");
            Toast.makeText(context, R.string.no_firmware_files_found, Toast.LENGTH_LONG).show();
            return;
        }

        StringBuilder add_result_string = new StringBuilder();
        char separator = '_';
        fileloop: for (File current_file : file_list) {
            // getName drops the directory part, so the tokens match those in the asset variant.
            StringTokenizer st = new StringTokenizer(current_file.getName(), String.valueOf(separator));
            if (!st.hasMoreTokens()) {
                Log.w(TAG, "file name length is " + current_file.getName().length() + " -> skip.");
                add_result_string.append(String.format(Locale.getDefault(),
                        context.getString(R.string.fw_file_name_have_false_length), current_file.getPath(), current_file.getName().length()));
                continue;
            }
            String t = st.nextToken();
            if (!"firmware".equals(t)) {
                Log.w(TAG, "file \"" + current_file.getPath() + "\" starts not with \"firmware_\" -> skip.");
                add_result_string.append(String.format(context.getString(R.string.fw_filename_starts_not_with_firmware), current_file.getPath()));
                continue;
            }
            if (!st.hasMoreTokens()) {
                Log.e(TAG, "filename\"" + current_file.getPath() + "\" ends before firmware type -> skip.");
                add_result_string.append(String.format(context.getString(R.string.identifier_type_in_fw_filename_not_found), current_file.getPath()));
                continue;
            }
            t = st.nextToken();
            if (!"type".equals(t)) {
                Log.w(TAG, "firmaware type not found -> skip.");
                add_result_string.append(String.format(context.getString(R.string.identifier_type_in_fw_filename_not_found), current_file.getPath()));
                continue;
            }
            if (!st.hasMoreTokens()) {
                Log.e(TAG, "filename\"" + current_file.getPath() + "\" ends before firmware type value -> skip.");
                add_result_string.append(String.format(context.getString(R.string.type_value_in_fw_filename_not_found), current_file.getPath()));
                continue;
            }
            String fw_type = st.nextToken();
            short fw_type_value;
            try {
                fw_type_value = Short.parseShort(fw_type);
            } catch (NumberFormatException e1) {
                Log.e(TAG, "\"" + fw_type + "\" is not valid firmware type value -> skip.");
                add_result_string.append(String.format(context.getString(R.string.type_value_in_fw_filename_is_not_a_number), current_file.getPath()));
                continue;
            }

            if (!st.hasMoreTokens()) {
                Log.e(TAG, "filename\"" + current_file.getPath() + "\" ends before firmware id -> skip.");
                add_result_string.append(String.format(context.getString(R.string.identifier_id_in_fw_filename_not_found), current_file.getPath()));
                continue;
            }
            t = st.nextToken();
            if (!"id".equals(t)) {
                Log.w(TAG, "firmaware id not found -> skip.");
                add_result_string.append(String.format(context.getString(R.string.identifier_id_in_fw_filename_not_found), current_file.getPath()));
                continue;
            }
            if (!st.hasMoreTokens()) {
                Log.e(TAG, "filename\"" + current_file.getPath() + "\" ends before firmware id value -> skip.");
                add_result_string.append(String.format(context.getString(R.string.id_value_in_fw_filename_not_found), current_file.getPath()));
                continue;
            }
            String fw_id = st.nextToken();
            int fw_id_value;
            try {
                fw_id_value = Integer.parseInt(fw_id);
            } catch (NumberFormatException e1) {
                Log.e(TAG, "\"" + fw_id + "\" is not valid firmware id value -> skip.");
                add_result_string.append(String.format(context.getString(R.string.id_value_in_fw_filename_is_not_a_number), current_file.getPath()));
                continue;
            }

            if (!st.hasMoreTokens()) {
                Log.e(TAG, "filename\"" + current_file.getPath() + "\" ends before firmware version -> skip.");
                add_result_string.append(String.format(context.getString(R.string.identifier_version_in_fw_filename_not_found), current_file.getPath()));
                continue;
            }
            t = st.nextToken();
            if (!"v".equals(t)) {
                Log.w(TAG, "firmaware version not found -> skip.");
                add_result_string.append(String.format(context.getString(R.string.identifier_version_in_fw_filename_not_found), current_file.getPath()));
                continue;
            }
            if (!st.hasMoreTokens()) {
                Log.e(TAG, "filename\"" + current_file.getPath() + "\" ends before firmware version value -> skip.");
                add_result_string.append(String.format(context.getString(R.string.version_value_in_fw_filename_not_found), current_file.getPath()));
                continue;
            }
            String fw_version = st.nextToken();
            int fw_version_value;
            try {
                fw_version_value = Integer.parseInt(fw_version);
            } catch (NumberFormatException e1) {
                Log.e(TAG, "\"" + fw_version + "\" is not valid firmware version value -> skip.");
                add_result_string.append(String.format(context.getString(R.string.version_value_in_fw_filename_is_not_a_number), current_file.getPath()));
                continue;
            }

            if (!st.hasMoreTokens()) {
                Log.e(TAG, "filename\"" + current_file.getPath() + "\" ends before pcbid -> skip.");
                add_result_string.append(String.format(context.getString(R.string.identifier_pcbid_in_fw_filename_not_found), current_file.getPath()));
                continue;
            }
            t = st.nextToken();
            if (!"pcbid".equals(t)) {
                Log.w(TAG, "pcbid not found -> skip.");
                add_result_string.append(String.format(context.getString(R.string.identifier_pcbid_in_fw_filename_not_found), current_file.getPath()));
                continue;
            }
            if (!st.hasMoreTokens()) {
                Log.e(TAG, "filename\"" + current_file.getPath() + "\" ends before pcbid value -> skip.");
                add_result_string.append(String.format(context.getString(R.string.pcbid_value_in_fw_filename_is_not_found), current_file.getPath()));
                continue;
            }
            String pcbid = st.nextToken();
            int pcbid_value;
            try {
                pcbid_value = Integer.parseInt(pcbid);
            } catch (NumberFormatException e1) {
                Log.e(TAG, "\"" + pcbid + "\" is not valid pcbid value -> skip.");
                add_result_string.append(String.format(context.getString(R.string.pcbid_value_in_fw_filename_is_not_a_number), current_file.getPath()));
                continue;
            }

            if (!st.hasMoreTokens()) {
                Log.e(TAG, "filename\"" + current_file.getPath() + "\" ends before cpuid -> skip.");
                add_result_string.append(String.format(context.getString(R.string.identifier_cpuid_in_fw_filename_not_found), current_file.getPath()));
                continue;
            }
            t = st.nextToken();
            if (!"cpuid".equals(t)) {
                Log.w(TAG, "cpuid not found -> skip.");
                add_result_string.append(String.format(context.getString(R.string.identifier_cpuid_in_fw_filename_not_found), current_file.getPath()));
                continue;
            }
            if (!st.hasMoreTokens()) {
                Log.e(TAG, "filename\"" + current_file.getPath() + "\" ends before cpuid value -> skip.");
                add_result_string.append(String.format(context.getString(R.string.cpuid_value_in_fw_filename_not_found), current_file.getPath()));
                continue;
            }
            String cpuid = st.nextToken();
            int cpuid_value;
            try {
                cpuid_value = Integer.parseInt(cpuid);
            } catch (NumberFormatException e1) {
                Log.e(TAG, "\"" + cpuid + "\" is not valid cpuid value -> skip.");
                add_result_string.append(String.format(context.getString(R.string.cpuid_value_in_fw_filename_is_not_a_number), current_file.getPath()));
                continue;
            }

            if (!st.hasMoreTokens()) {
                Log.e(TAG, "filename\"" + current_file.getPath() + "\" ends before sha -> skip.");
                add_result_string.append(String.format(context.getString(R.string.identifier_sha_in_fw_filename_not_found), current_file.getPath()));
                continue;
            }
            t = st.nextToken();
            if (!"sha".equals(t)) {
                Log.w(TAG, "sha not found -> skip.");
                add_result_string.append(String.format(context.getString(R.string.identifier_sha_in_fw_filename_not_found), current_file.getPath()));
                continue;
            }
            if (!st.hasMoreTokens()) {
                Log.e(TAG, "filename\"" + current_file.getPath() + "\" ends before sha value -> skip.");
                add_result_string.append(String.format(context.getString(R.string.sha_value_in_fw_filename_not_found), current_file.getPath()));
                continue;
            }
            String sha = st.nextToken();
            // The same 64-character rule applies, including the need for an extra underscore after
            // the hash.
            if (sha.length() != 64) {
                Log.e(TAG, "\"" + sha + "\" is not valid sha value becose of size != 64 -> skip.");
                add_result_string.append(String.format(context.getString(R.string.sha_value_in_fw_filename_have_false_length), current_file.getPath(), sha.length()));
                continue;
            }
            Log.d(TAG, "sha:" + sha);
            byte[] sha_value_bytes = new byte[32];
            String single_string_value = "";
            for (int i = 0 ; i < 32 ; ++i) {
                try {
                    single_string_value = sha.substring(2*i, 2*(i+1));
                    sha_value_bytes[i] = (byte)Short.parseShort(single_string_value, 16);
                } catch (NumberFormatException e1) {
                    Log.e(TAG, "\"" + single_string_value + "\" is not valid hex value -> skip.");
                    add_result_string.append(String.format(context.getString(R.string.sha_value_in_fw_filename_have_not_hex_charsequence), current_file.getPath(), single_string_value));
                    continue fileloop;
                }
            }

            // read FW data
            byte[] bytes;
            try {
                // The file is opened directly, and available() on it gives the remaining bytes,
                // used below as the size.
                InputStream input = new FileInputStream(current_file);
                if (input.available() <= 0) {
                    Log.e(TAG, current_file.getCanonicalPath() + " length is 0 -> skipped as FW-File.");
                    add_result_string.append(String.format(context.getString(R.string.fw_file_ignored_becose_of_length_null), current_file.getCanonicalPath()));
                    input.close();
                    continue;
                }
                bytes = new byte[input.available()]; // is only a quick solution if FILE is not bigger as 2 gbyte!!!
                // Kept separately so the read count can be compared against it.
                int file_size = bytes.length;
                int readLen = input.read(bytes);
                input.close();
                if (readLen != file_size) {
                    Log.e(TAG, current_file.getCanonicalPath() + " readed length " + readLen + " != file length " + file_size + " -> skipped as FW-File.");
                    add_result_string.append(String.format(context.getString(R.string.readed_datalength_is_others_then_filelength), current_file.getCanonicalPath(), readLen, file_size));
                    continue;
                }
                // Here the entry is added inside the try, so an exception from getCanonicalPath
                // also skips the file.
                all_firmwares.add(new FirmwareEntry(pcbid_value, cpuid_value, fw_type_value, fw_id_value, fw_version_value, current_file.getCanonicalPath(), bytes, sha_value_bytes));
                Log.d(TAG, current_file.getCanonicalPath() + " fw_type: " + fw_type_value + " fw_id: " + fw_id_value + " fw_version: " + fw_version_value + " psbid: " + pcbid_value + " cpuid: " + cpuid_value + " sha: " + ByteUtils.byteArrayToHexString(sha_value_bytes, " ", false) + " added.");
                add_result_string.append(current_file.getCanonicalPath());
                add_result_string.append(" hinzugefügt.\n\n");
            } catch (Exception e) {
                StringWriter sw = new StringWriter();
                PrintWriter pw = new PrintWriter(sw);
                e.printStackTrace(pw);
                Log.e(TAG, sw.toString());
                add_result_string.append(context.getString(R.string.an_error_is_occured));
                add_result_string.append(sw);
                continue;
            }
        }
        // One toast shows the results for every file found.
        Toast.makeText(context, add_result_string.toString(), Toast.LENGTH_LONG).show();
    }

    /**
     * Chooses the firmware folder. Among the getExternalMediaDirs entries, the last non-null one
     * on emulated storage wins, and a "firmware" folder beneath it must exist. Each failure shows
     * a toast carrying stage number 1, 2 or 3 and returns null.
     */
    private File get_firmware_dir(Context context) {
        File[] external_dirs = context.getExternalMediaDirs();
        Log.d(TAG, "§§§§§§§§§§ external_dirs.length = " + ((external_dirs == null) ? "null" : external_dirs.length));
        if (external_dirs == null || external_dirs.length == 0) {
            Log.d(TAG, "external_dirs is empty -> cancel.");
            Toast.makeText(context, String.format(context.getString(R.string.firmware_path_not_found), 1), Toast.LENGTH_LONG).show();
            return null;
        }
        File external_dir = null;
        for (int i = 0 ; i < external_dirs.length ; ++i) {
            Log.d(TAG, "§§§§§§§§§§ external_dirs[" + i + "]=\"" + external_dirs[i] + "\"");
            // Entries can be null, for example for storage that is not currently available, so
            // each is checked before use.
            if (external_dirs[i] != null) {
                Log.d(TAG, "§§§§§§§§§§ isExternalStorageEmulated=" + Environment.isExternalStorageEmulated(external_dirs[i]));
                Log.d(TAG, "§§§§§§§§§§ isExternalStorageRemovable=" + Environment.isExternalStorageRemovable(external_dirs[i]));
                // Later emulated entries overwrite earlier ones, so the last match is kept.
                if (Environment.isExternalStorageEmulated(external_dirs[i])) {
                    external_dir = external_dirs[i];
                }
            }
        }
        if (external_dir == null) {
            Log.d(TAG, "external dir is null -> cancel.");
            Toast.makeText(context, String.format(context.getString(R.string.firmware_path_not_found), 2), Toast.LENGTH_LONG).show();
            return null;
        }
        File firmware_dir = new File(external_dir, "firmware");
        // Only existence is checked. If the path is a plain file, listFiles returns null, which
        // load_fw_entrys reports as no firmware files found.
        if (!firmware_dir.exists()) {
            Log.d(TAG, "firmware directory not found -> cancel.");
            Toast.makeText(context, String.format(context.getString(R.string.firmware_path_not_found), 3), Toast.LENGTH_LONG).show();
            return null;
        }
        return firmware_dir;
    }

    /**
     * FilenameFilter used with listFiles. The directory argument is ignored, and the test is a
     * case-sensitive suffix match.
     */
    private static boolean accept_file(File dir, String name) {
        if (name.endsWith(".ufb")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Recursively logs every entry below path, indented by four spaces per depth level; cnt is the
     * depth and starts at 0. A file two folders down is logged with eight spaces.
     */
    private void list_files(File path, int cnt) {
        File[] file_array = path.listFiles();
        StringBuilder indent = new StringBuilder();
        for (int i = cnt ; i > 0 ; --i) {
            indent.append("    ");
        }
        Log.d(TAG, indent.toString() + "***** " + ((file_array == null) ? 0 : file_array.length) + " files found: ******");
        if (file_array != null) {
            for (File f : file_array) {
                // Logs the name, directory flag, hidden flag, size and modification time of each
                // entry.
                Log.d(TAG, indent + f.getName() + " IsDir:" + f.isDirectory() + " IsHiden:" + f.isHidden() + " Size:" + f.length() + " last modified:" + new Date(f.lastModified()));
                if (f.isDirectory()) {
                    // Recursion descends into every subfolder with no depth limit.
                    list_files(f, cnt + 1);
                }
            }
        }
        Log.d(TAG, indent + "***** files end *****");
    }

}
