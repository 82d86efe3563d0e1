/*
 * Cash drawer device model, with commands to open a drawer by default or by number, and
 * registration of handlers for the events it reports.
 */
package com.norvimex.bridge.pos.devices.cashdrawer;

import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.devices.IDeviceModel;

public interface ICashdrawerModel extends IDeviceModel {
   void openCashdrawer();

   void openCashdrawer(Integer drawerNumber);

   void whenCashdrawerStatusUpdated(EventHandler handler);

   void whenCashdrawerException(EventHandler handler);

   void whenExecutePOSPrinterCommand(EventHandler handler);

   void whenElectronicAudit(EventHandler handler);
}
