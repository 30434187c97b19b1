/*
 * Synchronous request callback that, unlike the other listeners, declares only the unrecoverable
 * exception.
 */
package com.ixvivan.spine.csf;

public interface CSFSynchronousRequestListener {
    void onSynchronousRequest(CSFRequestMessage requestMessage) throws CSFUnrecoverableException;
}
