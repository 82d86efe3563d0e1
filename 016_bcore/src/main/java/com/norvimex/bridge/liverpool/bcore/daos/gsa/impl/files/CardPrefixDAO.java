/*
 * Resolves a card account number to a LiverpoolCardPrefix by reading the keyed "LIVPREFK" file and
 * decoding the record it returns. findByPrefixLiverpool tries prefixes from longest to shortest.
 * getLiverpoolCardPrefixe normalizes and zero-pads each key, and prefixRecordParser decodes fixed
 * byte offsets of the record into the bank, tender, flags, bank type and floor limit. The bank is
 * matched against the banks of the "LIVCONF" configuration. The tender store id comes from
 * "BC3CONF".
 */
package com.norvimex.bridge.liverpool.bcore.daos.gsa.impl.files;

import ar.com.retailsolutions.common.util.IntegerUtilities;

import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.liverpool.bcore.daos.ICardPrefixDAO;
import com.norvimex.bridge.liverpool.bcore.daos.gsa.ILivconfgDAO;
import com.norvimex.bridge.liverpool.bcore.entities.business.BankLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.business.LiverpoolCardPrefix;
import com.norvimex.bridge.liverpool.bcore.helper.FilesAccessHelper;
import com.norvimex.bridge.liverpool.bcore.helper.eic.helper.ConfiguratorHelperGSA;
import com.norvimex.bridge.liverpool.bcore.xml.config.BC3Configuration;
import com.norvimex.bridge.liverpool.bcore.xml.config.Bank;
import com.norvimex.bridge.liverpool.bcore.xml.config.LiverpoolConfiguration;
import com.norvimex.bridge.liverpool.bcore.xml.helper.XMLBC3Configurator;
import com.norvimex.bridge.liverpool.bcore.xml.helper.XMLLiverpoolConfigurator;
import com.norvimex.fwk.persistence.dao.impl.BaseDAO;
import com.norvimex.bridge.liverpool.bcore.util.Pack;

import java.util.Iterator;
import java.util.List;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class CardPrefixDAO extends BaseDAO implements ICardPrefixDAO {

	public static final Logger logger = Logger
			.getLogger(CardPrefixDAO.class);

	public static final Integer BANK_CODE_AMEX = new Integer(4);

	public Object findById(Integer id) {
		return null;
	}

	/**
	 * Tries the first 8 characters, then the first 6, and for accounts starting with "34", "35" or
	 * "37" also 5, 4 and 2. For "371234567890123" the keys are "37123456", "371234", "37123",
	 * "3712", "37". The account must be non-null and at least 6 characters long, or length() or
	 * substring throws. When nothing matches, the result is null.
	 */
	public LiverpoolCardPrefix findByPrefixLiverpool(String account, Integer idTenderCard) {

		LiverpoolCardPrefix liverpoolCardPrefix = null;
		if (account.length() >= 8) {
			liverpoolCardPrefix = getLiverpoolCardPrefixe(account.substring(0,
					8));
		}
		if (liverpoolCardPrefix != null) {
			return liverpoolCardPrefix;
		}
		liverpoolCardPrefix = getLiverpoolCardPrefixe(account.substring(0, 6));
		if (liverpoolCardPrefix == null && account != null && (account
				.startsWith("37")
				|| account.startsWith("34") || account.startsWith("35"))) {
			logger.error("Ajuste AMEX ");
			// en el caso de amex, se prueban los primeros 5, 4 y 2
			liverpoolCardPrefix = getLiverpoolCardPrefixe(account.substring(0,
					5));
			logger.error("liverpoolCardPrefix 0, 5 > "
					+ liverpoolCardPrefix);

			if (liverpoolCardPrefix == null) {
				liverpoolCardPrefix = getLiverpoolCardPrefixe(account
						.substring(0, 4));
				logger.error("liverpoolCardPrefix 0, 4 > "
						+ liverpoolCardPrefix);

				if (liverpoolCardPrefix == null) {
					liverpoolCardPrefix = getLiverpoolCardPrefixe(account
							.substring(0, 2));
					logger.error("liverpoolCardPrefix 0, 2 > "
							+ liverpoolCardPrefix);
				}
			}
		}
		if (liverpoolCardPrefix != null) {
			return liverpoolCardPrefix;
		} else {
			return null;
		}
	}

	/**
	 * Pads the normalized prefix with leading '0' to twice the file's key size. With a key size of
	 * 5, "411111" becomes "0000411111". A null or empty record gives null.
	 */
	private LiverpoolCardPrefix getLiverpoolCardPrefixe(String prefix) {
		byte[] record = FilesAccessHelper.getInstance().readKeyed("LIVPREFK",
				StringUtils.leftPad(getCorrectPrefix(prefix),
						FilesAccessHelper.getInstance().getKeySizeKeyed(
								"LIVPREFK") * 2, "0"));
		if (record != null && record.length != 0) {
			LiverpoolCardPrefix liverpoolCardPrefix = prefixRecordParser(
					record, prefix);
			return liverpoolCardPrefix;
		} else {
			return null;
		}

	}

	/**
	 * When the first 4 digits are 3528 to 3589 or 3707, only those 4 digits are used. When the
	 * first 5 digits are 37666 to 37670 or 37672, only those 5 are used. For example, "35301234"
	 * becomes "3530" and "37667123" becomes "37667". Any other or non-numeric prefix is kept
	 * unchanged.
	 */
	private String getCorrectPrefix(String prefix) {
		String correctPrefix = null;
		try {
			int prefixInt = Integer.parseInt(StringUtils.left(prefix, 4));

			if ((prefixInt > 3527 && prefixInt < 3590) || prefixInt == 3707) {
				correctPrefix = prefixInt + "";
			} else {
				prefixInt = Integer.parseInt(StringUtils.left(prefix, 5));
				if (prefixInt == 37666 || prefixInt == 37667
						|| prefixInt == 37668 || prefixInt == 37669
						|| prefixInt == 37672 || prefixInt == 37670) {
					correctPrefix = prefixInt + "";
				} else {
					correctPrefix = prefix;
				}

			}
		} catch (NumberFormatException e) {
			correctPrefix = prefix;
		}

		return correctPrefix;
	}

	/**
	 * Decodes fixed offsets, so the record must hold at least 38 bytes. The prefix stored is the
	 * one searched for, not the normalized key.
	 */
	private LiverpoolCardPrefix prefixRecordParser(byte[] record, String prefix) {
		String livPrefki = new String(Base64.encodeBase64(record));
		logger.error("livPrefk*: " + livPrefki);
		LiverpoolCardPrefix cardPrefix = new LiverpoolCardPrefix();
		cardPrefix.setPrefix(prefix);
		byte[] buffer = new byte[1];
		// Byte 5 holds the bank code, decoded through Pack.
		System.arraycopy(record, 5, buffer, 0, 1);
		Pack pack = new Pack();
		pack.setStringValue(buffer);
		Integer bank = new Integer(pack.getValue());
		cardPrefix.setBankLiverpool(findBankLiverpool(bank));
		// A bank equal to the configured Lpc code gets the Lpc tender. Any other bank gets the
		// card tender.
		if (bank != null && getLivConf().getLpc() != null
				&& bank.equals(Integer.valueOf(getLivConf().getLpc())))
			cardPrefix.setConfigTenderStoreId(getBC3Conf().getLpcTender());
		else {
			cardPrefix.setConfigTenderStoreId(getBC3Conf().getCardTender());
		}

		// Bytes 6 and 7 form a flag word. For a value of 25 (16+8+1), Bancomer points and enabled
		// are set, and the type becomes 2. Bit 1 wins over bit 2 for the type. With neither bit
		// set, the type is left untouched.
		int indicat1 = IntegerUtilities.getBytesAsInt(record, 6, 2);
		cardPrefix.setPuntosBancomer(((indicat1 & 16) == 16));
		cardPrefix.setEglobalCard(((indicat1 & 32) == 32));
		cardPrefix.setPuntosMasterCard(((indicat1 & 128) == 128));
		cardPrefix.setEnabled(((indicat1 & 8) == 8));
		if ((indicat1 & 1) == 1)
			cardPrefix.setType(2);
		else if ((indicat1 & 2) == 2)
			cardPrefix.setType(1);

		buffer = new byte[2];
		System.arraycopy(record, 14, buffer, 0, 2);
		String banktype = new String(buffer);
		logger.error("banktype:" + banktype);
		// Bytes 14 and 15 are read as two characters, so "03" gives 3. Spaces or other non-digits
		// leave the bank type unset.
		if ((StringUtils.isNumeric(banktype))
				&& (StringUtils.isNotEmpty(banktype)))
			cardPrefix.setTipoBanco(new Integer(banktype));

		// Only the value 1 in bytes 16 and 17 enables it, and any other value leaves it false.
		int enabledCorresponsalia = IntegerUtilities.getBytesAsInt(record, 16,2);
		cardPrefix.setEnabledCorresponsalia(false);
		if (enabledCorresponsalia == 1) {
			cardPrefix.setEnabledCorresponsalia(true);
		}

		// Bytes 34 to 37 hold the floor limit, decoded through Pack.
		buffer = new byte[4];
		System.arraycopy(record, 34, buffer, 0, 4);
		pack = new Pack();
		pack.setStringValue(buffer);
		cardPrefix.setFloorLimit(new Integer(pack.getValue()));

		return cardPrefix;
	}

	/**
	 * Scans every configured bank without stopping. A later bank with the same code replaces an
	 * earlier match. A null code or no match returns null.
	 */
	public BankLiverpool findBankLiverpool(Integer bankCode) {
		ILivconfgDAO livConfgDao = (ILivconfgDAO) DaoFactory
				.create(ILivconfgDAO.class);
		List banks = getLivConf().getBanks();
		Iterator i = banks.iterator();
		BankLiverpool bankLiverpool = null;
		while (i.hasNext()) {
			Bank bank = (Bank) i.next();
			if (bankCode != null && bank.getCode().intValue() == bankCode.intValue()) {
				bankLiverpool = new BankLiverpool();
				// A security code length of 4 selects the Amex affiliation, and any other length
				// selects the Bancomer one.
				if (bank.getSecurityCodeLength().intValue() == 4) {
					bankLiverpool.setBankAfiliation(livConfgDao
							.getAmexAffiliation());
				} else {
					bankLiverpool.setBankAfiliation(livConfgDao
							.getBancomerAffiliation());
				}
				bankLiverpool.setBankDesc(bank.getDescription());
				bankLiverpool.setId(bankCode);
				bankLiverpool.setSecurityCodeLength(bank.getSecurityCodeLength()
						.intValue());
			}
		}
		return bankLiverpool;

	}

	/**
	 * The configuration is fetched again on each call, so later changes to the "LIVCONF" entry are
	 * seen.
	 */
	private LiverpoolConfiguration getLivConf() {
		return ((XMLLiverpoolConfigurator) ConfiguratorHelperGSA.getInstance()
				.getConfig("LIVCONF")).getLiverpoolConfiguration();
	}

	private BC3Configuration getBC3Conf() {
		return ((XMLBC3Configurator) ConfiguratorHelperGSA.getInstance()
				.getConfig("BC3CONF")).bc3Configuration;
	}

	
}
