/*
 * Persists transaction logs by one of two routes, chosen on each call. When Utils.runsInOS4690()
 * is true, the buffer goes to the TLOG file through FilesAccessHelper.writeMatrixFile. Otherwise,
 * unless Util.isImplRestFiles() is true, saveFile writes it as a text file whose name carries a
 * millisecond timestamp. In the remaining case nothing is saved. A static document number, shared
 * by all instances, remembers the last transaction sent by the first route.
 */
package com.norvimex.bridge.liverpool.bcore.daos.gsa.impl;

import com.norvimex.bridge.bcore.daos.ITlogDAO;
import com.norvimex.bridge.bcore.daos.gsa.GenericDAO;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.liverpool.bcore.entities.FileAccessConfiguration;
import com.norvimex.bridge.liverpool.bcore.helper.FilesAccessHelper;
import com.norvimex.bridge.liverpool.bcore.util.Util;
import com.norvimex.liverpool.util.Utils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class TlogLiverpoolDAO
		extends GenericDAO
		implements ITlogDAO {

	private final static Logger logger = Logger.getLogger(TlogLiverpoolDAO.class);
	private final static String FILE_SEPARATOR = System.getProperty("file.separator");

	
	public Object findById(Integer id) {
		return null;
	}

	/**
	 * Last document number written through the matrix route. It stays empty until the first
	 * transaction with a non-empty document number arrives.
	 */
	private static String docNumber = "";
	
	public void save(String filename, String buf, Transaction trx) {
		
		//FIXME: por ahora se guarda como string y se vuelve a convertir a byte[]
		//se podría optimizar
		if (Utils.runsInOS4690()) {
			logger.error("4690 terminal");
			// Only consecutive repeats are caught: a duplicate is logged as fatal but is still
			// written below.
			if(trx!= null && StringUtils.isNotEmpty(trx.getDocNumber())){
				if(trx.getDocNumber().equals(docNumber)){
					logger.fatal("Error al grabar TLOG, esta transacción:"+docNumber+", ya fue grabada");
				}else{
					docNumber = trx.getDocNumber();
					logger.error("Doc number " + trx.getDocNumber());
				}
			}
			FilesAccessHelper.getInstance().writeMatrixFile("TLOG", buf.getBytes(), trx);
		} else if(!Util.isImplRestFiles()){
			/* Grabo el Tlog en un file */
			logger.error("No 4690 terminal present");
			saveFile(filename, buf, trx);
		}
		
	}

	public void saveFile(String filename, String buf, Transaction trx) {
		logger.error("Saving xml tlog file");
		String tlogDirectory;
		String raiz = "";
		BufferedWriter out = null;

		try {
			tlogDirectory = System.getProperty("tlogDirectory");
			if(tlogDirectory == null) {
				tlogDirectory = "tlog";
			}

			/* Manejo de path comodin */
			FileAccessConfiguration conf = FilesAccessHelper.getInstance().getFileAccessConfig("TLOG");
			// The null check avoids unboxing a missing flag. The BPOS path is prefixed by plain
			// concatenation, so it must end with a separator for the default relative directory
			// tlog to land inside it.
			if(conf.getUseBposPath() != null && conf.getUseBposPath()) {
				tlogDirectory = conf.getBposPath() + tlogDirectory;
			}
			logger.error("Tlog directory: " + tlogDirectory);

			filename = addTime(filename);

			/* Si no existe el directorio lo crea */
			File tlogDirFile = new File(tlogDirectory);
	    	// mkdir creates only the last directory level. If it fails, the write below throws
	    	// FileNotFoundException and the fallback branch handles it.
	    	if (!tlogDirFile.exists()) {
	    		tlogDirFile.mkdir();
	    	}

			raiz = tlogDirectory + FILE_SEPARATOR;
			try {
				logger.error("Trying to write xml tlog file");
				out = new BufferedWriter(new FileWriter(raiz + filename));
				out.write(buf);
				logger.error("File was write");
				out.flush();
			} catch (FileNotFoundException e) {
				logger.error("Error try section caused by: " + e.getMessage());
				// Falls back to the working directory with the already timestamped name. A failure
				// here reaches the outer catch and is rethrown as a RuntimeException.
				out = new BufferedWriter(new FileWriter(filename)); //path relativo al directorio actual
				out.write(buf);
				logger.error("File was write");
				out.flush();
			}


		} catch (Exception e) {
			logger.error("No se pudo guardar el archivo en " + raiz);
			throw new RuntimeException(e);
		} finally {
			if(out != null){
				try {
					out.close();
				} catch (IOException e) {
					logger.error("Error cerrando archivo.");
				}
			}
		}
	}

	/**
	 * El nombre del archivo Tlog se modifica agrendo la hora actual en milliseconds
	 * @param filename
	 * @return
	 */
	protected String addTime(String filename) {
		/* Agrega hora en nombre de archivo */
		int posExt = filename.lastIndexOf('.');

		// Inserts the time before the last dot, so tlog.xml becomes tlog-<millis>.xml and a.b.xml
		// becomes a.b-<millis>.xml. A name without a dot is kept unchanged, so each save
		// overwrites the same file.
		if(posExt != -1) {
			long time = System.currentTimeMillis();
			return filename.substring(0, posExt) + "-" + time + filename.substring(posExt);
		} else {
			return filename;
		}
	}
}
