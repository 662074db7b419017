package com.zenlelio.lockstub;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.zenlelio.app.a1.service.SLService;
import com.zenlelio.app.a1.service.sap.SapDeviceType;
import com.zenlelio.app.a1.service.sap.SapDeviceUsage;
import com.zenlelio.app.a1.service.sap.SapFirmwareId;
import com.zenlelio.app.a1.service.sap.SapFirmwareType;
import com.zenlelio.app.a1.service.sap.SapHeader;
import com.zenlelio.app.a1.service.sap.SapHelloBody;
import com.zenlelio.app.a1.service.sap.SapHelloConfiguration;
import com.zenlelio.app.a1.service.sap.request.SapRequestDeviceInit;
import com.zenlelio.app.a1.service.sap.request.SapRequestFrames;
import com.zenlelio.app.a1.service.sap.request.SapRequestHeader;
import com.zenlelio.app.a1.service.sap.response.SapResponseFrames;
import com.zenlelio.app.a1.service.sap.response.SapResponseJobDefinition;
import com.zenlelio.app.a1.utils.ByteUtils;
import com.zenlelio.stpcwrapper.StpCwrapper;

import org.robolectric.shadows.ShadowBluetoothGatt;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;

/**
 * STAND-IN for a lock, the Bluetooth LE device the app initialises; there is no real device here.
 * Under Robolectric's Bluetooth shadows it answers what the app does: it advertises SERVICE_UUID_2
 * to the default adapter's LE scanner, accepts the GATT connection, offers its lock service (the
 * advertiser tx characteristic that notifies, the scanner tx characteristic the app writes) and
 * speaks SAP through the STP stand-in, building and reading its frames with the project's sap
 * classes. Its answers come LATENCY_MS later on the main looper, as over a real link.
 * <p>
 * A lock is factory-new or initialised (device id, object id). It says hello first. It runs the
 * device init job: a factory-new lock takes the ids and reports its type and uid, an initialised
 * lock refuses with status -1.
 */
public class LockStandIn {
    public static final String DEFAULT_ADDRESS = "C0:FF:EE:00:00:01";
    public static final int DEFAULT_DEVICE_UID = 0x1A2B3C;
    public static final long LATENCY_MS = 20L;
    private static final SapDeviceType.Type DEVICE_TYPE = SapDeviceType.Type.DKC;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String address;
    private final int device_uid;
    private boolean initialised;
    private int device_id;
    private long object_id;

    private BluetoothGatt gatt = null;
    private BluetoothGattCallback app_callback = null;
    private BluetoothGattCharacteristic adv_tx;
    private StpCwrapper stp = new StpCwrapper();

    /**
     * Puts a factory-new lock with the default address and uid in range. The Bluetooth adapter
     * must be on.
     */
    public static LockStandIn put_in_range() {
        return factory_new(DEFAULT_ADDRESS, DEFAULT_DEVICE_UID);
    }

    public static LockStandIn factory_new(String address, int device_uid) {
        return new LockStandIn(address, device_uid, false, 0, 0L);
    }

    public static LockStandIn initialised(String address, int device_uid, int device_id, long object_id) {
        return new LockStandIn(address, device_uid, true, device_id, object_id);
    }

    private LockStandIn(String address, int device_uid, boolean initialised, int device_id, long object_id) {
        this.address = address;
        this.device_uid = device_uid;
        this.initialised = initialised;
        this.device_id = device_id;
        this.object_id = object_id;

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
     * Notifies every frame STP has to send, one notification per frame.
     */
    private void send_frames() {
        final BluetoothGatt on_gatt = gatt;
        byte[] buffer = new byte[1024];
        int[] length = new int[1];
        while (stp.stpw_tx_to_iface(buffer, length, buffer.length) == StpCwrapper.STPW_ERROR_OK) {
            final byte[] frame = Arrays.copyOf(buffer, length[0]);
            deliver(on_gatt, () -> {
                if (shadowOf(on_gatt).isConnected()) {
                    adv_tx.setValue(frame);
                    app_callback.onCharacteristicChanged(on_gatt, adv_tx);
                }
            });
        }
    }

    private byte[] hello() {
        SapHelloConfiguration config = new SapHelloConfiguration(
                initialised ? SapHelloConfiguration.DEVICE_ID_16 : SapHelloConfiguration.DEVICE_ID_DISABLED,
                SapHelloConfiguration.DEVICE_UID_24,
                initialised ? SapHelloConfiguration.OBJECT_ID_64 : SapHelloConfiguration.OBJECT_ID_DISABLED,
                SapHelloConfiguration.BEHAVIOR_CLIENT, false, SapHelloConfiguration.DEVICE_MODE_DEFAULT,
                SapHelloConfiguration.IM_ACCESS_NOT_WANTED, SapHelloConfiguration.IM_SIZE_NA, false, false);
        SapHelloBody body = new SapHelloBody((short) 3, config,
                new SapFirmwareType(SapFirmwareType.Type.APPLICATION_ZENLELIO), new SapFirmwareId(SapFirmwareId.APP_FIRMWARE_ID),
                0x0102, new SapDeviceType(DEVICE_TYPE), new SapDeviceUsage(SapDeviceUsage.Usage.ACCESS_UNIT), (short) 0,
                device_uid, device_id, object_id, null, 0, 0);
        ArrayList<Byte> bytes = new ArrayList<>();
        body.serialize(bytes);
        return SapRequestFrames.build(SapRequestFrames.MCL_DEVICE, SapRequestFrames.MID_HELLO, bytes);
    }

    /**
     * The lock's answer to one SAP frame of the app: the result of a job, nothing to a status.
     */
    private byte[] answer(byte[] frame) {
        if (!SapHeader.is_response(frame) || frame.length == 1 || (frame[0] & SapResponseFrames.STATUSCODE) != 0) {
            return null;
        }
        SapResponseJobDefinition job = new SapResponseJobDefinition(frame);
        byte[] request = job.get_request_frame();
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
        ArrayList<Byte> body = new ArrayList<>();
        ByteUtils.intToBytes(job.get_job_id(), body);
        for (byte b : result) {
            body.add(b);
        }
        return SapRequestFrames.build(SapRequestFrames.MCL_JOB, SapRequestFrames.MID_JOB_RESULT, body);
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
            stp.stpw_rx_from_iface(frame, frame.length);
            byte[] buffer = new byte[1024];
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
    }
}
