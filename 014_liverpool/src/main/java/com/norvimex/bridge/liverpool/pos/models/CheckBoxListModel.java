/*
 * Converts the selected entries of a list of CheckBoxListData into a map that other code reads as
 * additional data. Selections arrive as string indices into checkBoxList, with an optional list of
 * quantity strings alongside. Each accepted selection becomes one item map in itemDataList, and
 * the caller's view string is stored under dataView. The marketplace overload adds offer fields
 * and reads quantities through getQuantity, which can fire an ErrorOccurredEvent.
 */
package com.norvimex.bridge.liverpool.pos.models;

import com.norvimex.bridge.bcore.business.representations.TerminalRepresentation;
import com.norvimex.bridge.bcore.core.BridgeCore;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.business.representations.CheckBoxListData;
import com.norvimex.bridge.pos.AbstractModel;
import com.norvimex.bridge.pos.PopupCallback;
import com.norvimex.bridge.pos.messages.error.events.ErrorOccurredEvent;
import com.norvimex.bridge.pos.tasks.ITaskManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class CheckBoxListModel extends AbstractModel implements
		ICheckBoxListModel {

	/**
	 * Source of the current representation; getTerminalRepresentation reads it on each call.
	 */
	protected BridgeCore bridgeCore;

	/**
	 * @param taskManager
	 * @param bridgeCore
	 */
	public CheckBoxListModel(ITaskManager taskManager, BridgeCore bridgeCore) {
		super(taskManager);

		this.bridgeCore = bridgeCore;
	}

	/**
	 * @return
	 */
	public TerminalRepresentation getTerminalRepresentation() {
		// Returns null unless the core's current representation is a TerminalRepresentation.
		TerminalRepresentation rep = null;
		if (bridgeCore.getRepresentation() != null
				&& bridgeCore.getRepresentation() instanceof TerminalRepresentation) {
			rep = (TerminalRepresentation) bridgeCore.getRepresentation();
		}
		return rep;
	}

	/**
	 * @param checkBoxList
	 * @param listaIndices
	 * @param listQty
	 * @param dataView
	 */
	public Map convertCheckBoxList(List checkBoxList, List listaIndices,
			List listQty, String dataView) {
		Map additionalData = new HashMap();
		List itemDataList = new ArrayList();

		logger.error("LO-1255 CheckBoxListModel listaIndices:" + listaIndices);
		logger.error("LO-1255 CheckBoxListModel listQty:" + listQty);

		if (listaIndices != null && listaIndices.size() > 0) {

			Iterator it = listaIndices.iterator();
			// contador counts only accepted indices, so quantities pair with selected entries, not
			// with raw positions. Example: indices ["2","0","1"] with quantities ["3","5"] give
			// entry 1 qty 3 and entry 0 qty 5.
			int contador = 0;
			while (it.hasNext()) {
				String indice = (String) it.next();
				String cantidadOriginal = null;
				// Indices are 1-based strings. Blank entries and "0" are skipped, and a
				// non-numeric or out-of-range index throws from parseInt or get.
				if (indice != null && indice.trim().length() > 0
						&& !indice.equals("0")) {
					CheckBoxListData objectData = (CheckBoxListData) checkBoxList
							.get(Integer.parseInt(indice) - 1);

					String itemBarcode = objectData.getCode();

					DecimalNumber qty;

					// With no quantity list every item gets quantity one. An unparseable quantity
					// is logged and becomes zero rather than stopping the conversion.
					if (listQty == null) {
						qty = DecimalNumber.ONE;
					} else {
						String qtyStr = (String) listQty.get(contador);
						try {
							qty = new DecimalNumber(qtyStr);
						} catch (Exception e) {
							logger.error("Error qtyStr: " + qtyStr
									+ " Excepcion:" + e, e);
							qty = DecimalNumber.ZERO;
						}
					}
					contador++;

					Map data = new HashMap();
					data.put("itemBarcode", itemBarcode);

					logger.error("LO-1249 && LO-1255 Cant Cx checkBoxModel qty:"
							+ qty);
					logger.error("LO-1249 && LO-1255 itemBarcode checkBoxModel itemBarcode:"
							+ itemBarcode);

					data.put("itemQty", qty);

					// itemIndice keeps the original 1-based string.
					data.put("itemIndice", indice);

					// Line type and price are added only when present, so readers must allow for
					// missing keys.
					if (objectData.getTypeSoftLine() != null) {
						data.put("omsLineType", new String(objectData
								.getTypeSoftLine()));
					}

					if (objectData.getPrice() != null) {
						data.put("itemPrice", new DecimalNumber(objectData
								.getPrice()));
					}

					itemDataList.add(data);
				}
			}
		}

		// The result always holds itemDataList, which is empty when no index is accepted, plus
		// dataView as given.
		additionalData.put("itemDataList", itemDataList);
		additionalData.put("dataView", dataView);

		return additionalData;
	}

	/**
	 * @param checkBoxList
	 * @param listaIndices
	 * @param listQty
	 * @param data
	 * @param isMarketplace
	 */
	public Map convertCheckBoxList(List checkBoxList, List listaIndices,
			List listQty, String data, boolean isMarketplace) {
		String itemBarcode = null;
		Map additionalData = new HashMap();
		List itemDataList = new ArrayList();
		Map datam;
		logger.error("CheckModel");

		if (listaIndices != null && listaIndices.size() > 0) {
			Iterator it = listaIndices.iterator();

			int contador = 0;
			while (it.hasNext()) {
				String indice = (String) it.next();
				logger.error("Indice: " + indice);
				// Non-numeric or empty indices stay 0, which the range check below rejects, so bad
				// input is skipped instead of throwing.
				int indiceInt = 0;
				if (indice != null && StringUtils.isNotEmpty(indice)
						&& StringUtils.isNumeric(indice)) {
					indiceInt = Integer.parseInt(indice);
				}
				// Accepts only 1-based indices within checkBoxList. For a list of 3, "3" maps to
				// position 2 and "4" is skipped.
				if (indiceInt > 0
						&& indiceInt - 1 < checkBoxList.size()) {
					CheckBoxListData objectData = (CheckBoxListData) checkBoxList
							.get(indiceInt - 1);
					logger.error(objectData.getArticle());

					// Falls back to the seller SKU when the entry has no code. Either value goes
					// under both itemBarcode and idSelectedVariant.
					if (objectData.getCode() != null) {
						logger.error(" objectData.getCode(): "
								+ objectData.getCode());
						itemBarcode = objectData.getCode();
					} else {
						logger.error("objectData.getSellerSkuId(): "
								+ objectData.getSellerSkuId());
						itemBarcode = objectData.getSellerSkuId();
					}

					// Unlike the first overload, the item map stores a 0-based itemIndice, while
					// the outer map stores the raw 1-based string.
					String stringIndice = String.valueOf((indiceInt - 1));

					DecimalNumber qty = DecimalNumber.ONE;

					datam = new HashMap();
					datam.put("itemBarcode", itemBarcode);
					datam.put("idSelectedVariant", itemBarcode);
					// Top-level keys such as idSelectedVariant, itemQty, itemPrice and itemIndice
					// are overwritten for each item, so they describe the last accepted entry.
					additionalData.put("idSelectedVariant", itemBarcode);
					// getQuantity reads position contador of both lists, so the quantity list must
					// line up with the indices list.
					additionalData.put("itemQty",
							this.getQuantity(listaIndices, listQty, contador));

					datam.put("itemQty",
							this.getQuantity(listaIndices, listQty, contador));

					datam.put("sellerSkuId", objectData.getSellerSkuId());
					datam.put("itemIndice", stringIndice);
					datam.put("mkpColor", objectData.getColor());
					datam.put("mkpSize", objectData.getSize());
					datam.put("mkpDescripction", objectData.getArticle());
					datam.put("checkBoxQty",
							this.getQuantity(listaIndices, listQty, contador));
					datam.put("mkpOfferId", objectData.getOfferId());
					datam.put("mkpFee", objectData.getEddSlccOffer());
					additionalData.put("itemIndice", indice);

					if (objectData.getPromoPriceOffer() != null) {
						// The promotional price is scaled to two decimals and used as the item,
						// department and top-level price.
						DecimalNumber price = new DecimalNumber(objectData
								.getPromoPriceOffer()).newScale(2);
						datam.put("itemPrice", price);
						additionalData.put("itemPrice", price);
						datam.put("itemDepartmentPrice", price);
					}

					if (objectData.getSellerSkuId() != null) {
						// Set only for entries with a seller SKU; otherwise the key is absent.
						datam.put("isSelectedVariant", Boolean.TRUE);
					}

					// obtenemos el indice
					logger.error("indice: " + indice);
					additionalData.put("itemIndice", indice);

					contador++;

					itemDataList.add(datam);

				} else
					logger.error("No hay indice");
			}
		} else
			logger.error("ListaIndiceModel == 0");

		additionalData.put("itemDataList", itemDataList);
		additionalData.put("dataView", data);
		logger.error("AdditionalData: " + additionalData.size());
		return additionalData;
	}

	/**
	 * Gets the Quantity from the CheckboxList
	 * 
	 * @param lstIndices
	 * @param lstCantidad
	 * @param indice
	 * @return
	 */
	private DecimalNumber getQuantity(List lstIndices, List lstCantidad,
			int indice) {
		// Returns the quantity at position indice, or null in three cases: the indices list is
		// null, the value is not all digits (so "1.5" or "-1" yield null), or the value is zero.
		if (lstIndices != null) {
			String cantidad = null;
			String value = (String) lstIndices.get(indice);
			cantidad = lstCantidad.get(indice).toString();
			logger.error("cantidad: " + cantidad);
			if (StringUtils.isNumeric(cantidad)) {
				DecimalNumber number = new DecimalNumber(cantidad);
				if (!number.equals(DecimalNumber.ZERO))
					return number;
				else {
					// A zero quantity fires an ErrorOccurredEvent carrying the localized
					// marketplace message and a callback that does nothing, then returns null.
					Exception va = new Exception(
							Messages.get("error.InvalidQuantiyMarketplace"));
					this.fire(new ErrorOccurredEvent(va, null,
							new PopupCallback() {

								public void execute() {
								}
							}));
					return (DecimalNumber) null;
				}
			} else
				return (DecimalNumber) null;
		} else
			return (DecimalNumber) null;
	}

}
