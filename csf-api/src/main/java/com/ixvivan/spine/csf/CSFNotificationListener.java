/*
 * Notification callback whose failure is signalled as recoverable or unrecoverable.
 */
package com.ixvivan.spine.csf;

public interface CSFNotificationListener  {
    void onNotification(CSFNotification message) throws CSFRecoverableException, CSFUnrecoverableException;
}
