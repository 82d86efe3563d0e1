package com.norvimex.bridge.printer.commands.vcl;

import com.norvimex.bridge.bcore.business.util.printer.vcl.FormatUtils;
import com.norvimex.bridge.pos.devices.posprinter.POSPrinterCommand;

import java.io.StringWriter;

import org.apache.log4j.Logger;
import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;

/**
 * Comando de impresion para la POSPrinter: un template de Velocity que, evaluado con sus
 * parametros, genera los comandos VCL a imprimir en la estacion indicada.
 */
public class VCLPOSPrinterCommand implements POSPrinterCommand {

    private static final Logger logger = Logger.getLogger(VCLPOSPrinterCommand.class);

    private String templateFile;

    private int station;

    private int copies = 1;

    /**
     * Shared by every evaluation of this command, so parameters stay in place between calls to
     * getStringRepresentation. A parameter named "FormatUtils" would replace the utilities the
     * templates expect.
     */
    private VelocityContext context = new VelocityContext();

    /**
     * Motor propio: el Velocity estatico es el de los analizadores de vouchers, que lo arrancan con
     * su propia ruta; compartirlo hacia que uno pisara la ruta del otro segun quien arrancara antes.
     */
    private static final VelocityEngine ENGINE = new VelocityEngine();

    static {
        // Los templates estan en la carpeta de la instancia (propiedad "bcPath", por defecto la del
        // laboratorio).
        ENGINE.setProperty("file.resource.loader.path", System.getProperty("bcPath", "src/main/config/"));
        // Sin velocity.log en la carpeta de trabajo, como GeneratePrinterDocumentRule
        ENGINE.setProperty("runtime.log.logsystem.class", "org.apache.velocity.runtime.log.NullLogSystem");
    }

    /**
     * Private, so build is the only way to create the command.
     */
    private VCLPOSPrinterCommand(String templateFile, int station) {
        this.templateFile = templateFile;
        this.station = station;
        // Los templates ven la clase de utilidades como $FormatUtils
        context.put("FormatUtils", FormatUtils.class);
    }

    /**
     * @param templateFile ruta del template, relativa al directorio de templates de Velocity
     * @param station estacion de la impresora (ver IPOSPrinterModel)
     */
    public static VCLPOSPrinterCommand build(String templateFile, int station) {
        return new VCLPOSPrinterCommand(templateFile, station);
    }

    /**
     * Agrega un parametro para la evaluacion del template; una clave repetida reemplaza el valor.
     */
    public VCLPOSPrinterCommand putParameter(String key, Object value) {
        context.put(key, value);
        return this;
    }

    /**
     * @return el resultado de evaluar el template con los parametros; vacio si el template no se
     * pudo leer o evaluar (el error queda en el log)
     */
    public String getStringRepresentation() {
        StringWriter writer = new StringWriter();
        try {
            // The template is asked of the engine on every call and always read as UTF-8, whatever
            // the platform encoding.
            Template template = ENGINE.getTemplate(templateFile, "UTF-8");
            template.merge(context, writer);
            writer.close();
        } catch (Exception e) {
            logger.error("Error evaluando el template " + templateFile + ": " + e, e);
        }
        return writer.toString();
    }

    /**
     * Cantidad de copias a imprimir (1 por defecto).
     */
    public VCLPOSPrinterCommand copies(int copies) {
        // Stored as given, with no range check; zero or a negative count is kept as is.
        this.copies = copies;
        return this;
    }

    public int getStation() {
        return station;
    }

    public int getCopies() {
        return copies;
    }
}
