package com.norvimex.bridge.liverpool.bcore.business.util;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.liverpool.bcore.ConstantsLiverpoolModel;
import com.norvimex.bridge.liverpool.bcore.daos.IEstadoVoDAO;
import com.norvimex.bridge.liverpool.bcore.entities.Direccion;
import com.norvimex.bridge.liverpool.bcore.entities.EstadoVo;
import com.norvimex.bridge.liverpool.bcore.entities.OmsEstado;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.Omnicanal;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.Util;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.lang.StringUtils;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class RequestBuilderUtil {
    private static SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
    static Class class$com$synthesis$bridge$liverpool$bcore$daos$IEstadoVoDAO;
    
    public static String buildOrderLoadRequestMessage(Context context) {
        final JSONObject jsonPadre = new JSONObject();

        String template = Messages.get("EIC_REQUEST_ORDER_LOAD_OMS");
        TicketLiverpool ticketLiverpool = (TicketLiverpool) context.get("transaction");

        Omnicanal omnicanal = ticketLiverpool.getOmnicanal();
        String storeCode = (String) context.get("storeCode");

        // Both flags stay false when no omnicanal option is selected, which leaves the store
        // number and state on their default paths.
        boolean isClicAndCollect = ticketLiverpool.getOptionSelectedOmnicanal() != null && ticketLiverpool.getOptionSelectedOmnicanal().equals(ConstantsLiverpoolModel.TypesOmnicanal.CLICK_COLLECT);
        boolean isEnvioADomicilio = ticketLiverpool.getOptionSelectedOmnicanal() != null && ticketLiverpool.getOptionSelectedOmnicanal().equals(ConstantsLiverpoolModel.TypesOmnicanal.SEND_ADDRESS);
        
        // A missing omnicanal is replaced by an empty one so the getters below return nulls
        // instead of throwing.
        if(omnicanal == null){
        	omnicanal = new Omnicanal();
        }
        
        logger.debug("Verificando campos de omnicanal.....");

        // Each field takes a context value named intOrderLoad... when present and otherwise a
        // default; the JSON keys themselves come from message properties, so renaming a key means
        // changing the properties, not this code.
        jsonPadre.put(Messages.get("liverpool.dev.order.load.request.customerEMailID"),                         (context.get("intOrderLoadCustomerEMailID")                    != null) ? (String) context.get("intOrderLoadCustomerEMailID")                   : omnicanal.getEmail());
        jsonPadre.put(Messages.get("liverpool.dev.order.load.request.customerPhoneNo"),                         (context.get("intOrderLoadCustomerPhoneNo")                    != null) ? (String) context.get("intOrderLoadCustomerPhoneNo")                   : omnicanal.getOmnicanalCustomerTelephone());
        jsonPadre.put(Messages.get("liverpool.dev.order.load.request.customerFirstName"),                       (context.get("intOrderLoadCustomerFirstName")                  != null) ? (String) context.get("intOrderLoadCustomerFirstName")                 : omnicanal.getName());
        // The last-name field falls back to the first name here, while the ship-to block builds
        // its last name from both surnames.
        jsonPadre.put(Messages.get("liverpool.dev.order.load.request.customerLastName"),                        (context.get("intOrderLoadCustomerLastName")                   != null) ? (String) context.get("intOrderLoadCustomerLastName")                  : omnicanal.getName());
        jsonPadre.put(Messages.get("liverpool.dev.order.load.request.documentType"),                            (context.get("intOrderLoadDocumentType")                       != null) ? (String) context.get("intOrderLoadDocumentType")                      : Messages.get("liverpool.dev.order.load.request.documentType.value"));
        jsonPadre.put(Messages.get("liverpool.dev.order.load.request.enterpriseCode"),                          (context.get("intOrderLoadEnterpriseCode")                     != null) ? (String) context.get("intOrderLoadEnterpriseCode")                    : Messages.get("liverpool.dev.order.load.request.enterpriseCode.value"));
        jsonPadre.put(Messages.get("liverpool.dev.order.load.request.entryType"),                               (context.get("intOrderLoadEntryType")                          != null) ? (String) context.get("intOrderLoadEntryType")                         : "POS");
        // The default order date is the local time formatted without zone and followed by a fixed
        // -06:00 offset, which does not follow the JVM time zone.
        jsonPadre.put(Messages.get("liverpool.dev.order.load.request.orderDate"),                               (context.get("intOrderLoadOrderDate")                          != null) ? (String) context.get("intOrderLoadOrderDate")                         : new StringBuffer().append(format.format(new Date())).append("-06:00").toString());
        jsonPadre.put(Messages.get("liverpool.dev.order.load.request.orderName"),                               (context.get("intOrderLoadOrderName")                          != null) ? (String) context.get("intOrderLoadOrderName")                         : "");
        jsonPadre.put(Messages.get("liverpool.dev.order.load.request.orderNo"),                                 (context.get("intOrderLoadOrderNo")                            != null) ? (String) context.get("intOrderLoadOrderNo")                           : ticketLiverpool.getPaqueteriaOrderNumber());
        jsonPadre.put(Messages.get("liverpool.dev.order.load.request.orderType"),                               (context.get("intOrderLoadOrderType")                          != null) ? (String) context.get("intOrderLoadOrderType")                         : "REG");
        jsonPadre.put(Messages.get("liverpool.dev.order.load.request.billToID"),                                (context.get("intOrderLoadBillToID")                           != null) ? (String) context.get("intOrderLoadBillToID")                          : "");
        jsonPadre.put(Messages.get("liverpool.dev.order.load.request.levelOfService"),                          (context.get("intOrderLoadLevelOfService")                     != null) ? (String) context.get("intOrderLoadLevelOfService")                    : Messages.get("liverpool.dev.order.load.request.levelOfService.value"));
        // Seller organization defaults to the value from getEnterpriceCode, not to the enterprise
        // code message read above.
        jsonPadre.put(Messages.get("liverpool.dev.order.load.request.sellerOrganizationCode"),                  (context.get("intOrderLoadSellerOrganizationCode")             != null) ? (String) context.get("intOrderLoadSellerOrganizationCode")            : getEnterpriceCode(context));

        // The store number comes from the customer's address; every link in the chain may be null,
        // and any null gives an empty string rather than an exception.
        String numTienda = ticketLiverpool.getOmnicanal() != null && ticketLiverpool.getOmnicanal().getDireccion() != null  && ticketLiverpool.getOmnicanal().getDireccion().getNumTienda() != null ? ticketLiverpool.getOmnicanal().getDireccion().getNumTienda() : "";
        
        // For home delivery the address store number is replaced by the current store code,
        // left-padded with zeros to four digits, so "45" becomes "0045"; this value also feeds the
        // order lines.
        if(isEnvioADomicilio){
        	numTienda = StringUtils.leftPad(storeCode, 4, "0");
        }
        
        // numTiendaLoad is a separate copy so that click-and-collect OMS transactions can report
        // the current store in the extn fields while the order lines keep the address store taken
        // above.
        String numTiendaLoad = numTienda;
        
        // Only click-and-collect transactions flagged as OMS switch the extn store number to the
        // padded current store code; all other cases reuse numTienda.
        if(isClicAndCollect && ticketLiverpool.isTrxOms()){
        	numTiendaLoad =  StringUtils.leftPad(storeCode, 4, "0");
        }
        
        // Order lines are built with numTienda, not numTiendaLoad, so the click-and-collect OMS
        // override does not reach the lines.
        final JSONArray orderLinesArray = getOrderLines(ticketLiverpool, numTienda);

        jsonPadre.put(Messages.get("liverpool.dev.order.load.request.orderLines"),                    orderLinesArray);

        /*********************************************************************************************************************/
        /*                                              PERSON INFO SHIP TO                                                  */
        /*********************************************************************************************************************/
        final JSONObject jsonObjPersonInfoShipTo = new JSONObject();
        
        Direccion direccion = omnicanal.getDireccion();
        
        // A missing address is replaced by an empty one so the lookups and getters below work on
        // nulls instead of failing.
        if(direccion == null){
        	direccion = new Direccion();
        }
        
        logger.debug("Verificando campos de direccion.....");
        
        // The address is completed from lookups only when both the exterior number and the state
        // object are missing; an address with either one set is used as it stands.
        if(direccion.getNumExterior() == null && direccion.getEstadoVo() == null){
        	logger.debug("buscamos la direccion...");
        	logger.debug(new StringBuffer().append("idEstado; ").append(direccion.getIdEstado()).toString());
        	logger.debug(new StringBuffer().append("idTienda; ").append(direccion.getIdTienda()).toString());
        	
        	// Both ids are needed because the store lookup takes the store id and the state id
        	// together; with either missing no lookup is made and the address keeps its empty
        	// fields.
        	if(direccion.getIdEstado() != null
        			&& direccion.getIdTienda() != null
        			){
        		Direccion direccionDao = RequestBuilderUtil.getTiendaById(direccion.getIdTienda(),
        				direccion.getIdEstado());
        		
        		// The DAO class reference is cached in a static field and resolved by name only on
        		// first use; later calls reuse it.
        		IEstadoVoDAO estadoVoDAO = (IEstadoVoDAO) DaoFactory.create(class$com$synthesis$bridge$liverpool$bcore$daos$IEstadoVoDAO == null ? (class$com$synthesis$bridge$liverpool$bcore$daos$IEstadoVoDAO = class$("com.norvimex.bridge.liverpool.bcore.daos.IEstadoVoDAO")) : class$com$synthesis$bridge$liverpool$bcore$daos$IEstadoVoDAO);
        		
        		EstadoVo estadoVo = Util.getEstadoById(direccion.getIdEstado(), estadoVoDAO);
        		
        		if(direccionDao != null){
        			logger.debug(direccionDao.toString());
        			// Backslashes are stripped from the looked-up street number, and a null number
        			// becomes an empty string; the interior number is cleared since the lookup
        			// supplies only one number.
        			direccion.setNumExterior(direccionDao.getNumero() != null ? direccionDao.getNumero().replaceAll("\\\\","") : "");
        			direccion.setNumInterior("");
        		}else{
        			logger.debug("No encontramos la direccion :(");
        		}
        		
        		// The state is set only when found, so a failed lookup leaves getEstadoVo null and
        		// the state field falls back to an empty string further down.
        		if(estadoVo != null){
        			direccion.setEstadoVo(estadoVo);
        		}
        		
        	}
        }
        
        String prfxRequestOrderLoadOrderPersonInfoShipTo = "liverpool.dev.order.load.request.personInfoShipTo.";
        
        // The first address line joins store number, clave, nombre, calle and exterior number with
        // single spaces; missing parts become empty strings, so the spaces remain, e.g. " 12
        // Centro Juarez 5" when the store number is null.
        String addressLine = new StringBuffer()
        .append(direccion.getNumTienda() 	!= null ? direccion.getNumTienda() 	: "").append(" ")
		.append(direccion.getClave() 		!= null ? direccion.getClave() 		: "").append(" ")
		.append(direccion.getNombre() 		!= null ? direccion.getNombre() 	: "").append(" ")
		.append(direccion.getCalle() 		!= null ? direccion.getCalle() 		: "").append(" ")
		.append(direccion.getNumExterior() 	!= null ? direccion.getNumExterior(): "")
		.toString();
        
        // The joined line is escaped first and then cut to 70 characters, so the limit applies to
        // the escaped text.
        jsonObjPersonInfoShipTo.put(Messages.get(new StringBuffer().append(prfxRequestOrderLoadOrderPersonInfoShipTo).append("addressLine1").toString()),									(context.get("intOrderLoadPersonInfoAddressLine1")		 != null) ? (String) context.get("intOrderLoadPersonInfoAddressLine1"): StringUtils.left(Util.escape(addressLine),70));
        jsonObjPersonInfoShipTo.put(Messages.get(new StringBuffer().append(prfxRequestOrderLoadOrderPersonInfoShipTo).append("addressLine2").toString()), 									(context.get("intOrderLoadPersonInfoAddressLine2")		 != null) ? (String) context.get("intOrderLoadPersonInfoAddressLine2"): (direccion.getNumExterior() != null ? direccion.getNumExterior(): ""));
        jsonObjPersonInfoShipTo.put(Messages.get(new StringBuffer().append(prfxRequestOrderLoadOrderPersonInfoShipTo).append("addressLine3").toString()),									(context.get("intOrderLoadPersonInfoAddressLine3")		 != null) ? (String) context.get("intOrderLoadPersonInfoAddressLine3"): (direccion.getNumInterior() != null ? direccion.getNumInterior(): ""));
        // Address lines four and five both default to the colonia.
        jsonObjPersonInfoShipTo.put(Messages.get(new StringBuffer().append(prfxRequestOrderLoadOrderPersonInfoShipTo).append("addressLine4").toString()),									(context.get("intOrderLoadPersonInfoAddressLine4")		 != null) ? (String) context.get("intOrderLoadPersonInfoAddressLine4"): direccion.getColonia());
        jsonObjPersonInfoShipTo.put(Messages.get(new StringBuffer().append(prfxRequestOrderLoadOrderPersonInfoShipTo).append("addressLine5").toString()), 									(context.get("intOrderLoadPersonInfoAddressLine5")		 != null) ? (String) context.get("intOrderLoadPersonInfoAddressLine5"): direccion.getColonia());
        // Unlike the other parts, null cross streets are not replaced here, so a missing value is
        // appended as the text "null".
        jsonObjPersonInfoShipTo.put(Messages.get(new StringBuffer().append(prfxRequestOrderLoadOrderPersonInfoShipTo).append("addressLine6").toString()), 									(context.get("intOrderLoadPersonInfoAddressLine6")		 != null) ? (String) context.get("intOrderLoadPersonInfoAddressLine6"): new StringBuffer().append(direccion.getEntreCalle()).append(" ").append(direccion.getyCalle()).toString());
        jsonObjPersonInfoShipTo.put(Messages.get(new StringBuffer().append(prfxRequestOrderLoadOrderPersonInfoShipTo).append("city").toString()), 												(context.get("intOrderLoadPersonInfoCity")				 != null) ? (String) context.get("intOrderLoadPersonInfoCity")			: direccion.getCiudad());
        jsonObjPersonInfoShipTo.put(Messages.get(new StringBuffer().append(prfxRequestOrderLoadOrderPersonInfoShipTo).append("company").toString()), 									"");
        // Country defaults to "MX" and the currency below to "MXN" when the context gives no
        // override.
        jsonObjPersonInfoShipTo.put(Messages.get(new StringBuffer().append(prfxRequestOrderLoadOrderPersonInfoShipTo).append("country").toString()),  												(context.get("intOrderLoadPersonInfoCountry")			 != null) ? (String) context.get("intOrderLoadPersonInfoCountry")		: "MX");
        jsonObjPersonInfoShipTo.put(Messages.get(new StringBuffer().append(prfxRequestOrderLoadOrderPersonInfoShipTo).append("dayPhone").toString()), 										(context.get("intOrderLoadPersonInfoDayPhone")			 != null) ? (String) context.get("intOrderLoadPersonInfoDayPhone")		: omnicanal.getOmnicanalCustomerTelephone());
        jsonObjPersonInfoShipTo.put(Messages.get(new StringBuffer().append(prfxRequestOrderLoadOrderPersonInfoShipTo).append("eMailID").toString()), 											(context.get("intOrderLoadPersonInfoEMailID")			 != null) ? (String) context.get("intOrderLoadPersonInfoEMailID")		: omnicanal.getEmail());
        jsonObjPersonInfoShipTo.put(Messages.get(new StringBuffer().append(prfxRequestOrderLoadOrderPersonInfoShipTo).append("firstName").toString()), 										(context.get("intOrderLoadPersonInfoFirstName")			 != null) ? (String) context.get("intOrderLoadPersonInfoFirstName")		: omnicanal.getName());
        // A null surname is appended as the text "null"; there is no empty-string fallback for
        // either part.
        jsonObjPersonInfoShipTo.put(Messages.get(new StringBuffer().append(prfxRequestOrderLoadOrderPersonInfoShipTo).append("lastName").toString()), 												(context.get("intOrderLoadPersonInfoLastName")			 != null) ? (String) context.get("intOrderLoadPersonInfoLastName")		: new StringBuffer().append(omnicanal.getFatherSurname()).append(" ").append(omnicanal.getMotherSurname()).toString());
        jsonObjPersonInfoShipTo.put(Messages.get(new StringBuffer().append(prfxRequestOrderLoadOrderPersonInfoShipTo).append("middleName").toString()), 											(context.get("intOrderLoadPersonInfoMiddleName")		 != null) ? (String) context.get("intOrderLoadPersonInfoMiddleName")	: "");
        jsonObjPersonInfoShipTo.put(Messages.get(new StringBuffer().append(prfxRequestOrderLoadOrderPersonInfoShipTo).append("suffix").toString()), 													"");
        jsonObjPersonInfoShipTo.put(Messages.get(new StringBuffer().append(prfxRequestOrderLoadOrderPersonInfoShipTo).append("title").toString()), 														"");
        // The address is marked verified with "Y" unless the context says otherwise.
        jsonObjPersonInfoShipTo.put(Messages.get(new StringBuffer().append(prfxRequestOrderLoadOrderPersonInfoShipTo).append("isAddressVerified").toString()), 									(context.get("intOrderLoadPersonInfoIsAddressVerified")	 != null) ? (String) context.get("intOrderLoadPersonInfoIsAddressVerified"): "Y");
        // Zip code keeps only the last five characters when there are at least five, so "0064000"
        // becomes "64000"; shorter values pass through unchanged, and a null postal code becomes
        // an empty string.
        jsonObjPersonInfoShipTo.put(Messages.get(new StringBuffer().append(prfxRequestOrderLoadOrderPersonInfoShipTo).append("zipCode").toString()), 												(context.get("intOrderLoadPersonInfoZipCode")	 		 != null) ? (String) context.get("intOrderLoadPersonInfoZipCode")		: direccion.getCodigoPostal() != null ? (!direccion.getCodigoPostal().isEmpty() && direccion.getCodigoPostal().length() >=5 ? direccion.getCodigoPostal().substring(direccion.getCodigoPostal().length() - 5): direccion.getCodigoPostal()): "");
        
        // The default state is the state name; a context override wins here but can still be
        // replaced by the branches below.
        String state = (context.get("intOrderLoadPersonInfoState")	 		 != null) ? (String) context.get("intOrderLoadPersonInfoState"): direccion.getEstadoVo() != null ? direccion.getEstadoVo().getNombreEstado(): "";
        
        // Click-and-collect sends the state's clave instead of its name when a state object is
        // present, overwriting any context override.
        if(isClicAndCollect && direccion != null && direccion.getEstadoVo() != null){
        	state = direccion.getEstadoVo().getClaveEstado();
        }else if (isEnvioADomicilio){
        	String idStado = direccion.getIdEstado();
        	
        	logger.debug(new StringBuffer().append("idStado: ").append(idStado).toString());
        	
        	if(idStado != null){
        		// storeOptions is read from the context without a null check, so home-delivery
        		// requests with a state id require it to be present.
        		StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions) context.get("storeOptions");
        		
        		if(storeOptions.getOmsIdEstados() != null){
        			for (int i = 0; i < storeOptions.getOmsIdEstados().size(); i++) {
        				OmsEstado omsEdo = (OmsEstado) storeOptions.getOmsIdEstados().get(i);
        				
        				// The log line reads the entry before its null check below, so a null
        				// entry in the list fails here.
        				logger.debug(new StringBuffer().append("omsEdo: ").append(omsEdo.getIdOms()).toString());
        				
        				if(omsEdo != null){
        					if(idStado.equals(omsEdo.getIdStrEstado()) || idStado.equals(omsEdo.getIdEstado())){
        						state = omsEdo.getIdOms();
        						break;
        					}
        				}
        				
        			}
        		}
        	}
        }
        
        jsonObjPersonInfoShipTo.put(Messages.get(new StringBuffer().append(prfxRequestOrderLoadOrderPersonInfoShipTo).append("state").toString()), 									state);

        jsonPadre.put(Messages.get("liverpool.dev.order.load.request.personInfoShipTo"), 																	jsonObjPersonInfoShipTo);

        /*********************************************************************************************************************/
        /*                                              PERSON INFO BILL TO                                                  */
        /*********************************************************************************************************************/
        final JSONObject jsonObjPersonInfoBillTo = new JSONObject();

        // Bill-to reuses the ship-to key prefix, so both blocks carry the same field names under
        // different parent keys.
        jsonObjPersonInfoBillTo.put(Messages.get(new StringBuffer().append(prfxRequestOrderLoadOrderPersonInfoShipTo).append("addressLine1").toString()),									(context.get("intOrderLoadPersonInfoAddressLine1")		 != null) ? (String) context.get("intOrderLoadPersonInfoAddressLine1"): StringUtils.left(Util.escape(addressLine),70));
        // Unlike ship-to, bill-to passes the exterior and interior numbers without empty-string
        // fallbacks, so they can be null in the JSON.
        jsonObjPersonInfoBillTo.put(Messages.get(new StringBuffer().append(prfxRequestOrderLoadOrderPersonInfoShipTo).append("addressLine2").toString()), 									(context.get("intOrderLoadPersonInfoAddressLine2")		 != null) ? (String) context.get("intOrderLoadPersonInfoAddressLine2"): direccion.getNumExterior());
        jsonObjPersonInfoBillTo.put(Messages.get(new StringBuffer().append(prfxRequestOrderLoadOrderPersonInfoShipTo).append("addressLine3").toString()),									(context.get("intOrderLoadPersonInfoAddressLine3")		 != null) ? (String) context.get("intOrderLoadPersonInfoAddressLine3"): direccion.getNumInterior());
        jsonObjPersonInfoBillTo.put(Messages.get(new StringBuffer().append(prfxRequestOrderLoadOrderPersonInfoShipTo).append("addressLine4").toString()),									(context.get("intOrderLoadPersonInfoAddressLine4")		 != null) ? (String) context.get("intOrderLoadPersonInfoAddressLine4"): direccion.getColonia());
        jsonObjPersonInfoBillTo.put(Messages.get(new StringBuffer().append(prfxRequestOrderLoadOrderPersonInfoShipTo).append("addressLine5").toString()), 									(context.get("intOrderLoadPersonInfoAddressLine5")		 != null) ? (String) context.get("intOrderLoadPersonInfoAddressLine5"): direccion.getColonia());
        jsonObjPersonInfoBillTo.put(Messages.get(new StringBuffer().append(prfxRequestOrderLoadOrderPersonInfoShipTo).append("addressLine6").toString()), 									(context.get("intOrderLoadPersonInfoAddressLine6")		 != null) ? (String) context.get("intOrderLoadPersonInfoAddressLine6"): new StringBuffer().append(direccion.getEntreCalle()).append(" ").append(direccion.getyCalle()).toString());
        jsonObjPersonInfoBillTo.put(Messages.get(new StringBuffer().append(prfxRequestOrderLoadOrderPersonInfoShipTo).append("city").toString()), 												(context.get("intOrderLoadPersonInfoCity")				 != null) ? (String) context.get("intOrderLoadPersonInfoCity")			: direccion.getCiudad());
        jsonObjPersonInfoBillTo.put(Messages.get(new StringBuffer().append(prfxRequestOrderLoadOrderPersonInfoShipTo).append("company").toString()), 									"");
        jsonObjPersonInfoBillTo.put(Messages.get(new StringBuffer().append(prfxRequestOrderLoadOrderPersonInfoShipTo).append("country").toString()), 												(context.get("intOrderLoadPersonInfoCountry")			 != null) ? (String) context.get("intOrderLoadPersonInfoCountry")		: "MX");
        jsonObjPersonInfoBillTo.put(Messages.get(new StringBuffer().append(prfxRequestOrderLoadOrderPersonInfoShipTo).append("dayPhone").toString()), 										(context.get("intOrderLoadPersonInfoDayPhone")			 != null) ? (String) context.get("intOrderLoadPersonInfoDayPhone")		: omnicanal.getOmnicanalCustomerTelephone());
        jsonObjPersonInfoBillTo.put(Messages.get(new StringBuffer().append(prfxRequestOrderLoadOrderPersonInfoShipTo).append("eMailID").toString()), 											(context.get("intOrderLoadPersonInfoEMailID")			 != null) ? (String) context.get("intOrderLoadPersonInfoEMailID")		: omnicanal.getEmail());
        jsonObjPersonInfoBillTo.put(Messages.get(new StringBuffer().append(prfxRequestOrderLoadOrderPersonInfoShipTo).append("firstName").toString()), 										(context.get("intOrderLoadPersonInfoFirstName")			 != null) ? (String) context.get("intOrderLoadPersonInfoFirstName")		: omnicanal.getName());
        jsonObjPersonInfoBillTo.put(Messages.get(new StringBuffer().append(prfxRequestOrderLoadOrderPersonInfoShipTo).append("lastName").toString()), 												(context.get("intOrderLoadPersonInfoLastName")			 != null) ? (String) context.get("intOrderLoadPersonInfoLastName")		: new StringBuffer().append(omnicanal.getFatherSurname()).append(" ").append(omnicanal.getMotherSurname()).toString());
        jsonObjPersonInfoBillTo.put(Messages.get(new StringBuffer().append(prfxRequestOrderLoadOrderPersonInfoShipTo).append("middleName").toString()), 											(context.get("intOrderLoadPersonInfoMiddleName")		 != null) ? (String) context.get("intOrderLoadPersonInfoMiddleName")	: "");
        // Bill-to uses the same resolved state as ship-to, including the click-and-collect and
        // home-delivery substitutions.
        jsonObjPersonInfoBillTo.put(Messages.get(new StringBuffer().append(prfxRequestOrderLoadOrderPersonInfoShipTo).append("state").toString()), 													state);
        jsonObjPersonInfoBillTo.put(Messages.get(new StringBuffer().append(prfxRequestOrderLoadOrderPersonInfoShipTo).append("suffix").toString()), 													"");
        jsonObjPersonInfoBillTo.put(Messages.get(new StringBuffer().append(prfxRequestOrderLoadOrderPersonInfoShipTo).append("title").toString()), 														"");
        jsonObjPersonInfoBillTo.put(Messages.get(new StringBuffer().append(prfxRequestOrderLoadOrderPersonInfoShipTo).append("isAddressVerified").toString()), 									(context.get("intOrderLoadPersonInfoIsAddressVerified")	 != null) ? (String) context.get("intOrderLoadPersonInfoIsAddressVerified"): "Y");
        jsonObjPersonInfoBillTo.put(Messages.get(new StringBuffer().append(prfxRequestOrderLoadOrderPersonInfoShipTo).append("zipCode").toString()), 												(context.get("intOrderLoadPersonInfoZipCode")	 		 != null) ? (String) context.get("intOrderLoadPersonInfoZipCode")		: direccion.getCodigoPostal() != null ? (!direccion.getCodigoPostal().isEmpty() && direccion.getCodigoPostal().length() >=5 ? direccion.getCodigoPostal().substring(direccion.getCodigoPostal().length() - 5): direccion.getCodigoPostal()): "");

        jsonPadre.put(Messages.get("liverpool.dev.order.load.request.personInfoBillTo"), jsonObjPersonInfoBillTo);

        /*********************************************************************************************************************/
        /*                                                     PRICE INFO                                                    */
        /*********************************************************************************************************************/
        final JSONObject jsonObjPriceInfo = new JSONObject();
        String prfxRequestOrderLoadOrderPriceInfoo = "liverpool.dev.order.load.request.priceInfo.";
        jsonObjPriceInfo.put(Messages.get(new StringBuffer().append(prfxRequestOrderLoadOrderPriceInfoo).append("currency").toString()), (context.get("intOrderLoadPriceInfoCurrency") != null) ? (String) context.get("intOrderLoadPriceInfoCurrency") : "MXN");

        jsonPadre.put(Messages.get("liverpool.dev.order.load.request.priceInfo"), jsonObjPriceInfo);

        final JSONArray orderDatesArray = getOrderDates(context, ticketLiverpool);

        jsonPadre.put(Messages.get("liverpool.dev.order.load.request.orderDates"),                    orderDatesArray);

        /*********************************************************************************************************************/
        /*                                                         EXTN                                                      */
        /*********************************************************************************************************************/
        final JSONObject jsonObjExtnn = new JSONObject();
        final String prfxRequestOrderLoadOrderExtn = "liverpool.dev.order.load.request.extn.";

        // extn
        jsonObjExtnn.put(Messages.get(new StringBuffer().append(prfxRequestOrderLoadOrderExtn).append("extnIsFraudChecked").toString()),					(context.get("intOrderLoadExtnExtnIsFraudChecked")				!= null) 	? (String) context.get("intOrderLoadExtnExtnIsFraudChecked")				: "N");
        jsonObjExtnn.put(Messages.get(new StringBuffer().append(prfxRequestOrderLoadOrderExtn).append("extnMKPAdditionalInfo").toString()),					(context.get("intOrderLoadExtnExtnMKPAdditionalInfo")			!= null)	? (String) context.get("intOrderLoadExtnExtnMKPAdditionalInfo")			: "");
        jsonObjExtnn.put(Messages.get(new StringBuffer().append(prfxRequestOrderLoadOrderExtn).append("extnMKPimprintNumber").toString()),					(context.get("intOrderLoadExtnExtnMKPimprint_number")			!= null)	? (String) context.get("intOrderLoadExtnExtnMKPimprint_number")			: "");
        jsonObjExtnn.put(Messages.get(new StringBuffer().append(prfxRequestOrderLoadOrderExtn).append("extnMKPEMail").toString()),						(context.get("intOrderLoadExtnExtnMKPEMail")					!= null)	? (String) context.get("intOrderLoadExtnExtnMKPEMail")						: "");
        jsonObjExtnn.put(Messages.get(new StringBuffer().append(prfxRequestOrderLoadOrderExtn).append("extnMKPorderTotalOrig").toString()),				(context.get("intOrderLoadExtnExtnMKPorder-total-orig")			!= null)	? (String) context.get("intOrderLoadExtnExtnMKPorder-total-orig")			: "");
        jsonObjExtnn.put(Messages.get(new StringBuffer().append(prfxRequestOrderLoadOrderExtn).append("extnMKPorderTotalMx").toString()),				(context.get("intOrderLoadExtnExtnMKPorder-total-mx")			!= null)	? (String) context.get("intOrderLoadExtnExtnMKPorder-total-mx")				: "");
        // The employee number defaults to the ticket's user id turned into text with
        // String.valueOf.
        jsonObjExtnn.put(Messages.get(new StringBuffer().append(prfxRequestOrderLoadOrderExtn).append("extnEmployeeNumber").toString()),					(context.get("intOrderLoadExtnExtnEmployeeNumber")				!= null)	? (String) context.get("intOrderLoadExtnExtnEmployeeNumber")				: String.valueOf(ticketLiverpool.getUserId()));
        jsonObjExtnn.put(Messages.get(new StringBuffer().append(prfxRequestOrderLoadOrderExtn).append("extnTicketNumber").toString()),					(context.get("intOrderLoadExtnExtnTicketNumber") 				!= null)	? (String) context.get("intOrderLoadExtnExtnTicketNumber")					: "");
        jsonObjExtnn.put(Messages.get(new StringBuffer().append(prfxRequestOrderLoadOrderExtn).append("extnPaymentType").toString()),					(context.get("intOrderLoadExtnExtnPaymentType")					!= null)	? (String) context.get("intOrderLoadExtnExtnPaymentType")					: "");
        // Store number and sales-credit store both default to numTiendaLoad, the value that may
        // hold the padded current store code.
        jsonObjExtnn.put(Messages.get(new StringBuffer().append(prfxRequestOrderLoadOrderExtn).append("extnStoreNumber").toString()),					(context.get("intOrderLoadExtnExtnStoreNumber")					!= null)	? (String) context.get("intOrderLoadExtnExtnStoreNumber")					: numTiendaLoad);
        jsonObjExtnn.put(Messages.get(new StringBuffer().append(prfxRequestOrderLoadOrderExtn).append("extnStoreSalesCredit").toString()),				(context.get("intOrderLoadExtnExtnStoreSalesCredit")			!= null)	? (String) context.get("intOrderLoadExtnExtnStoreSalesCredit")				: numTiendaLoad);
        jsonObjExtnn.put(Messages.get(new StringBuffer().append(prfxRequestOrderLoadOrderExtn).append("extnPushEmailID").toString()),					(context.get("intOrderLoadExtnExtnPushEmailID")					!= null)	? (String) context.get("intOrderLoadExtnExtnPushEmailID")					: "");
        jsonObjExtnn.put(Messages.get(new StringBuffer().append(prfxRequestOrderLoadOrderExtn).append("extnOrderType").toString()),					(context.get("intOrderLoadExtnExtnOrderType")					!= null)	? (String) context.get("intOrderLoadExtnExtnOrderType")						: "");
        jsonObjExtnn.put(Messages.get(new StringBuffer().append(prfxRequestOrderLoadOrderExtn).append("extnGREventID").toString()),					(context.get("intOrderLoadExtnExtnGREventID") 					!= null)	? (String) context.get("intOrderLoadExtnExtnGREventID")						: "");
        jsonObjExtnn.put(Messages.get(new StringBuffer().append(prfxRequestOrderLoadOrderExtn).append("extnGREventName").toString()),				(context.get("intOrderLoadExtnExtnGREventName")					!= null)	? (String) context.get("intOrderLoadExtnExtnGREventName")					: "");
        jsonObjExtnn.put(Messages.get(new StringBuffer().append(prfxRequestOrderLoadOrderExtn).append("extnGROwnerName").toString()),				(context.get("intOrderLoadExtnExtnGROwnerName") 				!= null)	? (String) context.get("intOrderLoadExtnExtnGROwnerName")					: "");
        jsonObjExtnn.put(Messages.get(new StringBuffer().append(prfxRequestOrderLoadOrderExtn).append("extnGRDeliveryDays").toString()),				(context.get("intOrderLoadExtnExtnGRDeliveryDays")				!= null)	? (String) context.get("intOrderLoadExtnExtnGRDeliveryDays")				: "");
        jsonObjExtnn.put(Messages.get(new StringBuffer().append(prfxRequestOrderLoadOrderExtn).append("extnIsSelfAllocatedFromPOS").toString()),		(context.get("intOrderLoadExtnExtnIsSelfAllocatedFromPOS")		!= null)	? (String) context.get("intOrderLoadExtnExtnIsSelfAllocatedFromPOS")		: "");
        jsonObjExtnn.put(Messages.get(new StringBuffer().append(prfxRequestOrderLoadOrderExtn).append("extnIsGiftPlusPurchase").toString()),		(context.get("intOrderLoadExtnExtnIsGiftPlusPurchase")			!= null)	? (String) context.get("intOrderLoadExtnExtnIsGiftPlusPurchase")			: "");
        jsonObjExtnn.put(Messages.get(new StringBuffer().append(prfxRequestOrderLoadOrderExtn).append("extnRegion").toString()),						(context.get("intOrderLoadExtnExtnRegion")						!= null)	? (String) context.get("intOrderLoadExtnExtnRegion")						: "");

        jsonPadre.put(Messages.get("liverpool.dev.order.load.request.extn"), jsonObjExtnn);

        /*********************************************************************************************************************/
        /*                                                        REFERENCES                                                 */
        /*********************************************************************************************************************/

        JSONArray referencesArrayP = getReferences(context, ticketLiverpool);

        jsonPadre.put(Messages.get("liverpool.dev.order.load.request.references"), referencesArrayP);

        // The whole request JSON replaces the ${msgOrderLoad} placeholder in the message template;
        // if the template lacks it, the result is the template alone.
        template = StringUtils.replace(template,"${msgOrderLoad}", jsonPadre.toJSONString());
        // Special characters are removed after substitution, so they are dropped from the JSON
        // values as well as from the template text.
        template = removeCaracteresEseciales(template);
        
        logger.debug("---- JSON REQUEST HAS BEEN CREATED  [ ORDER LOAD OMS WEB SERVICE ] ---- ");
        logger.debug(new StringBuffer().append("---- REQUEST: ").append(template).toString());
        
        return template;
    }
}
