/*
 * Parses a "from-to" string into two ints and rejects any bad format with
 * IllegalArgumentException.
 */
package com.norvimex.bridge.liverpool.bcore.xml.config;

public class IntegerRange {

	private int from;
	
	private int to;
	
	public IntegerRange(String range){
		// Splitting on '-' rejects negative bounds: "-5-3" gives three parts. "3-" gives one part,
		// because split drops the trailing empty string.
		String[] parts = range.split("-");
		if(parts == null || parts.length != 2){
			throw new IllegalArgumentException("El formato del parámetro es incorrecto");
		}else{
			try{
				from = Integer.valueOf(parts[0]);
				to = Integer.valueOf(parts[1]);
			}catch (NumberFormatException nfe) {
				throw new IllegalArgumentException("El formato del parámetro es incorrecto");
			}
		}
	}
	
	public int getTo() {
		return to;
	}
	public void setTo(int to) {
		this.to = to;
	}
	public int getFrom() {
		return from;
	}
	public void setFrom(int from) {
		this.from = from;
	}
	
	public int getLength(){
		// The count is inclusive, so "3-7" gives 5. If from is greater than to, the result is zero
		// or negative.
		return to - from + 1;
	}
	
}
