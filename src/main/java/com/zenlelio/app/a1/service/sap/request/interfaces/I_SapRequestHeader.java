/*
 * Request header view: beyond I_SapHeader it gives the message class and message id bytes, the two
 * values SapRequestFrames.build takes as its MCL_* and MID_* constants.
 */
package com.zenlelio.app.a1.service.sap.request.interfaces;

import com.zenlelio.app.a1.service.sap.I_SapHeader;

public interface I_SapRequestHeader extends I_SapHeader {
    byte get_message_class();
    byte get_message_id();
}
