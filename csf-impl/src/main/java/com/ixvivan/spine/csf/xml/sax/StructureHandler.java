/*
 * Callback contract for one level of a structured SAX parse. A handler receives element events,
 * can hand nested elements to a child handler, and is told when direct children and child
 * structures end.
 */
package com.ixvivan.spine.csf.xml.sax;

import org.xml.sax.Attributes;

public interface StructureHandler
{
  void startElement(String namespaceURI, String localName, String qName, Attributes attributes);

  void endElement(String namespaceURI, String localName, String qName, String content);

  /**
   * StructuredDocumentHandler keeps the current handler when this returns null.
   */
  StructureHandler startChild(String uri, String lname, String qname, Attributes attr);

  void endDirectChild(String namespaceURI, String localName, String qname, String content);

  void endStructureChild(String namespaceURI, String localName, String qname, StructureHandler child);

  void endPrefixMapping(String prefix);

  void processingInstruction(String target, String data);

  void startPrefixMapping(String prefix, String uri);
}
