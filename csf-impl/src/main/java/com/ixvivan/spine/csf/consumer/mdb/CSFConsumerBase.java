/*
 * Receives JMS messages as a message-driven bean, turns each into a CSF message and dispatches it
 * by type to abstract callbacks that subclasses implement. onMessage reads the message id, sets up
 * logging context and calls processMessage, which unmarshals the message. processMessage requeues
 * messages that fail to unmarshal or are flagged as CSF redeliveries, and otherwise calls
 * invokeListener. Listener failures are rerouted through requeueMessage to a retry or final
 * destination, or the container transaction is marked for rollback. The finalRetry and clientId
 * fields, read in ejbCreate, choose those destinations, and mdc must be set by the container
 * before any rollback call.
 */
package com.ixvivan.spine.csf.consumer.mdb;

import com.ixvivan.nhs.nasp.rts.logging.CommonEventData;
import com.ixvivan.nhs.nasp.rts.logging.DiagnosticEvent;
import com.ixvivan.nhs.nasp.rts.logging.Logger;
import com.ixvivan.spine.csf.CSFException;
import com.ixvivan.spine.csf.CSFListenerException;
import com.ixvivan.spine.csf.CSFMessage;
import com.ixvivan.spine.csf.CSFNotification;
import com.ixvivan.spine.csf.CSFRecoverableException;
import com.ixvivan.spine.csf.CSFRequestMessage;
import com.ixvivan.spine.csf.CSFResponseMessage;
import com.ixvivan.spine.csf.CSFUnrecoverableException;
import com.ixvivan.spine.csf.channel.CSFMessageChannel;
import com.ixvivan.spine.csf.channel.CSFMessageChannelLocator;
import com.ixvivan.spine.csf.factory.CSFCommonLogger;
import com.ixvivan.spine.csf.message.CSFMessageImpl;
import com.ixvivan.spine.csf.producer.CSFSenderImpl;
import com.ixvivan.spine.csf.retry.CSFRetryController;
import com.ixvivan.spine.csf.transport.CSFDeliveredMessage;
import com.ixvivan.spine.csf.transport.CSFDeliveredMessageBuilder;
import com.ixvivan.spine.csf.transport.CSFDeliveredMessageFactory;
import com.ixvivan.spine.csf.transport.CSFResponseModes;
import com.ixvivan.spine.csf.transport.CSFTransportChannel;
import com.ixvivan.spine.csf.transport.CSFTransportChannelFactory;
import com.ixvivan.spine.csf.transport.jms.CSFJMSMessageProperties;
import com.ixvivan.spine.csf.transport.jms.CSFJMSTransportChannel;
import com.ixvivan.spine.csf.util.Constants;

import java.net.URL;

import javax.ejb.CreateException;
import javax.ejb.MessageDrivenBean;
import javax.ejb.MessageDrivenContext;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import org.apache.log4j.xml.DOMConfigurator;

/**
 * This is a CSF consumer (MDB) that unmarshalls the incoming message and passes it into a registered listener.
 * 
 */
public abstract class CSFConsumerBase
  implements MessageDrivenBean, MessageListener
{

	/**
	 * Debug text logged when a message already flagged as a CSF redelivery is sent on instead of
	 * being handed to a listener.
	 */
	private static final String REQUEUING_REDELIVERED = "Requeuing redelivered message";

	/**
	 * Classpath resource that ejbCreate passes to the log4j XML configurator.
	 */
	private static final String LOG4J_CONFIG_FILE = "/config/AuditAndLogging.xml";

	private static final String INTERIM = "INTERIM";

	private static final String INVOKE_LISTENER = "Invoke Listener";

	private static final String JMS = "JMS";

	private static final String PROCESS_MESSAGE = "Process Message";

	/**
	 * MessageDrivenContext.
	 */
	protected transient MessageDrivenContext mdc = null;

	/**
	 * Context.
	 */
	protected Context context;

	/**
	 * Destination tag read from the FINALRETRY environment entry in ejbCreate; it stays empty if
	 * that lookup fails. processMessage compares it with the literal "NONXADLQ", and
	 * requeueMessage treats that literal specially.
	 */
	private String finalRetry = "";

	/**
	 * Read from the CLIENTID environment entry; it stays empty if either lookup in ejbCreate fails
	 * first.
	 */
	protected String clientId = "";

	/**
	 * Logger.
	 */
	protected final static Logger logger = Logger.getLogger(CSFConsumerBase.class);

	/**
	 * CommonEventData.
	 */
	protected final static CommonEventData initialEventData = new CommonEventData(Constants.LOGGING_NO_GUID, Constants.CSF_SERVICE_NAME, Constants.CSF_SERVICE_VERSION);

	/**
	 * Kept as doubles so that total / count gives a fractional average in milliseconds.
	 */
	private double count = 0;
	private double total = 0;

	private long max = 0;

	/**
	 * CSFConsumerBase constructor.
	 */
	public CSFConsumerBase()
	{

	}

	/**
	 * Method onMessage.
	 * 
	 * @param inMessage
	 */
	public void onMessage(Message inMessage)
	{
		// The start time is taken before the id lookup, so the elapsed time also covers logging
		// setup and requeue work.
		long start = System.currentTimeMillis();
		CommonEventData ced = CSFCommonLogger.get();
		String messageId = null;
		try
		{
			// If the id can't be read, no event data can be built for it, so the raw JMS message
			// is resent to the final-retry channel untouched.
			messageId = inMessage.getStringProperty(CSFJMSMessageProperties.MESSAGE_ID);
			System.out.println(messageId + "Received");
		} catch (JMSException je)
		{
			logger.error(new DiagnosticEvent(ced, je.getMessage()));
			requeueTransportMessage(inMessage);
			return;
		}
		// Replaces the logging context so that every later log line in this delivery carries this
		// message id.
		ced = new CommonEventData(Constants.LOGGING_NO_INTERACTION_ID, messageId, Constants.CSF_SERVICE_NAME, Constants.CSF_SERVICE_VERSION);
		CSFCommonLogger.set(ced);
		CSFCommonLogger.perfMin(logger, true);
		try
		{
			// Both catch blocks below do the same recovery: they log, flag the JMS message as
			// redelivered and mark the container transaction rollback-only. A failure of
			// setJMSRedelivered still leads to the rollback.
			processMessage(inMessage);
		} catch (CSFException csfe)
		{
			logger.error(new DiagnosticEvent(ced, csfe.getMessage()), csfe);
			try
			{
				inMessage.setJMSRedelivered(true);
			} catch (JMSException jmsex)
			{
				jmsex.printStackTrace();
			}
			mdc.setRollbackOnly();
		} catch (Throwable t)
		{
			logger.error(new DiagnosticEvent(ced, t.getMessage()), t);
			try
			{
				inMessage.setJMSRedelivered(true);
			} catch (JMSException jmsex)
			{
				jmsex.printStackTrace();
			}
			mdc.setRollbackOnly();
		} finally
		{
			// Runs in finally so that the closing timing mark pairs with the opening one even when
			// processing throws.
			CSFCommonLogger.perfMin(logger, false);
		}
		long end = System.currentTimeMillis();
		// The first message is left out of the statistics. On the second call count is 1, so an
		// elapsed time of 40 ms gives an average of 40/1 = 40. count is only raised afterwards, so
		// it equals the number of timed messages.
		if (count > 0)
		{
			long elapsed = end - start;
			total += elapsed;
			if (max < elapsed)
			{
				max = elapsed;
			}
			logger.debug(ced, "", "****ELAPSED:" + elapsed + ": AVERAGE :" + (total / count) + "ms.: MAX :" + max + " for " + count + " messages **************");
			System.out.println("****ELAPSED:" + elapsed + ": AVERAGE :" + (total / count) + "ms.: MAX :" + max + " for " + count + " messages **************");

		}
		count += 1;
	}

	private final void processMessage(Message inMessage) throws CSFException
	{
		CommonEventData ced = CSFCommonLogger.get();
		CSFDeliveredMessage wrapper = null;
		CSFDeliveredMessageBuilder builder = null;
		try
		{
			// A CSFException here covers both getting the builder and unmarshalling. Either way
			// the raw message goes to requeueTransportMessage and no listener runs.
			builder = CSFDeliveredMessageFactory.getCSFMessageBuilder(JMS);
			wrapper = builder.getCSFDeliveredMessage(inMessage);
		} catch (CSFException csfe) // unmarshalling failed
		{
			requeueTransportMessage(inMessage);
			return;
		}
		// A CSF redelivery is never given to a listener again. Synchronous requests go to the
		// final-retry tag, while other modes get a retry tag chosen by CSFRetryController for that
		// message.
		if (wrapper.isCsfRedelivered())
		{
			logger.debug(ced, "", REQUEUING_REDELIVERED);
			if (wrapper.getCsfResponseMode() == CSFResponseModes.SYNCHRONOUS)
			{
				requeueMessage(wrapper, CSFRetryController.getFinalRetryTag());
			}
			else
			{
				requeueMessage(wrapper, CSFRetryController.getRetryTag(wrapper.getMsg()));
			}
			return;
		}
		try
		{
			invokeListener(wrapper);
		} catch (CSFListenerException le)
		{
			// A listener that asks for rollback leaves redelivery to the container, and nothing is
			// requeued by this bean.
			if (le.getRollback())
			{
				try
				{
					inMessage.setJMSRedelivered(true);
				} catch (JMSException jmsex)
				{
					jmsex.printStackTrace();
				}
				mdc.setRollbackOnly();
				return;
			}
			String clientReference = "";
			// Unrecoverable errors go straight to the configured final destination. Recoverable
			// ones go to a retry tag, unless the final destination is the "NONXADLQ" literal, in
			// which case they go there as well.
			if (le instanceof CSFUnrecoverableException)
			{
				clientReference = this.finalRetry;
			}
			else
			{
				if (finalRetry.equals("NONXADLQ"))
				{
					clientReference = this.finalRetry;
				}
				else
				{
					clientReference = CSFRetryController.getRetryTag(wrapper.getMsg());
				}
			}
			logger.debug(ced, "", "Requeuing failed message to:" + clientReference);
			requeueMessage(wrapper, clientReference);
		}
	}

	private final void requeueMessage(CSFDeliveredMessage wrapper, String clientReference) throws CSFException
	{
		// The cast assumes that the unmarshalled message is a CSFMessageImpl, which is the only
		// type whose delivery count is raised before sending.
		CSFMessageImpl mi = (CSFMessageImpl) wrapper.getMsg();
		mi.setDeliveryCount(mi.getDeliveryCount() + 1);
		// Trimmed before comparing, so padded values still match the literal. That destination
		// gets its channel from a wildcard lookup and goes out as a synchronous error; any other
		// tag is a normal send addressed by the tag.
		if (clientReference.trim().equals("NONXADLQ"))
		{
			CSFMessageChannel channel = CSFMessageChannelLocator.getInstance().getChannel("*", "*", clientReference);
			CSFJMSTransportChannel transport = new CSFJMSTransportChannel();
			transport.setChannel(channel);
			transport.sendSyncError(mi);
		}
		else
		{
			CSFSenderImpl sdr = new CSFSenderImpl();
			sdr.send(mi, clientReference);
		}
	}

	private final void requeueTransportMessage(Object message)
	{
		try
		{
			// Prefers a final-retry channel bound to this application's client id and falls back
			// to a wildcard client lookup when none is registered.
			CSFMessageChannel channel = CSFMessageChannelLocator.getInstance().getChannel("*", CSFMessageChannelLocator.getInstance().getApplicationClientId(), CSFRetryController.getFinalRetryTag());
			if (channel == null)
			{
				channel = CSFMessageChannelLocator.getInstance().getChannel("*", "*", CSFRetryController.getFinalRetryTag());
			}
			CSFTransportChannel transport = CSFTransportChannelFactory.getChannel(JMS);
			transport.setChannel(channel);
			// Resends the raw transport message rather than a CSF message, so it also works when
			// unmarshalling failed. Any CSFException ends in the rollback below.
			transport.resend(message);
		} catch (CSFException e)
		{
			// nothing more to do, set rollback.
			try
			{
				((Message) message).setJMSRedelivered(true);
			} catch (JMSException jmsex)
			{
				jmsex.printStackTrace();
			}
			mdc.setRollbackOnly();
		}
	}

	/**
	 * Checks request, then response, then notification. A message of none of these types goes to
	 * no callback and returns normally. Synchronous requests can only raise the unrecoverable
	 * exception.
	 */
	private final void invokeListener(CSFDeliveredMessage wrapper) throws CSFRecoverableException, CSFUnrecoverableException
	{
		CSFMessage cmsg = wrapper.getMsg();

		if (cmsg instanceof CSFRequestMessage)
		{
			CSFRequestMessage crm = (CSFRequestMessage) cmsg;
			if (wrapper.getCsfResponseMode() == CSFResponseModes.SYNCHRONOUS)
			{
				onSynchronousRequest(crm);
			}
			else
			{
				onRequest(crm);
			}
		}
		else
		{
			if (cmsg instanceof CSFResponseMessage)
			{
				CSFResponseMessage crm = (CSFResponseMessage) cmsg;
				onResponse(crm);
			}
			else
			{
				if (cmsg instanceof CSFNotification)
				{
					CSFNotification cn = (CSFNotification) cmsg;
					onNotification(cn);
				}
			}
		}
	}

	/**
	 * Thia method is invoked on a request.
	 * 
	 * @param request
	 * @throws CSFRecoverableException any recoverable error
	 * @throws CSFUnrecoverableException any unrecoverable error
	 */
	public abstract void onRequest(CSFRequestMessage request) throws CSFRecoverableException, CSFUnrecoverableException;

	/**
	 * This method is invoked on a synchronous request.
	 * 
	 * @param request
	 * @throws CSFUnrecoverableException any unrecoverable error
	 */
	public abstract void onSynchronousRequest(CSFRequestMessage request) throws CSFUnrecoverableException;

	/**
	 * This method is invoked on a response.
	 * 
	 * @param response
	 * @throws CSFRecoverableException any recoverable error
	 * @throws CSFUnrecoverableException any unrecoverable error
	 */
	public abstract void onResponse(CSFResponseMessage response) throws CSFRecoverableException, CSFUnrecoverableException;

	/**
	 * This method is invoked on a notification.
	 * 
	 * @param notification
	 * @throws CSFRecoverableException any recoverable error
	 * @throws CSFUnrecoverableException any unrecoverable error
	 */
	public abstract void onNotification(CSFNotification notification) throws CSFRecoverableException, CSFUnrecoverableException;

	/**
	 * Logs the error and throws it as a CSFUnrecoverableException.
	 * 
	 * @param s
	 * @throws CSFUnrecoverableException
	 */
	protected final void logError(String s) throws CSFUnrecoverableException
	{
		// Always throws after logging, so callers can rely on control never coming back from a
		// call to this method.
		logger.error(new DiagnosticEvent(CSFCommonLogger.get(), s));
		throw new CSFUnrecoverableException(s);
	}

	/**
	 * This method sets the MessageDrivenContext
	 */
	public final void setMessageDrivenContext(MessageDrivenContext mdc)
	{
		// The container sets this before any message is delivered. onMessage, processMessage and
		// requeueTransportMessage all call mdc directly.
		this.mdc = mdc;
	}

	/**
	 * This method sets the Message Driven Context for Rollback.
	 */
	protected final void setRollbackOnly()
	{
		mdc.setRollbackOnly();
	}

	/**
	 * This method returns whether the Message Driven Context is marked for Rollback.
	 * 
	 * @return true or false
	 */
	protected final boolean getRollbackOnly()
	{
		return mdc.getRollbackOnly();
	}

	/**
	 * This method creates the mdb.
	 */
	public void ejbCreate() throws CreateException
	{
		// Sets the base logging context before configuring log4j, so that any logging before the
		// first message carries the service data with no id.
		CSFCommonLogger.set(initialEventData);
		final URL configURL = CSFConsumerBase.class.getResource(LOG4J_CONFIG_FILE);
		DOMConfigurator.configure(configURL);
		try
		{
			InitialContext ctx = new InitialContext();
			// If this lookup throws, neither field is set. If the CLIENTID lookup throws,
			// finalRetry is kept but clientId stays empty. In both cases bean creation still
			// succeeds.
			finalRetry = (String) ctx.lookup("java:comp/env/FINALRETRY");
			clientId = (String) ctx.lookup("java:comp/env/CLIENTID");
			System.out.println("Final Retry is " + this.finalRetry);
		} catch (NamingException ne)
		{
			ne.printStackTrace();
		}
	}

	/**
	 * This method removes the mdb.
	 */
	public void ejbRemove()
	{

	}

}
