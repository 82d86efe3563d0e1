/*
 * Franking format queries, most keyed by franking code, several with an Integer system property
 * type, covering searches, the categories and terminals configured for a code, and link checks.
 * Only findByParameters declares SystemPropertyException, so callers must handle it there alone.
 */
package com.norvimex.bridge.bcore.daos;

import com.norvimex.bridge.bcore.entities.configuration.FrankingFormat;
import com.norvimex.fwk.config.systemProperties.SystemPropertyException;

import java.util.List;

public interface IFrankingFormatDAO extends IBridgeDAO{

    List findByParameters(String code, String terminalType, Integer systemPropertyType) throws SystemPropertyException;

    boolean findLinkedFrankingFormats(Integer categoryId);

    List findFrankingFormats(String code, String description, Integer systemPropertyType);
    
    List findCategoryByFrankingCode(String frankingCode);

    List findTerminalByFrankingCode(String frankingCode);
    
    boolean findTerminalConfiguredByFrankingCode(String frankingCode, Integer systemPropertyType);
    
    /**
     * Despite the method name, the terminal is given as the Integer systemPropertyType, not a
     * terminal object.
     */
    FrankingFormat findFrankingFormatByCodeAndTerminal(String frankingCode, Integer systemPropertyType);
}
