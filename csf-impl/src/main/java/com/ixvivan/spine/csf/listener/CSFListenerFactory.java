/*
 * Turns container configuration into listener objects. On the first getListeners call, load reads
 * a class name for each of the four listener type names from java:comp/env, and types without an
 * entry are skipped. Each getListeners call then instantiates every configured class anew and
 * returns the objects keyed by type name, so callers get fresh instances rather than shared ones.
 * Any context or instantiation failure is logged and rethrown as ExceptionInInitializerError, an
 * Error that a catch of CSFException does not stop.
 */
package com.ixvivan.spine.csf.listener;

import com.ixvivan.nhs.nasp.rts.logging.CommonEventData;
import com.ixvivan.nhs.nasp.rts.logging.Logger;
import com.ixvivan.spine.csf.CSFException;
import com.ixvivan.spine.csf.factory.CSFCommonLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.naming.InitialContext;
import javax.naming.NamingException;

public class CSFListenerFactory {

  private static final String JAVA_COMP_ENV =  "java:comp/env/";
  
  private static final String CONFIGURATION_LOADED =  "CSF Listener Configuration Loaded";

  private static List listenerConfig;

  /**
   * Volatile so a thread that sees true also sees the list that was built before the flag was set.
   */
  private static volatile boolean loaded = false;

  public static final String CSF_REQUEST_LISTENER = "CSF_REQUEST_LISTENER";

  public static final String CSF_SYNCHRONOUS_REQUEST_LISTENER = "CSF_SYNCHRONOUS_REQUEST_LISTENER";
  
  public static final String CSF_RESPONSE_LISTENER = "CSF_RESPONSE_LISTENER";

  public static final String CSF_NOTIFICATION_LISTENER =
    "CSF_NOTIFICATION_LISTENER";

  // Logger
  protected static final Logger logger = 
    Logger.getLogger(CSFListenerFactory.class);
    

  public static Map getListeners() throws CSFException {

    // Unsynchronized fast path; load checks the flag again while holding the class lock.
    if (!loaded) {
      load();
    }

    CommonEventData ced = CSFCommonLogger.get();
    
    // Map to return
    Map listeners = new HashMap();

    // Object Listener
    Object listener = null;

    ListenerConfiguration config = null;

    try {

      for (int i=0; i<listenerConfig.size(); i++) { 
        config = (ListenerConfiguration) listenerConfig.get(i);    
        // The class needs an accessible no-argument constructor; a missing class or a failing
        // constructor ends the loop, and no map is returned.
        listener = Class.forName(config.className).newInstance();
        listeners.put(config.interfaceName, listener);
        logger.debug(ced, "", config.className+" installed for: "+
                     config.interfaceName);
      }
  
    } catch (Exception ex) {
      logger.error(ced, "", 
                   "An error occurred during Listener Configuration:"+ex.getMessage());
      throw new ExceptionInInitializerError(ex);         
    }

    logger.debug(ced, "", "Listener Installation Complete.");
    
    return listeners;

  }

  /**
   * Completes at most once; if the naming context cannot be created, loaded stays false and the
   * next getListeners call tries again.
   */
  private static synchronized void load() {

    if (loaded) { 
      // Another thread has completed the loading
      return;
    }
     
    CommonEventData ced = CSFCommonLogger.get();
    
    // Create a list to hold the configurations of installed Listeners
    listenerConfig = new ArrayList();

    // JNDI context used to look up the listener class names
    InitialContext ctx = null;

    try {
      ctx = new InitialContext();
    } catch (NamingException ne) {
      logger.error(ced, "",
                   "An error occurred during Listener Configuration:"+ne.getMessage());
      throw new ExceptionInInitializerError(ne);
    }

    addListener(CSF_REQUEST_LISTENER, listenerConfig, ctx);
    addListener(CSF_SYNCHRONOUS_REQUEST_LISTENER, listenerConfig, ctx);
    addListener(CSF_RESPONSE_LISTENER, listenerConfig, ctx);
    addListener(CSF_NOTIFICATION_LISTENER, listenerConfig, ctx);

    try {
      ctx.close();
    } catch (NamingException ne) {
    }

    logger.debug(ced, "", CONFIGURATION_LOADED);

    // Set last so that getListeners never reads a half-filled list.
    loaded = true;

  }

  private static void addListener(String type, List config, InitialContext ctx) {

    CommonEventData ced = CSFCommonLogger.get();  
    
    String className = "";
    String lookup = JAVA_COMP_ENV+type;

    try {
      className = (String) ctx.lookup(lookup);
      config.add(new ListenerConfiguration(type, className));       
    } catch (NamingException ne) {
      // A missing entry is normal: that listener type is simply absent from the map that
      // getListeners returns.
      logger.debug(ced, "", "No listener installed for: "+lookup);
    }
  }

}
