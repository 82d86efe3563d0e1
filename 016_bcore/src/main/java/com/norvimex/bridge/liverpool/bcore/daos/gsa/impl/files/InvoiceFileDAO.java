package com.norvimex.bridge.liverpool.bcore.daos.gsa.impl.files;

import com.norvimex.bridge.liverpool.bcore.daos.impl.AbstractInvoiceFileDAO;

/**
 the persistence implementation for invoices header
 */
public class InvoiceFileDAO extends AbstractInvoiceFileDAO {
}
