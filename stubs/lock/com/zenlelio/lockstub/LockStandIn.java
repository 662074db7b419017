package com.zenlelio.lockstub;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattServer;
import android.bluetooth.BluetoothGattServerCallback;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.BluetoothLeAdvertiser;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelUuid;
import android.os.SystemClock;

import com.zenlelio.app.a1.service.SLService;
import com.zenlelio.app.a1.service.sap.SapDeviceType;
import com.zenlelio.app.a1.service.sap.SapDeviceUsage;
import com.zenlelio.app.a1.service.sap.SapFirmwareId;
import com.zenlelio.app.a1.service.sap.SapFirmwareType;
import com.zenlelio.app.a1.service.sap.SapHelloConfiguration;
import com.zenlelio.app.a1.service.sap.SapImType;
import com.zenlelio.app.a1.service.sap.SapLogSndCfg;
import com.zenlelio.app.a1.service.sap.SapLogSourceInfo;
import com.zenlelio.app.a1.service.sap.SapTlvdTag;
import com.zenlelio.app.a1.service.sap.request.SapRequestFrames;
import com.zenlelio.app.a1.service.sap.response.SapResponseFrames;
import com.zenlelio.stpcwrapper.StpCwrapper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothGattServer;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.UUID;

/**
 * STAND-IN for a lock, the Bluetooth LE device the app initialises and reads the logs of; there
 * is no real device here. Under Robolectric's Bluetooth shadows it answers what the app does and
 * speaks SAP through the STP stand-in. It writes and reads its frames byte by byte itself (Frame,
 * le), in the layouts that the app's sap classes parse and describe, and takes only their numbers
 * (message classes and ids, types, tags) from them. Its answers come LATENCY_MS later on the main
 * looper, as over a real link.
 * <p>
 * Its role is chosen when it is set up. As a peripheral (put_in_range, factory_new, initialised)
 * it advertises SERVICE_UUID_2 to the default adapter's LE scanner, accepts the app's GATT
 * connection and offers its lock service (the advertiser tx characteristic that notifies, the
 * scanner tx characteristic the app writes). As a central (central_factory_new) it connects to
 * the app's GATT server once the app advertises SERVICE_UUID_2, enables the notifications and
 * writes its frames to the server's scanner tx characteristic: up to MAX_WRITE bytes as one write
 * without response, a longer frame as prepared writes of PREPARED_PART bytes, then the execute,
 * each under a request id of its own, as the stack gives them; an execute that gets no response
 * times out and the link goes down. A test with a central lock declares the shadow AppGattServer, which
 * carries the app's notifications and cancelled connections to the lock, as the stack would.
 * <p>
 * A lock is factory-new or initialised (device id, object id). It says hello first, with API
 * version 4. It runs the device init job: a factory-new lock takes the ids and reports its type
 * and uid, an initialised lock refuses with status -1. It runs the logs job: it sends its device
 * info (battery voltages, uptime) and its log entries, one of each kind (basic, access, common,
 * update), each frame after the app's OK to the one before, and then the job result.
 * <p>
 * It has two boards: a main board with a CPU (CPU_PCB_ID, CPU_ID, CPU_UID) and a reader board
 * without one. It runs the hardware info job (the PCB_INFO of both boards) and the CPU info job
 * of its CPU (a bootloader and the application of version FIRMWARE_VERSION, the firmware its
 * hello names); for another CPU it answers status -1. After ask_for_firmware, the app's OK that
 * leaves no job frame to send ends the lock's part of the session: it asks for the firmware file
 * of its CPU as a new transfer and keeps what the app answers (get_received_firmware).
 */
public class LockStandIn {
    public static final String DEFAULT_ADDRESS = "C0:FF:EE:00:00:01";
    public static final int DEFAULT_DEVICE_UID = 0x1A2B3C;
    public static final long LATENCY_MS = 20L;
    /** Room for the longest piece STP hands up whole: a firmware file of up to 256 KiB. */
    private static final int RECEIVE_BUFFER_SIZE = 256 * 1024;
    private static final SapDeviceType.Type DEVICE_TYPE = SapDeviceType.Type.DKC;
    /**
     * The boards (the main board with its CPU, the reader board) and the firmwares of the CPU.
     */
    public static final int CPU_PCB_ID = 0x0201;
    public static final int CPU_ID = 0x0011;
    public static final long CPU_UID = 0x5A5A0001L;
    public static final int FIRMWARE_VERSION = 0x0102;
    private static final int READER_PCB_ID = 0x0305;
    /**
     * Longest value of one write (ATT MTU 23), and the part of a prepared write.
     */
    private static final int MAX_WRITE = 20;
    private static final int PREPARED_PART = 18;

    /**
     * The lock set up as a central, which AppGattServer serves; null when the last lock set up is
     * a peripheral.
     */
    private static LockStandIn central = null;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String address;
    private final int device_uid;
    private final boolean central_role;
    private boolean initialised;
    private int device_id;
    private long object_id;

    private BluetoothGatt gatt = null;
    private BluetoothGattCallback app_callback = null;
    private BluetoothGattCharacteristic adv_tx;
    private BluetoothGattServer server = null;
    private int request_id = 0;
    private StpCwrapper stp = new StpCwrapper();
    /**
     * The frames of the running logs job still to send, each after the app's OK to the one before.
     */
    private final ArrayDeque<byte[]> job_frames = new ArrayDeque<>();
    /**
     * Whether the lock is to ask for its firmware file, is waiting for it, and what it received.
     */
    private boolean ask_for_firmware = false;
    private boolean awaiting_firmware = false;
    private byte[] received_firmware = null;

    /**
     * Puts a factory-new lock with the default address and uid in range. The Bluetooth adapter
     * must be on.
     */
    public static LockStandIn put_in_range() {
        return factory_new(DEFAULT_ADDRESS, DEFAULT_DEVICE_UID);
    }

    public static LockStandIn factory_new(String address, int device_uid) {
        return new LockStandIn(address, device_uid, false, 0, 0L, false);
    }

    public static LockStandIn initialised(String address, int device_uid, int device_id, long object_id) {
        return new LockStandIn(address, device_uid, true, device_id, object_id, false);
    }

    /**
     * A factory-new lock in the central role: it connects to the app's GATT server.
     */
    public static LockStandIn central_factory_new(String address, int device_uid) {
        return new LockStandIn(address, device_uid, false, 0, 0L, true);
    }

    private LockStandIn(String address, int device_uid, boolean initialised, int device_id, long object_id, boolean central_role) {
        this.address = address;
        this.device_uid = device_uid;
        this.initialised = initialised;
        this.device_id = device_id;
        this.object_id = object_id;
        this.central_role = central_role;
        central = central_role ? this : null;
        if (central_role) {
            return;
        }

        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice device = adapter.getRemoteDevice(address);
        shadowOf(device).setName("Lock " + address.substring(address.length() - 5));
        shadowOf(device).setGattConnectionInterceptor(this::on_connect_gatt);
        ScanRecord record = ScanRecord.parseFromBytes(advertising_data());
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(device, record, -50, SystemClock.elapsedRealtimeNanos()));
    }

    public boolean is_initialised() {
        return initialised;
    }

    public int get_device_id() {
        return device_id;
    }

    public long get_object_id() {
        return object_id;
    }

    /**
     * The lock asks for the firmware file of its CPU at the end of its next session.
     */
    public void ask_for_firmware() {
        ask_for_firmware = true;
    }

    /**
     * What the app answered to the lock's request for a firmware file; null before.
     */
    public byte[] get_received_firmware() {
        return received_firmware;
    }

    /**
     * Flags, the complete list of 128-bit service UUIDs (SERVICE_UUID_2, little-endian) and the
     * name.
     */
    private static byte[] advertising_data() {
        UUID uuid = SLService.SERVICE_UUID_2;
        ByteBuffer buffer = ByteBuffer.allocate(3 + 18 + 6).order(ByteOrder.LITTLE_ENDIAN);
        buffer.put(new byte[] { 2, ScanRecord.DATA_TYPE_FLAGS, 0x06 });
        buffer.put(new byte[] { 17, ScanRecord.DATA_TYPE_SERVICE_UUIDS_128_BIT_COMPLETE });
        buffer.putLong(uuid.getLeastSignificantBits());
        buffer.putLong(uuid.getMostSignificantBits());
        buffer.put(new byte[] { 5, ScanRecord.DATA_TYPE_LOCAL_NAME_COMPLETE });
        buffer.put("Lock".getBytes(StandardCharsets.US_ASCII));
        return buffer.array();
    }

    /**
     * The app called connectGatt: the lock takes its callback, offers the lock service and comes
     * up connected.
     */
    private void on_connect_gatt(BluetoothGatt new_gatt) {
        gatt = new_gatt;
        ShadowBluetoothGatt shadow_gatt = shadowOf(gatt);
        app_callback = shadow_gatt.getGattCallback();
        shadow_gatt.setGattCallback(new Link());
        stp = new StpCwrapper();

        BluetoothGattService service = new BluetoothGattService(SLService.SERVICE_UUID_2, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        adv_tx = new BluetoothGattCharacteristic(SLService.CHARACTERISTIC_ADV_TX_UUID_2,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        adv_tx.addDescriptor(new BluetoothGattDescriptor(SLService.NOTIFICATION_DESCRIPTOR_UUID,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        BluetoothGattCharacteristic scn_tx = new BluetoothGattCharacteristic(SLService.CHARACTERISTIC_SCN_TX_UUID_2,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        service.addCharacteristic(adv_tx);
        service.addCharacteristic(scn_tx);
        shadow_gatt.addDiscoverableService(service);
        shadow_gatt.allowCharacteristicNotification(adv_tx);
        job_frames.clear();
        awaiting_firmware = false;

        final BluetoothGatt connecting = gatt;
        handler.postDelayed(() -> shadowOf(connecting).notifyConnection(address), LATENCY_MS);
    }

    /**
     * Hands a callback to the app later, unless the app closed that client meanwhile.
     */
    private void deliver(final BluetoothGatt on_gatt, final Runnable callback) {
        handler.postDelayed(() -> {
            if (!shadowOf(on_gatt).isClosed()) {
                callback.run();
            }
        }, LATENCY_MS);
    }

    /**
     * Sends every frame STP has to send: as a peripheral one notification per frame, as a central
     * one write per frame.
     */
    private void send_frames() {
        final BluetoothGatt on_gatt = gatt;
        final BluetoothGattServer on_server = server;
        byte[] buffer = new byte[1024];
        int[] length = new int[1];
        while (stp.stpw_tx_to_iface(buffer, length, buffer.length) == StpCwrapper.STPW_ERROR_OK) {
            final byte[] frame = Arrays.copyOf(buffer, length[0]);
            if (central_role) {
                handler.postDelayed(() -> {
                    if (server == on_server) {
                        write(frame);
                    }
                }, LATENCY_MS);
                continue;
            }
            deliver(on_gatt, () -> {
                if (shadowOf(on_gatt).isConnected()) {
                    adv_tx.setValue(frame);
                    app_callback.onCharacteristicChanged(on_gatt, adv_tx);
                }
            });
        }
    }

    /**
     * Takes one frame the app sent and answers what STP hands up.
     */
    private void receive(byte[] frame) {
        stp.stpw_rx_from_iface(frame, frame.length);
        byte[] buffer = new byte[RECEIVE_BUFFER_SIZE];
        int[] length = new int[1];
        int[] xfer_id = new int[1];
        while (stp.stpw_tx_to_app(buffer, length, buffer.length, xfer_id) == StpCwrapper.STPW_ERROR_OK) {
            byte[] answer = answer(Arrays.copyOf(buffer, length[0]));
            if (answer != null) {
                stp.stpw_rx_from_app(xfer_id[0], answer, answer.length);
            }
        }
        send_frames();
    }

    /**
     * The lock's own writer of its frames, which the frame tests build their bytes with too: b()
     * appends single bytes, le() a value of n bytes, lowest byte first, tlvd() a TLVD (tag and
     * length as ULeb128, then the value).
     */
    public static final class Frame {
        private final ByteArrayOutputStream out = new ByteArrayOutputStream();

        public Frame b(int... values) {
            for (int value : values) {
                out.write(value);
            }
            return this;
        }

        public Frame le(int n, long value) {
            for (int i = 0; i < n; i++) {
                out.write((int) (value >> (8 * i)));
            }
            return this;
        }

        public Frame add(byte[] data) {
            out.write(data, 0, data.length);
            return this;
        }

        public Frame uleb(long value) {
            do {
                int low = (int) (value & 0x7F);
                value >>>= 7;
                out.write(value != 0 ? low | 0x80 : low);
            } while (value != 0);
            return this;
        }

        public Frame tlvd(SapTlvdTag.TlvdTag tag, byte[] value) {
            return uleb(tag.get_value()).uleb(value.length).add(value);
        }

        public byte[] bytes() {
            return out.toByteArray();
        }
    }

    /**
     * The value of n bytes at offset of a frame of the app, lowest byte first.
     */
    private static long le(byte[] frame, int offset, int n) {
        long value = 0;
        for (int i = n - 1; i >= 0; i--) {
            value = (value << 8) | (frame[offset + i] & 0xFF);
        }
        return value;
    }

    /**
     * A request frame: the common byte, message class, message id, then the body.
     */
    private static Frame request(byte message_class, byte message_id) {
        return new Frame().b(SapRequestFrames.REQUEST, message_class, message_id);
    }

    /**
     * A response frame: the header byte, then the status code (4 bytes) unless it is 0.
     */
    private static Frame response(int statuscode) {
        return statuscode == 0 ? new Frame().b(SapResponseFrames.RESPONSE)
                : new Frame().b(SapResponseFrames.RESPONSE | SapResponseFrames.STATUSCODE).le(4, statuscode);
    }

    /**
     * The hello: API version 4, config, firmware type, id and version, device type and usage, then
     * the device uid (3 bytes) and, once initialised, the device id (2) and object id (8).
     */
    private byte[] hello() {
        int config = SapHelloConfiguration.DEVICE_UID_24
                | (initialised ? SapHelloConfiguration.DEVICE_ID_16 | SapHelloConfiguration.OBJECT_ID_64 : 0);
        Frame hello = request(SapRequestFrames.MCL_DEVICE, SapRequestFrames.MID_HELLO).b(4).le(3, config)
                .b(SapFirmwareType.Type.APPLICATION_ZENLELIO.get_type()).le(2, SapFirmwareId.APP_FIRMWARE_ID).le(2, FIRMWARE_VERSION)
                .le(2, DEVICE_TYPE.getType()).b(SapDeviceUsage.Usage.ACCESS_UNIT.getUsage()).le(3, device_uid);
        if (initialised) {
            hello.le(2, device_id).le(8, object_id);
        }
        return hello.bytes();
    }

    /**
     * The lock's answer to one SAP frame of the app: to a job its result or, for the logs job, its
     * first frame; to an OK the next frame of the running logs job, or after the last one the
     * request for its firmware file (when asked to, see ask_for_firmware); nothing to an error
     * status or to the firmware file it waits for. A job is the header byte, the job id (4 bytes)
     * and the request to run (its common byte, message class and id, body).
     */
    private byte[] answer(byte[] frame) {
        if (awaiting_firmware) {
            awaiting_firmware = false;
            received_firmware = frame;
            return null;
        }
        if ((frame[0] & 0x0C) != SapResponseFrames.RESPONSE) {
            return null;
        }
        if (frame.length == 1 || (frame[0] & SapResponseFrames.STATUSCODE) != 0) {
            if ((frame[0] & SapResponseFrames.STATUSCODE) != 0 && le(frame, 1, 4) != 0) {
                job_frames.clear();
            } else if (job_frames.isEmpty() && ask_for_firmware) {
                ask_for_firmware = false;
                awaiting_firmware = true;
                byte[] request = request(SapRequestFrames.MCL_DEVICE, SapRequestFrames.MID_FW_UPDATE_FILE).le(2, CPU_ID).le(4, CPU_UID).bytes();
                stp.stpw_rx_from_app(-1, request, request.length);
            }
            return job_frames.poll();
        }
        int job_id = (int) le(frame, 1, 4);
        byte[] request = Arrays.copyOfRange(frame, 5, frame.length);
        byte message_class = request[1];
        byte message_id = (byte) (request[2] & 0x3F);
        if (message_class == SapRequestFrames.MCL_LOG && message_id == SapRequestFrames.MID_GET_LOGS) {
            add_log_frames();
            job_frames.add(job_result(job_id, response(0).bytes()));
            return job_frames.poll();
        }
        byte[] result = new byte[0];
        if (message_class == SapRequestFrames.MCL_DEVICE && message_id == SapRequestFrames.MID_DEVICE_INIT) {
            // the init config (2 bytes), the device id (2) and the object id (8)
            if (initialised) {
                result = response(-1).bytes();
            } else {
                initialised = true;
                device_id = (int) le(request, 5, 2);
                object_id = le(request, 7, 8);
                // config 0x01: a 3-byte device uid follows the device type
                result = response(0).b(0x01).le(2, DEVICE_TYPE.getType()).le(3, device_uid).bytes();
            }
        }
        if (message_class == SapRequestFrames.MCL_DEVICE && message_id == SapRequestFrames.MID_HARDWARE_INFO) {
            result = response(0)
                    .tlvd(SapTlvdTag.TlvdTag.PCB_INFO, board(CPU_PCB_ID, 0x00C0FFEEL, 2).le(2, CPU_ID).le(4, CPU_UID).bytes())
                    .tlvd(SapTlvdTag.TlvdTag.PCB_INFO, board(READER_PCB_ID, 0x00C0FFEFL, 1).bytes())
                    .bytes();
        }
        if (message_class == SapRequestFrames.MCL_DEVICE && message_id == SapRequestFrames.MID_CPU_INFO) {
            // the CPU id (2 bytes) and uid (4); each firmware of the CPU: type (1), id (2), version (2)
            result = le(request, 3, 2) == CPU_ID && le(request, 5, 4) == CPU_UID
                    ? response(0).b(SapFirmwareType.Type.BOOTLOADER_ZENLELIO.get_type()).le(2, 1).le(2, 5)
                            .b(SapFirmwareType.Type.APPLICATION_ZENLELIO.get_type()).le(2, SapFirmwareId.APP_FIRMWARE_ID).le(2, FIRMWARE_VERSION)
                            .bytes()
                    : response(-1).bytes();
        }
        return job_result(job_id, result);
    }

    /**
     * The value of a board's PCB_INFO up to its CPU: assembly variant (4 bytes), PCB id (2), PCB
     * uid (4), the PCB's assembly variant and process (1 each), batch (2), manufacturer (2).
     */
    private static Frame board(int pcb_id, long pcb_uid, int assembly_process_id) {
        return new Frame().le(4, 0x00010001L).le(2, pcb_id).le(4, pcb_uid).b(1, assembly_process_id).le(2, 2024).le(2, 7);
    }

    private static byte[] job_result(int job_id, byte[] result) {
        return request(SapRequestFrames.MCL_JOB, SapRequestFrames.MID_JOB_RESULT).le(4, job_id).add(result).bytes();
    }

    // ---------------------------------------------------------------- logs

    private static final int BATTERY_VOLTAGE_IDLE_MV = 3012;
    private static final int BATTERY_VOLTAGE_LOAD_MV = 2870;
    private static final int UPTIME_S = 86400;
    private static final int LOG_CFG_BASIC = SapLogSndCfg.LOG_CNT_ABS_SIZE_DSBLD | SapLogSndCfg.LOG_TYPE_SUCCEED;
    private static final int LOG_CFG_ACCESS = SapLogSndCfg.LOG_CNT_ABS_SIZE_32 | SapLogSndCfg.LOG_TYPE_FAILED;
    private static final int LOG_CFG_COMMON = SapLogSndCfg.LOG_CNT_ABS_SIZE_32 | SapLogSndCfg.LOG_TYPE_SUCCEED;
    private static final int LOG_CFG_UPDATE = SapLogSndCfg.LOG_CNT_ABS_SIZE_DSBLD | SapLogSndCfg.LOG_TYPE_FAILED;
    private static final int ADMIN_TOP = SapDeviceUsage.Usage.ADMIN_TOP.getUsage();

    /**
     * A time of a log entry, packed into 32 bits: daylight saving time (bit 31), year (bits
     * 26-30), month (22-25), day (17-21), hour (12-16), minute (6-11), second (0-5).
     */
    private static long time(int year, int month, int day, int hour, int minute, int second, boolean dst) {
        return ((dst ? 1L : 0L) << 31) | ((long) year << 26) | (month << 22) | (day << 17) | (hour << 12) | (minute << 6) | second;
    }

    /**
     * The device info frame (battery voltages in mV and uptime in s, as TLVDs), then one log frame
     * of each kind: the send config, the device data (only the access log has it), the last log
     * counter and one entry. The entry has its absolute counter where the config's size is 32 and
     * its status and bind id (the common log also its peer's status) where the type is failed;
     * the access and update logs are sent as failed ones.
     */
    private void add_log_frames() {
        job_frames.add(request(SapRequestFrames.MCL_DEVICE, SapRequestFrames.MID_SET_DEVICE_INFO)
                .tlvd(SapTlvdTag.TlvdTag.TBATT_VOLT_IDLE, new Frame().le(4, BATTERY_VOLTAGE_IDLE_MV).bytes())
                .tlvd(SapTlvdTag.TlvdTag.TBATT_VOLT_LOAD, new Frame().le(4, BATTERY_VOLTAGE_LOAD_MV).bytes())
                .tlvd(SapTlvdTag.TlvdTag.TDEV_UPTIME, new Frame().le(4, UPTIME_S).bytes())
                .bytes());
        // time, event; year, requesting device's usage, type and id, configuring device's usage, id and object id
        job_frames.add(request(SapRequestFrames.MCL_LOG, SapRequestFrames.MID_LOG_BASIC).le(4, LOG_CFG_BASIC).le(4, 1)
                .le(4, time(24, 3, 11, 8, 15, 0, false)).b(0x01)
                .le(2, 2024).b(ADMIN_TOP).le(2, DEVICE_TYPE.getType()).le(2, 1).b(SapDeviceUsage.Usage.ACCESS_UNIT.getUsage()).le(2, 2)
                .le(8, 0x0123456789ABCDEFL).bytes());
        // device data: type, id, uid (3 bytes), actuator id; entry: counter, time, event, status, bind id, medium type and id
        job_frames.add(request(SapRequestFrames.MCL_LOG, SapRequestFrames.MID_LOG_ACCESS).le(4, LOG_CFG_ACCESS)
                .le(2, DEVICE_TYPE.getType()).le(2, device_id).le(3, device_uid).b(0).le(4, 1)
                .le(4, 7).le(4, time(24, 3, 12, 9, 30, 5, false)).b(0x82).le(4, -8292).le(4, 3)
                .b(SapImType.ImType.S_PHONE.get_type()).le(2, 0x0102).bytes());
        // counter, time, source info; message class and id, device usage, type, id and uid (3 bytes)
        job_frames.add(request(SapRequestFrames.MCL_LOG, SapRequestFrames.MID_LOG_COMMON).le(4, LOG_CFG_COMMON).le(4, 1)
                .le(4, 8).le(4, time(24, 3, 12, 9, 31, 0, false)).b(SapLogSourceInfo.RESPONSE)
                .b(SapRequestFrames.MCL_DEVICE, SapRequestFrames.MID_HELLO, ADMIN_TOP).le(2, DEVICE_TYPE.getType()).le(2, 1).le(3, 0x00ABCDEF)
                .bytes());
        // time, event, status, bind id; device usage, type and id, global revision id (4 bytes)
        job_frames.add(request(SapRequestFrames.MCL_LOG, SapRequestFrames.MID_LOG_UPDATE).le(4, LOG_CFG_UPDATE).le(4, 1)
                .le(4, time(24, 3, 13, 7, 0, 59, true)).b(0x03).le(4, -1).le(4, 4)
                .b(ADMIN_TOP).le(2, DEVICE_TYPE.getType()).le(2, 1).le(4, 42).bytes());
    }

    /**
     * What the shadow reports for the app's client goes through here: the lock acts on it and
     * passes the callback on to the app.
     */
    private class Link extends BluetoothGattCallback {
        @Override
        public void onConnectionStateChange(BluetoothGatt on_gatt, int status, int new_state) {
            if (new_state == BluetoothProfile.STATE_DISCONNECTED) {
                stp = new StpCwrapper();
            }
            deliver(on_gatt, () -> app_callback.onConnectionStateChange(on_gatt, status, new_state));
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt on_gatt, int status) {
            deliver(on_gatt, () -> app_callback.onServicesDiscovered(on_gatt, status));
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt on_gatt, BluetoothGattDescriptor descriptor, int status) {
            deliver(on_gatt, () -> app_callback.onDescriptorWrite(on_gatt, descriptor, status));
            if (Arrays.equals(descriptor.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) {
                byte[] hello = hello();
                stp.stpw_rx_from_app(-1, hello, hello.length);
                send_frames();
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt on_gatt, BluetoothGattCharacteristic characteristic, int status) {
            byte[] frame = characteristic.getValue().clone();
            deliver(on_gatt, () -> app_callback.onCharacteristicWrite(on_gatt, characteristic, status));
            receive(frame);
        }
    }

    // ---------------------------------------------------------------- central role

    private BluetoothDevice device() {
        return BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
    }

    /**
     * The app opened its GATT server: the lock looks for the app's advertising a moment later.
     */
    private void server_opened(BluetoothGattServer app_server) {
        handler.postDelayed(() -> connect_to(app_server), LATENCY_MS);
    }

    /**
     * Connects to the app's server when it is open and the app advertises SERVICE_UUID_2, then
     * enables the notifications.
     */
    private void connect_to(BluetoothGattServer app_server) {
        BluetoothLeAdvertiser advertiser = BluetoothAdapter.getDefaultAdapter().getBluetoothLeAdvertiser();
        AdvertiseData advertised = advertiser == null ? null : shadowOf(advertiser).getLastAdvertisingData();
        if (server != null || shadowOf(app_server).isClosed() || advertised == null
                || !advertised.getServiceUuids().contains(new ParcelUuid(SLService.SERVICE_UUID_2))) {
            return;
        }
        server = app_server;
        stp = new StpCwrapper();
        job_frames.clear();
        awaiting_firmware = false;
        shadowOf(server).notifyConnection(device());
        handler.postDelayed(() -> {
            if (server == app_server) {
                subscribe();
            }
        }, LATENCY_MS);
    }

    /**
     * Writes the notification descriptor of the server's advertiser tx characteristic, then says
     * hello.
     */
    private void subscribe() {
        BluetoothGattDescriptor descriptor = server.getService(SLService.SERVICE_UUID_2)
                .getCharacteristic(SLService.CHARACTERISTIC_ADV_TX_UUID_2).getDescriptor(SLService.NOTIFICATION_DESCRIPTOR_UUID);
        shadowOf(server).getGattServerCallback().onDescriptorWriteRequest(device(), ++request_id, descriptor, false, true, 0,
                BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        byte[] hello = hello();
        stp.stpw_rx_from_app(-1, hello, hello.length);
        send_frames();
    }

    /**
     * Writes one frame to the server's scanner tx characteristic: at once when it fits one write,
     * else as prepared parts and the execute, which the server must answer.
     */
    private void write(byte[] frame) {
        BluetoothGattCharacteristic scn_tx = server.getService(SLService.SERVICE_UUID_2).getCharacteristic(SLService.CHARACTERISTIC_SCN_TX_UUID_2);
        if (frame.length <= MAX_WRITE) {
            shadowOf(server).notifyOnCharacteristicWriteRequest(device(), ++request_id, scn_tx, false, false, 0, frame);
            return;
        }
        for (int offset = 0; offset < frame.length; offset += PREPARED_PART) {
            byte[] part = Arrays.copyOfRange(frame, offset, Math.min(frame.length, offset + PREPARED_PART));
            shadowOf(server).notifyOnCharacteristicWriteRequest(device(), ++request_id, scn_tx, true, true, offset, part);
        }
        BluetoothGattServer on_server = server;
        int responses = shadowOf(on_server).getResponses().size();
        shadowOf(on_server).getGattServerCallback().onExecuteWrite(device(), ++request_id, true);
        if (shadowOf(on_server).getResponses().size() == responses) {
            cancelled(on_server, device());
        }
    }

    /**
     * The app notified a characteristic: the stack reports it sent, and the lock takes what comes
     * on the characteristic it subscribed to.
     */
    private void notified(BluetoothGattServer on_server, BluetoothDevice to, BluetoothGattCharacteristic characteristic) {
        final byte[] frame = characteristic.getValue().clone();
        final boolean subscribed = characteristic.getUuid().equals(SLService.CHARACTERISTIC_ADV_TX_UUID_2);
        handler.postDelayed(() -> {
            if (server != on_server || !to.getAddress().equals(address)) {
                return;
            }
            shadowOf(server).getGattServerCallback().onNotificationSent(to, BluetoothGatt.GATT_SUCCESS);
            if (subscribed) {
                receive(frame);
            }
        }, LATENCY_MS);
    }

    /**
     * The app cancelled the connection: the link goes down.
     */
    private void cancelled(BluetoothGattServer on_server, BluetoothDevice device) {
        if (server != on_server || !device.getAddress().equals(address)) {
            return;
        }
        server = null;
        handler.postDelayed(() -> shadowOf(on_server).notifyDisconnection(device), LATENCY_MS);
    }

    /**
     * Shadow of the app's GATT server for a test with a central lock
     * (@Config(shadows = LockStandIn.AppGattServer.class)): it tells that lock what the Bluetooth
     * stack would carry to it, the server opened, a notification, a cancelled connection.
     */
    @Implements(BluetoothGattServer.class)
    public static class AppGattServer extends ShadowBluetoothGattServer {
        @RealObject
        private BluetoothGattServer real_server;

        @Override
        public void setGattServerCallback(BluetoothGattServerCallback callback) {
            super.setGattServerCallback(callback);
            if (central != null) {
                central.server_opened(real_server);
            }
        }

        @Implementation
        protected boolean notifyCharacteristicChanged(BluetoothDevice device, BluetoothGattCharacteristic characteristic, boolean confirm) {
            if (central != null) {
                central.notified(real_server, device, characteristic);
            }
            return true;
        }

        @Override
        @Implementation
        protected void cancelConnection(BluetoothDevice device) {
            super.cancelConnection(device);
            if (central != null) {
                central.cancelled(real_server, device);
            }
        }
    }
}
