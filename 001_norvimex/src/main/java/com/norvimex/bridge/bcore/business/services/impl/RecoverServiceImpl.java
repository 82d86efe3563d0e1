/*
 * Recovers, saves and deletes serialized terminal transactions by putting inputs into the service
 * context and running one named operation for each. recoverTransaction reads the recovered Ticket
 * back from the context's "transaction" key and wraps it as a ReturnRepresentation. update turns a
 * transport object into a SerializedTransaction entity before saving it. delete identifies the
 * stored entry by terminal and transaction number only.
 */
package com.norvimex.bridge.bcore.business.services.impl;

import ar.com.retailsolutions.common.util.Base64;

import com.norvimex.bridge.bcore.business.activities.impl.RepresentationsFactory;
import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.representations.ReturnRepresentation;
import com.norvimex.bridge.bcore.business.representations.SerializedTransactionData;
import com.norvimex.bridge.bcore.business.services.RecoverService;
import com.norvimex.bridge.bcore.core.AbstractService;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.session.SerializedTransaction;
import com.norvimex.bridge.bcore.entities.transactions.Ticket;
import com.norvimex.bridge.bcore.operations.base.Operations;

import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.BeanUtilsBean;
import org.apache.commons.beanutils.converters.DateConverter;
import com.norvimex.bridge.bcore.business.ErrorCodes;

public class RecoverServiceImpl extends AbstractService implements
		RecoverService {

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.norvimex.bridge.bcore.business.services.RecoverService#recoverTransaction(java.lang.String,
	 *      java.lang.String, java.lang.String, java.lang.String, java.util.Map)
	 */
	public com.norvimex.bridge.bcore.business.representations.ReturnRepresentation recoverTransaction(
			String storeId, String terminalId, String date, String transNumber,
			Map extraargs) {

		Context context = getContext();

		// These values get no validation here, unlike in the customer-order recovery, and go to
		// the operation as given, with extraargs added after them.
		context.put("originalTrxTerminal", terminalId);
		context.put("originalTrxStore", storeId);
		context.put("originalTrxNumber", transNumber);
		context.put("originalTrxDate", date);
		context.putAll(extraargs);

		Operations.doit("recoverTransactionOperation", context);

		Ticket trans = (Ticket) context.get("transaction");

		ReturnRepresentation transRepresentation = RepresentationsFactory
				.createReturnRepresentation(trans);

		return transRepresentation;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.norvimex.bridge.bcore.business.services.RecoverService#update(java.util.List)
	 */
	public void update(List terminalStates) {
		Context context = getContext();

		// Only the first element of terminalStates is saved. A null or empty list fails with
		// CANNOT_SUSPEND, the same code as any failure inside the try.
		if (terminalStates != null && terminalStates.size() > 0) {
			SerializedTransactionData state = (SerializedTransactionData) terminalStates
					.get(0);

			// The DateConverter with a null default is registered on the shared BeanUtilsBean
			// instance. Copying a null or unconvertible date property then yields null instead of
			// an error, and the registration stays in place for later BeanUtils calls.
			BeanUtilsBean instance = BeanUtilsBean.getInstance();
			instance.getConvertUtils().register(new DateConverter(null),
					java.util.Date.class);

			SerializedTransaction terminalStateHistory = new SerializedTransaction();

			try {
				BeanUtils.copyProperties(terminalStateHistory, state);
				
				// copyProperties copies the still-encoded string, so here it is replaced with its
				// Base64-decoded text before the entity is stored.
				terminalStateHistory.setSerializedTransaction(new String(Base64.decode(state.getSerializedTransaction())));
				
				context.put("serializedTransaction",
						terminalStateHistory);

				Operations.doit("saveSerializedTransactionOperation", context);
			} catch (Exception e) {
				// The caught exception is not kept; only the error code reaches the caller.
				throw BcBusinessExceptionFactory
						.create(ErrorCodes.CANNOT_SUSPEND);
			}
		} else
			throw BcBusinessExceptionFactory
					.create(ErrorCodes.CANNOT_SUSPEND);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.norvimex.bridge.bcore.business.services.RecoverService#delete(java.lang.String,
	 *      java.lang.Integer)
	 */
	public void delete(String terminalId, Integer transactionNumber) {
		Context context = getContext();
		context.put("originalTrxTerminal", terminalId);
		context.put("originalTrxNumber", transactionNumber);
		Operations.doit("deleteSerializedTransactionOperation", context);
	}

}
