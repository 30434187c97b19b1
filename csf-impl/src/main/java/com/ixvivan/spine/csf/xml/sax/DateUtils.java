/*
 * Parses compact date-time strings into Date objects. The SimpleDateFormat pattern is chosen from
 * the length of the trimmed string and from whether it contains a decimal point. A length that
 * matches no pattern, or text that fails to parse, is reported as a CSFInvalidDataException.
 */
package com.ixvivan.spine.csf.xml.sax;

import com.ixvivan.spine.csf.exceptions.CSFInvalidDataException;

import java.text.Format;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.log4j.Logger;

public class DateUtils
{
  Logger log = Logger.getLogger(DateUtils.class);

  public static Date parseDate(String date) throws CSFInvalidDataException
  {
    try
    {
      // A new SimpleDateFormat is built on each call. getFormat throws for an unrecognised length
      // before any parsing happens.
      SimpleDateFormat format = new SimpleDateFormat(getFormat(date));
      return format.parse(date);
    }
    catch (ParseException pe)
    {
      throw new CSFInvalidDataException("Date string is invalid: '" + date + "'", pe);
    }
  }

  private static String getFormat(String date) throws CSFInvalidDataException
  {
    String data = date.trim();

    switch (data.length())
    {
    // Date-only lengths are checked before the decimal test, so an 8-character string always gets
    // "yyyyMMdd".
    case 4: // YYYY
      return "yyyy";
    case 6: // YYYYMM
      return "yyyyMM";
    case 8: // YYYYMMDD
      return "yyyyMMdd";
    default:
    }

    int decimalIndex = data.indexOf('.');

    if (decimalIndex == -1)
    {
      // No millis or microseconds
      switch (data.length())
      {
      case 10:
        return "yyyyMMddHH";
      case 12:
        return "yyyyMMddHHmm";
      case 14:
        return "yyyyMMddHHmmss";
      // Five characters beyond the 10, 12 or 14 digit forms mean a Z offset such as "+0100", so 14
      // + 5 = 19 selects "yyyyMMddHHmmssZ".
      case 15:
        return "yyyyMMddHHZ";
      case 17:
        return "yyyyMMddHHmmZ";
      case 19:
        return "yyyyMMddHHmmssZ";
      default:
        break;
      }
    }
    else
    {
      // YYYYMMDDHHmmss.ntzn .S, .SS, .SSS .S-N, .SS-N, .SSS-N
      switch (data.length())
      {
      // Fourteen digits plus the dot make 15, and one to three fraction digits give 16 to 18.
      // Adding a five-character offset gives 21 to 23.
      case 16:
        return "yyyyMMddHHmmss.S";
      case 17:
        return "yyyyMMddHHmmss.SS";
      case 18:
        return "yyyyMMddHHmmss.SSS";
      case 21:
        return "yyyyMMddHHmmss.SZ";
      case 22:
        return "yyyyMMddHHmmss.SSZ";
      case 23:
        return "yyyyMMddHHmmss.SSSZ";
      default:
        break;
      }
    }

    // Any other length ends here, including empty or whitespace-only input.
    throw new CSFInvalidDataException("Date does not appear to be valid: '" + data + "'");
  }

  public static Format getFormat()
  {
    // The pattern matches the 12-character case in getFormat.
    return new SimpleDateFormat("yyyyMMddHHmm");
  }
}
