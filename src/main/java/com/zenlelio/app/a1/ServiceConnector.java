package com.zenlelio.app.a1;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.Parcelable;
import android.os.RemoteException;

import com.zenlelio.app.a1.service.SLService;
import com.zenlelio.app.a1.utils.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * UI side of the lock service: starts and binds SLService and exchanges messages with it through
 * Messengers. Replies of the service go to the message handlers that registered their codes.
 * Everything runs on the main thread.
 */
public class ServiceConnector {
	private static final String TAG = "ServiceConnector";

	/**
	 * States given to the service state listeners.
	 */
	public static final int STATE_UNBOUND = 0;
	public static final int STATE_BINDING = 1;
	public static final int STATE_BOUND = 2;

	/**
	 * Results of send_message.
	 */
	public static final int SEND_OK = 0;
	public static final int MESSENGER_IS_NULL = 1;
	public static final int REMOTE_EXCEPTION = 2;

	public interface ServiceStateListener {
		void service_state_changed(int _new_state);
	}

	public interface MessageHandler {
		void handle_message(Message msg);
	}

	private static Messenger service_messenger = null;
	private static boolean bound = false;
	private static final ArrayList<ServiceStateListener> state_listeners = new ArrayList<>();
	private static final HashMap<MessageHandler, List<Integer>> message_handlers = new HashMap<>();

	/**
	 * Receives the replies of the service; each goes to every handler that registered its code.
	 */
	private static final Messenger reply_messenger = new Messenger(new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			Log.d(TAG, "handleMessage() what = " + msg.what);
			for (MessageHandler handler : new ArrayList<>(message_handlers.keySet())) {
				List<Integer> codes = message_handlers.get(handler);
				if (codes != null && codes.contains(msg.what)) {
					handler.handle_message(msg);
				}
			}
		}
	});

	private static final ServiceConnection connection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			Log.d(TAG, "onServiceConnected() " + name);
			service_messenger = (service == null) ? null : new Messenger(service);
			notify_state(service_messenger == null ? STATE_BINDING : STATE_BOUND);
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			Log.d(TAG, "onServiceDisconnected() " + name);
			service_messenger = null;
			// The binding stays and brings the service back; after an unbind it is gone.
			notify_state(bound ? STATE_BINDING : STATE_UNBOUND);
		}
	};

	private static void notify_state(int state) {
		for (ServiceStateListener listener : new ArrayList<>(state_listeners)) {
			listener.service_state_changed(state);
		}
	}

	@SuppressWarnings("deprecation")
	public static boolean isServiceRunning(Context context, Class<?> service_class) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo info : manager.getRunningServices(Integer.MAX_VALUE)) {
			if (service_class.getName().equals(info.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	public static boolean isBound() {
		return bound;
	}

	public static boolean isConnected() {
		return service_messenger != null;
	}

	public static void start_service(Context context) {
		context.getApplicationContext().startService(new Intent(context, SLService.class));
	}

	public static void stop_service(Context context) {
		context.getApplicationContext().stopService(new Intent(context, SLService.class));
	}

	/**
	 * Binds the service once. When it is already bound with a Messenger, the listeners are told
	 * state 2 again, so a caller that waits for it goes on.
	 */
	public static void doBindService(Context context) {
		if (bound) {
			if (service_messenger != null) {
				notify_state(STATE_BOUND);
			}
			return;
		}
		bound = context.getApplicationContext().bindService(new Intent(context, SLService.class), connection, Context.BIND_AUTO_CREATE);
		Log.d(TAG, "doBindService() bound = " + bound);
		if (bound) {
			notify_state(STATE_BINDING);
		}
	}

	public static void doUnbindService(Context context) {
		if (bound) {
			context.getApplicationContext().unbindService(connection);
			bound = false;
			service_messenger = null;
			notify_state(STATE_UNBOUND);
		}
	}

	public static void add_service_state_listener(ServiceStateListener listener) {
		if (! state_listeners.contains(listener)) {
			state_listeners.add(listener);
		}
	}

	public static void remove_service_state_listener(ServiceStateListener listener) {
		state_listeners.remove(listener);
	}

	/**
	 * Registers the handler for the given message codes, replacing the codes it had.
	 */
	public static void add_or_modify_message_handler(MessageHandler handler, ArrayList<Integer> codes) {
		message_handlers.put(handler, new ArrayList<>(codes));
	}

	public static void remove_handler(MessageHandler handler) {
		message_handlers.remove(handler);
	}

	public static int send_message(int what) {
		return send_message(what, null);
	}

	/**
	 * @return 0 when sent, 1 when there is no Messenger of the service, 2 on RemoteException
	 */
	public static int send_message(int what, Parcelable obj) {
		if (service_messenger == null) {
			return MESSENGER_IS_NULL;
		}
		Message msg = Message.obtain(null, what);
		msg.obj = obj;
		msg.replyTo = reply_messenger;
		try {
			service_messenger.send(msg);
		} catch (RemoteException e) {
			Log.w(TAG, "send_message() what = " + what + ": " + e);
			return REMOTE_EXCEPTION;
		}
		return SEND_OK;
	}
}
