/*
 * Turns a selected AppleCare or SamsungCare warranty plan into the item that the sale adds next.
 * doIt reads the store options, the transaction and the session from the shared Context. On a
 * VENTA_EXTEMPORANEA sale with no plan index yet, it asks for one by throwing a data-list request.
 * Once an index is present, it builds the plan item from the warranty list, rewrites the item keys
 * in the Context and records a CareInfo entry on the transaction. getEsquema and getEsquemaCare
 * resolve the chosen plan for each brand, setSatus and isOnlyCare flag tickets that carry a care
 * item, and the terminal type finally decides whether "segurosList" is kept.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.IItemDAO;
import com.norvimex.bridge.bcore.daos.ITerminalDAO;
import com.norvimex.bridge.bcore.entities.requests.FieldRequest;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.business.exception.BcAdditionalDataListRequiredException;
import com.norvimex.bridge.liverpool.bcore.business.representations.WarrantyData;
import com.norvimex.bridge.liverpool.bcore.entities.MerchandiseHierarchyGroupLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemTicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.items.Esquema;
import com.norvimex.bridge.liverpool.bcore.entities.items.EsquemaSamsung;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.CareInfo;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.Util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

/**
 * Declares no instance fields; its only fields are the two static caches of DAO interface classes.
 */
public class ValidateSelectedCarePlanRule extends BusinessAbstractRule {

	/**
	 * Always returns null and works only through Context changes, updates to the transaction and
	 * session, and thrown exceptions. "storeOptions" must be present, because its care lists are
	 * read at once.
	 */
	protected String doIt(Context context) {

		// Obtenemos informacion sobre el store
		StoreLiverpoolOptions store = (StoreLiverpoolOptions) context
				.get("storeOptions");

		// Obetenemos la transaccion que se esta realizando
		TicketLiverpool transaction = (TicketLiverpool) context
				.get("transaction");
		// The accepted flag is copied onto the transaction before the early return below, so it is
		// recorded even when the care-sales information step failed.
		transaction.setAceptedApplePlan(context
				.getBool("aceptedPlanApple"));

		// Obtenemos informacion de los Planes de AppleCare y SamsungCare
		List listAppleCare = store.getAppleCareEsquema();
		List listSamsungCare = store.getSamsungCareSchema();
		// Obtenemos el operador actual
		OperatorSession session = (OperatorSession) context
				.get("session");

		// Item que se este utilizando, debido al esquema.
		ItemLiverpool item = null;

		// Verificamos si continuamos con el flujo
		if (context.getBool("errorgetInformationSalesCare") == true) {
			// A failure flagged by an earlier step ends the rule here, with no item, CareInfo or
			// segurosList changes.
			return null;
		}

		// Ejecutamos si no hay un indice y existe informacion sobre los planes
		// de SamsugCare
		if (context.get("planAppleItemSeq") == null
				&& listSamsungCare != null
				&& transaction != null
				&& transaction.getAdditionalSubType().is(
						TransactionSubtypeLiverpool.VENTA_EXTEMPORANEA)
				&& context.getBool("sinDatosCare") != true) {

			// Solicitamos al usuario que seleccione un indice de la lista de garantias
			session.addFieldRequest(new FieldRequest(
					"warrantedItemSeq",
					"integer"));
			// Asks the client for "warrantedItemSeq" as an integer and stops the rule; a later run
			// skips this branch only once "planAppleItemSeq" is set or "sinDatosCare" is true.
			throw new BcAdditionalDataListRequiredException(context,
					"warrantyList");
		}

		// Obtenemos el indice seleccionado para AppleCare
		Integer indice = (Integer) context
				.get("planAppleItemSeq");

		// Obtenemos el DAO de items
		IItemDAO itemDao = (IItemDAO) DaoFactory
				.create(iItemDaoClass == null ? (iItemDaoClass = loadClass("com.norvimex.bridge.bcore.daos.IItemDAO"))
						: iItemDaoClass);

		// Obtenemos el schematic
		if (Util.isProductApple(context)) {
			context.put("careType", "APPLE");
			// Requires the client's "listCare" and the index; getEsquema reads the WarrantyData at
			// that index, so an index outside a non-empty list throws IndexOutOfBoundsException
			// here.
			if (listAppleCare != null && listAppleCare.size() >= 0
					&& context.get("listCare") != null && indice != null
					&& getEsquema((List) context.get("listCare"), indice).getSku() != null) {

				// Obtenemos el esquema de AppleCare
				List listCare = (List) context
						.get("listCare");
				// The branch condition ensures "planAppleItemSeq" is set and the selected entry has
				// a SKU; getEsquema never returns null, so itemCare is a non-null Esquema.
				Esquema itemCare = getEsquema(listCare, indice);
				MerchandiseHierarchyGroupLiverpool merchanHierarchyGroup = null;
				String skuCare = null;

				// Realizamos una consulta a los item para prevalidar si existe
				if (itemCare != null
						&& itemCare.getSku().replaceFirst("^0*", "") != null) {
					// Leading zeros are stripped from the SKU before the lookup, so "000123"
					// becomes "123"; the same stripped form is used for itemCode and the internal
					// code below, so all three agree.
					skuCare = itemCare.getSku().replaceFirst("^0*", "");
					ItemLiverpool itemTmp = (ItemLiverpool) itemDao
							.findByCode(skuCare);
					// A plan SKU with no matching catalogue item aborts with BARCODE_NOT_FOUND
					// before the Context is changed.
					if (itemTmp == null) {
						throw BcBusinessExceptionFactory
								.create(ErrorCodesLiverpool.BARCODE_NOT_FOUND);
					}
					if (itemTmp.getHierarchyGroup() != null) {
						merchanHierarchyGroup = (MerchandiseHierarchyGroupLiverpool) itemTmp
								.getHierarchyGroup();
					}
				}

				// Obtenemos el ITEM correcto
				context.remove("item");
				// The scanned barcode is kept as "originalItemBarcode" before "itemCode" and
				// "itemBarcode" are overwritten with the plan SKU, and "item" is removed so that
				// the plan item put back at the end replaces it.
				context.put("originalItemBarcode",
						context.get("itemBarcode"));
				context.put("itemCode",
						itemCare.getSku().replaceFirst("^0*", ""));
				context.put("itemBarcode",
						context.get("itemCode"));
				context.put("itemDescription",
						itemCare.getDescripcion());
				// itemPrice holds a DecimalNumber, while itemExtendedPrice holds the raw cost
				// string from the schema.
				context.put("itemPrice", new DecimalNumber(itemCare
						.getCosto()));
				context.put("itemExtendedPrice",
						itemCare.getCosto());

				// Seteados los datos necesarios para AppleCare
				item = (ItemLiverpool) context.get("itemLiverpool");
				// The plan is written onto the existing "itemLiverpool" object in place, so that
				// key must hold an ItemLiverpool; it is marked as not a phone, needing no SIM
				// activation and not read from the item file.
				item.setDescription(itemCare.getDescripcion());
				item.setPrice(new DecimalNumber(itemCare.getCosto()));
				item.setCellPhone(false);
				item.setRequireActivateSim(false);
				item.setInternalCode(itemCare.getSku().replaceFirst("^0*", ""));

				// The catalogue item's hierarchy group is copied only when it has one; otherwise
				// the group already on itemLiverpool is left as is.
				if (merchanHierarchyGroup != null) {
					item.setHierarchyGroup(merchanHierarchyGroup);
				}

				item.setItemFileRead(false);

			}
		} else if (Util.isProductSamsung(context)) {
			context.put("careType", "SAMSUNG");
			// Nothing is replaced unless a product id and a plan index were captured for the
			// Samsung plan.
			if (context.get("productIdCare") != null && indice != null) {

				// Obtenemos los datos de la captura de informacion del usario,
				// y obtenemos el esquema seleccionado por el usuario
				List listCare = (List) context
						.get("listCare");
				String productIDSelected = context.get(
						"productIdCare")
						.toString();
				EsquemaSamsung itemCare = null;
				MerchandiseHierarchyGroupLiverpool merchanHierarchyGroup = null;
				String skuCare = null;
				String itemDescription = null;

				// A null result leaves item null, so apart from careType and the terminal handling
				// below, nothing in the Context or transaction changes.
				itemCare = getEsquemaCare(productIDSelected, listSamsungCare,
						listCare, indice);

				if (itemCare != null) {

					// Obtenemos informacion del Item Homologo
					if (itemCare != null
							&& itemCare.getSku().replaceFirst("^0*", "") != null) {
						skuCare = itemCare.getSku().replaceFirst("^0*", "");
						ItemLiverpool itemTmp = (ItemLiverpool) itemDao
								.findByCode(skuCare);
						if (itemTmp == null) {
							throw BcBusinessExceptionFactory
									.create(ErrorCodesLiverpool.BARCODE_NOT_FOUND);
						}
						if (itemTmp.getHierarchyGroup() != null) {
							merchanHierarchyGroup = (MerchandiseHierarchyGroupLiverpool) itemTmp
									.getHierarchyGroup();
						}
						// Unlike the Apple branch, the description comes from the catalogue item
						// found by SKU and not from the warranty entry.
						itemDescription = itemTmp.getDescription();
					}

					context.remove("item");
					context.put("originalItemBarcode",
							context.get("itemBarcode"));
					context.put("itemCode",
							itemCare.getSku().replaceFirst("^0*", ""));
					context.put("itemBarcode",
							context.get("itemCode"));
					context.put("itemDescription", itemDescription);
					context.put("itemPrice", new DecimalNumber(
							itemCare.getAmount()));
					context.put("itemExtendedPrice",
							itemCare.getAmount());
					// productIdCare is replaced with the id of the matched schema, which equals
					// the trimmed captured id.
					context.put("productIdCare",
							itemCare.getProductId());

					// Seteados los datos necesarios para SamsungCare
					item = (ItemLiverpool) context
							.get("itemLiverpool");
					item.setDescription(itemDescription);
					item.setPrice(new DecimalNumber(itemCare.getAmount()));
					// Only the Samsung item also gets the stripped SKU as its generic code.
					item.setGeneric(itemCare.getSku().replaceFirst("^0*", ""));
					item.setCellPhone(false);
					item.setRequireActivateSim(false);
					item.setInternalCode(itemCare.getSku().replaceFirst("^0*",
							""));
					if (merchanHierarchyGroup != null) {
						item.setHierarchyGroup(merchanHierarchyGroup);
					}
					item.setItemFileRead(false);
				}
			}
		}
		// Runs only when one of the branches above built a plan item.
		if (item != null) {
			CareInfo itemTmp = new CareInfo();
			List listItemTmp = new ArrayList();

			if (transaction.getInfoCareList() == null
					|| transaction.getInfoCareList().size() == 0) {
			} else {
				// An existing list is reused and appended to in place; a missing or empty list is
				// replaced by a fresh ArrayList.
				listItemTmp = transaction.getInfoCareList();

			}
			
			 ItemLiverpool validation = (ItemLiverpool) context.get("itemLiverpool");

			 createItemTicketLiverpool();

			// A CareInfo entry is added only when there is no "imei" in the Context; in either
			// case the transaction is stored in the serialized session and the plan item is put
			// under "item".
			if (context.get("imei") == null) {
				setSatus(context);
				itemTmp.setAceptedPlan(context
						.getBool("aceptedPlanApple"));
				itemTmp.setImeiSn(transaction.getNumberSerialCare());
				itemTmp.setSku(validation.getInternalCode());
				// Whichever branch built the item also set careType and itemPrice, so these
				// toString calls have values.
				itemTmp.setType(context.get("careType").toString());
				itemTmp.setAmount(context.get("itemPrice").toString());
				itemTmp.setProductId(context
						.get("productIdCare") != null ? context
						.get("productIdCare")
						.toString()
						: null);

				if (context.get("deviceModelId") != null) {
					itemTmp.setDeviceModelId(context
							.get("deviceModelId")
							.toString());

				}
				if (context.get("deviceModelFullId") != null) {
					itemTmp.setDeviceModelFullId(context
							.get("deviceModelFullId")
							.toString());
				}
				listItemTmp.add(itemTmp);
				transaction.setInfoCareList(listItemTmp);
			}

			// Seteamos la nueva transaccion con los datos del Plan
			session.getSerializedTransaction().setTransaction(transaction);

			// Agregamos el nuevo item para ser ejecutado
			context.put("item", item);
		}

		// Segun el tipo de terminal, decidimos si se conserva la lista de
		// seguros
		ITerminalDAO terminalDao = (ITerminalDAO) DaoFactory
				.create(terminalDaoClass == null ? (terminalDaoClass = loadClass("com.norvimex.bridge.bcore.daos.ITerminalDAO"))
						: terminalDaoClass);

		// Mobile and web terminals always sell one unit of the plan, and they drop "segurosList"
		// unless "isValidateItemList" is true.
		if (Util.isMobileTerminal(context, terminalDao)
				|| Util.isWebTerminal(context, terminalDao)) {
			context.put("itemQty", new DecimalNumber(
					DecimalNumber.ONE));
			if (!context.getBoolean("isValidateItemList", Boolean.FALSE))
				context.remove("segurosList");
		} else {

			ItemLiverpool itemVali = (ItemLiverpool) context
					.get("itemLiverpool");
			boolean validate = false;
			// Other terminals keep "segurosList" only for an Apple or Samsung product whose
			// itemLiverpool care schema passes Util.containsAppleSchematic on a SALE_NORMAL sale;
			// "itemLiverpool" must be present here even when no plan was chosen.
			if ((Util.isProductApple(context) || Util
					.isProductSamsung(context))
					&& Util.containsAppleSchematic(context,
							itemVali.getEsquemaCare())
					&& transaction.getAdditionalSubType().is(
							TransactionSubtypeLiverpool.SALE_NORMAL)) {
				validate = true;
			}

			if (!validate) {
				context.remove("segurosList");
			}
		}

		return null;
	}

	/**
	 * Obtenemos en deacuerdo a indice la informacion sobre el esquema
	 * respectivo
	 * 
	 * @param listCare
	 * @param indice
	 * @return el esquema con los datos de la garantia seleccionada
	 */
	private Esquema getEsquema(List listCare, int indice) {
		// Always returns a new Esquema. For a null or empty list, or a null entry at the index, no
		// fields are set by this method; otherwise the code, description and price of the
		// WarrantyData at indice fill sku, descripcion and costo, with the price stored as its
		// toString text.
		Esquema esquema = new Esquema();
		if (listCare != null && listCare.size() != 0) {
			WarrantyData data;
			data = (WarrantyData) listCare.get(indice);
			if (data != null) {
				esquema.setSku(data.getCode());
				esquema.setDescripcion(data.getDescription());
				esquema.setCosto(data.getItemPrice().toString());
			}
		}
		return esquema;
	}

	
	private ItemTicketLiverpool createItemTicketLiverpool() {

		return new ItemTicketLiverpool();

	}

	
		/**
		 * Sets haveCareItem to TRUE on a SALE_NORMAL or VENTA_EXTEMPORANEA transaction that holds
		 * a ticket with an item, when either the current product is Apple or Samsung or some
		 * ticket's barcode is a care-plan SKU. It never sets the flag to false, so an earlier TRUE
		 * survives.
		 */
		public void setSatus(Context context) {
		TicketLiverpool transaction = (TicketLiverpool) context
				.get("transaction");

		if (transaction.getItems().size() > 0) {
			Iterator i = transaction.getItems()
					.iterator();
			while (i.hasNext()) {
				ItemTicketLiverpool itemTicketLiverpool = (ItemTicketLiverpool) i
						.next();
				if (itemTicketLiverpool != null
						&& itemTicketLiverpool.getItem() != null) {
					if (transaction.getAdditionalSubType().is(
							TransactionSubtypeLiverpool.SALE_NORMAL)
							|| transaction
									.getAdditionalSubType()
									.is(TransactionSubtypeLiverpool.VENTA_EXTEMPORANEA)) {

						if (Util.isProductSamsung(context)
								|| Util.isProductApple(context)) {
							transaction.setHaveCareItem(Boolean.TRUE);

						} else if (itemTicketLiverpool.getBarcode() != null
								&& isOnlyCare(context,
										itemTicketLiverpool.getBarcode())) {
							transaction.setHaveCareItem(Boolean.TRUE);
						}
					}
				}

			}
		}

	}

	
	/**
	 * Returns true at the first Apple, then Samsung, schema whose SKU, with leading zeros
	 * stripped, equals itemBarCode exactly. The barcode itself is not stripped, so SKU "00456"
	 * matches "456" but not "00456"; null lists, entries and SKUs are skipped, and a null barcode
	 * gives false.
	 */
	public static boolean isOnlyCare(Context context, String itemBarCode) {

		// Obtenemos informacion del Store
		StoreLiverpoolOptions store = (StoreLiverpoolOptions) context
				.get("storeOptions");
		List listAppleCare = store.getAppleCareEsquema();
		List listSamsungCare = store.getSamsungCareSchema();
		Esquema validateAppleCare;
		EsquemaSamsung validateSamsungCare;
		String skuTmp = null;

		// Validamos que el item pertenesca alguno de las listas de Scare Apple o
		// Samsung
		if (listAppleCare != null && itemBarCode != null) {
			for (int i = 0; i < listAppleCare.size(); i++) {
				validateAppleCare = (Esquema) listAppleCare.get(i);
				if (validateAppleCare != null
						&& validateAppleCare.getSku() != null) {
					skuTmp = validateAppleCare.getSku().replaceFirst("^0*", "");
					if (itemBarCode.equals(skuTmp) == true) {
						return true;
					}
				}	
			}
		}	
		if (listSamsungCare != null && itemBarCode != null) {
			for (int i = 0; i < listSamsungCare.size(); i++) {
				validateSamsungCare = (EsquemaSamsung) listSamsungCare.get(i);
				if (validateSamsungCare != null
						&& validateSamsungCare.getSku() != null) {
					skuTmp = validateSamsungCare.getSku().replaceFirst("^0*",
							"");
					if (itemBarCode.equals(skuTmp) == true) {
						return true;
					}
				}

			}
		}
		return false;
	}

	
	/**
	 * Finds the first non-null schema in listSamsungCare whose productId equals productIDSelected
	 * trimmed, so " 77 " matches "77". It returns null when listSamsungCare is null, when no
	 * schema matches, or when listCare is null or empty; otherwise the WarrantyData at indice
	 * supplies the description and amount.
	 */
	public EsquemaSamsung getEsquemaCare(String productIDSelected,
			List listSamsungCare, List listCare, int indice) {
		boolean entro = false;
		EsquemaSamsung itemCare = null;

		// Buscamos el esquema que corresponde al productId seleccionado

		if (listSamsungCare != null) {

			for (int i = 0; i < listSamsungCare.size(); i++) {
				if (listSamsungCare.get(i) == null) {
				} else {
					itemCare = (EsquemaSamsung) listSamsungCare.get(i);
					if (itemCare.getProductId()
							.equals(productIDSelected.trim())) {
						entro = true;
						break;
					}
				}

			}

			// Seteamos los datos
			if (entro == true) {

				if (listCare == null
						|| (listCare != null && listCare.size() == 0)) {
					return null;
				} else {
					WarrantyData data;
					data = (WarrantyData) listCare.get(indice);
					// These setters change the element found in listSamsungCare itself, not a
					// copy, so the chosen description and amount stay on that schema object.
					itemCare.setDescription(data.getDescription());
					itemCare.setAmount(String.valueOf(data.getItemPrice()));
					return itemCare;
				}

			} else {

				return null;
			}
		} else {
			return null;
		}
	}

	/**
	 * Lazily filled caches of the DAO interface classes passed to DaoFactory.create; being static,
	 * they are shared by all instances.
	 */
	static Class iItemDaoClass;
	static Class terminalDaoClass;

	/**
	 * Turns a missing class into NoClassDefFoundError, with the original exception as its cause,
	 * so callers handle no checked exception.
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException ex) {
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(ex);
		}
	}
}
