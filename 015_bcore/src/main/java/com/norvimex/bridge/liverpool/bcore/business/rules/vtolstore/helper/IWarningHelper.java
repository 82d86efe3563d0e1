/*
 * Contract for showing and closing a warning message, reached through WarningHelper's static
 * methods.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.vtolstore.helper;

public interface IWarningHelper {

  public void showWarningHelper(String message);

  public void closeWarningHelper();
}
