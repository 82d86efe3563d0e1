package com.norvimex.bridge.liverpool.bcore.daos.gsa.impl;

import ar.com.retailsolutions.common.util.Base64;

import com.norvimex.bridge.bcore.core.exceptions.BcExceptionFactory;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.gsa.ItemDAO;
import com.norvimex.bridge.bcore.entities.IItem;
import com.norvimex.bridge.bcore.entities.ItemType;
import com.norvimex.bridge.bcore.entities.MerchandiseHierarchyLevel;
import com.norvimex.bridge.bcore.entities.UnitOfMeasure;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.daos.IInternalTaxTypeLiverpoolDAO;
import com.norvimex.bridge.liverpool.bcore.daos.IItemLiverpoolDAO;
import com.norvimex.bridge.liverpool.bcore.entities.BrandLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.InternalTaxLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.InternalTaxTypeLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.ItemIVATypeLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.MerchandiseHierarchyGroupLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.SupplierLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.items.Tax;
import com.norvimex.bridge.liverpool.bcore.entities.items.TaxCategory;
import com.norvimex.bridge.liverpool.bcore.entities.items.TaxSettings;
import com.norvimex.bridge.liverpool.bcore.entities.items.TaxStore;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.LiverpoolItem;
import com.norvimex.bridge.liverpool.bcore.helper.FilesAccessHelper;
import com.norvimex.bridge.liverpool.bcore.helper.eic.helper.ConfiguratorHelperGSA;
import com.norvimex.bridge.liverpool.bcore.util.Pack;
import com.norvimex.bridge.liverpool.bcore.util.PackUtil;
import com.norvimex.bridge.liverpool.bcore.util.Util;
import com.norvimex.bridge.liverpool.bcore.xml.helper.XMLImpuestosConfigurator;
import com.norvimex.bridge.liverpool.bcore.xml.helper.XMLLiverpoolConfigurator;
import com.norvimex.fwk.persistence.PersistenceException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Dao no persistente que obtendra informacion desde el as400.
 *
 *
 */
public class ItemLiverpoolDAO extends ItemDAO  implements IItemLiverpoolDAO {



	/** Logger de la clase.	 */
	protected Logger logger = Logger.getLogger(getClass());
	
	/** Para llevar un control de marcas repetidas */
	protected static String oldBrand = "0000";
	
	/** VAriable para declarar el indicador de iva en el config */
	protected static int posicionIva = 1;
	
	/** {@inheritDoc} */
	public IItem findByCode(String code) {
		logger.error("Buscamos codigo sin tienda...");
		// Searches with an empty store, no logging departments, and processTaxes set to false.
		return findByCode(code, "",null,false);
	}
	
	/** {@inheritDoc} */
	public IItem findByCode(String code,String idStore,String logRecordForItem, boolean processTaxes) {
		byte[] record = null;
		try {
			// The key is left-padded with zeros to 22 characters, e.g. "123" becomes nineteen
			// zeros followed by "123". Any read error is only logged, so a failed read and a
			// missing item both return null.
			record = FilesAccessHelper.getInstance().readKeyed("EALITEMR",StringUtils.leftPad(code, 22, "0"));
		} catch (Exception e ) {
			logger.debug("Error buscando sku: "+e,e);
		}

		if (record == null || record.length == 0) {
			return null;
		}else{
			return itemRecordParser(record, code, idStore, logRecordForItem, processTaxes);
		}
	}

	/** {@inheritDoc} */
	public Object[] getItems(String code, boolean exactMatching,
			String description, String hierarchyLevel1, String hierarchyLevel2,
			String hierarchyLevel3, String hierarchyLevel4, Integer resultPage,
			Integer rowsPage) {

		// A null or empty code returns null rather than an empty result.
		if (code == null || code.equals("")) {
			return null;
		} else {
			ArrayList lst = new ArrayList();

			IItem itm = findByCode(code);
			if (itm != null) {
				lst.add(itm);
			}

			Object[] ret = new Object[2];
			ret[0] = lst;
			// The count is always 1, even when the list is empty.
			ret[1] = new Integer(1);
			return ret;

		}
	}

	/**
	 * Metodo para parsear la informacion de archivo hacia el objeto IItem
	 *
	 * @param buffer
	 *            byte[]
	 * @param internalCode
	 *            String
	 *
	 * @return IItem
	 *
	 */
	public IItem itemRecordParser(byte[] buffer, String internalCode) {
		// Parses the record with no store, no logging departments, and processTaxes set to false.
		return itemRecordParser(buffer, internalCode,null,null,false);
	}
	
	/**
	 * Metodo para parsear la informacion de archivo hacia el objeto IItem
	 *
	 * @param buffer
	 *            byte[]
	 * @param internalCode
	 *            String
	 *
	 * @return IItem
	 *
	 */
	public IItem itemRecordParser(byte[] buffer, String internalCode,String idStore,String logRecordForItem, boolean processTaxes) {
		byte[] buffTemp;
		String priceTemp = "";

		//Asigno al Sku
		ItemLiverpool itemLiverpool = new ItemLiverpool();
		itemLiverpool.setInternalCode(internalCode);
		logger.error("::JC:: itemRecordParser:"+Base64.encodeBytes(buffer));
		//Obtengo los indicadores
		Pack pack = new Pack();
			
//		MOVEMENT-KEPT 			"10000000"B. 	L 	POS 1:1 	LAYER1 	Indica si el item tiene reservación 
//		SALE-QUANTITY-REQUIRED 	"01000000"B. 	L 	POS 1:2 	LAYER1 	Indica que registra y requiere la cantidad 
//		SALE-PRICE-REQUIRED 	"00100000"B. 	L 	POS 1:3 	LAYER1 	Indica que requiere precio en venta 
//		NOT-FOR-SALE 			"00010000"B. 	L 	POS 1:4 	LAYER1 	Indica que el item no se vende debe venir en ceros el precio y el peso
//		SALES-ENTRIES 			"00001000"B. 	L 	POS 1:5 	LAYER1 	Identificar el horario de venta del artículo (6pm-8pm)
//		REFUNDS-NOTALLOWED 		"00000100"B. 	L 	POS 1:6 	LAYER1 	Indica que el artículo solo debe ser regresado centralmente
//		REFUNDS-ASALE 			"00000010"B. 	L 	POS 1:7 	LAYER1 	Indica que el artículo solo se puede devolver si se compra en otra tienda
//		NOT-ASSIGNED 			"00000001"B. 	L 	POS 1:8 	LAYER1 	No utilizado, los reservados nunca han operado


//		intentamos armar 1byte como hex y lo convertiremos a un entero

		buffTemp = new byte[1];
		System.arraycopy(buffer, 11, buffTemp, 0, 1);
		
		pack.setStringValue(buffTemp);
		

		// Pack turns the byte into a two-digit hex string, which is then parsed back to an int so
		// the bit masks can be tested. For example, 0xA1 sets movementKept, priceRequired and
		// required weight.
		int indicat0=Integer.parseInt(pack.getStringValue(),16);

		if (( indicat0 & 0x80) == 0x80) {
			itemLiverpool.setMovementKept(true);
		}else{
			itemLiverpool.setMovementKept(false);
		}

		//SALE-QUANTITY-REQUIRED
		//"INDICA" QUE REGISTRA Y REQUIERE LA CANTIDAD
		if ((indicat0 & 0x40) == 0x40) {
			itemLiverpool.setQuantityRequired(Boolean.TRUE);
		}else{
			itemLiverpool.setQuantityRequired(Boolean.FALSE);
		}
		//SALE-PRICE-REQUIRED
		//"INDICA QUE REQUIERE EL PRECIO EN VENTA
		if ((indicat0 & 0x20) == 0x20) {
			itemLiverpool.setPriceRequired(Boolean.TRUE);
		}else{
			itemLiverpool.setPriceRequired(Boolean.FALSE);
		}
		//NOT-FOR-SALE
		//"INDICA QUE EL ITEM NO SE VENDE" DEBE VENIR EN CEROS
		//EL PRECIO Y EL PESO
		if ((indicat0 & 0x10) == 0x10) {
			itemLiverpool.setNotForSale(Boolean.TRUE);
		}else{
			itemLiverpool.setNotForSale(Boolean.FALSE);
		}
		//RESTRICTEDSALESHOUR
		//"INDICA QUE EL ITEM SE VENDE SOLO ENTRE EL HORARIO
		//DE 6PM Y 8PM
		if ((indicat0 & 0x08) == 0x08) {
			itemLiverpool.setRestrictedSalesHour(Boolean.TRUE);
		} else {
			itemLiverpool.setRestrictedSalesHour(Boolean.FALSE);
		}

		//RFEUNDSNOTALLOWEDS
		//"INDICA QUE EL ARTICULO SOLO DEBE SER REGRESADO
		//CENTRALMENTE
		if ((indicat0 & 0x04) == 0x04) {
			itemLiverpool.setRefundNotAllowed(Boolean.TRUE);
		}else{
			itemLiverpool.setRefundNotAllowed(Boolean.FALSE);
		}
		
		
		
		UnitOfMeasure unitOfMeasure = new UnitOfMeasure();
		unitOfMeasure.setCode("u");
		unitOfMeasure.setDescription("Unidad");
		unitOfMeasure.setDecimals(new Integer(0));
		
		
		
		//El ultimo bit indica que el articulo requiere peso

		if ((indicat0 & 0x01) == 0x01) {
			unitOfMeasure= new UnitOfMeasure();
			unitOfMeasure.setCode("kg");
			unitOfMeasure.setDescription("Kilogramo");
			unitOfMeasure.setDecimals(new Integer(4));
			itemLiverpool.setRequiredWeight(true);
		}else{
			itemLiverpool.setRequiredWeight(false);
		}
			
		itemLiverpool.setUnitOfMeasure(unitOfMeasure );
						
		//*********NUMERICOS*******
		//PRECIO
		int pricingMethod = 0;
		//Verifico si requiere precio para obtener el monto
		if (!itemLiverpool.getPriceRequired()) {
			//Obtengo el metodo de precio y el valor de 5 bytes
			buffTemp = new byte[1];
			System.arraycopy(buffer, 13, buffTemp, 0, 1);
			pack.setStringValue(buffTemp);

			String indicat2 = pack.getStringValue();				
			// The second hex digit of byte 13 is the pricing method. Only 0 to 3 are accepted;
			// anything else throws PersistenceException.
			pricingMethod = Integer.parseInt(indicat2.substring(1, 2).trim());

			buffTemp = new byte[5];
			System.arraycopy(buffer, 18, buffTemp, 0, 5);
			pack.setStringValue(buffTemp);
			priceTemp = pack.getStringValue();
	
			//Para determinar el monto derivado del tipo de liquidacion para precio
			switch (pricingMethod) {
			case 0:
				break;
			case 1:
				break;
			case 2:
				// Method 2 keeps the last five characters of the unpacked price and method 3 keeps
				// the first five. Methods 0 and 1 keep the whole string.
				priceTemp = priceTemp.substring(priceTemp.length()-5, priceTemp.length());
				break;
			case 3:
				priceTemp = priceTemp.substring(0,5);
				break;
			default:
				throw new PersistenceException("Error en el metodo de precio");
			};
			
			// si el meodo es 0(No se debe capturar el precio el sistema le asigna
			// uno dummy por el id) valos 0
			// si el metodo es 1(Se captura el precio y se guerada) y no viene el
			// precio 0
			DecimalNumber price = new DecimalNumber((Double.parseDouble(priceTemp.trim())) / 100);
	
			itemLiverpool.setPrice(price);
		}
		
		//Obtenemos el depto 14 3numerico
		buffTemp = new byte[3];
		System.arraycopy(buffer, 14, buffTemp, 0, 3);
		pack.setStringValue(buffTemp);
		// Passing through Integer drops leading zeros, so department "012" becomes "12". This is
		// why the configured list below has its leading zeros stripped before comparing.
		String depto = new Integer(pack.getValue()).toString();
		
		itemLiverpool.setHierarchyGroup(createDepto(depto));
		
		boolean isLogRecordForItem = false;
		
		if (StringUtils.isNotEmpty(logRecordForItem)){			
			String[] logRecordForItemArr = logRecordForItem.split(",");		
			for (int i=0; i < logRecordForItemArr.length; i++){							
				// Entries are compared after removing leading zeros, e.g. "012" matches department
				// "12". A match logs the whole record in Base64 and turns on the tax logging
				// further down.
				if (depto.equals(logRecordForItemArr[i].replaceFirst("^0*", ""))) {
					logger.error("SKU:"+internalCode+ "Depto:" + depto + " Registro B64:" + com.norvimex.fwk.util.encode.Base64.encodeBytes(buffer));
					isLogRecordForItem = true;					
				}
			}
		}
		
		// CANTIDAD
		buffTemp = new byte[1];
		System.arraycopy(buffer, 17, buffTemp, 0, 1);
		pack.setStringValue(buffTemp);
		itemLiverpool.setItemCount(new Integer(pack.getValue()));
		//DESCRIPCION

		buffTemp = new byte[18];
		System.arraycopy(buffer, 24, buffTemp, 0, 18);
		itemLiverpool.setDescription(new String(buffTemp).trim());
		//LVP-USER-DATA
		// InternalBooleans fo LVP
//		POS 1 LVP-DATA-1 'xx------'B. L Response Code
//		POS 1:1 LVP-D1-REQUIRE-SALE-PRICE '1-------'B. L 1boolean
//		POS 1:2 LVP-D1-BLOCK-ITEM '-1------'B. L 1boolean
//		POS 1:3 LVP-D1-RESERVED '(mantener en 0)--------'B. L 2boolean
//		POS 1:5 LVP-D1-CONSIGNMENT '---1----'B. L 1boolean
		buffTemp = new byte[8]; //LVPUSERDATA1-5
		System.arraycopy(buffer, 42, buffTemp, 0, 8);
		itemLiverpool.setLvpUserData(new String(buffTemp));
		//LVP-D1-REQUIRE-SALE-PRICE '1-------'B.
		//LVP-D1-BLOCK-ITEM '-1------'B.
		if (buffTemp[0] == 1) {
			itemLiverpool.setPriceRequired(Boolean.TRUE);
		}
		if (buffTemp[1] == 1) {
			itemLiverpool.setBlockItem(true);
		}
		// LVP USER DATA 5
		//5
		buffTemp = new byte[1];
		// Byte 42 is read a second time, here as a hex pair, and only exactly "01" sets the user
		// price flag.
		System.arraycopy(buffer, 42, buffTemp, 0, 1);
		pack.setStringValue(buffTemp);
		int flag = Integer.parseInt(pack.getStringValue(), 16);		
		if (flag == 1) {
			itemLiverpool.setRequiredPriceUser(true);
		}else{
			itemLiverpool.setRequiredPriceUser(false);
		}
		//6
		buffTemp = new byte[1];
		System.arraycopy(buffer, 43, buffTemp, 0, 1);
		pack.setStringValue(buffTemp);
		flag = Integer.parseInt(pack.getStringValue(), 16);		
		if (flag == 1) {
			itemLiverpool.setNotForSaleUser(Boolean.TRUE);
		}else{
			itemLiverpool.setNotForSaleUser(Boolean.FALSE);
		}
		
		//Posicion 48 indicara si es SL
		//Posicion 49 indicara si es HL
		
		buffTemp = new byte[1];
		System.arraycopy(buffer, 47, buffTemp, 0, 1);
		pack.setStringValue(buffTemp);
		// Only "00" or "01" set the line type. Any other value leaves it unset.
		if("00".equals(pack.getStringValue())){
			itemLiverpool.setLineType("SL");
		}else if("01".equals(pack.getStringValue())){
			itemLiverpool.setLineType("HL");
		}

		
		//DUTY FREE
		//en la pos 5 del extendido esta el duty free 5.
		
		int offsetExtended = 71;		
		
		//Duty Free 5
		buffTemp = new byte[1];
		System.arraycopy(buffer, offsetExtended+5, buffTemp, 0, 1);
		itemLiverpool.setDutyFreeValue(new String(buffTemp));
		
		// The duty-free byte is taken as a raw character. "3" marks a marketplace item, any value
		// other than "0" marks duty free, and "0" sets neither.
		if(itemLiverpool.getDutyFreeValue().equals("3")){
			itemLiverpool.setMarketPlace(true);
		}else if(!itemLiverpool.getDutyFreeValue().equals("0")){
			itemLiverpool.setDutyFree(true);
		}
		
		//Marca 6
		buffTemp = new byte[2];
		System.arraycopy(buffer, offsetExtended+6, buffTemp, 0, 2);
		pack.setStringValue(buffTemp);
		String brand = pack.getStringValue().trim();
		// When the brand equals oldBrand ("0000"), four raw bytes further on are used as the brand
		// instead.
		if(brand.equals(oldBrand)){
			//Se supone que es el extendedID
			buffTemp = new byte[4];
			System.arraycopy(buffer, offsetExtended+35, buffTemp, 0, 4);
			brand = new String(buffTemp);
			
		}
		itemLiverpool.setBrand(createBrand(brand));
		

		//Proveedor 8
		buffTemp = new byte[5];
		System.arraycopy(buffer, offsetExtended+8, buffTemp, 0, 5);
		pack.setStringValue(buffTemp);
		itemLiverpool.setSupplier(createSupplier(pack.getStringValue().trim()));
		//Grupo 13
		buffTemp = new byte[3];
		System.arraycopy(buffer, offsetExtended+13, buffTemp, 0, 3);
		pack.setStringValue(buffTemp);
		itemLiverpool.setGroup(pack.getStringValue().trim());
		//Generico 16
		buffTemp = new byte[5];
		System.arraycopy(buffer, offsetExtended+16, buffTemp, 0, 5);
		pack.setStringValue(buffTemp);
		itemLiverpool.setGeneric(pack.getStringValue().trim());
		
		//Tag de promocion 24, solo letras iniciales
		buffTemp = new byte[5];
		System.arraycopy(buffer, offsetExtended+24, buffTemp, 0, 5);
		
		String tagPromo = "";
		String rawTag = new String(buffTemp);
		for( int x=0; x < rawTag.length(); x++){
			char caracter = rawTag.charAt(x);
			String cadena = Character.toString(caracter);
			// Only leading ASCII letters are kept, and the scan stops at the first character that
			// is not a letter. For example, "AB1CD" gives "AB".
			if( (!(caracter > 64 && caracter <91)) && (!(caracter> 96&&caracter<123))){
				break;
			}else{
				tagPromo += cadena;
			}		
		}

		itemLiverpool.setTagPromo(tagPromo);
		
		
		
//		Impuestos
//		posicion 29-35
		buffTemp = new byte[6];
		System.arraycopy(buffer, offsetExtended+29, buffTemp, 0, 6);
		IInternalTaxTypeLiverpoolDAO internalTaxDao = (IInternalTaxTypeLiverpoolDAO)DaoFactory.create(IInternalTaxTypeLiverpoolDAO.class);

		List taxesLiverpool = null;
		logger.debug("buscamos impuestos 1...");
		// findTaxes must return a non-null list, because its iterator is used without a check.
		taxesLiverpool = internalTaxDao.findTaxes(idStore, processTaxes);
		
		//Rellenamos los posibles impuestos
		populateTaxes(taxesLiverpool.iterator(), buffTemp, pack, itemLiverpool, depto);
		//Si el iva es nulo o el de impuestos esta vacio entonces validar en la config 
		if((itemLiverpool.getInternalTaxes() == null || itemLiverpool.getInternalTaxes().isEmpty()) &&  itemLiverpool.getIvaType() == null){
			XMLLiverpoolConfigurator configurator = (XMLLiverpoolConfigurator)ConfiguratorHelperGSA.getInstance().getConfig("LIVCONF");
			LiverpoolItem liverpoolItem = configurator.liverpoolConfiguration.getItem();
			
			if(liverpoolItem.isTax()){
				Tax tax = internalTaxDao.findTaxById(liverpoolItem.getTaxId().toString(), idStore, processTaxes);				
				//el iva es nuestro incicador
				if(Integer.parseInt(tax.getTaxPosicion()) ==  posicionIva){
					//Seteamos el iva
					ItemIVATypeLiverpool itemIVAType = getIvaType(tax, liverpoolItem.getTaxCategoryId().toString());
					if(itemIVAType != null && itemIVAType.getType().equals("1") && itemIVAType.getCategory().equals("3") && checkSectionForTax(depto)) {
						itemIVAType.setDescription("IVA 16%");
						itemIVAType.setPercentage(new DecimalNumber("16"));
					}
					itemLiverpool.setIvaType(itemIVAType);
				}else{
					//Al no ser puede ser un internal tax
					InternalTaxLiverpool internalTaxType = getInternalTax(tax, liverpoolItem.getTaxCategoryId().toString());
					//Seteamos el impuesto
					if (internalTaxType != null) {
						if (itemLiverpool.getInternalTaxes() == null) {
							itemLiverpool.setInternalTaxes(new ArrayList());	
						}
						itemLiverpool.getInternalTaxes().add(internalTaxType);
					}				
				}
			}
		}
		
		if(isLogRecordForItem && itemLiverpool.getInternalTaxes() != null && itemLiverpool.getInternalTaxes().size() > 0){						
			Iterator it = itemLiverpool.getInternalTaxes().iterator();
			InternalTaxLiverpool internalTaxLiverpool;
			while(it.hasNext()) {							
				internalTaxLiverpool = (InternalTaxLiverpool)it.next();
				try {												
					InternalTaxTypeLiverpool internalTaxType = (InternalTaxTypeLiverpool) internalTaxLiverpool.getInternalTaxType();

					logger.error("Taxes - Descriptor:"+internalTaxType.getDescription() + " - Amount:" + internalTaxType.getAmount());
				}catch (Exception e) {
					logger.debug(e);
				}				
			}				
		}
		
		//Buscamos el esquema de cuidado
		try{
			buffTemp = new byte[3];
			// A record too short for this offset is logged and skipped, and esquemaCare is left
			// unset.
			System.arraycopy(buffer, offsetExtended+39, buffTemp, 0, 3);
			pack.setStringValue(buffTemp);
			String packString = "";

			for(int i = 0; i < buffTemp.length; i++){
				if(org.apache.commons.lang.StringUtils.isNumeric(String.valueOf((char) buffTemp[i]))){
					packString += Character.toString((char)buffTemp[i]);
				}
			}
			itemLiverpool.setEsquemaCare(packString);
		}catch (IndexOutOfBoundsException e) {
			logger.error("Error accediendo a la posicion del offset para esquemaCare: "+e);
		}
		
		//Buscamos el esquema de garantia
		buffTemp = new byte[1];
		// Unlike the neighbouring reads, this read and the next have no guard. A record shorter
		// than 117 bytes throws here.
		System.arraycopy(buffer, offsetExtended+44, buffTemp, 0, 1);
		pack.setStringValue(buffTemp);
		itemLiverpool.setEsquemaGarantia(pack.getStringValue());
		
		//Buscamos la venta cruzada desde para obtener el seguro...
		//Se necesitan ver el codigo entregado
		
		buffTemp = new byte[1];
		System.arraycopy(buffer, offsetExtended+45, buffTemp, 0, 1);
		pack.setStringValue(buffTemp);
		String val = pack.getStringValue();
		// Code "04" marks green mortgage. Any other value is stored as the cross-sell insurance
		// code.
		if(val.equals("04")){
			itemLiverpool.setHipotecaVerde(true);
		}else{
			itemLiverpool.setVtaCruzadaSeguro(val);			
		}

		//Buscamos el extendedID
		try{
			buffTemp = new byte[10];
			System.arraycopy(buffer, offsetExtended+46, buffTemp, 0, 10);
			pack.setStringValue(buffTemp);
			String extendedId = pack.getStringValue();
			// Every '=' is replaced with 'd' before the hex string is converted to characters.
			extendedId = extendedId.replaceAll("=", "d");		
			itemLiverpool.setExternalID((Util.hexToChar(extendedId)));
		}catch(Exception ex){
			logger.error("Fuera de rango para ser extendedID");
		}
		
		//Calculo para Canasta
		//El dato 11 es el campo INDICADOR Y está en el data alfanuméricos
		//Real-pos es 58 (Canasta)
		byte[] real = new byte[1];
		// The third character of the user data is unpacked, and only a value of exactly 10 marks
		// the item as canasta.
		real[0] = (byte)itemLiverpool.getLvpUserData().charAt(2);
		int value = Integer.parseInt(PackUtil.getValueUnPack(real));
		boolean canasta = value == 10;
		itemLiverpool.setCanasta(canasta);
			
		//Guardamos el tipo de item
		ItemType it = new ItemType();
		it.setCode("NORM");
		itemLiverpool.setItemType(it);
	
			
		//Marca propia
		itemLiverpool.setOwnBrand("");
		try{
			buffTemp = new byte[37];
			// This needs 71+56+37 = 164 bytes. A shorter record leaves ownBrand as the empty
			// string set above.
			System.arraycopy(buffer, offsetExtended+56, buffTemp, 0, 37);
			byte[] bufferAux = new byte[1];
			bufferAux[0] = 0; 
			// NUL characters are removed from the own-brand text.
			itemLiverpool.setOwnBrand(new String(buffTemp).replaceAll(new String(bufferAux),""));
			logger.debug("Marca propia:  "+new String(buffTemp).replaceAll(new String(bufferAux),""));
		}catch(Exception e){
			logger.warn("Error marca propia:  "+e,e);
		}
		
		return itemLiverpool;
	}

	private void populateTaxes(Iterator iTaxes, byte[] buffTemp, Pack pack,
			ItemLiverpool itemLiverpool, String depto) {
		
		while(iTaxes.hasNext()){
			//Obtenemos el arreglo para buscar por posicion
			Tax impuestos = (Tax)iTaxes.next();
			//objetivo de ver que posiciones tiene el impuesto
			String[] posicionArray = impuestos.getTaxPosicion().split(",");
			//Que calcula posicion de inicio
			int valor = 0;
			for(int j = 0; j < posicionArray.length; j++){
				String posicion = posicionArray[j];
				int pos = Integer.parseInt(posicion);
				byte[] taxByte = new byte[1];
				// Tax positions are 1-based indexes into the 6-byte tax area, so position 1 reads
				// buffTemp[0]. A position above 6 or below 1 throws
				// ArrayIndexOutOfBoundsException.
				taxByte[0] = buffTemp[pos-1];//Restamos un indice para obtener la posicion
				pack.setStringValue(taxByte);
				int tax = Integer.parseInt(pack.getStringValue(), 16);
				String iTax = "0";
				//Cada uno de los impuestos validos...
				if ((tax & 0x80) == 0x80) {
					iTax = (valor+1)+"";
				} else if ((tax & 0x40) == 0x40) {
					iTax = (valor+2)+"";
				} else if ((tax & 0x20) == 0x20) {
					iTax = (valor+3)+"";
				} else if ((tax & 0x10) == 0x10) {
					iTax = (valor+4)+"";
				} else if ((tax & 0x08) == 0x08) {
					iTax = (valor+5)+"";
				} else if ((tax & 0x04) == 0x04) {
					iTax = (valor+6)+"";
				} else if ((tax & 0x02) == 0x02) {
					iTax = (valor+7)+"";
				} else if ((tax & 0x01) == 0x01) {
					iTax = (valor+8)+"";
				}
				
				//Filtramos los impuestos validos para solo se mete ese impueto forzado 
				if(!iTax.equals("0")){														
					// The position is compared to posicionIva (1). A match sets the single IVA
					// type and replaces any earlier one. Any other position appends an internal
					// tax.
					if (pos == posicionIva) {
						ItemIVATypeLiverpool itemIVAType = getIvaType(impuestos, iTax);		
						// The rate is forced to 16% only for tax type "1", category "3", and a
						// department listed in the IMPUESTOS sections. The same rule is repeated
						// in the configuration fallback inside itemRecordParser.
						if(itemIVAType != null && itemIVAType.getType().equals("1") && itemIVAType.getCategory().equals("3") && checkSectionForTax(depto)) {
							itemIVAType.setDescription("IVA 16%");
							itemIVAType.setPercentage(new DecimalNumber("16"));
						}
						itemLiverpool.setIvaType(itemIVAType);
					}else{
						InternalTaxLiverpool internalTaxType = getInternalTax(impuestos, iTax);
						
						//Seteamos el impuesto
						if (internalTaxType != null) {
							if (itemLiverpool.getInternalTaxes() == null) {
								itemLiverpool.setInternalTaxes(new ArrayList());	
							}
							itemLiverpool.getInternalTaxes().add(internalTaxType);
						}						
					}
				}
				//Metemos los 8 bits guardamos siguiente inicio
				valor+=8;
			}
		}
		
	}
	
	private MerchandiseHierarchyGroupLiverpool createDepto(String depto){
		MerchandiseHierarchyGroupLiverpool hierarchyGroup = new MerchandiseHierarchyGroupLiverpool();
		hierarchyGroup.setCode(depto);
		hierarchyGroup.setDescription(depto);
		
		MerchandiseHierarchyLevel level = new MerchandiseHierarchyLevel();
		
		level.setCode("DPT");
		level.setDescription("Departamento");
		level.setLevel(new Integer(1));
		level.setId(new Integer(1));
		
		hierarchyGroup.setLevel(level);
		
		return hierarchyGroup;
	}
	
	private BrandLiverpool createBrand(String brand){
		BrandLiverpool brandLiverpool = new BrandLiverpool();
		brandLiverpool.setName(brand);
		brandLiverpool.setDescription(brand);
		brandLiverpool.setDisabled(Boolean.FALSE);
		return brandLiverpool; 
	}
	
	private SupplierLiverpool createSupplier(String supplier){
		SupplierLiverpool supplierLiverpool = new SupplierLiverpool();
		supplierLiverpool.setCode(supplier);
		supplierLiverpool.setName(supplier);
		supplierLiverpool.setDisabled(Boolean.FALSE);
		return supplierLiverpool;
	}
	
	private ItemIVATypeLiverpool getIvaType(Tax impuestos, String iTax){
		ItemIVATypeLiverpool itemIVAType = null;
		//Categorias del impuesto
		Iterator itc = impuestos.getTaxCategories().iterator();		
		
	//	Buscamos la categoria de impuesto de acuerdo al valor obtenido
		while(itc.hasNext()){
			TaxCategory tc = (TaxCategory)itc.next();
			// If several categories match, the last one that has both a descriptor and a value
			// wins. With no such category the method returns null.
			if(tc.getTaxCategoryID().equals(Integer.valueOf(iTax))){
				if(StringUtils.isNotEmpty(tc.getTaxCategoryDescriptor()) && StringUtils.isNotEmpty(tc.getTaxCategoryValue())){
				//Se ocupa el iva						
				itemIVAType = new ItemIVATypeLiverpool();
				itemIVAType.setId(tc.getTaxCategoryID());
				itemIVAType.setCode(tc.getTaxCategoryID().toString());
				itemIVAType.setCategory(tc.getTaxCategoryID().toString());
				itemIVAType.setDescription(tc.getTaxCategoryDescriptor());
				
				itemIVAType.setPercentage(new DecimalNumber(tc.getTaxCategoryValue()).newScale());
				
				itemIVAType.setType(impuestos.getTaxID().toString());
				itemIVAType.setTaxIncludeBase(impuestos.getTaxIncludeBase());
				}
			}																			
		}
		return itemIVAType;
	}
	
	private InternalTaxLiverpool getInternalTax(Tax impuestos, String iTax){
		InternalTaxLiverpool internalTaxLiverpool = null;
		//Categorias del impuesto
		Iterator itc = impuestos.getTaxCategories().iterator();		
		
		//Buscamos la categoria de impuesto de acuerdo al valor obtenido
		while(itc.hasNext()){
			TaxCategory tc = (TaxCategory)itc.next();
			if(tc.getTaxCategoryID().equals(Integer.valueOf(iTax))){
				if (tc.getTaxCategoryDescriptor() != null && !tc.getTaxCategoryDescriptor().equals("")
						&& tc.getTaxCategoryValue() != null && !tc.getTaxCategoryValue().equals("")) {
					//Se ocupa el impuesto
					InternalTaxTypeLiverpool internalTaxType = new InternalTaxTypeLiverpool();
					internalTaxType.setId(tc.getTaxCategoryID());
					internalTaxType.setCode(tc.getTaxCategoryID().toString());

					internalTaxType.setCategory(tc.getTaxCategoryID().toString());
					internalTaxType.setDescription(tc.getTaxCategoryDescriptor());
					internalTaxType.setTaxCalculatedOnTheValue(Boolean.TRUE);
					internalTaxType.setAmount(new DecimalNumber(tc.getTaxCategoryValue()).newScale());
					internalTaxType.setType(impuestos.getTaxID().toString());
					internalTaxLiverpool = new InternalTaxLiverpool();
					// The item-level amount starts at zero. The configured rate is kept on the tax
					// type.
					internalTaxLiverpool.setAmount(DecimalNumber.ZERO);
					internalTaxLiverpool.setInternalTaxType(internalTaxType);													
				} 
			}																			
		}
		return internalTaxLiverpool;
	}	
	
	
	public List getItemsList(List items){
		List responseAgent = null;
		try {
			logger.debug("Buscando sku's...");
			// Keys are 22 characters wide, as in findByCode. Unlike findByCode, a failure here is
			// raised as exception code 0.
			responseAgent = FilesAccessHelper.getInstance().readKeyedList("EALITEMR", items, 22);
		} catch (Exception e ) {
			logger.error("Error buscando sku's: "+e,e);
			throw BcExceptionFactory.create(0);
		}
    	return responseAgent;
	}
	
	/**
	 * Metodo para verificar si el depto pertenece a una config de seccion
	 */
	private boolean checkSectionForTax(String depto)  {
		List taxesByStore = null;
		String[] taxSections = null;
		TaxSettings taxSetting = null;
		TaxStore taxStore = null;
		boolean checkSection = false;
    	
		try {
    	taxSetting = ((XMLImpuestosConfigurator)ConfiguratorHelperGSA.getInstance().getConfig("IMPUESTOS")).taxSettings;
    	taxesByStore = taxSetting.getTaxesByStore();
    	if(taxesByStore != null && taxesByStore.size() > 0){
    		for(int i = 0; i < taxesByStore.size(); i++){
    			taxStore = (TaxStore)taxesByStore.get(i);
    			if(taxStore != null && taxStore.getSections() != null) {
    				taxSections = taxStore.getSections().split(",");
    				// Here the department is compared exactly, with no stripping of leading zeros.
    				// Any error while reading the configuration returns false.
    				if(Arrays.asList(taxSections).contains(depto)){	 
        				logger.error("El departamento " + depto + " se excluye");
        				checkSection = true;	    					
    				}
    			}
    		}
    	}
    	
    	return checkSection;
    	
		} catch (Exception e) {
			logger.error("Error al buscar las secciones para impuesto fronterizo");
			return false;
		}
	}


}
