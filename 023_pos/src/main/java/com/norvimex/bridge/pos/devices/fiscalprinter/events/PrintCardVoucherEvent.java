/*
 * Event extending Event directly that wraps one CardVoucherData given to the constructor, the same
 * type IFiscalPrinterModel.printCardVoucher takes.
 */
package com.norvimex.bridge.pos.devices.fiscalprinter.events;

import com.norvimex.bridge.mvp.Event;
import com.norvimex.bridge.pos.payment.CardVoucherData;

/**
 * Evento para imprimir un payment voucher
 * 
 */
public class PrintCardVoucherEvent extends Event {	

    private CardVoucherData data;
    
    public PrintCardVoucherEvent(CardVoucherData data) {
		this.data = data;
	}

	public CardVoucherData getData() {
		return data;
	}

}
