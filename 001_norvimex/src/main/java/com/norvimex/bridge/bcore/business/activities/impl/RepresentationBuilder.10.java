package com.norvimex.bridge.bcore.business.activities.impl;

import ar.com.retailsolutions.promo.client.IBenefit;
import ar.com.retailsolutions.promo.client.IOption;
import ar.com.retailsolutions.promo.client.IPromotion;
import ar.com.retailsolutions.promo.client.ISuggestion;
import ar.com.retailsolutions.promo.client.util.PromoClientException;
import com.norvimex.bridge.bcore.business.representations.BankData;
import com.norvimex.bridge.bcore.business.representations.BankRepresentation;
import com.norvimex.bridge.bcore.business.representations.GatewayInformationData;
import com.norvimex.bridge.bcore.business.representations.ItemTicketData;
import com.norvimex.bridge.bcore.business.representations.SessionData;
import com.norvimex.bridge.bcore.business.representations.StockReservationData;
import com.norvimex.bridge.bcore.business.representations.StockReservationResult;
import com.norvimex.bridge.bcore.business.representations.StoreStatusRepresentation;
import com.norvimex.bridge.bcore.business.representations.TaxCertificateData;
import com.norvimex.bridge.bcore.business.representations.TerminalRepresentation;
import com.norvimex.bridge.bcore.business.representations.TerminalStateRepresentation;
import com.norvimex.bridge.bcore.business.representations.TicketData;
import com.norvimex.bridge.bcore.business.representations.promo.BenefitData;
import com.norvimex.bridge.bcore.business.representations.promo.PromoOptionData;
import com.norvimex.bridge.bcore.business.representations.promo.PromotionData;
import com.norvimex.bridge.bcore.business.representations.promo.SuggestionData;
import com.norvimex.bridge.bcore.business.representations.reprint.FindReprintRepresentation;
import com.norvimex.bridge.bcore.business.representations.reprint.ReprintData;
import com.norvimex.bridge.bcore.business.representations.reprint.ReprintRepresentation;
import com.norvimex.bridge.bcore.business.util.DateUtils;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.Bank;
import com.norvimex.bridge.bcore.entities.ItemReservedJournalEntry;
import com.norvimex.bridge.bcore.entities.StoreStatus;
import com.norvimex.bridge.bcore.entities.TerminalState;
import com.norvimex.bridge.bcore.entities.VtolCode;
import com.norvimex.bridge.bcore.entities.commerce.CustomerOrderVersion;
import com.norvimex.bridge.bcore.entities.party.Organization;
import com.norvimex.bridge.bcore.entities.party.Party;
import com.norvimex.bridge.bcore.entities.party.Person;
import com.norvimex.bridge.bcore.entities.party.taxes.TaxCertificate;
import com.norvimex.bridge.bcore.entities.retrieve.ARTSCustomerOrderControlTransaction;
import com.norvimex.bridge.bcore.entities.retrieve.ARTSRetailTransaction;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.ItemTicket;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.BeanUtilsBean;
import org.apache.commons.beanutils.converters.DateConverter;
import org.apache.commons.lang.StringUtils;

public class RepresentationBuilder {

	/**
	 * Builds one ReprintData row per search result. Retail transactions take amount and date from
	 * the receipt, customer orders take them from their last version and update date. Terminal and
	 * store for every row come from the search context, not from the transaction.
	 */
	public FindReprintRepresentation createForFindTransactionsForReprinting(
			Context context) {

		FindReprintRepresentation representation = new FindReprintRepresentation();

		List foundTransactions = (List) context.get("reprintSearchResult");
		String storeCode = (String) context.get("storeCode");
		String findReprintingTerminalCode = (String) context
				.get("findReprintingTerminalCode");
		Integer pageCount = (Integer) context.get("pageCount");

		// An empty or missing result list yields a representation with no rows and no total pages
		// set.
		if (null != foundTransactions && foundTransactions.size() > 0) {
			if (null != pageCount) {
				representation.setTotalPages(pageCount);
			}

			Iterator it = foundTransactions.iterator();
			while (it.hasNext()) {
				ReprintData data = new ReprintData();

				Object object = it.next();

				if (object instanceof ARTSRetailTransaction) {
					ARTSRetailTransaction trx = (ARTSRetailTransaction) object;
					data.setTransactionID(trx.getTransactionID());
					data.setTransnum(trx.getOriginalTransactionId());
					data.setTerminal(findReprintingTerminalCode);
					data.setStore(storeCode);
					data.setAmount(trx.getReceiptAmount().newScale().toString());
					data.setDate(DateUtils.FORMATTER_PATTERN_ddMMyyyy_SLASHES
							.format(trx.getReceiptDateTime()));

					if (null != trx.getCustomer() && null != trx.getCustomer()
							.getParty()) {
						data.setPartyTypeCode(trx.getCustomer().getParty()
								.getDiscriminator());
						if(((Party)trx.getCustomer().getParty()) instanceof Person){
							data.setCustomerFirstName(((Person)trx.getCustomer().getParty()).getFirstName());
							data.setCustomerLastName(((Person)trx.getCustomer().getParty()).getLastName());
						} else if(((Party)trx.getCustomer().getParty()) instanceof Organization){
							data.setCustomerFirstName(((Organization)trx.getCustomer().getParty()).getName());
						}
					}
				} else {
					// Any element that is not an ARTSRetailTransaction is cast here, so other
					// result types throw ClassCastException.
					ARTSCustomerOrderControlTransaction trx = (ARTSCustomerOrderControlTransaction) object;
					
					if ( (null != trx.getCustomerOrder() && null != trx.getCustomerOrder().getCustomer()) && (null != trx.getCustomerOrder().getCustomer().getParty())){
						Party party = trx.getCustomerOrder().getCustomer().getParty();
						data.setPartyTypeCode(party.getDiscriminator());
						if(party instanceof Person){
							data.setCustomerFirstName(((Person)party).getFirstName());
							data.setCustomerLastName(((Person)party).getLastName());
						} else {
							data.setCustomerFirstName(((Organization)party).getName());
						}
					}
					
					// The order transaction number is parsed as an Integer. A non-numeric value
					// throws NumberFormatException.
					data.setTransactionID(Integer.valueOf(trx.getCustomerOrder().getTransactionNumber()));
					data.setTransnum(trx.getOriginalTransactionId());
					data.setTerminal(findReprintingTerminalCode);
					data.setStore(storeCode);
					data.setDate(DateUtils.FORMATTER_PATTERN_ddMMyyyy_SLASHES
							.format(trx.getCustomerOrder().getUpdateDate()));

					CustomerOrderVersion customerOrderVersion = trx
							.getCustomerOrder().getLastVersion();
					// The order total is positive gross minus negative gross of the last version.
					// For example, 150.00 positive and 20.00 negative gives 130.00. The result is
					// formatted without the newScale() call used for retail transactions.
					DecimalNumber total = customerOrderVersion
							.getCustomerOrderTotalLineItem().getPositiveGross()
							.sub(customerOrderVersion
									.getCustomerOrderTotalLineItem()
									.getNegativeGross());
					data.setAmount(total.toString());
				}

				representation.addReprintData(data);
			}
		}
		return representation;
	}

	protected TerminalRepresentation buildTerminalRepresentation() {
		return new TerminalRepresentation();
	}

	/**
	 * Returns an empty StockReservationData when no entry is in the context, rather than null.
	 */
	public StockReservationData createStockReservationData(Context context) {
		StockReservationData representation = new StockReservationData();

		ItemReservedJournalEntry itemReservedJournalEntry = (ItemReservedJournalEntry) context.get("itemReservedJournalEntry");
		if (itemReservedJournalEntry != null) {
			representation.setReservationId(itemReservedJournalEntry.getId());
			representation.setReservationCode(itemReservedJournalEntry.getCode());
			String formattedBeginDateTime = DateUtils.FORMATTER_yyyyMMddHHmmss_SLASHES_COLON.format(itemReservedJournalEntry.getBeginDateTime());
			representation.setReservationDate(formattedBeginDateTime);
			representation.setItemCode(itemReservedJournalEntry.getItemCode());
			representation.setStoreCode(itemReservedJournalEntry.getSourceStoreCode());
			representation.setLocationCode(itemReservedJournalEntry.getSourceLocationCode());
			representation.setRevenueCenterCode(itemReservedJournalEntry.getSourceRevenueCenterCode());
			representation.setItemInventoryStateCode(itemReservedJournalEntry.getSourceItemInventoryStateCode());
			representation.setQuantity(itemReservedJournalEntry.getReservedQuantity());
			representation.setParentReservationCode(itemReservedJournalEntry.getParent() != null ? itemReservedJournalEntry.getParent().getCode() : null);
			representation.setMessage(null);
			
			//Obtener datos de serializado
			representation.setSerializedUnitCode(itemReservedJournalEntry.getSerializedUnitCode());
			representation.setSerialNumber(itemReservedJournalEntry.getSerialNumber());
			representation.setImportDocNumber(itemReservedJournalEntry.getImportDocNumber());
			representation.setCustomsNumber(itemReservedJournalEntry.getCustomsNumber());
			// Only customs date is null-checked and guarded. A null begin date above would still
			// fail. Any formatting error leaves an empty string, never null.
			if (itemReservedJournalEntry.getCustomsDate() != null) { 
				try {
					String formattedCustomDateTime = DateUtils.FORMATTER_yyyyMMddHHmmss_SLASHES_COLON.format(itemReservedJournalEntry.getCustomsDate());
					representation.setCustomsDate(formattedCustomDateTime);
				} catch(Exception ex) {
					representation.setCustomsDate("");
				}
			} else {
				representation.setCustomsDate("");
			}
		}
		return representation;
	}

	public StockReservationResult createStockReservationResult(Context context) {
		StockReservationResult representation = new StockReservationResult();

		@SuppressWarnings("unchecked")
		List<ItemReservedJournalEntry> itemReservedJournalEntryList = (List<ItemReservedJournalEntry>)context.get("stockReservationList");
		if (itemReservedJournalEntryList != null) {
			Iterator<ItemReservedJournalEntry> i = itemReservedJournalEntryList.iterator();
			while (i.hasNext()) {
				ItemReservedJournalEntry itemReservedJournalEntry = i.next();
				String formattedBeginDateTime = DateUtils.FORMATTER_yyyyMMddHHmmss_SLASHES_COLON.format(itemReservedJournalEntry.getBeginDateTime());
				// Unlike createStockReservationData, customs date is formatted without a null
				// check.
				String formattedCustomsDateTime = DateUtils.FORMATTER_yyyyMMddHHmmss_SLASHES_COLON.format(itemReservedJournalEntry.getCustomsDate());
				StockReservationData stockReservationData = new StockReservationData(
						itemReservedJournalEntry.getId(), 
						itemReservedJournalEntry.getCode(), 
						formattedBeginDateTime, 
						itemReservedJournalEntry.getItemCode(), 
						itemReservedJournalEntry.getSourceStoreCode(), 
						itemReservedJournalEntry.getSourceLocationCode(), 
						itemReservedJournalEntry.getSourceRevenueCenterCode(), 
						itemReservedJournalEntry.getSourceItemInventoryStateCode(), 
						itemReservedJournalEntry.getReservedQuantity(), 
						null,
						itemReservedJournalEntry.getParent() != null ? itemReservedJournalEntry.getParent().getCode() : null,
						itemReservedJournalEntry.getSerializedUnitCode(),
						itemReservedJournalEntry.getSerialNumber(),
						itemReservedJournalEntry.getImportDocNumber(),
						itemReservedJournalEntry.getCustomsNumber(),
						formattedCustomsDateTime
						);
				representation.addReservationCode(stockReservationData);
			}
		}
		return representation;
	}

	/**
	 * Uses overridable factory and fill methods so subclasses can supply extended bank types.
	 */
	public BankRepresentation createBankRepresentation(List banks) {
		BankRepresentation representation = createBankRepresentationImpl();

		// The list is always set, so callers get an empty list, not null, when banks is null or
		// empty.
		representation.setBanksData(new ArrayList<BankData>());
		if (null != banks && banks.size() > 0) {
			Iterator itBanks = banks.iterator();
			while (itBanks.hasNext()) {
				Bank bank = (Bank) itBanks.next();
				BankData bankData = createBankDataImpl();
				fillBankData(bankData, bank);
				representation.getBanksData().add(bankData);
			}
		}
		return representation;
	}

	protected void fillBankData(BankData bankData, Bank bank) {
		bankData.setId(bank.getBankId());
		bankData.setName(bank.getBankName());
		bankData.setCode(bank.getBankCode());
	}

	protected BankRepresentation createBankRepresentationImpl() {
		return new BankRepresentation();
	}

	protected BankData createBankDataImpl() {
		return new BankData();
	}

	protected void fillPricesData(ItemTicketData itemData, ItemTicket itemTicket) {
		itemData.setActualUnitPrice(itemTicket.getActualUnitPrice());
		itemData.setExtendedPrice(itemTicket.getExtendedPrice());
		itemData.setOriginalExtendedPrice(itemTicket.getOriginalExtendedPrice());
		itemData.setRegularUnitPrice(itemTicket.getRegularUnitPrice());
	}

	protected boolean isReturnTransaction(TransactionSubtype transactionSubType) {
		return TransactionSubtype.RETURN.is(transactionSubType);
	}

	protected boolean isSaleTransaction(TransactionSubtype transactionSubType) {
		return TransactionSubtype.SALE.is(transactionSubType);
	}

	protected void createPromoOptionsData(OperatorSession session, SessionData sessionData) {
		if(session.getPromoOptions()!=null) {
			// The option number is its zero-based position in the session list, so the order of
			// options decides their numbers.
			for (int i = 0; i < session.getPromoOptions().size(); i++) {
				IOption promoOption = (IOption) session.getPromoOptions().get(i);
				PromoOptionData optionData = new PromoOptionData();
				optionData.setNumber(new Integer(i));
				Iterator j = promoOption.getPromotions().iterator();
				while(j.hasNext()) {
					IPromotion promotion = (IPromotion) j.next();
					PromotionData promotionData = new PromotionData();
					promotionData.setId(promotion.getId());
					Iterator k = promotion.getBenefits().iterator();
					while(k.hasNext()) {
						IBenefit benefit = (IBenefit) k.next();
						BenefitData benefitData = new BenefitData();
						benefitData.setPromoId(promotion.getId());
						benefitData.setBenefitType(benefit.getBenefitType());
						
						// The attributes are read in order. If one lookup throws
						// PromoClientException, the later messages stay unset, but the benefit is
						// still added.
						try {
							// getAttributeValueByName returning null would raise
							// NullPointerException here, which is not caught.
							benefitData.setDisplayMessage(benefit.getAttributeValueByName("displayMessage").getValue());
							benefitData.setPrinterMessage(benefit.getAttributeValueByName("printerMessage").getValue());
							benefitData.setTlogMessage(benefit.getAttributeValueByName("TLOGMessage").getValue());
						} catch (PromoClientException e) {
							e.printStackTrace();
						}
						promotionData.addBenefitData( benefitData ); 
					}
					optionData.addPromotionData(promotionData);				
				}
				sessionData.addPromoOptionData(optionData);		
			}
		}
	}

	protected void createSuggestionData(OperatorSession session, SessionData sessionData) {
		if (session.getPromoSuggestions()!=null) {
			Iterator i = session.getPromoSuggestions().iterator();
			while(i.hasNext()) {
				ISuggestion suggestion = (ISuggestion) i.next();
				SuggestionData suggestionData = new SuggestionData();
				suggestionData.setId(suggestion.getId());
				suggestionData.setDescriptor( suggestion.getDescriptor() );					
				sessionData.addPromoSuggestionData(suggestionData);
			}
		}		
	}

	protected ReprintRepresentation createTransactionForReprinting(Context context) {
		ReprintRepresentation representation = new ReprintRepresentation();

		Transaction trx = (Transaction) context.get("transaction");
		// The "transaction" context entry is passed as is and may be null.
		TicketData ticketData = createTicketData(trx, context);
		representation.setTicketData(ticketData);
		return representation;
	}

	protected TaxCertificateData createTaxCertificateData(TaxCertificate taxCertificate) {
		TaxCertificateData representation = new TaxCertificateData();

		representation.setCertificateExpirationDate( taxCertificate.getCertificateExpirationDate());
		representation.setCertificateIssueDate( taxCertificate.getCertificateIssueDate());
		representation.setPercentage( taxCertificate.getPercentage());
		representation.setSequenceNumber( taxCertificate.getSequenceNumber() );
		// Requires a non-null rate class.
		representation.setTaxRateClassCode(taxCertificate.getRateClass().getCode());
		
		return representation;
	}
	
	protected String getBarcodeData(String store, String terminal, String transactionId, Date transDate) {
		// Builds "store-terminal-transactionId-yyyyMMdd". Terminal and transaction id are
		// left-padded with zeros to at least four characters, so terminal "7" and id "35" on a
		// date in a given day become "S1-0007-0035-" followed by that date. Longer values are not
		// truncated. A null store throws before any padding.
		return store.concat("-")
				.concat( StringUtils.leftPad(terminal,4,"0")).concat("-")
				.concat( StringUtils.leftPad(transactionId,4,"0")).concat("-")
				.concat( DateUtils.FORMATTER_yyyyMMdd.format(transDate));		
	}
	
	public TerminalStateRepresentation convertTerminalStateRepresentation(TerminalState terminalState) {
		// Null in gives null out. Otherwise a new object is always returned.
		if (terminalState == null) return null;
		TerminalStateRepresentation terminalStateRepresentation = new TerminalStateRepresentation();
		try {
			// Registers a DateConverter with a null default so a null Date property copies as null
			// instead of failing conversion. The registration lands on the shared BeanUtilsBean
			// instance, so it also affects every other copyProperties call in the same class
			// loader.
			BeanUtilsBean.getInstance().getConvertUtils().register(new DateConverter(null), Date.class);
			// Copies matching readable/writable properties by name. Any failure is only logged,
			// and the partly filled representation is still returned, never null, once the input
			// is non-null.
			BeanUtils.copyProperties(terminalStateRepresentation, terminalState);
		} catch (Exception e) {
			logger.error(e.getMessage());
		}
	
		return terminalStateRepresentation;
	}
	
	public TerminalState convertToTerminalState(TerminalStateRepresentation terminalStateRepresentation) {
		if (terminalStateRepresentation == null) return null;
		TerminalState terminalState = new TerminalState();
		try {
			// Same converter registration as in the other direction. Without it a null date on the
			// representation would stop the copy.
			BeanUtilsBean.getInstance().getConvertUtils().register(new DateConverter(null), Date.class);
			BeanUtils.copyProperties(terminalState, terminalStateRepresentation);
		} catch (Exception e) {
			logger.error(e.getMessage());
		}
		return terminalState;
	}
	
	public StoreStatus convertToStoreStatus(StoreStatusRepresentation storeStatusRepresentation) {
		if (storeStatusRepresentation == null) return null;
		StoreStatus storeStatus = new StoreStatus();
		try {
			// The null-default Date converter must be registered before copying, as in the
			// terminal-state conversions.
			BeanUtilsBean.getInstance().getConvertUtils().register(new DateConverter(null), Date.class);
			BeanUtils.copyProperties(storeStatus, storeStatusRepresentation);
		} catch (Exception e) {
			logger.error(e.getMessage());
		}
		return storeStatus;
	}
	
	public StoreStatusRepresentation convertStoreStatusRepresentation(StoreStatus storeStatus) {
		if (storeStatus == null) return null;
		StoreStatusRepresentation storeStatusRepresentation = new StoreStatusRepresentation();
		try {
			// Registered again on every call because each converter method may be the first one
			// used.
			BeanUtilsBean.getInstance().getConvertUtils().register(new DateConverter(null), Date.class);
			BeanUtils.copyProperties(storeStatusRepresentation, storeStatus);
		} catch (Exception e) {
			logger.error(e.getMessage());
		}
		return storeStatusRepresentation;
	}
	
	/**
	 * Returns null when vtolCode is null. Otherwise fields are copied one by one.
	 */
	public GatewayInformationData convertGatewayInformation(VtolCode vtolCode) {
		GatewayInformationData gatewayInformationData = null;
		if (vtolCode != null) {
			gatewayInformationData  = new GatewayInformationData();
			gatewayInformationData.setAccountNumber(vtolCode.getAccountNumber());
			gatewayInformationData.setAuthorizationCode(vtolCode.getAuthorizationCode());
			gatewayInformationData.setAmount(vtolCode.getAmount());
			gatewayInformationData.setAuthorizationMode(vtolCode.getAuthorizationMode());
			gatewayInformationData.setCardIsDebit(vtolCode.getCardIsDebit());
			gatewayInformationData.setLotNumber(vtolCode.getLotNumber());
			gatewayInformationData.setReferenceNumber(vtolCode.getReferenceNumber());
			gatewayInformationData.setPaymentPlanCode(vtolCode.getPaymentPlanCode());
			gatewayInformationData.setPaymentPlanDescription(vtolCode.getPaymentPlanDescription());
			gatewayInformationData.setStore(vtolCode.getStore());
			gatewayInformationData.setHost(vtolCode.getHost());
			gatewayInformationData.setDatetime(vtolCode.getDatetime());
			gatewayInformationData.setNode(vtolCode.getNode());
			gatewayInformationData.setTicket(vtolCode.getTicket());
			gatewayInformationData.setTerminal(vtolCode.getTerminal());
			gatewayInformationData.setTrxId(vtolCode.getTrxId());
			gatewayInformationData.setVtolServerId(vtolCode.getVtolServerId());
		} 
        return gatewayInformationData;
	}
}
