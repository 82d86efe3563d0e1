/*
 * Holds one province record: a short id, a name, a character code and a gross-income retention
 * flag. It supports copying through clone, which starts from the field-by-field copy made by
 * super.clone() and then re-sets each reference field through CopyUtil.nullOrCopy.
 */
package com.norvimex.bridge.bcore.entities;

import com.norvimex.bridge.bcore.util.CopyUtil;
import com.norvimex.bridge.bcore.util.ICloneable;

import java.io.Serializable;

public class Province implements ICloneable, Serializable
{
	private static final long serialVersionUID = -7714085695846178556L;

	private Short id;
	private String province;
	private String charId;
	/**
	 * Primitive, so it defaults to false and is never null, unlike the other fields.
	 */
	private boolean retentionAgentGrossIncome;

	public String getCharId()
	{
		return charId;
	}

	public void setCharId(String charId)
	{
		this.charId = charId;
	}

	public Short getId()
	{
		return id;
	}

	public void setId(Short id)
	{
		this.id = id;
	}

	public String getProvince()
	{
		return province;
	}

	public void setProvince(String province)
	{
		this.province = province;
	}

	public boolean isRetentionAgentGrossIncome()
	{
		return this.retentionAgentGrossIncome;
	}

	public void setRetentionAgentGrossIncome(boolean retentionAgentGrossIncome)
	{
		this.retentionAgentGrossIncome = retentionAgentGrossIncome;
	}

	public Object clone()
	{
		Province aCopy = null;

		try
		{
			aCopy = (Province)super.clone();
		}
		catch(CloneNotSupportedException e)
		{
			// When cloning is refused, the method returns null instead of throwing, so every
			// caller of clone must check the result.
			return null;
		}

		aCopy.setCharId(CopyUtil.nullOrCopy(getCharId()));
		aCopy.setId(CopyUtil.nullOrCopy(getId()));
		aCopy.setProvince(CopyUtil.nullOrCopy(getProvince()));
		aCopy.setRetentionAgentGrossIncome(isRetentionAgentGrossIncome());

		return aCopy;
	}
}
