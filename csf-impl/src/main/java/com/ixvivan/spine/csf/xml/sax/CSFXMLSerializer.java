package com.ixvivan.spine.csf.xml.sax;

import java.io.OutputStream;

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;

/**
 * The SAX serializer that the wildcard handlers drive to write a parsed subtree back out as XML
 * text.
 */
public class CSFXMLSerializer extends XMLSerializer
{
  public CSFXMLSerializer(OutputStream output, OutputFormat format)
  {
    super(output, format);
  }
}
