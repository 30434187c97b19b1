/*
 * Servlet that accepts CSF messages over HTTP, treating POST and GET the same way and handing all
 * the work to CSFServletRequestHandler.
 */
package com.ixvivan.spine.csf.consumer.servlet;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class CSFServletConsumer extends javax.servlet.http.HttpServlet
{

  protected void doPost(HttpServletRequest request,
  HttpServletResponse response)
  throws javax.servlet.ServletException, java.io.IOException
  {
    System.out.println("*** In Post");
    // A new handler is built for each request; it sets up logging every time, but loads listeners
    // only once because that cache is static.
    new CSFServletRequestHandler(getServletConfig()).processMessage(request, response);
  }

  protected void doGet(HttpServletRequest request, HttpServletResponse response)
  throws javax.servlet.ServletException, java.io.IOException
  {
    System.out.println("*** In Get");
    new CSFServletRequestHandler(getServletConfig()).processMessage(request, response);
  }
}
