/*
 * Drives two popups that share one Enter and Back handler: the daily close confirmation and the
 * audit report filters. The confirming flag is set by whichever show method ran last and chooses
 * the branch. It is not reset on Enter or Back, so it keeps its value until the other show method
 * runs. Both branches close with the same FISCAL_LOSEFOCUS_EVENT message.
 */
package com.norvimex.bridge.pos.views.gui.popup;

import com.norvimex.bridge.conn.core.MessageBean;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.gui.CommandConstants;
import com.norvimex.bridge.pos.gui.MessageToDevice;
import com.norvimex.bridge.pos.gui.POSInterfaceFacade;
import com.norvimex.bridge.pos.transaction.fiscal.IFiscalTransactionsView;
import com.norvimex.bridge.pos.transaction.fiscal.events.CancelPrintFiscalReportEvent;
import com.norvimex.bridge.pos.transaction.fiscal.events.DailyCloseConfirmedEvent;
import com.norvimex.bridge.pos.transaction.fiscal.events.PrintFiscalReportEvent;

/**
 * Fiscal popup: the daily close confirmation (Enter confirms, Escape leaves it) and the filters of the
 * fiscal audit report (Enter prints the range typed as FISCAL_DESDE_TXT, FISCAL_HASTA_TXT and
 * FISCAL_TIPO_TXT: dates dd/MM/yyyy, or Z numbers; Escape cancels).
 */
public class FiscalTransactionsView extends PopupView implements
		IFiscalTransactionsView {

	/**
	 * Order matters: onIntro reads index 0 as the from value, 1 as the to value and 2 as the
	 * presentation type.
	 */
	private static final String[] FILTERS = new String[] {"FISCAL_DESDE_TXT", "FISCAL_HASTA_TXT", "FISCAL_TIPO_TXT"};

	private boolean confirming;

	public FiscalTransactionsView(POSInterfaceFacade posCommunicator) {
		super(posCommunicator);
	}

	@Override
	public void showConfirmDailyClose() {
		confirming = true;
		MessageToDevice messageToDevice = new MessageToDevice("FISCAL_CONFIRM_Z_EVENT");
		messageToDevice.putParameter("mensaje", "Confirma el cierre diario Z? (Intro confirma, Escape vuelve)");
		sendMessageToDeviceFocus(messageToDevice);
	}

	@Override
	public void showFiscalAuditReportFilters() {
		confirming = false;
		MessageToDevice messageToDevice = new MessageToDevice("FISCAL_AUDIT_REPORT_EVENT");
		messageToDevice.putParameter("mensaje", "Desde / hasta: fechas dd/MM/yyyy o numeros de Z; tipo de presentacion");
		sendMessageToDeviceFocus(messageToDevice);
	}

	@Override
	public void hide() {
		if (isShowing()) {
			popUpHideAndLoseFocus(new MessageToDevice("FISCAL_LOSEFOCUS_EVENT"));
		}
	}

	@Override
	public void onIntro(MessageBean messageBean) {
		if (confirming) {
			// Any Enter confirms here, whatever was typed. The popup is closed before the event
			// fires, so the hidden callback runs first.
			popUpHideAndLoseFocus(new MessageToDevice("FISCAL_LOSEFOCUS_EVENT"));
			fire(new DailyCloseConfirmedEvent());
			return;
		}
		String[] res = validateMessage(messageBean, FILTERS, CommandConstants.INTRO_COMMAND);
		if (res != null) {
			// Only the from value decides the kind: "15" gives RANGE_INTS, and any value with a
			// slash gives RANGE_DATES. The to value is not checked.
			String rangeType = res[0].indexOf('/') >= 0 ? PrintFiscalReportEvent.RANGE_DATES : PrintFiscalReportEvent.RANGE_INTS;
			// The event takes the type first, then the from and to values.
			fire(new PrintFiscalReportEvent(res[2], res[0], res[1], rangeType));
		}
	}

	@Override
	public void onBack(MessageBean messageBean) {
		popUpHideAndLoseFocus(new MessageToDevice("FISCAL_LOSEFOCUS_EVENT"));
		// Leaving the confirmation fires nothing; leaving the filters fires a cancel event after
		// the popup is closed.
		if (!confirming) {
			fire(new CancelPrintFiscalReportEvent());
		}
	}

	@Override
	public void onCancel(MessageBean messageBean) {
		onBack(messageBean);
	}

	@Override
	public void whenAcceptedMessage(EventHandler eventHandler) {
		addEventHandler(DailyCloseConfirmedEvent.class, eventHandler);
	}

	@Override
	public void whenCancelPrintFiscalReport(EventHandler eventHandler) {
		addEventHandler(CancelPrintFiscalReportEvent.class, eventHandler);
	}

	@Override
	public void whenPrintFiscalReport(EventHandler eventHandler) {
		addEventHandler(PrintFiscalReportEvent.class, eventHandler);
	}

}
