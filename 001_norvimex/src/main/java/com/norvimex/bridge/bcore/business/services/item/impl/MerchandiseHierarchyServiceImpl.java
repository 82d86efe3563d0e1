/*
 * Creates or updates merchandise hierarchy levels, then hierarchy groups, from two incoming lists,
 * using one short transaction per record. Each record is validated and checked against stored data
 * through the level, group and item DAOs. It is then copied either onto the stored entity found by
 * its code or onto a new one. A failing record is logged through saveServiceError and collected
 * into a BcExceptions, so the records after it in the same list are still processed, and the
 * collected errors are thrown once that list ends. Levels are handled first because a group refers
 * to its level by code, and any level error ends the call before groups are touched.
 */
package com.norvimex.bridge.bcore.business.services.item.impl;

import com.norvimex.bridge.bcore.business.errors.ErrorsManager;
import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.representations.HierarchyGroupData;
import com.norvimex.bridge.bcore.business.representations.MerchandiseHierarchyLevelData;
import com.norvimex.bridge.bcore.business.services.AbstractBCSTSService;
import com.norvimex.bridge.bcore.business.services.ServiceConstant;
import com.norvimex.bridge.bcore.business.services.item.MerchandiseHierarchyService;
import com.norvimex.bridge.bcore.core.exceptions.BcException;
import com.norvimex.bridge.bcore.core.exceptions.BcExceptions;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.IItemDAO;
import com.norvimex.bridge.bcore.daos.IMerchandiseHierarchyGroupDAO;
import com.norvimex.bridge.bcore.daos.IMerchandiseHierarchyLevelDAO;
import com.norvimex.bridge.bcore.entities.IItem;
import com.norvimex.bridge.bcore.entities.MerchandiseHierarchyGroup;
import com.norvimex.bridge.bcore.entities.MerchandiseHierarchyLevel;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.persistence.PersistenceComponent;
import com.norvimex.fwk.persistence.PersistenceException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import com.norvimex.bridge.bcore.business.ErrorCodes;

/**
 * Implements MerchandiseHierarchyService on AbstractBCSTSService. The inherited getContext
 * supplies the originalValues map that createOrUpdate reads.
 */
public class MerchandiseHierarchyServiceImpl extends AbstractBCSTSService implements MerchandiseHierarchyService {

    /**
     * Upserts every level in the first list, then every group in the second. Either list may be
     * null or empty, but not both; that case fails at once with SERVICE_EMPTY_LIST. Because each
     * record has its own begin and commit, records committed before a later failure stay
     * committed.
     */
    public void createOrUpdate(ArrayList merchHierarchyLevelsList, ArrayList merchHierarchyGroupsList) throws Exception {
        // Maps each incoming data object to the raw text it was received as. That text becomes the
        // detailed message of any error logged for the record.
        Map originalValues = (Map) getContext().get("originalValues");
        IMerchandiseHierarchyLevelDAO merchHierarchyLevelDAO = (IMerchandiseHierarchyLevelDAO) DaoFactory.create(IMerchandiseHierarchyLevelDAO.class);
        // Shared by both loops. Errors captured in the level loop are thrown before the group loop
        // runs, so the group loop only ever rethrows its own errors.
        BcExceptions exceptions = new BcExceptions();
        //Si no vienen datos se lanza el error 
        if ((merchHierarchyLevelsList == null || merchHierarchyLevelsList.isEmpty()) && (merchHierarchyGroupsList == null || merchHierarchyGroupsList.isEmpty())) throw saveServiceError(BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_EMPTY_LIST), null);
        // A null level list is skipped, and a non-empty group list is then enough to proceed.
        if (merchHierarchyLevelsList != null) {
            Iterator it = merchHierarchyLevelsList.iterator();
            while (it.hasNext()) {
                MerchandiseHierarchyLevelData merchandiseHierarchyLevelData = (MerchandiseHierarchyLevelData) it.next();
                String receivedValue = (String) originalValues.get(merchandiseHierarchyLevelData);
                try {
                    // A null element is not silently skipped: it is reported as
                    // SERVICE_NULL_ENTITY, logged, collected, and the loop moves on.
                    if (merchandiseHierarchyLevelData != null) {
                        //Se valida que los campos requeridos vengan en la entrada 
                        validateRequiredField(receivedValue, merchandiseHierarchyLevelData);
                        // The numeric level is only required to be unique for records that are or
                        // will stay active. A record with isActive FALSE may share a level number
                        // with an active one.
                        if (merchandiseHierarchyLevelData.isActive() == null || merchandiseHierarchyLevelData.isActive()) {
                            //Se verifica que el nivel sea unico 
                            Collection levels = merchHierarchyLevelDAO.findAll();
                            Iterator l = levels.iterator();
                            while (l.hasNext()) {
                                MerchandiseHierarchyLevel level = (MerchandiseHierarchyLevel) l.next();
                                // Disabled stored levels are ignored, and a stored level with the
                                // same code is the record itself. Example: with stored active code
                                // DEP at level 1, incoming SEC at level 1 is rejected as
                                // duplicated, while incoming DEP at level 1 passes and is updated.
                                if (!level.isDisabled()) if (merchandiseHierarchyLevelData.getLevel().equals(level.getLevel()) && !merchandiseHierarchyLevelData.getCode().equals(level.getCode())) throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_DUPLICATED_ENTITY).arg("level").arg(level.getLevel());
                            }
                        }
                        //Se verifica que la entidad no exista, en caso de que exista se actualiza 
                        MerchandiseHierarchyLevel merchandiseHierarchyLevel = merchHierarchyLevelDAO.findByCode(merchandiseHierarchyLevelData.getCode());
                        // The transaction covers only the write of this one record; the validation
                        // and lookups above run before begin.
                        PersistenceComponent.getPersistenceManager().begin();
                        try {
                            //Si la entidad existe se actualiza, en otro caso se crea 
                            if (merchandiseHierarchyLevel != null) {
                                this.setMerchandiseHierarchyLevelValues(merchandiseHierarchyLevelData, merchandiseHierarchyLevel);
                                merchHierarchyLevelDAO.update(merchandiseHierarchyLevel);
                            } else {
                                merchandiseHierarchyLevel = new MerchandiseHierarchyLevel();
                                this.setMerchandiseHierarchyLevelValues(merchandiseHierarchyLevelData, merchandiseHierarchyLevel);
                                merchHierarchyLevelDAO.create(merchandiseHierarchyLevel);
                            }
                            PersistenceComponent.getPersistenceManager().commit();
                        } catch (Exception ex) {
                            // Any failure in the write or commit is rolled back and rethrown as a
                            // BcException. It therefore reaches the BcException handler below
                            // rather than the PersistenceException one.
                            PersistenceComponent.getPersistenceManager().rollback();
                            throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_PERSISTENCE_FAILED, ex);
                        }
                    } else throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_NULL_ENTITY);
                } catch (PersistenceException e) {
                    // Only a PersistenceException raised outside the inner try, such as by a
                    // lookup, lands here. It is wrapped as SERVICE_PERSISTENCE_FAILED before being
                    // logged and collected.
                    BcException bcEx = BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_PERSISTENCE_FAILED, e);
                    saveServiceError(bcEx, receivedValue);
                    exceptions.capture(bcEx);
                } catch (BcException e) {
                    // Validation, duplicate and wrapped write errors are logged with the record's
                    // received text and collected, and the loop continues with the next record.
                    saveServiceError(e, receivedValue);
                    exceptions.capture(e);
                }
            }
            // Collected errors are thrown here, only after every level in the list has been tried.
            if (exceptions.thrown()) {
                throw exceptions.get();
            }
        }
        if (merchHierarchyGroupsList != null) {
            IMerchandiseHierarchyGroupDAO merchandiseHierarchyGroupDAO = (IMerchandiseHierarchyGroupDAO) DaoFactory.create(IMerchandiseHierarchyGroupDAO.class);
            IItemDAO itemDAO = (IItemDAO) DaoFactory.create(IItemDAO.class);
            Iterator it2 = merchHierarchyGroupsList.iterator();
            while (it2.hasNext()) {
                // Starts true for each group and turns false when a referenced item or parent
                // group cannot be found. The else branches below then turn it into the matching
                // not-found error.
                boolean continuar = true;
                HierarchyGroupData hierarchyGroupData = (HierarchyGroupData) it2.next();
                String receivedValue2 = (String) originalValues.get(hierarchyGroupData);
                try {
                    if (hierarchyGroupData != null) {
                        //Se valida que los campos requeridos no esten vacios 
                        validateRequiredField(receivedValue2, hierarchyGroupData);
                        //Se verifica que el nivel exista para lanzar la excepcion si no existe el nivel referenciado 
                        MerchandiseHierarchyLevel merchandiseHierarchyLevel = merchHierarchyLevelDAO.findByCode(hierarchyGroupData.getLevel());
                        // The group's level field holds a level code, not a number. An unknown
                        // code ends the record with a not-found error naming
                        // MERCHANDISEHIERARCHYLEVEL and the code.
                        if (merchandiseHierarchyLevel != null) {
                            //Si el codigo del departamental item que viene no es nulo se busca en items 
                            IItem item = null;
                            // A missing or whitespace-only departmental item code means the group
                            // has no item. A non-blank code that matches no item fails the record
                            // with a not-found error naming ITEM.
                            if (hierarchyGroupData.getDepartamentalItemCode() != null && hierarchyGroupData.getDepartamentalItemCode().trim().length() > 0) {
                                //Se busca el registro por el codigo 
                                item = itemDAO.findByCode(hierarchyGroupData.getDepartamentalItemCode());
                                continuar = (item != null);
                            }
                            if (continuar) {
                                // A parent code that is given must resolve to a stored group; a
                                // null parent code passes the check.
                                MerchandiseHierarchyGroup merchandiseHierarchyGroupParent = merchandiseHierarchyGroupDAO.findByCode(hierarchyGroupData.getParentGroup());
                                //Si se indica un grupo padre, este debe existir 
                                continuar = (hierarchyGroupData.getParentGroup() == null || (hierarchyGroupData.getParentGroup() != null && (merchandiseHierarchyGroupParent != null)));
                                if (merchandiseHierarchyGroupParent != null) {
                                    Integer parentLevel = merchandiseHierarchyGroupParent.getLevel().getLevel();
                                    // A group must sit strictly deeper than its parent. Example:
                                    // with a parent at level 2, a group at level 3 gives compareTo
                                    // 1 and passes, while a group at level 2 gives 0 and fails
                                    // with HIERARCHY_GROUP_LEVEL_ERROR. This check runs before the
                                    // parent existence check, and only when a parent was found.
                                    if (merchandiseHierarchyLevel.getLevel().compareTo(parentLevel) <= 0) throw BcBusinessExceptionFactory.create(ErrorCodes.HIERARCHY_GROUP_LEVEL_ERROR);
                                }
                                if (continuar) {
                                    //Se verifica si existe la entidad para ser actualizada, en otro caso se realiza el insert 
                                    MerchandiseHierarchyGroup merchandiseHierarchyGroup = merchandiseHierarchyGroupDAO.findByCode(hierarchyGroupData.getCode());
                                    // As with levels, one transaction per group covers just the
                                    // write, using the level, item and parent resolved above.
                                    PersistenceComponent.getPersistenceManager().begin();
                                    try {
                                        if (merchandiseHierarchyGroup != null) {
                                            this.setMerchandiseHierarchyGroupValues(hierarchyGroupData, merchandiseHierarchyLevel, item, merchandiseHierarchyGroupParent, merchandiseHierarchyGroup);
                                            merchandiseHierarchyGroupDAO.update(merchandiseHierarchyGroup);
                                        } else {
                                            merchandiseHierarchyGroup = new MerchandiseHierarchyGroup();
                                            this.setMerchandiseHierarchyGroupValues(hierarchyGroupData, merchandiseHierarchyLevel, item, merchandiseHierarchyGroupParent, merchandiseHierarchyGroup);
                                            merchandiseHierarchyGroupDAO.create(merchandiseHierarchyGroup);
                                        }
                                        PersistenceComponent.getPersistenceManager().commit();
                                    } catch (Exception ex) {
                                        // Rolled back and rethrown as a BcException so the handler
                                        // below logs and collects it like any other group error.
                                        PersistenceComponent.getPersistenceManager().rollback();
                                        throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_PERSISTENCE_FAILED, ex);
                                    }
                                } else throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_ASSOCIATED_ENTITY_WITH_CODE_NOT_FOUND).arg(Messages.get("error.service.entity.MERCHANDISEHIERARCHYGROUP")).arg(hierarchyGroupData.getParentGroup());
                            } else throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_ASSOCIATED_ENTITY_WITH_CODE_NOT_FOUND).arg(Messages.get("error.service.entity.ITEM")).arg(hierarchyGroupData.getDepartamentalItemCode());
                        } else throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_ASSOCIATED_ENTITY_WITH_CODE_NOT_FOUND).arg(Messages.get("error.service.entity.MERCHANDISEHIERARCHYLEVEL")).arg(hierarchyGroupData.getLevel());
                    } else throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_NULL_ENTITY);
                } catch (BcException e) {
                    // Logged with the group's received text and collected, so one bad group does
                    // not stop the rest.
                    saveServiceError(e, receivedValue2);
                    exceptions.capture(e);
                }
            }
            // Collected group errors are thrown only after every group in the list has been tried.
            if (exceptions.thrown()) {
                throw exceptions.get();
            }
        }
    }

    /**
     * Registra el error del servicio y devuelve la excepcion recibida 
     */
    private BcException saveServiceError(BcException e, String detailedMessage) {
        // Combines the exception with the record's received text into the detailed message stored
        // with the error.
        detailedMessage = ErrorsManager.getDetailedMessage(e, detailedMessage);
        //Guardar el error 
        ErrorsManager.getInstance().createForServerRest(new Integer(e.getCode()), e.getMessage(), null, ServiceConstant.MERCHANDISEHIERARCHY_SERVICE_PROCESS_ID, ServiceConstant.MERCHANDISEHIERARCHY_SERVICE_PROCESS_NAME, ServiceConstant.MERCHANDISEHIERARCHY_SERVICE_CREATE_OR_UPDATE_METHOD, null, null, Boolean.TRUE, detailedMessage, e.getStackTrace());
        // Returning the same exception lets callers write throw saveServiceError(...), as the
        // empty-list check does.
        return e;
    }

    /**
     * Checks that a group's code and level code are non-blank, then requires a parent group when
     * the referenced level's number is above 1. Example: level code SUB stored with level 2 plus a
     * blank parentGroup fails with parentGroup missing, while a level numbered 1 needs no parent.
     * An unknown level code passes here and is reported as not found by createOrUpdate.
     */
    private void validateRequiredField(String receivedValue, HierarchyGroupData hierarchyGroupData) {
        //Se valida que hierarchyGroupData.code no este nulo ni vacio 
        if (hierarchyGroupData.getCode() == null || (hierarchyGroupData.getCode() != null && hierarchyGroupData.getCode().trim().equals(""))) throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_REQUIRED_FIELD_MISSING).arg("code");
        //Se valida que el level  este diligenciado porque es un campo que es obligatorio 
        if (hierarchyGroupData.getLevel() == null || (hierarchyGroupData.getLevel() != null && hierarchyGroupData.getLevel().trim().equals(""))) throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_REQUIRED_FIELD_MISSING).arg("level");
        //Si el nivel es mayor a 1 se verifica que venga el grupo padre 
        if (hierarchyGroupData.getLevel() != null && !hierarchyGroupData.getLevel().trim().equals("")) {
            //Se busca el nivel 
            IMerchandiseHierarchyLevelDAO merchHierarchyLevelDAO = (IMerchandiseHierarchyLevelDAO) DaoFactory.create(IMerchandiseHierarchyLevelDAO.class);
            // Uses its own DAO instance because the one in createOrUpdate is not passed in.
            MerchandiseHierarchyLevel merchandiseHierarchyLevel = merchHierarchyLevelDAO.findByCode(hierarchyGroupData.getLevel());
            if (merchandiseHierarchyLevel != null && merchandiseHierarchyLevel.getLevel().intValue() > 1) if (hierarchyGroupData.getParentGroup() == null || hierarchyGroupData.getParentGroup().trim().equals("")) throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_REQUIRED_FIELD_MISSING).arg("parentGroup");
        }
    }

    /**
     * Metodo privado que valida que los campos requeridos no esten vacios 
     */
    private void validateRequiredField(String receivedValue, MerchandiseHierarchyLevelData merchandiseHierarchyLevelData) {
        //de acuerdo al caso se valida que los campos requeridos no esten vacios 
        if (merchandiseHierarchyLevelData.getCode() == null || merchandiseHierarchyLevelData.getCode().trim().equals("")) throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_REQUIRED_FIELD_MISSING).arg("code");
        // Code and description are rejected when null or whitespace only. The first missing field
        // in this order is the one reported.
        if (merchandiseHierarchyLevelData.getDescription() == null || merchandiseHierarchyLevelData.getDescription().trim().equals("")) throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_REQUIRED_FIELD_MISSING).arg("description");
        // Level is a number, so only its absence is checked; any value, including zero or a
        // negative one, passes.
        if (merchandiseHierarchyLevelData.getLevel() == null) throw BcBusinessExceptionFactory.create(ErrorCodes.SERVICE_REQUIRED_FIELD_MISSING).arg("level");
    }

    /**
     * Metodo que se encarga de asignar los atributos de los MerchandiseHierarchyLevelData al MerchandiseHierarchyLevel 
     */
    private void setMerchandiseHierarchyLevelValues(MerchandiseHierarchyLevelData merchandiseHierarchyLevelData, MerchandiseHierarchyLevel merchandiseHierarchyLevel) {
        // Copies the incoming fields over the entity, so on update each of these stored fields is
        // overwritten. For disabled: isActive TRUE or null gives false, and FALSE gives true.
        merchandiseHierarchyLevel.setCode(merchandiseHierarchyLevelData.getCode());
        //Si no viene el indicador de activo, el nivel se considera activo 
        merchandiseHierarchyLevel.setDisabled(merchandiseHierarchyLevelData.isActive() != null && !merchandiseHierarchyLevelData.isActive());
        merchandiseHierarchyLevel.setDescription(merchandiseHierarchyLevelData.getDescription());
        merchandiseHierarchyLevel.setLevel(merchandiseHierarchyLevelData.getLevel());
    }

    /**
     * Metodo que se encarga de asignar los atributos de los HierarchyGroupData al MerchandiseHierarchyGroup 
     */
    private void setMerchandiseHierarchyGroupValues(HierarchyGroupData hierarchyGroupData, MerchandiseHierarchyLevel merchandiseHierarchyLevel, IItem item, MerchandiseHierarchyGroup merchandiseHierarchyGroupParent, MerchandiseHierarchyGroup merchandiseHierarchyGroup) {
        // The level and parent arrive already resolved to entities. The parent is null for a group
        // without one, and the item id is null when no departmental item code was given.
        merchandiseHierarchyGroup.setCode(hierarchyGroupData.getCode());
        merchandiseHierarchyGroup.setDescription(hierarchyGroupData.getDescription());
        merchandiseHierarchyGroup.setDisabled(hierarchyGroupData.isDisabled());
        //Si el item es nulo se le asigna valor nulo, de lo contrario se le asigna el itemId 
        merchandiseHierarchyGroup.setItemId((item != null) ? item.getId() : null);
        merchandiseHierarchyGroup.setLevel(merchandiseHierarchyLevel);
        merchandiseHierarchyGroup.setParent(merchandiseHierarchyGroupParent);
    }
}
