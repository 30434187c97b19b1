/*
 * Holds one route's settings: a transport type, a wrapper format and a map of string properties
 * whose keys are the JMS and HTTP constants declared here. CSFMessageChannelLocator fills it in
 * place, and callers read it through the CSFMessageChannel getters.
 */
package com.ixvivan.spine.csf.channel;

import java.util.HashMap;
import java.util.Map;

/**
 * Provides a Channel implementation that backs onto the CSF Routing. See
 * {@link CSFMessageChannel} for detailed docuemntation about the Channel's
 * parameters.
 * 
 */
public class CSFMessageChannelImpl implements CSFMessageChannel {

	private String transportProtocol = null;

	private String wrapperFormat = null;

	/**
	 * Each instance starts with its own empty map, and the getter hands out this same map by
	 * reference. The locator fills it through getTransportProperties, so changes made through the
	 * returned map change this channel.
	 */
	protected Map transportProperties = new HashMap();

	/*
	 * Property keys for JMS specific keys.
	 */
	public static final String PROPERTY_CONNECTION_FACTORY = "ConnectionFactory";
	public static final String PROPERTY_DELIVERY_MODE = "DeliveryMode";
	public static final String PROPERTY_DESTINATION = "Destination";
	public static final String PROPERTY_DESTINATION_TYPE = "DestinationType";
	public static final String PROPERTY_MESSAGE_TYPE = "MessageType";
	public static final String PROPERTY_PRIORITY = "Priority";
	public static final String PROPERTY_RESPONSE_DESTINATION = "ResponseDestination";
	public static final String PROPERTY_TIME_TO_LIVE = "TimeToLive";
	
	/*
	 * Property keys for HTTP specific keys.
	 */
	public static final String PROPERTY_PROTOCOL = "Protocol";
	public static final String PROPERTY_HOST = "Host";
	public static final String PROPERTY_PORT = "Port";
	public static final String PROPERTY_PATH = "Path";
	
	
	/**
	 * The getter and setter are named for transport type but read and write the transportProtocol
	 * field.
	 */
	public String getTransportType() {
		return transportProtocol ;
	}


	public void setTransportType(String transportType) {
		this.transportProtocol = transportType;
	}


	public String getWrapperFormat() {
		return wrapperFormat;
	}


	public void setWrapperFormat(String wrapperFormat) {
		this.wrapperFormat = wrapperFormat;
	}


	public Map getTransportProperties() {
		return transportProperties;
	}
	
	
	/**
	 * Gives null when the key is absent or mapped to null, and throws ClassCastException if the
	 * stored value is not a String.
	 */
	public String getTransportProperty(String propertyName) {
		return (String)getTransportProperties().get(propertyName);
	}
	
	
	

	/**
	 * Replaces the map object itself, so a map taken earlier from getTransportProperties no longer
	 * belongs to this channel.
	 */
	public void setTransportProperties(Map transportProperties) {
		this.transportProperties = transportProperties;
	}
}
