/*
 * Concrete operator-session DAO that adds no members, joining
 * AbstractOperatorSessionLiverpoolDAO's behaviour to the IOperatorSessionLiverpoolDAO interface.
 */
package com.norvimex.bridge.liverpool.bcore.daos.gsa.impl;

import com.norvimex.bridge.liverpool.bcore.daos.IOperatorSessionLiverpoolDAO;
import com.norvimex.bridge.liverpool.bcore.daos.impl.AbstractOperatorSessionLiverpoolDAO;

public class OperatorSessionLiverpoolDAO 
			extends AbstractOperatorSessionLiverpoolDAO 
			implements IOperatorSessionLiverpoolDAO {


}
