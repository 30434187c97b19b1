/*
 * Gathers the fromAC and toAC children of one element into two lists of CSFIdentifier. A single
 * IdentifierHandler parses every such child. When a child ends, its root and extension are read
 * out and appended to the list matching the child's name, in document order. Both lists are
 * emptied at the start of the parent element.
 */
package com.ixvivan.spine.csf.wrapper.csfparser;

import com.ixvivan.spine.csf.CSFIdentifier;
import com.ixvivan.spine.csf.xml.sax.StructureHandler;
import com.ixvivan.spine.csf.xml.sax.StructureHandlerBase;

import java.util.LinkedList;
import java.util.List;

import org.xml.sax.Attributes;

public class OrgAddressContextHandler
    extends StructureHandlerBase
{
    // ------------------------------------------------------------------ //
    // Constants
    // ------------------------------------------------------------------ //

    public static final String ELEMENT_FROM_AC = "fromAC";
    public static final String ELEMENT_TO_AC = "toAC";

    /**
     * Shared by fromAC and toAC children; each child's values are copied out in endStructureChild
     * before the next child overwrites them.
     */
    private IdentifierHandler idHandler =
        new IdentifierHandler();

    List fromAcList = new LinkedList();
    List toAcList = new LinkedList();

    public OrgAddressContextHandler()
    {
        super();
    }


    public
        void
        startElement(String uri,
                     String lname,
                     String qname,
                     Attributes atts)
    {
        fromAcList.clear();
        toAcList.clear();
    }


    public
        StructureHandler
        startChild(String uri,
                   String lname,
                   String qname,
                   Attributes atts)
    {

        if (lname.equals(ELEMENT_FROM_AC) ||
            lname.equals(ELEMENT_TO_AC))
        {
            return idHandler;
        }

        // Any other child name yields null, so no nested handler is supplied for it.
        return null;
    }

    public
        void
        endStructureChild(String uri,
                          String lname,
                          String qname,
                          StructureHandler handler)
    {
        // Example: two fromAC children followed by one toAC child give a from list of two
        // identifiers in that order and a to list of one.
        if (lname.equals(ELEMENT_FROM_AC))
        {
            fromAcList.add(new CSFIdentifier(idHandler.getRoot(),
                                             idHandler.getExtension()));
        }
        else if (lname.equals(ELEMENT_TO_AC))
        {
            toAcList.add(new CSFIdentifier(idHandler.getRoot(),
                                           idHandler.getExtension()));
        }
    }


    public List getFromAcList()
    {
        return fromAcList;
    }

    public List getToAcList()
    {
        return toAcList;
    }

}
