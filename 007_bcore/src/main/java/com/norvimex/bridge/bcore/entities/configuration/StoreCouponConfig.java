package com.norvimex.bridge.bcore.entities.configuration;

import java.util.List;

/**
 * Coupon tender settings for a store, with its own list of accepted coupon prefixes.
 */
public class StoreCouponConfig extends StoreTenderConfig {

	private static final long serialVersionUID = -7818165034856779897L;
	/**
	 * These two flags have only is-accessors, which return them raw. Unboxing an unset value
	 * throws NullPointerException.
	 */
	private Boolean serialNumberRequired;
	private Boolean amountRequired;
	/**
	 * The meaning of each code is not defined in this class. Null means no code is set.
	 */
	private Integer verificationAlgorithm;
	private Integer numberLength;
	/**
	 * A single prefix length for the whole configuration. Card prefixes, by contrast, carry their
	 * own lengths.
	 */
	private Integer prefixLength;

	/**
	 * Raw list of CouponPrefix entries. Their type is not checked until a caller casts them.
	 */
	private List prefixes;

	/**
	 * One accepted coupon prefix, linked to its tender configuration by configTenderStoreId.
	 */
	public static class CouponPrefix extends Prefix {

		private static final long serialVersionUID = -1763123995094624226L;

		private Integer configTenderStoreId;

		private Integer prefixId;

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
		 * @return Identificador del prefijo de cupón.
		 */
		public Integer getPrefixId() {
			return prefixId;
		}

		/**
		 * @param prefixId the prefixId to set
		 */
		public void setPrefixId(Integer prefixId) {
			this.prefixId = prefixId;
		}

	}

	/**
	 * @return the serialNumberRequired
	 */
	public Boolean isSerialNumberRequired() {
		return serialNumberRequired;
	}

	/**
	 * @param serialNumberRequired
	 *            the serialNumberRequired to set
	 */
	public void setSerialNumberRequired(Boolean serialNumberRequired) {
		this.serialNumberRequired = serialNumberRequired;
	}

	/**
	 * @return the amountRequired
	 */
	public Boolean isAmountRequired() {
		return amountRequired;
	}

	/**
	 * @param amountRequired
	 *            the amountRequired to set
	 */
	public void setAmountRequired(Boolean amountRequired) {
		this.amountRequired = amountRequired;
	}

	/**
	 * @return Algoritmo de verificación.
	 */
	public Integer getVerificationAlgorithm() {
		return verificationAlgorithm;
	}

	/**
	 * @param verificationAlgorithm the verificationAlgorithm to set
	 */
	public void setVerificationAlgorithm(Integer verificationAlgorithm) {
		this.verificationAlgorithm = verificationAlgorithm;
	}

	/**
	 * @return Longitud del número.
	 */
	public Integer getNumberLength() {
		return numberLength;
	}

	/**
	 * @param numberLength the numberLength to set
	 */
	public void setNumberLength(Integer numberLength) {
		this.numberLength = numberLength;
	}

	/**
	 * @return Longitud del prefijo.
	 */
	public Integer getPrefixLength() {
		return prefixLength;
	}

	/**
	 * @param prefixLength the prefixLength to set
	 */
	public void setPrefixLength(Integer prefixLength) {
		this.prefixLength = prefixLength;
	}

	/**
	 * @return Prefijos de cupón.
	 */
	public List getPrefixes() {
		return prefixes;
	}

	/**
	 * @param prefixes the prefixes to set
	 */
	public void setPrefixes(List prefixes) {
		this.prefixes = prefixes;
	}

}
