package com.norvimex.bridge.liverpool.bcore.business.util;
import com.norvimex.bridge.bcore.business.util.DateUtils;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.ITerminalDAO;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.ConstantsLiverpoolModel;
import com.norvimex.bridge.liverpool.bcore.business.rules.transactions.AddPrintingInformationRule;
import com.norvimex.bridge.liverpool.bcore.business.util.printer.vcl.FormatUtilsLiverpool;
import com.norvimex.bridge.liverpool.bcore.daos.ICdpCatalogoDAO;
import com.norvimex.bridge.liverpool.bcore.entities.CodeTypeDelivery;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.business.NvRamTerminalLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.retailModel.TerminalLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.AccountPayment;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * Builds the JSON body for the CDP receipt-ingestion service from the ticket in the context; every
 * field key comes from Messages, so a renamed message key changes the wire format.
 */
public class RequestBuilderUtil {
    /**
     * Spanish three-letter month abbreviations indexed by Calendar.MONTH, which is zero-based, so
     * index 0 is January and index 11 is December; the order must not change.
     */
    private static final String[] mes = new String[]{"ENE", "FEB", "MAR", "ABR", "MAY", "JUN", "JUL", "AGO", "SEP", "OCT", "NOV", "DIC"};
    static Class class$com$synthesis$bridge$bcore$daos$ITerminalDAO;
    static Class class$com$synthesis$bridge$liverpool$bcore$daos$ICdpCatalogoDAO;
    
	/**
	 * Construye el mensaje para el servicio que realiza el ingesta de boletas del CDP
	 * 
	 * @param context contexto con la sesion y la transaccion
	 * @return el mensaje
	 */
	public static String buildCdpIngestaBoletasRequestMessage (Context context) {
		
		Transaction transaction;
		OperatorSession session = (OperatorSession) context.get("session");
		StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions) context.get("storeOptions");
		
		// A transaction placed in the context takes precedence; only when it is absent is the
		// session's serialized transaction used, and then the session must be present.
		if (context.get("transaction") != null){

			transaction = (Transaction) context.get("transaction");
		
		}else{
			
			transaction = session.getSerializedTransaction().getTransaction();
			
		}
		
		// The cast assumes every transaction reaching this builder is a TicketLiverpool; any other
		// subtype throws ClassCastException here.
		TicketLiverpool ticket= (TicketLiverpool) transaction;		
		String template = Messages.get("EIC_REQUEST_CDP_INGESTA_BOLETAS");
		JSONObject jsonObj = new JSONObject();
		
		//codigoTienda
		jsonObj.put(Messages.get("liverpool.cdp.updateCustomerData.request.codigoTienda") , 
				StringUtils.leftPad(ticket.getStoreCode(),4,"0"));
	
		//terminal		
		jsonObj.put(
				Messages.get("liverpool.cdp.updateCustomerData.request.terminal") , 
				ticket.getTerminalCode()!=null?
						StringUtils.leftPad(ticket.getTerminalCode(),4,"0"):null);

		//se asigna el numero del vendedor
		String userName = (String) context.get("userName");
		// Strips only leading zeros from the seller number, e.g. "000123" becomes "123"; userName
		// must be present in the context or this line throws NullPointerException.
		jsonObj.put(Messages.get("liverpool.cdp.updateCustomerData.request.vendedor"), userName.replaceFirst("^0*", ""));
		
		//nombre vendedor
		jsonObj.put(
				Messages.get("liverpool.cdp.updateCustomerData.request.nombreVendedor") , 
				ticket.getUserNameDescription());		
		
		String boleta = ticket.getDocNumber();
		logger.debug("TP-4970 boleta 1: " + boleta);
		
		// Leading zeros are removed first so that a number made only of zeros, e.g. "0000", ends
		// up empty and triggers the fallback below.
		if(boleta!=null)
		boleta = boleta.replaceFirst("^0*", "");
		
		logger.debug("TP-4970 boleta 2: " + boleta);
		
		// After this line boleta is never null, so the equals check below cannot throw.
		boleta = boleta != null ? boleta.trim() : "";
		
		// With no usable document number, the next transaction number is computed from the
		// terminal's NVRAM counter; the counter itself is not incremented or saved here.
		if (boleta.equals("")){

			logger.debug("TP-4970 validacion");
			
			//Aumentar y llenar documento number			
			ITerminalDAO dao = (ITerminalDAO) DaoFactory.create(ITerminalDAO.class);

			TerminalLiverpool terminal = null;

			//obtener la terminal
			if (context.get("terminal") != null) {
				terminal = (TerminalLiverpool) context.get("terminal");
			} else {
				// Looked up by the transaction's terminal code only when the context carries no
				// terminal; a lookup returning null fails on getNvram below.
				terminal = (TerminalLiverpool) dao.findByTerminalCode(transaction.getTerminalCode());
			}
			
			NvRamTerminalLiverpool nvram = terminal.getNvram();
			// Example: a stored trxNumber of 41 gives 42, padded below to "0042".
			int trxN = nvram.getTrxNumber().intValue() + 1;
			
	    	boleta =  StringUtils.leftPad(Integer.toString(trxN),4,"0").trim();
	    	
	    	logger.debug("TP-4970 boleta 3: " + boleta);
		}
		
		//boleta
		jsonObj.put(
				Messages.get("liverpool.cdp.updateCustomerData.request.boleta") , 
				StringUtils.leftPad(boleta,4,"0"));
		
		
		//codigoTipoTransaccion:
		String codigoTipoTransaccion = ticket.getAdditionalSubType() != null ? ticket.getAdditionalSubType().getCode()+"" : "";
		// The nested if/else chain only applies to cancellations; every other type keeps the
		// additional subtype code, or "" when there is none.
		if(ticket.getType().is(TransactionSubtypeLiverpool.CANCEL_TRANSACTION))
			if(ticket.isCancelSastreria())
				codigoTipoTransaccion = String.valueOf(TransactionSubtypeLiverpool.CANCEL_SASTRERIA_TRANSACTION.getCode());
			else if(ticket.getSomsOrder()!=null 
					&&  ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.REFUND_NORMAL)
					&&  ticket.isCancelTransSOMS())
				codigoTipoTransaccion = String.valueOf(TransactionSubtypeLiverpool.CANCEL_REFUND_SOMS_LLEVA_DEVUELVE.getCode());
			else if(ticket.getSomsOrder()!=null 
					&&  ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_NORMAL)
					&&  ticket.isCancelTransSOMS())
				codigoTipoTransaccion = String.valueOf(TransactionSubtypeLiverpool.CANCEL_SALE_SOMS_LLEVA_DEVUELVE.getCode());
			else
				codigoTipoTransaccion = String.valueOf(TransactionSubtypeLiverpool.CANCEL_TRANSACTION.getCode());
		
		logger.info("codigoTipoTransaccion:" + codigoTipoTransaccion);
		jsonObj.put(Messages.get("liverpool.cdp.updateCustomerData.request.codigoTipoDeTransaccion") , 	codigoTipoTransaccion);
		
		//idMdm
		String mdm_id = ticket.getMdm_id();
		// An idMdm from the CDP customer response overrides the one stored on the ticket.
		if(ticket.getCustomerCdpResponse()!=null && ticket.getCustomerCdpResponse().getIdMdm()!=null)
			mdm_id = ticket.getCustomerCdpResponse().getIdMdm();
		jsonObj.put(Messages.get("liverpool.cdp.updateCustomerData.request.idMdm"), mdm_id);
		
		// seImprimioTicket, idAtg, emailTicketElectronico e idCliente
		String seImprimioTicket =  Messages.get("liverpool.cdp.updateCustomerData.request.seImprimioTicket.si");
		String idAtg = ticket.getAtg_id();
		
		if (ticket.getCustomerCdpResponse() != null){
			logger.debug("Este idCliente es que se va a enviar en el servicio: " + ticket.getCustomerCdpResponse().getIdCliente());
			jsonObj.put(Messages.get("liverpool.cdp.updateCustomerData.request.idCliente"), ticket.getCustomerCdpResponse().getIdCliente());
			
			// The printed flag changes to "no" only for a digital ticket that also has an e-mail
			// address in the CDP response; otherwise the ticket is reported as printed.
			if(ticket.isDigitalTicket()  && ticket.getCustomerCdpResponse().getEmailTicketElectronico() != null )
				seImprimioTicket = Messages.get("liverpool.cdp.updateCustomerData.request.seImprimioTicket.no");
			
			// The ticket's own ATG id wins; the CDP value is used only when the ticket's is null
			// or empty.
			if (StringUtils.isEmpty(idAtg))
				idAtg = ticket.getCustomerCdpResponse().getIdAtg();
			
			jsonObj.put(Messages.get("liverpool.cdp.updateCustomerData.request.emailTicketElectronico"), ticket.getCustomerCdpResponse().getEmailTicketElectronico());
		}
		else{
			logger.debug("El idcliente y el emailTicketElectronico, se envian nulos ya que no tenemos un response de customer CDP");
			jsonObj.put(Messages.get("liverpool.cdp.updateCustomerData.request.idCliente"), null);
			jsonObj.put(Messages.get("liverpool.cdp.updateCustomerData.request.emailTicketElectronico"),null);
		}
		
		jsonObj.put(Messages.get("liverpool.cdp.updateCustomerData.request.idAtg"), idAtg);
		jsonObj.put(Messages.get("liverpool.cdp.updateCustomerData.request.seImprimioTicket"), seImprimioTicket);
		
		//CAMPOS de cancelacion
		String terminalCancelacion = null;
		String boletaCancelacion = null;
		DecimalNumber importeCancelacion = null;
		// The cancellation fields stay null for every type other than a cancellation, so the
		// service receives explicit nulls for them.
		if(ticket.getType().is(TransactionSubtypeLiverpool.CANCEL_TRANSACTION)){
			terminalCancelacion = ticket.getTerminalCode(); 
			terminalCancelacion =  StringUtils.leftPad(terminalCancelacion,4,"0");
			// leftPad leaves a null unchanged, so a missing original transaction number is sent as
			// null.
			boletaCancelacion = transaction.getOriginalTrxNumber(); 
			
			//validando el cuatro formato
			boletaCancelacion =  StringUtils.leftPad(boletaCancelacion,4,"0");
			importeCancelacion = ticket.getTotal();
		}
		jsonObj.put(Messages.get("liverpool.cdp.updateCustomerData.request.terminalCancelacion"), terminalCancelacion);
		jsonObj.put(Messages.get("liverpool.cdp.updateCustomerData.request.boletaCancelacion"), boletaCancelacion);
		jsonObj.put(Messages.get("liverpool.cdp.updateCustomerData.request.importeCancelacion"), importeCancelacion);
		jsonObj.put(Messages.get("liverpool.cdp.updateCustomerData.request.codigoTiendaReconocimiento"), StringUtils.leftPad(ticket.getStoreCode(),4,"0"));
		
		//obtener el  idChannel
		String idChannel = getChannelCode (context);
		
  		// The same catalog DAO instance is reused below for event types and delivery codes.
  		ICdpCatalogoDAO iCdpCatalogoDAO =  (ICdpCatalogoDAO) DaoFactory.create(ICdpCatalogoDAO.class);
  		
	    String channelCodeMsg = iCdpCatalogoDAO.getChannelByCode(idChannel);  
	    
		jsonObj.put(Messages.get("liverpool.cdp.updateCustomerData.request.codigoCanalVenta"), channelCodeMsg);
		
		//campoCatalogoExtendido
		jsonObj.put(Messages.get("liverpool.cdp.updateCustomerData.request.campoCatalogoExtendido"), "");
		
		//ordenSoms
		jsonObj.put(Messages.get("liverpool.cdp.updateCustomerData.request.ordenSoms"), (ticket.getSomsOrder() != null ? (ticket.getSomsOrder().getSomsAccountNumber() != null ? ticket.getSomsOrder().getSomsAccountNumber() : "") : ""));

		//vendedorDevolucion
		String vendedorDevolucion = ticket.getRefundEmployee();
		
		if (vendedorDevolucion != null)
			vendedorDevolucion = vendedorDevolucion.replaceFirst("^0*", "");
			
		jsonObj.put(Messages.get("liverpool.cdp.updateCustomerData.request.vendedorDevolucion"), vendedorDevolucion);
		
		//codigoTiendaOriginalDevolucion
		String codigoTiendaOriginalDevolucion = ticket.getOriginalStoreNumber();
		if (codigoTiendaOriginalDevolucion != null)
			codigoTiendaOriginalDevolucion = StringUtils.leftPad(codigoTiendaOriginalDevolucion, 4, "0");
		jsonObj.put(Messages.get("liverpool.cdp.updateCustomerData.request.codigoTiendaOriginalDevolucion"), codigoTiendaOriginalDevolucion);
		
		//codigoMotivoDevolucion
		jsonObj.put(Messages.get("liverpool.cdp.updateCustomerData.request.codigoMotivoDevolucion"), ticket.getRefundCause());
		
		//totalBoleta
		DecimalNumber totalBoleta = ticket.getTotal();
		// Account payments may carry a negative total; the absolute value is sent, e.g. -250.00
		// becomes 250.00.
		if (totalBoleta != null && ticket.getType().is(TransactionSubtype.PAYMENT_ON_ACCOUNT))
			totalBoleta = ticket.getTotal().abs();
		jsonObj.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.totalBoleta"), totalBoleta);

		//polizaDeSeguros
		if (ticket.getPoliza() != null)
			jsonObj.put(Messages.get("liverpool.cdp.updateCustomerData.request.polizaDeSeguros"), ticket.getPoliza());
		else if (ticket.getPolizaSeguro() != null)
			jsonObj.put(Messages.get("liverpool.cdp.updateCustomerData.request.polizaDeSeguros"), ticket.getPolizaSeguro());
		else
			jsonObj.put(Messages.get("liverpool.cdp.updateCustomerData.request.polizaDeSeguros"), ticket.getPoliza());

		// numeroCuentaEmpleado
		jsonObj.put(Messages.get("liverpool.cdp.updateCustomerData.request.numeroCuentaEmpleado"), (ticket.getEmployee() != null ? ticket.getEmployee().getAccount() : ""));

		// ordenOptica
		jsonObj.put(Messages.get("liverpool.cdp.updateCustomerData.request.ordenOptica"), ticket.getOpticaAccountNumber());
		
		// numeroEvento
		jsonObj.put(Messages.get("liverpool.cdp.updateCustomerData.request.numeroEvento"), ticket.getEventNumber());
		
		/*Obtener el numero de tarjeta*/
		jsonObj.put(Messages.get("liverpool.cdp.updateCustomerData.request.numeroTarjeta"), 
				(ticket.getCdiPlan() != null) ? ticket.getCdiPlan().getNumeroTarjetaCDI() : "");
		
		/* obtener el codigoTipoEvento */
		Integer idEventType = ticket.getEventType() != null ? ticket.getEventType() : new Integer(0);
		// A missing event type is looked up as id 0.
		String eventTypeCodeMsg = iCdpCatalogoDAO.getEventTypeById(idEventType);
		
		/*setting the json with the code*/
		jsonObj.put(Messages.get("liverpool.cdp.updateCustomerData.request.codigoTipoEvento"), eventTypeCodeMsg);
		
		/*numeroCentroServicioLlantas*/
		jsonObj.put(Messages.get("liverpool.cdp.updateCustomerData.request.numeroCentroServicioLlantas"), ticket.getDatosCentroServ());
		
		/*obtener el numero de comanda*/
		jsonObj.put(Messages.get("liverpool.cdp.updateCustomerData.request.numeroComanda"), 
				(ticket.getRestaurantData() != null) ? ticket.getRestaurantData().getComanda() : "");
		
		/*obtener el numero de orden de reparacion relojes. */
		String order = ticket.getOrdenRelojes();
		// A clothing-rental order, when present, replaces the watch repair order in the same
		// field.
		if (ticket.getClothingRental() != null)
		order = ticket.getClothingRental().getOrder();
		jsonObj.put(Messages.get("liverpool.cdp.updateCustomerData.request.numeroOrdenReparacionRelojes"),order);
					
		/*obtener el numero de paqueteria */
		String numeroPaqueteria = ticket.getPaqueteriaOrderNumber();
		
		// Unlike the null-checked check further below, this dereferences the additional subtype
		// directly, so it must not be null by this point.
		if (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.REFUND_MARKETPLACE_TRANSACTION))
			numeroPaqueteria = ticket.getRefundMrkPlaceNumeroPedido();
		jsonObj.put(Messages.get("liverpool.cdp.updateCustomerData.request.numeroPaqueteria"), numeroPaqueteria);						
				
		// NUMERO FOLIO AGENCIA VIAJES
		jsonObj.put(Messages.get("liverpool.cdp.updateCustomerData.request.folioAgenciaViajes"), ticket.getTravelAgencyReference());
		//fecha transaccion
		jsonObj.put(Messages.get("liverpool.cdp.updateCustomerData.request.fechaTransaccion"), FormatUtilsLiverpool.formatearFecha(new Date()));
		
		//horaTransaccion
		SimpleDateFormat sdf = DateUtils.FORMATTER_HHmm_COLON;
		// The time comes from the transaction's start, while the date above comes from the current
		// clock, so a transaction spanning midnight mixes the two days.
		jsonObj.put(Messages.get("liverpool.cdp.updateCustomerData.request.horaTransaccion"), sdf.format(transaction.getBeginDateTime()));
		
		//codigoFacturacion
		String codigoFacturacion = null;
		// A billing code is sent only for subtypes outside these four; for them the field stays
		// null rather than "".
		if(
				!ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_TIEMPO_AIRE) && 
				!ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_AGENCIA_VIAJES) &&
				!ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.ASSURANCES_SALE)&&
				!ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.DISPOSICION_EFECTIVO))
		{
			codigoFacturacion = ticket.getCfBarcode() != null ? ticket.getCfBarcode() : "";
		}
		
		jsonObj.put(Messages.get("liverpool.cdp.updateCustomerData.request.codigoFacturacion"), codigoFacturacion);
		
		/*CODIGO DE TIPOS DE ENTREGA*/
		String codigoTipoEntrega = null;
		// The first catalog entry matching the omnichannel option wins: "CC" for
		// click-and-collect, "ED" for delivery to an address, and "DEFAULT" when no option is
		// selected; with no match the code stays null.
		List<CodeTypeDelivery> listaCodeTypeDelivery = iCdpCatalogoDAO.getCodeTypesDelivery();
		if (listaCodeTypeDelivery != null){
			for (CodeTypeDelivery codeTypeDelivery: listaCodeTypeDelivery){
				
				String type = codeTypeDelivery.getType();
				String tyypeCode = codeTypeDelivery.getTypeCode();
				
				if (ticket.getOptionSelectedOmnicanal() != null){
					if (ticket.getOptionSelectedOmnicanal().equals(ConstantsLiverpoolModel.TypesOmnicanal.CLICK_COLLECT) && type.equals("CC")){
						
						codigoTipoEntrega = tyypeCode;
						break;
						
					}else if (ticket.getOptionSelectedOmnicanal().equals(ConstantsLiverpoolModel.TypesOmnicanal.SEND_ADDRESS) && type.equals("ED")){
						
						codigoTipoEntrega = tyypeCode;
						break;
						
					}
					
				}else{
				
					if (type.equals("DEFAULT")){
						
						codigoTipoEntrega = tyypeCode;
						break;					
						
					}				
				}
			}
		}
	    jsonObj.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.codigoTipoEntrega"), codigoTipoEntrega);	    
	    
	    /*CODIGO DE BARRAS PARA TICKET*/ 
		String codigoBarrasTicket = "";
		// No barcode is generated for these subtypes or for cancellations; they send an empty
		// string.
		if (!ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_AGENCIA_VIAJES)
				&& !ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_MONEDERO)
					&& !ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_MONEDERO_PROMASS)
						&& !ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.PROMASS_PAYMENT_SEGMENT_CARD)
							&& !ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.PROMASS_PAYMENT_TOTAL_CARD)
								&& !ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.PAYMENT_SEGMENT_CARD)
									&& !ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.PAYMENT_TOTAL_CARD)
							&& !ticket.getType().is(TransactionSubtypeLiverpool.CANCEL_TRANSACTION)
		     ){
		     		codigoBarrasTicket = AddPrintingInformationRule.getTransactionBarcode(ticket, session, context);
		}
		jsonObj.put(Messages.get("liverpool.cdp.updateCustomerData.request.codigoBarrasTicket"), codigoBarrasTicket);
		
		//NUMERO TELEFONO ABONO DE TIEMPO AIRE
		jsonObj.put(Messages.get("liverpool.cdp.updateCustomerData.request.numeroTelefonoAbonoTiempoAire"), ticket.getPhoneNumber());
		//CONFIRMACION ABONO DE TIEMPO AIRE
		jsonObj.put(Messages.get("liverpool.cdp.updateCustomerData.request.confirmacionTiempoAire"), ticket.getConfirmationId());
				
		// datos del cliente para garantia extendida
		jsonObj.put(Messages.get("liverpool.cdp.updateCustomerData.request.telefonoClienteParaGarantiaExtendida"), 
				ticket.getWarrantyNumber());
		jsonObj.put(Messages.get("liverpool.cdp.updateCustomerData.request.fechaNacimientoClienteParaGarantiaExtendida"), ticket.getWarrantyBirthDate());
		
		//fecha garantia extendida extemporanea
		jsonObj.put(Messages.get("liverpool.cdp.updateCustomerData.request.fechaGarantiaExtendidaExtemporanea"), ticket.getWarrantyDate()!=null?
		FormatUtilsLiverpool.formatearFecha(ticket.getWarrantyDate()):null);
		
		//marketPlaceNumeroPedido
		String marketPlaceNumeroPedido = null;
		
		if (ticket.getAdditionalSubType() != null && 
				ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.REFUND_MARKETPLACE_TRANSACTION))
			marketPlaceNumeroPedido = ticket.getRefundMrkPlaceNumeroPedido();
		
		jsonObj.put(Messages.get("liverpool.cdp.updateCustomerData.request.marketPlaceNumeroPedido"), marketPlaceNumeroPedido);
		
		//AuthorizationCode
		AccountPayment accountPaymentTicket = ticket.getAccountPayment();
		String autorizacionPayment = null;
		String accountPayment = null;
		
		if (accountPaymentTicket != null){
			
			autorizacionPayment = accountPaymentTicket.getAuthorizationCode();
			accountPayment = accountPaymentTicket.getAccount();
			
		}
		
		jsonObj.put(Messages.get("liverpool.cdp.updateCustomerData.request.autorizacionPayment"),autorizacionPayment);
		jsonObj.put(Messages.get("liverpool.cdp.updateCustomerData.request.accountPayment"),accountPayment);
		//originalStore
		if(ticket.getType().is(TransactionSubtype.RETURN) && ticket.getOriginalTicketNumber() != null && ticket.getOriginalTicketNumber().intValue()>0)
			jsonObj.put(Messages.get("liverpool.cdp.updateCustomerData.request.originalStore"),ticket.getOriginalTicketNumber());
		else
			jsonObj.put(Messages.get("liverpool.cdp.updateCustomerData.request.originalStore"),null);
		
		//originalTerminal
		String originalTerminal = null;
		
		// Padded to four digits, e.g. 7 becomes "0007", and only when a positive original ticket
		// number exists.
		if(ticket.getOriginalTerminal() != null && ticket.getOriginalTicketNumber() != null && ticket.getOriginalTicketNumber().intValue()>0)
			originalTerminal = StringUtils.leftPad(ticket.getOriginalTerminal().toString(), 4, "0");
		
		jsonObj.put(Messages.get("liverpool.cdp.updateCustomerData.request.originalTerminal"),originalTerminal);
		
		//originalDate
		String originalDate = null;
		if(ticket.getOriginalDate() != null){
			
			GregorianCalendar gc = new GregorianCalendar();
			gc.setTime(ticket.getOriginalDate());
			String strMes = mes[gc.get(GregorianCalendar.MONTH)];
			// Day and year are not padded, e.g. 5 March 2021 becomes "5/MAR/2021".
			originalDate = new Integer(gc.get(GregorianCalendar.DATE)) + "/" + strMes + "/" + new Integer(gc.get(GregorianCalendar.YEAR));
		}
		jsonObj.put(Messages.get("liverpool.cdp.updateCustomerData.request.originalDate"),originalDate);
		
		//cuponesRedimidos
		JSONArray cuponesRedimidos = obtenerCuponesRedimidos(ticket);
		jsonObj.put(Messages.get("liverpool.cdp.updateCustomerData.request.cuponesRedimidos"), cuponesRedimidos);

		//cuponesEmitidos
		List listaCupones = ticket.getCrmLoyaltyPromotions();		
		// Emitted coupons from loyalty, Siebel and Dilisa promotions are appended into one array
		// in that order.
		JSONArray cuponesEmitidos = obtenerCuponesEmitidos (listaCupones);
		
		listaCupones = ticket.getCrmSiebelPromotions();		
		cuponesEmitidos.addAll(obtenerCuponesEmitidos (listaCupones));		

		listaCupones = ticket.getCrmDilisaPromotions();		
		cuponesEmitidos.addAll(obtenerCuponesEmitidos (listaCupones));		
		
		jsonObj.put(Messages.get("liverpool.cdp.updateCustomerData.request.cuponesEmitidos"), cuponesEmitidos);

		//tarjetasPrepago
		JSONArray tarjetasPrepago = obtenerTarjetasPrepago(ticket);
		jsonObj.put(Messages.get("liverpool.cdp.updateCustomerData.request.tarjetasPrepago"), tarjetasPrepago);
		
		//abonoMonedero
		JSONArray abonoMonedero = obtenerAbonoMonedero(ticket, context);
		
		// Wallet credits are sent as an empty array for returns and whenever an amount to credit
		// exists, except for wallet sales, which receive the computed array; only when no credit
		// amount applies is the computed array sent.
		if(transaction.getType().is(TransactionSubtype.RETURN)) 
		{
			jsonObj.put(Messages.get("liverpool.cdp.updateCustomerData.request.abonoMonedero"), new JSONArray());
		}
		else if(ticket.getMontoAbonar()!=null 
				&& ticket.getMontoMonedero()!=null 
				&& ticket.getMontoAbonar().intValue()>0 
				&& ticket.getMontoMonedero().intValue()>0)
		{
			jsonObj.put(Messages.get("liverpool.cdp.updateCustomerData.request.abonoMonedero"), new JSONArray());
		}
		else if(ticket.getAdditionalSubType()!=null && ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_MONEDERO))
		{
			jsonObj.put(Messages.get("liverpool.cdp.updateCustomerData.request.abonoMonedero"), abonoMonedero);
		}
		else if(ticket.getMontoAbonar()!=null
				&& ticket.getMontoAbonar().intValue()>0)
		{
			jsonObj.put(Messages.get("liverpool.cdp.updateCustomerData.request.abonoMonedero"), new JSONArray());
		}
		else
		{
			jsonObj.put(Messages.get("liverpool.cdp.updateCustomerData.request.abonoMonedero"), abonoMonedero);
		}
		//segmentos
		JSONArray segmentos = obtenerSegmentos(ticket);
		jsonObj.put(Messages.get("liverpool.cdp.updateCustomerData.request.segmentos"), segmentos);

		
		//items
		JSONArray items = obtenerItems(ticket, idChannel);
		jsonObj.put(Messages.get("liverpool.cdp.updateCustomerData.request.items"), items);		
		
		//formasDePago
		JSONArray formasDePago = obtenerFormasDePago(ticket, context);
		jsonObj.put(Messages.get("liverpool.cdp.updateCustomerData.request.formasDePago"), formasDePago);		
		
			
		// The JSON replaces the ${updateCostumerData} placeholder in the message template.
		template = StringUtils.replace(template, "${updateCostumerData}", jsonObj.toJSONString()); 

		 // Every backslash is removed, including those json-simple adds when escaping characters
		 // such as "/" and quotes, so values containing quotes can yield invalid JSON.
		 template = template.replaceAll("\\\\", ""); 

		 template = removeCaracteresEseciales(template);
		 
		return template;
	}
	

}
