/*
 * Works out which configured browser URL to open, fills in its placeholders and leaves the result
 * in the context. doIt first filters by the ticket in "transaction" and picks the browser button
 * id. It then finds that button in the "BROWSER_CONFIG" configuration, chooses one of its URLs and
 * hands it to convertUrlData, which resolves store, terminal, operator, date, order, receipt and
 * SKU values through replaceData. Several outcomes are signalled by exceptions: missing or bad
 * configuration, a URL choice that is still needed, or a browser response that watch buttons still
 * need.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.services;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.IOperatorSessionDAO;
import com.norvimex.bridge.bcore.entities.requests.FieldRequest;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.operations.base.AbstractRule;
import com.norvimex.bridge.bcore.operations.exceptions.BcBusinessException;
import com.norvimex.bridge.liverpool.bcore.ConstantsLiverpoolModel;
import com.norvimex.bridge.liverpool.bcore.business.exception.BcAdditionalDataBrowserRequiredException;
import com.norvimex.bridge.liverpool.bcore.business.exception.BcAdditionalDataListRequiredException;
import com.norvimex.bridge.liverpool.bcore.business.util.BrowserUtils;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.business.BrowserUrl;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemTicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.business.UrlButton;
import com.norvimex.bridge.liverpool.bcore.entities.requests.FieldLiverpoolRequest;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import com.norvimex.bridge.liverpool.bcore.helper.configurator.XMLBrowserLiverpoolConfiguration;
import com.norvimex.bridge.liverpool.bcore.helper.eic.helper.ConfiguratorHelperGSA;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import com.norvimex.bridge.bcore.business.ErrorCodes;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

public class ValidateBrowserUrlRule extends AbstractRule {
	private static final Logger logger = Logger.getLogger(ValidateBrowserUrlRule.class);

	protected String doIt(Context ctx) {
		// assertions opcionales de los parametros del contexto
		new ContextAssertions(ctx)
			.optional("browserId", Integer.class)
			.optional("browserUrlPosition", String.class)
			.optional("session", OperatorSession.class)
			.optional("watchOrder", String.class)
			.optional("transaction", TicketLiverpool.class)
			;

		// Si viene el ticket, el subTipo deberia ser algun subtipo de trx con browserURL (ej: VentaNormal)
		// En caso contrario sale de la regla.
		TicketLiverpool ticketLiverpool = (TicketLiverpool) ctx.get("transaction");
		TransactionSubtype trxSubtype = null;
		boolean trxBrowserHV = false;
		// With a ticket, the rule goes on only for a tailoring sale, or for a normal, package or
		// SOMS sale paid with HV, outside training mode; every other ticket returns null at once.
		// Without a ticket trxSubtype stays null and the id from "browserId" is used as given.
		if (ticketLiverpool!=null){
			trxSubtype = ticketLiverpool.getAdditionalSubType();
			trxBrowserHV = (trxSubtype!=null) && (trxSubtype.is(TransactionSubtypeLiverpool.SALE_NORMAL) || trxSubtype.is(TransactionSubtypeLiverpool.PACKAGE) || trxSubtype.is(TransactionSubtypeLiverpool.SALE_SOMS)); 
			if ( (trxSubtype!=null) && (trxSubtype.is(TransactionSubtypeLiverpool.SALE_SASTRERIA) || (trxBrowserHV && ticketLiverpool.isPaymentHV())) && (!ticketLiverpool.isTrainingModeFlag())){
				// A cancel flag set to true ends the rule before any URL is chosen.
				if((ticketLiverpool.getCancelFlag() != null) && (true == ticketLiverpool.getCancelFlag()))
					return null;
			} else {
				return null;
			}
		}
		
		Integer id  = (Integer)ctx.get("browserId");
		
		// storeOptions is not among the asserted keys; it is read here and dereferenced only for
		// watch-repair subtypes or watch button ids.
		StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions)ctx.get("storeOptions");
				
		// A ticket subtype overrides any requested browserId with a fixed button: tailoring is
		// checked first, then watch repair with VAS disabled, then the HV button for HV-paid
		// sales.
		if ( trxSubtype != null ){
			trxBrowserHV = (trxSubtype.is(TransactionSubtypeLiverpool.SALE_NORMAL) || trxSubtype.is(TransactionSubtypeLiverpool.PACKAGE)  || trxSubtype.is(TransactionSubtypeLiverpool.SALE_SOMS)); 
			if (trxSubtype.is(TransactionSubtypeLiverpool.SALE_SASTRERIA)){
				id = ConstantsLiverpoolModel.BrowserBtnId.SASTRERIA_BTN_ID;
			// Si es reparacion de relojes con VAS deshabilitado, simular apertura del browser con id = BrowserBtnId.COBRO_RELOJES_BTN_ID
			} else if (trxSubtype.is(TransactionSubtypeLiverpool.REPARACION_RELOJES) && storeOptions.isDisableVas()){
				id = ConstantsLiverpoolModel.BrowserBtnId.COBRO_RELOJES_BTN_ID;
			} else if (trxBrowserHV && ticketLiverpool.isPaymentHV()){
				id = ConstantsLiverpoolModel.BrowserBtnId.HIPOTECA_VERDE_BTN_ID;
			}
		}
		if(id == null)
			throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.BROWSER_CONFIGURATOR_ERROR);
		XMLBrowserLiverpoolConfiguration configurator = null;
		try {
			// Any failure while loading the configuration is reported as INVALID_CONFIG_DATA.
			configurator = (XMLBrowserLiverpoolConfiguration)(Object)ConfiguratorHelperGSA.getInstance().getConfig("BROWSER_CONFIG");
		}
		catch (Exception ex) {
			throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_CONFIG_DATA);
		}
		// BrowserUtils maps the button id to its position in the configured button list; -1 means
		// the id is unknown.
		int index = BrowserUtils.getBrowserIndex(id);
		if(index == -1 || configurator == null)
			throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_CONFIG_DATA);
		if(configurator != null && configurator.getBrowser() != null && configurator.getBrowser().getUrlButton() != null && !configurator.getBrowser().getUrlButton().isEmpty()){
			// The index is used directly, so the button order in the configuration must match what
			// getBrowserIndex returns.
			UrlButton urlButton = (UrlButton)configurator.getBrowser().getUrlButton().get(index);
			BrowserUrl browserUrl = null;
			String url = null;
			if(urlButton != null){
				if(urlButton.getBrowserUrls() != null && !urlButton.getBrowserUrls().isEmpty()){
					// A button with one URL needs no choice; with several, the caller must supply
					// "browserUrlPosition".
					if(urlButton.getBrowserUrls().size() == 1){
						browserUrl = (BrowserUrl)urlButton.getBrowserUrls().get(0);
					}else{
						String urlPosition = (String)ctx.get("browserUrlPosition");
						if(urlPosition == null){
							// With no position yet, the rule stops and asks for one, offering the
							// URL names in list order, so a chosen entry's zero-based index is the
							// position to send back.
							List req = generateAdditionalDataListReq(urlButton.getBrowserUrls());
							FieldLiverpoolRequest fieldRequest = new FieldLiverpoolRequest("browserUrlPosition", "alphanumeric");
							fieldRequest.putAdditionalInformation("labelTitle", Messages.get("label.required.labelTitleBrowserUrl"));
							throw new BcAdditionalDataListRequiredException(req, fieldRequest);
						}
						try{
							// A numeric position is a zero-based index, so "1" picks the second
							// URL. A non-numeric value such as "-1" leaves browserUrl null. An
							// empty string passes isNumeric but fails parsing, and that, an
							// out-of-range index or an overflowing number all become
							// INVALID_CONFIG_DATA.
							if(StringUtils.isNumeric(urlPosition)){
								Integer position = Integer.valueOf(urlPosition);
								browserUrl = (BrowserUrl)urlButton.getBrowserUrls().get(position);							
							}
						}catch(Exception e){
							throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_CONFIG_DATA);
						}
					}
				}
				if(browserUrl != null){
					try{
						// Placeholders are resolved against the ticket when one is present,
						// otherwise against context values.
						url = convertUrlData(browserUrl.getUrl(), ctx, ticketLiverpool, trxSubtype);
						logger.error("ValidateBrowserUrlRule -> BrowserUrl = " + url);	
					}catch(BcBusinessException e){
						throw e;
					}					
				}
			}
			// TODO crear una clase contenedora!!!
			ctx.put("browserUrl", browserUrl);
			ctx.put("browserUrlFinal", url);
			// si id = COBRO_RELOJES o PRESUPUESTO_RELOJES con VAS deshabilitado
			// se necesita una respuesta del browser (urlWatchResponse)
			if ((id.equals(ConstantsLiverpoolModel.BrowserBtnId.COBRO_RELOJES_BTN_ID) || id.equals(ConstantsLiverpoolModel.BrowserBtnId.PRESUPUESTO_RELOJES_BTN_ID)) && 
					ctx.get("urlWatchResponse") == null &&
					storeOptions.isDisableVas()) { 
				if(url != null){
					logger.error("BcAdditionalDataBrowserRequiredException");
					FieldRequest fr = new FieldRequest("urlWatchResponse", "alphanumeric");
					throw new BcAdditionalDataBrowserRequiredException(ctx, fr);
				}
				else  {
					throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.BROWSER_CONFIGURATOR_ERROR);
				}
			}
		}else{
			// A configuration without browser buttons is treated as invalid data.
			throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_CONFIG_DATA);
		}
		return null;
	}

	/**
	 * Collects the display name of each URL in list order, so position i in the result matches
	 * position i in browserUrls.
	 */
	private List generateAdditionalDataListReq(List browserUrls) {
		ArrayList requestList = new ArrayList();
		for(Iterator iterator = browserUrls.iterator(); iterator.hasNext();){
			BrowserUrl url = (BrowserUrl)iterator.next();
			requestList.add(url.getName());
		}
		return requestList;
	}

	
	/**
	 * Builds the final URL by replacing each placeholder present in url, then turning every '$'
	 * into '&'. Values default to the context's userName, terminalCode and storeCode, and the
	 * ticket's own values replace them when a ticket exists.
	 */
	private String convertUrlData(String url, Context ctx, TicketLiverpool ticketLiverpool, TransactionSubtype trxSubtype) throws BcBusinessException {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		String fecha = sdf.format(new Date());
		String numEmpleado = (String)ctx.get("userName");
		String numTerminal = (String)ctx.get("terminalCode");
		String numTienda = (String)ctx.get("storeCode");
		if(ticketLiverpool != null) {
			numEmpleado = ticketLiverpool.getUserName();
			numTerminal = ticketLiverpool.getTerminalCode();
			numTienda = ticketLiverpool.getStoreCode();
		}
		// elimina los ceros a la izquierda
		if (numTienda != null)
			numTienda = numTienda.replaceFirst("^0*", "");

		// The operator id is looked up only when a placeholder needs it; the resolved value is
		// kept, so {ID_VENDEDOR_8} reuses it without a second lookup.
		if(url.indexOf("{ID_VENDEDOR}") >= 0){
			numEmpleado = validateNumEmpleado(numEmpleado, numTerminal);			
			url = replaceData(url, "{ID_VENDEDOR}", numEmpleado);
		}
		if(url.indexOf("{TIENDA}") >= 0)
			url = replaceData(url, "{TIENDA}", numTienda);
		// Store and terminal are left-padded to three digits, e.g. store "45" gives "045"; a
		// longer value is left as is.
		if (url.indexOf("{TIENDA_8}") >= 0)
			url = replaceData(url, "{TIENDA_8}", StringUtils.leftPad(numTienda, 3, '0'));
		if (url.indexOf("{TERMINAL}") >= 0)
			url = replaceData(url, "{TERMINAL}", StringUtils.leftPad(numTerminal, 3, '0'));
		if(url.indexOf("{FECHA}") >= 0)
			url = replaceData(url, "{FECHA}", fecha);
		// The operator id is padded to eight characters, e.g. "1234" gives "00001234".
		if(url.indexOf("{ID_VENDEDOR_8}") >= 0) {
			numEmpleado = validateNumEmpleado(numEmpleado, numTerminal);
			// num empleado debe contener 8 caracteres
			url = replaceData(url, "{ID_VENDEDOR_8}", StringUtils.leftPad(numEmpleado, 8, '0'));
		}

		String watchOrder = ctx.getString("watchOrder");
		// Order placeholders are filled only when "watchOrder" is set; otherwise they stay in the
		// URL as literal text.
		if (watchOrder != null) {
			if (url.indexOf("{NUM_ORDEN}") >= 0) {
				url = replaceData(url, "{NUM_ORDEN}", watchOrder);
				}
			if (url.indexOf("{ORDEN}") >= 0) {
				url = replaceData(url, "{ORDEN}", watchOrder);
				}
			}
		if (ticketLiverpool != null) {
			// The ticket's transaction number is padded to four digits, e.g. 7 gives "0007".
			String boleta = ticketLiverpool.getTransactionID().getTransactionNumber().toString();
			if (url.indexOf("{BOLETA}") >= 0) {
				url = replaceData(url, "{BOLETA}", StringUtils.leftPad(boleta, 4, '0'));
				}
		}
		if ((trxSubtype!=null)){
			// For tailoring, the card parameter is removed and one sku parameter per non-annulled
			// item is appended. The ticket stores this URL before the '$' to '&' conversion below,
			// so only the returned value has it.
			if (trxSubtype.is(TransactionSubtypeLiverpool.SALE_SASTRERIA) && ticketLiverpool!= null){
				ArrayList skus = getSastreriaSku(ticketLiverpool);
				url=removeTarjetaTag(url);
				url += getSkuString(skus);
				ticketLiverpool.setSastreriaUrl(url);
			} else if (trxSubtype.is(TransactionSubtypeLiverpool.REPARACION_RELOJES) && numTienda != null){
				// id de empleado es el numero de tienda
				if (url.indexOf("{EMPLEADO}") >= 0) {
					url = replaceData(url, "{EMPLEADO}", numTienda);
				}
			} else if ((trxSubtype.is(TransactionSubtypeLiverpool.SALE_NORMAL) || trxSubtype.is(TransactionSubtypeLiverpool.PACKAGE) || trxSubtype.is(TransactionSubtypeLiverpool.SALE_SOMS)) && ticketLiverpool.isPaymentHV() && ticketLiverpool!= null){
				getSastreriaSku(ticketLiverpool);
				url=removeTarjetaTag(url);
				ticketLiverpool.setGreenMortgageUrl(url);	
			}
		}
		// reemplaza los $ por &
		url = url.replaceAll("\\$", "\\&");

		return url;
	}

	/**
	 * Returns the given operator id when present; otherwise takes the user id of the session open
	 * on the terminal. The terminal code must be numeric, or the Integer conversion throws
	 * NumberFormatException; no session or no user id gives URL_REPLACING_OPERATOR_ERROR.
	 */
	private String validateNumEmpleado(String numEmpleado, String numTerminal){
		if(numEmpleado != null) return numEmpleado; 
		IOperatorSessionDAO operatorSessionDao = (IOperatorSessionDAO)DaoFactory.create(IOperatorSessionDAO.class);
		OperatorSession session = operatorSessionDao.findByTerminalId(new Integer(numTerminal));
		if(session != null && session.getIdUser()!=null){
			return session.getIdUser().toString();
		}
		throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.URL_REPLACING_OPERATOR_ERROR);			
	}
	
	/**
	 * Removes every occurrence of the literal card query parameter, together with its unreplaced
	 * placeholder.
	 */
	private String removeTarjetaTag(String url) {
		return (StringUtils.remove(url,"&noTarjeta={TARJETA}"));
	}

	
	/**
	 * Formats up to nine SKUs as numbered query parameters, each padded to ten digits: ["123",
	 * "45"] gives "&sku01=0000000123&sku02=0000000045". With ten or more SKUs the loop condition
	 * fails at once and an empty string results; a null or empty list returns null.
	 */
	private String getSkuString(List skus){
		String skuString ="";
		String count = "";
		String sku ="";
		if(skus!=null && skus.size()!=0){
			for (int i=0;i< skus.size() && skus.size() <10;i++){
				skuString += "&sku";
				if ((i+1)<10){
					count = "0" + (i+1);
				}else{
					count = (i+1) +"";
				}
				sku = (String)skus.get(i);
				sku = StringUtils.leftPad(sku, 10, "0");
				skuString += count + "=" + sku;
			}
		}else{
			logger.debug("La lista de SKUS llego nula o vacia, no se puede abrir el browser.");
			return null;
		}
		return skuString;
	}
	
	/**
	 * Returns the internal code of each non-annulled item in ticket order, or an empty list when
	 * the ticket has no item list.
	 */
	private ArrayList getSastreriaSku(TicketLiverpool ticketLiver){
		ArrayList skus = new ArrayList();
		if(ticketLiver.getItemsWithoutAnnulled() != null){
			Iterator it = ticketLiver.getItemsWithoutAnnulled().iterator();
			while(it.hasNext()){
				skus.add(((ItemTicketLiverpool)it.next()).getItem().getInternalCode());
			}
		}
		return skus;
	}
	
	/**
	 * Replaces every occurrence of replacedKey with data. A null URL fails with
	 * INVALID_SERVICE_URL, and a key that is present but has null or empty data fails with
	 * URL_REPLACING_ERROR instead of leaving a gap.
	 */
	private String replaceData(String url, String replacedKey, String data) throws BcBusinessException{
		if(url == null)
			throw BcBusinessExceptionFactory.create(ErrorCodes.INVALID_SERVICE_URL);
		if(StringUtils.contains(url, replacedKey) && (data == null || data.equals(""))){
			logger.debug("La url no contiene el parametro: " + replacedKey + " obligatorio");
			throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.URL_REPLACING_ERROR);					
		}
		return StringUtils.replace(url, replacedKey, data);
	}
}
