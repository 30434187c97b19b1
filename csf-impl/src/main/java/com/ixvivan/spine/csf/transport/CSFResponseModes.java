package com.ixvivan.spine.csf.transport;

/**
 * Possible values for the ResponseMode property of a CSF message.
 */
public interface CSFResponseModes
{
    public int SYNCHRONOUS = 0;
    public int ASYNCHRONOUS = 1;
}
