/*
 * Creates or updates supplier records from a list of SupplierData, one item at a time. For each
 * item, createOrUpdate reads the item's raw input from the context's "originalValues" map and
 * checks required fields. It then looks the supplier up by code and either updates it or creates a
 * new one inside that item's own transaction. A failure on one item is logged through
 * saveServiceError and collected, so the remaining items still run, and the collected errors are
 * thrown together after the loop.
 */
package com.norvimex.bridge.bcore.business.services.item.impl;

import com.norvimex.bridge.bcore.business.errors.ErrorsManager;
import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.representations.SupplierData;
import com.norvimex.bridge.bcore.business.services.AbstractBCSTSService;
import com.norvimex.bridge.bcore.business.services.ServiceConstant;
import com.norvimex.bridge.bcore.business.services.item.SupplierService;
import com.norvimex.bridge.bcore.core.exceptions.BcException;
import com.norvimex.bridge.bcore.core.exceptions.BcExceptions;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.ISupplierDAO;
import com.norvimex.bridge.bcore.entities.Supplier;
import com.norvimex.bridge.bcore.persistence.PersistenceComponent;
import com.norvimex.fwk.persistence.PersistenceException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import com.norvimex.bridge.bcore.business.ErrorCodes;

public class SupplierServiceImpl extends AbstractBCSTSService implements SupplierService {

	@Override
    public void createOrUpdate(ArrayList supplierList) throws Exception {
		if (supplierList == null || supplierList.isEmpty()){
			// A null or empty list is logged with no original value and thrown at once;
			// saveServiceError returns its argument so it can be thrown inline.
			throw saveServiceError(BcBusinessExceptionFactory.create(
					ErrorCodes.SERVICE_EMPTY_LIST), null);
		}

		// Keyed by the item objects themselves, so lookup relies on SupplierData equality; the
		// value is the item's raw input, which is attached to error records.
		Map<SupplierData,String> originalValues = (Map<SupplierData,String>) this.getContext().get("originalValues");

		ISupplierDAO supplierDAO = (ISupplierDAO) DaoFactory.create(ISupplierDAO.class);
		Supplier supplier;
		SupplierData supplierData;
        String originalValue;
		// Gathers every per-item failure so one bad item does not stop the loop.
		BcExceptions bcExceptions = new BcExceptions();

		for (Iterator it = supplierList.iterator(); it.hasNext();) {
			supplierData = (SupplierData) it.next();
			originalValue = originalValues.get(supplierData);
			try {

				if (supplierData==null){
					throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_NULL_ENTITY);
				}
				validateRequiredField(originalValue,supplierData);

				// The lookup runs before the transaction begins, so the rollback below does not
				// cover it.
				supplier = supplierDAO.findByCode(supplierData.getCode());

				PersistenceComponent.getPersistenceManager().begin();

				// Each item has its own begin/commit pair: a failure rolls back only this item,
				// and items committed earlier stay saved.
				try {

					if (supplier != null) {
						setSupplierValues(supplierData,supplier);
						supplierDAO.update(supplier);

					} else {
						supplier = new Supplier();
						setSupplierValues(supplierData,supplier);
						supplierDAO.create(supplier);
					}

					PersistenceComponent.getPersistenceManager().commit();

				} catch (Exception e) {
					PersistenceComponent.getPersistenceManager().rollback();
					// Any failure in the write, unchecked ones included, is rewrapped as a
					// persistence-failed business error so the outer catch records it against this
					// item.
					throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_PERSISTENCE_FAILED, e);
				}
			} catch (PersistenceException pe){
				BcException be = BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_PERSISTENCE_FAILED, pe);
				saveServiceError(be, originalValue);
				bcExceptions.capture(be);
			} catch (BcException exc) {
				saveServiceError(exc, originalValue);
				bcExceptions.capture(exc);
			}
		}
		if(bcExceptions.thrown() ){
			throw bcExceptions.get();
		}
	}

    /**
     * Records the error under the supplier service's process identifiers, with a detailed message
     * built from the exception and the item's raw input, and returns the same exception so callers
     * can throw or capture it.
     */
    private BcException saveServiceError(BcException bcEx, String originalValue){
        String originalValueFormatted = ErrorsManager.getDetailedMessage(bcEx, originalValue) ;
        ErrorsManager.getInstance().createForServerRest(new Integer(bcEx.getCode()), bcEx.getMessage(),
                null, ServiceConstant.SUPPLIER_SERVICE_PROCESS_ID, ServiceConstant.SUPPLIER_SERVICE_PROCESS_NAME, ServiceConstant.SUPPLIER_SERVICE_CREATE_OR_UPDATE_METHOD, null, null, Boolean.TRUE,
                originalValueFormatted, bcEx.getStackTrace()) ;
        return bcEx ;
    }

    /**
     * Checks code, name, fiscalId and activeFlag in that order and throws for the first missing
     * one, naming it; blank strings count as missing, e.g. a code of "  " trims to "" and fails
     * with "code".
     */
    private void validateRequiredField(String originalValue, SupplierData supplierData){
       if (supplierData.getCode() == null || supplierData.getCode().trim().equals(""))
           throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_REQUIRED_FIELD_MISSING).arg("code") ;

       if (supplierData.getName() == null || supplierData.getName().trim().equals(""))
           throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_REQUIRED_FIELD_MISSING).arg("name") ;

       if (supplierData.getFiscalId() == null || supplierData.getFiscalId().trim().equals(""))
           throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_REQUIRED_FIELD_MISSING).arg("fiscalId") ;

       if (supplierData.isActiveFlag()  == null)
           throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_REQUIRED_FIELD_MISSING).arg("activeFlag") ;
   }

	/**
	 * Used for both update and create; fiscalId goes to setCuit and the active flag is inverted,
	 * so activeFlag true stores disabled false, and unboxing cannot fail because validation
	 * already rejected a null flag.
	 */
	private void setSupplierValues(SupplierData supplierData,Supplier supplier) {
        supplier.setCode(supplierData.getCode());
        supplier.setName(supplierData.getName());
        supplier.setAddress(supplierData.getAddress());
        supplier.setPhone(supplierData.getPhone());
        supplier.setEmail(supplierData.getEmail());
        supplier.setCuit(supplierData.getFiscalId());
        supplier.setDisabled(!supplierData.isActiveFlag());
		supplier.setFantasyName(supplierData.getFantasyName());
    }

}
