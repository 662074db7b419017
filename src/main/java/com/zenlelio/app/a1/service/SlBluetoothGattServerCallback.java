/*
 * Acts as the GATT server side of a BLE link for SLService. While advertising it admits one
 * central at a time, accepts writes only from the bound device on the two TX characteristics, and
 * hands each complete value to service.send_answer. A short write goes straight through. A long
 * write arrives as prepared-write frames, which are buffered per device address and characteristic
 * in WriteRequest objects and then joined and passed on, or dropped, by onExecuteWrite. The
 * connection, write, descriptor and execute callbacks first swap the wake lock for a fresh
 * ten-minute one, and rejected or partial writes re-arm a ten-second connection timeout through
 * the service. The GATT server is a static held by SLService; it is cleared and closed here once
 * the last central leaves while a stop is pending.
 */
package com.zenlelio.app.a1.service;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattServerCallback;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;

import com.zenlelio.app.a1.utils.ByteUtils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Keeps no state of its own besides the pending prepared writes. The bound device, the
 * connected-client list, the timers and the wake lock all live in SLService and are read and
 * changed through it.
 */
public class SlBluetoothGattServerCallback extends BluetoothGattServerCallback {

    private final static String TAG= SlBluetoothGattServerCallback.class.getSimpleName();

    /**
     * Owning service: the callbacks read and change its connected-client list, bound device,
     * timers and wake lock, and pass finished values to its send_answer.
     */
    final SLService service;

    /* Alle Write Requests, die durch Prepare Write Requests in mehreren Teilen empfangen wurden und auf ein Execute Write Request warten. Key ist die BluetoothDevice Adress und wird in der Methode onCharacteristicWriteRequest eingetragen und in der methode onExecuteWrite gelöscht */
    private final HashMap<String, ArrayList<WriteRequest>> write_requests= new HashMap<String, ArrayList<WriteRequest>>();

    public SlBluetoothGattServerCallback(SLService service) {
        super();
        this.service=service;
    }

    @Override
    public void onConnectionStateChange(BluetoothDevice device, int status, int newState) {
        // Swaps any wake lock still held for a fresh one capped at ten minutes, so the device
        // stays awake while the connection change is handled; the normal exit at the end releases
        // it.
        service.release_wakelock(14);
        service.acquire_wakelock(600000L);   // warte max. 10 Minuten
        super.onConnectionStateChange(device, status, newState);
        service.write_msg("BluetoothGattServerCallback.onConnectionStateChange() device="+device+" status="+status+" newState="+newState);
        if (newState==BluetoothProfile.STATE_CONNECTED) {
            // The contains check keeps a device that reports connected twice from being counted
            // twice, which would trip the one-central limit below.
            if(!service.get_clients_connected_to_server().contains(device)) {
                service.get_clients_connected_to_server().add(device);
            }
            if(service.is_advertising()) {
                // The new device is already in the list, so a size above one means another central
                // was there first, and the newcomer is disconnected without being bound. Example:
                // A is bound, B connects, the size becomes 2, and cancelConnection is called for
                // B.
                if(service.get_clients_connected_to_server().size()>1) {
                    // mehr als ein verbundener Central => Verbindung trennen
                    service.write_msg(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> clients_connected_to_server().size() = "+service.get_clients_connected_to_server().size()+" It's to much => try to cancel connection. <<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<");
                    try {
                        // A SecurityException from cancelConnection is turned into a logged stack
                        // trace, and the handler returns either way.
                        SLService.getGattServer().cancelConnection(device);
                    } catch (SecurityException e) {
                        StringWriter sw = new StringWriter();
                        e.printStackTrace(new PrintWriter(sw));
                        service.write_error_msg(sw.toString());
                    }
                    return;
                } else {
                    // The only connected central becomes the bound device that every later write,
                    // descriptor and execute check compares against, and the ten-second server
                    // connection timeout is started for it.
                    service.set_bluetooth_device(device);
                    service.scheduleServerConnectionTimeoutTimer(device, 10000L);
                }
            }
        } else if (newState==BluetoothProfile.STATE_DISCONNECTED) {
            // Removing a device that is not in the list leaves the list unchanged, so a disconnect
            // from an unknown device just falls through to the checks below.
            service.get_clients_connected_to_server().remove(device);
            // The server is torn down only when all three hold: no central is left, a stop was
            // requested, and a server still exists. Otherwise the service is told of the
            // disconnect and the server stays up.
            if(service.get_clients_connected_to_server().size()==0 && service.is_stop_gatt_server()&& SLService.getGattServer()!=null) {
                // da es nun keine verbundenen Centrals zum GATT-Server gibt stoppe den GATT-Server
                service.my_handler.removeCallbacks(service.get_stop_gatt_server_timer());
                // The pending stop timer is removed just before this, so it cannot run again on a
                // server that is closed and set to null below. The service's own service list is
                // cleared before the server's.
                service.clearServices();
                // clearServices and close share one guard. Any exception is logged, and the static
                // reference is nulled afterwards whether or not they succeeded.
                try {
                    SLService.getGattServer().clearServices();
                    SLService.getGattServer().close();
                } catch (SecurityException e) {
                    StringWriter sw = new StringWriter();
                    e.printStackTrace(new PrintWriter(sw));
                    service.write_error_msg(sw.toString());
                } catch (Exception e){
                    StringWriter sw = new StringWriter();
                    e.printStackTrace(new PrintWriter(sw));
                    service.write_error_msg(sw.toString());
                }
                // With the static server set to null, the getGattServer()!=null test above fails
                // on later disconnects, so they take the onServerDisconnect branch instead of
                // closing again.
                SLService.setGattServer(null);
            } else {
                // Any other disconnect, including one while other centrals are still connected, is
                // left to the service to handle.
                service.onServerDisconnect();
            }
        }

        service.release_wakelock(15);
    }

    @Override
    public void onServiceAdded(int status, BluetoothGattService service) {
        super.onServiceAdded(status, service);
        // Only logs the result of adding a service. this.service is needed here because the
        // parameter named service hides the field.
        this.service.write_msg("BluetoothGattServerCallback.onServiceAdded status="+status+" service="+service);
    }

    @Override
    public void onCharacteristicReadRequest(BluetoothDevice device, int requestId, int offset, BluetoothGattCharacteristic characteristic) {
        super.onCharacteristicReadRequest(device, requestId, offset, characteristic);
        // Logs the read and sends no response from this method.
        service.write_msg("BluetoothGattServerCallback.onCharacteristicReadRequest device="+device+" requestId="+requestId+ " offset="+offset+" characteristic.UUID="+characteristic.getUuid().toString());
    }

    @Override
    public void onCharacteristicWriteRequest(BluetoothDevice device, int requestId, BluetoothGattCharacteristic characteristic, boolean preparedWrite, boolean responseNeeded, int offset, byte[] value) {
        // Stops the service's timer before the write is checked. Each rejecting or buffering exit
        // below re-arms the ten-second timeout; a plain accepted write is handed to send_answer
        // instead.
        service.cancel_timer();                                           // stoppe den Timer
        service.release_wakelock(16);
        service.acquire_wakelock(600000L);                                // warte max. 10 Minuten
        super.onCharacteristicWriteRequest(device, requestId, characteristic, preparedWrite, responseNeeded, offset, value);
        // The value is printed as space-separated hex only when it has bytes; an empty write logs
        // just its length.
        service.write_msg("BluetoothGattServerCallback.onCharacteristicWriteRequest device="+device+" requestId="+requestId+" offset="+offset+" characteristic="+characteristic+" preparedWrite="+preparedWrite+" responseNeeded="+responseNeeded+" value.length="+value.length+(value.length>0 ? " value[]="+ ByteUtils.byteArrayToHexString(value, " ", false) : ""));

        // Checks run in a fixed order: device, address, bound device, characteristic, UUID,
        // allowed UUID. The first one that fails answers with its status, only if the client asked
        // for a response, then re-arms the timeout, releases the wake lock and returns. The null
        // checks must come first because the later checks dereference device and characteristic.
        if (device == null) {
            if (responseNeeded) {
                service.write_msg("BluetoothGattServerCallback.onCharacteristicWriteRequest: send response GATT_FAILURE becose of device == NULL.");
                try {
                    // send the answer GATT_FAILURE
                    SLService.getGattServer().sendResponse(device, requestId, BluetoothGatt.GATT_FAILURE, offset, value);
                } catch (SecurityException e) {
                    StringWriter sw = new StringWriter();
                    e.printStackTrace(new PrintWriter(sw));
                    service.write_error_msg(sw.toString());
                }
            } else {
                service.write_msg("BluetoothGattServerCallback.onCharacteristicWriteRequest: request ignored becose of device == NULL.");
            }
            service.scheduleServerConnectionTimeoutTimer(device, 10000L);
            service.release_wakelock(17);
            return;
        }

        if (device.getAddress() == null) {
            if (responseNeeded) {
                service.write_msg("BluetoothGattServerCallback.onCharacteristicWriteRequest: send response GATT_FAILURE becose of device.getAdress() == NULL.");
                try {
                    // send the answer GATT_FAILURE
                    SLService.getGattServer().sendResponse(device, requestId, BluetoothGatt.GATT_FAILURE, offset, value);
                } catch (SecurityException e) {
                    StringWriter sw = new StringWriter();
                    e.printStackTrace(new PrintWriter(sw));
                    service.write_error_msg(sw.toString());
                }
            } else {
                service.write_msg("BluetoothGattServerCallback.onCharacteristicWriteRequest: request ignored becose of device.getAdress() == NULL.");
            }
            service.scheduleServerConnectionTimeoutTimer(device, 10000L);
            service.release_wakelock(18);
            return;
        }

        // Only the device bound in onConnectionStateChange may write; any other connected device
        // gets GATT_WRITE_NOT_PERMITTED. If the service holds null here, equals returns false and
        // every write is refused.
        if(!device.equals(service.getBluetoothDevice())) {
            if (responseNeeded) {
                service.write_msg("BluetoothGattServerCallback.onCharacteristicWriteRequest: send response GATT_WRITE_NOT_PERMITTED becose of !device.equals(service.getBluetoothDevice())");
                try {
                    // send the answer GATT_WRITE_NOT_PERMITTED
                    SLService.getGattServer().sendResponse(device, requestId, BluetoothGatt.GATT_WRITE_NOT_PERMITTED, offset, value);
                } catch (SecurityException e) {
                    StringWriter sw = new StringWriter();
                    e.printStackTrace(new PrintWriter(sw));
                    service.write_error_msg(sw.toString());
                }
            } else {
                service.write_msg("BluetoothGattServerCallback.onCharacteristicWriteRequest: request ignored becose of !device.equals(service.getBluetoothDevice()");
            }
            service.scheduleServerConnectionTimeoutTimer(device, 10000L);
            service.release_wakelock(19);
            return;
        }

        // A missing characteristic or UUID is answered with GATT_INVALID_ATTRIBUTE_LENGTH, the
        // status this code uses for a malformed target.
        if (characteristic == null) {
            if (responseNeeded) {
                service.write_msg("BluetoothGattServerCallback.onCharacteristicWriteRequest: send response GATT_INVALID_ATTRIBUTE_LENGTH becose of characteristic == null)");
                try {
                    // send the answer GATT_INVALID_ATTRIBUTE_LENGTH
                    SLService.getGattServer().sendResponse(device, requestId, BluetoothGatt.GATT_INVALID_ATTRIBUTE_LENGTH, offset, value);
                } catch (SecurityException e) {
                    StringWriter sw = new StringWriter();
                    e.printStackTrace(new PrintWriter(sw));
                    service.write_error_msg(sw.toString());
                }
            } else {
                service.write_msg("BluetoothGattServerCallback.onCharacteristicWriteRequest: request ignored becose of characteristic == null");
            }
            service.scheduleServerConnectionTimeoutTimer(device, 10000L);
            service.release_wakelock(20);
            return;
        }

        if (characteristic.getUuid() == null) {
            if (responseNeeded) {
                service.write_msg("BluetoothGattServerCallback.onCharacteristicWriteRequest: send response GATT_INVALID_ATTRIBUTE_LENGTH becose of characteristic.getUuid() == null)");
                try {
                    // send the answer GATT_INVALID_ATTRIBUTE_LENGTH
                    SLService.getGattServer().sendResponse(device, requestId, BluetoothGatt.GATT_INVALID_ATTRIBUTE_LENGTH, offset, value);
                } catch (SecurityException e) {
                    StringWriter sw = new StringWriter();
                    e.printStackTrace(new PrintWriter(sw));
                    service.write_error_msg(sw.toString());
                }
            } else {
                service.write_msg("BluetoothGattServerCallback.onCharacteristicWriteRequest: request ignored becose of characteristic.getUuid() == null");
            }
            service.scheduleServerConnectionTimeoutTimer(device, 10000L);
            service.release_wakelock(21);
            return;
        }

        // Writes are accepted on exactly two characteristics, the two TX UUIDs held by SLService.
        // A write to any other characteristic is refused with GATT_WRITE_NOT_PERMITTED.
        if (!characteristic.getUuid().equals(SLService.CHARACTERISTIC_SCN_TX_UUID) && !characteristic.getUuid().equals(SLService.CHARACTERISTIC_SCN_TX_UUID_2))  {
            if (responseNeeded) {
                service.write_msg("BluetoothGattServerCallback.onCharacteristicWriteRequest: send response GATT_WRITE_NOT_PERMITTED becose of !characteristic.getUuid().equals(UUID.fromString(SLService.CHARACTERISTIC_1_UUID)) && characteristic.getUuid().equals(UUID.fromString(SLService.CHARACTERISTIC_1_UUID_2))");
                try {
                    // send the answer GATT_WRITE_NOT_PERMITTED
                    SLService.getGattServer().sendResponse(device, requestId, BluetoothGatt.GATT_WRITE_NOT_PERMITTED, offset, value);
                } catch (SecurityException e) {
                    StringWriter sw = new StringWriter();
                    e.printStackTrace(new PrintWriter(sw));
                    service.write_error_msg(sw.toString());
                }
            } else {
                service.write_msg("BluetoothGattServerCallback.onCharacteristicWriteRequest: request ignored becose of !characteristic.getUuid().equals(UUID.fromString(SLService.CHARACTERISTIC_1_UUID)) && !characteristic.getUuid().equals(UUID.fromString(SLService.CHARACTERISTIC_1_UUID_2))");
            }
            service.scheduleServerConnectionTimeoutTimer(device, 10000L);
            service.release_wakelock(22);
            return;
        }

        // A prepared write is one frame of a long value. It is stored rather than processed, and
        // acknowledged with the same offset and bytes so the client can compare the echo. The
        // value reaches send_answer only in onExecuteWrite.
        if(preparedWrite) {
            // der Wert besteht aus mehreren Paketen und wurde über den Prepare Process gesendet
            if(write_requests.containsKey(device.getAddress())) {
                // falls bereits ein Wert f.d. device gespeichert wurde
                ArrayList<WriteRequest> write_requests_ad=write_requests.get(device.getAddress());
                // A key that maps to a null list is treated like a missing key: the else branch
                // below gives it a fresh list.
                if(write_requests_ad!=null) {
                    // falls bereits ein Wert f.d. device (evtl. mit anderem UUID) gespeichert wurde, füge den Wert dem passenden WriteRequest hinzu
                    boolean write_request_found=false;
                    for(WriteRequest write_request : write_requests_ad) {
                        // A part belongs to the entry of its characteristic: each prepared part
                        // comes with a request id of its own, so the ids are not compared.
                        if(write_request.getCharacteristic().getUuid().equals(characteristic.getUuid())) {
                            write_request_found=true;
                            // add_value accepts a frame only at the offset that equals the bytes
                            // already stored; its comments trace the cases. A rejected frame is
                            // not stored, and the entry stays in the list, so a later frame at the
                            // right offset still extends it.
                            int result=write_request.add_value(value, offset);
                            if(result!=WriteRequest.OK) {
                                if(result==WriteRequest.OFFSET_LESSER_AS_PREVIOUS) {
                                    service.write_msg("BluetoothGattServerCallback.onCharacteristicWriteRequest: offset="+offset+" and is lesser as previous offset="+write_request.getLast_offset());
                                } else if(result==WriteRequest.OFFSET_LOWER_AS_LAST_INDEX) {
                                    // The log shows the stored total next to the refused offset,
                                    // because that total is the value the offset had to match.
                                    service.write_msg("BluetoothGattServerCallback.onCharacteristicWriteRequest: offset="+offset+" and is lower as length="+write_request.getSize_of_all_valueparts()+" of already recived valueparts.");
                                } else if(result==WriteRequest.OFFSET_GREATER_AS_LAST_INDEX) {
                                    service.write_msg("BluetoothGattServerCallback.onCharacteristicWriteRequest: offset="+offset+" and is greater as length="+write_request.getSize_of_all_valueparts()+" of already recived valueparts.");
                                } else if(result==WriteRequest.OFFSET_IS_SAME) {
                                    service.write_msg("BluetoothGattServerCallback.onCharacteristicWriteRequest: offset="+offset+" and is same as previous offset.");
                                }

                                if (responseNeeded) {
                                    service.write_msg("BluetoothGattServerCallback.onCharacteristicWriteRequest: send response GATT_INVALID_OFFSET.");
                                    try {
                                        // send the answer GATT_INVALID_OFFSET
                                        SLService.getGattServer().sendResponse(device, requestId, BluetoothGatt.GATT_INVALID_OFFSET, offset, value);
                                    } catch (SecurityException e) {
                                        StringWriter sw = new StringWriter();
                                        e.printStackTrace(new PrintWriter(sw));
                                        service.write_error_msg(sw.toString());
                                    }
                                } else {
                                    service.write_msg("BluetoothGattServerCallback.onCharacteristicWriteRequest: request ignored becose of offset is invalid.");
                                }
                                service.scheduleServerConnectionTimeoutTimer(device, 10000L);
                                service.release_wakelock(23);
                                return;
                            }
                            // The break ends the search at the first entry with this UUID. A list
                            // holds at most one entry per UUID, since a new entry is added only
                            // when none matches.
                            break;
                        }
                    }
                    if(!write_request_found) {
                        // für jedes andere UUID wird ein eigener WriteRequest benötigt
                        // Es handelt sich um einen neuen WriteRequest, hierfür muß der Offset 0 sein
                        if(offset!=0) {
                            // Example: a first frame at offset 18 for a characteristic with no
                            // entry is refused with GATT_INVALID_OFFSET and nothing is stored,
                            // since no earlier 18 bytes exist for it to follow.
                            if (responseNeeded) {
                                service.write_msg("BluetoothGattServerCallback.onCharacteristicWriteRequest: send response GATT_INVALID_OFFSET becose of offset is ="+offset+" by first frame with this characteristic und transfer_id");
                                try {
                                    // send the answer GATT_INVALID_OFFSET
                                    SLService.getGattServer().sendResponse(device, requestId, BluetoothGatt.GATT_INVALID_OFFSET, offset, value);
                                } catch (SecurityException e) {
                                    StringWriter sw = new StringWriter();
                                    e.printStackTrace(new PrintWriter(sw));
                                    service.write_error_msg(sw.toString());
                                }
                            } else {
                                service.write_msg("BluetoothGattServerCallback.onCharacteristicWriteRequest: request ignored becose of offset is ="+offset+" by first frame with this characteristic und transfer_id");
                            }
                            service.scheduleServerConnectionTimeoutTimer(device, 10000L);
                            service.release_wakelock(24);
                            return;
                        }
                        // The new entry starts with this frame's bytes and keeps this frame's
                        // requestId as its own.
                        write_requests_ad.add(new WriteRequest(requestId, characteristic, value));
                    }
                } else {
                    // keine Liste vorhanden => neue Liste mit neuem WriteRequest anlegen
                    ArrayList<WriteRequest> write_requests_new=new ArrayList<>();
                    write_requests_new.add(new WriteRequest(requestId, characteristic, value));
                    write_requests.put(device.getAddress(), write_requests_new);
                }
            } else {
                // erster WriteRequest f.d. device => neue Liste anlegen
                ArrayList<WriteRequest> write_requests_new=new ArrayList<>();
                // The first prepared frame from a device creates its list. Only onExecuteWrite
                // removes entries from this map.
                write_requests_new.add(new WriteRequest(requestId, characteristic, value));
                write_requests.put(device.getAddress(), write_requests_new);
            }
            if(responseNeeded) {
                service.write_msg("BluetoothGattServerCallback.onCharacteristicWriteRequest: send response GATT_SUCCESS.");
                try {
                    SLService.getGattServer().sendResponse(device, requestId, BluetoothGatt.GATT_SUCCESS, offset, value);
                } catch (SecurityException e) {
                    StringWriter sw = new StringWriter();
                    e.printStackTrace(new PrintWriter(sw));
                    service.write_error_msg(sw.toString());
                }
            } else {
                service.write_msg("BluetoothGattServerCallback.onCharacteristicWriteRequest: value added.");
            }
            // Each accepted frame re-arms the ten-second timeout, so the countdown restarts with
            // every frame of a long write.
            service.scheduleServerConnectionTimeoutTimer(device, 10000L);
            service.release_wakelock(25);
            return;
        }
        // A plain write is complete in one request and goes straight to the service. This method
        // sends no GATT response itself on this path.
        service.send_answer(null, device, characteristic, value); // Wert weiterverarbeiten
        service.release_wakelock(26);
    }

    @Override
    public void onDescriptorReadRequest(BluetoothDevice device, int requestId, int offset, BluetoothGattDescriptor descriptor) {
        // Same wake lock swap as the other request callbacks: release the old lock, then hold a
        // new one for up to ten minutes.
        service.release_wakelock(27);
        service.acquire_wakelock(600000L);  // warte max. 10 Minuten
        super.onDescriptorReadRequest(device, requestId, offset, descriptor);
        service.write_msg("BluetoothGattServerCallback.onDescriptorReadRequest device="+device+" requestId="+requestId+" offset="+offset+" descriptor="+descriptor);
        // Logs the bound device and the notification descriptor the service holds, the two values
        // the check below compares against.
        service.write_msg("bluetoothDevice = "+service.getBluetoothDevice()+ " descriptorNotificationChanel = "+service.descriptorNotificationChanel);
        try {
            // Only the bound device reading the notification descriptor gets success, and it
            // always reports ENABLE_NOTIFICATION_VALUE. Any other read is refused.
            if (device.equals(service.getBluetoothDevice()) && descriptor.equals(service.descriptorNotificationChanel)) {

                SLService.getGattServer().sendResponse(device, requestId, BluetoothGatt.GATT_SUCCESS, offset, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            } else {
                // A refused read is answered with GATT_READ_NOT_PERMITTED and a null value.
                SLService.getGattServer().sendResponse(device, requestId, BluetoothGatt.GATT_READ_NOT_PERMITTED, offset, null);
            }
        } catch (SecurityException e) {
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
            service.write_error_msg(sw.toString());
        }
        service.release_wakelock(28);
    }

    @Override
    public void onDescriptorWriteRequest(BluetoothDevice device, int requestId, BluetoothGattDescriptor descriptor, boolean preparedWrite, boolean responseNeeded, int offset, byte[] value) {
        // Same timer stop and wake lock swap as for characteristic writes.
        service.cancel_timer();
        service.release_wakelock(29);
        service.acquire_wakelock(600000L);  // warte max. 10 Minuten
        super.onDescriptorWriteRequest(device, requestId, descriptor,  preparedWrite, responseNeeded, offset, value);
        service.write_msg("BluetoothGattServerCallback.onDescriptorWriteRequest device="+device+" requestId="+requestId+" descriptor="+descriptor+" preparedWrite="+preparedWrite+" responseNeeded="+responseNeeded+" offset="+offset+" value.length="+value.length+(value.length>0 ? " value[0]="+value[0] : ""));
        service.write_msg("bluetoothDevice="+service.getBluetoothDevice()+" device="+device+" descriptorNotificationChanel="+service.descriptorNotificationChanel+" descriptor="+descriptor);
        try {
            // The null tests come before equals, so a null device or descriptor falls to the
            // refusal. For the bound device and the service's notification descriptor, the bytes
            // are echoed with GATT_SUCCESS without being stored or checked, so any value gets the
            // same answer.
            if (device != null && device.equals(service.getBluetoothDevice()) && descriptor != null && descriptor.equals(service.descriptorNotificationChanel)) {
                service.write_msg("I send response GATT_SUCCESS...");
                SLService.getGattServer().sendResponse(device, requestId, BluetoothGatt.GATT_SUCCESS, offset, value);
            } else {
                service.write_msg("I send response GATT_WRITE_NOT_PERMITTED !!!");
                SLService.getGattServer().sendResponse(device, requestId, BluetoothGatt.GATT_WRITE_NOT_PERMITTED, offset, value);
            }
        } catch (SecurityException e) {
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
            service.write_error_msg(sw.toString());
        }
        // Unlike on the characteristic path, every descriptor write, allowed or refused, re-arms
        // the timeout.
        service.scheduleServerConnectionTimeoutTimer(device, 10000L);
        service.release_wakelock(30);
    }

    @Override
    public void onExecuteWrite(BluetoothDevice device, int requestId, boolean execute) {
        service.release_wakelock(31);
        service.acquire_wakelock(600000L);  // warte max. 10 Minuten
        super.onExecuteWrite(device, requestId, execute);
        service.write_msg("BluetoothGattServerCallback.onExecuteWrite device="+device+" requestId="+requestId+" execute="+execute);

        // Unlike the write checks, these three send no response at all. They only log, release the
        // wake lock and return, leaving any stored frames in place.
        if (device == null) {
            service.write_msg("BluetoothGattServerCallback.onExecuteWrite: request ignored becose of device == NULL.");
            service.release_wakelock(32);
            return;
        }

        if (device.getAddress() == null) {
            service.write_msg("BluetoothGattServerCallback.onExecuteWrite: request ignored becose of device.getAdress() == NULL.");
            service.release_wakelock(33);
            return;
        }

        if(!device.equals(service.getBluetoothDevice())) {
            service.write_msg("BluetoothGattServerCallback.onExecuteWrite: request ignored becose of !device.equals(service.getBluetoothDevice()");
            service.release_wakelock(34);
            return;
        }

        // The client waits for this response, also when no parts are stored.
        try {
            // The reply goes out before send_answer runs, so it does not wait on that processing.
            // It carries offset 0 and no value.
            SLService.getGattServer().sendResponse(device, requestId, BluetoothGatt.GATT_SUCCESS, 0, null);
        } catch (SecurityException e) {
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
            service.write_error_msg(sw.toString());
        }

        // Example: frames for characteristic A and then B leave the list [A, B]. The first execute
        // takes B, the second takes A, and the device's key is dropped once the list is empty.
        if(write_requests.containsKey(device.getAddress())) {
            // nimm den zuletzt begonnenen WriteRequest des device
            ArrayList<WriteRequest> write_requests_ad=write_requests.get(device.getAddress());
            if(write_requests_ad!=null && write_requests_ad.size()>0) {
                // Walks from the end, so the most recently added entry is the one taken; the
                // execute carries a request id of its own. Only that one entry is handled and
                // removed per execute call.
                for(int i=write_requests_ad.size()-1;i>-1;i--) {
                    WriteRequest write_request=write_requests_ad.get(i);
                    // der Wert wird nur bei execute = true weiterverarbeitet, ansonsten verworfen
                    if (execute) {
                        // get_value joins the stored parts in arrival order into one array that is
                        // size_of_all_valueparts bytes long.
                        service.send_answer(null, device, write_request.getCharacteristic(), write_request.get_value());
                    }
                    // nun muß der write_request noch aus der Liste entfernt werden (Speicherbereinigung)
                    write_requests_ad.remove(i);
                    if(write_requests_ad.size()==0) {
                        // die Liste ist leer => lösche den entsprechenden Eintrag des writehashmaps
                        write_requests.remove(device.getAddress());
                    }
                    service.release_wakelock(35);
                    return;
                }
            }
        }
        service.release_wakelock(36);
    }

    @Override
    public void onNotificationSent(BluetoothDevice device, int status) {
        super.onNotificationSent(device, status);
        service.write_msg("BluetoothGattServerGattCallback.onNotificationSent device="+device+" status="+status);
        // Each finished notification restarts the ten-second timeout: the running timer is
        // cancelled and a new one is scheduled for this device.
        service.cancel_timer();
        service.scheduleServerConnectionTimeoutTimer(device, 10000L);
    }

    @Override
    public void onMtuChanged(BluetoothDevice device, int mtu) {
        super.onMtuChanged(device, mtu);
        // The new MTU is only logged; nothing here changes frame handling because of it.
        service.write_msg("BluetoothGattServerCallback.onMtuChanged device="+device+" mtu="+mtu);
    }

    /**
     * One long write collected from prepared-write frames of one characteristic; request_id is
     * the id of its first frame. It is held until onExecuteWrite joins it or drops it.
     */
    private static class WriteRequest {

        //  Return werte der Methode add_value, falls sie unzulässige Offset Angaben erkennt
        final static int OK= 0;
        final static int OFFSET_LESSER_AS_PREVIOUS = 1;
        final static int OFFSET_LOWER_AS_LAST_INDEX = 2;
        final static int OFFSET_GREATER_AS_LAST_INDEX = 3;
        final static int OFFSET_IS_SAME = 4;

        /**
         * Id of the frame that created this entry; add_value never changes it.
         */
        private final int request_id;
        private final BluetoothGattCharacteristic characteristic;
        /**
         * Offset of the last non-empty frame accepted by add_value; it stays 0 for the frame given
         * to the constructor.
         */
        private int last_offset= 0;
        /**
         * Frames in arrival order; only non-empty arrays are kept.
         */
        private final ArrayList<byte[]>  value_parts;
        /**
         * Total bytes stored, which is also the only offset add_value accepts for the next frame.
         */
        private int size_of_all_valueparts;

        /**
         * The first frame is taken to sit at offset 0. A null or empty value leaves the part list
         * empty and the size 0.
         */
        WriteRequest(int request_id, BluetoothGattCharacteristic characteristic, byte[] value){
            this.request_id=request_id;
            this.characteristic=characteristic;
            value_parts=new ArrayList<>();
            if(value!=null && value.length>0) {
                value_parts.add(value);
            }
            size_of_all_valueparts=(value!=null ? value.length : 0);
        }

        int getRequest_id() {
            return request_id;
        }

        public BluetoothGattCharacteristic getCharacteristic() {
            return characteristic;
        }

        int getLast_offset() {
            return last_offset;
        }

        /**
         * Returns the internal list itself, so a caller that changes it alters this entry but not
         * size_of_all_valueparts.
         */
        public ArrayList<byte[]> getValue_parts() {
            return value_parts;
        }

        int getSize_of_all_valueparts() {
            return size_of_all_valueparts;
        }

        /**
         *
         * @param value enth. ein Teil des Werts
         * @param offset Offset des Teils; ist er unzulässig, so wird der Teil nicht hinzugefügt und es wird ein Fehlercode zurück gegeben
         * @return 0=OK, 1 = OFFSET_LESSER_AS_PREVIOUS 2 = OFFSET_LOWER_AS_LAST_INDEX 3= OFFSET_GREATER_AS_LAST_INDEX 4=OFFSET_IS_SAME
         */
        int add_value(byte[] value, int offset) {
            // A frame is accepted only when its offset equals size_of_all_valueparts and differs
            // from last_offset, and the checks run in this order. Example: after 20-byte frames at
            // 0 and 20, the size is 40 and last_offset is 20. Offset 10 returns 1, offset 30
            // returns 2 and offset 50 returns 3, while offset 40 is stored, giving a size of 60
            // and last_offset 40.
            if(offset<this.last_offset) {
                return OFFSET_LESSER_AS_PREVIOUS;
            } else if(offset<this.size_of_all_valueparts) {
                return OFFSET_LOWER_AS_LAST_INDEX;
            } else if(offset>this.size_of_all_valueparts) {
                return OFFSET_GREATER_AS_LAST_INDEX;
            } else if(offset==this.last_offset) {
                // Reached only when the offset equals both the size and last_offset, which happens
                // while nothing has been stored. For example, an entry created from an empty first
                // frame gets a frame at offset 0.
                return OFFSET_IS_SAME;
            }
            // An empty frame at the right offset returns OK without changing anything: it adds no
            // bytes and does not move last_offset.
            if(value!=null && value.length>0) {
                value_parts.add(value);
                size_of_all_valueparts+=value.length;
                this.last_offset=offset;
            }
            return OK;
        }

        byte[] get_value() {

            // The array is sized from the running total. That total equals the sum of the stored
            // part lengths, because both change only together, in the constructor and in
            // add_value.
            byte[] value = new byte[size_of_all_valueparts];
            int value_anker = 0;
            for (int i = 0; i < value_parts.size(); i++) {
                byte[] value_part = value_parts.get(i);
                // Each part is copied at the running position value_anker. For example, parts of
                // 20 and 7 bytes land at 0 and 20, giving 27 bytes.
                System.arraycopy(value_part, 0, value, value_anker, value_part.length);
                value_anker += value_part.length;
            }
            return value;
        }
    }
}
