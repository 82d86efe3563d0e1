/*
 * Saves a file sent as base64 text, which may be split over several messages or zipped, into a
 * store directory. Each call decodes one part and writes it. A single plain part goes straight to
 * the target directory. Multi-part or zipped transfers are staged in the importation backup
 * directory, and on the part whose number equals the total they are renamed or unzipped into the
 * target. After that final step, older files in the target are pruned to the configured count.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.services;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.core.exceptions.BcException;
import com.norvimex.bridge.bcore.entities.TerminalOptions;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.liverpool.bcore.business.util.FilesUtilLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.fwk.util.encode.Base64;
import com.norvimex.liverpool.files.FileException;
import com.norvimex.liverpool.files.FileManager;
import com.norvimex.liverpool.files.IFile;
import com.norvimex.liverpool.util.FileUtil;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

/**
 * Clase para crear un archivo a partir de datos codificados en base64,
 * descomprimirlo si aplica y borrar los archivos viejos.
 */
public class CreateFileRule extends BusinessAbstractRule implements Rule {

	/** The Constant logger. */
	private final static Logger logger = LoggerFactory.getLogger(CreateFileRule.class);

	/**
	 * Metodo principal.
	 * 
	 * @param context
	 *            contexto del servicio.
	 * @return Objeto respuesta.
	 */
	protected String doIt(Context context) {
		new ContextAssertions(context).mandatory("fileName", String.class).mandatory("fileData", String.class);

		StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions) context.get("storeOptions");

		TerminalOptions to = (TerminalOptions) context.get("terminalOptions");

		String fileName = context.getString("fileName");
		String fileData = context.getString("fileData");
		String directory = context.getString("fileDirectory");

		// A path segment equal to ".." is refused, splitting on slash and backslash; "x/../y"
		// fails but "a..b" passes.
		if (hasParentReference(fileName)) {
			logger.error("Nombre de archivo invalido [" + fileName + "].");
			throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_INTERFACE_FILE);
		}

		// Only "promoDirectory" selects the promo path, built from the terminal configuration path
		// plus the store promo folder; null or any other value uses the importation directory.
		if (directory != null && directory.equals("promoDirectory")) {
			directory = to.getPromoConfigurationPath() + storeOptions.getPromoFilesDirectory(); // PROMOS
		} else {
			directory = storeOptions.getImportationDirectory(); // OTROS ARCHIVOS
		}

		// Directorio destino final; solo se asigna al recibir el ultimo mensaje.
		String realDirectory = null;

		Integer numMessage = new Integer(context.getInt("fileNumMessage", 0));
		Integer totMessage = new Integer(context.getInt("fileTotMessage", 0));
		boolean zipFile = context.getBool("fileZipType", false);

		// realDirectory is set only on the last part: with a total of 3, parts 1 and 2 only write
		// to staging and part 3 also finalizes; a lone zip with both counters absent (0) finalizes
		// at once.
		if (totMessage > 1 || zipFile) {
			if (numMessage.equals(totMessage)) {
				realDirectory = directory;
			}
			directory = storeOptions.getImportationBackupDirectory();
		}

		// mkdir creates only the last directory level, so the second exists check reports a
		// missing parent or a failed creation.
		File directoryFile = new File(directory);
		if (!directoryFile.exists()) {
			directoryFile.mkdir();
		}
		if (!directoryFile.exists()) {
			logger.error("No existe el directorio [" + directory + "], verifique la configuracion.");
			throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_INTERFACE_FILE);
		}

		byte[] data = Base64.decode(fileData);

		// Directory and name are joined without a separator, so configured directories need a
		// trailing one for the file to land inside them.
		IFile file = FileManager.createFile(directory + fileName, 4, "rw",
				-1);
		try {
			// Part 0 or 1 creates the file; if it already exists the message is dropped with a
			// warning, and later parts write into the file left by earlier parts.
			if (numMessage <= 1) {
				if (file.exists()) {
					logger.warn(fileName);
					return null;
				}
				file.create(null);
			}
			file.write(new Integer(-1), data);

			if (realDirectory != null) {

				if (zipFile) {

					IFile fileDest = FileManager.createFile(realDirectory + fileName, 4,
							"rw", -1);
					FileUtil.unzipFile(file, fileDest);

				} else {
					// A false result raises BcException, which the FileException handler below
					// does not catch.
					boolean ok = file.renameFile(realDirectory, fileName);
					if (!ok) {
						logger.error("No se pudo renombrar el archivo a: " + realDirectory + fileName);
						throw new BcException("No se pudo renombrar el archivo a: " + realDirectory + fileName, 0);
					}
				}

				logger.info("Numero de mapas a mantener: " + storeOptions.getNumberOfMapsToKeep()
						+ ", los mas antiguos se van a eliminar");
				// Pruning runs only after a finished transfer.
				FilesUtilLiverpool.deleteOldFiles(realDirectory, storeOptions.getNumberOfMapsToKeep());
			}

		} catch (FileException fe) {
			logger.error("Error guardando interfaz: " + fe, fe);
			throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_INTERFACE_FILE);
		} finally {
			// Closes the file on every exit from the try, including the early return.
			file.close();
		}

		return null;
	}

	/**
	 * Indica si el nombre de archivo contiene referencias al directorio padre.
	 * 
	 * @param fileName
	 *            nombre del archivo.
	 * @return true si algun segmento del nombre es "..".
	 */
	private static boolean hasParentReference(String fileName) {
		for (String part : fileName.split("[/\\\\]")) {
			if ("..".equals(part)) {
				return true;
			}
		}
		return false;
	}

}
