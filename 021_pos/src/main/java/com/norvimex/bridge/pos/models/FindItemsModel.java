/*
 * Model for the item search screen, which asks the bcore services for items, related items, a
 * single item's detail and stock levels, and turns each result into an event for the handlers
 * registered through the when methods. Searches, item detail, special logoff and stock lookups are
 * each wrapped in a Task handed to push, while the two hierarchy lookups call the service directly
 * on the caller's thread. The storeCode field is shared by all these tasks and is filled from the
 * terminal representation the first time one of them needs it. When bcore raises
 * BcAuthorizationRequiredException, the model fires an authorization request. Its callback stores
 * the supervisor's answers as BridgeCore additional data and then repeats the same call with the
 * same arguments.
 */
package com.norvimex.bridge.pos.models;

import com.norvimex.bridge.bcore.business.activities.ExpirableActivity;
import com.norvimex.bridge.bcore.business.activities.SelectTransactionActivity;
import com.norvimex.bridge.bcore.business.activities.SellingActivity;
import com.norvimex.bridge.bcore.business.exceptions.BcAuthorizationRequiredException;
import com.norvimex.bridge.bcore.business.representations.FindItemsRepresentation;
import com.norvimex.bridge.bcore.business.representations.ItemData;
import com.norvimex.bridge.bcore.business.representations.MerchandiseHierarchyLevelData;
import com.norvimex.bridge.bcore.business.representations.StockRepresentation;
import com.norvimex.bridge.bcore.business.representations.TerminalRepresentation;
import com.norvimex.bridge.bcore.business.services.FindItemsService;
import com.norvimex.bridge.bcore.business.services.StockService;
import com.norvimex.bridge.bcore.core.BridgeCore;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.AbstractModel;
import com.norvimex.bridge.pos.PopupCallback;
import com.norvimex.bridge.pos.audit.event.ElectronicAuditEvent;
import com.norvimex.bridge.pos.devices.scanner.events.ClaimScannerEvent;
import com.norvimex.bridge.pos.devices.scanner.events.ReleaseScannerEvent;
import com.norvimex.bridge.pos.exceptions.ValidationException;
import com.norvimex.bridge.pos.finditems.IFindItemsModel;
import com.norvimex.bridge.pos.finditems.events.FindItemsSuccessfulEvent;
import com.norvimex.bridge.pos.finditems.events.FindItemsVoidSuccessfulEvent;
import com.norvimex.bridge.pos.finditems.events.LoadHierarchyComboEvent;
import com.norvimex.bridge.pos.finditems.events.LoadHierarchyLabelsEvent;
import com.norvimex.bridge.pos.finditems.events.ShowItemImageEvent;
import com.norvimex.bridge.pos.login.events.SpecialLogoffSuccessfulEvent;
import com.norvimex.bridge.pos.messages.authorization.AuthorizationCallback;
import com.norvimex.bridge.pos.messages.authorization.events.AuthorizationRequestEvent;
import com.norvimex.bridge.pos.sale.events.ShowItemDetailsEvent;
import com.norvimex.bridge.pos.stock.events.ConsultStockItemEvent;
import com.norvimex.bridge.pos.stock.events.StockSuccessfulEvent;
import com.norvimex.bridge.pos.tasks.ITaskManager;
import com.norvimex.bridge.pos.tasks.Task;
import com.norvimex.bridge.pos.tasks.events.TaskExecutionErrorEvent;
import com.norvimex.bridge.pos.tasks.events.TaskFinishedEvent;
import com.norvimex.bridge.pos.tasks.events.TaskQueuedEvent;
import com.norvimex.bridge.pos.tasks.events.TaskStartedEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementazione del Model di una schermata di ricerca prodotti.
 * Dovrebbe occuparsi di eseguire le query sui prodotti richieste.
 */
public class FindItemsModel extends AbstractModel implements IFindItemsModel
{
	/**
	 * Source of the current activity, the current representation, the bcore services and the
	 * additional data that travels with each service call. Every method below goes through it.
	 */
	protected BridgeCore bridgeCore;
	private boolean screenSaverActive;
	/**
	 * Store code shared by all tasks of this model and read lazily from the terminal
	 * representation on first need. Once it is set, it is reused and never re-read. Subclasses can
	 * see it because it is protected.
	 */
	protected String storeCode;

	public FindItemsModel(ITaskManager taskManager, BridgeCore bridgeCore)
	{
		super(taskManager);
		this.bridgeCore = bridgeCore;
	}

    /**
     * True while the core is in a SellingActivity or a SelectTransactionActivity, and false for
     * any other activity or for a null one, since instanceof fails on null.
     */
    public boolean isSellingActivity()
    {
        return bridgeCore.getActivity() instanceof SellingActivity || bridgeCore.getActivity() instanceof SelectTransactionActivity;
    }
	
    /*
     * (non-Javadoc)
     * @see com.norvimex.bridge.pos.finditems.IFindItemsModel#findItems(java.lang.String, boolean, java.lang.String, com.norvimex.bridge.bcore.business.representations.MerchandiseHierarchyLevelData, com.norvimex.bridge.bcore.business.representations.MerchandiseHierarchyLevelData, com.norvimex.bridge.bcore.business.representations.MerchandiseHierarchyLevelData, com.norvimex.bridge.bcore.business.representations.MerchandiseHierarchyLevelData, int, int)
     */
	public void findItems(final String code, final boolean exactMatching, final String description, 
	                      final MerchandiseHierarchyLevelData merchandiseHierarchyLevelData1, 
	                      final MerchandiseHierarchyLevelData merchandiseHierarchyLevelData2,
	                      final MerchandiseHierarchyLevelData merchandiseHierarchyLevelData3, 
	                      final MerchandiseHierarchyLevelData merchandiseHierarchyLevelData4,
	                      final int pageNumber, final int itemsPerPage)
	{
		// The search body runs inside a Task passed to push, so the caller gets no result back.
		// The outcome arrives only as FindItemsSuccessfulEvent or AuthorizationRequestEvent.
		this.push(new Task()
		{
			/** implementazione dell'asynchronous task */
			public void execute(long taskid)
			{
				try
				{
				    /* serve il codice negozio per tutte le chiamate bcore sotto */
                    if(null == storeCode)
                    {
                        // This relies on the current core representation being a
                        // TerminalRepresentation, because getTerminalRepresentation returns null
                        // for anything else.
                        TerminalRepresentation terminalRepresentation = getTerminalRepresentation();
                        storeCode = terminalRepresentation.getStoreCode();
                    }
				    // A missing hierarchy level is sent as an empty description rather than null.
				    // For example, level 1 with description "A" and levels 2 to 4 null gives the
				    // service "A", "", "", "".
				    final String merchandiseHierarchyDesc1 = (merchandiseHierarchyLevelData1 == null) ? "" : merchandiseHierarchyLevelData1.getDescription();
					final String merchandiseHierarchyDesc2 = (merchandiseHierarchyLevelData2 == null) ? "" : merchandiseHierarchyLevelData2.getDescription();
					final String merchandiseHierarchyDesc3 = (merchandiseHierarchyLevelData3 == null) ? "" : merchandiseHierarchyLevelData3.getDescription();
					final String merchandiseHierarchyDesc4 = (merchandiseHierarchyLevelData4 == null) ? "" : merchandiseHierarchyLevelData4.getDescription();

					FindItemsService bcoreService = (FindItemsService) bridgeCore.getService(FindItemsService.class);
					// passo in bcore terminale e negozio
                    bridgeCore.addAdditionalData("terminalCode", getTerminalRepresentation().getTerminalCode());
                    // These additional data values are read fresh from the terminal representation
                    // on every call, not from the cached storeCode field. They must be set before
                    // findItems so the service call can see them.
                    bridgeCore.addAdditionalData("storeCode", getTerminalRepresentation().getStoreCode());

					// The primitive flag and page values are boxed because the service takes
					// object types. The cached store code goes in as the last argument.
					FindItemsRepresentation representation = bcoreService.findItems(code, new Boolean(exactMatching), description, 
					                                            merchandiseHierarchyDesc1, merchandiseHierarchyDesc2, merchandiseHierarchyDesc3, 
					                                            merchandiseHierarchyDesc4, new Integer(pageNumber), new Integer(itemsPerPage), 
					                                            storeCode);
					// Success is announced first. The audit record then logs the search criteria
					// together with the flattened hierarchy descriptions and the store code, and
					// it is only produced when the service call did not throw.
					fire(new FindItemsSuccessfulEvent(representation));
					/* electronic audit */
					fireLater(new ElectronicAuditEvent(
						"INFO",
						"SEARCH ITEMS",
						"Code:" + code + ", exactMatching:" + String.valueOf(exactMatching) + ",description:" + description +
						",hierarchyDesc1:" + merchandiseHierarchyDesc1 + ",hierarchyDesc2:" + merchandiseHierarchyDesc2 + ",hierarchyDesc3:" + merchandiseHierarchyDesc3 +
						",hierarchyDesc4:" + merchandiseHierarchyDesc4 + ",storeCode:" + storeCode)
					);
				}
				catch(BcAuthorizationRequiredException authorizationRequiredException)
				{
					// Instead of failing, the task asks for supervisor authorization, passing on
					// the authorizations that the exception carries and a callback that decides
					// what happens next.
					fire(new AuthorizationRequestEvent(
							authorizationRequiredException.getAuthorizationsRepresentation(),
							new AuthorizationCallback()
							{
								public void authorize(
										String supervisorName,
										String password, 
										String operationsToApprove,
										String authorizationEntryMethod)
								{
									// Credentials must be stored before the retry, so the repeated
									// service call finds them in the core's additional data.
									setAuthorizationValues(supervisorName, password, operationsToApprove, authorizationEntryMethod);
									// The retry pushes a brand new search task with the original
									// arguments. If bcore still demands authorization, another
									// request is fired in the same way.
									findItems(code, exactMatching, description, merchandiseHierarchyLevelData1,
                                                merchandiseHierarchyLevelData2, merchandiseHierarchyLevelData3,
                                                merchandiseHierarchyLevelData4, pageNumber, itemsPerPage);

								}

								// Cancelling drops the search without firing any event, so
								// listeners receive neither a result nor an error.
								public void onCancel()
								{
								}
							}
					));
				}
			}
		});
	}

	/*
     * (non-Javadoc)
     * @see com.norvimex.bridge.pos.finditems.IFindItemsModel#findRelatedItems(java.lang.String, java.lang.String, boolean, java.lang.String, com.norvimex.bridge.bcore.business.representations.MerchandiseHierarchyLevelData, com.norvimex.bridge.bcore.business.representations.MerchandiseHierarchyLevelData, com.norvimex.bridge.bcore.business.representations.MerchandiseHierarchyLevelData, com.norvimex.bridge.bcore.business.representations.MerchandiseHierarchyLevelData, int, int)
     */
	public void findRelatedItems(final String code, final String relatedType, final boolean exactMatching, final String description,
			final MerchandiseHierarchyLevelData merchandiseHierarchyLevelData1, final MerchandiseHierarchyLevelData merchandiseHierarchyLevelData2,
			final MerchandiseHierarchyLevelData merchandiseHierarchyLevelData3, final MerchandiseHierarchyLevelData merchandiseHierarchyLevelData4,
			final int pageNumber, final int itemsPerPage)
	{
		// Related-item search follows the same task, store code and authorization flow as
		// findItems, but adds a relation type and treats an empty result as an error.
		this.push(new Task()
		{
			public void execute(long taskid)
			{
				try
				{
				    if(null == storeCode)
                    {
                        TerminalRepresentation terminalRepresentation = getTerminalRepresentation();
                        storeCode = terminalRepresentation.getStoreCode();
                    }				    
				    final String merchandiseHierarchyDesc1 = (merchandiseHierarchyLevelData1 == null) ? "" : merchandiseHierarchyLevelData1.getDescription();
					final String merchandiseHierarchyDesc2 = (merchandiseHierarchyLevelData2 == null) ? "" : merchandiseHierarchyLevelData2.getDescription();
					final String merchandiseHierarchyDesc3 = (merchandiseHierarchyLevelData3 == null) ? "" : merchandiseHierarchyLevelData3.getDescription();
					final String merchandiseHierarchyDesc4 = (merchandiseHierarchyLevelData4 == null) ? "" : merchandiseHierarchyLevelData4.getDescription();

					FindItemsService bcoreService = (FindItemsService) bridgeCore.getService(FindItemsService.class);
					// passo in bcore il terminale
                    bridgeCore.addAdditionalData("terminalCode", getTerminalRepresentation().getTerminalCode());
                    
					// Only the terminal code is put into additional data here. The store code
					// reaches the service solely as an argument.
					FindItemsRepresentation representation = bcoreService.findRelatedItems(code, relatedType, new Boolean(exactMatching), 
					                                                                    description, merchandiseHierarchyDesc1, merchandiseHierarchyDesc2, 
					                                                                    merchandiseHierarchyDesc3, merchandiseHierarchyDesc4, 
					                                                                    new Integer(pageNumber), new Integer(itemsPerPage), storeCode);
					// An empty result list raises ValidationException with the key
					// error.findItems. It is not caught in this method, so the success event is
					// skipped. No audit event is produced here either.
					if (representation.getItemData().size() == 0)
					{
						throw new ValidationException("error.findItems");
					}
					fire(new FindItemsSuccessfulEvent(representation));
				}
				catch(BcAuthorizationRequiredException authorizationRequiredException)
				{
					// This mirrors the authorization handling of findItems: the callback stores
					// the supervisor data and repeats this related search.
					fire(new AuthorizationRequestEvent(
						authorizationRequiredException.getAuthorizationsRepresentation(),
						new AuthorizationCallback()
						{
							public void authorize(
								String supervisorName,
								String password, 
								String operationsToApprove,
								String authorizationEntryMethod)
							{
								setAuthorizationValues(supervisorName, password, operationsToApprove, authorizationEntryMethod);
								// The retry keeps relatedType along with every other original
								// argument, so the repeated query matches the first one exactly.
								findRelatedItems(code, relatedType, exactMatching, description, merchandiseHierarchyLevelData1,
                                    merchandiseHierarchyLevelData2, merchandiseHierarchyLevelData3,
                                    merchandiseHierarchyLevelData4, pageNumber, itemsPerPage);
							}

							public void onCancel()
							{
							}
						}
					));
				}
			}
		});
	}
	
	/**
	 * Copies the supervisor's reply into BridgeCore additional data under fixed keys, so the next
	 * service call carries it. Nothing in this class removes these entries afterwards.
	 */
	protected void setAuthorizationValues(String supervisorName, String password, String operationsToApprove, String authorizationEntryMethod)
	{
		bridgeCore.addAdditionalData("supervisorName", supervisorName);
		bridgeCore.addAdditionalData("supervisorPassword", password);
		bridgeCore.addAdditionalData("operationsToApprove", operationsToApprove);
		bridgeCore.addAdditionalData("supervisorEntryMethod", authorizationEntryMethod);
	}
	
	/**
	 * Runs on the caller's thread with no task and no authorization handling. The combo event
	 * carries the group data and the level that the service reports as current.
	 */
	public void getHierarchyGroupData(Integer hierarchyLevel, String description)
	{
		final FindItemsService bcoreService = (FindItemsService) bridgeCore.getService(FindItemsService.class);
		final FindItemsRepresentation representation = bcoreService.getHierarchyGroupData(hierarchyLevel, description);
		fire(
				new LoadHierarchyComboEvent(
						representation.getHierarchyGroupData(),
						representation.getCurrentLevel())
		);
	}
	
	/**
	 * Also synchronous. It loads the labels of the hierarchy levels and publishes them in a
	 * LoadHierarchyLabelsEvent.
	 */
	public void getHierarchyLevelData()
	{
		final FindItemsService bcoreService = (FindItemsService) bridgeCore.getService(FindItemsService.class);
		final FindItemsRepresentation representation = bcoreService.getHierarchyLevelData();
		fire(
				new LoadHierarchyLabelsEvent(representation.getHierarchyLevelData())					
		);
	}



	/**
	 * Returns the core's current representation only when it is a FindItemsRepresentation, and
	 * null for any other type or when none is set.
	 */
	public FindItemsRepresentation getRepresentation()
	{
		if(bridgeCore.getRepresentation() != null && bridgeCore.getRepresentation() instanceof FindItemsRepresentation )
			 return (FindItemsRepresentation)bridgeCore.getRepresentation();
		else
			 return null;
	}



	/**
	 * Returns the current representation only when it is a TerminalRepresentation, and null
	 * otherwise. The store code lookups in this class depend on this.
	 */
	public TerminalRepresentation getTerminalRepresentation()
	{
		if(bridgeCore.getRepresentation() != null && bridgeCore.getRepresentation() instanceof TerminalRepresentation )
			 return (TerminalRepresentation)bridgeCore.getRepresentation();
		else
			 return null;
	}

	/**
	 * Queues a special logoff that acts only when the current activity supports expiry.
	 */
	public void specialLogoff()
	{
		this.push( new Task()
		{
			public void execute(long taskid)
			{
				// When the activity is not an ExpirableActivity, the task ends quietly: there is
				// no logoff, no success event and no audit record.
				if(bridgeCore.getActivity() instanceof ExpirableActivity)
				{
					ExpirableActivity expirabilitaActivity = (ExpirableActivity)bridgeCore.getActivity();
					expirabilitaActivity.specialLogoff();
					fire(new SpecialLogoffSuccessfulEvent());
					// The audit event follows the success event and records a fixed "Special
					// Logoff: true" message.
					fireLater(new ElectronicAuditEvent("INFO", "SPECIAL LOGOFF", "Special Logoff: true"));
				}
			}
		});
	}

	/**
	 * Code is the article to read
	 * @param code
	 */
	public void findItemDetail(final String code)
	{
		// Reads one item by its code in a queued task and shows its image when the code matches a
		// single item.
		this.push(new Task()
		{
			/** implementazione dell'asynchronous task */
			public void execute(long taskid)
			{
				try
				{
				    if(null == storeCode)
                    {
                        final TerminalRepresentation terminalRepresentation = getTerminalRepresentation();
                        storeCode = terminalRepresentation.getStoreCode();
                    }
					final FindItemsService bcoreService = (FindItemsService) bridgeCore.getService(FindItemsService.class);
					// passo in bcore il terminale
                    bridgeCore.addAdditionalData("terminalCode", getTerminalRepresentation().getTerminalCode());
					// Exact matching on the code with no description or hierarchy filters, asking
					// for page 0 with one item per page, so at most one item is expected back.
					final FindItemsRepresentation representation = bcoreService.findItems(code, Boolean.TRUE, 
					                        null, null, null, null, null, new Integer(0), new Integer(1), storeCode);
					// The image event fires only when exactly one item comes back. A null
					// representation, a null list or zero items fire nothing at all.
					if(representation != null && representation.getItemData() != null && representation.getItemData().size() == 1)
					{
						// The list elements are cast to ItemData, and the first one is sent
						// together with the representation's common URL.
						fire(new ShowItemImageEvent(representation.getCommonURL(), (ItemData) representation.getItemData().get(0)));
					}
				}
				catch(BcAuthorizationRequiredException authorizationRequiredException)
				{
					// Unlike the searches, this authorization request also carries two popup
					// callbacks. They fire release-scanner and claim-scanner events, in that order
					// of arguments.
					fire(new AuthorizationRequestEvent(
							authorizationRequiredException.getAuthorizationsRepresentation(),
							new AuthorizationCallback()
							{
								public void authorize(
										String supervisorName,
										String password, 
										String operationsToApprove,
										String authorizationEntryMethod)
								{
									setAuthorizationValues(supervisorName, password, operationsToApprove, authorizationEntryMethod);
									// After authorization the detail lookup is queued again for
									// the same code.
									findItemDetail(code);
								}

								public void onCancel()
								{
								}
							},
							new PopupCallback()
							{
								// Fires ReleaseScannerEvent so the handlers registered through
								// whenReleaseScanner can let go of the scanner.
								public void execute() 
								{
									fire(new ReleaseScannerEvent());
								}
							},
							new PopupCallback()
							{
								// Fires ClaimScannerEvent so the handlers registered through
								// whenClaimScanner can take the scanner back.
								public void execute() 
								{
									fire(new ClaimScannerEvent());
								}
							}
					));
				}
			}
		});
	}

	/**
	 * Registers the handler for ShowItemDetailsEvent through addEventHandler. The methods below do
	 * the same for one event class each.
	 */
	public void whenShowItemDetail(EventHandler eventHandler) 
	{
		this.addEventHandler(ShowItemDetailsEvent.class, eventHandler);
	}


	/**
	 * @param screenSaverActive the screenSaverActive to set
	 */
	public void setScreenSaverActive(boolean screenSaverActive)
	{
		// Plain flag kept for the screen. No method in this class branches on it.
		this.screenSaverActive = screenSaverActive;
	}

	/**
	 * @return the screenSaverActive
	 */
	public boolean isScreenSaverActive()
	{
		return screenSaverActive;
	}

	/**
	 * Each of these when methods binds the given handler to one event class through
	 * addEventHandler, so it receives events of that class fired on this model.
	 */
	public void whenTaskQueued(EventHandler eventHandler)
	{
		this.addEventHandler(TaskQueuedEvent.class, eventHandler);
	}

	public void whenTaskStarted(EventHandler eventHandler)
	{
		this.addEventHandler(TaskStartedEvent.class, eventHandler);
	}

	public void whenTaskFinished(EventHandler eventHandler)
	{
		this.addEventHandler(TaskFinishedEvent.class, eventHandler);
	}

	public void whenTaskExecutionError(EventHandler eventHandler)
	{
		this.addEventHandler(TaskExecutionErrorEvent.class, eventHandler);
	}

	public void whenClaimScanner(EventHandler eventHandler) 
	{
		this.addEventHandler(ClaimScannerEvent.class, eventHandler);
	}

	public void whenReleaseScanner(EventHandler eventHandler) 
	{
		this.addEventHandler(ReleaseScannerEvent.class, eventHandler);
	}

	public void whenSpecialLogoffSuccessful(EventHandler eventHandler) 
	{
		this.addEventHandler(SpecialLogoffSuccessfulEvent.class, eventHandler);
	}

	public void whenFindItemsSuccessful(EventHandler eventHandler)
	{
		this.addEventHandler(FindItemsSuccessfulEvent.class, eventHandler);
	}

	public void whenLoadHierarchyCombo(EventHandler eventHandler)
	{
		this.addEventHandler(LoadHierarchyComboEvent.class, eventHandler);
	}
	
	public void whenLoadHierarchyLabels(EventHandler eventHandler)
	{
		this.addEventHandler(LoadHierarchyLabelsEvent.class, eventHandler);
	}
	
	public void whenAuthorizationRequest(EventHandler eventHandler)
	{
		this.addEventHandler(AuthorizationRequestEvent.class, eventHandler);
	}
	
	public void whenFindItemsVoidSuccessful(EventHandler eventHandler)
	{
		this.addEventHandler(FindItemsVoidSuccessfulEvent.class, eventHandler);
	}
    
    /**
     * Builds a stock query for a single item code in a queued task. Optional filters become
     * one-element lists or stay null, and the stock type decides between the store's own stock and
     * the distribution centre.
     */
    public void consultStock(final String code, final String branch, final String locationCode, final String revenueCenterCode,
                             final String itemInventoryStateCode, final Integer pageNumber, 
                             final Integer itemsPerPage, final Integer stockType)
    {
        this.push(new Task()
        {
            /** implementazione dell'asynchronous task */
            public void execute(long taskid)
            {
                // recupera il servizio dal servere BCore
                final StockService bcoreService = (StockService) bridgeCore.getService(StockService.class);
                // Disabled items are always excluded, and the distribution centre flag starts
                // false until the stock type says otherwise.
                final Boolean disabledItems = Boolean.FALSE;
                Boolean lookForDistributionCenter = Boolean.FALSE;
                // The service takes lists of codes, so the one requested item is wrapped in a
                // single-element list.
                final List<String> itemCodes = new ArrayList<String>();
                itemCodes.add(code);
                List<String> storeCodes = null;
                // Store stock limits the query to this model's store. Any other stock type,
                // including a null stockType, leaves storeCodes null.
                if(ConsultStockItemEvent.StockTypes.STORE_STOCK.equals(stockType))
                {
                    if(null == storeCode)
                    {                        
                        TerminalRepresentation terminalRepresentation = getTerminalRepresentation();
                        // FindItemsModel.this names the same shared storeCode field that the other
                        // tasks fill.
                        FindItemsModel.this.storeCode = terminalRepresentation.getStoreCode();
                    }
                    if(storeCodes == null)
                        storeCodes = new ArrayList<String>();
                    storeCodes.add(FindItemsModel.this.storeCode);                    
                }                    
                List<String> locationCodes = null;
                // Blank filters are dropped. For example, a locationCode of "  " trims to length
                // 0, so locationCodes stays null and goes to the service as null.
                if(locationCode != null && locationCode.trim().length() > 0)
                {
                    if(locationCodes == null)
                        locationCodes = new ArrayList<String>();
                    locationCodes.add(locationCode);
                }                    
                List<String> revenueCenterCodes = null;
                if(revenueCenterCode != null && revenueCenterCode.trim().length() > 0)
                {
                    if(revenueCenterCodes == null)
                        revenueCenterCodes = new ArrayList<String>();
                    revenueCenterCodes.add(revenueCenterCode);
                }                
                List<String> itemInventoryStateCodes = null;
                if(itemInventoryStateCode != null && itemInventoryStateCode.trim().length() > 0)
                {
                    if(itemInventoryStateCodes == null)
                        itemInventoryStateCodes = new ArrayList<String>();
                    itemInventoryStateCodes.add(itemInventoryStateCode);
                }
                // The CDI stock type turns on the distribution centre lookup. It does not add a
                // store filter.
                if(ConsultStockItemEvent.StockTypes.CDI_STOCK.equals(stockType))
                {
                    lookForDistributionCenter = Boolean.TRUE;
                }
                // Paging values are passed through as given, and the final flag is always false.
                final StockRepresentation representation = bcoreService.getStock(itemCodes, storeCodes, locationCodes,
                                                    revenueCenterCodes, itemInventoryStateCodes, pageNumber,
                                                    itemsPerPage, disabledItems, lookForDistributionCenter, Boolean.FALSE);

                // This task has no authorization handling, so only the success event comes out of
                // it.
                fire(new StockSuccessfulEvent(representation));
            }
        });
    }
    
    public void whenStockSuccessful(EventHandler eventHandler)
    {
        this.addEventHandler(StockSuccessfulEvent.class, eventHandler);
    }
    
    /**
     * @param eventHandler EventHandler
     */
    public void whenElectronicAudit(EventHandler eventHandler)
    {
        // Registers the handler for the audit events that the searches and special logoff fire.
        addEventHandler(ElectronicAuditEvent.class, eventHandler);
    }

    /**
     * Verifica se valorizzato il codice negozio, altrimenti lo valorizza
     */
    protected void validateStoreCode()
    {
        // Performs the same lazy store code fill that the tasks above do inline. It also depends
        // on the current representation being a TerminalRepresentation.
        if(null == storeCode)
        {
            TerminalRepresentation terminalRepresentation = getTerminalRepresentation();
            storeCode = terminalRepresentation.getStoreCode();
        }         
    }

    /**
     * Registers the handler for the image event that findItemDetail fires when exactly one item
     * matches.
     */
    public void whenShowItemImage(EventHandler eventHandler) 
    {
        this.addEventHandler(ShowItemImageEvent.class, eventHandler);
    }
    
}
