package com.zenlelio.stpcwrapper;

import java.util.ArrayDeque;
import java.util.HashMap;

/**
 * STAND-IN for the native STP library (the secure transport between the app and a lock). It is
 * not the real library: it has no cryptography, no session set-up and no segmentation. It frames
 * the data plainly so that both ends of a connection (the app's service and the lock stand-in)
 * exchange real bytes through the same calls the app makes on the native wrapper.
 * <p>
 * One frame on the interface: kind (1 byte: 1 = data, 2 = acknowledge), transfer id (2 bytes,
 * little-endian), then, in a data frame, the payload. Every data frame received from the interface
 * is acknowledged with an acknowledge frame of its transfer id. One object serves one side of one
 * connection.
 */
public class StpCwrapper {

    public static final int STPW_ERROR_OK = 0;
    public static final int STPW_ERROR_NO_DATA_AVAILABLE = -61;
    public static final int STPW_ERROR_INVALID_FRAME = -1001;
    public static final int STPW_ERROR_BUFFER_TOO_SMALL = -1002;
    public static final int STPW_ERROR_UNKNOWN_XFER_ID = -1003;

    private static final byte KIND_DATA = 1;
    private static final byte KIND_ACK = 2;
    private static final int HEADER_SIZE = 3;

    /**
     * Bytes of one transfer sent by this side: pending until the peer acknowledged them.
     */
    private static class Xfer {
        int pending = 0;
        int sent = 0;
        final ArrayDeque<Integer> unacked = new ArrayDeque<>();
    }

    private final ArrayDeque<byte[]> tx_frames = new ArrayDeque<>();
    private final ArrayDeque<byte[]> rx_payloads = new ArrayDeque<>();
    private final ArrayDeque<Integer> rx_xfer_ids = new ArrayDeque<>();
    private final HashMap<Integer, Xfer> xfers = new HashMap<>();
    private int last_xfer_id = 0;

    /**
     * Hands application data to the transport. xfer_id -1 starts a new transfer; any other id
     * answers within the transfer received with that id.
     */
    public synchronized int stpw_rx_from_app(int xfer_id, byte[] data, int len) {
        if (xfer_id < 0) {
            last_xfer_id = (last_xfer_id % 0xFFFF) + 1;
            xfer_id = last_xfer_id;
        }
        byte[] frame = new byte[HEADER_SIZE + len];
        frame[0] = KIND_DATA;
        frame[1] = (byte) xfer_id;
        frame[2] = (byte) (xfer_id >> 8);
        System.arraycopy(data, 0, frame, HEADER_SIZE, len);
        tx_frames.add(frame);
        Xfer xfer = xfers.get(xfer_id);
        if (xfer == null) {
            xfer = new Xfer();
            xfers.put(xfer_id, xfer);
        }
        xfer.pending += len;
        xfer.unacked.add(len);
        return STPW_ERROR_OK;
    }

    /**
     * Takes the next frame to send on the interface. read_len[0] gets its length, 0 when there is
     * none.
     */
    public synchronized int stpw_tx_to_iface(byte[] buffer, int[] read_len, int buffer_size) {
        read_len[0] = 0;
        byte[] frame = tx_frames.peek();
        if (frame == null) {
            return STPW_ERROR_NO_DATA_AVAILABLE;
        }
        if (frame.length > buffer_size) {
            return STPW_ERROR_BUFFER_TOO_SMALL;
        }
        tx_frames.poll();
        System.arraycopy(frame, 0, buffer, 0, frame.length);
        read_len[0] = frame.length;
        return STPW_ERROR_OK;
    }

    /**
     * Takes one frame received on the interface: data is kept for the application and
     * acknowledged, an acknowledgement marks the oldest unacknowledged data of its transfer sent.
     */
    public synchronized int stpw_rx_from_iface(byte[] data, int len) {
        if (len < HEADER_SIZE || (data[0] != KIND_DATA && data[0] != KIND_ACK)) {
            return STPW_ERROR_INVALID_FRAME;
        }
        int xfer_id = (data[1] & 0xFF) | ((data[2] & 0xFF) << 8);
        if (data[0] == KIND_DATA) {
            byte[] payload = new byte[len - HEADER_SIZE];
            System.arraycopy(data, HEADER_SIZE, payload, 0, payload.length);
            rx_payloads.add(payload);
            rx_xfer_ids.add(xfer_id);
            tx_frames.add(new byte[] { KIND_ACK, data[1], data[2] });
            return STPW_ERROR_OK;
        }
        Xfer xfer = xfers.get(xfer_id);
        if (xfer == null || xfer.unacked.isEmpty()) {
            return STPW_ERROR_UNKNOWN_XFER_ID;
        }
        int acked = xfer.unacked.poll();
        xfer.pending -= acked;
        xfer.sent += acked;
        return STPW_ERROR_OK;
    }

    /**
     * Takes the next received application data. read_len[0] gets its length and xfer_id[0] the
     * transfer it came with, the id to answer with.
     */
    public synchronized int stpw_tx_to_app(byte[] buffer, int[] read_len, int buffer_size, int[] xfer_id) {
        read_len[0] = 0;
        byte[] payload = rx_payloads.peek();
        if (payload == null) {
            return STPW_ERROR_NO_DATA_AVAILABLE;
        }
        if (payload.length > buffer_size) {
            return STPW_ERROR_BUFFER_TOO_SMALL;
        }
        rx_payloads.poll();
        xfer_id[0] = rx_xfer_ids.poll();
        System.arraycopy(payload, 0, buffer, 0, payload.length);
        read_len[0] = payload.length;
        return STPW_ERROR_OK;
    }

    /**
     * Bytes of a transfer this side sent: pendingbytes not yet acknowledged, sentbytes acknowledged.
     */
    public synchronized int stpw_xfer_stat(int xfer_id, int[] pendingbytes, int[] sentbytes) {
        Xfer xfer = xfers.get(xfer_id);
        if (xfer == null) {
            return STPW_ERROR_UNKNOWN_XFER_ID;
        }
        pendingbytes[0] = xfer.pending;
        sentbytes[0] = xfer.sent;
        return STPW_ERROR_OK;
    }
}
