package com.ixvivan.spine.csf.consumer.mdb;

import com.ixvivan.nhs.nasp.rts.logging.CommonEventData;
import com.ixvivan.spine.csf.CSFException;
import com.ixvivan.spine.csf.CSFFactory;
import com.ixvivan.spine.csf.CSFFactoryBuilder;
import com.ixvivan.spine.csf.CSFNotification;
import com.ixvivan.spine.csf.CSFNotificationListener;
import com.ixvivan.spine.csf.CSFRecoverableException;
import com.ixvivan.spine.csf.CSFRequestListener;
import com.ixvivan.spine.csf.CSFRequestMessage;
import com.ixvivan.spine.csf.CSFResponseListener;
import com.ixvivan.spine.csf.CSFResponseMessage;
import com.ixvivan.spine.csf.CSFSender;
import com.ixvivan.spine.csf.CSFSynchronousRequestListener;
import com.ixvivan.spine.csf.CSFUnrecoverableException;
import com.ixvivan.spine.csf.factory.CSFCommonLogger;
import com.ixvivan.spine.csf.listener.CSFListenerFactory;

import java.net.URL;
import java.util.Map;

import org.apache.log4j.xml.DOMConfigurator;

/**
 * This class invokes CSF listeners based on their role.
 * 
 */
public class CSFListenerRegisteringConsumer
  extends CSFConsumerBase
{

	private static final String ERROR_NO_LISTENER = "No Registered Listener for :";

	private static Map listeners = null;

	private static boolean loaded = false;

	private static String ping = "PING";

	/**
	 * CSFListenerRegisteringConsumer constructor.
	 */
	public CSFListenerRegisteringConsumer()
	{

	}

	/**
	 * This method is invoked on a notification.
	 * 
	 * @param notification
	 * @throws CSFRecoverableException any recoverable error
	 * @throws CSFUnrecoverableException any unrecoverable error
	 */
	public void onNotification(CSFNotification notification) throws CSFRecoverableException, CSFUnrecoverableException
	{
		// The logging configuration is loaded lazily before any listener is looked up.
		if (!loaded)
		{
			load();
		}
		CSFNotificationListener nl = (CSFNotificationListener) getListener(CSFListenerFactory.CSF_NOTIFICATION_LISTENER);
		nl.onNotification(notification);
	}

	/**
	 * This method is invoked on a request.
	 * 
	 * @param message
	 * @throws CSFRecoverableException any recoverable error
	 * @throws CSFUnrecoverableException any unrecoverable error
	 */
	public void onRequest(CSFRequestMessage message) throws CSFRecoverableException, CSFUnrecoverableException
	{
		if (!loaded)
		{
			load();
		}
		CSFRequestListener crl = (CSFRequestListener) getListener(CSFListenerFactory.CSF_REQUEST_LISTENER);
		crl.onRequest(message);
	}

	/**
	 * This method is invoked on a response.
	 * 
	 * @param response
	 * @throws CSFRecoverableException any recoverable error
	 * @throws CSFUnrecoverableException any unrecoverable error
	 */
	public void onResponse(CSFResponseMessage response) throws CSFRecoverableException, CSFUnrecoverableException
	{
		if (!loaded)
		{
			load();
		}
		CSFResponseListener crl = (CSFResponseListener) getListener(CSFListenerFactory.CSF_RESPONSE_LISTENER);
		crl.onResponse(response);
	}

	/**
	 * This method is invoked on a synchronous request.
	 * 
	 * @param message
	 * @throws CSFUnrecoverableException any unrecoverable error
	 */
	public void onSynchronousRequest(CSFRequestMessage message) throws CSFUnrecoverableException
	{
		if (!loaded)
		{
			load();
		}
		String interactionId = message.getInteractionId();
		// A PING request is answered by the consumer itself and never reaches a registered
		// listener. Trimming lets surrounding whitespace still match.
		if (interactionId.trim().equals(ping))
		{
			try
			{
				generatePingResponse(message);
			} catch (CSFException ce)
			{
				// Synchronous requests may only declare CSFUnrecoverableException, so a send
				// failure is rethrown as one.
				throw new CSFUnrecoverableException(ce.getMessage());
			}
		}
		else
		{
			CSFSynchronousRequestListener crl = (CSFSynchronousRequestListener) getListener(CSFListenerFactory.CSF_SYNCHRONOUS_REQUEST_LISTENER);
			crl.onSynchronousRequest(message);
		}
	}

	/**
	 * Method generatePingResponse.
	 * 
	 * @param message
	 * @throws CSFException
	 */
	public void generatePingResponse(CSFRequestMessage message) throws CSFException
	{
		CSFFactory csfFactory = CSFFactoryBuilder.getFactory();
		// Create a response message from the request message
		CSFResponseMessage csfResponseMessage = csfFactory.newResponseMessage(message);
		// The reply carries this bean's CLIENTID and the PING interaction id.
		csfResponseMessage.setClientId(clientId);
		csfResponseMessage.setInteractionId(ping);
		// Create a message sender
		CSFSender sender = csfFactory.newSender();
		// Send the response message
		sender.send(csfResponseMessage);
	}

	/**
	 * Returns the registered listener for the given type.
	 * 
	 * @param type
	 * @throws CSFUnrecoverableException
	 */
	private Object getListener(String type) throws CSFUnrecoverableException
	{
		Object listener = null;
		try
		{
			// The listener map is fetched on first use and shared by every instance, because it is
			// static.
			if (listeners == null)
			{
				CommonEventData ced = CSFCommonLogger.get();
				logger.debug(ced, "", "Initialising Listeners.");
				listeners = CSFListenerFactory.getListeners();
			}
			listener = listeners.get(type);
			if (listener == null)
			{
				// logError always throws, so null is never returned. A type with no listener fails
				// as unrecoverable.
				logError(ERROR_NO_LISTENER + type);
			}
			return listener;
		} catch (CSFException csfe)
		{
			// A failure while building the listener map is surfaced as unrecoverable.
			throw new CSFUnrecoverableException(csfe.getMessage());
		}
	}

	/**
	 * Load the logger.
	 */
	private static synchronized void load()
	{
		// The flag is checked again under the class lock, so configuration runs only once even if
		// callers race past the unsynchronized check.
		if (loaded)
		{
			return;
		}
		String configFilename = "/config/AuditAndLogging.xml";
		final URL configURL = CSFListenerRegisteringConsumer.class.getResource(configFilename);
		DOMConfigurator.configure(configURL);
		CommonEventData ced = CSFCommonLogger.get();
		logger.debug(ced, "", "CSFListenerRegisteringConsumer static initialisation complete.");
		// This is set last, so if configure throws, loaded stays false and the next call tries
		// again.
		loaded = true;
	}
}
