package com.norvimex.bridge.liverpool.bcore.business.rules.session;

import ar.com.synthesis.util.StringUtilities;

import com.norvimex.bridge.bcore.business.exceptions.BcAdditionalDataRequiredException;
import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.ITerminalDAO;
import com.norvimex.bridge.bcore.entities.requests.FieldRequest;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.business.exception.BcAdditionalDataListRequiredException;
import com.norvimex.bridge.liverpool.bcore.daos.IAreaRestauranteDAO;
import com.norvimex.bridge.liverpool.bcore.daos.IRestauranteDAO;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.business.AreaMundoGourmet;
import com.norvimex.bridge.liverpool.bcore.entities.business.AreaSeccionRestaurantTradicional;
import com.norvimex.bridge.liverpool.bcore.entities.business.RestaurantData;
import com.norvimex.bridge.liverpool.bcore.entities.requests.FieldLiverpoolRequest;
import com.norvimex.bridge.liverpool.bcore.entities.retailModel.TerminalLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.ConceptoDeliveryFood;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

/**
 * Delivery food concept filter and validation rule
 *
 */
public class DeliveryFoodFilterRule extends BusinessAbstractRule {
	
	private Logger logger = Logger.getLogger (DeliveryFoodFilterRule.class);
	
	/**
	 * {@inheritDoc}
	 */
	public String doIt(Context context) {
		
		new ContextAssertions(context)
		.optional("storeCode", String.class)
		.optional("terminalCode", String.class);

		
		TransactionSubtype trasactionSubType =	(TransactionSubtype)context.get("transactionSubtype");
		
		if (trasactionSubType != null && (trasactionSubType.is(TransactionSubtypeLiverpool.SALE_RESTAURANTE) 
				|| trasactionSubType.is(TransactionSubtypeLiverpool.REFUND_RESTAURANT) 
				|| trasactionSubType.is(TransactionSubtypeLiverpool.SALE_DELIVERY) 
				|| trasactionSubType.is(TransactionSubtypeLiverpool.REFUND_DELIVERY))) {
			
			String terminalCode = context.getString("terminalCode");
			ITerminalDAO terminalDAO = (ITerminalDAO)DaoFactory.create(ITerminalDAO.class);
			TerminalLiverpool terminal = (TerminalLiverpool) terminalDAO.findByTerminalCode(terminalCode);
			Integer deliverySelected      =     (Integer)context.get("deliverySelected");
			OperatorSession session = (OperatorSession)context.get("session");
			StoreLiverpoolOptions storeLiverPoolOptions = (StoreLiverpoolOptions)context.get("storeOptions");	
			String storeCode = context.getString("storeCode");
			String comandaOriginal = (String)context.get("comandaOriginal"); //Comanda Original o escrita
			
			List lstDeliveryFoodFilter = null;
			
			if( comandaOriginal != null) //Solo a ventas normales o devoluciones de restaurante o delivery
			{
				logger.error("Comanda original: " + comandaOriginal);
				boolean isGourmet = terminal.getMundoGourmet(); //Si el terminal es mundogourmet
				// Only the first 7 characters are treated as the normalized comanda; a
				// comandaOriginal shorter than 7 throws StringIndexOutOfBoundsException here.
				String comanda = comandaOriginal.substring(0, 7); //Comanda normalizada
				RestaurantData restaurantDTO = getPropertiesRestaurant(comanda, comandaOriginal, isGourmet, context);
				
				// A delivery sale for food (deliverySelected 0) must come from a delivery area,
				// and a plain restaurant sale must not; either mismatch is rejected with 11521
				// before anything is stored in the context.
				if (restaurantDTO != null && (
						(trasactionSubType.is(TransactionSubtypeLiverpool.SALE_DELIVERY) && deliverySelected != null && deliverySelected == 0 && !restaurantDTO.isDeliveryOrder()) || 
						(trasactionSubType.is(TransactionSubtypeLiverpool.SALE_RESTAURANTE) && restaurantDTO.isDeliveryOrder()) 
					)) 
				{
					
					throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.COMANDA_DELIVERY_NOT_ALLOWED);
					
				} else {
					// Stored before filtrarLista runs, because filtrarLista reads restaurantData
					// from the context to match concepts by area.
					context.put("restaurantData",restaurantDTO); //Almacena en el contexto propiedades del restaurante
				}				
				
				if (StringUtils.isNotEmpty(storeCode) && StringUtils.isNotEmpty(terminalCode)){
					
					// Leading zeros are stripped so codes compare equal to configured values such
					// as "5" against "005".
					storeCode = storeCode.replaceFirst("^0*", "");
					terminalCode = terminalCode.replaceFirst("^0*", "");
					
					//filtra operacion que no sea delivery (delivery terminado en 0) y no es solo comida (Opcion "tipo 2" de la venta de restaurante)
					//Llena fieldRequest al context con lista de los proveedores con la que se pedira seleccionar uno para obter el tipo delivelryfood
					//El tipoDeliveryFood se pasa al ticket para generar correctamente los operaciones de flujo de efectivo
					//si la comanda esa vacia y el delivery termina en 0 (delivery para comida)
					if (deliverySelected != null && deliverySelected == 0) { 
						// deliverySelected 0 means food delivery: concepts are picked by
						// store/terminal and the food flag, not by comanda prefix.
						lstDeliveryFoodFilter = this.getConceptosDelivery(storeLiverPoolOptions.getConceptosDeliveryFood(),storeCode,terminalCode,deliverySelected);
					} else {
						lstDeliveryFoodFilter = this.filtrarLista(storeLiverPoolOptions.getConceptosDeliveryFood(),storeCode,terminalCode,comandaOriginal,context);
					}
					
					// Delivery operations require at least one matching concept (11520 otherwise),
					// while a restaurant sale must match none (11521).
					boolean foundDeliveryFood = (lstDeliveryFoodFilter != null && !lstDeliveryFoodFilter.isEmpty());					
					if (foundDeliveryFood && (trasactionSubType.is(TransactionSubtypeLiverpool.SALE_DELIVERY) || trasactionSubType.is(TransactionSubtypeLiverpool.REFUND_DELIVERY))) { //Se validan campos Mandatorios de acuerdo al ID de la tienda
						validateDeliveryContext(context,lstDeliveryFoodFilter,session,trasactionSubType);					
					}  else if ( !foundDeliveryFood && (trasactionSubType.is(TransactionSubtypeLiverpool.SALE_DELIVERY) || trasactionSubType.is(TransactionSubtypeLiverpool.REFUND_DELIVERY))) {
						throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.CONCEPTS_DELIVERY_EMPTY);
					} else if (foundDeliveryFood && trasactionSubType.is(TransactionSubtypeLiverpool.SALE_RESTAURANTE)){
						throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.COMANDA_DELIVERY_NOT_ALLOWED);
					}
				}
			} else if (deliverySelected != null && deliverySelected == 1 && (storeLiverPoolOptions.getConceptosDeliveryFood() != null && !storeLiverPoolOptions.getConceptosDeliveryFood().isEmpty())) { //Si se solicitara seleccionar un tipodeliveryfood por optar delivery
				
				// getConceptosDelivery throws 11520 itself when the configured list is non-empty
				// but nothing matches, so the empty check below never sees an empty non-null list.
				storeCode = StringUtils.stripStart(storeCode, "0");
				terminalCode = StringUtils.stripStart(terminalCode, "0");
				lstDeliveryFoodFilter = this.getConceptosDelivery(storeLiverPoolOptions.getConceptosDeliveryFood(),storeCode,terminalCode,deliverySelected);
				if (lstDeliveryFoodFilter != null && !lstDeliveryFoodFilter.isEmpty()){ //Se validan campos Mandatorios de acuerdo al ID de la tienda
					validateDeliveryContext(context,lstDeliveryFoodFilter,session,trasactionSubType);					
				}
			}
        }
		return null;
	}
	
	/*
	* Actualiza @param context y @param session valida que se posea valor para tipoDeliveryFood
	* @param lstDeliveryFoodFilter Lista con los diferentes conceptos delivery validos
	* @param session Sesion del operador
	*/
	
	private void validateDeliveryContext(Context context, List lstDeliveryFoodFilter , OperatorSession session, TransactionSubtype trasactionSubType) {
		// If tipoDeliveryFood is missing, the operator is asked to choose from the provider
		// descriptions; the index chosen is later used against lstDeliveryFoodFilter, so both
		// lists must keep the same order.
		try {
			if (trasactionSubType.is(TransactionSubtypeLiverpool.SALE_RESTAURANTE) || 
				trasactionSubType.is(TransactionSubtypeLiverpool.SALE_DELIVERY) || 
				trasactionSubType.is(TransactionSubtypeLiverpool.REFUND_DELIVERY)) {
				new ContextAssertions(context)
				.mandatory("tipoDeliveryFood", String.class);
			}
 		} catch( Exception e ) {
			FieldRequest fieldRequest = new FieldRequest("tipoDeliveryFood", "alphanumeric");
			fieldRequest.putAdditionalInformation("labelTitle", Messages.get("label.required.labelTitleTipoDeliveryFood"));
			throw new BcAdditionalDataListRequiredException(obtenerProvedores(lstDeliveryFoodFilter), fieldRequest);
		}

		// The order reference is required only for delivery sales and refunds, and is asked for
		// after the concept has been chosen.
		try {
			if (trasactionSubType.is(TransactionSubtypeLiverpool.SALE_DELIVERY) ||
				trasactionSubType.is(TransactionSubtypeLiverpool.REFUND_DELIVERY)) {
				new ContextAssertions(context)
				                 .mandatory("referenciaPedido", String.class);
			}
 		} catch( Exception e ) {
			FieldLiverpoolRequest fieldRequest = new FieldLiverpoolRequest("referenciaPedido", "dataType", "", "labelTitleReferenciaPedido");
			session.addFieldRequest(fieldRequest);
			throw new BcAdditionalDataRequiredException(session.getFieldRequests());
		}
		
		String tipoDeliveryFood = (String)context.get("tipoDeliveryFood");		
				
		// tipoDeliveryFood is an index into the filtered list; an index at or past its size throws
		// IndexOutOfBoundsException.
		if (StringUtils.isNumeric(tipoDeliveryFood) && StringUtils.isNotBlank(tipoDeliveryFood)) {
			context.put("conceptoDeliveryFood", lstDeliveryFoodFilter.get(Integer.parseInt(tipoDeliveryFood)));
			
			TicketLiverpool ticket = (TicketLiverpool)context.get("transaction");
			if (ticket != null) {
				ticket.setConceptoDeliveryFood((ConceptoDeliveryFood)context.get("conceptoDeliveryFood"));
				ticket.setReferenciaPedido((String)context.get("referenciaPedido"));
			}
		}
	}
	
	/**
	 * Tienda and terminal here accept only an exact code or "*", unlike filtrarLista, which also
	 * accepts comma-separated lists. A null or empty input list returns null rather than an empty
	 * list.
	 */
	protected List getConceptosDelivery(List listConceptosDelivery,String storeCode, String terminalCode,int deliverySelected)  {
		List listConceptosDeliveryNormal = null;
		
		if(listConceptosDelivery != null && listConceptosDelivery.size() > 0) {
			
			listConceptosDeliveryNormal = new ArrayList();
			Iterator it = listConceptosDelivery.iterator();
			while(it.hasNext()) {
				ConceptoDeliveryFood conceptoDeliveryFood = (ConceptoDeliveryFood)it.next();
				if(((conceptoDeliveryFood.getTienda().equals("*") || conceptoDeliveryFood.getTienda().equals(storeCode)) && (conceptoDeliveryFood.getTerminal().equals("*") || conceptoDeliveryFood.getTerminal().equals(terminalCode))))
				{
					// Only 0 (food concepts) and 1 (non-food concepts) select anything; any other
					// value leaves the list empty and leads to 11520.
					if((deliverySelected==0 && conceptoDeliveryFood.isFood()) || (deliverySelected==1 && !conceptoDeliveryFood.isFood())){
						listConceptosDeliveryNormal.add(conceptoDeliveryFood);
					}
				}
			}
			
			if(listConceptosDeliveryNormal.size() == 0)
			{
				throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.CONCEPTS_DELIVERY_EMPTY);
			}
		}
		return listConceptosDeliveryNormal;
	}
	
	/*
	* Filtra la lista con los diferentes conceptos obtenidos y se lo asigna a un proveedor para poder determinar el
	* tipo de concepto contemplando el prefijo de la comanda.
	* @param lstConceptos lista de proveedores
	* @param tienda codigo de la tienda
	* @param terminal numero de la caja termial 
	* @param comanda numero de comanda
	*/
	private List filtrarLista(List lstConceptos, String tienda, String terminal, String comanda, Context context)
	{
		List lstConceptosFiltrados = new ArrayList();
		logger.error("comanda: " + comanda);
		
		if (lstConceptos != null && !lstConceptos.isEmpty()) {
			for (int i = 0; i < lstConceptos.size(); i++) {
				ConceptoDeliveryFood conceptoDeliveryFood = (ConceptoDeliveryFood) lstConceptos.get(i);
				
				RestaurantData restaurantDTO = (RestaurantData)context.get("restaurantData");
				ConceptoDeliveryFood conceptoDeliveryFoodFinal = null; 

				logger.error("conceptoDeliveryFood.getPrefijoComanda(): " + conceptoDeliveryFood.getPrefijoComanda());
				
				// Order matters: when both sides carry an area, a mismatch rejects the concept
				// even if its prefix would match.
				if (conceptoDeliveryFood.getAreaComanda() != null && restaurantDTO != null &&
						restaurantDTO.getArea() != null) { //Valida primero si tiene area conexion
					logger.error("conceptoDeliveryFood.getAreaComanda(): " + conceptoDeliveryFood.getAreaComanda());
					logger.error("restaurantDTO.getArea(): " + restaurantDTO.getArea());
					if (conceptoDeliveryFood.getAreaComanda().equals(restaurantDTO.getArea())) {
						conceptoDeliveryFoodFinal = conceptoDeliveryFood;
					}
				} else if (conceptoDeliveryFood.getPrefijoComanda() != null && comanda.startsWith(conceptoDeliveryFood.getPrefijoComanda()))
				{
					conceptoDeliveryFoodFinal = conceptoDeliveryFood;
				}
				
				if(conceptoDeliveryFoodFinal != null)
				{
					String[] codigosTienda = this.obtenerListaCodigos(conceptoDeliveryFoodFinal.getTienda());
					boolean flagTienda = this.sepuedeAgregaConcepto(codigosTienda, tienda);
					
					if(flagTienda)
					{					
						String[] codigosTerminal = this.obtenerListaCodigos(conceptoDeliveryFoodFinal.getTerminal());
						boolean flagTerminal = this.sepuedeAgregaConcepto(codigosTerminal, terminal);
						
						if(flagTerminal)
						{
							lstConceptosFiltrados.add(conceptoDeliveryFoodFinal);
						}
					}
				}
			}
		}
		return lstConceptosFiltrados;
	}
	
	/*
	* Retorna las propiedades del retaurante Gourmet o Normal
	* @param prefijo comanda Número completo de la comanda
	* @param comandaOriginal Número completo de la comanda sin limipar
	* @param isGourmet especifica el tipo de mundo Gourmet
	*/
	private RestaurantData getPropertiesRestaurant(String comanda, String comandaOriginal, boolean isGourmet, Context context)
	{		
		logger.error("prefijo comanda: " + comanda);
		logger.error("isGourmet:" + isGourmet);
		
		RestaurantData restaurantDTO = null;
		// Defaults to true so a gourmet order found without an explicit check is not rejected as a
		// non-delivery ticket.
		boolean isDeliveryOrder = true; //Avoid de validatio of restaurant ticket in the Sales Deliverys
		String digito = "";
		String registro = "";
		IAreaRestauranteDAO areaRestauranteDAO = (IAreaRestauranteDAO)DaoFactory.create(IAreaRestauranteDAO.class);
		IRestauranteDAO restauranteDAO = (IRestauranteDAO)DaoFactory.create(IRestauranteDAO.class);
		
		if(!isGourmet) //Solamente diferente de mundo gourmet
		{
			//Busca el area en los caso hardcode
			List areasSeccionesRestaurant = areaRestauranteDAO.getAreasSeccionesTradicional();
			
			if(areasSeccionesRestaurant != null && !areasSeccionesRestaurant.isEmpty())
			{						
					// Going through BigInteger drops leading zeros, so the first significant digit
					// is compared with the area prefix; a comandaOriginal with non-digit
					// characters throws NumberFormatException.
					digito = (new BigInteger(comandaOriginal)).toString().substring(0,1);
					logger.error("digito---->> " + digito); //Entidad
					for (int i = 0; i < areasSeccionesRestaurant.size(); i++) {
						AreaSeccionRestaurantTradicional areaSeccionRestaurantLiverpool = (AreaSeccionRestaurantTradicional) areasSeccionesRestaurant.get(i);
						logger.error("area: " + areaSeccionRestaurantLiverpool.getArea());
						logger.error("prefijo: " + areaSeccionRestaurantLiverpool.getPrefijo());
						
		                if(digito.equals(areaSeccionRestaurantLiverpool.getPrefijo())) { 
		                	logger.error("Llenamos objeto...");
		                	restaurantDTO = new RestaurantData();
		                	restaurantDTO.setArea(areaSeccionRestaurantLiverpool.getArea().toString());
		                	restaurantDTO.setSeccion(areaSeccionRestaurantLiverpool.getSeccion());
		                	restaurantDTO.setComanda(comanda);
		                	restaurantDTO.setDeliveryOrder(isAreaDelivery(context,restaurantDTO));
		                	return restaurantDTO;
		                }
					}
			}
		} else {
				List areasSeccionesMundoGourmet = areaRestauranteDAO.getAreaSeccionMundoGourmet();
				if(areasSeccionesMundoGourmet != null && !areasSeccionesMundoGourmet.isEmpty())
				{
					for (int i = 0; i < areasSeccionesMundoGourmet.size(); i++) {
						AreaMundoGourmet areaSeccionMundoGourmet = (AreaMundoGourmet) areasSeccionesMundoGourmet.get(i);
						registro = getRegisterDelivery(areaSeccionMundoGourmet.getArea().toString(), comandaOriginal,  restauranteDAO,context);
						if (StringUtils.isNotEmpty(registro)) {
							logger.error("Registro encontrado...");
		                	restaurantDTO = new RestaurantData();
		                	restaurantDTO.setArea(areaSeccionMundoGourmet.getArea().toString());
		                	restaurantDTO.setSeccion(areaSeccionMundoGourmet.getSeccion());
		                	restaurantDTO.setComanda(comanda);
		                	isDeliveryOrder = this.isAreaDelivery(context,restaurantDTO);
						}
	                	if (restaurantDTO != null) break;
					}		
				}
				
				// With no delivery-file record the area is resolved from the first two characters
				// of the comanda against each area's lower/upper range.
				if (restaurantDTO == null) { // Si no se encontro informacion en el archivo vidkycom indica que esta venta no fue de delivery

					logger.error("No se encontro registro de la comanda en el archivo vidkycom :( osea no es delivery");
					digito = comanda.substring(0, 2); // obtenemos los dos primeros caracteres de la comanda										  
					logger.error("digito---->> " + digito);

					for (int i = 0; i < areasSeccionesMundoGourmet.size(); i++) {
						AreaMundoGourmet areaSeccionMundoGourmet = (AreaMundoGourmet) areasSeccionesMundoGourmet.get(i);
						int limiteInferior = Integer.valueOf(areaSeccionMundoGourmet.getLimiteInferior()); // obtenemos el
																											// limite
																											// inferior
						int limiteSuperior = Integer.valueOf(areaSeccionMundoGourmet.getLimiteSuperior());
						logger.error("limiteInferior: " + limiteInferior);
						logger.error("limiteSuperior: " + limiteSuperior);

						// recoremos los limites
						for (int j = limiteInferior; j <= limiteSuperior; j++) {
							// The loop variable j only counts iterations; the value compared is
							// limiteInferior, which is advanced by hand below. Single-digit bounds
							// are padded to two characters, e.g. 5 becomes "05", to match the
							// two-character digito.
							String valor = limiteInferior + "";

							if (valor.length() != 2)
								valor = (DecimalNumber.ZERO.toString() + limiteInferior);

							limiteInferior++;

							logger.error("valor: " + valor);
							if (digito.equals(valor)) {
								logger.error("Lenamos objeto...");
								// llenamos objeto
								restaurantDTO = new RestaurantData();
								restaurantDTO.setArea(areaSeccionMundoGourmet.getArea().toString());
								restaurantDTO.setSeccion(areaSeccionMundoGourmet.getSeccion());
								restaurantDTO.setComanda(comanda);
								// validacion de Delivery en la venta de mundo gourmet
								if (context.get("deliverySelected") != null) {
									isDeliveryOrder = true;
								} else {
									isDeliveryOrder = this.isAreaDelivery(context, restaurantDTO);
								}
								// regresamos el objeto
								break;
							}
						}
					}
				}
		}
		
		// The gourmet branches only set the local flag; it is applied here. The non-gourmet branch
		// returns earlier with the flag already set, so this line never affects it.
		if (restaurantDTO != null){
			restaurantDTO.setDeliveryOrder(isDeliveryOrder);
		}
	    return restaurantDTO;
	}
	

	/*
	* Recupera el registro del archivo de delivery
	*/
	private String getRegisterDelivery(String area,String comandaOriginal, IRestauranteDAO restauranteDAO, Context context)
	{
		try
		{
			// The lookup key is the area padded to two digits, then "0", then the first 7
			// characters of the comanda, e.g. area "3" with comanda "1234567890" gives
			// "0301234567".
			return restauranteDAO.findVidkycomFile(context, StringUtilities.fillLeft(area,'0',2) + "0" +  comandaOriginal.substring(0,7)); //Area + RS + digitos comanda
		} catch (Exception e)
		{
			logger.error("Error accediendo al archivo de restaurante: " + e, e);
		}
		return null;
	}

	/**
	* Verifica si un concepto se pueda agregar a partir de un codigo 
	* ya sea es el mismo, es un comodin (*) o no forma parte de los posibles codigos *
	* @param lstCodigos arreglo de codigos
	* @param codigo valor para hacer the comparación
	* @return true o false si está en la lista
	*/
	
	private boolean sepuedeAgregaConcepto(String[] lstCodigos, String codigo)
	{
		for(int i = 0;i<lstCodigos.length;i++)
		{
			boolean flagCode = lstCodigos[i].equals(codigo);
			boolean flagComodin = lstCodigos[i].equals("*");
			
			if(flagCode || flagComodin)
			{
				return true;
			}
		}
		return false;
	}
	
	/*
	* Obtiene la lista de codigos con su respectiva separación(,)
	* @param cadena Cadena con los valores
	* @return un arreglo de caracteres con los codigos ,es
	*/
	private String[] obtenerListaCodigos(String cadena)
	{
		// No trimming is done, so "1, 2" yields " 2", which will not match "2".
		return cadena.split(",");
	}
	
	/**
	* Recupera el nombre del proveedor de la lista con los conceptos delivery filtrados
	* @param lstConceptos lista de resultados
	* @return lista de proveedores
	*/
	private List obtenerProvedores(List lstConceptos)
	{
		List lstProvedores = new ArrayList();
		for (int i = 0; i < lstConceptos.size(); i++) {
		  lstProvedores.add( ((ConceptoDeliveryFood)lstConceptos.get(i)).getDescripcion());
		}
		return lstProvedores;
	}
	
	/**
	 * Valida si el area es de tipo delivery
	 * @param context Contexto de la transaccion
	 * @return true si el area es de tipo delivery, false de lo contrario
	 */
	
	private boolean isAreaDelivery(Context context, RestaurantData restaurantDTO) {
		boolean isDeliveryOrder = false;
		
		StoreLiverpoolOptions storeLiverPoolOptions = (StoreLiverpoolOptions)context.get("storeOptions");
		List lstDelivery = storeLiverPoolOptions.getConceptosDeliveryFood();
		if (lstDelivery != null && lstDelivery.size() > 0) {
			Iterator it = lstDelivery.iterator();
			while (it.hasNext()) {
				ConceptoDeliveryFood conceptoDeliveryFood = (ConceptoDeliveryFood)it.next();
				if (conceptoDeliveryFood != null && conceptoDeliveryFood.getAreaComanda() != null && 
						restaurantDTO != null && restaurantDTO.getArea() != null && 
						restaurantDTO.getArea().equals(conceptoDeliveryFood.getAreaComanda())) {
					return true;
				}
			}
		}
		return isDeliveryOrder;
	}

}
