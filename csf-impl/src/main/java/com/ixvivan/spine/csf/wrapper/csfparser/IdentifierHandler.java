/*
 * Records the root and extension attributes of an identifier element for a parent handler to read
 * once the element ends.
 */
package com.ixvivan.spine.csf.wrapper.csfparser;

import com.ixvivan.spine.csf.xml.sax.StructureHandlerBase;

import org.apache.log4j.Logger;
import org.xml.sax.Attributes;

public class IdentifierHandler
    extends StructureHandlerBase
{

    private static final Logger log =
        Logger.getLogger(IdentifierHandler.class);

    public static final String ATTR_ROOT = "root";
    public static final String ATTR_EXTENSION = "extension";

    private String root = null;
    private String extension = null;

    public IdentifierHandler()
    {
        super();
    }

    public
        void
        startElement(String uri, String lname, String qname, Attributes atts)
    {
        // Both fields are reassigned on every start and an absent attribute gives null, so a
        // reused instance carries no values over between elements.
        root = atts.getValue(ATTR_ROOT);
        extension = atts.getValue(ATTR_EXTENSION);
    }

    public
        String
        getExtension()
    {
        return extension;
    }

    public
        String
        getRoot()
    {
        return root;
    }
}
