/*
 * Routes static showWarning and closeWarning calls to a replaceable IWarningHelper. The default
 * instance is this class, whose methods do nothing, so warnings are dropped until setInstance
 * installs another implementation.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.vtolstore.helper;

public class WarningHelper implements IWarningHelper {

  private static IWarningHelper instance;

  public synchronized static void setInstance(IWarningHelper instance) {
    WarningHelper.instance = instance;
  }

  public synchronized static IWarningHelper getInstance() {
    if (instance == null) {
      instance = new WarningHelper();
    }
    return instance;
  }

  public synchronized static void showWarning(String message) {
    getInstance().showWarningHelper(message);
  }

  public synchronized static void closeWarning() {
    getInstance().closeWarningHelper();
  }

  public void showWarningHelper(String message) {
  }

  public void closeWarningHelper() {
  }

}
