package com.ixvivan.spine.csf.wrapper;

import com.ixvivan.spine.csf.CSFException;
import com.ixvivan.spine.csf.exceptions.CSFInitialisationException;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * This factory provides and manages the instances of
 * MessageFormatter implementation(s) required for generating CSF
 * formatted text. It caches implementations for reuse and manages
 * their creation.
 */
public class CSFWrapperFormatterFactory {

    /** Cache of MessageFormatters keyed by wrapper type. */
    private static Map cache = Collections.synchronizedMap(new HashMap());

    /**
     * Get the formatter for the given wrapper type, creating and caching it
     * if required.
     * 
     * @return The formatter for the wrapper type.
     */
    public static CSFWrapperFormatter getMessageFormatter(String wrapperType)
            throws CSFException {
        // check for pre-existing MessageFormatter for the wrapper type
        if (cache.containsKey(wrapperType)) {
            // Cached formatters are shared by all callers and threads, so one instance formats
            // every message of its wrapper type.
            return (CSFWrapperFormatter) cache.get(wrapperType);
        }
        // Creation goes through the synchronized method so at most one formatter per wrapper type
        // is built. If construction throws, nothing is cached and the next call tries again.
        return createFormatter(wrapperType);
    }

    /**
     * Create a message formatter for the wrapper type and cache it.
     * 
     * @return The MessageFormatter created for the wrapper type.
     * @throws CSFInitialisationException
     */
    private static synchronized CSFWrapperFormatter createFormatter(String wrapperType)
            throws CSFInitialisationException {
        // another thread may have created it in the meantime
        if (cache.containsKey(wrapperType)) {
            return (CSFWrapperFormatter) cache.get(wrapperType);
        }
        // create a new MessageFormatter for the wrapper type
        CSFWrapperFormatter mf = new CSFWrapperFormatterImpl(wrapperType);
        // update the cache values for future use calls
        cache.put(wrapperType, mf);
        // return the MessageFormatter created
        return mf;
    }
}
