/*
 * Imports one interface file into the database record by record: item and barcode records
 * (EALPMI), departments (FINAL), users (EALAUTH), card prefixes (LIVPREFK) and currency quote
 * factors (EALEXCHG). doIt runs the initializer for the configured kind and then loops:
 * readNextInterface cuts the next line from the file, parseData turns it into an InterfazUpdate,
 * and a per-kind update method hands entities to insertToDB, which records them in objectCommit.
 * processCommit commits every 50 records, and commitToDB then rewrites an index control file so
 * that a rerun can skip committed lines. An AssertionFailure makes processBDError reopen the
 * transaction and replay the pending objects. Item records wait in ultimoItem so that the barcode
 * records after them can join them.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.services;

import ar.com.retailsolutions.common.util.IntegerUtilities;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.IBrandDAO;
import com.norvimex.bridge.bcore.daos.IGroupDAO;
import com.norvimex.bridge.bcore.daos.IItemAssociationTypeDAO;
import com.norvimex.bridge.bcore.daos.IItemDAO;
import com.norvimex.bridge.bcore.daos.IMerchandiseHierarchyGroupDAO;
import com.norvimex.bridge.bcore.daos.IMerchandiseHierarchyLevelDAO;
import com.norvimex.bridge.bcore.daos.IRelatedItemAssociationDAO;
import com.norvimex.bridge.bcore.daos.IRoleDAO;
import com.norvimex.bridge.bcore.daos.IStoreTenderConfigDAO;
import com.norvimex.bridge.bcore.daos.ISupplierDAO;
import com.norvimex.bridge.bcore.daos.IUnitOfMeasureDAO;
import com.norvimex.bridge.bcore.entities.Barcode;
import com.norvimex.bridge.bcore.entities.Brand;
import com.norvimex.bridge.bcore.entities.ItemAssociationType;
import com.norvimex.bridge.bcore.entities.ItemIVAType;
import com.norvimex.bridge.bcore.entities.ItemType;
import com.norvimex.bridge.bcore.entities.Location;
import com.norvimex.bridge.bcore.entities.MerchandiseHierarchyGroup;
import com.norvimex.bridge.bcore.entities.MerchandiseHierarchyLevel;
import com.norvimex.bridge.bcore.entities.RelatedItemAssociation;
import com.norvimex.bridge.bcore.entities.Supplier;
import com.norvimex.bridge.bcore.entities.UnitOfMeasure;
import com.norvimex.bridge.bcore.entities.configuration.StoreCardConfig;
import com.norvimex.bridge.bcore.entities.configuration.StoreCashConfig;
import com.norvimex.bridge.bcore.entities.configuration.StoreTenderConfig;
import com.norvimex.bridge.bcore.entities.party.taxes.ItemTaxCategory;
import com.norvimex.bridge.bcore.entities.security.User;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.bcore.operations.exceptions.BcBusinessException;
import com.norvimex.bridge.bcore.persistence.PersistenceComponent;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.daos.ICardPrefixDAO;
import com.norvimex.bridge.liverpool.bcore.daos.ICardPrefixSuburbiaDAO;
import com.norvimex.bridge.liverpool.bcore.daos.IInternalTaxLiverpoolDAO;
import com.norvimex.bridge.liverpool.bcore.daos.IInternalTaxTypeLiverpoolDAO;
import com.norvimex.bridge.liverpool.bcore.daos.IStoreLiverpoolDAO;
import com.norvimex.bridge.liverpool.bcore.daos.ITaxLiverpoolDAO;
import com.norvimex.bridge.liverpool.bcore.daos.IWarrantyLiverpoolDAO;
import com.norvimex.bridge.liverpool.bcore.daos.db.impl.ItemLiverpoolDAO;
import com.norvimex.bridge.liverpool.bcore.daos.db.impl.RelatedItemAssociationLiverpoolDAO;
import com.norvimex.bridge.liverpool.bcore.daos.db.impl.UserLiverpoolDAO;
import com.norvimex.bridge.liverpool.bcore.entities.BrandLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.InternalTaxLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.InternalTaxTypeLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.MerchandiseHierarchyGroupLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.SupplierLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.TaxTypeConfig;
import com.norvimex.bridge.liverpool.bcore.entities.WarrantyLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.business.BankLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.business.BarcodeUpdateLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.business.CardPrefixUpdate;
import com.norvimex.bridge.liverpool.bcore.entities.business.InterfazUpdate;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemUpdateLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.business.LiverpoolCardPrefix;
import com.norvimex.bridge.liverpool.bcore.entities.business.SuburbiaCardPrefix;
import com.norvimex.bridge.liverpool.bcore.entities.business.UserLiverpoolUpdate;
import com.norvimex.bridge.liverpool.bcore.entities.services.InterfaceConfig;
import com.norvimex.bridge.liverpool.bcore.util.PackUtil;
import com.norvimex.fwk.persistence.PersistenceException;
import com.norvimex.fwk.retailmodel.impl.Store;
import com.norvimex.fwk.security.Group;
import com.norvimex.fwk.security.Role;
import com.norvimex.fwk.security.dao.IUserDAO;
import com.norvimex.fwk.security.exception.UserAlreadyExistsException;
import com.norvimex.liverpool.files.FileManager;
import com.norvimex.liverpool.files.IFile;
import com.norvimex.fwk.os4690.tools.PackedDecimal;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.hibernate.AssertionFailure;
import org.hibernate.exception.ConstraintViolationException;

/**
 * Instance fields carry state through a whole doIt run, so an instance must process one file at a
 * time. The lookup maps cache entities by code, and nothing in this class ever clears them.
 */
public class UpdateDBRule extends BusinessAbstractRule implements Rule {

	private static final Logger logger = Logger.getLogger(UpdateDBRule.class
			.getName());
	private String fileName = "";
	/**
	 * Records between commits. processCommit commits when readProcessIndex is an exact multiple of
	 * this value, for example after records 50, 100 and 150.
	 */
	private long commitLimit = 50;
	/**
	 * Maps a department code to its MerchandiseHierarchyGroup. getMerchandiseHierarchyGroup fills
	 * it, caching both groups it found and groups it created.
	 */
	private Map dptoMap = new HashMap();
	/**
	 * Maps a supplier code to a Supplier found in the database. Suppliers that getSupplier creates
	 * are not put here, so a later record with the same new code queries supplierDAO again.
	 */
	private Map supplierMap = new HashMap();
	/**
	 * Maps a brand code to a Brand found in the database. As with suppliers, brands created by
	 * getBrand are not cached.
	 */
	private Map brandMap = new HashMap();
	/**
	 * Maps a three-digit warranty scheme key to the warranties of that scheme. An empty list is
	 * cached as well, so the warning for a scheme with no warranties is logged only once.
	 */
	private Map warrantyMap = new HashMap();
	/**
	 * Cache for getIvaType, keyed as "typeIndex-catValue", for example "2-3". Only successful
	 * lookups are stored.
	 */
	private Map itemIvaTypeMap = new HashMap();
	/**
	 * Cache for getInternalTax, using the same "typeIndex-catValue" keys as itemIvaTypeMap.
	 */
	private Map internalTaxTypeMap = new HashMap();
	private ItemLiverpoolDAO itemLiverpoolDAO;
	private IMerchandiseHierarchyGroupDAO merchandiseHierarchyGroupDAO;
	private ITaxLiverpoolDAO taxDAO;
	private ISupplierDAO supplierDAO;
	private IBrandDAO brandDAO;
	private IUnitOfMeasureDAO unitOfMeasureDAO;
	private IItemAssociationTypeDAO itemAssociationTypeDAO;
	private IInternalTaxTypeLiverpoolDAO internalTaxTypeDAO;
	private IInternalTaxLiverpoolDAO internalTaxDAO;
	private RelatedItemAssociationLiverpoolDAO relatedItemAssociationDAO;
	private ItemLiverpool ultimoItem = null;
	private IStoreLiverpoolDAO storeLiverpoolDAO;
	private String storeCode;
	private Store store;
	// defaults compartidos
	private ItemType itemType;
	private Location location;
	private ItemIVAType ivaTypeDefault;
	private UnitOfMeasure UnitOfMeasureUnidad;
	private UnitOfMeasure UnitOfMeasureWeight;
	private ItemTaxCategory itemTaxCategoryDefault;
	private List warrantyList;
	private List storeTenderConfigList;
	private ItemAssociationType itemAssociationType;
	private TaxTypeConfig[] taxTypeConfigArray;
	// calculados durante el update
	private ItemIVAType ivaTypeResult;
	/**
	 * ivaTypeResult and internalTaxList are set by getTaxes for the item being generated.
	 * updateDBEALPMI reads internalTaxList later, which is safe only because doIt writes the held
	 * item before generateDBEALPMI overwrites these fields for the next one.
	 */
	private List internalTaxList;
	// item cuyos internal tax anteriores ya se borraron en esta transaccion
	private Object lastInternalTaxItem = null;
	// garantias unicas para el update
	private String key;
	/**
	 * key and warrantyEsquemaList describe the warranty scheme of ultimoItem. generateDBEALPMI
	 * sets them, and updateDBEALPMI uses them to name and build the item's warranty associations.
	 */
	private List warrantyEsquemaList;
	private IMerchandiseHierarchyLevelDAO merchandiseHierarchyLevelDAO;
	private MerchandiseHierarchyLevel level;
	private UserLiverpoolDAO userDAO;
	private IGroupDAO groupDAO;
	private IRoleDAO roleDAO;
	private List groups;
	private Map roleMap = new HashMap();

	/**
	 * Objects inserted since the last commit. processBDError replays them after an
	 * AssertionFailure, and commitToDB replaces the list with an empty one.
	 */
	private List objectCommit = new ArrayList();
	/**
	 * Import directory followed directly by FILE_CTRL_NAME, with no separator added, so the
	 * configured directory must already end with one.
	 */
	private String fileIndexCtrlName;
	private IFile fileIndexCtrl;
	private InterfaceConfig interfaceConfig;
	private IStoreTenderConfigDAO storeTenderConfigDAO;
	private ICardPrefixDAO cardPrefixDao;
	private ICardPrefixSuburbiaDAO cardPrefixSuburbiaDAO;
	private Map bankMap = new HashMap();
	private StoreCardConfig externaStoreCardConfig;
	private StoreCardConfig lpcStoreCardConfig;
	private StoreLiverpoolOptions storeOptions;

	// Variables para la lectura y control del flujo de datos.
	private long readProcessIndex = 0;
	/**
	 * readSize is the file length taken once at start; bytes appended later are not read.
	 * readProcessIndex numbers every line cut from the file, skipped ones included, so it matches
	 * the file's line number that parseData compares with the start sequence.
	 */
	private long readSize = 0;
	/**
	 * Bytes read from the file but not yet consumed. It may hold a partial line that is waiting
	 * for the next chunk.
	 */
	private byte[] pendingData = null;
	/**
	 * Chunk size for each file read. A 250000-byte file is read as 100000, 100000 and 50000 bytes.
	 */
	private final int toRead = 100000;
	/**
	 * Total bytes read so far. It drives both the end-of-file test and the progress percentage.
	 */
	private long totalReadI = 0;
	/**
	 * Last percentage logged by processCommit(0). It starts at -1 so that the first value, 0
	 * included, is always logged.
	 */
	private long lastPercentage = -1;

	private LogTime logTime;

	// File used to control the process
	public static final String FILE_CTRL_NAME = "IndexCtrl.DAT";

	/**
	 * Returns null on every path, and most failures are only logged. Exceptions not caught inside
	 * the loop, such as BcBusinessException from parseData, propagate after the finally block has
	 * closed both files, and in that case the control file is not deleted.
	 */
	@Override
	@SuppressWarnings("unchecked")
	protected String doIt(Context context) {
		/* verify the mandatory parameters to the context */

		try {
			// Context problems are logged and end the run before any field is set or any file is
			// opened.
			new ContextAssertions(context).mandatory("interfaceToUpdate",
					InterfaceConfig.class).mandatory("storeOptions",
					StoreLiverpoolOptions.class)
					.optional("storeCode", String.class);
		} catch (Exception e) {
			logger.error("[Update] INTERFACE_OBJECTS_TO_UPDATE error.", e);
			return null;
		}

		// Optional: only initializeEALPMI uses it, to find the store for barcodes. It may be null.
		storeCode = (String) context.get("storeCode");
		// opciones de tienda
		storeOptions = (StoreLiverpoolOptions) context.get("storeOptions");
		// configuracion de interfaces comun
		interfaceConfig = (InterfaceConfig) context.get("interfaceToUpdate");
		// archivo de la interfaz
		IFile file = interfaceConfig.getFile();
		// nombre de la interfaz sin extencion (tiene ya el pid)
		fileName = interfaceConfig.getRealName();
		// nombre del archivo para el control de procesamiento
		fileIndexCtrlName = new StringBuffer().append(
				storeOptions.getImportationDirectory()).append(FILE_CTRL_NAME).toString();

		// The LogTime hooks have empty bodies, so the calls below do not record any timing.
		logTime = new LogTime(); 

		logger.info(new StringBuffer()
				.append("[Update] [")
				.append(fileName)
				.append("] Inicia procesamiento interfaz...")
				.toString());

		// Exactly one initializer runs, chosen by the first flag that matches. An unknown kind or
		// a failed initialization returns before the control file is created.
		boolean initialized;
		// inicializacion por interfaz
		if (interfaceConfig.isEALPMI()) {
			initialized = initializeEALPMI();
		} else if (interfaceConfig.isFINAL()) {
			initialized = initializeFINAL();
		} else if (interfaceConfig.isEALAUTH()) {
			initialized = initializeEALAUTH();
		} else if (interfaceConfig.isLIVPREFK()) {
			initialized = initializeisLIVPREFK();
		} else if (interfaceConfig.isEALEXCHG()) {
			initialized = initializeisEALEXCHG();
		} else if (interfaceConfig.isSUBBINEK()) {
			initialized = initializeisSUBBINEK();
		} else {
			logger.error("[Update] Interfaz desconocida.");
			return null;
		}

		if (!initialized) {
			return null;
		}

		logTime.initializeFinish();

		// inicializacion para la lectura del archivo
		fileIndexCtrl = FileManager.createFile(fileIndexCtrlName, 4, "rw",
				-1);
		// creo el archivo de control
		createIndexCtrl(fileIndexCtrl, interfaceConfig);
		// The reading state lives in fields, so it is reset here before the first
		// readNextInterface call. The control file has just been written with the configured start
		// sequence minus one.
		readProcessIndex = 0;
		totalReadI = 0;
		readSize = file.length();
		pendingData = null;
		lastPercentage = -1;

		logTime.initializeStatistics();

		InterfazUpdate interfazUpdate;
		interfazUpdate = readNextInterface(file);

		// A null first record together with zero size means the file is empty or missing, and the
		// log shows file.exists().
		if (interfazUpdate == null && readSize == 0) {
			logger.error(new StringBuffer()
					.append("Archivo eliminado o vacio: ").append(
							file.exists()).toString());
		}

		try {

			while (interfazUpdate != null) {
				/* ejecucion del update segun interface */
				Object o = null;
				try {

					// The previous start sequence is kept so that an item record can restore it:
					// the item is only held in ultimoItem and not yet inserted, so the sequence
					// stays at the record before it.
					long lastSeq = interfaceConfig.getStartToProcess();
					// The next commit writes this sequence minus one into the control file.
					interfaceConfig.setStartToProcess(interfazUpdate.getSeq());
					o = interfazUpdate.getoInterface();
					// processCommit runs before the record is handled, so a commit triggered at
					// record 50 covers records up to 49 plus any item held from earlier.
					if (interfaceConfig.isEALPMI()) {
						// EALPMI logs progress when the percentage changes; the other kinds log
						// every 200 records.
						processCommit(0);
						if (o instanceof BarcodeUpdateLiverpool) {
							updateDBEALPMIBarcode((BarcodeUpdateLiverpool) o);
						} else {
							interfaceConfig.setStartToProcess(lastSeq);
							// The held item must be written before generateDBEALPMI replaces
							// ultimoItem and its tax and warranty fields.
							if (ultimoItem != null) {
								updateDBEALPMI();
							}
							generateDBEALPMI((ItemUpdateLiverpool) o);
						}

					} else if (interfaceConfig.isFINAL()) {
						processCommit(200);

						updateDBFINAL((String) o);

					} else if (interfaceConfig.isEALAUTH()) {
						processCommit(200);
						updateDBEALAUTH((UserLiverpoolUpdate) o);

					} else if (interfaceConfig.isLIVPREFK()) {
						processCommit(200);
						updateDBLIVPREFK((CardPrefixUpdate) o);
					} else if (interfaceConfig.isEALEXCHG()) {
						processCommit(200);
						updateDBEALEXCHG((StoreTenderConfig) o);
					}

				} catch (UserAlreadyExistsException e1) {
					// The cast assumes an EALAUTH record, which is the only kind that reaches
					// userDAO.
					if (o != null) {
						logger.warn(new StringBuffer()
								.append("[Update] Usuario ya existe en BD. [")
								.append(((UserLiverpoolUpdate) o).toString())
								.append("] index: ").append(readProcessIndex)
								.toString());
					} else {
						logger.warn(new StringBuffer()
								.append("[Update] Error:").append(e1).toString(), e1);
					}
				} catch (PersistenceException e2) {
					// todos los constraint
					if (o != null
							&& e2.getCause() != null
							&& e2.getCause()
									.toString()
									.startsWith(
											ConstraintViolationException.class
													.getName())) {
						// insert existing
						if (interfaceConfig.isEALPMI()) {
							// A constraint violation is recognised by the cause's toString
							// starting with the Hibernate ConstraintViolationException class name.
							// The record is then logged as already present and skipped. Other
							// PersistenceExceptions are only logged as well. Neither case reopens
							// the transaction.
							if (o instanceof ItemUpdateLiverpool) {
								logger
										.warn(new StringBuffer()
												.append(
														"[Update] No se actualiza, ya existe el objeto en BD. [")
												.append(
														((ItemUpdateLiverpool) o)
																.toString())
												.append("] index: ").append(
														readProcessIndex)
												.toString());
							} else {
								logger
										.warn(new StringBuffer()
												.append(
														"[Update] No se actualiza, ya existe el objeto en BD. [")
												.append(
														((BarcodeUpdateLiverpool) o)
																.toString())
												.append("] index: ").append(
														readProcessIndex)
												.toString());

							}

						} else if (interfaceConfig.isFINAL()) {
							logger.warn(new StringBuffer()
									.append(
											"[Update] No se actualiza, ya existe el objeto en BD. [")
									.append((String) o).append("] index: ")
									.append(readProcessIndex).toString());
						} else if (interfaceConfig.isEALAUTH()) {
							logger
									.warn(new StringBuffer()
											.append(
													"[Update] No se actualiza, ya existe el objeto en BD. [")
											.append(
													((UserLiverpoolUpdate) o)
															.toString())
											.append("] index: ").append(
													readProcessIndex)
											.toString());

						} else if (interfaceConfig.isLIVPREFK()) {
							logger.warn(new StringBuffer()
									.append(
											"[Update] No se actualiza, ya existe el objeto en BD. [")
									.append(((CardPrefixUpdate) o).toString())
									.append("] index: ").append(
											readProcessIndex).toString());
						} else {
							logger
									.warn(new StringBuffer()
											.append(
													"[Update] No se actualiza, ya existe el objeto en BD... [")
											.append(o).append("] index: ")
											.append(readProcessIndex)
											.toString());
						}
					} else {
						// muchas operciones...
						logger.warn(new StringBuffer()
								.append("[Update] PersistenceException: ")
								.append(e2).append(" index: ").append(
										readProcessIndex).toString());
					}
				} catch (AssertionFailure e3) {
					// The cast assumes an item record whenever the interface is EALPMI.
					if (o != null && interfaceConfig.isEALPMI()) {
						logger
								.warn(new StringBuffer()
										.append("[Update] AssertionFailure: ")
										.append(e3)
										.append(". [")
										.append(
												((ItemUpdateLiverpool) o)
														.toString()).append(
												"] index: ").append(
												readProcessIndex).toString());
					} else {
						logger.warn(new StringBuffer()
								.append("[Update] AssertionFailure: ").append(
										e3).append(" index: ").append(
										readProcessIndex).toString());

					}

					// insertToDB has already added the failing object to objectCommit, so
					// processBDError replays it together with the rest of the batch on a fresh
					// transaction.
					processBDError();
				}
				// The next record is read whatever the outcome, so a failed record never stops the
				// run.
				interfazUpdate = readNextInterface(file);
			}
			// lectura del ultimo cambio, si es a cero o si hay marcas va a
			// quedar un itemLiverpool por actualizar(updateDBEALPMI) se
			// verifica si todavia hay cambios...
			if (ultimoItem != null) {
				// The last item of the file is held in ultimoItem until this point, because the
				// loop only writes an item when the next item, a foreign barcode or a commit
				// arrives.
				updateDBEALPMI();
			}

			// termine de leer el archivo
			if (objectCommit.size() > 0) {
				// Any remaining batch is committed, which also rewrites the control file just
				// before it is deleted below.
				try {
					logger.info(new StringBuffer().append("[Update] [").append(
							fileName).append("] Procesados Fin: [").append(
							readProcessIndex).append("]").toString());
					commitToDB();
				} catch (AssertionFailure e) {
					logger.warn(new StringBuffer()
							.append("[Update] AssertionFailure 2: ")
							.append(e).toString(), e);
					processBDError();
				}
			} else {
				// With nothing to commit, the session is still closed, reopened and begun, so the
				// persistence manager is left with an open transaction in both branches.
				PersistenceComponent.getPersistenceManager().close();
				PersistenceComponent.getPersistenceManager().open();
				PersistenceComponent.getPersistenceManager().begin();
			}

			// The control file is deleted only when the whole file was processed without an
			// escaping exception. Otherwise it keeps the last committed start sequence for the
			// next run.
			fileIndexCtrl.delete();

		} finally {
			fileIndexCtrl.close();
			file.close();

			if (interfaceConfig.isEALPMI()) {
				// Runs even when processing failed, so the internal code state set up by
				// initializeEALPMI is always cleaned.
				finEALPMI();
			}

		}

		logger
				.info(new StringBuffer().append(
						"[Update] Termina procesamiento de [")
						.append(fileName).append("]").toString());

		return null;
	}

	/**
	 * Updates the tender config returned by parseDataEALEXCHG. Errors are logged and swallowed so
	 * that the loop continues.
	 */
	private void updateDBEALEXCHG(StoreTenderConfig o) {
		try {
			storeTenderConfigDAO.update(o);
		} catch (Exception e) {
			logger.error(new StringBuffer()
					.append("[Update] storeTenderConfigDAO: ").append(e)
					.toString(), e);
		}

	}

	/**
	 * commitToDB calls this before every commit. For LIVPREFK it writes both card configs, whose
	 * prefix lists updateDBLIVPREFK changed only in memory. For other kinds it does nothing.
	 */
	private void commitLIVPREFK() {
		// lpc y ext modificados afuera del bucle...
		if (interfaceConfig.isLIVPREFK()) {
			try {
				storeTenderConfigDAO.update(lpcStoreCardConfig);
				storeTenderConfigDAO.update(externaStoreCardConfig);
			} catch (Exception e) {
				logger.error(new StringBuffer()
						.append("[Update] storeTenderConfigDAO: ").append(e)
						.toString(), e);
			}
		}
	}

	/*
	 * leo un record (seq, o) del archivo...
	 */
	private InterfazUpdate readNextInterface(IFile file) {

		// data actual leída
		byte[] data = null;

		// Returns the next accepted record, or null at end of file. It reads a chunk of at most
		// toRead bytes when the buffer is empty or a scan used it up, appends that chunk to
		// pendingData, and scans for '\n'. Each line, newline included, goes to parseData with the
		// next readProcessIndex. Rejected lines are consumed silently. The first accepted line is
		// returned, and the buffer is cut after it so the next call resumes there. needRead starts
		// false so that bytes left from the previous call are scanned before more are read.
		boolean needRead = false;
		// si no termine de leer ni est vacio el pendingData
		while (totalReadI < readSize
				|| (pendingData != null && pendingData.length > 0)) {
			// leo del archivo
			/*
			 * Si el pendingData esta en null es porque no hubo adelanto en si
			 * leí montones de 100BY como nunca llego un /n
			 */
			if (pendingData == null || needRead) {
				// Reads min(toRead, readSize - totalReadI) bytes; for example, 250000 - 200000
				// gives 50000. Once everything has been read, this asks for 0 bytes.
				int bytes = (int) (totalReadI + toRead > readSize ? readSize
						- totalReadI : toRead);
				data = file.read(totalReadI, bytes);
				if (data != null && data.length > 0) {
					// read ok update totalReadI
					totalReadI += data.length;
					// The first chunk becomes the buffer directly. Later chunks are appended after
					// the unconsumed tail.
					if (pendingData == null) {
						pendingData = data;
					} else {
						pendingData = ArrayUtils.addAll(pendingData, data);
					}
				} else {
					// read falle
					if (totalReadI == readSize) {
						// ya termine de leer; la ultima linea puede no tener '\n'
						if (pendingData != null && pendingData.length > 0) {
							// At end of file, whatever remains is a last line with no trailing
							// newline. It is still numbered and parsed, and if parseData rejects
							// it, null ends the reading.
							byte[] lastLine = pendingData;
							pendingData = null;
							readProcessIndex++;
							return parseData(interfaceConfig, lastLine,
									readProcessIndex);
						}
						return null;
					}
					// A short read before the end is only logged, and the loop goes on to scan the
					// bytes already buffered.
					logger.error("Error, no se leyo más pero no leí todo.");
				}
			}
			// es lo mismo q el totalReadI, creo q puede ser q vuelva a leer..
			needRead = true;

			// readStart and readEnd delimit the current line, and readEnd points one past its
			// newline. When the loop finishes, readEnd marks the end of the last complete line.
			int readStart = 0;
			int readEnd = 0;
			for (int readI = 0; readI < pendingData.length; readI++) {
				byte b = Array.getByte(pendingData, readI);
				// Only newline bytes split records. A carriage return stays at the end of the line
				// handed to parseData.
				if (b == ((byte) '\n')) {
					readStart = readEnd;
					readEnd = readI + 1;
					byte[] auxiliar = new byte[readEnd - readStart];
					System.arraycopy(pendingData, readStart, auxiliar, 0,
							(readEnd - readStart));
					readProcessIndex++;
					// proceso la linea...
					InterfazUpdate iu = parseData(interfaceConfig, auxiliar,
							readProcessIndex);
					// Only an accepted line cuts the buffer here. Rejected lines, such as those
					// before the start sequence, are dropped by the trim after the loop.
					if (iu != null) {
						// achouto el pendingData
						auxiliar = new byte[pendingData.length - readEnd];
						System.arraycopy(pendingData, readEnd, auxiliar, 0,
								(pendingData.length - readEnd));
						pendingData = auxiliar;

						return iu;
					}
				}
			}
			// achouto lo usado en todo caso.
			byte[] auxiliar = new byte[pendingData.length - readEnd];
			System.arraycopy(pendingData, readEnd, auxiliar, 0,
					(pendingData.length - readEnd));
			pendingData = auxiliar;

		}
		// no quedan registros por procesar
		return null;
	}

	/**
	 * Writes "renameName&n", where n is the start sequence minus one. With startToProcess 151 it
	 * writes n = 150, the last line a rerun may skip.
	 */
	private void createIndexCtrl(IFile fileIndexCtrl,
			InterfaceConfig interfaceConfig) {
		// archivo - indice -1 (un pequeño backup por errores del proceso de ese
		// aechivo...)
		String toWrite = interfaceConfig.getRenameName()
				+ "&"
				+ (interfaceConfig.getStartToProcess() - 1);
		fileIndexCtrl.write(toWrite);
	}

	/**
	 * Recovers after an AssertionFailure. It closes the broken session, opens and begins a new
	 * one, replays every object in objectCommit through insertToDB without adding them again, and
	 * commits if the list is not empty.
	 */
	private void processBDError() {
		logger.info(new StringBuffer()
				.append("[Update] processBDError - A actualizar: ").append(
						objectCommit.size()).append(" index: ").append(
						readProcessIndex).toString());

		// se pone una transaccion limpia...
		PersistenceComponent.getPersistenceManager().close();
		PersistenceComponent.getPersistenceManager().open();
		PersistenceComponent.getPersistenceManager().begin();
		// retry de los actuales, ok se pone en la lista y se itera asi no hay
		// addObjetc sino que estan todos...
		// solo dejamos los q van...
		lastInternalTaxItem = null;
		Iterator i = objectCommit.iterator();
		while (i.hasNext()) {
			// vuelvo a insertar, no agrego en la lista de commit
			insertToDB(i.next(), false);
		}

		// commit reintento
		if (objectCommit.size() > 0) {
			logger.info(new StringBuffer().append("[Update] Se comitean ")
					.append(objectCommit.size()).append(" reprocesos... ")
					.toString());
			commitToDB();
		}

	}

	/**
	 * Regular insert: the object is also recorded in objectCommit so that a failure can replay it.
	 */
	private Object insertToDB(Object o) {
		return insertToDB(o, true);
	}

	/*
	 * Cuando no se trata de un reintento se agrega el objeto en la lista...
	 */
	private Object insertToDB(Object o, boolean saveObject) {
		// Dispatches on the runtime type of o. Only ItemLiverpool yields a result, the item
		// returned by updateItemsLiverpool. An unknown type throws PersistenceException, which
		// doIt logs as a warning. With saveObject true the object joins objectCommit only after it
		// succeeds, and the timing hooks run. Replays pass false.
		Object result = null;
		try {
			if (saveObject) {
				logTime.objectStart();
			}

			if (o instanceof SupplierLiverpool) {
				supplierDAO.create((SupplierLiverpool) o);
			} else if (o instanceof BrandLiverpool) {
				brandDAO.create((BrandLiverpool) o);
			} else if (o instanceof ItemLiverpool) {
				// On a constraint violation the internal code is recalibrated, except in
				// laboratory stores, and the insert is retried once; a second failure propagates.
				// Any other PersistenceException leaves result null.
				try {
					// se usa una rutina especial para la creacion aprovechando
					// la secuencia que nos da el orden...
					result = itemLiverpoolDAO
							.updateItemsLiverpool((ItemLiverpool) o);
				} catch (PersistenceException e2) {
					if (e2.getCause() != null
							&& e2.getCause()
									.toString()
									.startsWith(
											ConstraintViolationException.class
													.getName())) {
						// recalibro el internal code
						if (!storeOptions.isLaboratoryStore()) {
							itemLiverpoolDAO.actualizeInternalCode();
						}
						result = itemLiverpoolDAO
								.updateItemsLiverpool((ItemLiverpool) o);
					}
				}

			} else if (o instanceof MerchandiseHierarchyGroupLiverpool) {
				// Groups are upserted by code. An existing group, for example one that
				// getMerchandiseHierarchyGroup created disabled, is re-enabled instead of inserted
				// again.
				MerchandiseHierarchyGroupLiverpool existingGroup = (MerchandiseHierarchyGroupLiverpool) merchandiseHierarchyGroupDAO
						.findByCode(((MerchandiseHierarchyGroupLiverpool) o)
								.getCode());

				if (existingGroup == null) {
					merchandiseHierarchyGroupDAO
							.create((MerchandiseHierarchyGroupLiverpool) o);
				} else {
					existingGroup.setDisabled(false);
					merchandiseHierarchyGroupDAO.update(existingGroup);
					logger
							.debug("MerchandiseHierarchyGroup ya existia en la base de datos ");
				}
			} else if (o instanceof User) {
				// The user is created or updated through the same DAO call. An existing user may
				// surface as UserAlreadyExistsException, which doIt catches.
				userDAO.createOrUpdate((User) o);
			} else if (o instanceof RelatedItemAssociation) {
				relatedItemAssociationDAO.create((RelatedItemAssociation) o);
			} else if (o instanceof LiverpoolCardPrefix) {
				cardPrefixDao.create((LiverpoolCardPrefix) o);
			} else if (o instanceof InternalTaxLiverpool) {
				// Any earlier internal tax of the item is deleted before its first insert, so an
				// item keeps only the taxes from the latest load.
				try {
					// The check uses reference equality on the item. It works because
					// updateDBEALPMI inserts all of one item's taxes in a row, so the delete runs
					// once per item. Failures here are logged, not rethrown, so one bad tax does
					// not stop the item.
					if (((InternalTaxLiverpool) o).getItem() != lastInternalTaxItem) {
						internalTaxDAO.delete(((InternalTaxLiverpool) o)
								.getItem());
						lastInternalTaxItem = ((InternalTaxLiverpool) o).getItem();
					}
					internalTaxDAO.create((InternalTaxLiverpool) o);
				} catch (Exception e) {
					logger.error(new StringBuffer()
							.append("InternalTaxLiverpool error: ")
							.append(e).toString(), e);
					logger
							.debug(new StringBuffer()
									.append("Internal tax ya existia - ID: ")
									.append(
											((InternalTaxLiverpool) o).getInternalTaxType().getId())
									.append(" Item:").append(
											((InternalTaxLiverpool) o).getItem().getInternalCode())
									.append(" msg:").append(e.getMessage())
									.append(" (Nota: NullPointer indica que ya existe...)").toString());
				}
			} else if (o instanceof DeleteObject) {
				// A DeleteObject for an item removes all of the item's related-item associations,
				// so that its warranty links are rebuilt from the current load. Any other wrapped
				// value throws.
				Object oo = ((DeleteObject) o).getO();
				if (oo instanceof ItemLiverpool) {
					List relatedItems = relatedItemAssociationDAO
							.findAllByItem((ItemLiverpool) oo);
					if (relatedItems != null && !relatedItems.isEmpty()) {
						relatedItemAssociationDAO.deleteList(relatedItems);
					}
				} else {
					if (oo != null) {
						logger
								.error(new StringBuffer()
										.append("No se conoce interfaz a borrar. [")
										.append(oo.getClass().getName())
										.append("]").toString());
						throw new PersistenceException(
								new StringBuffer()
										.append("No se conoce interfaz a borrar. [")
										.append(oo.getClass().getName())
										.append("]").toString());

					} else {
						logger.error(new StringBuffer()
								.append("No se conoce interfaz a borrar. [")
								.append("DeleteObject.getO() es nulo]")
								.toString());
						throw new PersistenceException(
								new StringBuffer()
										.append("No se conoce interfaz a borrar. [")
										.append("DeleteObject.getO() es nulo]")
										.toString());
					}
				}
			} else {
				logger.error(new StringBuffer().append(
						"No se conoce interfaz a actualzar. [").append(
						o.getClass().getName()).append("]").toString());
				throw new PersistenceException(
						new StringBuffer()
								.append(
										"No se conoce interfaz a actualzar. [")
								.append(o.getClass().getName()).append("]")
								.toString());
			}

			// Reached only after success, so a failed insert that throws PersistenceException does
			// not enter the replay list.
			if (saveObject) {
				objectCommit.add(o);
			}
			return result;
		} catch (AssertionFailure e) {
			// An AssertionFailure adds the object to objectCommit even during a replay and is
			// rethrown, so that doIt runs processBDError.
			logger.info("insertToDB Error...");
			objectCommit.add(o);
			throw e;
		} finally {
			if (saveObject) {
				// The timing hook runs on every exit path; here it is a no-op.
				logTime.objectFinish(o.getClass().getName());
			}
		}

	}

	// -
	// ------------------------------------------------------------------------
	// EALPMI
	// -
	// ------------------------------------------------------------------------

	private boolean initializeEALPMI() {

		// -
		// ------------------------------------------------------------------------
		// DAOS
		// -
		// ------------------------------------------------------------------------

		itemLiverpoolDAO = (ItemLiverpoolDAO) DaoFactory
				.create(IItemDAO.class);

		// Loads the DAOs and shared defaults for item loading, and resets the item internal code
		// sequence before any insert; finEALPMI cleans it up again. It returns false, which aborts
		// the run, when any required default or the tax type config is missing.
		merchandiseHierarchyGroupDAO = (IMerchandiseHierarchyGroupDAO) DaoFactory
				.create(IMerchandiseHierarchyGroupDAO.class);

		taxDAO = (ITaxLiverpoolDAO) DaoFactory
				.create(ITaxLiverpoolDAO.class);

		supplierDAO = (ISupplierDAO) DaoFactory.create(ISupplierDAO.class);

		brandDAO = (IBrandDAO) DaoFactory.create(IBrandDAO.class);

		unitOfMeasureDAO = (IUnitOfMeasureDAO) DaoFactory
				.create(IUnitOfMeasureDAO.class);

		itemAssociationTypeDAO = (IItemAssociationTypeDAO) DaoFactory
				.create(IItemAssociationTypeDAO.class);

		relatedItemAssociationDAO = (RelatedItemAssociationLiverpoolDAO) DaoFactory
				.create(IRelatedItemAssociationDAO.class);

		// internal taxes by interface...
		internalTaxTypeDAO = (IInternalTaxTypeLiverpoolDAO) DaoFactory
				.create(IInternalTaxTypeLiverpoolDAO.class);

		internalTaxDAO = (IInternalTaxLiverpoolDAO) DaoFactory
				.create(IInternalTaxLiverpoolDAO.class);

		// The item type, first location, unit and weight units, IVA type and tax category all come
		// from store option codes and are reused for every item of the file.
		itemType = itemLiverpoolDAO.getNormalItemType();
		location = itemLiverpoolDAO.getFirstLocation();
		UnitOfMeasureUnidad = unitOfMeasureDAO.findByCode(storeOptions
				.getDefaultUnitCode());
		UnitOfMeasureWeight = unitOfMeasureDAO.findByCode(storeOptions
				.getDefaultWeightCode());

		// inicializo desde cero el cod interno...
		// se debe saber si el procesamiento es de lab o normal
		// para ver si los codigos internos comienzan en 1 o segun secuencia...
		itemLiverpoolDAO.actualizeInternalCode();

		IWarrantyLiverpoolDAO warrantyDAO = (IWarrantyLiverpoolDAO) DaoFactory
				.create(IWarrantyLiverpoolDAO.class);

		// Every warranty is loaded once, and getWarrantyEsquemaList filters them by scheme.
		warrantyList = (List) warrantyDAO.findAll();

		itemAssociationType = itemAssociationTypeDAO
				.findByCode(storeOptions.getDefaultItemAsTypeWarranty());

		ivaTypeDefault = taxDAO.findItemIVATypeByCode(storeOptions
				.getDefaultIvaTypeCode());
		itemTaxCategoryDefault = taxDAO
				.findItemTaxCategoryByCode(storeOptions
						.getDefaultTaxCategoryCode());

		taxTypeConfigArray = storeOptions.getTaxTypeConfigArray();

		storeLiverpoolDAO = (IStoreLiverpoolDAO) DaoFactory
				.create(IStoreLiverpoolDAO.class);

		// The store is optional. Without it, barcodes are saved with a null store and only an info
		// line is logged.
		if (storeCode != null) {
			store = storeLiverpoolDAO.getStoreByCode(storeCode);
			if (store == null) {
				logger.info("No se pudo obtener la tienda para Barcode.");
			}
		} else {
			logger.info("No se envio la tienda a procesar Barcode ");
		}

		// The error log numbers the defaults 1 to 8 in this order, so a null field can be told
		// apart from the others.
		if (itemType == null || location == null || ivaTypeDefault == null
				|| UnitOfMeasureUnidad == null || UnitOfMeasureWeight == null
				|| itemTaxCategoryDefault == null
				|| itemAssociationType == null || taxTypeConfigArray == null

		) {
			String taxType = "null";
			if (taxTypeConfigArray != null) {
				taxType = new StringBuffer().append("ttca:").append(
						taxTypeConfigArray.length).toString();
			}
			logger
					.error(new StringBuffer()
							.append(
									"[Update] No se realiza update de items, datos genéricos inválidos [1:")
							.append(itemType).append("-2:").append(location)
							.append("-3:").append(ivaTypeDefault).append("-4:")
							.append(UnitOfMeasureUnidad).append("-5:").append(
									UnitOfMeasureWeight).append("-6:").append(
									itemTaxCategoryDefault).append("-7:").append(
									itemAssociationType).append("-8:").append(
									taxType).append("] ").toString());
			return false;
		}

		return true;

	}

	/**
	 * Paired with the internal code reset in initializeEALPMI. doIt calls it from its finally
	 * block.
	 */
	private void finEALPMI() {
		itemLiverpoolDAO.cleanInternalCode();
	}

	/**
	 * Resolves a department code through the cache, then the database, and otherwise creates a
	 * disabled group at level "DPT" named after the code. That group is created straight through a
	 * new DAO and never enters objectCommit, so processBDError does not replay it; it is committed
	 * with the next commit.
	 */
	private MerchandiseHierarchyGroup getMerchandiseHierarchyGroup(
			String departmentCode, String internalCode,
			ItemUpdateLiverpool update) {
		MerchandiseHierarchyGroup hierarchyGroup = (MerchandiseHierarchyGroup) dptoMap
				.get(departmentCode);
		if (hierarchyGroup == null) {
			hierarchyGroup = merchandiseHierarchyGroupDAO
					.findByCode(departmentCode);

			if (hierarchyGroup == null) {

				hierarchyGroup = new MerchandiseHierarchyGroupLiverpool();
				hierarchyGroup.setCode(departmentCode);
				hierarchyGroup.setDescription(departmentCode);
				hierarchyGroup.setDisabled(true);

				IMerchandiseHierarchyLevelDAO mhlDao = (IMerchandiseHierarchyLevelDAO) DaoFactory
						.create(IMerchandiseHierarchyLevelDAO.class);
				hierarchyGroup.setLevel(mhlDao.findByCode("DPT"));

				IMerchandiseHierarchyGroupDAO mhgDao = (IMerchandiseHierarchyGroupDAO) DaoFactory
						.create(IMerchandiseHierarchyGroupDAO.class);

				// se crea directamente, sin pasar por la lista de commit
				mhgDao.create(hierarchyGroup);
			}
			dptoMap.put(departmentCode, hierarchyGroup);
		}
		return hierarchyGroup;
	}

	/**
	 * Uses the supplier code from update. An unknown code creates a supplier whose code and name
	 * are both that code, inserted through insertToDB so it joins the batch. That new supplier is
	 * returned but not cached.
	 */
	private Supplier getSupplier(String string, ItemUpdateLiverpool update) {
		Supplier supplier;
		supplier = (Supplier) supplierMap.get(update.getSupplierCode());
		if (supplier == null) {
			supplier = supplierDAO.findByCode(update.getSupplierCode());

			if (supplier == null) {
				SupplierLiverpool supplierLiverpool = new SupplierLiverpool();
				supplierLiverpool.setCode(update.getSupplierCode());
				supplierLiverpool.setName(update.getSupplierCode());
				supplierLiverpool.setDisabled(Boolean.FALSE);
				logger
						.debug(new StringBuffer()
								.append("[Update] Create Supplier [").append(
										update.getSupplierCode()).append("] ")
								.append(update).toString());

				insertToDB(supplierLiverpool);
				return supplierLiverpool;
			}

			supplierMap.put(update.getSupplierCode(), supplier);
		}
		return supplier;
	}

	/**
	 * Uses the brand code from update. An unknown code creates a brand with that code as name and
	 * description, inserted through insertToDB. That new brand is returned but not cached.
	 */
	private Brand getBrand(String string, ItemUpdateLiverpool update) {
		Brand brand;
		brand = (Brand) brandMap.get(update.getBrandCode());
		if (brand == null) {
			brand = brandDAO.findByCode(update.getBrandCode());
			if (brand == null) {
				BrandLiverpool brandLiverpool = new BrandLiverpool();
				brandLiverpool.setName(update.getBrandCode());
				brandLiverpool.setDescription(update.getBrandCode());
				brandLiverpool.setDisabled(Boolean.FALSE);
				logger
						.debug(new StringBuffer()
								.append("[Update] Create Brand [").append(
										update.getBrandCode()).append("] ")
								.append(update).toString());
				insertToDB(brandLiverpool);
				return brandLiverpool;
			}
			brandMap.put(update.getBrandCode(), brand);
		}
		return brand;
	}

	/**
	 * Returns null when no warranties are loaded or the key is "000", which means no warranty.
	 * Otherwise it returns the cached list of warranties whose esquema equals the key, possibly
	 * empty. The parameter and the local variable hide the fields of the same names.
	 */
	private List getWarrantyEsquemaList(String key, ItemUpdateLiverpool update) {
		List warrantyEsquemaList = null;
		if ((warrantyList != null) && (warrantyList.size() > 0)
				&& (!key.equals("000"))) {
			warrantyEsquemaList = (List) warrantyMap.get(key);
			if (warrantyEsquemaList == null) {
				// no hay items, debo asociar los iindicados
				warrantyEsquemaList = new ArrayList();

				Iterator it = warrantyList.iterator();
				while (it.hasNext()) {
					WarrantyLiverpool warranty = (WarrantyLiverpool) it.next();

					if (warranty.getEsquema() != null
							&& warranty.getEsquema().equals(key)) {
						warrantyEsquemaList.add(warranty);
					}
				}
				warrantyMap.put(key, warrantyEsquemaList);
				if (warrantyEsquemaList.size() == 0) {
					logger
							.warn(new StringBuffer()
									.append(
											"No existen garantias asociadas al esquema: ")
									.append(key)
									.append(" item:")
									.append(update)
									.toString());

				}
			}
		}
		return warrantyEsquemaList;
	}

	/**
	 * Starts from the default IVA type and an empty internal tax list. Only a 6-character tax
	 * string is decoded. Each TaxTypeConfig at index i is type i+1, and a positive catValue
	 * selects it: an IVA config replaces the IVA type, so a later match wins, and any other config
	 * adds an internal tax type. An unknown combination throws PersistenceException, which drops
	 * the item record.
	 */
	private void getTaxes(String taxes, ItemUpdateLiverpool update) {
		ivaTypeResult = ivaTypeDefault;
		internalTaxList = new ArrayList();
		if (taxes != null && taxes.length() == 6) {
			for (int i = 0; i < taxTypeConfigArray.length; i++) {
				TaxTypeConfig taxTypeConfig = taxTypeConfigArray[i];
				if (taxTypeConfig != null) {
					int catValue = taxTypeConfig.getCatValues(taxes);
					if (catValue > 0) {
						if (taxTypeConfig.isIva()) {
							// integracion con TaxLiverpool
							logger.debug("actualizo iva: ");
							// vamos por el nuevo IVA...
							ItemIVAType ivaType = getIvaType(i + 1, catValue,
									update);
							if (ivaType != null) {
								ivaTypeResult = ivaType;
							}

						} else {
							logger.debug("actualizo internal tax: ");
							// ok vamos por uno n existente x type y category...
							internalTaxList.add(getInternalTax(i + 1, catValue,
									update));
						}
					}
				}
			}
		}
	}

	/**
	 * Looks up an IVA type by type index and category. For example, index 2 and category 3 use the
	 * cache key "2-3" and query the DAO with "2" and "3". A miss throws, and the item is not
	 * generated.
	 */
	private ItemIVAType getIvaType(int typeIndex, int catValue,
			ItemUpdateLiverpool update) {
		String key = new StringBuffer().append(typeIndex).append("-").append(
				catValue).toString();
		ItemIVAType result = (ItemIVAType) itemIvaTypeMap.get(key);
		if (result == null) {
			result = taxDAO.findByTypeAndCategory(new StringBuffer().append(
					typeIndex).append("").toString(), new StringBuffer()
					.append(catValue).append("").toString());
			if (result == null) {
				// error cambio NO OK
				throw new PersistenceException(
						new StringBuffer()
								.append(
										"No se actualiza item itemIvaType no encontrado. [")
								.append(key).append("] ").append(update)
								.toString());
			}
			itemIvaTypeMap.put(key, result);
		}
		return result;
	}

	/**
	 * Same lookup as getIvaType but for internal tax types, with the same key format and the same
	 * throw on a miss.
	 */
	private InternalTaxTypeLiverpool getInternalTax(int typeIndex, int catValue,
			ItemUpdateLiverpool update) {
		String key = new StringBuffer().append(typeIndex).append("-").append(
				catValue).toString();
		InternalTaxTypeLiverpool result = (InternalTaxTypeLiverpool) internalTaxTypeMap
				.get(key);
		if (result == null) {
			result = internalTaxTypeDAO.findByTypeAndCategory(
					new StringBuffer().append(typeIndex).append("").toString(),
					new StringBuffer().append(catValue).append("").toString());
			if (result == null) {
				// error cambio NO OK
				throw new PersistenceException(
						new StringBuffer()
								.append(
										"No se actualiza item internalTax no encontrado. [")
								.append(key).append("] ").append(update)
								.toString());
			}
			internalTaxTypeMap.put(key, result);
		}
		return result;
	}

	/**
	 * Resolves the item's department, supplier, brand, warranty scheme and taxes, fills in the
	 * item and stores it in ultimoItem without writing it. The write happens later, at the next
	 * item record, at a commit, at a barcode for another SKU, or at end of file.
	 */
	private void generateDBEALPMI(ItemUpdateLiverpool update) {
		ItemLiverpool item = update.getItem();
		logger.debug(new StringBuffer().append("[Generate] [EALPMI]: ")
				.append(update.toString()).toString());

		// el group y category para el item deben existir en BD...
		MerchandiseHierarchyGroup hierarchyGroup = getMerchandiseHierarchyGroup(
				update.getDepartmentCode(), item.getInternalCode(), update);

		// |**********  Supplier  ***********
		Supplier supplier = getSupplier(update.getSupplierCode(), update);

		// |**********  Brand  ***********
		Brand brand = getBrand(update.getBrandCode(), update);

		// leo las garantias asociadas a esta garantia...
		// por cada garantia se etiqueta un item con el indicador de la misma...
		// cargado en un map con una lista
		key = StringUtils.leftPad(update.getWarranty(), 3, '0');

		// key pads the warranty code to three digits, so "7" becomes "007". It is also used as the
		// association name.
		warrantyEsquemaList = getWarrantyEsquemaList(key, update);

		// Must run before setIvaType below, since it computes ivaTypeResult for this item.
		getTaxes(update.getTaxes(), update);

		item.setHierarchyGroup(hierarchyGroup);
		item.setItemType(itemType);
		item.setLocation(location);

		item.setSupplier(supplier);
		item.setBrand(brand);

		// The weight flag comes from bit 1 of indicat0 and selects the weight unit; otherwise the
		// default unit applies.
		if (update.getRequiredWeight() != null
				&& update.getRequiredWeight().booleanValue()) {
			item.setRequiredWeight(true);
			item.setUnitOfMeasure(UnitOfMeasureWeight);
		} else {
			item.setRequiredWeight(false);
			item.setUnitOfMeasure(UnitOfMeasureUnidad);
		}

		item.setIvaType(ivaTypeResult);

		item.setTaxCategory(itemTaxCategoryDefault);

		ultimoItem = item;

	}

	/**
	 * Writes the held item and then works on the item the DAO returns. It first deletes that
	 * item's old associations, then links one related item per warranty of its scheme, and adds
	 * one internal tax with amount zero per tax type from getTaxes. The warranty list, key and tax
	 * list still belong to this item, because every path that replaces ultimoItem calls this
	 * method first.
	 */
	private void updateDBEALPMI() {

		ItemLiverpool pendingItem = ultimoItem;
		// se libera antes de grabar para que un error no lo deje pendiente
		ultimoItem = null;
		ItemLiverpool bdItem = (ItemLiverpool) insertToDB(pendingItem);

		// si estaba actualizando es clataro q tengo q borrar las anteriores
		// asociaciones.
		insertToDB(new DeleteObject(bdItem));

		// warranty list
		// ok, ya tengo item y tengo warranty list...
		if (warrantyEsquemaList != null && warrantyEsquemaList.size() > 0) {

			// Each association links the item to the warranty's service item, with the default
			// association type and the scheme key as its name.
			Iterator it = warrantyEsquemaList.iterator();

			while (it.hasNext()) {
				WarrantyLiverpool warranty = (WarrantyLiverpool) it.next();
				// | Generamos las asociaciones...
				RelatedItemAssociation relatedItemAssociation = new RelatedItemAssociation();
				relatedItemAssociation.setItem(bdItem);
				relatedItemAssociation.setItemRelated(warranty.getServiceItem()
						.getItem());
				relatedItemAssociation.setRelationType(itemAssociationType);
				relatedItemAssociation.setName(key);

				insertToDB(relatedItemAssociation);
			}
		}

		// taxes...
		if (internalTaxList != null && internalTaxList.size() > 0) {
			Iterator it = internalTaxList.iterator();
			while (it.hasNext()) {
				// asignar item a ultimoItem... como la generacion del internal
				// tax puede ser diferida no lo hago en este punto.
				InternalTaxTypeLiverpool internalTaxType = (InternalTaxTypeLiverpool) it
						.next();
				InternalTaxLiverpool internalTax = new InternalTaxLiverpool();
				// en item guardara el internal code.(suele ser cosa a nivel
				// arbol pero acá vamos...)
				internalTax.setAmount(DecimalNumber.ZERO); // seguir viendo a
															// nivel de items o
															// arbol?
				internalTax.setInternalTaxType(internalTaxType);
				internalTax.setItem(bdItem);

				insertToDB(internalTax);
			}
		}

		ultimoItem = null;
	}

	/**
	 * Handles an F record. If its SKU equals the held item's internal code, the barcode joins that
	 * item and is written with it. Otherwise the held item is written first, the SKU is looked up,
	 * and the item is written at once with the new barcode. An unknown SKU is only logged.
	 */
	private void updateDBEALPMIBarcode(
			BarcodeUpdateLiverpool update) {
		// tengo que ver si el item esta en creacion o no...
		ItemLiverpool itemAux = null;
		// Both sides have their leading zeros stripped by parseDataEALPMI, so "0001234" and "1234"
		// match.
		if ((ultimoItem != null)
				&& (ultimoItem.getInternalCode().equals(update.getSku()))) {
			itemAux = ultimoItem;
		} else {
			if (ultimoItem != null) {
				// grabo el anterior antes de buscar el sku
				updateDBEALPMI();
			}
			itemAux = (ItemLiverpool) itemLiverpoolDAO.findByCode(update.getSku());
		}

		// Each barcode counts one unit, copies the item description and carries the store, which
		// may be null.
		if (itemAux != null) {
			Barcode barcode = new Barcode();
			barcode.setBarcode(update.getUpc());
			barcode.setItem(itemAux);
			barcode.setDescription(itemAux.getDescription());
			barcode.setUnits(Integer.valueOf(1));
			barcode.setStore(store);

			if (itemAux.getBarcodes() == null) {
				List barcodes = new ArrayList();
				barcodes.add(barcode);
				itemAux.setBarcodes(barcodes);
			} else {
				itemAux.getBarcodes().add(barcode);
			}

			// si es el item en proceso se graba junto con el, si no se
			// manda directamente...
			if (ultimoItem == null) {
				// ultimoItem is null here exactly when the else branch above ran, because
				// updateDBEALPMI clears it.
				insertToDB(itemAux);
			}

		} else {
			logger
					.warn(new StringBuffer().append(
							"No se pudo procesar: ").append(update).append(
							" sku no encontrado.").toString());
		}
	}

	// -
	// ------------------------------------------------------------------------
	// FINAL
	// -
	// ------------------------------------------------------------------------

	private boolean initializeFINAL() {
		// Every department is created at the first level that findAll returns, so at least one
		// level must exist.
		merchandiseHierarchyGroupDAO = (IMerchandiseHierarchyGroupDAO) DaoFactory
				.create(IMerchandiseHierarchyGroupDAO.class);
		merchandiseHierarchyLevelDAO = (IMerchandiseHierarchyLevelDAO) DaoFactory
				.create(IMerchandiseHierarchyLevelDAO.class);
		List allLevel = (List) merchandiseHierarchyLevelDAO.findAll();
		level = (MerchandiseHierarchyLevel) allLevel.get(0);
		return true;
	}

	/**
	 * A numeric department code is normalised, so " 0042" becomes "42". A code that does not parse
	 * keeps its original text, untrimmed. The group is then upserted enabled through insertToDB.
	 */
	private void updateDBFINAL(String department) {

		try {
			department = Integer.valueOf(department.trim()).toString();
		} catch (Exception e) {
			logger
					.debug(new StringBuffer()
							.append("[FINAL] Update: [")
							.append(readProcessIndex)
							.append("] ")
							.append(department)
							.toString());
		}

		logger.debug(new StringBuffer().append("[Update] [FINAL]: ").append(
				department).toString());

		MerchandiseHierarchyGroupLiverpool hierarchyGroup = new MerchandiseHierarchyGroupLiverpool();

		hierarchyGroup.setCode(department);
		hierarchyGroup.setDescription(department);
		hierarchyGroup.setDisabled(false);
		hierarchyGroup.setLevel(level);
		hierarchyGroup.setParent(null);
		hierarchyGroup.setItemId(null);
		insertToDB(hierarchyGroup);
	}

	// -
	// ------------------------------------------------------------------------
	// EALAUTH
	// -
	// ------------------------------------------------------------------------

	@SuppressWarnings("unchecked")
	private boolean initializeEALAUTH() {
		// Every user gets the same single-element group list holding the default group by name. If
		// that name is not found, the list holds null.
		userDAO = (UserLiverpoolDAO) DaoFactory.create(IUserDAO.class);

		// buscar el grupo por defecto
		groupDAO = (IGroupDAO) DaoFactory.create(IGroupDAO.class);

		Group group = groupDAO.findGroupByName(storeOptions
				.getDefaultGroupName());

		groups = new ArrayList();
		groups.add(group);

		roleDAO = (IRoleDAO) DaoFactory.create(IRoleDAO.class);
		return true;
	}

	@SuppressWarnings("unchecked")
	private void updateDBEALAUTH(UserLiverpoolUpdate userLiverpoolUpdate) {
		// Builds the role list from four permission flags: cash gives six roles, discounts one,
		// voiding earlier transactions two and register reset one. Roles are cached in roleMap by
		// name. The user's roles are replaced only when at least one flag is set.
		User user = userLiverpoolUpdate.getUser();
		user.setGroups(groups);

		ArrayList roles = new ArrayList();
		if (userLiverpoolUpdate.isCashTransactionAllowed()) {
			Role roleSales = (Role) roleMap.get("pos-ventas");
			if (roleSales == null) {
				roleSales = roleDAO.findRoleByName("pos-ventas");
				roleMap.put("pos-ventas", roleSales);
			}
			roles.add(roleSales);
			Role roleReturn = (Role) roleMap.get("pos-devoluciones");
			if (roleReturn == null) {
				roleReturn = roleDAO.findRoleByName("pos-devoluciones");
				roleMap.put("pos-devoluciones", roleReturn);
			}
			roles.add(roleReturn);
			// agregados a cajero...teniedo q tener...
			Role roleAddItem = (Role) roleMap.get("pos-add-item");
			if (roleAddItem == null) {
				roleAddItem = roleDAO.findRoleByName("pos-add-item");
				roleMap.put("pos-add-item", roleAddItem);
			}
			roles.add(roleAddItem);
			// agregados a cajero...teniedo q tener...
			Role roleVoidItem = (Role) roleMap.get("pos-cancel-item");
			if (roleVoidItem == null) {
				roleVoidItem = roleDAO.findRoleByName("pos-cancel-item");
				roleMap.put("pos-cancel-item", roleVoidItem);
			}
			roles.add(roleVoidItem);
			// agregados a cajero...teniedo q tener...
			Role roleCancelSale = (Role) roleMap.get("pos-cancel-transaction");
			if (roleCancelSale == null) {
				roleCancelSale = roleDAO.findRoleByName("pos-cancel-transaction");
				roleMap.put("pos-cancel-transaction", roleCancelSale);
			}
			roles.add(roleCancelSale);
			// agregados a cajero...teniedo q tener...
			Role roleCancelReturn = (Role) roleMap.get("pos-cancel-devolucion");
			if (roleCancelReturn == null) {
				roleCancelReturn = roleDAO.findRoleByName("pos-cancel-devolucion");
				roleMap.put("pos-cancel-devolucion", roleCancelReturn);
			}
			roles.add(roleCancelReturn);
		}

		if (userLiverpoolUpdate.isDiscountsAllowed()) {

			// descuentos manuales que manejaremos con un role
			Role rolePutManualDiscount = (Role) roleMap
					.get("pos-manual-discount");
			if (rolePutManualDiscount == null) {
				rolePutManualDiscount = roleDAO
						.findRoleByName("pos-manual-discount");
				roleMap.put("pos-manual-discount", rolePutManualDiscount);
			}
			roles.add(rolePutManualDiscount);
		}

		if (userLiverpoolUpdate.isVoidPreviousTransactionAllowed()) {
			Role roleCancel = (Role) roleMap.get("pos-cancelacion");
			if (roleCancel == null) {
				roleCancel = roleDAO.findRoleByName("pos-cancelacion");
				roleMap.put("pos-cancelacion", roleCancel);
			}
			roles.add(roleCancel);
			Role roleSupervisorAut = (Role) roleMap.get("pos-supervisor");
			if (roleSupervisorAut == null) {
				roleSupervisorAut = roleDAO
						.findRoleByName("pos-supervisor");
				roleMap.put("pos-supervisor", roleSupervisorAut);
			}
			roles.add(roleSupervisorAut);
		}
		if (userLiverpoolUpdate.isRegisterResetAllowed()) {
			Role roleCierre = (Role) roleMap.get("pos-cierre-terminal");
			if (roleCierre == null) {
				roleCierre = roleDAO.findRoleByName("pos-cierre-terminal");
				roleMap.put("pos-cierre-terminal", roleCierre);
			}
			roles.add(roleCierre);
		}
		if (roles.size() > 0) {
			user.setRoles(roles);
		}

		// | Creo usuario
		logger
				.debug(new StringBuffer()
						.append("[Update] User [")
						.append(readProcessIndex)
						.append("] ")
						.append(user).toString());

		insertToDB(user);
	}

	// -
	// ------------------------------------------------------------------------
	// LIVPREFK
	// -
	// ------------------------------------------------------------------------

	private boolean initializeisLIVPREFK() {

		// Loads the two card configs that receive prefixes, found by the tender codes "LPC" and
		// "Ext".
		cardPrefixDao = (ICardPrefixDAO) DaoFactory.create(ICardPrefixDAO.class);

		storeTenderConfigDAO = (IStoreTenderConfigDAO) DaoFactory.create(IStoreTenderConfigDAO.class);
		lpcStoreCardConfig = (StoreCardConfig) storeTenderConfigDAO.findConfByTenderCode("LPC");
		externaStoreCardConfig = (StoreCardConfig) storeTenderConfigDAO.findConfByTenderCode("Ext");

		return true;
	}

	// -
	// ------------------------------------------------------------------------
	// SUBBINEK
	// -
	// ------------------------------------------------------------------------

	@SuppressWarnings("unchecked")
	private boolean initializeisSUBBINEK() {

		// Disables every existing suburbia prefix before loading. Each one is updated right away
		// through the DAO, not through objectCommit.
		cardPrefixSuburbiaDAO = (ICardPrefixSuburbiaDAO) DaoFactory
				.create(ICardPrefixSuburbiaDAO.class);
		List list = (List) cardPrefixSuburbiaDAO.findAll();
		if (list != null) {
			Iterator iterator = list.iterator();

			while (iterator.hasNext()) {
				SuburbiaCardPrefix lcp = (SuburbiaCardPrefix) iterator.next();
				lcp.setLvpEnabled(Boolean.FALSE);
				cardPrefixSuburbiaDAO.update(lcp);
			}
		}

		storeTenderConfigDAO = (IStoreTenderConfigDAO) DaoFactory
				.create(IStoreTenderConfigDAO.class);

		lpcStoreCardConfig = (StoreCardConfig) storeTenderConfigDAO
				.findConfByTenderCode("LPC");

		externaStoreCardConfig = (StoreCardConfig) storeTenderConfigDAO
				.findConfByTenderCode("Ext");

		return true;
	}

	private boolean initializeisEALEXCHG() {

		storeTenderConfigDAO = (IStoreTenderConfigDAO) DaoFactory
				.create(IStoreTenderConfigDAO.class);

		// Loaded once. parseDataEALEXCHG searches this list for the cash config whose currency
		// symbol matches each line.
		storeTenderConfigList = (List) storeTenderConfigDAO.findAll();

		return true;
	}

	/**
	 * Gives the prefix its bank, looked up by code and cached. Prefix "0" and a null bank code
	 * stop there. Otherwise the bank code picks the LPC config when it equals the store's LPC bank
	 * code, and the external config otherwise. The prefix then updates the entry with the same
	 * prefix text in that config or is appended to it. The config itself is written by
	 * commitLIVPREFK.
	 */
	private void updateDBLIVPREFK(CardPrefixUpdate cardPrefixUpdate)

	{
		LiverpoolCardPrefix liverpoolCardPrefix = cardPrefixUpdate
				.getLiverpoolCardPrefix();

		// | Se busca el banco y se configura el StoreCardConfig
		// en lpcBankCode tengo el codigo del banco de Liverpool
		BankLiverpool bankLiverpool = (BankLiverpool) bankMap
				.get(cardPrefixUpdate.getBankCode());
		if (bankLiverpool == null) {
			// | Se obtiene el banco
			bankLiverpool = cardPrefixDao
					.findBankLiverpool(cardPrefixUpdate.getBankCode());
			bankMap.put(cardPrefixUpdate.getBankCode(), bankLiverpool);
		}

		// | Se asigna el banco
		liverpoolCardPrefix.setBankLiverpool(bankLiverpool);
		// Prefix text is compared as a string, so "0" is matched only exactly and not as "00".
		if ((!liverpoolCardPrefix.getPrefix().equals("0"))
				&& (cardPrefixUpdate.getBankCode() != null)) {
			StoreCardConfig storeCardConfig;
			// The bank code is compared through toString, so the option must hold it without
			// leading zeros, for example "5" and not "05".
			if ((storeOptions != null)
					&& (storeOptions.getLpcBankCode() != null)
					&& (storeOptions.getLpcBankCode().equals(
							cardPrefixUpdate.getBankCode().toString()))) {
				// | Se asigna el StoreCardConfig
				liverpoolCardPrefix.setConfigTenderStoreId(lpcStoreCardConfig
						.getId());
				storeCardConfig = lpcStoreCardConfig;
			} else {
				liverpoolCardPrefix.setConfigTenderStoreId(externaStoreCardConfig
						.getId());
				storeCardConfig = externaStoreCardConfig;
			}

			boolean encontro = false;
			Iterator it = storeCardConfig.getPrefixes().iterator();
			while (it.hasNext() && !encontro) {
				LiverpoolCardPrefix prefixDb = (LiverpoolCardPrefix) it.next();
				if (prefixDb.getPrefix().equals(liverpoolCardPrefix.getPrefix())) {
					prefixDb.update(liverpoolCardPrefix);
					encontro = true;
				}
			}
			// A new prefix is appended, so the config's list grows by one for each unseen prefix
			// text.
			if (!encontro) {
				storeCardConfig.getPrefixes().add(liverpoolCardPrefix);
			}
			// agrego el card... (no es necesario osea se ver por el commit de
			// lpc)
			objectCommit.add(liverpoolCardPrefix);
		}
	}

	private void processCommit(long modValue) {

		if (logger.isInfoEnabled()) {
			if (modValue == 0) {
				// The percentage measures bytes buffered, not records handled, so it jumps by
				// chunk. After the first 100000 bytes of a 250000-byte file it reads 40%.
				long porc = (totalReadI * 100) / readSize;
				if (porc != lastPercentage) {
					logger.info(new StringBuffer().append("[Update] [")
							.append(fileName).append("] Procesados: [").append(
									readProcessIndex).append("] Leidos: [")
							.append(totalReadI).append("/").append(readSize)
							.append("] [").append(fileName).append("] ").append(
									porc).append("%").toString());
					lastPercentage = porc;
				}
			} else {
				// For example, with modValue 200 records 200, 400 and 600 are logged.
				if (readProcessIndex % modValue == 0) {
					logger.info(new StringBuffer().append("[Update] [").append(
							fileName).append("] Procesados: [").append(
							readProcessIndex).append("] Leidos: [").append(
							totalReadI).append("/").append(readSize).append(
							"] [").append(fileName).append("] ").append(
							(totalReadI * 100) / readSize).append("%")
							.toString());

				}
			}
		}

		if ((readProcessIndex % commitLimit) == 0) {
			// antes de grabar lo mando al update final
			if (objectCommit.size() > 0) {
				if (ultimoItem != null) {
					updateDBEALPMI();
				}
				commitToDB();
			} else {
				logger.info(new StringBuffer().append("[Update] [").append(
						fileName).append(
						"] No se fuerza commit sin actualizaciones.")
						.toString());

			}
		}
	}

	/**
	 * Writes the card configs first so that they are part of the commit. It then commits, closes,
	 * reopens and begins, leaving an open transaction for the next batch, empties the replay list,
	 * and rewrites the control file with the current start sequence minus one.
	 */
	private void commitToDB() {
		commitLIVPREFK();
		logTime.startCommit();

		PersistenceComponent.getPersistenceManager().commit();
		PersistenceComponent.getPersistenceManager().close();

		PersistenceComponent.getPersistenceManager().open();
		PersistenceComponent.getPersistenceManager().begin();

		objectCommit = new ArrayList();

		// se vuelve a actualizar el archivo de control para que
		// no se reinicie si algo pasa al actualizar.
		createIndexCtrl(fileIndexCtrl, interfaceConfig);

		logTime.finishCycle();

	}
	/**
	 * Timing helper. Every hook method has an empty body, so the calls from doIt, insertToDB and
	 * commitToDB record nothing.
	 */
	private class LogTime {
		private static final boolean logPerformance = false;
		private static final int statisticsEvery = 10;

		long startInit = System.currentTimeMillis();
		private long qtyTest = 0;
		private int qtyStatistics = 0;
		private long startCycle;
		private long startCommit;
		private Map objectTimes;
		private Map objectQty;
		private long startObject;
		private long startStatistics;
		private long timeItemStatistics;
		private long qtyItemStatistics;

		public void initializeFinish() {
		}
		
		public void initializeStatistics() {
		}
		
		public void initializeCycle() {
		}
		
		public void objectStart() {
		}
		
		public void objectFinish(String name) {
		}
		
		public void startCommit() {
		}
		
		public void finishCycle() {
		}

		private long getTimeBetween(long start) {
			long end = System.currentTimeMillis();
			return end - start;
		}

		private long processTime(String tittle, long start) {
			long end = System.currentTimeMillis();
			logger.fatal(new StringBuffer().append("[LogTime] ").append(tittle)
					.append(" ").append(end - start).append(" [ms]").toString());
			return end;
		}

	}
	
	private InterfazUpdate parseData(InterfaceConfig interfaceConfig,
			byte[] line, long processIndex) {
		String lineString;
		try {
			lineString = new String(line, "ISO-8859-1");
		} catch (UnsupportedEncodingException e) {
			throw new BcBusinessException("UnsupportedEncodingException: " + e, 0);
		}
		if (interfaceConfig.getStartToProcess() > processIndex) {
			return null;
		}

		Object o = null;

		if (interfaceConfig.isEALPMI()) {
			o = parseDataEALPMI(lineString);
		} else if (interfaceConfig.isFINAL()) {
			o = parseDataFINAL(lineString);
		} else if (interfaceConfig.isEALAUTH()) {
			o = parseDataEALAUTH(lineString);
		} else if (interfaceConfig.isLIVPREFK()) {

			o = parseDataLIVPREFK(lineString);
		} else if (interfaceConfig.isEALEXCHG()) {
			o = parseDataEALEXCHG(lineString);
		} else if (interfaceConfig.isSUBBINEK()) {
			o = parseDataSUBBINEK(lineString);
		}

		if (o != null) {
			return new InterfazUpdate(processIndex, o);
		} else {
			return null;
		}
	}

	/**
	 * The department code is the first four characters, so a shorter line throws.
	 */
	private String parseDataFINAL(String line) {
		return line.substring(0, 4);
	}

	// para que quede todo en un solo lugar...
	private Object parseDataEALPMI(String updateString) {

		// An F record carries the UPC in chars 1–7 and the SKU in chars 8–18, both unpacked with
		// leading zeros stripped.
		if (updateString.startsWith("F")) {
			BarcodeUpdateLiverpool barcode = new BarcodeUpdateLiverpool();
			barcode.setSku(StringUtils.stripStart(getValueUnPackEncoding(
					updateString.substring(8, 19)), "0"));
			barcode.setUpc(StringUtils.stripStart(getValueUnPackEncoding(
					updateString.substring(1, 8)), "0"));
			// retorno un barcode
			return barcode;
		}
		// | Se parsea data a Item
		if (updateString.startsWith("I")) {
			// |Creo el contenedor del objeto ItemUpdateLiverpool
			ItemUpdateLiverpool update = new ItemUpdateLiverpool();
			// Creo la entidad
			ItemLiverpool item = new ItemLiverpool();
			// The internal code is unpacked from chars 1–11 with leading zeros stripped, the same
			// form that barcode SKUs take.
			item.setInternalCode(StringUtils.stripStart(getValueUnPackEncoding(
					updateString.substring(1, 12)), "0"));
			// indicat0 is one raw byte. Each bit sets one item flag, and only set bits change a
			// value. A byte of 0x05, for example, sets required weight and not-for-sale.
			update.setIndicat0(updateString.substring(12, 13).charAt(0));

			if ((update.getIndicat0() & 1) == 1) {
				update.setRequiredWeight(Boolean.TRUE);
			}
			if ((update.getIndicat0() & 2) == 2) {
				item.setRestrictedSalesHour(Boolean.TRUE);
			}
			if ((update.getIndicat0() & 4) == 4) {
				item.setNotForSale(Boolean.TRUE);
			}
			if ((update.getIndicat0() & 8) == 8) {
				item.setRecordInExceptionLog(Boolean.TRUE);
			}
			if ((update.getIndicat0() & 16) == 16) {
				item.setPriceRequired(Boolean.TRUE);
			}
			if ((update.getIndicat0() & 32) == 32) {
				item.setQuantityRequired(Boolean.TRUE);
			}
			if ((update.getIndicat0() & 64) == 64) {
				item.setMagnitudeRequired(Boolean.TRUE);
			}
			if ((update.getIndicat0() & 128) == 128) {
				item.setMovementKept(true);
			}

			// Only bit 8 of the second indicator byte is used.
			update.setIndicat1(updateString.substring(13, 14).charAt(0));

			if ((update.getIndicat1() & 8) == 8) {
				item.setFoodStampTender(Boolean.TRUE);
			}
			// Unpacked digits, so a field that does not decode to digits makes Integer.valueOf
			// throw.
			update.setIndicat2(Integer.valueOf(getValueUnPackEncoding(updateString
					.substring(14, 15))));
			// |Asigno departamento
			update.setDepartmentCode(getValueUnPackEncoding(updateString
					.substring(15, 18)));
			// |Asigno cantidad de articulos
			item.setItemCount(Integer.valueOf(getValueUnPackEncoding(updateString
					.substring(18, 19))));
			// |Asigno precio
			String price = getValueUnPackEncoding(updateString.substring(19, 24));
			// The packed price is read as cents: "001999" gives 1999 and then 19.99 after dividing
			// by 100 at scale 2. An unparseable price stays zero and is logged at debug level. The
			// unit cost takes the same value.
			DecimalNumber priceDecimal = DecimalNumber.ZERO;
			if (price != null) {
				try {
					priceDecimal = new DecimalNumber(price).newScale(2);
					priceDecimal = priceDecimal.div(
							DecimalNumber.HUNDRED).newScale(2);
				} catch (NumberFormatException e) {
					if (update != null && update.getItem() != null
							&& update.getItem().getBarcode() != null) {
						logger
								.debug(new StringBuffer()
										.append(
												"Dato inválido durante la actualización de precio ")
										.append(price)
										.append(
												" del artículo con código")
										.append(update.getItem().getBarcode())
										.toString());
					} else {
						logger
								.debug(new StringBuffer()
										.append(
												"Dato inválido durante la actualización de precio ")
										.append(price).toString());
					}

				}
			}
			item.setPrice(priceDecimal);

			// |Asigno costo inicial del articulo
			item.setUnitCost(priceDecimal);
			// The description is the raw 18 characters from 25 to 42, not trimmed.
			item.setDescription(updateString.substring(25, 43));
			// |Asigno lvpUserData
			item.setLvpUserData(updateString.substring(43, 51));
			// The line type comes from the sixth character of lvpUserData, which is record
			// position 48: "00" gives SL, "01" gives HL, and any other value gives null.
			item.setLineType(populateLineType(getValueDecimalUnPackEncoding(item
					.getLvpUserData().substring(5, 6))));

			// user2 covers positions 72–100 of the record. The brand is unpacked from its chars
			// 6–7, and a null or "0000" brand falls back to the raw text at positions 107–110.
			String user2 = updateString.substring(72, 101);
			String brand = getValueStrUnPackEncoding(user2.substring(6, 8));
			if ((brand == null) || (brand.equalsIgnoreCase("0000"))) {
				update.setBrandCode(updateString.substring(107, 111));
			} else {
				update.setBrandCode(brand);
			}
			// The duty-free flag is a raw character: anything other than "0" counts as true.
			boolean dutyFree = !user2.substring(5, 6).equals("0");
			item.setDutyFree(dutyFree);
			update.setSupplierCode(getValueUnPackEncoding(user2
					.substring(8, 13)));
			item.setGroup(getValueUnPackEncoding(user2.substring(13, 16)));
			item.setGeneric(getValueUnPackEncoding(user2.substring(16, 21)));
			// The promo tag keeps only the leading letters of user2 chars 24–28.
			item.setTagPromo(populateTagPromo(user2.substring(24, 29)));

			// Six characters, the exact length that getTaxes requires before it decodes anything.
			update.setTaxes(updateString.substring(101, 107));

			String user3 = updateString.substring(116, 127);
			update.setWarranty(getValueUnPackEncoding(user3.substring(0, 1)));

			/*
			 * 1 = Precio solicitado por usuario 2 = Bloqueo del artículo 3 = No
			 * registrar en proceso de canasta
			 */
			int value = item.getLvpUserData().charAt(0);
			// These compare raw char codes, not digits: a byte 0x01 sets the flag, while the
			// character '1', code 49, does not.
			boolean reqPrice = value == 1;
			item.setRequiredPriceUser(reqPrice);
			value = item.getLvpUserData().charAt(1);
			boolean blockItem = value == 1;
			item.setBlockItem(blockItem);
			value = item.getLvpUserData().charAt(2);
			boolean canasta = value == 16;
			item.setCanasta(canasta);
			item.setLastSalesPriceUpdate(new Date());
			item.setDisabled(Boolean.FALSE);
			
			item.setOwnBrand("");
			// The own brand is read from positions 128–164, with NUL characters removed and
			// trailing whitespace stripped. A shorter record throws inside the try, and the own
			// brand stays "".
			try {

				byte[] bufferAux = new byte[1];
				bufferAux[0] = 0;
				String ownBrand = updateString.substring(128, 165);
				ownBrand = ownBrand.replaceAll(new String(bufferAux), "");
				item.setOwnBrand(ownBrand.replaceAll("\\s*$", ""));
				logger.debug(new StringBuffer()
						.append("Marca propia:  ").append(
								item.getOwnBrand()).toString());
			} catch (Exception e) {
				logger.debug("Error en lectura de marca propia.");
			}

			update.setItem(item);

			logger.debug(update.toString());
			
			
			return update;
		}
		return null;
	}

	/**
	 * Keeps the leading run of ASCII letters and stops at the first other character, so "AB1CD"
	 * gives "AB". The ranges are exclusive bounds around A–Z and a–z.
	 */
	private String populateTagPromo(String valueUnPack) {
		StringBuffer response = new StringBuffer();
		for (int x = 0; x < valueUnPack.length(); x++) {
			// | se obtiene la posicion
			char auxiliar = valueUnPack.charAt(x);
			String characterToString = Character.toString(auxiliar);
			// | A-Z o a-z
			if ((auxiliar > '@' && auxiliar < '[')
					|| (auxiliar > '`' && auxiliar < '{')) {
				response.append(characterToString);
			} else {
				break;
			}
		}
		return response.toString();
	}

	// -
	// ------------------------------------------------------------------------
	// final parsed land...
	// -
	// ------------------------------------------------------------------------

	private UserLiverpoolUpdate parseDataEALAUTH(String value) {
		// The name comes from chars 0–3 and the password from chars 4–7, both unpacked. The user
		// name is chars 24–43, trimmed. The permission flags come from the 2-byte integers at
		// offsets 9 and 13.
		UserLiverpoolUpdate userLiverpoolUpdate = new UserLiverpoolUpdate();

		// | Se crea objeto User
		User user = new User();
		user.setName(getValueUnPackEncoding(value.substring(0, 4)));
		user.setUserName(value.substring(24, 44).trim());

		user.setPassword(getValueUnPackEncoding(value.substring(4, 8)));
		user.setLastUserLogin(new Date());
		user.setEnabled(true);

		userLiverpoolUpdate.setUser(user);

		// Bit 16384 of the first indicator grants cash transactions. Bits 4096, 2 and 512 of the
		// second grant discounts, voiding earlier transactions and register reset.
		int indicat1 = getInt(value, 9, 2);

		if ((indicat1 & 16384) == 16384) {
			userLiverpoolUpdate.setCashTransactionAllowed(true);
		}

		int indicat3 = getInt(value, 13, 2);

		if ((indicat3 & 4096) == 4096) {
			userLiverpoolUpdate.setDiscountsAllowed(true);
		}
		if ((indicat3 & 2) == 2) {
			userLiverpoolUpdate.setVoidPreviousTransactionAllowed(true);
		}
		if ((indicat3 & 512) == 512) {
			userLiverpoolUpdate.setRegisterResetAllowed(true);
		}

		return userLiverpoolUpdate;
	}

	private StoreTenderConfig parseDataEALEXCHG(String line) {
		StoreTenderConfig stc = null;
		try {

			// Expects a CSV line of "symbol","factor". Quotes are stripped, and lines with fewer
			// than two fields return null and are skipped. An unparseable factor is logged and
			// stored as null.
			String[] data = line.split(",");
			if (data.length > 1) {
				String currencySymbol = data[0].replaceAll("\"", "");
				String quoteFactor = data[1].replaceAll("\"", "");

				DecimalNumber quote = null;
				try {
					quote = new DecimalNumber(quoteFactor);
				} catch (NumberFormatException ex) {
					logger.error(new StringBuffer()
							.append("[Update] storeTenderConfigDAO: ")
							.append(ex).toString(), ex);
				}
				Iterator i = storeTenderConfigList.iterator();
				while (i.hasNext()) {
					stc = (StoreTenderConfig) i.next();
					if (stc instanceof StoreCashConfig
							&& ((StoreCashConfig) stc).getCurrencySymbol() != null
							&& ((StoreCashConfig) stc).getCurrencySymbol()
									.equals(currencySymbol)) {
						((StoreCashConfig) stc).setForeignCurrencyQuoteFactor(quote);
						break;
					}

				}

				// Adds an entry to objectCommit so that processCommit's non-empty check lets the
				// periodic commit run for this interface.
				objectCommit.add(storeTenderConfigDAO);

				return stc;
			}

		} catch (Exception ex) {
			System.out.println(ex);
		}
		return stc;
	}

	private String populateLineType(String stringLT) {

		if ("00".equalsIgnoreCase(stringLT)) {

			return "SL";
		}

		else if ("01".equalsIgnoreCase(stringLT)) {

			return "HL";
		}

		return null;
	}

	/**
	 * Converts the text back to its original bytes through ISO-8859-1 and unpacks them with
	 * PackUtil. ISO-8859-1 is always supported, so the fallback branch is only defensive.
	 */
	private String getValueUnPackEncoding(String value) {
		try {
			byte[] valueEncoding = value.getBytes("ISO-8859-1");
			return PackUtil.getValueUnPack(valueEncoding);
		} catch (UnsupportedEncodingException e) {
			logger.error(new StringBuffer()
					.append("Error ENCODING: ").append(e).toString(), e);
			return PackUtil.getValueUnPack(value);
		}
	}

	private String getValueStrUnPackEncoding(String value) {
		try {
			byte[] valueEncoding = value.getBytes("ISO-8859-1");
			return PackUtil.getValueUnPackStr(valueEncoding);
		} catch (UnsupportedEncodingException e) {
			logger.error(new StringBuffer()
					.append("Error ENCODING: ").append(e).toString(), e);
			return PackUtil.getValueUnPack(value);
		}
	}

	private String getValueDecimalUnPackEncoding(String value) {
		try {
			byte[] valueEncoding = value.getBytes("ISO-8859-1");
			return getValueDecimalUnPack(valueEncoding);
		} catch (UnsupportedEncodingException e) {
			logger.error(new StringBuffer()
					.append("Error ENCODING: ").append(e).toString(), e);
			return PackUtil.getValueUnPack(value);
		}
	}

	/**
	 * Interprets the whole array as one packed decimal value and returns its text.
	 */
	public String getValueDecimalUnPack(byte[] value) {
		PackedDecimal packedKey = new PackedDecimal(value, 0, value.length);
		return packedKey.getValue();
	}

	/**
	 * The prefix is unpacked from chars 0–4 and the bank code from char 5. Char 6 is a raw
	 * indicator byte: bit 1 makes the card type 2 instead of 1, and bits 8, 16, 32 and 128 set the
	 * enabled, points, eglobal and points flags. The range is the prefix itself, and the card
	 * length is fixed at 16.
	 */
	private Object parseDataLIVPREFK(String value) {

		// |Creo el contenedor del objeto CardPrefixUpdate
		CardPrefixUpdate cardPrefixUpdate = new CardPrefixUpdate();

		// |Creo la entidad LiverpoolCardPrefix
		LiverpoolCardPrefix liverpoolCardPrefix = new LiverpoolCardPrefix();

		// | Se asigna el prefijo
		liverpoolCardPrefix.setPrefix(getValueUnPackEncoding(value.substring(0,
				5)));
		// | Se asigna el banco
		cardPrefixUpdate.setBankCode(Integer
				.valueOf(getValueUnPackEncoding(value.substring(5, 6))));

		int indicat1 = value.substring(6, 7).charAt(0);
		// ; TIPO TARJETA TEERO SILVER... NO EXISTE EN BD
		// ; 2 = GOLD 00
		// ; 1 = TITANIO 01
		// ; VALIDACION DEL NUMERO DE TARJETA 0,1 LORENTZ, 2 ESPECIAL TRACK Y
		// BANCO
		// ; 3 = TODO ??????????

		int cardType = 0;
		// Titanio
		cardType = 1;

		// GOLD
		if ((indicat1 & 1) == 1) {
			cardType = 2;
		}

		liverpoolCardPrefix.setType(cardType);

		// ; 7 = (1 APLICAR 0) PUNTOS DE MILLA : ddd / 'GLOBAL AIRLINE';
		//
		// Esté es el nuevo ind
		liverpoolCardPrefix.setEnabled((indicat1 & 8) == 8);

		// ; 4 = PUNTOS DE BANCOMER ???????????
		liverpoolCardPrefix.setPuntosBancomer((indicat1 & 16) == 16);

		// ; 5 = (1 ES EGLOBAL 0 MASTERCARD)
		liverpoolCardPrefix.setEglobalCard((indicat1 & 32) == 32);
		// ; 6 = COMPRARA EN DOLARES (1 EN DOLARES)
		//
		// ; 8 = PREFIJO ACTIVO ??? (Este es el que desactiva el carton...)
		//
		// ; 7 = HACER PUNTUABLE LA TRANSACCION (PUNTOS)
		// ; 8 = ALTERNO MC O WHB SI ES ALGUNO :BEFORE UPDATE AS
		// ; 9 = TARJETA EFIMERA (PREPAGO)
		// ; 10 = PROMPT CLAVE PARA TARJETA EFIMERA
		// ; 11 = CIERRE DE TENDE (5 SOLICITAR INFORME)
		// ; 12 = SIGUIENTE CIERRE DE TENDER ??? ( NO RECIBE
		// DEVOLUCIONES
		// ; 13 = VALIDAR FECHA DE EXPERACION
		// ; 14 = VALIDAR LA LONGITUD DE LA TARJETA
		//
		// ; 3 = PUNTOS DE TIENDA ????????????

		// ; 1 = PUNTOS DE AEROMEXICO
		// ; 2 = PUNTOS DE DELTA AIRLINE
		liverpoolCardPrefix.setPuntosMasterCard((indicat1 & 128) == 128);

		// The floor limit is unpacked from char 34 only when the line has at least 35 characters,
		// and is 0 otherwise.
		if (value.length() >= 35) {
			liverpoolCardPrefix.setFloorLimit(Integer
					.valueOf(getValueUnPackEncoding(value.substring(34, 35))));
		} else {
			// | Se inicializa en 0 el monto
			liverpoolCardPrefix.setFloorLimit(new Integer(0));
		}

		// | longitud del prefijo
		liverpoolCardPrefix.setPrefixLength(liverpoolCardPrefix.getPrefix()
				.length());
		// | Tamaño tarjeta
		liverpoolCardPrefix.setCardLength(16);
		// | Identificador del prefijo ?
		liverpoolCardPrefix.setPrefixIdentifier(new Integer(1));
		liverpoolCardPrefix.setRangeFrom(liverpoolCardPrefix.getPrefix());
		liverpoolCardPrefix.setRangeTo(liverpoolCardPrefix.getPrefix());

		cardPrefixUpdate.setLiverpoolCardPrefix(liverpoolCardPrefix);

		return cardPrefixUpdate;
	}

	/**
	 * Uses the same record layout as parseDataLIVPREFK and builds the same CardPrefixUpdate.
	 */
	private Object parseDataSUBBINEK(String value) {

		// |Creo el contenedor del objeto CardPrefixUpdate
		CardPrefixUpdate cardPrefixUpdate = new CardPrefixUpdate();

		// |Creo la entidad LiverpoolCardPrefix
		LiverpoolCardPrefix liverpoolCardPrefix = new LiverpoolCardPrefix();

		// | Se asigna el prefijo
		liverpoolCardPrefix.setPrefix(getValueUnPackEncoding(value.substring(0,
				5)));
		// | Se asigna el banco
		cardPrefixUpdate.setBankCode(Integer
				.valueOf(getValueUnPackEncoding(value.substring(5, 6))));

		// Same raw indicator byte and bit meanings as in parseDataLIVPREFK.
		int indicat1 = value.substring(6, 7).charAt(0);
		// ; TIPO TARJETA TEERO SILVER... NO EXISTE EN BD
		// ; 2 = GOLD 00
		// ; 1 = TITANIO 01
		// ; VALIDACION DEL NUMERO DE TARJETA 0,1 LORENTZ, 2 ESPECIAL TRACK Y
		// BANCO
		// ; 3 = TODO ??????????

		int cardType = 0;
		// Titanio
		cardType = 1;

		// GOLD
		if ((indicat1 & 1) == 1) {
			cardType = 2;
		}

		liverpoolCardPrefix.setType(cardType);

		// ; 7 = (1 APLICAR 0) PUNTOS DE MILLA : ddd / 'GLOBAL AIRLINE';
		//
		// Esté es el nuevo ind
		liverpoolCardPrefix.setEnabled((indicat1 & 8) == 8);

		// ; 4 = PUNTOS DE BANCOMER ???????????
		liverpoolCardPrefix.setPuntosBancomer((indicat1 & 16) == 16);

		// ; 5 = (1 ES EGLOBAL 0 MASTERCARD)
		liverpoolCardPrefix.setEglobalCard((indicat1 & 32) == 32);
		// ; 6 = COMPRARA EN DOLARES (1 EN DOLARES)
		//
		// ; 8 = PREFIJO ACTIVO ??? (Este es el que desactiva el carton...)
		//
		// ; 7 = HACER PUNTUABLE LA TRANSACCION (PUNTOS)
		// ; 8 = ALTERNO MC O WHB SI ES ALGUNO :BEFORE UPDATE AS
		// ; 9 = TARJETA EFIMERA (PREPAGO)
		// ; 10 = PROMPT CLAVE PARA TARJETA EFIMERA
		// ; 11 = CIERRE DE TENDE (5 SOLICITAR INFORME)
		// ; 12 = SIGUIENTE CIERRE DE TENDER ??? ( NO RECIBE DEVOLUCIONES
		// ; 13 = VALIDAR FECHA DE EXPERACION
		// ; 14 = VALIDAR LA LONGITUD DE LA TARJETA
		//
		// ; 3 = PUNTOS DE TIENDA ????????????

		// ; 1 = PUNTOS DE AEROMEXICO
		// ; 2 = PUNTOS DE DELTA AIRLINE
		liverpoolCardPrefix.setPuntosMasterCard((indicat1 & 128) == 128);

		if (value.length() >= 35) {
			liverpoolCardPrefix.setFloorLimit(Integer
					.valueOf(getValueUnPackEncoding(value.substring(34, 35))));
		} else {
			// | Se inicializa en 0 el monto
			liverpoolCardPrefix.setFloorLimit(new Integer(0));
		}

		// | longitud del prefijo
		liverpoolCardPrefix.setPrefixLength(liverpoolCardPrefix.getPrefix()
				.length());
		// | Tamaño tarjeta
		liverpoolCardPrefix.setCardLength(16);
		// | Identificador del prefijo ?
		liverpoolCardPrefix.setPrefixIdentifier(new Integer(1));
		liverpoolCardPrefix.setRangeFrom(liverpoolCardPrefix.getPrefix());
		liverpoolCardPrefix.setRangeTo(liverpoolCardPrefix.getPrefix());

		cardPrefixUpdate.setLiverpoolCardPrefix(liverpoolCardPrefix);

		return cardPrefixUpdate;
	}

	/**
	 * Reads length bytes at offset as an integer through IntegerUtilities. An offset past the end
	 * of the line throws StringIndexOutOfBoundsException.
	 */
	private int getInt(String value, int offset, int length) {
		try {
			return IntegerUtilities.getBytesAsInt(value.substring(offset,
					offset + length).getBytes("ISO-8859-1"), 0, length);
		} catch (UnsupportedEncodingException e) {
			throw new BcBusinessException("UnsupportedEncodingException: " + e, 0);
		}
	}

	/**
	 * Marks an entity whose associations should be deleted rather than inserted. Because it passes
	 * through insertToDB, it sits in objectCommit and a replay repeats the delete.
	 */
	private class DeleteObject {

		private Object o;

		public DeleteObject(Object o) {
			this.o = o;
		}

		public Object getO() {
			return o;
		}

	}

}
