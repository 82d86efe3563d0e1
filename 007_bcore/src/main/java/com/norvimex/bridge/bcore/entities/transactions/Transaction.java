package com.norvimex.bridge.bcore.entities.transactions;

import com.norvimex.bridge.bcore.entities.GiftCardTransaction;
import com.norvimex.bridge.bcore.entities.PaymentTransaction;
import com.norvimex.bridge.bcore.entities.PosLog;
import com.norvimex.bridge.bcore.entities.Tender;
import com.norvimex.bridge.bcore.entities.VtolCode;
import com.norvimex.bridge.bcore.entities.party.customer.Customer;
import com.norvimex.bridge.bcore.entities.security.OperationApproval;
import com.norvimex.bridge.bcore.util.DecimalNumber;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Represents a store transaction. <br>
 * It holds the header data of the transaction, such as its dates, store and
 * terminal identification, status and flags, together with the payments
 * associated to it.
 */

public class Transaction extends PosLog implements Serializable {

	private static final long serialVersionUID = 1143229239568732309L;

	/** The 'yyyy-MM-dd kk:mm:ss' datetime pattern for ixRetail xml data. */
	public static final String IXRETAIL_DATETIME_PATTERN = "yyyy-MM-dd kk:mm:ss";
	
	/** The 'yyyy-MM-dd' date pattern for ixRetail xml data. */
	public static final String IXRETAIL_DATE_PATTERN = "yyyy-MM-dd";	
	
	/**
	 * Counter for detail sequence numbers. It starts at 1 and getNextSequenceNumber returns the
	 * current value and then advances it, so the first detail gets 1, the second 2, and so on.
	 */
	private int nextSequenceNumber = 1;
	private DecimalNumber total = DecimalNumber.ZERO;
	/**
	 * The transaction's status.
	 * @see TransactionStatus
	 */
	private int status;
	private String userName;
	/**
	 * The user description.
	 */
	private String userNameDescription;
	private Integer userId;
	/**
	 * The unique identifier of the store. 
	 */
	private String storeCode;
	
	/**
	 * The POS identifier. 
	 */
	private String terminalCode;
	
	private TransactionId transactionID; 
	protected TransactionSubtype type = null;	

	protected List payments = new ArrayList();
	protected List receivedPayments = new ArrayList();
	
	protected Date businessDayDate;
	protected Date beginDateTime;
	protected Date endDateTime;

	protected Boolean cancelFlag = Boolean.FALSE;	
	protected Boolean trainingModeFlag = Boolean.FALSE;
	protected Boolean suspendedFlag = Boolean.FALSE;
	protected Boolean voidedFlag = Boolean.FALSE;
	protected Boolean offlineFlag = Boolean.FALSE;
	protected Boolean contigencyFlag = Boolean.FALSE;

	protected Customer customer;

	/**
	 * Default value used until setCurrencyCode is called.
	 */
	private String currencyCode ="$";
	private String paymentCondition;
	private String originalBillType;
	private String originalSerieOfficialBill;
	private String originalFiscalPOSNumber;
	private String originalBillNumber;
	private Date originalTrxDate;
	private String originalTrxNumber;
	private String originalCustomerCode;
	private String originalTerminalNumber;
	/**
	 * The original transaction store number or null if was made by this store.
	 * This field is only used when the transaction is from other location from
	 * which it was posted (i.e. in a transaction for Credit Return type). 
	 */
	private String originalStoreNumber;

	private LinkedHashMap currentVtolCodesMap = new LinkedHashMap();
		
	private String docNumber;
	
	/** Identificar si se recuperó esta transacción de una previa. */
	private boolean recovered = false;
	
	private int version;
	
	private String promoMapVersion;

	private Integer promoOptionSelected;	
	
	private List approvals = new ArrayList();
		
	/**
	 * -1 marks a period number not yet assigned. Real values are set through the setter.
	 */
	private int periodNumber = -1;
	
	private int sbPeriodNumber = -1;
	
	private String tillCode;
	
	private String tillType;
	
	private Integer safeId;
	
	/**
	 * List of configured payment plans.
	 * This list is used in order to compose the promo plans relation. 
	 */
	private List configuredPaymentPlans = new ArrayList();
	
	/**
	 * List of promotional payment plans to be accepted by the customer.
	 */
	private List promoPaymentPlans = new ArrayList();
	
	private String fiscalControllerNumber;
	
	private String fiscalPosNumber;
	
	/**
	 * The amount of milliseconds that the cashier requires to enter all the items in the transaction. 
	 */
	private long ringElapsedTime;
	
	/**
	 * The amount of milliseconds that the cashier requires to collect all the required payments to finish the transaction.  
	 */
	private long tenderElapsedTime;
	
	/**
	 * The start date and time of the sign operation of type on-line. 
	 */
	private Date signBeginDateTime;
	
	/**
	 * The end date and time of the sign operation of type on-line. 
	 */
	private Date signEndDateTime;

	/** 
	 * The amount of milliseconds that the cashier was asked to be idle in the 
	 * sign operation requests associated with eat transaction and during his
	 * transaction. 
	 */
	private long lockTime;
	
	/**
	 * Date posted in the pos report.
	 */
	private Date possod;

	/**
	 * The total purchase amount, which is the sum of the items selling price, this is this is not taking into consideration taxes, discounts or any other type of ajustment.
	 */
	private DecimalNumber purchaseAmount = DecimalNumber.ZERO;

	private String cancelReasonCode;
	
	private String cancelReasonText;
	 
	private String serieOfficialBill;
	
	private GiftCardTransaction giftCardTransaction;
	
	private String deliveryNoteNumber;
	
	private RecoveryMethod recoveryMethod;
	
	private List checkPaymentPlans;
		
	private boolean exemptTransaction;
	private String authorizedSupervisorDescription;
	private String authorizedSupervisorUser;
	/** The method of entry of the authorized supervisor, different from the transaction entry method. */
	private String authorizedSupervisorEntryMethod;
	
	/**
	 * Transaction construtor.
	 */
	public Transaction() {
		// Delegates with a null subtype, so a default-built transaction also starts in course with
		// begin time set to now.
		this(null);
		this.exemptTransaction = false;
	}

	/**
	 * Transaction constructor. Sets the beginTransaction as current date and transaction's status as in course.
	 *
	 * @param type The event subtype.
	 */
	public Transaction(TransactionSubtype type) {
		this.type = type;
		this.status = TransactionStatus.IN_COURSE; 
		// Replaces the list built by the field initializer. The result is the same: an empty
		// payments list.
		this.payments = new ArrayList();
		// The begin time is the moment of construction. copy() overwrites it with the source's
		// time when that is present.
		setBeginDateTime(new Date());
		this.exemptTransaction = false;
	}
	
	/**
	 * Indica el numero de terminal en la cual se hizo la transaccion original.
	 * Este campo sera usado en un Return como referencia a la transaccion que se esta regresando 
	 * @return El numero del terminal.
	 */
	public String getOriginalTerminalNumber() {
		return originalTerminalNumber;
	}
	/**
	 * Setea el numero de terminal en la cual se hizo la transaccion original.
	 * Este campo sera usado en un Return como referencia a la transaccion que se esta regresando 
	 * @param originalTerminalNumber El numero del terminal.
	 */	
	public void setOriginalTerminalNumber(String originalTerminalNumber) {
		this.originalTerminalNumber = originalTerminalNumber;
	}
	
	
	
	/**
	 * The transaction begin date and time. 
	 * @return The begin date and time.
	 */	
	public Date getBeginDateTime() {
		return beginDateTime;
	}
	
	/**
	 * Sets the transaction begin date and time. 
	 * @param beginDateTime The date to set.
	 */	
	public void setBeginDateTime(Date beginDateTime) {
		this.beginDateTime = beginDateTime;
	}
	
	/**
	 * The transaction's business day date.
	 * @return The business date.
	 */	
	public Date getBusinessDayDate() {
		return businessDayDate;
	}
	
	/**
	 * Sets the transaction's business day date.
	 * @param businessDayDate The date to set.
	 */	
	public void setBusinessDayDate(Date businessDayDate) {
		this.businessDayDate = businessDayDate;
	}
	
	
	/**
	 * The transaction end date and time. 
	 * @return The end date and time.
	 */	
	public Date getEndDateTime() {
		return endDateTime;
	}
	
	/**
	 * Sets the transaction end date and time. 
	 * @param endDateTime The date to set.
	 */	
	public void setEndDateTime(Date endDateTime) {
		this.endDateTime = endDateTime;
	}

	/**
	 * Gets the payments associated to this transaction. 
	 * @return The payments list.
	 */	
	public List getPayments() {
		// The list is created lazily, because setPayments may store null. Callers can then iterate
		// without checking.
		if (this.payments == null) {
			this.payments = new ArrayList();
		}
		return this.payments;
	}
	
	/**
	 * Sets the payments associated to this transaction. 
	 * @param payments The payments list to set.
	 */	
	public void setPayments(List payments) {
		this.payments = payments;
	}

	/**
	 * Add payment transaction associated to this transaction.
	 * @param paymentTransaction The payment transaction to add to the list.
	 */
	public void addPaymentTransaction(PaymentTransaction paymentTransaction) {		
		// An empty list is replaced before adding too, so a caller holding the old empty list will
		// not see the new payment.
		if (this.payments == null || this.payments.isEmpty()) {
			this.payments = new ArrayList();
		}
		this.payments.add(paymentTransaction);

	}
	
	/**
	 * Remove the last payment transaction associated to this transaction. 
	 */
	public void removePaymentTransaction() {
		// Removes the most recently added payment, the last in list order. This throws
		// NullPointerException if payments was set to null, since getPayments is not used here.
		int size = this.payments.size();
		if (size > 0)
			this.payments.remove(size-1);
	}
	
	/**
	 * Returns the total  Amount of all payments associated to this transaction.
	 */
	public DecimalNumber getTotalPaymentsAmount() {
		DecimalNumber total = DecimalNumber.ZERO;
		if (payments != null) {
			Iterator paymentsIt = payments.iterator();

			while (paymentsIt.hasNext()) {
				PaymentTransaction pmntTrx = (PaymentTransaction) paymentsIt.next();
				
				// A voiding payment reverses an earlier one, so it is subtracted. A payment of 100
				// followed by a voiding payment of 100 nets to 0 here.
				if(!pmntTrx.isVoiding()) {
					total = total.add(pmntTrx.getAmount());
				}else{
					total = total.sub(pmntTrx.getAmount());
				}
			}
		}
		return total;
	}

	/**
	 * Returns the total accumulated amount of all payments associated to the current transaction, discriminated by tender. Note that this method will
	 * support tender subtypes by discriminating with tender ids.
	 *
	 * @param tender The tender by which the amount accumulation will be done.
	 *
	 * @return The accumulated amount of all payments corresponding to that tender.
	 */
	public DecimalNumber getAccumulatedAmountByPayment(Tender tender) {
		DecimalNumber acumulatedAmount = DecimalNumber.ZERO;
		
		if(payments != null) {
			Iterator paymentsIt = payments.iterator();
			
			while(paymentsIt.hasNext()) {
				PaymentTransaction pmntTrx = (PaymentTransaction) paymentsIt.next();
			
				// Matching is by tender id, so tender subtypes with different ids accumulate
				// separately. Unlike getTotalPaymentsAmount, voiding payments are added here, not
				// subtracted.
				if(tender.getId().equals(pmntTrx.getTender().getTender().getId())) {
					acumulatedAmount = acumulatedAmount.add(pmntTrx.getAmount());
				}
			}
		}
		
		return acumulatedAmount;
	}	
	
	/**
	 * The transaction identifier.
	 * @return The transaction identifier.
	 */
	public TransactionId getTransactionID() {
		return transactionID;
	}
	
	/**
	 * Sets the transaction identifier.
	 * @param transactionID Sets the transaction identifier.
	 */
	public void setTransactionID(TransactionId transactionID) {
		this.transactionID = transactionID;
	}

	
	
	/**
	 * The tender amount to be corrected, the first in the list of payments.
	 * @return The amount to correct.
	 */	
	public DecimalNumber getTenderAmountToCorrect(){
		DecimalNumber result = DecimalNumber.ZERO;
		try {
			// The first payment is taken as the one being corrected. With an empty list, or any
			// failure while reading it, zero is returned.
			if (payments != null && payments.size() >0){
				result = ((PaymentTransaction) payments.get(0)).getAmount();
			}
		}catch (Exception e) {
			result = DecimalNumber.ZERO;
		}
		return result;
	}

	/**
	 * Retrieves the payment to be corrected, the first from the list of payments.
	 * @return The tender to correct.
	 */
	public String getTenderToCorrect() {
		String tender = "";
		
		if(payments != null && payments.size() > 0) {
			// With no payments this returns an empty string, not null.
			tender = ((PaymentTransaction) payments.get(0)).getTender().getDescriptor();
		}
		return tender;
	}
	
	/**
	 * The tender amount with which the old tender is to be corrected, the 
	 * second in the list of payments.
	 * @return The amount corrected.
	 */	
	public DecimalNumber getTenderAmountCorrected(){
		DecimalNumber result = DecimalNumber.ZERO;
		try {
			// The second payment is the correcting one. This needs at least two payments;
			// otherwise zero is returned.
			if (payments != null && payments.size() > 1){
				result = ((PaymentTransaction) payments.get(1)).getAmount();
			}
		}catch (Exception e) {
			result = DecimalNumber.ZERO;
		}
		return result;
	}	
	
	/**
	 * Retrieves the payment with which the old tender is to be corrected, the second
	 * from the list of payments.
	 * @return The tender used to correct.
	 */
	public String getTenderCorrected() {
		String tender = "";
		
		if(payments != null && payments.size() > 1) {
			tender = ((PaymentTransaction) payments.get(1)).getTender().getDescriptor();
		}
		return tender;
	}	
	
	/**
	 * Sets the total, but does not validate the actual value using the details information.
	 * @param total The total amount to set.
	 */
	public void setTotal(DecimalNumber total) {
		this.total = total;
	}
	
	/**
	 * The total amount of the transaction taking into consideration all the details that belong to this transaction.
	 * @return The transaction total amount.
	 */
	public DecimalNumber getTotal() {
		return total;
	}
	
	/**
	 * The transaction status.
	 * @return The current status.
	 */
	public int getStatus() {
		return status;
	}
	
	/**
	 * Sets the current transaction status
	 * @param status The status value to set.
	 */
	public void setStatus(int status) {
		this.status = status;
	}
		
	
	/**
	 * The cancel flag. Canceled transactions are not posted, and are intended
	 * to register failed or non committed events.
	 * @return The cancel flag.
	 */
	public Boolean getCancelFlag() {
		return cancelFlag;
	}
	
	/**
	 * Sets the cancel flag
	 * @param cancelFlag The cancel flag to set.
	 */
	public void setCancelFlag(Boolean cancelFlag) {
		this.cancelFlag = cancelFlag;
	}
	
	
	/**
	 * Returns a transaction copy.
	 * @return The transaction's copy.
	 */
	public Transaction copy() {
		// The copy gets the same subtype, dates, cancel flag, store, payments and status. Every
		// other field keeps the value the constructor gives a new transaction.
		Transaction copy = new Transaction(this.type);
		
		//copies the main values into the new transaction
		if (this.beginDateTime != null){
			copy.setBeginDateTime(new Date(this.beginDateTime.getTime()));
		}
		
		if (this.businessDayDate != null){
			copy.setBusinessDayDate(new Date(this.businessDayDate.getTime()));
		}		
		
		if (this.endDateTime != null){
			copy.setEndDateTime(new Date(this.endDateTime.getTime()));
		}
		
		// A null cancel flag is copied as FALSE.
		Boolean cancelFlagCopy = Boolean.FALSE;
		if (this.cancelFlag != null) {
			cancelFlagCopy = cancelFlag.booleanValue();
		}
		
		copy.setCancelFlag(cancelFlagCopy);
		
		copy.setStoreCode(storeCode);
		
		if (payments != null){
			// A new list holding the same payment objects. Adding or removing entries on the copy
			// does not touch this transaction's list, but changes to a shared payment show through
			// both.
			copy.setPayments(new ArrayList (payments));
		}
		
		copy.setStatus(status);
		
		// The copy keeps only the terminal part of the identifier and has no transaction number.
		// transactionID must be non-null here, or copy throws NullPointerException.
		TransactionId newTrxID = new TransactionId(null,this.transactionID.getIdTerminal());
		
		copy.setTransactionID(newTrxID);
		
		return copy;
	}	
	
	/**
	 * The store id.
	 * @return The store id.
	 */
	public String getStoreCode() {
		return storeCode;
	}
	
	/**
	 * Sets the store id.
	 * @param storeCode Sets the store id.
	 */
	public void setStoreCode(String storeCode) {
		this.storeCode = storeCode;
	}

	/**
	 * Gets the currency code.
	 * @return The currency code.
	 */
	public String getCurrencyCode() {
		return currencyCode;
	}
	
	/**
	 * Sets the currency code. 
	 * @param currencyCode Sets the currency code.
	 */
	public void setCurrencyCode(String currencyCode) {
		this.currencyCode = currencyCode;
	}
	
	/**
	 * The transaction payment condition.
	 * @return The transaction payment condition.
	 */
	public String getPaymentCondition() {
		return paymentCondition;
	}
	
	/**
	 * Sets the transaction payment condition.
	 * @param paymentCondition Sets the transaction payment condition.
	 */
	public void setPaymentCondition(String paymentCondition) {
		this.paymentCondition = paymentCondition;
	}

	/**
	 * Returns {@link #trainingModeFlag} value in a boolean
	 * @return {@link #trainingModeFlag} boolean value
	 */
	public boolean isTrainingModeFlag() {
		
		boolean result = false;

		// A null flag reads as false.
		if (trainingModeFlag != null) {
			result = trainingModeFlag.booleanValue();
		}
		
		return result;
		
	}

	/**
	 * @return The current value of the trainingModeFlag.
	 */
	public Boolean getTrainingModeFlag() {
		return trainingModeFlag;
	}

	/**
	 * Sets The trainingModeFlag internal properties.
	 *  @param trainingModeFlagValue The trainingModeFlag value to be set. A null value is stored as false.
	 */
	public void setTrainingModeFlag(Boolean trainingModeFlagValue) {
		// Null is stored as FALSE, so getTrainingModeFlag returns null only when the field is set
		// directly.
		if (trainingModeFlagValue == null) {
			trainingModeFlagValue = Boolean.FALSE;
		}
		this.trainingModeFlag = trainingModeFlagValue;
	}

	public Date getOriginalTrxDate() {
		return originalTrxDate;
	}

	public void setOriginalTrxDate(Date originalTrxDate) {
		this.originalTrxDate = originalTrxDate;
	}

	public String getOriginalTrxNumber() {
		return originalTrxNumber;
	}

	public void setOriginalTrxNumber(String originalTrxNumber) {
		this.originalTrxNumber = originalTrxNumber;
	}

	/**
	 * Obtiene el attributo {@link #docNumber}.
	 * @return El documento asociado es decir el número de la transacción.
	 */
	public String getDocNumber() {
		// Derived once from the transaction number and then cached. Later changes to the
		// transaction id do not refresh it unless setDocNumber(null) is called first.
		if(this.docNumber == null && this.getTransactionID() != null && this.getTransactionID().getTransactionNumber() != null) {
			this.docNumber = this.getTransactionID().getTransactionNumber().toString();
		}
		return this.docNumber;
	}

	/**
	 * Permite carga el atributo {@link #docNumber}.
	 * @param docNumber El docNumber a cargar.
	 */
	public void setDocNumber(String docNumber) {
		this.docNumber = docNumber;
	}

	/** 
	 * Dice si la transacción fue recuperada?
	 */
	public boolean isRecovered() {
		return recovered;
	}

	/** 
	 * Carga si fue recuperada o no la transacción.
	 * @param recovered true para recuperada false en caso contrario
	 */
	public void setRecovered(boolean recovered) {
		this.recovered = recovered;
	}

	/**
	 * Devuelve el código del cliente original.
	 * @return El attributo {@link #originalCustomerCode} 
	 */
	public String getOriginalCustomerCode() {
		return originalCustomerCode;
	}

	/**
	 * Carga el atributo {@link #originalCustomerCode}
	 * @param originalCustomerCode el código de cliente a cargar
	 */
	public void setOriginalCustomerCode(String originalCustomerCode) {
		this.originalCustomerCode = originalCustomerCode;
	}
	
	
	/**
	 * @return Returns the promoMapVersion.
	 */
	public String getPromoMapVersion() {
		return promoMapVersion;
	}

	/**
	 * @param promoMapVersion The promoMapVersion to set.
	 */
	public void setPromoMapVersion(String promoMapVersion) {
		this.promoMapVersion = promoMapVersion;
	}

	/**
	 * @return Returns the periodNumber.
	 */
	public int getPeriodNumber() {
		return periodNumber;
	}
	/**
	 * @param periodNumber The periodNumber to set.
	 */
	public void setPeriodNumber(int periodNumber) {
		this.periodNumber = periodNumber;
	}
	
	/**
	 * @return Returns the sbPeriodNumber.
	 */
	public int getSbPeriodNumber() {
		return sbPeriodNumber;
	}
	
	/**
	 * @param sbPeriodNumber The sbPeriodNumber to set.
	 */
	public void setSbPeriodNumber(int sbPeriodNumber) {
		this.sbPeriodNumber = sbPeriodNumber;
	}

	/**
	 * Devuelve el flag de transaccion suspendida.
	 */
	public Boolean getSuspendedFlag() {
		return suspendedFlag;
	}
	
	/**
	 * Setea el flag de transaccion suspendida.
	 * @param suspendedFlag
	 */
	public void setSuspendedFlag(Boolean suspendedFlag) {
		this.suspendedFlag = suspendedFlag;
	}

	/**
	 *  Devuelve el flag voidedFlag.
	 */
	public Boolean getVoidedFlag() {
		return voidedFlag;
	}

	/**
	 *  Setea el voidedFlag flag.
	 */
	
	public void setVoidedFlag(Boolean voidedFlag) {
		this.voidedFlag = voidedFlag;
	}

	public Boolean getOfflineFlag() {
		return offlineFlag;
	}

	public void setOfflineFlag(Boolean offlineFlag) {
		this.offlineFlag = offlineFlag;
	}

	public Boolean getContigencyFlag() {
		return contigencyFlag;
	}

	public void setContigencyFlag(Boolean contigencyFlag) {
		this.contigencyFlag = contigencyFlag;
	}

	public Customer getCustomer() {
		return customer;
	}

	public void setCustomer(Customer customer) {
		this.customer = customer;
	}
	
	/**
	 * Gets the transaction's till type.
	 * @return The till type.
	 */	
	public String getTillType() {
		return tillType;
	}
	
	/**
	 * Sets the transaction's till type.
	 * @param tillType The till type to be set.
	 */	
	public void setTillType(String tillType) {
		this.tillType = tillType;
	}

	/**
	 * Gets the operator's user name.
	 * @return The operators user name.
	 */	
	public String getUserName() {
		return userName;
	}
	
	/**
	 * Sets the operator's user name.
	 * @param userName The user name to set.
	 */	
	public void setUserName(String userName) {
		this.userName = userName;
	}
	
	public String getUserNameDescription() {
		return userNameDescription;
	}

	public void setUserNameDescription(String userNameDescription) {
		this.userNameDescription = userNameDescription;
	}

	/**
	 * The original transaction store number or null if was made by this store.
	 * This field is only used when the transaction is from other location from
	 * which it was posted (i.e. in a transaction for Credit Return type). 
	 * @return The originalStoreNumber. 
	 */
	public String getOriginalStoreNumber() {
		return originalStoreNumber;
	}
	/**
	 * The original transaction store number or null if was made by this store.
	 * This field is only used when the transaction is from other location from
	 * that which it was posted. For example, a transaction for Credit Return type.
	 * @param originalStoreNumber The originalStoreNumber to set. 
	 */
	public void setOriginalStoreNumber(String originalStoreNumber) {
		this.originalStoreNumber = originalStoreNumber;
	}
	
	/**
	 * Incrementa la version del POSLOG.
	 */
	public void incVersion (){
		// Bumps the version by one each call. setVersion should be given a value from getVersion
		// to stay consistent.
		this.version ++;
	}
	
	/**
	 * Devuelve la version actual de este POSLOG, que se incrementa a traves
	 * del metodo {@link #incVersion()}
	 * 
	 * @return Version de este POSLOG.
	 */
	public int getVersion (){
		return this.version;
	}

	/**
	 * Setea el dato de version. 
	 * @param version Debe ser el mismo valor obtenido a traves 
	 * de {@link #getVersion()}.
	 */
	public void setVersion(int version) {
		this.version = version;
	}
	
	/** 
	 * Devuelve un codigo VTOL que fue "imputado" a esta transaccion.
	 * 
	 * @return El codigo buscado o null si no existe.
	 */
	public VtolCode getPendingVtolCode (String trxId){
		return (VtolCode) this.getCurrentVtolCodesMap().get(trxId);
	}
	
	/**
	 * La lista de todos los VTOLs asociados a esta transaccion en memoria.
	 * <br>
	 * Nota: Este metodo no obtiene la lista de vtol guardada en la db, si no que
	 * solo recupera lo guardado en memoria.
	 * 
	 * @return la lista de codigos asociados. 
	 */
	public List getCurrentVtolCodes (){
		// Returns a new list in insertion order. Changes to it do not alter the stored codes.
		return new ArrayList (this.getCurrentVtolCodesMap().values());
	}
	
	/**
	 * La lista de VTOLS asociados a esta transaccion que estan en estado pendiente. 
	 * 
	 * @return la lista de codigos con estado pendiente. 
	 * @see VtolCode#isPending()
	 */
	public List getPendingVtolCodes (){
		ArrayList pendingCodes = new ArrayList ();
		Iterator i = this.getCurrentVtolCodes ().iterator ();
		while(i.hasNext ()){
			VtolCode vtolCode = (VtolCode) i.next ();
			if(vtolCode.isPending ()){
				pendingCodes.add (vtolCode);
			}
		}
		return pendingCodes;
	}
	
	/**
	 * Indica si hay codigos pendientes. Unicamente codigos VTOL (no me
	 * interesan los otros). 
	 * @see VtolCode#isPending()
	 * 
	 * @return true cuando hay codigos VTOL pendiente de aprobacion.
	 */
	public boolean hasPendingVtolCodes (){
		return !this.getPendingVtolCodes().isEmpty ();
	}

	/**
	 * @param vtolCode - El codigo a agregar o "imputar" a esta transaccion. 
	 * Solo se aceptan codigos en estado pendiente; en otro caso se lanza
	 * IllegalArgumentException.
	 * 
	 */
	public void addPendingVtolCode(VtolCode vtolCode) {
		// The map is keyed by trxId, so adding a second pending code with the same trxId replaces
		// the first, keeping the original insertion position.
		if(vtolCode.isPending ()){
			this.getCurrentVtolCodesMap().put(vtolCode.getTrxId(), vtolCode);
		}else{
			throw new IllegalArgumentException ("S\u00f3lo se pueden agregar vtol codes pendientes de confirmaci\u00f3n.");
		}
	}
	
	/**
	 * La lista de VTOLs imputados para esta transaccion en memoria. 
	 * Es basicamente un mapa de TrxId --> VTOL CODE
	 * El mapa se crea si aun no existe. 
	 * @return el mapa con los VTOL codes para esta transaccion String -> ({@link VtolCode})
	 */
	private Map getCurrentVtolCodesMap() {
		// The field can be null after deserialization or an equivalent path, so the map is rebuilt
		// on demand.
		if(currentVtolCodesMap == null){
			currentVtolCodesMap =  new LinkedHashMap ();
		}
		return currentVtolCodesMap;
	}
	
	/**
	 * Agrega una autorización a una operación sobre esta transacción.
	 * @param authorization La autorización a agregar.
	 */
	public void addApproval(OperationApproval authorization) {
		this.approvals.add(authorization);
	}

	/**
	 * El tipo de esta transaccion, puede interesarnos conocerlo.
	 * 
	 * @return Returns the type.
	 */
	public TransactionSubtype getType() {
		return type;
	}
	/**
	 * @param type The type to set.
	 */
	public void setType(TransactionSubtype type) {
		this.type = type;
	}
 
	/**
	 * Obtiene el ID de la caja seleccionada al abrir el Till.
	 * 
	 * @return Integer El ID de la caja.
	 */
	public Integer getSafeId() {
		return this.safeId;
	}
	
	/**
	 * Setea el ID de la caja seleccionada al abrir el Till.
	 * 
	 * @param safeId El ID de la caja.
	 */
	public void setSafeId(Integer safeId) {
		this.safeId = safeId;
	}


	/**
	 * Returns the tillCode.
	 * @return String
	 */
	public String getTillCode() {
		return tillCode;
	}

	/**
	 * Sets the tillCode.
	 * @param tillCode The tillCode to set
	 */
	public void setTillCode(String tillCode) {
		this.tillCode = tillCode;
	}
	
	/**
	 * @return el terminalCode
	 */
	public String getTerminalCode() {
		return terminalCode;
	}
	
	/**
	 * @param terminalCode el terminalCode a setear
	 */
	public void setTerminalCode(String terminalCode) {
		this.terminalCode = terminalCode;
	}

	/**
	 * @return Returns the approvals.
	 */
	public List getApprovals() {
		return approvals;
	}

	/**
	 * @param approvals The approvals to set.
	 */
	public void setApprovals(List approvals) {
		this.approvals = approvals;
	}
	
	/**
	 * Obtiene el número de secuencia para los detalles de la transacción.
	 * @return int El número de secuencia.
	 */
	public int getNextSequenceNumber() {
		// Post-increment: this read also advances the counter, so each call hands out a new
		// number. Calling it only to inspect the value skips a number, e.g. a peek that returns 3
		// makes the next caller get 4.
		return this.nextSequenceNumber++;
	}

	/**
	 * Obtiene la lista de planes de pago configurados.
	 * @return List Lista de planes de pago configurados.
	 */
	public List getConfiguredPaymentPlans() {
		return configuredPaymentPlans;
	}
	
	/**
	 * Setea la lista de planes de pago configurados.
	 * @param configuredPaymentPlans Lista de planes de pago configurados.
	 */
	public void setConfiguredPaymentPlans(List configuredPaymentPlans) {
		this.configuredPaymentPlans = configuredPaymentPlans;
	}

	public List getPromoPaymentPlans() {
		return promoPaymentPlans;
	}

	public void setPromoPaymentPlans(List promoPaymentPlans) {
		this.promoPaymentPlans = promoPaymentPlans;
	}

	/**
	 * @return Returns the promoOptionSelected.
	 */
	public Integer getPromoOptionSelected() {
		return promoOptionSelected;
	}
	
	/**
	 * @param promoOptionSelected The promoOptionSelected to set.
	 */
	public void setPromoOptionSelected(Integer promoOptionSelected) {
		this.promoOptionSelected = promoOptionSelected;
	}

	/**
	 * @return el userId
	 */
	public Integer getUserId() {
		return userId;
	}

	/**
	 * @param userId el userId a setear
	 */
	public void setUserId(Integer userId) {
		this.userId = userId;
	}

	/** 
	 * @return devuelve el attributo {@link #fiscalControllerNumber}
	 */
	public String getFiscalControllerNumber() {
		return fiscalControllerNumber;
	}

	/** 
	 * Setea el attributo {@link #fiscalControllerNumber}
	 * @param string El fiscalControllerNumber a setear
	 */
	public void setFiscalControllerNumber(String string) {
		fiscalControllerNumber = string;
	}

	/** 
	 * @return devuelve el attributo {@link #fiscalPosNumber}
	 */
	public String getFiscalPosNumber() {
		return fiscalPosNumber;
	}

	/** 
	 * Setea el attributo {@link #fiscalPosNumber}
	 * @param string El fiscalPosNumber a setear
	 */
	public void setFiscalPosNumber(String string) {
		fiscalPosNumber = string;
	}

	/**
	 * Setea el tiempo (en milisegundos) que le toma al cajero introducir todos
	 * los datos de los artículos en la transacción.
	 * 
	 * @param ringElapsedTime El ringElapsedTime a setear.
	 */
	public void setRingElapsedTime(long ringElapsedTime) {
		this.ringElapsedTime = ringElapsedTime;
	}

	/**
	 * Devuelve el tiempo (en milisegundos) que le toma al cajero introducir todos
	 * los datos de los artículos en la transacción.
	 * 
	 * @return ringElapsedTime El {@link #ringElapsedTime}.
	 */
	public long getRingElapsedTime() {
		return ringElapsedTime;
	}

	/**
	 * Setea el tiempo (en milisegundos) que le toma al cajero obtener todos los
	 * datos de pagos requeridos para terminar la transacción.
	 * 
	 * @param tenderElapsedTime El tenderElapsedTime a setear.
	 */
	public void setTenderElapsedTime(long tenderElapsedTime) {
		this.tenderElapsedTime = tenderElapsedTime;
	}

	/**
	 * devuelve el tiempo (en milisegundos) que le toma al cajero obtener todos los
	 * datos de pagos requeridos para terminar la transacción.
	 * 
	 * @return El {@link #tenderElapsedTime}.
	 */
	public long getTenderElapsedTime() {
		return tenderElapsedTime;
	}
	
	/**
	 * @return Returns the signBeginDateTime.
	 */
	public Date getSignBeginDateTime() {
		return signBeginDateTime;
	}
	/**
	 * @param signBeginDateTime The signBeginDateTime to set.
	 */
	public void setSignBeginDateTime(Date signBeginDateTime) {
		this.signBeginDateTime = signBeginDateTime;
	}
	/**
	 * @return Returns the signEndDateTime.
	 */
	public Date getSignEndDateTime() {
		return signEndDateTime;
	}
	/**
	 * @param signEndDateTime The signEndDateTime to set.
	 */
	public void setSignEndDateTime(Date signEndDateTime) {
		this.signEndDateTime = signEndDateTime;
	}
	
	/**
	 * @return Returns the {@link #lockTime}.
	 */
	public long getLockTime() {
		return lockTime;
	}
	/**
	 * @param lockTime The lockTime to set. {@link #lockTime}.
	 */
	public void setLockTime(long lockTime) {
		this.lockTime = lockTime;
	}
	
	/**
	 * Obtiene la fecha posteada en el reporte de pos.
	 * @return Date Fecha posteada en el reporte de pos.
	 */
	public Date getPossod() {
		return possod;
	}
	
	/**
	 * Setea la fecha posteada en el reporte de pos.
	 * @param possod Fecha posteada en el reporte de pos.
	 */
	public void setPossod(Date possod) {
		this.possod = possod;
	}

	/**
	 * Obtiene el monto total de compras, que es la suma de cada uno de los precios de venta de los items comprados, sin tomar en cuenta impuestos, descuentos o cualquier otro ajuste realizado.
	 * @return DecimalNumber . El monto total de compra.
	 */
	public DecimalNumber getPurchaseAmount() {
		return this.purchaseAmount;
	}

	/**
	 * Setea el monto total de compras, que es la suma de cada uno de los precios de venta de los items comprados, sin tomar en cuenta impuestos, descuentos o cualquier otro ajuste realizado.
	 * @param $purchaseAmount DecimalNumber. El monto total de compra.
	 */
	public void setPurchaseAmount(DecimalNumber $purchaseAmount) {
		this.purchaseAmount = $purchaseAmount;
	}

	/**
	 * Getter cancelReasonCode
     *
	 * @return cancelReasonCode id of cancel reason
     */
	public String getCancelReasonCode() {
		return cancelReasonCode;
	}

	/**
	 * Setter cancelReasonCode
     *
	 * @param cancelReasonCode id of cancel reason
     */
	public void setCancelReasonCode(String cancelReasonCode) {
		this.cancelReasonCode = cancelReasonCode;
	}
	
	/**
	 * Obtiene el monto total del payment para un tender id dado. 
	 * @param tenderId Recibe el tender id según el tipo de tender deseado.
	 * @return DecimalNumber Devuelve el monto total correspondiente al tender id.
	 */
	public DecimalNumber getTotalPaymentByTenderId(int tenderId) {
		DecimalNumber totalPayment = DecimalNumber.ZERO; 
		PaymentTransaction payment = null;
		
		List payments = this.getPayments();
		Iterator iterator = payments.iterator();
		while(iterator.hasNext()) {
		payment = (PaymentTransaction)iterator.next();
		// This matches on the tender's type id, not the tender's own id, so every tender sharing a
		// type is summed. Voiding payments are added as well, not subtracted.
		if(payment.getTender().getTender().getType().getId().equals(new Integer(tenderId)))
				totalPayment = totalPayment.add(payment.getAmount());
		}
		return totalPayment;
	}
	
	/**
	 * Obtiene el monto total del payment para el tipo de tender debito. 
	 * @return DecimalNumber Devuelve el monto total correspondiente al tender id.
	 */
	public DecimalNumber getTotalDebitPayment() {
		DecimalNumber totalPayment = DecimalNumber.ZERO; 
		PaymentTransaction payment = null;
		
		List payments = this.getPayments();
		Iterator iterator = payments.iterator();
		while(iterator.hasNext()) {
		payment = (PaymentTransaction)iterator.next();
		// Only payments whose tender type id is 4 and that are not credit count. Voiding payments
		// are added like any other.
		if(payment.getTender().getTender().getType().getId().equals(new Integer(4)) && !payment.isCredit())
				totalPayment = totalPayment.add(payment.getAmount());
		}
		return totalPayment;
	}
	
	/**
	 * Obtiene el tipo de vale pago de la factura original.
	 * @return String Tipo de factura original.
	 */
	public String getOriginalBillType() {
	    return originalBillType;
	}

	/**
	 * Setea el tipo de vale pago de la factura original.
	 * @param string originalBillType Tipo de factura original.
	 */
	public void setOriginalBillType(String string) {
	    originalBillType = string;
	}

	/**
	 * Obtiene el número de serie oficial de la factura original.
	 * @return String Número de serie original.
	 */
	public String getOriginalSerieOfficialBill() {
	    return originalSerieOfficialBill;
	}

	/**
	 * Setea el número de serie oficial de la factura original.
	 * @param string originalSerieOfficialBill Número de serie original.
	 */
	public void setOriginalSerieOfficialBill(String string) {
	    originalSerieOfficialBill = string;
	}

	/**
	 * Obtiene el id de la máquina fiscal en la original.
	 * @return String Id de la máquina fiscal.
	 */
	public String getOriginalFiscalPOSNumber() {
	    return originalFiscalPOSNumber;
	}

	/**
	 * Setea el id de la máquina fiscal en la original.
	 * @param string originalFiscalPOSNumber Id de la máquina fiscal.
	 */
	public void setOriginalFiscalPOSNumber(String string) {
	    originalFiscalPOSNumber = string;
	}

	/**
	 * Obtiene el número de factura original.
	 * @return String Número de factura original.
	 */
	public String getOriginalBillNumber() {
	    return originalBillNumber;
	}

	/**
	 * Setea el número de factura original.
	 * @param string originalBillNumber Número de factura original.
	 */
	public void setOriginalBillNumber(String string) {
	    originalBillNumber = string;
	}

	/**
	 * Obtiene el número de la factura oficial identificador de una serie de facturación a consumidores finales.
	 * @return String Número de la serie oficial.
	 */
	public String getSerieOfficialBill() {
	    return serieOfficialBill;
	}

	/**
	 * Setea el número de la factura oficial identificador de una serie de facturación a consumidores finales.
	 * @param string serieOfficialBill Número de la serie oficial.
	 */
	public void setSerieOfficialBill(String string) {
	    serieOfficialBill = string;
	}

	/**
	 * Gets the gift card transaction, creating an empty one when none is set.
	 * @return The gift card transaction.
	 */
	public GiftCardTransaction getGiftCardTransaction() {
		// Never returns null: an empty gift card transaction is created and kept on first access.
		if(giftCardTransaction == null) {
			giftCardTransaction = new GiftCardTransaction();
		}
		
		return giftCardTransaction;
	}

	/**
	 * @param transaction The gift card transaction to set.
	 */
	public void setGiftCardTransaction(GiftCardTransaction transaction) {
		giftCardTransaction = transaction;
	}

	/**
	 * @return The cancel reason text.
	 */
	public String getCancelReasonText() {
		return cancelReasonText;
	}

	/**
	 * @param reason The cancel reason text to set.
	 */
	public void setCancelReasonText(String reason) {
		cancelReasonText = reason;
	}
	
	/**
	 * Obtiene el número de la nota de entrega.
	 * 
	 * @return Número de la nota de entrega.
	 */
	public String getDeliveryNoteNumber() {
		return deliveryNoteNumber;
	}

	/**
	 * Setea el número de la nota de entrega.
	 * 
	 * @param deliveryNoteNumber Número de la nota de entrega.
	 */
	public void setDeliveryNoteNumber(String deliveryNoteNumber) {
		this.deliveryNoteNumber = deliveryNoteNumber;
	}
	
	/**
	 * Attribute RecoveryMethod getter.
	 * @return a RecoveryMethod object.
	 */
	public RecoveryMethod getRecoveryMethod() {
		return recoveryMethod;
	}

	/**
	 * Attribute RecoveryMethod setter.
	 * @param recoveryMethod The RecoveryMethod to set.
	 */
	public void setRecoveryMethod(RecoveryMethod recoveryMethod) {
		this.recoveryMethod = recoveryMethod;
	}
	
	/**
	 * Gets the receivedPayments attribute value.
	 * @return List The receivedPayments attribute value.
	 */
	public List getReceivedPayments() {
		return receivedPayments;
	}
	
	/**
	 * Sets the receivedPayments attribute value.
	 * @param receivedPayments The receivedPayments to set.
	 */
	public void setReceivedPayments(List receivedPayments) {
		this.receivedPayments = receivedPayments;
	}
	
	/**
	 * Gets the collection of payment plans accepted for the check payment.   
	 * @return The payment plans accepted for the check payment.
	 */
	public List getCheckPaymentPlans() {
		return checkPaymentPlans;
	}
	
	/**
	 * Sets the collection of payment plans accepted for the check payment.
	 * @param checkPaymentPlans The collection of payment plans to set.
	 */
	public void setCheckPaymentPlans(List checkPaymentPlans) {
		this.checkPaymentPlans = checkPaymentPlans;
	}

	public void setExemptTransaction(boolean exemptTransaction) {
		this.exemptTransaction = exemptTransaction;
	}

	public boolean isExemptTransaction() {
		return exemptTransaction;
	}

	/**
	 * @param authorizedSupervisorUser El authorizedSupervisorUser a setear.
	 */
	public void setAuthorizedSupervisorUser(String authorizedSupervisorUser) {
		this.authorizedSupervisorUser = authorizedSupervisorUser;
	}

	/**
	 * @return Devuelve el authorizedSupervisorUser.
	 */
	public String getAuthorizedSupervisorUser() {
		return authorizedSupervisorUser;
	}

	/**
	 * @return El authorizedSupervisorDescription.
	 */
	public String getAuthorizedSupervisorDescription() {
		return authorizedSupervisorDescription;
	}

	/**
	 * El nombre del supervisor autorizador.
	 * 
	 * @param authorizedSupervisorDescription
	 */
	public void setAuthorizedSupervisorDescription(
			String authorizedSupervisorDescription) {
		this.authorizedSupervisorDescription = authorizedSupervisorDescription;
	}

	/**
	 * @return El authorizedSupervisorEntryMethod.
	 */
	public String getAuthorizedSupervisorEntryMethod() {
		return authorizedSupervisorEntryMethod;
	}

	/**
	 * El método de entrada utilizado para ingresar los datos del supervisor autorizado.
	 * 
	 * @param authorizedSupervisorEntryMethod
	 */
	public void setAuthorizedSupervisorEntryMethod(
			String authorizedSupervisorEntryMethod) {
		this.authorizedSupervisorEntryMethod = authorizedSupervisorEntryMethod;
	}

}
