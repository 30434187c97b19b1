/*
 * Holds the servlet request and response of one delivery so they reach the message builder as a
 * single argument; both are stored as given, and there are no setters to replace them.
 */
package com.ixvivan.spine.csf.transport.http;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The servlet request and response handed to {@link CSFHTTPServletDeliveredMessageBuilder}.
 */
public class CSFHTTPServletDeliveredMessageBuilderParameter
{
    private HttpServletRequest request;

    private HttpServletResponse response;

    public CSFHTTPServletDeliveredMessageBuilderParameter(HttpServletRequest request,
        HttpServletResponse response)
    {
        this.request = request;
        this.response = response;
    }

    public HttpServletRequest getRequest()
    {
        return request;
    }

    public HttpServletResponse getResponse()
    {
        return response;
    }
}
