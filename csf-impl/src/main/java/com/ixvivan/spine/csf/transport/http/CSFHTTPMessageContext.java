package com.ixvivan.spine.csf.transport.http;

import com.ixvivan.spine.csf.transport.CSFTransportMessageContext;

import java.io.Serializable;
import java.net.URL;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Transport-specific message context for HTTP/S
 */

public class CSFHTTPMessageContext implements 
    CSFTransportMessageContext, Serializable
{

    private transient HttpServletRequest request;

    private transient HttpServletResponse response;

    private Map userProperties = new HashMap();

    private URL HttpReplyTo;

    /**
     * @return Returns the HttpReplyTo.
     */
    public URL getHttpReplyTo()
    {
        return HttpReplyTo;
    }

    /**
     * @param httpReplyTo
     *                   The HttpReplyTo to set.
     */
    public void setHttpReplyTo(URL httpReplyTo)
    {
        HttpReplyTo = httpReplyTo;
    }

    /**
     * @return Returns the request.
     */
    public HttpServletRequest getRequest()
    {
        return request;
    }

    /**
     * @param request
     *                   The request to set.
     */
    public void setRequest(HttpServletRequest request)
    {
        this.request = request;
    }

    /**
     * @return Returns the response.
     */
    public HttpServletResponse getResponse()
    {
        return response;
    }

    /**
     * @param response
     *                   The response to set.
     */
    public void setResponse(HttpServletResponse response)
    {
        this.response = response;
    }

    /**
     * @return Returns the userProperties.
     */
    public Map getUserProperties()
    {
        return userProperties;
    }

    /**
     * @param userProperties
     *                   The userProperties to set.
     */
    public void setUserProperties(Map userProperties)
    {
        this.userProperties = userProperties;
    }

    public Object getProperty(String propertyName)
    {
        return userProperties.get(propertyName);
    }

    public void setProperty(String propertyName, Object propertyValue)
    {
        userProperties.put(propertyName, propertyValue);
    }

    public void clearProperties()
    {
        userProperties = new HashMap();
    }

    public boolean propertyExists(String propertyName)
    {
        return userProperties.containsKey(propertyName);
    }

    /**
     * Method getPropertyNames
     * 
     * @return Collection
     */
    public Collection getPropertyNames()
    {
        return userProperties.keySet();
    }

}
