/*
 * Builds warranty entities from the warranty-scheme list held in the "GARANTIA" configuration.
 * getWarrantyByItemCode matches schemes against the item's numeric scheme id. findByInternalCode
 * matches them against the scheme SKU, ignoring leading zeros. Both hand each match to
 * getWarrantyLiverpool, which copies the scheme fields and attaches a service item. That item is
 * found through the item DAO, or is a placeholder carrying a zero-padded code. findByCode and
 * findById return null.
 */
package com.norvimex.bridge.liverpool.bcore.daos.gsa.impl.files;

import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.IItemDAO;
import com.norvimex.bridge.bcore.daos.gsa.GenericDAO;
import com.norvimex.bridge.bcore.entities.ServiceItem;
import com.norvimex.bridge.bcore.entities.Warranty;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.daos.IWarrantyLiverpoolDAO;
import com.norvimex.bridge.liverpool.bcore.entities.WarrantyLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.items.GarantiaEsquema;
import com.norvimex.bridge.liverpool.bcore.helper.eic.helper.ConfiguratorHelperGSA;
import com.norvimex.bridge.liverpool.bcore.xml.helper.XMLGarantiaConfigurator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class WarrantyLiverpoolDAO extends GenericDAO implements IWarrantyLiverpoolDAO {

	private Logger logger = Logger.getLogger(getClass());

	@Override
	public Warranty findByCode(String code) {
		return null;
	}

	@Override
	public List getWarrantyByItemCode(String internalCode,
			ItemLiverpool item) {
		// The item DAO is created on every call, although it is used here only when no item was
		// passed in.
		IItemDAO itemDao = (IItemDAO) DaoFactory.create(IItemDAO.class);				
		
		if(item==null){
			// Without a caller-supplied item, the item is looked up by internal code; a failed
			// lookup is logged at debug level and leaves item null, so the method returns null.
			try{
				item = (ItemLiverpool)itemDao.findByCode(internalCode);
		    } catch(Exception e) {
		    	logger.debug(e,e);
		    }
		}
		if (item!=null) {
			List listaGarantiaEsquema = new ArrayList();
			List<GarantiaEsquema> lista = ((XMLGarantiaConfigurator) ConfiguratorHelperGSA
					.getInstance().getConfig("GARANTIA")).garantia
					.getGarantiaEsquema();
			if (lista != null) {
				Iterator<GarantiaEsquema> iLista = lista.iterator();

				while (iLista.hasNext()) {
					// A null or empty scheme string on the item gives 0, so only a scheme with id
					// 0 can match; a non-numeric string makes Integer.valueOf throw out of the
					// method.
					int esquemaItem=0;
					if (item.getEsquemaGarantia()!=null && !"".equalsIgnoreCase(item.getEsquemaGarantia()))
						esquemaItem=Integer.valueOf(item.getEsquemaGarantia()).intValue();
					GarantiaEsquema esquema = iLista.next();
					// Every scheme with an equal id is added, so repeated ids in the configuration
					// give one warranty per entry.
					if(esquemaItem==esquema.getId().intValue()){
						WarrantyLiverpool wl=getWarrantyLiverpool(esquema);
						listaGarantiaEsquema.add(wl);
					}	
				}
				// An empty match list becomes null, so callers never receive an empty list.
				if (listaGarantiaEsquema.size()>0)
				return listaGarantiaEsquema;
			}
		}
		return null;
	}

	@Override
	public List getWarrantyByItemCode(String internalCode) {
		return getWarrantyByItemCode(internalCode,null);
	}

	@Override
	public Object findById(Integer id) {
		return null;
	}

	@Override
	public WarrantyLiverpool findByInternalCode(String internalCode) {
		List<GarantiaEsquema> lista = ((XMLGarantiaConfigurator) ConfiguratorHelperGSA
				.getInstance().getConfig("GARANTIA")).garantia
				.getGarantiaEsquema();
		if (lista != null && internalCode != null) {
			Iterator<GarantiaEsquema> iLista = lista.iterator();

			while (iLista.hasNext()) {
				GarantiaEsquema esquema = iLista.next();
				// Leading zeros are stripped from both sides before comparing, e.g. SKU "000123"
				// matches internal code "123"; the first matching scheme wins.
				if (esquema.getSku() != null
						&& esquema
								.getSku()
								.replaceFirst("^0*", "")
								.equals(internalCode.replaceFirst("^0*", ""))) {
					return getWarrantyLiverpool(esquema);
				}
			}
		}
		return null;
	}

	private WarrantyLiverpool getWarrantyLiverpool(GarantiaEsquema esquema) {
		WarrantyLiverpool warranty = new WarrantyLiverpool();
		warranty.setCode(esquema.getSku());
		warranty.setDescription(esquema.getDescripcion());
		warranty.setEsquema(esquema.getId().toString());
		warranty.setId(esquema.getId());
		warranty.setItemId(esquema.getId());
		// The scheme's single cost value is used for item price, percentage and warranty price
		// alike.
		warranty.setItemPrice(new DecimalNumber(esquema.getCosto()));
		warranty.setPercentage(new DecimalNumber(esquema.getCosto()));
		warranty.setPriceWarranty(new DecimalNumber(esquema.getCosto()));
		warranty.setWarrantyPeriod("");

		// asigna el item
		ServiceItem si = new ServiceItem();

		IItemDAO itemDao = (IItemDAO) DaoFactory.create(IItemDAO.class);
		ItemLiverpool item=null;
		try{
            item = (ItemLiverpool)itemDao.findByCode(esquema.getSku());
        } catch(Exception e) {
        	logger.debug(e,e);
        }
		
		// The placeholder item's code is the SKU re-padded to 10 digits, e.g. "00123" becomes
		// "123" and then "0000000123".
		if(item == null) {
			item = new ItemLiverpool();
			item.setInternalCode(StringUtils.leftPad(
					esquema.getSku().replaceFirst("^0*", ""), 10, "0"));
		}				
		si.setItem(item);
		warranty.setServiceItem(si);

		return warranty;
	}

}
