package com.norvimex.bridge.pos;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.pos.configuration.BridgePosConfig;
import com.norvimex.bridge.pos.tasks.TaskManager;
import com.norvimex.bridge.bcore.business.ErrorCodes;

/**
 * The message bundles as the till's model builder loads them: an error shown on the sale screen
 * comes out as its text, with the value it was raised with.
 */
public class BridgeCoreModelBuilderMessagesTest {

	@Test
	public void itemNotFoundShowsItsTextAndTheItemCode() {
		// Built only to load the message bundles as the till does; the instance itself is not
		// kept.
		new BridgeCoreModelBuilder(new BridgePosConfig(), new TaskManager("test"));
		// 10012 is ErrorCodes.ITEM_NOT_FOUND, raised by GetItemRule with the code the operator keyed
		assertEquals("Art\u00edculo no encontrado: 7501035911208",
				BcBusinessExceptionFactory.create(ErrorCodes.ITEM_NOT_FOUND).arg("7501035911208").getMessage());
	}
}
