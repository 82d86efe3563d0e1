/*
 * Loads the agreements from the "VENTCORP" file through FilesAccessHelper and keeps them in a
 * static list shared by every instance. The first getAllEnterprises call that finds the list null
 * runs initialize, which reads the file from offset 0 with length -1 and parses it line by line
 * into Agreement objects. When the read returns null the list stays null, so the next call reads
 * again.
 */
package com.norvimex.bridge.liverpool.bcore.daos.impl;

import com.norvimex.bridge.liverpool.bcore.daos.IVentaInstitucionalDAO;
import com.norvimex.bridge.liverpool.bcore.entities.business.Agreement;
import com.norvimex.bridge.liverpool.bcore.helper.FilesAccessHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Utilería para Obtener las empresas de venta institucional.
*/

public class AbstractVentaInstitucionalDAO extends GenericDAO implements IVentaInstitucionalDAO {

	protected Logger logger = Logger.getLogger(this.getClass() );
	
	/**
	 * Static, so one load serves all instances, and concurrent first calls can each run
	 * initialize.
	 */
	private static List enterprises = null;
	
	public AbstractVentaInstitucionalDAO() {
	}
	
	private void initialize(){

		byte[] response = this.readFile();

		if (response != null) {
			// Decoded with the platform default charset.
			String record = new String(response);
			enterprises = this.parseBytesToPrefix(record);
		}
	}

	public List getAllEnterprises() {
		
		if(enterprises == null){
			this.initialize();
		}
		
		return enterprises;
	}
	
	private byte[] readFile(){

		byte[] response = FilesAccessHelper.getInstance().readRandom("VENTCORP", 0, -1);
		if(response !=null){
			return response;
		}
		
		return null;
	}
	
	/**
	 * Separa el contenido en lineas y convierte cada una en un Agreement
	 * 
	 * @param record
	 * @return lista de Agreement
	 */
	private List parseBytesToPrefix(String record){
		
		List listaResultado = new ArrayList();
		
		if(record == null) return null;
		
		// Separar el archivo en lineas y hacer un split
		String records[] = record.split("\n");
		
		for(int i=0; i<records.length ; i++){
			
			// The pipe is escaped because split takes a regex; lines without exactly three fields
			// are skipped, and trailing empty fields are dropped, so "1|A|" gives two parts.
			String[] agreementsPart = records[i].split("\\|");
			if(agreementsPart.length == 3){
				
				Agreement agreement = new Agreement();
				
				agreement.setNoAgreement(agreementsPart[0]);
				agreement.setName(agreementsPart[1]);
				// A non-numeric third field throws NumberFormatException and aborts the whole
				// load; "0.15" becomes 15.0.
				Double discount = new Double(agreementsPart[2]);
				double d = discount.doubleValue() * 100d;
				agreement.setDiscount(new Double(d));
				
				agreement.setId(i);
				
				listaResultado.add(agreement);
			}
		}
		
		
		
		return listaResultado;
	}
}
