/*
 * Resolves a card account number to a card-prefix entity by probing the keyed file "SUBBINEK" with
 * shorter and shorter prefixes, then decoding the stored record into flags and bank data.
 * findByPrefixLiverpool sets the probe order. getLiverpoolCardPrefixe normalizes and pads each
 * candidate through getCorrectPrefix, reads the record and passes it to prefixRecordParser. The
 * parser takes a tender byte from the record and calls findBankLiverpool, which scans the BC3 bank
 * list for that tender and picks an affiliation from the ticket in the context or from
 * configuration. The BC3 configuration is fetched from ConfiguratorHelperGSA on every access, not
 * cached.
 */
package com.norvimex.bridge.liverpool.bcore.daos.gsa.impl.files;

import ar.com.retailsolutions.common.util.IntegerUtilities;

import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.liverpool.bcore.daos.ICardPrefixSuburbiaDAO;
import com.norvimex.bridge.liverpool.bcore.entities.business.BankLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.business.BankSuburbia;
import com.norvimex.bridge.liverpool.bcore.entities.business.LiverpoolCardPrefix;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.helper.FilesAccessHelper;
import com.norvimex.bridge.liverpool.bcore.helper.eic.helper.ConfiguratorHelperGSA;
import com.norvimex.bridge.liverpool.bcore.xml.config.BC3Configuration;
import com.norvimex.bridge.liverpool.bcore.xml.config.LiverpoolConfiguration;
import com.norvimex.bridge.liverpool.bcore.xml.helper.XMLBC3Configurator;
import com.norvimex.bridge.liverpool.bcore.xml.helper.XMLLiverpoolConfigurator;
import com.norvimex.fwk.persistence.dao.impl.BaseDAO;
import com.norvimex.bridge.liverpool.bcore.util.Pack;

import java.util.Iterator;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class CardPrefixSuburbiaDAO extends BaseDAO implements ICardPrefixSuburbiaDAO {
    /**
     * Override del DAO.
     *
     * @param id Integer.
     * @return Object.
     */
    public Object findById(Integer id) {
        // Lookup by id is not supported by this DAO; any id yields null.
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public LiverpoolCardPrefix findByPrefixLiverpool(Context context, String account, Integer idTenderCard) {
        LiverpoolCardPrefix liverpoolCardPrefix = null;
        logger.error("idTenderCard: " + idTenderCard);

        // The 8-character prefix is tried first; accounts shorter than 8 characters skip this
        // probe.
        if (account.length() >= 8) {
            liverpoolCardPrefix = getLiverpoolCardPrefixe(context, account.substring(0, 8));
        }

        if (liverpoolCardPrefix != null) {
            logger.error("Devolvemos liverpoolCardPrefix tarjetas nuevas..");

            return liverpoolCardPrefix;
        }

        // Falls back to the 6-character prefix; account must have at least 6 characters here or
        // substring throws StringIndexOutOfBoundsException.
        liverpoolCardPrefix = getLiverpoolCardPrefixe(context, account.substring(0, 6));

        // Only accounts starting with 37, 34 or 35 get further probes, at 5, 4 and then 2
        // characters. For example, "371234..." with no 8- or 6-character match tries "37123", then
        // "3712", then "37".
        if ((liverpoolCardPrefix == null)
            && ((account != null) && account.startsWith("37") || account.startsWith("34") || account.startsWith("35"))) {
            logger.error("Intentamos buscar las amex...");
            liverpoolCardPrefix = getLiverpoolCardPrefixe(context, account.substring(0, 5));
            logger.error("Primera busqueda...");

            if (liverpoolCardPrefix == null) {
                liverpoolCardPrefix = getLiverpoolCardPrefixe(context, account.substring(0, 4));
                logger.error("Segunda busqueda...");

                if (liverpoolCardPrefix == null) {
                    liverpoolCardPrefix = getLiverpoolCardPrefixe(context, account.substring(0, 2));
                }
            }
        }

        if (liverpoolCardPrefix != null) {
            logger.error("Devolvemos liverpoolCardPrefix tarjetas viejas..");

            return liverpoolCardPrefix;
        }

        // Reached when every probe found no record.
        return null;
    }

    /**
     * @param tenderCode Integer.
     *
     * @return BankLiverpool.
     */
    public BankLiverpool findBankLiverpool(Context context, Integer tenderCode) {
        // A non-null BankLiverpool is returned even when no tender matches; its fields then keep
        // their default values.
        BankLiverpool                   bankLiverpool = new BankLiverpool();
        String                          bankAfiliation = null;


        logger.error("TenderCode a buscar: " + tenderCode);

        if (getBC3Conf().getBankTenderSBB() != null) {
            // The ticket stored under "transaction" decides whether affiliations come from its
            // multi-store config or from the kiosk values in BC3 configuration.
            TicketLiverpool ticketLiverpool = (TicketLiverpool)context.get("transaction");
            Iterator i = getBC3Conf().getBankTenderSBB().iterator();
            while (i.hasNext()) {
                BankSuburbia bank = (BankSuburbia)i.next();
                // A null tenderCode never matches. The first bank with an equal tender code wins,
                // because the loop breaks after filling it.
                if ((tenderCode != null) && (bank.getTenderCode() == tenderCode.intValue())) {
                    bankLiverpool.setBankDesc(bank.getDescription());
                    int idBank = bank.getIdBank();
                    bankLiverpool.setId(idBank);
                    bankLiverpool.setPuntosBancomer(bank.isPuntosBancomer());
                    bankLiverpool.setIdGsa(bank.getGsaId());

                    // Bank id 4 takes the Amex affiliation and every other bank takes the BBVA
                    // one, each read from the ticket when it has a multi-store config, else from
                    // the kiosk setting.
                    if (idBank == 4) {// amex
                        if(ticketLiverpool!=null && ticketLiverpool.getMultiStoreConfig()!=null){
                            bankAfiliation = ticketLiverpool.getMultiStoreConfig().getAmexAfil();
                        }else{
                            bankAfiliation = getBC3Conf().getAmexAfilKioscoSbb();
                        }
                    } else {
                        if(ticketLiverpool!=null && ticketLiverpool.getMultiStoreConfig()!=null){
                            bankAfiliation = ticketLiverpool.getMultiStoreConfig().getBbvaAfil();
                        }else{
                            bankAfiliation = getBC3Conf().getBancomerAfilKioscoSbb();
                        }
                    }

                    logger.error("bankAfiliationSelectedSbbp: " + bankAfiliation);
                    bankLiverpool.setBankAfiliation(bankAfiliation);
                    logger.error("Si encontramos tenderCode, idBank: " + bank.getIdBank());

                    break;
                }
            }
        }

        return bankLiverpool;
    }
    

    /**
     * @param prefix String
     *
     * @return LiverpoolCardPrefix
     */
    private LiverpoolCardPrefix getLiverpoolCardPrefixe(Context context, String prefix) {
        byte[] record;
        logger.error("Prefix: "+prefix);
        // The key is the corrected prefix left-padded with '0' to twice the key size the helper
        // reports for SUBBINEK. For example, with a reported size of 4, "457123" becomes
        // "00457123".
        record = FilesAccessHelper.getInstance().readKeyed("SUBBINEK", StringUtils.leftPad(this.getCorrectPrefix(prefix), FilesAccessHelper.getInstance().getKeySizeKeyed("SUBBINEK") * 2, "0"));

        // A null or empty record means the prefix has no entry, so the caller moves on to its next
        // shorter probe.
        if ((record == null) || (record.length == 0)) {
            return null;
        }

        return prefixRecordParser(context, record, prefix);
    }

    /**
     * Substitute prefix (or not).
     *
     * @param prefix
     *
     * @return String
     */
    private String getCorrectPrefix(String prefix) {
        logger.error("Buscamos prefijo: " + prefix);

        try {
            // Prefixes whose first 4 digits fall in 3528–3589, or equal 3707, are searched by
            // those 4 digits. For example, "353012" becomes "3530" and "3707" stays "3707".
            int prefixInt = Integer.parseInt(StringUtils.left(prefix, 4));

            //***** Prefijos que se buscan por sus primeros 4 digitos
            if (((prefixInt > 3527) && (prefixInt < 3590)) || (prefixInt == 3707)) {
                return (prefixInt + "");
            }

            // Failing the 4-digit rule, the listed 5-digit values are kept as 5 digits. For
            // example, "376691" becomes "37669". Any other prefix, including short ones like "37",
            // is returned unchanged.
            prefixInt = Integer.parseInt(StringUtils.left(prefix, 5));

            //***** Prefijos que se buscan por sus primeros 5 digitos
            if ((prefixInt == 37666) || (prefixInt == 37667) || (prefixInt == 37668) || (prefixInt == 37669) ||
                    (prefixInt == 37672) || (prefixInt == 37670)) {
                return (prefixInt + "");
            }
        } catch (NumberFormatException e) {
            ;
        }

        return prefix;
    }

    /**
     * Interpreta el registro leido del archivo de prefijos.
     *
     * @param record byte[]
     * @param prefix String
     *
     * @return LiverpoolCardPrefix
     */
    private LiverpoolCardPrefix prefixRecordParser(Context context, byte[] record, String prefix) {
        byte[]                     buffer;
        Pack                       pack;
        LiverpoolCardPrefix        cardPrefix;
        int                        indicatPuntosBancomer;
        int                        indicatCReditoDebito;
        int                        indicatEglobal;
        int                        indicatStatus;
        int                        indicFloorLimit;
        int                        indicTipoBanco;    
        Integer                    tender;
        BankLiverpool              bankLiverpool;

        logger.error("livPrefk*: " + new String(Base64.encodeBase64(record)));
        logger.error("livPrefk1*: " + Base64.encodeBase64(record));
        cardPrefix = new LiverpoolCardPrefix();
        cardPrefix.setPrefix(prefix);
        buffer = new byte[1];
        // The tender code is the single byte at offset 71, so the record must hold at least 72
        // bytes.
        System.arraycopy(record, 71, buffer, 0, buffer.length);

        pack = new Pack();
        pack.setStringValue(buffer);

        // The byte is turned into an int by IntegerUtilities and then used to look up the bank and
        // to choose the store tender.
        tender = new Integer(IntegerUtilities.getBytesAsInt(buffer, 0, buffer.length));
        bankLiverpool = this.findBankLiverpool(context, tender);
        cardPrefix.setBankLiverpool(bankLiverpool);
        logger.error("BankLiverpool: " + cardPrefix.getBankLiverpool());

        // Tender 28 maps to the configured LPC tender and 16 to the Dilisa tender. Any other value
        // uses the general card tender.
        if (tender.intValue() == 28) {
            cardPrefix.setConfigTenderStoreId(getBC3Conf().getLpcTender());
        } else if (tender.intValue() == 16) {
        	cardPrefix.setConfigTenderStoreId(getBC3Conf().getDilisaTender());
        } else {
            cardPrefix.setConfigTenderStoreId(getBC3Conf().getCardTender());
        }

        cardPrefix.setPuntosMasterCard(Boolean.FALSE);
        cardPrefix.setPuntosBancomer(Boolean.FALSE);
        
        // The points flag at offset 84 is read only when the matched bank supports Puntos
        // Bancomer; only the value 1 turns it on, otherwise it stays FALSE.
        if ((bankLiverpool != null) && (bankLiverpool.isPuntosBancomer())) {
            indicatPuntosBancomer = IntegerUtilities.getBytesAsInt(record, 84, 1);
            logger.error("indicatPuntosBancomer: " + indicatPuntosBancomer);

            if (indicatPuntosBancomer == 1) {
                cardPrefix.setPuntosBancomer(Boolean.TRUE);
            }
        }

        logger.error("PuntosBancomer: " + cardPrefix.getPuntosBancomer());

        // The two bytes at offset 30 give type 1 when zero and type 2 for any other value.
        indicatCReditoDebito = IntegerUtilities.getBytesAsInt(record, 30, 2);

        if (indicatCReditoDebito == 0) {
            cardPrefix.setType(1);
        } else {
            cardPrefix.setType(2);
        }

        logger.error("cardPrefix: " + cardPrefix.getType());

        // The four bytes at offset 60 mark an Eglobal card when they are zero.
        indicatEglobal = IntegerUtilities.getBytesAsInt(record, 60, 4);

        if (indicatEglobal == 0) {
            cardPrefix.setEglobalCard(Boolean.TRUE);
        } else {
            cardPrefix.setEglobalCard(Boolean.FALSE);
        }
        
        logger.error("EGlobal: " + cardPrefix.getEglobalCard());

        // The byte at offset 19 marks the prefix enabled only when it is zero.
        indicatStatus = IntegerUtilities.getBytesAsInt(record, 19, 1);

        if (indicatStatus == 0) {
            cardPrefix.setEnabled(Boolean.TRUE);
        } else {
            cardPrefix.setEnabled(Boolean.FALSE);
        }

        logger.error("Enable: " + cardPrefix.getEnabled());

        // The floor limit comes from the same byte 19 as the status, so it carries that raw value.
        indicFloorLimit = IntegerUtilities.getBytesAsInt(record, 19, 1);
        cardPrefix.setFloorLimit(new Integer(indicFloorLimit));
        logger.error("FloorLimit: " + cardPrefix.getFloorLimit());

        // The bank type keeps the raw value of the same two bytes at offset 30 that set the card
        // type.
        indicTipoBanco = IntegerUtilities.getBytesAsInt(record, 30, 2);
        cardPrefix.setTipoBanco(new Integer(indicTipoBanco));
        logger.error("Tipo banco: " + cardPrefix.getTipoBanco());

        IntegerUtilities.getBytesAsInt(record, 60, 4);

        return cardPrefix;
    }

    /**
     * Reads the Liverpool configuration registered under "LIVCONF".
     */
    private LiverpoolConfiguration getLivConf() {
        return ((XMLLiverpoolConfigurator)ConfiguratorHelperGSA.getInstance().getConfig("LIVCONF")).getLiverpoolConfiguration();
    }
	
	/**
	 * Fetches the configuration registered under "BC3CONF" on each call, so configuration changes
	 * seen by the helper apply to the next lookup.
	 */
	private BC3Configuration getBC3Conf() {
		return ((XMLBC3Configurator)ConfiguratorHelperGSA.getInstance().getConfig("BC3CONF")).bc3Configuration;
	}

    public static final Logger logger = Logger.getLogger(CardPrefixSuburbiaDAO.class);
}
