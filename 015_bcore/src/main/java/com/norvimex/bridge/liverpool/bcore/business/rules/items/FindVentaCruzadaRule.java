/*
 * Decides whether an item in the context should trigger a cross-selling prompt and, if so, fills
 * the context with suggested items for a checkbox dialog. doIt reads "item", strips leading zeros
 * from its group, brand description and internal code, and passes them to validaListaCruzada,
 * which walks the cross-sell groups, brands and per-SKU entries in "storeOptions". Each matching
 * entry's code list is turned into items by getItemComputo, which uses validateUPC to pick a
 * barcode lookup or an item-code lookup. doIt returns null on every path; the result is the
 * context and ticket keys it sets.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.items;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.IItemDAO;
import com.norvimex.bridge.bcore.daos.ITerminalDAO;
import com.norvimex.bridge.bcore.entities.Barcode;
import com.norvimex.bridge.bcore.entities.IItem;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.liverpool.bcore.daos.IBarcodeLiverpoolDAO;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.Util;
import com.norvimex.bridge.liverpool.bcore.xml.config.GrupoComputo;
import com.norvimex.bridge.liverpool.bcore.xml.config.MarcaComputo;
import com.norvimex.bridge.liverpool.bcore.xml.config.SkuItemComputo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class FindVentaCruzadaRule extends BusinessAbstractRule {

	private final Logger	logger	= Logger.getLogger(getClass());

	protected String doIt(Context context) {
		new ContextAssertions(context).optional("item", ItemLiverpool.class)
									  .optional("storeOptions", StoreLiverpoolOptions.class);
				
		ITerminalDAO terminalDao = (ITerminalDAO) DaoFactory.create(ITerminalDAO.class);
		// Suburbia terminals are excluded before the item is even read, so no cross-sell keys are
		// set for them.
		if (Util.isSuburbiaTerminal(context, terminalDao)) return null;
				
		ItemLiverpool item = (ItemLiverpool)context.get("item");
		
		if ((item != null) && (item.getInternalCode() != null)) {
			String group = "";
			String brand = "";

			if (item.getGroup() != null) {
				// The ^0* pattern removes every leading zero, e.g. "00123" becomes "123" and "000"
				// becomes "", so codes match the config ids stripped the same way.
				group = item.getGroup().replaceFirst("^0*", "");
			}
			
			if (item.getBrand() != null && item.getBrand().getDescription() != null) {
				brand = item.getBrand().getDescription().replaceFirst("^0*", "");
			}
			
			if (item.getInternalCode() != null) {
				String sku = item.getInternalCode().replaceFirst("^0*", "");
				this.validaListaCruzada(context, group, brand, sku);
			}
		}
		return null;
	}

	private void validaListaCruzada(Context context, String group, String brand, String sku) {
		TicketLiverpool ticketLiverpool = (TicketLiverpool) context.get("transaction");
		// Returns and extemporaneous sales get no suggestions, but this exit needs a ticket with a
		// non-null additional subtype; without one the check is skipped and matching continues.
		if (ticketLiverpool != null &&
				ticketLiverpool.getAdditionalSubType() != null &&
				(ticketLiverpool.getType().is(TransactionSubtype.RETURN) || ticketLiverpool.getAdditionalSubType().is(TransactionSubtypeLiverpool.VENTA_EXTEMPORANEA))) {
			return;
		}
		List<IItem> itemsComputo = new ArrayList<IItem>();
		StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions)context.get("storeOptions");
		if (storeOptions != null) {
			List<GrupoComputo> grupos = storeOptions.getGruposVentaCruzada();
			if (grupos != null && grupos.size() > 0) {
				for (GrupoComputo grupoComputo : grupos) {
					// Group ids match case-insensitively after zero stripping, and every matching
					// group adds its SKU list; brands and per-SKU entries are searched only inside
					// a matching group.
					if (grupoComputo != null && 
						grupoComputo.getId() != null && 
						grupoComputo.getId().replaceFirst("^0*", "").equalsIgnoreCase(group)) 
					{
						if (grupoComputo.getSkusComputo() != null && grupoComputo.getSkusComputo().size() > 0) {
							itemsComputo.addAll(getItemComputo(grupoComputo.getSkusComputo(), storeOptions, ticketLiverpool));
						}
						
						if (grupoComputo.getMarcasComputo() != null && grupoComputo.getMarcasComputo().size() > 0) {
							for (MarcaComputo marcaComputo : (List<MarcaComputo>) grupoComputo.getMarcasComputo()) {
								// Brand ids match case-sensitively; the SKU level is reached only
								// through a brand whose id equals the item's brand description.
								if (marcaComputo.getId().replaceFirst("^0*", "").equals(brand)) {
									if (marcaComputo.getSkusComputo() != null && marcaComputo.getSkusComputo().size() > 0) {
										itemsComputo.addAll(getItemComputo(marcaComputo.getSkusComputo(), storeOptions, ticketLiverpool));
									}

									if (marcaComputo.getSkusItemComputo() != null && marcaComputo.getSkusItemComputo().size() > 0) {
										for (SkuItemComputo skuItemComputo : (List<SkuItemComputo>) marcaComputo.getSkusItemComputo()) {
											// Suggestions pile up across levels, so an item
											// matching group, brand and SKU gets all three lists
											// in one list, with duplicates kept.
											if (skuItemComputo.getId().replaceFirst("^0*", "").equals(sku)) {
												if (skuItemComputo.getSkusComputo() != null && skuItemComputo.getSkusComputo().size() > 0) {
													itemsComputo.addAll(getItemComputo(skuItemComputo.getSkusComputo(), storeOptions, ticketLiverpool));
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
		
		// The dialog keys are set only when at least one code resolved to an item; otherwise the
		// context is left as it was.
		if (itemsComputo.size() > 0) {
			
			// A stale "itemDataListcurrent" is cleared so the new suggestion list is not mixed
			// with an earlier one.
			if(ticketLiverpool.get("itemDataListcurrent") !=null) {
				ticketLiverpool.set("itemDataListcurrent", null);
			}
						
			context.put("isCrossSelling", Boolean.TRUE);
			context.put("checkBoxList", itemsComputo);
			context.put("checkBoxTitle", Messages.get("venta.cruzada.titulo.computacion"));
			context.put("checkBoxSubtitle", Messages.get("venta.cruzada.aviso.computacion"));
			context.put("checkBoxQty", Boolean.FALSE);
		}
	}

	/**
	 * Turns config codes into items one by one; a lookup that throws or finds nothing is logged
	 * and skipped, so the result can be shorter than the input.
	 */
	private List<IItem> getItemComputo(List<String> skusComputo, StoreLiverpoolOptions storeOptions, TicketLiverpool ticketLiverpool) {
		List<IItem> itemsComputo = new ArrayList<IItem>();
		Iterator<String> iSkuComputo = skusComputo.iterator();
		String skuOrUpcComputo = null;
		Map<String, Barcode> itemUpcMap = new HashMap<String, Barcode>();
		
		while (iSkuComputo.hasNext()) {
			IItem itemComputo = null;
			try {
				skuOrUpcComputo = iSkuComputo.next();
				
				if (FindVentaCruzadaRule.this.validateUPC(skuOrUpcComputo, storeOptions)) {
					IBarcodeLiverpoolDAO barcodeDao = (IBarcodeLiverpoolDAO) DaoFactory.create(IBarcodeLiverpoolDAO.class);
					itemComputo = barcodeDao.findItemByCode(skuOrUpcComputo);
					
					// A barcode that finds no item is skipped without the "No hay registro" log,
					// because continue jumps past it.
					if (itemComputo == null) {
						continue;
					}
					
					Barcode barcode = new Barcode();
					barcode.setDescription(itemComputo.getDescription());
					barcode.setBarcode(skuOrUpcComputo);
					barcode.setItem(itemComputo);
					
					// Keyed by internal code, so two barcodes for the same item keep only the
					// later one.
					itemUpcMap.put(itemComputo.getInternalCode(), barcode);
				} else {
					IItemDAO itemDAO = (IItemDAO) DaoFactory.create(IItemDAO.class);
					itemComputo = itemDAO.findByCode(skuOrUpcComputo);
				}
				
			} catch (Exception e) {
				logger.error("Error: " + e, e);
			}
			
			if (itemComputo != null) {
				itemsComputo.add(itemComputo);
			} else {
				logger.error("No hay registro de la UPC/SKU: " + skuOrUpcComputo);
			}
		}
		
		// Set per call, so when validaListaCruzada calls this more than once, a later call with
		// barcode hits replaces the map stored by an earlier one.
		if (itemUpcMap.size() > 0) {
			ticketLiverpool.set("itemUpcMap", itemUpcMap);
		}
		
		return itemsComputo;
	}

	boolean validateUPC(String skuComputo, StoreLiverpoolOptions storeOptions) {
		boolean isUPC = false;
		
		// Codes longer than 13 characters are always treated as SKUs; an 8-character code goes to
		// validateUPC8, and any other length up to 13 (e.g. 12) goes to validarCodigoEAN8.
		if (skuComputo.length() <= 13) {
			if (skuComputo.length() == 8) {
				isUPC = Util.validateUPC8(skuComputo);
			} else {
				isUPC = Util.validarCodigoEAN8(skuComputo);
			}
		}
		return isUPC;
	}

}
