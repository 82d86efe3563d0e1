/*
 * Holds the settings for one kind of transaction, likely loaded from a stored configuration
 * record. The kind is held as a raw integer code, and getTransactionType turns it into a
 * TransactionSubtype. The other fields are switches for what the transaction allows, plus an
 * optional role and an optional terminals group. The getters and setters only read and write the
 * fields, so no call order is needed, and the class implements Serializable so instances can be
 * passed on as a whole.
 */
package com.norvimex.bridge.bcore.entities.configuration;

import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.fwk.retailmodel.impl.TerminalsGroup;

import java.io.Serializable;

public class TransactionTypeConfiguration implements Serializable
{

	private static final long serialVersionUID = 2004636895663135054L;
	
	private int id;
	/**
	 * Raw subtype code; getTransactionType resolves it again on every call, so a later setType is
	 * seen at once.
	 */
	private int type;
	/**
	 * Nullable, so a configuration can exist without a parent; the two setIdParent overloads both
	 * write this field.
	 */
	private Integer idParent;
	private boolean enabled = true;
    /**
     * Null until set, so callers reading getOptionNumber must allow for no option number.
     */
    private Integer optionNumber = null;
    
    
    /**
     * Every switch in this group starts true except returnsAllowed, so a record that never calls
     * these setters allows discounts, voiding, suspension and loyalty customers but not returns.
     */
    private boolean discountsAllowed = true;
    private boolean returnsAllowed = false;
    private boolean itemsVoidingAllowed = true;
    private boolean transactionVoidingAllowed = true;
    private boolean transactionSuspensionAllowed = true;
    private boolean transactionWithLoyaltyCustomerAllowed = true;
    
    /**
     * Null means no role is required; isRoleRequired tests only for null, so an empty string still
     * counts as a required role.
     */
    private String requiredRole = null;
    
    /**
     * The group id and the group object are set apart and never synchronized here, so setting one
     * leaves the other as it was.
     */
    private Integer idTerminalsGroup;
    private TerminalsGroup terminalsGroup;
    
    /**
     * Maps the stored code through TransactionSubtype.get each time instead of caching a result,
     * so no separate field has to be kept in step with type.
     */
    public TransactionSubtype getTransactionType() 
	{
		return TransactionSubtype.get(type);
	}
	
	/**
     * @return the discountsAllowed
     */
    public boolean isDiscountsAllowed()
    {
        return discountsAllowed;
    }
    /**
     * @param discountsAllowed the discountsAllowed to set
     */
    public void setDiscountsAllowed(boolean discountsAllowed)
    {
        this.discountsAllowed = discountsAllowed;
    }
    /**
     * @return the returnsAllowed
     */
    public boolean isReturnsAllowed()
    {
        return returnsAllowed;
    }
    /**
     * @param returnsAllowed the returnsAllowed to set
     */
    public void setReturnsAllowed(boolean returnsAllowed)
    {
        this.returnsAllowed = returnsAllowed;
    }
    /**
     * @return the itemsVoidingAllowed
     */
    public boolean isItemsVoidingAllowed()
    {
        return itemsVoidingAllowed;
    }
    /**
     * @param itemsVoidingAllowed the itemsVoidingAllowed to set
     */
    public void setItemsVoidingAllowed(boolean itemsVoidingAllowed)
    {
        this.itemsVoidingAllowed = itemsVoidingAllowed;
    }
    /**
     * @return the transactionVoidingAllowed
     */
    public boolean isTransactionVoidingAllowed()
    {
        return transactionVoidingAllowed;
    }
    /**
     * @param transactionVoidingAllowed the transactionVoidingAllowed to set
     */
    public void setTransactionVoidingAllowed(boolean transactionVoidingAllowed)
    {
        this.transactionVoidingAllowed = transactionVoidingAllowed;
    }
    /**
     * @return the transactionSuspensionAllowed
     */
    public boolean isTransactionSuspensionAllowed()
    {
        return transactionSuspensionAllowed;
    }
    /**
     * @param transactionSuspensionAllowed the transactionSuspensionAllowed to set
     */
    public void setTransactionSuspensionAllowed(boolean transactionSuspensionAllowed)
    {
        this.transactionSuspensionAllowed = transactionSuspensionAllowed;
    }
    /**
     * @return the transactionWithLoyaltyCustomerAllowed
     */
    public boolean isTransactionWithLoyaltyCustomerAllowed()
    {
        return transactionWithLoyaltyCustomerAllowed;
    }
    /**
     * @param transactionWithLoyaltyCustomerAllowed the transactionWithLoyaltyCustomerAllowed to set
     */
    public void setTransactionWithLoyaltyCustomerAllowed(boolean transactionWithLoyaltyCustomerAllowed)
    {
        this.transactionWithLoyaltyCustomerAllowed = transactionWithLoyaltyCustomerAllowed;
    }
    
    /**
     * @return the optionNumber
     */
    public Integer getOptionNumber()
    {
        return optionNumber;
    }
    /**
     * @param optionNumber the optionNumber to set
     */
    public void setOptionNumber(Integer optionNumber)
    {
        this.optionNumber = optionNumber;
    }

	/**
	 * @return the enabled
	 */
	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * @param enabled the enabled to set
	 */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
	
	public Integer getIdTerminalsGroup() {
		return idTerminalsGroup;
	}

	public void setIdTerminalsGroup(Integer idTerminalsGroup) {
		this.idTerminalsGroup = idTerminalsGroup;
	}

	public TerminalsGroup getTerminalsGroup() {
		return terminalsGroup;
	}

	public void setTerminalsGroup(TerminalsGroup terminalsGroup) {
		this.terminalsGroup = terminalsGroup;
	}

	/**
	 * @return the idParent
	 */
	public Integer getIdParent() {
		return idParent;
	}

	/**
	 * @param idParent the idParent to set
	 */
	public void setIdParent(Integer idParent) {
		this.idParent = idParent;
	}

	/**
	 * @param idParent the idParent to set
	 */
	public void setIdParent(int idParent) {
		// Boxes the primitive and delegates to the Integer overload, so this path can never store
		// null; clearing the parent needs the Integer overload with null.
		this.setIdParent(new Integer(idParent));
	}
	
	/**
	 * Returns true for any non-null role, including one that no user holds.
	 */
	public boolean isRoleRequired() {
		return requiredRole != null;
	}
	
	public String getRequiredRole() {
		return requiredRole;
	}

	public void setRequiredRole(String requiredRole) {
		this.requiredRole = requiredRole;
	}
	
	/**
	 * Shows every field, including both the terminals group id and the group object, so a mismatch
	 * between the two is visible in logs.
	 */
	public String toString() {
		return "TransactionTypeConfiguration [id=" + id + ", type=" + type + ", idParent=" + idParent + ", enabled=" + enabled + ", optionNumber=" + optionNumber
				+ ", discountsAllowed=" + discountsAllowed + ", returnsAllowed=" + returnsAllowed + ", itemsVoidingAllowed=" + itemsVoidingAllowed + ", transactionVoidingAllowed="
				+ transactionVoidingAllowed + ", transactionSuspensionAllowed=" + transactionSuspensionAllowed
				+ ", transactionWithLoyaltyCustomerAllowed=" + transactionWithLoyaltyCustomerAllowed + ", requiredRole=" + requiredRole + ", idTerminalsGroup=" + idTerminalsGroup
				+ ", terminalsGroup=" + terminalsGroup + "]";
	}
}
