// Stand-in for the Hasar driver command SetVoucherData1: the card data of a card voucher.
package synthesis.devices.fiscalprinter.hasar.commands.nonfiscal;

public class SetVoucherData1 {

    public static enum Operacion {
        COMPRA("C"), ANULACION_COMPRA("V"), DEVOLUCION("D"), ANULACION_DEVOLUCION("A");

        private final String code;

        private Operacion(String code) {
            this.code = code;
        }

        /** The operation of a card voucher code. */
        public static Operacion get(String code) {
            Operacion[] all = values();
            for (int i = 0; i < all.length; i++) {
                if (all[i].code.equals(code)) {
                    return all[i];
                }
            }
            return null;
        }
    }

    public static enum TipoTarjeta {
        CREDITO("C"), DEBITO("D");

        private final String code;

        private TipoTarjeta(String code) {
            this.code = code;
        }

        /** The card type of a card voucher code ("C" credit, "D" debit). */
        public static TipoTarjeta get(String code) {
            return CREDITO.code.equals(code) ? CREDITO : DEBITO.code.equals(code) ? DEBITO : null;
        }
    }
}
