package com.norvimex.bridge.bcore.business.operations.transactions.retail;

import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.transactions.ItemTicket;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GiftListItemsOperation extends GiftItemOperation {

	/**
	  * Marks each item of the gift list as a gift
	  * @param context the context to be used by the operation
	  * @return a null object
	  */
	protected Object doitTransacted(Context context){
		loadOperatorSessionRule.execute(context);
		approveOperationsRule.execute(context);

		// A null giftItemsDataList would fail at iterator().
		List giftList = (ArrayList) context.get("giftItemsDataList");



		Iterator i = giftList.iterator();

		// Each element runs the full parent operation on the same context. The element itself is
		// not placed in the context, so the parent must resolve the item on its own.
		while (i.hasNext()){
			ItemTicket giftItem = (ItemTicket) i.next();
			
			super.doit(context);

		}

		
		return null;
	}}
