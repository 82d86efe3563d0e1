package com.norvimex.bridge.pos.transaction.fiscal;

import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.IBridgeCoreModel;
import com.norvimex.bridge.pos.tasks.IGenericTaskModel;

/**
 * The definition of the fiscal transactions model contract.
 */
public interface IFiscalTransactionsModel extends IBridgeCoreModel, IGenericTaskModel {
    /**
     * Indicates whether the specified {@code option} is a "daily close" option
     */
    boolean isDailyClose(Integer option);

    /**
     * Indicates whether the specified {@code option} is a "daily report" option
     */
    boolean isDailyReport(Integer option);

    /**
     * Indicates whether the specified {@code option} is a "fiscal audit report" option
     */
    boolean isFiscalAuditReport(Integer option);

    /**
     * Indicates whether the specified {@code option} is a "fiscal parameters" option
     */
    boolean isFiscalParameters(Integer option);

    /**
     * Performs the daily close
     */
    void dailyClose();

    /**
     * Prints a daily report
     */
    void dailyReport();

    /**
     * Performs a fiscal audit report print
     */
    void fiscalAuditReport(String presentationType, String fromTxt, String toTxt, String rangeType);

    /**
     * Loads fiscal parameters
     */
    void loadFiscalParameters();

    /**
     * Sets whether the daily close confirmation message has been accepted
     */
    void setConfirmMessageDailyClose(Boolean isConfirm);

    /**
     * Registers {@code EventHandler} that will be invoked when task 'daily close' has been completed
     * successfully.
     */
    void whenDailyCloseSuccessful(EventHandler handler);

    /**
     * Registers {@code EventHandler} that will be invoked when task 'daily report' has been completed
     * successfully.
     */
    void whenDailyReportSuccessful(EventHandler handler);

    /**
     * Registers {@code EventHandler} that will be invoked when an authorization request
     * is needed
     */
    void whenAuthorizationRequest(EventHandler handler);

    /**
     * Registers {@code EventHandler} that will be invoked when task 'fiscal audit report' has been completed
     * successfully.
     */
    void whenAuditReportSuccessful(EventHandler handler);

    /**
     * Registers {@code EventHandler} that will be invoked when task 'load fiscal parameters' has been completed
     * successfully.
     */
    void whenLoadFiscalParametersSuccessful(EventHandler handler);

    /**
     * Registers {@code EventHandler} that will be invoked when a daily close confirmation message is needed
     */
    void whenDailyCloseConfirmMessage(EventHandler handler);

    /**
     * Registers {@code EventHandler} that will be invoked on an electronic audit event
     */
    void whenElectronicAudit(EventHandler handler);
}
