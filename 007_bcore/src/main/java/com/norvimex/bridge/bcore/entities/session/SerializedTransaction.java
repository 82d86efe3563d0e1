/*
 * Wraps one transaction for storage as a string from the registered session serializer, alongside
 * summary columns copied from it: number, type, status, customer name, total and timestamp.
 * setTransaction encodes right away and refreshes customer name and total, while getTransaction
 * decodes lazily. In memory-session mode neither step encodes or decodes, so the object alone
 * carries the data. syncWithTransaction refreshes status, timestamp and the string from the
 * current object.
 */
package com.norvimex.bridge.bcore.entities.session;

import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.bcore.util.SystemProp;
import com.norvimex.fwk.persistence.ExtensibleEntity;

import java.util.Date;

public class SerializedTransaction extends ExtensibleEntity {

	private static final long serialVersionUID = 1L;

	private int id;
	private Integer transactionNumber;
	private Integer idTerminal;
	private Integer idUser;
	private Integer idStore;
	private Date businessDayDate;
	private Date dateTimestamp;
	private Integer transactionType;
	private Integer transactionStatus;
	/**
	 * Public as well as exposed through its getter and setter; writing it directly does not clear
	 * a cached transaction.
	 */
	public String serializedTransaction;
	protected Transaction transaction;
	private String customerName;
	private DecimalNumber retailTransactionTotal;

	public SerializedTransaction() {
	}

	public SerializedTransaction( Transaction tx ) {
		Date bday = tx.getBusinessDayDate();
		setBusinessDayDate( bday );

		this.setTransaction( tx );

		// The transaction number is copied only when the transaction carries an id; the type is
		// always read, so a transaction without a type throws a few lines below.
		if ( tx.getTransactionID() != null )
			this.setTransactionNumber( tx.getTransactionID().getTransactionNumber() );

		if ( tx.getCustomer() != null ) {
			// Assumes a customer always has a party; only a null description is skipped, which
			// leaves customerName unchanged.
			if ( tx.getCustomer().getParty().getDescription()  != null ) {
				this.setCustomerName( tx.getCustomer().getParty().getDescription() );

			}
		}
		this.setRetailTransactionTotal( tx.getTotal()  );
		this.setTransactionType( new Integer( tx.getType().getCode() ) );
	}

	/**
	 * @return Returns the customerName.
	 */
	public String getCustomerName() {
		return customerName;
	}
	/**
	 * @param customerName The customerName to set.
	 */
	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}
	/**
	 * @return Returns the retailTransactionTotal.
	 */
	public DecimalNumber getRetailTransactionTotal() {
		return retailTransactionTotal;
	}
	/**
	 * @param retailTransactionTotal The retailTransactionTotal to set.
	 */
	public void setRetailTransactionTotal(DecimalNumber retailTransactionTotal) {
		this.retailTransactionTotal = retailTransactionTotal;
	}
	public Integer getIdUser() {
		return idUser;
	}

	public void setIdUser(Integer idUser) {
		this.idUser = idUser;
	}

	public Integer getIdStore() {
		return idStore;
	}

	public void setIdStore(Integer idStore) {
		this.idStore = idStore;
	}

	public Date getBusinessDayDate() {
		return businessDayDate;
	}

	public void setBusinessDayDate(Date businessDayDate) {
		this.businessDayDate = businessDayDate;
	}

	public Integer getTransactionType() {
		return transactionType;
	}

	public void setTransactionType(Integer transactionType) {
		this.transactionType = transactionType;
	}

	public Integer getTransactionStatus() {
		return transactionStatus;
	}

	public void setTransactionStatus(Integer transactionStatus) {
		this.transactionStatus = transactionStatus;
	}

	public Date getDateTimestamp() {
		return dateTimestamp;
	}

	public void setDateTimestamp(Date dateTimestamp) {
		this.dateTimestamp = dateTimestamp;
	}

	public Transaction getTransaction() {

		// Decodes only while a string exists and nothing is cached; in memory-session mode the
		// call returns the cached object, which may be null.
		if( this.serializedTransaction != null
		 && this.transaction == null
		 && !SystemProp.isMemorySession() ) {

			transaction = (Transaction)
				Serializers.get().deserialize( serializedTransaction );
		}

		return transaction;
	}

	/**
	 * Transforma serializedTransaction en transaction;
	 */
	public void deserialize() {
		// Unlike getTransaction, this decodes even in memory-session mode.
		if( this.serializedTransaction != null
		 && this.transaction == null ) {

			transaction = (Transaction)
				Serializers.get().deserialize( serializedTransaction );
		}
	}

	public void setTransaction(Transaction transaction) {
		this.transaction = transaction;

		if ( transaction != null ) {
			if ( transaction.getCustomer() != null  ) {
				if ( transaction.getCustomer().getParty().getDescription()  != null ) {
					this.setCustomerName( transaction.getCustomer().getParty().getDescription() );
				}
			}
			this.setRetailTransactionTotal( transaction.getTotal()  );
		}
		// Clears the string when the transaction is null or the session is kept in memory;
		// otherwise the whole transaction is encoded again on every call.
		this.serializedTransaction = ( transaction == null || SystemProp.isMemorySession() ) ?
			null :
			Serializers.get().serialize( transaction );
	}

	public Integer getTransactionNumber() {
		return transactionNumber;
	}

	/**
	 * @param transactionNumber
	 */
	public void setTransactionNumber(Integer transactionNumber) {
		this.transactionNumber = transactionNumber;
	}

	public Integer getIdTerminal() {
		return idTerminal;
	}
	/**
	 * @param terminalId
	 */
	public void setIdTerminal(Integer terminalId) {
		this.idTerminal = terminalId;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	
	/**
	 * Actualiza las propiedades de SerializedTransaction con sus
	 * equivalentes en la Transaction contenida
	 */
	public void syncWithTransaction() {
		if ( this.getTransaction() != null  ) {
			// An existing transaction number is kept; it is copied from the transaction only while
			// still null.
			if ( this.getTransactionNumber() == null && this.getTransaction().getTransactionID()!= null )
				this.setTransactionNumber( this.getTransaction().getTransactionID().getTransactionNumber() );
			// The timestamp records the time of the sync, not the time of the transaction.
			this.setDateTimestamp( new Date() );
			this.setTransactionStatus( new Integer( this.getTransaction().getStatus() ) );
			// Setting the same object again re-encodes its current state and refreshes customer
			// name and total, so changes made since the last set reach the string.
			this.setTransaction( this.getTransaction() ); // just sync the transaction
		}
	}

	public String getSerializedTransaction() {
		return serializedTransaction;
	}

	public void setSerializedTransaction(String serializedTransaction) {
		this.serializedTransaction = serializedTransaction;
	}

}
