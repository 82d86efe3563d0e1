/*
 * Parses text such as "3-7" into inclusive bounds, from 3 and to 7, and rejects anything else with
 * IllegalArgumentException.
 */
package com.norvimex.bridge.liverpool.bcore.entities.configuration;

public class IntegerRange {
	
	private int from;
	private int to;
	
	
	public IntegerRange(String range){
		String[] rangeValues = range.split("-");
		// Exactly one dash is needed, so "3" or "1-2-3" lands in the else branch.
		if (rangeValues != null && rangeValues.length == 2 ){
			try {
				from = Integer.valueOf(rangeValues[0]);
				to = Integer.valueOf(rangeValues[1]);
			} catch (NumberFormatException e) {
				throw new IllegalArgumentException("El formato del parámetro es incorrecto");
			}
		}else{
			throw new IllegalArgumentException("El formato del parámetro es incorrecto");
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
	
	/**
	 * Counts both ends: for 3-7, (7 - 3) + 1 gives 5.
	 */
	public int getLength(){
		return (to - from) + 1;
	}
}
