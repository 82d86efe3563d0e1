/*
 * Checks that the items chosen for a return agree with the items of the original sale held in the
 * context, and throws a business exception at the first rule that fails. doIt rejects an empty
 * selection, then checks kits, so that a kit and its components go back together, and combo
 * promotions, so that each combo an item joined comes back whole. It then walks the selection to
 * compare total quantities and per-item discounts. Each selected entry is an Object array of
 * barcode, quantity and an extras map whose "sequenceNumber" links it to an original
 * ItemTicketData.
 */
package com.norvimex.bridge.bcore.business.rules.items;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.representations.DiscountData;
import com.norvimex.bridge.bcore.business.representations.ItemTicketData;
import com.norvimex.bridge.bcore.business.representations.promo.BenefitData;
import com.norvimex.bridge.bcore.business.representations.promo.ComboParticipantData;
import com.norvimex.bridge.bcore.business.representations.promo.PromotionData;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.IConfigurationValueDAO;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.bcore.operations.exceptions.BcBusinessException;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.fwk.config.systemProperties.impl.ConfigurationValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import com.norvimex.bridge.bcore.business.ErrorCodes;

public class ValidateItemListRule extends BusinessAbstractRule
	implements Rule {

	/**
	 * Returns null once every check passes. Every failure is reported by throwing instead.
	 */
	public String doIt(final Context context) {
		
		new ContextAssertions(context).
			mandatory("itemDataList", List.class);

		// Works on a copy of the context's original items, so iterating here never touches the
		// list stored in the context.
		List originalItems = null;
		if(context.get("originalItems") != null) {
			originalItems = new ArrayList((List)context.get("originalItems"));
		}

		List itemsList = (List)context.get("itemDataList");

		if (itemsList.isEmpty()) {
			throw BcBusinessExceptionFactory.create(ErrorCodes.EMPTY_ITEM_DATA_LIST);
		}
		
		// May be null. It is read only to pick the error code when the total quantities differ.
		List discountTrx = (List)context.get("originalDiscountsTrx");

		DecimalNumber qtyOriginalItems = DecimalNumber.ZERO;
		DecimalNumber qtySelectedItems = DecimalNumber.ZERO;
		boolean hasPromoDiscount = false;

		IConfigurationValueDAO propValueDao = (IConfigurationValueDAO)DaoFactory
				.create(IConfigurationValueDAO.class);

		ConfigurationValue byPropertiesKey = propValueDao
				.findByPropertiesKey("store.returnsControlPromotions");
		// False when the key is missing. Otherwise true only when the stored value equals "true"
		// with case ignored.
		boolean returnsControlPromotions = (byPropertiesKey == null ? false
				: Boolean.TRUE.toString().toUpperCase().equals(byPropertiesKey.getNewValue().toUpperCase()));
		
		// Both checks run before the try block, so anything they throw reaches the caller without
		// the INVALID_ITEM_DATA_FORMAT wrapping.
		validateSelectedComponentItems(context);
		validateCompleteCombo(context);
		
		try {

			if (originalItems != null) {
				// Sums the original quantity of every item on the ticket, not only of the selected
				// items, so any partial return makes the totals differ below.
				for (Iterator it = originalItems.iterator(); it.hasNext();) {
					ItemTicketData itemOriginal = (ItemTicketData)it.next();
					qtyOriginalItems = qtyOriginalItems.add(itemOriginal.getOriginalQty());
				}
			}

			for (Iterator i = itemsList.iterator(); i.hasNext();) {

				Object[] value = (Object[])i.next();
				String barcode = (String)value[0];
				DecimalNumber qty = (DecimalNumber)value[1];
				Map extraArg = (Map)value[2];
				
				// Rejects a missing barcode or a zero or negative quantity. A null quantity passes
				// this check.
				if (barcode == null 
					|| (qty != null && qty.compareTo(DecimalNumber.ZERO) <= 0)
					|| (extraArg != null && !Map.class.isAssignableFrom(extraArg.getClass()))) {
					
					throw BcBusinessExceptionFactory.create(ErrorCodes.INVALID_ITEM_DATA_FORMAT);
				}
				qtySelectedItems = qtySelectedItems.add(qty);
				
				if (originalItems != null) {
					// For each selected entry this scans every original item. The promo flag
					// therefore picks up a promo discount on any ticket item, not only on the
					// selected one. Discounts are checked only for the item whose sequence number
					// matches.
					for (Iterator it = originalItems.iterator(); it.hasNext();) {
						ItemTicketData itemAux = (ItemTicketData)it.next();
						Integer seqNumber = (Integer)extraArg.get("sequenceNumber");
						hasPromoDiscount = hasPromoDiscount || hasPromoDiscount(itemAux);
						
						if (itemAux.getSequenceNumber().equals(seqNumber)) {
							validateDiscounts(itemAux);
						}
					}
				}
			}
			// Example: 3 units sold and 2 selected gives totals that differ. With the control flag
			// on and a promo discount, the promo error is raised. Otherwise, if transaction
			// discounts exist, the general error is raised. If neither holds, the partial return
			// is accepted.
			if(qtyOriginalItems.compareTo(qtySelectedItems) != 0){
				if (returnsControlPromotions && hasPromoDiscount){
					throw BcBusinessExceptionFactory.create(ErrorCodes.INVALID_SELECTED_ITEMS_RETURN_PROMO);
				} else if ((discountTrx != null) && (!discountTrx.isEmpty())) {
					throw BcBusinessExceptionFactory
						.create(ErrorCodes.INVALID_SELECTED_ITEMS_RETURN);
				}
			}
			
		} catch (Exception e) {
			
			// Business exceptions are rethrown unchanged to keep their specific error codes. Any
			// other exception, such as a bad cast, becomes INVALID_ITEM_DATA_FORMAT.
			if (BcBusinessException.class.isAssignableFrom(e.getClass())) {
				throw (BcBusinessException)e;
			}
			
			throw BcBusinessExceptionFactory.create(
				ErrorCodes.INVALID_ITEM_DATA_FORMAT, e);
		}
		
		return null;
	}

	/**
	 * Valida se todas as combo promoções que o item participou na venda foram retornadas.
	 * @param context
	 */
	private void validateCompleteCombo(Context context) {
		// Requires a transaction in the context. Combos are checked only when it records applied
		// promotions.
		Transaction tx = (Transaction)context.get("transaction");
		
		if (tx.get("promotionsApplied") != null) {
			List promotionList = (List)tx.get("promotionsApplied");
			List comboBenefits = getComboBenefits(promotionList);
			
			// The same quantity map is handed to every item's check and is reduced as combos are
			// matched, so later items see what earlier ones consumed. HashMap order leaves the
			// order of items undefined.
			Map itemsQuantity = getItemsQuantity(context);
			
			for (Iterator it = itemsQuantity.keySet().iterator(); it.hasNext();) {
				String internalCode = (String)it.next();
				
				validateComboForItem(context, comboBenefits, itemsQuantity, internalCode);
			}
		}
	}

	/**
	 * Recupera a quantidade total de itens encontrada na lista de devolução.
	 * @param context
	 * @return
	 */
	private Map getItemsQuantity(Context context) {
		// Sums the selected quantities per original internal code. Example: sequence 1 with qty 1
		// and sequence 2 with qty 2, both of code A, give A mapped to 3.
		List itemList = (List)context.get("itemDataList");
		Map itemsQuantity = new HashMap();
		
		for(Iterator it = itemList.iterator(); it.hasNext();) {
			Object[] itemData = (Object[])it.next();
			DecimalNumber quantityToReturn = (DecimalNumber)itemData[1];
			String internalCode = getInternalCode(context, itemData[2]);
			
			DecimalNumber quantity = (DecimalNumber)itemsQuantity.get(internalCode);
			
			if (quantity != null) {
				itemsQuantity.put(internalCode, quantity.add(quantityToReturn));
			} else {
				itemsQuantity.put(internalCode, quantityToReturn);
			}
		}
		
		return itemsQuantity;
	}
	
	private String getInternalCode(Context context, Object itemData) {
		Map extraArgs = (Map)itemData;
		List originalItems = (List) context.get("originalItems");
		Integer seqNumber = (Integer)extraArgs.get("sequenceNumber");
		// Each selected sequence number must match an original item; otherwise there is no ticket
		// to read the code from.
		ItemTicketData itemTicketData = getOriginalItemTicket(seqNumber, originalItems);
		
		return itemTicketData.getInternalCode();
	}
	
	private List getComboBenefits(List promotionList) {
		List comboBenefits = new ArrayList();
		
		// Flattens the combo benefits of all applied promotions into one list that the per-item
		// checks share and edit.
		for(Iterator it = promotionList.iterator(); it.hasNext();) {
			PromotionData promotion = (PromotionData)it.next();
			
			for(Iterator bit = promotion.getBenefitsWithComboParticipants().iterator(); bit.hasNext();) {
				comboBenefits.add(bit.next());
			}
		}

		return comboBenefits;
	}
	
	/**
	 * Verifica se o item participou na combo e quais os benefícios que precisa ser avaliados.
	 * @param context
	 * @param benefitList
	 * @param itemsQuantity
	 * @param internalCode
	 */
	private void validateComboForItem(Context context, List benefitList, Map itemsQuantity, String internalCode) {
		boolean isComboParticipant = false, isComplete = false;
		List itemBenefits = new ArrayList();
				
		// Items with nothing left to return, after earlier items consumed their share, skip the
		// combo check and never raise the error.
		if (DecimalNumber.ZERO.compareTo((DecimalNumber)itemsQuantity.get(internalCode)) < 0) { 
			List benefits = getComboBenefitsForItem(benefitList, internalCode);
			DecimalNumber itemsWithoutCombo = null;
			
			if (!benefits.isEmpty()) {
				// Computed before evaluateBenefits lowers the quantities, so it reflects the
				// original sale.
				itemsWithoutCombo = getItemsWithoutCombo(context, benefits, internalCode);
				
				/* remove os bebefícios da lista completa pois ao avaliar um item, os mesmos benefícios serão
				 * avaliados apenas uma vez. */
				benefitList.removeAll(benefits);
				
				// Removes from benefits every combo that the selection fully covers, and subtracts
				// those quantities from the shared map.
				evaluateBenefits(benefits, internalCode, itemsQuantity);
				
				itemBenefits.addAll(benefits);
				
				// Only the benefits that were not covered are added back, so a combo already
				// consumed cannot be matched again for another item.
				benefitList.addAll(benefits);
				
				DecimalNumber remainingQuantity = (DecimalNumber)itemsQuantity.get(internalCode);
				
				/*
				 * Verifica se um item participou na combo, mesmo que parcialmente. Partindo do pressuposto que a quantidade
				 * total de itens na venda deveria ser respeitada, quando o item participa de uma combo e também tem itens "avulsos",
				 * a quantidade de itens com combo pode ser determinada quantidade total (original) menos os itens avulsos.
				 * Caso os itens avulsos iniciais sejam reduzidos proporcionalmente em função do retorno, a quantidade de itens
				 * em combo deve permanecer a mesma, portanto será acrescido o valor dos itens avulsos ao calculo para
				 * determinação de se há itens em combo que precisem ser avaliados.
				 */
				isComboParticipant = remainingQuantity.compareTo(itemsWithoutCombo) > 0;
				
				// Complete only when every benefit for the item was covered and removed.
				isComplete = benefits.isEmpty();
			}
		}
		/*
		 * Dispara o erro caso item seja combo e nem todos os componentes da combo foram retornados.
		 */
		if (isComboParticipant && !isComplete) {
			// The first uncovered combo supplies the list of missing items for the message.
			String missingItems = getMissingItems(context, (BenefitData)itemBenefits.get(0), internalCode);
			
			ItemTicketData itemTicket = getOriginalItemTicket(context, internalCode);
			
			throw BcBusinessExceptionFactory.create(ErrorCodes.RETURN_ISOLATED_COMBO_COMPONENT_NOT_ALLOWED,
					new String[] {(itemTicket != null ? itemTicket.getCode() : internalCode), missingItems});			
		}
	}
	
	/**
	 * Retorna a quantidade de itens avulsos de um item.
	 * @param context
	 * @param benefitList
	 * @param internalCode
	 * @return
	 */
	private DecimalNumber getItemsWithoutCombo(Context context, List benefitList, String internalCode) {
		
		DecimalNumber itemsSold = getItemsSold(context, internalCode);
		DecimalNumber itemsInCombo = getItemsInCombo(benefitList, internalCode);
		
		// Units sold minus units counted in combos. This is the number of loose units of the item
		// in the sale.
		return itemsSold.sub(itemsInCombo);
	}
	
	/**
	 * Retorna a quantidade total vendida do item.
	 * @param context
	 * @param internalCode
	 * @return
	 */
	private DecimalNumber getItemsSold(Context context, String internalCode) {
		
		DecimalNumber quantity = DecimalNumber.ZERO;		
		
		List originalItems = (List)context.get("originalItems");
		
		if (originalItems != null && originalItems.size() > 0) {
			for (Iterator it = originalItems.iterator(); it.hasNext(); ) {
				ItemTicketData originalItem = (ItemTicketData)it.next();
				
				// Matches internal codes without regard to case, whereas the other lookups compare
				// exactly.
				if (internalCode.equalsIgnoreCase(originalItem.getInternalCode())) {
					quantity = quantity.add(originalItem.getOriginalQty());					
				}
			}
		}
		
		return quantity;
	}
	
	/**
	 * Retorna a quantidade total do item que participou na combo.
	 * @param benefitList
	 * @param internalCode
	 * @return
	 */
	private DecimalNumber getItemsInCombo(List benefitList, String internalCode) {

		DecimalNumber quantity = DecimalNumber.ZERO;

		for (Iterator it = benefitList.iterator(); it.hasNext();) {
			BenefitData benefitData = (BenefitData)it.next();
			
			// Adds up the participant quantities that each benefit reports for this code.
			for (Iterator cp = benefitData.getComboParticipants(internalCode).iterator(); cp.hasNext();) {
				ComboParticipantData comboParticipant = (ComboParticipantData)cp.next();
				
				quantity = quantity.add(comboParticipant.getQuantity());
			}
		}
		
		return quantity;
	}

	/**
	 * Recupera um a lista de combos que o item participou.
	 * @param benefitList
	 * @param internalCode
	 * @return
	 */
	private List getComboBenefitsForItem(List benefitList, String internalCode) {
		List itemBenefits = new ArrayList();
				
		for (Iterator it = benefitList.iterator(); it.hasNext(); ) {
			BenefitData benefit = (BenefitData)it.next();
			
			if (benefit.containsComboParticipant(internalCode)) {
				itemBenefits.add(benefit);
			}
		}
		
		return itemBenefits;
	}
	
	/**
	 * Avalia cada combo que o item participou. A cada iteração, tenta e retira o máximo de combos possível.
	 * @param benefitsForItem
	 * @param internalCode
	 * @param itemsQuantity
	 */
	private void evaluateBenefits(List benefitsForItem, String internalCode, Map itemsQuantity) {
		DecimalNumber remainingQuantity = (DecimalNumber)itemsQuantity.get(internalCode);
		
		// Each benefit is tried once, in list order. The loop stops as soon as the item's
		// remaining quantity drops to zero.
		for(Iterator it = benefitsForItem.iterator(); it.hasNext()
			&& DecimalNumber.ZERO.compareTo(remainingQuantity) < 0;) {
			BenefitData benefitData = (BenefitData)it.next();
			List comboParticipants = benefitData.getComboParticipants();

			if (isComboComplete(comboParticipants, itemsQuantity)) {
				
				for(Iterator cp = comboParticipants.iterator(); cp.hasNext();) {
					ComboParticipantData participantData = (ComboParticipantData)cp.next();
					// isComboComplete returns true only when each participant code is a key in the
					// map, so this value is never null.
					DecimalNumber quantity = (DecimalNumber)itemsQuantity.get(participantData.getCode());
					
					
					itemsQuantity.put(participantData.getCode(), quantity.sub(participantData.getQuantity()));
				}
				
				// Removing the covered benefit leaves the list holding only combos that still lack
				// returned items.
				it.remove();
				
				remainingQuantity = (DecimalNumber)itemsQuantity.get(internalCode);
			}
		}
	}
	
	/**
	 * Verifica se a combo já foi completada.
	 * @param comboParticipantsList
	 * @param itemsQuantity
	 * @return
	 */
	private boolean isComboComplete(List comboParticipantsList, Map itemsQuantity) {
		// Subtracts trial quantities from a copy, so a failed check leaves the real quantities
		// untouched. Repeated participants each take their own share: a combo needing A twice,
		// with only 1 A returned, stays incomplete.
		Map remainingItems = new HashMap(itemsQuantity);
		List pendingParticipants = new ArrayList();
		
		pendingParticipants.addAll(comboParticipantsList);
		
		for (Iterator it = comboParticipantsList.iterator(); it.hasNext();) {
			ComboParticipantData participant = (ComboParticipantData)it.next();
			
			for (Iterator pit = remainingItems.keySet().iterator(); pit.hasNext();) {
				String itemCode = (String)pit.next();
				DecimalNumber quantityToReturn = (DecimalNumber)remainingItems.get(itemCode);
				
				if (participant.getCode().equals(itemCode) && participant.getQuantity().compareTo(quantityToReturn) <= 0) {
					pendingParticipants.remove(participant);
					remainingItems.put(itemCode, quantityToReturn.sub(participant.getQuantity()));
				}
			}
		}
		
		return pendingParticipants.isEmpty();
	}
	
	private String getMissingItems(Context context, BenefitData benefit, String item) {
		StringBuffer missingItems = new StringBuffer();
		boolean itemOmitted = false;
		
		// Skips only the first participant with the item's own code and lists every other
		// participant found on the ticket as "(barcode) description, ". Participants missing from
		// the ticket are left out, and the last separator is kept.
		for (Iterator i = benefit.getComboParticipants().iterator(); i.hasNext(); ) {
			ComboParticipantData comboParticipant = (ComboParticipantData)i.next();
			
			if (comboParticipant.getCode().equals(item) && !itemOmitted) {
				itemOmitted = true;
			} else {
				ItemTicketData itemTicket = getOriginalItemTicket(context, comboParticipant.getCode());
				
				if (itemTicket != null) {
					missingItems.append("(").append(itemTicket.getCode()).append(") ").append(itemTicket.getDescription()).append(", ");
				}
			}
		}
		
		return missingItems.toString();
	}
	
	private ItemTicketData getOriginalItemTicket(Context context, String item) {
		List originalItems = (List)context.get("originalItems");
		
		// Returns the first original item with this exact internal code, or null if there is none.
		// Original items must be present in the context.
		for (Iterator i = originalItems.iterator(); i.hasNext(); ) {
			ItemTicketData itemTicket = (ItemTicketData)i.next();
			
			if (item.equals(itemTicket.getInternalCode())) {
				return itemTicket;
			}
		}
		
		return null;
	}
	
	protected boolean hasPromoDiscount(ItemTicketData item) {

		if (item.getDiscounts() != null) {
			// Returns true at the first discount that is not voided and is a promo.
			for (Iterator iterator = item.getDiscounts().iterator(); iterator.hasNext();) {
				DiscountData discount = (DiscountData) iterator.next();

				if (!discount.isVoided()) {
					if (!discount.isVoided() && discount.isPromo()) {
						return true;
					}
				}
			}
		}

		return false;
	}

	protected void validateDiscounts(ItemTicketData item) {

		if (item.getDiscounts() != null) {

			boolean hasDiscount = false;

			// Only discounts that are neither voided nor promo count here.
			for (Iterator iterator = item.getDiscounts().iterator(); iterator.hasNext();) {
				DiscountData discount = (DiscountData) iterator.next();

				if (!discount.isVoided()) {
					if (!discount.isVoided() && !discount.isPromo()) {
						hasDiscount = true;
					}
				}
			}

			if (hasDiscount) {
				// An item with such a discount must be returned in full. Example: original qty 2
				// and qty 1 raises INVALID_ITEM_RETURN_QUANTITY.
				if (item.getOriginalQty().compareTo(item.getQty()) != 0) {
					throw BcBusinessExceptionFactory.create(ErrorCodes.INVALID_ITEM_RETURN_QUANTITY);
				}
			}
		}
	}
	
	protected void validateSelectedComponentItems(Context context) {
		List originalItems = null;
		
		if (null != context.get("originalItems")) {
			originalItems = new ArrayList((List)context.get("originalItems"));
		} else {
			// With no original items there is nothing to compare kits against, so the kit check is
			// skipped.
			return;
		}
		
		List itemsList = (List)context.get("itemDataList");
		List originalKits = new ArrayList();
		
		for (Iterator it = itemsList.iterator(); it.hasNext();) {
			Object[] value = (Object[])it.next();
			String barcode = (String)value[0];
			DecimalNumber qty = (DecimalNumber)value[1];
			Map extraArg = (Map)value[2];
			Integer seqNumber = (Integer)extraArg.get("sequenceNumber");
			ItemTicketData originalItemTicket = getOriginalItemTicket(seqNumber, barcode, originalItems);

			if (null != originalItemTicket) {
				// A selected component brings in its kit head. If the head is missing or already
				// collected, the else branch collects the item itself. That item is then validated
				// only if other original items point to it as their kit.
				ItemTicketData originalKit = getOriginalItemTicket(originalItemTicket.getOriginalKitSequenceNumber(), originalItems);
				
				if (null != originalKit && !originalKits.contains(originalKit)) {
					originalKits.add(originalKit);
				} else {
					ItemTicketData kit = getOriginalItemTicket(originalItemTicket.getSequenceNumber(), originalItems);
					if (null != kit && !originalKits.contains(kit)) {
						originalKits.add(getOriginalItemTicket(originalItemTicket.getSequenceNumber(), originalItems));
					}
				}
			}
		}
		
		for (Iterator itKits = originalKits.iterator(); itKits.hasNext();) {
			ItemTicketData kitAux = (ItemTicketData)itKits.next();
			List kitComponents = getKitComponents(kitAux, originalItems);
			
			// Collected items that have no components are not validated.
			if (null != kitComponents && kitComponents.size() > 0) {
				validateCompleteKit(kitAux, kitComponents, itemsList);
			}
		}
	}
	
	protected void validateCompleteKit(ItemTicketData kitAux, List kitComponents, List itemsList) {
		// The kit head plus each component. Example: two components means three entries must be
		// selected.
		int totalSize = kitComponents.size() + 1;
		List selectedProducts = new ArrayList();
		
		Object[] kit = getSelectedItemBySequenceNumber(kitAux, itemsList);
		
		if (null != kit) {
			selectedProducts.add(kit);
		}
		
		for (Iterator it = kitComponents.iterator(); it.hasNext();) {
			ItemTicketData itemData = (ItemTicketData)it.next();
			Object[] component = getSelectedItemBySequenceNumber(itemData, itemsList);
			
			if (null != component) {
				selectedProducts.add(component);
			}
		}
		
		// Example: only the kit head selected gives one entry, which is rejected as an isolated
		// kit.
		if (kit != null && selectedProducts.size() == 1) {
			throw BcBusinessExceptionFactory.create(ErrorCodes.RETURN_ISOLATED_KIT_NOT_ALLOWED)
				.arg(kitAux.getCode());
		}
		
		// Example: the head and one of two components give 2 < 3. A component selected without its
		// head gives 1 < 3. Both raise the component error with the selected barcodes.
		if (selectedProducts.size() < totalSize) {
			String kitBarcode = kitAux.getCode();
			String componentBarcodes = buildSelectedComponentBarcodes(selectedProducts);
			
			throw BcBusinessExceptionFactory.create(ErrorCodes.RETURN_ISOLATED_KIT_COMPONENT_NOT_ALLOWED)
				.arg(componentBarcodes)
				.arg(kitBarcode);
		}
	}
	
	protected String buildSelectedComponentBarcodes(List selectedProducts) {
		StringBuffer barcodes = new StringBuffer();
		
		if (null != selectedProducts && selectedProducts.size() > 0) {
			for (Iterator it = selectedProducts.iterator(); it.hasNext();) {
				Object[] component = (Object[])it.next();
				String barcode = (String)component[0];
				
				// A null barcode adds nothing, but its separator is still written when more
				// entries follow.
				if (null != barcode) {
					barcodes.append(barcode);
				}
				
				if (it.hasNext()) {
					barcodes.append(", ");
				}
			}
		}
		
		return barcodes.toString();
	}
	
	protected Object[] getSelectedItemBySequenceNumber(ItemTicketData itemTicketData, List itemsList) {
		if (null != itemTicketData && null != itemsList && itemsList.size() > 0) {
			for (Iterator it = itemsList.iterator(); it.hasNext();) {
				Object[] value = (Object[])it.next();
				Map extraArg = (Map)value[2];
				Integer seqNumber = (Integer)extraArg.get("sequenceNumber");
				
				// Entries without a sequence number are skipped. The first entry that matches is
				// returned.
				if (null != seqNumber) {
					if (itemTicketData.getSequenceNumber().equals(seqNumber)) {
						return value;
					}
				}
			}
		}
		
		return null;
	}
	
	protected List getKitComponents(ItemTicketData kitAux, List originalItems) {
		List components = new ArrayList();
		
		if (null != originalItems && originalItems.size() > 0) {
			for (Iterator it = originalItems.iterator(); it.hasNext();) {
				ItemTicketData originalItemAux = (ItemTicketData)it.next();
				
				if (null != originalItemAux.getOriginalKitSequenceNumber()) {
					// Components are original items whose kit sequence number equals this kit's
					// own sequence number.
					if (kitAux.getSequenceNumber().equals(originalItemAux.getOriginalKitSequenceNumber())) {
						components.add(originalItemAux);
					}
				}
			}
		}
		
		return components;
	}
	
	protected ItemTicketData getOriginalItemTicket(Integer originalSequenceNumber, String barCode, List originalItems) {
		// Null when either key or the list is missing. Both the sequence number and the barcode
		// must match.
		if (null != originalSequenceNumber && null != barCode && originalItems != null && originalItems.size() > 0) {
			for (Iterator it = originalItems.iterator(); it.hasNext();) {
				ItemTicketData originalItemAux = (ItemTicketData)it.next();
				
				if (originalSequenceNumber.equals(originalItemAux.getSequenceNumber()) && barCode.equals(originalItemAux.getCode())) {
					return originalItemAux;
				}
			}
		}
		
		return null;
	}
	
	protected ItemTicketData getOriginalItemTicket(Integer originalSequenceNumber, List originalItems) {
		// Matches on the sequence number alone and returns the first hit, or null.
		if (null != originalSequenceNumber && originalItems != null && originalItems.size() > 0) {
			for (Iterator it = originalItems.iterator(); it.hasNext();) {
				ItemTicketData originalItemAux = (ItemTicketData)it.next();
				
				if (originalSequenceNumber.equals(originalItemAux.getSequenceNumber())) {
					return originalItemAux;
				}
			}
		}
		
		return null;
	}
}
