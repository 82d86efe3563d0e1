/*
 * Completes the itemTicket in the context using the transaction ticket. It sets the price input
 * type indicator, builds a gift barcode for gift items, and gives warranty items (type code WRTY)
 * their parent item's hierarchy group. The gift barcode joins date, store, terminal, document
 * number, operator and item id, each left-padded with zeros to a fixed width.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.items;

import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.operations.base.AbstractRule;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemTicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.Util;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.lang.StringUtils;

/**
 * Esta regla llena datos adicionales necesarios para el ItemTicket...
 */
public class GetAdditionalItemTicketInfoRule extends AbstractRule implements Rule {

	protected String doIt(Context context) {

		new ContextAssertions(context).mandatory("itemTicket", ItemTicketLiverpool.class).mandatory("transaction",
				TicketLiverpool.class);

		ItemTicketLiverpool itemTicket = (ItemTicketLiverpool) context.get("itemTicket");
		TicketLiverpool ticket = (TicketLiverpool) context.get("transaction");
		ItemLiverpool item = (ItemLiverpool) itemTicket.getItem();

		// establecemos el dato input type indicator
		itemTicket.setPriceInputTypeIndicator(Util.getInputTypeIndicator(item));

		// Aqui generamos el codigo para el envio de regalo
		if (itemTicket.isGiftItem()) {

			// storeOptions is not asserted above and is read only for gift items; its flag chooses
			// a 4- or 3-digit store field.
			StoreLiverpoolOptions slo = (StoreLiverpoolOptions) context.get("storeOptions");

			itemTicket.setGiftBarcode(getGiftBarcodeData(ticket, itemTicket, slo.isTienda4DigitosDevoluciones()));
		}

		// Las garantias toman el grupo de jerarquia de su articulo padre
		if (itemTicket.getItem() != null
				&& itemTicket.getItem().getItemType() != null
				&& itemTicket.getItem().getItemType().getCode() != null
				&& itemTicket.getItem().getItemType().getCode().equals("WRTY")
				&& itemTicket.getItem().getParent() != null) {
			// item is the same object as itemTicket.getItem(), so this writes the parent's group
			// onto the warranty item itself.
			item.setHierarchyGroup(((ItemLiverpool) itemTicket.getItem().getParent()).getHierarchyGroup());
		}

		return null;
	}

	/*
	 * Codigo de regalo: fecha, tienda, terminal, transaccion, operador y articulo
	 */
	private String getGiftBarcodeData(TicketLiverpool ticket, ItemTicketLiverpool item, boolean isTiendaCuatroDigito) {
		// The yyMMdd pattern yields six characters, so the leftPad to 4 below leaves the date
		// unchanged.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyMMdd");
		String date = dateFormat.format(new Date());
		String storeNumber = ticket.getStoreCode();
		String terminal = ticket.getTerminalCode();
		String trxNumber = ticket.getDocNumber();
		String operator = ticket.getUserName();
		String itemId = item.getBarcode();

		// Without a barcode, the last 10 characters of the internal code are used; a shorter code
		// is taken whole and padded below.
		if (itemId == null || itemId.equals(""))
			itemId = StringUtils.right(item.getItem().getInternalCode(), 10);

		// Parsing drops leading zeros before padding: store "012" becomes 12 and, with 3 digits,
		// "012" again. A non-numeric store code throws NumberFormatException here.
		Integer storeCode = Integer.valueOf(storeNumber);

		// leftPad only pads and never cuts, so values longer than their width make the barcode
		// longer. With a 3-digit store and no overlong fields the length is 6+3+3+4+8+10 = 34.
		return (new StringBuffer()).append(StringUtils.leftPad(date, 4, '0')).append(
				StringUtils.leftPad(storeCode.toString(), isTiendaCuatroDigito ? 4 : 3, "0")).append(
				StringUtils.leftPad(terminal, 3, '0')).append(StringUtils.leftPad(trxNumber, 4, '0')).append(
				StringUtils.leftPad(operator, 8, '0')).append(StringUtils.leftPad(itemId, 10, '0')).toString();
	}
}
