/*
 * Collects the referenceId children of one manifest item as CSFIdentifier objects, in document
 * order. A single IdentifierHandler parses each referenceId, and its root and extension are read
 * when that child ends.
 */
package com.ixvivan.spine.csf.wrapper.csfparser;

import com.ixvivan.spine.csf.CSFIdentifier;
import com.ixvivan.spine.csf.xml.sax.StructureHandler;
import com.ixvivan.spine.csf.xml.sax.StructureHandlerBase;

import java.util.LinkedList;
import java.util.List;

import org.xml.sax.Attributes;

/**
 * A handler for a batch manifest item.
 */
public class BatchManifestItemHandler extends StructureHandlerBase {
    
    private static final String ELEMENT_REFERENCE_ID = "referenceId";

    private List referenceIdList = new LinkedList();

    /**
     * Reused for every referenceId, so its values must be taken before the next one starts, as
     * endStructureChild does.
     */
    private IdentifierHandler referenceIdHandler = new IdentifierHandler();

    /** {@inheritDoc} */
    public void startElement(String uri,
                             String lname,
                             String qname,
                             Attributes attrs) {

        // each item gets its own list, earlier items keep theirs
        referenceIdList = new LinkedList();
    }

    /** {@inheritDoc} */
    public void endStructureChild(String uri,
                                  String lname,
                                  String qname,
                                  StructureHandler handler) {
        
        if (lname.equals(ELEMENT_REFERENCE_ID)) {
            // A new identifier for each referenceId holds that child's root and extension. Other
            // child names are ignored here and in startChild.
            CSFIdentifier ident = new CSFIdentifier(referenceIdHandler.getRoot(), referenceIdHandler.getExtension());
            referenceIdList.add(ident);
        }
    }

    /** {@inheritDoc} */
    public StructureHandler startChild(String uri,
                                       String lname,
                                       String qname,
                                       Attributes attrs) {

        if (lname.equals(ELEMENT_REFERENCE_ID)) {
            return referenceIdHandler;
        }

        // indicate unhandled child element
        return null;
    }
    
    /**
     * BatchManifestHandler stores this exact list object for the item that has just ended.
     */
    public List getReferenceIdList() {
        return referenceIdList;
    }
}
