/*
 * Takes all of its behaviour from AbstractTelephoneOperatorDAO and adds nothing of its own.
 */
package com.norvimex.bridge.liverpool.bcore.daos.gsa.impl.files;

import com.norvimex.bridge.liverpool.bcore.daos.impl.AbstractTelephoneOperatorDAO;

public class TelephoneOperatorDAO extends AbstractTelephoneOperatorDAO {

}
