package com.norvimex.bridge.liverpool.bcore.business.util;

import com.norvimex.bridge.bcore.entities.requests.FieldRequest;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.business.exception.BcAdditionalDataListRequiredException;
import com.norvimex.bridge.liverpool.bcore.entities.business.BrowserUrl;
import com.norvimex.bridge.liverpool.bcore.entities.business.PresupuestoRelojesDTO;
import com.norvimex.bridge.liverpool.bcore.entities.business.UrlButton;
import com.norvimex.bridge.liverpool.bcore.helper.configurator.XMLBrowserLiverpoolConfiguration;
import com.norvimex.bridge.liverpool.bcore.helper.eic.helper.ConfiguratorHelperGSA;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * This class implements utils for the browser subsystem on BCore
 * 
 */
public class BrowserUtils {
	
	/**
	 * Returned in place of a url when the configuration cannot be read or has no usable entry, so
	 * callers must compare against this marker before navigating.
	 */
	public static final String INVALID_CONFIG_DATA = "invalidConfigurationBrowserData";
	
	/***
	 * This method returns the position of a determinated url button by its functionCode
	 *  
	 * @param functionCode
	 * @return position of the url code sended
	 */
	public static int getBrowserIndex(int functionCode){		

		//Obtains the configuration from the BROWSER_CONFIG xml
		XMLBrowserLiverpoolConfiguration configurator = (XMLBrowserLiverpoolConfiguration)
				ConfiguratorHelperGSA.getInstance().getConfig("BROWSER_CONFIG");
		
		if(configurator != null && 
				configurator.getBrowser() != null &&
				configurator.getBrowser().getUrlButton() != null &&
				configurator.getBrowser().getUrlButton().size() != 0){
			// The returned index is the button's position in this list, and getBrowserUrl reads
			// the same list by that index, so both must see the same configuration order.
			List listButton = configurator.getBrowser().getUrlButton();
			for(int i = 0; i < listButton.size(); i++){
				UrlButton url = (UrlButton)listButton.get(i);
				// The first button whose key matches wins; later duplicates of the same function
				// code are never reached.
				if(url.getKey() == functionCode)
					return i;
			}
		}
		//Return -1 if the configuration xml return null or not found the FunctionCode in the configuration file
		return -1;
	}
	
	/***
	 * This method returns the browser url configured previously in a xml file
	 * 
	 * @param functionCode
	 * @param position
	 * @return URL browser to navigate
	 */
	public static String getBrowserUrl(int functionCode, Integer position) {
		XMLBrowserLiverpoolConfiguration configurator = null;
		try {
			//Obtains the configuration from the BROWSER_CONFIG xml
			configurator = (XMLBrowserLiverpoolConfiguration)
					ConfiguratorHelperGSA.getInstance().getConfig("BROWSER_CONFIG");
		} catch (Exception e) {
			// A failure loading the configuration is reported through the marker value rather than
			// thrown to the caller.
			return INVALID_CONFIG_DATA;
		}
		int index = BrowserUtils.getBrowserIndex(functionCode);
		String respuesta = "";
		if(index != -1 && configurator != null){
			UrlButton button = (UrlButton)configurator.getBrowser().getUrlButton().get(index);
            List urls = button.getBrowserUrls();
			if(urls != null && urls.size() != 0){
				// A single configured url is returned without consulting position, even when
				// position is null or out of range.
				if(urls.size() == 1){
					respuesta = ((BrowserUrl)urls.get(0)).getUrl();
				}else{
					// A position equal to or above the list size, or a null position, falls
					// through to asking the user to choose.
					if(position != null && position < urls.size() ){
						respuesta = ((BrowserUrl)urls.get(position)).getUrl();
					}else{
						// With several urls and no usable position, the caller gets the list of
						// option labels and must resend the choice as browserUrlPosition.
						ArrayList req = generateOptions(urls);
						FieldRequest fr = new FieldRequest("browserUrlPosition", "alphanumeric");
						throw new BcAdditionalDataListRequiredException(req,fr);
					}
				}
			} else {
				respuesta = INVALID_CONFIG_DATA;
			}
			
        } else {
			respuesta = INVALID_CONFIG_DATA;
        }
		return respuesta;
	}
	
	/**
	 * Builds the list of selectable options, one per configured url
	 * 
	 * @param urls
	 * @return names of the urls, or "URL n" when a url has no name
	 */
	private static ArrayList generateOptions(List urls){
		
		ArrayList options = new ArrayList();
        for(Iterator it = urls.iterator(); it.hasNext(); ){
        	BrowserUrl bUrl = (BrowserUrl) it.next();
        	if(bUrl.getName()!=null && !bUrl.getName().equalsIgnoreCase(""))
        		options.add(bUrl.getName());
        	else
        		options.add("URL " + options.size()); 
        }
        return options;
	}

    /**
     * @param browserResponse
     * @return PresupuestoRelojesDTO
     */
    public static PresupuestoRelojesDTO parsePresupuestoRelojesData(String browserResponse){

    	// The response is a fixed-width record; every offset below depends on the widths before
    	// it, so changing one field's width shifts all later fields.
    	PresupuestoRelojesDTO presupuestoData =  new PresupuestoRelojesDTO();
    	
    	//Nombre del cliente
    	String alfa = StringUtils.mid(browserResponse, 0, 40);
    	presupuestoData.setNombreCliente(alfa.trim());
    	//Apellido del cliente
    	alfa = StringUtils.mid(browserResponse, 40, 40);
    	presupuestoData.setApellidoCliente(alfa.trim());
    	//Número telefónico del cliente
    	alfa = StringUtils.mid(browserResponse, 80, 10);
    	presupuestoData.setTelefonoCliente(alfa.trim());
    	//eMail del cliente
    	alfa = StringUtils.mid(browserResponse, 90, 40);
    	presupuestoData.seteMailCliente(alfa.trim());
    	//Marca del reloj
    	alfa = StringUtils.mid(browserResponse, 130, 20);
    	presupuestoData.setMarcaReloj(alfa.trim());
    	//Modelo del reloj
    	alfa = StringUtils.mid(browserResponse, 150, 20);
    	presupuestoData.setModeloReloj(alfa.trim());
    	//Material del reloj
    	alfa = StringUtils.mid(browserResponse, 170, 10);
    	presupuestoData.setMaterialReloj(alfa.trim());
    	//Si el reloj está caminando?
    	alfa = StringUtils.mid(browserResponse, 180, 1);
    	alfa = alfa.trim();
    	// StringUtils.mid returns an empty string rather than null for a short input, so a missing
    	// flag reads as false.
    	presupuestoData.setRelojFuncionando(alfa != null ? alfa.equalsIgnoreCase("1"): false);
    	//Si el reloj es pieza de mostrador?
    	alfa = StringUtils.mid(browserResponse, 181, 1);
    	presupuestoData.setRelojPiezaDeMostrador(alfa != null ? alfa.equalsIgnoreCase("1") : false);
    	//Si tiene garantía?
    	alfa = StringUtils.mid(browserResponse, 182, 1);
    	// From here the layout is variable: the warranty date and the pre-accepted amount occupy
    	// space only when their flag is "1".
    	int nextIndex = 183;
    	if(alfa != null && alfa.equalsIgnoreCase("1")){
    		presupuestoData.setRelojConGarantia(true);
    		alfa = StringUtils.mid(browserResponse, nextIndex, 8);
    		nextIndex += 8;
    		alfa = alfa.trim();
    		// The eight-character date is split 2/2/4, for example "01022023" becomes
    		// "01/02/2023"; a value shorter than four characters after trimming throws.
    		String fechaGarantia = alfa.substring(0, 2) + "/"; 
    		fechaGarantia += alfa.substring(2, 4) + "/";
    		fechaGarantia += alfa.substring(4);
    		presupuestoData.setFechaGarantia(fechaGarantia);
    	} else {
    		presupuestoData.setRelojConGarantia(false);
    	}
    	//Si la reparación fue preaceptada por el cliente?
    	alfa = StringUtils.mid(browserResponse, nextIndex, 1);
    	nextIndex += 1;
    	if(alfa != null && alfa.equalsIgnoreCase("1")){
    		presupuestoData.setReparacionPreaceptada(true);
    		//Monto preaceptado
    		alfa = StringUtils.mid(browserResponse, nextIndex, 7);
    		DecimalNumber ints = new DecimalNumber(alfa.trim());
    		// The amount is sent in hundredths without a decimal point, so "0012345" becomes
    		// 123.45.
    		double costoTotal = ints.doubleValue() / 100.0;
    		// Positive amounts carry a trailing space and negative ones a trailing minus, e.g.
    		// 1,234.50 and 1,234.50-.
    		DecimalFormat df = new DecimalFormat("#,##0.00 ;#,##0.00-");
    		alfa = df.format(costoTotal);
    		presupuestoData.setCostoPreaceptado(alfa);
    		nextIndex += 7;
    	} else {
    		presupuestoData.setReparacionPreaceptada(false);
    	}
    	//Motivo de la reparación
    	alfa = StringUtils.mid(browserResponse, nextIndex, 100);
    	presupuestoData.setMotivoReparacion(alfa.trim());
    	nextIndex+=100;
    	//Número de orden
    	alfa = StringUtils.mid(browserResponse, nextIndex, 8);
    	presupuestoData.setNumeroDeOrden(alfa.trim());
        nextIndex+=8;
        //NIP de seguridad del presupuesto
    	alfa = StringUtils.mid(browserResponse, nextIndex, 4);
    	presupuestoData.setNIP(alfa.trim());
        nextIndex+=4;
        // A response shorter than the fixed header gives a negative length, which
        // StringUtils.right turns into an empty string and so no detail lines.
        int restLength = browserResponse.length() - nextIndex;
        //Recupera lo que queda del browserResponse para procesar los detalles de la reparación
        alfa = StringUtils.right(browserResponse, restLength);
        // Details are 37-character blocks, a 12-character part followed by a 25-character comment;
        // if the remainder is not an exact multiple, every detail is dropped.
        if(alfa.length() % 37 == 0){
        	int blocks = alfa.length() / 37;
        	int nextpos = 0;
        	String linRep = "";
        	for(int k = 0;k < blocks;k++){
        		linRep = StringUtils.mid(alfa, nextpos, 37);
        		String parte = StringUtils.left(linRep, 12);
        		String comentario = StringUtils.right(linRep, 25);
        		presupuestoData.addReparacionDetalle(parte.trim(), comentario.trim());
        		nextpos += 37;
        	}
        }
    	return presupuestoData;
    }
}
