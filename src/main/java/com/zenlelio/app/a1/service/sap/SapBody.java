package com.zenlelio.app.a1.service.sap;

import java.util.ArrayList;

/**
 * Base of the message bodies. serialize appends the body's bytes to a frame; the parse-only
 * bodies throw UnsupportedOperationException there.
 */
public abstract class SapBody {
    public abstract void serialize(ArrayList<Byte> frame);
}
