/*
 * Holds five DecimalNumber amounts and an Integer voucher as a mutable bean whose accessors only
 * read or write their fields.
 */
package com.norvimex.bridge.liverpool.bcore.business.representations;

import com.norvimex.bridge.bcore.util.DecimalNumber;

public class TotalsData {

	/**
	 * Each amount starts from DecimalNumber.ZERO.newScale(2) instead of null, so its getter gives
	 * a value before any set; a setter can still pass null or a value of another scale, and that
	 * replaces the starting value.
	 */
	private DecimalNumber totalComputador = DecimalNumber.ZERO.newScale( 2 );
	private DecimalNumber totalDiferencia = DecimalNumber.ZERO.newScale( 2 );
	private DecimalNumber valesPapel = DecimalNumber.ZERO.newScale( 2 );
	private DecimalNumber entregado = DecimalNumber.ZERO.newScale( 2 );
	private DecimalNumber devolucion = DecimalNumber.ZERO.newScale( 2 );
	/**
	 * Unlike the amounts, voucher has no starting value and stays null until setVoucher is called.
	 */
	private Integer voucher;

	public DecimalNumber getTotalComputador() {
		return totalComputador;
	}

	public void setTotalComputador( DecimalNumber totalComputador ) {
		this.totalComputador = totalComputador;
	}

	public DecimalNumber getTotalDiferencia() {
		return totalDiferencia;
	}

	public void setTotalDiferencia( DecimalNumber totalDiferencia ) {
		this.totalDiferencia = totalDiferencia;
	}

	public DecimalNumber getValesPapel() {
		return valesPapel;
	}

	public void setValesPapel( DecimalNumber valesPapel ) {
		this.valesPapel = valesPapel;
	}

	public DecimalNumber getEntregado() {
		return entregado;
	}

	public void setEntregado( DecimalNumber entregado ) {
		this.entregado = entregado;
	}

	public DecimalNumber getDevolucion() {
		return devolucion;
	}

	public void setDevolucion( DecimalNumber devolucion ) {
		this.devolucion = devolucion;
	}

	/**
	 * @return the voucher
	 */
	public Integer getVoucher() {
		return voucher;
	}

	/**
	 * @param voucher the voucher to set
	 */
	public void setVoucher( Integer voucher ) {
		this.voucher = voucher;
	}

}
