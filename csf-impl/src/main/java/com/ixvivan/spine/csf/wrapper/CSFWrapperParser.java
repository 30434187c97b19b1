package com.ixvivan.spine.csf.wrapper;

import com.ixvivan.spine.csf.CSFException;
import com.ixvivan.spine.csf.CSFMessage;

/**
 * The interface represents a class the can generate a CSFMessage object from
 * the string representation of a CSF wrapper.
 */

public interface CSFWrapperParser {

    /** Parse an input to generate a CSFMessage. */
    public CSFMessage parse(String csfMessage) throws CSFException;

}
