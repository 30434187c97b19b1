/*
 * Request callback whose failure is signalled as recoverable or unrecoverable.
 */
package com.ixvivan.spine.csf;

public interface CSFRequestListener {
    void onRequest(CSFRequestMessage message) throws CSFRecoverableException, CSFUnrecoverableException;
}
