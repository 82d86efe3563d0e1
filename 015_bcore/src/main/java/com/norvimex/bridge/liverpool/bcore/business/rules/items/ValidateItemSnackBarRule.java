package com.norvimex.bridge.liverpool.bcore.business.rules.items;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.ITerminalDAO;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.liverpool.bcore.entities.SnackBar;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.TerminalSnackBar;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.Util;

import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Marks a sale item for snack bar printing; it never stops the operation, and any failure while
 * evaluating is only logged.
 */
public class ValidateItemSnackBarRule extends BusinessAbstractRule {

	private Logger logger = Logger.getLogger(ValidateItemSnackBarRule.class);

    protected String doIt(Context context) {

    	ITerminalDAO terminalDao = (ITerminalDAO) DaoFactory.create(ITerminalDAO.class);
    	
    	// Suburbia terminals skip the snack bar check entirely.
    	if (Util.isSuburbiaTerminal(context, terminalDao)) {
    		return null;
    	}

        OperatorSession session = (OperatorSession) context.get("session");
        Transaction tx = session.getSerializedTransaction().getTransaction();

    	// Only plain SALE transactions are evaluated; every other type returns unchanged.
    	if (!TransactionSubtype.SALE.is(tx.getType())) {
    		return null;
    	}

    	// Parsing of terminal or store codes, missing options and null lists all throw here and
    	// are swallowed, so the item simply stays unmarked.
    	try {
    		executeSnackBar(context);
    	} catch (Exception e) {
    	    logger.error(e,e);
    	}
        return null;
    }

    /**
     * Se evalua si el item debe ser considerado para impresión de snackbar:
     * 1. Departamento del Artículo.
     * 2. Tienda y la terminal configuradas para imprimir Snack.
     * @param context
     */
    private void executeSnackBar(Context context) throws Exception {

        ItemLiverpool item = (ItemLiverpool) context.get("item");

		if (item != null && item.getHierarchyGroup() != null) {

	        String codeDept = item.getHierarchyGroup().getCode();
	        StoreLiverpoolOptions slo = (StoreLiverpoolOptions) context.get("storeOptions");
	        // Both codes must be decimal integer strings; null or other text throws
	        // NumberFormatException.
	        int terminalCode = new Integer((String) context.get("terminalCode")).intValue();
	        int storeCode = new Integer((String) context.get("storeCode")).intValue();
	        SnackBar snackBar = slo.getSnackBar();

	        // getSecciones is checked but getSeccionesList is what gets searched; both checks must
	        // pass to set the flag.
	        if (snackBar != null && snackBar.getSecciones() != null && isValidStoreAndTerminalToPrintSnackBar(snackBar.getTerminalSnackbarList(), storeCode, terminalCode) && isDeparmentInList(codeDept, snackBar.getSeccionesList())) {
	            item.setSnackBar(true);
	        }
		}
    }


    /**
     * Metodo que busca en la lista de tiendas configuradas para snack si la tienda esta en la lista
     * @param terminalStore Lista de tiendas configuradas con sus respectivas terminales para snack
     * @param store Tienda en la transaccion actual
     * @param terminal Terminal de la transaccion actual
     * @return true en caso de que la tienda y la terminal se encuentren en las configuraciones de SnackBar.
     * @throws Exception
     */
    private boolean isValidStoreAndTerminalToPrintSnackBar(List terminalStore, int store, int terminal) throws Exception {

    	boolean flag = false;
    	if (terminalStore == null) {
    	    return flag;
    	}
    	// Only the first entry matching the store decides; later entries for the same store are
    	// ignored.
    	Iterator i = terminalStore.iterator();
    	while (i.hasNext()) {
    		TerminalSnackBar item = (TerminalSnackBar) i.next();
    		// getTienda is unboxed, so an entry with a null store throws.
    		if (item.getTienda().intValue() == store) {
    	        flag = item.isValidTerminal(terminal);
    	        break;
    		}
    	}
    	return flag;
    }


	/**
	 * Se evalua si el departamento al que pertenece el articulo se encuentra en la lista de los aceptados para imprimir snackBar.
	 * @param dep Departamento al que pertenece el articulo
	 * @param list Lista de departamentos aceptados para impresion snackbar
	 * @return true en caso de encontrar al departamento del articulo dentro de la lista de departamentos para impresion snackBar
	 */
    private boolean isDeparmentInList(String dep, List list){

    	boolean flag = false;
    	int con1 = 0, size = list.size();
    	String deptAux = null;

    	for(con1 = 0; con1 < size; ++con1) {
    		deptAux = (String)list.get(con1);
    		// Matching ignores case, so "a12" and "A12" are the same department.
    		if (deptAux.compareToIgnoreCase(dep) == 0) {
    			flag = true;
    			break;
    	    }
    	}
    	return flag;
    }

}
