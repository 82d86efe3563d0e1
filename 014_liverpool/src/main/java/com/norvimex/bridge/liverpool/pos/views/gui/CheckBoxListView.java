/*
 * Shows a list of item rows on the POS device as a checkbox, quantity or variant table, then
 * checks the operator's answer and reports it through events. showView picks a device screen
 * template from the event flags and the ticket's transaction kind, then fills a "tabla" parameter.
 * The onIntro, onBack and onCancel methods parse the returned indices and quantities, and either
 * fire FinishCheckBoxListEvent or fire ErrorOccurredEvent and stay on screen. The last event and
 * representation are kept in fields so the screen can be redrawn. State flags carry an OMS refund
 * through an info screen followed by a selection screen, and a marketplace sale through a variant
 * view or a seller offer view. showView must run before any answer is handled, because the
 * handlers read checkBoxList and lastRepresentation.
 */
package com.norvimex.bridge.liverpool.pos.views.gui;

import com.norvimex.bridge.bcore.business.representations.TerminalRepresentation;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.conn.core.MessageBean;
import com.norvimex.bridge.liverpool.bcore.business.representations.CheckBoxListData;
import com.norvimex.bridge.liverpool.bcore.business.representations.TicketDataLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import com.norvimex.bridge.liverpool.pos.gui.CommandConstantsLiverpool;
import com.norvimex.bridge.liverpool.pos.models.events.FinishCheckBoxListEvent;
import com.norvimex.bridge.liverpool.pos.models.events.ShowCheckBoxListEvent;
import com.norvimex.bridge.liverpool.pos.views.ICheckBoxListView;
import com.norvimex.bridge.liverpool.pos.views.gui.translators.MessageConstantsLiverpool;
import com.norvimex.bridge.liverpool.pos.views.gui.util.MessageToDeviceUtils;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.PopupCallback;
import com.norvimex.bridge.pos.exceptions.ValidationException;
import com.norvimex.bridge.pos.gui.CommandConstants;
import com.norvimex.bridge.pos.gui.MessageConstants;
import com.norvimex.bridge.pos.gui.MessageToDevice;
import com.norvimex.bridge.pos.gui.POSInterfaceFacade;
import com.norvimex.bridge.pos.messages.error.events.ErrorOccurredEvent;
import com.norvimex.bridge.pos.views.gui.popup.PopupView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * Popup view for checkbox lists. Its screen state lives in instance fields that persist between
 * showView calls and the device answers.
 */
public class CheckBoxListView extends PopupView implements
		ICheckBoxListView {
	
	/**
	 * Rows of CheckBoxListData from the last event. The operator's indices are 1-based positions
	 * in this list, so index "3" reads get(2). It is set to null once a selection is finished or
	 * abandoned.
	 */
	private List checkBoxList;
	
	/**
	 * Kept, together with lastEvent, so the same screen can be redrawn from onHideService, from
	 * onIntro when moving to the second OMS screen, and from onBack.
	 */
	private TerminalRepresentation lastRepresentation;
	private ShowCheckBoxListEvent lastEvent;
	
	/**
	 * OMS refund screen flags. isDisplayOne is true while the info screen of cancelled pieces is
	 * up. isDisplaytwo marks the selection screen. isComeBackDispTwo lets Back return from the
	 * selection screen. isSoftLine is set once any row's type trims to "SL".
	 */
	private boolean isDisplaytwo = false;
	private boolean isDisplayOne = false;
	private boolean isComeBackDispTwo = false;
	private boolean isSoftLine = false;
	private String automaticService = null;
	/**
	 * Rows for the OMS info screen. When this list is non-null, the first OMS showView shows the
	 * info screen rather than the selection screen.
	 */
	private List checkBoxInfoList;
	/**
	 * Marketplace sale flags. isFirstViewMKP marks the variant table (code-article, color, size)
	 * and isSecondViewMKP marks the seller offer table. clean() resets all of them on every
	 * showView.
	 */
	private boolean isSaleMarketplace = false;
	private boolean isFirstViewMKP = false;
	private boolean isSecondViewMKP = false;
	private boolean isImportationProduct; 
	
	
	public CheckBoxListView(POSInterfaceFacade posCommunicator) {
		super(posCommunicator);
		serviceEnabled = true;		
	}
	
	/**
	 * Redraws the last screen from the stored event. showView must have run first, because
	 * lastEvent is dereferenced inside it.
	 */
	protected void onHideService() {
		showView(lastEvent, lastRepresentation);
	}
	
	/**
	 * Builds and sends one screen. clean() resets only the marketplace flags and the last event
	 * and representation. The OMS flags and lists survive, and that is what lets consecutive calls
	 * step between the info screen and the selection screen.
	 */
	public void showView(ShowCheckBoxListEvent e, TerminalRepresentation representation) {
		clean();
		lastRepresentation = representation;
		lastEvent = e;
		
		// A marketplace sale is drawn entirely by processVentaMKP. The importation flag is copied
		// first, because onIntro later allows importation products only one row and a quantity of
		// 1.
		if(e.isSaleMkp()){
			if(e.isImportation()){
				isImportationProduct = true;
			}else{
				isImportationProduct = false;
			}
			processVentaMKP(e, representation);
			return;
		}
		
		
		// Template choice. With quantity, there are three cases: no checkbox, a robust refund
		// (which adds a price column), or plain quantity. Without quantity, the short list
		// template is used when requested. Any other case keeps the default.
		MessageToDevice response = new MessageToDevice("MENU_CON_CHECK_BOX_EVENT");
		
		if (e.isWithQuantity()) {
			
			if(e.isWithoutCheck()){
				response = new MessageToDevice("MENU_WITHOUT_CHECK_BOX_WITH_QTY_EVENT");
			}else{
				if(isTrxRefundRobust()) {
					response = new MessageToDevice("MENU_CON_CHECK_BOX_WITH_QTY_PRICE_EVENT");
				}else{
					response = new MessageToDevice("MENU_CON_CHECK_BOX_WITH_QTY_EVENT");
				}
			}			
		} else if (e.isCheckBoxListShort()) {
			response = new MessageToDevice("MENU_CORTO_CON_CHECK_BOX_EVENT");
		}
		
		// An OMS refund overrides the template chosen above. Trace: on the first call isDisplayOne
		// is false and the info list is present, so the info screen is sent and isDisplayOne
		// becomes true. After Intro, the call repeats with isDisplayOne true, so the soft line
		// screen or the cancel screen is chosen and isDisplayOne drops back to false.
		if(isTrxRefundOMS()){
			checkBoxList = e.getCheckBoxList();
			checkBoxInfoList = e.getCheckBoxInfoList();
			
			// Any single row of type "SL" marks the whole list as soft line. The flag stays set
			// until onIntro finishes, or until onBack or onCancel clears it.
			for(int x=0; x< checkBoxList.size(); x++){
				CheckBoxListData checkBoxListData =(CheckBoxListData) checkBoxList.get(x);
				if (checkBoxListData!=null 
						&& checkBoxListData.getTypeSoftLine()!=null 
						&& (checkBoxListData.getTypeSoftLine().trim()).equals("SL")){
					isSoftLine = true;
				}
			}
		
			if(isTrxRefundOMS()) {
				if(!isDisplayOne && checkBoxInfoList!=null){
					response = new MessageToDevice("MENU_WITHOUT_INFO_OMS_EVENT");
					isDisplayOne = true;
				} else if(isSoftLine){
					response = new MessageToDevice("CHECK_BOX_PZ_CANCEL_OMS_SOFT_LINE_EVENT");
					isDisplayOne = false;
					isDisplaytwo = false;
				}else if (checkBoxList!=null){
					// The cancel selection screen sets isDisplaytwo so the table code below builds
					// the cancel columns. It also hides the register button.
					response = new MessageToDevice("CHECK_BOX_PZ_CANCEL_OMS_EVENT");
					isDisplayOne = false;
					isDisplaytwo = true;
					response.putParameter("registerButton", "false");
				}
			}
		}
		
		// Standard parameters and the header title go onto whichever response object was chosen
		// above. Replacing the response after this point would lose them.
		MessageToDeviceUtils.addStandardParams(response, representation);
		MessageToDeviceUtils.addTransactionTypeTitle("header", response, representation.getSessionData());		
		
		response.putParameter("titulo", e.getTitle());
		
		// The info screen shows a fixed OMS notice. Every other screen shows the event's subtitle.
		if(isDisplayOne){
			response.putParameter("aviso", Messages.get("devolucion.oms.aviso"));
		}else{
			response.putParameter("aviso", e.getSubTitle());
		}
		
		response.putParameter("aviso2", Messages.get("venta.cruzada.aviso2.computacion"));
		checkBoxList = e.getCheckBoxList();
		
		checkBoxInfoList = e.getCheckBoxInfoList();
		
		
		// A single iterator is shared by the table branches below. The OMS branch leaves it
		// unconsumed, so the second-screen loop further down still starts at the first row.
		Iterator iListaVentaComputo = checkBoxList.iterator();
		
		// Quantity tables are two-dimensional, and column 0 of each row is never filled here.
		// Without a checkbox, the width is 4 and column 3 holds the delivery date. Otherwise the
		// width is 3.
		if (e.isWithQuantity()) {
			Object[][] tabla;
			if(e.isWithoutCheck()){
				tabla = new Object[checkBoxList.size()][4];
			}else{
				tabla = new Object[checkBoxList.size()][3];
			}
			
			// A robust refund uses width 4, with quantity, description and line total. For
			// example, a quantity of 2 at a price of 150 puts 300 in column 3.
			if(isTrxRefundRobust()) {
				tabla = new Object[checkBoxList.size()][4];
				int i=0;
				while (iListaVentaComputo.hasNext()) {
					Object itemObj = iListaVentaComputo.next();
					CheckBoxListData itemVariante = (CheckBoxListData) itemObj;
					DecimalNumber qty = new DecimalNumber(itemVariante.getQuantity()) ;
					DecimalNumber price = new DecimalNumber(itemVariante.getPrice());
					tabla[i][1] = qty;
					tabla[i][2] = itemVariante.getDescription();
					tabla[i][3] = qty.mul(price);
					i++;
				}
			} else if(isTrxRefundOMS()){
				//DO NOTHING
			} else {
				// A null quantity is shown as an empty cell rather than left null.
				int i=0;
				while (iListaVentaComputo.hasNext()) {
					Object itemObj = iListaVentaComputo.next();
					CheckBoxListData itemVariante = (CheckBoxListData) itemObj;
					
					tabla[i][1] = itemVariante.getQuantity()!=null?itemVariante.getQuantity():"";
					tabla[i][2] = itemVariante.getDescription();
					
					if(e.isWithoutCheck()){
						tabla[i][3] = itemVariante.getDeliveryDate();
					}
					i++;
				}
			}
			
			// OMS screen one: the table is rebuilt from the info list with cancelled pieces, the
			// originally ordered quantity and the description. A row whose getTypeSoftLine is null
			// is not counted as soft line.
			if(checkBoxInfoList!= null && isDisplayOne && isTrxRefundOMS()){
				int i=0;
				iListaVentaComputo = checkBoxInfoList.iterator();
				tabla = new Object[checkBoxInfoList.size()][4];
				while (iListaVentaComputo.hasNext()) {
					Object itemObj = iListaVentaComputo.next();
					CheckBoxListData itemVariante = (CheckBoxListData) itemObj;
					tabla[i][2] = itemVariante.getOriginalOrderedQty()!=null?itemVariante.getOriginalOrderedQty():"";
					tabla[i][1] = itemVariante.getCancelPz();
					tabla[i][3] = itemVariante.getDescription();
					if(isDisplaytwo){
						isComeBackDispTwo = false;
					}
					if(itemVariante.getTypeSoftLine()!=null && (itemVariante.getTypeSoftLine().trim()).equals("SL")){
						isSoftLine = true;
					}
					
					i++;
				}
			} else if((isDisplaytwo && isTrxRefundOMS()) || (isTrxRefundOMS() && isSoftLine)){
				tabla = new Object[checkBoxList.size()][4];
				int i=0;
				while (iListaVentaComputo.hasNext()) {
					Object itemObj = iListaVentaComputo.next();
					CheckBoxListData itemVariante = (CheckBoxListData) itemObj;
					tabla[i][2] = itemVariante.getOriginalOrderedQty()!=null?itemVariante.getOriginalOrderedQty():"";
					tabla[i][1] = itemVariante.getCancelPz()!=null?itemVariante.getCancelPz():"";
					tabla[i][3] = itemVariante.getDescription();
					i++;
				}
				if(isDisplaytwo){
					isComeBackDispTwo = true;
				}
			}
			
			response.putParameter("tabla", tabla);
		} else {
			// Without quantity, the table is a flat array holding one description per row.
			String[] tabla = new String[checkBoxList.size()];
			int i=0;
			while (iListaVentaComputo.hasNext()) {
				Object itemObj = iListaVentaComputo.next();
				CheckBoxListData itemCheck = (CheckBoxListData) itemObj;
				
				tabla[i] = itemCheck.getDescription();
				i++;
			}
			
			response.putParameter("tabla", tabla);
		}
		
		response.putParameter("seleccion", "0"); // Selección
		response.putParameter("activa", "1"); // Opción Activa
		response.putParameter("inicio", "1");

		// The event's callback goes with the message, so it is tied to this screen.
		sendMessageToDeviceFocus(response, e.getCallback());
	}
	
	/**
	 * Handles Intro. A marketplace sale and the normal flow parse the answer differently. Every
	 * error path fires ErrorOccurredEvent with an empty callback and returns, which leaves the
	 * screen and the lists as they were.
	 */
	public void onIntro(MessageBean messageBean) {
		List listaIndices = null;
		String data  = null;
		List listaQty = null;
		
		logger.error(new StringBuffer().append("RET-573 isSaleMarketplace:").append(isSaleMarketplace).toString());
		// The answer is "index,field,quantity" lines joined by ";", and the middle field is
		// ignored. For example, "2,a,0;3,a,5" gives indices [2,3] and quantities ["1","5"],
		// because a quantity of "0" or "-1.00" becomes "1". A line with no third field gets the
		// default text.
		if(isSaleMarketplace){
			String result[] = validateMessage(messageBean,
			MessageConstantsLiverpool.ResponseDataLiverpool.CHECK_BOX_TABLE_QTY, CommandConstants.INTRO_COMMAND);
			if (result != null) {
				listaIndices = new ArrayList();
				listaQty = null;
				String indLines[] = result[0].split(";");
				for (int i=0; i<indLines.length; i++) {
					String ind[] = indLines[i].split(",");
					listaIndices.add(ind[0].trim());
					if(listaQty == null){
						listaQty = new ArrayList();
					}
					DecimalNumber number = new DecimalNumber(-1);
					String quantity = number.toString();
					if(ind.length > 2 && ind[2] != null){
						quantity = ind[2].trim();
					}
					if(quantity.equals("-1.00") || quantity.equals("0")){
						quantity = "1";
					}
					listaQty.add(quantity);
				}
				
				if (lastRepresentation != null
						&& lastRepresentation.getSessionData() != null
						&& lastRepresentation.getSessionData().getTicket() != null) {
					TicketDataLiverpool ticket = (TicketDataLiverpool) lastRepresentation
							.getSessionData().getTicket();
					// The checks run in this order and the first failure stops: any index of zero
					// or less, more than one row on the variant view, more than one row for an
					// importation product, and then the success cases.
					if(ticket.getAdditionalSubType() != null && ticket.getAdditionalSubType().intValue() == TransactionSubtypeLiverpool.SALE_MARKETPLACE.getCode() ){
						if(isEmptySelectionSaleMkP(listaIndices, listaQty)){
							ValidationException va = new ValidationException("error.NoIntro_Empty_Sale_Marketplace");
							fire(new ErrorOccurredEvent(va, null, new PopupCallback() {
								public void execute() {}
							}));
							return;
						}else if(isFirstViewMKP && (listaIndices!= null && listaIndices.size() != 1)){
							ValidationException va = new ValidationException("error.ONLY_INTRO_EMPTY_SALE_MKP");
							fire(new ErrorOccurredEvent(va, null, new PopupCallback() {
								public void execute() {}
							}));
							return;
						}else if(isImportationProduct && (listaIndices!= null && listaIndices.size() != 1)){
							ValidationException va = new ValidationException("error.ERROR_NOT_SALES_IMPORTATION");
							fire(new ErrorOccurredEvent(va, null, new PopupCallback() {
								public void execute() {}
							}));
							return;
						}else if(isFirstViewMKP && getIndice(listaIndices, listaQty)){
							Map argumentos = new HashMap();
							argumentos.put("mkpPdpSelection", new Boolean(true));
							fire(new FinishCheckBoxListEvent(checkBoxList, listaIndices, listaQty, argumentos, isSaleMarketplace));
							return;	
						}else if(isSecondViewMKP){
							if(isImportationProduct){
								DecimalNumber qty = validateQuantity(listaIndices,listaQty);
								if(qty!= null && qty.greater(DecimalNumber.ONE)){
									ValidationException va = new ValidationException("error.ERROR_NOT_SALES_IMPORTATION");
									fire(new ErrorOccurredEvent(va, null, new PopupCallback() {
										public void execute() {}
									}));
									return;
								}
							}
								if(validateQuantity(listaIndices,listaQty) ==null){
									ValidationException va = new ValidationException("error.INVALID_DATA_COMANDA");
									fire(new ErrorOccurredEvent(va, null, new PopupCallback() {
										public void execute() {}
									}));
									return;
								}else if(validateQuantity(listaIndices,listaQty)!=null){
									DecimalNumber qty = validateQuantity(listaIndices,listaQty);
									Map argumentos = new HashMap();
									argumentos.put("checkBoxQty", qty);
									fire(new FinishCheckBoxListEvent(checkBoxList, listaIndices, listaQty, argumentos, isSaleMarketplace));
									return;	
								}
						}
					}
				}
				// Any case not matched above (no ticket, another subtype, or a variant row lacking
				// color or size) returns without firing an event.
				return;
			}
		}else{ //IF FLUJO NORMAL
		boolean isTrxOmsSaleOmnicanal = false;
		boolean isNotCheckBoxTable = true;
		// While the OMS info screen is up, Intro only moves on to the selection screen (see the
		// else branch below) and parses nothing.
		if(!isDisplayOne) { //If CheckBoxInfo isn't display do this...
			if(lastRepresentation!= null 
					&& lastRepresentation.getSessionData()!= null 
					&& lastRepresentation.getSessionData().getTicket()!=null){
				
				TicketDataLiverpool ticket = (TicketDataLiverpool) lastRepresentation.getSessionData().getTicket();
				
				// For an OMS omnichannel sale without the find-variants button, all parsing is
				// skipped. The final block then fires with null indices.
				if(ticket.isTrxOms() &&
						ticket.getAdditionalSubType()!= null 
						&& ticket.getAdditionalSubType().intValue() == TransactionSubtypeLiverpool.SALE_OMNICANAL.getCode()){
					isTrxOmsSaleOmnicanal = true;
					
					if(ticket!=null && ticket.isFindVariantsButton()){
						isTrxOmsSaleOmnicanal = false;
					}
				}
				
			}
			
			logger.error(new StringBuffer().append("RET-573 isTrxOmsSaleOmnicanal:").append(isTrxOmsSaleOmnicanal).toString());
			
			if(!isTrxOmsSaleOmnicanal) {
		
				// Three answer formats are tried in turn, and more than one may be checked. For
				// the plain checkbox table, indices come from result[1]. Only the last line's
				// index is passed to the zero-index marketplace check.
				String result[] = validateMessage(messageBean,
						MessageConstantsLiverpool.ResponseDataLiverpool.CHECK_BOX_TABLE, 1);
				
				logger.error(new StringBuffer().append("RET-573 result1:").append(result).toString());
				if (result != null) {
					listaIndices = new ArrayList();
					String indLines[] = result[1].split(";");
					String indice = "";
					for (int i=0; i<indLines.length; i++) {
						String ind[] = indLines[i].split(",");
						indice = ind[0].trim();
						listaIndices.add(indice);
					}
					
					if(isErrorDevMarketplace(indice)){
						ValidationException va = new ValidationException("error.NoIntroEmptyMarketplace");
						fire(new ErrorOccurredEvent(va, null, new PopupCallback() {
							public void execute() {
								// Do nothing
							}
						}));
						return;
					}
					
					
					// An optional third field "nuevo" requests customer registration before the
					// finish event is fired.
					if (result.length >= 3){
						data = result[2];
					}
					
					if (data != null && data.equals("nuevo")){
						Map additionalData = new HashMap();
						additionalData.put("altaCliente", Boolean.TRUE);
						additionalDataProcess(additionalData);
					}
					// Clearing isNotCheckBoxTable here stops the final block below from firing a
					// second finish event for this answer.
					fire(new FinishCheckBoxListEvent(checkBoxList, listaIndices, null, data));
					checkBoxList = null;
					isNotCheckBoxTable = false;
				}
				
				result = validateMessage(messageBean,
						MessageConstants.ResponseData.EMPTY_TXT, 1);
				
				logger.error(new StringBuffer().append("RET-573 result2:").append(result).toString());
				// For a marketplace refund, an empty answer counts as selecting index 0 and is
				// rejected. "imprimir" records that the invitation was declined.
				if (result != null) {
					if(isErrorDevMarketplace("0")){
						ValidationException va = new ValidationException("error.NoIntroEmptyMarketplace");
						fire(new ErrorOccurredEvent(va, null, new PopupCallback() {
							public void execute() {
								// Do nothing
							}
						}));
						return;
					}
					
					data = result[0];
					if (data != null && data.equals("imprimir")) {
						Map additionalData = new HashMap();
						additionalData.put("isAcceptedInvitation", Boolean.FALSE);
						additionalDataProcess(additionalData);
					}
				}
				
				result = validateMessage(messageBean,
						MessageConstantsLiverpool.ResponseDataLiverpool.CHECK_BOX_TABLE_QTY, 1);
				
				logger.error(new StringBuffer().append("RET-573 result3:").append(result).toString());
				
				if (result != null) {
					listaIndices = new ArrayList();
					listaQty = null;
					// Same line format as the marketplace sale, but a missing quantity defaults to
					// the text of DecimalNumber(1), and "0" is kept as given.
					String indLines[] = result[0].split(";");
					for (int i=0; i<indLines.length; i++) {
						String ind[] = indLines[i].split(",");
						listaIndices.add(ind[0].trim());
						if(listaQty == null){
							listaQty = new ArrayList();
						}
						DecimalNumber number = new DecimalNumber(1);
						String quantity = number.toString();
						if(ind.length > 2 && ind[2] != null){
							quantity = ind[2].trim();
						}
						listaQty.add(quantity);
					}
					
					
					
					if (lastRepresentation != null
							&& lastRepresentation.getSessionData() != null
							&& lastRepresentation.getSessionData().getTicket() != null) {
						TicketDataLiverpool ticket = (TicketDataLiverpool) lastRepresentation
								.getSessionData().getTicket();
						// Validation applies to a marketplace refund, to an OMS normal or
						// gifts-plan refund, and to a return with CDP refund available.
						if(ticket.getAdditionalSubType() != null && 
								(ticket.getAdditionalSubType().intValue() == TransactionSubtypeLiverpool.REFUND_MARKETPLACE_TRANSACTION.getCode() || 
								(ticket.isTrxOms() && (
										ticket.getAdditionalSubType().intValue() == TransactionSubtypeLiverpool.REFUND_NORMAL.getCode() || 
										ticket.getAdditionalSubType().intValue() == TransactionSubtypeLiverpool.REFUND_GIFTS_PLAN.getCode()
								                     )
								 )||
								(ticket.getTransactionType().intValue() == TransactionSubtype.RETURN.getCode() && ticket.getCDPRefoundAvailable())
								)
						){
							// Rejected when every selected index is 0 under any one of the three
							// refund kinds. For example, "0,a,1" on a marketplace refund fails,
							// while "0,a,1;2,a,1" does not.
							if(isEmptySelectionDevMarketPlace(listaIndices)||isEmptySelectionOMS(listaIndices)||isEmptySelectionDevRobust(listaIndices)){
								ValidationException va = new ValidationException("error.NoIntroEmptyMarketplace");
								fire(new ErrorOccurredEvent(va, null, new PopupCallback() {
									public void execute() {
										// Do nothing
									}
								}));
								return;
							}else if(isMarketPlaceNotValidQuantity(listaIndices,listaQty)){
								return;
							}
						}
					}
				}
				
			} 
		} else {
			// Moves from the OMS info screen to the selection screen. Because isDisplayOne is
			// still true, the next showView skips the info template.
			isDisplaytwo = true;
			showView(lastEvent, lastRepresentation);
			return;
		}
		logger.error(new StringBuffer().append("RET-573 isNotCheckBoxTable:").append(isNotCheckBoxTable).append(" isSoftLine=").append(isSoftLine).append(" isTrxRefundOMS():").append(isTrxRefundOMS()).toString());
		// Finishes the normal flow. The display flags are cleared before the event is fired. An
		// OMS soft line refund adds isRefundOMS. An OMS refund first appends any warranty rows
		// that follow the selected rows. Afterwards all lists and flags are reset.
		if (isNotCheckBoxTable) {
			isDisplayOne = false;
			isDisplaytwo = false;
			Map argumentos = new HashMap();
			if(isTrxRefundOMS() && isSoftLine){
					argumentos.put("isRefundOMS", new Boolean(isTrxRefundOMS()));
			}
			
			if(isTrxRefundOMS() && listaIndices != null){
				automaticLoadingService(listaIndices,listaQty);
			}
			logger.error(new StringBuffer().append("Cant Cx listaQty:").append(listaQty).toString());
			fire(new FinishCheckBoxListEvent(checkBoxList, listaIndices, listaQty, argumentos));
			checkBoxList = null;
			checkBoxInfoList = null;
			isDisplayOne = false;
			isDisplaytwo = false;
			isSoftLine = false;
			automaticService = null;
		}
		}
	}
	
	/**
	 * Handles Back. On the marketplace variant view, Back leaves the view without checking the
	 * answer.
	 */
	public void onBack(MessageBean messageBean) {
		if(isSaleMarketplace &&  isFirstViewMKP){
			additionalDataBack();
			return;
		}
		
		//Flujo para mostrar devoluciones
		if( (isComeBackDispTwo && checkBoxInfoList != null) || (isSoftLine && checkBoxInfoList != null) ){
			
			showView(lastEvent, lastRepresentation);
		}
		else{
			
			// Backing out is refused for marketplace refunds, robust refunds and OMS soft line
			// refunds. Otherwise the lists are cleared and control is handed back.
			String result[] = validateMessage(messageBean,
					MessageConstants.ResponseData.EMPTY_TXT, CommandConstants.ESC_COMMAND);
			if (result != null) {
				if(isTrxMarketplace() || isTrxRefundRobust() || (isTrxRefundOMS() && isSoftLine)){
					ValidationException va = new ValidationException("error.NoBackMarketplace");
					fire(new ErrorOccurredEvent(va, null, new PopupCallback() {
						public void execute() {
							// Do nothing
						}
					}));	
				}else{
					checkBoxList = null;
					checkBoxInfoList = null;
					isDisplayOne = false;
					isSoftLine = false;
					additionalDataBack();
				}
			}
		}
	}
	
	/**
	 * Runs only when the answer matches F11. It clears the info-screen and soft line flags before
	 * handing control back, so a later showView starts the OMS flow from the info screen.
	 */
	public void onCancel(MessageBean messageBean) {
		String result[] = validateMessage(messageBean,
				MessageConstants.ResponseData.EMPTY_TXT, CommandConstantsLiverpool.F11_COMMAND);
		if (result != null) {
			isDisplayOne = false;
			isSoftLine = false;
			additionalDataCancel();
		}
	}
	
	/**
	 * In training mode, service messages are dropped before the base class sees them. F11 is
	 * routed to onCancel after the base class has handled the message.
	 */
	public void listen(MessageBean messageBean) {
		if(isService(messageBean) && MessageToDeviceUtils.traininMode != null && MessageToDeviceUtils.traininMode) {
			return;			
		}
		
		super.listen(messageBean);
		
		if (getMotorKey(messageBean) == CommandConstantsLiverpool.F11_COMMAND) {
			onCancel(messageBean);
		}
	}
	
	/**
	 * True only on a marketplace refund for an index text equal to 0. For example, "0" and "00"
	 * give true, and "2" gives false. isNotBlank excludes "", which isNumeric accepts, so parseInt
	 * is never given an empty string.
	 */
	private boolean isErrorDevMarketplace(String indice){
		if(isTrxMarketplace() && StringUtils.isNumeric(indice) && StringUtils.isNotBlank(indice)){
			int ind = Integer.parseInt(indice);
			if(ind == 0){
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Same zero-index test, applied when the ticket is an OMS refund.
	 */
	private boolean isErrorDevOMS(String indice){
		if(isTrxRefundOMS() && StringUtils.isNumeric(indice) && StringUtils.isNotBlank(indice)){
			int ind = Integer.parseInt(indice);
			if(ind == 0){
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * True when every index is a marketplace zero. For example, ["0","0"] gives true and ["0","3"]
	 * gives false. On other transaction kinds the count stays 0, so the result is false for a
	 * non-empty list.
	 */
	private boolean isEmptySelectionDevMarketPlace (List lstIndices){
		int contador = 0;
		for(int i = 0; i < lstIndices.size(); i++){
			String value = (String)lstIndices.get(i);
			
			if(isErrorDevMarketplace(value)){
				contador++;
			}
		}
		
		if(contador == lstIndices.size()){
			return true;
		}
		
		return false;
	}
	
	/**
	 * True as soon as any index is zero or negative. A non-numeric index makes parseInt throw
	 * NumberFormatException.
	 */
	private boolean isEmptySelectionSaleMkP(List lstIndices, List lstQty) {
		
		for(int i =0;i< lstIndices.size();i++) {
			
			if(lstIndices.get(i)!=null){
				String indice = (String) lstIndices.get(i);
				if(indice!=null && Integer.parseInt(indice)<=0){
					return true;
				}
			}
			
		}
		return false;
	}
	
	/**
	 * True when every index is an OMS refund zero, counted the same way as the marketplace check.
	 */
	private boolean isEmptySelectionOMS (List lstIndices){
		int contador = 0;
		for(int i = 0; i < lstIndices.size(); i++){
			String value = (String)lstIndices.get(i);
			
			if(isErrorDevOMS(value)){
				contador++;
			}
		}
		
		if(contador == lstIndices.size()){
			return true;
		}
		
		return false;
	}
	
	/**
	 * Checks each selected, non-zero row while the list is not soft line. It fires the first error
	 * found and returns true. Soft line selections skip every quantity check.
	 */
	private boolean isMarketPlaceNotValidQuantity(List lstIndices, List lstCantidad){
		
		for(int i =0; i < lstIndices.size(); i++){
			String cantidad = null;
			int indice = 0;
			String value = (String)lstIndices.get(i);
			
			if(!isErrorDevMarketplace(value)&& !isSoftLine){
				cantidad = (String)lstCantidad.get(i);
				if(!isNumeric(cantidad)){
					ValidationException va = new ValidationException("error.InvalidQuantiyMarketplace");
					fire(new ErrorOccurredEvent(va, null, new PopupCallback() {
						public void execute() {
							// Do nothing
						}
					}));
					return true;
				}
				
				DecimalNumber number = new DecimalNumber(cantidad);
				DecimalNumber cantidadOriginal = DecimalNumber.ZERO;
				indice = Integer.parseInt((String)lstIndices.get(i));
				// Selected rows are read by 1-based index. The upper limit is the originally
				// ordered quantity for an OMS refund that is not a marketplace refund, and
				// qtyOriginal otherwise.
				CheckBoxListData checkBoxListData = (CheckBoxListData)checkBoxList.get(indice-1);
				if(isTrxRefundOMS() && !isTrxMarketplace()){
					cantidadOriginal = new DecimalNumber(checkBoxListData.getOriginalOrderedQty() );
				}else {
					cantidadOriginal = new DecimalNumber(checkBoxListData.getQtyOriginal());
				}
				
				logger.error(new StringBuffer().append("Cant Cx isMarketPlaceNotValidQuantity:").append(number).toString());
				// With a minimum set, the quantity must lie between the minimum and the limit. For
				// example, with a minimum of 2 and a limit of 5, a quantity of 1 or 6 fails and 3
				// passes. The message shows the minimum, the limit and the row code.
				if(checkBoxListData.getQtyMin()!=null && checkBoxListData.getQtyMin().greater(DecimalNumber.ZERO) 
						&& (number.lessOrEqual(DecimalNumber.ZERO) 
								|| number.less(checkBoxListData.getQtyMin()) 
								|| number.greater(cantidadOriginal)) ){
					Exception va = new Exception(Messages.get("error.InvalidQuantiyMinMarketplace",new String[]{checkBoxListData.getQtyMin().toString(),cantidadOriginal.toString(), checkBoxListData.getCode()}));
					fire(new ErrorOccurredEvent(va, null, new PopupCallback() {
						public void execute() {
							// Do nothing
						}
					}));
					return true;
				} else if(!isSoftLine && (number.lessOrEqual(DecimalNumber.ZERO) || number.greater(cantidadOriginal))){
					ValidationException va = new ValidationException("error.InvalidQuantiyMarketplace");
					fire(new ErrorOccurredEvent(va, null, new PopupCallback() {
						public void execute() {
							// Do nothing
						}
					}));
					return true;
				}
				
				// A numeric cancelled-pieces value is a further cap. For example, with 2 cancelled
				// pieces, a quantity of 3 is rejected.
				if(checkBoxListData!=null 
						&& checkBoxListData.getCancelPz()!=null && StringUtils.isNumeric(checkBoxListData.getCancelPz())){
					DecimalNumber cancelPz = new DecimalNumber(checkBoxListData.getCancelPz());
						if(number.greater(cancelPz)){
							ValidationException va = new ValidationException("error.InvalidQuantiyMarketplace");
							fire(new ErrorOccurredEvent(va, null, new PopupCallback() {
								public void execute() {
									// Do nothing
								}
							}));
							return true;
						}
				}
			}
		}
		return false;
	}
	
	/**
	 * Accepts an optional minus sign, then digits, then an optional fraction. "3" and "-1.5"
	 * match; "1.", ".5" and "" do not. A null argument throws.
	 */
	private boolean isNumeric(String str)  
	{  
	  return str.matches("-?\\d+(\\.\\d+)?");  
	}
	
	/**
	 * True for the marketplace refund subtype. Note that isTrxRefundOMS also covers this subtype
	 * when the ticket is OMS.
	 */
	private boolean isTrxMarketplace(){
		if(lastRepresentation!= null 
				&& lastRepresentation.getSessionData()!= null 
				&& lastRepresentation.getSessionData().getTicket()!=null){
			
			TicketDataLiverpool ticket = (TicketDataLiverpool) lastRepresentation.getSessionData().getTicket();
		
			if(ticket.getAdditionalSubType()!= null && ticket.getAdditionalSubType().intValue() == TransactionSubtypeLiverpool.REFUND_MARKETPLACE_TRANSACTION.getCode()){
				return true;
			}
			
		}
		
		return false;
	}
	
	/**
	 * True for an OMS ticket with a normal, gifts-plan or marketplace refund subtype. It is false
	 * when there is no ticket.
	 */
	private boolean isTrxRefundOMS(){
		if(isValidLastRepresentation()){
			TicketDataLiverpool ticket = (TicketDataLiverpool) lastRepresentation.getSessionData().getTicket();
			
			return 	ticket.isTrxOms() && ticket.hasAdditionalSubType() && 
					(ticket.getAdditionalSubType().intValue() == TransactionSubtypeLiverpool.REFUND_NORMAL.getCode() || 
					 ticket.getAdditionalSubType().intValue() == TransactionSubtypeLiverpool.REFUND_GIFTS_PLAN.getCode()||
					 ticket.getAdditionalSubType().intValue() == TransactionSubtypeLiverpool.REFUND_MARKETPLACE_TRANSACTION.getCode());
			
		}
		return false;
	}
	
	private boolean isValidLastRepresentation(){
		return 	lastRepresentation!= null 
		&& lastRepresentation.getSessionData()!= null 
		&& lastRepresentation.getSessionData().getTicket()!=null;
	}
	
	/**
	 * True when the ticket's additional subtype is the marketplace sale.
	 */
	private boolean isTrxSaleMarketplace(){
		if(lastRepresentation!= null 
				&& lastRepresentation.getSessionData()!= null 
				&& lastRepresentation.getSessionData().getTicket()!=null){
			
			TicketDataLiverpool ticket = (TicketDataLiverpool) lastRepresentation.getSessionData().getTicket();
		
			if(ticket.getAdditionalSubType()!= null && ticket.getAdditionalSubType().intValue() == TransactionSubtypeLiverpool.SALE_MARKETPLACE.getCode()){
				return true;
			}
			
		}
		
		return false;
	}
	
	
	/**
	 * True when every index is a robust refund zero. It follows the same counting rule as the
	 * marketplace and OMS checks.
	 */
	private boolean isEmptySelectionDevRobust(List listaIndices) {
		int contador = 0;
		
		for(int i =0; i< listaIndices.size(); i++){
			String value = (String)listaIndices.get(i);
			
			if(isErrorDevRobust(value)){
				contador++;
			}
		}
		
		if(contador == listaIndices.size()){
			return true;
		}
		
		return false;
	}
	
	private boolean isErrorDevRobust(String indice){
		if(isTrxRefundRobust() && StringUtils.isNumeric(indice) && StringUtils.isNotBlank(indice)){
			int ind = Integer.parseInt(indice);
			if(ind == 0){
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * A robust refund is a RETURN transaction with CDP refund available and an additional subtype
	 * that is neither delivery nor SOMS refund.
	 */
	private boolean isTrxRefundRobust(){
		if(lastRepresentation!= null 
				&& lastRepresentation.getSessionData()!= null 
				&& lastRepresentation.getSessionData().getTicket()!=null){
			
			TicketDataLiverpool ticket = (TicketDataLiverpool) lastRepresentation.getSessionData().getTicket();
		
			if(ticket.getCDPRefoundAvailable() && ticket.getTransactionType().intValue() == TransactionSubtypeLiverpool.RETURN.getCode()
					&& ticket.getAdditionalSubType()!= null && ticket.getAdditionalSubType().intValue() != TransactionSubtypeLiverpool.REFUND_DELIVERY.getCode()
					&& ticket.getAdditionalSubType().intValue() != TransactionSubtypeLiverpool.REFUND_SOMS.getCode()){
				return true;
			}
			
		}
		
		return false;
	}
	
	
	/**
	 * Event registration. Each Class object is looked up once and cached in a static field.
	 */
	public void whenFinishCheckBoxListEvent(EventHandler handler) {
		addEventHandler(classFinishCheckBoxListEvent == null
				? (classFinishCheckBoxListEvent = classForName("com.norvimex.bridge.liverpool.pos.models.events.FinishCheckBoxListEvent"))
				: classFinishCheckBoxListEvent, handler);
	}
	
	public void processCheckBoxList(Map additionalData) {
		additionalDataProcess(additionalData);
	}
	
	public void whenErrorOccurred(EventHandler eventHandler) {
		addEventHandler(classErrorOccurredEvent == null
				? (classErrorOccurredEvent = classForName("com.norvimex.bridge.pos.messages.error.events.ErrorOccurredEvent"))
				: classErrorOccurredEvent, eventHandler);
	}

	public void whenOptionSelectedEvent(EventHandler eventHandler) {
		addEventHandler(classOptionSelectedEvent == null
				? (classOptionSelectedEvent = classForName("com.norvimex.bridge.pos.selection.events.OptionSelectedEvent"))
				: classOptionSelectedEvent, eventHandler);
	}
	
	/**
	 * For each selected row that has a type other than "SI", if the next row in checkBoxList is an
	 * "SI" warranty item, that row's item index is added with the same quantity. For example,
	 * selecting 3 with quantity 2, where the next row's item index is "4", gives indices [3,4] and
	 * quantities [2,2]. Both lists must be aligned, and listaQty must be non-null.
	 */
	private void automaticLoadingService(List listaIndices, List listaQty){
		List listaNewIndices = new ArrayList();
		List listaNewQty = new ArrayList();
		for(int n = 0;n<listaIndices.size();n++) {
			int indice1 = Integer.parseInt((String) listaIndices.get(n));
			int indiceAux = (indice1-1);
			CheckBoxListData checkBoxListServiceData = (CheckBoxListData)checkBoxList.get(indiceAux);
			if(checkBoxListServiceData!=null 
					&& checkBoxListServiceData.getTypeSoftLine()!=null 
					&& ((!checkBoxListServiceData.getTypeSoftLine().equals("SI") 
							|| !checkBoxListServiceData.isWarrantyItem()))
					&& !checkBoxListServiceData.getTypeSoftLine().equals("SI")) {
				int indiceX = indiceAux + 1;
				if(indiceX <= checkBoxList.size() - 1) {
					CheckBoxListData checkBoxListGarantiaData = (CheckBoxListData)checkBoxList.get(indiceX);
					String skuService =  checkBoxListGarantiaData.getItemIndice();
					if(checkBoxListGarantiaData.getTypeSoftLine()!= null
							&& (checkBoxListGarantiaData.getTypeSoftLine().equals("SI") 
							&& checkBoxListGarantiaData.isWarrantyItem())) {
						listaNewQty.add(listaQty.get(n));
						listaNewIndices.add(skuService);
					}
				}
			}
		}
		
		if(listaNewIndices.size()>0) {
			logger.error(new StringBuffer().append("LO-1255 automaticLoadingService listaNewIndices: ").append(listaNewIndices).toString());
			for (int r = 0; r < listaNewIndices.size(); r++) {
				String newIndexStr = (String) listaNewIndices.get(r);
				// An index already selected is not added twice, so the indices and quantities stay
				// aligned.
				if(!listaIndices.contains(newIndexStr)) {
					listaQty.add(listaNewQty.get(r));
					listaIndices.add(newIndexStr);
				}
			}
		}
	}
	
	/**
	 * Draws a marketplace sale list. For an empty or null list, only the selection parameters are
	 * sent and isSaleMarketplace stays false. onIntro then uses the normal flow.
	 */
	public void processVentaMKP(ShowCheckBoxListEvent e, TerminalRepresentation representation) {
		MessageToDevice response = new MessageToDevice("CHECK_BOX_PDP_VARIANTES_EVENT");
		checkBoxList = e.getCheckBoxList();
		if(checkBoxList != null && checkBoxList.size() != 0){
			isSaleMarketplace = true;
			if(isSellerOfferMKP(checkBoxList)){//is Offer MKP
				response = new MessageToDevice("CHECK_BOX_SELLER_OFFER_MKP_EVENT");
			}
			
			MessageToDeviceUtils.addStandardParams(response, representation);
			MessageToDeviceUtils.addTransactionTypeTitle("header", response, representation.getSessionData());		
			
			response.putParameter("titulo", e.getTitle());
			
			if(isDisplayOne){
				response.putParameter("aviso", Messages.get("devolucion.marketplace.info"));
			}else{
				response.putParameter("aviso", e.getSubTitle());
			}
			
			response.putParameter("aviso2", Messages.get("venta.cruzada.aviso2.computacion"));
			Iterator iListaVentaComputo = checkBoxList.iterator();
			// Offer view, 7 columns: default quantity "1", "$ " plus the promo price, color, size,
			// "sku-seller" and the delivery field. Column 0 is left unset.
			if(isSellerOfferMKP(checkBoxList)){//new view for Offer MKP
				isSecondViewMKP = true; //Set second view
				isFirstViewMKP = false;
				Object[][] tabla = new Object[checkBoxList.size()][7];
				int i=0;
				while (iListaVentaComputo.hasNext()) {
					Object itemObj = iListaVentaComputo.next();
					CheckBoxListData itemVariante = (CheckBoxListData) itemObj;
					String precio = (new StringBuffer().append("$ ").append(itemVariante.getPromoPriceOffer()).toString());
					String color = itemVariante.getColor();
					String size = itemVariante.getSize();
					String prov = itemVariante.getSellerNameOffer();
					String fee = itemVariante.getEddSlccOffer();
					String skuOffer = itemVariante.getSellerSkuId();
					tabla[i][1] = "1";
					tabla[i][2] = precio;
					tabla[i][3] = color;
					tabla[i][4] = size;
					tabla[i][5] = new StringBuffer().append(skuOffer).append("-").append(prov).toString();
					tabla[i][6] = fee;
					i++;
				}
				
				response.putParameter("tabla", tabla);
				
			}else{//First View Flujo PDP
				// Variant view, 4 columns: "code-article", color and size. onIntro later requires
				// exactly one row here.
				isFirstViewMKP = true;
				isSecondViewMKP = false;
				Object[][] tabla = new Object[checkBoxList.size()][4];
				int i=0;
				while (iListaVentaComputo.hasNext()) {
					Object itemObj = iListaVentaComputo.next();
					CheckBoxListData itemVariante = (CheckBoxListData) itemObj;
					String article = itemVariante.getArticle();
					String color = itemVariante.getColor();
					String size = itemVariante.getSize();
					String code = itemVariante.getCode();
					tabla[i][1] = new StringBuffer().append(code).append("-").append(article).toString();
					tabla[i][2] = color;
					tabla[i][3] = size;
					i++;
				}
				
				response.putParameter("tabla", tabla);
			}
		}
		
		response.putParameter("seleccion", "0"); // Selección
		response.putParameter("activa", "1"); // Opción Activa
		response.putParameter("inicio", "1");

		sendMessageToDeviceFocus(response, e.getCallback());
		
		
	}
	
	/**
	 * True at the first selected row, read by 1-based index, that has both a color and a size.
	 */
	private boolean getIndice(List lstIndices, List lstCantidad){
		
		for(int i =0; i < lstIndices.size(); i++){
			String cantidad = null;
			int indice = 0;
			String value = (String)lstIndices.get(i);
			
			if(value != null){
				indice = Integer.parseInt((String)lstIndices.get(i));
				CheckBoxListData checkBoxListData = (CheckBoxListData)checkBoxList.get(indice-1);
				if(checkBoxListData.getColor()!=null && checkBoxListData.getSize()!=null){
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * An offer list is recognised when any row has a seller name, a promo price or a delivery
	 * estimate.
	 */
	public static boolean isSellerOfferMKP(List checkBoxList){
		Iterator iListaVentaComputo = checkBoxList.iterator();
		while (iListaVentaComputo.hasNext()) {
			Object itemObj = iListaVentaComputo.next();
			CheckBoxListData itemVariante = (CheckBoxListData) itemObj;
			if(itemVariante.getSellerNameOffer()!=null || itemVariante.getPromoPriceOffer() != null || itemVariante.getEddSlccOffer()!= null){
				return true;
			}
		}
		
		return false;
	}

	/**
	 * Returns a result from the first entry alone. Digits-only text or exactly "-1.00" is parsed,
	 * and zero or negative values become 1. For example, "0" gives 1, "3" gives 3, and "2.5" gives
	 * null. A null or empty index list also gives null.
	 */
	private DecimalNumber validateQuantity(List lstIndices, List lstCantidad){
		if(lstIndices != null){
			for(int i =0; i < lstIndices.size(); i++){
				String cantidad = null;
				int indice = 0;
				String value = (String)lstIndices.get(i);
				cantidad = (String)lstCantidad.get(i);
				if(StringUtils.isNumeric(cantidad) || cantidad.equals("-1.00")){
					DecimalNumber number = new DecimalNumber(cantidad);
					if(number.compareTo(DecimalNumber.ZERO)==0){
						number = DecimalNumber.ONE;
					}else if(number.less(DecimalNumber.ZERO)){
						number = DecimalNumber.ONE;
					}
					
					if(number.equals(DecimalNumber.ZERO)){
						Exception va = new Exception(Messages.get("error.InvalidQuantiyMarketplace"));
						fire(new ErrorOccurredEvent(va, null, new PopupCallback() {
							public void execute() {
								// Do nothing
							}
						}));
						continue;
					}else if(isImportationProduct && number.greater(DecimalNumber.ONE)){
						return number;
					}
					
					return number;
				}else{
					return null;
				}
			}
		}
		
		return null;
	}
	
	/**
	 * Returns qtyOriginal of the last selected row that has one, or null.
	 */
	private DecimalNumber getOriginalQty(List lstIndices, List lstCantidad){
		DecimalNumber qty = null;
		for(int i =0; i < lstIndices.size(); i++){
			String cantidad = null;
			int indice = 0;
			String value = (String)lstIndices.get(i);
			
			if(value != null){
				indice = Integer.parseInt((String)lstIndices.get(i));
				CheckBoxListData checkBoxListData = (CheckBoxListData)checkBoxList.get(indice-1);
				if(checkBoxListData.getQtyOriginal()!=null){
					qty = checkBoxListData.getQtyOriginal();
				}
			}
		}
		
		return qty;
	}
	
	/**
	 * Resets per-screen state but leaves the OMS flags and lists in place, so redraws keep the OMS
	 * screen sequence intact.
	 */
	private void clean(){
		lastRepresentation = null;
		lastEvent = null;
		isComeBackDispTwo = false;
		isSaleMarketplace = false;
		isFirstViewMKP = false;
		isSecondViewMKP = false;
		isImportationProduct = false;
	}
	
	static Class	classFinishCheckBoxListEvent;
	static Class	classErrorOccurredEvent;
	static Class	classOptionSelectedEvent;
	
	 /**
	  * Turns a missing class into NoClassDefFoundError, keeping the original exception as its
	  * cause.
	  */
	 static Class classForName(String className) {
    try
    {
        return Class.forName(className);
    }
    catch(ClassNotFoundException e)
    {
        throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
    }
	}
}
