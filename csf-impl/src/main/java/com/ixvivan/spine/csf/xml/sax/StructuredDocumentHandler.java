/*
 * Adapts SAX events to a tree of StructureHandlers. When the current handler returns a child from
 * startChild, the parent and its depth are pushed. The child then receives events until nesting
 * returns to its start depth. At that point it is popped and reported to the parent through
 * endStructureChild. Other element ends reach the current handler's endDirectChild with trimmed
 * text.
 */
package com.ixvivan.spine.csf.xml.sax;

import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class StructuredDocumentHandler extends DefaultHandler
{
  /**
   * Holds one HandlerContext, the previous handler and its depth, for each active child handler.
   */
  protected Stack m_contextStack;
  protected int m_nestingDepth;
  /**
   * Set to -1 for the root handler, so the root never pops and gets endDirectChild even for the
   * document element.
   */
  protected int m_contextDepth;
  protected StructureHandler m_handler;
  protected StringBuffer m_contentBuffer = new StringBuffer();

  public StructuredDocumentHandler(StructureHandler rootHandler)
  {
    m_handler = rootHandler;
    m_contextDepth = -1;
    m_contextStack = new Stack();
  }

  public void startElement(String uri, String lname, String qname, Attributes attributes)
  {
    // The buffer is cleared at every start and end tag, so content holds only the text since the
    // last tag.
    m_contentBuffer.setLength(0);
    StructureHandler child = m_handler.startChild(uri, lname, qname, attributes);
    if (child != null)
    {
      HandlerContext context = new HandlerContext(m_contextDepth, m_handler);
      m_contextStack.push(context);
      m_handler = child;
      // Records the depth before the increment. A child started at the document element has depth
      // 0 and pops when nesting falls back to 0.
      m_contextDepth = m_nestingDepth;
      child.startElement(uri, lname, qname, attributes);
    }
    m_nestingDepth += 1;
  }

  public void endPrefixMapping(String prefix) throws SAXException
  {
    m_handler.endPrefixMapping(prefix);
  }

  public void processingInstruction(String target, String data) throws SAXException
  {
    m_handler.processingInstruction(target, data);
  }

  public void startPrefixMapping(String prefix, String uri) throws SAXException
  {
    m_handler.startPrefixMapping(prefix, uri);
  }

  public void characters(char[] ch, int start, int length)
  {
    m_contentBuffer.append(ch, start, length);
  }

  public void endElement(String uri, String lname, String qname)
  {
    String content = m_contentBuffer.toString().trim();
    m_nestingDepth -= 1;

    if (m_nestingDepth == m_contextDepth)
    {
      // The child's endElement runs first, then the parent is restored, and only then is the
      // finished child handed to it.
      m_handler.endElement(uri, lname, qname, content);
      HandlerContext context = (HandlerContext) m_contextStack.pop();
      StructureHandler child = m_handler;
      m_handler = context.getHandler();
      m_contextDepth = context.getDepth();
      m_handler.endStructureChild(uri, lname, qname, child);
    }
    else
    {
      m_handler.endDirectChild(uri, lname, qname, content);
    }

    m_contentBuffer.setLength(0);
  }

  protected class HandlerContext
  {
    private final int m_depth;
    private final StructureHandler m_handler;


    protected HandlerContext(int depth, StructureHandler handler)
    {
      m_depth = depth;
      m_handler = handler;
    }

    protected int getDepth()
    {
      return m_depth;
    }

    protected StructureHandler getHandler()
    {
      return m_handler;
    }
  }
}
