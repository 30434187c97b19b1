package com.ixvivan.spine.csf.transport.http;

import com.ixvivan.nhs.nasp.rts.logging.CommonEventData;
import com.ixvivan.nhs.nasp.rts.logging.DiagnosticEvent;
import com.ixvivan.nhs.nasp.rts.logging.Logger;
import com.ixvivan.spine.csf.CSFException;
import com.ixvivan.spine.csf.CSFMessage;
import com.ixvivan.spine.csf.CSFRequestMessage;
import com.ixvivan.spine.csf.CSFResponseMessage;
import com.ixvivan.spine.csf.transport.CSFTransportChannelSupport;
import com.ixvivan.spine.csf.util.Constants;

import javax.naming.Context;

public class CSFHTTPTransportChannel extends CSFTransportChannelSupport implements CSFHTTPTransportProperties{

	CSFHTTPOutputResource outrs = null;
	private Context context;
	
	private Logger logger = Logger.getLogger(CSFHTTPTransportChannel.class);
	
	/**
	 * resend() not implemented in CSFHTTPTransportChannel.
	 * A CSFException is thrown if this method is invoked.
	 * 
	 */
	public void resend(Object msg) throws CSFException 
	{
		logger.error(new DiagnosticEvent(new CommonEventData(((CSFMessage)msg).getInteractionId(),Constants.LOGGING_NO_PARENT_GUID,((CSFMessage)msg).getMessageId(),Constants.CSF_SERVICE_NAME,Constants.CSF_SERVICE_VERSION,Constants.LOGGING_NO_ASID,Constants.LOGGING_NO_PARTYID), "Not a response message"));

		throw new CSFException("resend(Object) cannot be called for HTTP requests");
	}
	
	/**
	 * Gets an OuputResource instance and sends the CSFMessage.
	 */
	public void send(CSFMessage msg) throws CSFException
	{
		//This part uses the CSF HTTP OuputResource Framework to
		//retrieve the appropriate OuputResource and send the
		//message.
		outrs = CSFHTTPOutputResourceFactory.getOutputResource(this, msg);
		outrs.sendMessage(this, msg);
	}
	
	
	/**
	 * Gets an OuputResource instance and sends the CSFRequestMessage.
	 */

	public void sendSynchronous(CSFRequestMessage msg) throws CSFException
	{
		//Same as send
		outrs = CSFHTTPOutputResourceFactory.getOutputResource(this, msg);
		outrs.sendMessage(this, msg);
		
	}

	
	/**
	 * Returns the response received by the last OuputResource used.
	 * 
	 */
	public CSFResponseMessage receiveResponse(CSFRequestMessage request, long timeout) throws CSFException
	{
		return outrs.getResponse();
	}
	
	
	public void send(CSFResponseMessage msg) throws CSFException
	{
		outrs = CSFHTTPOutputResourceFactory.getOutputResource(this, msg);
		outrs.sendMessage(this, msg);
	}
}
