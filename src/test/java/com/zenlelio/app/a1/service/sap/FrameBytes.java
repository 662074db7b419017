package com.zenlelio.app.a1.service.sap;

import java.io.ByteArrayOutputStream;

/**
 * Builds test frames byte by byte: b() appends single bytes, le() a value of n bytes, lowest byte
 * first.
 */
class FrameBytes {
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    FrameBytes b(int... values) {
        for (int v : values) {
            out.write(v);
        }
        return this;
    }

    FrameBytes le(int n, long value) {
        for (int i = 0; i < n; i++) {
            out.write((int) (value >> (8 * i)));
        }
        return this;
    }

    byte[] bytes() {
        return out.toByteArray();
    }
}
