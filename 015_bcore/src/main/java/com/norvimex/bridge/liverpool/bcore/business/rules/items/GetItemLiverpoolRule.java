/*
 * Resolves the item for a line being added to a ticket and stores it in the context under "item",
 * with doIt as the entry point. It first reuses an item already in the context, then a cached
 * "itemLiverpool", then a DAO lookup by code with leading zeros stripped. When nothing is found,
 * or for service-type subtypes, it builds a synthetic item through createItem, taking the
 * department and price from restaurant data, store options or operator input. Missing operator
 * data is requested by adding a FieldRequest to the session and throwing
 * BcAdditionalDataRequiredException, so the rule can run again once the context carries the
 * answer. The validation helpers for departments, prices, assurances, tire refunds and prepaid
 * cards stop the line by throwing exceptions built by BcBusinessExceptionFactory.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.items;

import com.norvimex.bridge.bcore.business.exceptions.BcAdditionalDataRequiredException;
import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.IItemDAO;
import com.norvimex.bridge.bcore.daos.IItemTypeDAO;
import com.norvimex.bridge.bcore.daos.IMerchandiseHierarchyGroupDAO;
import com.norvimex.bridge.bcore.daos.ITerminalDAO;
import com.norvimex.bridge.bcore.entities.IItem;
import com.norvimex.bridge.bcore.entities.Item;
import com.norvimex.bridge.bcore.entities.ItemIVAType;
import com.norvimex.bridge.bcore.entities.ItemType;
import com.norvimex.bridge.bcore.entities.MerchandiseHierarchyGroup;
import com.norvimex.bridge.bcore.entities.SKUMoto;
import com.norvimex.bridge.bcore.entities.StoreOptions;
import com.norvimex.bridge.bcore.entities.Supplier;
import com.norvimex.bridge.bcore.entities.requests.FieldRequest;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.ConstantsLiverpoolModel;
import com.norvimex.bridge.liverpool.bcore.business.ConstantsLiverpool;
import com.norvimex.bridge.liverpool.bcore.business.exception.BcAdditionalDataListRequiredException;
import com.norvimex.bridge.liverpool.bcore.daos.IItemLiverpoolDAO;
import com.norvimex.bridge.liverpool.bcore.daos.ISKUMotoDAO;
import com.norvimex.bridge.liverpool.bcore.daos.IVatLiverpoolDAO;
import com.norvimex.bridge.liverpool.bcore.daos.IWarrantyLiverpoolDAO;
import com.norvimex.bridge.liverpool.bcore.entities.BrandLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.WarrantyLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.business.RestaurantData;
import com.norvimex.bridge.liverpool.bcore.entities.requests.FieldLiverpoolRequest;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.GiftsPlan;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.Util;
import com.norvimex.bridge.liverpool.bcore.xml.config.MotoPlan;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

/**
 * 
 * Regla encargada de obtener un item y crearlo en caso de que sea necesario,
 * redefinida para Liverpool
 *
 */
public class GetItemLiverpoolRule extends BusinessAbstractRule
{
	private final Logger logger = Logger.getLogger(getClass());

	public static final String SKU = "sku";

	/**
	 * Creates an item when does not exists in code table
	 * 
	 * @precondition context.get("transaction") != null and is an instance of
	 *               Ticket
	 * @precondition context.get("itemCode") != null and is an instance of String
	 * @precondition context.get("session") != null and is an instance of
	 *               OperatorSession
	 * @precondition context.get("storeOptions") != null and is an instance of
	 *               StoreOptions
	 * @postcondition context.get("item") != null and is an instance of
	 *                Item
	 */
	protected String doIt(Context context)
	{
		// New context assertions
		new ContextAssertions(context).mandatory("transaction", TicketLiverpool.class).mandatory("itemCode",
				String.class).mandatory("session", OperatorSession.class).mandatory("storeOptions", StoreOptions.class);

		// The session collects FieldRequests for operator prompts; validateDept, validatePrice and
		// the return-price branch all add to it before throwing.
		OperatorSession session = (OperatorSession) context.get("session");

		StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions) context.get("storeOptions");
		TicketLiverpool ticket = (TicketLiverpool) context.get("transaction");
		String storeCode = (String) context.get("storeCode");

		// A non-blank recognition store on the refund data replaces the context's storeCode, so
		// the item and VAT lookups below run against that store; a blank or whitespace-only value
		// keeps the original, which may itself be null.
		if (ticket != null && ticket.getDevolucionesVad() != null
				&& ticket.getDevolucionesVad().getTiendaDeReconocimiento() != null
				&& !ticket.getDevolucionesVad().getTiendaDeReconocimiento().trim().equals(""))
		{
			storeCode = ticket.getDevolucionesVad().getTiendaDeReconocimiento();
		}

        ITerminalDAO terminalDao = (ITerminalDAO) DaoFactory.create(ITerminalDAO.class);
		// Representa si se tiene que procesar o no las taxes/vat
		logger.debug("[ProcessStoreTaxes:] " + ticket.getProcessStoreTaxes());
		// A null tax flag is treated as false; the flag is passed to findByCode and to every VAT
		// lookup in createItem.
		boolean processTaxes = ticket.getProcessStoreTaxes() != null ? ticket.getProcessStoreTaxes() : false;

		IItemLiverpoolDAO itemDao = (IItemLiverpoolDAO) DaoFactory.create(IItemLiverpoolDAO.class);
		String itemCode = (String) context.get("itemCode");
		ItemLiverpool item = null;
		Supplier supplier = null;

		// -1 means no electronic gift type. The value later selects price prompting (1), an early
		// return with a context description in createItem (2, 3, 4) and the fixed department "999"
		// in the else branch (3, 4).
		int typeElectronicGift = -1;

		// The gift type is read only when the MES gift-table option is off, the subtype is
		// SALE_GIFTS_PLAN and the plan type is "2"; in every other case it stays -1.
		boolean isEnabledMesaRegaloMES = storeOptions != null && storeOptions.isEnabledMesaRegaloMES();

		// Si el plan de regalos es electronico
		if (!isEnabledMesaRegaloMES && ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_GIFTS_PLAN)
				&& ticket.getGiftsPlan() != null && ticket.getGiftsPlan().getTypePlan() != null
				&& ticket.getGiftsPlan().getTypePlan().equalsIgnoreCase("2"))
		{
			typeElectronicGift = ticket.getGiftsPlan().getTipoRegaloElectronico();
		}

		boolean isPropina = false;
		// Because && binds tighter than ||, SALE_DELIVERY counts only when delivery food is
		// selected, while SALE_RESTAURANTE, REFUND_RESTAURANT and REFUND_DELIVERY always count.
		// When a delivery concept exists, its tip SKU replaces the store-level tip SKU in the
		// comparison.
		if (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_RESTAURANTE)
				|| ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_DELIVERY)
						&& ticket.getDeliverySelectedFood() != null && ticket.getDeliverySelectedFood()
				|| ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.REFUND_RESTAURANT)
				|| ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.REFUND_DELIVERY))
		{
			isPropina = itemCode.equals(storeOptions.getSkuItemPropina());
			if (ticket.getConceptoDeliveryFood() != null)
			{
				isPropina = itemCode.equals(ticket.getConceptoDeliveryFood().getSkuPropina());
			}
		}

		// Plan de regalos electronico (certificado)
		boolean isCertificate = ticket != null && ticket.getGiftsPlan() != null
				&& ticket.getGiftsPlan().getTypePlan() != null && ticket.getGiftsPlan().getTypePlan().equalsIgnoreCase("2");

		// When a previous step already put an "item" in the context, lookup and creation are
		// skipped and only the count and file-read flag are reset in the final else.
		if (context.get("item") == null)
		{
			// Codes longer than 10 digits after stripping leading zeros are rejected unless the
			// terminal check reports true or the line is a certificate (plan type "2", whatever
			// the subtype) or a tip. Example: "000012345678901" strips to 11 digits and throws
			// BARCODE_NOT_FOUND, while "0001234567890" strips to 10 and goes on.
			if (!Util.isSuburbiaTerminal(context, terminalDao) && itemCode.replaceFirst("^0*", "").length() > 10
					&& !isCertificate && !isPropina)
			{
				throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.BARCODE_NOT_FOUND);
			}

			// getItemCode becomes true when a cached itemLiverpool exists but its internal code
			// differs from itemCode once both lose leading zeros ("0000012345" and "12345" match).
			// A mismatch forces a fresh lookup. The supplier is taken from the cache even on a
			// mismatch, and only createItem uses it, for travel-agency items.
			boolean getItemCode = false;
			if(context.get("itemLiverpool") != null){
				final ItemLiverpool itemLiverpool = (ItemLiverpool) context.get("itemLiverpool");
				if (!itemLiverpool.getInternalCode().replaceFirst("^0*", "")
						.equals(itemCode.replaceFirst("^0*", "")))
				{
					getItemCode = true;
				}
				supplier = itemLiverpool.getSupplier();
			}

			// Warranty sales always look the item up again, even when the cached code matches.
			if (context.get("itemLiverpool") != null && !getItemCode && !ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_GARANTIA))
			{
				item = (ItemLiverpool) context.get("itemLiverpool");
			}
			else
			{
				// Any lookup failure becomes BARCODE_NOT_FOUND, except for certificates and tips,
				// where item stays null so that a synthetic item can be built further down.
				try {
					String logRecordForItem = "";
					if (storeOptions != null) {
                        logRecordForItem = storeOptions.getLogRecordForItem();
					}
					item = (ItemLiverpool) itemDao.findByCode(itemCode.replaceFirst("^0*", ""), storeCode, logRecordForItem, processTaxes);
				} catch (Exception e) {
					if (isCertificate || isPropina) {
						// en este flujo sin consultar al mom puede significar que el item sea inexistente
						// por lo tanto construyeremos uno mas adelante
					} else {
						throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.BARCODE_NOT_FOUND);
					}
				}
			}

			// The cache is refreshed for warranty sales and code mismatches so that the next run
			// compares against this code; it can store null when the lookup found nothing.
			if (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_GARANTIA) || getItemCode) {
				context.put("itemLiverpool", item);
			}

			// With no item, the tariff-plan, warranty and air-time subtypes reject the line. So
			// does a delivery order with selected food that already has active items, unless this
			// line is the tip.
			if (item == null)
			{
				if (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_PLANES_TARIFARIOS))
				{
					throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ITEMS_NOT_ALLOWED_TARIFF_PLAN);
				}

				if (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_GARANTIA))
				{
					throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_WARRANTY_ITEM);
				}

				if (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_TIEMPO_AIRE))
				{
					throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ITEMS_NOT_ALLOWED_TIEMPO_AIRE_TRANSACTION);
				}

				if ((ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_DELIVERY)
						|| ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.REFUND_DELIVERY))
						&& ticket.getDeliverySelectedFood() != null && ticket.getDeliverySelectedFood()
						&& ticket.getActiveItems() != null && ticket.getActiveItems().size() > 0 && !isPropina)
				{
					throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_DATA_COMANDA);
				}

				/* Solo se crea el producto inexistente si la tienda lo permite */
				if (!storeOptions.isSellNotExistItem() || itemCode.replaceFirst("^0*", "").equalsIgnoreCase(""))
				{
					// Reached when the store does not allow selling non-existent items or the code
					// is empty or all zeros ("0000" strips to ""); getting past this point means a
					// synthetic item will be created.
					throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_ITEM);
				}
			}
			// validateRefundLlantas also runs when item is null; in that case it only splits the
			// configured groups and checks nothing.
			if (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.REFUND_LLANTAS))
			{
				validateRefundLlantas(item, storeOptions);
			}

			/*
			 * Si el producto pertenece al departamento de Villa Nevada hay que marcarlo
			 */
			validateVillaNevada(item, storeOptions);

			// Se contemplan dos casos, una para el caso en que se pida el SKU del seguro
			// cuando este se encuentra en el MDM, y otro para el caso en el que no se tenga
			// el SKU del seguro cuando en realidad existe en el MDM
			validateSKUAssurances(context, item);

			/*
			 * Inicia validacion de departamento, precio y tipo de impuesto, tambien
			 * creacion de item inexistente
			 */
			if (item != null && !ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_VW)
					&& !ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_INSTITUTIONAL)
					&& !ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_AGENCIA_VIAJES)
					&& !ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.DISPOSICION_EFECTIVO)
					&& !ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.REFUND_AGENCIA_VIAJES))
			{
				// Found items outside the service subtypes keep their catalogue data, and only the
				// count and file-read flag are reset here. The VW, institutional, travel-agency
				// and cash-disposal subtypes go to the else branch and get a synthetic item even
				// when the lookup succeeded.
				item.setItemCount(new Integer(1));
				item.setItemFileRead(true);
				// Gift type 1 replaces the catalogue price with the operator's itemPrice, which
				// validatePrice requires and checks against the maximum total.
				if (typeElectronicGift == 1)
				{
					DecimalNumber price = validatePrice(null, context, session);
					item.setPrice(price); // Asigno el valor que esta dentro de la lista de montos de los giftsCards
				}
				// Each itemDataList entry is an array whose third element is a map of line
				// attributes. For every entry carrying an "isComandaDeliveryFood" key, the item's
				// hierarchy group code and description are both overwritten with the
				// itemDepartment value as text.
				@SuppressWarnings("unchecked")
				List<Object[]> itemList = (List<Object[]>) context.get("itemDataList");
				if (itemList != null)
				{
					for (Iterator<Object[]> items = itemList.iterator(); items.hasNext();)
					{
						Object[] itemData = items.next();
						Map<String, String> mapDate = (Map<String, String>) itemData[2];
						Boolean isItemDeliveryFood = (mapDate.get("isComandaDeliveryFood") != null) ? Boolean.TRUE : Boolean.FALSE;
						if (isItemDeliveryFood.equals(Boolean.TRUE))
						{
							item.getHierarchyGroup()
									.setCode("" + context.getInteger("itemDepartment"));
							item.getHierarchyGroup()
									.setDescription("" + context.getInteger("itemDepartment"));
						}
					}
				}
			}
			else
			{
				// department and price stay null unless restaurant data supplies them; null values
				// fall through to the prompts below.
				MerchandiseHierarchyGroup department = null;
				DecimalNumber price = null;
				try
				{
					if (ticket.getAdditionalSubType() != null && (ticket.getAdditionalSubType()
							.is(TransactionSubtypeLiverpool.SALE_RESTAURANTE)
							|| ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.REFUND_RESTAURANT)
							|| ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_DELIVERY)
									&& ticket.getDeliverySelectedFood() != null && ticket.getDeliverySelectedFood()))
					{

						// Long.valueOf drops leading zeros from the restaurant SKU ("000123"
						// becomes "123"), but itemCode is compared as entered, so "0123" would not
						// match. A non-numeric SKU or missing restaurant data throws, which the
						// generic catch logs and swallows, leaving department null.
						RestaurantData restaurantData = ticket.getRestaurantData();
						String sku = Long.valueOf(restaurantData.getSku()).toString();
						if (itemCode.equals(sku))
						{
							// The food line needs a department entered by the operator; when it is
							// absent the rule asks for it and stops.
							Integer dept = (Integer) context.get("itemDepartment");
							if (dept == null)
							{
								session.addFieldRequest(new FieldRequest("itemDepartment", "integer"));
								throw new BcAdditionalDataRequiredException(session.getFieldRequests());
							}

							department = new MerchandiseHierarchyGroup();
							department.setCode(dept.toString());
							price = (DecimalNumber) context.get("itemPrice");
						}
						else if (itemCode.equals(storeOptions.getSkuItemPropina()))
						{
							// The tip line takes its department from the restaurant section with
							// leading zeros removed, so section "0045" gives "45".
							department = new MerchandiseHierarchyGroup();
							department.setCode(StringUtils.stripStart(restaurantData.getSeccion(), "0"));
							price = (DecimalNumber) context.get("itemPrice");
						}
					}
				}
				catch (BcAdditionalDataRequiredException e)
				{
					// Operator prompts must propagate so the client can answer them; only other
					// failures are logged and ignored.
					throw e;
				}
				catch (Exception e)
				{
					logger.error("Error en getItemRule: " + e, e);
				}

				// Sin departamento: se usa el de servicios, el de inexistente (999)
				// o se pide al operador, segun el subtipo de transaccion

				if (department == null)
				{

					// If the additional subtype is null, department stays null and the item is
					// created without one.
					if (ticket.getAdditionalSubType() != null)
					{

						if ((ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_VW)
								|| ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_INSTITUTIONAL)
								|| ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_AGENCIA_VIAJES)
								|| ticket.getAdditionalSubType()
										.is(TransactionSubtypeLiverpool.REFUND_AGENCIA_VIAJES)
								|| ticket.getAdditionalSubType()
										.is(TransactionSubtypeLiverpool.DISPOSICION_EFECTIVO)))
						{
							// Service subtypes take the store's configured service department
							// instead of prompting.
							Integer serviceDept = storeOptions.getServiceDepartment();
							department = new MerchandiseHierarchyGroup();
							department.setCode(serviceDept.toString());
						}

						else if (typeElectronicGift == 3 || typeElectronicGift == 4 || isEnabledMesaRegaloMES
								&& ticket.getAdditionalSubType()
										.is(TransactionSubtypeLiverpool.SALE_GIFTS_PLAN)
								&& ticket.getGiftsPlan() != null && ticket.getGiftsPlan().getTypePlan() != null
								&& ticket.getGiftsPlan().getTypePlan().equalsIgnoreCase("2"))
						{
							// NON_EXISTENT
							department = new MerchandiseHierarchyGroup();
							// Gift types 3 and 4, or the MES gift table with plan type "2", get
							// this fixed code with no lookup or prompt.
							department.setCode("999");
						}
						else
						{

							// Si regresa excepción quiere decir que no encontro el departamento y lo va a
							// pedir
							department = validateDept(context, session);
						}

					}
				}

				// Asks for itemPrice when the price is still null, and on every path applies the
				// maximum-total check.
				price = validatePrice(price, context, session);

				// A description set here overrides the one createItem chooses.
				String description = null;
				/*
				 * Si el item existe en venta VW se conserva su descripcion
				 */
				if (item != null && ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_VW))
				{
					// A VW item that was found keeps its catalogue description on the synthetic
					// replacement.
					description = item.getDescription();
				}

				/*
				 * Para institucionales se usa la descripcion del servicio y el codigo va vacio
				 */
				if (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_INSTITUTIONAL)
						&& ticket.getService() != null)
				{
					description = ticket.getService().getServiceDescription();
					// createItem left-pads the blank code to ten zeros, and the later warranty
					// lookup also uses this blank code.
					itemCode = "";
				}

				// The looked-up item, possibly null, is passed as actualItem only so that
				// createItem can read its VAT type for travel-agency lines.
				item = createItem(context, itemCode, department, price, ticket, storeOptions, typeElectronicGift,
						processTaxes, storeCode, isPropina, supplier, item);

				if (description != null)
				{
					item.setDescription(description);
				}
			}
		}
		else
		{
			// An item supplied by a previous step is used as is, without a lookup; the
			// blocked-item and later checks still apply to it.
			item = (ItemLiverpool) context.get("item");
			item.setItemCount(new Integer(1));
			item.setItemFileRead(true);
		}

		// Si el item esta bloqueado, entonces no se pueden vender
		if (item.isBlockItem())
		{
			// A blocked flag stops the line however the item was obtained.
			throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ITEM_BLOCKED);
		}

		// En devoluciones no se aceptan codigos de plan tarifario
		if (ticket.getType().is(TransactionSubtype.RETURN))
		{
			// Returns cannot include tariff-plan codes, as decided by
			// ValidateItemsTariffPlanRule.isCodeTariffPlan with the store options.
			if (ValidateItemsTariffPlanRule.isCodeTariffPlan(item, storeOptions))
			{
				throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.REFUND_NOT_ALLOWED_TARIFF_PLAN);
			}
		}

		// Si es venta a agencia de viajes, es imposible codificar más de un item
		if ((TransactionSubtypeLiverpool.SALE_AGENCIA_VIAJES.is(ticket.getAdditionalSubType())
				|| TransactionSubtypeLiverpool.REFUND_AGENCIA_VIAJES.is(ticket.getAdditionalSubType()))
				&& ticket.getActiveItems().size() >= 1)
		{
			// Travel-agency sales and refunds allow one line only. Any active item already on the
			// ticket rejects the next one, and none of the price handling below runs.
			throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.SELL_ITEM_NOT_ALLOWED);
		}
		else
		{

			// An operator-entered itemPrice replaces the item price for the flowers, watch-repair
			// and clothing-rental subtypes, for a price change, or when the item itself requires a
			// price.
			if (context.get("itemPrice") != null && (ticket.getAdditionalSubType()
					.is(TransactionSubtypeLiverpool.SALE_FLOWERS_TRANSACTION)
					|| ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.REPARACION_RELOJES)
					|| ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.CLOTHING_RENTAL)
					// Cambio de precio
					|| context.getBool("isCambioPrecio", false)
					|| (item.getPriceRequired() != null && item.getPriceRequired())))
			{
				item.setPrice((DecimalNumber) context.get("itemPrice"));
			}

			// validateItemLvp runs after the price override and before the return handling; it
			// only throws and never changes the item.
			validateItemLvp(context, ticket, item, storeOptions);

			// En devoluciones que no son cambio por igual precio se pide el precio del item
			if (ticket.getType().is(TransactionSubtype.RETURN)
					&& !ConstantsLiverpoolModel.RefundCause.CAMBIO_IGUAL_PRECIO.equals(ticket.getRefundCause())
					&& !item.isCanasta())
			{
				// Returns other than same-price exchanges need an explicit itemPrice unless the
				// item is a basket (isCanasta). The optical refund subtype asks for
				// "itemDepartmentPrice" instead of "itemPrice", with the same label.
				try
				{
					new ContextAssertions(context).mandatory("itemPrice", DecimalNumber.class);
				}
				catch (Exception e)
				{
					FieldRequest fieldRequest = new FieldRequest("itemPrice", ConstantsLiverpool.TYPE_DECIMAL_LIVERPOOL);
					fieldRequest.putAdditionalInformation("labelTitle",
							Messages.get("label.required.labelTitleDataItem"));

					if (ticket.getAdditionalSubType() != null
							&& ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.REFUND_OPTICA))
					{
						fieldRequest = new FieldLiverpoolRequest("itemDepartmentPrice",
								ConstantsLiverpool.TYPE_DECIMAL_LIVERPOOL, "itemDepartmentPrice",
								"itemDepartmentPrice");
						fieldRequest.putAdditionalInformation("labelTitle",
								Messages.get("label.required.labelTitleDataItem"));
					}

					session.addFieldRequest(fieldRequest);
					throw new BcAdditionalDataRequiredException(session.getFieldRequests());
				}
				// Reached only when itemPrice is present; the item is then flagged as not
				// file-read.
				item.setItemFileRead(false);
			}

			if (ticket.getType().is(TransactionSubtype.RETURN)
					&& ConstantsLiverpoolModel.RefundCause.CAMBIO_IGUAL_PRECIO.equals(ticket.getRefundCause()))
			{
				// A same-price exchange on a ticket with no items is also flagged as not
				// file-read.
				if (ticket.getItems() == null || ticket.getItems().size() == 0)
				{
					item.setItemFileRead(false);
				}
			}

			/*
			 * No se permite vender o devolver ITUNES o Bianni en las transacciones
			 * configuradas o en transacciones de empleado
			 */
			if (!isBianniorItunesAllowedTrx(ticket.getType(), ticket.getAdditionalSubType(), storeOptions)
					|| ticket.isEmployeeTransaction())
			{
				// The prepaid-card and configured-group ban applies when a transaction code is in
				// the store's disallowed list or the ticket is an employee transaction.
				validateItunesorBiaani(item, storeOptions);
			}

			// Publishes the item's own price, rescaled, as itemPrice when the item doesn't require
			// a price, none was entered and the price is non-zero.
			if (!item.getPriceRequired() && context.get("itemPrice") == null && !item.getPrice().equals(DecimalNumber.ZERO))
			{
				context.put("itemPrice", item.getPrice().newScale());
			}

			// This second rule has no null check on itemPrice, so it can overwrite an entered
			// value with the item price. It requires no entry method, a non-return ticket, no
			// warranted item, a non-zero price and a subtype other than SALE_LLANTAS.
			if (!item.getPriceRequired() && context.get("itemEntryMethod") == null
					&& !ticket.getType().is(TransactionSubtype.RETURN)
					&& context.get("warrantedItem") == null && !item.getPrice().equals(DecimalNumber.ZERO)
					&& !ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_LLANTAS))
			{

				context.put("itemPrice", item.getPrice().newScale());
			}

			// Assurance lines take their price from priceItemSeq and their description from
			// itemDescription, and the context itemPrice is replaced as well.
			if (context.getBool("processSegurosItem") && context.get("priceItemSeq") != null)
			{

				if (context.get("priceItemSeq") == null)
				{
					throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_PRICE_SEGUROS);
				}

				DecimalNumber priceSeguro = (DecimalNumber) context.get("priceItemSeq");
				context.put("itemPrice", priceSeguro);
				String description = (String) context.get("itemDescription");
				item.setDescription(description);
				item.setPrice(priceSeguro);
				item.setItemFileRead(false);

			}
			else if (context.getBool("processWarrantedItem") && context.get("warrantedItemLiverpool") != null)
			{

				// A warranty prepared earlier in the context supplies its own warranty price,
				// which also becomes itemPrice.
				WarrantyLiverpool warranty = (WarrantyLiverpool) context.get("warrantedItemLiverpool");
				item.setPrice(warranty.getPriceWarranty());
				context.put("itemPrice", warranty.getPriceWarranty());
				item.setItemFileRead(false);
			}
			else
			{

				// Otherwise the code is checked against the warranty table. A match gets the
				// warranty description and, when the parent item has a positive price, a price of
				// parent price times percentage over 100. Example: a parent at 1500.00 with 8
				// percent gives 12000.00 / 100 = 120.00, which is stored as itemPrice and
				// itemExtendedPrice.
				IWarrantyLiverpoolDAO warrantyDAO = (IWarrantyLiverpoolDAO) DaoFactory
						.create(IWarrantyLiverpoolDAO.class);
				WarrantyLiverpool warranty = warrantyDAO.findByInternalCode(itemCode);

				if (warranty != null)
				{

					item.setDescription(warranty.getDescription());

					IItem parentItem = searchParent(context);

					if (parentItem != null && parentItem.getPrice() != null
							&& parentItem.getPrice().greater(DecimalNumber.ZERO))
					{
						DecimalNumber priceWarranty = parentItem.getPrice().newScale()
								.mul(warranty.getPercentage());
						priceWarranty = priceWarranty.div(DecimalNumber.HUNDRED);
						item.setPrice(priceWarranty);
						context.put("itemPrice", priceWarranty);
						context.put("itemExtendedPrice", priceWarranty);
					}
					// The flag is cleared for any warranty match, even when no parent price was
					// found and the price is unchanged.
					item.setItemFileRead(false);
				}
			}
			// Only this path stores the result; every earlier throw leaves the context's "item"
			// key untouched.
			context.put("item", item);
		}
		// The result is the context entry, so the method returns null on every path that
		// completes.
		return null;
	}

	/**
	 * Rejects items whose department is in the store's air-time department list when the subtype
	 * isn't SALE_TIEMPO_AIRE. Returns, non-prepaid items and prepaid items without a scanned
	 * prepaidCardCode each fail with their own code. An item counts as prepaid when
	 * Util.isPrepaidCardSku matches its code against the UPC list, or when its group equals the
	 * configured item group.
	 */
	private void validateItemLvp(Context context, TicketLiverpool ticket, ItemLiverpool item,
			StoreLiverpoolOptions storeOptions)
	{
		String dept = null;
		if (item != null && item.getHierarchyGroup() != null && item.getHierarchyGroup().getCode() != null)
		{
			dept = item.getHierarchyGroup().getCode();
		}

		String itemCode = (String) context.get("itemCode");

		boolean isItunesOrBianni = false;
		// The code comes from the context, not the item, so the prepaid check uses the code as
		// entered.
		if(itemCode != null && storeOptions != null && storeOptions.getUpcItunesList() != null) {
			isItunesOrBianni = Util.isPrepaidCardSku(itemCode, storeOptions.getUpcItunesList(),
					storeOptions.getSkuBlackHawk());
		}

		if(item != null && item.getGroup() != null
				&& item.getGroup().equals(storeOptions.getBiaaniItemGroup())) {
			isItunesOrBianni = true;
		}

		String[] tiempoAireDeptArr = null;
		if (storeOptions.getTiempoAireDept() != null)
		{
			// The air-time list is split on commas without trimming, so "12, 34" yields " 34";
			// Util.validateTiempoAireDept decides whether the department matches.
			tiempoAireDeptArr = storeOptions.getTiempoAireDept().split(",");
		}

		if (dept != null && Util.validateTiempoAireDept(tiempoAireDeptArr, dept)
				&& !TransactionSubtypeLiverpool.SALE_TIEMPO_AIRE.is(ticket.getAdditionalSubType()))
		{

			String prepaidBarCode = (String) context.get("prepaidCardCode");

			// This compares the additional subtype, not the ticket type, with RETURN.
			if (TransactionSubtype.RETURN.is(ticket.getAdditionalSubType()))
			{
				throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.TIEMPO_AIRE_NO_PERMITIDO_DEV);
			}

			// Only prepaid items can get past an air-time department outside the air-time subtype.
			if (!isItunesOrBianni)
			{
				throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.TIEMPO_AIRE_NO_PERMITIDO_VTA);
			}

			// Solicitar scanner si es de tipo " PRE PAID"
			if (isItunesOrBianni && prepaidBarCode == null)
			{
				// Prepaid items must have a scanned card code. The error depends on whether the
				// ticket type is sale or return, and other ticket types pass.
				if (ticket.getType().is(TransactionSubtype.SALE))
				{
					throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_PREPAID_CARD_UPC_SALE);
				}

				if (ticket.getType().is(TransactionSubtype.RETURN))
				{
					throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_PREPAID_CARD_UPC_RETURN);
				}
			}
		}
	}

	/**
	 * Looks up the parent of a warranted item by the code in "warrantedItem" through the base item
	 * DAO, and returns null when that key is absent.
	 */
	private IItem searchParent(Context context)
	{
		// Busca el item padre del item garantizado
		IItem parentItem = null;
		String itemParentCode;
		IItemDAO itemDAO;
		if (context.get("warrantedItem") != null)
		{
			itemParentCode = (String) context.get("warrantedItem");
			itemDAO = (IItemDAO) DaoFactory.create(IItemDAO.class);
			parentItem = itemDAO.findByCode(itemParentCode);
		}
		return parentItem;
	}

	/**
	 * Marks the item when its department matches the configured department (ignoring case) and its
	 * internal code appears in the comma-separated item list. Codes are compared exactly apart
	 * from case, with no leading-zero stripping, so "12345" won't match "0000012345".
	 */
	private void validateVillaNevada(ItemLiverpool item, StoreLiverpoolOptions storeOptions)
	{
		if (item != null && item.getHierarchyGroup() != null && item.getHierarchyGroup().getCode() != null
				&& item.getHierarchyGroup().getCode().equalsIgnoreCase(storeOptions.getVillaNevadaDept()))
		{
			String items = storeOptions.getVillaNevadaItems();
			if (items != null)
			{
				String[] itemsArray = items.split(",");
				for (int i = 0; i < itemsArray.length; i++)
				{
					if (itemsArray[i].equalsIgnoreCase(item.getInternalCode()))
					{
						item.setVillaNevada(true);
					}
				}
			}
		}
	}

	/**
	 * Builds the synthetic item: price, zero-padded code, department and non-existent item type
	 * first, then description, VAT type, file-read flag, and group and brand chosen by subtype.
	 * Gift types 2, 3 and 4 return right after the description, so those items carry no VAT type,
	 * group or brand.
	 */
	private ItemLiverpool createItem(Context context, String code, MerchandiseHierarchyGroup department,
			DecimalNumber price, TicketLiverpool ticket, StoreLiverpoolOptions storeOptions, int typeElectronicGift,
			boolean processTaxes, String storeCode, boolean isPropina, Supplier supplier, ItemLiverpool actualItem)
	{
		GiftsPlan giftsPlan = ticket.getGiftsPlan();
		ItemLiverpool item = new ItemLiverpool();
		item.setPrice(price);
		// leftPad to 10 with "0" turns "12345" into "0000012345" and "" into "0000000000"; codes
		// of 10 or more characters stay unchanged.
		item.setInternalCode(StringUtils.leftPad(code, 10, "0"));
		item.setHierarchyGroup(department);
		IItemTypeDAO itemTypeDAO = (IItemTypeDAO) DaoFactory.create(IItemTypeDAO.class);
		ItemType itemType = itemTypeDAO.getByCode(storeOptions.getNonExistentItemType());
		item.setItemType(itemType);
		// Same precedence as isPropina in doIt: delivery counts only when food is selected.
		if (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_RESTAURANTE)
				|| ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_DELIVERY)
						&& ticket.getDeliverySelectedFood() != null && ticket.getDeliverySelectedFood()
				|| ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.REFUND_RESTAURANT)
				|| ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.REFUND_DELIVERY))
		{
			if (isPropina)
			{
				item.setDescription("Propina");
				item.setPropina(isPropina);
			}
			else
			{
				// Captura personalizada para los casos Delivery
				String sku = "";
				// Both sides lose leading zeros before the comparison, unlike the Long-based match
				// in doIt.
				if (ticket.getRestaurantData().getSku() != null && ticket.getRestaurantData().getSku().length() != 0)
					sku = ticket.getRestaurantData().getSku().replaceFirst("^0*", "");

				if (code != null && code.length() > 0)
					code = code.replaceFirst("^0*", "");

				// Delivery subtypes and comanda lines always get the food description. The
				// non-existent description therefore appears only on restaurant lines whose code
				// differs from the restaurant SKU and that lack the comanda flag.
				if (code.equals(sku) || context.getBoolean("isComandaDeliveryFood", Boolean.FALSE)
						|| ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_DELIVERY)
						|| ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.REFUND_DELIVERY))
				{
					item.setDescription(storeOptions.getDescriptionItemAlimentos());
				}
				else
				{
					// NON_EXISTENT
					item.setDescription(storeOptions.getNonExistentDescriptionInput());
				}

			}
		}
		else if (typeElectronicGift == 2 || typeElectronicGift == 4 || typeElectronicGift == 3)
		{
			// Gift types 2, 3 and 4 use the operator's itemDescription and are marked as
			// file-read.
			String description = (String) context.get("itemDescription");
			item.setDescription(description);
			item.setItemFileRead(true);
			return item;
		}
		else if (context.get("itemDescription") != null && storeOptions != null && storeOptions.isEnabledMesaRegaloMES()
				&& giftsPlan != null && giftsPlan.getTypePlan() != null
				&& (giftsPlan.getTypePlan().equalsIgnoreCase("2") || giftsPlan.getTypePlan().equalsIgnoreCase("3")))
		{
			// With the MES gift table, plan types "2" and "3" take itemDescription but continue on
			// to the tax setup.
			String description = (String) context.get("itemDescription");
			item.setDescription(description);
			item.setItemFileRead(true);
		}
		else
		{
			// NON_EXISTENT
			item.setDescription(storeOptions.getNonExistentDescriptionInput());
		}

		// Travel-agency lines whose looked-up item has VAT code "1" keep that code instead of the
		// store's non-existent VAT type.
		boolean isTaxExcento = false;

		if ((ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_AGENCIA_VIAJES)
				|| ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.REFUND_AGENCIA_VIAJES))
				&& actualItem != null && actualItem.getIvaType() != null && actualItem.getIvaType().getCode().equals("1")){
			logger.error("El item tiene iva excento");
			isTaxExcento = true;
		}


		IVatLiverpoolDAO vatDAO = (IVatLiverpoolDAO) DaoFactory.create(IVatLiverpoolDAO.class);
		// Later assignments win: VW and institutional lines use the service VAT type and cash
		// disposal uses code "2", each replacing the default chosen here.
		ItemIVAType ivaType = vatDAO.getByCode(isTaxExcento ? "1" : storeOptions.getNonExistentItemIvaType(), storeCode, processTaxes);
		if (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_VW)
				|| ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_INSTITUTIONAL))
		{
			ivaType = vatDAO.getByCode(storeOptions.getServiceIvaType(), storeCode, processTaxes);

		}

		if (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.DISPOSICION_EFECTIVO))
		{

			ivaType = vatDAO.getByCode("2", storeCode, processTaxes);

		}
		item.setIvaType(ivaType);

		boolean processNow = true;

		// itemFileRead is true for restaurant, VW, cash-disposal, institutional and
		// delivery-with-food lines, and false for everything else, restaurant refunds included.
		if (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_RESTAURANTE)
				|| ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_VW)
				|| ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.DISPOSICION_EFECTIVO)
				|| ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_INSTITUTIONAL)
				|| (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_DELIVERY)
						|| ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.REFUND_DELIVERY))
						&& ticket.getDeliverySelectedFood() != null && ticket.getDeliverySelectedFood())
		{
			processNow = true;
		}
		else
		{
			processNow = false;
		}

		item.setItemFileRead(processNow);

		// Cash-disposal and travel-agency lines take itemDescription when present, group "SERVIC"
		// and a brand built from a fixed code; only travel agency copies the supplier from the
		// cached itemLiverpool.
		if (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.DISPOSICION_EFECTIVO))
		{
			if (context.get("itemDescription") != null)
			{
				item.setDescription((String) context.get("itemDescription"));
			}
			item.setGroup("SERVIC");
			item.setBrand(createBrand("0900"));
		}

		if (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_AGENCIA_VIAJES)
				|| ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.REFUND_AGENCIA_VIAJES))
		{
			if (context.get("itemDescription") != null)
			{
				item.setDescription((String) context.get("itemDescription"));
			}
			item.setSupplier(supplier);
			item.setGroup("SERVIC");
			item.setBrand(createBrand("0700"));
		}

		return item;
	}

	/**
	 * Creates an enabled brand whose name and description both hold the given code.
	 */
	private BrandLiverpool createBrand(String brand)
	{
		BrandLiverpool brandLiverpool = new BrandLiverpool();
		brandLiverpool.setName(brand);
		brandLiverpool.setDescription(brand);
		brandLiverpool.setDisabled(Boolean.FALSE);
		return brandLiverpool;
	}

	/**
	 * Method: validateDep Validates dept number
	 * 
	 * @param context
	 * @return
	 */
	protected MerchandiseHierarchyGroup validateDept(Context context, OperatorSession session)
	{
		// Asks for itemDepartment when it is missing, then checks in order: the SOMS/OMS rules,
		// the 9999 ceiling, the comma-separated exclusion list, existence, per-transaction
		// exclusions and the disabled flag.
		TicketLiverpool ticket = (TicketLiverpool) context.get("transaction");
		// validate department
		try
		{
			new ContextAssertions(context).mandatory("itemDepartment", Integer.class);
		}
		catch (Exception e)
		{
			FieldRequest fieldRequest = new FieldRequest("itemDepartment", "integer");
			fieldRequest.putAdditionalInformation("labelTitle", Messages.get("label.required.labelTitleDataItem"));
			session.addFieldRequest(fieldRequest);
			throw new BcAdditionalDataRequiredException(session.getFieldRequests());
		}
		Integer dept = (Integer) context.get("itemDepartment");

		validateDeptoSomsOms(context, dept);

		// Codes above 9999 (for example 10000) are rejected after a field request is queued on the
		// session, while 9999 passes.
		if (dept > 9999)
		{
			session.addFieldRequest(new FieldRequest("itemDepartment", "integer"));
			throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_INPUT_DEPT);
		}

		// Obtenemos la configuracion de la tienda
		StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions) context.get("storeOptions");
		if (storeOptions != null && storeOptions.getExcludedDepartmentInput() != null
				&& storeOptions.getExcludedDepartmentInput().trim().length() > 0)
		{
			// Convertimos el string dptosExcludes a un array separado por comas
			String[] excludedDepartmentInput = storeOptions.getExcludedDepartmentInput().split(",");
			// Matching is exact text against dept.toString(), so an entry " 120" or "0120" doesn't
			// exclude department 120.
			if (ArrayUtils.contains(excludedDepartmentInput, dept.toString()))
				throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ITEM_DEPARTMENT_NOT_PERMISON).arg(dept);
		}

		IMerchandiseHierarchyGroupDAO hierarchyGroupDAO = (IMerchandiseHierarchyGroupDAO) DaoFactory
				.create(IMerchandiseHierarchyGroupDAO.class);
		// An unknown department code stops the line with ITEM_DEPARTMENT_NOT_FOUND, carrying the
		// number.
		MerchandiseHierarchyGroup department = hierarchyGroupDAO.findByCode(dept
				.toString());

		if (department == null)
		{
			throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ITEM_DEPARTMENT_NOT_FOUND).arg(dept);
		}

		// Buscamos si el departamento esta configurado en el StoreOptions para que no
		// se asociado al tipo de transaccion
		if (storeOptions.getExcludedDeptosInTransaction() != null
				&& !storeOptions.getExcludedDeptosInTransaction().equals(""))
		{
			// The format is "dept=code,code;dept=code". With "120=5,7;300=9", department 120 on a
			// ticket whose additional subtype code is 7 throws with the argument "120=5,7".
			// Entries that aren't numbers raise NumberFormatException.
			String exDeptArr[] = storeOptions.getExcludedDeptosInTransaction().split(";");
			for (int i = 0; i < exDeptArr.length; i++)
			{
				String[] exDept = exDeptArr[i].split("=");
				if (dept.equals(Integer.valueOf(exDept[0])))
				{
					String trans[] = exDept[1].split(",");

					for (int ii = 0; ii < trans.length; ii++)
					{
						if (ticket != null && ticket.getAdditionalSubType().getCode() == Integer.parseInt(trans[ii]))
						{
							// The argument is the matching ";" entry.
							throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_DEPTO_IN_TRANS,
									new String[]
									{exDeptArr[i]});
						}
					}
				}
			}

		}

		// The disabled flag is checked last, so every other department error takes precedence over
		// it.
		if (department.isDisabled())
		{
			throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ITEM_DEPARTMENT_DISABLED);
		}

		return department;
	}

	/**
	 * Throws ITEM_NOT_ALLOWED_IN_TRX for a prepaid-card SKU or an item in the configured group;
	 * the SKU check here uses the item's internal code, while validateItemLvp uses the context
	 * code.
	 */
	private void validateItunesorBiaani(ItemLiverpool item, StoreLiverpoolOptions storeOptions){

		if(Util.isPrepaidCardSku(item.getInternalCode(), storeOptions.getUpcItunesList(), storeOptions.getSkuBlackHawk())){
			throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ITEM_NOT_ALLOWED_IN_TRX);
		}

		if (item.getGroup() != null && item.getGroup().equals(storeOptions.getBiaaniItemGroup())){
			throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ITEM_NOT_ALLOWED_IN_TRX);
		}
	}

	/**
	 * The store list holds disallowed codes. The method returns false when the ticket type code or
	 * the additional subtype code appears in it, and true when the list is null or empty. Example:
	 * with the list "10,25" and additional subtype 25 it returns false. A non-numeric entry throws
	 * NumberFormatException.
	 */
	public boolean isBianniorItunesAllowedTrx(TransactionSubtype subtype,
			TransactionSubtype additionalSubtype, StoreLiverpoolOptions storeOptions)
	{

		boolean enabled = true;
		if (storeOptions.getBianniItunesTrxNotAllowed() != null)
		{

			String enabledTransactions = storeOptions.getBianniItunesTrxNotAllowed();
			if (enabledTransactions != null && !enabledTransactions.equals(""))
			{
				String trx[] = enabledTransactions.split(",");
				for (int i = 0; i < trx.length; i++)
				{
					String enabledTrx = trx[i];
					// Transform string to int
					int trxCode = Integer.parseInt(enabledTrx);

					// Compare configuration code with subtype getCode
					if (subtype.getCode() == trxCode
							|| additionalSubtype != null && additionalSubtype.getCode() == trxCode)
					{
						enabled = false;
						break;
					}
				}
			}
		}
		return enabled;
	}

	/**
	 * Method: validateSKUAssurances Validates SKU transaction assurances
	 * 
	 * @param context
	 * @param item
	 */
	public void validateSKUAssurances(Context context, Item item)
	{
		// The ticket comes from the session's serialized transaction, not from the context's
		// "transaction".
		OperatorSession _session = (OperatorSession) context.get("session");
		StoreLiverpoolOptions _storeOptions = (StoreLiverpoolOptions) context.get("storeOptions");
		TicketLiverpool ticket = (TicketLiverpool) (_session.getSerializedTransaction().getTransaction());
		ItemLiverpool _itemliverpool = (ItemLiverpool) item;
		boolean _isSKUMotoOrAssurance = false;
		DecimalNumber itemQty = (DecimalNumber) context.get("itemQty");

		// A quantity above one on an assurance sale fails before the item is looked at, including
		// when item is null.
		if (itemQty != null && itemQty.greater(DecimalNumber.ONE)
				&& ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.ASSURANCES_SALE))
		{
			throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.MAX_ITEMS_TRANSACTION_ASSURANCES);
		}

		// Si el item se encontro en el MDM
		if (item != null)
		{

			// Identificamos si el item es SKUMoto / Seguro
			ISKUMotoDAO _iSKUMotosDAO = (ISKUMotoDAO) DaoFactory.create(ISKUMotoDAO.class);
			// A SKUMoto row found for the code without leading zeros marks the item as an
			// assurance SKU.
			SKUMoto _skuMoto = (SKUMoto) _iSKUMotosDAO.findByItemID(item.getInternalCode().replaceFirst("^0*", ""));
			StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions) context.get("storeOptions");

			// El item ya recibido es SKU Motocicleta con ID de Seguro
			if (_skuMoto != null)
			{
				// Si no es venta de seguros ni devolucion, se muestra el error
				if (!ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.ASSURANCES_SALE)
						&& !ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.RETURN))
				{

					// Outside assurance sales and the RETURN additional subtype, the SKU is
					// refused.
					throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.SELL_SKUMOTO_NOT_ALLOWED_TRANSACTION);
				}
				else
				{

					// Si no se puede ingresar mas de 1 item para la venta de seguro o es un
					// devolucion
					if (ticket.getActiveItems().size() >= 1)
					{

						// When items are already on the ticket, a return without an assurance item
						// in the configured departments is refused, and every other case fails the
						// one-item limit.
						if (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.RETURN)
								&& !ticket.hasAssuranceItem(storeOptions.getAssuranceDptos()))
						{

							throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.SELL_ASSURANCES_NOT_ALLOWED_TRANSACTION);
						}
						else
						{
							throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.MAX_ITEMS_TRANSACTION_ASSURANCES);
						}
					}
					else
					{

						// Plan IDs starting with "S" are refused and those starting with "C" flag
						// a credit assurance; any other prefix just marks the assurance.
						if (_skuMoto.getPlanID().startsWith("S"))
						{
							throw BcBusinessExceptionFactory
									.create(ErrorCodesLiverpool.ASSURANCES_DISABLED);
						}
						else if (_skuMoto.getPlanID().startsWith("C"))
						{
							_itemliverpool.setCrediAssurance(true);
						}
						_isSKUMotoOrAssurance = true;
					}
				}
				// El item ya recibido no es SKU Motocicleta, se podria tratar
				// de un kit y requerir de un seguro
			}
			else
			{
				// The entry method is read from "entryMethod", with "itemEntryMethod" as the
				// fallback; only KYD entry with configured moto plans is checked.
				EntryMethodData entryMethodData = (EntryMethodData) context.get("entryMethod");
				if (entryMethodData == null)
				{
					entryMethodData = (EntryMethodData) context.get("itemEntryMethod");
				}
				if (entryMethodData != null && entryMethodData.is(EntryMethodData.KYD)
						&& _storeOptions.getMotos() != null)
				{
					List _motosPlanList = _storeOptions.getMotos();
					Iterator _itrMotoPlan = _motosPlanList.iterator();
					while (_itrMotoPlan.hasNext())
					{
						MotoPlan _motoPlan = (MotoPlan) _itrMotoPlan.next();
						// A keyed code equal to a plan's assurance item code is allowed only in an
						// assurance sale, and there it marks the assurance.
						if (item.getInternalCode().replaceFirst("^0*", "").equals(_motoPlan.getAssuranceItemCode()))
						{
							if (entryMethodData != null && entryMethodData.is(EntryMethodData.KYD)
									&& !ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.ASSURANCES_SALE))
							{
								throw BcBusinessExceptionFactory
										.create(ErrorCodesLiverpool.ASSURANCES_MANUAL_NOT_ALLOWED);
							}
							_isSKUMotoOrAssurance = true;
						}
					}
				}
			}
			// Any item added to a ticket that already holds an assurance item fails the one-item
			// limit.
			if (ticket.getActiveItems().size() >= 1 && ticket.hasAssuranceItem(storeOptions.getAssuranceDptos()))
			{
				throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.MAX_ITEMS_TRANSACTION_ASSURANCES);
			}

			if (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.ASSURANCES_SALE))
			{

				/*
				 * verificar si el item a insertar es de Electrodomesticos y sea Seguro de la
				 * lista de umbrales
				 */
				if (_itemliverpool.isAssuranceDpto())
				{

					/* verificamos departamento */
					String _deptCode = item.getHierarchyGroup().getCode();

					/* verificamos el tipo de seguro seleccionado */
					String _assurancesSelected = "";
					// A missing service or indicator leaves the selection empty, which skips both
					// indicator checks below.
					if (ticket.getService() != null && ticket.getService().getServiceIndicator() != null)
					{
						_assurancesSelected = ticket.getService().getServiceIndicator();
					}


					/* verificamos si es terminal web */
					ITerminalDAO terminalDao = (ITerminalDAO) DaoFactory.create(ITerminalDAO.class);
			        boolean isWebTerminal = Util.isWebTerminal(context, terminalDao);

					// On non-web terminals, indicator "44" rejects departments 933 and 938 and
					// indicator "45" requires one of them; Integer.valueOf throws for a
					// non-numeric department code.
					if(!isWebTerminal){
						if (_assurancesSelected.equals("44")
								&& (Integer.valueOf(_deptCode) == 933 || Integer.valueOf(_deptCode) == 938))
						{
							throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ASSURANCES_OFFICE_NOT_PRESENT);
						}

						if (_assurancesSelected.equals("45")
								&& !(Integer.valueOf(_deptCode) == 933 || Integer.valueOf(_deptCode) == 938))
						{
							throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ASSURANCES_PHONE_NOT_PRESENT);
						}
					}

					/*
					 * Si no es seguro de electrodomesticos pero si es seguro del MDM/item no
					 * existente
					 */
				}
				else
				{
					// Outside the assurance departments, an assurance sale needs a SKUMoto or
					// moto-plan match unless the terminal is a web terminal.
					if (!_isSKUMotoOrAssurance)
					{

						/* verificamos si es terminal web */
						ITerminalDAO terminalDao = (ITerminalDAO) DaoFactory.create(ITerminalDAO.class);
				        boolean isWebTerminal = Util.isWebTerminal(context, terminalDao);
						if(!isWebTerminal){
							throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ASSURANCES_SKU_NOT_PRESENT);
						}
					}
				}
			}

			/*
			 * check here either transaction is having Seguros department scanned extra
			 * along with Assurances. if yes then as per business point of view this
			 * transaction should not be processed
			 */
			if (!ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.ASSURANCES_SALE))
			{
				// Outside assurance sales and on non-return tickets, an item from an assurance
				// department needs "segurosAccepted" set to true in the context.
				if (!ticket.getType().is(TransactionSubtype.RETURN))
				{
					if ((item.getHierarchyGroup() != null && item.getHierarchyGroup().getCode() != null))
					{
						if (_itemliverpool.isAssuranceDpto())
						{
							Boolean isAcceptedAssurance = context.getBoolean("segurosAccepted", Boolean.FALSE);
							if (!isAcceptedAssurance)
							{
								throw BcBusinessExceptionFactory
										.create(ErrorCodesLiverpool.ASSURANCES_ITEM_NOT_ALLOWED);
							}
						}
					}
				}
			}

			// Assurance items under the RETURN additional subtype are refused for employee
			// transactions; otherwise the ticket is marked as carrying assurances.
			if ((_isSKUMotoOrAssurance || _itemliverpool.isAssuranceDpto())
					&& ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.RETURN))
			{

				if (ticket.isEmployeeTransaction())
				{
					throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ASSURANCES_ITEM_NOT_ALLOWED);
				}
				ticket.setAssurances(true);
			}

		}
		else
		{ // Si el item no se encontro en el MDM

			/*
			 * Si no se encuentra en el MDM y es seguro entonces se muestra tipo incorrecto
			 */
			if (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.ASSURANCES_SALE))
			{
				// An assurance sale with no item found fails with a numeric error code.
				throw BcBusinessExceptionFactory.create(11363);
			}
		}

	}

	/**
	 * A null item passes without any check, and an item with a null group never matches and so
	 * throws ERROR_ITEM_INVALID_TRANSACTION.
	 */
	private void validateRefundLlantas(ItemLiverpool item, StoreLiverpoolOptions storeOptions)
	{
		// The item's group must match one of the groups in the ";" list once leading zeros are
		// stripped; a null cobroLlantas throws.
		String grupoArr[] = storeOptions.getCobroLlantas().split(";");
		if (grupoArr != null && grupoArr.length > 0)
		{
			if (item != null)
			{
				boolean grupoValido = false;
				// Example: group "0045" matches entry "045" because both strip to "45". The loop
				// keeps running after a match, and any single match is enough.
				for (int i = 0; i < grupoArr.length; i++)
				{
					if (item.getGroup() != null
							&& item.getGroup().replaceFirst("^0*", "").equals(grupoArr[i].replaceFirst("^0*", "")))
					{
						// El grupo del item es valido para la devolucion
						grupoValido = true;
					}
				}
				if (!grupoValido)
				{
					throw BcBusinessExceptionFactory
							.create(ErrorCodesLiverpool.ERROR_ITEM_INVALID_TRANSACTION);
				}
			}
		}
	}

	/**
	 * Method: validatePrice Validates price of item
	 * 
	 * @param context
	 * @return
	 */
	private DecimalNumber validatePrice(DecimalNumber price, Context context, OperatorSession session)
	{

		// A null price means no price is known yet, so itemPrice becomes mandatory and its absence
		// prompts the operator.
		if (price == null)
		{
			try
			{
				new ContextAssertions(context).mandatory("itemPrice", DecimalNumber.class);

			}
			catch (Exception e)
			{
				FieldRequest fieldRequest = new FieldRequest("itemPrice",
						ConstantsLiverpool.TYPE_DECIMAL_LIVERPOOL);
				fieldRequest.putAdditionalInformation("labelTitle", Messages.get("label.required.labelTitleDataItem"));
				session.addFieldRequest(fieldRequest);
				throw new BcAdditionalDataRequiredException(session.getFieldRequests());
			}
			price = (DecimalNumber) context.get("itemPrice");
		}

		// The quantity defaults to one when itemQty is absent.
		DecimalNumber itemQty = context.get("itemQty") != null ? ((DecimalNumber) context.get("itemQty"))
				: DecimalNumber.ONE;
		TicketLiverpool ticket = (TicketLiverpool) (context.get("transaction"));
		List listAmounts = ((List) context.get("amountsListServicesPaymentAndExternalCards"));

		// For service payments and external cards with a zero price, the price comes from the
		// amount list in the context instead.
		if (listAmounts != null && price.equals(DecimalNumber.ZERO)
				&& ticket.getAdditionalSubType()
						.is(TransactionSubtypeLiverpool.SERVICES_PAYMENT_AND_EXTERNAL_CARDS))
		{

			// With several amounts, the operator picks one from their string forms, and the answer
			// is an index: "1" picks the second amount. The index itself, not the amount, is
			// stored as selectedAmountServicesPaymentAndExternalCards. A non-numeric or
			// out-of-range index throws.
			if (listAmounts.size() > 1)
			{
				if (context.get("selectionAmountPaymentExt") == null)
				{
					FieldRequest fieldRequest = new FieldRequest("selectionAmountPaymentExt", "alphanumeric");
					fieldRequest.putAdditionalInformation("labelTitle",
							Messages.get("label.required.labelTitleSelectionAmountPaymentExt"));

					throw new BcAdditionalDataListRequiredException(getValues(listAmounts), fieldRequest);
				}

				String selection = (String) context.get("selectionAmountPaymentExt");

				price = (DecimalNumber) listAmounts.get(Integer.parseInt(selection));
				context.put("selectedAmountServicesPaymentAndExternalCards", new DecimalNumber(selection));
			}
			else
			{

				// A single amount may be a String or a DecimalNumber; any other type leaves the
				// price at zero, and an empty list throws IndexOutOfBoundsException.
				if (listAmounts.get(0) instanceof String)
				{
					price = new DecimalNumber((String) listAmounts.get(0));
				}
				else if (listAmounts.get(0) instanceof DecimalNumber)
				{
					price = (DecimalNumber) listAmounts.get(0);
				}
			}

			context.put("itemPrice", price);
		}

		// The check adds price times quantity to the absolute ticket total: price 200, quantity 3
		// and total -150 test 600 + 150 = 750 with Util.validatePriceMaxValue. A null price fails
		// directly.
		if (price == null || !Util.validatePriceMaxValue(price.mul(itemQty).add(ticket.getTotal().abs())))
		{
			throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_MAX_PRICE);
		}

		return price;

	}

	/**
	 * Converts each amount to its string form for the selection prompt; every element is cast to
	 * DecimalNumber.
	 */
	private List getValues(List listAmounts)
	{

		List lstAmount = new ArrayList();

		for (Iterator iterator = listAmounts.iterator(); iterator.hasNext();)
		{
			DecimalNumber amount = (DecimalNumber) iterator.next();
			lstAmount.add(amount.toString());
		}

		return lstAmount;
	}

	/**
	 * Valida que el departamento capturado este permitido en transacciones SOMS/OMS
	 *
	 * @param context
	 * @param dept
	 */
	public void validateDeptoSomsOms(Context context, Integer dept)
	{
		// Only SALE_SOMS tickets are checked: the SOMS rule applies when isTrxOms is false and the
		// OMS rule when it is true, and a true result from the Util check rejects the department.
		// A null dept or ticket skips every check.
		TicketLiverpool ticket = (TicketLiverpool) context.get("transaction");
		if (dept != null)
		{

			if (ticket != null && ticket.getAdditionalSubType() != null && !ticket.isTrxOms()
					&& ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_SOMS))
			{
				if (Util.isValidateDeptSoms(context, String.valueOf(dept)))
				{
					throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.SKU_NOT_VALID_SALE_SOMS);
				}
			}
			else if (ticket != null && ticket.isTrxOms() && ticket.getAdditionalSubType() != null
					&& ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_SOMS))
			{
				if (Util.isValidateDeptOms(context, String.valueOf(dept)))
				{
					throw BcBusinessExceptionFactory
							.create(ErrorCodesLiverpool.SKU_NOT_VALID_SALE_OMS);
				}
			}

		}
	}
}
