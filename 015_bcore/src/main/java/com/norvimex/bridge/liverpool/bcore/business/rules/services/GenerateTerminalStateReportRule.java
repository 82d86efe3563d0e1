/*
 * Builds the terminal state report for an opening (APERTURA), load (CARGA) or request (SOLICITUD)
 * report and puts it in the context as "terminalReportData". doIt first validates and normalizes
 * the report type, then loads the terminal and reads version configuration, server settings, the
 * IVA and internal tax lists, and device and memory status from the context and the running JVM.
 * Only load reports read transaction numbers, from the terminal NVRAM and the stored terminal
 * state, which getTerminalState caches in the context. BPOS reports take memory, scale and cash
 * drawer values from this JVM and context flags, and other applications take them as sent by the
 * caller.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.services;

import ar.com.retailsolutions.promo.client.IResponse;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.ITerminalDAO;
import com.norvimex.bridge.bcore.daos.ITerminalStateDAO;
import com.norvimex.bridge.bcore.entities.StoreOptions;
import com.norvimex.bridge.bcore.entities.TerminalState;
import com.norvimex.bridge.liverpool.bcore.business.representations.TerminalReportData;
import com.norvimex.bridge.liverpool.bcore.business.util.SystemMonitor;
import com.norvimex.bridge.liverpool.bcore.daos.IInternalTaxTypeLiverpoolDAO;
import com.norvimex.bridge.liverpool.bcore.daos.ITaxLiverpoolDAO;
import com.norvimex.bridge.liverpool.bcore.entities.InternalTaxTypeLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.ItemIVATypeLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.TerminalLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.business.TaxLiverpoolDTO;
import com.norvimex.bridge.liverpool.bcore.entities.configuration.VtolStoreConfiguration;
import com.norvimex.bridge.liverpool.bcore.entities.retailModel.TerminalLiverpool;
import com.norvimex.bridge.liverpool.bcore.helper.eic.helper.ConfiguratorHelperGSA;
import com.norvimex.bridge.liverpool.bcore.util.Util;
import com.norvimex.bridge.liverpool.bcore.xml.helper.XMLVersionLiverpoolConfigurator;
import com.norvimex.fwk.retailmodel.impl.Terminal;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

/**
 * Stateless apart from the logger, so one instance can serve any number of contexts.
 */
public class GenerateTerminalStateReportRule extends BusinessAbstractRule {

	private final Logger logger = Logger.getLogger(this.getClass());

	public String doIt(Context context) {		
		// The mandatory keys are read and cast below without null checks, so these assertions must
		// run before any context read.
		new ContextAssertions(context)
			.mandatory("aplicationNameCore", String.class)
			.mandatory("terminalCode", String.class)
			.mandatory("storeCode", String.class)
			.mandatory("reportTerminalType", String.class)
			.optional("aplicationVersionCore", String.class)
			.optional("aplicationDateCore", String.class)
			.optional("controlerName", String.class)
			.optional("appyIntelligentCard", String.class)			
			.optional("isScaleOnline", String.class)
			.optional("isFirstCash", String.class)
			.optional("isSecondCash", String.class)				
			.optional("usedAllocatedMemory", String.class)
			.optional("freeAllocatedMemory", String.class)
			.optional("totalMemoryAllocated", String.class)
			.optional("maxMemoryAvailableToJVM", String.class)
			.optional("levelBateryCurrentIpad", String.class)
			.optional("levelBateryCurrentPinPad", String.class)
			.optional("versionOperatingSystem", String.class)
			.optional("versionFirmWarePinPad", String.class)
			.optional("printerCurrentUsedIpad", String.class)
			.optional("storeOptions", StoreOptions.class); 

		// The cast requires the stored StoreOptions to be the Liverpool subtype, and storeOptions
		// stays null when the optional key is absent.
		StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions) context.get("storeOptions");

		// Upper-casing here means the branches below accept any letter case, such as "carga" or
		// "Carga".
		String terminalReportType = ((String) context.get("reportTerminalType")).toUpperCase();		
		String terminalCode = (String) context.get("terminalCode");
		String storeCode = (String) context.get("storeCode");
		// Both counters stay 0 unless the report type is CARGA and a positive number is found.
		Integer trxNvramNum = Integer.valueOf("0");
		Integer trxEaltNum = Integer.valueOf("0");

		//Valida el tipo de reporte de la terminal
		if (terminalReportType.equalsIgnoreCase("APERTURA")){
			terminalReportType = "APERTURA"; // Es un reporte de apertura
		}else if (terminalReportType.equalsIgnoreCase("CARGA")){
			terminalReportType = "CARGA"; // Es un reporte de carga
		}else if (terminalReportType.equalsIgnoreCase("SOLICITUD")){
			terminalReportType = "SOLICITUD"; // Es un reporte normal
		}else{
			throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.TERMINAL_REPORT_TYPE_INVALID);
		}

		// The canonical upper-case type is written back so the later context read that fills the
		// report sees "APERTURA", "CARGA" or "SOLICITUD".
		context.put("reportTerminalType", terminalReportType);

		// Only SOLICITUD reports must bring their own printer data. Opening and load reports get
		// fixed values that overwrite anything the caller sent.
		if(!terminalReportType.equals("APERTURA") && !terminalReportType.equals("CARGA")){
			new ContextAssertions(context)
				.mandatory("printerTypeName", String.class)
				.mandatory("printerStationType", Integer.class);
		}else{
			context.put("printerStationType", new Integer(3));
			context.put("printerTypeName", String.valueOf("1004"));
		}	
			
		ITerminalDAO terminalDao = (ITerminalDAO) DaoFactory.create(ITerminalDAO.class);            
		TerminalLiverpool terminal = (TerminalLiverpool) terminalDao.findByTerminalCodeAndStoreCode(terminalCode, storeCode); 


		// For a load report, the NVRAM number is taken only when it is present and greater than
		// zero. The same holds for the stored terminal state number, and whichever is missing or
		// not positive stays 0.
		if(terminalReportType.equals("CARGA")){
			logger.debug("Obteniendo el numero de terminal para mostrar en reporte de carga de terminal");
			ITerminalStateDAO terminalStateDao = (ITerminalStateDAO) DaoFactory.create(ITerminalStateDAO.class);
			TerminalState terminalState = this.getTerminalState(context, terminalStateDao, terminal);

			if(terminal.getNvram() != null && terminal.getNvram().getTrxNumber() != null && terminal.getNvram().getTrxNumber().intValue() > 0){
				logger.debug("Obteniendo info de la nvram");
				trxNvramNum = terminal.getNvram().getTrxNumber();				
			}
			if (terminalState != null && terminalState.getTransactionNumber() > 0){
				logger.debug("Obteniendo info del EALTERMS");
				trxEaltNum = new Integer(terminalState.getTransactionNumber());
			}
		}

		// An opening report is rejected unless the terminal is flagged as opened, and a null flag
		// counts as not opened.
		if(terminalReportType.equals("APERTURA") && (terminal.isAperturaTerminal() == null || !terminal.isAperturaTerminal()) ){
			throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.TERMINAL_NOT_OPENING);
		}

		TerminalReportData terminalReportData = new TerminalReportData();

		// Seteamos el terminalTransactionType que vamos a imprimir
		terminalReportData.setReportTerminalType((String) context.get("reportTerminalType"));

		// Seteamos el nombre de la aplicacion
		terminalReportData.setAplicationName((String) context.get("aplicationNameCore"));

		// Seteamos la version y fecha de la aplicacion
		try {
			// Any failure reading the VERSION configuration is only logged, and the report keeps
			// its version and date unset. A null version or date becomes an empty string.
			XMLVersionLiverpoolConfigurator conf = (XMLVersionLiverpoolConfigurator) ConfiguratorHelperGSA.getInstance().getConfig("VERSION");
			String appVersion = "";
			if (conf.versionXML.getMyVersion() != null) {
				appVersion = conf.versionXML.getMyVersion();
			}
			terminalReportData.setAplicationVersion(appVersion);

			String dateVersion = "";
			if (conf.versionXML.getDateVersion() != null){
				dateVersion =  conf.versionXML.getDateVersion();
			}
			terminalReportData.setAplicationDate(dateVersion);			
		}
		catch (Exception e) {
			logger.error("Error leyendo el archivo version.xml");
		}

		// Seteamos el terminalCode que vamos a imprimir
		String terminalToShow = "";
		if(context.get("terminalCode") != null){
			terminalToShow = (String) context.get("terminalCode");
		}
		// Trims and left-pads with zeros to at least four characters. For example, " 7 " becomes
		// "0007", while "12345" stays as it is because leftPad does not truncate.
		terminalToShow = StringUtils.leftPad(terminalToShow.trim(), 4, "0");
		terminalReportData.setTerminalCode(terminalToShow);

		// Seteamos el controlerName que vamos a imprimir
		terminalReportData.setControladorId((String) context.get("controlerName"));

		int lineasAutorizacion = 0;

		VtolStoreConfiguration vtolStoreConfiguration = null;		

		// Terminal options are not asserted and may be null. They are passed on with the terminal
		// and code to resolve the VTOL server configuration.
		TerminalLiverpoolOptions terminalOptions = (TerminalLiverpoolOptions) context.get("terminalOptions");

		vtolStoreConfiguration = Util.getVtolStoreConfiguration(terminalOptions, terminal,terminalCode);
		// Without a VTOL configuration, the server fields and the authorization line count are
		// left unset.
		if (vtolStoreConfiguration != null) {
			terminalReportData.setServerIp(vtolStoreConfiguration.getServerIp());
			terminalReportData.setServerPort(String.valueOf(vtolStoreConfiguration.getServerPort()));
			terminalReportData.setAlternativeServerIp(vtolStoreConfiguration.getAlternativeServerIp());			
			terminalReportData.setAlternativeServerPort(String.valueOf(vtolStoreConfiguration.getAlternativeServerPort()));

			// The authorization line count is the number of non-null server IPs. Primary and
			// alternative both present gives "2", and only the primary gives "1".
			if (terminalReportData.getServerIp() != null){
				lineasAutorizacion++;
			}		
			if (terminalReportData.getAlternativeServerIp() != null){
				lineasAutorizacion++;
			}	
			// Cargamos la cantidad de lineas de autorizaciones
			terminalReportData.setLineAutorization(String.valueOf(lineasAutorizacion));
		}

		// Verificamos si se aplica la tarjeta intelegente en las terminales
		if(storeOptions != null && terminalReportData.getAplicationName().equals("BPOS")){

			terminalReportData.setAplicaTarjetaIntel(new Boolean(storeOptions.isPinpadHabilitado()));
		}else if(context.get("appyIntelligentCard") != null ){
			terminalReportData.setAplicaTarjetaIntel(Boolean.valueOf((String) context.get("appyIntelligentCard")));
		}

		if(context.get("isScaleOnline") != null ){
			// Cargamos si encuentra o no la bascula
			terminalReportData.setBascula(Boolean.valueOf((String) context.get("isScaleOnline")));
		}
		terminalReportData.setPermiteTeclearTajeta(terminal.getTecleaTarjeta());

		// Tax filtering is turned on for VAD terminals, web terminals or a JavaFX build. Any error
		// while classifying the terminal is logged and leaves the flag false.
		boolean processTaxes = false;
		try {
			boolean isSuburbiaTerminal = Util.isSuburbiaTerminal(context, terminalDao);
			if (Util.isTerminalVad(context, storeOptions, isSuburbiaTerminal)) {
				processTaxes = true;
			} else if (Util.isWebTerminal(context, terminalDao)) {
				processTaxes = true;
			} else if (Util.IS_JAVAFX) {
				processTaxes = true;
			}
		} catch (Throwable th) {
			this.logger.error("Error process terminal:" + th, th);
		}

		ITaxLiverpoolDAO taxLiverpoolDao = (ITaxLiverpoolDAO) DaoFactory.create(ITaxLiverpoolDAO.class);
		// The same store code and processTaxes flag are passed to both tax queries below.
		List<ItemIVATypeLiverpool> taxLiverpoolList = taxLiverpoolDao.findAllItemIVATypeLiverpool((String) context.get("storeCode"), processTaxes);
		List<TaxLiverpoolDTO> taxLiverpoolDTOList = new ArrayList<TaxLiverpoolDTO>();
		TaxLiverpoolDTO taxLiverpoolDto = null;
		// Formats with two decimals and digit grouping, using the default locale symbols. For
		// example, 16 becomes "16.00" and 1234.5 becomes "1,234.50".
		DecimalFormat decimalFormat = new DecimalFormat("#,##0.00");

		if(taxLiverpoolList != null && taxLiverpoolList.size() > 0){

			for (Iterator i = taxLiverpoolList.iterator(); i.hasNext();) {
				ItemIVATypeLiverpool taxLiverpool = (ItemIVATypeLiverpool) i.next();
				taxLiverpoolDto = new TaxLiverpoolDTO();
				taxLiverpoolDto.setTipoTax(taxLiverpool.getType());
				taxLiverpoolDto.setCategoriaTax(taxLiverpool.getCategory());
				taxLiverpoolDto.setDescripcionTax(taxLiverpool.getDescription());
				if(taxLiverpool.getPercentage() != null){			
					taxLiverpoolDto.setPorcenajeTax(decimalFormat.format(taxLiverpool.getPercentage().doubleValue()));			
				}else{
					// A missing percentage is shown as the literal "0.00", which does not depend
					// on the locale.
					taxLiverpoolDto.setPorcenajeTax("0.00");
				}
				taxLiverpoolDTOList.add(taxLiverpoolDto);
			}
		}

		IInternalTaxTypeLiverpoolDAO internalTaxTypeDAO = (IInternalTaxTypeLiverpoolDAO) DaoFactory.create(IInternalTaxTypeLiverpoolDAO.class);
		List<InternalTaxTypeLiverpool> internalTaxTypeLiverpoolList = internalTaxTypeDAO.findAllTaxTypeLiverpool((String) context.get("storeCode"), processTaxes);
		// Internal taxes are appended after the IVA entries in the same list. Their amount goes
		// into the percentage field, so the report shows both kinds in one column.
		if(internalTaxTypeLiverpoolList != null && internalTaxTypeLiverpoolList.size() > 0){

			for (Iterator i = internalTaxTypeLiverpoolList.iterator(); i.hasNext();) {
				InternalTaxTypeLiverpool internalTaxLiverpool = (InternalTaxTypeLiverpool) i.next();
				taxLiverpoolDto = new TaxLiverpoolDTO();
				taxLiverpoolDto.setTipoTax(internalTaxLiverpool.getType());
				taxLiverpoolDto.setCategoriaTax(internalTaxLiverpool.getCategory());
				taxLiverpoolDto.setDescripcionTax(internalTaxLiverpool.getDescription());
				if(internalTaxLiverpool.getAmount() != null){
					taxLiverpoolDto.setPorcenajeTax(decimalFormat.format(internalTaxLiverpool.getAmount().doubleValue()));
				}else{
					taxLiverpoolDto.setPorcenajeTax("0.00");
				}
				taxLiverpoolDTOList.add(taxLiverpoolDto);
			}
		}

		// An empty list is still set when both queries return nothing.
		terminalReportData.setTaxLiverpool(taxLiverpoolDTOList);


		// Verificamos el estado de los cajones
		if(context.get("isFirstCash") != null){
			// Scale and cash drawer values from the request are replaced later for BPOS by the
			// context status flags.
			terminalReportData.setCajon1(Boolean.valueOf((String) context.get("isFirstCash")));			
		}

		if(context.get("isSecondCash") != null){
			terminalReportData.setCajon2(Boolean.valueOf((String) context.get("isSecondCash")));				
		}

		// Promotion engine and map versions come from an earlier promotion evaluation response, if
		// one is in the context.
		IResponse response = (IResponse) context.get("responseEvalPromo");
		if ( response != null ){
			terminalReportData.setMotorPromo(response.getEngine());
			terminalReportData.setMotorPromoMapa(response.getMapVersion());
		}

		// Seteamos el monitoreo del ipad que vienen en el context
		if(context.get("levelBateryCurrentIpad") != null){
			terminalReportData.setLevelBateryCurrentIpad((String) context.get("levelBateryCurrentIpad"));			
		}

		if(context.get("levelBateryCurrentPinPad") != null){
			terminalReportData.setLevelBateryCurrentPinPad((String) context.get("levelBateryCurrentPinPad"));				
		}

		if(context.get("versionOperatingSystem") != null){
			terminalReportData.setVersionOperatingSystem((String) context.get("versionOperatingSystem"));				
		}

		if(context.get("versionFirmWarePinPad") != null){
			terminalReportData.setVersionFirmWarePinPad((String) context.get("versionFirmWarePinPad"));				
		}

		if(context.get("printerCurrentUsedIpad") != null){
			terminalReportData.setPrinterCurrentUsedIpad((String) context.get("printerCurrentUsedIpad"));				
		}

		// For BPOS, memory figures describe this JVM, converted by SystemMonitor.getMegaBytes and
		// rounded. For example, total 256.4 and free 100.7 give used "156" and assigned "256". The
		// free memory field is not set on this path.
		if(terminalReportData.getAplicationName().equals("BPOS")){                

			SystemMonitor systemMonitor = new SystemMonitor();
			double freeMemory = systemMonitor.getMegaBytes(Runtime.getRuntime().freeMemory());                    
			double totalMemory = systemMonitor.getMegaBytes(Runtime.getRuntime().totalMemory());
			double maxMemory = systemMonitor.getMegaBytes(Runtime.getRuntime().maxMemory());

			String usedAllocateMemory = Math.round(totalMemory - freeMemory)+"";
			terminalReportData.setAllocateMemory(usedAllocateMemory);

			String totalAllocateMemory = Math.round(totalMemory)+"";
			terminalReportData.setAssignedMemory(totalAllocateMemory);

			String maxMemoryJVM = Math.round(maxMemory)+"";
			terminalReportData.setMaxAvailableMemoryJVM(maxMemoryJVM);

			// These context flags default to false and override any scale or drawer values set
			// earlier from the request.
			terminalReportData.setBascula(context.getBoolean("terminalScaleStatus", Boolean.FALSE));
			terminalReportData.setCajon1(context.getBoolean("terminalCashdrawer1Status", Boolean.FALSE));
			terminalReportData.setCajon2(context.getBoolean("terminalCashdrawer2Status", Boolean.FALSE));                                

		}else{    

			// Request values are copied as received: "usedAllocatedMemory" goes to the allocated
			// field and "freeAllocatedMemory" to the free-memory field.
			if(context.get("usedAllocatedMemory") != null){
				terminalReportData.setAllocateMemory((String) context.get("usedAllocatedMemory"));		
			}       

			if(context.get("freeAllocatedMemory") != null){
				terminalReportData.setFreeMemory((String) context.get("freeAllocatedMemory"));				
			}

			if(context.get("totalMemoryAllocated") != null){
				terminalReportData.setAssignedMemory((String) context.get("totalMemoryAllocated"));			
			}

			if(context.get("maxMemoryAvailableToJVM") != null){
				terminalReportData.setMaxAvailableMemoryJVM((String) context.get("maxMemoryAvailableToJVM"));				
			}

		}		
		// Both values are 0 for any report other than CARGA.
		terminalReportData.setEalTrxNumber(trxEaltNum);
		terminalReportData.setNvramTrxNumber(trxNvramNum);
		context.put("terminalReportData", terminalReportData);

		// The result is passed only through the context under "terminalReportData", and the return
		// value is always null.
		return null;
	}

	/**
	 * Returns the terminal state already cached in the context under "terminalState". Otherwise it
	 * queries by terminal and store code and caches the result. A null result is cached too, but
	 * it is not reused, since the check only accepts non-null values.
	 */
	protected TerminalState getTerminalState(Context context, ITerminalStateDAO terminalStateDao, Terminal terminal) {

		if (context.get("terminalState") != null) {
			return (TerminalState)context.get("terminalState");
		}
		TerminalState ts = terminalStateDao.getTerminalStatusByCode(terminal.getCode(), terminal.getStore().getCode());
		context.put("terminalState", ts);
		return ts;
	}

}
