package com.norvimex.bridge.liverpool.bcore.business.util;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.ConstantsLiverpoolModel;
import com.norvimex.bridge.liverpool.bcore.business.representations.WalletData;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemTicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.business.PaymentTransactionLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.business.TerminalTenderConfigLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.CareInfo;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.PifWarranty;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.CardUtil;
import com.norvimex.bridge.liverpool.bcore.util.Util;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * Builds the JSON request sections for virtual ticket emails: balances, downloadables, warnings,
 * and the various payment entries (wallet, cash, cheque, coupon and Apple Buy).
 */
public class RequestBuilderUtil  {

	/**
	 * Retorna los datos de saldo tomados del contexto.
	 * @param context
	 * @return JSONObject
	 */
	public static JSONObject getBalanceData(Context context){
		JSONObject balanceData = new JSONObject();
			balanceData.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.saldo"), context.get("sa"));
			balanceData.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.saldoVencido"), context.get("sv"));
			balanceData.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.pagoSinRefin"), context.get("pm_sinrefin"));
			balanceData.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.pagoMin"), context.get("pm_conrefin"));
			balanceData.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.pagoMinMSI"), context.get("pmni"));
			balanceData.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.statusSaldo"), context.get("ssa"));
			balanceData.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.fechaPago"), context.get("flp"));		
			balanceData.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.cashAvailable"), context.get("cashAvailable"));
		return balanceData;
	}
	
	
	/**
	 * @param ticket
	 * @return downloadable
	 */
	private static JSONObject obtenerDownloadable(TicketLiverpool ticket){		
		JSONObject downloadable = new JSONObject();	
			downloadable.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.url"), ticket.getUrlDownloadableItem());
			downloadable.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.informacion"), ticket.getInstructionsDownloadableItem());
			downloadable.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.codigo"), ticket.getCodeDownloadableItem());		
		return downloadable;
	}
	
	/**
	 * Genera las leyendas del correo del ticket virtual.
	 * @param TicketLiverpool ticket
	 * @param StoreLiverpoolOptions storeOptions
	 * @return jsonArrayMailWarnings
	 */
	private static JSONArray obtenerMailWarnings(TicketLiverpool ticket, StoreLiverpoolOptions storeOptions){
		int i= 0;
		JSONArray jsonArrayMailWarnings= new JSONArray();
		List warnings= new ArrayList();
		if (ticket.getGiftsPlan() != null) {			
			warnings.add(Messages.get("liverpool.cdp.sendVirtualTicket.request.footerDocumento"));
			// The goods-exit legend, and the European-list and virtual-split legends nested under
			// it, are added only for a gift plan with a parcel order number or plan type "1" or
			// "4".
			if (
					(ticket.getPaqueteriaOrderNumber() != null && !ticket.getPaqueteriaOrderNumber().equals("")) || 
					(ticket.getGiftsPlan().getTypePlan() != null && ((ticket.getGiftsPlan().getTypePlan().equalsIgnoreCase("1")) || (ticket.getGiftsPlan().getTypePlan().equalsIgnoreCase("4"))))) {
				 warnings.add(Messages.get("liverpool.cdp.sendVirtualTicket.request.footerSalidaMercancia"));
				if (ticket.isListaEuropea())
					warnings.add(Messages.get("liverpool.cdp.sendVirtualTicket.request.footerListaEuropea"));
				if (ticket.isVirtualSplit())					
					warnings.add(Messages.get("liverpool.cdp.sendVirtualTicket.request.footerVirtualSplit"));					
				}
			//Valida si el plan de regalo es tipo 2, o regalo electronico 3 o 4 (certificado electronico)
			if (ticket.getGiftsPlan().getTypePlan() != null && (ticket.getGiftsPlan().getTypePlan().equalsIgnoreCase("2")) || 
				ticket.getGiftsPlan().getTipoRegaloElectronico()==3 || ticket.getGiftsPlan().getTipoRegaloElectronico()==4 )
							warnings.add(Messages.get("liverpool.cdp.sendVirtualTicket.request.footerCertificado"));
			
			
		}
			
		if(ticket.isPaqueteriaOffLine())
			warnings.add(Messages.get("liverpool.cdp.sendVirtualTicket.request.footerPaqueteriaOffline"));
		
		// getAdditionalSubType() is dereferenced with no null check, so every ticket reaching this
		// method must have an additional subtype.
		if(ticket.getAdditionalSubType().equals(TransactionSubtypeLiverpool.SALE_SOMS)
			|| ticket.getAdditionalSubType().equals(TransactionSubtypeLiverpool.SALE_SOMS_LLEVA_DEVUELVE)) 
			warnings.add(Messages.get("liverpool.cdp.sendVirtualTicket.request.leyendaCompromisoDePagosText"));	
		
		if (ticket.getType().is(TransactionSubtypeLiverpool.RETURN) )			
			warnings.add(Messages.get("liverpool.cdp.sendVirtualTicket.request.footerNoCompras")); 
		if (ticket.getType().is(TransactionSubtypeLiverpool.CANCEL_TRANSACTION) )			
			warnings.add(Messages.get("liverpool.cdp.sendVirtualTicket.request.footerCancelacion"));
		
		// This can add the goods-exit legend a second time, since the gift-plan branch above may
		// already have added the same message.
		if (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_OMNICANAL) ||
			(ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_CENTRO_DISENO_INTERIORES) &&
			ticket.getCdiPlan() != null &&
			ticket.getCdiPlan().getType().equalsIgnoreCase("1")) ||
			ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_LLANTAS))
				warnings.add(Messages.get("liverpool.cdp.sendVirtualTicket.request.footerSalidaMercancia"));
		
		// Download messages appear only when a download email exists; a missing code then yields
		// the error message instead of the two success messages.
		if(ticket.getEmailForDownloadableItem() != null){
			if(ticket.getCodeDownloadableItem() != null){
				warnings.add(Messages.get("liverpool.cdp.sendVirtualTicket.request.messageSuccess"));
				warnings.add(Messages.get("liverpool.cdp.sendVirtualTicket.request.messageSuccessSDos"));
			}else{
				warnings.add(Messages.get("liverpool.cdp.sendVirtualTicket.request.messageError"));
			}
		}
		
		// With PIF, exactly one of the benefits or the lower-percentage legend is added, except
		// that neither is added when the payment is not valid and the store has no PifWarranty.
		if ( ticket.accountHasPIF() ) {
			boolean percentValidPIF = Util.isValidPaymentForPifWarranty(ticket, storeOptions);
			if (percentValidPIF) {
				warnings.add(Messages.get("ticket.warranty.pif.benefits"));
			} else if (storeOptions.getPifWarranty() != null){
				PifWarranty pifWarranty = storeOptions.getPifWarranty();
				 warnings.add(Messages.get("ticket.warranty.pif.lower.percentage", new Object[]{String.valueOf(pifWarranty.getLiverpoolCardPaymentPercentage())}));
			}
			// The activation request is independent of the percentage check and is skipped only
			// when the PIF configuration is flagged as erroneous.
			if (!ticket.isErrorConfigurationPIF())
					warnings.add(Messages.get("ticket.warranty.pif.request.activate", new Object[]{ticket.getUserName()}));
		}
		
		Iterator it= ticket.getItemsWithoutAnnulled().iterator();
		while( it.hasNext() ) {
			ItemTicketLiverpool itemTicket= (ItemTicketLiverpool) it.next();
			if(!StringUtils.isBlank(itemTicket.getPrepaidCardCode())) {
				// The first 11 characters are kept and a check digit from Util.getDigitoEanUpc is
				// appended to form the printed UPC; substring throws
				// StringIndexOutOfBoundsException if a non-blank code is shorter than 11
				// characters.
				String _cutOutCode= itemTicket.getPrepaidCardCode().substring(0, 11);
				String _upc = _cutOutCode + Util.getDigitoEanUpc(_cutOutCode);
				// The group of the item decides which prepaid-card provider legend is used; any
				// group other than the store's configured one gets the second provider text.
				if(((ItemLiverpool)itemTicket.getItem()).getGroup().equals(storeOptions.getBiaaniItemGroup())){
					warnings.add(Messages.get("warning.tarjeta.prepago.banni.request"));
					}else{
					warnings.add(Messages.get("warning.tarjeta.prepago.blackhawk.request"));
					}
					String _precio = itemTicket.getExtendedPrice().toFormattedString();
					warnings.add(Messages.get("warning.tarjeta.prepago.upc.precio.request", new Object[]{_upc, _precio}));
					String _authCode =itemTicket.getBhAuthorizationCode();
					// The card code is masked with '*', keeping 4 visible characters, before it
					// goes into the email.
					warnings.add(Messages.get("warning.tarjeta.prepago.aut.request", new Object[]{CardUtil.mask(itemTicket.getPrepaidCardCode(), 4, '*'), _authCode}));						
					if( itemTicket.isPrepaidCardOfLine() ) 
						warnings.add(Messages.get("warning.tarjeta.prepago.timeout.request"));
			}
		}

		// Care warranty lines are added only for normal or extemporaneous sales, and only when the
		// ticket has a care list.
		if (ticket.getInfoCareList() != null && 
				(ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_NORMAL) || 
				 ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.VENTA_EXTEMPORANEA)))
		{
			warnings.addAll(getCareWarnings(ticket));
		}

		// Warnings are copied in insertion order, so the email shows legends in the order they
		// were added above.
		for(i=0; i<warnings.size(); i++){
			jsonArrayMailWarnings.add(warnings.get(i));
		}
			
		return jsonArrayMailWarnings;
	}

	/**
	 * Metodo que valida el tipo y genera las leyendas de la garantia
	 * @param ticket
	 * @return leyendas de la garantia
	 */
	public static List getCareWarnings(TicketLiverpool ticket){
		List warnings= new ArrayList();
		boolean isSamsungCare=false;
		String samsungCareMessage="";
		
		// Lines are emitted per CareInfo in a fixed order: IMEI, client, error legend, email,
		// contract.
		for (int i = 0; i < ticket.getInfoCareList().size(); i++){
			CareInfo careInfo = (CareInfo)ticket.getInfoCareList().get(i);
			
			if (careInfo.getImeiSn() != null && !careInfo.getImeiSn().equals(""))
				warnings.add(new StringBuffer().append("SN/IMEI:").append(careInfo.getImeiSn()).toString());			

			// Client name and email are printed only when the same entry also has a contract
			// number.
			if (careInfo.getNameClient() != null && !careInfo.getNameClient().equals("") &&
				careInfo.getContractNumber() != null && !careInfo.getContractNumber().equals(""))
				warnings.add(new StringBuffer().append("Cliente:").append(careInfo.getNameClient()).toString());

			if (careInfo.getLegendError() != null && !careInfo.getLegendError().equals(""))
				warnings.add(careInfo.getLegendError());

			if (careInfo.getEmailUser() != null && !careInfo.getEmailUser().equals("") &&
				careInfo.getContractNumber() != null && !careInfo.getContractNumber().equals(""))
				warnings.add(new StringBuffer().append("Correo:").append(careInfo.getEmailUser()).toString());
			
			if (careInfo.getContractNumber() != null && !careInfo.getContractNumber().equals(""))
				warnings.add(new StringBuffer().append("Contrato:").append(careInfo.getContractNumber()).toString());

			// getType() is compared without a null check, so it is reached only when provider
			// information is non-empty; a null type then throws.
			if (careInfo.getInformationProv() != null && !careInfo.getInformationProv().equals("") && 
				careInfo.getType().equals("SAMSUNG"))
			{
				isSamsungCare=true;
				samsungCareMessage = careInfo.getInformationProv();
			}
		}
		// Only the last Samsung entry's provider text is kept, and it is added once, after all
		// per-entry lines.
		if (isSamsungCare)
			warnings.add(samsungCareMessage);
		return warnings;
	}	
	
	/**
	 * Datos de dinamismo de venta pie:
	 * 	ccEntregaDomicilio, nombreCentroServicio y dataCliente
	 * @param TicketLiverpool ticket
	 * @return jsonArrayMailVentaPie
	 */
	private static JSONArray obtenerMailVentaPie(TicketLiverpool ticket){		
		// The object built here is never added to the array, so the method always returns an empty
		// array.
		JSONArray	pagosCupon = new JSONArray();
		JSONObject pagoCupon = new JSONObject();
		
		pagoCupon.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.ccEntregaDomicilio"), null);
		pagoCupon.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.nombreCentroServicio"), null);
		pagoCupon.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.dataCliente"), null);
		return pagosCupon;
	}
	
	
	/**
	 * 
	 * @param PaymentTransactionLiverpool payment
	 * @return pagosCupon
	 */
	private static JSONArray obtenerMailPagoCupon(PaymentTransactionLiverpool payment) {
		JSONArray	pagosCupon = new JSONArray();
		JSONObject pagoCupon = new JSONObject();
		
		// The amount is rescaled to 2 decimals, e.g. 150.5 becomes "150.50"; a null amount would
		// throw here.
		pagoCupon.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.montoPagado"), payment.getAmount().newScale(2).toString());
		pagosCupon.add(pagoCupon);
		
		return pagosCupon;
	}
	
	
	/**
	 * @param JSONArray pagosMonedero
	 * @param PaymentTransactionLiverpool payment
	 * @param TicketLiverpool ticket
	 * @return  pagosMonedero
	 * */
	
	private static JSONArray obtenerMailPagoMonedero(JSONArray pagosMonedero, PaymentTransactionLiverpool payment, TicketLiverpool ticket) {
		JSONObject pagoMonedero = new JSONObject();
		String monedero = null;

		// The wallet number is masked for both the log and the request, so the full account never
		// appears in either.
		monedero = (String) payment.getAdditionalData("account");
		if  (StringUtils.isNotEmpty(monedero)) {
			logger.debug(new StringBuffer().append("monedero: ").append(CardUtil.mask(monedero, 4, '*')).toString());
			pagoMonedero.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.noMonederoEnmascarado"), CardUtil.mask(monedero, 4, '*'));
		} else {
			pagoMonedero.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.noMonederoEnmascarado"), null);
		}
		
		// Missing balances and amounts default to zero, so the email shows "0" rather than
		// omitting the field.
		DecimalNumber ad_old_balance = DecimalNumber.ZERO;
		if (payment.getAdditionalData("old_balance") != null) {
			ad_old_balance = (DecimalNumber) payment.getAdditionalData("old_balance");
		}
		String saldoAnteriorMonedero = ad_old_balance.toString();

		DecimalNumber amount = DecimalNumber.ZERO;
		if (payment.getAmount() != null) {
			amount = payment.getAmount();
		}
		String saldoUtilizadoMonedero = amount.toString();
		
		DecimalNumber ad_actual_balance = DecimalNumber.ZERO;
		if (payment.getAdditionalData("actual_balance") != null) {
			ad_actual_balance = (DecimalNumber) payment.getAdditionalData("actual_balance");
		}
		String saldoActualMonedero = ad_actual_balance.toString();
		
		DecimalNumber ad_promo_balance = DecimalNumber.ZERO;
		if (payment.getAdditionalData("promo_balance") != null) {
			ad_promo_balance = (DecimalNumber) payment.getAdditionalData("promo_balance");
		}
		String montoObtenidoEnMonedero = ad_promo_balance.toString();
		// The redeemed amount is the same as the used amount; on a return both are sent as null
		// because nothing was spent from the wallet.
		String saldoRedimido = saldoUtilizadoMonedero;
			
		if(ticket.getType().is(TransactionSubtypeLiverpool.RETURN)){
			saldoUtilizadoMonedero = saldoRedimido = null;
		}	
		pagoMonedero.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.saldoAnteriorMonedero"),saldoAnteriorMonedero);
		pagoMonedero.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.saldoUtilizadoMonedero"),saldoUtilizadoMonedero);
		pagoMonedero.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.saldoActualMonedero"), saldoActualMonedero);
		pagoMonedero.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.saldoRedimidoMonedero"), saldoRedimido);
		pagoMonedero.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.montoObtenidoEnMonedero"), montoObtenidoEnMonedero);
			
		pagosMonedero.add(pagoMonedero);
		
		return pagosMonedero;
	}
	
	
	/**
	 * Valida si el monedero a procesar es corporativo.
	 * Si es corporativo se debe imprimir codigo de facturacion vacio
	 * 
	 * @param context
	 * @param payment
	 * @param jsonObjMailBodyTicket
	 */
	private static void validateMonederoCorpByCF(Context context, PaymentTransactionLiverpool payment, JSONObject jsonObjMailBodyTicket ){
		String monedero;
		monedero = (String) payment.getAdditionalData("account");
		StoreLiverpoolOptions storeOptions= (StoreLiverpoolOptions)context.get("storeOptions");
		// A corporate wallet clears the billing code in the shared mail body object, replacing any
		// value already set there.
		if(Util.isBinCorporateWallet(monedero, storeOptions.getMonederosCorporativos(),null,null))
		{

			jsonObjMailBodyTicket.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.codigoFacturacion"), null);
		}

	}

	/**
	 * @param ticket
	 * @param payment
	 * @return  pagosEfectivo
	 * */
	
	private static JSONArray obtenerMailPagoEfectivo(TicketLiverpool ticket, PaymentTransactionLiverpool payment) {
		JSONArray	pagosEfectivo = new JSONArray();
		JSONObject pagoEfectivo = new JSONObject();

		DecimalNumber amount = DecimalNumber.ZERO;
		if (payment.getAmount() != null) {
			amount = payment.getAmount();
		}
		String efectivo = amount.toString(); 
		pagoEfectivo.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.efectivo"), efectivo);

		DecimalNumber foreignAmount = DecimalNumber.ZERO;
		if (payment.getForeignAmount() != null) {
			foreignAmount = payment.getForeignAmount();
		}
		String efectivoExtranjero = foreignAmount.toString();
		pagoEfectivo.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.efectivoExtranjero"), efectivoExtranjero);

		DecimalNumber amountCurrency = DecimalNumber.ZERO;
		if (payment.getAmountCurrency() != null) {
			amountCurrency = payment.getAmountCurrency();
		}
		String equivalencia = amountCurrency.toString();
		pagoEfectivo.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.equivalencia"), equivalencia);

		DecimalNumber change = DecimalNumber.ZERO;
		if (ticket.getChange() != null) {
			change = ticket.getChange();
		}
		// The converted change value is discarded and never placed in the request.
		change.toString();

		String leyendaMonedaExtranjera = null;

		TerminalTenderConfigLiverpool tender = (TerminalTenderConfigLiverpool) payment.getTender();
		// Only the dollar tender gets the foreign-currency legend; other tenders send it as null.
		if (tender.getGsaId().intValue() == ConstantsLiverpoolModel.TenderConstants.DOLAR_TENDER_GSA.intValue()) {
			leyendaMonedaExtranjera = Messages.get("liverpool.cdp.sendVirtualTicket.request.pagoUSText");
		}

		// The ticket currency is the fallback; the tender type code replaces it whenever the
		// tender defines one.
		String tipoDeMoneda = ticket.getCurrencyCode();
		if (tender.getTender() != null && tender.getTender().getTenderTypeCode() != null) {
			tipoDeMoneda = tender.getTender().getTenderTypeCode();
		}
		pagoEfectivo.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.tipoDeMoneda") , tipoDeMoneda);
		pagoEfectivo.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.leyendaMonedaExtranjera") , leyendaMonedaExtranjera);
		pagoEfectivo.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.leyenda") , tender.getDescriptor());

		pagosEfectivo.add(pagoEfectivo);

		return pagosEfectivo;
	}
	
	/**
	 * 
	 * @param TicketLiverpool ticket
	 * @return pagosAppleBuy
	 */
	private static JSONArray obtenerMailPagoAppleBuy(TicketLiverpool ticket){
		JSONArray	pagosAppleBuy = new JSONArray();
		JSONObject pagoAppleBuy = new JSONObject();
				
		pagoAppleBuy.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.cuponExterno"), null);	
		pagosAppleBuy.add(pagoAppleBuy);
		
		return pagosAppleBuy;		
	}
	
	/**
	 * @param JSONArray pagosMonedero
	 * @param TicketLiverpool ticket
	 * @param Context context
	 */
	private static void obtenerMailAbonoMonedero(JSONArray pagosMonedero, TicketLiverpool ticket, Context context){
			
		// A wallet credit is appended to the caller's array only when a wallet account exists and
		// the ticket is not a return.
		WalletData walletMonederoData = ItemUtil.createMonederoData(ticket, context);
	
		if(walletMonederoData != null 
			&& walletMonederoData.getWalletAccount() != null
			&& !(ticket.getType().is(TransactionSubtypeLiverpool.RETURN)) ){		
			
			JSONObject monederoData = new JSONObject();
				monederoData.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.noMonederoEnmascarado"), CardUtil.mask(walletMonederoData.getWalletAccount(), 4, '*'));
				monederoData.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.saldoAnteriorMonedero"),walletMonederoData.getOldBalance());
				monederoData.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.saldoRedimidoMonedero"),walletMonederoData.getPaymentAmount());
				monederoData.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.montoObtenidoEnMonedero"),walletMonederoData.getBenefitedAmount());
				monederoData.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.saldoActualMonedero"), walletMonederoData.getNewBalance());
				// Used balance is always null for a credit, since nothing is spent from the wallet
				// in this entry.
				monederoData.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.saldoUtilizadoMonedero"), null);
				
				pagosMonedero.add(monederoData);
		}
	}
	
	/**
	 * 
	 * @param PaymentTransactionLiverpool payment
	 * @return pagosCheque
	 */
	private static JSONArray obtenerMailPagoCheque(PaymentTransactionLiverpool payment){		
		JSONArray	pagosCheque = new JSONArray();
		JSONObject pagoCheque = new JSONObject();
		
		// Cheque fields are read straight from the additional-data map, so absent keys are sent as
		// null.
		pagoCheque.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.bandaCheque"), payment.getAdditionalData().get("account"));
		pagoCheque.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.numeroCheque"), payment.getAdditionalData().get("checkNumber"));
		pagoCheque.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.numeroAutorizacion"), payment.getAdditionalData().get("checkAuthorizationCode"));
		pagoCheque.put(Messages.get("liverpool.cdp.sendVirtualTicket.request.monto"), payment.getAmount());
		pagosCheque.add(pagoCheque);		
		return pagosCheque;
	}
	
	
}
