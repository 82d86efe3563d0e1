package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.liverpool.bcore.business.exception.BcAdditionalDataListRequiredException;
import com.norvimex.bridge.liverpool.bcore.daos.ITelephoneOperatorDAO;
import com.norvimex.bridge.liverpool.bcore.entities.TelephoneOperatorAmount;
import com.norvimex.bridge.liverpool.bcore.entities.TelephoneOperators;
import com.norvimex.bridge.liverpool.bcore.entities.requests.FieldLiverpoolRequest;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * Rule to manage the selection of Mobile Operator and recharge amount
 * If operator not selected, he must be select it 
 * 
 */
public class AdditionalDataTelephoneOperatorRule extends BusinessAbstractRule {

	/** Option index for another operator **/
	protected static Integer OTHER_OPERATOR = new Integer(5);
	/** Option index for another amount of the selected operator **/
	protected static Integer OTHER_AMOUNT = new Integer(16);
	
  /**
   * This is a two-step prompt. The first pass asks for the operator and the second for the amount,
   * and each missing field throws a list request. It acts only for the SALE_TIEMPO_AIRE subtype.
   */
  @Override
  protected String doIt(Context ctx) {
	  
	 TransactionSubtype subtype = (TransactionSubtype) ctx.get("transactionSubtype");
	 
	 if (subtype.getCode() == TransactionSubtypeLiverpool.SALE_TIEMPO_AIRE.getCode()) {
		 
		 // Obtener listado de Operadores Telefonicos mediante DAO
		 ITelephoneOperatorDAO iTelephoneOperatorDAO = (ITelephoneOperatorDAO) DaoFactory.create(ITelephoneOperatorDAO.class); 
		 List operators = iTelephoneOperatorDAO.getTelephoneOperators();
		 
		 if( operators != null) {

			  // Obtener operador telefonico seleccionado
			  Integer operatorSelected = null;
			  // The exception from the assertion is used as the signal that the operator has not
			  // been chosen yet. Any failure, including a wrong type, re-prompts the list.
			  try {
			    // Validamos que exista campo de operador seleccionado
				ContextAssertions assertions = new ContextAssertions(ctx);
				assertions.mandatory("telephoneOperatorSelected",Integer.class);
			  } catch (Exception e) {
						
				// Operador telefonico seleccionado no existe - por lo tanto se muestra lista de todos los operadores para que se seleccione
				List req = getTelephoneOperatorsList(operators);
				
				FieldLiverpoolRequest fieldRequest = new FieldLiverpoolRequest("telephoneOperatorSelected", "integer", "telephoneOperatorSelected", "labelTitleTelephoneOperator");
				throw new BcAdditionalDataListRequiredException(req, fieldRequest);
			  }
			  
			  operatorSelected = (Integer) ctx.get("telephoneOperatorSelected");
			  
			  // chequeo que se exista el operador solicitado
			  if (operatorSelected.intValue() > operators.size()) {
					return null;
			  }	 	
			  
			  // Convertir la opcion seleccionada en indice de la lista
			  if (operatorSelected.intValue() > 0) {
				  operatorSelected = new Integer(operatorSelected.intValue()-1);
			  }
			  
			  // Obtener el Operador telefonico seleccionado
			  TelephoneOperators telephoneOperator = getTelephoneOperator(operators, operatorSelected);
			  if (telephoneOperator == null) {
				  throw BcBusinessExceptionFactory.create(11591);
			  }
			  
			  // Obtener Monto de recarga
			  Integer rechargeAmountSelected = null;
			  try {
				// Validamos que exista campo de monto seleccionado
				ContextAssertions assertions = new ContextAssertions(ctx);
				assertions.mandatory("rechargeAmountSelected",Integer.class);
			  } catch (Exception e) {
				  // Monto de recarga no existe - por lo tanto se muestra lista de todos los montos del operador para que se seleccione
				  List req = getRechargeAmountList(telephoneOperator);
				  
				  // The title key is built by appending the operator description, so every
				  // operator needs a matching label key.
				  FieldLiverpoolRequest fieldRequest = new FieldLiverpoolRequest("rechargeAmountSelected", "integer", "rechargeAmountSelected", "labelTitleRechargeAmount"+telephoneOperator.getDescription());
				  throw new BcAdditionalDataListRequiredException(req, fieldRequest);
			      
			  }
			  
			  rechargeAmountSelected = (Integer) ctx.get("rechargeAmountSelected");
			  
			  // OTHER_AMOUNT (16) means a free amount, so no SKU is looked up here.
			  if (OTHER_AMOUNT.equals(rechargeAmountSelected)) {
				  // Otro monto de recarga
			  } else {
				  // Monto definido - Obtenemos SKU de la recarga
				  TelephoneOperatorAmount telephoneOperatorAmount = getTelephoneOperatorAmount(telephoneOperator.getRechargeValid(), rechargeAmountSelected);
				  if (telephoneOperatorAmount == null || StringUtils.isEmpty(telephoneOperatorAmount.getSku())) {
					  throw BcBusinessExceptionFactory.create(11592);
				  }
				  ctx.put("skuRechargeTelephone", telephoneOperatorAmount.getSku());
			  }
			 
		  }

	  }
	 
  	  return null;
  }
  
  /**
	 * Return List of TelephoneOperators names
	 */
	public static List getTelephoneOperatorsList(List operators) {
	    List reqs = new ArrayList();
	    
	    for (Iterator it = operators.iterator() ; it.hasNext() ;) {
	    	TelephoneOperators telephoneOperators = (TelephoneOperators) it.next();	   
	        // List options - OperatorDescription
	        reqs.add(telephoneOperators.getDescription());
	    }
	    
	    return reqs;
  }
  
  /**
   * Return the TelephoneOperatorAmount matching the selected recharge amount, or null
   */
  public static TelephoneOperatorAmount getTelephoneOperatorAmount(List rechargeValidList, Integer rechargeAmountSelected) {
	  
	  // Options outside 1..15 give an empty description, which matches only an entry with an empty
	  // amount.
	  String operatorDescriptionSelected = getRechargeAmountDescription(rechargeAmountSelected.intValue());
	    
	  TelephoneOperatorAmount telephoneOperatorAmount = null;
	  for (Iterator it = rechargeValidList.iterator() ; it.hasNext() ;) {
		  telephoneOperatorAmount = (TelephoneOperatorAmount) it.next();	
		  
		  // The entry's amount is upper-cased and must equal the numeric text exactly, so "$100"
		  // or "100.00" would not match.
		  if (telephoneOperatorAmount.getAmount().toUpperCase().equals(operatorDescriptionSelected)) {
			  return telephoneOperatorAmount;
		  }
		  
		  telephoneOperatorAmount = null;
	  }
	  
	  return telephoneOperatorAmount;
  }
   
  /**
   * Return TelephoneOperator description
   */
  private static String getOperatorDescription(int operatorSelected) {
  	 // 0 = TELCEL
  	 // 1 = ATT
  	 // 2 = MOVISTAR
  	 // 3 = VIRGIN
  	  
  	  switch (operatorSelected) {
		case 0: return "TELCEL";
		case 1: return "ATT";
		case 2: return "MOVISTAR";
		case 3: return "VIRGIN";
		default: return "";
		}
  }
  
  /**
   * Return TelephoneOperator
   */
  public static TelephoneOperators getTelephoneOperator(List operators, Integer operatorSelected) {

	  TelephoneOperators telephoneOperator = null;
	  
	  // Throws IndexOutOfBoundsException rather than returning null for an index out of range. The
	  // null check in doIt catches only null entries.
	  telephoneOperator = (TelephoneOperators) operators.get(operatorSelected.intValue());

	  return telephoneOperator;
  }
  
  /**
   * Return RechargeAmount Description
   */
  private static String getRechargeAmountDescription(int rechargeAmountSelected) {
 	 // 1 = $10
 	 // 2 = $20
 	 // 3 = $30
 	 // 4 = $40
 	 // 5 = $50
 	 // 6 = $60
 	 // 7 = $70
 	 // 8 = $100
 	 // 9 = $120
 	 // 10 = $140
 	 // 11 = $150
 	 // 12 = $200
 	 // 13 = $300
 	 // 14 = $500
 	 // 15 = $1000
 	  
 	  switch (rechargeAmountSelected) {
		case 1: return "10";
		case 2: return "20";
		case 3: return "30";
		case 4: return "40";
		case 5: return "50";
		case 6: return "60";
		case 7: return "70";
		case 8: return "100";
		case 9: return "120";
		case 10: return "140";
		case 11: return "150";
		case 12: return "200";
		case 13: return "300";
		case 14: return "500";
		case 15: return "1000";
		default: return "";
		}
  }

  /**
	 * Return List of recharge amounts of the operator
	 */
	public static List getRechargeAmountList(TelephoneOperators telephoneOperator) {
	    List reqs = new ArrayList();
	    
	    for (Iterator it = telephoneOperator.getRechargeValid().iterator() ; it.hasNext() ;) {
	    	TelephoneOperatorAmount telephoneOperatorAmount = (TelephoneOperatorAmount) it.next();	   
	        // List options - Amount
	        reqs.add(telephoneOperatorAmount.getAmount());
	    }
	    
	    return reqs;
 }
}
