/*
 * Offers insurance cross-sell for a resolved sale item, builds the matching warranty entries and
 * puts them into the context as "segurosList". doIt is the entry point. It first applies several
 * gates: the customer's acceptance on mobile or web terminals, a policy already loaded on the
 * ticket, the extemporaneous subtype and the sale type. It then matches the item's numeric scheme
 * against the first store cross-sell configuration and picks the motorcycle, phone or general
 * group. The motorcycle path prices the policy from the invoice price, a zone discount by state, a
 * policy fee and IVA; it may stop the call with an exception that asks the client for the state.
 * The phone and general paths price by configured price-range plans or by a flat percentage of the
 * item price, and generateWarrantyList turns every priced entry into a WarrantyLiverpool.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.items;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.IItemDAO;
import com.norvimex.bridge.bcore.daos.ITerminalDAO;
import com.norvimex.bridge.bcore.entities.ServiceItem;
import com.norvimex.bridge.bcore.entities.requests.FieldRequest;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.business.exception.BcAdditionalDataListRequiredException;
import com.norvimex.bridge.liverpool.bcore.daos.IEstadoVoDAO;
import com.norvimex.bridge.liverpool.bcore.daos.IInternalTaxTypeLiverpoolDAO;
import com.norvimex.bridge.liverpool.bcore.entities.EstadoVo;
import com.norvimex.bridge.liverpool.bcore.entities.ItemIVATypeLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.WarrantyLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.items.Tax;
import com.norvimex.bridge.liverpool.bcore.entities.items.TaxCategory;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.Util;
import com.norvimex.bridge.liverpool.bcore.xml.config.Plan;
import com.norvimex.bridge.liverpool.bcore.xml.config.ProteccionSeguro;
import com.norvimex.bridge.liverpool.bcore.xml.config.VentaCruzadaSeguros;
import com.norvimex.bridge.liverpool.bcore.xml.config.Zona;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

/**
 * Regla para establecer venta cruzada de seguros
 */
public class FindVentaCruzadaSegurosRule extends BusinessAbstractRule{

	/**
	 * Log4J
	 */
	private final Logger logger = Logger.getLogger(getClass());

	

	/**
	 * Every path returns null; the rule's results are left in the context and on the ticket.
	 */
	@Override
	protected String doIt(Context context) {
		
		TicketLiverpool ticket = (TicketLiverpool)context.get("transaction");
		
		/**
		 * Validaciones de aceptacion para ventas fuera de POS (movil o web)
		 */
		if(this.validateIsNoPos(context)){
			// The request's answer is copied only while the ticket has none, so the first answer
			// given stays for later items of the same ticket.
			if(context.get("segurosAccepted")!=null&&ticket.getInsuranceAccepted() == null){
				ticket.setInsuranceAccepted((Boolean)context.get("segurosAccepted"));
			}

			/*
			 * Si la prevalidación nos indica que no hay insuranceAccepted, no setearemos informacion de seguros
			 */
			if(ticket.getInsuranceAccepted() != null && !ticket.getInsuranceAccepted().booleanValue()){
				return null;
			}
		}
			
		/**
		 * Cuando se carga un contrato no se deberian ejecutar reglas de seguros
		 */
		if(ticket.getPolizaSeguro()!=null){
			/*
			 * Si el ticket contiene un seguro neceitaremos validar si se cobrara o no uno
			 */
			if(context.getBoolean("isValidateItemList",Boolean.FALSE)&& this.validateIsNoPos(context)){
				ItemLiverpool item = (ItemLiverpool)context.get("item");
				// When an imei is sent and differs from the loaded policy, the current item's
				// internal code is put in the context as originalItemBarcode.
				if( context.get("imei")!=null && !ticket.getPolizaSeguro().equals((String)context.get("imei"))){
					context.put("originalItemBarcode",item.getInternalCode());
				}
			}
			// A ticket with a loaded policy never reaches the cross-sell logic, even when the
			// branch above does nothing.
			return null;
		}
		
		/*
		 * Las ventas extemporaneas no llevan seguros
		 */
		 if(ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.VENTA_EXTEMPORANEA)){
			return null;
		 }

		
		if(ticket.getType().is(TransactionSubtypeLiverpool.SALE)){
			//obtenemos el item resuelto
			ItemLiverpool item = (ItemLiverpool)context.get("item");
			//validamos que tenga un item resuelto y sea diferente de nulo, no vacio
			if(item !=null && item.getVtaCruzadaSeguro()!=null && !item.getVtaCruzadaSeguro().equals("") && StringUtils.isNumeric(item.getVtaCruzadaSeguro()))
			{
				//Se valida si tiene una venta cruzada de seguros
				DecimalNumber esquema = new DecimalNumber(item.getVtaCruzadaSeguro());
				// Only digit strings get here, because isNumeric rejects signs and decimal points:
				// "12" is processed, while "1.5" or "-3" skip the rule.
				logger.debug("esquema: "+ esquema);
				ProteccionSeguro seguro;
				// A scheme of 0 means the item has no insurance cross-sell.
				if(esquema.greater(DecimalNumber.ZERO)){

					seguro = null;
					//obtenemos las opciones de la tienda
					StoreLiverpoolOptions slo;
					slo =(StoreLiverpoolOptions)context.get("storeOptions");
					// Only the first configuration in the store options is read. With an empty
					// list seguro stays null, so nothing is offered and tipoSeguro is not set.
					VentaCruzadaSeguros vtaCruzadaSeguros = slo.getVentaCruzadaSeguros().size()>0?(VentaCruzadaSeguros)slo.getVentaCruzadaSeguros().get(0):null;

					// tipo de seguro: 1 moto, 2 celular, 3 general, 0 sin coincidencia
					if(vtaCruzadaSeguros!=null){
						// The groups are searched in the order motos, iphone, general, and the
						// first match wins. setTipoSeguro writes the type onto the configuration
						// object itself.
						ProteccionSeguro seguroMoto = this.findProteccionSeguroByIdEsquema(esquema, vtaCruzadaSeguros.getMotos());
						if(seguroMoto != null){
							seguro = seguroMoto;
							seguro.setTipoSeguro(1);
						}else{
							ProteccionSeguro seguroIphone = this.findProteccionSeguroByIdEsquema(esquema, vtaCruzadaSeguros.getIphone());
							if(seguroIphone != null){
								seguro = seguroIphone;
								seguro.setTipoSeguro(2);
							}else{
								ProteccionSeguro seguroGeneral = this.findProteccionSeguroByIdEsquema(esquema, vtaCruzadaSeguros.getGeneral());
								if(seguroGeneral != null){
									seguro = seguroGeneral;
									seguro.setTipoSeguro(3);
								}else{
									// An unmatched scheme gets a placeholder of type 0, which the
									// switch below discards.
									seguro = new ProteccionSeguro();
									seguro.setTipoSeguro(0);
									logger.debug("Tenemos un esquema que no coincide con la configuracion: "+ esquema);
								}
							}
						}
					}
					/*
					 * Procesamiento del esquema de seguros
					 */
					if(seguro!=null){
						// Types 2 and 3 share the same phone validation and pricing, so a general
						// match is priced exactly like a phone match.
						switch (seguro.getTipoSeguro()) {
							case 1:
								if(this.validateInsuranceMotoSku(ticket,context,item)){
									this.processSeguroMotos(context, vtaCruzadaSeguros, seguro, item);
								}
								
							break;
							case 2:
								if(this.validateIsInsuranceCellSku(ticket,context,item)){
									this.processSeguroIphone(context, vtaCruzadaSeguros, seguro, item);
								}
							break;
							case 3:
								if(this.validateIsInsuranceCellSku(ticket,context,item)){
									this.processSeguroIphone(context, vtaCruzadaSeguros, seguro, item);
								}
							break;
							case 0:
								seguro = null;
							break;
						}						
						// tipoSeguro is stored for types 1 to 3 even when the sku validation in
						// the switch refused the item.
						if (seguro != null) {
							context.put("tipoSeguro",new Integer(seguro.getTipoSeguro()));
						}
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * Procesar vta cruzada seguros de Moto
	 */
	private void processSeguroMotos(Context context,VentaCruzadaSeguros vtaCruzadaSeguros, ProteccionSeguro seguro,ItemLiverpool itemLiverpool){
		TicketLiverpool ticketLiverpool = (TicketLiverpool)context.get("transaction");
		// On mobile or web terminals, the first insured item is recorded on the ticket as a
		// non-cell relation. validateInsuranceMotoSku later compares other items against it.
		if(this.validateIsNoPos(context)&& ticketLiverpool.getSkuInRelationToInsurance() == null){
			ticketLiverpool.setCellSkuInRelationToInsurance(false);
			ticketLiverpool.setSkuInRelationToInsurance(itemLiverpool.getInternalCode());
			ticketLiverpool.setSkuInRelationToInsuranceDesc(itemLiverpool.getDescription());
		}

		
		// Without segurosItemSeq, processEstados throws unless segurosEstadoSelected is already in
		// the context, so the call stops here until the client sends a state.
		if(context.get("segurosItemSeq")==null){
			processEstados(context);
		}
		//obtenemos el estado seleccionado
		Integer idEstado = (Integer)context.get("segurosEstadoSelected");
		
		// Without a state both premiums stay at ONE and no formula is applied.
		DecimalNumber primaTotal = DecimalNumber.ONE, primaNeta = DecimalNumber.ONE;
		if (idEstado != null) {
			
			//Obtenemos el estado de VO
			IEstadoVoDAO estadoVoDAO = (IEstadoVoDAO) DaoFactory.create(IEstadoVoDAO.class);
			EstadoVo estadoVo = Util.getEstado(idEstado.toString(),estadoVoDAO);
			
			//revisamos en que zona se puede beneficiar el estado
			String porcentajeDescuento = null;
			// The first zone whose comma-separated state list contains the state key supplies the
			// discount. The inner break leaves only the inner loop, so the check after it ends the
			// outer loop.
			for (int i =0;i<vtaCruzadaSeguros.getEstadosPorZona().size();i++) {
				Zona edoZona = (Zona)vtaCruzadaSeguros.getEstadosPorZona().get(i);
				String[] claveEestadosPorZona = edoZona.getEstados().split(",");
				for (int j =0;j<claveEestadosPorZona.length;j++) {
					if (claveEestadosPorZona[j].equals(estadoVo.getClaveEstado())) {
						porcentajeDescuento = edoZona.getPorcentajeDescuento();
						break;
					}
				}
				if (porcentajeDescuento!=null)
					break;
			} //end for estados por zona

			DecimalNumber valorFactura = itemLiverpool.getPrice();
			double cuota = new DecimalNumber(seguro.getCuota()).doubleValue();
			cuota = (cuota/100);
			DecimalNumber constante = new DecimalNumber(seguro.getValorConstante());
			DecimalNumber descuento = new DecimalNumber(porcentajeDescuento);
			DecimalNumber derechoDePoliza = new DecimalNumber(seguro.getDerechoDePoliza());
			
			// Example: price 20000 and cuota 5 give 20000*0.05 = 1000, plus constante 200 = 1200.
			// A 10 percent discount removes 120, and derechoDePoliza 100 makes primaNeta 1180. At
			// 16 percent IVA, iva is 188.8 and primaTotal is 1368.8.
			double calculo = ((valorFactura.doubleValue()*cuota)+constante.doubleValue());
			double montoDescuento =( calculo*(descuento.doubleValue()/100));
			DecimalNumber primaNetaSinDescuento = new DecimalNumber(calculo);
			primaNeta = primaNetaSinDescuento.sub(new DecimalNumber(montoDescuento));
			primaNeta = primaNeta.add(derechoDePoliza);
			// This IVA uses the insured item's percentage. generateWarrantyList recomputes
			// primaTotal from primaNeta with the warranty item's own percentage whenever that item
			// has one.
			DecimalNumber iva = primaNeta.mul(itemLiverpool.getIvaType().getPercentage()).div(new DecimalNumber(100));
			primaTotal = primaNeta.add(new DecimalNumber(iva));
			
					
		}
		logger.debug("primaTotal: "+primaTotal);
		// The entry list holds this single seguro, priced by the premiums above.
		ticketLiverpool.setMessageWarrantyAssurance(Messages.get("label.venta.cruzada.seguros.moto.no"));
		List seguros = new ArrayList();
		seguros.add(seguro);
		generateWarrantyList(context, seguros,primaTotal,primaNeta);
	}
	
	/**
	 * Returns the first entry whose idEsquema has the same integer value as the scheme. Entries
	 * without an id are skipped, and null means no match.
	 */
	private ProteccionSeguro findProteccionSeguroByIdEsquema(DecimalNumber esquema,List proteccionSeguroList){
		ProteccionSeguro response = null;
		for(int i = 0;i<proteccionSeguroList.size();i++){
			ProteccionSeguro proteccionSeguro = (ProteccionSeguro)proteccionSeguroList.get(i);
			 if( proteccionSeguro.getIdEsquema() != null && esquema.intValue()==proteccionSeguro.getIdEsquema().intValue()){
				 response = proteccionSeguro;
				 break;
			 }
		}
		return response;
	}
	/**
	 * Procesar vta cruzada seguros para celular
	 */
	private void processSeguroIphone(Context context,VentaCruzadaSeguros vtaCruzadaSeguros, ProteccionSeguro seguro,ItemLiverpool itemLiverpool){
		DecimalNumber total = null;
		List seguros = new ArrayList();
		logger.debug("vtaCruzadaSeguros.isProteccionCelular():"+vtaCruzadaSeguros.isProteccionCelular());
		if (vtaCruzadaSeguros.isProteccionCelular()) {
			// Each plan that fits the price and the store adds its own entry, so several plans can
			// produce several warranties.
			for(int i = 0 ;i<seguro.getPlanes().size();i++){
				Plan planIphone  = (Plan)seguro.getPlanes().get(i);
				DecimalNumber rangoInicial = new DecimalNumber(planIphone.getRangoInicio());
				DecimalNumber rangoFinal  = new DecimalNumber(planIphone.getRangoFin());	
				logger.debug("Evaluacion de rango");
				// The range excludes its start and includes its end. For a plan from 5000 to
				// 10000, a price of 5000 is out and 10000 is in.
				if ( 
						itemLiverpool.getPrice().greater(rangoInicial)&&
						itemLiverpool.getPrice().lessOrEqual(rangoFinal)&&
						this.validateStore(planIphone,context.getString("storeCode")))
				{
					
					// The plan's sku and monto are also written onto the shared configuration
					// object, where the last matching plan is what remains.
					seguro.setSku(planIphone.getSku());
					logger.debug("Obtener monto:"+planIphone.getMonto());
					seguro.setMonto(planIphone.getMonto());
					ProteccionSeguro seguroWarranty = new ProteccionSeguro();
					seguroWarranty.setMonto(planIphone.getMonto());
					seguroWarranty.setDescripcion(seguro.getDescripcion());
					seguroWarranty.setSku(planIphone.getSku());
					seguroWarranty.setTipoSeguro(seguro.getTipoSeguro());
					seguros.add(seguroWarranty);
				}
			}
		}else{
		    // obtenemos total
			DecimalNumber porcentajeDescuento = new DecimalNumber(vtaCruzadaSeguros.getPorcentajeProteccionCelular());
		    // Example: price 10000 at 8 percent gives a total of 800, sold under the configured
		    // protection sku.
		    total = itemLiverpool.getPrice().mul(porcentajeDescuento).div(DecimalNumber.HUNDRED);
		    
			ProteccionSeguro seguroWarranty = new ProteccionSeguro();
			seguroWarranty.setMonto(total.toString());
			seguroWarranty.setDescripcion(seguro.getDescripcion());
			seguroWarranty.setSku(vtaCruzadaSeguros.getSkuProteccionCelular());
			seguroWarranty.setTipoSeguro(seguro.getTipoSeguro());
			seguros.add(seguroWarranty);
		}
		TicketLiverpool ticketLiverpool = (TicketLiverpool)context.get("transaction");
		ticketLiverpool.setMessageWarrantyAssurance(Messages.get("label.venta.cruzada.seguros.celular.no"));
		// The item is recorded as a cell relation, which validateIsInsuranceCellSku later checks.
		if(this.validateIsNoPos(context) && ticketLiverpool.getSkuInRelationToInsurance()==null){
			ticketLiverpool.setCellSkuInRelationToInsurance(true);
			ticketLiverpool.setSkuInRelationToInsurance(itemLiverpool.getInternalCode());
			ticketLiverpool.setSkuInRelationToInsuranceDesc(itemLiverpool.getDescription());
		}
		// In the plan branch total is still null, so generateWarrantyList prices from each plan's
		// monto. primaNeta is null, so no IVA is recomputed there.
		this.generateWarrantyList(context, seguros,total,null);
	}
	
/**
 * A list of "*" accepts every store. A missing list or a missing store code also accepts;
 * otherwise the store must appear in the comma-separated list.
 */
private boolean validateStore(Plan planIphone , String storecode){
	String tiendasList = planIphone.getTiendas();
	if (tiendasList!=null&&tiendasList.equals("*"))
		return true;
	
	boolean isValidStore = false;
	if (storecode != null)
		storecode = storecode.replaceFirst("^0*","");
	logger.debug("storecode:"+storecode);
	logger.debug("tiendasList:"+tiendasList);
	if (tiendasList != null && storecode != null ) {
			String[] tiendasArr = tiendasList.split(",");
			for(int i = 0 ;i < tiendasArr.length;i++){
				String store = tiendasArr[i];
				store = store.replaceFirst("^0*","");
				logger.debug("store:"+store);
				if ( store.equals(storecode)) {
					isValidStore = true;
					break;
				}
			}
			if (!isValidStore)
				return false;
			else
				return true;
	}else
		return true;
}
	/**
	 * Generar la lista de productos de seguros
	 */
	private void generateWarrantyList(Context context,List seguros,DecimalNumber primaTotal,DecimalNumber primaNeta){

		// One warranty is built per priced seguro, in the given order.
		List itemsVentaCruzada = new ArrayList();					
		DecimalNumber percentageOriginal = null;
		
		IItemDAO itemDao;
		for(int i = 0; i<seguros.size();i++){
			ProteccionSeguro seguro  = (ProteccionSeguro)seguros.get(i);
			
			WarrantyLiverpool warranty = new WarrantyLiverpool();	
			warranty.setWarrantyPeriod("");
			ServiceItem si = new ServiceItem();
			itemDao = (IItemDAO)DaoFactory.create(IItemDAO.class);
			ItemLiverpool item = null;
			
			
			try{
				// A lookup failure is only logged and treated like a missing item, which gets the
				// default item below.
				item = (ItemLiverpool) itemDao.findByCode(seguro.getSku());
			}catch (Exception e) {
				logger.debug(e,e);
			}

			if(item==null){
				item = new ItemLiverpool();
				/* ITEM POR DEFAULT*/
				item.setInternalCode(StringUtils.leftPad(seguro.getSku().replaceFirst("^0*",""),10,"0"));
				item.setIvaType(new ItemIVATypeLiverpool());
			}
			
			// The item's own percentage is read before getIvaDefault replaces it with the default
			// IVA.
			if(item.getIvaType()!=null){
				percentageOriginal = item.getIvaType().getPercentage();
			}
			
			getIvaDefault(item);
			warranty.setCode(item.getInternalCode());
			warranty.setDescription(item.getDescription());
			
			if (primaTotal!=null) {
				//cambiar el porcentaje del iva
				if (primaNeta!=null&&percentageOriginal!=null) {
					// The motorcycle premium is rebuilt with this item's original percentage. When
					// there is no percentage, the total passed in is kept.
					DecimalNumber iva = primaNeta.mul(percentageOriginal).div(new DecimalNumber(100));
					primaTotal = primaNeta.add(new DecimalNumber(iva));
				}
				warranty.setPriceWarranty(primaTotal);
				item.setPrice(primaTotal);
			}
			else{
				// Without a given total, the warranty costs the catalogue price unless the plan
				// amount overrides it.
				warranty.setPriceWarranty(item.getPrice());
				
	
				//Cambiar por monto del plan seguross
				String monto = seguro.getMonto();
				// isNumeric accepts digits only, so a monto of "199.00" keeps the catalogue price
				// while "199" replaces it.
				if (monto!=null&&StringUtils.isNumeric(monto)) {
					warranty.setPriceWarranty(new DecimalNumber(monto));
					
				}
			}
			
			
			warranty.setPriceWarranty(warranty.getPriceWarranty().newScale());
			si.setItem(item);
			warranty.setServiceItem(si);
			warranty.setTipoSeguro(seguro.getTipoSeguro());
			itemsVentaCruzada.add(warranty);
		}
		// An empty list leaves any earlier segurosList in the context untouched.
		if (itemsVentaCruzada != null && itemsVentaCruzada.size() > 0) {
			context.put("segurosList",itemsVentaCruzada);
		}
	}
	
	//Método para obtener los estados y levantar la excepcion correspondiente
	private void processEstados(Context context){
		// Any failure of the assertion, a missing or mistyped state, is turned into a request for
		// more data.
		try {
			new ContextAssertions(context)
				.mandatory("segurosEstadoSelected",Integer.class);
			//Validaciones básicas
		}catch (Exception e) {
			//construimos el field request
			FieldRequest fieldRequest = new FieldRequest("segurosEstadoSelected","integer");
			//agregamos la informacion adicional
			fieldRequest.putAdditionalInformation( "labelTitle", Messages.get("label.required.labelTitleOmnicanalEstado") );
			//agregamos codigo del item
			fieldRequest.putAdditionalInformation("itemCode", (String)context.get("itemCode"));
			
			//obtenemos la lista de estados
			IEstadoVoDAO estadoVoDAO = (IEstadoVoDAO) DaoFactory.create(IEstadoVoDAO.class);
			// The list of states is sent with the field request, so the client can show the
			// choices.
			List req = Util.getEstados(estadoVoDAO);
			
			// Without a state list the request cannot be built, and a configuration error code is
			// thrown instead.
			if ( req==null ) {
				throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_CONFIGURATION_CLICK_COLLECT);
			}
			
			BcAdditionalDataListRequiredException bcx = new BcAdditionalDataListRequiredException( req, fieldRequest );	
			
			// The rule stops here until the client resends with segurosEstadoSelected set.
			throw bcx;
		}
	}
	
	/**
	 * Overwrites the item's IVA description and percentage with the default tax table. The item
	 * must already carry an IVA type whenever a match is found.
	 */
	protected void getIvaDefault( ItemLiverpool itemLiverpool ){
		if(itemLiverpool ==null){
			return;
		}
		
		IInternalTaxTypeLiverpoolDAO internalTaxDao = (IInternalTaxTypeLiverpoolDAO)com.norvimex.bridge.bcore.daos.DaoFactory.create(IInternalTaxTypeLiverpoolDAO.class);
		List taxesLiverpool = internalTaxDao.findTaxesDefault();
		
		if(taxesLiverpool==null){
			return;
		}
		for(Iterator iter = taxesLiverpool.iterator(); iter.hasNext();) {
			Tax tax = (Tax)iter.next();
			// Only the first tax described as "IVA" is used, and within it the first category
			// whose descriptor starts with "IVA".
			if(tax.getTaxDescription().equals("IVA")){
				for(int n = 0;n<tax.getTaxCategories().size();n++){
					TaxCategory taxCategoryOriginal = (TaxCategory)tax.getTaxCategories().get(n);
					if(taxCategoryOriginal.getTaxCategoryDescriptor().indexOf("IVA")==0){
						itemLiverpool.getIvaType().setDescription(taxCategoryOriginal.getTaxCategoryDescriptor());
						itemLiverpool.getIvaType().setPercentage(new DecimalNumber(taxCategoryOriginal.getTaxCategoryValue()));
						break;
					}
				}
				break;
			}
		}
	}

	/**
	 * True for mobile or web terminals; those are the only cases where acceptance is checked and
	 * the insured item is recorded on the ticket.
	 */
	private boolean validateIsNoPos(Context context){

		ITerminalDAO terminalDao = (ITerminalDAO)com.norvimex.bridge.bcore.daos.DaoFactory.create(ITerminalDAO.class);
		if(Util.isMobileTerminal(context,terminalDao) || Util.isWebTerminal(context,terminalDao)){
			return true;
		}
		return false;
	}
	
	/**
	 * Once an insured item is recorded, a motorcycle offer is allowed only when that relation is
	 * non-cell and refers to this same item code.
	 */
	private boolean validateInsuranceMotoSku(TicketLiverpool ticket,Context context, ItemLiverpool item){
		if(ticket.getSkuInRelationToInsurance()!=null){
			if(ticket.getCellSkuInRelationToInsurance()==null || ticket.getCellSkuInRelationToInsurance() == true || !item.getInternalCode().equals(ticket.getSkuInRelationToInsurance()) ){
				return false;			
			}
		}
		return true;
	}
	
	/**
	 * Mirrors the motorcycle check: the recorded relation must be a cell relation on the same item
	 * code, and a ticket without a relation accepts any item.
	 */
	private boolean validateIsInsuranceCellSku(TicketLiverpool ticket,Context context, ItemLiverpool item){
		if(ticket.getSkuInRelationToInsurance()!=null){
			if(ticket.getCellSkuInRelationToInsurance()==null || ticket.getCellSkuInRelationToInsurance() == false || !item.getInternalCode().equals(ticket.getSkuInRelationToInsurance()) ){
				return false;			
			}
		}
		return true;
	}

}
