/*
 * Computes the monthly payment for each term of a fixed budget plan and publishes a Map from
 * months to amount under "budgetPayments". Plans whose original file row is 0, and row 1 outside
 * budget mode, read six-digit factors at fixed positions in the factor string. Every other plan
 * splits the string on commas into term/factor pairs starting at the third entry. In both paths a
 * payment is amount × factor / 1,000,000, rounded up to a whole unit. In budget mode the plan
 * description is also published as "budgetPlanDescription".
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.entities.FixedBudgetPlanOption;

import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 *	Este Accion Rule tiene como funcion obtener el pago mensual
 *	que tendria que hacer un cliente para minimos, medios o altos.
 *	Entrada: 
 *		budgetPaymentPlan - FixedBudgetPlanOption - el plan de 
 *			pagos actual
 *		budgetAmount - DecimalNumber - el monto total a pagar por 
 *			el cliente
 *	Salida:
 *		budgetPayments - Map<Integer,DecimalNumber> - los montos de pagos mensuales.
 */
public class CalculateFixedPaymentsRule extends BusinessAbstractRule implements Rule{
	protected Logger logger = Logger.getLogger(getClass());
    
//	inicializacion de constantes
	
	private static final int[] INITIAL_POSITION = {51, 45 ,39 ,33, 27 ,21 ,15 ,9, 3 };
    private static final int[] MENSUALIDADES = { 48,36,24,18,15,13,9,6,3 };
    /**
     * The width in characters of each fixed-position factor field.
     */
    private static final int LONGITUD = 6;

    protected String doIt(Context ctx) {
    	
    	//	validamos que se cuente con los parametros necesarios para continuar
	    	new ContextAssertions(ctx)
	    		.mandatory("budgetAmount", DecimalNumber.class)
	    		.mandatory("budgetPaymentPlan", FixedBudgetPlanOption.class)
	    		.optional("isBudget", Boolean.class)
	    		.optional("fixedPlanInstallments", Array.class)
	    		.optional("fixedPlanPosition", Array.class);

	    	FixedBudgetPlanOption chosenOption = (FixedBudgetPlanOption) ctx.get("budgetPaymentPlan");
	    	DecimalNumber amount = (DecimalNumber) ctx.get("budgetAmount");
	    	boolean isBudget = ctx.getBool("isBudget", false);
	    	
	    	if(isBudget){
	    		String planName = chosenOption.getPlanDescription();
	    		ctx.put("budgetPlanDescription", planName);
	    	}
	    	// When present, these context arrays replace the defaults. installments must be at
	    	// least as long as positions, because it is indexed by the same counter.
	    	int[] installments = (int[]) ctx.get("fixedPlanInstallments");
	    	int[] positions = (int[]) ctx.get("fixedPlanPosition");
	    	// If parsing the fixed-width string fails (for example a string too short or a
	    	// non-digit field), the error is logged at debug level and the rule returns without
	    	// putting "budgetPayments".
	    	try
	    	{
	    		if(chosenOption.getOriginalFileRow() == 0){
	    			obtainMonthlyPayments(amount, chosenOption.getFactorOptions(), installments, positions, isBudget,ctx);
	    			return null;
	    		}
	    		if(chosenOption.getOriginalFileRow() == 1 && !isBudget){
	    			obtainMonthlyPayments(amount, chosenOption.getFactorOptions(), installments, positions, isBudget,ctx);
	    			return null;
	    		}
	    	}
	    	catch( Exception e)
	    	{
	    		logger.debug("Error calculando monto del archivo Factor.dao- "+e , e);
	    		return null;
	    	}
	    	// The comma path is not inside the try, so a parse failure here propagates to the
	    	// caller.
	    	String[] simplePayments = chosenOption.getFactorOptions().split(",");
	    	int contadorPlazo = 1;
	    	String plazo = "000";
	    	// Busca el primer plazo vacio a partir de la tercera posicion
	    	while(plazo != null && plazo.length() > 1 && !plazo.equalsIgnoreCase("")){
	    		plazo =  ++contadorPlazo < simplePayments.length ? simplePayments[contadorPlazo] : null;
	    	}
	    	String[] paymentsNon = new String[contadorPlazo-2];
	    	System.arraycopy(simplePayments, 2, paymentsNon, 0, paymentsNon.length);
	    	obtainMonthlyPayments(amount, paymentsNon, isBudget, ctx);
        return null;
    }

    
    protected void obtainMonthlyPayments(DecimalNumber amount, String factorOptions, int[] installments, int[] positions, boolean isBudget, Context ctx){
    	
    	String subCadenaFactor = "";
    	
    	if(installments == null){
    		installments = MENSUALIDADES;
    	}
    	if(positions == null){
    		positions = INITIAL_POSITION;
    	}
    	Map<Integer, DecimalNumber> budgetValues = new HashMap<Integer,DecimalNumber>();
    	
    	for(int i = 0; i < positions.length ; i++){
    		
    		// A position of 51 reads the characters at zero-based indexes 50 to 55.
    		subCadenaFactor = factorOptions.substring(positions[i] - 1, ((positions[i] - 1) + LONGITUD));
    		
    		double factor =  Integer.parseInt(subCadenaFactor);
    		factor /= 1000000; //obtenemos el valor del factor truncado a 6 decimales
    		
    		DecimalNumber montoAlto = new DecimalNumber(amount.doubleValue() * factor);
    		
    		// The six-digit field is read as a decimal with six places: "050000" is 0.05. ROUND_UP
    		// rounds away from zero, so 1234.50 × 0.05 = 61.725 becomes 62.
    		BigDecimal bd = BigDecimal.valueOf(amount.doubleValue()).multiply(BigDecimal.valueOf(Integer.parseInt(subCadenaFactor), 6));
    		bd = bd.setScale(0, BigDecimal.ROUND_UP);
    	
    		// Each amount is keyed by the matching month count, so a duplicate count keeps only
    		// the last amount.
    		budgetValues.put(new Integer(installments[i]), new DecimalNumber(bd.doubleValue()));
    	}
    	
    	ctx.put("budgetPayments", budgetValues);
    }
    
/**
 * factors must alternate term and factor, with an even length. The term string becomes the map key
 * and the following entry is its factor.
 */
protected void obtainMonthlyPayments(DecimalNumber amount, String[] factors, boolean isBudget, Context ctx){
	
    DecimalNumber montoAlto = null;
	Map<Integer, DecimalNumber> budgetValues = new HashMap<Integer,DecimalNumber>();
	int z = 0;
	if(isBudget){
		z = 1;
	}
	
    // Los factores vienen en pares: plazo, factor
    for(int i = 0; i < (factors.length) ; i += 2){
    	double factor =  Integer.parseInt(factors[i+1]);
		factor /= 1000000; //obtenemos el valor del factor truncado a 6 decimales
		// For example, term "12" with "095000" gives 0.095, and an amount of 2000 gives 190, which
		// stays 190 after rounding up.
		montoAlto = amount.mul(new DecimalNumber(factor, 6));
		BigDecimal bd = new BigDecimal(montoAlto.doubleValue());
		bd = bd.setScale(0, BigDecimal.ROUND_UP);
		
		
		budgetValues.put(Integer.valueOf(factors[i]), new DecimalNumber(bd.doubleValue()));
		z++;
    }
    
    	ctx.put("budgetPayments", budgetValues);
    }


}
