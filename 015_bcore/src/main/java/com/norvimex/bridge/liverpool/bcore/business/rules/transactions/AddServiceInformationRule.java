/*
 * Validates and completes the data of a service-type sale held in the Context, according to the
 * transaction subtype. When a required input is absent, it adds a field request to the operator
 * session and throws BcAdditionalDataRequiredException carrying every pending request. Once the
 * inputs are present, it checks the employee reference and amount limits. It then builds a
 * single-entry itemDataList and writes the final "amount" back. For SALE_VW that amount is raised
 * by a per-service percentage, which processPercentages parses from the store options and
 * getMontoAbono applies.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.exceptions.BcAdditionalDataRequiredException;
import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.entities.StoreOptions;
import com.norvimex.bridge.bcore.entities.requests.FieldRequest;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.operations.base.AbstractRule;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.business.ConstantsLiverpool;
import com.norvimex.bridge.liverpool.bcore.daos.ILivprodDAO;
import com.norvimex.bridge.liverpool.bcore.entities.LivProdItem;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.business.Agreement;
import com.norvimex.bridge.liverpool.bcore.entities.requests.FieldLiverpoolRequest;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

public class AddServiceInformationRule extends AbstractRule implements Rule {

    /**
     * Fallback ceiling used whenever the store options give no maximum, both for cash withdrawals
     * and for the other amount-bearing subtypes.
     */
    private final DecimalNumber MAX_SERVICE_AMOUNT = new DecimalNumber(999999);
    private static final Logger logger = Logger.getLogger(AddServiceInformationRule.class);

    @SuppressWarnings("unchecked")
    protected String doIt(Context context) {

        // These three entries are needed by every branch; the casts below depend on them.
        new ContextAssertions(context)
                .mandatory("session", OperatorSession.class)
                .mandatory("storeOptions", StoreOptions.class)
                .mandatory("transactionSubtype", TransactionSubtype.class);

        OperatorSession session = (OperatorSession) context.get("session");
        // Asserted only as StoreOptions, but the cast requires the Liverpool subclass, otherwise a
        // ClassCastException is raised.
        StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions) context.get("storeOptions");
        TransactionSubtype subtype = (TransactionSubtype) context.get("transactionSubtype");
        // Stays empty for subtypes that carry no employee number; the SALE_VW confirmation below
        // compares against it, so the employee-number block must run first.
        String reference = "";


        if (subtype.is(TransactionSubtypeLiverpool.SALE_VW) || subtype.is(TransactionSubtypeLiverpool.SALE_INSTITUTIONAL)) {
            try {
                new ContextAssertions(context)
                        .mandatory("employeeNumber", String.class);
            } catch (Exception e1) {
                FieldLiverpoolRequest fieldRequest = new FieldLiverpoolRequest("employeeNumber", "alphanumeric", "", "labelTitleEmployeeNumber");
                session.addFieldRequest(fieldRequest);
                throw new BcAdditionalDataRequiredException(session.getFieldRequests());
            }
            reference = (String) context.get("employeeNumber");
            Integer maxLength = storeOptions.getMaxServiceReferenceLength();

            // The length limit applies only when configured; with a maximum of 8, for example,
            // both "" and "123456789" fail here.
            if ((maxLength != null) && ((reference.length() == 0) || (reference.length() > maxLength))) {
                throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.REFERENCE_NUMBER_OUT_OF_RANGE);
            }

            // Rejects anything with signs, decimal points or spaces, e.g. "12-34" gives
            // INVALID_DATA.
            if (!StringUtils.isNumeric(reference)) {
                throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_DATA);
            }
        }

        if (subtype.is(TransactionSubtypeLiverpool.SALE_VW)) {
            try {
                new ContextAssertions(context)
                        .mandatory("confirmEmployeeNumber", String.class);
            } catch (Exception e1) {
                FieldRequest fieldRequest = new FieldRequest("confirmEmployeeNumber", "alphanumeric");
                session.addFieldRequest(fieldRequest);
                throw new BcAdditionalDataRequiredException(session.getFieldRequests());
            }
            String referenceConfirm = (String) context.get("confirmEmployeeNumber");
            // The confirmation must be numeric and must equal the number validated above; e.g.
            // "1234" vs "1243" gives DIFFERENT_REFERENCES.
            if (!StringUtils.isNumeric(referenceConfirm)) {
                throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_DATA);
            }

            if (!reference.equalsIgnoreCase(referenceConfirm)) {
                throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.DIFFERENT_REFERENCES);
            }
            // Wallet description and name come from store configuration, not from operator input.
            String serviceDescription = storeOptions.getVwDescription();
            String serviceName = storeOptions.getVwName();
            context.put("walletDescription", serviceDescription);
            context.put("walletName", serviceName);
        }

        // These five subtypes all need an amount; travel-agency subtypes are handled separately
        // below without prompting.
        if (subtype.is(TransactionSubtypeLiverpool.SALE_VW) || subtype.is(TransactionSubtypeLiverpool.SALE_MONEDERO)
                || subtype.is(TransactionSubtypeLiverpool.SALE_INSTITUTIONAL)
                || subtype.is(TransactionSubtypeLiverpool.DISPOSICION_EFECTIVO) || subtype.is(TransactionSubtypeLiverpool.SALE_MONEDERO_PROMASS)) {
            try {
                new ContextAssertions(context)
                        .mandatory("amount", DecimalNumber.class);
            } catch (Exception e1) {
                FieldLiverpoolRequest fieldRequest = null;
                // Wallet sales ask for "walletSaleAmount" with the account as a message argument.
                // The account is used only when one is present and no idTokenEWallet is set;
                // otherwise the argument is an empty string. The other subtypes ask for
                // "inputAmount".
                if (!subtype.is(TransactionSubtypeLiverpool.SALE_MONEDERO) && !subtype.is(TransactionSubtypeLiverpool.SALE_MONEDERO_PROMASS)) {
                    fieldRequest = new FieldLiverpoolRequest("inputAmount", ConstantsLiverpool.TYPE_DECIMAL_LIVERPOOL, "amount", "labelTitleInputAmount");
                } else {
                    String account = "";
                    if (context.get("account") != null && context.get("idTokenEWallet") == null) {
                        account = (String) context.get("account");
                    }
                    fieldRequest = new FieldLiverpoolRequest("walletSaleAmount", ConstantsLiverpool.TYPE_DECIMAL_LIVERPOOL, new Object[]{account}, "amount");
                    fieldRequest.putAdditionalInformation("labelTitle", Messages.get("label.required.labelTitleWalletSaleAmount"));
                }
                session.addFieldRequest(fieldRequest);
                throw new BcAdditionalDataRequiredException(session.getFieldRequests());
            }

            DecimalNumber serviceAmount = (DecimalNumber) context.get("amount");
            serviceAmount.newScale(2);

            // Cash withdrawal limits come from their own double-valued options, defaulting to
            // 999999 and 1. Each failure removes "amount" so that the next pass finds it missing
            // and prompts for it again.
            if (subtype.is(TransactionSubtypeLiverpool.DISPOSICION_EFECTIVO)) {
                DecimalNumber montoMaxDispEfect = MAX_SERVICE_AMOUNT;
                if (storeOptions.getDispEfeMaxAmount() != null)
                    montoMaxDispEfect = new DecimalNumber(storeOptions.getDispEfeMaxAmount().doubleValue());

                if (serviceAmount.compareTo(montoMaxDispEfect) > 0) {
                    context.remove("amount");
                    throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.MAX_SERVICE_AMOUNT);
                }

                DecimalNumber montoMinDispEfect = DecimalNumber.ONE;
                if (storeOptions.getDispEfeMinAmount() != null)
                    montoMinDispEfect = new DecimalNumber(storeOptions.getDispEfeMinAmount().doubleValue());
                if (serviceAmount.compareTo(montoMinDispEfect) < 0) {
                    context.remove("amount");
                    throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.MIN_SERVICE_AMOUNT);
                }

                // Cash withdrawals must be a multiple of 10
                if (serviceAmount.doubleValue() % 10 != 0) {
                    // For example, 255.00 leaves a remainder of 5 and is rejected, while 250.00
                    // passes.
                    context.remove("amount");
                    throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.AMOUNT_NOT_ALLOWED);
                }

            } else {
                // Outside cash withdrawals the minimum is fixed at 1, and a rejected amount is
                // left in the context rather than removed.
                DecimalNumber maxServiceAmount = MAX_SERVICE_AMOUNT;
                if (storeOptions.getMaxServiceAmount() != null) {
                    maxServiceAmount = storeOptions.getMaxServiceAmount();
                }
                if (serviceAmount.compareTo(maxServiceAmount) > 0) {
                    throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.MAX_SERVICE_AMOUNT);
                }

                if (serviceAmount.compareTo(DecimalNumber.ONE) < 0) {
                    throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.MIN_SERVICE_AMOUNT);
                }
            }


            // All three configuration values must be present or MISSING_CONFIGURATION_VALUE names
            // the one that is absent. The item is priced at the entered amount, while "amount" is
            // replaced by the surcharged figure from getMontoAbono.
            if (subtype.is(TransactionSubtypeLiverpool.SALE_VW)) {
                Map data = new HashMap();
                List itemList = new ArrayList();

                String serviceKey = storeOptions.getVwServiceKey();
                if(serviceKey==null){
                    throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.MISSING_CONFIGURATION_VALUE).arg("walletKey");
                }
                context.put("walletKey", serviceKey);

                Integer department = storeOptions.getServiceDepartment();
                if(department==null){
                    throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.MISSING_CONFIGURATION_VALUE).arg("walletDepartment");
                }

                String barcode = storeOptions.getValeVWBarcode();
                if(barcode==null){
                    throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.MISSING_CONFIGURATION_VALUE).arg("walletBarcode");
                }

                // serviceKey is parsed as an integer inside getMontoAbono; a non-numeric key
                // throws NumberFormatException there.
                DecimalNumber abono = getMontoAbono(serviceAmount, serviceKey, storeOptions);

                data.put("itemPrice", serviceAmount);
                data.put("itemBarcode", barcode);
                data.put("itemDepartment", department);

                data.put("itemQty", DecimalNumber.ONE);
                data.put("itemEntryMethod", EntryMethodData.SCNR);

                itemList.add(data);
                context.put("itemDataList", itemList);

                context.put("amount", abono);
            }

            if (subtype.is(TransactionSubtypeLiverpool.SALE_INSTITUTIONAL)) {
                Map data = new HashMap();
                List itemList = new ArrayList();

                // This entry is not asserted, so institutional sales need it already in the
                // context or getNoAgreement throws NullPointerException.
                Agreement agreement = (Agreement) context.get("agreementOptionSelected");

                String serviceKey = agreement.getNoAgreement();

                if(serviceKey==null){
                    throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.MISSING_CONFIGURATION_VALUE).arg("walletKey");
                }

                context.put("walletKey", serviceKey);

                // The institutional item uses barcode "0" and department 0, carries the
                // agreement's discount, and keeps "amount" equal to the entered value.
                data.put("itemPrice", serviceAmount);
                data.put("itemDepartmentPrice",serviceAmount);
                data.put("itemPrice", serviceAmount);
                data.put("itemBarcode", "0");
                data.put("itemDepartment", new Integer(0));

                data.put("itemQty", DecimalNumber.ONE);
                data.put("itemEntryMethod", EntryMethodData.SCNR);
                data.put("discount",agreement.getDiscount());

                itemList.add(data);
                context.put("itemDataList", itemList);

                context.put("amount", serviceAmount);
            }



            // Repeats the limit checks as Double comparisons, and only when the options are
            // configured; e.g. an amount of 5000.00 with a configured maximum of 3000.0 gives
            // MAX_SERVICE_AMOUNT.
            if (subtype.is(TransactionSubtypeLiverpool.DISPOSICION_EFECTIVO)) {
                if(storeOptions.getDispEfeMinAmount() != null
                        && Double.valueOf(serviceAmount.toString()).compareTo(storeOptions.getDispEfeMinAmount()) < 0){
                    throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.MIN_SERVICE_AMOUNT);
                }
                if(storeOptions.getDispEfeMaxAmount() != null
                        && Double.valueOf(serviceAmount.toString()).compareTo(storeOptions.getDispEfeMaxAmount()) > 0){
                    throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.MAX_SERVICE_AMOUNT);
                }
                Map data = new HashMap();
                List itemList = new ArrayList();

                data.put("itemPrice", serviceAmount);
                data.put("itemDepartmentPrice",serviceAmount);
                data.put("itemPrice", serviceAmount);

                String sku = "0";
                String descriptor = "";

                ILivprodDAO livprodDAO = (ILivprodDAO) DaoFactory.create(ILivprodDAO.class);
                List listLivProd = null;
                // A failed lookup is only logged, so the item falls back to barcode "0" and an
                // empty description; otherwise the first returned item supplies both.
                try {
                    listLivProd = livprodDAO.getLivProdItemsForId("0900");
                }catch (Exception ex){
                    logger.error("Ocurrio un error en la consulta a LIVPROD. ",ex);
                }

                if(listLivProd!=null && !listLivProd.isEmpty()){
                    LivProdItem prodItem = (LivProdItem)listLivProd.get(0);
                    sku = prodItem.getItemCode();
                    descriptor = prodItem.getItemDescriptor();
                }

                data.put("itemBarcode",sku);
                // getDeptoTrxServicios is boxed into an Integer for the item's department.
                data.put("itemDepartment", new Integer(storeOptions.getDeptoTrxServicios()));

                data.put("itemQty", DecimalNumber.ONE);
                data.put("itemEntryMethod", EntryMethodData.SCNR);
                data.put("itemDescription",descriptor);

                itemList.add(data);
                context.put("itemDataList", itemList);

                context.put("amount", serviceAmount);
            }

        }

        // Travel-agency sales and refunds never prompt; a missing amount is logged and replaced by
        // ZERO so the item and "amount" are still set.
        if (subtype.is(TransactionSubtypeLiverpool.SALE_AGENCIA_VIAJES) || subtype.is(TransactionSubtypeLiverpool.REFUND_AGENCIA_VIAJES)) {
            DecimalNumber serviceAmount = (DecimalNumber) context.get("amount");

            if(serviceAmount==null){
                logger.error("ISSUE VERSION OMS: serviceAmount ES NULO");
                serviceAmount = DecimalNumber.ZERO;
            }
            serviceAmount.newScale(2);
            Map data = new HashMap();
            List itemList = new ArrayList();
            data.put("itemPrice", serviceAmount);
            data.put("itemDepartmentPrice", serviceAmount);
            data.put("itemPrice",serviceAmount);

            Agreement _agreement = (Agreement) context.get("agreementOptionSelected");
            // The item list is built only when an agreement is selected, using its number as
            // barcode and its name with underscores turned to spaces, e.g. "A_B" becomes "A B".
            // "amount" is written in either case.
            if (_agreement != null) {
                data.put("itemBarcode", _agreement.getNoAgreement());
                data.put("itemDepartment", new Integer(storeOptions.getDeptoTrxServicios()));

                data.put("itemQty", DecimalNumber.ONE);
                data.put("itemEntryMethod", EntryMethodData.SCNR);
                data.put("itemDescription",_agreement.getName().replaceAll("_"," "));

                itemList.add(data);
                context.put("itemDataList", itemList);
            }

            context.put("amount", serviceAmount);
        }
        // Every path that does not throw returns null.
        return null;
    }

    /**
     * Computes amount × (1 + percentage/100); e.g. 200.00 with 5 gives 210.00. A code with no
     * configured percentage yields null, and the resulting exception is caught and logged, so the
     * amount returns unchanged. Parsing errors in processPercentages happen before the try block
     * and propagate.
     */
    private DecimalNumber getMontoAbono(DecimalNumber amount, String serviceKey, StoreLiverpoolOptions storeOptions) {
        Integer serviceCode = Integer.valueOf(serviceKey);

        Map servicePercentages = processPercentages(storeOptions.getServicePercentages());
        try {
            DecimalNumber percentage = (DecimalNumber) servicePercentages.get(serviceCode);
            percentage = percentage.div(DecimalNumber.HUNDRED).add(DecimalNumber.ONE);
            amount = amount.mul(percentage);
        } catch (Exception e) {
            logger.error("NO se modific\u00f3 monto debido a error en obtener el valor de la propiedad");
        }
        return amount;
    }

    // Entries are separated by ';': a 3-digit service code, one separator character, then the percentage
    private Map processPercentages(String servicePercentages) {
        // For "101:5.00;102:2.5" the map holds 101→5.00 and 102→2.5. Keys are Integers, so "007"
        // matches service key "7"; a repeated code keeps its last value, and an entry shorter than
        // four characters throws StringIndexOutOfBoundsException.
        HashMap response = new HashMap();
        String[] procesed = servicePercentages.split(";");
        for (int i = 0; i < procesed.length; i++) {
            Integer key = Integer.valueOf(procesed[i].substring(0, 3));
            DecimalNumber value = new DecimalNumber(procesed[i].substring(4), 2);

            response.put(key, value);
        }
        return response;
    }

}
