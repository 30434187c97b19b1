/*
 * Shared constants: the CSF service name and version, and logging placeholders for an absent GUID,
 * parent GUID, interaction id, ASID or party id.
 */
package com.ixvivan.spine.csf.util;

/**
 * Collection of known constants.
 */
public class Constants {
    public static final String CSF_SERVICE_NAME = "CSF";
    public static final String CSF_SERVICE_VERSION = "3.0.0";
    public static final String LOGGING_NO_PARENT_GUID = "";
    public static final String LOGGING_NO_GUID = "";
    public static final String LOGGING_NO_INTERACTION_ID = "";
    public static final String LOGGING_NO_ASID = "";
    public static final String LOGGING_NO_PARTYID = "";
}
