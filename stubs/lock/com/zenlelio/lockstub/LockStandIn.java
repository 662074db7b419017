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
import com.zenlelio.app.a1.service.sap.SapCpuInfo;
import com.zenlelio.app.a1.service.sap.SapDeviceType;
import com.zenlelio.app.a1.service.sap.SapDeviceUsage;
import com.zenlelio.app.a1.service.sap.SapFirmwareId;
import com.zenlelio.app.a1.service.sap.SapFirmwareType;
import com.zenlelio.app.a1.service.sap.SapHeader;
import com.zenlelio.app.a1.service.sap.SapHelloBody;
import com.zenlelio.app.a1.service.sap.SapHelloConfiguration;
import com.zenlelio.app.a1.service.sap.SapHwInfo;
import com.zenlelio.app.a1.service.sap.SapImType;
import com.zenlelio.app.a1.service.sap.SapLogAccessEntry;
import com.zenlelio.app.a1.service.sap.SapLogAccessEvent;
import com.zenlelio.app.a1.service.sap.SapLogBasicEntry;
import com.zenlelio.app.a1.service.sap.SapLogBasicEvent;
import com.zenlelio.app.a1.service.sap.SapLogCommonEntry;
import com.zenlelio.app.a1.service.sap.SapLogSndCfg;
import com.zenlelio.app.a1.service.sap.SapLogSourceInfo;
import com.zenlelio.app.a1.service.sap.SapLogUpdateEntry;
import com.zenlelio.app.a1.service.sap.SapLogUpdateEvent;
import com.zenlelio.app.a1.service.sap.SapTlvd;
import com.zenlelio.app.a1.service.sap.SapTlvdTag;
import com.zenlelio.app.a1.service.sap.TimeDataRelative;
import com.zenlelio.app.a1.service.sap.request.SapRequestCpuInfo;
import com.zenlelio.app.a1.service.sap.request.SapRequestDeviceInit;
import com.zenlelio.app.a1.service.sap.request.SapRequestFrames;
import com.zenlelio.app.a1.service.sap.request.SapRequestFwUpdateFileBody;
import com.zenlelio.app.a1.service.sap.request.SapRequestHeader;
import com.zenlelio.app.a1.service.sap.response.SapResponseFrames;
import com.zenlelio.app.a1.service.sap.response.SapResponseJobDefinition;
import com.zenlelio.app.a1.utils.ByteUtils;
import com.zenlelio.app.a1.utils.ULeb128;
import com.zenlelio.stpcwrapper.StpCwrapper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothGattServer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;
import java.util.function.BiConsumer;

/**
 * STAND-IN for a lock, the Bluetooth LE device the app initialises and reads the logs of; there
 * is no real device here. Under Robolectric's Bluetooth shadows it answers what the app does and
 * speaks SAP through the STP stand-in, building and reading its frames with the project's sap
 * classes. Its answers come LATENCY_MS later on the main looper, as over a real link.
 * <p>
 * Its role is chosen when it is set up. As a peripheral (put_in_range, factory_new, initialised)
 * it advertises SERVICE_UUID_2 to the default adapter's LE scanner, accepts the app's GATT
 * connection and offers its lock service (the advertiser tx characteristic that notifies, the
 * scanner tx characteristic the app writes). As a central (central_factory_new) it connects to
 * the app's GATT server once the app advertises SERVICE_UUID_2, enables the notifications and
 * writes its frames to the server's scanner tx characteristic: up to MAX_WRITE bytes as one write
 * without response, a longer frame as prepared writes of PREPARED_PART bytes under one request
 * id, then the execute. A test with a central lock declares the shadow AppGattServer, which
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
    private static final ArrayList<SapHwInfo> BOARDS = new ArrayList<>(Arrays.asList(
            new SapHwInfo(0x00010001L, CPU_PCB_ID, 0x00C0FFEEL, (short) 1, (short) 2, 2024, 7, CPU_ID, CPU_UID),
            new SapHwInfo(0x00010001L, 0x0305, 0x00C0FFEFL, (short) 1, (short) 1, 2024, 7, null, null)));
    private static final ArrayList<SapCpuInfo> CPU_FIRMWARES = new ArrayList<>(Arrays.asList(
            new SapCpuInfo(SapFirmwareType.Type.BOOTLOADER_ZENLELIO.get_type(), 1, 5),
            new SapCpuInfo(SapFirmwareType.Type.APPLICATION_ZENLELIO.get_type(), SapFirmwareId.APP_FIRMWARE_ID, FIRMWARE_VERSION)));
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
        buffer.put(new byte[] { 2, 0x01, 0x06 });
        buffer.put(new byte[] { 17, 0x07 });
        buffer.putLong(uuid.getLeastSignificantBits());
        buffer.putLong(uuid.getMostSignificantBits());
        buffer.put(new byte[] { 5, 0x09 });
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

    private byte[] hello() {
        SapHelloConfiguration config = new SapHelloConfiguration(
                initialised ? SapHelloConfiguration.DEVICE_ID_16 : SapHelloConfiguration.DEVICE_ID_DISABLED,
                SapHelloConfiguration.DEVICE_UID_24,
                initialised ? SapHelloConfiguration.OBJECT_ID_64 : SapHelloConfiguration.OBJECT_ID_DISABLED,
                SapHelloConfiguration.BEHAVIOR_CLIENT, false, SapHelloConfiguration.DEVICE_MODE_DEFAULT,
                SapHelloConfiguration.IM_ACCESS_NOT_WANTED, SapHelloConfiguration.IM_SIZE_NA, false, false);
        SapHelloBody body = new SapHelloBody((short) 4, config,
                new SapFirmwareType(SapFirmwareType.Type.APPLICATION_ZENLELIO), new SapFirmwareId(SapFirmwareId.APP_FIRMWARE_ID),
                FIRMWARE_VERSION, new SapDeviceType(DEVICE_TYPE), new SapDeviceUsage(SapDeviceUsage.Usage.ACCESS_UNIT), (short) 0,
                device_uid, device_id, object_id, null, 0, 0);
        ArrayList<Byte> bytes = new ArrayList<>();
        body.serialize(bytes);
        return SapRequestFrames.build(SapRequestFrames.MCL_DEVICE, SapRequestFrames.MID_HELLO, bytes);
    }

    /**
     * The lock's answer to one SAP frame of the app: to a job its result or, for the logs job, its
     * first frame; to an OK the next frame of the running logs job, or after the last one the
     * request for its firmware file (when asked to, see ask_for_firmware); nothing to an error
     * status or to the firmware file it waits for.
     */
    private byte[] answer(byte[] frame) {
        if (awaiting_firmware) {
            awaiting_firmware = false;
            received_firmware = frame;
            return null;
        }
        if (!SapHeader.is_response(frame)) {
            return null;
        }
        if (frame.length == 1 || (frame[0] & SapResponseFrames.STATUSCODE) != 0) {
            if (SapResponseFrames.parse_status(frame) != 0) {
                job_frames.clear();
            } else if (job_frames.isEmpty() && ask_for_firmware) {
                ask_for_firmware = false;
                awaiting_firmware = true;
                byte[] request = SapRequestFwUpdateFileBody.build(CPU_ID, CPU_UID);
                stp.stpw_rx_from_app(-1, request, request.length);
            }
            return job_frames.poll();
        }
        SapResponseJobDefinition job = new SapResponseJobDefinition(frame);
        byte[] request = job.get_request_frame();
        if (SapRequestHeader.get_message_class(request) == SapRequestFrames.MCL_LOG
                && SapRequestHeader.get_mid(request) == SapRequestFrames.MID_GET_LOGS) {
            job_frames.add(device_info());
            job_frames.add(log_frame(SapRequestFrames.MID_LOG_BASIC, LOG_CFG_BASIC, new ArrayList<Byte>(), BASIC_ENTRY::serialize));
            job_frames.add(log_frame(SapRequestFrames.MID_LOG_ACCESS, LOG_CFG_ACCESS, access_device_data(), ACCESS_ENTRY::serialize));
            job_frames.add(log_frame(SapRequestFrames.MID_LOG_COMMON, LOG_CFG_COMMON, new ArrayList<Byte>(), COMMON_ENTRY::serialize));
            job_frames.add(log_frame(SapRequestFrames.MID_LOG_UPDATE, LOG_CFG_UPDATE, new ArrayList<Byte>(), UPDATE_ENTRY::serialize));
            job_frames.add(job_result(job.get_job_id(), SapResponseFrames.build_status_response(0)));
            return job_frames.poll();
        }
        byte[] result = new byte[0];
        if (SapRequestHeader.get_message_class(request) == SapRequestFrames.MCL_DEVICE
                && SapRequestHeader.get_mid(request) == SapRequestFrames.MID_DEVICE_INIT) {
            SapRequestDeviceInit init = new SapRequestDeviceInit(request);
            if (initialised) {
                result = SapResponseFrames.build_status_response(-1);
            } else {
                initialised = true;
                device_id = init.get_device_id();
                object_id = init.get_object_id();
                result = SapResponseFrames.build_device_init_result(new SapDeviceType(DEVICE_TYPE), device_uid);
            }
        }
        if (SapRequestHeader.get_message_class(request) == SapRequestFrames.MCL_DEVICE
                && SapRequestHeader.get_mid(request) == SapRequestFrames.MID_HARDWARE_INFO) {
            result = SapResponseFrames.build_hw_info(BOARDS);
        }
        if (SapRequestHeader.get_message_class(request) == SapRequestFrames.MCL_DEVICE
                && SapRequestHeader.get_mid(request) == SapRequestFrames.MID_CPU_INFO) {
            SapRequestCpuInfo cpu = new SapRequestCpuInfo(request);
            result = cpu.get_cpu_id() == CPU_ID && cpu.get_cpu_uid() == CPU_UID
                    ? SapResponseFrames.build_cpu_info(CPU_FIRMWARES) : SapResponseFrames.build_status_response(-1);
        }
        return job_result(job.get_job_id(), result);
    }

    private static byte[] job_result(int job_id, byte[] result) {
        ArrayList<Byte> body = new ArrayList<>();
        ByteUtils.intToBytes(job_id, body);
        for (byte b : result) {
            body.add(b);
        }
        return SapRequestFrames.build(SapRequestFrames.MCL_JOB, SapRequestFrames.MID_JOB_RESULT, body);
    }

    // ---------------------------------------------------------------- logs

    private static final int BATTERY_VOLTAGE_IDLE_MV = 3012;
    private static final int BATTERY_VOLTAGE_LOAD_MV = 2870;
    private static final int UPTIME_S = 86400;
    private static final int LOG_CFG_BASIC = SapLogSndCfg.LOG_CNT_ABS_SIZE_DSBLD | SapLogSndCfg.LOG_TYPE_SUCCEED;
    private static final int LOG_CFG_ACCESS = SapLogSndCfg.LOG_CNT_ABS_SIZE_32 | SapLogSndCfg.LOG_TYPE_FAILED;
    private static final int LOG_CFG_COMMON = SapLogSndCfg.LOG_CNT_ABS_SIZE_32 | SapLogSndCfg.LOG_TYPE_SUCCEED;
    private static final int LOG_CFG_UPDATE = SapLogSndCfg.LOG_CNT_ABS_SIZE_DSBLD | SapLogSndCfg.LOG_TYPE_FAILED;
    /**
     * The log entries, one of each kind; the access and update logs are sent as failed ones, with
     * their status.
     */
    private static final SapLogBasicEntry BASIC_ENTRY = new SapLogBasicEntry(0L, new TimeDataRelative(24, 3, 11, 8, 15, 0, false),
            new SapLogBasicEvent((byte) 0x01), 0, 0, 2024, new SapDeviceUsage(SapDeviceUsage.Usage.ADMIN_TOP),
            new SapDeviceType(DEVICE_TYPE), 1, new SapDeviceUsage(SapDeviceUsage.Usage.ACCESS_UNIT), 2, 0x0123456789ABCDEFL);
    private static final SapLogAccessEntry ACCESS_ENTRY = new SapLogAccessEntry(7L, new TimeDataRelative(24, 3, 12, 9, 30, 5, false),
            new SapLogAccessEvent((byte) 0x82), -8292, 3, new SapImType(SapImType.ImType.S_PHONE), 0x0102);
    private static final SapLogCommonEntry COMMON_ENTRY = new SapLogCommonEntry(8L, new TimeDataRelative(24, 3, 12, 9, 31, 0, false),
            new SapLogSourceInfo(SapLogSourceInfo.RESPONSE), 0, 0, 0, SapRequestFrames.MCL_DEVICE, SapRequestFrames.MID_HELLO,
            new SapDeviceUsage(SapDeviceUsage.Usage.ADMIN_TOP), new SapDeviceType(DEVICE_TYPE), 1, 0x00ABCDEF);
    private static final SapLogUpdateEntry UPDATE_ENTRY = new SapLogUpdateEntry(0L, new TimeDataRelative(24, 3, 13, 7, 0, 59, true),
            new SapLogUpdateEvent((byte) 0x03), -1, 4, new SapDeviceUsage(SapDeviceUsage.Usage.ADMIN_TOP),
            new SapDeviceType(DEVICE_TYPE), 1, 42L);

    /**
     * A log frame of one entry: the send config, the device data (only the access log has it),
     * the last log counter, the entry.
     */
    private static byte[] log_frame(byte message_id, int config, ArrayList<Byte> device_data, BiConsumer<ArrayList<Byte>, SapLogSndCfg> entry) {
        ArrayList<Byte> body = new ArrayList<>();
        ByteUtils.intToBytes(config, body);
        body.addAll(device_data);
        ByteUtils.intToBytes(1, body);
        entry.accept(body, new SapLogSndCfg(config));
        return SapRequestFrames.build(SapRequestFrames.MCL_LOG, message_id, body);
    }

    /**
     * Device type, device id, uid (3 bytes) and actuator id of the access log.
     */
    private ArrayList<Byte> access_device_data() {
        ArrayList<Byte> data = new ArrayList<>();
        ByteUtils.shortToBytes(DEVICE_TYPE.getType(), data);
        ByteUtils.shortToBytes((short) device_id, data);
        byte[] uid = new byte[4];
        ByteUtils.intToBytes(device_uid, uid, 0);
        data.add(uid[0]);
        data.add(uid[1]);
        data.add(uid[2]);
        data.add((byte) 0);
        return data;
    }

    /**
     * The device info frame: battery voltages (mV) and uptime (s) as TLVDs.
     */
    private static byte[] device_info() {
        ArrayList<Byte> body = new ArrayList<>();
        tlvd(SapTlvdTag.TlvdTag.TBATT_VOLT_IDLE, BATTERY_VOLTAGE_IDLE_MV, body);
        tlvd(SapTlvdTag.TlvdTag.TBATT_VOLT_LOAD, BATTERY_VOLTAGE_LOAD_MV, body);
        tlvd(SapTlvdTag.TlvdTag.TDEV_UPTIME, UPTIME_S, body);
        return SapRequestFrames.build(SapRequestFrames.MCL_DEVICE, SapRequestFrames.MID_SET_DEVICE_INFO, body);
    }

    private static void tlvd(SapTlvdTag.TlvdTag tag, int value, ArrayList<Byte> body) {
        byte[] bytes = new byte[4];
        ByteUtils.intToBytes(value, bytes, 0);
        new SapTlvd(new SapTlvdTag(tag), new ULeb128(bytes.length), bytes).serialize(body);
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
     * else as prepared parts and the execute.
     */
    private void write(byte[] frame) {
        BluetoothGattCharacteristic scn_tx = server.getService(SLService.SERVICE_UUID_2).getCharacteristic(SLService.CHARACTERISTIC_SCN_TX_UUID_2);
        int id = ++request_id;
        if (frame.length <= MAX_WRITE) {
            shadowOf(server).notifyOnCharacteristicWriteRequest(device(), id, scn_tx, false, false, 0, frame);
            return;
        }
        for (int offset = 0; offset < frame.length; offset += PREPARED_PART) {
            byte[] part = Arrays.copyOfRange(frame, offset, Math.min(frame.length, offset + PREPARED_PART));
            shadowOf(server).notifyOnCharacteristicWriteRequest(device(), id, scn_tx, true, true, offset, part);
        }
        shadowOf(server).getGattServerCallback().onExecuteWrite(device(), id, true);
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
