package com.ixvivan.spine.csf.xml.sax;

import java.util.HashMap;
import java.util.Iterator;

import org.xml.sax.Attributes;

public abstract class StructureHandlerBase implements StructureHandler
{
  private HashMap nsTempMap = new HashMap(); // hash of current namespace mappings (temp map)
  private HashMap nsMap = new HashMap(); // hash of namespace mappings (element name and prefix as the unique key)

  // ignore these, but can override
  public void startElement(String uri, String lname, String qname, Attributes attr)
  {
  }

  public void endElement(String namespaceURI, String localName, String qname, String content)
  {
  }

  public StructureHandler startChild(String uri, String lname, String qname, Attributes attr)
  {
    return null;
  }

  public void endDirectChild(String uri, String lname, String qname, String content)
  {
  }

  public void endStructureChild(String uri, String lname, String qname, StructureHandler child)
  {
  }

  public void endPrefixMapping(String prefix)
  {
  }

  public void processingInstruction(String target, String data)
  {
  }

  public void startPrefixMapping(String prefix, String uri)
  {
    // The first uri seen for a prefix is kept until saveElementPrefixMappings clears the temporary
    // map.
    if (!nsTempMap.containsKey(prefix)) // make sure we don't overwrite values already in the map
    {
      nsTempMap.put(prefix, uri);
    }
  }

  /**
   * Keys take the form elementPrefix|prefix, e.g. "root|xsi". Saving again with the same key
   * replaces the earlier uri.
   */
  public void saveElementPrefixMappings(String elementPrefix)
  {
    Iterator it = nsTempMap.keySet().iterator();
    String prefix, uniqueElementKey;
    while (it.hasNext())
    {
      prefix = (String) it.next();
      uniqueElementKey = elementPrefix + "|" + prefix;
      nsMap.put(uniqueElementKey, nsTempMap.get(prefix));
    }
    nsTempMap.clear(); // ready for the next element
  }

  /**
   * Returns the live map, not a copy.
   */
  public HashMap getPrefixMappings()
  {
    return nsMap;
  }
}
