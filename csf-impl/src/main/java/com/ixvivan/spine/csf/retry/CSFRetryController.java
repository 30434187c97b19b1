package com.ixvivan.spine.csf.retry;

import com.ixvivan.nhs.nasp.rts.logging.CommonEventData;
import com.ixvivan.nhs.nasp.rts.logging.Logger;
import com.ixvivan.spine.csf.CSFMessage;
import com.ixvivan.spine.csf.factory.CSFCommonLogger;
import com.ixvivan.spine.csf.message.CSFMessageImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * This class coordinates the retry logic for MQ client applications. It reads retry configuration from the component's environment context.
 * It is initalised with a retry string that specifies the retries to be used. This string should be defined via environment context
 * entries named RETRY_1, RETRY_2, RETRY_3... for an unlimited number of retry stages. Note that the configuration will stop at the first
 * missing configuration.
 * <p>
 * When the getRetryTag method is called, the application specific counter is inspected to determine which retry definition should be
 * used for the next retry. When the final retry occurs the getFinalRetryTag should be called to get the appropriate action to place the
 * message on a Parking Queue. The tag should be appended to the relevant queue name to allow the MQ Series Coordinator to assign the
 * message appropriately.
 **/
public class CSFRetryController
    {
    private static final String NO_RETRY_STRATEGIES = "Unable to start - no retry strategies defined.";

    private static final String CONFIGURATION_LOADED = "CSF Retry Configuration Loaded";

    private static final String RETRY_JNDI_PREFIX = "java:comp/env/RETRY_";

    /**
     * Holds RetryConfiguration stages in RETRY_1, RETRY_2, ... order, filled on first use.
     */
    private static List retryConfig;

    /** 
     * Static variable identifies that the configuration has been loaded. 
     */
    private static volatile boolean loaded = false;

    /**
     * Static variable used to log events.
     */
    protected final static Logger logger = Logger.getLogger(CSFRetryController.class);

    /**
     * Default constructor.
     */
    public CSFRetryController()
	{
	}

    /**
     * This method returns the current retry tag based on the retry string passed to the class for initialisation. This tag can be
     * appended to an existing destination in order to provide retry functionality alongside a parking lot destination.
     * 
     * @param cmsg
     *            The message to be retried.
     * @return String - the retry tag.
     */
    public static String getRetryTag(CSFMessage cmsg)
	{
	// load() rechecks the flag under its lock, so concurrent first callers parse the configuration
	// only once.
	if(!loaded)
	    {
	    load();
	    }
	CommonEventData ced = CSFCommonLogger.get();

	// Callers must pass a CSFMessageImpl, or this throws ClassCastException.
	CSFMessageImpl mi = (CSFMessageImpl) cmsg;

	logger.debug(ced, "", "@@@RETRY LOGIC@@@ " + "This message has a delivery count of :" + mi.getDeliveryCount());

	// The first stage whose limit exceeds the delivery count wins, and the last stage is returned
	// once reached without checking its limit. With limits 3 and 6 and a third stage, counts 2, 4
	// and 9 give the first, second and third tags.
	for(int i = 0; i < retryConfig.size(); i++)
	    {
	    RetryConfiguration rc = (RetryConfiguration) retryConfig.get(i);
	    // Look at each retry stage to decide if we should use the tag
	    if(i == retryConfig.size() - 1 )
		{
		// We are at last retry
		logger.debug(ced, "", "Final Retry Configuration. Tag=[" + rc.retryTag + "]");
		return rc.retryTag;
		}

	    if(mi.getDeliveryCount() < rc.limit)
		{
		// The count has not reached the limit for this stage
		logger.debug(ced, "", "Delivery count is less than [" + rc.limit + "]. Tag=[" + rc.retryTag + "]");
		return rc.retryTag;
		}
	    }

	return "";
	}

    /**
     * Returns the final retry tag that should be used if a message has exceeded all retries.
     * 
     * @return String - the final retry tag.
     */
    public static String getFinalRetryTag()
	{
	if(!loaded)
	    {
	    load();
	    }
	CommonEventData ced = CSFCommonLogger.get();

	logger.debug(ced, "", "@@@FINAL RETRY LOGIC@@@");
	// Always the tag of the last configured stage.
	RetryConfiguration rc = (RetryConfiguration) retryConfig.get(retryConfig.size() - 1);

	logger.debug(ced, "", "Final retry requested. Tag=[" + rc.retryTag + "]");
	return rc.retryTag;
	}

    private synchronized static void load()
	{
	if(loaded)
	    return;

	CommonEventData ced = CSFCommonLogger.get();

	try
	    {
	    InitialContext ctx = new InitialContext();
	    retryConfig = new ArrayList();

	    boolean finished = false;
	    int retryStrategy = 0;
	    String retryDefinition = "";
	    try
		{
		// Only a NamingException from a missing RETRY_n ends the loop, so entries after a gap are
		// ignored: RETRY_1, RETRY_2 and RETRY_4 give two stages.
		while(!finished)
		    {
		    retryStrategy = retryStrategy + 1;

		    // A value that is not a String throws ClassCastException.
		    retryDefinition = (String) ctx.lookup(RETRY_JNDI_PREFIX + retryStrategy);

		    retryConfig.add(getRetryConfiguration(retryDefinition));
		    logger.debug(ced, "", RETRY_JNDI_PREFIX + retryStrategy + ":Retry Strategy Loaded.");
		    }
		}
	    catch(NamingException nfe)
		{
		logger.debug(ced, "", RETRY_JNDI_PREFIX + retryStrategy + ":Retry Strategy Not Found");
		}

	    if(retryConfig.size() == 0)
		{
		logger.error(ced, "", NO_RETRY_STRATEGIES);
		throw new ExceptionInInitializerError(NO_RETRY_STRATEGIES);
		}
	    }
	catch(NamingException ne)
	    {
	    logger.error(ced, "", "Incorrect retry definition:" + ne.getMessage());
	    throw new ExceptionInInitializerError(ne);
	    }

	logger.debug(ced, "", CONFIGURATION_LOADED);
	// Set last, so a failed load leaves the flag false and the next call tries again.
	loaded = true;
	}

    /**
     * Parses "limit[,tag]": "5,ABC" gives limit 5 and tag "ABC", and "5" gives an empty tag. Empty
     * tokens are skipped, tokens after the second are ignored, and a non-numeric limit throws
     * NumberFormatException.
     */
    private static RetryConfiguration getRetryConfiguration(String config)
	{
	StringTokenizer t = new StringTokenizer(config, ",");
	System.out.println("Retry Definition" + config);
	String count = "";
	String queue = "";
	int c = 0;

	try
	    {
	    count = t.nextToken();

	    c = Integer.parseInt(count);
	    }
	catch(NoSuchElementException nsee)
	    {
	    CommonEventData ced = CSFCommonLogger.get();

	    logger.error(ced, "", "Incorrect retry definition - not enough tokens");
	    throw new ExceptionInInitializerError(nsee);
	    }

	try
	    {
	    queue = t.nextToken();
	    }
	catch(NoSuchElementException nsee)
	    {
	    queue = "";
	    }

	return new RetryConfiguration(queue, c);
	}
    }
