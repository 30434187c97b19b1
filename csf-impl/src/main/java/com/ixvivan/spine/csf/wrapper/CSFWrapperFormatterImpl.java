package com.ixvivan.spine.csf.wrapper;

import com.ixvivan.spine.csf.CSFException;
import com.ixvivan.spine.csf.CSFMessage;
import com.ixvivan.spine.csf.CSFNotification;
import com.ixvivan.spine.csf.CSFRequestMessage;
import com.ixvivan.spine.csf.CSFResponseMessage;
import com.ixvivan.spine.csf.exceptions.CSFInitialisationException;
import com.ixvivan.spine.csf.exceptions.CSFSerializationException;
import com.ixvivan.spine.csf.xml.sax.DateUtils;

import java.io.InputStream;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Iterator;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;

/**
 * A default implementation of the Formatter interface using the Velocity
 * Template Engine.
 */
public class CSFWrapperFormatterImpl implements CSFWrapperFormatter {

    /** Fully qualified name of the Velocity properties file. */
    private static final String VELOCITY_PROPERTIES = "/resource/formatters/velocity.properties";

    /** The name of the root directory in which the template files are found. */
    private static final String RESOURCE_ROOT = "resource/formatters";

    /** The name of the initial template to run. */
    private static final String INITIAL_TEMPLATE = "TopLevelMessage.vm";

    /** Logger */
    private static final Logger log = Logger
            .getLogger(CSFWrapperFormatterImpl.class);

    /** The engine which expands the Velocity templates. */
    private VelocityEngine ve = new VelocityEngine();

    /** The top-level formatting template that finds the templates to run. */
    private Template template = null;

    /**
     * Construct a message formatter that translates a CSFMessage to the correct
     * format.
     * 
     * @param wrapperType
     *            The identifier for the format to be returned.
     * @throws CSFInitialisationException
     */
    public CSFWrapperFormatterImpl(String wrapperType)
            throws CSFInitialisationException {
        try {
            // The leading slash resolves the properties from the classpath root. If the resource
            // is absent the stream is null, load fails, and the catch below reports it.
            InputStream is = CSFWrapperFormatterImpl.class.getResourceAsStream(VELOCITY_PROPERTIES);
            Properties props = new Properties();
            props.load(is);
            is.close();

            // Every setting is copied before init because Velocity reads its configuration when it
            // initialises.
            Iterator it = props.keySet().iterator();
            while (it.hasNext()) {
                String key = (String) it.next();
                ve.setProperty(key, props.getProperty(key));
            }

            // For wrapper type "HL7" this loads "resource/formatters/HL7/TopLevelMessage.vm"
            // through whatever resource loader the properties configure.
            ve.init();
            this.template = ve.getTemplate(RESOURCE_ROOT + "/" + 
                    wrapperType + "/" + INITIAL_TEMPLATE);
        } catch (Exception e) {
            // Any failure ends construction here, including a wrapper type that has no template
            // directory.
            throw new CSFInitialisationException(
                    "Failed to intialise the Velocity engine", e);
        }
    }

    /**
     * Serialize the CSFMessage and return as a string.
     * @param message the CSF message to be serialized.
     * @return an xml representation of the CSF message.
     * @throws CSFSerializationException error during serialzation.
     */
    public String format(CSFMessage message) throws CSFSerializationException {
        try {
            // Each call gets its own writer and context, while the engine and template are shared
            // between calls.
            StringWriter writer = new StringWriter();
            serialize(message, writer);
            return writer.toString();
        } catch (Exception e) {
            throw new CSFSerializationException("Failed to serialize message", e);
        }
    }

    /**
     * Serialize a request CSF message and return as a string.
     * @param message the CSF message to be serialized.
     * @return an xml representation of the CSF message.
     * @throws CSFSerializationException error during serialzation.
     */
    public String format(CSFRequestMessage message)
            throws CSFException {
        // The cast selects format(CSFMessage). Without it the call would bind to this same
        // overload and recurse.
        return format((CSFMessage)message);
    }

    /**
     * Serialize a response CSF message and return as a string.
     * @param message the CSF message to be serialized.
     * @return an xml representation of the CSF message.
     * @throws CSFSerializationException error during serialzation.
     */
    public String format(CSFResponseMessage message)
            throws CSFException {
        return format((CSFMessage)message);
    }

    /**
     * Serialize a notification CSF message and return as a string.
     * @param message the CSF message to be serialized.
     * @return an xml representation of the CSF message.
     * @throws CSFSerializationException error during serialzation.
     */
    public String format(CSFNotification message)
            throws CSFException {
        return format((CSFMessage)message);
    }

    /**
     * Serialize a message.
     * 
     * @param message
     *            the CSF message to be serialized.
     * @param writer
     *            the writer to serialize message to.
     * @throws CSFSerializationException
     *             error during serialzation.
     */
    private void serialize(CSFMessage message, Writer writer)
            throws CSFSerializationException {
        try {
            // The templates refer to "msg", "nsUtils" and "dateFormat" by name, so renaming a key
            // breaks them.
            VelocityContext context = new VelocityContext();
            context.put("msg", message);
            context.put("nsUtils", new NamespaceUtils());
            context.put("dateFormat", DateUtils.getFormat());

            template.merge(context, writer);
            // Flushing pushes everything the merge wrote to the writer before the caller reads it.
            writer.flush();
        } catch (Exception e) {
            throw new CSFSerializationException("Failed to serialize message", e);
        }
    }

}
