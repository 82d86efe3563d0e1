/*
 * Writes a ticket's pending omnichannel and marketplace requests as one line to an offline file
 * through IOmnicanalOffLineDAO. It acts only on omnichannel or marketplace sales, and on
 * gifts-plan sales whose plan type is "5", and only when the ticket has omnichannel data. Each
 * request has its newlines removed. A line is written only when at least one qualifying request is
 * non-empty.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.liverpool.bcore.daos.IOmnicanalOffLineDAO;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class ValidateOmnicanalOffLineRule extends BusinessAbstractRule {

	private final Logger	logger	= Logger.getLogger(this.getClass());

	/**
	 * Graba en el archivo fuera de linea las solicitudes omnicanal pendientes
	 * del ticket
	 * 
	 * @param context
	 *            Contexto
	 * @return resultado de la operacion
	 */
	protected String doIt(Context context) {

		TicketLiverpool ticket = (TicketLiverpool) context.get("transaction");

		// Because && binds tighter than ||, the plan-type "5" test applies only to the
		// SALE_GIFTS_PLAN branch, and the getOmnicanal() null check applies to the whole group.
		if ( ticket != null &&
				( ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_OMNICANAL) ||
						ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_MARKETPLACE) ||
						ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_GIFTS_PLAN) &&
						ticket.getGiftsPlan().getTypePlan().equalsIgnoreCase("5") ) && ticket.getOmnicanal() != null ) {
			
			// The line key is store, terminal and document number, each left-padded with zeros to
			// 4 characters. For example, "12", "3" and "45" give "001200030045". Longer values are
			// not truncated.
			String storeCode= StringUtils.leftPad(ticket.getStoreCode(),4,"0");
			String terminalCode=StringUtils.leftPad(ticket.getTerminalCode(),4, "0");
			String docNumber=StringUtils.leftPad(ticket.getDocNumber(),4, "0");
			
			// Newlines are removed because each record must fit on the single line that ends with
			// "\n". Missing requests become empty fields.
			String requestAltaCliente=(ticket.getOmnicanal().getAltaClienteRequest()!=null)?ticket.getOmnicanal().getAltaClienteRequest().replaceAll("\\n", ""):"";
			String requestCrearCalle=(ticket.getOmnicanal().getAltaDireccionRequest()!=null)?ticket.getOmnicanal().getAltaDireccionRequest().replaceAll("\\n", ""):"";
			String requestCreaActualizaOVREM=(ticket.getOmnicanal().getCreaActualizaOVREMRequest()!=null)?ticket.getOmnicanal().getCreaActualizaOVREMRequest().replaceAll("\\n", ""):"";
			String requestCreaMsgMQ=(ticket.getOmnicanal().getMessageMqRequest()!=null)?ticket.getOmnicanal().getMessageMqRequest().replaceAll("\\n", ""):"";
			String requestActualizaITR="";
			
			String requestCreaActualizaOVREMMkp=(ticket.getCreaActualizaOVREMRequestMarketplace()!=null)?ticket.getCreaActualizaOVREMRequestMarketplace().replaceAll("\\n", ""):"";
			String requestCreateMarketplace=(ticket.getCreateMarketplaceRequest()!=null)?ticket.getCreateMarketplaceRequest().replaceAll("\\n", ""):"";
			String changeInventoryMarketplace=(ticket.getChangeInventoryMarketplace()!=null)?ticket.getChangeInventoryMarketplace().replaceAll("\\n", ""):"";
			
			// The customer and address requests can trigger a write only outside gifts-plan type
			// "5". For those gifts-plan tickets, another non-empty request is needed, although
			// both values are still written into the line.
			if( ( 
					(!requestAltaCliente.equals("") ||!requestCrearCalle.equals("")  ) &&( !ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_GIFTS_PLAN)||!ticket.getGiftsPlan().getTypePlan().equalsIgnoreCase("5") ) ) 
					|| !requestActualizaITR.equals("") 
					|| !requestCreaActualizaOVREM.equals("")
					|| !requestCreaActualizaOVREM.equals("")
					|| !requestCreaMsgMQ.equals("")
					|| !requestCreaActualizaOVREMMkp.equals("")
					|| !requestCreateMarketplace.equals("")
					|| !changeInventoryMarketplace.equals("")
					
				){
			 
			IOmnicanalOffLineDAO iOmniCanalOffLineDao=(IOmnicanalOffLineDAO)DaoFactory.create(IOmnicanalOffLineDAO.class);
			// Fields are joined by "&" in a fixed order after the key; the last separator is "& "
			// with a trailing space.
			String lineFile=new StringBuffer().append(storeCode).append(terminalCode).append(docNumber).append("&").append(requestAltaCliente).append("&").append(requestCrearCalle).append("&").append(requestActualizaITR).append("&").append(requestCreaActualizaOVREM).append("&").append(requestCreaMsgMQ)
															   .append("&").append(requestCreaActualizaOVREMMkp).append("&").append(requestCreateMarketplace).append("& ").append(changeInventoryMarketplace).append("\n").toString();
				   logger.debug(new StringBuffer("Linea que se graba en el archivo: ").append(lineFile).toString());
			// getBytes uses the platform default charset.
			iOmniCanalOffLineDao.writeOmnicanalFile(lineFile.getBytes());
			}
			
		}

		return null;
	}

}
