/*
 * Builds the whole tax model once, on first use, into one static list shared by every instance,
 * then answers lookups by scanning that list by kind and code or by id. Loading reads the tables
 * in a fixed order, so that each row can resolve the codes it names against entities already in
 * the list; a code that is blank or not found leaves that link null. Every scan or change of the
 * list holds the TaxDAO class lock, which is also the lock of the static synchronized loader.
 * Lookups return the shared instances themselves, so a caller's change to one is seen by all.
 */
package com.norvimex.bridge.bcore.daos.gsa;

import com.norvimex.bridge.bcore.daos.ITaxDAO;
import com.norvimex.bridge.bcore.daos.gsa.providers.Cache;
import com.norvimex.bridge.bcore.entities.party.taxes.ItemTaxCategory;
import com.norvimex.bridge.bcore.entities.party.taxes.StoreTaxCategory;
import com.norvimex.bridge.bcore.entities.party.taxes.TaxAuthority;
import com.norvimex.bridge.bcore.entities.party.taxes.TaxGroupRule;
import com.norvimex.bridge.bcore.entities.party.taxes.TaxIntendedUsageType;
import com.norvimex.bridge.bcore.entities.party.taxes.TaxJurisdiction;
import com.norvimex.bridge.bcore.entities.party.taxes.TaxJurisdictionTaxType;
import com.norvimex.bridge.bcore.entities.party.taxes.TaxJurisdictionTaxTypeCategory;
import com.norvimex.bridge.bcore.entities.party.taxes.TaxJurisdictionType;
import com.norvimex.bridge.bcore.entities.party.taxes.TaxRateClass;
import com.norvimex.bridge.bcore.entities.party.taxes.TaxRateRule;
import com.norvimex.bridge.bcore.entities.party.taxes.TaxType;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.fwk.os4690.tools.Options;
import com.norvimex.fwk.os4690.tools.OptionsReader;
import com.norvimex.fwk.persistence.PersistenceException;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Tax model of the store, read once from the tables of the store options file (access name CONFIG,
 * as the terminal options are). Rows are comma separated; codes link the tables:
 * <pre>
 * [table TAX_CODES]                  kind,id,code,name   kind: TYPE, JURISDICTION_TYPE, AUTHORITY,
 *                                    STORE_CATEGORY, ITEM_CATEGORY, USAGE, RATE_CLASS
 * [table TAX_JURISDICTIONS]          id,code,name,jurisdictionTypeCode,authorityCode
 * [table TAX_CATEGORIES]             id,code,name,invoiceType
 * [table TAX_JURISDICTION_TAX_TYPES] id,jurisdictionCode,taxTypeCode,categoryCode
 * [table TAX_RATE_RULES]             id,code,name,rateClassCode,percent
 * [table TAX_GROUP_RULES]            id,code,name,jurisdictionCode,taxTypeCode,categoryCode,sequence,
 *                                    usageCode,storeCategoryCode,itemCategoryCode,rateRuleCode,
 *                                    taxablePercent,effectiveDate(yyyyMMdd),onGrossAmount,
 *                                    calculationMethod,rateRuleUsageCode
 * </pre>
 * The entities are shared by every instance, so a rule and a party point at the same
 * jurisdiction/type instance. create, update and delete change them for the rest of the run; the
 * file is not written.
 */
public class TaxDAO extends GenericDAO implements ITaxDAO {

	private static final Logger logger = LoggerFactory.getLogger(TaxDAO.class);

	/** Every tax entity of the store, of all kinds; null until loaded. */
	private static List entities = null;

	/**
	 * Loads on the first call only; because it is static synchronized, it takes the same TaxDAO
	 * class lock as the blocks below, so no scan runs while the list is being built. When the
	 * options cannot be read, an empty list is returned without being kept, so the next call tries
	 * to read them again.
	 */
	private static synchronized List getEntities() {
		if (entities == null) {
			Options opts = new OptionsReader(Cache.configurationAccessName).getOptions(Cache.DEFAULT_TERMINAL);
			if (opts == null) {
				logger.info("tax tables: read option error!");
				return new ArrayList();
			}
			try {
				// The field is set only after load returns, so a half built list is never kept.
				// Any exception from a bad row, such as an unknown code kind, a non numeric id or
				// an unparsable date, instead leaves an empty model for the rest of the run.
				entities = load(opts);
			} catch (Exception e) {
				logger.info("tax tables: config error!", e);
				entities = new ArrayList();
			}
			logger.debug("tax tables: " + entities.size() + " entities");
		}
		return entities;
	}

	/**
	 * A table may refer only to entities of tables read before it, since find scans the list built
	 * so far: TAX_CODES comes first, jurisdictions and categories come before the jurisdiction tax
	 * types, and rate rules come before group rules. A code that names an entity of a later table
	 * resolves to null.
	 */
	private static List load(Options opts) throws Exception {
		List list = new ArrayList();
		String table = "TAX_CODES";
		for (int row = 0; row < opts.getTableRows(table); row++) {
			String data[] = opts.getRow(table, row, 4);
			// codeEntity throws for an unknown kind, which ends the whole load; the id is parsed
			// by toInteger, so a blank id column gives a null id.
			list.add(codeEntity(data[0].trim(), toInteger(data[1]), data[2].trim(), data[3].trim()));
		}
		table = "TAX_JURISDICTIONS";
		for (int row = 0; row < opts.getTableRows(table); row++) {
			String data[] = opts.getRow(table, row, 5);
			TaxJurisdiction j = new TaxJurisdiction();
			j.setId(toInteger(data[0]));
			j.setTaxJurisdictionCode(data[1].trim());
			j.setName(data[2].trim());
			// find yields null for a blank or unmatched code, so a jurisdiction may have no type
			// or authority.
			j.setType((TaxJurisdictionType) find(list, TaxJurisdictionType.class, data[3]));
			j.setAuthority((TaxAuthority) find(list, TaxAuthority.class, data[4]));
			list.add(j);
		}
		table = "TAX_CATEGORIES";
		for (int row = 0; row < opts.getTableRows(table); row++) {
			String data[] = opts.getRow(table, row, 4);
			TaxJurisdictionTaxTypeCategory c = new TaxJurisdictionTaxTypeCategory();
			c.setId(toInteger(data[0]));
			c.setTaxCategoryCode(data[1].trim());
			c.setTaxCategoryName(data[2].trim());
			c.setInvoiceType(data[3].trim());
			list.add(c);
		}
		table = "TAX_JURISDICTION_TAX_TYPES";
		for (int row = 0; row < opts.getTableRows(table); row++) {
			String data[] = opts.getRow(table, row, 4);
			// Each row makes a new instance even when the same jurisdiction, type and category are
			// already listed; later lookups by these codes return the first one in the list.
			TaxJurisdictionTaxType jt = jurisdictionTaxType(list, data[1], data[2], data[3]);
			jt.setId(toInteger(data[0]));
			list.add(jt);
		}
		table = "TAX_RATE_RULES";
		for (int row = 0; row < opts.getTableRows(table); row++) {
			String data[] = opts.getRow(table, row, 5);
			TaxRateRule r = new TaxRateRule();
			r.setId(toInteger(data[0]));
			r.setCode(data[1].trim());
			r.setName(data[2].trim());
			r.setRateClass((TaxRateClass) find(list, TaxRateClass.class, data[3]));
			// The percent column is required here, while the taxable percent of a group rule below
			// may be blank.
			r.setPercent(new DecimalNumber(data[4].trim()));
			list.add(r);
		}
		table = "TAX_GROUP_RULES";
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		for (int row = 0; row < opts.getTableRows(table); row++) {
			String data[] = opts.getRow(table, row, 16);
			TaxGroupRule g = new TaxGroupRule();
			g.setId(toInteger(data[0]));
			g.setCode(data[1].trim());
			g.setName(data[2].trim());
			g.setDescription(data[2].trim());
			// the rule's jurisdiction/type must be the one listed, or one made here for it
			TaxJurisdictionTaxType jt = findJurisdictionTaxType(list, data[3], data[4], data[5]);
			// When no listed entry has all three codes, a new one is built from the same codes and
			// added, so later group rules with these codes share it. Its id follows the highest
			// jurisdiction tax type id: with ids 1 and 2 listed it gets 3. Entries with a null
			// link never match, so a row whose codes do not all resolve gets an entry of its own
			// each time.
			if (jt == null) {
				jt = jurisdictionTaxType(list, data[3], data[4], data[5]);
				jt.setId(nextId(list, TaxJurisdictionTaxType.class));
				list.add(jt);
			}
			g.setJurisdictionAndType(jt);
			g.setSequenceNumber(toInteger(data[6]));
			g.setIntendedUsageType((TaxIntendedUsageType) find(list, TaxIntendedUsageType.class, data[7]));
			g.setStoreTaxCategory((StoreTaxCategory) find(list, StoreTaxCategory.class, data[8]));
			g.setItemTaxCategory((ItemTaxCategory) find(list, ItemTaxCategory.class, data[9]));
			g.setRateRule((TaxRateRule) find(list, TaxRateRule.class, data[10]));
			// A blank taxable percent or effective date leaves that field unset; a date not in
			// yyyyMMdd form makes parse throw, which ends the load.
			if (data[11].trim().length() > 0) g.setTaxablePercent(new DecimalNumber(data[11].trim()));
			if (data[12].trim().length() > 0) g.setEffectiveDate(sdf.parse(data[12].trim()));
			// The flag is always set, and is false unless Options.isEnabled accepts the column.
			g.setTaxOnGrossAmountFlag(Boolean.valueOf(Options.isEnabled(data[13])));
			g.setCalculationMethodCode(toInteger(data[14]));
			g.setTaxRateRuleUsageCode(toInteger(data[15]));
			// Rules read from the file always start enabled.
			g.setDisabled(Boolean.FALSE);
			list.add(g);
		}
		return list;
	}

	/**
	 * The kind is matched ignoring case; every kind takes id, code and name, and a usage also
	 * copies the name into its description.
	 */
	private static Object codeEntity(String kind, Integer id, String code, String name) {
		if ("TYPE".equalsIgnoreCase(kind)) {
			TaxType t = new TaxType(); t.setId(id); t.setCode(code); t.setName(name); return t;
		} else if ("JURISDICTION_TYPE".equalsIgnoreCase(kind)) {
			TaxJurisdictionType t = new TaxJurisdictionType(); t.setId(id); t.setCode(code); t.setName(name); return t;
		} else if ("AUTHORITY".equalsIgnoreCase(kind)) {
			TaxAuthority t = new TaxAuthority(); t.setId(id); t.setCode(code); t.setName(name); return t;
		} else if ("STORE_CATEGORY".equalsIgnoreCase(kind)) {
			StoreTaxCategory t = new StoreTaxCategory(); t.setId(id); t.setCode(code); t.setName(name); return t;
		} else if ("ITEM_CATEGORY".equalsIgnoreCase(kind)) {
			ItemTaxCategory t = new ItemTaxCategory(); t.setId(id); t.setCode(code); t.setName(name); return t;
		} else if ("USAGE".equalsIgnoreCase(kind)) {
			TaxIntendedUsageType t = new TaxIntendedUsageType(); t.setId(id); t.setCode(code); t.setName(name);
			t.setDescription(name); return t;
		} else if ("RATE_CLASS".equalsIgnoreCase(kind)) {
			TaxRateClass t = new TaxRateClass(); t.setId(id); t.setCode(code); t.setName(name); return t;
		}
		throw new IllegalArgumentException("unknown tax code kind: " + kind);
	}

	private static TaxJurisdictionTaxType jurisdictionTaxType(List list, String jurisdiction, String type, String category) {
		TaxJurisdictionTaxType jt = new TaxJurisdictionTaxType();
		jt.setJurisdiction((TaxJurisdiction) find(list, TaxJurisdiction.class, jurisdiction));
		jt.setType((TaxType) find(list, TaxType.class, type));
		jt.setTaxCategory((TaxJurisdictionTaxTypeCategory) find(list, TaxJurisdictionTaxTypeCategory.class, category));
		return jt;
	}

	/**
	 * Blank or null gives null; other text is trimmed and must be a decimal integer, or
	 * NumberFormatException is thrown, so " 12 " gives 12.
	 */
	private static Integer toInteger(String value) {
		return value == null || value.trim().length() == 0 ? null : new Integer(value.trim());
	}

	/** The code an entity is looked up by, null for the kinds that have none. */
	private static String codeOf(Object o) {
		// A TaxJurisdictionTaxType has no single code and returns null here, so find never returns
		// one; those entries are matched by their three codes in findJurisdictionTaxType.
		if (o instanceof TaxType) return ((TaxType) o).getCode();
		if (o instanceof TaxJurisdiction) return ((TaxJurisdiction) o).getTaxJurisdictionCode();
		if (o instanceof TaxJurisdictionTaxTypeCategory) return ((TaxJurisdictionTaxTypeCategory) o).getTaxCategoryCode();
		if (o instanceof TaxJurisdictionType) return ((TaxJurisdictionType) o).getCode();
		if (o instanceof TaxAuthority) return ((TaxAuthority) o).getCode();
		if (o instanceof StoreTaxCategory) return ((StoreTaxCategory) o).getCode();
		if (o instanceof ItemTaxCategory) return ((ItemTaxCategory) o).getCode();
		if (o instanceof TaxIntendedUsageType) return ((TaxIntendedUsageType) o).getCode();
		if (o instanceof TaxRateClass) return ((TaxRateClass) o).getCode();
		if (o instanceof TaxRateRule) return ((TaxRateRule) o).getCode();
		if (o instanceof TaxGroupRule) return ((TaxGroupRule) o).getCode();
		return null;
	}

	/**
	 * Gives the id of any of the twelve tax entity kinds, and null for null or any other object;
	 * create and nextId rely on it.
	 */
	private static Integer idOf(Object o) {
		if (o == null) return null;
		if (o instanceof TaxJurisdictionTaxType) return ((TaxJurisdictionTaxType) o).getId();
		if (o instanceof TaxGroupRule) return ((TaxGroupRule) o).getId();
		if (o instanceof TaxJurisdictionTaxTypeCategory) return ((TaxJurisdictionTaxTypeCategory) o).getId();
		if (o instanceof TaxRateRule) return ((TaxRateRule) o).getId();
		if (o instanceof TaxJurisdiction) return ((TaxJurisdiction) o).getId();
		if (o instanceof TaxType) return ((TaxType) o).getId();
		if (o instanceof TaxJurisdictionType) return ((TaxJurisdictionType) o).getId();
		if (o instanceof TaxAuthority) return ((TaxAuthority) o).getId();
		if (o instanceof StoreTaxCategory) return ((StoreTaxCategory) o).getId();
		if (o instanceof ItemTaxCategory) return ((ItemTaxCategory) o).getId();
		if (o instanceof TaxIntendedUsageType) return ((TaxIntendedUsageType) o).getId();
		if (o instanceof TaxRateClass) return ((TaxRateClass) o).getId();
		return null;
	}

	/**
	 * Returns the first entity in list order that is an instance of kind, subclasses included, and
	 * whose code equals the trimmed code; codes read from the file are stored trimmed, so " VAT "
	 * finds "VAT". A null or blank code matches nothing.
	 */
	private static Object find(List list, Class kind, String code) {
		if (code == null || code.trim().length() == 0) return null;
		for (Iterator it = list.iterator(); it.hasNext();) {
			Object o = it.next();
			if (kind.isInstance(o) && code.trim().equals(codeOf(o))) return o;
		}
		return null;
	}

	/**
	 * All three codes must be non-null, since they are trimmed. Entries missing a jurisdiction,
	 * type or category are skipped, and the first entry whose three codes all match is returned.
	 */
	private static TaxJurisdictionTaxType findJurisdictionTaxType(List list, String jurisdiction, String type, String category) {
		for (Iterator it = list.iterator(); it.hasNext();) {
			Object o = it.next();
			if (!(o instanceof TaxJurisdictionTaxType)) continue;
			TaxJurisdictionTaxType jt = (TaxJurisdictionTaxType) o;
			if (jt.getJurisdiction() != null && jt.getType() != null && jt.getTaxCategory() != null
					&& jt.getJurisdiction().getTaxJurisdictionCode().equals(jurisdiction.trim())
					&& jt.getType().getCode().equals(type.trim())
					&& jt.getTaxCategory().getTaxCategoryCode().equals(category.trim())) return jt;
		}
		return null;
	}

	/**
	 * getEntities is called before the lock is taken; the scan then holds the class lock, so
	 * create, update or delete cannot change the list during it.
	 */
	private Object findByCode(Class kind, String code) {
		List list = getEntities();
		synchronized (TaxDAO.class) {
			return find(list, kind, code);
		}
	}

	/**
	 * Copies the matching entities into a new list under the lock, so callers can iterate the
	 * result while others change the shared list; the entities themselves are the shared ones, not
	 * copies.
	 */
	private List findAllOf(Class kind) {
		List result = new ArrayList();
		List list = getEntities();
		synchronized (TaxDAO.class) {
			for (Iterator it = list.iterator(); it.hasNext();) {
				Object o = it.next();
				if (kind.isInstance(o)) result.add(o);
			}
		}
		return result;
	}

	/** Tax types are the entities of this DAO looked up by id. */
	public Object findById(Integer id) {
		// Only tax types are searched, so an id of another kind returns null even when such an
		// entity has it; a null id also returns null.
		for (Iterator it = findAllOf(TaxType.class).iterator(); it.hasNext();) {
			TaxType t = (TaxType) it.next();
			if (id != null && id.equals(t.getId())) return t;
		}
		return null;
	}

	public Collection findAll() throws PersistenceException {
		return findAllOf(TaxType.class);
	}

	public Object findByPrimaryKey(Object key) throws PersistenceException {
		// A key that is not an Integer makes the cast throw ClassCastException.
		return findById((Integer) key);
	}

	/**
	 * Adds a tax entity for the rest of the run; one without id gets the next id of its kind.
	 */
	public void create(Object o) throws PersistenceException {
		logger.debug("create " + o);
		List list = getEntities();
		synchronized (TaxDAO.class) {
			// An entity already in the list, by equals, is left as it is. Otherwise one with a
			// null id gets nextId of its exact class before it is appended: with tax types of ids
			// 3 and 5, the new one gets 6.
			if (list.contains(o)) return;
			if (idOf(o) == null) setId(o, nextId(list, o.getClass()));
			list.add(o);
		}
	}

	/**
	 * The entities given are the shared ones, so their changes already hold; another instance of
	 * the same kind and code takes the place of the kept one.
	 */
	public void update(Object o) throws PersistenceException {
		logger.debug("update " + o);
		List list = getEntities();
		synchronized (TaxDAO.class) {
			if (list.contains(o)) return;
			// A new instance replaces, at the same position, the first kept one of its class with
			// the same code, so list order is kept. Kinds without a code, such as jurisdiction tax
			// types, and codes that match nothing are appended instead.
			Object old = find(list, o.getClass(), codeOf(o));
			if (old != null) list.set(list.indexOf(old), o);
			else list.add(o);
		}
	}

	public void delete(Object o) throws PersistenceException {
		logger.debug("delete " + o);
		List list = getEntities();
		synchronized (TaxDAO.class) {
			// Removes the first entity equal to o; rules or jurisdictions that still point at it
			// keep that reference.
			list.remove(o);
		}
	}

	/** One more than the highest id of the entities of this kind. */
	private static Integer nextId(List list, Class kind) {
		// Only entities of exactly this class count, unlike find, which accepts subclasses; when
		// there are none, or none with an id, the result is 1.
		int max = 0;
		for (Iterator it = list.iterator(); it.hasNext();) {
			Object e = it.next();
			if (e.getClass() == kind && idOf(e) != null) max = Math.max(max, idOf(e).intValue());
		}
		return new Integer(max + 1);
	}

	private static void setId(Object o, Integer id) {
		// An object of none of these kinds is left without an id.
		if (o instanceof TaxJurisdictionTaxType) ((TaxJurisdictionTaxType) o).setId(id);
		else if (o instanceof TaxGroupRule) ((TaxGroupRule) o).setId(id);
		else if (o instanceof TaxJurisdictionTaxTypeCategory) ((TaxJurisdictionTaxTypeCategory) o).setId(id);
		else if (o instanceof TaxRateRule) ((TaxRateRule) o).setId(id);
		else if (o instanceof TaxJurisdiction) ((TaxJurisdiction) o).setId(id);
		else if (o instanceof TaxType) ((TaxType) o).setId(id);
		else if (o instanceof TaxJurisdictionType) ((TaxJurisdictionType) o).setId(id);
		else if (o instanceof TaxAuthority) ((TaxAuthority) o).setId(id);
		else if (o instanceof StoreTaxCategory) ((StoreTaxCategory) o).setId(id);
		else if (o instanceof ItemTaxCategory) ((ItemTaxCategory) o).setId(id);
		else if (o instanceof TaxIntendedUsageType) ((TaxIntendedUsageType) o).setId(id);
		else if (o instanceof TaxRateClass) ((TaxRateClass) o).setId(id);
	}

	/**
	 * All the code lookups below go through findByCode, so a null or blank code, or one that is
	 * not found, returns null.
	 */
	public TaxType findTaxTypeByCode(String code) {
		return (TaxType) findByCode(TaxType.class, code);
	}

	public TaxJurisdictionTaxTypeCategory findTaxJurisdictionTaxTypeCategoryByCode(String code) {
		return (TaxJurisdictionTaxTypeCategory) findByCode(TaxJurisdictionTaxTypeCategory.class, code);
	}

	public TaxJurisdiction findTaxJurisdictionByCode(String code) {
		return (TaxJurisdiction) findByCode(TaxJurisdiction.class, code);
	}

	public StoreTaxCategory findStoreTaxCategoryByCode(String code) {
		return (StoreTaxCategory) findByCode(StoreTaxCategory.class, code);
	}

	public ItemTaxCategory findItemTaxCategoryByCode(String code) {
		return (ItemTaxCategory) findByCode(ItemTaxCategory.class, code);
	}

	public TaxIntendedUsageType findTaxIntendedUsageTypeByCode(String code) {
		return (TaxIntendedUsageType) findByCode(TaxIntendedUsageType.class, code);
	}

	public TaxGroupRule findTaxGroupRuleByCode(String code) {
		return (TaxGroupRule) findByCode(TaxGroupRule.class, code);
	}

	public TaxRateClass findTaxRateClassByCode(String code) {
		return (TaxRateClass) findByCode(TaxRateClass.class, code);
	}

	public TaxRateRule findTaxRateRuleByCode(String code) {
		return (TaxRateRule) findByCode(TaxRateRule.class, code);
	}

	public TaxJurisdictionType findTaxJurisdictionTypeByCode(String code) {
		return (TaxJurisdictionType) findByCode(TaxJurisdictionType.class, code);
	}

	public TaxAuthority findTaxAuthorityByCode(String code) {
		return (TaxAuthority) findByCode(TaxAuthority.class, code);
	}

	public TaxJurisdictionTaxType findTaxJurisdictionTaxTypeByTaxJurisdictionAndTaxTypeAndTaxCategory(Integer taxJurisdictionId, Integer taxTypeId, Integer taxCategoryId) {
		// Matches on the ids of the linked entities; a null argument, or an entry missing any
		// link, never matches, and the first full match in list order is returned.
		for (Iterator it = findAllOf(TaxJurisdictionTaxType.class).iterator(); it.hasNext();) {
			TaxJurisdictionTaxType jt = (TaxJurisdictionTaxType) it.next();
			if (jt.getJurisdiction() != null && jt.getType() != null && jt.getTaxCategory() != null
					&& taxJurisdictionId != null && taxJurisdictionId.equals(jt.getJurisdiction().getId())
					&& taxTypeId != null && taxTypeId.equals(jt.getType().getId())
					&& taxCategoryId != null && taxCategoryId.equals(jt.getTaxCategory().getId())) return jt;
		}
		return null;
	}

	public TaxJurisdictionTaxType findTaxJurisdictionTaxTypeByTaxJurisdictionAndTaxTypeAndTaxCategory(String taxJurisdictionCode, String taxTypeCode, String taxCategoryCode) {
		// Null codes are turned away here because findJurisdictionTaxType trims them.
		if (taxJurisdictionCode == null || taxTypeCode == null || taxCategoryCode == null) return null;
		List list = getEntities();
		synchronized (TaxDAO.class) {
			return findJurisdictionTaxType(list, taxJurisdictionCode, taxTypeCode, taxCategoryCode);
		}
	}

	/**
	 * The categories that some jurisdiction uses with the tax type of this code.
	 */
	public Set findAllTaxCategoriesByTaxCode(String code) {
		Set result = new LinkedHashSet();
		// The LinkedHashSet keeps the categories in the order first met and drops repeats, by
		// equals, of a category used by several jurisdictions. The code is compared untrimmed, and
		// a null code matches nothing.
		for (Iterator it = findAllOf(TaxJurisdictionTaxType.class).iterator(); it.hasNext();) {
			TaxJurisdictionTaxType jt = (TaxJurisdictionTaxType) it.next();
			if (jt.getType() != null && jt.getTaxCategory() != null && jt.getType().getCode().equals(code)) {
				result.add(jt.getTaxCategory());
			}
		}
		return result;
	}

	/**
	 * A List, in the order of the table.
	 */
	public Collection findAllTaxGroupRulesByTaxCode(String code) {
		List result = new ArrayList();
		// Includes rules added later by create or update, at their place in the list; a rule
		// without a jurisdiction tax type or tax type is skipped.
		for (Iterator it = findAllOf(TaxGroupRule.class).iterator(); it.hasNext();) {
			TaxGroupRule g = (TaxGroupRule) it.next();
			TaxJurisdictionTaxType jt = g.getJurisdictionAndType();
			if (jt != null && jt.getType() != null && jt.getType().getCode().equals(code)) result.add(g);
		}
		return result;
	}

	public Collection findAllItemTaxCategory() {
		return findAllOf(ItemTaxCategory.class);
	}

	/**
	 * One more than the highest sequence number of the group rules, 1 when there is none.
	 */
	public Integer getNextSequenceNumber() {
		int max = 0;
		// Counts every group rule, whatever its tax type: sequences 10, 20 and a null give 21.
		for (Iterator it = findAllOf(TaxGroupRule.class).iterator(); it.hasNext();) {
			Integer seq = ((TaxGroupRule) it.next()).getSequenceNumber();
			if (seq != null) max = Math.max(max, seq.intValue());
		}
		return new Integer(max + 1);
	}
}
