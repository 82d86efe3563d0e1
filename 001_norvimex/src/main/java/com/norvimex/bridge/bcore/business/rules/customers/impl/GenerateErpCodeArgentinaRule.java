/*
 * Builds a customer's ERP code from the first party identification and the store code, joining a
 * type id left-padded with zeros to 2 characters, the identifier padded to 11 and the store code
 * padded to 2. A missing or empty identification list, a null type id or an empty identifier each
 * raise PARTY_IDENTIFICATION_FIELDS_MISSING before any code is built.
 */
package com.norvimex.bridge.bcore.business.rules.customers.impl;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.representations.CustomerData;
import com.norvimex.bridge.bcore.business.representations.PartyIdentificationData;
import com.norvimex.bridge.bcore.business.rules.customers.GenerateErpCodeRule;
import com.norvimex.bridge.bcore.operations.exceptions.BcBusinessException;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import com.norvimex.bridge.bcore.business.ErrorCodes;

public class GenerateErpCodeArgentinaRule extends GenerateErpCodeRule {


    public String generateCode(CustomerData customer) throws BcBusinessException {
        List identifications = customer.getPartyData().getIdentifications();
        if (identifications == null || identifications.isEmpty()) {
            throw BcBusinessExceptionFactory.create(ErrorCodes.PARTY_IDENTIFICATION_FIELDS_MISSING);
        }
        // Only the first identification is used; any others in the list are ignored.
        PartyIdentificationData identification = (PartyIdentificationData) identifications.get(0);
        if(identification.getTypeId() == null){
            throw BcBusinessExceptionFactory.create(ErrorCodes.PARTY_IDENTIFICATION_FIELDS_MISSING);
        }
        
        String identifier = identification.getIdentifier();
        if(StringUtils.isEmpty(identifier)){
            throw BcBusinessExceptionFactory.create(ErrorCodes.PARTY_IDENTIFICATION_FIELDS_MISSING);
        }
        
        StringBuffer code = new StringBuffer();
        // leftPad never truncates, so a type id longer than two digits is kept whole and every
        // later part is shifted right.
        code.append(StringUtils.leftPad(identification.getTypeId().toString(), 2, '0'));
        
        // rellena el identificador con ceros a la izquierda hasta 11 caracteres.
        code.append(StringUtils.leftPad(identifier, 11, '0'));
        
		String storeCode = customer.getStoreCode();
		// A null store code is treated as empty and padded to "00".
		code.append( StringUtils.leftPad( StringUtils.defaultString( storeCode ), 2, "0" ) );
        
        // Example: type id 3, identifier "123456789" and store code "7" give "03" + "00123456789"
        // + "07", which is "030012345678907", 15 characters when no part is too long.
        return code.toString();
    }

}
