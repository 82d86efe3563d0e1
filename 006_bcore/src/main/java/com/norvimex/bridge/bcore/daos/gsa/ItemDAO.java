/*
 * Serves items from the store's keyed item file, building each Item from fixed byte offsets of its
 * record and resolving department, IVA type and weight unit through the shared Cache.
 * getItemByBarcode is the one reader of that file. The code lookup, the catalogue search and the
 * related-items scan go through it, while the search by department builds on getGenericItem. The
 * search by description and levels asks the DataBase provider for matching codes and then reads
 * each one from the item file. Related items come from a sequential scan of the related-items
 * file.
 */
package com.norvimex.bridge.bcore.daos.gsa;

import com.norvimex.bridge.bcore.daos.IItemDAO;
import com.norvimex.bridge.bcore.daos.gsa.providers.Cache;
import com.norvimex.bridge.bcore.daos.gsa.providers.ClientService;
import com.norvimex.bridge.bcore.daos.gsa.providers.DataBase;
import com.norvimex.bridge.bcore.entities.Barcode;
import com.norvimex.bridge.bcore.entities.IItem;
import com.norvimex.bridge.bcore.entities.Item;
import com.norvimex.bridge.bcore.entities.ItemIVAType;
import com.norvimex.bridge.bcore.entities.ItemType;
import com.norvimex.bridge.bcore.entities.MerchandiseHierarchyGroup;
import com.norvimex.bridge.bcore.entities.UnitOfMeasure;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.fwk.os4690.FileManager;
import com.norvimex.fwk.os4690.tools.PackedDecimal;
import com.norvimex.fwk.os4690.tools.Utils;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ItemDAO
	extends GenericDAO
	implements IItemDAO
{
	/** logger. */
	private static final Logger logger = LoggerFactory.getLogger(ItemDAO.class);

    /** Retail Name File for ITEMS.*/
    private static final String ItemsAccessName =
        "ITEMR";

    /** Related items of the store: one "item,condition type,related item" line a relation. */
    private static final String RelatedItemsAccessName =
        "RELITEM";

	/**
	 * Builds a new placeholder item on each call, so callers may change it freely;
	 * getItemByMerchandiseHierarchyGroupByCode relies on that to set its own group and
	 * description. Its price is zero, but price entry is required.
	 */
	@Override
	public IItem getGenericItem()
	{
		logger.debug("findGenericItem");

		String BUG_GENERIC_CODE = "999999";
		Item genericItem = new Item();

        Barcode bc = new Barcode();
        bc.setBarcode(BUG_GENERIC_CODE);
        
        genericItem.setBarcode(bc);
		genericItem.setInternalCode(BUG_GENERIC_CODE);
		genericItem.setDescription("Generic");
		genericItem.setPrice(DecimalNumber.ZERO);

		MerchandiseHierarchyGroup mhg = new MerchandiseHierarchyGroup();

		mhg.setCode("999");
		genericItem.setHierarchyGroup(mhg);

		// The cast to short leaves the key text as "IVA_ID_1", the same form getItemByBarcode
		// builds when its indicator gives value 1.
		ItemIVAType iva = (ItemIVAType) Cache.getInstance().getDefaultProperty(
		       "IVA_ID_" + (short) 1);
		genericItem.setIvaType(iva);

		UnitOfMeasure uom = new UnitOfMeasure();
		uom.setCode("UN");
		uom.setDecimals(new Integer(0));
		genericItem.setUnitOfMeasure(uom);

		genericItem.setQuantityAllowed(true);
		genericItem.setPriceRequired(true);

		ItemType it = new ItemType();
		it.setCode("GRAL");
		genericItem.setItemType(it);
		return genericItem;
	}

    @Override
	public IItem findParentItem(String childCode, boolean replenishment)
	{
        logger.debug("findParentItem1: ...");
        return null;
	}

	@Override
	public IItem findParentItem(String childItem, String parentItem, boolean replenishment)
	{
        logger.debug("findParentItem2: ...");
        return null;
	}

	@Override
	public IItem findByCode(String code) {
		logger.debug("findByCode:" + code);
		// The item file keys each item by its code, the one its bar code reads.
		return getItemByBarcode(code);
	}

	@Override
	public Object findById(Integer id) {
		logger.debug("findById:" + id);
		return null;
	}

	/**
	 * @param code
	 *            codigo del articulo. (codigo de barcode)
	 * @param exactMatching
	 *            indica la busqueda o no del articulo.
	 * @param description
	 *            Parte de la descripcion del articulo.
	 * @param nivel1
	 *            codigo del nivel 1.
	 * @param nivel2
	 *            codigo de nivel 2.
	 * @param nivel3
	 *            codigo de nivel 3.
	 * @param nivel4
	 *            codigo de nivel 4.
	 * @param page
	 *            pagina que se recupera.
	 * @param pageSize
	 *            tamaño de la pagina.
	 *
	 * @return
	 */
	@Override
	public Object[] getItems(String code,
        boolean exactMatching, String description,
		String nivel1, String nivel2, String nivel3, String nivel4, Integer page,
		Integer pageSize) {
		logger.debug("getItems: " + code + ";" + exactMatching + ";" + description + ";" +
                     nivel1 + ";" + nivel2 + ";" + nivel3 + ";" + nivel4 + ";" + page + ";" + pageSize);
		// A non-empty code overrides every other filter: the result is that one item with a total
		// of 1, or null when the item file has no such record. The code must not be null, since
		// its length is read first.
		if (code.length() > 0) {
            IItem itm = getItemByBarcode(code);
            if (itm == null){
                return null;
            }
			ArrayList lst = new ArrayList();
			lst.add(itm);
			Object[] ret = new Object[2];
			ret[0] = lst; // almaceno el resultado.
			ret[1] = new Integer(1); //almaceno el total.
			return ret;
        }

		String sql = "";
		// Filters are joined with AND in the order description, level 1, level 2. The description
		// is uppercased and matched anywhere in descr, and single quotes are doubled so that a
		// value cannot end the SQL literal.
		if (description != null && description.length() > 0){
			sql = " descr LIKE '%" + description.toUpperCase().replace("'", "''") + "%'";
		}
		if (nivel1 != null && nivel1.length() > 0){
			if (sql.length() > 0){
				sql = sql + " AND";
			}
			sql = sql + " level1 = '" + nivel1.replace("'", "''") + "'";
		}
		if (nivel2 != null && nivel2.length() > 0){
			if (sql.length() > 0){
				sql = sql + " AND";
			}
			sql = sql + " level2 = '" + nivel2.replace("'", "''") + "'";
		}
		// With no filter, no query runs and null is returned. The page is zero-based: page 2 with
		// pageSize 10 gives OFFSET 20. Both must therefore be non-null here.
		if (sql.length() > 0){
			String where = sql;
			int offset = page.intValue() * pageSize.intValue();
			sql = "SELECT cod FROM items WHERE" + sql + " ORDER BY cod OFFSET " + offset + " ROWS FETCH NEXT "
					+ pageSize + " ROWS ONLY";
			List codes = DataBase.getInstance().exec(sql);
			if (codes != null) {
				ArrayList lst = new ArrayList();
				for (int i = 0; i < codes.size(); i++) {
                    // Codes that the item file cannot read are dropped, so a page may hold fewer
                    // than pageSize items.
                    IItem itm = getItemByBarcode((String) codes.get(i));
					if (itm != null){
						lst.add(itm);
                    }
                }
				Object[] ret = new Object[2];
				ret[0] = lst; //almaceno el resultado.
				// The total reruns the same WHERE clause without paging. If that query yields
				// null, the size of this page is used instead.
				List all = DataBase.getInstance().exec("SELECT cod FROM items WHERE" + where);
				int total = all != null ? all.size() : lst.size();
				// Unlike the code path, the second cell here is a page count, rounded up: 25
				// matches with pageSize 10 give (25 + 9) / 10 = 3.
				ret[1] = new Integer((total + pageSize.intValue() - 1) / pageSize.intValue()); //almaceno el total de paginas.
				return ret;
			}
		}
		return null;
    }

	@Override
	public ItemType getMiscellaneousItemType()
	{
        logger.debug("getMiscellaneousItemType");
        return null;
	}

	/**
	 * The items related to an item by a condition type, from the store's related-items file
	 * (one "item code,condition type,related item code" line a relation), one page of them.
	 *
	 * @return null when the item is not in the item file; else its related items and their count.
	 */
	@Override
	public Object[] getRelatedItems(String conditionType, String itemCode,
			boolean exactMatching, String description, String nivel1, String nivel2, String nivel3,
			String nivel4, Integer page, Integer pageSize)
	{
        logger.debug("getRelatedItems: " + conditionType + ";" + itemCode);
        // The item itself must be readable from the item file; otherwise null is returned without
        // scanning.
        if (getItemByBarcode(itemCode) == null) {
            return null;
        }
        ArrayList related = new ArrayList();
        List fields = new ArrayList();
        // Records are read from 1 upward until readRandom returns non-zero, with fields refilled
        // for each record. The item code must match exactly after trimming and the condition type
        // ignoring case. Rows with fewer than three fields are skipped.
        for (int rec = 1; FileManager.getInstance().readRandom(RelatedItemsAccessName, rec, fields) == 0; rec++) {
            if (fields.size() > 2 && itemCode.equals(((String) fields.get(0)).trim())
                    && ((String) fields.get(1)).trim().equalsIgnoreCase(conditionType)) {
                IItem itm = getItemByBarcode(((String) fields.get(2)).trim());
                if (itm != null) {
                    related.add(itm);
                }
            }
        }
        // Both ends are clamped to the list size: 7 related items with pageSize 5 give items 5 and
        // 6 on page 1, and an empty list on page 2. The second cell is the full count, not a page
        // count.
        int from = Math.min(related.size(), page.intValue() * pageSize.intValue());
        int to = Math.min(related.size(), from + pageSize.intValue());
        return new Object[] { new ArrayList(related.subList(from, to)), new Integer(related.size()) };
	}

	@Override
	public boolean isItemLinkedByAnotherItem(IItem item)
	{
        logger.debug("isItemLinkedByAnotherItem:");
        return false;
	}

	@Override
	public IItem loadBarcodesList(IItem item)
	{
        logger.debug("loadBarcodesList:");
        return null;
	}

	@Override
	public IItem loadBusinessUnitGroupItems(IItem item)
	{
        // The item is returned unchanged; it needs a non-null bar code for this log line.
        logger.debug("loadBusinessUnitGroupItems:" + item.getBarcode().getBarcode());
		return item;
	}

	@Override
	public String findRelatedType(String code)
	{
        logger.debug("findRelatedType:" + code);
        return null;
	}

	@Override
	public IItem getItemByBarcode(String barcode)
	{
        logger.debug("getItemByBarcode:" + barcode);

        boolean logical = true;
        // The bar code is packed as a decimal into the first 6 bytes as the key. readKeyed then
        // leaves the matching record in this same buffer, from which every field below is taken.
        byte[] rec = new byte[508];

        //Key.
        PackedDecimal key = new PackedDecimal(barcode);
        key.load(rec, 0, 6);

        //Read File
        int rc;
        if (logical) {
            rc = FileManager.getInstance().readKeyed(ItemsAccessName, rec);
        } else {
            rc = ClientService.readKeyed(ItemsAccessName, rec);
        }

        // A negative return code means no record was read, so the bar code is treated as unknown.
        if (rc < 0){
            return null;
        }

        //Item.
        Item item = new Item();

        //Barcode.
        Barcode bc = new Barcode();
        bc.setBarcode(barcode);
        item.setBarcode(bc);

        //Generic item code.
        item.setInternalCode(barcode);

        //Description.
        item. setDescription(new String(rec, 24, 18));

        //Price.
        PackedDecimal price = new PackedDecimal(rec, 17, 5);
        // Price is the 5-byte packed field at offset 17, converted by Utils.getAmt. The
        // description above is the 18 raw bytes from offset 24, decoded with the default charset
        // and not trimmed.
        item.setPrice(Utils.getAmt(price.getNumber()));

        //Department code.
        PackedDecimal dpto = new PackedDecimal(rec, 10, 2);
        // The department is the 2-byte packed field at offset 10; its number picks the cached
        // group under "MHG_GRP_" followed by that number.
        MerchandiseHierarchyGroup mhg =
            (MerchandiseHierarchyGroup) Cache.getInstance().
            getDefaultProperty("MHG_GRP_" + dpto.getNumber());
		item.setHierarchyGroup(mhg);

        //Unit of measure.
        int ind0 = rec[6];
        UnitOfMeasure uom = new UnitOfMeasure();
        // Byte 6 holds flags: bit 0x40 takes the unit code and decimals from the cached weight
        // settings, else the item counts in whole units.
        if ((ind0 & 0x40) == 0x40) {
            uom.setCode((String) Cache.getInstance().getDefaultProperty("WGT_UNIT"));
            uom.setDecimals((Integer) Cache.getInstance().getDefaultProperty("WGT_DEC"));
        } else {
            uom.setCode("UN");
            uom.setDecimals(new Integer(0));
		}
		item.setUnitOfMeasure(uom);
		item.setQuantityAllowed(true); //todos los items permiten tipeo.
        // Bit 0x10 of the same byte makes price entry required. When it is clear, the flag is left
        // as the new Item has it.
        if ((ind0 & 0x10) == 0x10) {
            item.setPriceRequired(true); //pide monto.
        }

        //IVA type from indicator bits.
        int ind1 = rec[7];
        int iva = 0;
        // Byte 7 gives the IVA index from the highest set bit among 0x80 down to 0x10: 0x60 gives
        // 2, because 0x40 is tested before 0x20. With none set the index stays 0, looked up as
        // "IVA_ID_0". Sign extension of the byte does not affect these single-bit tests.
        if ((ind1 & 0x80) != 0){
            iva = 1;
        }else if ((ind1 & 0x40) != 0){
            iva = 2;
        }else if ((ind1 & 0x20) != 0){
            iva = 3;
        }else if ((ind1 & 0x10) != 0){
            iva = 4;
        }

        ItemIVAType ivaType =
            (ItemIVAType) Cache.getInstance().getDefaultProperty("IVA_ID_" + iva);
		item.setIvaType(ivaType);

        ItemType it = new ItemType();
        // Every item read from the file gets type NORM, while the generic item gets GRAL.
        it.setCode("NORM");	
        item.setItemType(it);
        return item;
	}

	@Override
	public IItem getItemByInternalCode(String itemInternalCode)
	{
        logger.debug("getItemByInternalCode:" + itemInternalCode);
        return null;
	}

	@Override
	public IItem getItemByMerchandiseHierarchyGroup(Integer groupId)
	{
        logger.debug("getItemByMerchandiseHierarchyGroup:" + groupId);
        return null;
	}

    @Override
	public IItem getItemByMerchandiseHierarchyGroupByCode(String groupCode) {
        logger.debug("getItemByMerchandiseHierarchyGroupByCode:" + groupCode);
        //Sale by department (item not in the catalogue): the generic item in the store's department.
        MerchandiseHierarchyGroup mhg = groupCode == null || !groupCode.trim().matches("\\d{1,9}") ? null
            : (MerchandiseHierarchyGroup) Cache.getInstance().getDefaultProperty("MHG_GRP_" + Integer.parseInt(groupCode.trim()));
        // The code must be 1 to 9 digits after trimming, which also keeps parseInt within int
        // range: " 012 " looks up "MHG_GRP_12". A malformed code or a group not in the cache gives
        // null.
        if (mhg == null) {
            return null;
        }
        // A new generic item takes the group and the group's own description, so the returned item
        // shows the group's name.
        Item item = (Item) getGenericItem();
        item.setHierarchyGroup(mhg);
        item.setDescription(mhg.getDescription());
        return item;
	}
    @Override
	public List findByParameters(String code, String name, String description, String brand,
			String color, String size, List itemTypeIds,
			String storeId)
	{
        logger.debug("findByParameters: ...");
        return null;
	}

	@Override
	public boolean validateNewBarcode(String barcode)
	{
        logger.debug("validateNewBarcode:" + barcode);
        return false;
	}


}
