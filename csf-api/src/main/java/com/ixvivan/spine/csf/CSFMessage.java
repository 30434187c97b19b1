/*
 * Contract shared by notification, request and response messages: identifiers, timing, payload
 * text, identifier lists for authors, destinations, sources and references, free-form named
 * properties, batch details, size and events. Each list has its own add, remove and clear
 * operations, and properties are reached by name through get, set, exists and clear. It extends
 * Serializable, so every field an implementation holds must itself be serializable or transient
 * for serialization to succeed.
 */
package com.ixvivan.spine.csf;

import java.io.Serializable;
import java.util.Collection;
import java.util.Date;

public interface CSFMessage extends Serializable {
    String getMessageId();

    int getDeliveryCount();

    Date getCreationTime();

    void setCreationTime(Date time);

    void setNoPerfLog(boolean value);

    boolean getNoPerfLog();

    String getServiceId();

    void setServiceId(String value);

    String getVersion();

    void setVersion(String version);

    String getPayload();

    void setPayload(String payload);

    String getInteractionId();

    void setInteractionId(String interactionId);

    String getClientId();

    void setClientId(String clientId);

    String getConversationId();

    void setConversationId(String conversationId);

    /**
     * The collections are raw types; the matching add methods take CSFIdentifier values.
     */
    Collection getAuthors();

    void addAuthor(CSFIdentifier author);

    void removeAuthor(CSFIdentifier author);

    void clearAuthors();

    Collection getDestinations();

    void addDestination(CSFIdentifier destination);

    void removeDestination(CSFIdentifier destination);

    void clearDestinations();

    Collection getSources();

    void addSource(CSFIdentifier source);

    void removeSource(CSFIdentifier source);

    void clearSources();

    Collection getReferenceIds();

    void addReferenceId(CSFIdentifier referenceId);

    void removeReferenceId(CSFIdentifier referenceId);

    void clearReferenceIds();

    CSFMessageContext getContext();

    void setContext(CSFMessageContext context);

    Object getProperty(String name);

    void setProperty(String name, Object value);

    void clearProperties();

    boolean propertyExists(String name);

    Collection getPropertyNames();

    int getBatchMessageCount();

    void setBatchMessageCount(int value);

    int getBatchSequenceNumber();

    void setBatchSequenceNumber(int value);

    String getBatchManifestPayload();

    void setBatchManifestPayload(String value);

    /**
     * Boxed Integer, so the size may be null, unlike the int batch fields.
     */
    Integer getMessageSize();

    void setMessageSize(Integer value);

    Collection getEvents();

    void setEvents(Collection events);

    void addEvent(CSFEvent event);

    void removeEvent(CSFEvent event);

    void clearEvents();
}
