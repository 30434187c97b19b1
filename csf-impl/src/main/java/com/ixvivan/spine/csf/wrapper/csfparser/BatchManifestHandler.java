/*
 * Gathers one list of reference identifiers for each manifest item. Every item child is delegated
 * to the one shared BatchManifestItemHandler. When that child ends, its current list is appended,
 * so the outer list keeps the items in document order.
 */
package com.ixvivan.spine.csf.wrapper.csfparser;

import com.ixvivan.spine.csf.xml.sax.StructureHandler;
import com.ixvivan.spine.csf.xml.sax.StructureHandlerBase;

import java.util.LinkedList;
import java.util.List;

import org.xml.sax.Attributes;

/**
 * A handler for the batch manifest.
 */
public class BatchManifestHandler extends StructureHandlerBase {
    
    private static final String ELEMENT_BATCH_MANIFEST_ITEM = "item";

    /** The reference id lists of the manifest items. */
    private List batchManifestItemList = new LinkedList();

    /**
     * Reused for every item. This works because the item handler starts a new list for each item,
     * so lists already appended stay unchanged.
     */
    private BatchManifestItemHandler batchManifestItemHandler = new BatchManifestItemHandler();

    /** {@inheritDoc} */
    public void startElement(String uri,
                             String lname,
                             String qname,
                             Attributes attrs) {

        // Cleared in place, and getBatchManifestItemList returns this same object. Parsing another
        // manifest therefore empties a list handed out earlier.
        batchManifestItemList.clear();
    }
    
    /** {@inheritDoc} */
    public void endStructureChild(String uri,
                                  String lname,
                                  String qname,
                                  StructureHandler handler) {
        
        if (lname.equals(ELEMENT_BATCH_MANIFEST_ITEM)) {
            batchManifestItemList.add(batchManifestItemHandler.getReferenceIdList());
        }
    }
    
    /** {@inheritDoc} */
    public StructureHandler startChild(String uri,
                                       String lname,
                                       String qname,
                                       Attributes attrs) {

        if (lname.equals(ELEMENT_BATCH_MANIFEST_ITEM)) {
            return batchManifestItemHandler;
        }

        // indicate unhandled child element
        return null;
    }

    public List getBatchManifestItemList() {
        return batchManifestItemList;
    }
}
