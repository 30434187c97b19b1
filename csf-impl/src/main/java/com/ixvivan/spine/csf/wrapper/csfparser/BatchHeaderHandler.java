package com.ixvivan.spine.csf.wrapper.csfparser;

import com.ixvivan.spine.csf.xml.sax.StructureHandlerBase;

import org.xml.sax.Attributes;

/**
 * A handler for the manifest header.
 */
public class BatchHeaderHandler extends StructureHandlerBase {
    
    /** The name of the messageCount child element. */
    private static final String ELEMENT_MESSAGE_COUNT = "messageCount";
    
    /** The name of the batchSequenceNumber child element. */
    private static final String ELEMENT_BATCH_SEQUENCE_NUMBER = "batchSequenceNumber";
    
    /** The number of messages in the batch. */
    private int messageCount = -1;
    
    /** The batch sequence number. */
    private int batchSequenceNumber = -1;
    
    /** {@inheritDoc} **/
    public void endDirectChild(
            String uri,
            String lname,
            String qname,
            String content) {
        
        // Content must be a decimal integer. Anything else, including empty content, makes
        // parseInt throw NumberFormatException.
        if (lname.equals(ELEMENT_MESSAGE_COUNT)) {
            messageCount = Integer.parseInt(content);
            
        } else if (lname.equals(ELEMENT_BATCH_SEQUENCE_NUMBER)) {
            this.batchSequenceNumber = Integer.parseInt(content);
        } 
    }

    /** {@inheritDoc} **/
    public void startElement(
            String uri,
            String lname,
            String qname,
            Attributes attrs) {
        
        // Resetting to -1 means a header missing either child reports -1 rather than a value from
        // an earlier header.
        messageCount = -1; 
        batchSequenceNumber = -1;
        
    }
    
    public int getBatchSequenceNumber() {
        return batchSequenceNumber;
    }
    
    public int getMessageCount() {
        return messageCount;
    }
}
