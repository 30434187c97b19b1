/*
 * Reads the routing XML from the classpath and keeps each routing-entry as a channel keyed by five
 * identifier strings. The single instance loads during class initialization, and reload repeats
 * the same load. Lookups build a key with nulls made blank and find the route by exact match on
 * the key's rendered string. The application client id is read from the same document.
 */
package com.ixvivan.spine.csf.channel;

import com.ixvivan.nhs.nasp.rts.logging.CommonEventData;
import com.ixvivan.nhs.nasp.rts.logging.Logger;
import com.ixvivan.spine.csf.exceptions.CSFXmlProcessingException;
import com.ixvivan.spine.csf.factory.CSFCommonLogger;
import com.ixvivan.spine.csf.util.Constants;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.apache.crimson.tree.AttributeNode;
import org.apache.xpath.XPathAPI;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Class to manage routing.xml reading/parsing/storing and retrieving.
 *
 */
public class CSFMessageChannelLocator {

    /**
     * Used as both the log text and the exception message when the document cannot be built or
     * parsed.
     */
    private static final String LOAD_FAILURE = "Failed to load Routing XML";

    /** The Nasp logger instance; instantiated via static initialization */
    protected static final Logger logger = Logger.getLogger(CSFMessageChannelLocator.class);

    /**
     * These relative paths search every descendant of the routing-entry node, and getValue takes
     * the first match in document order. An element of the same name nested deeper therefore still
     * counts if it comes first.
     */
    private static final String INTERACTION_ID_XPATH = ".//interactionId";

    private static final String CLIENT_ID_XPATH = ".//clientId";

    private static final String CLIENT_REFERENCE_XPATH = ".//clientReference";

    private static final String REF_TO_INTERACTION_ID_XPATH = ".//refToInteractionId";

    private static final String REF_TO_CLIENT_ID_XPATH = ".//refToClientId";
    
    /**
     * Absolute paths search from the document root, so every routing-entry in the file is loaded,
     * however deeply it is nested.
     */
    private static final String ROUTING_ENTRY_XPATH = "//routing-entry";

    private static final String APPLICATION_CLIENT_ID_XPATH = "//applicationClientId";

    private static final String TRANSPORT_PROTOCOL_XPATH = ".//transportProtocol";

    private static final String WRAPPER_FORMAT_XPATH = ".//wrapperFormat";

    /**
     * Each property element under transportProperties gives one map entry, taken from its name and
     * value attributes.
     */
    private static final String TRANSPORT_PROPERTIES_PROPERTY_XPATH = ".//transportProperties/property";

    private static final String NAME_XPATH = "./@name";

    private static final String VALUE_XPATH = "./@value";

    private static final String ROUTING_SCHEMA_FILE_NAME = "/resource/routing.xsd";

    /**
     * A leading slash makes Class.getResourceAsStream resolve the path from the classpath root
     * rather than from this class's package.
     */
    private static final String ROUTING_XML_FILE_NAME = "/resource/routing.xml";

	/**
	 * The field is volatile, so a map swapped in by reload on one thread is seen by lookups on
	 * other threads without taking the lock.
	 */
	private volatile Map routingMap = new HashMap();

	/**
	 * Set before the entries are read. If a reload fails partway through, this value may already
	 * be the new one while routingMap still holds the old routes.
	 */
	private String applicationClientId = null;

    private static final CSFMessageChannelLocator instance;
    static {
        // A load failure here becomes ExceptionInInitializerError, so the class fails to
        // initialize and every later use of it fails too.
        try {
            instance = new CSFMessageChannelLocator();
        } catch (Exception ex) {
            throw new ExceptionInInitializerError(ex);
        }
    }

	private CSFMessageChannelLocator() throws CSFXmlProcessingException {
		loadData();
	}

	/**
	 * Returns the shared locator instance.
	 */
	public static CSFMessageChannelLocator getInstance() {
		return instance;
	}

	/**
	 * Shares the synchronized loadData, so concurrent reloads run one after another. Lookups never
	 * wait on them.
	 */
	public final void reload() throws CSFXmlProcessingException {
		loadData();
	}

    /**
     * Method loadData
     * @throws CSFXmlProcessingException 
     */
    private final synchronized void loadData() throws CSFXmlProcessingException {
        // Makes sure a logging context exists before logging. If none exists, one is created with
        // the no-GUID placeholder and stored.
        CommonEventData ced = CSFCommonLogger.get();
        if (ced == null) {
            ced = new CommonEventData(Constants.LOGGING_NO_GUID, Constants.CSF_SERVICE_NAME, Constants.CSF_SERVICE_VERSION);
            CSFCommonLogger.set(ced);
        }
        try {
            // Filled aside and swapped in whole, so a lookup during a reload sees the old or the new
            // routes, and a failed reload keeps the old ones.
            Map map = new HashMap();
            final Document doc = getDocument();
            applicationClientId = getValue(doc, APPLICATION_CLIENT_ID_XPATH);
            NodeList routingEntryList = XPathAPI.selectNodeList(doc, ROUTING_ENTRY_XPATH);
            logger.debug(ced, "", "routingEntryList.getLength() = " + routingEntryList.getLength());
            for (int i = 0; i < routingEntryList.getLength(); i++) {
                Node entryNode = routingEntryList.item(i);
                CSFMessageChannelImpl details = new CSFMessageChannelImpl();
                // An empty or missing key element yields null, which renders like blank. It
                // therefore matches a lookup made with either null or "".
                CSFMessageChannelKey key = createKey(entryNode);
                logger.debug(ced, "", "Loading data for key = " + key);
                details.setTransportType(getValue(entryNode, TRANSPORT_PROTOCOL_XPATH));
                details.setWrapperFormat(getValue(entryNode, WRAPPER_FORMAT_XPATH));
                // Fills the new channel's own map. populatePropertyMap clears it first.
                populatePropertyMap(entryNode, details.getTransportProperties());
                // Keys compare by their rendered strings. Two entries that differ only in a
                // missing versus an empty element therefore collide, and the throw fails the whole
                // load.
                if (map.containsKey(key))
                    throw new CSFXmlProcessingException("Duplicate Routing Key in Routing XML");
                logger.debug(ced, "", "Putting " + details + " into routing map");
                map.put(key, details);
            }
            routingMap = map;
        } catch (Exception de) {
            logger.error(ced, "", "Failed to load XML", de);
            // Every failure is wrapped here, even one getDocument has already logged and wrapped.
            // A parse failure is therefore logged twice and nested twice in the cause chain.
            throw new CSFXmlProcessingException("Error loading Routing XML", de);
        }
    }

    /**
     * Method createKey
     * @param entryNode
     * @return
     * @throws TransformerException
     */
    private CSFMessageChannelKey createKey(Node entryNode) throws TransformerException {
        CSFMessageChannelKey key = new CSFMessageChannelKey();
        key.setInteractionId(getValue(entryNode, INTERACTION_ID_XPATH));
        key.setClientId(getValue(entryNode, CLIENT_ID_XPATH));
        key.setClientReference(getValue(entryNode, CLIENT_REFERENCE_XPATH));
        key.setRefToInteractionId(getValue(entryNode, REF_TO_INTERACTION_ID_XPATH));
        key.setRefToClientId(getValue(entryNode, REF_TO_CLIENT_ID_XPATH));
        return key;
    }

    /**
     * Method populatePropertyMap
     * @param node
     * @param map
     * @throws TransformerException
     */
    private void populatePropertyMap(Node node, Map map) throws TransformerException {
        map.clear();
        final NodeList propertyList = XPathAPI.selectNodeList(node, TRANSPORT_PROPERTIES_PROPERTY_XPATH);
        for (int i = 0; i < propertyList.getLength(); i++) {
            Node property = propertyList.item(i);
            // A repeated name overwrites the earlier value. A missing attribute gives a null name
            // or null value, which HashMap accepts.
            map.put(getValue(property, NAME_XPATH), getValue(property, VALUE_XPATH));
        }
    }

    /**
     * Method getValue
     * This method does the actual lookup
     * @param node
     * @param xPath
     * @return
     * @throws TransformerException
     */
    private String getValue(Node node, String xPath) throws TransformerException {
        // Takes the first match in document order. An attribute yields its value. An element
        // yields only its first child's value, so an element with no children, or none at all,
        // gives null.
        Node selection = XPathAPI.selectSingleNode(node, xPath);
        String retVal = null;
        if (selection instanceof AttributeNode) {
            retVal = selection.getNodeValue();
        } else if (selection != null) {
            Node childNode = selection.getFirstChild();
            if (childNode != null) {
                // Only the first child's value is taken and it is not trimmed. For example,
                // <a>x<!--c-->y</a> yields "x", and <a> x </a> yields " x ".
                retVal = childNode.getNodeValue();
            }
        }
        return retVal;
    }

    private DocumentBuilder createDocumentBuilder() throws CSFXmlProcessingException, ParserConfigurationException, IOException {
        InputStream schemaStream = CSFMessageChannelLocator.class.getResourceAsStream(ROUTING_SCHEMA_FILE_NAME);
        if (schemaStream != null) {
            schemaStream.close();
        }

        DocumentBuilderFactory fac = DocumentBuilderFactory.newInstance();
        // Validation is off, so parsing checks only that the XML is well-formed.
        fac.setValidating(false);
        fac.setNamespaceAware(true);
        fac.setIgnoringElementContentWhitespace(true);

        // Errors and fatal errors are rethrown and stop the parse, while warnings are only logged.
        final ErrorHandler errorHandler = new RoutingErrorHandler();

        DocumentBuilder builder = fac.newDocumentBuilder();
        builder.setErrorHandler(errorHandler);

        return builder;
    }

    /**
     * Method getDocument
     *
     * @return
     * @throws CSFXmlProcessingException
     */
    private final Document getDocument() throws CSFXmlProcessingException {
        InputStream xmlInputStream = null;
        try {
            final DocumentBuilder builder = createDocumentBuilder();
            // A missing resource gives a null stream, which builder.parse rejects with an
            // exception. That exception is caught below and wrapped.
            xmlInputStream = CSFMessageChannelLocator.class.getResourceAsStream(ROUTING_XML_FILE_NAME);
            return builder.parse(xmlInputStream);
        } catch (Exception de) {
            CommonEventData ced = CSFCommonLogger.get();
            logger.error(ced, "", LOAD_FAILURE, de);
            throw new CSFXmlProcessingException(LOAD_FAILURE, de);
        } finally {
            try {
                // Any exception from closing is ignored, including the one raised when the stream
                // is null because an earlier step failed.
                xmlInputStream.close();
            } catch (Exception ex) {
            }
        }
    }

	/**
	 * Method getChannel
	 *
	 * @param interactionId
	 * @param clientId
	 * @param clientReference
	 * @return
	 */
	public CSFMessageChannelImpl getChannel(String interactionId, String clientId, String clientReference) {
	    // Request routes are stored with both reference elements empty, so passing null for them
	    // matches those entries.
	    return getResponseChannel(interactionId, clientId, clientReference, null, null);
	}

	/**
	 * Method getResponseChannel
	 *
	 * @param interactionId
	 * @param clientId
	 * @param clientReference
	 * @param refToInteractionId
	 * @param refToClientId
	 * @return
	 */
	public CSFMessageChannelImpl getResponseChannel(String interactionId, String clientId, String clientReference,
			String refToInteractionId, String refToClientId) {
		// Mapping null to blank does not change matching, because toString renders both the same
		// way. For example, ("A", null, "r", null, null) renders as "A$$r$$".
		CSFMessageChannelKey key = new CSFMessageChannelKey();
		key.setInteractionId(interactionId != null ? interactionId : CSFMessageChannelKey.BLANK);
		key.setClientId(clientId != null ? clientId : CSFMessageChannelKey.BLANK);
		key.setClientReference(clientReference != null ? clientReference : CSFMessageChannelKey.BLANK);
		key.setRefToInteractionId(refToInteractionId != null ? refToInteractionId : CSFMessageChannelKey.BLANK);
		key.setRefToClientId(refToClientId != null ? refToClientId : CSFMessageChannelKey.BLANK);
		return getRoutingDetails(key);
	}

	/**
	 * Method getRoutingDetails
	 *
	 * @return
	 */
	public CSFMessageChannelImpl getRoutingDetails(CSFMessageChannelKey key) {
	    // Reads the map once, so each lookup uses a single snapshot of it. Gives null when no
	    // entry matches all five parts exactly, and returns the stored channel itself rather than
	    // a copy.
	    return (CSFMessageChannelImpl)routingMap.get(key);
	}

	/**
	 * Method getApplicationClientId
	 * @return
	 */
	public String getApplicationClientId() {
		// Null when the applicationClientId element is empty or absent.
		return applicationClientId;
	}

    /**
     * A non-static inner class whose methods log through the outer class's static logger.
     */
    class RoutingErrorHandler implements ErrorHandler {

        /**
         * Method error
         * @param exception
         * @throws SAXException
         */
        public void error(SAXParseException exception) throws SAXException {
            throw exception;
        }

        /**
         * Method fatalError
         * @param exception
         * @throws SAXException
         */
        public void fatalError(SAXParseException exception) throws SAXException {
            throw exception;
        }

        /**
         * Method warning
         * @param exception
         * @throws SAXException
         */
        public void warning(SAXParseException exception) throws SAXException {
            CommonEventData ced = CSFCommonLogger.get();
            logger.warn(ced, "", "Warning occurred when parsing Routing XML", exception);
        }

    }

}
