/*
 * Decides whether a sale ticket should be reported to Siebel CRM and, if so, stores the card
 * account, the cardholder name and a request type in the context for later rules. It reads the
 * ticket and the isRedemtionSiebel and isCancelSiebel flags from the context. It does nothing for
 * training-mode tickets, redemptions, cancellations or non-sale types. Otherwise it scans the
 * payments for the first one whose tender GSA id matches one of four configured tenders, takes the
 * account from that payment, and gets the name from the card tracks or, failing that, from the
 * name in the input DTO.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.coupon;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.PaymentTransaction;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.liverpool.bcore.ConstantsLiverpoolModel;
import com.norvimex.bridge.liverpool.bcore.business.util.TrackUtil;
import com.norvimex.bridge.liverpool.bcore.entities.business.InputMessageLiverpoolDTO;
import com.norvimex.bridge.liverpool.bcore.entities.business.TerminalTenderConfigLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.Util;

import java.util.Iterator;

import org.apache.log4j.Logger;

/**
 * Se encarga de recolectar informacion sobre si se puede enviar datos por Siebel
 * y guarda los datos de los parametros en el contexto
 *
 */
public class EvaluateCrmSiebelRule extends BusinessAbstractRule {

	protected Logger logger = Logger.getLogger(this.getClass());
	
	protected String doIt(Context context) {
		    new ContextAssertions(context). 
		    optional("transaction", TicketLiverpool.class).
		    optional("isRedemtionSiebel", Boolean.class ).
		    optional("isCancelSiebel", Boolean.class );
		    
			TicketLiverpool ticket = (TicketLiverpool)context.get("transaction");
			// The guards are nested so that any failing condition leaves the context untouched; in
			// every case doIt returns null.
			if (ticket != null) {
				// Si en Modo Entrenamiento no se envia nada a SIEBEL
				boolean cargosAbonosExcencion = (ticket.isTrainingModeFlag());
				if (!cargosAbonosExcencion) {
					boolean isRedencion = context.getBool("isRedemtionSiebel");
					boolean isCancel = context.getBool("isCancelSiebel");
					if (!isRedencion && ! isCancel) {
						// Verifica que sea una transaccion de venta. Si es una reversa no se envia nada a siebel
						if (ticket.getType().is(TransactionSubtype.SALE)) {
							String account = null;
							String nombre = "";

							// Payments are scanned in list order, and the cast assumes every
							// tender is a TerminalTenderConfigLiverpool.
							if (ticket.getPayments() != null && ticket.getPayments().size() > 0) { 
								Iterator iPayment = ticket.getPayments().iterator();
								while (iPayment.hasNext()) {
									PaymentTransaction payment = (PaymentTransaction) iPayment.next();
									TerminalTenderConfigLiverpool tender = (TerminalTenderConfigLiverpool) payment.getTender();
									if ( (tender.getGsaId().intValue() == ConstantsLiverpoolModel.TenderConstants.DILISA_TENDER_GSA.intValue() ) || 
										 (tender.getGsaId().intValue() == ConstantsLiverpoolModel.TenderConstants.BANCARIA_PROPIA_SUBURBIA_TENDER_GSA.intValue()) ||
										 (tender.getGsaId().intValue() == ConstantsLiverpoolModel.TenderConstants.DILISA_SUBURBIA_TENDER_GSA.intValue()) || 
										 (tender.getGsaId().intValue() == ConstantsLiverpoolModel.TenderConstants.LPC_TENDER_GSA.intValue()) ){
										// account stays null if this payment has no "account"
										// data, and because the loop breaks after the first
										// matching tender, later matching payments are never
										// checked.
										account = (String) payment.getAdditionalData("account");
										
										InputMessageLiverpoolDTO inputDto = (InputMessageLiverpoolDTO) payment.getAdditionalData("ad_InputDto");

										if( inputDto!=null){
											if (inputDto.getTrack1()!=null && inputDto.getTrack2()!=null){
												try{
													// Both tracks are decoded as ISO-8859-1; any failure
													// in decoding or in TrackUtil is only logged, and
													// the name stays empty so the fallback below can
													// run.
													TrackUtil trackutil= new TrackUtil(new String(inputDto.getTrack1(), "ISO-8859-1"),new String(inputDto.getTrack2(), "ISO-8859-1"));
													if( trackutil.getUser()!=null ){
														nombre = trackutil.getUser();
													}
												}catch(Exception e){
													logger.error(e,e);
												}
											}
											// The DTO name is used only when the tracks gave no
											// name and that name is non-empty.
											if( nombre.equals("") && inputDto.getNombre()!=null && !inputDto.getNombre().equals("")){
												nombre = Util.getUserCard(inputDto.getNombre());
											}
										}
										break;
									}
								}
							}

							// Nothing is written unless an account was found; the stored name may
							// be an empty string.
							if (account != null) {
								context.put("accountCrmSiebel", account);
								context.put("userCrmSiebel", nombre);

								// The request type is fixed at 6 on this path.
								Integer eicRequestType = new Integer(6);
								context.put("eicRequestType", eicRequestType);
							}
						}
					}
				}
			}
		return null;
	}

}
