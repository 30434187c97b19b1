/*
 * Response callback whose failure is signalled as recoverable or unrecoverable.
 */
package com.ixvivan.spine.csf;

public interface CSFResponseListener {
    void onResponse(CSFResponseMessage message) throws CSFRecoverableException, CSFUnrecoverableException;
}
