package com.norvimex.bridge.liverpool.bcore.entities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class SnackBar {

	private String secciones;
	private List terminalSnackbarList;
	private List seccionesList;
	
	/**
	 * @return the secciones
	 */
	public String getSecciones() {
		return secciones;
	}
	
	/**
	 * @param secciones the secciones to set
	 */
	public void setSecciones(String secciones) {
		this.secciones = secciones;
	}

	/**
	 * @return the terminalSnackbarList
	 */
	public List getTerminalSnackbarList() {
		return terminalSnackbarList;
	}
	
	/**
	 * @param terminalSnackbarList the terminalSnackbarList to set
	 */
	public void setTerminalSnackbarList(List terminalSnackbarList) {
		this.terminalSnackbarList = terminalSnackbarList;
	}

	/**
	 * @return the seccionesList
	 */
	public List getSeccionesList() {
		// Built lazily only on the first call. Later changes to secciones are not reflected, and a
		// null secciones throws NullPointerException here.
		if (seccionesList == null) {
			seccionesList = new ArrayList();
			// Arrays.asList returns a fixed-size list, so add or remove on the result throws. The
			// ArrayList created on the line above is discarded.
			seccionesList=Arrays.asList(secciones.split(","));
		}
		return seccionesList;
	}
	
	/**
	 * Valida si la tienda y la caja pueden imprimir el snackbar.
	 * @return true si la primera configuración de la tienda acepta la caja
	 * @throws Exception
	 */
	public boolean isValidStoreAndTerminalToPrintSnackBar(int idStore, int idTerminal) throws Exception{
		boolean validTerminal = false;
		Iterator i;
		TerminalSnackBar terminalSnackBar;
		if (terminalSnackbarList != null){
			i = terminalSnackbarList.iterator();
			while(i.hasNext()){
				terminalSnackBar = (TerminalSnackBar) i.next();
				if (terminalSnackBar.getTienda().intValue() == idStore){
					validTerminal = terminalSnackBar.isValidTerminal(idTerminal);
					break;
				}
			}
		}
		return validTerminal;
	}
	
}
