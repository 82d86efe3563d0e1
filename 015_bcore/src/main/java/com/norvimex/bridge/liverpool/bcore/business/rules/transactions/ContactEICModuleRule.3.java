package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.liverpool.bcore.business.rules.vtolstore.helper.WarningHelper;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemTicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import com.norvimex.bridge.liverpool.bcore.helper.eic.helper.EicHelper;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import org.apache.commons.lang.StringUtils;

public class ContactEICModuleRule extends BusinessAbstractRule {

	private class EicCommunication implements Runnable {
		private String request;
		private Object response = null;

		public EicCommunication(String request) {
			this.request = request;
		}

		public void run() {
			try {
				// Realiza consulta EIC
				response = EicHelper.send(request.getBytes());
			} catch (Exception e) {
				// Errors are only logged, so a failed worker reports a null response, which the
				// caller discards.
				logger.error(new StringBuffer().append("EicCommunication error: ").append(e).toString(), e);
			}
		}

		public Object getResponse() {
			return response;
		}
	}


	/***************************************************************************
	 * Construye el mensaje para consultar saldo tarjeta en EIC
	 * @param context
	 * @return
	 */
	private String buildCardBalanceRequest(Context context){
		String account = (String) context.get("account");

		String requestTemplate = Messages.get("EIC_REQUEST_CARD_BALANCE");
		requestTemplate = StringUtils.replace(requestTemplate, "${numeroCuenta}", account);

		return requestTemplate;
	}

	/**************************************************************************
	 * Construye el mensaje de orden de sastreria para EIC
	 * @param context
	 * @return
	 */
	private String buildSastreriaRequest(Context context){
		// Obtencion de informacion desde la transaccion
		OperatorSession session = (OperatorSession) context.get("session");
		TicketLiverpool ticket = (TicketLiverpool) session.getSerializedTransaction().getTransaction();

		logger.debug("2 trxNumber:"+ticket.getOriginalTicketNumber()+" term:"+ticket.getOriginalTerminal()+" store:"+ticket.getOriginalStoreNumber());

		String trxNumber = "0000";
		// An original ticket number that is missing or zero leaves the boleta as "0000".
		if(ticket.getOriginalTicketNumber() == null || ticket.getOriginalTicketNumber().intValue() == 0){

		}else{
			trxNumber = ticket.getOriginalTicketNumber().toString();
		}
		String terminal = ticket.getTerminalCode();
		// A missing or zero original terminal falls back to the current ticket's terminal.
		if(ticket.getOriginalTerminal() == null || ticket.getOriginalTerminal().intValue() == 0){
		}else{
			terminal = ticket.getOriginalTerminal().toString();
		}
		String store = ticket.getStoreCode();
		if(ticket.getOriginalStoreNumber() == null){
		}else{
			store = ticket.getOriginalStoreNumber();
			// Leading zeros are stripped, for example "0045" becomes "45". An all-zero store
			// number becomes an empty string.
			store = store.replaceFirst("^0*", "");
		}

		//Obtener fecha
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String fecha = sdf.format(new Date());
		String empleado = ticket.getUserName();
		// The employee number is left-padded with zeros to 8 characters, so "1234" becomes
		// "00001234". Longer values are left unchanged.
		empleado = StringUtils.leftPad(empleado, 8, "0");

		//Construir Request de Consulta
		String sastreriaTemplate = Messages.get("EIC_SASTRERIA_ORDEN");
		sastreriaTemplate = StringUtils.replace(sastreriaTemplate, "${boleta}", trxNumber);
		sastreriaTemplate = StringUtils.replace(sastreriaTemplate, "${tienda}", store);
		sastreriaTemplate = StringUtils.replace(sastreriaTemplate, "${terminal}", terminal);
		sastreriaTemplate = StringUtils.replace(sastreriaTemplate, "${fecha}", fecha);
		sastreriaTemplate = StringUtils.replace(sastreriaTemplate, "${numEmpleado}", empleado);

		// Item lines are included only for a tailoring refund; otherwise the ${items} placeholder
		// is removed.
		if(ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.REFUND_SASTRERIA)){
			String items = buildItems(ticket);
			sastreriaTemplate = StringUtils.replace(sastreriaTemplate, "${items}", items);
		}else{
			sastreriaTemplate = StringUtils.replace(sastreriaTemplate, "${items}", "");
		}
		return sastreriaTemplate;
	}

	/***************************************************************************
	 * Construye la lista de items cuando la transaccion es de devolucion de sastreria
	 * @param ticket
	 * @return
	 */
	private String buildItems(TicketLiverpool ticket){
		List itemsList = ticket.getItems();
		String aux = "";
		String items= "";
		for(int i=0; i<itemsList.size(); i++){
			// The item template is re-read on every pass because aux is overwritten by the
			// replacement.
			aux = Messages.get("EIC_SASTRERIA_ORDEN_ITEM");
			ItemTicketLiverpool itemTicket = (ItemTicketLiverpool) itemsList.get(i);
			// Leading zeros are removed from the SKU, so "000123" becomes "123".
			String sku = itemTicket.getItem().getInternalCode().replaceFirst("^0*", "");
			aux = StringUtils.replace(aux, "${sku}", sku);
			items = items + aux;
		}

		return items;
	}

	/***************************************************************************
	 * Comunicacion con EIC mostrando mensajes de espera y regreso de respuesta a forma de
	 * una cadena de bytes si no se obtiene respuesta, o esta vacia con errorCode -1,
	 * genera una respuesta con error 03
	 * @param request
	 * @param WaitingMessage
	 * @param errorCode
	 * @return byte[] con la respuesta de EIC
	 */
	private byte[] sendEICMessageByteArray(String request, String WaitingMessage, int errorCode){
		byte[] response = null;
		try{
			// Any exception from sendEICMessage, including the business exception it raises, is
			// only logged here, so it ends up as the CODIGO 03 reply below.
			response = (byte[]) sendEICMessage(request, WaitingMessage, errorCode);
		}catch(Exception e){
			logger.error(new StringBuffer().append("Error EIC: ").append(e).toString(), e);
		}
		// A null response, or an empty one when errorCode is -1, is replaced by a synthetic reply
		// carrying CODIGO 03. A failed send is therefore never returned to the caller as null.
		if(response == null || (response.length == 0 && errorCode == -1)){
			return "<CODIGO>03</CODIGO>".getBytes();
		}else{
			return response;
		}
	}

	/***************************************************************************
	 * Comunicacion con EIC mostrando mensajes de espera y regreso de respuesta a forma de objeto
	 * @param request
	 * @param WaitingMessage
	 * @param errorCode
	 * @return
	 */
	private Object sendEICMessage(String request, String WaitingMessage, int errorCode){
		Object response = null;
		try{
			WarningHelper.showWarning(Messages.get(WaitingMessage));
			response = EicHelper.send(request.getBytes());
		}catch(Exception e){
			// An errorCode of -1 selects the default business error 51101; any other value is
			// raised as that error code.
			if(errorCode == -1){
				throw BcBusinessExceptionFactory.create(51101);
			}else{
				throw BcBusinessExceptionFactory.create(errorCode);
			}
		}finally{
			// The wait message is closed even when the send fails or throws.
			WarningHelper.closeWarning();
		}
		return response;
	}

	/***************************************************************************
	 * Comunicacion con EIC mostrando mensajes de espera y regreso de respuesta a forma de lista con los objetos de respuesta
	 * @param requests
	 * @param WaitingMessage
	 * @return
	 */
	private Object sendEICMessage(List requests, String WaitingMessage){
		List responses = null;
		// Null or empty input returns null instead of an empty list, so callers must handle both
		// shapes.
		if(requests == null || requests.size() == 0){
			logger.error("sendEICMessage Lista de request inválida");
			return null;
		}
		if(requests.size() == 1){
			// A single request skips the thread pool and is sent directly. In that case the result
			// is the raw response, not a list, and any failure is thrown as error 51101 rather
			// than logged.
			return sendEICMessage((String) requests.get(0), WaitingMessage, -1);
		}
		List threadList = new ArrayList();
		List communicationList = new ArrayList();
		int qtyConnection = requests.size();
		try{
			//Send and waiting messages
			WarningHelper.showWarning(Messages.get(WaitingMessage));
			Iterator it = requests.iterator();
			while(it.hasNext()){
				String request = (String) it.next();

				EicCommunication comm = new EicCommunication(request);
				communicationList.add(comm);
				Thread thread = new Thread(comm);
				threadList.add(thread);
				thread.start();
			}

			boolean notAllAlive;
			do{
				notAllAlive = true;
				responses = new ArrayList();
				for(int i=0; i<qtyConnection; i++){
					if(!((Thread)threadList.get(i)).isAlive()){
						Object response = ((EicCommunication)communicationList.get(i)).getResponse();
						if(response != null){
							responses.add(response);
						}
					}else{
						notAllAlive = false;
					}
				}
				// The flag is true only when every thread has finished, so this break ends the
				// loop before the sleep.
				if(notAllAlive){
					break;
				}
				// Polls every 300 ms until no worker thread is alive. Responses are rebuilt from
				// scratch on each pass, so only a pass where every thread has finished decides the
				// result. Null responses from failed workers are dropped, so the returned list can
				// hold fewer entries than there were requests, and in completion order rather than
				// request order.
				Thread.sleep(300);
			}while(!notAllAlive);
		}catch(Exception e){
			//Deja el error en el Log, pero regresa las respuestas que haya recibido
			logger.debug(new StringBuffer().append("ContactEICModuleRule Error: ").append(e).toString(), e);
		}finally{
			WarningHelper.closeWarning();
		}
		return responses;
	}

}
