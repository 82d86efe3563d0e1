/*
 * Holds one selectable menu option: id, option number, display name, selection number and a map of
 * extra properties read by key, protected so subclasses can reach it.
 */
package com.norvimex.bridge.bcore.business.representations;

import java.util.HashMap;
import java.util.Map;

	public class OptionMenu{

		// Constantes aux utilizadas
		public static final String FOREIGN_QUOTE_FACTOR = "foreignQuoteFactor";
		/**
		 * The string values differ from the constant names here and on the verification-method
		 * key, so code matching raw strings must use the values.
		 */
		public static final String FOREIGN_CURRENCY_SYMBOL = "foreignCurrency";	
		public static final String CARD_ACCOUNT_REQUIRED = "cardAccountRequired";
		public static final String TENDER_TYPE = "tenderType";
		public static final String TENDER_VERIFICATION_METHOD = "tenderValidationMethod";
		
		public static final String CASH = "CASH";
		public static final String CARD = "CARD";
		public static final String CREDIT = "CREDIT";
		public static final String CHECK = "CHECK";
		public static final String COUPON = "COUPON";
		public static final String GIFTCARD = "GIFTCARD";
		public static final String NCC = "NCC";
			
		public static final String CODE = "CODE";
		
		private Integer id;
		private String optionNumber;
		private String optionName;
		private String optionSelectionNumber;
		
		/**
		 * Starts as an empty map so lookups work before any setter; setExtendedProperties swaps in
		 * the caller's map, and a null one makes getExtendedProperty throw NullPointerException.
		 */
		protected Map extendedProperties = new HashMap();

		public String getOptionNumber() {
			return optionNumber;
		}
		public void setOptionNumber(String optionNumber) {
			this.optionNumber = optionNumber;
		}
		public String getOptionName() {
			return optionName;
		}
		public void setOptionName(String optionName) {
			this.optionName = optionName;
		}
		public Integer getId() {
			return id;
		}
		public void setId(Integer id) {
			this.id = id;
		}
		public Map getExtendedProperties() {
			return extendedProperties;
		}
		public void setExtendedProperties(Map extendedProperties) {
			this.extendedProperties = extendedProperties;
		}
		/**
		 * Yields null both for a missing key and a key stored with null.
		 */
		public Object getExtendedProperty(String property) {
	        return extendedProperties.get(property);
	    }
		public String getOptionSelectionNumber() {
			return optionSelectionNumber;
		}
		public void setOptionSelectionNumber(String optionSelectionNumber) {
			this.optionSelectionNumber = optionSelectionNumber;
		}
		
		
	}
