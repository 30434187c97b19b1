/*
 * Marker subtype of CSFMessage for notifications; it adds no members.
 */
package com.ixvivan.spine.csf;

public interface CSFNotification extends CSFMessage {

}
