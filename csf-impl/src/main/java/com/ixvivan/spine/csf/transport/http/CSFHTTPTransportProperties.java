/*
 * Keys for the transport channel's properties. The sender reads the four Response keys and adds
 * redirection headers only when all four are set.
 */
package com.ixvivan.spine.csf.transport.http;

interface CSFHTTPTransportProperties 
{

	//transport properties
	public static final String PROTOCOL = "Protocol";
	public static final String HOST = "Host";
	public static final String PORT = "Port";
	public static final String PATH = "Path";
	public static final String MESSAGE_TYPE = "MessageType";
	
	//reply to transport properties
	public static final String RESPONSE_PROTOCOL = "ResponseProtocol";
	public static final String RESPONSE_HOST = "ResponseHost";
	public static final String RESPONSE_PORT = "ResponsePort";
	public static final String RESPONSE_PATH = "ResponsePath";
	
}
