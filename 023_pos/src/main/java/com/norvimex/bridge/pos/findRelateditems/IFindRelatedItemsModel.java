/*
 * Model contract that the find-related-items presenter drives. It runs item searches, holds the
 * last search result and terminal settings, loads merchandise hierarchy data and keeps the
 * screen-saver flag. It also lets listeners subscribe to logoff, search and hierarchy-load events.
 * It inherits task, scanner-activation and authorization contracts, and the presenter subscribes
 * to their task and authorization events.
 */
package com.norvimex.bridge.pos.findRelateditems;

import com.norvimex.bridge.bcore.business.representations.FindItemsRepresentation;
import com.norvimex.bridge.bcore.business.representations.MerchandiseHierarchyLevelData;
import com.norvimex.bridge.bcore.business.representations.TerminalRepresentation;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.mvp.IModel;
import com.norvimex.bridge.pos.devices.scanner.IGenericScannerActivation;
import com.norvimex.bridge.pos.messages.authorization.IGenericAuthorizationModel;
import com.norvimex.bridge.pos.tasks.IGenericTaskModel;

public interface IFindRelatedItemsModel extends IModel, IGenericTaskModel, IGenericScannerActivation, IGenericAuthorizationModel {
	/**
	 * The presenter's scanner path calls this with only itemCode and fixedItem true, passing null
	 * for the description and all four levels, 0 as startRecordNumber and 1 as pageSize.
	 */
	void findItems(String itemCode, boolean fixedItem, String itemDescription, MerchandiseHierarchyLevelData firstLevel, MerchandiseHierarchyLevelData secondLevel, MerchandiseHierarchyLevelData thirdLevel, MerchandiseHierarchyLevelData fourthLevel, int startRecordNumber, int pageSize);	
	
	FindItemsRepresentation getRepresentation();
	
	TerminalRepresentation getTerminalRepresentation();
	
	void findRelatedItems(String itemCode, String relatedAssociatedType, boolean exactMatching, String description, MerchandiseHierarchyLevelData merchandiseHierarchyLevelData1, MerchandiseHierarchyLevelData merchandiseHierarchyLevelData2, MerchandiseHierarchyLevelData merchandiseHierarchyLevelData3, MerchandiseHierarchyLevelData merchandiseHierarchyLevelData4, int pageNumber, int itemsPerPage);
	
	void getHierarchyGroupData(Integer level, String parent);
	void getHierarchyLevelData();
	
	/**
	 * The presenter sets this only while its view is showing and reads it to skip logoff handling
	 * during a screen saver.
	 */
	void setScreenSaverActive(boolean active);
	boolean isScreenSaverActive();
		
	void whenSpecialLogoffSuccessful(EventHandler eventHandler);	
	void whenFindRelatedItemsSuccessful(EventHandler eventHandler);
	void whenFindItemsSuccessful(EventHandler eventHandler);
	void whenLoadHierarchyCombo(EventHandler eventHandler);
	void whenLoadHierarchyLabels(EventHandler eventHandler);
	
	boolean isSellingActivity();
}
