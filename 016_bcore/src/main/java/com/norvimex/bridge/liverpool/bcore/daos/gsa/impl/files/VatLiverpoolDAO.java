/*
 * Resolves one IVA tax type by category code from tax definitions fetched through an internal tax
 * DAO that DaoFactory creates on each call. It picks the tax whose ID equals IvaConstants.IVA_ID,
 * not one matched by description. It then maps the matching category to an ItemIVATypeLiverpool
 * with a rescaled percentage. The other finders return null or false.
 */
package com.norvimex.bridge.liverpool.bcore.daos.gsa.impl.files;

import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.gsa.GenericDAO;
import com.norvimex.bridge.bcore.entities.ItemIVAType;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.ConstantsLiverpoolModel;
import com.norvimex.bridge.liverpool.bcore.daos.IInternalTaxTypeLiverpoolDAO;
import com.norvimex.bridge.liverpool.bcore.daos.IVatLiverpoolDAO;
import com.norvimex.bridge.liverpool.bcore.entities.ItemIVATypeLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.items.Tax;
import com.norvimex.bridge.liverpool.bcore.entities.items.TaxCategory;

import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

public class VatLiverpoolDAO extends GenericDAO implements
		IVatLiverpoolDAO {

	private static final Logger logger = Logger.getLogger(VatLiverpoolDAO.class);

	public Object findById(Integer id) {
		return null;
	}

	/**
	 * Delegates with no store code and processTaxes set to false.
	 */
	public ItemIVAType getByCode(String iTax) {
		return getByCode(iTax, null, false);
	}

	/**
	 * iTax is parsed only while categories are being compared. If there are no IVA categories, a
	 * non-numeric code returns null without error. If categories exist, it throws
	 * NumberFormatException.
	 */
	public ItemIVAType getByCode(String iTax, String storeCode, boolean processTaxes) {
		ItemIVATypeLiverpool iva = null;
		IInternalTaxTypeLiverpoolDAO internalTaxDao = (IInternalTaxTypeLiverpoolDAO) DaoFactory.create(IInternalTaxTypeLiverpoolDAO.class);
		logger.error("buscamos impuestos 5...");
		List taxesLiverpool = internalTaxDao.findTaxes(storeCode, processTaxes);

		for ( Iterator impt = taxesLiverpool.iterator(); impt.hasNext(); ){
			Tax impuestos = (Tax) impt.next();

			if (impuestos.getTaxID().equals(ConstantsLiverpoolModel.IvaConstants.IVA_ID)) {
				for ( Iterator itc = impuestos.getTaxCategories().iterator(); itc.hasNext(); ){
					TaxCategory tc = (TaxCategory) itc.next();
					// A category qualifies only when its descriptor and value are both non-null
					// and non-empty. The loop keeps running after a match, so when IDs repeat, the
					// last qualifying category wins.
					if (tc.getTaxCategoryID().equals(Integer.valueOf(iTax)) &&
							tc.getTaxCategoryDescriptor() != null &&
							!tc.getTaxCategoryDescriptor().equals("") &&
							tc.getTaxCategoryValue() != null &&
							!tc.getTaxCategoryValue().equals("")) {
						iva = new ItemIVATypeLiverpool();
						// ID, code and category all come from the category ID. For example,
						// category 3 gives ID 3, code "3" and category "3".
						iva.setId(tc.getTaxCategoryID());
						iva.setCode(tc.getTaxCategoryID().toString());
						iva.setCategory(tc.getTaxCategoryID().toString());
						iva.setDescription(tc.getTaxCategoryDescriptor());
						// Unlike TaxLiverpoolDAO, the percentage goes through newScale before it
						// is stored.
						iva.setPercentage((new DecimalNumber(tc.getTaxCategoryValue())).newScale());
						iva.setType(impuestos.getTaxID().toString());
					}
				}
			}
		}
		// Returns null when no category qualified.
		return iva;
	}

	/**
	 * These finders do no search and return null, or false for findLinkedItemIVAType, whatever
	 * they are given.
	 */
	public List findByParameters(Integer id, String description, Boolean defaultTax) {
		return null;
	}

	public ItemIVAType getDefaultRecord() {
		return null;
	}

	public boolean findLinkedItemIVAType(ItemIVAType itemIVAType) {
		return false;
	}

}
