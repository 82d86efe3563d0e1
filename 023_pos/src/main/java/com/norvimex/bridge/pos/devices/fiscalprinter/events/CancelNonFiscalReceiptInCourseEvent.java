/*
 * Fieldless Event subtype extending Event directly; only its type carries meaning.
 */
package com.norvimex.bridge.pos.devices.fiscalprinter.events;

import com.norvimex.bridge.mvp.Event;

public class CancelNonFiscalReceiptInCourseEvent extends Event {

}
