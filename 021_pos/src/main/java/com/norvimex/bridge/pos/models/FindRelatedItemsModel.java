/*
 * Model behind a related-items search screen in a point-of-sale client. It runs searches and
 * lookups through the core's find-items service and reports each outcome by firing an event to
 * handlers added through the whenX methods. The related-items search runs as a queued task. That
 * task fills in the store code on first use, turns the four optional hierarchy levels into
 * description strings, records the terminal code on the core, and fires a success event with the
 * service's result. If the service demands authorization, the fired request event carries a
 * callback that stores the supervisor credentials on the core and reruns the same search.
 */
package com.norvimex.bridge.pos.models;

import com.norvimex.bridge.bcore.business.activities.SelectTransactionActivity;
import com.norvimex.bridge.bcore.business.activities.SellingActivity;
import com.norvimex.bridge.bcore.business.exceptions.BcAuthorizationRequiredException;
import com.norvimex.bridge.bcore.business.representations.FindItemsRepresentation;
import com.norvimex.bridge.bcore.business.representations.MerchandiseHierarchyLevelData;
import com.norvimex.bridge.bcore.business.representations.TerminalRepresentation;
import com.norvimex.bridge.bcore.business.services.FindItemsService;
import com.norvimex.bridge.bcore.core.BridgeCore;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.AbstractModel;
import com.norvimex.bridge.pos.findRelateditems.IFindRelatedItemsModel;
import com.norvimex.bridge.pos.finditems.events.FindItemsSuccessfulEvent;
import com.norvimex.bridge.pos.finditems.events.LoadHierarchyComboEvent;
import com.norvimex.bridge.pos.finditems.events.LoadHierarchyLabelsEvent;
import com.norvimex.bridge.pos.messages.authorization.AuthorizationCallback;
import com.norvimex.bridge.pos.messages.authorization.events.AuthorizationRequestEvent;
import com.norvimex.bridge.pos.tasks.ITaskManager;
import com.norvimex.bridge.pos.tasks.Task;

public class FindRelatedItemsModel extends AbstractModel implements IFindRelatedItemsModel
{
	/**
	 * Supplies the current activity and representation, resolves services by class, and holds the
	 * additional data set before service calls.
	 */
	private BridgeCore bridgeCore;
	/**
	 * Only stored and returned here; no logic in this class reads it.
	 */
	private boolean screenSaverActive;
	/**
	 * Null until the first related-items search reads it from the terminal representation; later
	 * searches by this instance reuse it without asking again.
	 */
	private String storeCode;
	
	/**
	 * The task manager goes to the base class, which push() uses to queue work.
	 */
	public FindRelatedItemsModel(ITaskManager taskManager, BridgeCore bridgeCore)
	{
		super(taskManager);
		this.bridgeCore = bridgeCore;
	}

	@Override
	public boolean isSellingActivity() {
		// Either activity type counts as selling; any other activity yields false, and so does a
		// null activity, because instanceof is false for null.
		return (bridgeCore.getActivity() instanceof SellingActivity) || (bridgeCore.getActivity() instanceof SelectTransactionActivity);
	}

	@Override
	public void findRelatedItems(final String itemCode, final String relatedAssociatedType, final boolean exactMatching, final String description,
			final MerchandiseHierarchyLevelData merchandiseHierarchyLevelData1,
			final MerchandiseHierarchyLevelData merchandiseHierarchyLevelData2,
			final MerchandiseHierarchyLevelData merchandiseHierarchyLevelData3,
			final MerchandiseHierarchyLevelData merchandiseHierarchyLevelData4,
			final int pageNumber, final int itemsPerPage) {
		
		// The work is queued rather than run inline, so this method returns before any result
		// exists. Callers see the outcome only through the success or authorization event.
		push(new Task()
		{
			@Override
			public void execute(long taskId) 
			{
				try {
					// Lazy fill, so the terminal representation is consulted for the store code
					// only while the field is still null.
					if (null == FindRelatedItemsModel.this.storeCode) {
						TerminalRepresentation terminalRepresentation = getTerminalRepresentation();
						FindRelatedItemsModel.this.storeCode = terminalRepresentation.getStoreCode();
					}
					
					// A missing level becomes an empty string. For example, passing only level-1
					// data sends its description followed by three empty strings.
					String hierarchyDescription1 = merchandiseHierarchyLevelData1 == null ? "" : merchandiseHierarchyLevelData1.getDescription();
					String hierarchyDescription2 = merchandiseHierarchyLevelData2 == null ? "" : merchandiseHierarchyLevelData2.getDescription();
					String hierarchyDescription3 = merchandiseHierarchyLevelData3 == null ? "" : merchandiseHierarchyLevelData3.getDescription();
					String hierarchyDescription4 = merchandiseHierarchyLevelData4 == null ? "" : merchandiseHierarchyLevelData4.getDescription();
					// The first call loads the service class by name and caches it in the static
					// field; later calls reuse the cached Class.
					FindItemsService service = (FindItemsService) bridgeCore.getService( findItemsServiceClass == null ? (findItemsServiceClass = loadClass("com.norvimex.bridge.bcore.business.services.FindItemsService")) : findItemsServiceClass); 

					// Set on the core before the service call, so the terminal code is already in
					// place when findRelatedItems runs.
					bridgeCore.addAdditionalData("terminalCode", getTerminalRepresentation().getTerminalCode());
					// Store code goes last, after the paging values; pageNumber and itemsPerPage
					// pass through unchanged.
					FindItemsRepresentation representation = service.findRelatedItems(itemCode, relatedAssociatedType, exactMatching, description, hierarchyDescription1,
							hierarchyDescription2, hierarchyDescription3, hierarchyDescription4, pageNumber, itemsPerPage, storeCode);

					// The representation is passed as returned. The event type is
					// FindItemsSuccessfulEvent, so handlers added with whenFindItemsSuccessful
					// receive it.
					fire(new FindItemsSuccessfulEvent(representation));
					
				} catch (BcAuthorizationRequiredException e) {
					// Only the authorization exception is caught here; any other exception leaves
					// execute uncaught.
					fire(new AuthorizationRequestEvent(e.getAuthorizationsRepresentation(), new AuthorizationCallback() {
						@Override
						public void onCancel() {
						}
						@Override
						public void authorize(String name, String password, String operations, String supervisorEntryMethod) {
							// Credentials are written to the core before the retry, so they are
							// present when the service runs again.
							setAuthorizationValues(name, password, operations, supervisorEntryMethod);
							// The retry queues a fresh task with the original arguments. If
							// authorization is required again, another request event is fired,
							// repeating the cycle until a call succeeds or the user cancels.
							findRelatedItems(itemCode, relatedAssociatedType, exactMatching, description, merchandiseHierarchyLevelData1, merchandiseHierarchyLevelData2, merchandiseHierarchyLevelData3, merchandiseHierarchyLevelData4, pageNumber, itemsPerPage);
						}
					}));	
				}
			}
		});

	}
	
	/**
	 * Each credential goes under its own additional-data key on the core, replacing nothing else
	 * there.
	 */
	private void setAuthorizationValues(String name, String password, String operations, String supervisorEntryMethod) {
		bridgeCore.addAdditionalData("supervisorName", name);
		bridgeCore.addAdditionalData("supervisorPassword", password);
		bridgeCore.addAdditionalData("operationsToApprove", operations);
		bridgeCore.addAdditionalData("supervisorEntryMethod", supervisorEntryMethod);
	}
	
	@Override
	public void getHierarchyGroupData(Integer hierarchyLevel, String criteria)
	{
		// Unlike the related-items search, this runs on the caller's thread and does not catch the
		// authorization exception.
		FindItemsService service = (FindItemsService) bridgeCore.getService( findItemsServiceClass == null ? (findItemsServiceClass = loadClass("com.norvimex.bridge.bcore.business.services.FindItemsService")) : findItemsServiceClass);
		FindItemsRepresentation representation = service.getHierarchyGroupData(hierarchyLevel, criteria);
		
		// The combo event carries both the group entries and the level they belong to, taken from
		// the same service result.
		fire(new LoadHierarchyComboEvent(representation.getHierarchyGroupData(), representation.getCurrentLevel()));
	}
	
	@Override
	public void getHierarchyLevelData()
	{
		// Same cached service lookup as above, also run on the caller's thread.
		FindItemsService service = (FindItemsService) bridgeCore.getService( findItemsServiceClass == null ? (findItemsServiceClass = loadClass("com.norvimex.bridge.bcore.business.services.FindItemsService")) : findItemsServiceClass); 
		FindItemsRepresentation representation = service.getHierarchyLevelData();
		
		// Only the level data is passed on; other parts of the result are not used here.
		fire(new LoadHierarchyLabelsEvent(representation.getHierarchyLevelData()));
	}
	
	@Override
	public FindItemsRepresentation getRepresentation()
	{
		// Returns the core's current representation only when it is a FindItemsRepresentation,
		// otherwise null; instanceof alone already rejects null.
		if(bridgeCore.getRepresentation() != null && bridgeCore.getRepresentation() instanceof FindItemsRepresentation)
			return (FindItemsRepresentation) bridgeCore.getRepresentation();
		return null;
	}
	
	@Override
	public TerminalRepresentation getTerminalRepresentation()
	{
		// The store-code and terminal-code lookups in the search task both depend on this
		// returning the core's representation, which happens only when it is a
		// TerminalRepresentation at the moment the task runs.
		if(bridgeCore.getRepresentation() != null && bridgeCore.getRepresentation() instanceof TerminalRepresentation)
			return (TerminalRepresentation) bridgeCore.getRepresentation();
		return null;
	}
	
	@Override
	public void setScreenSaverActive(boolean active) {
		screenSaverActive = active;
	}
	@Override
	public boolean isScreenSaverActive() {
		return screenSaverActive;
	}
	
	// Model Registration Methods
	@Override
	public void whenTaskQueued(EventHandler eventHandler) {addEventHandler(taskQueuedEventClass == null ? (taskQueuedEventClass = loadClass("com.norvimex.bridge.pos.tasks.events.TaskQueuedEvent")) : taskQueuedEventClass, eventHandler);}

	/**
	 * Every whenX method follows the same pattern: it loads its event class by name on first use,
	 * caches it in the matching static field, and registers the handler for that class.
	 */
	@Override
	public void whenTaskStarted(EventHandler eventHandler) {addEventHandler(taskStartedEventClass == null ? (taskStartedEventClass = loadClass("com.norvimex.bridge.pos.tasks.events.TaskStartedEvent")) : taskStartedEventClass, eventHandler);}

	@Override
	public void whenTaskFinished(EventHandler eventHandler) {addEventHandler(taskFinishedEventClass == null ? (taskFinishedEventClass = loadClass("com.norvimex.bridge.pos.tasks.events.TaskFinishedEvent")) : taskFinishedEventClass, eventHandler);}

	@Override
	public void whenTaskExecutionError(EventHandler eventHandler) {addEventHandler(taskExecutionErrorEventClass == null ? (taskExecutionErrorEventClass = loadClass("com.norvimex.bridge.pos.tasks.events.TaskExecutionErrorEvent")) : taskExecutionErrorEventClass, eventHandler);}

	@Override
	public void whenClaimScanner(EventHandler eventHandler) {addEventHandler(claimScannerEventClass == null ? (claimScannerEventClass = loadClass("com.norvimex.bridge.pos.devices.scanner.events.ClaimScannerEvent")) : claimScannerEventClass, eventHandler);}

	@Override
	public void whenReleaseScanner(EventHandler eventHandler) {addEventHandler(releaseScannerEventClass == null ? (releaseScannerEventClass = loadClass("com.norvimex.bridge.pos.devices.scanner.events.ReleaseScannerEvent")) : releaseScannerEventClass, eventHandler);}

	@Override
	public void whenSpecialLogoffSuccessful(EventHandler eventHandler) {addEventHandler(specialLogoffSuccessfulEventClass == null ? (specialLogoffSuccessfulEventClass = loadClass("com.norvimex.bridge.pos.login.events.SpecialLogoffSuccessfulEvent")) : specialLogoffSuccessfulEventClass, eventHandler);}

	/**
	 * This is the event class that findRelatedItems fires on success.
	 */
	@Override
	public void whenFindItemsSuccessful(EventHandler eventHandler) {addEventHandler(findItemsSuccessfulEventClass == null ? (findItemsSuccessfulEventClass = loadClass("com.norvimex.bridge.pos.finditems.events.FindItemsSuccessfulEvent")) : findItemsSuccessfulEventClass, eventHandler);}

	@Override
	public void whenLoadHierarchyCombo(EventHandler eventHandler) {addEventHandler(loadHierarchyComboEventClass == null ? (loadHierarchyComboEventClass = loadClass("com.norvimex.bridge.pos.finditems.events.LoadHierarchyComboEvent")) : loadHierarchyComboEventClass, eventHandler);}

	@Override
	public void whenLoadHierarchyLabels(EventHandler eventHandler) {addEventHandler(loadHierarchyLabelsEventClass == null ? (loadHierarchyLabelsEventClass = loadClass("com.norvimex.bridge.pos.finditems.events.LoadHierarchyLabelsEvent")) : loadHierarchyLabelsEventClass, eventHandler);}

	/**
	 * Handlers added here receive the request event fired when the service demands supervisor
	 * authorization, including its retry callback.
	 */
	@Override
	public void whenAuthorizationRequest(EventHandler eventHandler) {addEventHandler(authorizationRequestEventClass == null ? (authorizationRequestEventClass = loadClass("com.norvimex.bridge.pos.messages.authorization.events.AuthorizationRequestEvent")) : authorizationRequestEventClass, eventHandler);}
	
	@Override
	public void findItems(final String itemCode, final boolean exactMatching, final String description, final MerchandiseHierarchyLevelData merchandiseHierarchyLevelData1, 
			final MerchandiseHierarchyLevelData merchandiseHierarchyLevelData2,	final MerchandiseHierarchyLevelData merchandiseHierarchyLevelData3,
			final MerchandiseHierarchyLevelData merchandiseHierarchyLevelData4, final int pageNumber, final int itemsPerPage) {
		
	}
	
	@Override
	public void whenFindRelatedItemsSuccessful(EventHandler eventHandler) {addEventHandler(findRelatedItemsSuccessfulEventClass == null ? (findRelatedItemsSuccessfulEventClass = loadClass("com.norvimex.bridge.pos.finditems.events.FindRelatedItemsSuccessfulEvent")) : findRelatedItemsSuccessfulEventClass, eventHandler);}

	// Storage for the classes of the service and the events used in whenXXX methods.  We cache them here so we don't have to fetch them for every call we make.
	static Class findItemsServiceClass;
	static Class taskQueuedEventClass;
	static Class taskStartedEventClass;
	static Class taskFinishedEventClass;
	static Class taskExecutionErrorEventClass;
	static Class claimScannerEventClass;
	static Class releaseScannerEventClass;
	static Class specialLogoffSuccessfulEventClass;
	static Class findItemsSuccessfulEventClass;
	static Class loadHierarchyComboEventClass;
	static Class loadHierarchyLabelsEventClass;
	static Class authorizationRequestEventClass;
	static Class findRelatedItemsSuccessfulEventClass;
	
	/**
	 * ClassNotFoundException is checked, so it is rethrown as an unchecked NoClassDefFoundError
	 * with the original as cause. This lets the ternary lookups above call it without a throws
	 * clause.
	 */
	static Class loadClass(String pName) { try { return Class.forName(pName); } catch(ClassNotFoundException x) { throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(x); }}
}
