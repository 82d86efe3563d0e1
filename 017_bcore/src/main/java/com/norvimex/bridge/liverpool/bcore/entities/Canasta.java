package com.norvimex.bridge.liverpool.bcore.entities;

import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemTicketLiverpool;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The total is not kept in sync with itemsCanastas; callers must update it via setTotalAmount or
 * addTotalAmount.
 */
public class Canasta implements Serializable {

	private DecimalNumber totalAmount;
	private List itemsCanastas;

	/**
	 * Inner, non-static class, so serializing an item also requires serializing its enclosing
	 * Canasta.
	 */
	public class ItemCanasta implements Serializable {

		/** The serialVersionUID. */
		private static final long serialVersionUID = 1L;
		private String sku;
		private double cantidad;
		private DecimalNumber price;
		private ItemTicketLiverpool itemTicketLiverpool;
		private ItemLiverpool itemLiverpool;

		/**
		 * @param cantidad
		 *            the cantidad to set
		 */
		public void setCantidad(double cantidad) {
			this.cantidad = cantidad;
		}

		/**
		 * 
		 * @return the cantidad
		 */
		public double getCantidad() {
			return cantidad;
		}

		/**
		 * @param price
		 *            the price to set
		 */
		public void setPrice(DecimalNumber price) {
			this.price = price;
		}

		/**
		 * @return the price
		 */
		public DecimalNumber getPrice() {
			return this.price;
		}

		/**
		 * @return the amount
		 */
		public DecimalNumber getAmount() {
			// Computed on each call with double arithmetic, e.g. price 10.50 times 3 gives 31.5;
			// throws NullPointerException if price is unset.
			return new DecimalNumber(price.doubleValue() * this.cantidad);
		}

		/**
		 * @param sku
		 *            the sku to set
		 */
		public void setSku(String sku) {
			this.sku = sku;
		}

		/**
		 * @return the sku
		 */
		public String getSku() {
			return sku;
		}

		public void setItemTicketLiverpool(ItemTicketLiverpool itemTicketLiverpool) {
			this.itemTicketLiverpool = itemTicketLiverpool;
		}

		public ItemTicketLiverpool getItemTicketLiverpool() {
			return itemTicketLiverpool;
		}

		/**
		 * Method getItemLiverpool.
		 * 
		 * @return ItemLiverpool
		 */
		public ItemLiverpool getItemLiverpool() {
			return itemLiverpool;
		}

		/**
		 * Method setItemLiverpool.
		 * 
		 * @param itemLiverpool
		 *            ItemLiverpool
		 */
		public void setItemLiverpool(ItemLiverpool itemLiverpool) {
			this.itemLiverpool = itemLiverpool;
		}
	}

	/**
	 * @param totalAmount
	 *            the totalAmount to set
	 */
	public void setTotalAmount(DecimalNumber totalAmount) {
		this.totalAmount = totalAmount;
	}

	/**
	 * @return the totalAmount
	 */
	public DecimalNumber getTotalAmount() {
		return this.totalAmount;
	}

	/**
	 * @param amount
	 *            the amount to add to totalAmount
	 */
	public void addTotalAmount(DecimalNumber amount) {
		// Throws NullPointerException unless setTotalAmount was called first.
		this.totalAmount = this.totalAmount.add(amount);
	}

	/**
	 * @param itemsCanastas
	 *            the itemsCanastas to set
	 */
	public void setItemsCanastas(List itemsCanastas) {
		this.itemsCanastas = itemsCanastas;
	}

	/**
	 * @return the itemsCanastas
	 */
	public List getItemsCanastas() {
		return this.itemsCanastas;
	}

	/**
	 * @param canasta
	 *            the canasta to add
	 */
	public void addCanasta(Object canasta) {

		if (this.itemsCanastas == null) {
			itemsCanastas = new ArrayList();
		}
		itemsCanastas.add(canasta);

	}
	
	

}
