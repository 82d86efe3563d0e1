/*
 * Fills a VTOL store message that registers or reverses a gifts-plan (mesa de regalos) entry for
 * the ticket held in the context, then hands it to the parent rule's common logic. doItMessage
 * first asks isMesaRegaloMessageRequired whether a message is needed, then sets the message type,
 * the transaction code 89 or 90, the status, the ACC reference and the two info fields.
 * createInfoGral2 and createInfoGral3 read the transaction code already set on the message, so
 * they must run after it. The context flags "isFirstTransaction" and "isFinishTransaction" choose
 * the layout of every field.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.comm.impl;

import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.PaymentTransaction;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.ConstantsLiverpoolModel;
import com.norvimex.bridge.liverpool.bcore.business.rules.comm.GenerateVtolStoreMessageRule;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemTicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.business.VtolStoreMessage;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.PackUtil;

import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * Regla para generar mensaje de registro de plan de regalos
 */
public class GenerateGiftsPlanConfirmationMessageRule extends GenerateVtolStoreMessageRule {

	/**
	 * Returns null on every path; the early returns also skip super.doItMessage, so the message is
	 * left incomplete.
	 */
	protected String doItMessage(Context context, VtolStoreMessage message) {
		ContextAssertions asserts = new ContextAssertions(context);
		asserts.mandatory("transaction", TicketLiverpool.class)
		       .mandatory("userName", String.class)
		       .optional("giftsPlanReverse", Boolean.class)
		       .optional("itemsGift", List.class);

		if (! isMesaRegaloMessageRequired(context)) {
			return null;
		}

		int typeElectronicGift = -1;
		// A true "giftsPlanReverse" marks the message as a reversal with type "4"; absent or false
		// gives "0".
		Boolean reverse = context.getBoolean("giftsPlanReverse", Boolean.FALSE);
		if (reverse) {
			message.setTipo_mensaje("4");
		} else {
			message.setTipo_mensaje("0");
		}

		TicketLiverpool ticket = (TicketLiverpool) context.get("transaction");

		// typeElectronicGift stays -1 without a gifts plan, but the next check returns before that
		// value is used.
		if (ticket.getGiftsPlan() != null) {
			typeElectronicGift = ticket.getGiftsPlan().getTipoRegaloElectronico();
		}

		if (ticket.getGiftsPlan() == null || ticket.getGiftsPlan().getGiftsPlanReference() == null) {
			return null;
		}

		// Code 89 is used only mid-transaction (neither first nor finish) and when the electronic
		// gift type is not 1; for example, a scan of an item with type 2 gets 89, while a finish
		// message gets 90.
		if (!context.getBool("isFinishTransaction", false) && typeElectronicGift != 1 && !context.getBool("isFirstTransaction", false)) {
			message.setCodigo_trasaccion("89");
		} else {
			StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions) context.get("storeOptions");
			// A cancel message is dropped only when store options exist and disable the MES flag;
			// with no "storeOptions" in the context it goes on with code 90.
			if (ticket.getType().is(TransactionSubtypeLiverpool.CANCEL_TRANSACTION) && storeOptions != null && !storeOptions.isEnabledMesaRegaloMES()) {
				return null;
			}

			message.setCodigo_trasaccion("90");
		}

		try {
			String type = null;
			if (ticket.getGiftsPlan() != null) {
				type = ticket.getGiftsPlan().getTypePlan();
			}
			// Precedence: first transaction gives "00"; finish gives "01" only for plan type "2";
			// otherwise electronic type 1 gives "01"; every other case is "00". If this block
			// throws, the error is logged and the status is left unset.
			if (context.getBool("isFirstTransaction", false)) {
				message.setStatusC("00");
			} else if (context.getBool("isFinishTransaction", false)) {
				if (type != null && type.equalsIgnoreCase("2")) {
					message.setStatusC("01");
				} else {
					message.setStatusC("00");
				}
			} else if (typeElectronicGift == 1) {
				message.setStatusC("01");
			} else {
				message.setStatusC("00");
			}
		} catch (Exception e) {
			logger.error("Error:" + e, e);
		}

		// Se unen los numeros de orden en SOMS y PA
		String somsNumber = "";
		if (ticket.getSomsOrder() != null) {
			somsNumber = (ticket.getSomsOrder().getSomsAccountNumber() != null && ticket.getSomsOrder().getSomsAccountNumber().length() > 0) ? ticket.getSomsOrder().getSomsAccountNumber() : "";
		}

		// An empty or missing SOMS account becomes "000000000000"; a value longer than 12
		// characters is kept whole.
		somsNumber = StringUtils.rightPad(somsNumber, 12, "0");
		String mesaRegaloNumber = ticket.getGiftsPlan().getGiftsPlanReference().toString();
		// Only first and finish messages pad the reference; for example, reference 12345 becomes
		// "000000012345", giving a 24-character ACC reference after the SOMS part.
		if (context.getBool("isFinishTransaction", false) || context.getBool("isFirstTransaction", false)) {
			mesaRegaloNumber = StringUtils.leftPad(mesaRegaloNumber, 12, "0");
		}
		mesaRegaloNumber = somsNumber + mesaRegaloNumber;

		message.setReferencia_ACC(mesaRegaloNumber);

		// If the Track2 builder throws, Track3 is never set; either failure is logged and the rest
		// of the message is still filled.
		try {
			message.setInfo_gral_t2(createInfoGral2(context, typeElectronicGift, ticket, message));
			message.setInfo_gral_t3(createInfoGral3(context, ticket, message));
		} catch (Exception e) {
			logger.error("Error mensaje mesa de regalos: " + e, e);
		}

		// Se coloca la cantidad de debito en 1
		message.setConsecutivo_debito("1");

		// Invoca logica comun para mensajes VTOL Store
		super.doItMessage(context, message);

		return null;

	}

	/**
	 * Determina si se debe generar el mensaje de mesa de regalos. En una transacción finalizada
	 * ("isFinishTransaction") se omite para devoluciones y para tickets pagados con Regalo Abierto;
	 * tampoco se genera cuando el contexto trae un beneficiario del plan de regalos.
	 */
	private boolean isMesaRegaloMessageRequired(Context context) {
		Boolean finishTransaction = context.getBoolean("isFinishTransaction", Boolean.FALSE);
		TicketLiverpool ticket = (TicketLiverpool) context.get("transaction");

		if (finishTransaction != null && finishTransaction) {
			// Las devoluciones no llevan el registro de mesa de regalos
			int transactionType = ticket.getAdditionalSubType().getCode();
			if (transactionType == TransactionSubtype.RETURN.getCode()) {
				return false;
			}

			// Si algún pago es con Regalo Abierto se omite el registro
			List payments = ticket.getPayments();
			if (payments != null) {
				for (Iterator i = payments.iterator(); i.hasNext();) {
					PaymentTransaction payment = (PaymentTransaction) i.next();
					int paymentId = payment.getTender().getId();
					if (paymentId == ConstantsLiverpoolModel.TenderConstants.REGALO_ABIERTO.intValue()) {
						return false;
					}
				}
			}

		}

		// Al mensaje de beneficiario no se le coloca la información de mesa de regalos
		Object tranMb = context.get("giftPlanBeneficiary");

		return (tranMb == null);
	}

	/**
	 * Genera y devuelve la información del Track2 de acuerdo con el tipo de regalo
	 */
	private byte[] createInfoGral2(Context context, int typeElectronicGift, TicketLiverpool ticket, VtolStoreMessage message) throws Exception {
		// The store code is fixed at "0000", so both halves of the finish layout differ only by
		// terminal and ticket.
		String terminalCode = (String)context.get("terminalCode");
		String storeCode = "0000";

		String itemsField = "";
		if (context.getBool("isFinishTransaction", false)) {
			
			// The subtype check applies only to type 2; types 3 and 4 take this branch for any
			// subtype.
			if( (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_GIFTS_PLAN) &&  typeElectronicGift == 2) || (typeElectronicGift == 3 || typeElectronicGift == 4)){
				// Layout is terminal(4)+ticket(4)+store(4)+terminal(4)+ticket(4)+quantity×100(4);
				// for example, terminal "12", ticket 7 and quantity 3 give
				// "001200070000001200070300". The quantity comes from the last item, and an empty
				// item list throws, which the caller logs.
				String ticketNumber = String.valueOf(ticket.getTransactionID().getTransactionNumber());
				terminalCode	= StringUtils.leftPad(terminalCode , 4, "0");
				ticketNumber	= StringUtils.leftPad(ticketNumber , 4, "0");
				List items = ticket.getItems();
				ItemTicketLiverpool item = (ItemTicketLiverpool) items.get(items.size() - 1);
				int cantidad	= item.getQuantity().intValue();
				String itemCant	= StringUtils.leftPad(String.valueOf(cantidad * 100), 4, "0");
			 	itemsField 		= terminalCode + ticketNumber + storeCode + terminalCode + ticketNumber + itemCant;
			}
			else{
				itemsField = getSaleItemsPlanConfirmation(context);
			}

		} else if (context.getBool("isFirstTransaction", false)) {
			
		} else if (typeElectronicGift == 1 || message.getCodigo_trasaccion().equals("89")) {

			// A - Barcode del articulo y cantidad en dos posiciones
			Double qty = null;
			try {
				// A missing "itemQty" or one that is not a DecimalNumber is logged at debug level
				// and treated as 1.
				qty = Double.valueOf(((DecimalNumber) context.get("itemQty")).toString());
			} catch (Exception ex) {
				logger.debug(ex, ex);
			}
			if (qty == null) {
				qty = new Double(1);
			}

			// Se coloca el barcode del articulo
			int largoItem = 12;
			// Se coloca la cantidad en las ultimas dos posiciones
			int largoQty = 2;
			int q = qty.intValue();

		   	itemsField = (String) context.get("itemBarcode");
		   	// Keeps the rightmost 12 barcode characters and left-pads them with zeros; for
		   	// example, "7501234" becomes "000007501234".
		   	itemsField = StringUtils.right(itemsField, largoItem);
			itemsField = StringUtils.leftPad(itemsField, largoItem, "0");
			// Only the last two digits of the whole quantity are kept; 3 becomes "03" and 125
			// becomes "25".
			itemsField += StringUtils.leftPad(StringUtils.right(String.valueOf(q), largoQty), largoQty, "0");

		} else {

			Double qty = null;
			try {
				qty = Double.valueOf(((DecimalNumber) context.get("itemQty")).toString());
			} catch (Exception ex) {
				logger.debug(ex, ex);
			}
			if (qty == null) {
				qty = new Double(1);
			}

			int largoItem = 12;
			int largoQty = 6;

			// B - Cantidad multiplicada por 100 en seis posiciones
			qty = new Double(qty.intValue() * 100);
			int q = qty.intValue();
		
			itemsField = (String) context.get("itemBarcode");
			itemsField = StringUtils.right(itemsField, largoItem);
			itemsField = StringUtils.leftPad(itemsField, largoItem, "0");
			itemsField += StringUtils.leftPad(StringUtils.right(String.valueOf(q), largoQty), largoQty, "0");

		}

		// The first-transaction branch leaves the field empty, so it becomes all zeros. The digit
		// string is right-padded with '0' to twice lengthTrack2 characters, and PackUtil receives
		// lengthTrack2 as its length.
		int lengthTrack2 = 38;
		if (message.getCodigo_trasaccion().equals("90")) {
			lengthTrack2 = 40;
		}

		itemsField = StringUtils.rightPad(itemsField, lengthTrack2*2, '0');

		return PackUtil.getPackedValue(itemsField, lengthTrack2, false);
	}

	/**
	 * Genera y devuelve la información del Track1 de acuerdo con el tipo de regalo
	 */
	private byte[] createInfoGral3(Context context, TicketLiverpool ticket, VtolStoreMessage message) throws Exception {
		// Code 89 fills with char 255, which ISO-8859-1 encodes as the single byte 0xFF; code 90
		// fills with spaces.
		char fillChar = (char) 255;

		if (message.getCodigo_trasaccion().equals("90")) {
			fillChar = ' ';
		}

		String info = "";

		// Only finish messages carry buyer data; every other message is pure fill.
		if (context.getBool("isFinishTransaction", false)) {
			String fatherSurname = ticket.getGiftsPlan().getFatherSurname();
			if (fatherSurname == null) {
				// A missing paternal surname or name becomes "NONE" after upper-casing, while a
				// missing maternal surname or email stays empty.
				fatherSurname = "none";
			}

			String motherSurname = ticket.getGiftsPlan().getMotherSurname();
			if (motherSurname == null) {
				motherSurname = "";
			}

			String name = ticket.getGiftsPlan().getName();
			if (name == null) {
				name = "none";
			}

			String email = ticket.getGiftsPlan().getEmail();
			if (email == null) {
				email = "";
			}

			// An event organizer sends just ":" with no personal data.
			if (ticket.getGiftsPlan().isEventOrganizer()) {
				info = ":" ;
			} else {

				// Produces PATERNAL:MATERNAL:NAME:::EMAIL: in upper case, with two empty fields
				// between the name and the email.
				info = fatherSurname.toUpperCase() + ":" + // apellido paterno
						motherSurname.toUpperCase() + ":" + // apellido materno
						name.toUpperCase() + ":" + // nombre
						":" +
						":" +
						email.toUpperCase() + ":";
			}
		}

		int lengthTrack1 = 103;
		if (message.getCodigo_trasaccion().equals("90")) {
			lengthTrack1 = 101;
		}

		// Truncates to the track length before padding, so long data is cut and never overflows;
		// for example, ":" with code 90 becomes ":" followed by 100 spaces.
		return StringUtils.rightPad(StringUtils.left(info, lengthTrack1), lengthTrack1, fillChar).getBytes("ISO-8859-1"); // lon track1
	}

}
