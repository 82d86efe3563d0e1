/*
 * Extends TriadId with string identifier constants for further screens and services, such as
 * choice, warning, item detail and multiple-operation views.
 */
package com.norvimex.bridge.liverpool.pos;

import com.norvimex.bridge.pos.TriadId;

public class TriadIdLiverpool extends TriadId {
	
	public static final String CHOICE = "CHOICE";
	public static final String INPUT_DATA = "INPUT_DATA";
	public static final String SPECIAL = "SPECIAL";
	public static final String WARNING = "WARNING";
	/**
	 * Most values repeat the constant name, but WARNING_HELPER holds WARNINGHELPER and ITEM_DETAIL
	 * holds ITEMDETAIL without the underscore, so code comparing raw strings must use the values,
	 * not the names.
	 */
	public static final String WARNING_HELPER = "WARNINGHELPER";
	public static final String ITEM_DETAIL = "ITEMDETAIL";
	public static final String COUPON_DATA = "COUPON_DATA";
	public static final String QUERY_SERVICES = "QUERY_SERVICES";
	public static final String ADDITIONAL_SUBMENU = "ADDITIONAL_SUBMENU";
	public static final String BROWSER_SERVICES = "BROWSER_SERVICES";
	public static final String BUDGET_SERVICE = "BUDGET_SERVICE";
	public static final String PICK_MIX_MENU = "PICK_MIX_MENU";
	public static final String CHECK_BOX_LIST = "CHECK_BOX_LIST";
	public static final String FIND_VARIANTS_SERVICE = "FIND_VARIANTS_SERVICE";
	public static final String FUNCTIONS_MENU = "FUNCTIONS_MENU";
	public static final String MULTIPLE_OPERATION = "MULTIPLE_OPERATION";
	public static final String PAYMENT_ON_SERVICE_AND_EXTERNAL_CARD = "PAYMENT_ON_SERVICE_AND_EXTERNAL_CARD";
	/**
	 * MULTIPLE_OPERATION and this constant differ only by SEVERAL and hold separate values, so
	 * each id is matched on its own.
	 */
	public static final String MULTIPLE_SEVERAL_OPERATION = "MULTIPLE_SEVERAL_OPERATION";
}
