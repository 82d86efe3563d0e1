package com.norvimex.bridge.liverpool.bcore.daos.gsa.impl.files;

import com.norvimex.bridge.liverpool.bcore.daos.impl.AbstractRefundCausesMkpDAO;

/**
 the persistence implementation for refund causes
 */
public class RefundCausesMkpDAO extends AbstractRefundCausesMkpDAO {


}
