/*
 * Loads the FACTOR file into a static list of non-blank lines and turns those lines into
 * FixedBudgetPlanOption entries. The list is shared by all instances, and obtainFixedPayments
 * calls loadFile, which returns at once while the list holds lines. reloadFactor clears the list
 * first, so the next load reads the file again. In the list, a line holding an ID marker is a
 * header, and the line after it holds that plan's factor options.
 */
package com.norvimex.bridge.liverpool.bcore.daos.impl;

import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.liverpool.bcore.daos.IFactorDAO;
import com.norvimex.bridge.liverpool.bcore.entities.FixedBudgetPlanOption;
import com.norvimex.bridge.liverpool.bcore.helper.FilesAccessHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public abstract class AbstractFactorDAO extends GenericDAO implements IFactorDAO {

	protected static final Logger logger = Logger.getLogger(AbstractFactorDAO.class);
	/**
	 * Null or empty means nothing is loaded yet, so the next loadFile call reads the file again.
	 */
	private static List fileLinesList = null;
	
	
	private void loadFile() {
		if(fileLinesList != null && !fileLinesList.isEmpty()){
			return;
		}
		fileLinesList = new ArrayList();
		byte[] fileRecords = FilesAccessHelper.getInstance().readRandom("FACTOR", 0, -1);
		// Decoded with the platform default charset.
		String record = new String(fileRecords);
		String records[] = null;
		
		if(record != null && record.length() > 0) {
			records = record.split("\n");
			// Content with no newline is not stored, so the list stays empty and is read again on
			// the next call.
			if(records.length > 1) {
				for(int i = 0; i < records.length; i++ ) {
					if(records[i].trim().length()>0){
						fileLinesList.add(records[i]);
					}
				}
			}
		}
	}
	
	/**
	 * Metodo que forza a cargar nuevamente la informacion en memoria de factor.
	 */
	public void reloadFactor(){
		try {
	        fileLinesList = null;
			loadFile();
		} catch (Exception e) {
			logger.error("Error leyendo el archivo Factor.DAT: " + e, e);
		}
	}
	
	/**
	 * Genera una lista de FixedBudgetPlanOption con los planes del archivo
	 * FACTOR, con su correspondiente descripcion.
	 */
	public List obtainFixedPayments(Context context,
									String idPlanCliente,
									String idPlanEmpleado,
									String description,
									String fileName) {
		List plansList = new ArrayList();
		FixedBudgetPlanOption option = null;
		
		try {
			loadFile();
		} catch (Exception e) {
			logger.error("Error factorDao: " + e, e);
			// On a load failure the caller gets null rather than an empty list.
			return null;
		}
		
		if(fileLinesList != null && fileLinesList.size() > 1){
	        option = new FixedBudgetPlanOption(0, idPlanCliente, description);
			option.setFactorOptions((String)fileLinesList.get(0));
			plansList.add(option);
		}
		if(fileLinesList != null && fileLinesList.size() > 2){
			option = new FixedBudgetPlanOption(0, idPlanEmpleado, description);
			option.setFactorOptions((String)fileLinesList.get(1));
			plansList.add(option);
		}
		
		String fileLine = "";
		if(fileLinesList != null){
			for(int i = 0; i < fileLinesList.size(); i++ ) {
				fileLine  = (String)fileLinesList.get(i);
				// Determinar si linea tiene cadena ID
				if(fileLine.indexOf ("ID") > 0 || fileLine.indexOf ("id") > 0
					|| fileLine.indexOf ("Id") >0  || fileLine.indexOf ("iD") > 0) {
			
					// The line needs at least seven comma fields: field 2 is the plan id and field
					// 6 the description, so "a,b,P01,c,d,e,\"Plan 6\"" gives id P01 and
					// description Plan 6.
					String values[] = fileLine.split (",");
					// Intentando borrar caracteres especiales
					if(values[6].indexOf("\"")>=0){
						values[6]=values[6].replaceAll("\"", "");
					}
					option = new FixedBudgetPlanOption (i, values[2], values[6]);
					// The options come from the next line, so a header line must never be the last
					// line.
					option.setFactorOptions((String)fileLinesList.get(i+1));
					plansList.add(option);
				}
			}
		}
		
		return plansList;
	}
}
