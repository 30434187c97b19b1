/*
 * Turns an incoming servlet request into a CSFDeliveredMessage. It reads the whole body, picks a
 * parser from the wrapper-type header, and parses the body. It then fills in the delivery count,
 * the response mode, the redelivered flag and a CSFHTTPMessageContext from the request headers.
 * Each missing header falls back to a default and logs a warning. Every failure is logged and
 * rethrown as a CSFException.
 */
package com.ixvivan.spine.csf.transport.http;

import com.ixvivan.nhs.nasp.rts.logging.CommonEventData;
import com.ixvivan.nhs.nasp.rts.logging.DiagnosticEvent;
import com.ixvivan.nhs.nasp.rts.logging.Logger;
import com.ixvivan.spine.csf.CSFException;
import com.ixvivan.spine.csf.CSFMessage;
import com.ixvivan.spine.csf.factory.CSFCommonLogger;
import com.ixvivan.spine.csf.message.CSFMessageImpl;
import com.ixvivan.spine.csf.transport.CSFDeliveredMessage;
import com.ixvivan.spine.csf.transport.CSFDeliveredMessageBuilder;
import com.ixvivan.spine.csf.wrapper.CSFWrapperParser;
import com.ixvivan.spine.csf.wrapper.CSFWrapperParserFactory;

import java.io.BufferedReader;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Enumeration;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class CSFHTTPServletDeliveredMessageBuilder implements CSFHTTPMessageProperties, CSFDeliveredMessageBuilder{
	private static final String CSF_ERROR_NO_CONTENT = "Invalid CSF Message - No CSF content found during parsing.";
	private static final String CSF_WARNING_NO_WRAPPER_TYPE = "Warning - No Wrapper Type - Defaulted to 'CSF'";
	private static final String CSF_WARNING_NO_RESPONSE_MODE = "Warning - No Response Mode - Defaulted to Async";
	private static final String CSF_WARNING_NO_DELIVERY_COUNT = "Warning - No Delivery Count - Defaulted to '1'";
	private static final String DEFAULT_WRAPPER_TYPE = "CSF"; 
	private static final String REQUEST_STATE = "requestState";
	private static final int DEFAULT_RESPONSE_MODE = 1;
	private static final Logger logger = Logger.getLogger(CSFHTTPServletDeliveredMessageBuilder.class);

	
	/**
	 * Gets the <code>CSFDeliveredMessage</code> from the
	 * <code>CSFHTTPServletDeliveredMessageBuilderParameter</code>.
	 * 
	 * @param param
	 * @return <code>CSFDeliveredMessage</code>
	 * @throws CSFException
	 */
	public CSFDeliveredMessage getCSFDeliveredMessage(Object param) throws CSFException {
		CommonEventData ced = CSFCommonLogger.get();
		logger.debug(ced,"","getCSFDeliveredMessage() : Start ");
		String wrapperType;
		CSFMessage cmsg= null;
		CSFDeliveredMessage wrapper = null;
		try {
			// The parameter must be a CSFHTTPServletDeliveredMessageBuilderParameter; any other
			// type throws ClassCastException, which the Throwable handler rethrows as
			// CSFException.
			HttpServletRequest request = ((CSFHTTPServletDeliveredMessageBuilderParameter)param).getRequest();
			HttpServletResponse response = ((CSFHTTPServletDeliveredMessageBuilderParameter)param).getResponse();
			wrapper = new CSFDeliveredMessage();
			logger.debug(new DiagnosticEvent(ced,"CSF Servlet: Request received: "));		
			if (request.getHeader(WRAPPER_TYPE) != null){
				wrapperType = request.getHeader(WRAPPER_TYPE);
			}else{
				wrapperType = DEFAULT_WRAPPER_TYPE;
				logger.warn(new DiagnosticEvent(ced,CSF_WARNING_NO_WRAPPER_TYPE));
			}
			//read the contents of the request into a string
			StringBuffer sb = new StringBuffer();
			String nextLine;
			BufferedReader br = request.getReader();
			// readLine drops line terminators, so each line is rejoined with '\n'; "a\r\nb"
			// becomes "a\nb\n", with a trailing newline always added.
			while ((nextLine = br.readLine()) != null){
				sb.append(nextLine).append('\n');
			}
			String requestXML = sb.toString();
			logger.debug(ced,"","getCSFDeliveredMessage(): Getting Parser Instance ");
			CSFWrapperParser parser = CSFWrapperParserFactory.getMessageParser(wrapperType);			
			logger.debug(ced,"","getCSFDeliveredMessage(): Before Parse ");
			cmsg = parser.parse(requestXML);			
			logger.debug(ced,"","getCSFDeliveredMessage(): After Parse ");
			// A null parse result is treated as a body with no CSF content and rejected before any
			// headers are applied.
			if (cmsg == null){
				logger.error(new DiagnosticEvent(ced,CSF_ERROR_NO_CONTENT));
				throw new CSFException(CSF_ERROR_NO_CONTENT);
			}
			wrapper.setMsg(cmsg);		
			//sets the other properties (DeliveryCount)
			//from the CSFMessageImpl
			CSFMessageImpl mi = (CSFMessageImpl)cmsg;
			if (request.getHeader(DELIVERY_COUNT) != null){
				// A non-numeric header throws NumberFormatException, which the Throwable handler
				// turns into a CSFException.
				mi.setDeliveryCount(Integer.parseInt(request.getHeader(DELIVERY_COUNT)));
			}else{
				mi.setDeliveryCount(1);
				logger.warn(new DiagnosticEvent(ced,CSF_WARNING_NO_DELIVERY_COUNT));
			}
			if (request.getHeader(RESPONSE_MODE) != null){
				// The same parsing rule applies here; the default mode 1 is the value logged as
				// async.
				wrapper.setCsfResponseMode(Integer.parseInt(request.getHeader(RESPONSE_MODE)));
			}else{
				wrapper.setCsfResponseMode(DEFAULT_RESPONSE_MODE);
				logger.warn(new DiagnosticEvent(ced,CSF_WARNING_NO_RESPONSE_MODE));
			} 
			//sets the Redelivered property.
			wrapper.setCsfRedelivered(false);
			
			//sets the HttpServletRequest and HttpServletResponse
			//in the message context.
			CSFHTTPMessageContext csfContext = new CSFHTTPMessageContext();
			csfContext.clearProperties();
			csfContext.setRequest(request);
			csfContext.setResponse(response);
			String responseProtocol = request.getHeader(RESPONSE_PROTOCOL);
			String responseHost = request.getHeader(RESPONSE_HOST);
			String responsePort = request.getHeader(RESPONSE_PORT);
			String responsePath = request.getHeader(RESPONSE_PATH);
			// Reply-to addressing is only set when all four response headers are present; a
			// partial set is silently ignored. The port must parse as an int, and the URL comes
			// from the shared CSFHTTPURLCache.
			if (responseProtocol != null && responseHost != null && 
					responsePort != null && responsePath != null){
				csfContext.setHttpReplyTo(
						CSFHTTPURLCache.getURL(
									   responseProtocol,
									   responseHost,
									   Integer.parseInt(responsePort),
									   responsePath));
				// The raw reply-to header values are also stored as message properties, alongside
				// the context's URL.
				mi.setProperty(RESPONSE_PROTOCOL, responseProtocol);
				mi.setProperty(RESPONSE_HOST, responseHost);
				mi.setProperty(RESPONSE_PORT, responsePort);
				mi.setProperty(RESPONSE_PATH, responsePath);				
			}
			
			//sets all the "usr" prefixed headers as properties in the message context
			Enumeration enu = request.getHeaderNames();
			String key = null;
			while (enu.hasMoreElements()){
				key = enu.nextElement().toString();
				// The prefix is stripped, so a header named prefix + "Foo" is stored in the
				// context under "Foo".
				if (key.startsWith(USER_PROPERTY_PREFIX)){
					csfContext.setProperty(key.substring(USER_PROPERTY_PREFIX.length()), request.getHeader(key));
				}
			}
			// The context is attached only after all its properties are set.
			mi.setContext(csfContext);
			
			logger.debug(ced,"MSGDET", "["+wrapper.getMsg().getMessageId()+"]" +
				"["+wrapper.getMsg().getDeliveryCount()+"]" +
				"["+wrapper.isCsfRedelivered()+"]");		
			logger.debug(ced,"","getCSFDeliveredMessage() : End ");
			return wrapper;
		} catch (MalformedURLException ex) {
			logger.error(new DiagnosticEvent(ced,ex.getMessage()));
			throw new CSFException("Malformed URL Exception creating message wrapper:"+ex.getMessage());
		} catch(IOException ex){
			logger.error(new DiagnosticEvent(ced,ex.getMessage()));
			throw new CSFException("IO Exception creating message wrapper:"+ex.getMessage());
		}catch(Throwable t){
			logger.error(new DiagnosticEvent(ced,t.getMessage()));
			throw new CSFException("Exception creating message wrapper:"+t.getMessage());
		}
	}
}
