package com.ixvivan.spine.csf.transport;

import com.ixvivan.spine.csf.CSFMessageContext;

/**
 * Extension to the CSFMessageContext interface carrying data specific to the
 * underlying transport technologies.
 */
public interface CSFTransportMessageContext extends CSFMessageContext
{
    /**
     * Retrieve the value for the specified property.
     * @param name Typically user/csf-defined property name
     * @return A value previously set.
     */
    public Object getProperty(String name);
    
    /**
     * Set the Value for the specified property.
     * @param name Typically user/csf-defined property name
     * @param value An object of supported types
     */
    public void setProperty(String name, Object value);
    
    /**
     * Clear all properties that have been set.
     */
    public void clearProperties();
}
