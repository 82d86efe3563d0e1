/*
 * Reads a transaction log in 200-byte blocks, cuts the accumulated text at each transaction
 * terminator and turns every complete transaction into a Liverpool transaction object. readTlog
 * reads the blocks and hands the growing text to buscaInicioFin. When buscaInicioFin finds a
 * terminator, it writes a value to the OFFSET file, calls parseTlog and stores the result in the
 * instance list transacciones. parseTlog picks the withdrawal parser or the sale parser from the
 * transaction type code. Each parser walks the registers, using the PackUtil-unpacked first field
 * of each register to decide what it fills; most amounts arrive in hundredths and are divided by
 * 100.
 */
package com.norvimex.bridge.liverpool.bcore.daos.impl;

import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.entities.ItemType;
import com.norvimex.bridge.bcore.entities.MerchandiseHierarchyGroup;
import com.norvimex.bridge.bcore.entities.Tender;
import com.norvimex.bridge.bcore.entities.TenderType;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.ConstantsLiverpoolModel;
import com.norvimex.bridge.liverpool.bcore.entities.FileAccessConfiguration;
import com.norvimex.bridge.liverpool.bcore.entities.ItemIVATypeLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemTicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.business.PaymentTransactionLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.business.RestaurantData;
import com.norvimex.bridge.liverpool.bcore.entities.business.TerminalTenderConfigLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.AccountPayment;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.DevolucionesVAD;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.GiftsPlan;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.Invoice;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.SomsOrder;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import com.norvimex.bridge.liverpool.bcore.helper.FilesAccessHelper;
import com.norvimex.bridge.liverpool.bcore.util.PackUtil;
import com.norvimex.fwk.persistence.PersistenceException;
import com.norvimex.fwk.util.encode.Base64;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * 
 * AbstractReadTlogDAO es el clase que contiene los metodos para parsear un tlog.
 */

public class AbstractReadTlogDAO extends AbstractRecoverTransactionDAO {
	
	
	private static final Logger logger = Logger.getLogger(AbstractReadTlogDAO.class);
	
	/**
	 * Compared with the raw, still-packed first field of a register to recognise the header
	 * register in both parsers.
	 */
	private static final String INICIO=new String(new byte [] { 34,  0 }); 
	/**
	 * Used only for its length when buscaInicioFin cuts the text; it is built from the same bytes
	 * as FIN_FILE, so that length equals the terminator's.
	 */
	private static final String FIN=new String(new byte [] {34, 13, 10});
	/**
	 * Splits a whole transaction into registers in parseTlog; each register is then split on
	 * SEPARADOR_CAMPOS, and field 0 holds the register code.
	 */
	private static final String SEPARADOR_REGISTROS=new String(new byte [] {34, 44, 34});
	/**
	 * parseTlog also splits the whole record on this separator, so field indexes there count from
	 * the start of the record, not from the start of a register.
	 */
	private static final String SEPARADOR_CAMPOS=":";
	//Valores de pinpad_input segun el tipo de lectura en el pinpad
	private static final Integer PINPAD_BAND = new Integer(1);
	/**
	 * PINPAD_BAND, SMART_CHIP and FALLBACK_BAND are stored as pinpad_input for the "21" register
	 * input types 4, 5 and 7, respectively.
	 */
	private static final Integer SMART_CHIP = new Integer(2);
	private static final Integer FALLBACK_BAND = new Integer(3);	
	/**
	 * Stored as the inputType for "21" input type 6, in place of an EntryMethodData value.
	 */
	private static final String CANAL_MOVIL = "CANAL_MOVIL";	
	/**
	 * Account prefixes in a "33" register: an account starting with either one drops the gifts
	 * plan from the transaction.
	 */
	private static final String EVENT_1_CDI = "000091";
	private static final String EVENT_2_CDI = "000098";
	/**
	 * Event types are compared after leading zeros are stripped: 50 and 51 drop the gifts plan,
	 * and 21 marks a virtual split.
	 */
	private static final String EVENT_TYPE_1_CDI = "50";
	private static final String EVENT_TYPE_2_CDI = "51";	
	private static final String EVENT_TYPE_VIRTUAL = "21";
	
	private static final String FILE_SEPARATOR=System.getProperty("file.separator");
	
	/**
	 * Used both to turn the read bytes into text and for every PackUtil unpack; ISO-8859-1 maps
	 * each byte to exactly one char, so positions in the text follow byte positions.
	 */
	public static final String ENCODING="ISO-8859-1";
	
	// Linea de inicio y de fin de transaccion
	private static final String INICIO_FILE=new String(new byte [] { 34,  0 }); 
	/**
	 * Terminator that buscaInicioFin searches for to know that a complete transaction has been
	 * accumulated.
	 */
	private static final String FIN_FILE=new String(new byte [] {34, 13, 10});
	
	/**
	 * Filled only by buscaInicioFin and never cleared here, so repeated readTlog calls on one
	 * instance return the same list with the earlier transactions still in it.
	 */
	private List transacciones = new ArrayList();
	/**
	 * Decode from a base64 String to a Byte array.
	 *
	 * @param xml the String containing Base64 information
	 * @return the Byte array containing decoded XML information.
	 */
	protected byte[] decode(String xml) {
		return Base64.decode(xml);
	}
	/**
	 * @see IRecoverTransactionDAO#recoverTransaction.
	 */
	public Transaction recoverTransaction(Integer trxOriginal, Transaction transaction, String tlogDirectory, boolean labStore, String labRecord, String period, boolean secondTrx, int offset){
		return null;
	}
	/**
	 * Lee el tlog en bloques de 200 bytes a partir del offset y devuelve las transacciones encontradas.
	 */
	public List readTlog(int offset) {
		logger.debug("Iniciando la lectura del tlog.");
		// Blocks are fetched through the TLOG access configuration; the type check below decides
		// whether any reading happens at all.
		FileAccessConfiguration configFile = FilesAccessHelper.getInstance().getFileAccessConfig("TLOG");
		logger.debug("Recuperando archivo tlog: " + configFile.getName());
		String cadena = "";
		// Reading runs only for the matrixfile, bc4690File and localfile access types; for any
		// other type the current list is returned unchanged.
		if (configFile != null && (configFile.getType().equals("matrixfile") || configFile.getType().equals("bc4690File")) || configFile.getType().equals("localfile")) {
			try {
				// The loop has no other exit: any exception from reading, decoding or parsing
				// inside it is logged at info level as the end of the file and stops the loop,
				// including a failure in buscaInicioFin or parseTlog.
				boolean paro = true;
				while (paro) {
					try{
						byte[] buffer = FilesAccessHelper.getInstance().readRandom("TLOG", offset, 200);  
						int recLength = buffer.length;
						byte[] buffTemp = new byte[recLength];
						// Copies at most 200 bytes; a short read is copied whole, for example 150
						// returned bytes give indice 150.
						int indice = 200;
						if(recLength < 200){
							indice = recLength;
						}				
						System.arraycopy(buffer, 0, buffTemp, 0, indice);
						// Text from all blocks accumulates in cadena, so a transaction split
						// across block boundaries is only seen once its terminator has arrived.
						cadena = cadena + new String(buffTemp, ENCODING);
						// buscaInicioFin returns the text that stays accumulated for the next
						// block.
						cadena = buscaInicioFin(cadena);
						// The offset always advances by 200, even after a short read.
						offset = offset+200;
					}catch (Exception e){
						logger.info("Se terminó la lectura del archivo");
						paro = false;
					}
				}
			} catch (Exception e) {
				logger.error("Error: " + e, e);
				throw new PersistenceException(e);
			}
		}
		// Returns the shared instance list, not a copy.
		return transacciones;
	}
	
	/**
	 * 
	 * Busca el fin de transaccion en la cadena leida; si lo encuentra, guarda el offset,
	 * parsea la transaccion y la agrega a la lista de transacciones.
	 * @param stringValue
	 *            cadena leida.
	 * @return objecto String.
	 * @throws IOException
	 *             excepci&oacute;n de I/O.
	 */
	private String buscaInicioFin(String stringValue) throws IOException {
		Transaction transaction;
		// Without a terminator there is nothing complete to parse yet, so the text goes back
		// unchanged to be extended by the next block.
		int index = stringValue.indexOf(FIN_FILE);
		if (index == -1)
			return stringValue;
		// The OFFSET entry of the file access configuration names a local file that receives the
		// position value.
		FileAccessConfiguration configFile = FilesAccessHelper.getInstance().getFileAccessConfig("OFFSET");
		File file = new File(configFile.getName());
		// A missing file is created; if creation fails, the IOException propagates to readTlog and
		// ends its reading loop.
		if (!file.isFile())
			if (!file.createNewFile())
				throw new IOException("Error reading file: " + file.getAbsolutePath());			
			// This block runs on every call that found a terminator, whether the file existed or
			// was just created; the FileWriter is not in append mode, so each write replaces the
			// file's content.
			BufferedWriter bw = null;
			try {
				bw = new BufferedWriter(new FileWriter(file));
				// The value written is the terminator's index in the accumulated text plus one,
				// not a position in the log file; for example, a terminator at index 340 writes
				// 341.
				int newOffset = index + 1;
				bw.write(String.valueOf(newOffset));
				// parseTlog receives the whole accumulated text, including anything after the
				// terminator.
				transaction = parseTlog(stringValue);
				transacciones.add(transaction);
			} finally {
				bw.close();
			} 		
		// Keeps the text up to and including the terminator, then appends the literal fin;
		// readTlog keeps adding new blocks to this returned text.
		return new StringBuffer().append(stringValue.substring(0, index + FIN.length())).append("fin").toString();
	}
	
	/**
	 * Builds a tender-withdrawal transaction of subtype CANCEL_TRANSACTION from the registers: the
	 * header gives the user and the original transaction number, "04" registers add tender-control
	 * totals, and "15" registers add payment details. There is no per-register catch, so any
	 * malformed register fails the whole parse with a PersistenceException.
	 */
	private  Transaction parseaRetiroFromOffset(String[] registrosTlog)  {
		TransactionLiverpool transactionOriginal=null;
		try{
			transactionOriginal=new TransactionLiverpool(TransactionSubtypeLiverpool.CANCEL_TRANSACTION,TransactionSubtype.TENDER_WITHDRAWAL);
			String[] camposRegistro;
			List payments=new ArrayList();
			// The list is attached before the loop, and payments added later reach the transaction
			// through the same reference.
			transactionOriginal.setPayments(payments);
			String campo1,trxOriginal,valores;
			DecimalNumber amount;
			PaymentTransactionLiverpool paymentTransaction; 
			TerminalTenderConfigLiverpool tender;
			Tender tender2;
			Map paymentDetail;
			Integer idGsa;
			for (int i = 0; i<registrosTlog.length ; i++) {
				camposRegistro=registrosTlog[i].split(SEPARADOR_CAMPOS);
				// Registers with a single field carry no data and are skipped.
				if(camposRegistro.length>1){
					campo1=PackUtil.getValueUnPackStr(camposRegistro[0],ENCODING);
					if(camposRegistro[0].equals(INICIO)){
						transactionOriginal.setUserName(PackUtil.getValueUnPackStr(camposRegistro[2],ENCODING));
						trxOriginal = PackUtil.getValueUnPackStr(camposRegistro[3],ENCODING);
						// A non-numeric original number throws here, which ends the whole parse.
						transactionOriginal.setTransactionNumberOriginal(Integer.valueOf(trxOriginal));
						transactionOriginal.setOriginalTrxNumber(trxOriginal);
					}
					//Formas de pago
					if(campo1.equals("04")){
						// Fields after the code alternate between a GSA id and an amount; for
						// example "04","05","12345" adds 123.45 under GSA 5, and an amount always
						// goes to the most recently read id.
						idGsa=new Integer(0);
						for (int ii = 1; ii<camposRegistro.length ; ii++) {
							valores=PackUtil.getValueUnPackStr(camposRegistro[ii],ENCODING);
							if ( ii % 2 ==0){									
								//obtenemos el monto
								amount=new DecimalNumber(valores,2);
								amount=amount.div(DecimalNumber.HUNDRED);
								transactionOriginal.addTotalPaymentsTenderControl(idGsa,amount);
								transactionOriginal.addTotalAmountTenderControl(amount);
							}else{
								//Id Gsa
								idGsa = Integer.valueOf(valores);
							}
						}
					}
					//Se leen como pagos.
					if(campo1.equals("15")){
						// The sub-code is compared raw, without unpacking; sub-codes "01" and "9"
						// add no payments.
						if(!camposRegistro[1].equals("01") && !camposRegistro[1].equals("9")){
							if(camposRegistro.length>2){
								for (int ii = 2; ii<camposRegistro.length ; ii++) {
									paymentTransaction=new PaymentTransactionLiverpool();
									valores=PackUtil.getValueUnPackStr(camposRegistro[ii],ENCODING);
									tender=new TerminalTenderConfigLiverpool();
									// Each field packs a two-digit GSA id, a four-character detail
									// key and an amount; "010001000012345" gives GSA 1, key "0001"
									// and amount 12345, which becomes 123.45.
									tender.setGsaId(Integer.valueOf(valores.substring(0, 2)));
									tender2=new Tender();
									tender2.setType(new TenderType());
									tender.setTender(tender2);
									paymentTransaction.setTender(tender);
									paymentDetail=new HashMap();
									amount=new DecimalNumber(valores.substring(6),6);
									// A zero amount is kept as read, skipping both the division
									// and the rescale.
									if (amount.compareTo(DecimalNumber.ZERO)!=0){
										amount=amount.div(DecimalNumber.HUNDRED).newScale(2);
									}
									paymentDetail.put(valores.substring(2, 6), amount.toString());
									paymentTransaction.setPaymentDetail(paymentDetail);
									payments.add(paymentTransaction);
								}
								/* Si camposRegistro[1] es 10, la transaccion se marca como cancelada. */ 											
								if(camposRegistro[1].equals("10")){
									transactionOriginal.setAdditionalSubType(TransactionSubtypeLiverpool.CANCEL_TRANSACTION);
								}
							}
						}
					}
				}
			}
			return transactionOriginal;
		}
		catch (Exception e) {
			throw new PersistenceException(e);
		}
	}
	
	/**
	 * Builds a sale ticket (type CANCEL_TRANSACTION) from the registers, setting the total, items,
	 * quantities, payments, change and many optional blocks (VAD, SOMS, gifts plan, restaurant,
	 * invoice). The subtype can be overwritten by later registers, so register order affects the
	 * result. The caller in parseTlog may override both type and subtype afterwards.
	 */
	private TicketLiverpool parseaVentaFromOffset(String[] registrosTlog,String transactionType)  {
		TicketLiverpool transactionOriginal=null;
		try {
			transactionOriginal=new TicketLiverpool(TransactionSubtype.SALE, TransactionSubtype.SALE);
			transactionOriginal.setType(TransactionSubtypeLiverpool.CANCEL_TRANSACTION);
			String[] camposRegistro;
			PaymentTransactionLiverpool paymentTransaction; 
			Integer idGsa;
			String campo1,trxOrig,sku,deptString;
			DecimalNumber amount,amountPromo,qty;
			// Type code "08" starts as a payment on account, which triggers the account-payment
			// extraction after the loop if no later register changes the subtype.
			if(transactionType.equals("08")){
				transactionOriginal.setAdditionalSubType(TransactionSubtypeLiverpool.PAYMENT_ON_ACCOUNT);
			} else {
				transactionOriginal.setAdditionalSubType(TransactionSubtypeLiverpool.SALE_NORMAL);				
			}
			transactionOriginal.setOriginalTrxNumber(null);
			paymentTransaction = null;
			DevolucionesVAD devolucionesVAD = null;
			RestaurantData restaurantData=null;
			List payments=new ArrayList();
			for (int i = 0; i<registrosTlog.length ; i++) {
				camposRegistro=registrosTlog[i].split(SEPARADOR_CAMPOS);
				// Each register has its own catch: a register that throws is logged and skipped,
				// but the changes it made before the exception are kept.
				try{
					campo1=PackUtil.getValueUnPackStr(camposRegistro[0],ENCODING);
					if(camposRegistro[0].equals(INICIO)){
						//Total de la transaccion
						amount=new DecimalNumber(PackUtil.getValueUnPackStr(camposRegistro[19],ENCODING),2);
						amount=amount.div(DecimalNumber.HUNDRED);
						transactionOriginal.setTotal(amount);
						//Se extrae el número de transaccion original
						trxOrig = PackUtil.getValueUnPackStr(camposRegistro[3],ENCODING);
						transactionOriginal.setOriginalTicketNumber(new Integer(trxOrig));
						transactionOriginal.setOriginalTrxNumber(trxOrig);								
					}
					// A refund register becomes a travel-agency refund only if a "09"/"0700"
					// register has already set SALE_AGENCIA_VIAJES; it also replaces
					// PAYMENT_ON_ACCOUNT, which disables the account-payment step.
					if(campo1.equals("01")){
						if(transactionOriginal.getAdditionalSubType()!= null 
								&& transactionOriginal.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_AGENCIA_VIAJES)){
							transactionOriginal.setAdditionalSubType(TransactionSubtypeLiverpool.REFUND_AGENCIA_VIAJES);
						}else{
							transactionOriginal.setAdditionalSubType(TransactionSubtypeLiverpool.REFUND_NORMAL);
						}
					}				
					//articulos y departamentos.
					if(campo1.equals("06")){
						// If the SKU field is missing, new String(null) throws and the catch skips
						// the whole item register.
						sku =new String(camposRegistro.length>=2?PackUtil.getValueUnPackStr(camposRegistro[1],ENCODING):null);
						deptString =camposRegistro.length>=3?PackUtil.getValueUnPackStr(camposRegistro[2],ENCODING):"0";
						Integer dept=deptString!=null?Integer.valueOf(deptString):new Integer(0);
						MerchandiseHierarchyGroup department = new MerchandiseHierarchyGroup();
						department.setCode(dept.toString());
						// The amount is read from index 3 when present; otherwise it is zero.
						amount=new DecimalNumber(camposRegistro.length>3?PackUtil.getValueUnPackStr(camposRegistro[3],ENCODING):"0",2);
						amount=amount.div(DecimalNumber.HUNDRED).newScale();
						// Only the first item seeds restaurant data; that data is attached to the
						// ticket only when a "15"/"44" register is found.
						if (restaurantData==null){
							restaurantData=new RestaurantData();
							restaurantData.setSku(sku);
							restaurantData.setSeccion(department.getCode());
						}
						ItemLiverpool item = new ItemLiverpool();
						item.setInternalCode(sku);
						item.setPrice(amount);
						item.setHierarchyGroup(department);
						ItemType  iType = new ItemType();
						iType.setCode("1"); // Tipos de item Normales
						item.setItemType(iType);
						ItemTicketLiverpool itemTicket = new ItemTicketLiverpool();
						itemTicket.setItem(item);
						itemTicket.setExtendedPrice(amount);
						// The quantity defaults to one until a following "07" register replaces
						// it.
						itemTicket.setQuantity(DecimalNumber.ONE);
						ItemIVATypeLiverpool itemIVAType = new ItemIVATypeLiverpool();
						itemIVAType.setCode(""); 
						itemTicket.getItem().setIvaType(itemIVAType);
						transactionOriginal.addItem(itemTicket);
					}
					//cantidades de artículos
					if(campo1.equals("07")){
						// A quantity register applies to the most recently added item, for example
						// "150" gives 1.50; without items it is ignored.
						if (transactionOriginal.getItems()!=null && transactionOriginal.getItems().size()>0){
							qty = new DecimalNumber(PackUtil.getValueUnPackStr(camposRegistro[2],ENCODING),2);
							qty = qty.div(DecimalNumber.HUNDRED);								
							((ItemTicketLiverpool)transactionOriginal.getItems().get(transactionOriginal.getItems().size()-1)).setQuantity(qty);
						}
					}
					//servicios
					if(campo1.equals("09")){
						// Service key "0900" marks a cash withdrawal and "0700" a travel-agency
						// sale; other keys change nothing.
						if(camposRegistro.length>2){
							String servicesKey = PackUtil.getValueUnPackStr(camposRegistro[2],ENCODING);
							if(servicesKey != null){
								if(servicesKey.equals("0900")) {
									transactionOriginal.setAdditionalSubType(TransactionSubtypeLiverpool.DISPOSICION_EFECTIVO);
								} else if(servicesKey.equals("0700")) {
									transactionOriginal.setAdditionalSubType(TransactionSubtypeLiverpool.SALE_AGENCIA_VIAJES);
								}
							}
						}										
					}
					//Cambio
					if(campo1.equals("11")){
						// Change is recorded as a payment with GSA 15 and tender and type ids of
						// 0, with field 1 as the amount.
						paymentTransaction=new PaymentTransactionLiverpool();
						TerminalTenderConfigLiverpool tenderConfig=new TerminalTenderConfigLiverpool();
						tenderConfig.setGsaId(new Integer(15));
						Tender tender=new Tender();
						tender.setId(new Integer(0));
						TenderType type=new TenderType();
						type.setId(new Integer(0));
						tender.setType(type);
						tenderConfig.setTender(tender);
						amount = new DecimalNumber(PackUtil.getValueUnPackStr(camposRegistro[1],ENCODING),2);
						amount = amount.div(DecimalNumber.HUNDRED);
						paymentTransaction.setAmount(amount);
						paymentTransaction.setTender(tenderConfig);
						payments.add(paymentTransaction);
						paymentTransaction = null;
					}else if(camposRegistro.length>=3 && campo1.equals("12")){
						// Field 2 holds the amount and field 1 the GSA id; a cash GSA only sets
						// the ticket's change and adds no payment.
						amount = new DecimalNumber(PackUtil.getValueUnPackStr(camposRegistro[2],ENCODING),2);
						amount = amount.div(DecimalNumber.HUNDRED);
						idGsa = Integer.valueOf(PackUtil.getValueUnPackStr(camposRegistro[1],ENCODING));
						if(idGsa.compareTo(ConstantsLiverpoolModel.TenderConstants.CASH_TENDER_GSA)==0 ){
							transactionOriginal.setChange(amount);				
						}else{
							paymentTransaction=new PaymentTransactionLiverpool();	
							paymentTransaction.setAmount(amount);
							String account = PackUtil.getValueUnPackStr(camposRegistro[3],ENCODING);									
							// Strips leading zeros but keeps at least one digit: "000123" becomes
							// "123" and "0000" becomes "0".
							paymentTransaction.setAccount(account.replaceFirst("^0+(?!$)", ""));
							// Only these GSAs add the payment immediately; for any other GSA the
							// payment stays pending in paymentTransaction, and a later "15"/"21"
							// register reuses it together with its amount and account.
							if (idGsa.equals(ConstantsLiverpoolModel.TenderConstants.VALE_MONEDERO_GSA) || idGsa.equals(ConstantsLiverpoolModel.TenderConstants.DOLAR_TENDER_GSA) ||
									idGsa.equals(ConstantsLiverpoolModel.TenderConstants.QUETZALES_GSA) || idGsa.equals(ConstantsLiverpoolModel.TenderConstants.EUROS_GSA) ||
									idGsa.equals(ConstantsLiverpoolModel.TenderConstants.DOLAR_BELICEÑO_GSA) || idGsa.equals(ConstantsLiverpoolModel.TenderConstants.DOLAR_CANADIENSE_GSA)) {										
								TerminalTenderConfigLiverpool tender=new TerminalTenderConfigLiverpool();
								tender.setGsaId(idGsa);
								paymentTransaction.setTender(tender);
								if (idGsa.toString().equals(ConstantsLiverpoolModel.TenderConstants.VALE_MONEDERO_GSA.toString()) ) {
									// For vale monedero, field 6 must be numeric; otherwise the
									// register is skipped, and the payment is never added.
									String type = PackUtil.getValueUnPackStr(camposRegistro[6],ENCODING);
									paymentTransaction.putAdditionalData("accountType", new Integer(type));
								}
								payments.add(paymentTransaction);
								paymentTransaction = null;
							}
						}
					}else if(camposRegistro.length>=2 && campo1.equals("15")){
						//DATOS VAD								
						if (camposRegistro[1].equals("01") && camposRegistro.length>5){
							devolucionesVAD=new DevolucionesVAD();
							devolucionesVAD.setTiendaDeReconocimiento(PackUtil.getValueUnPackStr(camposRegistro[6],ENCODING));
							devolucionesVAD.setCanalDeVenta(camposRegistro.length>=8?PackUtil.getValueUnPackStr(camposRegistro[7],ENCODING):null);
							devolucionesVAD.setSubCanalDeVenta(camposRegistro.length>=9?PackUtil.getValueUnPackStr(camposRegistro[8],ENCODING):null);
							devolucionesVAD.setCampoLibreReconocimiento(camposRegistro.length>=10?PackUtil.getValueUnPackStr(camposRegistro[9],ENCODING):null);
							transactionOriginal.setDevolucionesVad(devolucionesVAD);
						}
						//Campo para capturar la clave del empleado para la opcion de devolucion
						if(camposRegistro.length>=3 && camposRegistro[1].equals("05")){
							transactionOriginal.setRefundEmployee(camposRegistro[2]);
						}
						//numero de cuenta para óptica
						if(camposRegistro.length>=4 && camposRegistro[1].equals("29") && camposRegistro[2].equals("36")){
							transactionOriginal.setOpticaAccountNumber(camposRegistro[3]);
						}
						//Transaccion no cancelable
						if (camposRegistro[1].equals("29") && camposRegistro[2].equals("37")){
							transactionOriginal.setNotCancelable(true);
						}								
						if (camposRegistro[1].equals("52") || camposRegistro[1].equals("58")){
							transactionOriginal.setNotCancelable(true);
						}
						// Pagos con GC promocional
						if(camposRegistro.length>=4 && camposRegistro[1].equals("12") && !transactionOriginal.getAdditionalSubType().is(TransactionSubtypeLiverpool.REFUND_NORMAL)){
							paymentTransaction = new PaymentTransactionLiverpool();
							String accountPromo=PackUtil.getValueUnPackStr(camposRegistro[2], ENCODING);
							amountPromo=new DecimalNumber(camposRegistro[3],2);
							amountPromo = amountPromo.div(DecimalNumber.HUNDRED);
							paymentTransaction.setAmount(amountPromo);
							paymentTransaction.setAccount(accountPromo);
							TerminalTenderConfigLiverpool tender = new TerminalTenderConfigLiverpool();
							idGsa=new Integer(2);
							tender.setGsaId(idGsa);							
							paymentTransaction.setTender(tender);										
							paymentTransaction.putAdditionalData("ad_abono_promo", Boolean.TRUE);
							payments.add(paymentTransaction);
							paymentTransaction = null;
						}
						//Campo 21 para venta agencia de viajes
						if(camposRegistro.length>=5 && camposRegistro[1].equals("21")){
							// Reuses a payment left pending by a "12" register, so its amount and
							// account carry over into this travel-agency payment.
							if (paymentTransaction==null){
								paymentTransaction=new PaymentTransactionLiverpool();
							}
							TerminalTenderConfigLiverpool tender=new TerminalTenderConfigLiverpool();
							idGsa = Integer.valueOf(camposRegistro[2]);									
							tender.setGsaId(idGsa);
							paymentTransaction.setTender(tender);
							String autorizacion=camposRegistro[3];
							paymentTransaction.putAdditionalData("originalAuthorization", autorizacion);
							String plan=camposRegistro[4];
							// The first three characters of the plan are the plan id and the rest
							// are the installments; "00312" gives plan "003" and installments
							// "12".
							paymentTransaction.putAdditionalData("planId", plan.substring(0, 3));
							paymentTransaction.putAdditionalData("installments", plan.substring(3));										
							if (camposRegistro.length>=6){
								String inputType = camposRegistro[5];
								String entryMethod = null;
								Integer pinpadInput = null;
								// Split fields are never null, so whenever field 5 exists an entry
								// method is always stored, with KYD for any unlisted code.
								if(inputType!=null){
									if(inputType.equals("3")){
										entryMethod = EntryMethodData.SCNR.toString();
									}else if(inputType.equals("4")){
										entryMethod = EntryMethodData.PPAD.toString();
										pinpadInput = PINPAD_BAND;
									}else if(inputType.equals("5")){
										entryMethod = EntryMethodData.PPAD.toString();
										pinpadInput = SMART_CHIP;
									}else if(inputType.equals("6")){
										entryMethod = CANAL_MOVIL;
									}else if(inputType.equals("7")){
										entryMethod = EntryMethodData.PPAD.toString();
										pinpadInput = FALLBACK_BAND;
									}else{
										entryMethod = EntryMethodData.KYD.toString();
									}
								}
								if(entryMethod != null){
									paymentTransaction.putAdditionalData("inputType", entryMethod);
								}
								if(pinpadInput != null){
									paymentTransaction.putAdditionalData("pinpad_input", pinpadInput);
								}
							}
							payments.add(paymentTransaction);
							paymentTransaction = null;
						}
						//SOMS
						if(camposRegistro.length>=3 && camposRegistro[1].equals("25")){
							if (camposRegistro.length>2){
								SomsOrder somsOrder =new SomsOrder();
								somsOrder.setSomsAccountNumber(camposRegistro[2]);
								transactionOriginal.setSomsOrder(somsOrder);
							}
						}//Externa
						else if(camposRegistro[1].equals("33")){
							String eventNumer =camposRegistro[2];
							logger.debug("EventNumer:"+eventNumer);
							// A non-numeric event number is ignored; an account that is not an
							// integer throws at the next step, skipping the gifts-plan update.
							if (StringUtils.isNumeric(eventNumer) && StringUtils.isNotEmpty(eventNumer))
								transactionOriginal.setEventNumber(new Integer(eventNumer));
		
							String account =camposRegistro[3];
							logger.debug("Account:"+account);
							GiftsPlan giftsPlan=transactionOriginal.getGiftsPlan();
							if(giftsPlan==null) giftsPlan = new GiftsPlan();
							giftsPlan.setGiftsPlanReference(new Integer(account));
							giftsPlan.setCardNumber(account);
							transactionOriginal.setGiftsPlan(giftsPlan);
		
							String evenType = "";
							if(camposRegistro.length>4){
								// Leading zeros are stripped before comparing; "0050" becomes
								// "50".
								evenType =camposRegistro[4].replaceFirst("^0*","");
							}
							logger.debug("EvenType:"+evenType);
							
							// Either CDI account prefix or event type 50 or 51 removes the gifts
							// plan, including the names from an earlier "25" register.
							if(!account.startsWith(EVENT_1_CDI)&&!account.startsWith(EVENT_2_CDI)){
								if(!evenType.equals(EVENT_TYPE_1_CDI)&&!evenType.equals(EVENT_TYPE_2_CDI)){
									//Se agrega la opcion para cargar al cliente virtualmente aparte de la creacion del plan de regalo.
									if(evenType.equals(EVENT_TYPE_VIRTUAL)){
										transactionOriginal.setVirtualSplit(true);
									}																																			
								}
								else{
									//Para la validacion de eventos CDI, se eliman los datos originales del plan de regalo de la transaccion para esta opcion.
									transactionOriginal.setGiftsPlan(null);
								}
							}else{
								//Para la validacion de eventos CDI, se eliman los datos originales del plan de regalo de la transaccion para esta opcion.
								transactionOriginal.setGiftsPlan(null);
							}
						}//fin de externa.						
						//Código restaurantero
						else if(camposRegistro[1].equals("44")){
							if (restaurantData==null){
								restaurantData=new RestaurantData();
							}
							String clv = camposRegistro[2];
							String numComensales = camposRegistro[3];
							String mesero = camposRegistro[5];
							String montoComanda = camposRegistro[7];
							// A 7-character key keeps its value and yields comanda = key minus the
							// first char; otherwise comanda = key minus the first two chars, with
							// the key rebuilt as gourmet: "12345678" gives comanda "345678" and
							// key "010345678".
							String comanda=clv.substring(2);
							if(clv.length()==7){
								comanda=clv.substring(1);
							}else{
								if(clv.length()==8){
									clv = "0" + clv;
								}	
								restaurantData.setGourmet(true);
								clv = clv.substring(0, 2)+"0"+comanda;   								
							}							
							// Clave que identifica al restaurante
							restaurantData.setClave(clv);
							//Número de comanda
							restaurantData.setComanda(comanda);
							// The waiter value is everything after the first eight characters,
							// which needs field 5 to have at least eight chars.
							mesero = mesero.substring(8);
							restaurantData.setMesero(mesero);
							logger.error("Erro mesero 0000 en comanda: " + comanda);
							logger.error("mesero: " + mesero);
							// The value logged is the mesero already cut by substring(8).
							logger.error("mesero = mesero.substring(8): " + mesero);
							restaurantData.setNumComensales(numComensales);
							// Quotes and spaces are removed and the value is divided by 100 as a
							// double; "12550" gives 125.5.
							Double total =new Double(montoComanda.trim().replaceAll("\"", ""));
									
							double totalComanda=(total)/100;
							restaurantData.setTotalComanda(new DecimalNumber(totalComanda));							
							transactionOriginal.setRestaurantData(restaurantData);
							transactionOriginal.setAdditionalSubType(TransactionSubtypeLiverpool.SALE_RESTAURANTE);
						}
						else if(camposRegistro[1].equals("55")){
							// Series, folio and RFC are required at fields 2 to 4; the key at
							// field 5 is optional.
							Invoice invoice = new Invoice();
							invoice.setSerieFactura(camposRegistro[2]);
							invoice.setFolioFactura(camposRegistro[3]);									
							invoice.setRfc(camposRegistro[4]);
							if(camposRegistro.length> 5){
								invoice.setLlave(camposRegistro[5]);
							}
							transactionOriginal.setInvoice(invoice);
						}								
					}
					//datos del plan de regalos
					else if(campo1.equals("25") && camposRegistro.length>=2 && camposRegistro[1].equals("01")){
						GiftsPlan giftsPlan=transactionOriginal.getGiftsPlan();
						if(giftsPlan==null) giftsPlan = new GiftsPlan();
						giftsPlan.setFatherSurname(camposRegistro[2]);
						giftsPlan.setMotherSurname(camposRegistro[3]);
						giftsPlan.setName(camposRegistro[4]);
						transactionOriginal.setGiftsPlan(giftsPlan);
					}
				}catch(Exception e) {
					logger.error("Este registro no contiene información válida de una transacción.");
				}
			}
			//Venta de pago a cuenta
			if(transactionOriginal.getAdditionalSubType().is(TransactionSubtypeLiverpool.PAYMENT_ON_ACCOUNT)){
				PaymentTransactionLiverpool payment = (PaymentTransactionLiverpool) payments.get(payments.size()-1);
				AccountPayment accountPayment = new AccountPayment();
				accountPayment.setAccount((String)payment.getAdditionalData("account"));
				accountPayment.setAuthorizationCode((String)payment.getAdditionalData("originalAuthorization"));
				accountPayment.setPaymentInputType((String)payment.getAdditionalData("inputType"));
				accountPayment.setAmount(payment.getAmount());
				transactionOriginal.setAccountPayment(accountPayment);
				payments.remove(payments.size()-1);
			} 
			transactionOriginal.setPayments(payments);
		} catch (Exception e) {
			logger.error("Error:" + e,e);
			throw new PersistenceException(e);
		}
		return transactionOriginal;
	}
	
	/**
	 * Chooses the parser from the transaction type code: 51 is parsed as a withdrawal and every
	 * other code as a sale. Codes 60 and 53 then overwrite the sale's type and subtype, which
	 * discards the subtype chosen during parsing.
	 */
	protected Transaction parseTlog(String record){
		// Logs the raw record in Base64 so that non-printable bytes stay readable in the debug
		// log.
		logger.debug("Issue 3041 record:" + Base64.encodeBytes(record.getBytes()));
		Transaction o = null;
		String[] registrosTlog = record.split(SEPARADOR_REGISTROS);
		String[] camposTlog = record.split(SEPARADOR_CAMPOS);
		// The type code is the fifth colon-separated field counted from the start of the record; a
		// record with fewer fields throws here.
		String transactionType = PackUtil.getValueUnPackStr(camposTlog[4],ENCODING);
		if(transactionType.equals("51")) {
			o = parseaRetiroFromOffset(registrosTlog);
		} else if(transactionType.equals("60")) {
			o = parseaVentaFromOffset(registrosTlog, transactionType);
			((TicketLiverpool) o).setType(TransactionSubtypeLiverpool.CANCEL_TRANSACTION);
			((TicketLiverpool) o).setAdditionalSubType(TransactionSubtypeLiverpool.CANCEL_TRANSACTION);
		} else if(transactionType.equals("53")) {
			o = parseaVentaFromOffset(registrosTlog, transactionType);
			((TicketLiverpool) o).setType(TransactionSubtypeLiverpool.CANCEL_TRANSACTION);
			((TicketLiverpool) o).setAdditionalSubType(TransactionSubtypeLiverpool.TERMINAL_CLOSE);
		} else {
			o = parseaVentaFromOffset(registrosTlog, transactionType);
		}
		return o;
	}
}
