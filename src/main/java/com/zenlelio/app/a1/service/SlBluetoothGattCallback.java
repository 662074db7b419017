/*
 * Drives a Bluetooth LE client session through Android's GATT callbacks, step by step. A
 * successful connect requests high priority and starts service discovery. Discovery picks a
 * service and characteristic set. The notification descriptor is then written, and its
 * confirmation releases any notification that arrived early. Incoming notifications go to
 * service.send_answer. Outgoing frames come from the service's stp wrapper and are written to the
 * scanner characteristic. Each write is tracked in this object's fields and retried when its start
 * failed. Almost every callback first cancels the service's pending timer, renews the wakelock and
 * then arms the timer for the next expected step. The early-notification buffer is shared with the
 * service under its incoming-characteristic lock.
 */
package com.zenlelio.app.a1.service;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Build;
import android.os.Message;
import android.os.RemoteException;
import android.widget.Toast;

import com.zenlelio.app.a1.R;
import com.zenlelio.app.a1.service.sap.request.SapRequestPing;
import com.zenlelio.app.a1.utils.ByteUtils;
import com.zenlelio.app.a1.utils.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.List;
import java.util.Locale;

public class SlBluetoothGattCallback extends BluetoothGattCallback {
	
	private final static String TAG = "SlBluetoothGattCallback";

	private final SLService service;
	
	/**
	 * Cap on rewrites of one characteristic. The check is counter < MAX_WRITE_TRYS, so at most 10
	 * rewrites follow the first write before the connection is dropped.
	 */
	private final static int MAX_WRITE_TRYS = 10;
	/**
	 * The characteristic whose write is in flight, set by start_write_characteristic.
	 * onCharacteristicWrite compares the confirmed characteristic against it by reference and
	 * clears it once the write completes.
	 */
	private BluetoothGattCharacteristic characteristic_to_write = null;
	/**
	 * Result of starting the last writeCharacteristic. When a write callback arrives with this
	 * still false, the same characteristic is written again instead of moving on.
	 */
	private boolean start_characteristic_write_successful = false;
	/**
	 * Rewrites done for the current characteristic. Reset to 0 by start_write_characteristic and
	 * on successful completion.
	 */
	private int characteristic_write_try_counter = 0;
	
	/**
	 * The gatt of the last handled notification, used by send_ping_to_electronic. It is null until
	 * handleCharacteristicChanged has run once.
	 */
	private BluetoothGatt last_used_gatt = null;

	public SlBluetoothGattCallback(SLService service) {
		this.service = service;
	}
	
	@Override
    public void onConnectionStateChange(final BluetoothGatt gatt,  int status, int newState) {
		// Each callback that advances the session starts like this. The pending timeout is dropped
		// and the wakelock renewed for 600000 ms (10 minutes), so the next step gets a full
		// budget.
		service.cancel_timer();
		service.release_wakelock(1);
		service.acquire_wakelock(600000L);
		
		service.write_msg("BluetoothGattCallback.onConnectionStateChange() gatt.getDevice()="+(gatt == null ? "null" : gatt.getDevice())+" status=" + status + " newState=" + newState);
		
		// A state change arrived, so the connection timeout counter starts again from 0.
		service.set_connection_timeout_counter(0);
		// check_gatt receives gatt before the null test below, so it also sees a null gatt.
		service.check_gatt(gatt, "BluetoothGattCallback.onConnectionStateChange()");
		
		if(gatt == null) {
			service.write_msg_and_disconnect(gatt,"BluetoothGattCallback.onConnectionStateChange() gatt = null");
			return;
		}
		BluetoothDevice dev = gatt.getDevice();
		String name = null;
		// On newer Android versions getName throws SecurityException without the Bluetooth connect
		// permission. The stack trace is logged and name stays null, so the log shows "name:null".
		try {
			name = dev.getName();
		} catch (SecurityException e) {
			StringWriter writer = new StringWriter();
			PrintWriter printWriter = new PrintWriter(writer);
			e.printStackTrace(printWriter);
			service.write_error_msg(writer.toString());
		}
		String device_info = "name:"+name+" adress:"+dev.getAddress();
		
		//0x13 REMOTE_USER_TERMINATED_CONNECTION. A remote user or device ended the connection.
		if(status == 19) {
			service.write_msg("status == 19 (0x13) REMOTE_USER_TERMINATED_CONNECTION.");
			
			// Defaults to true, so the tone plays unless the preference has been switched off.
			boolean audiofeedback_by_communication = service.sharedPref.getBoolean(service.getString(R.string.pref_bluetooth_audiofeedback_by_communication_key), true);
			
			if(audiofeedback_by_communication) {
				// The tone runs on its own thread so that the 200 ms sleep does not hold up the
				// Bluetooth callback.
				new Thread(new Runnable() {
	        		@Override 
	        		public void run() {
	        			Log.d(TAG,"-------- start PEEPS...");
	        			try {
	                        ToneGenerator toneG = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, ToneGenerator.MAX_VOLUME);
	                        toneG.startTone(ToneGenerator.TONE_CDMA_CALLDROP_LITE, 200);
	                        Thread.sleep(200);     // the tone plays on its own
	                        toneG.stopTone(); 
	                        toneG.release();
	                    } catch (Exception e) {
	                    	service.write_msg(e.toString());
	                    }
	        			Log.d(TAG,"-------- end PEEPS.");
	        		}
	        	}).start();
			}
			
			// The link is already down. The client messenger gets what 11 with arg1 21, while a
			// normal disconnect below sends what 11 with no argument.
			if(newState == BluetoothProfile.STATE_DISCONNECTED) {
				if(service.get_messenger() != null) {
		        	try {
		        		Message msg = Message.obtain(null, 11, 21, 0);
						msg.replyTo = service.get_messenger();
						service.get_messenger().send(msg);
					} catch (RemoteException e) {
						service.write_msg(e.toString());
					}
		        } else {
		        	service.write_msg("service.get_messenger() is null !!!");
		        }
				view_toast(service.getString(R.string.device_closed_connection_text));
				
				// onDisconnect tears down the session on the service side after the client and the
				// user have been told.
				service.onDisconnect();
			} else {
				// The link is still up, so a 1500 ms disconnect timeout is armed before
				// disconnect() is called. The session then still ends if no further state change
				// arrives.
				service.scheduleDisconnectTimeoutTimer(gatt, 1500L);
				try {
					gatt.disconnect();
				} catch (SecurityException e) {
					StringWriter writer = new StringWriter();
					PrintWriter printWriter = new PrintWriter(writer);
					e.printStackTrace(printWriter);
					service.write_error_msg(writer.toString());
				}
			}
			// The wakelock is released in both status-19 cases, whether the link was down already
			// or a disconnect was requested.
			service.release_wakelock(2);
        } else if(status == BluetoothGatt.GATT_SUCCESS) {

            if (newState == BluetoothProfile.STATE_CONNECTED) {
                service.inc_ok_connections_counter();
                
                // The per-connection notification count restarts at 0. handleCharacteristicChanged
                // increments it.
                service.set_characteristic_notificationen_counter(0);
                service.write_msg(device_info + " connected. ok_connections_counter = "+service.get_ok_connections_counter());
                
    			boolean audiofeedback_by_communication = service.sharedPref.getBoolean(service.getString(R.string.pref_bluetooth_audiofeedback_by_communication_key), true);
    			
    			if(audiofeedback_by_communication) {
                	new Thread(new Runnable() {   
                		@Override 
                		public void run() {
                			Log.d(TAG,"-------- start PEEPS...");
                			try {
                				ToneGenerator toneG = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, ToneGenerator.MAX_VOLUME);
                                toneG.startTone(ToneGenerator.TONE_PROP_BEEP, 200);
                                Thread.sleep(200);     // the tone plays on its own
                                toneG.stopTone(); 
                                toneG.release();	
	                                
	                        } catch (Exception e) {
	                        	service.write_msg(e.toString());
	                        }
                			Log.d(TAG,"-------- end PEEPS.");
                		}  
                    }).start();
    			}

                // A stop was requested while the connection was forming, so the fresh link is
                // dropped before any setup.
                if(service.is_stop_service()) {
                	service.write_msg_and_disconnect(gatt,null);
    				return;
    			}

                // Bluetooth must be on and its permission granted. On API 23 up to but excluding
                // API 31 (M to before S), location services and location permission are also
                // required. Any missing one drops the link.
                if(	!service.is_bt_on() ||
                	!service.is_bta_granted() || 
                	(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.S && (
                		!service.is_ls_on() ||
                		!service.is_lsa_granted()
                	))
                ) {
                	service.write_msg_and_disconnect(gatt,null);
    				return;
                }

                // what 10 tells the client the device is connected. When there is no messenger,
                // nothing is sent or logged here.
                if(service.get_messenger() != null) {
                	try {
                		Message msg = Message.obtain(null, 10);
 						msg.replyTo = service.get_messenger();
 						service.get_messenger().send(msg);
 					} catch (RemoteException e) {
 						service.write_msg(e.toString());
 					}
                }
                
                // The priority request result is only logged. A false result or a
                // SecurityException does not stop setup.
                boolean requestPriority = false;
                try {
					requestPriority = gatt.requestConnectionPriority(BluetoothGatt.CONNECTION_PRIORITY_HIGH);
				} catch (SecurityException e) {
					StringWriter writer = new StringWriter();
					PrintWriter printWriter = new PrintWriter(writer);
					e.printStackTrace(printWriter);
					service.write_error_msg(writer.toString());
				}
            	service.write_msg("?????????????????????????????? requestConnectionPriority() successful: "+requestPriority);
                
                // Armed before discoverServices so that a missing onServicesDiscovered ends the
                // session after 5 s. onServicesDiscovered cancels it through cancel_timer.
                service.scheduleDiscoverServicesTimeoutTimer(gatt, 5000L);
                
                // discover services: Get list of available GATT services. requires CONNECTED
                boolean start_discoverServices_successful = false;
                try {
					start_discoverServices_successful = gatt.discoverServices();
				} catch (SecurityException e) {
					StringWriter writer = new StringWriter();
					PrintWriter printWriter = new PrintWriter(writer);
					e.printStackTrace(printWriter);
					service.write_error_msg(writer.toString());
				}
                // False covers both a refused start and a SecurityException, because the flag
                // keeps its initial false in that case.
                if(!start_discoverServices_successful) {
                	service.write_msg_and_disconnect(gatt,"Problem bei start discoverServices()");
    				return;
                }
                            
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {            	
            	
    			// Normal disconnect with success status. It gives the tone, client message and
    			// toast, then onDisconnect and wakelock release, without calling disconnect again.
    			boolean audiofeedback_by_communication = service.sharedPref.getBoolean(service.getString(R.string.pref_bluetooth_audiofeedback_by_communication_key), true);
    			
    			if(audiofeedback_by_communication) {
                	new Thread(new Runnable() {               		
                		@Override 
                		public void run() {
                			Log.d(TAG,"-------- start PEEPS...");
                			try {
                				ToneGenerator toneG = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, ToneGenerator.MAX_VOLUME);
                                toneG.startTone(ToneGenerator.TONE_PROP_BEEP2, 200);
                                Thread.sleep(200);     // the tone plays on its own
                                toneG.stopTone(); 
                                toneG.release();	
	                                
	                        } catch (Exception e) {
	                        	service.write_msg(e.toString());
	                        }
                			Log.d(TAG,"-------- end PEEPS.");
                		}             		              		
                    }).start();
    			}
            	
            	if(service.get_messenger() != null) {
            		try {
	    				Message msg = Message.obtain(null, 11);
						msg.replyTo = service.get_messenger();
						service.get_messenger().send(msg);
					} catch (RemoteException e) {
						service.write_msg(e.toString());
					}
	            } else {
	            	service.write_msg("service.get_messenger() is null !!!");
	            }
            	view_toast(service.getString(R.string.connection_with_device_closed_text));
            	service.onDisconnect();
            	service.release_wakelock(3);
            } else {
            	// Any other newState, such as connecting or disconnecting, is treated as
            	// unexpected, and the link is forced down under the 1500 ms timeout.
            	service.write_msg("!!!!!!!!!!!!!!!!!!! Unknown State="+newState);
            	service.scheduleDisconnectTimeoutTimer(gatt, 1500L);
    			try {
    				gatt.disconnect();
    			} catch (SecurityException e) {
    				StringWriter writer = new StringWriter();
    				PrintWriter printWriter = new PrintWriter(writer);
    				e.printStackTrace(printWriter);
    				service.write_error_msg(writer.toString());
    			}

            	service.release_wakelock(4);
            }
        } else {
        	// Every status other than 19 and GATT_SUCCESS lands here and counts as a bad
        	// connection.
        	service.write_msg("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!\nGATT_ERROR\n!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!\n");
        	service.inc_bad_connections_counter();
        	service.write_msg("bad_connections = "+service.get_bad_connections_counter());
        	
			boolean audiofeedback_by_communication = service.sharedPref.getBoolean(service.getString(R.string.pref_bluetooth_audiofeedback_by_communication_key), true);
			
			if(audiofeedback_by_communication) {
            	new Thread(new Runnable() {        		          		
            		@Override 
            		public void run() {
            			Log.d(TAG,"-------- start PEEPS...");
            			try {
                			ToneGenerator toneG = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, ToneGenerator.MAX_VOLUME);
                            toneG.startTone(ToneGenerator.TONE_CDMA_CALLDROP_LITE, 200);
                            Thread.sleep(200);     // the tone plays on its own
                            toneG.stopTone(); 
                            toneG.release();	
                                
                        } catch (Exception e) {
                        	service.write_msg(e.toString());
                        }
            			Log.d(TAG,"-------- end PEEPS.");
            		}              		             		              		
                }).start();
			}

			// The retry flag is one-shot. It is cleared before reconnecting, so a second error in
			// a row, with the flag still false, takes the disconnect path below.
			if(service.is_retry_connection()) {
				service.set_retry_connection(false);
				
				try {
					// Waits 500 ms on the callback thread before the new connectGatt attempt.
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				// Armed for 10 s before connectGatt, so a reconnect that never reports back is
				// still ended.
				service.scheduleConnectionTimeoutTimer(1,service.getGattClient(), 10000L);
				try {					
					// autoConnect false asks for a direct connection. The service's callback
					// object is passed again, so later callbacks reach the same code.
					service.setGattClient(service.getBluetoothDevice().connectGatt(service.getApplicationContext(), false, service.getGattCallback()));
				} catch (SecurityException e) {
					StringWriter writer = new StringWriter();
					PrintWriter printWriter = new PrintWriter(writer);
					e.printStackTrace(printWriter);
					service.write_error_msg(writer.toString());
				}
	            
	            service.write_msg("gattClient="+service.getGattClient());
	            service.write_msg("Connecting 2 try becose of gatt error ...");
			} else {
				service.scheduleDisconnectTimeoutTimer(gatt, 1500L);
				try {
					gatt.disconnect();
				} catch (SecurityException e) {
					StringWriter writer = new StringWriter();
					PrintWriter printWriter = new PrintWriter(writer);
					e.printStackTrace(printWriter);
					service.write_error_msg(writer.toString());
				}
			}
        }
    }
	
	/**
	 * Formats msg with the app name and service.get_lock_name() as its two arguments. It then
	 * appends whether data was updated and, when the version is high enough, two battery voltages,
	 * before showing a long toast.
	 */
	private void view_toast(String msg) {
		StringBuilder toast_msg = new StringBuilder();
		toast_msg.append(String.format(msg,service.getString(R.string.app_name),service.get_lock_name()));
		if(service.data_update_requested()) {
			toast_msg.append(" "+service.getString(R.string.data_updated_text));
		} else {
			toast_msg.append(" "+service.getString(R.string.data_is_up_to_date_text));
		}
		Long average_battery_voltage_idle = null;
		Long average_battery_voltage_load = null;
		// Versions 3 and below show no voltage. Otherwise each value is divided by 1000.0, so 3012
		// prints as 3.012, and a null value prints the unknown text.
		if(service.get_current_lock_api_version() > 3) {
			average_battery_voltage_idle = service.get_current_lock_battery_voltage_idle();
			average_battery_voltage_load = service.get_current_lock_battery_voltage_load();
			String average_battery_voltage_idle_str = null;
			String average_battery_voltage_load_str = null;
			average_battery_voltage_idle_str = average_battery_voltage_idle == null ? service.getString(R.string.unknown) : String.valueOf((average_battery_voltage_idle/1000.0));
			average_battery_voltage_load_str = average_battery_voltage_load == null ? service.getString(R.string.unknown) : String.valueOf((average_battery_voltage_load/1000.0));
			toast_msg.append(" "+String.format(service.getString(R.string.battery_voltage_text),average_battery_voltage_idle_str,average_battery_voltage_load_str));
		}
		service.view_toast(toast_msg.toString(),Toast.LENGTH_LONG);
	}
	
	/**
	 * Notifications must be enabled on both sides. setCharacteristicNotification routes them
	 * locally to onCharacteristicChanged, and writing ENABLE_NOTIFICATION_VALUE to the descriptor
	 * enables them on the device. Completion is reported in onDescriptorWrite.
	 */
	private void enable_characteristic_notification(final BluetoothGatt gatt) {
		service.write_msg("$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$ enable_characteristic_notification() $$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$");
		if(service.current_service_uuid == null) {
			service.write_msg_and_disconnect(gatt,"service.current_service_uuid is NULL -> disconnect");
		}
		// Uses the current_* UUIDs chosen in onServicesDiscovered, so that method has to run
		// first.
		BluetoothGattService service_gatt = gatt.getService(service.current_service_uuid);
		if(service_gatt != null) { //Service
			BluetoothGattCharacteristic characteristic = service_gatt.getCharacteristic(service.current_adv_tx_uuid);
            if(characteristic != null) { //Charakteristic
            	BluetoothGattDescriptor descriptor = characteristic.getDescriptor(SLService.NOTIFICATION_DESCRIPTOR_UUID);
            	if(descriptor != null) { //Descriptor
                    // Writing the BluetoothGattDescriptor triggers onDescriptorWrite
                    
                    boolean success = false;
                    try {
						success = gatt.setCharacteristicNotification(characteristic,true);
					} catch (SecurityException e) {
						StringWriter writer = new StringWriter();
						PrintWriter printWriter = new PrintWriter(writer);
						e.printStackTrace(printWriter);
						service.write_error_msg(writer.toString());
					}
                    if(!success) {
                    	service.write_msg_and_disconnect(gatt,"fail to set characteristic notification !!!");
                		return;
                    }
                    
                    // setValue only stores the value on the local descriptor object.
                    // writeDescriptor below sends that stored value.
                    success = descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                    if(!success) {
                    	service.write_msg_and_disconnect(gatt,"fail to set descriptor notification !!!");
                		return;
                    }
                	   
                    // The handshake state is reset under the shared lock. From now on an early
                    // notification is buffered by onCharacteristicChanged until onDescriptorWrite
                    // sets the flag to true.
                    synchronized (service.get_incomming_characteristic_handling_lock()) {	                		
                		service.set_descriptor_written(false);
                		service.set_characteristic_changed_gatt(null);
                		service.set_characteristic_changed_characteristic(null);
                	}
                    
                    // Armed before the write is started, as onDescriptorWrite, which cancels it,
                    // may come before writeDescriptor returns. A failed start replaces it with
                    // the disconnect timeout.
                    service.scheduleDescriptorTimeoutTimer(gatt, 5000L);
                    boolean start_writeDescriptor_successful = false;
                    try {
						start_writeDescriptor_successful = gatt.writeDescriptor(descriptor);
					} catch (SecurityException e) {
						StringWriter writer = new StringWriter();
						PrintWriter printWriter = new PrintWriter(writer);
						e.printStackTrace(printWriter);
						service.write_error_msg(writer.toString());
					}
                    if(!start_writeDescriptor_successful) {
                    	service.write_msg_and_disconnect(gatt,"fail to start write descriptor !!!");
                	} else {
                		service.write_msg("write descriptor started.");
                	}
                	
                } else { //no Descriptor
        			// Each missing link in the service, characteristic and descriptor chain drops
        			// the connection with a message naming the UUID that was not found.
        			service.write_msg_and_disconnect(gatt,"descriptor "+SLService.NOTIFICATION_DESCRIPTOR_UUID+" not found !!!");
        			return;
                }
            } else { //no Charakteristic
            	service.write_msg_and_disconnect(gatt,"characteristic "+service.current_adv_tx_uuid+" not found !!!");
    			return;
            }
        } else { //no Service
        	service.write_msg_and_disconnect(gatt,"service "+service.current_service_uuid.toString()+" not found !!!");
			return;
        }
	}
	
	@Override
	public void onMtuChanged (BluetoothGatt gatt, int mtu, int status) {
		service.write_msg("BluetoothGattCallback.onMtuChanged  mtu="+mtu+" status="+status);
	}
		
	@Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
		service.cancel_timer();
		service.release_wakelock(5);
		service.acquire_wakelock(600000L);
		
		service.check_gatt(gatt, "BluetoothGattCallback.onServicesDiscovered()");
		
		// A null gatt goes straight to onDisconnect and a wakelock release instead of
		// write_msg_and_disconnect.
		if(gatt == null) {
			service.onDisconnect();
			service.write_msg("BluetoothGattCallback.onServicesDiscovered() gatt=null, status="+status);
			service.release_wakelock(6);
			return;    		
		}

		BluetoothDevice dev = gatt.getDevice();
		String name = null;
		try {
			name = dev.getName();
		} catch (SecurityException e) {
			StringWriter writer = new StringWriter();
			PrintWriter printWriter = new PrintWriter(writer);
			e.printStackTrace(printWriter);
			service.write_error_msg(writer.toString());
		}
		service.write_msg("BluetoothGattCallback.onServicesDiscovered() status="+status+" dev_name:"+name+" dev_adress:"+dev.getAddress());
		
		if(status == BluetoothGatt.GATT_SUCCESS) {					
			// The StringBuilder collects every service with its characteristics, their properties
			// and permissions in hex, and their descriptor UUIDs, as one log entry.
			List<BluetoothGattService> services = gatt.getServices();	
			List<BluetoothGattCharacteristic> chars = null;
			// Set as soon as any single service has at least one characteristic.
			boolean chars_found = false;
			StringBuilder sb = new StringBuilder(name+" - "+dev.getAddress()+" services found: ");
			// A null or empty list only appends " no." here. The refusal comes after the log entry
			// is written.
			if(services != null && services.size() > 0) {
				for(int i = 0; i<services.size();i++) {
					sb.append("\n");
					sb.append(services.get(i).getUuid().toString());
					
					chars = services.get(i).getCharacteristics();
	    			sb.append("\n    charakteristics:");
	    			if(chars != null && chars.size() > 0) {
	    				chars_found = true;
	    				for(int j = 0; j<chars.size();j++) {
	    					sb.append("\n    ");
	    					sb.append(chars.get(j).getUuid().toString());
	    					sb.append("\n    properties = ");
	    					sb.append(ByteUtils.intToHexString(chars.get(j).getProperties()));
	    					sb.append("\n    permissions = ");
	    					sb.append(ByteUtils.intToHexString(chars.get(j).getPermissions()));
	    					sb.append("\n    amount of descriptors = ");
	    					sb.append(chars.get(j).getDescriptors().size());

	    					//Descriptor
	    					List<BluetoothGattDescriptor> descriptors = chars.get(j).getDescriptors();
	    					for (BluetoothGattDescriptor descriptor : descriptors) {
	    						sb.append("\n        BluetoothGattDescriptor: ");
	    						sb.append(descriptor.getUuid().toString());
	    					}
	    				}
	    			} else {
	    				sb.append(" no.");
	    			}
				}
			} else {
				sb.append(" no.");
			}
			service.write_msg(sb.toString());
			
			if(services == null || services.isEmpty()) {
				service.write_msg_and_disconnect(gatt,"No services found. -> Disconnect");
	    		return;
			}
			// Refused only when no service in the list has characteristics.
			if(!chars_found) {
				service.write_msg_and_disconnect(gatt,"No characteristics found. -> Disconnect");
	    		return;
			}
			
			// SERVICE_UUID_2 is preferred and SERVICE_UUID is the fallback. The three current_*
			// fields are set together, so a device exposing both services is handled with the _2
			// service and characteristic UUIDs.
			BluetoothGattService service_gatt = gatt.getService(SLService.SERVICE_UUID_2);
			if(service_gatt != null) {
				service.current_service_uuid = SLService.SERVICE_UUID_2;
				service.current_adv_tx_uuid = SLService.CHARACTERISTIC_ADV_TX_UUID_2;
				service.current_scn_tx_uuid = SLService.CHARACTERISTIC_SCN_TX_UUID_2;
				service.write_msg("current_service_uuid = "+service.current_service_uuid.toString());
			} else {
				service_gatt = gatt.getService(SLService.SERVICE_UUID);
				if(service_gatt != null) {
					service.current_service_uuid = SLService.SERVICE_UUID;
					service.current_adv_tx_uuid = SLService.CHARACTERISTIC_ADV_TX_UUID;
					service.current_scn_tx_uuid = SLService.CHARACTERISTIC_SCN_TX_UUID;
					service.write_msg("current_service_uuid = "+service.current_service_uuid.toString());
				}    			
			}
			if(service_gatt == null) {
				service.write_msg_and_disconnect(gatt,"services "+SLService.SERVICE_UUID_2+" and "+SLService.SERVICE_UUID+" not found !!!");
    			return;
			}
			// Both characteristics are required. Notifications are enabled on the advertiser one,
			// and onCharacteristicWrite accepts writes only on the scanner one.
			BluetoothGattCharacteristic advertise = service_gatt.getCharacteristic(service.current_adv_tx_uuid);				
			if(advertise == null) {
				service.write_msg_and_disconnect(gatt,"No advertiser tx characteristic found. -> Disconnect");
	    		return;
			}
			BluetoothGattCharacteristic scanner = service_gatt.getCharacteristic(service.current_scn_tx_uuid);			
			if(scanner == null) {
				service.write_msg_and_disconnect(gatt,"No scaner tx characteristic found. -> Disconnect");
	    		return;
			}
			
			// subscribe to notifications first
			enable_characteristic_notification(gatt);				
			
		} else {
        	service.write_msg_and_disconnect(gatt,"!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!\nGATT_ERROR\n!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!\n");
    		return;
        }
	}
	
	@Override
	public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
		service.write_msg("BluetoothGattCallback.onCharacteristicWrite()");
				
		service.cancel_timer();
		service.release_wakelock(7);
		service.acquire_wakelock(600000L);
		
		service.check_gatt(gatt, "BluetoothGattCallback.onCharacteristicWrite()");
		
		if(gatt == null) {
			// request_mcl and request_mid are set to -1 on each failure exit of this method except
			// the unknown-characteristic one.
			service.request_mcl = -1;
			service.request_mid = -1;
			service.write_msg_and_disconnect(gatt,"BluetoothGattCallback.onCharacteristicWrite()"+" gatt=null, characteristic="+(characteristic != null ? characteristic.getUuid() : "null")+", status="+ status);
			return;    		
		}
		
		BluetoothDevice dev = gatt.getDevice();
		String name = null;
		try {
			name = dev.getName();
		} catch (SecurityException e) {
			StringWriter writer = new StringWriter();
			PrintWriter printWriter = new PrintWriter(writer);
			e.printStackTrace(printWriter);
			service.write_error_msg(writer.toString());
		}
		service.write_msg("BluetoothGattCallback.onCharacteristicWrite()"+" status="+ status+ " characteristic="+(characteristic != null ? characteristic.getUuid() : "null")+" dev_name:"+name+" dev_adress:"+dev.getAddress());
		
    	if(characteristic == null) {
    		service.request_mcl = -1;
    		service.request_mid = -1;
    		service.write_msg_and_disconnect(gatt,"BluetoothGattCallback.onCharacteristicWrite() characterictic == null -> disconnect.");
    		return;
    	}

		// Logs the value the stack reports for the written characteristic, as hex without
		// separators.
		service.write_msg("characteristic.value: \""+ByteUtils.byteArrayToHexString(characteristic.getValue(), null, false)+"\"");
				
		// The device rejected the write. The client gets what 70 with arg1 22, then the link is
		// dropped.
		if( status != BluetoothGatt.GATT_SUCCESS ) {
    		service.request_mcl = -1;
    		service.request_mid = -1;
    		
    		if(service.get_messenger() != null) {
	        	try {
	        		Message msg = Message.obtain(null, 70, 22, 0);
					msg.replyTo = service.get_messenger();
					service.get_messenger().send(msg);
				} catch (RemoteException e) {
					service.write_msg(e.toString());
				}
	        } else {
	        	service.write_msg("service.get_messenger() is null !!!");
	        }
    		
    		service.write_msg_and_disconnect(gatt,"!!!!!!!!!!!!!!!!!!!!!!!!!!\nWRITE FAILED\n!!!!!!!!!!!!!!!!!!!!!!!!!!");
    		return;
    	}
		
		if (characteristic.getUuid().equals(service.current_scn_tx_uuid)) {
			
			// A callback with no write tracked does not disconnect. A stp write timer with id 8 is
			// scheduled after 10 ms to keep the transfer going.
			if(characteristic_to_write == null) {
    			service.request_mcl = -1;
        		service.request_mid = -1;
        		service.write_msg("BluetoothGattCallback.onCharacteristicWrite(): WARNING: no characteristic should be written, but calback called !!!");
        		service.scheduleStpWriteTimer(8,gatt,gatt.getDevice(), 10L, null);
				service.release_wakelock(84);
				return;
    		}
    		// Reference comparison: the callback must carry the same object that
    		// start_write_characteristic stored.
    		if(characteristic_to_write != characteristic) {
    			service.request_mcl = -1;
        		service.request_mid = -1;
        		service.write_msg(String.format("BluetoothGattCallback.onCharacteristicWrite(): characteristic_to_write = %s",characteristic_to_write.getUuid()));
        		service.write_msg(String.format("characteristic_to_write.value: \"%s\"",ByteUtils.byteArrayToHexString(characteristic_to_write.getValue(), null, false)));
        		service.write_msg_and_disconnect(gatt,"BluetoothGattCallback.onCharacteristicWrite(): characteristic_to_write != characteristic. -> disconnect.");
        		return;
    		}
			
			// Normal completion. Tracking is cleared so that the next start_write_characteristic
			// begins with a fresh state and counter.
			if(start_characteristic_write_successful) {
        		start_characteristic_write_successful = false;
        		characteristic_to_write = null;
        		characteristic_write_try_counter = 0;
        		service.write_msg("BluetoothGattCallback.onCharacteristicWrite(): "+":)");
    			
    			// A transfer id above -1 marks received data that still waits for an answer.
    			SLService.RxStpData rxStpData = service.get_rx_data(true,false);
    			
    			int xfer_id = -1;
    			if(rxStpData != null && (xfer_id = rxStpData.get_xfer_id()) > -1) {
    				// get_sap_answer builds the answer bytes for the received data. A null answer
    				// skips sending and falls through to the 10 s timeout below.
    				byte[] get_sap_answer_data = service.get_sap_answer(gatt, service.getBluetoothDevice(), rxStpData.get_rx_data());
    				service.write_msg(String.format("BluetoothGattCallback.onCharacteristicWrite(): answer data = %s",get_sap_answer_data == null ? "NULL" :ByteUtils.byteArrayToHexString(get_sap_answer_data, " ", false)));

    				if(get_sap_answer_data != null) {
    					
    					// The answer is fed into the stp wrapper under the request's transfer id.
    					// stpw_tx_to_iface then pulls the next outgoing frame into buffer.
    					int ret = service.get_stp_c_wrapper().stpw_rx_from_app(xfer_id, get_sap_answer_data, get_sap_answer_data.length);
    					service.write_msg(String.format(Locale.ENGLISH,"BluetoothGattCallback.onCharacteristicWrite(): stpw_rx_from_app() ret = %d",ret));
    					
    	    			byte[] buffer = new byte[1024];
    	    			
    	    			// A one-element array serves as an out parameter for the frame length. It
    	    			// is preset to -1 so that a call that never sets it is not read as data.
    	    			int[] read_data_length = new int[1];
    	    			read_data_length[0] = -1;
    	    			
    	    			ret = service.get_stp_c_wrapper().stpw_tx_to_iface(buffer,read_data_length,buffer.length);
    	    			service.write_msg(String.format(Locale.ENGLISH,"BluetoothGattCallback.onCharacteristicWrite(): stpw_tx_to_iface() ret = %d, len = %d",ret, read_data_length[0]));
    	    			// Codes 0 and -1039 are both accepted. Only a positive length leads to
    	    			// sending; a zero length schedules a stp write timer instead.
    	    			if(ret == 0/*STPW_ERROR_OK*/ || ret == -1039) {
    	    				if(read_data_length[0] > 0) {
    	    					// The firmware update manager is given the transfer id and wrapper
    	    					// state before the frame goes out.
    	    					service.fw_upd_manager.set_xfer_id(xfer_id);
    	    					service.fw_upd_manager.update_state(service.get_stp_c_wrapper(), service);

	    	                	// copy filled data from c-wrapper to java byte array
	    	                	byte[] data = new byte[read_data_length[0]];
	    	                	// Copies exactly the reported length from the start of buffer,
	    	                	// e.g. 20 bytes out of the 1024.
	    	                	System.arraycopy(buffer, 0, data, 0, read_data_length[0]);	    	 
	    	                	service.write_msg(String.format("BluetoothGattCallback.onCharacteristicWrite(): stpw_tx_to_iface() data = %s",ByteUtils. byteArrayToHexString(data, " ", false)));
	    	                	if(service.is_advertising()) {
	    		        			//Tx-Characteristic-Data via notifications to client
	    		        			service.write_msg(String.format("BluetoothGattCallback.onCharacteristicWrite(): notification answer: \"%s\"",ByteUtils.byteArrayToHexString(data, null, false)));
	    		        		} else {
	    		        			//Tx-Characteristic-Data via write_characteristic to server which has requested
	    		        			service.write_msg(String.format("BluetoothGattCallback.onCharacteristicWrite(): write characteristic answer: \"%s\"",ByteUtils.byteArrayToHexString(data, null, false)));
	    		        		}
	    		        		
	    		        		// In advertising mode the frame is notified on both notification
	    		        		// characteristics through the GATT server. Otherwise it is written
	    		        		// as the next value of the scanner characteristic.
	    		        		if(service.is_advertising()) {
	    		        			service.characteristicNotificationChanel.setValue(data);
    		        				service.characteristicNotificationChanel_2.setValue(data);
    		        			} else {
    		        				// characteristic is the scanner characteristic just confirmed,
    		        				// so the same object carries the next frame.
    		        				characteristic.setValue(data);
    		        			}

	    	                	try {
	    	                		if(service.is_advertising()) {    
	    	                			//For GATT-Server
	    	                			//first param. the BT-Device
	    	                			service.write_msg(String.format("BluetoothGattCallback.onCharacteristicWrite(): ~~~~~~~~~~~ start notify characteristic successful is: %s",SLService.getGattServer().notifyCharacteristicChanged(service.getBluetoothDevice(), service.characteristicNotificationChanel, true)));    	                			
	    		        				service.write_msg(String.format("BluetoothGattCallback.onCharacteristicWrite(): ~~~~~~~~~~~ start notify characteristic successful is: %s",SLService.getGattServer().notifyCharacteristicChanged(service.getBluetoothDevice(), service.characteristicNotificationChanel_2, true)));    	                			    	                			
		        				} else {
		        					// start_write_characteristic stores the characteristic again
		        					// and resets the try counter, so the next
		        					// onCharacteristicWrite passes the checks above.
		        					service.write_msg(String.format("BluetoothGattCallback.onCharacteristicWrite(): ~~~~~~~~~~~ start write characteristic successful is: %s",start_write_characteristic(characteristic, gatt)));    	                				
		        				}
	    	                } catch(SecurityException se){
	    	                	if(service.is_advertising()) {
	    	                		service.write_msg_and_disconnect(service.getBluetoothDevice(),String.format("BluetoothGattCallback.onCharacteristicWrite(): ERROR by gattServer.notifyCharacteristicChanged() Exception: %s",se.toString()));
	    	                	} else {
	    	                		service.write_msg_and_disconnect(gatt,String.format("BluetoothGattCallback.onCharacteristicWrite(): ERROR by gattServer.notifyCharacteristicChanged() Exception: %s",se.toString()));
	    	                	}
	    	                	return;
	    	                } catch(Exception e) {
	    	                	if(service.is_advertising()) {
	    	                		service.write_msg_and_disconnect(service.getBluetoothDevice(),String.format("BluetoothGattCallback.onCharacteristicWrite(): ERROR by gattServer.notifyCharacteristicChanged() Exception: %s",e.toString()));
	    	                	} else {
	    	                		service.write_msg_and_disconnect(gatt,String.format("BluetoothGattCallback.onCharacteristicWrite(): ERROR by gattServer.notifyCharacteristicChanged() Exception: %s",e.toString()));
	    	                	}
	    	                	return;
	    	                }
    	    				} else {
    	    					Log.w(TAG,"WARNUNG: call stpw_tx_to_iface() returns ret = OK and data.length = 0 -> nothing to send.");
    	    					// The wrapper reported success but produced no bytes. A stp write
    	    					// timer with id 3 retries after 10 ms.
    	    					service.scheduleStpWriteTimer(3,gatt,gatt.getDevice(), 10L, null);
    	    					service.release_wakelock(72);
    	    					return;
    	    				}
    	    			} else {
    	    				// Any other code only differs in the log line. Both schedule stp write
    	    				// timer 4 after 10 ms.
    	    				if(ret == -61/*STPW_ERROR_NO_DATA_AVAILABLE*/) {
    	    					Log.w(TAG,"WARNING: call stpw_tx_to_iface() returns STP Error code = NO_DATA_AVAILABLE("+ret+")");
    	        			} else {
    	        				Log.w(TAG,"WARNING: call stpw_tx_to_iface() returns STP Error code = "+ret);
    	        			}
    	    				service.scheduleStpWriteTimer(4,gatt,gatt.getDevice(), 10L, null);
    	    				service.release_wakelock(73);
    	    				return;
    	    			}
    				}
            		// Reached after a frame was sent or when no answer was built. A 10 s
            		// connection timeout is armed, which the next callback cancels through
            		// cancel_timer.
            		service.scheduleConnectionTimeoutTimer(2,gatt, 10000L);
    				service.release_wakelock(9);
    				return;
        		} else {
        			// There is no received data with a transfer id, so stp write timer 5 checks
        			// again after 10 ms.
        			service.scheduleStpWriteTimer(5,gatt,gatt.getDevice(), 10L, null);
        			service.release_wakelock(74);
    				return;
        		}
    		} else {
        		// The callback arrived for a write whose start had failed, so the same
        		// characteristic is written again. E.g. with the counter at 9 one more rewrite
        		// runs with the counter at 10; the next such callback disconnects.
        		if(characteristic_write_try_counter < MAX_WRITE_TRYS) {
        			characteristic_write_try_counter = characteristic_write_try_counter + 1;

        			service.write_msg(String.format(Locale.ENGLISH,"BluetoothGattCallback.onCharacteristicWrite(): write retry %d",characteristic_write_try_counter));
        			
        			// Armed before the write: its callback may come before writeCharacteristic returns.
        			service.scheduleWriteTimeoutTimer(1,gatt, 5000L);
        			start_characteristic_write_successful = false;
        			try {
    					start_characteristic_write_successful = gatt.writeCharacteristic(characteristic);
    				} catch (SecurityException e) {
    					StringWriter writer = new StringWriter();
    					PrintWriter printWriter = new PrintWriter(writer);
    					e.printStackTrace(printWriter);
    					service.write_error_msg(writer.toString());
    				}
        			
        			service.write_msg(String.format("BluetoothGattCallback.onCharacteristicWrite(): ~~~~~~~~~~~ start write characteristic successful is: %s",start_characteristic_write_successful));
        			
        			service.release_wakelock(8);
        			return;
        		} else {
        			service.request_mcl = -1;
        			service.request_mid = -1;
        			service.write_msg_and_disconnect(gatt,String.format(Locale.ENGLISH,"BluetoothGattCallback.onCharacteristicWrite(): MAX of write trys=%d reached. -> disconnect.",MAX_WRITE_TRYS));
        			return;
        		}
        	}
			
		}else{
			service.write_msg_and_disconnect(gatt,"BluetoothGattCallback.onCharacteristicWrite(): ??????????????????????????\nUNKNOWN CHARACTERISTIC\n??????????????????????????");
		}
	}
	
	/**
	 * Sends a ping outside any request. The serialized ping goes into the stp wrapper with
	 * transfer id -1, and the resulting frame is notified or written like an answer in
	 * onCharacteristicWrite. Nothing is sent when no notification has been handled yet, when the
	 * wrapper returns another code, or when it returns no bytes.
	 */
	public void send_ping_to_electronic()
	{
		if(last_used_gatt == null) {
			service.write_msg("send_ping_to_electronic() not passible becose of last_used_gatt == null");
			return;
		}
		byte[] data = new SapRequestPing().serialize();
		service.write_msg(String.format("BluetoothGattCallback.send_ping_to_electronic(): ping data = %s",ByteUtils.byteArrayToHexString(data, " ", false)));
		
		// Transfer id -1, whereas onCharacteristicWrite passes the request's own id.
		int ret = service.get_stp_c_wrapper().stpw_rx_from_app(-1, data, data.length);
		service.write_msg(String.format(Locale.ENGLISH,"BluetoothGattCallback.send_ping_to_electronic(): stpw_rx_from_app() ret = %d",ret));
		
		byte[] buffer = new byte[1024];
		
		int[] read_data_length = new int[1];
		read_data_length[0] = -1;
		
		ret = service.get_stp_c_wrapper().stpw_tx_to_iface(buffer,read_data_length,buffer.length);
		service.write_msg(String.format(Locale.ENGLISH,"BluetoothGattCallback.send_ping_to_electronic(): stpw_tx_to_iface() ret = %d, len = %d",ret, read_data_length[0]));
		// Same acceptance rule as in onCharacteristicWrite: code 0 or -1039, and a positive
		// length.
		if(ret == 0/*STPW_ERROR_OK*/ || ret == -1039) {
				if(read_data_length[0] > 0) {

		        	// copy filled data from c-wrapper to java byte array
		        	byte[] data_to_write = new byte[read_data_length[0]];
		        	System.arraycopy(buffer, 0, data_to_write, 0, read_data_length[0]);	    	 
		        	service.write_msg(String.format("BluetoothGattCallback.send_ping_to_electronic(): stpw_tx_to_iface() data = %s",ByteUtils.byteArrayToHexString(data_to_write, " ", false)));
		        	if(service.is_advertising()) {
		    			//Tx-Characteristic-Data via notifications to client
		    			service.write_msg(String.format("BluetoothGattCallback.send_ping_to_electronic(): notification answer: \"%s\"",ByteUtils.byteArrayToHexString(data_to_write, null, false)));
		    		} else {
		    			//Tx-Characteristic-Data via write_characteristic to server which has requested
		    			service.write_msg(String.format("BluetoothGattCallback.send_ping_to_electronic(): write characteristic answer: \"%s\"",ByteUtils.byteArrayToHexString(data_to_write, null, false)));
		    		}

		        	if(service.is_advertising()) {
		    			service.characteristicNotificationChanel.setValue(data_to_write);
	    				service.characteristicNotificationChanel_2.setValue(data_to_write);
	    			} else {
	    				// Client role: the scanner characteristic is looked up on last_used_gatt
	    				// through the current_* UUIDs from discovery.
	    				BluetoothGattCharacteristic characteristic_to_write = last_used_gatt.getService(service.current_service_uuid).getCharacteristic(service.current_scn_tx_uuid);
	    				characteristic_to_write.setValue(data_to_write);
	    			}
					
		        	try {
		        		if(service.is_advertising()) {      			    	                			    			
		        			//For GATT-Server
		        			//first param. the BT-Device
		        			service.write_msg(String.format("BluetoothGattCallback.send_ping_to_electronic(): ~~~~~~~~~~~ start notify characteristic successful is: %s",SLService.getGattServer().notifyCharacteristicChanged(service.getBluetoothDevice(), service.characteristicNotificationChanel, true)));    	                			
		    				service.write_msg(String.format("BluetoothGattCallback.send_ping_to_electronic(): ~~~~~~~~~~~ start notify characteristic successful is: %s",SLService.getGattServer().notifyCharacteristicChanged(service.getBluetoothDevice(), service.characteristicNotificationChanel_2, true)));    	                			    	                			
				        } else {
				        	// Written through start_write_characteristic, so the following
				        	// onCharacteristicWrite is tracked like any answer write.
				        	service.write_msg(String.format("BluetoothGattCallback.send_ping_to_electronic(): ~~~~~~~~~~~ start write characteristic successful is: %s",start_write_characteristic(last_used_gatt.getService(service.current_service_uuid).getCharacteristic(service.current_scn_tx_uuid), last_used_gatt)));    	                				
				        }
					} catch(SecurityException se){
			        	if(service.is_advertising()) {
			        		service.write_msg_and_disconnect(service.getBluetoothDevice(),String.format("BluetoothGattCallback.send_ping_to_electronic(): ERROR by gattServer.notifyCharacteristicChanged() Exception: %s",se.toString()));
			        	} else {
			        		service.write_msg_and_disconnect(last_used_gatt,String.format("BluetoothGattCallback.send_ping_to_electronic(): ERROR by gattServer.notifyCharacteristicChanged() Exception: %s",se.toString()));
			        	}
								        	
			        } catch(Exception e) {
			        	if(service.is_advertising()) {
			        		service.write_msg_and_disconnect(service.getBluetoothDevice(),String.format("BluetoothGattCallback.send_ping_to_electronic(): ERROR by gattServer.notifyCharacteristicChanged() Exception: %s",e.toString()));
			        	} else {
			        		service.write_msg_and_disconnect(last_used_gatt,String.format("BluetoothGattCallback.send_ping_to_electronic(): ERROR by gattServer.notifyCharacteristicChanged() Exception: %s",e.toString()));
			        	}
			        }			        	
		    	}
		    }
	}
	
	@Override
	public void onDescriptorRead (BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status)
	{
		super.onDescriptorRead(gatt,descriptor,status);
		service.write_msg(" >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> ");
		service.check_gatt(gatt, "BluetoothGattCallback.onDescriptorRead()");
	}
	
	@Override
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {	
		service.write_msg("$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$ onDescriptorWrite() $$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$ ");
		
		service.cancel_timer();
		service.release_wakelock(10);
		service.acquire_wakelock(600000L);
		
		service.check_gatt(gatt, "BluetoothGattCallback.onDescriptorWrite()");
		
		if(gatt == null) {
			// Here gatt is null, yet the message still reads the descriptor and its
			// characteristic.
			service.write_msg_and_disconnect(gatt,"BluetoothGattCallback.onDescriptorWrite gatt=null, status="+ status + " descriptor = "+descriptor.getUuid() + " descriptor.characteristic: "+descriptor.getCharacteristic().getUuid());
			return;    		
		}
		
		BluetoothDevice dev = gatt.getDevice();
		String name = null;
		try {
			name = dev.getName();
		} catch (SecurityException e) {
			StringWriter writer = new StringWriter();
			PrintWriter printWriter = new PrintWriter(writer);
			e.printStackTrace(printWriter);
			service.write_error_msg(writer.toString());
		}
		service.write_msg("BluetoothGattCallback.onDescriptorWrite"+" status="+ status + " descriptor = "+descriptor.getUuid() + " descriptor.characteristic: "+descriptor.getCharacteristic().getUuid()+ " dev_name:"+name+" dev_adress:"+dev.getAddress());
		
		if(status == BluetoothGatt.GATT_SUCCESS) {
			if(descriptor.getUuid().equals(SLService.NOTIFICATION_DESCRIPTOR_UUID)) {
				// getValue returns the value stored by setValue in
				// enable_characteristic_notification. Both bytes must equal
				// ENABLE_NOTIFICATION_VALUE, which is 0x01 0x00.
				service.write_msg("descriptor.getValue()[0] = "+ descriptor.getValue()[0]+" descriptor.getValue()[1] = "+descriptor.getValue()[1]);
				if(descriptor.getValue()[0] == BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE[0] && descriptor.getValue()[1] == BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE[1]) {
					
					BluetoothGattCharacteristic characteristic = null;
					BluetoothGatt gatt_to_use = null; 
					// The flag is set and the buffered notification is taken in one locked step.
					// onCharacteristicChanged therefore either buffered before this point or
					// handles directly after it, and nothing is handled twice.
					synchronized (service.get_incomming_characteristic_handling_lock()) {	                		
                		service.set_descriptor_written(true);               		
						characteristic = service.get_characteristic_changed_characteristic();
						service.set_characteristic_changed_characteristic(null);
						gatt_to_use = service.get_characteristic_changed_gatt();
						service.set_characteristic_changed_gatt(null);
					}
					if(characteristic != null) {// a notification arrived before the descriptor write was confirmed
						// Handled outside the lock, with the gatt saved at buffering time.
						handleCharacteristicChanged(gatt_to_use,characteristic);						
					} else {						
						// No early notification: the device has 10 s to send its first one.
						service.scheduleNotificationTimeoutTimer(gatt, 10000L);
						service.release_wakelock(11);
					}		                 			
				} else {
                    // A value other than enable also disconnects, with no message given.
                    service.write_msg_and_disconnect(gatt,null);
                }				
			}else{
				service.write_msg("??????????????????????????\nUNKNOWN DESCRIPTOR CHARACTERISTIC\n??????????????????????????");
				service.write_msg("UUID = "+descriptor.getUuid());
    			service.write_msg_and_disconnect(gatt,null);
			}
			
		} else {
			service.write_msg_and_disconnect(gatt,"!!!!!!!!!!!!!!!!!!!!!!!!!!\nDESCRIPTOR WRITE FAILED\n!!!!!!!!!!!!!!!!!!!!!!!!!!");
		}
	}
	
	@Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
		BluetoothDevice dev = gatt.getDevice();
		String name = null;
		try {
			name = dev.getName();
		} catch (SecurityException e) {
			StringWriter writer = new StringWriter();
			PrintWriter printWriter = new PrintWriter(writer);
			e.printStackTrace(printWriter);
			service.write_error_msg(writer.toString());
		}
		service.write_msg("BluetoothGattCallback.onCharacteristicChanged"+" characteristic="+ characteristic.getUuid()+" dev_name:"+name+" dev_adress:"+dev.getAddress());
		
		// Incoming data replaces the pending timed write attempt; the task is only asked to stop
		// through the service flag.
		if(service.is_in_stp_write_timer_task()) {
			service.set_stop_stp_write_timer_task(true);
		}
		
		// The buffer holds one notification. A second one arriving before confirmation replaces
		// the first.
		synchronized (service.get_incomming_characteristic_handling_lock()) {
            if (service.is_descriptor_written()) {
                handleCharacteristicChanged(gatt, characteristic);
            } else {
                // descriptor write not confirmed yet: keep the notification until onDescriptorWrite
                service.set_characteristic_changed_gatt(gatt);
                service.set_characteristic_changed_characteristic(characteristic);
            }
        }
	}
	
	/**
	 * Accepts only the advertiser characteristic. It counts and logs the notification, remembers
	 * the gatt for pings and passes the value to service.send_answer. Any other UUID disconnects.
	 */
	private void handleCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
		service.cancel_timer();
		service.release_wakelock(12);
		service.acquire_wakelock(600000L);
		
		service.check_gatt(gatt, "BluetoothGattCallback.onCharacteristicChanged()");
		BluetoothDevice dev = gatt.getDevice();
		String name = null;
		try {
			name = dev.getName();
		} catch (SecurityException e) {
			StringWriter writer = new StringWriter();
			PrintWriter printWriter = new PrintWriter(writer);
			e.printStackTrace(printWriter);
			service.write_error_msg(writer.toString());
		}
		service.write_msg("handleCharacteristicChanged()"+" characteristic="+ characteristic.getUuid()+" dev_name:"+name+" dev_adress:"+dev.getAddress());
		
		if (characteristic.getUuid().equals(service.current_adv_tx_uuid)) {
			service.inc_characteristic_notificationen_counter();
			service.write_msg("characteristic_notificationen_counter = "+service.get_characteristic_notificationen_counter());
			service.write_msg("characteristic.value.length = "+(characteristic.getValue().length));
			service.write_msg("characteristic.value = ["+ByteUtils.byteArrayToHexString(characteristic.getValue(), " ", false)+"]");
			
			// Only gatts that delivered a valid notification are kept for send_ping_to_electronic.
			last_used_gatt = gatt;
			
			service.send_answer(gatt,null,characteristic,characteristic.getValue());
			
			service.release_wakelock(13);
		} else {
			service.write_msg_and_disconnect(gatt,"??????????????????????????\nUNKNOWN CHARACTERISTIC\n??????????????????????????");
		}
	}
	
    /**
     * The value must already be set on characteristic. The result of starting the write is
     * returned and also kept for onCharacteristicWrite, which rewrites when it is false.
     */
    public boolean start_write_characteristic(BluetoothGattCharacteristic characteristic, BluetoothGatt gatt) {
    	characteristic_to_write = characteristic;
		start_characteristic_write_successful = false;		
		try {
			start_characteristic_write_successful = gatt.writeCharacteristic(characteristic);
		} catch (SecurityException e) {
			StringWriter writer = new StringWriter();
			PrintWriter printWriter = new PrintWriter(writer);
			e.printStackTrace(printWriter);
			service.write_error_msg(writer.toString());
		}
		// Reset after the start, so each new frame gets the full MAX_WRITE_TRYS rewrites.
		characteristic_write_try_counter = 0;
		
		return start_characteristic_write_successful;
	}
}
