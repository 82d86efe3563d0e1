package com.norvimex.bridge.bcore.daos;

import com.norvimex.bridge.bcore.entities.GrossIncomePerception;

/**
 * Interfaz que define los servicios de persistencia de las percepciones a Ingresos
 * Brutos.
 */
public interface IGrossIncomePerceptionDAO extends IBridgeDAO {
    /**
     * Recupera la percepcion del estado recibido por parámetro.
     * @param provinceId Id del estado al que están asociadas las percepciones a recuperar.
     */
    public GrossIncomePerception getGrossIncomePerceptionByProvinceId(Short provinceId);
}
