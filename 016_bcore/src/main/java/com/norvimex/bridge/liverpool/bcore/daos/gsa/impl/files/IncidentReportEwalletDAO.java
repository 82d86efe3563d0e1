package com.norvimex.bridge.liverpool.bcore.daos.gsa.impl.files;

import com.norvimex.bridge.liverpool.bcore.daos.impl.AbstractIncidentReportEwalletDAO;

/**
 * Implementacion basada en archivos para el DAO de reportes de incidencia de monedero electronico.
 */
public class IncidentReportEwalletDAO extends AbstractIncidentReportEwalletDAO {
}
