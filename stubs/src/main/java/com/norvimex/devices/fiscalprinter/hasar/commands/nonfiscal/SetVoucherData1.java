// Stand-in for the Hasar driver command SetVoucherData1: gives the card data of the next card voucher.
package com.norvimex.devices.fiscalprinter.hasar.commands.nonfiscal;

import com.norvimex.devices.fiscalprinter.FiscalPrinterSimulator;
import com.norvimex.devices.fiscalprinter.Response;
import com.norvimex.devices.fiscalprinter.hasar.commands.HasarCommand;
import com.norvimex.devices.fiscalprinter.hasar.commands.HasarResponse;

public class SetVoucherData1 extends HasarCommand {

    public SetVoucherData1(String customerName, String cardName, VoucherOperationType operation, String cardNumber, String expirationDate, CardType cardType, int installments) {
        super(new Object[] {customerName, cardName, operation, cardNumber, expirationDate, cardType, new Integer(installments)});
    }

    protected Response execute(FiscalPrinterSimulator printer) {
        printer.addPendingLine(PrintVoucher.VOUCHER_LINES, get(1) + " " + (field(5) == null ? "" : field(5).toString()));
        printer.addPendingLine(PrintVoucher.VOUCHER_LINES, "TARJETA: " + get(3) + "  VTO.: " + get(4));
        printer.addPendingLine(PrintVoucher.VOUCHER_LINES, (field(2) == null ? "" : field(2).toString()) + "  CUOTAS: " + get(6));
        printer.addPendingLine(PrintVoucher.VOUCHER_LINES, get(0));
        return new HasarResponse();
    }

    public static enum CardType {
        CREDITO("C"), DEBITO("D");

        private final String code;

        private CardType(String code) {
            this.code = code;
        }

        /** The card type of a card voucher code ("C" credit, "D" debit). */
        public static CardType get(String code) {
            return CREDITO.code.equals(code) ? CREDITO : DEBITO.code.equals(code) ? DEBITO : null;
        }
    }

    public static enum VoucherOperationType {
        COMPRA("C"), ANULACION_COMPRA("V"), DEVOLUCION("D"), ANULACION_DEVOLUCION("A");

        private final String code;

        private VoucherOperationType(String code) {
            this.code = code;
        }

        /** The operation of a card voucher code. */
        public static VoucherOperationType get(String code) {
            VoucherOperationType[] all = values();
            for (int i = 0; i < all.length; i++) {
                if (all[i].code.equals(code)) {
                    return all[i];
                }
            }
            return null;
        }
    }
}
