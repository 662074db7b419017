package com.zenlelio.stpcwrapper;

import java.io.ByteArrayOutputStream;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.HashMap;

/**
 * STAND-IN for the native STP library (the secure transport between the app and a lock). It is
 * not the real library: it has no cryptography and no session set-up. It frames the data plainly
 * so that both ends of a connection (the app's service and the lock stand-in) exchange real bytes
 * through the same calls the app makes on the native wrapper.
 * <p>
 * Each piece of application data handed to the transport is sent in as many frames as the buffer
 * that the interface side reads with needs, and joined again by the receiving side before it is
 * handed up. One frame on the interface: kind (1 byte: 1 = the last or only data frame of a piece,
 * 3 = a data frame that more follow, 2 = acknowledge), transfer id (2 bytes, little-endian), then,
 * in a data frame, its part of the payload. Every data frame received from the interface is
 * acknowledged with an acknowledge frame of its transfer id; the acknowledged bytes count as sent.
 * One object serves one side of one connection.
 */
public class StpCwrapper {

    public static final int STPW_ERROR_OK = 0;
    public static final int STPW_ERROR_NO_DATA_AVAILABLE = -61;
    public static final int STPW_ERROR_INVALID_FRAME = -1001;
    public static final int STPW_ERROR_BUFFER_TOO_SMALL = -1002;
    public static final int STPW_ERROR_UNKNOWN_XFER_ID = -1003;

    private static final byte KIND_DATA = 1;
    private static final byte KIND_ACK = 2;
    private static final byte KIND_DATA_MORE = 3;
    private static final int HEADER_SIZE = 3;

    /**
     * Bytes of one transfer sent by this side: pending until the peer acknowledged them; the
     * payload sizes of the frames sent and not yet acknowledged.
     */
    private static class Xfer {
        int pending = 0;
        int sent = 0;
        final ArrayDeque<Integer> unacked = new ArrayDeque<>();
    }

    /**
     * A piece of data (or an acknowledgement, with no data) to send, and how much of it is sent.
     */
    private static class Outgoing {
        final byte kind;
        final int xfer_id;
        final byte[] data;
        int offset = 0;

        Outgoing(byte kind, int xfer_id, byte[] data) {
            this.kind = kind;
            this.xfer_id = xfer_id;
            this.data = data;
        }
    }

    private final ArrayDeque<Outgoing> tx_queue = new ArrayDeque<>();
    private final HashMap<Integer, ByteArrayOutputStream> rx_parts = new HashMap<>();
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
        tx_queue.add(new Outgoing(KIND_DATA, xfer_id, Arrays.copyOf(data, len)));
        Xfer xfer = xfers.get(xfer_id);
        if (xfer == null) {
            xfer = new Xfer();
            xfers.put(xfer_id, xfer);
        }
        xfer.pending += len;
        return STPW_ERROR_OK;
    }

    /**
     * Takes the next frame to send on the interface, at most buffer_size bytes long. read_len[0]
     * gets its length, 0 when there is none.
     */
    public synchronized int stpw_tx_to_iface(byte[] buffer, int[] read_len, int buffer_size) {
        read_len[0] = 0;
        Outgoing next = tx_queue.peek();
        if (next == null) {
            return STPW_ERROR_NO_DATA_AVAILABLE;
        }
        if (buffer_size <= HEADER_SIZE) {
            return STPW_ERROR_BUFFER_TOO_SMALL;
        }
        int part = Math.min(next.data.length - next.offset, buffer_size - HEADER_SIZE);
        buffer[0] = next.offset + part < next.data.length ? KIND_DATA_MORE : next.kind;
        buffer[1] = (byte) next.xfer_id;
        buffer[2] = (byte) (next.xfer_id >> 8);
        System.arraycopy(next.data, next.offset, buffer, HEADER_SIZE, part);
        next.offset += part;
        if (next.offset == next.data.length) {
            tx_queue.poll();
        }
        if (next.kind == KIND_DATA) {
            xfers.get(next.xfer_id).unacked.add(part);
        }
        read_len[0] = HEADER_SIZE + part;
        return STPW_ERROR_OK;
    }

    /**
     * Takes one frame received on the interface: data is acknowledged and joined with the frames
     * of its piece before it, a whole piece is kept for the application; an acknowledgement marks
     * the oldest unacknowledged frame of its transfer sent.
     */
    public synchronized int stpw_rx_from_iface(byte[] data, int len) {
        if (len < HEADER_SIZE || (data[0] != KIND_DATA && data[0] != KIND_DATA_MORE && data[0] != KIND_ACK)) {
            return STPW_ERROR_INVALID_FRAME;
        }
        int xfer_id = (data[1] & 0xFF) | ((data[2] & 0xFF) << 8);
        if (data[0] != KIND_ACK) {
            ByteArrayOutputStream piece = rx_parts.computeIfAbsent(xfer_id, id -> new ByteArrayOutputStream());
            piece.write(data, HEADER_SIZE, len - HEADER_SIZE);
            if (data[0] == KIND_DATA) {
                rx_payloads.add(piece.toByteArray());
                rx_xfer_ids.add(xfer_id);
                rx_parts.remove(xfer_id);
            }
            tx_queue.add(new Outgoing(KIND_ACK, xfer_id, new byte[0]));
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
