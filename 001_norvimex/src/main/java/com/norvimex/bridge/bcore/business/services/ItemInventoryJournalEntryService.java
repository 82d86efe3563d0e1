package com.norvimex.bridge.bcore.business.services;

import com.norvimex.bridge.bcore.core.service.Service;

/**
 * Service interface contract to for item inventory journal processing.
 * 
 *
 */
public interface ItemInventoryJournalEntryService extends Service {

  /**
   * Process item inventory journal entries.
   */
  void processEntries();
  
}
