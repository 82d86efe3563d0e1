/*
 * Turns a response bound for the device into a GUI event carried in a MessageBean. The constructor
 * fills a table from response names to GUI event ids. translate looks up the id, converts each
 * response parameter by its runtime type into a string or table parameter, and wraps the event in
 * a bean marked for the GUI device. A response name missing from the table is logged and yields
 * null.
 */
package com.norvimex.bridge.pos.views.gui.translators.toDevice;

import ar.com.synthesis.pos.message.MessageEventMessage;
import ar.com.synthesis.pos.messageevent.MessageEventMessageStringParameter;
import ar.com.synthesis.pos.messageevent.MessageEventMessageTableParameter;

import com.norvimex.bridge.conn.core.MessageBean;
import com.norvimex.bridge.pos.gui.MessageToDevice;
import com.norvimex.bridge.pos.views.gui.translators.IToDeviceTranslator;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

import org.apache.log4j.Logger;

/**
 * Transforma un {@link MessageToDevice} en un {@link MessageBean} con un
 * {@link MessageEventMessage} destinado a la GUI.
 */
public class SimplePOSToDeviceTranslator implements IToDeviceTranslator{
	
	/**
	 * Public and per instance, so subclasses log under their own class name through getClass().
	 */
	public Logger logger = Logger.getLogger(getClass());
	
	// respuesta recibida -> id de evento de la GUI
	protected Hashtable mappings;
	
	/**
	 * Most names map to themselves, so an entry mainly acts as permission to forward that
	 * response. A few are renamed to shorter GUI ids, for example SELECT_TRANSACTION_EVENT becomes
	 * SEL_TRX_EVENT. A response absent from this table is rejected by translate.
	 */
	public SimplePOSToDeviceTranslator() {
		this.mappings = new Hashtable();
		mappings.put("LOGIN_EVENT","LOGIN_EVENT");
		mappings.put("ERROR_EVENT","ERROR_EVENT");
		mappings.put("ERROR_LOSEFOCUS_EVENT","ERROR_LOSEFOCUS_EVENT");
		mappings.put("SELECT_TRANSACTION_EVENT","SEL_TRX_EVENT");
		mappings.put("SALE_SHOW_SCREEN_EVENT","ITEM_ENT_EVENT");
		mappings.put("SALE_UPDATE_TOTALS_EVENT","ACTU_TICKET_EVENT");
		mappings.put("SALE_ADD_ITEM_EVENT","ADD_ITEM_EVENT");
		mappings.put("PAGOS_EVENT","PAGOS_EVENT");
		mappings.put("SALE_SHOW_PROMOS_EVENT","PROMO_OPC_EVENT");
		mappings.put("VIRTUAL_KEYBOARD_EVENT","VIRTUAL_KEYBOARD_EVENT");
		mappings.put("VIRTUAL_KEYBOARD_EVENT_LOSEFOCUS","VIRTUAL_KEYBOARD_EVENT_LOSEFOCUS");
		mappings.put("VIRTUAL_KEYBOARD_ALPHANUMERIC_EVENT","VIRTUAL_KEYBOARD_ALPHANUMERIC_EVENT");
		mappings.put("FISCAL_CONFIRM_Z_EVENT","FISCAL_CONFIRM_Z_EVENT");
		mappings.put("FISCAL_AUDIT_REPORT_EVENT","FISCAL_AUDIT_REPORT_EVENT");
		mappings.put("FISCAL_LOSEFOCUS_EVENT","FISCAL_LOSEFOCUS_EVENT");
		mappings.put("SCREENSAVER_EVENT","SCREENSAVER_EVENT");
		mappings.put("SCREENSAVER_LOSEFOCUS_EVENT","SCREENSAVER_LOSEFOCUS_EVENT");
		mappings.put("CONTINGENCY_LOAD_EVENT","CONTINGENCY_LOAD_EVENT");
		mappings.put("CANCEL_CONFIRM_EVENT","CANCEL_CONFIRM_EVENT");
		mappings.put("REFUND_ITEMS_EVENT","REFUND_ITEMS_EVENT");
		mappings.put("DISCOUNT_EVENT","DISCOUNT_EVENT");
		mappings.put("NEEDS_MORE_TIME_EVENT","NEEDS_MORE_TIME_EVENT");
		mappings.put("NEEDS_MORE_TIME_LOSEFOCUS_EVENT","NEEDS_MORE_TIME_LOSEFOCUS_EVENT");
		mappings.put("ASSISTANCE_EVENT","ASSISTANCE_EVENT");
		mappings.put("ASSISTANCE_LOSEFOCUS_EVENT","ASSISTANCE_LOSEFOCUS_EVENT");
		mappings.put("FIND_BUDGET_EVENT","FIND_BUDGET_EVENT");
		mappings.put("BUDGETS_EVENT","BUDGETS_EVENT");
		mappings.put("TENDER_ADJUSTMENT_EVENT","TENDER_ADJUSTMENT_EVENT");
		mappings.put("TENDER_CONTROL_EVENT","TENDER_CONTROL_EVENT");
		mappings.put("CREDITS_EVENT","CREDITS_EVENT");
		mappings.put("ADDITIONAL_DATA_EVENT","ADDITIONAL_DATA_EVENT");
		mappings.put("ADDITIONAL_DATA_LOSEFOCUS_EVENT","ADDITIONAL_DATA_LOSEFOCUS_EVENT");
		mappings.put("AUTHORIZATION_EVENT","AUTHORIZATION_EVENT");
		mappings.put("AUTHORIZATION_LOSEFOCUS_EVENT","AUTHORIZATION_LOSEFOCUS_EVENT");
		mappings.put("FIND_CUSTOMERS_EVENT","FIND_CUSTOMERS_EVENT");
		mappings.put("CUSTOMERS_EVENT","CUSTOMERS_EVENT");
		mappings.put("FIND_ITEMS_EVENT","FIND_ITEMS_EVENT");
		mappings.put("ITEMS_EVENT","ITEMS_EVENT");
		mappings.put("STOCK_EVENT","STOCK_EVENT");
		mappings.put("SUSPENDED_TRANSACTIONS_EVENT","SUSPENDED_TRANSACTIONS_EVENT");
		mappings.put("SUSPENDED_TRANSACTIONS_LOSEFOCUS_EVENT","SUSPENDED_TRANSACTIONS_LOSEFOCUS_EVENT");
		mappings.put("NEW_CUSTOMER_EVENT","NEW_CUSTOMER_EVENT");
		mappings.put("EDIT_CUSTOMER_EVENT","EDIT_CUSTOMER_EVENT");
		mappings.put("REPRINT_EVENT","REPRINT_EVENT");
		mappings.put("REPRINT_LIST_EVENT","REPRINT_LIST_EVENT");
		mappings.put("SHIPMENT_EVENT","SHIPMENT_EVENT");
		mappings.put("TERMINAL_TRANSFER_EVENT","TERMINAL_TRANSFER_EVENT");
		mappings.put("TERMINAL_TRANSFER_LOSEFOCUS_EVENT","TERMINAL_TRANSFER_LOSEFOCUS_EVENT");
	}

	public MessageBean translate(MessageToDevice response) {
		// The response name is the lookup key and the mapped value becomes the event id. For
		// example, SALE_UPDATE_TOTALS_EVENT is sent as ACTU_TICKET_EVENT.
		String eventId = (String) this.mappings.get(response.getResponse());
		if (eventId == null){
			logger.error("El evento "+ response.getResponse()+" no se encuentra configurado.");
			// Callers must handle null, since no bean is built for unmapped responses.
			return null;
		}
		logger.info("El evento "+ response.getResponse()+" se envia a la GUI.");
		MessageBean messageBean = new MessageBean();
		messageBean.setDirection("TO_DEVICE");
		messageBean.setDeviceType("GUI_DEVICE");

		MessageEventMessage event = new MessageEventMessage();
		event.setEventId(eventId);
		Hashtable params = new Hashtable();
		// Each parameter goes through the type checks below in order. A value that matches none of
		// them, such as an Integer, is left out of the event without a log entry.
		Iterator i = response.getParameters().keySet().iterator();
		while (i.hasNext()) {
			String key = (String) i.next();
			if(response.getParameter(key) instanceof String){
				String value = (String) response.getParameter(key);
				MessageEventMessageStringParameter msg = new MessageEventMessageStringParameter(key, value);
				// The same "index" value is set on every plain string parameter of this response.
				// It must be an Integer, or the cast fails.
				if (response.getParameter("index") != null){
					msg.setIndex((Integer) response.getParameter("index"));
				}
				params.put(key,msg);
			} else if (response.getParameter(key) instanceof String[]){
				String[] values = (String[])response.getParameter(key);
				MessageEventMessageTableParameter msgTable = new MessageEventMessageTableParameter();
				for (int j = 0; j < values.length; j++) {
					msgTable.addRow();
					String value = values[j];
					msgTable.addCol(new StringBuffer(value));				
					msgTable.closeColumn();
				}
				params.put(key,msgTable);
			} else if (response.getParameter(key) instanceof java.util.ArrayList){
				ArrayList value = (ArrayList)response.getParameter(key);
				MessageEventMessageTableParameter msgTable = new MessageEventMessageTableParameter();
				for (int j = 0; j < value.size(); j++) {
					msgTable.addRow();
					ArrayList fila = (ArrayList) value.get(j);
					String columna= fila.get(0).toString();
					for (int k = 1; k < fila.size(); k++) {
						columna+= "  " +fila.get(k).toString();
					}
					msgTable.addCol(new StringBuffer(columna));				
					msgTable.closeColumn();
				}
				params.put(key,msgTable);
			}else if (response.getParameter(key) instanceof String[][]){
				String[][] values =(String[][])response.getParameter(key);
				MessageEventMessageTableParameter msgTable = new MessageEventMessageTableParameter();
				for (int fila = 0; fila < values.length; fila++) {
					msgTable.addRow();
					for (int columna = 0; columna < values[fila].length; columna++) {
						String value = values[fila][columna];
						msgTable.addCol(new StringBuffer(value));				
						msgTable.closeColumn();
					}
				}
				params.put(key,msgTable);
			}else if (response.getParameter(key) instanceof Object[][]){
				Object[][] values = (Object[][])response.getParameter(key);
				MessageEventMessageTableParameter msgTable = new MessageEventMessageTableParameter();
				for (int fila = 0; fila < values.length; fila++) {
					msgTable.addRow();
					// la primera columna no se envia
					for (int columna = 1; columna < values[fila].length; columna++) {
						Object value = values[fila][columna];
						msgTable.addCol(new StringBuffer(value.toString()));				
						msgTable.closeColumn();
					}
				}
				params.put(key,msgTable);
            }else if (response.getParameter(key) instanceof MessageEventMessageStringParameter){
                // The caller's own parameter object is reused with its value blanked and passed
                // through. This means the GUI gets the field with an empty value.
                MessageEventMessageStringParameter msg = (MessageEventMessageStringParameter) response.getParameter(key);
                msg.setValue("");
                params.put(key, msg);
            }
		}
		
		// The parameters are keyed by the response's parameter names, so the GUI reads each one
		// under the same name it had in the response.
		event.setParameters(params);
		event.setComponentNameString("EVENT");
		event.setId("EVENT");
		messageBean.setNativeMessage(event);

		return messageBean;
	}
}
