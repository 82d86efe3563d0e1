/*
 * Converts the EIC reply for an event lookup into an EventoMesaRegalo and shares it through the
 * context and the operator session. doIt acts only when the subtype is SALE_GIFTS_PLAN,
 * REFUND_GIFTS_PLAN or a CANCEL_TRANSACTION. It decodes the reply bytes, turns error codes into
 * business exceptions and, on code 0, passes the parsed JSON object to
 * parseEICMesaRegaloBuscaEventoResponse. That method builds the event, its owners, their addresses
 * (through setAddress) and its gift items, then stores the event under "eventoMesaRegalo" in both
 * the session and the context. On a later run with no reply bytes, doIt moves that session entry
 * into the context and removes it from the session.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.operations.exceptions.BcBusinessException;
import com.norvimex.bridge.liverpool.bcore.entities.business.AddressMesaRegalo;
import com.norvimex.bridge.liverpool.bcore.entities.business.ArticulosMesaRegalo;
import com.norvimex.bridge.liverpool.bcore.entities.business.EventDeliveryAddressInfo;
import com.norvimex.bridge.liverpool.bcore.entities.business.EventoMesaRegalo;
import com.norvimex.bridge.liverpool.bcore.entities.business.FestejadoMesaRegalo;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

/**
 * Business rule whose doIt always returns null; its effects are the exceptions it throws and the
 * entries it adds to or removes from the context and the session.
 */
public class ProcessResponseEICMesaRegaloRule extends BusinessAbstractRule {

	/**
	 * Created per instance from getClass(), so a subclass logs under its own class name rather
	 * than this one.
	 */
	private final Logger logger = Logger.getLogger(getClass());

	/**
	 * Reads the subtype, and only for the gifts-plan or cancel cases handles "eicResponseMessage":
	 * it parses the reply if present, or restores the session copy of the event if not. Failures
	 * are always rethrown as BcBusinessException with a code from ErrorCodesLiverpool. Other
	 * subtypes, or no subtype and no transaction, pass through untouched.
	 */
	@Override
	protected String doIt(final Context context) {

		// An explicit "transactionSubtype" in the context takes precedence; the ticket's
		// additional subtype is consulted only when that entry is absent.
		TransactionSubtype subtype = (TransactionSubtype) context.get("transactionSubtype");
		TicketLiverpool ticket = null;
		// Without either source the subtype stays null and the guard below skips all work.
		if (subtype == null && context.get("transaction") != null) {
			ticket = (TicketLiverpool) context.get("transaction");
			subtype = ticket.getAdditionalSubType();
		}
		// SALE_GIFTS_PLAN and REFUND_GIFTS_PLAN are matched by identity, while CANCEL_TRANSACTION
		// is matched through is(), so whatever is() accepts for it also qualifies.
		if (subtype != null && (subtype == TransactionSubtypeLiverpool.SALE_GIFTS_PLAN
				|| subtype == TransactionSubtypeLiverpool.REFUND_GIFTS_PLAN
				|| (subtype.is(TransactionSubtypeLiverpool.CANCEL_TRANSACTION)))) {
			// Raw bytes of the EIC reply; their absence selects the restore branch below instead
			// of parsing.
			byte[] bytesEICMessage = (byte[]) context.get("eicResponseMessage");
			if (bytesEICMessage != null) {
				try {

					// Decoded as UTF-8; an encoding failure here would be caught by the generic
					// handler and reported as ERROR_EIC_SERVER_DOWN_MES.
					final String responseBC = new String(bytesEICMessage, "UTF-8");
					logger.debug(new StringBuffer("ResponseBC: ").append(responseBC).toString());
					// An empty reply skips parsing entirely: no event is built, no exception is
					// thrown, and the message is still removed from the context afterwards.
					if (!StringUtils.isEmpty(responseBC)) {
						// A reply whose trimmed text equals this exact literal is not JSON, so it
						// is matched before parsing and reported as ERROR_EIC_SERVER_DOWN_MES;
						// without this check the parser would fail and give the parse error code
						// instead.
						if (responseBC.trim().equals("<CODIGO>03</CODIGO>")) {
							throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_EIC_SERVER_DOWN_MES);
						}

						JSONParser jsonParser = new JSONParser();
						// A top-level JSON array would fail this cast with ClassCastException,
						// which ends in the generic handler as ERROR_EIC_SERVER_DOWN_MES.
						JSONObject jsonObject = (JSONObject) jsonParser.parse(responseBC);
						// Defaults to the empty string so that a reply without "errorCode" reaches
						// Integer.valueOf("") and takes the NumberFormatException path below.
						String errorCode = "";
						if (jsonObject.containsKey("errorCode")) {
							// The value must be a JSON string; a numeric errorCode would fail this
							// cast and end in the generic handler rather than in the switch.
							errorCode = (String) jsonObject.get("errorCode");
						}
						try {
							// For example, "errorCode":"3" gives 3 and the EVENT_NOT_AVAILABLE
							// branch, while "errorCode":"" or "abc" throws NumberFormatException.
							Integer errorCodeInt = Integer.valueOf(errorCode);
							// Only codes 0 to 3 are handled; any other integer matches no case, so
							// nothing is thrown and no event is stored.
							switch (errorCodeInt) {
							case 0:
								// ok
								parseEICMesaRegaloBuscaEventoResponse(jsonObject, context);
								break;
							// Each thrown business exception escapes this inner try, since it only
							// catches NumberFormatException, and is logged and rethrown by the
							// outer BcBusinessException handler.
							case 1:
								throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_EIC_EVENT_NOT_EXIST);
							case 2:
								throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_EIC_SERVER_DOWN_MES);

							case 3:
								throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_EIC_EVENT_NOT_AVAILABLE);
							}

						} catch (NumberFormatException nfe) {
							// Reached when errorCode is missing, empty or not an integer; it is
							// reported as ERROR_EIC_SERVER_DOWN_MES.
							logger.error(new StringBuffer("error: ").append(nfe).toString(), nfe);
							throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_EIC_SERVER_DOWN_MES);
						}
					}
				} catch (ParseException e) {
					// ParseException comes either from the top-level parse or from
					// parseEICMesaRegaloBuscaEventoResponse, which declares it; both map to
					// ERROR_EIC_PARSE_JSON_MES.
					logger.error(new StringBuffer("ParseError: ").append(e).toString(), e);
					throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_EIC_PARSE_JSON_MES);
				} catch (BcBusinessException e) {
					// This handler must come before the generic one so that a specific business
					// code from above is rethrown unchanged instead of being replaced by
					// ERROR_EIC_SERVER_DOWN_MES.
					logger.error(new StringBuffer("error: ").append(e).toString(), e);
					throw e;
				} catch (Exception e) {
					// Catches any other runtime failure during decoding or mapping, such as a
					// ClassCastException on an unexpected JSON type or an unboxed null, and
					// reports it as ERROR_EIC_SERVER_DOWN_MES.
					logger.error(new StringBuffer("error: ").append(e).toString(), e);
					throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_EIC_SERVER_DOWN_MES);
				}
			} else {
				// recuperamos
				OperatorSession session = (OperatorSession) context.get("session");
				// Expects a session in the context; the event placed in the session by an earlier
				// successful parse is handed to the context for this step.
				if (session.get("eventoMesaRegalo") != null) {
					context.put("eventoMesaRegalo", session.get("eventoMesaRegalo"));
					// Removing the entry makes the hand-over happen only once: a second run
					// without reply bytes finds nothing and leaves the context as it is.
					session.getProperties().remove("eventoMesaRegalo");
				}
			}
			// Runs only when no exception escaped, so after a failed reply "eicResponseMessage"
			// stays in the context, while both the parse and restore paths clear it.
			context.remove("eicResponseMessage");
		}
		// The rule never signals anything through its return value; errors are reported only by
		// exception.
		return null;
	}

	/**
	 * Builds one EventoMesaRegalo from the code-0 reply in four stages: scalar event fields,
	 * owners, delivery addresses and gift items. The address stage depends on the owners already
	 * being in the event's list. Every JSON key is the result of Messages.get on a property key,
	 * so the wire names are set by configuration. A key that is absent, or present with JSON null,
	 * gives a null field. A present value must already be a string where it is cast to String, or
	 * a ClassCastException propagates to doIt.
	 */
	@SuppressWarnings({ "unchecked" })
	public void parseEICMesaRegaloBuscaEventoResponse(JSONObject jsonObject, Context context) throws ParseException {
		// Starts empty; any field whose key is missing from the reply stays at whatever
		// EventoMesaRegalo sets by default, because the setter receives null.
		EventoMesaRegalo eventoRegalo = new EventoMesaRegalo();
		// Prefixes are joined with a field name, for example prefixFestejado plus "title", and the
		// result is the key passed to Messages.get to find the JSON name.
		String prefixFestejado = "liverpool.mesa.regalo.mes.festejado.";
		String prefixDireccion = "liverpool.mesa.regalo.mes.direccion.";
		String prefixArticulos = "liverpool.mesa.regalo.mes.articulos.";
		// Each scalar follows the same pattern: containsKey guards the lookup, then the value is
		// cast to String.
		eventoRegalo.setEventId(jsonObject.containsKey(Messages.get("liverpool.mesa.regalo.mes.eventNumber"))
				? (String) jsonObject.get(Messages.get("liverpool.mesa.regalo.mes.eventNumber")) : null);
		eventoRegalo.setSiteId(jsonObject.containsKey(Messages.get("liverpool.mesa.regalo.mes.siteId"))
				? (String) jsonObject.get(Messages.get("liverpool.mesa.regalo.mes.siteId")) : null);
		eventoRegalo.setEventName(jsonObject.containsKey(Messages.get("liverpool.mesa.regalo.mes.eventName"))
				? (String) jsonObject.get(Messages.get("liverpool.mesa.regalo.mes.eventName")) : null);
		eventoRegalo.setEventDate(jsonObject.containsKey(Messages.get("liverpool.mesa.regalo.mes.eventDate"))
				? (String) jsonObject.get(Messages.get("liverpool.mesa.regalo.mes.eventDate")) : null);
		eventoRegalo.setEventCreatedDate(
				jsonObject.containsKey(Messages.get("liverpool.mesa.regalo.mes.eventCreatedDate"))
						? (String) jsonObject.get(Messages.get("liverpool.mesa.regalo.mes.eventCreatedDate")) : null);
		eventoRegalo.setEventCategory(jsonObject.containsKey(Messages.get("liverpool.mesa.regalo.mes.eventCategory"))
				? (String) jsonObject.get(Messages.get("liverpool.mesa.regalo.mes.eventCategory")) : null);
		eventoRegalo.setEventType(jsonObject.containsKey(Messages.get("liverpool.mesa.regalo.mes.eventType"))
				? (String) jsonObject.get(Messages.get("liverpool.mesa.regalo.mes.eventType")) : null);
		eventoRegalo.setErrorCode(jsonObject.containsKey(Messages.get("liverpool.mesa.regalo.mes.errorCode"))
				? (String) jsonObject.get(Messages.get("liverpool.mesa.regalo.mes.errorCode")) : null);
		// eventTypeId uses toString() instead of a cast, so a numeric value is accepted;
		// json-simple parses an integer such as 4 as a Long and it becomes "4". A key present with
		// JSON null would throw NullPointerException here.
		eventoRegalo.setEventTypeId(jsonObject.containsKey(Messages.get("liverpool.mesa.regalo.mes.eventTypeId"))
				? jsonObject.get(Messages.get("liverpool.mesa.regalo.mes.eventTypeId")).toString() : null);
		eventoRegalo.setEventStatus(jsonObject.containsKey(Messages.get("liverpool.mesa.regalo.mes.eventStatus"))
				? (String) jsonObject.get(Messages.get("liverpool.mesa.regalo.mes.eventStatus")) : null);
		eventoRegalo
				.setPreferredStoreId(jsonObject.containsKey(Messages.get("liverpool.mesa.regalo.mes.preferredStoreId"))
						? (String) jsonObject.get(Messages.get("liverpool.mesa.regalo.mes.preferredStoreId")) : null);
		eventoRegalo.setPreferredStoreName(
				jsonObject.containsKey(Messages.get("liverpool.mesa.regalo.mes.preferredStoreName"))
						? (String) jsonObject.get(Messages.get("liverpool.mesa.regalo.mes.preferredStoreName"))
						: null);
		eventoRegalo
				.setEventWebSiteURL(jsonObject.containsKey(Messages.get("liverpool.mesa.regalo.mes.eventWebSiteURL"))
						? (String) jsonObject.get(Messages.get("liverpool.mesa.regalo.mes.eventWebSiteURL")) : null);
		eventoRegalo.setEventImageURL(jsonObject.containsKey(Messages.get("liverpool.mesa.regalo.mes.eventImageURL"))
				? (String) jsonObject.get(Messages.get("liverpool.mesa.regalo.mes.eventImageURL")) : null);
		eventoRegalo
				.setLastModifiedDate(jsonObject.containsKey(Messages.get("liverpool.mesa.regalo.mes.lastModifiedDate"))
						? (String) jsonObject.get(Messages.get("liverpool.mesa.regalo.mes.lastModifiedDate")) : null);
		eventoRegalo.setVirtualAccountNumber(
				jsonObject.containsKey(Messages.get("liverpool.mesa.regalo.mes.virtualAccountNumber"))
						? (String) jsonObject.get(Messages.get("liverpool.mesa.regalo.mes.virtualAccountNumber"))
						: null);
		// eventOwner
		if (jsonObject.containsKey(Messages.get(new StringBuffer(prefixFestejado).append("eventOwners").toString()))) {
			// The owners key may be present with a null value; that case is skipped like a missing
			// key, leaving the owner list empty.
			if (jsonObject
					.get(Messages.get(new StringBuffer(prefixFestejado).append("eventOwners").toString())) != null) {
				// Elements are cast to JSONObject, so each entry in the owners array has to be an
				// object.
				JSONArray jsonEventOwnersArray = (JSONArray) jsonObject
						.get(Messages.get(new StringBuffer(prefixFestejado).append("eventOwners").toString()));
				// Owners are added in array order; that order matters because a reply with a
				// single address gives it to the owner at index 0.
				for (int i = 0; i < jsonEventOwnersArray.size(); i++) {
					JSONObject jsonEventOwnerObj = (JSONObject) jsonEventOwnersArray.get(i);
					// A fresh owner per element; each field is copied with the same containsKey
					// and String-cast pattern as the event scalars.
					FestejadoMesaRegalo festejadoMesa = new FestejadoMesaRegalo();
					festejadoMesa.setTitle(jsonEventOwnerObj
							.containsKey(Messages.get(new StringBuffer(prefixFestejado).append("title").toString()))
									? (String) jsonEventOwnerObj.get(Messages
											.get(new StringBuffer(prefixFestejado).append("title").toString()))
									: null);
					festejadoMesa.setFirstName(jsonEventOwnerObj.containsKey(
							Messages.get(new StringBuffer(prefixFestejado).append("firstName").toString()))
									? (String) jsonEventOwnerObj.get(Messages
											.get(new StringBuffer(prefixFestejado).append("firstName").toString()))
									: null);
					festejadoMesa.setLastName(jsonEventOwnerObj
							.containsKey(Messages.get(new StringBuffer(prefixFestejado).append("lastName").toString()))
									? (String) jsonEventOwnerObj.get(Messages
											.get(new StringBuffer(prefixFestejado).append("lastName").toString()))
									: null);
					festejadoMesa.setMotherName(jsonEventOwnerObj
							.containsKey(Messages.get(new StringBuffer(prefixFestejado).append("motherName").toString()))
									? (String) jsonEventOwnerObj.get(Messages
											.get(new StringBuffer(prefixFestejado).append("motherName").toString()))
									: null);
					festejadoMesa.setNickName(jsonEventOwnerObj
							.containsKey(Messages.get(new StringBuffer(prefixFestejado).append("nickName").toString()))
									? (String) jsonEventOwnerObj.get(Messages
											.get(new StringBuffer(prefixFestejado).append("nickName").toString()))
									: null);
					festejadoMesa.setDateOfBirth(jsonEventOwnerObj
							.containsKey(Messages.get(new StringBuffer(prefixFestejado).append("dateOfBirth").toString()))
									? (String) jsonEventOwnerObj.get(Messages
											.get(new StringBuffer(prefixFestejado).append("dateOfBirth").toString()))
									: null);
					festejadoMesa.setPhone(jsonEventOwnerObj
							.containsKey(Messages.get(new StringBuffer(prefixFestejado).append("phone").toString()))
									? (String) jsonEventOwnerObj.get(Messages
											.get(new StringBuffer(prefixFestejado).append("phone").toString()))
									: null);
					festejadoMesa
							.setSex(jsonEventOwnerObj
									.containsKey(
											Messages.get(new StringBuffer(prefixFestejado).append("sex").toString()))
											? (String) jsonEventOwnerObj.get(Messages
													.get(new StringBuffer(prefixFestejado).append("sex").toString()))
											: null);
					// eventOwnerId is used later as a key inside each address's celebMap entries,
					// so the owner only receives an address in the multi-address case when this
					// value is set.
					festejadoMesa.setEventOwnerId(jsonEventOwnerObj
							.containsKey(Messages.get(new StringBuffer(prefixFestejado).append("eventOwnerId").toString()))
									? (String) jsonEventOwnerObj.get(Messages
											.get(new StringBuffer(prefixFestejado).append("eventOwnerId").toString()))
									: null);
					// primaryOwner, Is_adult, hasPermissionToAccess and eventRecipientIndex are
					// read with toString(), so a JSON boolean true becomes "true" and a number 1
					// becomes "1"; a key present with JSON null would throw NullPointerException.
					festejadoMesa.setPrimaryOwner(
							jsonEventOwnerObj.containsKey(
									Messages.get(new StringBuffer(prefixFestejado).append("primaryOwner").toString()))
											? jsonEventOwnerObj
													.get(Messages.get(
															new StringBuffer(prefixFestejado).append("primaryOwner")
																	.toString()))
													.toString()
													: null);
					festejadoMesa.setEmail(jsonEventOwnerObj
							.containsKey(Messages.get(new StringBuffer(prefixFestejado).append("email").toString()))
									? (String) jsonEventOwnerObj.get(Messages
											.get(new StringBuffer(prefixFestejado).append("email").toString()))
									: null);
					festejadoMesa.setIsAdult(
							jsonEventOwnerObj.containsKey(
									Messages.get(new StringBuffer(prefixFestejado).append("Is_adult").toString()))
											? jsonEventOwnerObj
													.get(Messages.get(
															new StringBuffer(prefixFestejado).append("Is_adult")
																	.toString()))
													.toString()
													: null);
					festejadoMesa.setProfileId(jsonEventOwnerObj
							.containsKey(Messages.get(new StringBuffer(prefixFestejado).append("profileId").toString()))
									? (String) jsonEventOwnerObj.get(Messages
											.get(new StringBuffer(prefixFestejado).append("profileId").toString()))
									: null);
					festejadoMesa.setHasPermissionToAccess(
							jsonEventOwnerObj.containsKey(Messages
									.get(new StringBuffer(prefixFestejado).append("hasPermissionToAccess").toString()))
											? jsonEventOwnerObj
													.get(Messages
															.get(new StringBuffer(prefixFestejado)
																	.append("hasPermissionToAccess").toString()))
													.toString()
													: null);
					festejadoMesa.setTarjetasPlasticas(
							jsonEventOwnerObj.containsKey(Messages
									.get(new StringBuffer(prefixFestejado).append("eventPlasticCardNumbers").toString()))
											? (String) jsonEventOwnerObj.get(
													Messages.get(new StringBuffer(prefixFestejado)
															.append("eventPlasticCardNumbers").toString()))
													: null);
					festejadoMesa.setRecipientIndex(jsonEventOwnerObj
							.containsKey(
									Messages.get(new StringBuffer(prefixFestejado).append("eventRecipientIndex").toString()))
									? jsonEventOwnerObj
											.get(Messages.get(new StringBuffer(prefixFestejado)
													.append("eventRecipientIndex").toString()))
											.toString()
											: null);
					// Appends to the list returned by getFestejadosMesa(), the same list the
					// address stage reads back below.
					eventoRegalo.getFestejadosMesa().add(festejadoMesa);
				}
			}

		}
		// eventDeliveryAddressInfo
		if (jsonObject.containsKey(Messages.get("liverpool.mesa.regalo.mes.eventDeliveryAddressInfo"))) {
			// A present but null delivery-info value is treated like a missing one, so no
			// EventDeliveryAddressInfo is attached.
			if (jsonObject.get(Messages.get("liverpool.mesa.regalo.mes.eventDeliveryAddressInfo")) != null) {
				JSONObject jsonEventDeliveryAddressInfo = (JSONObject) jsonObject
						.get(Messages.get("liverpool.mesa.regalo.mes.eventDeliveryAddressInfo"));
				EventDeliveryAddressInfo eventDeliveryAddressInfo = new EventDeliveryAddressInfo();
				// addressesToAdd must be a string; it is the only field copied into the
				// delivery-info object itself, since the addresses go onto the owners.
				eventDeliveryAddressInfo
						.setAddressesToAdd(jsonEventDeliveryAddressInfo.containsKey(
								Messages.get(new StringBuffer(prefixDireccion).append("addressesToAdd").toString()))
										? (String) jsonEventDeliveryAddressInfo.get(Messages
												.get(new StringBuffer(prefixDireccion).append("addressesToAdd").toString()))
												: null);
				// Attached before the address array is examined, so the event carries delivery
				// info even when no address is matched to an owner.
				eventoRegalo.setEventDeliveryAddressInfo(eventDeliveryAddressInfo);
				if (jsonEventDeliveryAddressInfo
						.containsKey(Messages.get(new StringBuffer(prefixDireccion).append("addresses").toString()))) {
					if (jsonEventDeliveryAddressInfo
							.get(Messages.get(new StringBuffer(prefixDireccion).append("addresses").toString())) != null) {
						JSONObject jsonAddressEventOwnerObject;
						// The owners parsed above; this is why the owner stage has to run before
						// the address stage.
						List<FestejadoMesaRegalo> festejadosMesa = eventoRegalo
						.getFestejadosMesa();
						// por sino vienen
						if (festejadosMesa != null && festejadosMesa.size() > 0) {
							// The addresses value must be a JSON array; an empty array leaves
							// every owner without an address.
							JSONArray jsonAddressEventOwnerArray = (JSONArray) jsonEventDeliveryAddressInfo
									.get(Messages.get(new StringBuffer(prefixDireccion).append("addresses").toString()));
							if (jsonAddressEventOwnerArray.size() > 0) {
								// A single address goes to the first owner without consulting
								// celebMap, even if there are several owners.
								if (jsonAddressEventOwnerArray.size() == 1) {
									jsonAddressEventOwnerObject = (JSONObject) jsonAddressEventOwnerArray.get(0);
									FestejadoMesaRegalo festejadoMesaRegalo = festejadosMesa
											.get(0);
									// Each match gets its own AddressMesaRegalo, so owners never
									// share an address instance.
									AddressMesaRegalo direccionFestejadoMesa = new AddressMesaRegalo();
									setAddress(jsonAddressEventOwnerObject, direccionFestejadoMesa, prefixDireccion);
									festejadoMesaRegalo.setAddress(direccionFestejadoMesa);
								} else {
									// With several addresses each owner is tested against every
									// address. For example, owners with ids "11" and "22" and
									// addresses X and Y whose celebMap entries hold the keys "11"
									// and "22" respectively give the first owner X and the second
									// owner Y.
									for (FestejadoMesaRegalo festejadoMesaRegalo : festejadosMesa) {
										// The loop over addresses is not stopped by a match, so if
										// two addresses both map the same owner, the later one in
										// the array replaces the earlier.
										for (int i = 0; i < jsonAddressEventOwnerArray.size(); i++) {
											jsonAddressEventOwnerObject = (JSONObject) jsonAddressEventOwnerArray.get(i);
											// Addresses without a celebMap, or with a null one,
											// are skipped for every owner.
											if (jsonAddressEventOwnerObject.containsKey(
													Messages.get(new StringBuffer(prefixDireccion).append("celebMap").toString()))) {
												if (jsonAddressEventOwnerObject.get(
														Messages.get(new StringBuffer(prefixDireccion).append("celebMap").toString())) != null) {
													// celebMap is an array of objects; each object may
													// name owners by their eventOwnerId as keys.
													JSONArray jsonCelebMapArray = (JSONArray) jsonAddressEventOwnerObject
															.get(Messages.get(new StringBuffer(prefixDireccion).append("celebMap").toString()));
													for (int j = 0; j < jsonCelebMapArray.size(); j++) {
														JSONObject jsonCelebMapArrayObject = (JSONObject) jsonCelebMapArray.get(j);
														// The "associated" name is resolved through
														// Messages, but the owner id is used as a raw JSON
														// key; an entry lacking "associated" gives null, and
														// unboxing it in the test below throws
														// NullPointerException.
														Boolean associated = (Boolean) jsonCelebMapArrayObject.get(
																Messages.get(new StringBuffer(prefixDireccion).append("associated").toString()));
														// Both conditions are required: the entry is marked
														// associated and it holds a non-null value under
														// this owner's eventOwnerId.
														if (associated && jsonCelebMapArrayObject
																.get(festejadoMesaRegalo.getEventOwnerId()) != null) {
															AddressMesaRegalo direccionFestejadoMesa= new AddressMesaRegalo();
															setAddress(jsonAddressEventOwnerObject, direccionFestejadoMesa, prefixDireccion);
															festejadoMesaRegalo.setAddress(direccionFestejadoMesa);
															// Leaves only the celebMap loop for this address;
															// the outer loop still checks the remaining
															// addresses for the same owner.
															break;
														}

													}
												}
											}

										}
									}

								}

							}
						}
					}
				}
			}
		}
		// articlesItems
		if (jsonObject.containsKey(Messages.get(new StringBuffer(prefixArticulos).append("giftListItems").toString()))) {
			// A null gift-item list is skipped like a missing one, so the event keeps an empty
			// article list.
			if (jsonObject
					.get(Messages.get(new StringBuffer(prefixArticulos).append("giftListItems").toString())) != null) {
				// Each entry must be a JSON object; items are appended in array order.
				JSONArray jsonGiftsItemsArray = (JSONArray) jsonObject
						.get(Messages.get(new StringBuffer(prefixArticulos).append("giftListItems").toString()));
				for (int i = 0; i < jsonGiftsItemsArray.size(); i++) {
					JSONObject jsonGiftItemObj = (JSONObject) jsonGiftsItemsArray.get(i);
					ArticulosMesaRegalo articulosMesa = new ArticulosMesaRegalo();
					articulosMesa.setGiftListItemId(jsonGiftItemObj
							.containsKey(Messages.get(new StringBuffer(prefixArticulos).append("giftListItemId").toString()))
									? (String) jsonGiftItemObj.get(Messages
											.get(new StringBuffer(prefixArticulos).append("giftListItemId").toString()))
											: null);
					articulosMesa
							.setSkuId(jsonGiftItemObj
									.containsKey(
											Messages.get(new StringBuffer(prefixArticulos).append("skuId").toString()))
											? (String) jsonGiftItemObj.get(Messages
													.get(new StringBuffer(prefixArticulos).append("skuId").toString()))
													: null);
					// Unlike the owner's recipient index, this one checks for JSON null before
					// toString(), so a present null value gives null instead of throwing.
					articulosMesa.setEventRecipientIndex(jsonGiftItemObj
							.containsKey(Messages
									.get(new StringBuffer(prefixArticulos).append("eventRecipientIndex").toString()))
									? (jsonGiftItemObj.get(Messages
											.get(new StringBuffer(prefixArticulos).append("eventRecipientIndex").toString())) != null)
											? jsonGiftItemObj.get(Messages.get(
													new StringBuffer(prefixArticulos).append("eventRecipientIndex").toString()))
									.toString() : null
											: null);
					articulosMesa.setSiteIdItem(jsonGiftItemObj
							.containsKey(
									Messages.get(new StringBuffer(prefixArticulos).append("siteId").toString()))
									? (String) jsonGiftItemObj.get(Messages
											.get(new StringBuffer(prefixArticulos).append("siteId").toString()))
											: null);
					articulosMesa.setDisplayName(jsonGiftItemObj
							.containsKey(
									Messages.get(new StringBuffer(prefixArticulos).append("displayName").toString()))
									? (String) jsonGiftItemObj.get(Messages
											.get(new StringBuffer(prefixArticulos).append("displayName").toString()))
											: null);
					articulosMesa.setDescription(jsonGiftItemObj
							.containsKey(
									Messages.get(new StringBuffer(prefixArticulos).append("description").toString()))
									? (String) jsonGiftItemObj.get(Messages
											.get(new StringBuffer(prefixArticulos).append("description").toString()))
											: null);
					// quantityDesired and unitPrice are cast to String, so the reply must send
					// them as JSON strings; a numeric value would fail the cast.
					articulosMesa
							.setQuantityDesired(jsonGiftItemObj
									.containsKey(
											Messages.get(new StringBuffer(prefixArticulos).append("quantityDesired").toString()))
											? (String) jsonGiftItemObj.get(Messages.get(
													new StringBuffer(prefixArticulos).append("quantityDesired").toString()))
											: null);
					articulosMesa.setUnitPrice(jsonGiftItemObj
							.containsKey(
									Messages.get(new StringBuffer(prefixArticulos).append("unitPrice").toString()))
									? (String) jsonGiftItemObj.get(Messages
											.get(new StringBuffer(prefixArticulos).append("unitPrice").toString()))
											: null);
					// favoriteChoice uses toString() without a null check, so a boolean false
					// becomes "false" but a present JSON null would throw NullPointerException.
					articulosMesa.setFavoriteChoice(
							jsonGiftItemObj.containsKey(
									Messages.get(new StringBuffer(prefixArticulos).append("favoriteChoice").toString()))
											? jsonGiftItemObj.get(Messages.get(
													new StringBuffer(prefixArticulos).append("favoriteChoice").toString())).toString()
													: null);
					articulosMesa
							.setGiftType(jsonGiftItemObj
									.containsKey(
											Messages.get(new StringBuffer(prefixArticulos).append("giftType").toString()))
											? (String) jsonGiftItemObj.get(Messages
													.get(new StringBuffer(prefixArticulos).append("giftType").toString()))
													: null);
					articulosMesa
							.setCreatedDate(jsonGiftItemObj
									.containsKey(
											Messages.get(new StringBuffer(prefixArticulos).append("createdDate").toString()))
											? (String) jsonGiftItemObj.get(Messages
													.get(new StringBuffer(prefixArticulos).append("createdDate").toString()))
													: null);
					articulosMesa.setChannelType(jsonGiftItemObj
							.containsKey(
									Messages.get(new StringBuffer(prefixArticulos).append("channelType").toString()))
									? (String) jsonGiftItemObj.get(Messages
											.get(new StringBuffer(prefixArticulos).append("channelType").toString()))
											: null);
					articulosMesa.setProductType(jsonGiftItemObj
							.containsKey(
									Messages.get(new StringBuffer(prefixArticulos).append("productType").toString()))
									? (String) jsonGiftItemObj.get(Messages
											.get(new StringBuffer(prefixArticulos).append("productType").toString()))
											: null);
					articulosMesa.setDepartmentId(jsonGiftItemObj
							.containsKey(
									Messages.get(new StringBuffer(prefixArticulos).append("departmentId").toString()))
									? (String) jsonGiftItemObj.get(Messages
											.get(new StringBuffer(prefixArticulos).append("departmentId").toString()))
											: null);
					articulosMesa.setDepartmentName(jsonGiftItemObj
							.containsKey(
									Messages.get(new StringBuffer(prefixArticulos).append("departmentName").toString()))
									? (String) jsonGiftItemObj.get(Messages
											.get(new StringBuffer(prefixArticulos).append("departmentName").toString()))
											: null);
					articulosMesa
							.setThumbnailImageURL(jsonGiftItemObj
									.containsKey(
											Messages.get(new StringBuffer(prefixArticulos).append("thumbnailImageURL").toString()))
											? (String) jsonGiftItemObj.get(Messages.get(new StringBuffer(prefixArticulos)
													.append("thumbnailImageURL").toString())) : null);
					articulosMesa.setLargeImageURL(jsonGiftItemObj
							.containsKey(
									Messages.get(new StringBuffer(prefixArticulos).append("largeImageURL").toString()))
									? (String) jsonGiftItemObj.get(Messages
											.get(new StringBuffer(prefixArticulos).append("largeImageURL").toString()))
											: null);
					articulosMesa.setSmallImageURL(jsonGiftItemObj
							.containsKey(
									Messages.get(new StringBuffer(prefixArticulos).append("smallImageURL").toString()))
									? (String) jsonGiftItemObj.get(Messages
											.get(new StringBuffer(prefixArticulos).append("smallImageURL").toString()))
											: null);
					// Appends to the list returned by getArticulosMesa().
					eventoRegalo.getArticulosMesa().add(articulosMesa);
				}
			}
		}
		//asociamos el evento MES con el ticket y sesion
		if (context.get("transaction") != null) {
			// The event is linked to the ticket only when a transaction exists, the ticket already
			// has a gifts plan, and its type is a CANCEL_TRANSACTION.
			TicketLiverpool ticketLiverpool = (TicketLiverpool) context.get("transaction");
			// This test uses getType(), not the additional subtype that doIt may have read, so a
			// sale or refund ticket never gets the event set here.
			if (ticketLiverpool.getGiftsPlan() != null && (ticketLiverpool.getType().is(TransactionSubtypeLiverpool.CANCEL_TRANSACTION))) {
				ticketLiverpool.getGiftsPlan().setEventoMES(eventoRegalo);
			}
		
		}
		// Expects a session in the context; this copy is what a later doIt call without reply
		// bytes moves back into the context.
		OperatorSession session = (OperatorSession)context.get("session");
		session.set("eventoMesaRegalo", eventoRegalo);
		// The context gets the same instance as the session, so changes made through either
		// reference are visible through the other.
		context.put("eventoMesaRegalo", eventoRegalo);
	}

	/**
	 * Copies every field of one JSON address into the given AddressMesaRegalo, overwriting each
	 * setter even when the key is absent, in which case null is set. All names resolve through
	 * Messages with the prefixDireccion prefix. Every field is cast to String except
	 * eventRecipientIndex and preferredDeliveryWeekDay, which accept any JSON type through
	 * toString().
	 */
	private void setAddress(JSONObject jsonAddressEventOwnerObject, AddressMesaRegalo direccionFestejadoMesa,
			String prefixDireccion) {
		// A numeric or boolean value under any String-cast key throws ClassCastException, which
		// reaches doIt and becomes ERROR_EIC_SERVER_DOWN_MES.
		direccionFestejadoMesa
				.setAddressId(jsonAddressEventOwnerObject
						.containsKey(Messages.get(new StringBuffer(prefixDireccion).append("addressId").toString()))
								? (String) jsonAddressEventOwnerObject.get(Messages
										.get(new StringBuffer(prefixDireccion).append("addressId").toString()))
										: null);
		direccionFestejadoMesa
				.setFirstName(jsonAddressEventOwnerObject
						.containsKey(Messages.get(new StringBuffer(prefixDireccion).append("firstName").toString()))
								? (String) jsonAddressEventOwnerObject.get(Messages
										.get(new StringBuffer(prefixDireccion).append("firstName").toString()))
										: null);
		direccionFestejadoMesa
				.setNickName(jsonAddressEventOwnerObject
						.containsKey(Messages.get(new StringBuffer(prefixDireccion).append("nickName").toString()))
								? (String) jsonAddressEventOwnerObject.get(Messages
										.get(new StringBuffer(prefixDireccion).append("nickName").toString()))
										: null);
		direccionFestejadoMesa
				.setCountry(jsonAddressEventOwnerObject
						.containsKey(Messages.get(new StringBuffer(prefixDireccion).append("country").toString()))
								? (String) jsonAddressEventOwnerObject.get(Messages
										.get(new StringBuffer(prefixDireccion).append("country").toString()))
										: null);
		direccionFestejadoMesa
				.setCity(jsonAddressEventOwnerObject
						.containsKey(Messages.get(new StringBuffer(prefixDireccion).append("city").toString()))
								? (String) jsonAddressEventOwnerObject.get(Messages
										.get(new StringBuffer(prefixDireccion).append("city").toString()))
										: null);
		direccionFestejadoMesa
				.setStateId(jsonAddressEventOwnerObject
						.containsKey(Messages.get(new StringBuffer(prefixDireccion).append("stateId").toString()))
								? (String) jsonAddressEventOwnerObject.get(Messages
										.get(new StringBuffer(prefixDireccion).append("stateId").toString()))
										: null);
		direccionFestejadoMesa
				.setState(jsonAddressEventOwnerObject
						.containsKey(Messages.get(new StringBuffer(prefixDireccion).append("state").toString()))
								? (String) jsonAddressEventOwnerObject.get(Messages
										.get(new StringBuffer(prefixDireccion).append("state").toString()))
										: null);
		direccionFestejadoMesa
				.setDelegationMunicipality(
						jsonAddressEventOwnerObject
								.containsKey(
										Messages.get(new StringBuffer(prefixDireccion).append("delegationMunicipality").toString()))
										? (String) jsonAddressEventOwnerObject.get(Messages.get(
												new StringBuffer(prefixDireccion).append("delegationMunicipality").toString()))
												: null);
		direccionFestejadoMesa.setDelegationMunicipalityId(jsonAddressEventOwnerObject
				.containsKey(Messages.get(new StringBuffer(prefixDireccion).append("delegationMunicipalityId").toString()))
				? (String) jsonAddressEventOwnerObject.get(
						Messages.get(new StringBuffer(prefixDireccion).append("delegationMunicipalityId").toString()))
						: null);
		direccionFestejadoMesa
				.setPostalCode(jsonAddressEventOwnerObject
						.containsKey(Messages.get(new StringBuffer(prefixDireccion).append("postalCode").toString()))
								? (String) jsonAddressEventOwnerObject.get(Messages
										.get(new StringBuffer(prefixDireccion).append("postalCode").toString()))
										: null);
		direccionFestejadoMesa
				.setNeighbourhood(jsonAddressEventOwnerObject
						.containsKey(Messages.get(new StringBuffer(prefixDireccion).append("neighbourhood").toString()))
								? (String) jsonAddressEventOwnerObject.get(Messages
										.get(new StringBuffer(prefixDireccion).append("neighbourhood").toString()))
										: null);
		direccionFestejadoMesa
				.setNeighbourhoodId(jsonAddressEventOwnerObject
						.containsKey(Messages.get(new StringBuffer(prefixDireccion).append("neighbourhoodId").toString()))
								? (String) jsonAddressEventOwnerObject.get(Messages
										.get(new StringBuffer(prefixDireccion).append("neighbourhoodId").toString()))
										: null);
		direccionFestejadoMesa
				.setAddress1(jsonAddressEventOwnerObject
						.containsKey(Messages.get(new StringBuffer(prefixDireccion).append("address1").toString()))
								? (String) jsonAddressEventOwnerObject.get(Messages
										.get(new StringBuffer(prefixDireccion).append("address1").toString()))
										: null);
		direccionFestejadoMesa
				.setExteriorNumber(jsonAddressEventOwnerObject
						.containsKey(Messages.get(new StringBuffer(prefixDireccion).append("exteriorNumber").toString()))
								? (String) jsonAddressEventOwnerObject.get(Messages
										.get(new StringBuffer(prefixDireccion).append("exteriorNumber").toString()))
										: null);
		direccionFestejadoMesa
				.setInteriorNumber(jsonAddressEventOwnerObject
						.containsKey(Messages.get(new StringBuffer(prefixDireccion).append("interiorNumber").toString()))
								? (String) jsonAddressEventOwnerObject.get(Messages
										.get(new StringBuffer(prefixDireccion).append("interiorNumber").toString()))
										: null);
		direccionFestejadoMesa.setParticularPhoneCode(jsonAddressEventOwnerObject
				.containsKey(Messages.get(new StringBuffer(prefixDireccion).append("particularPhoneCode").toString()))
				? (String) jsonAddressEventOwnerObject.get(
						Messages.get(new StringBuffer(prefixDireccion).append("particularPhoneCode").toString()))
						: null);
		direccionFestejadoMesa
				.setPhoneNumber(jsonAddressEventOwnerObject
						.containsKey(Messages.get(new StringBuffer(prefixDireccion).append("phoneNumber").toString()))
								? (String) jsonAddressEventOwnerObject.get(Messages
										.get(new StringBuffer(prefixDireccion).append("phoneNumber").toString()))
										: null);
		direccionFestejadoMesa
				.setColony(jsonAddressEventOwnerObject
						.containsKey(Messages.get(new StringBuffer(prefixDireccion).append("colony").toString()))
								? (String) jsonAddressEventOwnerObject.get(Messages
										.get(new StringBuffer(prefixDireccion).append("colony").toString()))
										: null);
		direccionFestejadoMesa
				.setOtherColony(jsonAddressEventOwnerObject
						.containsKey(Messages.get(new StringBuffer(prefixDireccion).append("otherColony").toString()))
								? (String) jsonAddressEventOwnerObject.get(Messages
										.get(new StringBuffer(prefixDireccion).append("otherColony").toString()))
										: null);
		direccionFestejadoMesa
				.setEcommAddressId(jsonAddressEventOwnerObject
						.containsKey(Messages.get(new StringBuffer(prefixDireccion).append("ecommAddressId").toString()))
								? (String) jsonAddressEventOwnerObject.get(Messages
										.get(new StringBuffer(prefixDireccion).append("ecommAddressId").toString()))
										: null);
		// Guarded against JSON null before toString(), so a numeric index such as 2 gives "2" and
		// a null value gives null instead of throwing.
		direccionFestejadoMesa.setEventRecipientIndex(jsonAddressEventOwnerObject
				.containsKey(Messages.get(new StringBuffer(prefixDireccion).append("eventRecipientIndex").toString()))
				? (jsonAddressEventOwnerObject
						.get(Messages.get(new StringBuffer(prefixDireccion).append("eventRecipientIndex").toString())) != null)
						? jsonAddressEventOwnerObject
								.get(Messages.get(new StringBuffer(prefixDireccion).append("eventRecipientIndex").toString()))
								.toString() : null
						: null);
		// Same null-guarded conversion as eventRecipientIndex, so the weekday may arrive as a
		// number or a string.
		direccionFestejadoMesa.setPreferredDeliveryWeekDay(
				jsonAddressEventOwnerObject
						.containsKey(
								Messages.get(new StringBuffer(prefixDireccion).append("preferredDeliveryWeekDay").toString()))
						? (jsonAddressEventOwnerObject.get(
								Messages.get(new StringBuffer(prefixDireccion).append("preferredDeliveryWeekDay").toString())) != null)
								? jsonAddressEventOwnerObject
										.get(Messages.get(
												new StringBuffer(prefixDireccion).append("preferredDeliveryWeekDay").toString()))
										.toString() : null
										: null);
		// assignedToEvent is cast to String, so a JSON boolean here would throw ClassCastException
		// rather than be converted.
		direccionFestejadoMesa
				.setAssignedToEvent(jsonAddressEventOwnerObject
						.containsKey(Messages.get(new StringBuffer(prefixDireccion).append("assignedToEvent").toString()))
								? (String) jsonAddressEventOwnerObject.get(Messages
										.get(new StringBuffer(prefixDireccion).append("assignedToEvent").toString()))
										: null);
		direccionFestejadoMesa
				.setMiddleName(jsonAddressEventOwnerObject
						.containsKey(Messages.get(new StringBuffer(prefixDireccion).append("middleName").toString()))
								? (String) jsonAddressEventOwnerObject.get(Messages
										.get(new StringBuffer(prefixDireccion).append("middleName").toString()))
										: null);
		direccionFestejadoMesa
				.setMaternalName(jsonAddressEventOwnerObject
						.containsKey(Messages.get(new StringBuffer(prefixDireccion).append("maternalName").toString()))
								? (String) jsonAddressEventOwnerObject.get(Messages
										.get(new StringBuffer(prefixDireccion).append("maternalName").toString()))
										: null);
		direccionFestejadoMesa
				.setLastNameOrFatherName(
						jsonAddressEventOwnerObject
								.containsKey(
										Messages.get(new StringBuffer(prefixDireccion).append("lastNameOrFatherName").toString()))
										? (String) jsonAddressEventOwnerObject.get(Messages.get(
												new StringBuffer(prefixDireccion).append("lastNameOrFatherName").toString()))
												: null);
		direccionFestejadoMesa
				.setBuilding(jsonAddressEventOwnerObject
						.containsKey(Messages.get(new StringBuffer(prefixDireccion).append("building").toString()))
								? (String) jsonAddressEventOwnerObject.get(Messages
										.get(new StringBuffer(prefixDireccion).append("building").toString()))
										: null);
		direccionFestejadoMesa
				.setAddress2(jsonAddressEventOwnerObject
						.containsKey(Messages.get(new StringBuffer(prefixDireccion).append("address2").toString()))
								? (String) jsonAddressEventOwnerObject.get(Messages
										.get(new StringBuffer(prefixDireccion).append("address2").toString()))
										: null);
		direccionFestejadoMesa
				.setAddress3(jsonAddressEventOwnerObject
						.containsKey(Messages.get(new StringBuffer(prefixDireccion).append("address3").toString()))
								? (String) jsonAddressEventOwnerObject.get(Messages
										.get(new StringBuffer(prefixDireccion).append("address3").toString()))
										: null);
		direccionFestejadoMesa
				.setCellular(jsonAddressEventOwnerObject
						.containsKey(Messages.get(new StringBuffer(prefixDireccion).append("cellular").toString()))
								? (String) jsonAddressEventOwnerObject.get(Messages
										.get(new StringBuffer(prefixDireccion).append("cellular").toString()))
										: null);
	}


}
