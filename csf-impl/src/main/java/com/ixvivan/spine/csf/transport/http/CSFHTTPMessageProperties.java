/*
 * Header names a CSF message carries over HTTP; user properties travel with the usr prefix, so a
 * property named foo is sent as header usrfoo.
 */
package com.ixvivan.spine.csf.transport.http;

/**
 * Header names used for CSF messages sent over HTTP.
 */


public interface CSFHTTPMessageProperties
{
	public String WRAPPER_TYPE = "csfWrapperType";
	public String RESPONSE_MODE = "csfResponseMode";
	public String DELIVERY_COUNT = "csfDeliveryCount";
	public String RESPONSE_PROTOCOL = "csfResponseProtocol";
	public String RESPONSE_HOST = "csfResponseHost";
	public String RESPONSE_PORT = "csfResponsePort";
	public String RESPONSE_PATH = "csfResponsePath";
	public String USER_PROPERTY_PREFIX = "usr";
}
