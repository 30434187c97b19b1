/*
 * Reads the common part of a service header from parsed XML structure events and copies it onto a
 * CSFMessage. startElement clears all collected state. startChild hands nested identifier,
 * address-context and event elements to reusable child handlers. endStructureChild and
 * endDirectChild gather their results into fields and lists, and endElement writes everything onto
 * the message. The message is not created here: a subclass must assign the protected message field
 * before endElement runs, and getMessage returns whatever is there.
 */
package com.ixvivan.spine.csf.wrapper.csfparser;

import com.ixvivan.spine.csf.CSFEvent;
import com.ixvivan.spine.csf.CSFIdentifier;
import com.ixvivan.spine.csf.CSFMessage;
import com.ixvivan.spine.csf.xml.sax.DateUtils;
import com.ixvivan.spine.csf.xml.sax.StructureHandler;
import com.ixvivan.spine.csf.xml.sax.StructureHandlerBase;

import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;
import org.xml.sax.Attributes;

public abstract class ServiceHeaderHandler extends StructureHandlerBase
{
    private static final Logger log = Logger.getLogger(ServiceHeaderHandler.class);
    
    private static final String ELEMENT_INTERACTION_ID = "interactionId";
    private static final String ELEMENT_MESSAGE_ID = "messageId";
    private static final String ELEMENT_CLIENT_ID = "clientId";
    private static final String ELEMENT_CONVERSATION_ID = "conversationId";
    private static final String ELEMENT_CREATION_TIME = "creationTime";
    private static final String ELEMENT_AUTHOR_ID = "authorId";
    private static final String ELEMENT_REFERENCE_ID = "referenceId";
    private static final String ELEMENT_ORG_ADDRESS_CONTEXT = "orgAddressContext";
    private static final String ELEMENT_NOPERF_LOG = "noPerfLog";
    private static final String ELEMENT_SERVICE_ID = "serviceId";
    private static final String ELEMENT_VERSION = "version";
    private static final String ELEMENT_MESSAGE_SIZE = "messageSize";
    private static final String ELEMENT_EVENTS = "event";

    private String interactionId = null;
    /**
     * Protected, like clientId and message, so subclasses can read them; endElement does not copy
     * messageId or clientId onto the message.
     */
    protected String messageId = null;
    protected String clientId = null;
    private String conversationId = null;
    private boolean noPerfLog = false;
    private String serviceId = null;
    private String version = null;
    private Integer messageSize = null;
    private Date creationTime = null;
    protected CSFMessage message = null;

    /**
     * Entries are gathered in document order, and LinkedList keeps insertion order, so endElement
     * adds authors, references, addresses and events to the message in the order they were parsed.
     */
    private List authorList = new LinkedList();
    private List referenceIdList = new LinkedList();
    private List fromAcList = new LinkedList();
    private List toAcList = new LinkedList();
    private List eventList = new LinkedList();

    /**
     * Each child handler is created once, and the same instance is returned for every matching
     * child element of every header this object parses.
     */
    private OrgAddressContextHandler orgAddressContextHandler = new OrgAddressContextHandler();
    private IdentifierHandler authorIdHandler = new IdentifierHandler();
    private IdentifierHandler referenceIdHandler = new IdentifierHandler();
    private EventHandler eventHandler = new EventHandler();
    
    /**
     * The handler most recently picked by startChild, or null when the child was not one of the
     * four structured elements.
     */
    protected StructureHandler handler = null;

    public CSFMessage getMessage()
    {
        return message;
    }

    public void startElement(String uri, String lname, String qname, Attributes attrs)
    {
        // Everything is reset at each new header element so values from a previously parsed header
        // cannot leak into the next message. The message is cleared too, which is why a subclass
        // must create it again before endElement.
        interactionId = null;
        messageId = null;
        clientId = null;
        conversationId = null;
        creationTime = null;
        noPerfLog = false;
        serviceId = null;
        version = null;
        messageSize = null;
        authorList.clear();
        referenceIdList.clear();
        fromAcList.clear();
        toAcList.clear();
        eventList.clear();
        message = null;
    }
    
    /**
     * Only authorId, referenceId, orgAddressContext and event get a structure handler; every other
     * child gets null.
     */
    public StructureHandler startChild(String uri, String lname, String qname, Attributes attrs)
    {
        // Return a handler for the appropriate element
        if (lname.equals(ELEMENT_AUTHOR_ID))
        {
            handler = authorIdHandler;
        }
        else if (lname.equals(ELEMENT_REFERENCE_ID))
        {
            handler = referenceIdHandler;            
        }
        else if (lname.equals(ELEMENT_ORG_ADDRESS_CONTEXT))
        {
            handler = orgAddressContextHandler;            
        }
        else if (lname.equals(ELEMENT_EVENTS))
        {
            handler = eventHandler;            
        }
        else
        {
            handler = null;
        }
        return handler;
    }

    public void endStructureChild(String uri, String lname, String qname, StructureHandler handler)
    {
        if (handler instanceof IdentifierHandler)
        {
            IdentifierHandler idHandler = (IdentifierHandler) handler;
            // The identifier is built from the child handler's root and extension as soon as the
            // child ends, before the same handler instance serves the next identifier.
            CSFIdentifier ident = new CSFIdentifier(idHandler.getRoot(), idHandler.getExtension());

            List list = null;
            if (lname.equals(ELEMENT_AUTHOR_ID))
            {
                list = authorList;
            }
            else if (lname.equals(ELEMENT_REFERENCE_ID))
            {
                list = referenceIdList;
            }

            // An IdentifierHandler ending under any other element name leaves list null, so its
            // identifier is discarded.
            if (list != null)
            {
                list.add(ident);
            }
        }
        else if (lname.equals(ELEMENT_ORG_ADDRESS_CONTEXT))
        {
            // The fields are reassigned to the lists the context handler returns rather than
            // appended to.
            fromAcList = orgAddressContextHandler.getFromAcList();
            toAcList = orgAddressContextHandler.getToAcList();
        }
        else if (lname.equals(ELEMENT_EVENTS))
        {
        	// The cast holds because startChild only hands out eventHandler for event elements.
        	EventHandler evh = (EventHandler) handler;
        	CSFEvent event = new CSFEvent(evh.getType(), evh.getValue());
            eventList.add(event);
        }
    }
    
    public void endElement(String uri, String lname, String qname, String content)
    {
        // Populate the message with collected data

        if (message == null)
        {
            // A subclass must assign message after startElement, which clears it, and before this
            // method runs; otherwise populating stops here.
            throw new IllegalStateException("The message object should have been created by the superclass before calling this method");
        }
        
        // Set the message attributes
        message.setConversationId(conversationId);
        // Fields absent from the header are passed as null, or false for noPerfLog, because
        // startElement reset them.
        message.setInteractionId(interactionId);
        message.setCreationTime(creationTime);
        message.setNoPerfLog(noPerfLog);
        message.setServiceId(serviceId);
        message.setVersion(version);
        message.setMessageSize(messageSize);
        
        // Add the author id's
        Iterator it = authorList.iterator();
        while (it.hasNext())
        {
            CSFIdentifier id = (CSFIdentifier) it.next();
            message.addAuthor(id);
        }
        
        // Add the reference id's
        it = referenceIdList.iterator();
        while (it.hasNext())
        {
            CSFIdentifier id = (CSFIdentifier) it.next();
            message.addReferenceId(id);
        }
        
        // Add the from and to address contexts
        it = fromAcList.iterator();
        while (it.hasNext())
        {
            CSFIdentifier id = (CSFIdentifier) it.next();
            message.addSource(id);
        }
        it = toAcList.iterator();
        while (it.hasNext())
        {
            CSFIdentifier id = (CSFIdentifier) it.next();
            message.addDestination(id);
        }
        // Add the events
        it = eventList.iterator();
        while (it.hasNext())
        {  
        	CSFEvent event = (CSFEvent) it.next();
            message.addEvent(event);
        }
    }

    public void endDirectChild(String uri, String lname, String qname, String content)
    {
        // A repeated simple element overwrites the earlier value, so the last one in the header
        // wins.
        if (lname.equals(ELEMENT_INTERACTION_ID))
        {
            interactionId = content;
        }
        else if (lname.equals(ELEMENT_MESSAGE_ID))
        {
            messageId = content;
        }
        else if (lname.equals(ELEMENT_CLIENT_ID))
        {
            clientId = content;
        }
        else if (lname.equals(ELEMENT_CONVERSATION_ID))
        {
            conversationId = content;
        }
        else if (lname.equals(ELEMENT_NOPERF_LOG))
        {
            // Boolean.valueOf gives true only for "true" in any letter case; any other text, such
            // as "1" or "yes", gives false.
            noPerfLog = Boolean.valueOf(content).booleanValue();
        }
        else if (lname.equals(ELEMENT_SERVICE_ID))
        {
            serviceId = content;
        }
        else if (lname.equals(ELEMENT_VERSION))
        {
            version = content;
        }
        else if (lname.equals(ELEMENT_MESSAGE_SIZE))
        {
            // Integer.valueOf throws NumberFormatException for empty or non-numeric text such as
            // "12kb"; unlike creationTime, it is not caught here.
            messageSize = Integer.valueOf(content);
        }
        else if (lname.equals(ELEMENT_CREATION_TIME))
        {
            try
            {
                creationTime = DateUtils.parseDate(content);
            }
            catch (Exception e)
            {
                // On a parse failure the error is logged and creationTime keeps its previous
                // value, which is null unless an earlier creationTime was read in this header, so
                // the message is still built.
                log.error("Failed to create creationTime for " + content, e);
            }
        }
    }
}
