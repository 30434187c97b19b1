/*
 * Captures the type and value attributes of a single element, overwriting both each time an
 * element starts.
 */
package com.ixvivan.spine.csf.wrapper.csfparser;

import com.ixvivan.spine.csf.xml.sax.StructureHandlerBase;

import org.apache.log4j.Logger;
import org.xml.sax.Attributes;

public class EventHandler
    extends StructureHandlerBase
{
    private static final Logger log =
        Logger.getLogger(IdentifierHandler.class);

    public static final String ATTR_TYPE = "type";
    public static final String ATTR_VALUE = "value";

    private String type = null;
    private String value = null;

    public EventHandler()
    {
        super();
    }

    public void startElement(String uri,
                             String lname,
                             String qname,
                             Attributes atts)
    {
        // Under SAX, getValue yields null for a missing attribute, so an element with only a type
        // leaves value null rather than keeping an old value.
        type = atts.getValue(ATTR_TYPE);
        value = atts.getValue(ATTR_VALUE);
    }

    public String getType()
    {
        return type;
    }

    public String getValue()
    {
        return value;
    }

}
