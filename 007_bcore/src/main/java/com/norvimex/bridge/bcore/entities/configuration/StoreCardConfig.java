package com.norvimex.bridge.bcore.entities.configuration;

import com.norvimex.bridge.bcore.util.DecimalNumber;

import java.util.List;

/**
 * Card tender settings for a store. Amount limits, input requirements and the accepted card
 * prefixes share fields and field names with StoreCreditConfig, so a change to one class usually
 * has to be repeated in the other.
 */
public class StoreCardConfig extends StoreTenderConfig implements ICard {

	/**
	 * This value is identical to the one in StoreCreditConfig. Serialized forms are told apart
	 * only by class name, so keep it unchanged for as long as stored instances of this class must
	 * still deserialize.
	 */
	private static final long serialVersionUID = -501164841043924838L;
	private DecimalNumber minOnlineAmount;
	private DecimalNumber maxOnlineAmount;
	private boolean offlineAllowed;
	private DecimalNumber maxOfflineAmount;
	private boolean manualInputAllowed;
	private boolean mustControlDueDate;
	private boolean mustControlVerificatorDigit;
	private boolean accountNumberRequired;
	private boolean cvcRequired;
	/**
	 * Boxed, so null means no length is configured. Read it with a null check before unboxing.
	 */
	private Integer cvcLength;
	private boolean effectiveDateRequired;
	private boolean lastDigitsInputRequired;
	private boolean pinRequired;
	/**
	 * These three flags are boxed so an unset value can be told apart from false. The is-accessors
	 * read null as false, while the get-accessors return the raw value.
	 */
	private Boolean authorizationCodeRequired;
	private Boolean lotRequired;
	private Boolean couponRequired;

	/**
	 * Raw list, so the element type is not enforced here. The CardPrefix entries are cast by
	 * whoever reads the list, and a wrong element type fails only at that point.
	 */
	private List prefixes;

	/**
	 * One accepted card prefix. The type field holds one of the four constants below.
	 */
	public static class CardPrefix extends Prefix {

		private static final long serialVersionUID = -8426291825067331025L;

		/**
		 * Codes for the type field. Each is-method below tests for exactly one code, so a type
		 * outside 1 to 4 makes all four return false.
		 */
		public static final int CREDIT_TYPE = 1;
		public static final int DEBIT_TYPE = 2;
        public final static int MONEDERO = 3;
        public final static int GIFT_CARD = 4;

		/**
		 * Nested in this class, so it is a separate type from StoreCreditConfig.CardPrefix even
		 * though the two have the same fields. A list filled with one cannot be cast to the other.
		 */
		private Integer configTenderStoreId;
		private int cardLength;
		private int prefixLength;
		/**
		 * Boxed, and both isEnabled and getEnabled return it raw. Unboxing an unset value in a
		 * condition throws NullPointerException.
		 */
		private Boolean enabled;
		private int type;
		private Integer prefixIdentifier;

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
		 * These checks compare only the type code. Neither cardLength nor prefixLength takes part.
		 */
		public boolean isDebitCard() {
			return this.type == DEBIT_TYPE;
		}
		
		public boolean isCreditCard() {
			return this.type == CREDIT_TYPE;
		}
		
		public boolean isGiftCard() {
			return this.type == GIFT_CARD;
		}

        public boolean isMonedero() {
            return this.type == MONEDERO;
        }
        /**
         * Identificador del tipo de prefijo de tarjeta.
         *
         * @return Identificador del tipo de prefijo de tarjeta.
         */
        public Integer getPrefixIdentifier() {
            return prefixIdentifier;
        }

        /**
         * Actualiza el identificador del tipo de prefijo de tarjeta.
         *
         * @param prefixIdentifier Identificador del tipo de prefijo de tarjeta.
         */
        public void setPrefixIdentifier(Integer prefixIdentifier) {
            this.prefixIdentifier = prefixIdentifier;
        }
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

    /**
     * A null flag counts as false. Use getAuthorizationCodeRequired to tell an unset value from an
     * explicit false.
     */
    public boolean isAuthorizationCodeRequired() {
      return (authorizationCodeRequired!=null?authorizationCodeRequired:false);
    }

    public Boolean getAuthorizationCodeRequired() {
      return authorizationCodeRequired;
    }

    public void setAuthorizationCodeRequired(Boolean authorizationCodeRequired) {
      this.authorizationCodeRequired = authorizationCodeRequired;
    }

    /**
     * A null flag counts as false.
     */
    public boolean isLotRequired() {
      return (lotRequired!=null?lotRequired:false);
    }

    public Boolean getLotRequired() {
      return lotRequired;
    }

    public void setLotRequired(Boolean lotRequired) {
      this.lotRequired = lotRequired;
    }

    /**
     * A null flag counts as false.
     */
    public boolean isCouponRequired() {
      return (couponRequired!=null?couponRequired:false);
    }

    public Boolean getCouponRequired() {
      return couponRequired;
    }

    public void setCouponRequired(Boolean couponRequired) {
      this.couponRequired = couponRequired;
    }
}
