package com.norvimex.bridge.liverpool.bcore.business.rules.payments;

import com.norvimex.bridge.bcore.business.exceptions.BcAdditionalDataRequiredException;
import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.requests.FieldLiverpoolRequest;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.Warning;
import com.norvimex.bridge.liverpool.bcore.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.ArrayUtils;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

/**
 * Valida el artículo que no tenga el grupo de artículos obligatorios para iniciar el flujo de juegos Electronic Download incluido en el ticket.
 */
public class ValidateDownloadableItemRule extends BusinessAbstractRule {

	/**
	 * Solicita y valida el email para el artículo Electronic Download al totalizar, y valida que el artículo
	 * Electronic Download no se mezcle con otros artículos en la transacción actual.
	 *
	 * @param context
	 *            Contexto que contiene la transacción actual.
	 * @return Regrsa null.
	 */
	protected String doIt(Context context) {
		// Recuperamos del contexto el objeto TicketLiverpool actual.
		StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions) context.get("storeOptions");
		TicketLiverpool ticket = (TicketLiverpool) context.get("transaction");

		// When any items are being voided and the ticket is marked downloadable, the flag is
		// cleared and the rule stops, so none of the checks below run in that call.
		List itemsVoid = (ArrayList)context.get("itemsToVoid");
		if(itemsVoid != null){
			if(itemsVoid.size() > 0){
				// This dereferences ticket before the null check further down, so it assumes a
				// transaction is present whenever itemsToVoid is non-empty.
				if(ticket.isFlagDownloadableItem()){
					ticket.setFlagDownloadableItem(false);
					return null;
				}
			}
		}


		Boolean isTotalizeTransaction = context.getBoolean("isTotalizeTransaction", Boolean.FALSE);
		// The email is requested only at totalize, only for a downloadable ticket, and only when
		// no promotion option is pending.
		if (Boolean.TRUE.equals(isTotalizeTransaction) && ticket != null && ticket.isFlagDownloadableItem() &&
				context.get("promoOptionSelected") == null) {
			// Recuperamos el email´s del contexto.
			try {
				// If the email is absent, a field request is added to the session and the operator
				// is asked for it; the rule runs again with the answer in the context.
				new ContextAssertions(context).mandatory("emailForDownloadableItem", String.class);
			} catch (final Exception e) {
				OperatorSession session = (OperatorSession)context.get("session");
				FieldLiverpoolRequest _fieldRequest = new FieldLiverpoolRequest("emailForDownloadableItem", "alphanumeric");
				_fieldRequest.putAdditionalInformation("labelTitle",Messages.get("label.required.labelEmailForDownloadableItemTitle"));
				session.addFieldRequest(_fieldRequest);
				throw new BcAdditionalDataRequiredException(session.getFieldRequests());
			}

			// Iniciamos variables.
			String email = context.getString("emailForDownloadableItem");
			// Validamos la cadena del email.
			if(!Util.validateMailIncluyente(email))
				throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVOICE_FOREIGN_EMAIL_INVALID);
			// Seteamos el email.
			ticket.setEmailForDownloadableItem(email);

			// Resetting the totalize flag keeps this block from running again later in the same
			// context.
			context.put("isTotalizeTransaction", Boolean.FALSE);

			List warningListFinish = new ArrayList();
			Warning warningFinish;

			// Any existing warning list is reused so earlier warnings are kept, and the download
			// notice is added at the end.
			if(context.get("warningList")!=null){
				warningListFinish=(List)context.get("warningList");
			}
			warningFinish = new Warning();
			warningFinish.setMessage(Messages.get("warning.sale.downloable.item.message"));
			warningListFinish.add(warningFinish);
			context.put("warningList", warningListFinish);
		}

		// The group checks apply only to sales and returns, and only when an item is being added.
		if(ticket != null && (ticket.getType().is(TransactionSubtype.SALE)|| ticket.getType().is(TransactionSubtype.RETURN))) {
			if (context.get("item") != null) {
				if (storeOptions.getDownloadableItemsGroup() != null) {
					// Artículo.
					ItemLiverpool itemLiverpool = (ItemLiverpool) context.get("item");
					// Indica si el artículo es o no electronic download.
					boolean isDownloadableItem = itemLiverpool.getGroup() != null && ArrayUtils.contains(storeOptions.getDownloadableItemsGroup().split(","), itemLiverpool.getGroup().replaceFirst("^0*", ""));
					// Si es una venta.
					if(ticket.getType().is(TransactionSubtype.SALE)) {
						// Si el artículo es downloadable.
						if (isDownloadableItem && ticket.getItemsWithoutAnnulled().size() > 0) {
							// Validamos si la transacción solo contiene este artículo.
							if (ticket.isFlagDownloadableItem())
								throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ALLOWED_DOWNLOADABLE_ITEM);
							else
								throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.NOT_ALLOWED_DOWNLOADABLE_ITEM);
						} else {
							// Validamos si el ticket contiene el articulo Electronic Download.
							if (!isDownloadableItem) {
								// Si el ticket contiene un articulo Electronic Download.
								if (ticket.isFlagDownloadableItem())
									throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.NOT_ALLOWED_DOWNLOADABLE_ITEM);
							}
						}
						// Recuperamos la cantidad al agregar el articulo.
						final DecimalNumber itemQty = (DecimalNumber) context.get("itemQty");
						// Validamos si se desea la cantidad 1 (uno) para un Electronic Download
						if (itemQty != null && itemQty.intValue() > 1 && isDownloadableItem)
							throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.QUANTITY_NOT_ALLOWED_DOWNLOADABLE_ITEM);
					} else {
						// Si es un articulo Electronic Download
						if (isDownloadableItem && ticket.getType().is(TransactionSubtype.RETURN)) {
							// No se permite devolver un artículo Electronic Download
							throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.NOT_ALLOWED_REFUND_DOWNLOADABLE_ITEM);
						}
					}
					// Marcamos que el articulo es downloable
					ticket.setFlagDownloadableItem(isDownloadableItem);
				}
			}
		}

		// A non-downloadable item added to a sale clears the flag, and a downloadable item sets
		// it, so the flag follows the last item accepted.
		return null;
	}
}
