/*
 * Empty interface that declares no methods; implementers take on no obligations.
 */
package com.norvimex.bridge.pos.vtol.direct;

public interface JobBuilder {

}
