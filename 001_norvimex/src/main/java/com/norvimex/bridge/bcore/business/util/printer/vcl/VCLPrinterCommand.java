package com.norvimex.bridge.bcore.business.util.printer.vcl;

import java.io.StringWriter;

import org.apache.log4j.Logger;
import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.Velocity;
import org.apache.velocity.exception.ParseErrorException;
import org.apache.velocity.exception.ResourceNotFoundException;

/**
 * Clase util para tratar con los templates de velocity que
 * generan los comandos de impresion
 *
 */
public class VCLPrinterCommand {
	Logger logger = Logger.getLogger(this.getClass());
	
    private int station;

    private VelocityContext context = new VelocityContext();
    private Template template;

    private VCLPrinterCommand(String templateFile, int station) throws ResourceNotFoundException, ParseErrorException, Exception {
        this.station = station;
        // Templates are always read as UTF-8, whatever the platform encoding.
        this.template = Velocity.getTemplate(templateFile, "UTF-8");
        // The FormatUtils class is resolved once and cached in a static field; templates see the
        // Class object itself, not an instance.
        context.put("FormatUtils", formatUtilsClass==null ? (formatUtilsClass = classForName("com.norvimex.bridge.bcore.business.util.printer.vcl.FormatUtils")) : formatUtilsClass);
    }
    
    public static VCLPrinterCommand build(String templateFile, int station) throws ResourceNotFoundException, ParseErrorException, Exception {
        return new VCLPrinterCommand(templateFile, station);
    }

    /**
     * Agrega parámetros tipo velocity para la evaluación
     * @param key obligatorio
     * @param value obligatorio
     */
    public VCLPrinterCommand putParameter(String key, Object value) {
        // Reusing a key replaces the earlier value in the context.
        context.put(key, value);
        return this;
    }

    /**
     * Obtiene la representacion en String de este comando de impresion 
     * @return el resultado de evaluar el template con el contexto
     */
    public String getStringRepresentation() {
    	StringWriter writer = new StringWriter();
        try {
            // Merge errors are logged and not rethrown, so the caller may get partial or empty
            // output.
            template.merge(context, writer);
            writer.close();
        } catch (Exception e) {
          logger.error("Error: " + e, e);
        }
        return writer.toString();
    }

    public int getStation() {
    	return this.station;
    }
    
static Class formatUtilsClass;

    static Class classForName(String className)
    {
      try
      {
          return Class.forName(className);
      }
      catch (ClassNotFoundException e)
      {
          // A missing class surfaces as NoClassDefFoundError, with the original exception kept as
          // the cause.
          throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
      }
    }
}
