package com.ixvivan.spine.csf.message;

import com.ixvivan.spine.csf.CSFEvent;
import com.ixvivan.spine.csf.CSFIdentifier;
import com.ixvivan.spine.csf.CSFMessage;
import com.ixvivan.spine.csf.CSFMessageContext;

import java.io.Serializable;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

/**
 * Object implementation of a CSF Message.
 */
public class CSFMessageImpl implements CSFMessage, Serializable {

	private Date creationTime;
	private int deliveryCount;
	private String payload;
	private String messageId;
	private String interactionId;
	private String clientId;
	private String conversationId;
	private boolean noPerfLog;
	private String serviceId;
	private String version;
	private Integer messageSize;

	private CSFMessageContext context;
	private Map userProperties;

	/**
	 * The getters for authors, sources, destinations and reference ids return copies. The setters
	 * keep the caller's collection, so later changes made by the caller show in the message.
	 */
	private Collection authors = new LinkedList();
	private Collection sources = new LinkedList();
	private Collection destinations = new LinkedList();
	private Collection referenceIds = new LinkedList();
	/**
	 * Unlike the collections above, events is returned directly by getEvents, so callers can
	 * change it in place.
	 */
	private Collection events = new LinkedList();

	private int batchMessageCount;
	private int batchSequenceNumber;
	private String batchManifestPayload;
	
	// Note this is a map contains multiple mappings, keyed by 
	// namespace prefixed of the form
	// ns1|ns2|ns3|ns4
	// where ns1 to ns4 represent the element hierarchy for 
	// which the namespace mapping applies.
	//
	// Example:
	// The rim:RegistryRead element within the request header would
	// have a namespace of
	// 
	// requestHeader|requestHeader|rim:RegistryRead
	private HashMap namespaces = new HashMap();

	/**
	 * Constructor
	 * 
	 * @param clientId
	 *            the client ID.
	 * 
	 * @param messageId
	 *            the message ID.
	 */
	public CSFMessageImpl(String clientId, String messageId) {

		setClientId(clientId);
		setMessageId(messageId);
		// Current time and delivery count default
		setCreationTime(new Date());
		// A new message always starts with a delivery count of 1 and an empty property map.
		setDeliveryCount(1);

		// Clear the user properties
		clearProperties();

	}

	/*
	 * @see com.ixvivan.spine.csf.CSFMessage#getMessageId()
	 */
	public String getMessageId() {
		return messageId;
	}

	/*
	 * @see com.ixvivan.spine.csf.CSFMessage#getCreationTime()
	 */
	public Date getCreationTime() {
		return creationTime;
	}

	/*
	 * @see com.ixvivan.spine.csf.CSFMessage#getDeliveryCount()
	 */
	public int getDeliveryCount() {
		return deliveryCount;
	}

	/*
	 * @see com.ixvivan.spine.csf.CSFMessage#setDeliveryCount(int)
	 */
	public void setDeliveryCount(int deliveryCount) {
		this.deliveryCount = deliveryCount;
	}

	/*
	 * @see com.ixvivan.spine.csf.CSFMessage#getPayload()
	 */
	public String getPayload() {
		return payload;
	}

	/*
	 * @see com.ixvivan.spine.csf.CSFMessage#setPayload(String)
	 */
	public void setPayload(String payload) {
		this.payload = payload;
	}

	/*
	 * @see com.ixvivan.spine.csf.CSFMessage#getInteractionId()
	 */
	public String getInteractionId() {
		return interactionId;
	}

	/*
	 * @see com.ixvivan.spine.csf.CSFMessage#setInteractionId(String)
	 */
	public void setInteractionId(String interactionId) {
		this.interactionId = interactionId;
	}

	/*
	 * @see com.ixvivan.spine.csf.CSFMessage#getClientId()
	 */
	public String getClientId() {
		return clientId;
	}

	/*
	 * @see com.ixvivan.spine.csf.CSFMessage#setClientId(String)
	 */
	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	/*
	 * @see com.ixvivan.spine.csf.CSFMessage#getConversationId()
	 */
	public String getConversationId() {
		return conversationId;
	}

	/*
	 * @see com.ixvivan.spine.csf.CSFMessage#setConversationId(String)
	 */
	public void setConversationId(String conversationId) {
		this.conversationId = conversationId;
	}

	/*
	 * @see com.ixvivan.spine.csf.CSFMessage#addAuthor(CSFIdentifier)
	 */
	public void addAuthor(CSFIdentifier author) {
		authors.add(author);
	}

	/*
	 * @see com.ixvivan.spine.csf.CSFMessage#getContext()
	 */
	public CSFMessageContext getContext() {
		return context;
	}

	/*
	 * @see com.ixvivan.spine.csf.CSFMessage#setContext(CSFMessageContext)
	 */
	public void setContext(CSFMessageContext context) {
		this.context = context;
	}

	/*
	 * @see com.ixvivan.spine.csf.CSFMessage#getProperty(String)
	 */
	public Object getProperty(String propertyName) {
		// This returns null both for a missing name and for a stored null value; use
		// propertyExists to tell them apart.
		return userProperties.get(propertyName);
	}

	/*
	 * @see com.ixvivan.spine.csf.CSFMessage#setProperty(String,Object)
	 */
	public void setProperty(String propertyName, Object propertyValue) {
		userProperties.put(propertyName, propertyValue);
	}

	/*
	 * @see com.ixvivan.spine.csf.CSFMessage#clearProperties()
	 */
	public void clearProperties() {
		// This replaces the map rather than emptying it, so a key set obtained earlier from
		// getPropertyNames keeps the old entries.
		userProperties = new HashMap();
	} 

	/*
	 * @see com.ixvivan.spine.csf.CSFMessage#propertyExists(String)
	 */
	public boolean propertyExists(String propertyName) {
		return userProperties.containsKey(propertyName);
	}

	/*
	 * @see com.ixvivan.spine.csf.CSFMessage#getPropertyNames()
	 */
	public Collection getPropertyNames() {
		// This is a live key view of the current map: removing a name from it removes the
		// property.
		return userProperties.keySet();
	}

	/*
	 * @see com.ixvivan.spine.csf.CSFMessage#setCreationTime(Date)
	 */
	public void setCreationTime(Date creationTime) {
		this.creationTime = creationTime;
	}

	/**
	 * Set the Message Id.
	 * 
	 * @param messageId
	 */
	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	/*
	 * @see com.ixvivan.spine.csf.CSFMessage#getAuthors()
	 */
	public Collection getAuthors() {
		// Return a copy of the collection
		return new LinkedList(authors);

	}

	/*
	 * @see com.ixvivan.spine.csf.CSFMessage#setAuthors(Collection)
	 */
	public void setAuthors(Collection authors) {
		// The collection is kept as given. Passing null makes later add, remove and get calls
		// throw NullPointerException.
		this.authors = authors;
	}

	/*
	 * @see com.ixvivan.spine.csf.CSFMessage#getDestinations()
	 */
	public Collection getDestinations() {
		return new LinkedList(destinations);
	}

	/*
	 * @see com.ixvivan.spine.csf.CSFMessage#setDestinations(Collection)
	 */
	public void setDestinations(Collection destinations) {
		this.destinations = destinations;
	}

	/*
	 * @see com.ixvivan.spine.csf.CSFMessage#getSources()
	 */
	public Collection getSources() {
		return new LinkedList(sources);
	}

	/*
	 * @see com.ixvivan.spine.csf.CSFMessage#setSources(Collection)
	 */
	public void setSources(Collection sources) {
		this.sources = sources;
	}

	/*
	 * @see com.ixvivan.spine.csf.CSFMessage#addDestination(CSFIdentifier)
	 */
	public void addDestination(CSFIdentifier destination) {
		destinations.add(destination);
	}

	/*
	 * @see com.ixvivan.spine.csf.CSFMessage#addSource(CSFIdentifier)
	 */
	public void addSource(CSFIdentifier source) {
		sources.add(source);
	}

	/*
	 * @see com.ixvivan.spine.csf.CSFMessage#removeAuthor(CSFIdentifier)
	 */
	public void removeAuthor(CSFIdentifier author) {
		authors.remove(author);
	}

	/*
	 * @see com.ixvivan.spine.csf.CSFMessage#removeDestination(CSFIdentifier)
	 */
	public void removeDestination(CSFIdentifier destination) {
		destinations.remove(destination);
	}

	/*
	 * @see com.ixvivan.spine.csf.CSFMessage#removeSource(CSFIdentifier)
	 */
	public void removeSource(CSFIdentifier source) {
		sources.remove(source);
	}

	/*
	 * @see com.ixvivan.spine.csf.CSFMessage#clearAuthors()
	 */
	public void clearAuthors() {
		// A new list is installed, so a collection passed earlier to setAuthors is not emptied.
		// The same holds for the other clear methods below, except clearEvents.
		setAuthors(new LinkedList());
	}

	/*
	 * @see com.ixvivan.spine.csf.CSFMessage#clearDestinations()
	 */
	public void clearDestinations() {
		setDestinations(new LinkedList());
	}

	/*
	 * @see com.ixvivan.spine.csf.CSFMessage#clearSources()
	 */
	public void clearSources() {
		setSources(new LinkedList());
	}

	/*
	 * @see com.ixvivan.spine.csf.CSFMessage#getReferenceIds()
	 */
	public Collection getReferenceIds() {
		return new LinkedList(referenceIds);
	}

	/*
	 * @see com.ixvivan.spine.csf.CSFMessage#setReferenceIds(Collection)
	 */
	public void setReferenceIds(Collection referenceIds) {
		this.referenceIds = referenceIds;
	}

	/*
	 * @see com.ixvivan.spine.csf.CSFMessage#removeReferenceId(CSFIdentifier)
	 */
	public void removeReferenceId(CSFIdentifier referenceId) {
		referenceIds.remove(referenceId);
	}

	/*
	 * @see com.ixvivan.spine.csf.CSFMessage#clearReferenceIds()
	 */
	public void clearReferenceIds() {
		setReferenceIds(new LinkedList());
	}

	/*
	 * @see com.ixvivan.spine.csf.CSFMessage#addReferenceId(CSFIdentifier)
	 */
	public void addReferenceId(CSFIdentifier referenceId) {
		referenceIds.add(referenceId);
	}

	/*
	 * @see com.ixvivan.spine.csf.CSFMessage#setNoPerfLog(boolean)
	 */
	public void setNoPerfLog(boolean noPerfLog) {
		this.noPerfLog = noPerfLog;
	}

	/*
	 * @see com.ixvivan.spine.csf.CSFMessage#getNoPerfLog()
	 */
	public boolean getNoPerfLog() {
		return noPerfLog;
	}

	/*
	 * @see com.ixvivan.spine.csf.CSFMessage#getServiceId()
	 */
	public String getServiceId() {
		return serviceId;
	}

	/*
	 * @see com.ixvivan.spine.csf.CSFMessage#setServiceId(String)
	 */
	public void setServiceId(String serviceId) {
		this.serviceId = serviceId;
	}

	/*
	 * @see com.ixvivan.spine.csf.CSFMessage#getVersion()
	 */
	public String getVersion() {
		return version;
	}

	/*
	 * @see com.ixvivan.spine.csf.CSFMessage#setVersion(String)
	 */
	public void setVersion(String version) {
		this.version = version;
	}

	/*
	 * @see com.ixvivan.spine.csf.CSFMessage#getMessageSize()
	 */
	public Integer getMessageSize() {
		return messageSize;
	}

	/*
	 * @see com.ixvivan.spine.csf.CSFMessage#setMessageSize(Integer)
	 */
	public void setMessageSize(Integer messageSize) {
		this.messageSize = messageSize;
	}

	/*
	 * @see com.ixvivan.spine.csf.CSFMessage#addEvent(CSFEvent)
	 */
	public void addEvent(CSFEvent event) {
		events.add(event);
	}

	/*
	 * @see com.ixvivan.spine.csf.CSFMessage#clearEvents()
	 */
	public void clearEvents() {
		// This empties the list in place, so a collection passed to setEvents or returned by
		// getEvents is emptied too.
		events.clear();
	}

	/*
	 * @see com.ixvivan.spine.csf.CSFMessage#getEvents()
	 */
	public Collection getEvents() {
		return events;
	}

	/*
	 * @see com.ixvivan.spine.csf.CSFMessage#removeEvent(CSFEvent)
	 */
	public void removeEvent(CSFEvent event) {
		events.remove(event);
	}

	/*
	 * @see com.ixvivan.spine.csf.CSFMessage#setEvents(Collection)
	 */
	public void setEvents(Collection events) {
		this.events = events;
	}

	/**
	 * @return Returns the batchMessageCount.
	 */
	public int getBatchMessageCount() {
		return batchMessageCount;
	}

	/**
	 * @param batchMessageCount
	 *            The batchMessageCount to set.
	 */
	public void setBatchMessageCount(int batchMessageCount) {
		this.batchMessageCount = batchMessageCount;
	}

	/**
	 * @return Returns the batchSequenceNumber.
	 */
	public int getBatchSequenceNumber() {
		return batchSequenceNumber;
	}

	/**
	 * @param batchSequenceNumber
	 *            The batchSequenceNumber to set.
	 */
	public void setBatchSequenceNumber(int batchSequenceNumber) {
		this.batchSequenceNumber = batchSequenceNumber;
	}

	/**
	 * @return Returns the batchManifestPayload.
	 */
	public String getBatchManifestPayload() {
		return batchManifestPayload;
	}

	/**
	 * @param batchManifestPayload
	 *            The batchManifestPayload to set.
	 */
	public void setBatchManifestPayload(String batchManifestPayload) {
		this.batchManifestPayload = batchManifestPayload;
	}
	
	public void setNamespaces(HashMap namespaces) {
		// The map is kept by reference, and getNamespaces returns that same map.
		this.namespaces = namespaces;
	}
	
	public HashMap getNamespaces() {
		return namespaces;
	}
	
	/**
	 * Returns the entries whose key starts with the element name followed by '|', with that prefix
	 * removed. For example, asking for requestHeader turns
	 * requestHeader|requestHeader|rim:RegistryRead into requestHeader|rim:RegistryRead. element
	 * must not be null.
	 */
	public Map getNamespacesForElement(String element) {
	    final String ELEMENT_ENVELOPE = "Envelope";
	    final String ELEMENT_HEADER = "Header";
	    final String ELEMENT_REQUEST_HEADER = "requestHeader";
	    final String ELEMENT_RESPONSE_HEADER = "responseHeader";
	    final String ELEMENT_REQUEST_STATE = "requestState";
	    // A responseHeader request also takes in the requestHeader entries.
	    if (element.equals(ELEMENT_RESPONSE_HEADER)) {
	    	// Include the requestHeader namespaces as well as the responseHeader ones
	    	String[] ns = {ELEMENT_REQUEST_HEADER, ELEMENT_RESPONSE_HEADER};
	    	return getNamespaces(ns);
	    }
	    else {
	    	String[] ns = {element};
	    	return getNamespaces(ns);
	    }
	}
	
	/**
	 * Requires namespaces to be non-null. The result is a new map, so changing it leaves the
	 * message's map untouched.
	 */
	private Map getNamespaces(String[] elements) {
		Map ns = new HashMap();
		String key;
		Iterator it = namespaces.keySet().iterator();
		while (it.hasNext()) {
			key = (String)it.next();
			for (int i=0;i<elements.length;i++) {
			    // The '|' stops a name from matching a longer element that merely starts with it,
			    // such as requestHeaderX. If two keys reduce to the same new key, the surviving
			    // one depends on HashMap iteration order.
			    if (key.startsWith(elements[i]+"|")) {
			    	// Remove the specified element name from the namespace prefix
			    	String newKey = key.substring((elements[i]+"|").length());
			        ns.put(newKey, namespaces.get(key));
			    }
			}
		}
		return ns;
	}

}
