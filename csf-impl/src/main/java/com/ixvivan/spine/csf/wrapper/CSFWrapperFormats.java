package com.ixvivan.spine.csf.wrapper;

/**
 * An interface defining the known formats in which the CSF wrapper can be
 * represented.
 */
public interface CSFWrapperFormats {
    
    /**
     * Format identifier for SpineCSF format wrapper.
     */
    public static final String csfFormat = "CSF";
    
    /**
     * Format identifier for the HL7v3 format wrapper.
     */
    public static final String hl7Format = "HL7";

}
