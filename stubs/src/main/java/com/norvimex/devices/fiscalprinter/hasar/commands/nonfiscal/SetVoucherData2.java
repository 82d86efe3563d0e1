// Stand-in for the Hasar driver command SetVoucherData2: gives the store and authorization data of the next card voucher.
package com.norvimex.devices.fiscalprinter.hasar.commands.nonfiscal;

import com.norvimex.devices.fiscalprinter.FiscalPrinterSimulator;
import com.norvimex.devices.fiscalprinter.Response;
import com.norvimex.devices.fiscalprinter.hasar.commands.HasarCommand;
import com.norvimex.devices.fiscalprinter.hasar.commands.HasarResponse;

public class SetVoucherData2 extends HasarCommand {

    public SetVoucherData2(String businessCode, String terminalCode, int lotNumber, int couponNumber, TipoIngreso tipoIngreso, OperationMode operationMode, int authorizationNumber, String amount, String billNumber, String sellerName) {
        super(new Object[] {businessCode, terminalCode, new Integer(lotNumber), new Integer(couponNumber), tipoIngreso, operationMode, new Integer(authorizationNumber), amount, billNumber, sellerName});
    }

    protected Response execute(FiscalPrinterSimulator printer) {
        printer.addPendingLine(PrintVoucher.VOUCHER_LINES, "COMERCIO: " + get(0) + "  TERMINAL: " + get(1));
        printer.addPendingLine(PrintVoucher.VOUCHER_LINES, "LOTE: " + get(2) + "  CUPON: " + get(3));
        printer.addPendingLine(PrintVoucher.VOUCHER_LINES, "INGRESO " + get(4) + " " + get(5) + "  AUT.: " + get(6));
        printer.addPendingLine(PrintVoucher.VOUCHER_LINES, "IMPORTE: " + get(7));
        printer.addPendingLine(PrintVoucher.VOUCHER_LINES, "COMPROBANTE: " + get(8) + "  VENDEDOR: " + get(9));
        printer.addPendingLine(PrintVoucher.VOUCHER_LINES, "");
        printer.addPendingLine(PrintVoucher.VOUCHER_LINES, "FIRMA: ..............................");
        return new HasarResponse();
    }

    public static enum TipoIngreso {
        AUTOMATICO, MANUAL
    }

    public static enum OperationMode {
        ONLINE, OFFLINE
    }
}
