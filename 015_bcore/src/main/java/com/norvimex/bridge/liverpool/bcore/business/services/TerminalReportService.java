package com.norvimex.bridge.liverpool.bcore.business.services;

import com.norvimex.bridge.bcore.core.service.Service;
import com.norvimex.bridge.liverpool.bcore.business.representations.TicketDataLiverpool;

import java.util.Map;

/**
 * Service to generate reports with the terminals.
 */
public interface TerminalReportService extends Service {

    /**
     * Generate an array with the reports
     *
     * @param parameters data needed to generate the reports
     * @return the values with the reports
     */
    TicketDataLiverpool generateTerminalReport(Map parameters);
}
