/*
 * Processes item inventory journal entries by running "processItemInventoryJournalEntryOperation"
 * on the service context. The method passes no arguments of its own, so the operation works only
 * with what the context already holds.
 */
package com.norvimex.bridge.bcore.business.services.impl;

import com.norvimex.bridge.bcore.business.services.ItemInventoryJournalEntryService;
import com.norvimex.bridge.bcore.core.AbstractService;
import com.norvimex.bridge.bcore.operations.base.Operations;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ItemInventoryJournalEntryServiceImpl extends AbstractService
        implements ItemInventoryJournalEntryService
{
    private static final Logger logger = LoggerFactory.getLogger(ItemInventoryJournalEntryServiceImpl.class);
    
    @Override
    public void processEntries()
    {
        Operations.doit("processItemInventoryJournalEntryOperation" , getContext());
    }
    
}
