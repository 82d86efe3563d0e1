/*
 * Turns the promotion engine's evaluation into the item list. It reads the response stored under
 * "responseEvalPromo" and walks each option's promotions and benefits. The sequence of each
 * benefit's first applied line picks a 1-based entry of "itemDataList", and the option is attached
 * to that ItemCache. Positions skipped between sequences are added with an empty option list. The
 * collected items go to "itemList" and are keyed in "itemMap", which is handed to
 * FindItemsListHelper with the store's cache timeout. An empty result raises ITEM_LIST_NOT_FOUND.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.promo;

import ar.com.retailsolutions.promo.client.IBenefit;
import ar.com.retailsolutions.promo.client.IOption;
import ar.com.retailsolutions.promo.client.IPromotion;
import ar.com.retailsolutions.promo.client.IResponse;
import ar.com.retailsolutions.promo.client.IResponseLine;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemCache;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.ItemBenefitLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.PromoOption;
import com.norvimex.bridge.liverpool.bcore.helper.FindItemsListHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

public class FinishItemListRule extends BusinessAbstractRule {

	private static final Logger   logger   = Logger.getLogger( FinishItemListRule.class );

	@Override
	public String doIt(Context context) {
		// "itemMap" must be in the context, because its size is checked below even when no
		// promotion response exists.
		Map itemInQueue=(HashMap) context.get("itemMap"); 
		List items=(List)context.get("itemList");
		// With no prior list, items start empty and the promotion pass appends to this fresh list.
		if(items==null)
			items=new ArrayList();
		if(context.get("responseEvalPromo")!=null)
		{
			List itemDataListAux=(List)context.get("itemDataList");
			if (itemDataListAux!=null && itemDataListAux.size()>0){
				// currentItem is the last sequence already handled; sequences are 1-based
				// positions in itemDataListAux.
				int currentItem=0;
				int itemSequence=0;
				boolean cambioItem=false;

				// Numbers the options attached to one item; it restarts at 1 whenever a benefit's
				// sequence differs from currentItem.
				int optionSequence=1;
				IPromotion promotion=null;
				String idPromo=null;
				IBenefit benefit=null;
				IResponseLine responseline=null;
				ItemCache wrk=null;
				PromoOption promoOption=null;
				IOption iOption=null;
				// Collects the sequence numbers that were jumped over, so those items can be added
				// later with no promotions.
				List itemWhitoutPromo=new ArrayList();
				IResponse responseEvalPromo=(IResponse)context.get("responseEvalPromo");
				if(responseEvalPromo.getOptions()!=null && responseEvalPromo.getOptions().size()>0){
					wrk=new ItemCache();
					for (int j=0;j<responseEvalPromo.getOptions().size();j++)	{
						cambioItem=false;
						itemSequence=0;
						promoOption=new PromoOption();
						iOption=(IOption)responseEvalPromo.getOptions().get(j);
							for(Iterator it= iOption.getPromotions().iterator(); it.hasNext();) {
								promotion=(IPromotion) it.next();
								idPromo=promotion.getId();
								
								for(Iterator itPromo= promotion.getBenefits().iterator(); itPromo.hasNext();) {
									benefit=(IBenefit) itPromo.next();
									try {
										if (benefit.getAppliedLines()!=null && benefit.getAppliedLines().size()>0){
											// Only the first applied line is read, and its
											// sequence alone decides which item gets the benefit.
											responseline=(IResponseLine)benefit.getAppliedLines().get(0);												
											ItemBenefitLiverpool benefitItem=new ItemBenefitLiverpool(idPromo, benefit, responseline);
											logger.debug("PromotionID"+idPromo);
											
											benefitItem.setPrinterMessage(null);
											benefitItem.setTlogMessage(null);
											benefitItem.setBaseAmount(null);
											benefitItem.setBenefitNumber(null);
											
											// With currentItem 2, a line with sequence 3 resets
											// numbering to 1, while sequence 2 keeps counting
											// options for the same item.
											if(currentItem != responseline.getSequence()) {
												optionSequence=1;												
											}
											itemSequence = responseline.getSequence();
											
											// The next consecutive sequence marks a new item
											// without leaving any gap.
											if(currentItem+1 == itemSequence) {
												currentItem = itemSequence;
												cambioItem = true;
											}
											else if(currentItem!=itemSequence)
											{
												// the sequence jumped: queue the pending positions to be added without promotions
												cambioItem = true;
												while (currentItem+1<itemSequence) {
													// Records each skipped position from currentItem+1 up
													// to itemSequence-1; with currentItem 2 and sequence
													// 5 this adds 3, 4.
													currentItem++;
													itemWhitoutPromo.add(new Integer(currentItem));
												}
												// currentItem is set to the new sequence after the
												// gap fill, so the next benefit compares against it.
												currentItem = itemSequence;
											}											
												
												
												promoOption.addBenefit(benefitItem);
												
											}
										} catch(Exception e) {
											// A failing benefit is logged at debug level and
											// dropped, and the loop goes on with the next benefit.
											logger.debug("Excepcion al aplicar beneficio.");
											logger.debug(e);
										}
								}
							}
							// Only the first option of an item picks the cached item; later
							// options for the same sequence reuse wrk. Options that placed no
							// benefit are skipped.
							if(itemSequence == 0)
								continue;
							// Converts the 1-based sequence to a list index, for example sequence
							// 3 reads element 2.
							if(optionSequence == 1)
								wrk =(ItemCache)itemDataListAux.get(itemSequence-1);
							
							promoOption.setNumber(optionSequence);
							optionSequence+=1;								
							wrk.addPromoOption(promoOption);
								
							// cambioItem is true only when this option moved to a new sequence, so
							// each item is added to the list and map once, and later options only
							// attach to wrk.
							if(cambioItem)
							{
								cambioItem=false;
								items.add(wrk);
								// The map key is the item code with leading zeros stripped, for
								// example "000123" becomes "123".
								itemInQueue.put(wrk.getCode().replaceFirst("^0*",""), wrk);		
							}
					}
					Integer idxCabeza;
					// Skipped items are appended after all promoted items, so they follow them in
					// the list order.
					if(itemWhitoutPromo.size() >0 )
					{
						for(Iterator itSinPromo = itemWhitoutPromo.iterator();itSinPromo.hasNext();)
						{
							idxCabeza=(Integer)itSinPromo.next();
							wrk = (ItemCache) itemDataListAux.get(idxCabeza.intValue() -1 );
							wrk.setPromoOptions(new ArrayList());
							items.add(wrk);
							itemInQueue.put(wrk.getCode().replaceFirst("^0*",""), wrk);
						}
						
					}
				}
				else 
				{
					// With no options in the response, the unchanged data list becomes the result.
					items=itemDataListAux;
				}
			}
		}
		if(itemInQueue.size()>0) {
			StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions) context.get("storeOptions");			
			// Hands the whole map to the helper together with the store's cache-clean timeout.
			FindItemsListHelper.getInstance().processAndAddToQueue(itemInQueue,storeOptions.getTimeOutCleanCache());
		}
		// Also reached when no promotion response exists and the incoming list was empty.
		if(items.size()==0) {
			logger.debug(Messages.get("error.ITEM_NOT_FOUND"));
			throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ITEM_LIST_NOT_FOUND, new Object[]{Messages.get("error.ITEM_NOT_FOUND")});
		}
		context.put("itemList", items);
		return null;
	}
}
