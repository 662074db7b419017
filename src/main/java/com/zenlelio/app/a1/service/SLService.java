package com.zenlelio.app.a1.service;

import android.Manifest;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattServer;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.AdvertiseSettings;
import android.bluetooth.le.BluetoothLeAdvertiser;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.LocationManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.ParcelUuid;
import android.os.PowerManager;
import android.os.RemoteException;
import android.widget.Toast;

import com.zenlelio.app.a1.R;
import com.zenlelio.app.a1.service.sap.SapBody;
import com.zenlelio.app.a1.service.sap.SapHelloBody;
import com.zenlelio.app.a1.service.sap.SapImType;
import com.zenlelio.app.a1.service.sap.SapInitDevConf;
import com.zenlelio.app.a1.service.sap.SapLogAccessEntry;
import com.zenlelio.app.a1.service.sap.SapLogBasicEntry;
import com.zenlelio.app.a1.service.sap.SapLogCommonEntry;
import com.zenlelio.app.a1.service.sap.SapLogUpdateEntry;
import com.zenlelio.app.a1.service.sap.TimeDataRelative;
import com.zenlelio.app.a1.service.sap.request.SapRequestDeviceInit;
import com.zenlelio.app.a1.service.sap.request.SapRequestFrames;
import com.zenlelio.app.a1.service.sap.request.SapRequestGetLogs;
import com.zenlelio.app.a1.service.sap.request.SapRequestHeader;
import com.zenlelio.app.a1.service.sap.request.interfaces.I_SapRequestFwUpdateFileBody;
import com.zenlelio.app.a1.service.sap.request.interfaces.I_SapRequestJobResultBody;
import com.zenlelio.app.a1.service.sap.request.interfaces.I_SapRequestLogAccessBody;
import com.zenlelio.app.a1.service.sap.request.interfaces.I_SapRequestLogBasicBody;
import com.zenlelio.app.a1.service.sap.request.interfaces.I_SapRequestLogCommonBody;
import com.zenlelio.app.a1.service.sap.request.interfaces.I_SapRequestLogUpdateBody;
import com.zenlelio.app.a1.service.sap.request.interfaces.set.I_SapRequestSetDeviceInfoBody;
import com.zenlelio.app.a1.service.sap.response.SapResponseFrames;
import com.zenlelio.app.a1.service.sap.response.SapResponseJobDefinition;
import com.zenlelio.app.a1.service.sap.response.interfaces.I_SapResponseDeviceInitOrReset;
import com.zenlelio.app.a1.utils.ByteUtils;
import com.zenlelio.app.a1.utils.Log;
import com.zenlelio.slprovider.Contract.I_LocksTable;
import com.zenlelio.slprovider.Contract.I_UsersHistoryTable;
import com.zenlelio.slprovider.Contract.UriCon;
import com.zenlelio.stpcwrapper.StpCwrapper;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.UUID;

/**
 * Lock service. The UI talks to it through a Messenger (see ServiceConnector): 20 with a
 * DeviceInfo initialises that lock, 40 with the DeviceInfo of an initialised lock reads its logs,
 * 60 cancels the current job, -20 pings the connected lock. A job scans for a lock that
 * advertises SERVICE_UUID_2 or SERVICE_UUID and connects with SlBluetoothGattCallback; meanwhile
 * its GATT server (SlBluetoothGattServerCallback) advertises, so that a lock may connect to the
 * phone instead. The first connection runs the SAP session over the STP wrapper, the other way is
 * stopped. Replies: 10 connected, 11 connection closed, 21 lock initialised, 22 initialisation
 * failed, 41 logs received, 42 reading the logs failed (arg1 cause, arg2 SAP status, obj detail).
 * <p>
 * After the main job (init or logs) the session goes on before the connection ends: when
 * HwInfoManager finds the lock's hardware info due, its hardware info and CPU info jobs follow and
 * their results are stored, and the firmware files that the lock's boards need are planned
 * (fw_upd_manager, loaded from the firmware folder when the service is created). The lock then
 * asks for each planned file and gets its data as an STP transfer, whose progress FwUpdateManager
 * reports to this service; once all are transmitted the connection ends (when the lock asks for
 * none, the connection timeout ends it).
 * <p>
 * There is one current timer: every schedule* call replaces it and cancel_timer stops it.
 */
public class SLService extends Service implements FwUpdateManager.FwUpdateStateListener {

	private final static String TAG = "SLService";

	public static final UUID SERVICE_UUID = UUID.fromString("491bff74-ba2f-4cdd-bc29-2ea2298289f1");
	public static final UUID CHARACTERISTIC_ADV_TX_UUID = UUID.fromString("b4435e7d-3759-4907-962c-e9830bfec8ed");
	public static final UUID CHARACTERISTIC_SCN_TX_UUID = UUID.fromString("7e0f3d57-4a2c-4c8c-af07-d5ade2567e03");
	public static final UUID SERVICE_UUID_2 = UUID.fromString("6137c900-a4a8-49c1-a7d4-415861bcdc63");
	public static final UUID CHARACTERISTIC_ADV_TX_UUID_2 = UUID.fromString("df33246c-7b17-49b2-af78-ec45b32894f8");
	public static final UUID CHARACTERISTIC_SCN_TX_UUID_2 = UUID.fromString("8817eb1b-863a-478d-9714-19aa24b6d565");
	/**
	 * Client characteristic configuration descriptor.
	 */
	public static final UUID NOTIFICATION_DESCRIPTOR_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

	/**
	 * A notification is at most one STP frame of this size.
	 */
	private static final int STP_FRAME_SIZE = 1024;
	/**
	 * The STP write timer gives up after this many polls without data.
	 */
	private static final int MAX_STP_WRITE_POLLS = 1000;
	/**
	 * A logs job fails (42) when no lock connects within this time; an init job waits until it is
	 * cancelled.
	 */
	private static final long LOGS_TIMEOUT_MS = 30000L;

	public SharedPreferences sharedPref;
	public final Handler my_handler = new Handler(Looper.getMainLooper());
	/**
	 * Set in onCreate, before the GATT callbacks exist.
	 */
	public FwUpdateManager fw_upd_manager = null;

	/**
	 * Service and characteristics of the connected lock, chosen in onServicesDiscovered.
	 */
	public UUID current_service_uuid = null;
	public UUID current_adv_tx_uuid = null;
	public UUID current_scn_tx_uuid = null;

	/**
	 * Message class and id of the last request of the lock; -1 when none is being answered.
	 */
	public int request_mcl = -1;
	public int request_mid = -1;

	/**
	 * GATT server role (when this phone advertises): its notification characteristics and
	 * descriptor.
	 */
	public BluetoothGattCharacteristic characteristicNotificationChanel = null;
	public BluetoothGattCharacteristic characteristicNotificationChanel_2 = null;
	public BluetoothGattDescriptor descriptorNotificationChanel = null;
	private static BluetoothGattServer gatt_server = null;
	private final ArrayList<BluetoothDevice> clients_connected_to_server = new ArrayList<>();
	private boolean advertising = false;
	private boolean stop_gatt_server = false;

	private final Messenger service_messenger = new Messenger(new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			write_msg("handleMessage() what = " + msg.what);
			if (msg.replyTo != null) {
				client_messenger = msg.replyTo;
			}
			if (msg.what == 20) {
				start_job((I_DeviceInfo) msg.obj, false);
			} else if (msg.what == 40) {
				start_job((I_DeviceInfo) msg.obj, true);
			} else if (msg.what == 60) {
				cancel_job();
			} else if (msg.what == -20) {
				gatt_callback.send_ping_to_electronic();
			} else {
				super.handleMessage(msg);
			}
		}
	});
	private Messenger client_messenger = null;

	private SlBluetoothGattCallback gatt_callback;
	private SlBluetoothGattServerCallback gatt_server_callback;
	private BluetoothGatt gatt_client = null;
	private BluetoothDevice bluetooth_device = null;
	private BluetoothLeScanner scanner = null;
	private boolean scanning = false;
	private boolean retry_connection = false;
	private boolean stop_service = false;
	private PowerManager.WakeLock wakelock;

	private Runnable current_timer = null;
	private boolean in_stp_write_timer_task = false;
	private boolean stop_stp_write_timer_task = false;
	private int stp_write_polls = 0;

	/**
	 * Notification stash: a notification that arrives before the descriptor write is confirmed
	 * waits here for onDescriptorWrite.
	 */
	private final Object incomming_characteristic_handling_lock = new Object();
	private boolean descriptor_written = false;
	private BluetoothGattCharacteristic characteristic_changed_characteristic = null;
	private BluetoothGatt characteristic_changed_gatt = null;

	private StpCwrapper stp_c_wrapper = new StpCwrapper();
	private RxStpData rx_stp_data = null;
	private int rx_xfer_id = -1;

	private int ok_connections_counter = 0;
	private int bad_connections_counter = 0;
	private int characteristic_notificationen_counter = 0;
	private int connection_timeout_counter = 0;

	/**
	 * The current job: the lock to initialise or to read the logs of (logs_job), the id of the job
	 * handed to it, and whether the final answer is given (the connection ends once the lock
	 * acknowledged it).
	 */
	private I_DeviceInfo init_device = null;
	private boolean logs_job = false;
	private int init_job_id = 0;
	private boolean job_done = false;
	private boolean data_update_requested = false;
	private int current_lock_api_version = 0;
	/**
	 * Battery voltages in mV as the lock reports them with its device info; null while not
	 * reported.
	 */
	private Long current_lock_battery_voltage_idle = null;
	private Long current_lock_battery_voltage_load = null;
	/**
	 * The hardware info exchange after the main job while it runs (its jobs have the ids
	 * hw_info_job_id and hw_info_job_id + 1), and whether firmware files are planned for the lock
	 * and not all transmitted yet.
	 */
	private HwInfoManager hw_info_manager = null;
	private int hw_info_job_id = 0;
	private boolean fw_files_pending = false;

	/**
	 * Application data that STP received, with the transfer it came with.
	 */
	public static class RxStpData {
		private final int xfer_id;
		private final byte[] rx_data;

		RxStpData(int xfer_id, byte[] rx_data) {
			this.xfer_id = xfer_id;
			this.rx_data = rx_data;
		}

		public int get_xfer_id() {
			return xfer_id;
		}

		public byte[] get_rx_data() {
			return rx_data;
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		write_msg("onCreate()");
		sharedPref = getSharedPreferences(getPackageName() + "_preferences", MODE_PRIVATE);
		fw_upd_manager = new FwUpdateManager(getAssets(), this);
		gatt_callback = new SlBluetoothGattCallback(this);
		gatt_server_callback = new SlBluetoothGattServerCallback(this);
		PowerManager power_manager = (PowerManager) getSystemService(POWER_SERVICE);
		wakelock = power_manager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "zenlelio:SLService");
		wakelock.setReferenceCounted(false);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return service_messenger.getBinder();
	}

	@Override
	public void onDestroy() {
		write_msg("onDestroy()");
		stop_service = true;
		cancel_job();
		if (gatt_server != null) {
			stop_gatt_server = true;
			if (clients_connected_to_server.isEmpty()) {
				stop_gatt_server_timer.run();
			}
		}
		release_wakelock(99);
		super.onDestroy();
	}

	// ---------------------------------------------------------------- jobs

	private void start_job(I_DeviceInfo device, boolean logs) {
		write_msg("start_job() " + device + " logs = " + logs);
		init_device = device;
		logs_job = logs;
		job_done = false;
		data_update_requested = false;
		current_lock_api_version = 0;
		current_lock_battery_voltage_idle = null;
		current_lock_battery_voltage_load = null;
		hw_info_manager = null;
		fw_files_pending = false;
		stp_c_wrapper = new StpCwrapper();
		rx_stp_data = null;
		acquire_wakelock(600000L);
		// Armed before the scan: a lock in range is connected from inside start_scan, and its
		// connection timeout then replaces this timer.
		if (logs) {
			schedule(logs_timeout_timer, LOGS_TIMEOUT_MS);
		}
		start_scan();
	}

	/**
	 * No lock connected to a logs job in time: 42.
	 */
	private final Runnable logs_timeout_timer = new Runnable() {
		@Override
		public void run() {
			current_timer = null;
			write_msg("logs timeout: no lock connected.");
			stop_scan();
			end_server_role();
			job_failed(5, 0, null);
			release_wakelock(95);
		}
	};

	/**
	 * 60: ends the current job wherever it is. Closing the client also stops its callbacks, so a
	 * late answer of the lock finds no job; a central connected to the server is cancelled.
	 */
	private void cancel_job() {
		write_msg("cancel_job()");
		stop_scan();
		boolean connected = gatt_client != null || bluetooth_device != null;
		if (gatt_client != null) {
			try {
				gatt_client.disconnect();
			} catch (SecurityException e) {
				write_error_msg(stack_trace(e));
			}
		}
		onDisconnect();
		end_server_role();
		if (connected) {
			send_to_client(11, 0, 0, null);
		}
		release_wakelock(90);
	}

	private void drop_job() {
		init_device = null;
		job_done = false;
		hw_info_manager = null;
		fw_files_pending = false;
		rx_stp_data = null;
		request_mcl = -1;
		request_mid = -1;
	}

	/**
	 * Tells the UI that the job failed, 22 for an init job and 42 for a logs job, and drops the
	 * job. Causes: 1 Bluetooth or internal error, 2/3 the lock is initialised with this or another
	 * mandant, 4 not the lock of the logs job, 5 no logs within the timeouts, 6 a frame that does
	 * not parse, 7 empty job result, 9 uid known, 10 SAP status in arg2.
	 */
	private void job_failed(int cause, int arg2, Object obj) {
		write_msg("job_failed() cause = " + cause + " arg2 = " + arg2 + " obj = " + obj);
		cancel_timer();
		send_to_client(logs_job ? 42 : 22, cause, arg2, obj);
		drop_job();
	}

	/**
	 * The connection of a logs job ends before the lock sent all its logs: 42.
	 */
	private void fail_unfinished_logs_job() {
		if (logs_job && init_device != null && !job_done) {
			job_failed(5, 0, null);
		}
	}

	private void send_to_client(int what, int arg1, int arg2, Object obj) {
		if (client_messenger == null) {
			write_msg("send_to_client() what = " + what + ": no client messenger");
			return;
		}
		Message msg = Message.obtain(null, what, arg1, arg2, obj);
		msg.replyTo = service_messenger;
		try {
			client_messenger.send(msg);
		} catch (RemoteException e) {
			write_msg(e.toString());
		}
	}

	private void start_scan() {
		if (!is_bt_on() || !is_bta_granted() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.S && (!is_ls_on() || !is_lsa_granted()))) {
			job_failed(1, 0, null);
			release_wakelock(93);
			return;
		}
		scanner = get_adapter().getBluetoothLeScanner();
		ArrayList<ScanFilter> filters = new ArrayList<>();
		filters.add(new ScanFilter.Builder().setServiceUuid(new ParcelUuid(SERVICE_UUID_2)).build());
		filters.add(new ScanFilter.Builder().setServiceUuid(new ParcelUuid(SERVICE_UUID)).build());
		ScanSettings settings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build();
		start_gatt_server();
		// Set before the start: a lock in range can be reported from inside startScan.
		scanning = true;
		write_msg("start_scan()");
		try {
			scanner.startScan(filters, settings, scan_callback);
		} catch (SecurityException e) {
			scanning = false;
			write_error_msg(stack_trace(e));
			end_server_role();
			job_failed(1, 0, null);
			release_wakelock(94);
		}
	}

	private void stop_scan() {
		if (!scanning) {
			return;
		}
		scanning = false;
		try {
			scanner.stopScan(scan_callback);
		} catch (SecurityException | IllegalStateException e) {
			write_error_msg(stack_trace(e));
		}
	}

	/**
	 * The first lock found is taken; scanning goes on until then or until the job is cancelled.
	 */
	private final ScanCallback scan_callback = new ScanCallback() {
		@Override
		public void onScanResult(int callbackType, ScanResult result) {
			if (!scanning) {
				return;
			}
			write_msg("onScanResult() device = " + result.getDevice());
			stop_scan();
			connect(result.getDevice());
		}

		@Override
		public void onScanFailed(int errorCode) {
			write_msg("onScanFailed() errorCode = " + errorCode);
			scanning = false;
			end_server_role();
			job_failed(1, errorCode, null);
			release_wakelock(91);
		}
	};

	private void connect(BluetoothDevice device) {
		// The client role carries the job: the server role ends.
		end_server_role();
		advertising = false;
		bluetooth_device = device;
		retry_connection = true;
		scheduleConnectionTimeoutTimer(0, gatt_client, 10000L);
		try {
			gatt_client = device.connectGatt(getApplicationContext(), false, gatt_callback);
		} catch (SecurityException e) {
			write_error_msg(stack_trace(e));
		}
		write_msg("connect() gatt_client = " + gatt_client);
	}

	// ---------------------------------------------------------------- SAP session

	/**
	 * Takes one frame received from the lock into STP and sends what STP answers on the
	 * interface. In the server role the application answer follows at once; in the client role
	 * it follows in onCharacteristicWrite, after the interface answer is written. A running
	 * firmware transfer reports its progress. When nothing is to be sent, the connection ends if
	 * the job, the hardware info exchange and the firmware transfer are done and the lock
	 * acknowledged the last answer; otherwise the next frame of the lock is awaited.
	 */
	public void send_answer(BluetoothGatt gatt, BluetoothDevice device, BluetoothGattCharacteristic characteristic, byte[] data) {
		int ret = stp_c_wrapper.stpw_rx_from_iface(data, data.length);
		write_msg(String.format(Locale.ENGLISH, "send_answer(): characteristic = %s stpw_rx_from_iface() ret = %d", characteristic.getUuid(), ret));

		if (is_advertising()) {
			RxStpData rx_data = get_rx_data(true, false);
			if (rx_data != null) {
				byte[] answer = get_sap_answer(gatt, device, rx_data.get_rx_data());
				if (answer != null) {
					stp_c_wrapper.stpw_rx_from_app(rx_data.get_xfer_id(), answer, answer.length);
				}
			}
		}
		fw_upd_manager.update_state(stp_c_wrapper, this);

		byte[] frame = next_stp_frame();
		if (frame != null) {
			write_frame(gatt, device, frame);
			return;
		}

		int[] pending = new int[] { 0 };
		int[] sent = new int[] { 0 };
		if (job_done && hw_info_manager == null && !fw_files_pending && stp_c_wrapper.stpw_xfer_stat(rx_xfer_id, pending, sent) == 0 && pending[0] == 0) {
			end_connection(gatt, device, "send_answer(): job done.");
			return;
		}
		if (is_advertising()) {
			scheduleServerConnectionTimeoutTimer(device, 10000L);
		} else {
			scheduleConnectionTimeoutTimer(3, gatt, 10000L);
		}
	}

	/**
	 * Sends one STP frame to the lock: written to its scanner tx characteristic in the client
	 * role, notified on both channels in the server role. A notification waits for no write
	 * callback, so in the server role the frames STP has queued behind it follow at once.
	 */
	private void write_frame(BluetoothGatt gatt, BluetoothDevice device, byte[] data) {
		write_msg("write_frame(): " + ByteUtils.byteArrayToHexString(data, " ", false));
		try {
			if (is_advertising()) {
				while (data != null) {
					characteristicNotificationChanel.setValue(data);
					characteristicNotificationChanel_2.setValue(data);
					gatt_server.notifyCharacteristicChanged(device, characteristicNotificationChanel, true);
					gatt_server.notifyCharacteristicChanged(device, characteristicNotificationChanel_2, true);
					data = next_stp_frame();
				}
				scheduleServerConnectionTimeoutTimer(device, 10000L);
			} else {
				BluetoothGattCharacteristic characteristic = gatt.getService(current_service_uuid).getCharacteristic(current_scn_tx_uuid);
				characteristic.setValue(data);
				// Armed before the write: its callback may come before writeCharacteristic returns.
				scheduleWriteTimeoutTimer(0, gatt, 5000L);
				if (!gatt_callback.start_write_characteristic(characteristic, gatt)) {
					write_msg_and_disconnect(gatt, "write_frame(): write characteristic not started.");
				}
			}
		} catch (SecurityException e) {
			end_connection(gatt, device, stack_trace(e));
		}
	}

	/**
	 * The next frame STP has to send on the interface, or null.
	 */
	private byte[] next_stp_frame() {
		byte[] buffer = new byte[STP_FRAME_SIZE];
		int[] read_data_length = new int[] { -1 };
		int ret = stp_c_wrapper.stpw_tx_to_iface(buffer, read_data_length, buffer.length);
		if ((ret == 0 || ret == -1039) && read_data_length[0] > 0) {
			return Arrays.copyOf(buffer, read_data_length[0]);
		}
		return null;
	}

	/**
	 * Application data STP received. read_from_stp fetches the next data from STP when none is
	 * kept; keep leaves the data kept for the next call. The data's transfer is the one the
	 * answer goes with.
	 */
	public RxStpData get_rx_data(boolean read_from_stp, boolean keep) {
		if (read_from_stp && rx_stp_data == null) {
			byte[] buffer = new byte[STP_FRAME_SIZE];
			int[] read_data_length = new int[] { 0 };
			int[] xfer_id = new int[] { -1 };
			int ret = stp_c_wrapper.stpw_tx_to_app(buffer, read_data_length, buffer.length, xfer_id);
			write_msg(String.format(Locale.ENGLISH, "get_rx_data(): stpw_tx_to_app() ret = %d, len = %d, xfer_id = %d", ret, read_data_length[0], xfer_id[0]));
			if (ret == 0 && read_data_length[0] > 0) {
				rx_stp_data = new RxStpData(xfer_id[0], Arrays.copyOf(buffer, read_data_length[0]));
				rx_xfer_id = xfer_id[0];
			}
		}
		RxStpData data = rx_stp_data;
		if (!keep) {
			rx_stp_data = null;
		}
		return data;
	}

	/**
	 * The answer of the app to one SAP frame of the lock, null when there is none. For an init
	 * job the lock's hello is answered with the init job, and the job result is stored and
	 * answered with OK. For a logs job the hello of the job's lock is answered with the logs
	 * request; its device info and log frames are kept and answered with OK, and so is the job
	 * result (41). A failure is reported (22 or 42) and ends the connection. The main job's result
	 * is answered with the hardware info job instead of OK when that is due (see after_main_job);
	 * a request for a firmware file is answered with the file's data.
	 */
	public byte[] get_sap_answer(BluetoothGatt gatt, BluetoothDevice device, byte[] rx_data) {
		write_msg("get_sap_answer(): " + ByteUtils.byteArrayToHexString(rx_data, " ", false));
		if (init_device == null) {
			write_msg("get_sap_answer(): no job.");
			return null;
		}
		SapBody body;
		try {
			body = SapRequestFrames.parse_body(rx_data);
			request_mcl = SapRequestHeader.get_message_class(rx_data);
			request_mid = SapRequestHeader.get_mid(rx_data);
		} catch (Exception e) {
			job_failed(6, 0, e);
			end_connection(gatt, device, stack_trace(e));
			return null;
		}

		if (body instanceof SapHelloBody) {
			SapHelloBody hello = (SapHelloBody) body;
			current_lock_api_version = hello.get_api_version();
			if (logs_job) {
				// Only the job's lock is taken: its device id is the lock's random id, its object id
				// the mandant's uid.
				if (hello.get_current_device_id() != init_device.get_random_id() || hello.get_current_object_id() != init_device.get_mandant_uid()) {
					job_failed(4, 0, null);
					end_connection(gatt, device, "get_sap_answer(): not the lock of the job, device id = " + hello.get_current_device_id());
					return null;
				}
				init_job_id++;
				return new SapResponseJobDefinition(init_job_id, new SapRequestGetLogs().serialize()).serialize();
			}
			// A lock that carries an object id is initialised: with this mandant's uid or another's.
			if (hello.get_config().get_object_id_size_in_bit() > 0) {
				job_failed(hello.get_current_object_id() == init_device.get_mandant_uid() ? 2 : 3, 0, null);
				end_connection(gatt, device, "get_sap_answer(): lock is initialised, object id = " + ByteUtils.longToHexString(hello.get_current_object_id()));
				return null;
			}
			init_job_id++;
			SapInitDevConf conf = new SapInitDevConf(SapInitDevConf.DEVICE_ID_16, SapInitDevConf.OBJECT_ID_64,
					SapInitDevConf.FCT_RST_KEY_DISABLED, SapInitDevConf.UPDATE_KEY_DISABLED, SapInitDevConf.ADM_MODE_HOST,
					false, SapInitDevConf.UPD_FILE_SEC_CNF_DISABLED);
			byte[] request = new SapRequestDeviceInit(init_device.get_mandant_uid(), init_device.get_random_id(), conf).serialize();
			return new SapResponseJobDefinition(init_job_id, request).serialize();
		}

		if (body instanceof I_SapRequestJobResultBody) {
			byte[] result = ((I_SapRequestJobResultBody) body).get_job_result_frame();
			if (hw_info_manager != null) {
				return hw_info_answer(gatt, device, ((I_SapRequestJobResultBody) body).get_job_id(), result);
			}
			if (result.length == 0) {
				job_failed(7, 0, null);
				end_connection(gatt, device, "get_sap_answer(): job result is empty.");
				return null;
			}
			if (logs_job) {
				int status;
				try {
					status = SapResponseFrames.parse_status(result);
				} catch (Exception e) {
					job_failed(6, 0, e);
					end_connection(gatt, device, stack_trace(e));
					return null;
				}
				if (status != 0) {
					job_failed(10, status, null);
					end_connection(gatt, device, "get_sap_answer(): logs status = " + status);
					return null;
				}
				job_done = true;
				send_to_client(41, 0, 0, null);
				return after_main_job();
			}
			I_SapResponseDeviceInitOrReset init_result;
			try {
				init_result = SapResponseFrames.parse_device_init_or_reset(result);
			} catch (Exception e) {
				job_failed(6, 0, e);
				end_connection(gatt, device, stack_trace(e));
				return null;
			}
			if (init_result.get_statuscode() != 0) {
				job_failed(10, init_result.get_statuscode(), init_result.get_ext_dev_info());
				end_connection(gatt, device, "get_sap_answer(): init status = " + init_result.get_statuscode());
				return null;
			}
			I_DeviceInfo same_uid = find_lock_with_uid(init_result.get_device_uid());
			if (same_uid != null) {
				job_failed(9, 0, same_uid);
				end_connection(gatt, device, "get_sap_answer(): uid is known as " + same_uid);
				return null;
			}
			ContentValues values = new ContentValues();
			values.put(I_LocksTable.COLUMN_UID, init_result.get_device_uid());
			values.put(I_LocksTable.COLUMN_RANDOM_ID, init_device.get_random_id());
			values.put(I_LocksTable.COLUMN_IS_INITIALIZED, 1);
			values.put(I_LocksTable.COLUMN_NEED_UPDATE, 0);
			values.put(I_LocksTable.COLUMN_DEVICE_TYPE, init_result.get_device_type().getType().getType());
			int rows = getContentResolver().update(UriCon.getLocksUri(init_device.get_mandant_id(), init_device.get_id()), values, null, null);
			if (rows != 1) {
				job_failed(1, rows, null);
				end_connection(gatt, device, "get_sap_answer(): lock row not updated, rows = " + rows);
				return null;
			}
			data_update_requested = true;
			job_done = true;
			send_to_client(21, 0, 0, null);
			return after_main_job();
		}

		if (body instanceof I_SapRequestSetDeviceInfoBody) {
			I_SapRequestSetDeviceInfoBody info = (I_SapRequestSetDeviceInfoBody) body;
			write_msg("get_sap_answer(): " + info);
			current_lock_battery_voltage_idle = info.get_battery_voltage_idle();
			current_lock_battery_voltage_load = info.get_battery_voltage_load();
			return SapResponseFrames.build_status_response(0);
		}
		if (body instanceof I_SapRequestLogBasicBody) {
			for (SapLogBasicEntry entry : ((I_SapRequestLogBasicBody) body).get_log_entrys()) {
				store_log_entry(entry.get_time_data(), entry.get_log_event().get_event(), null, null, entry.get_statuscode());
			}
			return SapResponseFrames.build_status_response(0);
		}
		if (body instanceof I_SapRequestLogAccessBody) {
			for (SapLogAccessEntry entry : ((I_SapRequestLogAccessBody) body).get_log_entrys()) {
				store_log_entry(entry.get_time_data(), entry.get_log_event().get_event(), entry.get_medium_type(), entry.get_medium_id(), entry.get_statuscode());
			}
			return SapResponseFrames.build_status_response(0);
		}
		if (body instanceof I_SapRequestLogCommonBody) {
			for (SapLogCommonEntry entry : ((I_SapRequestLogCommonBody) body).get_log_entrys()) {
				store_log_entry(entry.get_time_data(), null, null, null, entry.get_statuscode());
			}
			return SapResponseFrames.build_status_response(0);
		}
		if (body instanceof I_SapRequestLogUpdateBody) {
			for (SapLogUpdateEntry entry : ((I_SapRequestLogUpdateBody) body).get_log_entrys()) {
				store_log_entry(entry.get_time_data(), entry.get_log_event().get_event(), null, null, entry.get_statuscode());
			}
			return SapResponseFrames.build_status_response(0);
		}

		if (body instanceof I_SapRequestFwUpdateFileBody) {
			I_SapRequestFwUpdateFileBody file = (I_SapRequestFwUpdateFileBody) body;
			for (int i = 0; i < fw_upd_manager.get_current_update_fw_job_list_size(); i++) {
				FirmwareJob fw_job = fw_upd_manager.get_job_from_update_fw_job_list(i);
				if (fw_job.get_cpu_uid() == file.get_cpu_uid() && fw_job.get_fw_entry().get_cpu_id() == file.get_cpu_id()) {
					write_msg("get_sap_answer(): firmware file " + fw_job.get_fw_entry().get_path_to_file());
					fw_upd_manager.transfer_start();
					fw_upd_manager.set_xfer_id(rx_xfer_id);
					return fw_job.get_fw_entry().get_file_data();
				}
			}
			write_msg("get_sap_answer(): no firmware file for cpu id " + file.get_cpu_id() + " uid " + file.get_cpu_uid());
			return SapResponseFrames.build_status_response(-1);
		}

		write_msg("get_sap_answer(): no answer to message class " + request_mcl + " id " + request_mid);
		return null;
	}

	/**
	 * The answer to the main job's result: the hardware info job when the lock's hardware info is
	 * due, otherwise OK.
	 */
	private byte[] after_main_job() {
		if (!HwInfoManager.info_need_update(this, init_device.get_mandant_id(), init_device.get_id())) {
			return SapResponseFrames.build_status_response(0);
		}
		hw_info_job_id = init_job_id + 1;
		init_job_id += 2;
		hw_info_manager = new HwInfoManager(this, init_device.get_mandant_id(), init_device.get_id(), hw_info_job_id, hw_info_job_id + 1);
		return hw_info_manager.get_job();
	}

	/**
	 * Hands a result of the hardware info exchange to HwInfoManager and answers with its next job.
	 * When none is left (the results are stored then), the firmware files the lock's boards need
	 * are planned and the answer is OK. A result that does not parse ends the connection.
	 */
	private byte[] hw_info_answer(BluetoothGatt gatt, BluetoothDevice device, int job_id, byte[] result) {
		try {
			if (job_id == hw_info_job_id) {
				hw_info_manager.set_hwinfo(SapResponseFrames.parse_hw_info(result));
			} else {
				hw_info_manager.set_cpu_info(SapResponseFrames.parse_cpu_info(result));
			}
		} catch (Exception e) {
			hw_info_manager = null;
			end_connection(gatt, device, stack_trace(e));
			return null;
		}
		byte[] job = hw_info_manager.get_job();
		if (job != null) {
			return job;
		}
		fw_upd_manager.reset();
		fw_files_pending = hw_info_manager.create_firmware_jobs(fw_upd_manager) > 0;
		hw_info_manager = null;
		return SapResponseFrames.build_status_response(0);
	}

	/**
	 * Keeps one log entry of the job's lock in the mandant's users_history. What the entry does
	 * not carry (event, medium) stays null.
	 */
	private void store_log_entry(TimeDataRelative time, Byte event, SapImType medium_type, Integer medium_id, int statuscode) {
		ContentValues values = new ContentValues();
		values.put(I_UsersHistoryTable.COLUMN_LOCK_ID, init_device.get_id());
		values.put(I_UsersHistoryTable.COLUMN_TIME, time.get_timedata());
		values.put(I_UsersHistoryTable.COLUMN_EVENT, event == null ? null : event & 0xFF);
		values.put(I_UsersHistoryTable.COLUMN_MEDIUM_TYPE, medium_type == null ? null : (int) medium_type.get_type().get_type());
		values.put(I_UsersHistoryTable.COLUMN_MEDIUM_ID, medium_id);
		values.put(I_UsersHistoryTable.COLUMN_STATUS, statuscode);
		getContentResolver().insert(UriCon.getUsersHistoryUri(init_device.get_mandant_id()), values);
	}

	/**
	 * Ends the connection of the role that carries the job.
	 */
	private void end_connection(BluetoothGatt gatt, BluetoothDevice device, String msg) {
		if (is_advertising()) {
			write_msg_and_disconnect(device, msg);
		} else {
			write_msg_and_disconnect(gatt, msg);
		}
	}

	/**
	 * Another lock of the mandant that has this uid, or null.
	 */
	private I_DeviceInfo find_lock_with_uid(long uid) {
		String[] projection = { I_LocksTable.COLUMN_ID, I_LocksTable.COLUMN_RANDOM_ID, I_LocksTable.COLUMN_NAME, I_LocksTable.COLUMN_IS_INITIALIZED };
		String selection = I_LocksTable.COLUMN_UID + "=? AND " + I_LocksTable.COLUMN_ID + "<>?";
		String[] selection_args = { String.valueOf(uid), String.valueOf(init_device.get_id()) };
		Cursor cursor = getContentResolver().query(UriCon.getLocksUri(init_device.get_mandant_id(), 0L), projection, selection, selection_args, null);
		if (cursor == null) {
			return null;
		}
		I_DeviceInfo found = null;
		if (cursor.moveToFirst()) {
			found = new DeviceInfo(init_device.get_mandant_id(), init_device.get_mandant_uid(),
					cursor.getLong(cursor.getColumnIndexOrThrow(I_LocksTable.COLUMN_ID)),
					cursor.getInt(cursor.getColumnIndexOrThrow(I_LocksTable.COLUMN_RANDOM_ID)),
					cursor.getString(cursor.getColumnIndexOrThrow(I_LocksTable.COLUMN_NAME)),
					cursor.getInt(cursor.getColumnIndexOrThrow(I_LocksTable.COLUMN_IS_INITIALIZED)) != 0);
		}
		cursor.close();
		return found;
	}

	// ---------------------------------------------------------------- connection

	/**
	 * Logs msg (when not null) and ends the connection. The disconnect timeout closes the client
	 * when no disconnect callback comes. A logs job that is not done fails (42).
	 */
	public void write_msg_and_disconnect(BluetoothGatt gatt, String msg) {
		if (msg != null) {
			write_msg(msg);
		}
		fail_unfinished_logs_job();
		if (gatt == null) {
			gatt = gatt_client;
		}
		if (gatt == null) {
			onDisconnect();
			send_to_client(11, 0, 0, null);
			return;
		}
		scheduleDisconnectTimeoutTimer(gatt, 1500L);
		try {
			gatt.disconnect();
		} catch (SecurityException e) {
			write_error_msg(stack_trace(e));
		}
	}

	/**
	 * Server role: logs msg (when not null) and cancels the connection of the central. A logs job
	 * that is not done fails (42).
	 */
	public void write_msg_and_disconnect(BluetoothDevice device, String msg) {
		if (msg != null) {
			write_msg(msg);
		}
		fail_unfinished_logs_job();
		if (gatt_server != null && device != null) {
			try {
				gatt_server.cancelConnection(device);
			} catch (SecurityException e) {
				write_error_msg(stack_trace(e));
			}
		}
	}

	/**
	 * The client connection is gone: closes the client and drops the job.
	 */
	public void onDisconnect() {
		write_msg("onDisconnect()");
		cancel_timer();
		if (gatt_client != null) {
			try {
				gatt_client.close();
			} catch (SecurityException e) {
				write_error_msg(stack_trace(e));
			}
			gatt_client = null;
		}
		bluetooth_device = null;
		current_service_uuid = null;
		current_adv_tx_uuid = null;
		current_scn_tx_uuid = null;
		synchronized (incomming_characteristic_handling_lock) {
			descriptor_written = false;
			characteristic_changed_characteristic = null;
			characteristic_changed_gatt = null;
		}
		drop_job();
	}

	/**
	 * Server role: the central is gone. When it carried the job, the job ends and so does the
	 * server role; a central that was turned away leaves the job as it is.
	 */
	public void onServerDisconnect() {
		write_msg("onServerDisconnect()");
		if (bluetooth_device != null && clients_connected_to_server.contains(bluetooth_device)) {
			return;
		}
		cancel_timer();
		bluetooth_device = null;
		fail_unfinished_logs_job();
		drop_job();
		end_server_role();
		send_to_client(11, 0, 0, null);
	}

	/**
	 * Only logs: a gatt that is not the current client belongs to an old connection.
	 */
	public void check_gatt(BluetoothGatt gatt, String where) {
		if (gatt != gatt_client) {
			write_msg(where + ": gatt " + gatt + " is not the current gatt client " + gatt_client);
		}
	}

	// ---------------------------------------------------------------- timer

	private synchronized void schedule(Runnable timer, long delay) {
		cancel_timer();
		current_timer = timer;
		my_handler.postDelayed(timer, delay);
	}

	public synchronized void cancel_timer() {
		if (current_timer != null) {
			my_handler.removeCallbacks(current_timer);
			current_timer = null;
		}
	}

	/**
	 * A timer that ends the connection when it fires.
	 */
	private void schedule_disconnect_timer(final BluetoothGatt gatt, long delay, final String msg) {
		schedule(new Runnable() {
			@Override
			public void run() {
				current_timer = null;
				write_msg_and_disconnect(gatt, msg);
			}
		}, delay);
	}

	public void scheduleConnectionTimeoutTimer(final int caller, final BluetoothGatt gatt, long delay) {
		schedule(new Runnable() {
			@Override
			public void run() {
				current_timer = null;
				connection_timeout_counter++;
				write_msg_and_disconnect(gatt, "connection timeout " + caller + ", connection_timeout_counter = " + connection_timeout_counter);
			}
		}, delay);
	}

	public void scheduleDiscoverServicesTimeoutTimer(BluetoothGatt gatt, long delay) {
		schedule_disconnect_timer(gatt, delay, "discover services timeout");
	}

	public void scheduleDescriptorTimeoutTimer(BluetoothGatt gatt, long delay) {
		schedule_disconnect_timer(gatt, delay, "descriptor write timeout");
	}

	public void scheduleNotificationTimeoutTimer(BluetoothGatt gatt, long delay) {
		schedule_disconnect_timer(gatt, delay, "notification timeout");
	}

	public void scheduleWriteTimeoutTimer(int caller, BluetoothGatt gatt, long delay) {
		schedule_disconnect_timer(gatt, delay, "write timeout " + caller);
	}

	/**
	 * No disconnect callback came: the client is closed here and the UI told.
	 */
	public void scheduleDisconnectTimeoutTimer(final BluetoothGatt gatt, long delay) {
		schedule(new Runnable() {
			@Override
			public void run() {
				current_timer = null;
				write_msg("disconnect timeout");
				if (gatt == gatt_client) {
					onDisconnect();
					send_to_client(11, 0, 0, null);
				} else {
					try {
						gatt.close();
					} catch (SecurityException e) {
						write_error_msg(stack_trace(e));
					}
				}
				release_wakelock(92);
			}
		}, delay);
	}

	public void scheduleServerConnectionTimeoutTimer(final BluetoothDevice device, long delay) {
		schedule(new Runnable() {
			@Override
			public void run() {
				current_timer = null;
				write_msg_and_disconnect(device, "server connection timeout");
			}
		}, delay);
	}

	/**
	 * Sends the next STP frame (or data, when given) once it is there, polling STP every delay
	 * ms. A notification of the lock stops the polling.
	 */
	public void scheduleStpWriteTimer(final int caller, final BluetoothGatt gatt, final BluetoothDevice device, final long delay, final byte[] data) {
		stop_stp_write_timer_task = false;
		stp_write_polls = 0;
		schedule(new Runnable() {
			@Override
			public void run() {
				current_timer = null;
				in_stp_write_timer_task = true;
				if (stop_stp_write_timer_task) {
					write_msg("stp write timer " + caller + " stopped.");
				} else {
					byte[] to_write = data != null ? data : next_stp_frame();
					if (to_write != null) {
						write_frame(gatt, device, to_write);
					} else if (++stp_write_polls < MAX_STP_WRITE_POLLS) {
						schedule(this, delay);
					} else {
						end_connection(gatt, device, "stp write timer " + caller + ": no data.");
					}
				}
				in_stp_write_timer_task = false;
			}
		}, delay);
	}

	public boolean is_in_stp_write_timer_task() {
		return in_stp_write_timer_task;
	}

	public void set_stop_stp_write_timer_task(boolean stop) {
		stop_stp_write_timer_task = stop;
	}

	// ---------------------------------------------------------------- wakelock, state, permissions

	public void acquire_wakelock(long timeout) {
		wakelock.acquire(timeout);
	}

	/**
	 * @param caller tells in the log which place released it
	 */
	public void release_wakelock(int caller) {
		if (wakelock.isHeld()) {
			wakelock.release();
			Log.v(TAG, "release_wakelock() caller = " + caller);
		}
	}

	private BluetoothAdapter get_adapter() {
		return ((BluetoothManager) getSystemService(BLUETOOTH_SERVICE)).getAdapter();
	}

	public boolean is_bt_on() {
		BluetoothAdapter adapter = get_adapter();
		return adapter != null && adapter.isEnabled();
	}

	/**
	 * Bluetooth access: the nearby devices permissions from API 31 on, before that the Bluetooth
	 * permissions.
	 */
	public boolean is_bta_granted() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
			return is_granted(Manifest.permission.BLUETOOTH_SCAN) && is_granted(Manifest.permission.BLUETOOTH_CONNECT);
		}
		return is_granted(Manifest.permission.BLUETOOTH) && is_granted(Manifest.permission.BLUETOOTH_ADMIN);
	}

	public boolean is_ls_on() {
		LocationManager location_manager = (LocationManager) getSystemService(LOCATION_SERVICE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			return location_manager.isLocationEnabled();
		}
		return location_manager.isProviderEnabled(LocationManager.GPS_PROVIDER) || location_manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	}

	public boolean is_lsa_granted() {
		return is_granted(Manifest.permission.ACCESS_FINE_LOCATION);
	}

	private boolean is_granted(String permission) {
		return checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
	}

	public boolean is_stop_service() {
		return stop_service;
	}

	public boolean is_retry_connection() {
		return retry_connection;
	}

	public void set_retry_connection(boolean retry) {
		retry_connection = retry;
	}

	// ---------------------------------------------------------------- members of the callbacks

	public Messenger get_messenger() {
		return client_messenger;
	}

	public StpCwrapper get_stp_c_wrapper() {
		return stp_c_wrapper;
	}

	public SlBluetoothGattCallback getGattCallback() {
		return gatt_callback;
	}

	public BluetoothGatt getGattClient() {
		return gatt_client;
	}

	public void setGattClient(BluetoothGatt gatt) {
		gatt_client = gatt;
	}

	public BluetoothDevice getBluetoothDevice() {
		return bluetooth_device;
	}

	/**
	 * Server role: the central that carries the job. The scan and the advertising stop.
	 */
	public void set_bluetooth_device(BluetoothDevice device) {
		bluetooth_device = device;
		stop_scan();
		stop_advertising();
	}

	public Object get_incomming_characteristic_handling_lock() {
		return incomming_characteristic_handling_lock;
	}

	public boolean is_descriptor_written() {
		return descriptor_written;
	}

	public void set_descriptor_written(boolean written) {
		descriptor_written = written;
	}

	public BluetoothGattCharacteristic get_characteristic_changed_characteristic() {
		return characteristic_changed_characteristic;
	}

	public void set_characteristic_changed_characteristic(BluetoothGattCharacteristic characteristic) {
		characteristic_changed_characteristic = characteristic;
	}

	public BluetoothGatt get_characteristic_changed_gatt() {
		return characteristic_changed_gatt;
	}

	public void set_characteristic_changed_gatt(BluetoothGatt gatt) {
		characteristic_changed_gatt = gatt;
	}

	public void inc_ok_connections_counter() {
		ok_connections_counter++;
	}

	public int get_ok_connections_counter() {
		return ok_connections_counter;
	}

	public void inc_bad_connections_counter() {
		bad_connections_counter++;
	}

	public int get_bad_connections_counter() {
		return bad_connections_counter;
	}

	public void inc_characteristic_notificationen_counter() {
		characteristic_notificationen_counter++;
	}

	public int get_characteristic_notificationen_counter() {
		return characteristic_notificationen_counter;
	}

	public void set_characteristic_notificationen_counter(int counter) {
		characteristic_notificationen_counter = counter;
	}

	public void set_connection_timeout_counter(int counter) {
		connection_timeout_counter = counter;
	}

	public String get_lock_name() {
		return init_device == null ? null : init_device.get_name();
	}

	/**
	 * True once the job changed data on the lock.
	 */
	public boolean data_update_requested() {
		return data_update_requested;
	}

	public int get_current_lock_api_version() {
		return current_lock_api_version;
	}

	public Long get_current_lock_battery_voltage_idle() {
		return current_lock_battery_voltage_idle;
	}

	public Long get_current_lock_battery_voltage_load() {
		return current_lock_battery_voltage_load;
	}

	public void view_toast(final String msg, final int duration) {
		my_handler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(getApplicationContext(), msg, duration).show();
			}
		});
	}

	public void write_msg(String msg) {
		Log.d(TAG, msg);
	}

	public void write_error_msg(String msg) {
		Log.e(TAG, msg);
	}

	private static String stack_trace(Exception e) {
		StringWriter writer = new StringWriter();
		e.printStackTrace(new PrintWriter(writer));
		return writer.toString();
	}

	// ---------------------------------------------------------------- GATT server role

	/**
	 * Opens the GATT server and advertises SERVICE_UUID_2, while a job waits for its lock. The
	 * server offers the lock services of SERVICE_UUID and SERVICE_UUID_2, each with its scanner tx
	 * characteristic that the lock writes and its notification characteristic; the callback knows
	 * one notification descriptor, so both notification characteristics carry it. Advertising
	 * needs the advertise permission from API 31 on; without it the job only scans.
	 */
	private void start_gatt_server() {
		advertising = false;
		BluetoothLeAdvertiser advertiser = get_adapter().getBluetoothLeAdvertiser();
		if (gatt_server != null || advertiser == null || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !is_granted(Manifest.permission.BLUETOOTH_ADVERTISE))) {
			write_msg("start_gatt_server(): no server role, gatt_server = " + gatt_server + " advertiser = " + advertiser);
			return;
		}
		try {
			gatt_server = ((BluetoothManager) getSystemService(BLUETOOTH_SERVICE)).openGattServer(getApplicationContext(), gatt_server_callback);
			if (gatt_server == null) {
				return;
			}
			stop_gatt_server = false;
			descriptorNotificationChanel = new BluetoothGattDescriptor(NOTIFICATION_DESCRIPTOR_UUID,
					BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE);
			characteristicNotificationChanel = add_lock_service(SERVICE_UUID, CHARACTERISTIC_ADV_TX_UUID, CHARACTERISTIC_SCN_TX_UUID);
			characteristicNotificationChanel_2 = add_lock_service(SERVICE_UUID_2, CHARACTERISTIC_ADV_TX_UUID_2, CHARACTERISTIC_SCN_TX_UUID_2);
			AdvertiseSettings settings = new AdvertiseSettings.Builder().setAdvertiseMode(AdvertiseSettings.ADVERTISE_MODE_LOW_LATENCY).setConnectable(true).build();
			AdvertiseData data = new AdvertiseData.Builder().addServiceUuid(new ParcelUuid(SERVICE_UUID_2)).build();
			advertiser.startAdvertising(settings, data, advertise_callback);
			advertising = true;
			write_msg("start_gatt_server(): advertising.");
		} catch (SecurityException e) {
			write_error_msg(stack_trace(e));
			end_server_role();
		}
	}

	/**
	 * Adds one lock service to the server and returns its notification characteristic.
	 */
	private BluetoothGattCharacteristic add_lock_service(UUID service_uuid, UUID adv_tx_uuid, UUID scn_tx_uuid) {
		BluetoothGattService service = new BluetoothGattService(service_uuid, BluetoothGattService.SERVICE_TYPE_PRIMARY);
		BluetoothGattCharacteristic notification = new BluetoothGattCharacteristic(adv_tx_uuid,
				BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_INDICATE, BluetoothGattCharacteristic.PERMISSION_READ);
		notification.addDescriptor(descriptorNotificationChanel);
		service.addCharacteristic(notification);
		service.addCharacteristic(new BluetoothGattCharacteristic(scn_tx_uuid,
				BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, BluetoothGattCharacteristic.PERMISSION_WRITE));
		gatt_server.addService(service);
		return notification;
	}

	private final AdvertiseCallback advertise_callback = new AdvertiseCallback() {
		@Override
		public void onStartFailure(int errorCode) {
			write_msg("advertising failed, errorCode = " + errorCode);
		}
	};

	private void stop_advertising() {
		BluetoothLeAdvertiser advertiser = get_adapter().getBluetoothLeAdvertiser();
		if (advertiser == null) {
			return;
		}
		try {
			advertiser.stopAdvertising(advertise_callback);
		} catch (SecurityException | IllegalStateException e) {
			write_error_msg(stack_trace(e));
		}
	}

	/**
	 * Ends the server role: the advertising stops and the server closes as its callback expects.
	 * Without a connected central it closes at once; otherwise the centrals are cancelled, the
	 * callback closes the server when the last one is gone and the stop timer after 1 s at the
	 * latest.
	 */
	private void end_server_role() {
		stop_advertising();
		if (gatt_server == null) {
			return;
		}
		stop_gatt_server = true;
		if (clients_connected_to_server.isEmpty()) {
			stop_gatt_server_timer.run();
			return;
		}
		for (BluetoothDevice device : new ArrayList<>(clients_connected_to_server)) {
			try {
				gatt_server.cancelConnection(device);
			} catch (SecurityException e) {
				write_error_msg(stack_trace(e));
			}
		}
		my_handler.postDelayed(stop_gatt_server_timer, 1000L);
	}

	public static BluetoothGattServer getGattServer() {
		return gatt_server;
	}

	public static void setGattServer(BluetoothGattServer server) {
		gatt_server = server;
	}

	public boolean is_advertising() {
		return advertising;
	}

	public ArrayList<BluetoothDevice> get_clients_connected_to_server() {
		return clients_connected_to_server;
	}

	public boolean is_stop_gatt_server() {
		return stop_gatt_server;
	}

	public void clearServices() {
		characteristicNotificationChanel = null;
		characteristicNotificationChanel_2 = null;
		descriptorNotificationChanel = null;
	}

	/**
	 * Closes the GATT server, also when centrals are still connected.
	 */
	private final Runnable stop_gatt_server_timer = new Runnable() {
		@Override
		public void run() {
			if (gatt_server != null) {
				clearServices();
				try {
					gatt_server.clearServices();
					gatt_server.close();
				} catch (SecurityException e) {
					write_error_msg(stack_trace(e));
				}
				gatt_server = null;
			}
			clients_connected_to_server.clear();
			advertising = false;
		}
	};

	public Runnable get_stop_gatt_server_timer() {
		return stop_gatt_server_timer;
	}

	// ---------------------------------------------------------------- FwUpdateStateListener

	@Override
	public void fw_update_transfer_state_changed(int percentage_transferred, int remain_time_seconds) {
		write_msg("fw_update_transfer_state_changed() " + percentage_transferred + " %, " + remain_time_seconds + " s left");
	}

	@Override
	public void fw_update_files_transmitted() {
		write_msg("fw_update_files_transmitted()");
		fw_files_pending = false;
		view_toast(String.format(getString(R.string.fw_files_transmitted_text), get_lock_name()), Toast.LENGTH_LONG);
	}
}
