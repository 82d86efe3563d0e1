/*
 * Adds to OptionMenu a single string key constant and no other members.
 */
package com.norvimex.bridge.liverpool.bcore.business.representations;

import com.norvimex.bridge.bcore.business.representations.OptionMenu;

/**
 * Menu system item.
 */
public class OptionMenuLiverpool extends OptionMenu {

    public static final String IS_ENABLED = "isEnabled";

}
