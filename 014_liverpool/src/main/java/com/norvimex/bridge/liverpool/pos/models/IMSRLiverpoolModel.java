/*
 * Liverpool name for the MSR model contract; it adds no members.
 */
package com.norvimex.bridge.liverpool.pos.models;

import com.norvimex.bridge.pos.devices.msr.IMSRModel;

public interface IMSRLiverpoolModel extends IMSRModel {

}
