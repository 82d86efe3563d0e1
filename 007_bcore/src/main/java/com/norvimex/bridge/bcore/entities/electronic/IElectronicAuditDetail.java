/*
 * Empty interface that declares no methods for implementers to provide.
 */
package com.norvimex.bridge.bcore.entities.electronic;

public abstract interface IElectronicAuditDetail {

}
