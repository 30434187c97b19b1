package com.ixvivan.spine.csf.wrapper;

import com.ixvivan.nhs.nasp.rts.logging.CommonEventData;
import com.ixvivan.nhs.nasp.rts.logging.Logger;
import com.ixvivan.spine.csf.CSFException;
import com.ixvivan.spine.csf.factory.CSFCommonLogger;
import com.ixvivan.spine.csf.util.Constants;

/**
 * This factory provides instances of MessageParser implementation(s) required
 * for parsing CSF formatted text.
 */
public class CSFWrapperParserFactory {

    /** the 'default' MessageParser implementation. */
    private static final String CSF_IMPL_CLASS = "com.ixvivan.spine.csf.wrapper.csfparser.EnvelopeHandler";

    protected static final Logger logger = Logger
    .getLogger(CSFWrapperParserFactory.class);

    /**
     * Create an instance of the MessageParser implementation for the given
     * wrapper type.
     * 
     * @return A new parser for the wrapper type.
     * @throws CSFException format is not supported
     */
    public static CSFWrapperParser getMessageParser(String wrapperType)
            throws CSFException {
        // Only "CSF" has a parser. Any other type, "HL7" included, is logged and rejected. A null
        // wrapperType throws NullPointerException. Unlike the formatter factory, each call builds
        // a new parser.
        if (wrapperType.equals(CSFWrapperFormats.csfFormat)) {
            return new CSFWrapperParserImpl(CSF_IMPL_CLASS);
        } 
        CommonEventData ced = CSFCommonLogger.get();
        logger.error(ced, 
                Constants.LOGGING_NO_PARENT_GUID, 
                "No parser defined for wrapperType:" + wrapperType);
        throw new CSFException("No parser defined for wrapperType:" + wrapperType);
    }

}
