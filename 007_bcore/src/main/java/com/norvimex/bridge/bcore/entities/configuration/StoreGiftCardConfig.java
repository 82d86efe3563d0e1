package com.norvimex.bridge.bcore.entities.configuration;

import com.norvimex.bridge.bcore.util.DecimalNumber;

import java.util.List;

/**
 * Gift-card tender configuration for a store. The online and offline amount limits and the prefix
 * list start as null, and none of them is checked here, so callers must handle a missing value.
 */
public class StoreGiftCardConfig extends StoreTenderConfig implements ICard {

	private static final long	serialVersionUID				= -501164841043924838L;

	private boolean				accountNumberRequired			= false;
	private DecimalNumber		minOnlineAmount					= null;
	private DecimalNumber		maxOnlineAmount					= null;
	private boolean				offlineAllowed					= false;
	private DecimalNumber		maxOfflineAmount					= null;
	private boolean				manualInputAllowed				= false;
	private boolean				mustControlDueDate				= false;
	private boolean				mustControlVerificatorDigit		= false;
	private boolean				cvcRequired						= false;
	private Integer				cvcLength						= null;
	private boolean				effectiveDateRequired			= false;
	private boolean				lastDigitsInputRequired			= false;
	private boolean				pinRequired						= false;
	/**
	 * Raw list holding the store's card prefix ranges. It is returned and replaced by reference,
	 * not copied.
	 */
	private List				prefixes						= null;

	/**
	 * Prefix range with card-specific details. The type field is compared with the constants below
	 * to classify the card.
	 */
	public static class CardPrefix extends StoreTenderConfig.Prefix {

		private static final long	serialVersionUID	= -8426291825067331025L;

		/**
		 * Values stored in type. A prefix whose type matches neither constant makes both
		 * isRechargeable and isGiftCard return false.
		 */
		public static final int RECHARGEABLE = 3;
		public static final int GIFT_CARD 	 = 4; 
		
		private Integer				configTenderStoreId	= null;
		private int				cardLength			= 0;
		private int				prefixLength		= 0;
		/**
		 * Boxed so that an unset value stays null. Unboxing isEnabled or getEnabled into a boolean
		 * would then throw.
		 */
		private Boolean 		enabled				= null;
		private int				type				= 0;
		private Integer			prefixIdentifier	= null;

		/**
		 * @return the configTenderStoreId
		 */
		public Integer getConfigTenderStoreId() {
			return configTenderStoreId;
		}

		/**
		 * @param configTenderStoreId
		 *            the configTenderStoreId to set
		 */
		public void setConfigTenderStoreId(Integer configTenderStoreId) {
			this.configTenderStoreId = configTenderStoreId;
		}

		/**
		 * @return the cardLength
		 */
		public int getCardLength() {
			return cardLength;
		}

		/**
		 * @param cardLength
		 *            the cardLength to set
		 */
		public void setCardLength(int cardLength) {
			this.cardLength = cardLength;
		}

		/**
		 * @return the prefixLength
		 */
		public int getPrefixLength() {
			return prefixLength;
		}

		/**
		 * @param prefixLength
		 *            the prefixLength to set
		 */
		public void setPrefixLength(int prefixLength) {
			this.prefixLength = prefixLength;
		}

		/**
		 * @return the enabled
		 */
		public Boolean isEnabled() {
			return enabled;
		}
		/**
		 * @return the enabled
		 */
		public Boolean getEnabled() {
			return enabled;
		}

		/**
		 * @param enabled
		 *            the enabled to set
		 */
		public void setEnabled(Boolean enabled) {
			this.enabled = enabled;
		}

		/**
		 * @return the type
		 */
		public int getType() {
			return type;
		}

		/**
		 * @param type
		 *            the type to set
		 */
		public void setType(int type) {
			this.type = type;
		}

		/**
		 * A type left at its default of 0 counts as neither rechargeable nor gift card.
		 */
		public boolean isRechargeable(){
			return this.type == RECHARGEABLE;
		}
		
		public boolean isGiftCard(){
			return this.type == GIFT_CARD;
		}

		
		public Integer getPrefixIdentifier() {
			return prefixIdentifier;
		}

		public void setPrefixIdentifier(Integer prefixIdentifier) {
			this.prefixIdentifier = prefixIdentifier;
		}

	}

	/**
	 * @return the accountNumberRequired
	 */
	public boolean isAccountNumberRequired() {
		return accountNumberRequired;
	}

	/**
	 * @param accountNumberRequired
	 *            the accountNumberRequired to set
	 */
	public void setAccountNumberRequired(boolean accountNumberRequired) {
		this.accountNumberRequired = accountNumberRequired;
	}

	/**
	 * @return the minOnlineAmount
	 */
	public DecimalNumber getMinOnlineAmount() {
		return minOnlineAmount;
	}

	/**
	 * @param minOnlineAmount
	 *            the minOnlineAmount to set
	 */
	public void setMinOnlineAmount(DecimalNumber minOnlineAmount) {
		this.minOnlineAmount = minOnlineAmount;
	}

	/**
	 * @return the maxOnlineAmount
	 */
	public DecimalNumber getMaxOnlineAmount() {
		return maxOnlineAmount;
	}

	/**
	 * @param maxOnlineAmount
	 *            the maxOnlineAmount to set
	 */
	public void setMaxOnlineAmount(DecimalNumber maxOnlineAmount) {
		this.maxOnlineAmount = maxOnlineAmount;
	}

	/**
	 * @return the offlineAllowed
	 */
	public boolean isOfflineAllowed() {
		return offlineAllowed;
	}

	/**
	 * @param offlineAllowed
	 *            the offlineAllowed to set
	 */
	public void setOfflineAllowed(boolean offlineAllowed) {
		this.offlineAllowed = offlineAllowed;
	}

	/**
	 * @return the manualInputAllowed
	 */
	public boolean isManualInputAllowed() {
		return manualInputAllowed;
	}

	/**
	 * Always false for gift cards, whatever is configured.
	 */
	public boolean isAuthorizationCodeRequired() {
		return false;
	}
	
	/**
	 * Always false for gift cards.
	 */
	public boolean isCouponRequired(){
		return false;
	}
	/**
	 * @param manualInputAllowed
	 *            the manualInputAllowed to set
	 */
	public void setManualInputAllowed(boolean manualInputAllowed) {
		this.manualInputAllowed = manualInputAllowed;
	}

	/**
	 * @return the mustControlDueDate
	 */
	public boolean isMustControlDueDate() {
		return mustControlDueDate;
	}

	/**
	 * @param mustControlDueDate
	 *            the mustControlDueDate to set
	 */
	public void setMustControlDueDate(boolean mustControlDueDate) {
		this.mustControlDueDate = mustControlDueDate;
	}

	/**
	 * @return the mustControlVerificatorDigit
	 */
	public boolean isMustControlVerificatorDigit() {
		return mustControlVerificatorDigit;
	}

	/**
	 * @param mustControlVerificatorDigit
	 *            the mustControlVerificatorDigit to set
	 */
	public void setMustControlVerificatorDigit(boolean mustControlVerificatorDigit) {
		this.mustControlVerificatorDigit = mustControlVerificatorDigit;
	}

	/**
	 * @return the cvcRequired
	 */
	public boolean isCvcRequired() {
		return cvcRequired;
	}

	/**
	 * @param cvcRequired
	 *            the cvcRequired to set
	 */
	public void setCvcRequired(boolean cvcRequired) {
		this.cvcRequired = cvcRequired;
	}

	/**
	 * @return the cvcLength
	 */
	public Integer getCvcLength() {
		return cvcLength;
	}

	/**
	 * @param cvcLength
	 *            the cvcLength to set
	 */
	public void setCvcLength(Integer cvcLength) {
		this.cvcLength = cvcLength;
	}

	/**
	 * @return the effectiveDateRequired
	 */
	public boolean isEffectiveDateRequired() {
		return effectiveDateRequired;
	}
	
	/**
	 * Always false for gift cards.
	 */
	public boolean isLotRequired(){
		return false;
	}
	
	/**
	 * @param effectiveDateRequired
	 *            the effectiveDateRequired to set
	 */
	public void setEffectiveDateRequired(boolean effectiveDateRequired) {
		this.effectiveDateRequired = effectiveDateRequired;
	}

	/**
	 * @return the lastDigitsInputRequired
	 */
	public boolean isLastDigitsInputRequired() {
		return lastDigitsInputRequired;
	}

	/**
	 * @param lastDigitsInputRequired
	 *            the lastDigitsInputRequired to set
	 */
	public void setLastDigitsInputRequired(boolean lastDigitsInputRequired) {
		this.lastDigitsInputRequired = lastDigitsInputRequired;
	}

	/**
	 * @return the pinRequired
	 */
	public boolean isPinRequired() {
		return pinRequired;
	}

	/**
	 * @param pinRequired
	 *            the pinRequired to set
	 */
	public void setPinRequired(boolean pinRequired) {
		this.pinRequired = pinRequired;
	}

	/**
	 * @return the prefixes
	 */
	public List getPrefixes() {
		return prefixes;
	}

	/**
	 * @param prefixes
	 *            the prefixes to set
	 */
	public void setPrefixes(List prefixes) {
		this.prefixes = prefixes;
	}

	/**
	 * @return the maxOfflineAmount
	 */
	public DecimalNumber getMaxOfflineAmount() {
		return maxOfflineAmount;
	}

	/**
	 * @param maxOfflineAmount
	 *            the maxOfflineAmount to set
	 */
	public void setMaxOfflineAmount(DecimalNumber maxOfflineAmount) {
		this.maxOfflineAmount = maxOfflineAmount;
	}
}
