package com.norvimex.bridge.liverpool.bcore.entities.transactions;

import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.entities.business.PaymentTenderControlDetail;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Non sale transaction (withdrawal, terminal close) with its tender control totals.
 */
public class TransactionLiverpool extends Transaction {

	private static final long serialVersionUID = 1L;

	private TransactionSubtype additionalSubType;
	private DecimalNumber devolucion;
	private DevolucionesVAD devolucionesVad;
	private DecimalNumber entregado;
	private String gsaEj;
	private String gsaTlog;
	private String testName;
	private DecimalNumber totalComputador;
	private DecimalNumber totalDiferencia;
	private Integer transactionNumberOriginal;
	private Integer trxVoucher;
	private DecimalNumber valesPapel;
	private Integer voucher;
	private Map totalPaymentTenderControlDetail;

	public TransactionSubtype getAdditionalSubType() {
		return additionalSubType;
	}

	public void setAdditionalSubType(TransactionSubtype additionalSubType) {
		this.additionalSubType = additionalSubType;
	}

	public DecimalNumber getDevolucion() {
		return devolucion;
	}

	public void setDevolucion(DecimalNumber devolucion) {
		this.devolucion = devolucion;
	}

	public DevolucionesVAD getDevolucionesVad() {
		return devolucionesVad;
	}

	public void setDevolucionesVad(DevolucionesVAD devolucionesVad) {
		this.devolucionesVad = devolucionesVad;
	}

	public DecimalNumber getEntregado() {
		return entregado;
	}

	public void setEntregado(DecimalNumber entregado) {
		this.entregado = entregado;
	}

	public String getGsaEj() {
		return gsaEj;
	}

	public void setGsaEj(String gsaEj) {
		this.gsaEj = gsaEj;
	}

	public String getGsaTlog() {
		return gsaTlog;
	}

	public void setGsaTlog(String gsaTlog) {
		this.gsaTlog = gsaTlog;
	}

	public String getTestName() {
		return testName;
	}

	public void setTestName(String testName) {
		this.testName = testName;
	}

	public DecimalNumber getTotalComputador() {
		return totalComputador;
	}

	public void setTotalComputador(DecimalNumber totalComputador) {
		this.totalComputador = totalComputador;
	}

	public DecimalNumber getTotalDiferencia() {
		return totalDiferencia;
	}

	public void setTotalDiferencia(DecimalNumber totalDiferencia) {
		this.totalDiferencia = totalDiferencia;
	}

	public Integer getTransactionNumberOriginal() {
		return transactionNumberOriginal;
	}

	public void setTransactionNumberOriginal(Integer transactionNumberOriginal) {
		this.transactionNumberOriginal = transactionNumberOriginal;
	}

	public Integer getTrxVoucher() {
		return trxVoucher;
	}

	public void setTrxVoucher(Integer trxVoucher) {
		this.trxVoucher = trxVoucher;
	}

	public DecimalNumber getValesPapel() {
		return valesPapel;
	}

	public void setValesPapel(DecimalNumber valesPapel) {
		this.valesPapel = valesPapel;
	}

	public Integer getVoucher() {
		return voucher;
	}

	public void setVoucher(Integer voucher) {
		this.voucher = voucher;
	}

	public Map getTotalPaymentTenderControlDetail() {
		return totalPaymentTenderControlDetail;
	}

	public void setTotalPaymentTenderControlDetail(Map totalPaymentTenderControlDetail) {
		this.totalPaymentTenderControlDetail = totalPaymentTenderControlDetail;
	}

	public TransactionLiverpool(TransactionSubtype type, TransactionSubtype additionalSubType) {
		super(type);
		this.additionalSubType = additionalSubType;
	}

	/**
	 * Tender control detail of the given GSA tender, created on first use. The map keeps the
	 * order in which tenders were first added.
	 */
	private PaymentTenderControlDetail getTenderControlDetail(Integer tenderGsaId) {
		if (totalPaymentTenderControlDetail == null) {
			totalPaymentTenderControlDetail = new LinkedHashMap();
		}
		PaymentTenderControlDetail detail = (PaymentTenderControlDetail) totalPaymentTenderControlDetail.get(tenderGsaId);
		if (detail == null) {
			detail = new PaymentTenderControlDetail();
			totalPaymentTenderControlDetail.put(tenderGsaId, detail);
		}
		return detail;
	}

	public void addTotalPaymentsTenderControl(Integer tenderGsaId, DecimalNumber amount) {
		PaymentTenderControlDetail detail = getTenderControlDetail(tenderGsaId);
		detail.setTotalPaymentsTenderControl(detail.getTotalPaymentsTenderControl().add(amount));
	}

	public void addQuantityPaymentsTenderControl(Integer tenderGsaId, DecimalNumber quantity) {
		PaymentTenderControlDetail detail = getTenderControlDetail(tenderGsaId);
		detail.setQuantityPaymentsTenderControl(detail.getQuantityPaymentsTenderControl().add(quantity));
	}

	/**
	 * The quote is kept per tender; a later payment of the same tender replaces it.
	 */
	public void addForeignCurrencyQuote(Integer tenderGsaId, DecimalNumber quote) {
		getTenderControlDetail(tenderGsaId).setForeignCurrencyQuote(quote);
	}

	/**
	 * Keeps the foreign amount of one unit as entered; readers multiply it by the quantity.
	 */
	public void addTotalForeignAmount(Integer tenderGsaId, DecimalNumber foreignAmount) {
		getTenderControlDetail(tenderGsaId).setTotalForeignAmount(foreignAmount);
	}

	/**
	 * Adds the amount to the transaction total.
	 */
	public void addTotalAmountTenderControl(DecimalNumber amount) {
		setTotal(getTotal() == null ? amount : getTotal().add(amount));
	}
}
