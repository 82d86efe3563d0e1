/*
 * Marks the start of a payment-adding task, keeping a type string. Its constructor takes the type
 * before the task id.
 */
package com.norvimex.bridge.pos.payment.events;

import com.norvimex.bridge.pos.tasks.events.TaskEvent;

public class AddPaymentTaskStartedEvent extends TaskEvent {

    private String type;

	public AddPaymentTaskStartedEvent(String type, long taskId) {
		super(taskId);

        this.type = type;
	}

    public String getType() {
        return type;
    }
}
