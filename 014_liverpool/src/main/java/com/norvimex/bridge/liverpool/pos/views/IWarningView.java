/*
 * Declares a popup that shows warnings with a code and an AdditionalDataCallback, built from a
 * list or from a WarningData. It can also show warnings with no close option, close one or all
 * warnings, and record whether printer initialization failed.
 */
package com.norvimex.bridge.liverpool.pos.views;

import com.norvimex.bridge.liverpool.bcore.business.representations.WarningData;
import com.norvimex.bridge.pos.IPopupView;
import com.norvimex.bridge.pos.messages.additionaldata.AdditionalDataCallback;

import java.util.List;

public interface IWarningView extends IPopupView {
	
	void showWarning(List message, String code, AdditionalDataCallback callback);
	
	void showWarning(WarningData message, String code, AdditionalDataCallback callback);
	
	void closeWarning();
	
	void showWarningWhitoutClose(String message);
	
	void showWarningWhitoutClose(String message, boolean unzipFolder);
	
	void closeWarning(boolean closeAll, boolean closeImmediate);

	void setFailedInitPrinter(boolean failedInitPrinter);
	
	boolean isFailedInitPrinter();
	
	void showWarningWhitoutClose(boolean imprimirEnabled);
}
