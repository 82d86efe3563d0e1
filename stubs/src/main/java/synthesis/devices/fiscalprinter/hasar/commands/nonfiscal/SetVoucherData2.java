// Stand-in for the Hasar driver command SetVoucherData2: the store and authorization data of a card voucher.
package synthesis.devices.fiscalprinter.hasar.commands.nonfiscal;

public class SetVoucherData2 {

    public static enum TipoIngreso {
        AUTOMATICO, MANUAL
    }

    public static enum Operacion {
        ONLINE, OFFLINE
    }
}
