/*
 * Applies pending item inventory journal entries to per-location inventory counters and then marks
 * each entry as processed. doIt fetches the unprocessed entries and finds or creates the
 * InventoryItem keyed by item, store, location, revenue center and inventory state. It then picks
 * a procesar handler by the originator code, and that handler adjusts counters on the in-memory
 * item according to the entry's inventory state and subtract flag. The item is merged before the
 * entry is flagged, so an entry whose handling throws stays pending for a later run. Sales and
 * cancellations that carry a reservation code also create a follow-up reserved journal entry
 * through finishReservation or cancelReservation.
 */
package com.norvimex.bridge.bcore.business.rules.items;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.IInventoryItemDAO;
import com.norvimex.bridge.bcore.daos.IItemInventoryJournalEntryDAO;
import com.norvimex.bridge.bcore.daos.IItemReservedJournalEntryDAO;
import com.norvimex.bridge.bcore.daos.IStoreStatusRemoteDAO;
import com.norvimex.bridge.bcore.entities.InventoryItem;
import com.norvimex.bridge.bcore.entities.ItemInventoryJournalEntry;
import com.norvimex.bridge.bcore.entities.ItemReservedJournalEntry;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.bcore.util.DecimalNumber;

import java.util.Collection;
import java.util.Iterator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.norvimex.bridge.bcore.business.ErrorCodes;

/**
 * Declares no instance fields; the only state here is the logger and the static Class caches, so
 * all per-run data moves through parameters and DAO calls.
 */
public class ProcessItemInventoryJournalEntryRule extends BusinessAbstractRule implements Rule {
    /**
     * The logger is named after the service implementation class, not this rule, so its messages
     * appear under that category. That class is loaded by name during static initialization, and
     * if it is absent, loadClass raises NoClassDefFoundError and this class fails to initialize.
     */
    private static final Logger logger = LoggerFactory.getLogger(ProcessItemInventoryJournalEntryRule.itemInventoryJournalEntryServiceImplClass == null ? (ProcessItemInventoryJournalEntryRule.itemInventoryJournalEntryServiceImplClass = loadClass("com.norvimex.bridge.bcore.business.services.impl.ItemInventoryJournalEntryServiceImpl")) : ProcessItemInventoryJournalEntryRule.itemInventoryJournalEntryServiceImplClass);

    /**
     * Must stay without an initializer: the logger initializer above runs first and stores the
     * loaded class here, and an explicit "= null" would run afterwards and clear it again.
     */
    static Class itemInventoryJournalEntryServiceImplClass;

    /**
     * Entries are handled one at a time, each inside its own try blocks, so one failing entry does
     * not stop the rest. DaoFactory.create calls made before the first try, and any Error,
     * propagate to the caller instead of being logged.
     */
    protected String doIt(Context context) {
        logger.debug("ProcessItemInventoryJournalEntryRule");

        // Passed unchanged to findByUniqueInventoryItem and echoed in its error banner; it never
        // changes during the run.
        Boolean lookForDisabled = Boolean.FALSE;

        //Retrieve the StoreStatus (Remote)
        IStoreStatusRemoteDAO storeStatusDao = (IStoreStatusRemoteDAO) DaoFactory.create(storeStatusRemoteDaoClass == null ? (ProcessItemInventoryJournalEntryRule.storeStatusRemoteDaoClass = loadClass("com.norvimex.bridge.bcore.daos.IStoreStatusRemoteDAO")) : ProcessItemInventoryJournalEntryRule.storeStatusRemoteDaoClass);
        // A missing store status is only logged and processing continues; the status value is not
        // used anywhere else in this method.
        if(storeStatusDao.getStoreStatus() == null){
            logger.error("#############################################################################");
            logger.error("# ERROR: Al obtener el Store Status                                         #");
            logger.error("#############################################################################");
        }

        IItemInventoryJournalEntryDAO itemInventoryJournalEntryDAO = (IItemInventoryJournalEntryDAO) DaoFactory.create(itemInventoryJournalEntryDaoClass == null ? (ProcessItemInventoryJournalEntryRule.itemInventoryJournalEntryDaoClass = loadClass("com.norvimex.bridge.bcore.daos.IItemInventoryJournalEntryDAO")) : ProcessItemInventoryJournalEntryRule.itemInventoryJournalEntryDaoClass);
        IInventoryItemDAO inventoryItemDAO = (IInventoryItemDAO) DaoFactory.create(inventoryItemDaoClass == null ? (ProcessItemInventoryJournalEntryRule.inventoryItemDaoClass = loadClass("com.norvimex.bridge.bcore.daos.IInventoryItemDAO")) : ProcessItemInventoryJournalEntryRule.inventoryItemDaoClass);

        Collection itemInventoryJournalEntryList = null;
        try{
            // Entries come only from findUnprocessed, so any entry left with processedFlag unset
            // by a failure below is picked up again on a later run. A null or empty result skips
            // the loop entirely.
            itemInventoryJournalEntryList = itemInventoryJournalEntryDAO.findUnprocessed();
            logger.debug("itemInventoryJournalEntryList is not null: " + (itemInventoryJournalEntryList != null));
            logger.debug("itemInventoryJournalEntryList size > 0: " + (itemInventoryJournalEntryList != null && itemInventoryJournalEntryList.size() > 0));
            if (itemInventoryJournalEntryList != null && itemInventoryJournalEntryList.size() > 0){
                Iterator iterator = itemInventoryJournalEntryList.iterator();
                while(iterator.hasNext()){
                    try{
                        // The next() call and the cast sit inside the per-entry try, so an element
                        // that is not an ItemInventoryJournalEntry is logged by the outer
                        // per-entry catch and the loop moves on.
                        ItemInventoryJournalEntry itemInventoryJournalEntry = (ItemInventoryJournalEntry) iterator.next();
                        logger.debug("itemInventoryJournalEntry: " + itemInventoryJournalEntry.toString());
                        try{
                            // The lookup uses all five keys, so one InventoryItem collects every
                            // movement sharing item, store, location, revenue center and inventory
                            // state. An entry in state TransitIn and one in OnSale for the same
                            // item therefore update two different rows.
                            InventoryItem inventoryItem = inventoryItemDAO.findByUniqueInventoryItem(itemInventoryJournalEntry.getItem(), itemInventoryJournalEntry.getStore(), itemInventoryJournalEntry.getLocation(), itemInventoryJournalEntry.getRevenueCenter(), itemInventoryJournalEntry.getItemInventoryState(), lookForDisabled);
                            // When no row exists, a new one is built from the same five keys and
                            // created before any counter changes; the counter changes made
                            // afterwards reach the DAO only through the merge further down.
                            if(inventoryItem == null){
                                inventoryItem = new InventoryItem();
                                inventoryItem.setItem(itemInventoryJournalEntry.getItem());
                                inventoryItem.setStore(itemInventoryJournalEntry.getStore());
                                inventoryItem.setLocation(itemInventoryJournalEntry.getLocation());
                                inventoryItem.setRevenueCenter(itemInventoryJournalEntry.getRevenueCenter());
                                inventoryItem.setItemInventoryState(itemInventoryJournalEntry.getItemInventoryState());
                                inventoryItemDAO.create(inventoryItem);
                            }
                            logger.debug("inventoryItem: " + inventoryItem.toString());

                            // A null originator or a null code throws at this point. The inner
                            // catch logs it, and the entry is left unprocessed.
                            String code = itemInventoryJournalEntry.getItemInventoryJournalOriginator().getCode();
                            logger.debug("itemInventoryJournalOriginator.code: " + code);
                            // Codes are matched case-sensitively with equals. Each handler changes
                            // only the in-memory inventoryItem, except that finishReservation and
                            // cancelReservation also create reserved journal entries.
                            if(code.equals("IASN")){
                                //Procesar Importacion ASN
                                logger.debug("Procesar Importación ASN");
                                procesarImportacionASN(itemInventoryJournalEntry, inventoryItem);

                            } else if(code.equals("CASN")){
                                //Procesar Recepcion ASN
                                logger.debug("Procesar Recepción ASN");
                                procesarRecepcionASN(itemInventoryJournalEntry, inventoryItem);

                            } else if(code.equals("RET")){
                                //Procesar Devolucion a Proveedor
                                logger.debug("Procesar Devolución a Proveedor");
                                procesarDevolucionAProveedor(itemInventoryJournalEntry, inventoryItem);

                            } else if(code.equals("TRA")){
                                //Procesar Transferencia
                                logger.debug("Procesar Transferencia");
                                procesarTransferencia(itemInventoryJournalEntry, inventoryItem);

                            } else if(code.equals("RTR")){
                                //Procesar Recepcion de Transferencia
                                logger.debug("Procesar Recepción Transferencia");
                                procesarRecepcionTransferencia(itemInventoryJournalEntry, inventoryItem);

                            }  else if(code.equals("SAL")){
                                //Procesar Venta
                                logger.debug("Procesar Venta");
                                procesarVenta(itemInventoryJournalEntry, inventoryItem);

                            }  else if(code.equals("RTN")){
                                //Procesar Devolucion
                                logger.debug("Procesar Devolucion");
                                procesarDevolucion(itemInventoryJournalEntry, inventoryItem);

                            }  else if(code.equals("CAN")){
                                //Procesar Cancelacion
                                logger.debug("Procesar Cancelacion");
                                procesarCancelacion(context, itemInventoryJournalEntry, inventoryItem);

                            } else{
                                // An unrecognized code changes no counter, yet the item is still
                                // merged and the entry is still flagged processed, so it is not
                                // retried.
                                logger.debug("Es otra transaction no manejada, " + code);
                            }

                            logger.debug("**********************************");
                            logger.debug("*     Merge inventoryItemDAO     *");
                            logger.debug("* inventoryItem: " + inventoryItem.toString());
                            logger.debug("**********************************");
                            // Runs for every code, including unhandled ones. If it throws, control
                            // goes to the catch below and the entry is skipped without being
                            // flagged.
                            inventoryItemDAO.merge(inventoryItem);
                            logger.debug("**********************************");
                            logger.debug("*  Merge inventoryItemDAO  OK    *");
                            logger.debug("**********************************");

                        } catch (Exception e){
                            // Any exception from the lookup, the create, a handler or the merge
                            // lands here, though the banner names only the lookup. If one of the
                            // logged keys such as the store or location is null, the logging
                            // itself throws and the outer per-entry catch handles it instead.
                            logger.error("#############################################################################");
                            logger.error("# ERROR: Al ejecutar el findByUniqueInventoryItem                            #");
                            logger.error("#        Item.InternalCode: " + itemInventoryJournalEntry.getItem().getInternalCode() + "  #");
                            logger.error("#        Store.Code: " + itemInventoryJournalEntry.getStore().getCode() + "  #");
                            logger.error("#        Location.Code: " + itemInventoryJournalEntry.getLocation().getCode() + "  #");
                            logger.error("#        RevenueCenter.Code: " + itemInventoryJournalEntry.getRevenueCenter().getCode() + "  #");
                            logger.error("#        ItemInventoryState.Code: " + itemInventoryJournalEntry.getItemInventoryState().getCode() + "  #");
                            logger.error("#        lookForDisabled: " + lookForDisabled + "  #");
                            logger.error("#############################################################################");
                            // Skips the flagging step so the entry stays unprocessed and
                            // findUnprocessed returns it again next time.
                            continue;
                        }

                        try{
                            logger.debug("**********************************************");
                            logger.debug("*     Merge itemInventoryJournalEntryDAO     *");
                            logger.debug("* itemInventoryJournalEntry: " + itemInventoryJournalEntry.toString());
                            logger.debug("**********************************************");
                            // The entry is only flagged processed when the inventory update above
                            // did not throw. Otherwise findUnprocessed returns it again and its
                            // quantity is retried. An entry also stays unprocessed if this merge
                            // fails or if the outer catch is reached first.
                            itemInventoryJournalEntry.setProcessedFlag(Boolean.TRUE);
                            itemInventoryJournalEntryDAO.merge(itemInventoryJournalEntry);
                            logger.debug("**********************************************");
                            logger.debug("*  Merge itemInventoryJournalEntryDAO  OK    *");
                            logger.debug("**********************************************");

                        } catch (Exception e){
                            // Failures while flagging or merging the entry are only logged here,
                            // and the loop continues with the next entry.
                            logger.error("#############################################################################");
                            logger.error("# ERROR: Al ejecutar el findByUniqueInventoryItem                            #");
                            logger.error("#############################################################################");
                        }

                    } catch(Exception e){
                        // Catches failures from next(), the cast, toString, or from the error
                        // logging in the inner catch; it logs a generic message and the loop
                        // continues.
                        logger.error("#############################################################################");
                        logger.error("# ERROR: Error en el servicio de persistencia                               #");
                        logger.error("#############################################################################");
                    }
                }
            }
        } catch (Exception e){
            // Reached only when findUnprocessed, size, iterator or hasNext throws, because
            // per-entry work has its own catches; the rest of the batch is abandoned for this run.
            logger.error("#############################################################################");
            logger.error("# ERROR: Al ejecutar el itemInventoryJournalEntryDAO.findUnprocessed        #");
            logger.error("#############################################################################");
        }

        // Callers receive null on every path that completes normally.
        return null;
    }

    /**
     * Both debug lines call getSubstractFlag().booleanValue(), so a null flag throws before any
     * counter changes, and the entry stays pending. The same holds for every handler below that
     * logs the flag.
     */
    protected void procesarRecepcionTransferencia(ItemInventoryJournalEntry itemInventoryJournalEntry, InventoryItem inventoryItem) {
        logger.debug("itemInventoryJournalEntry.getItemInventoryState.getCode: " + itemInventoryJournalEntry.getItemInventoryState().getCode());
        logger.debug("itemInventoryJournalEntry.getSubstractFlag: " + itemInventoryJournalEntry.getSubstractFlag().booleanValue());

        // With quantity 5: OnSale and not subtract adds 5 to transfer-in, TransitOut and subtract
        // adds 5 to transfer-out, and TransitIn and subtract adds 5 to transfer-in. Any other
        // pairing, such as OnSale with subtract set, changes nothing.
        if(itemInventoryJournalEntry.getItemInventoryState().getCode().equals("OnSale") && !itemInventoryJournalEntry.getSubstractFlag()){
            logger.debug("addTransferInUnitCount with quantity = " + itemInventoryJournalEntry.getRetailUnitCount());
            inventoryItem.addTransferInUnitCount(itemInventoryJournalEntry.getRetailUnitCount());

        } else if(itemInventoryJournalEntry.getItemInventoryState().getCode().equals("TransitOut") && itemInventoryJournalEntry.getSubstractFlag()){
            logger.debug("addTransferOutUnitCount with quantity = " + itemInventoryJournalEntry.getRetailUnitCount());
            inventoryItem.addTransferOutUnitCount(itemInventoryJournalEntry.getRetailUnitCount());

        } else if(itemInventoryJournalEntry.getItemInventoryState().getCode().equals("TransitIn") && itemInventoryJournalEntry.getSubstractFlag()){
            logger.debug("addTransferInUnitCount with quantity = " + itemInventoryJournalEntry.getRetailUnitCount());
            inventoryItem.addTransferInUnitCount(itemInventoryJournalEntry.getRetailUnitCount());

        }
    }

    /**
     * The flag polarity is the reverse of the receiving handler. OnSale with subtract set adds to
     * transfer-out, TransitOut without subtract lowers transfer-out, and TransitIn without
     * subtract lowers transfer-in. For example, TransitOut, false and 3 reduce the transfer-out
     * count by 3; any other pairing leaves the item unchanged.
     */
    protected void procesarTransferencia(ItemInventoryJournalEntry itemInventoryJournalEntry, InventoryItem inventoryItem) {
        logger.debug("itemInventoryJournalEntry.getItemInventoryState.getCode: " + itemInventoryJournalEntry.getItemInventoryState().getCode());
        logger.debug("itemInventoryJournalEntry.getSubstractFlag: " + itemInventoryJournalEntry.getSubstractFlag().booleanValue());

        if(itemInventoryJournalEntry.getItemInventoryState().getCode().equals("OnSale") && itemInventoryJournalEntry.getSubstractFlag()){
            logger.debug("addTransferOutUnitCount with quantity = " + itemInventoryJournalEntry.getRetailUnitCount());
            inventoryItem.addTransferOutUnitCount(itemInventoryJournalEntry.getRetailUnitCount());

        } else if(itemInventoryJournalEntry.getItemInventoryState().getCode().equals("TransitOut") && !itemInventoryJournalEntry.getSubstractFlag()){
            logger.debug("substractTransferOutUnitCount with quantity = " + itemInventoryJournalEntry.getRetailUnitCount());
            inventoryItem.substractTransferOutUnitCount(itemInventoryJournalEntry.getRetailUnitCount());

        } else if(itemInventoryJournalEntry.getItemInventoryState().getCode().equals("TransitIn") && !itemInventoryJournalEntry.getSubstractFlag()){
            logger.debug("substractTransferInUnitCount with quantity = " + itemInventoryJournalEntry.getRetailUnitCount());
            inventoryItem.substractTransferInUnitCount(itemInventoryJournalEntry.getRetailUnitCount());

        }
    }

    /**
     * Only an OnSale entry with the subtract flag set counts: OnSale, true and 2 add 2 to returns,
     * while the same entry in TransitOut changes nothing. It uses the same addReturnUnitCount as
     * procesarDevolucion, so both kinds of return add to one counter.
     */
    protected void procesarDevolucionAProveedor(ItemInventoryJournalEntry itemInventoryJournalEntry, InventoryItem inventoryItem) {
        logger.debug("itemInventoryJournalEntry.getItemInventoryState.getCode: " + itemInventoryJournalEntry.getItemInventoryState().getCode());
        logger.debug("itemInventoryJournalEntry.getSubstractFlag: " + itemInventoryJournalEntry.getSubstractFlag().booleanValue());

        if(itemInventoryJournalEntry.getItemInventoryState().getCode().equals("OnSale") && itemInventoryJournalEntry.getSubstractFlag()){
            logger.debug("addReturnUnitCount with quantity = " + itemInventoryJournalEntry.getRetailUnitCount());
            inventoryItem.addReturnUnitCount(itemInventoryJournalEntry.getRetailUnitCount());

        }
    }

    /**
     * TransitIn with subtract set lowers the received count, and OnSale or OnLayaway without
     * subtract raises it. Because the state is part of the lookup key, a receipt of 10 posted as
     * one entry of each kind lowers one row by 10 and raises a different row by 10.
     */
    protected void procesarRecepcionASN(ItemInventoryJournalEntry itemInventoryJournalEntry, InventoryItem inventoryItem) {
        logger.debug("itemInventoryJournalEntry.getItemInventoryState.getCode: " + itemInventoryJournalEntry.getItemInventoryState().getCode());
        logger.debug("itemInventoryJournalEntry.getSubstractFlag: " + itemInventoryJournalEntry.getSubstractFlag().booleanValue());

        if(itemInventoryJournalEntry.getItemInventoryState().getCode().equals("TransitIn") && itemInventoryJournalEntry.getSubstractFlag()){
            logger.debug("substractReceivedUnitCount with quantity = " + itemInventoryJournalEntry.getRetailUnitCount());
            inventoryItem.substractReceivedUnitCount(itemInventoryJournalEntry.getRetailUnitCount());

        } else if((itemInventoryJournalEntry.getItemInventoryState().getCode().equals("OnSale")
                   || itemInventoryJournalEntry.getItemInventoryState().getCode().equals("OnLayaway"))
                  && !itemInventoryJournalEntry.getSubstractFlag()){
            logger.debug("addReceivedUnitCount with quantity = " + itemInventoryJournalEntry.getRetailUnitCount());
            inventoryItem.addReceivedUnitCount(itemInventoryJournalEntry.getRetailUnitCount());

        }
    }

    /**
     * Only a TransitIn entry without the subtract flag raises the received count. Any other entry
     * leaves the item unchanged, though doIt still merges it and flags the entry.
     */
    protected void procesarImportacionASN(ItemInventoryJournalEntry itemInventoryJournalEntry, InventoryItem inventoryItem) {
        logger.debug("itemInventoryJournalEntry.getItemInventoryState.getCode: " + itemInventoryJournalEntry.getItemInventoryState().getCode());
        logger.debug("itemInventoryJournalEntry.getSubstractFlag: " + itemInventoryJournalEntry.getSubstractFlag().booleanValue());

        if(itemInventoryJournalEntry.getItemInventoryState().getCode().equals("TransitIn") && !itemInventoryJournalEntry.getSubstractFlag()){
            logger.debug("addReceivedUnitCount with quantity = " + itemInventoryJournalEntry.getRetailUnitCount());
            inventoryItem.addReceivedUnitCount(itemInventoryJournalEntry.getRetailUnitCount());

        }
    }

    /**
     * Unlike the other handlers, this ignores the inventory state and subtract flag: every RTN
     * entry adds its quantity to the return count, for example quantity 1 in any state adds 1.
     */
    protected void procesarDevolucion(ItemInventoryJournalEntry itemInventoryJournalEntry, InventoryItem inventoryItem){
        logger.debug("addReturnUnitCount with quantity = " + itemInventoryJournalEntry.getRetailUnitCount());
        inventoryItem.addReturnUnitCount(itemInventoryJournalEntry.getRetailUnitCount());
    }

    /**
     * Only entries with a reservation code change anything. A cancellation without one leaves the
     * counters untouched, and doIt still flags it processed.
     */
    protected void procesarCancelacion(Context context, ItemInventoryJournalEntry itemInventoryJournalEntry, InventoryItem inventoryItem){
        //Validar si es venta reservada
        logger.debug("isReservedSalesJournalEntry??");
        if(isReservedSalesJournalEntry(itemInventoryJournalEntry)){
            logger.debug("cancelReservation with quantity = " + itemInventoryJournalEntry.getRetailUnitCount());
            cancelReservation(inventoryItem, itemInventoryJournalEntry.getRetailReservationCode(), itemInventoryJournalEntry.getRetailUnitCount());
        }
    }

    /**
     * Gross sales are raised before the reservation step. If finishReservation throws for an
     * unknown code, the catch in doIt skips the merge, so this increase is never merged; the entry
     * stays pending and is handled from the start on a later run.
     */
    protected void procesarVenta(ItemInventoryJournalEntry itemInventoryJournalEntry, InventoryItem inventoryItem){
        logger.debug("addGrossSalesUnitCount with quantity = " + itemInventoryJournalEntry.getRetailUnitCount());
        inventoryItem.addGrossSalesUnitCount(itemInventoryJournalEntry.getRetailUnitCount());

        //Validar si es venta reservada
        logger.debug("isReservedSalesJournalEntry??");
        if(isReservedSalesJournalEntry(itemInventoryJournalEntry)){
            logger.debug("finishReservation with quantity = " + itemInventoryJournalEntry.getRetailUnitCount());
            finishReservation(inventoryItem, itemInventoryJournalEntry.getRetailReservationCode(), itemInventoryJournalEntry.getRetailUnitCount());
        }
    }

    /**
     * Looks up the reserved entry by code. If its type is R, it creates an F entry from that entry
     * and the quantity, then lowers the reserved count, so a reservation of 4 sold as 4 yields an
     * F entry for 4 and reserved −4. A found entry of any other type does nothing and raises no
     * error, and a missing one throws GENERIC_NOT_FOUND with the entity label and the code as
     * arguments.
     */
    protected void finishReservation(InventoryItem inventoryItem, String inventoryReservationCode, DecimalNumber quantity){
        // A new DAO is obtained on each call; only the interface Class is cached in the static
        // field.
        IItemReservedJournalEntryDAO itemReservedJournalEntryDAO = (IItemReservedJournalEntryDAO) DaoFactory.create(itemReservedJournalEntryDaoClass == null ? (ProcessItemInventoryJournalEntryRule.itemReservedJournalEntryDaoClass = loadClass("com.norvimex.bridge.bcore.daos.IItemReservedJournalEntryDAO")) : ProcessItemInventoryJournalEntryRule.itemReservedJournalEntryDaoClass);
        ItemReservedJournalEntry itemReservedJournalEntryReserved = itemReservedJournalEntryDAO.findByCode(inventoryReservationCode);
        if(itemReservedJournalEntryReserved != null){
            // The type is compared by calling equals on the returned value, so a null type throws,
            // and doIt treats that like any other failure of the entry.
            if(itemReservedJournalEntryReserved.getType().equals("R")){
                ItemReservedJournalEntry itemReservedJournalEntryFinished = new ItemReservedJournalEntry(itemReservedJournalEntryReserved, "F", quantity);
                logger.debug("NEW FINISH Item Reserved Journal Entry");
                itemReservedJournalEntryDAO.create(itemReservedJournalEntryFinished);
                logger.debug("substractReservedUnitCount with quantity = " + quantity);
                inventoryItem.substractReservedUnitCount(quantity);
            }
        } else{
            throw BcBusinessExceptionFactory.create(ErrorCodes.GENERIC_NOT_FOUND).arg(Messages.get("error.service.entity.ITEM_RESERVED_JOURNAL_ENTRY")).arg(inventoryReservationCode);
        }
    }

    /**
     * Follows the same flow as finishReservation, but the new entry has type C. Cancelling 4
     * against an R entry creates a C entry for 4 and lowers the reserved count by 4; an unknown
     * code throws the same not-found exception.
     */
    protected void cancelReservation(InventoryItem inventoryItem, String inventoryReservationCode, DecimalNumber quantity){
        IItemReservedJournalEntryDAO itemReservedJournalEntryDAO = (IItemReservedJournalEntryDAO) DaoFactory.create(itemReservedJournalEntryDaoClass == null ? (ProcessItemInventoryJournalEntryRule.itemReservedJournalEntryDaoClass = loadClass("com.norvimex.bridge.bcore.daos.IItemReservedJournalEntryDAO")) : ProcessItemInventoryJournalEntryRule.itemReservedJournalEntryDaoClass);
        ItemReservedJournalEntry itemReservedJournalEntryReserved = itemReservedJournalEntryDAO.findByCode(inventoryReservationCode);
        if(itemReservedJournalEntryReserved != null){
            if(itemReservedJournalEntryReserved.getType().equals("R")){
                ItemReservedJournalEntry itemReservedJournalEntryFinished = new ItemReservedJournalEntry(itemReservedJournalEntryReserved, "C", quantity);
                logger.debug("NEW CANCELED Item Reserved Journal Entry");
                itemReservedJournalEntryDAO.create(itemReservedJournalEntryFinished);
                logger.debug("substractReservedUnitCount with quantity = " + quantity);
                inventoryItem.substractReservedUnitCount(quantity);
            }
        } else{
            throw BcBusinessExceptionFactory.create(ErrorCodes.GENERIC_NOT_FOUND).arg(Messages.get("error.service.entity.ITEM_RESERVED_JOURNAL_ENTRY")).arg(inventoryReservationCode);

        }
    }

    /**
     * Returns true only for a non-null, non-empty code: null gives false, "" gives false, and " "
     * gives true because the code is not trimmed.
     */
    protected boolean isReservedSalesJournalEntry(ItemInventoryJournalEntry itemInventoryJournalEntry){
        boolean result = false;
        if(itemInventoryJournalEntry.getRetailReservationCode() != null && itemInventoryJournalEntry.getRetailReservationCode().length() > 0){
            result = true;
        }
        logger.debug("isReservedSalesJournalEntry result = " + result);
        return  result;
    }

    /**
     * Resolves a class with Class.forName and rethrows ClassNotFoundException as
     * NoClassDefFoundError with the original as its cause. Being an Error, it passes through every
     * catch (Exception) block in doIt.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }

    /**
     * Caches for the DAO interface classes given to DaoFactory.create; each is filled on first use
     * and then reused. The updates are unsynchronized, so concurrent first calls may both call
     * Class.forName, and both store the same Class.
     */
    static Class storeStatusRemoteDaoClass;
    static Class itemInventoryJournalEntryDaoClass;
    static Class inventoryItemDaoClass;
    static Class itemReservedJournalEntryDaoClass;
}
