/*
 * Resolves the card prefix configuration for a credit card number and stores it in the context as
 * cardPrefix, rejecting prefixes that are disabled. Prefixes are loaded by card length and
 * narrowed with the parent class's matching and filtering helpers. The remaining candidate must
 * belong to the tender configuration in the context. When several prefixes still match, a
 * creditCondition value selects the credit card prefix of a fixed store tender; without it, a
 * non-keyed entry fails with the number of matches.
 */
package com.norvimex.bridge.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.IStoreTenderConfigDAO;
import com.norvimex.bridge.bcore.entities.configuration.StoreCardConfig.CardPrefix;
import com.norvimex.bridge.bcore.entities.configuration.StoreTenderConfig;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import ar.com.retailsolutions.common.util.StringUtilities;

import java.util.Collection;
import java.util.Iterator;
import com.norvimex.bridge.bcore.business.ErrorCodes;

public class GetCreditCardPrefixRule extends GetCardPrefixRule {

	public String doIt(Context context) {
		new ContextAssertions(context) 
			.mandatory("session", OperatorSession.class) 
			.optional("cardAccount", String.class); 

		OperatorSession session = (OperatorSession) context.get("session");
		// The card number comes from the parent class's validation, and its length and digits
		// drive the prefix lookup below.
		String cardAccount = validateCardAccount(context); 
		CardPrefix cardPrefix = getCreditCardPrefix(cardAccount, context); 
		if (!cardPrefix.isEnabled()) { 
			throw BcBusinessExceptionFactory.create(ErrorCodes.PAYMENT_CARD_DISABLED);
		}
		context.put("cardPrefix", cardPrefix);

		return null;
	}

	private CardPrefix getCreditCardPrefix (String cardNumber, Context context) {
			OperatorSession session = (OperatorSession)context.get("session");	
			Collection prefixes = null;
	        int cardLength = cardNumber.length();   
            
            IStoreTenderConfigDAO storeTenderConfigDAO = (IStoreTenderConfigDAO)DaoFactory.create(IStoreTenderConfigDAO.class);
            // Only prefixes configured for this exact length are candidates; for example, a
            // 16-digit number considers only length-16 prefixes.
            prefixes = storeTenderConfigDAO.findPrefixesByCreditCardLength(new Integer(cardLength));

            StoreTenderConfig storeTenderConfig = (StoreTenderConfig)context.get("tenderConfig");
//          look for matching prefix     
            Collection result = getMatchingPrefix(cardNumber, prefixes);
			  
			if (null == result || 0 == result.size()) {
				throw BcBusinessExceptionFactory.create(ErrorCodes.ANY_CARD_FOR_PREFIX);
			}
			if (1 < result.size()) {
				// The size is tested again afterwards, so filterResult is relied on to narrow the
				// collection in place.
				filterResult(result);
				if (1 < result.size()) {
					String serviceCode = (String) context.get("creditCondition");
					if (serviceCode != null) {
						// The creditCondition request has been answered, so it is removed before
						// the prefix is resolved.
						session.removeFieldRequest("creditCondition");
						CardPrefix cardPrefix = validateCustomerCredit(result, serviceCode, context); 
						if (!cardPrefix.getConfigTenderStoreId().equals(storeTenderConfig.getId())) {
							throw BcBusinessExceptionFactory.create(ErrorCodes.INVALID_CARD_NUMBER);
						}
						return cardPrefix;
					} else {
						EntryMethodData cardEntryMethod = (EntryMethodData) context.get("cardEntryMethod");
						if (!EntryMethodData.KYD.is(cardEntryMethod)) {    // if not manual we do not know. all the credit cards with same prefix are candidates            
							// Several matches with a non-keyed entry are rejected, and the number
							// of candidates is carried in the error.
							session.removeFieldRequest("cardCondition");
							throw BcBusinessExceptionFactory.create(ErrorCodes.MORE_THAN_ONE_PREFIX_MATCH, 
								new Integer(result.size()));
						}
					}   
				} else {
					// Exactly one prefix remains after filtering, and it must belong to the tender
					// configuration chosen for this payment.
					CardPrefix cardPrefix = (CardPrefix) result.iterator().next();
					if (!cardPrefix.getConfigTenderStoreId().equals(storeTenderConfig.getId())) {
						throw BcBusinessExceptionFactory.create(ErrorCodes.INVALID_CARD_NUMBER);
					}
				}
	        } else {
				CardPrefix cardPrefix = (CardPrefix) result.iterator().next();
				if (!cardPrefix.getConfigTenderStoreId().equals(storeTenderConfig.getId())) {
					throw BcBusinessExceptionFactory.create(ErrorCodes.INVALID_CARD_NUMBER);
				}
			}
			// Returns the single candidate. When the entry was keyed, several candidates remain
			// and no creditCondition is given, the collection's first element is returned without
			// the tender check.
			return (CardPrefix) result.iterator().next();		
	}
	
	private CardPrefix validateCustomerCredit(Collection result, String serviceCode, Context context) {  
	
		OperatorSession session = (OperatorSession)context.get("session");
		
		// The reference tender is fetched by a fixed id from the serialized store options, and the
		// chosen prefix must belong to it.
		StoreTenderConfig stc = session.getSerializedOptions().getStoreOptions().getTenderById(new Integer(6));
		
		// A three-digit code such as "201" takes this branch and any two-character code takes the
		// next one. Any other length, such as "1234", fails as an invalid service code.
		if (serviceCode.length() == 3 && StringUtilities.isAllDigits(serviceCode)) {
			for (Iterator i = result.iterator(); i.hasNext(); ) {
				CardPrefix prefix = (CardPrefix) i.next();
				if (prefix.isCreditCard() && prefix.getConfigTenderStoreId().equals(stc.getId())) {      
					return prefix;          				
				}
			}
			// None of the candidates is a credit card prefix of the reference tender, so the
			// ambiguity is reported with the candidate count.
			throw BcBusinessExceptionFactory.create(ErrorCodes.MORE_THAN_ONE_PREFIX_MATCH, new Integer(result.size()));
		} else if (serviceCode.length() == 2) {
			for (Iterator i = result.iterator(); i.hasNext(); ) {
				CardPrefix prefix = (CardPrefix) i.next();
				if (prefix.isCreditCard() && prefix.getConfigTenderStoreId().equals(stc.getId())) {      
					return prefix;          				
				}
			}
			throw BcBusinessExceptionFactory.create(ErrorCodes.MORE_THAN_ONE_PREFIX_MATCH, new Integer(result.size()));
		} else {
			throw BcBusinessExceptionFactory.create(ErrorCodes.INVALID_CARD_SERVICE_CODE, serviceCode);
		}
	}
}
