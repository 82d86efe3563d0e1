/*
 * Handles a watch-repair budget response in two passes. doIt parses urlWatchResponse into a
 * PresupuestoRelojesDTO and works out image template and output paths from the runtime, JavaFX or
 * not and the Java version. While printRequired is false it throws an additional-data exception
 * that asks for printRequired and carries those paths. On a call with printRequired true it builds
 * a quoted bitmap path, stores it in the DTO, and leaves the printer template name and the DTO in
 * the context.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.services;

import com.norvimex.bridge.bcore.business.exceptions.BcAdditionalDataRequiredException;
import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.operations.base.AbstractRule;
import com.norvimex.bridge.liverpool.bcore.business.util.BrowserUtils;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.business.PresupuestoRelojesDTO;
import com.norvimex.bridge.liverpool.bcore.entities.requests.FieldLiverpoolRequest;
import com.norvimex.bridge.liverpool.bcore.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

public class ValidateReparacionRelojesRule extends AbstractRule {

    private static final Logger logger = Logger.getLogger(ValidateReparacionRelojesRule.class);

    @SuppressWarnings("rawtypes")
    @Override
    protected String doIt(Context context) {

        StoreLiverpoolOptions slo =(StoreLiverpoolOptions) context.get("storeOptions");
        String browserResponse = (String)context.get("urlWatchResponse");
        // When printRequired is absent it defaults to false, which leads to the data request
        // below.
        Boolean isPrintRequired = context.getBoolean("printRequired", Boolean.FALSE);
        PresupuestoRelojesDTO data = null;

        logger.error("Relojes browserResponse: "+browserResponse);
        logger.error("Relojes isPrintRequired" + isPrintRequired);

        // Only an empty string is rejected here; a null response goes to the parser, and any parse
        // failure raises the same error code.
        if("".equalsIgnoreCase(browserResponse)){
            throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_BROWSER_RESPONSE_RELOJES);
        }
        try{
            data = BrowserUtils.parsePresupuestoRelojesData(browserResponse);
        }catch(Exception e){
            throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_BROWSER_RESPONSE_RELOJES);
        }

        // These are the defaults: output "q:/" plus the order number, e.g. "q:/123", and the
        // template taken from the store options.
        String salida = "q:/" + data.getNumeroDeOrden();
        String plantilla = slo.getRutaImagenRelojTemplate();

        // Under JavaFX only the output is overridden, by plain concatenation, so a property of
        // "out/" gives "out/123". Otherwise, on Java 8 or later, both paths become fixed
        // /cdrive/f_drive paths; below 8 the defaults stay.
        if(Util.IS_JAVAFX) {
            final String rutaImagenRelojSalidaPrp = System.getProperty("rutaImagenRelojSalida");
            if(StringUtils.isNotEmpty(rutaImagenRelojSalidaPrp)){
                salida = rutaImagenRelojSalidaPrp + data.getNumeroDeOrden();
            }
        }else if(Util.getJavaVersion() >= 8) {
            plantilla = "/cdrive/f_drive/TEMPLATE.JPG";
            salida = "/cdrive/f_drive/" + data.getNumeroDeOrden();
        }

        logger.error("Plantilla: "+plantilla);
        logger.error("ImgSalida: "+salida);

        // CHECA SI EL USUARIO ESTA VIENDO ALGUN PRESUPUESTO
        if(!isPrintRequired && context.get("urlWatchResponse") != null) {
            logger.error("Relojes isPrintRequired.booleanValue(): "+isPrintRequired.booleanValue());
            @SuppressWarnings({"rawtypes", "unchecked"})
            List fieldsRequest = new ArrayList();
            FieldLiverpoolRequest fieldRequest = new FieldLiverpoolRequest("printRequired",(Object[]) null,"printRequired");

            fieldRequest.putAdditionalInformation("drawerTemplate", plantilla);
            fieldRequest.putAdditionalInformation("drawerOutput", salida);
            fieldsRequest.add(fieldRequest);
            throw new BcAdditionalDataRequiredException(fieldsRequest);
        }

        // This path is worked out apart from the earlier output path, except under JavaFX on Java
        // 8 or later. There user.dir "/app" and output "out/123" give "/app/out/123". JavaFX below
        // Java 8 keeps "q:/123".
        String bitmapPath = "q:/" + data.getNumeroDeOrden();
        if(Util.getJavaVersion() >= 8) {
            if(Util.IS_JAVAFX) {
                bitmapPath = System.getProperty("user.dir", " ")+"/"+salida;
            }else {
                bitmapPath = "/cdrive/f_drive/" + data.getNumeroDeOrden();
            }
        }

        // The path is wrapped in double quotes with ".jpg" appended, e.g. /cdrive/f_drive/123
        // becomes "/cdrive/f_drive/123.jpg" including the quotes.
        bitmapPath = "\""+bitmapPath+"."+"jpg"+"\"";
        logger.error("BitmapPath: "+bitmapPath);
        data.setBitmapPath(bitmapPath);

        logger.error("REPARACION RELOJES : printerTemplate > presupuestoRelojesList.vcl");
        logger.error("REPARACION RELOJES : processedWatchResponse > "+data);

        // The rule's results are left in the context under these two keys, while doIt itself
        // returns null.
        context.put("printerTemplate", "presupuestoRelojesList.vcl");
        context.put("processedWatchResponse", data);

        return null;
    }
}
