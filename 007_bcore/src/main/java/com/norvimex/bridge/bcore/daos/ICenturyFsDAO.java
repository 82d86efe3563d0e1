/*
 * Pump queries: count and status of pumps, per-pump info, a paid check by pump and order id, and
 * clearing.
 */
package com.norvimex.bridge.bcore.daos;

import java.util.List;

public interface ICenturyFsDAO extends IBridgeDAO{
	
	public Integer getPumpsCount();
	
	public List getPumpStatus();
	
    public List getPumpInfo(String pumpId);
	public Boolean getPumpPaid(String pumpId, String orderId);  
	
	public Boolean clearPump(String pumpId, String cdIssrCo);
}
