/*
 * Request process for the REST view; it adds nothing to the inherited behavior.
 */
package com.norvimex.bridge.pos.vtol.direct.views.rest;

import com.norvimex.bridge.pos.vtol.direct.views.EmvKitRequestProcess;

public class RestEmvKitRequestProcess extends EmvKitRequestProcess {
}
