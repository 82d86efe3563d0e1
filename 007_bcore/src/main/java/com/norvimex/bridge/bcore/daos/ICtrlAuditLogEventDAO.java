/*
 * Declares nothing itself; each operation comes from IBridgeDAO and IDAO.
 */
package com.norvimex.bridge.bcore.daos;

public interface ICtrlAuditLogEventDAO extends IBridgeDAO{

}
