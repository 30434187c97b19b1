package com.ixvivan.spine.csf.transport.http;

import com.ixvivan.nhs.nasp.rts.logging.CommonEventData;
import com.ixvivan.nhs.nasp.rts.logging.DiagnosticEvent;
import com.ixvivan.nhs.nasp.rts.logging.Logger;
import com.ixvivan.spine.csf.CSFException;
import com.ixvivan.spine.csf.CSFMessage;
import com.ixvivan.spine.csf.CSFRequestMessage;
import com.ixvivan.spine.csf.CSFResponseMessage;
import com.ixvivan.spine.csf.channel.CSFMessageChannelImpl;
import com.ixvivan.spine.csf.factory.CSFCommonLogger;
import com.ixvivan.spine.csf.transport.CSFDeliveredMessage;
import com.ixvivan.spine.csf.transport.CSFDeliveredMessageBuilder;
import com.ixvivan.spine.csf.transport.CSFDeliveredMessageFactory;
import com.ixvivan.spine.csf.wrapper.CSFWrapperFormatter;
import com.ixvivan.spine.csf.wrapper.CSFWrapperFormatterFactory;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Iterator;

public class CSFHTTPOutputResourceURL implements CSFHTTPOutputResource
{
	//Variables
	private URL url = null;
	private URLConnection conn = null;
	private CSFResponseMessage responseMsg = null;
	private int errorCode = 0;
	private static final String HTTPURL = "HTTP_URL";
	private static final Logger logger = Logger.getLogger(CSFHTTPOutputResourceURL.class);		
	
	/**
	 * Constructor
	 * 
	 * @param url - URL
	 * @throws CSFException - Exception
	 */
	public CSFHTTPOutputResourceURL(URL url) throws CSFException
	{
		this.url = url;
		setConnectionProperties();
	}
	
	public CSFHTTPOutputResourceURL(String protocol, String host,
			int port, String file) throws CSFException
	{
		url = CSFHTTPURLCache.getURL(protocol,host,port,file);
		setConnectionProperties();
	}	
	
	/**
	 * Set URL Connection Properties
	 * 
	 * @throws CSFException
	 */
	private void setConnectionProperties()throws CSFException{
		CommonEventData ced = CSFCommonLogger.get();
		//open up the connection
		try
		{
			conn = url.openConnection();
			conn.setDoOutput(true);
			conn.setDoInput(true);
		}
		catch (IOException ex)
		{
			logger.error(new DiagnosticEvent(ced, "Error while setting URL Connection Properties: "+ex.getMessage()));
			throw new CSFException("Error while setting URL Connection Properties:\n"+ex.getMessage());
		}
	}
	
	public void sendMessage(CSFHTTPTransportChannel channel, CSFMessage msg) throws CSFException 
	{
		boolean responseReroute = false;
		CommonEventData ced = CSFCommonLogger.get();
		//make the connection
		try{
    	    conn.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
    	    //sets the WrapperType property to tell the Servlet which parser implementation to use.
    	    conn.setRequestProperty(CSFHTTPMessageProperties.WRAPPER_TYPE, channel.getWrapperFormat());
    	    //sets the Delivery Count property
    	    conn.setRequestProperty(CSFHTTPMessageProperties.DELIVERY_COUNT, String.valueOf(msg.getDeliveryCount()));
    	    //sets the Response Mode property
    	    conn.setRequestProperty(CSFHTTPMessageProperties.RESPONSE_MODE, channel.getTransportProperty(CSFMessageChannelImpl.PROPERTY_DELIVERY_MODE));
    	    //sets all the parameters set as User Properties
    	    Iterator itr = msg.getPropertyNames().iterator();
    	    while (itr.hasNext()){
    	    	String propertyName = (String)itr.next();
    	    	conn.setRequestProperty(CSFHTTPMessageProperties.USER_PROPERTY_PREFIX+propertyName,(String)msg.getProperty(propertyName));
    	    }
    	    
    	    //sets the response address properties if any is available from the HTTP transport
    	    String responseProtocol = channel.getTransportProperty(CSFHTTPTransportProperties.RESPONSE_PROTOCOL);
    	    String responseHost = channel.getTransportProperty(CSFHTTPTransportProperties.RESPONSE_HOST);
    	    String responsePort = channel.getTransportProperty(CSFHTTPTransportProperties.RESPONSE_PORT);
    	    String responsePath = channel.getTransportProperty(CSFHTTPTransportProperties.RESPONSE_PATH);
    	    if (responseProtocol != null && responseHost != null && 
    	    		responsePort != null && responsePath != null){
    	        //sets the response redirection headers
        	    conn.setRequestProperty(CSFHTTPMessageProperties.RESPONSE_PROTOCOL,channel.getTransportProperty(CSFHTTPTransportProperties.RESPONSE_PROTOCOL));
        	    conn.setRequestProperty(CSFHTTPMessageProperties.RESPONSE_HOST,channel.getTransportProperty(CSFHTTPTransportProperties.RESPONSE_HOST));
        	    conn.setRequestProperty(CSFHTTPMessageProperties.RESPONSE_PORT,channel.getTransportProperty(CSFHTTPTransportProperties.RESPONSE_PORT));
        	    conn.setRequestProperty(CSFHTTPMessageProperties.RESPONSE_PATH,channel.getTransportProperty(CSFHTTPTransportProperties.RESPONSE_PATH));
        	    responseReroute = true;
        	    logger.debug(ced,"","CSFHTTPOutputResourceURL: Sync response redirection headers added");
    	    }
    	    
    		//get an instance of the appropriate formatter according to what
    		//was set at the transport channel.
    	    CSFWrapperFormatter formatter = CSFWrapperFormatterFactory.getMessageFormatter(channel.getWrapperFormat());
    	    String text = formatter.format(msg);
    	    //send the message (text)
			conn.connect();
			PrintWriter out = new PrintWriter(new OutputStreamWriter(conn.getOutputStream(), "UTF-8"));
			out.print(text);
			out.flush();
			out.close();
		
		    if (isErrorResponse(conn))
		    {
		    	logger.error(new DiagnosticEvent(ced, "URL '" + conn.getURL().toString() +  "' returned response code " + errorCode));
		    	throw new CSFException("URL '" + conn.getURL().toString() +
		    					  "' returned response code " + errorCode);
		    }
		    
		    if (isResponseExpected(msg,responseReroute)){
		    	responseMsg = getResponse(conn);
		    } 
		    
		    conn.getInputStream().close();
	    }catch (IOException ex){
			logger.error(new DiagnosticEvent(ced, "Error while writing to the URL Output Stream: "+ex.getMessage()));
			throw new CSFException("Error while writing to the URL Output Stream:\n"+ex.getMessage());
	    }catch (Throwable t){
			logger.error(new DiagnosticEvent(ced, "Error while writing to the URL Output Stream: "+t.getMessage()));
			throw new CSFException("Error while writing to the URL Output Stream:\n"+t.getMessage());
	    }

	}
	
	/**
	 * Determines if the response is expected. A response is expected
	 * if the message is a request and there is no 'redirection' of the
	 * response.
	 * 
	 * @param msg - CSFMessage
	 * @param responseReroute - boolean
	 * @return true if a response is expected
	 */
	private boolean isResponseExpected(CSFMessage msg, boolean responseReroute){
		boolean ret = false;
		if (msg instanceof CSFRequestMessage){
			if (!responseReroute){
				ret = true;
			}			
		}
		return ret;
	}	
	
	public CSFResponseMessage getResponse() throws CSFException
	{
		CommonEventData ced = CSFCommonLogger.get();
		if (responseMsg != null)
			return responseMsg;
		else{
			logger.error(new DiagnosticEvent(ced, "No CSFResponseMessage available"));
			throw new CSFException("No CSFResponseMessage available");
		}	
	}
	
    /**
     * Gets the CSFResponse. The <code>getCSFDeliveredMessage</code>
     * method returns an instance of <code>CSFDeliveredMessage</code>
     * which is a wrapper for the <code>CSFMessage</code> and any other
     * Message properties.
     * 
     * @param conn - URLConnection
     * @return - CSFResponseMessage
     * @throws CSFException
     */
	private CSFResponseMessage getResponse(URLConnection conn)throws CSFException{
		CSFDeliveredMessageBuilder builder = CSFDeliveredMessageFactory.getCSFMessageBuilder(HTTPURL);
		CSFDeliveredMessage wrapper = builder.getCSFDeliveredMessage(conn);
		return (CSFResponseMessage)wrapper.getMsg();
	}

	/**
	 * Gets the url response code (HTTP Code *)
	 * @param conn
	 * @return Http response code (as integer)
	 * @throws IOException 
	 */
	private int getResponseCode(URLConnection conn)throws IOException{
		return ((HttpURLConnection)conn).getResponseCode();
	}
	
	/**
	 * Checks whether code is error or not...
	 * @param conn
	 * @return Whether code indicates error or not
	 * @throws CSFException
	 */
	private boolean isErrorResponse(URLConnection conn) throws CSFException
	{
		CommonEventData ced = CSFCommonLogger.get();
		boolean err = false;
	    try
	    {
		    int code = getResponseCode(conn);
		    switch (code)
		    {
			    case HttpURLConnection.HTTP_ACCEPTED:
			    	//202
					err = false;
					logger.debug(ced,"","CSFHTTPOutputResourceurl: Http Response Code: "+code);
					break;
			    case HttpURLConnection.HTTP_OK:
				    //200
	    			err = false;
					logger.debug(ced,"","CSFHTTPOutputResourceurl: Http Response Code: "+code);
	    			break;
			    default:
			    	//any other
		    		errorCode = code;
					logger.debug(ced,"","CSFHTTPOutputResourceurl: Error Http Response Code: "+code);
		    		err = true;
		    		break;
		     }	
		    return err;
	     } 
		catch (IOException ex){
			logger.error(new DiagnosticEvent(ced, "Error while determining response code: "+ex.getMessage()));
			throw new CSFException("Error while determining response code: "+ex.getMessage());
		}	    
	}	
	

}
