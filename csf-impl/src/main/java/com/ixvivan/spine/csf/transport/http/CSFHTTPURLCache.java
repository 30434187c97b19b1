package com.ixvivan.spine.csf.transport.http;

import com.ixvivan.nhs.nasp.rts.logging.CommonEventData;
import com.ixvivan.nhs.nasp.rts.logging.Logger;
import com.ixvivan.spine.csf.CSFException;
import com.ixvivan.spine.csf.factory.CSFCommonLogger;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

public class CSFHTTPURLCache
{
	//Variables
	private static final String SEPARATION = "/";
	private static final String DOUBLE_SEPARATION = "//";
	private static final String COLON = ":";
	private static HashMap urlCache = null;
	protected static final Logger logger = Logger.getLogger(CSFHTTPURLCache.class);	
	
	static
	{
		// Initialise the Look Up Table (LUT)
		urlCache = new HashMap();
	}
	
	/**
	 * private constructor, not to be instantiated
	 *
	 */
	private CSFHTTPURLCache()
	{
	}
	
	
	public static synchronized URL getURL(String protocol, String host,
			int port, String path) throws CSFException
	{
		
		CommonEventData ced = CSFCommonLogger.get();
		URL returnURL = null;
		try
		{	
			String key = getURLString(protocol,host,port,path);
			if (urlCache.containsKey(key)){
				returnURL = (URL)urlCache.get(key);
				logger.debug(ced, "", "URL found in cache: "+key);
				System.out.println("*** URL Found: "+key);
			}else{
				returnURL = addURL(key,protocol,host,port,path);
				logger.debug(ced, "", "URL added in cache: "+key);
				System.out.println("*** URL Added: "+key);
			}
			return returnURL;
		}
		catch(Throwable t)
		{
			logger.error(ced, "", "An error occurred during URL Caching:"+t.getMessage());
			throw new CSFException(t);
		}				
	}	
	
	
	/**
	 * add url to the cache and return it
	 * 
	 * @param key
	 * @param protocol
	 * @param host
	 * @param port
	 * @param path
	 * @exception MalformedURLException
	 */
	private static synchronized URL addURL(String key, String protocol,
			String host, int port, String path) throws MalformedURLException
	{
		URL url = new URL(protocol,host,port,path);
		urlCache.put(key, url);
		
		return url;
	}
	
	
	/**
	 * Gets the string representation of the URL config.
	 * Convenient to add/retrieve, compare URLs in the hashmap.
	 * 
	 * @param protocol
	 * @param host
	 * @param port
	 * @param path
	 * @return String - URL
	 */
	private static String getURLString(String protocol, String host,
			int port, String path){
		StringBuffer sb = new StringBuffer(protocol);
		sb
		.append(COLON)
		.append(DOUBLE_SEPARATION)
		.append(host)
		.append(COLON)
		.append(port)
		.append(path);
		return sb.toString();
	}
	
}
