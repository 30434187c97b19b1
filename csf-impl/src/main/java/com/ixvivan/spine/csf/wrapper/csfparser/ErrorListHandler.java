/*
 * Collects the error child elements of one error-list element into CSFError objects. A single
 * shared ErrorHandler parses each error child. When that child ends, its description, message code
 * detail, severity and code system are copied into a new CSFError and appended, so entries keep
 * document order. The list is emptied each time the parent element starts.
 */
package com.ixvivan.spine.csf.wrapper.csfparser;

import com.ixvivan.spine.csf.CSFError;
import com.ixvivan.spine.csf.xml.sax.StructureHandler;
import com.ixvivan.spine.csf.xml.sax.StructureHandlerBase;

import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;
import org.xml.sax.Attributes;

public class ErrorListHandler
    extends StructureHandlerBase
{

    private static final Logger log =
        Logger.getLogger(ErrorListHandler.class);

    // ------------------------------------------------------------------ //
    // Constants
    // ------------------------------------------------------------------ //

    public static final String ELEMENT_ERROR = "error";

    private List errorList = new LinkedList();
    /**
     * Reused for every error child; its values are read out in endStructureChild before the next
     * error child overwrites them.
     */
    private ErrorHandler errorHandler = new ErrorHandler();

    public ErrorListHandler()
    {
        super();
    }

    public void startElement(String uri,
                             String lname,
                             String qname,
                             Attributes attrs)
    {
        // Drops errors from any earlier list element, so the result covers only the current one.
        errorList.clear();
    }

    public StructureHandler startChild(String uri,
                                       String lname,
                                       String qname,
                                       Attributes attrs)
    {

        if (lname.equals(ELEMENT_ERROR))
        {
            return errorHandler;
        }

        return null;
    }

    public void endStructureChild(String uri,
                                  String lname,
                                  String qname,
                                  StructureHandler handler)
    {


        if (lname.equals(ELEMENT_ERROR))
        {
            CSFError error = new CSFError();
            error.setDescription(errorHandler.getDescription());
            error.setMessageCodeDetail(errorHandler.getMessageCodeDetail());
            error.setSeverity(errorHandler.getMessageSeverity());
            error.setCodeSystem(errorHandler.getCodeSystem());

            errorList.add(error);
        }

    }

    /**
     * Returns the field itself, not a copy, so the next startElement empties the list the caller
     * holds.
     */
    public List getErrorList()
    {
        return errorList;
    }

}
