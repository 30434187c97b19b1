/*
 * Receives a CSF message from an HTTP servlet request and either forwards it to a sender or passes
 * it synchronously to a configured listener. Each new handler resets the shared logging context
 * and, on first use only, builds a static map of listener instances from the servlet init
 * parameters named by the three public constants. processMessage builds a delivered message
 * through a factory and installs event data carrying the message's interaction and message ids. It
 * then branches on the response mode, and invokeListener picks the listener by the message's
 * runtime type. Any failure is logged and becomes an HTTP 500 through writeErrorResponse.
 */
package com.ixvivan.spine.csf.consumer.servlet;

import com.ixvivan.nhs.nasp.rts.logging.CommonEventData;
import com.ixvivan.nhs.nasp.rts.logging.Logger;
import com.ixvivan.spine.csf.CSFException;
import com.ixvivan.spine.csf.CSFFactoryBuilder;
import com.ixvivan.spine.csf.CSFMessage;
import com.ixvivan.spine.csf.CSFNotification;
import com.ixvivan.spine.csf.CSFNotificationListener;
import com.ixvivan.spine.csf.CSFRecoverableException;
import com.ixvivan.spine.csf.CSFRequestMessage;
import com.ixvivan.spine.csf.CSFResponseListener;
import com.ixvivan.spine.csf.CSFResponseMessage;
import com.ixvivan.spine.csf.CSFSynchronousRequestListener;
import com.ixvivan.spine.csf.CSFUnrecoverableException;
import com.ixvivan.spine.csf.factory.CSFCommonLogger;
import com.ixvivan.spine.csf.producer.CSFSenderImpl;
import com.ixvivan.spine.csf.transport.CSFDeliveredMessage;
import com.ixvivan.spine.csf.transport.CSFDeliveredMessageBuilder;
import com.ixvivan.spine.csf.transport.CSFDeliveredMessageFactory;
import com.ixvivan.spine.csf.transport.CSFResponseModes;
import com.ixvivan.spine.csf.transport.http.CSFHTTPServletDeliveredMessageBuilderParameter;
import com.ixvivan.spine.csf.util.Constants;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletConfig;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.xml.DOMConfigurator;

public class CSFServletRequestHandler
{

    /**
     * Key passed to CSFDeliveredMessageFactory to get the builder for servlet-delivered messages.
     */
    private static final String HTTPSERVLET = "HTTP_SERVLET";
    /**
     * Resource path resolved through CSFServletConsumer.class; the leading slash makes it relative
     * to the classpath root.
     */
    private static final String LOG4J_CONFIG_FILE = "/config/AuditAndLogging.xml";
    private static final int ERROR_CODE = 500;
    private static final String NOT_AVAILABLE = "n/a";
	
    /**
     * Each of these names is both a servlet init parameter holding a listener class name and the
     * key under which that listener's instance is stored in listeners.
     */
    public static final String CSF_SYNCHRONOUS_REQUEST_LISTENER = "CSF_SYNCHRONOUS_REQUEST_LISTENER";
    public static final String CSF_RESPONSE_LISTENER = "CSF_RESPONSE_LISTENER";
    public static final String CSF_NOTIFICATION_LISTENER = "CSF_NOTIFICATION_LISTENER";
    /**
     * Event data used for logging before any message has been parsed, so it carries no message
     * ids.
     */
    protected static final CommonEventData initialEventData = new CommonEventData(Constants.LOGGING_NO_GUID, Constants.CSF_SERVICE_NAME, Constants.CSF_SERVICE_VERSION);
	/**
	 * Shared by all handler instances; it is written only inside the synchronized block of
	 * cacheListeners and read without locking by invokeListener.
	 */
	private static Map listeners = null;
    /**
     * Volatile, so the unlocked first check in cacheListeners sees the map that was assigned
     * before this flag became true.
     */
    private static volatile boolean loaded = false;
	 // Logger - Audit and Logging
    protected static final Logger logger = Logger.getLogger(CSFServletRequestHandler.class);
    
    /**
     * Client reference passed to the sender for messages delivered in asynchronous mode.
     */
    private static final String ASYNC_CLIENT_REFERENCE = "ASYNC";

  /**
   * The logging context is set first so that cacheListeners, which reads it through
   * CSFCommonLogger.get(), logs with initialEventData.
   */
  public CSFServletRequestHandler(ServletConfig cfg)
  {
    InitialiseLogger();
    cacheListeners(cfg);  
  }

  	/**
     * Reads the listener class names from the servlet init parameters and caches
     * an instance of each listener invoked by the servlet
     */
    private void cacheListeners(ServletConfig cfg)
    {
    	// The cheap volatile read skips the lock once loading has succeeded. The inner recheck
    	// stops a thread that waited on the lock from rebuilding the map.
    	if (loaded == false)
    	{
          // listeners are static, so guard their initialisation across all handler instances
          synchronized (CSFServletRequestHandler.class) 
          {
          	if (loaded == false)
          	{
          	    CommonEventData ced = CSFCommonLogger.get();
          		String BLANK_STRING = "";
          		String className = null;
          		ArrayList al = new ArrayList();
          		
          		al.add(CSF_SYNCHRONOUS_REQUEST_LISTENER);
          		al.add(CSF_RESPONSE_LISTENER);
          		al.add(CSF_NOTIFICATION_LISTENER);
          		
          		// A fresh map replaces any earlier one, so a retry after a failed attempt starts
          		// empty.
          		listeners = new HashMap();
          		boolean anyLoaded = false;
          		
	          	for (int i=0;i<al.size();i++) 
	          	{
	          		try
	          		{
	          			// Reset before each lookup so the error message names the current
	          			// parameter's value, or is blank if reading the parameter itself threw.
	          			className = BLANK_STRING;
	          			className = cfg.getInitParameter((String)al.get(i));

	          			if (className != null)
	                    {
	          				// Instantiated reflectively; a class that cannot be found or
	          				// instantiated throws an exception that the catch below logs, and that
	          				// key is left absent from the map.
	          				listeners.put((String)al.get(i), Class.forName(className).newInstance());
	                    }
	          			else
	          			{
	          				System.out.println("No listener configured for: " + al.get(i));
	          				logger.debug(ced, BLANK_STRING, "No listener configured for: " + al.get(i));
	          			}
						
						// Reached for configured and unconfigured keys alike, so loading counts as
						// done unless all three attempts throw; only then does loaded stay false
						// and the next handler retry.
						anyLoaded = true;
	          		}
					catch (Exception ex)
					{
						logger.error(ced, BLANK_STRING, "An error occurred during initialising Listener '" + className + "': " + ex.getMessage());
					}
	          	}
	          	// Published once every listener has been tried, so no request sees a half-filled map.
	          	loaded = anyLoaded;
          	}
          }
    	}
    }
    
  /** Sets the common eventData object and configures log4j */
  private static void InitialiseLogger() 
  {
        // Runs on every handler construction, which means once per request, resetting the shared
        // event data before processMessage reads it.
        CSFCommonLogger.set(initialEventData);
        URL configURL = CSFServletConsumer.class.getResource(LOG4J_CONFIG_FILE);
        DOMConfigurator.configure(configURL);
  }
  	
  public void processMessage(HttpServletRequest request,
  HttpServletResponse response)
  {
    long time_start = System.currentTimeMillis();
	
	CSFDeliveredMessage wrapper = null;
    CSFDeliveredMessageBuilder builder = null;
    CommonEventData ced = CSFCommonLogger.get();
    // Records whether perfMin(logger, true) has been called, so the finally block calls
    // perfMin(logger, false) only to pair with it.
    boolean loggerInit = false;
	
    try
    {
        builder = CSFDeliveredMessageFactory.getCSFMessageBuilder(HTTPSERVLET);
        CSFHTTPServletDeliveredMessageBuilderParameter param = new CSFHTTPServletDeliveredMessageBuilderParameter(request, response);
        wrapper = builder.getCSFDeliveredMessage(param);
        
        // Create new instance -  add interaction/message id details
        CSFMessage csfMsg = wrapper.getMsg();
        // Until this line ced holds whatever CSFCommonLogger had on entry, so failures while
        // building the message are logged without the message's ids.
        ced = new CommonEventData(csfMsg.getInteractionId(), Constants.LOGGING_NO_PARENT_GUID, csfMsg.getMessageId(), Constants.CSF_SERVICE_NAME, Constants.CSF_SERVICE_VERSION, Constants.LOGGING_NO_ASID, Constants.LOGGING_NO_PARTYID);    
        CSFCommonLogger.set(ced);
        loggerInit = true; 
        
 		CSFCommonLogger.perfMin(logger, true);
	   
      	// Asynchronous messages never reach a listener here; every other response mode is
      	// dispatched synchronously.
      	if ( wrapper.getCsfResponseMode() == CSFResponseModes.ASYNCHRONOUS )
      	{
      		// asynchronous mode: hand the message to a sender, then answer the client with 202
      		CSFSenderImpl sender = (CSFSenderImpl)CSFFactoryBuilder.getFactory().newSender();
        	sender.send(wrapper.getMsg(), ASYNC_CLIENT_REFERENCE);
	
        	// reset discards anything already buffered so the client gets only the 202 status, and
        	// flushBuffer commits it.
        	response.reset();
        	response.setStatus(HttpServletResponse.SC_ACCEPTED);
        	response.flushBuffer();
       	}
      	else
      	{
        	invokeListener(wrapper);
      	}
    }
    catch (CSFException csfe)
    {
        // Returning from either catch still runs the finally block, so elapsed time is logged on
        // failure too.
        logger.error(ced,"",csfe.getMessage());
        writeErrorResponse(response);
        return;
    }
	catch (Throwable t)
	{
	  	// Any other failure is reported to the client as an HTTP error
        t.printStackTrace();
        logger.error(ced,"",t.getMessage());
	    writeErrorResponse(response);
	    return;
    }
    finally
    {	
    	if (loggerInit == true)
    	{
    		CSFCommonLogger.perfMin(logger, false);	
    	}
        
        long time_end = System.currentTimeMillis();
        // For example, a start of 1000 ms and an end of 1250 ms logs ELAPSED_TIME: 250.
        logger.debug(ced, "", "ELAPSED_TIME: " + (time_end-time_start));     
    }
  }

  /**
     * Method to invoke a Listner
     * @param wrapper - message object
     */
  private void invokeListener(CSFDeliveredMessage wrapper) throws CSFRecoverableException, CSFUnrecoverableException
  {
  	CommonEventData ced = CSFCommonLogger.get();
	logger.debug(ced, "", "invokeListener(): Start");
    // Invoke Listener
    CSFMessage cmsg = wrapper.getMsg();

    // Types are tested in this order, so a message that is both a request and a notification goes
    // to the synchronous request listener.
    if (cmsg instanceof CSFRequestMessage)
    {
    	CSFRequestMessage crm = (CSFRequestMessage)cmsg;
    	// If no class was configured for this key, get returns null and the call below throws
    	// NullPointerException, which processMessage reports as a 500.
    	CSFSynchronousRequestListener crl = (CSFSynchronousRequestListener) listeners.get(CSF_SYNCHRONOUS_REQUEST_LISTENER);
		
		logger.debug(ced, "", "invokeListener(): Invoking Synchronous Listener");
    	crl.onSynchronousRequest(crm);
    }
    else if (cmsg instanceof CSFResponseMessage)
    {
    	CSFResponseMessage crm = (CSFResponseMessage)cmsg;
      CSFResponseListener crl = (CSFResponseListener) listeners.get(CSF_RESPONSE_LISTENER);
	  
	  logger.debug(ced, "", "invokeListener(): Invoking Response Listener");
      crl.onResponse(crm);
    }
    else if (cmsg instanceof CSFNotification)
    {
      CSFNotification cn = (CSFNotification)cmsg;
      CSFNotificationListener nl = (CSFNotificationListener) listeners.get(CSF_NOTIFICATION_LISTENER);
      nl.onNotification(cn);
	  
	  logger.debug(ced, "", "invokeListener(): Invoking Notification Listener");
    }
    else
    {
    	logger.error(ced, "", "invokeListener(): An error occurred whilst determing the appropriate Listener for Message Type: " + cmsg.getClass());
    	// Either catch in processMessage turns this into a 500 response to the client.
    	throw new CSFUnrecoverableException("Unknown Message Type: " + cmsg.getClass());
   	}
    logger.debug(ced, "", "invokeListener(): End");
  }
  
  /**
   * Method to write an HTTP Error response back to the Consumer (500)
   * @param response - Servlet response object
   */
  private void writeErrorResponse(HttpServletResponse response)
  {
      CommonEventData ced = CSFCommonLogger.get();
	  logger.debug(ced, "", "writeErrorResponse(): Start");
      try
      {
          // reset clears buffered output and headers before sendError writes the 500 status.
          response.reset();
          response.sendError(ERROR_CODE);
      }
      catch (IOException ex)
      {
          // The failure is only logged, and the caller still returns normally.
          logger.error(ced,"","An error occurred whilst sending an HTTP error response : " + ex.getMessage());
      }
	  logger.debug(ced, "", "writeErrorResponse(): End");
  }
}
