/*
 * Field-less event subclass, passed to the additional-data view's card-input prompt.
 */
package com.norvimex.bridge.liverpool.pos.events;

import com.norvimex.bridge.mvp.Event;

public class AdditionalDataInputCardEvent extends Event {

}
