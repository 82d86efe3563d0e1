package com.norvimex.bridge.bcore.entities.party.taxes;

import com.norvimex.fwk.persistence.ExtensibleEntity;

import java.io.Serializable;

public class TaxJurisdictionTaxType extends ExtensibleEntity implements Serializable {
	private static final long serialVersionUID = 1L;

}
