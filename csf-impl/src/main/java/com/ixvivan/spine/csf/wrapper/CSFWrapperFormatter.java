package com.ixvivan.spine.csf.wrapper;

import com.ixvivan.spine.csf.CSFException;
import com.ixvivan.spine.csf.CSFMessage;
import com.ixvivan.spine.csf.CSFNotification;
import com.ixvivan.spine.csf.CSFRequestMessage;
import com.ixvivan.spine.csf.CSFResponseMessage;

/**
 * The interface represents a class the can generate the text CSF message from a
 * CSFMessage object.
 */
public interface CSFWrapperFormatter {

    /**
     * Format a CSFMessage object as the appropriate text format.
     * 
     * @param message
     *            The message to format.
     * @return The string containing the formatted message.
     */
    public String format(CSFMessage message) throws CSFException;

    /**
     * Format a CSFRequestMessage object as the appropriate text format.
     * 
     * @param message
     *            The message to format.
     * @return The string containing the formatted message.
     */
    public String format(CSFRequestMessage message) throws CSFException;

    /**
     * Format a CSFResponseMessage object as the appropriate text format.
     * 
     * @param message
     *            The message to format.
     * @return The string containing the formatted message.
     */
    public String format(CSFResponseMessage message) throws CSFException;

    /**
     * Format a CSFNotification object as the appropriate text format.
     * 
     * @param message
     *            The message to format.
     * @return The string containing the formatted message.
     */
    public String format(CSFNotification message) throws CSFException;
}
