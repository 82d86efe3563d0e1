package com.norvimex.bridge.liverpool.bcore.entities;

import com.norvimex.bridge.bcore.entities.Warranty;
import com.norvimex.bridge.liverpool.bcore.util.PackUtil;

/**
 * Entity para mapear la configuración de los impuestos.
 *
 */
public class TaxTypeConfig extends Warranty{
	private static final long serialVersionUID = 1490785669112615844L;
	
	private char type;
	private int[] offsets;
	private int length;

	/**
	 * Constructor iniciallizando todos los atributos de la clase.
	 * 
	 * @param type
	 * @param offsets
	 * @param length
	 * 
	 */
	public TaxTypeConfig(char type, int[] offsets, int length) {
		this.type = type;
		this.offsets = offsets;
		this.length = length;
	}
	
	/**
	 * Identifica si el impuesto configurado es el IVA (tipo 'I').
	 * @return
	 */
	public boolean isIva(){
		if(this.type == 'I'){
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Obejtener el correspondiente valor del impuesto de acuerdo a los impuestos registrados en TLog
	 * @param taxes
	 * @return
	 */
	public int getCatValues(String taxes){
		int result=0;
		int valor = 0;
		for (int i=0; i < length; i++) {
			// Reads the single character at offsets[i], unpacks it and parses it as hex. The
			// 0x80..0x01 tests then treat it as one byte.
			int tax = Integer.parseInt(PackUtil.getValueUnPackEncoding(taxes.substring(offsets[i], offsets[i] + 1)), 16);
			if(tax > 0){
				// Higher bits win. For example, tax 0x41 in the second byte gives 8 + 2 = 10.
				if((tax & 0x80) == 0x80){
					result = valor + 1;
				} else if ((tax & 0x40) == 0x40){
					result = valor + 2;
				} else if ((tax & 0x20) == 0x20){
					result = valor + 3;
				} else if ((tax & 0x10) == 0x10){
					result = valor + 4;
				} else if ((tax & 0x08) == 0x08){
					result = valor + 5;
				} else if ((tax & 0x04) == 0x04){
					result = valor + 6;
				} else if ((tax & 0x02) == 0x02){
					result = valor + 7;
				} else if ((tax  & 0x01) == 0x01){
					result = valor + 8;
				}
				if(result > 0) {
					return result;
				}
			}
			// Moves to the next byte's slots. For example, the third byte starts at slot 17.
			valor += 8;
		}
		return result;
	}	

	/**
	 * @return the type
	 */
	public char getType() {
		return type;
	}
	/**
	 * @param type the type to set
	 */
	public void setType(char type) {
		this.type = type;
	}
	/**
	 * @return the offsets
	 */
	public int[] getOffsets() {
		return offsets;
	}
	/**
	 * @param offsets the offsets to set
	 */
	public void setOffsets(int[] offsets) {
		this.offsets = offsets;
	}
	/**
	 * @return the length
	 */
	public int getLength() {
		return length;
	}
	/**
	 * @param length the length to set
	 */
	public void setLength(int length) {
		this.length = length;
	}
	
}
