package com.ixvivan.spine.csf.wrapper;

import java.util.Iterator;
import java.util.Map;

/**
 * Used by the formatting templates to write back the namespace declarations that a parsed
 * message carried.
 */
public class NamespaceUtils {

    /**
     * Renders a prefix to uri map, such as one from CSFMessageImpl.getNamespacesForElement, as
     * namespace declarations, each led by a space: hl7 to urn:hl7-org:v3 gives
     * xmlns:hl7="urn:hl7-org:v3". The empty prefix declares the default namespace.
     */
    public String getDeclarations(Map namespaces) {
        if (namespaces == null) {
            return "";
        }
        StringBuffer buffer = new StringBuffer();
        Iterator it = namespaces.keySet().iterator();
        while (it.hasNext()) {
            String prefix = (String) it.next();
            String uri = (String) namespaces.get(prefix);
            buffer.append(prefix.length() == 0 ? " xmlns" : " xmlns:" + prefix);
            buffer.append("=\"").append(uri.replaceAll("&", "&amp;").replaceAll("\"", "&quot;").replaceAll("<", "&lt;")).append('"');
        }
        return buffer.toString();
    }
}
