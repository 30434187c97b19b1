/*
 * Pairs a listener type name, used as the JNDI entry and map key, with the class name to
 * instantiate.
 */
package com.ixvivan.spine.csf.listener;

final class ListenerConfiguration {

        String interfaceName;
        
        String className;
      
        ListenerConfiguration(String interfaceName, String className) {
          this.interfaceName = interfaceName;
          this.className = className;
        }

}
