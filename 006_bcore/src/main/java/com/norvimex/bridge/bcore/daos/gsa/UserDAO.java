/*
 * Looks up an operator record in the keyed file named by the access name, using the user name as a
 * packed-decimal key, and builds a User with password, display name, numeric id and a role list
 * derived from bits in the record. Supervisor roles depend on one of four methods, chosen by the
 * first entry of the default terminal's "MNGRS" property list; the remaining entries are that
 * method's parameters. findByUserName stores an encryption flag on the User, and validatePassword
 * reads it back, so validatePassword expects a User built here. The other interface methods throw
 * NotImplementedMethodException.
 */
package com.norvimex.bridge.bcore.daos.gsa;

import com.norvimex.bridge.bcore.daos.gsa.providers.Cache;
import com.norvimex.bridge.bcore.daos.gsa.providers.ClientService;
import com.norvimex.bridge.bcore.exceptions.NotImplementedMethodException;
import com.norvimex.fwk.os4690.FileManager;
import com.norvimex.fwk.os4690.OS4690Services;
import com.norvimex.fwk.os4690.tools.PackedDecimal;
import com.norvimex.fwk.os4690.tools.Utils;
import com.norvimex.fwk.security.Role;
import com.norvimex.fwk.security.SecurityException;
import com.norvimex.fwk.security.User;
import com.norvimex.fwk.security.dao.IUserDAO;
import com.norvimex.fwk.security.dao.OldPasswordDAO;
import com.norvimex.fwk.security.exception.UserAlreadyExistsException;
import com.norvimex.fwk.security.exception.UserPasswordException;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UserDAO extends GenericDAO implements IUserDAO {
	private static final Logger logger = LoggerFactory.getLogger(UserDAO.class);
	
	private static final String OperatorsAccessName = "OPERA";
	private static final String PASSWORD_ENCRYPTION = "pass-encryp";
	public static final int METHOD_LEVEL = 1;
	public static final int METHOD_MODEL = 2;
	public static final int METHOD_USER =  3;
	/**
	 * These values are matched against element 0 of the MNGRS list.
	 */
	public static final int METHOD_MNGR = 4;


	/**
	 * Duplicates are not checked, so "pos-cancel-transaction" can appear twice when the sales bit
	 * is set.
	 */
	void addRole(List roles,String func) {
		Role r;
		r = new Role();
		r.setName(func);
		roles.add(r);
	}
	
	public User findByUserName(String userName) throws SecurityException {
		int rc;
		logger.debug("findByUserName: " + userName);
		
		boolean localFileManager = true;
		
		// readKeyed fills this buffer. The offsets read below reach byte 51 at most: key 0-4,
		// password 5-8, level 9, flags 11-13 and 23, name 32-51.
		byte[] rec = new byte[100];


		// The first 5 bytes of the buffer hold the packed key that readKeyed looks up.
		PackedDecimal key = new PackedDecimal(userName);
		key.load(rec, 0, 5);
	
		if (localFileManager)
			rc = FileManager.getInstance().readKeyed(OperatorsAccessName,rec);
		else 
			rc = ClientService.readKeyed(OperatorsAccessName,rec);
		
		// An operator that is not in the file is no user (null); another negative return code
		// means the read failed; zero and positive codes are both treated as found.
		if (rc == FileManager.RECORD_NOT_FOUND) return null;
		if (rc<0) throw new SecurityException("error archivo");
		
		User user = new User();
		user.setEnabled(true);
		// The password is a 4-byte packed decimal at offset 5, kept as its decimal string, which
		// validatePassword later parses back to an int.
		PackedDecimal psw = new PackedDecimal(rec,5,4);
		user.setPassword(String.valueOf(psw.getNumber()));
		// The name takes 20 raw bytes in the platform charset, so any padding stays in the string.
		user.setUserName(new String(rec,32,20));
		user.setName(userName);
		// A user name that is not a decimal int throws NumberFormatException here, after the
		// record was found.
		user.setId(new Integer(userName));

		ArrayList roles = new ArrayList();

		addRole(roles,"pos-cancel-transaction");
		
		boolean manager = false;
		// Element 0 is the method and elements 1 onward are its parameters; if the list is null or
		// empty, no one becomes a supervisor.
		ArrayList managers = (ArrayList) Cache.getInstance().getDefaultProperty("MNGRS");
		
		if (managers !=null && managers.size()>0) {
			int identify = ((Integer)managers.get(0)).intValue();
		
			if (identify==METHOD_LEVEL) {
				// With MNGRS [1, 5, 7], an operator whose one-digit packed level at offset 9 is 5
				// or 7 is a manager.
				int level = (new PackedDecimal(rec,9,1)).getNumber();
				for (int i=1;i<managers.size();i++) {
					if (((Integer)managers.get(i)).intValue()==level) manager = true;
				}
			}
			else if (identify==METHOD_USER) {
				for (int i=1;i<managers.size();i++) {
					int usr = ((Integer)managers.get(i)).intValue();
					// Parameter 1 tests bit 0x02 of byte 12 and parameter 2 tests bit 0x01; other
					// parameter values match nothing.
					if (usr==1 && ((rec[12] & 2)!=0)) manager = true;
					if (usr==2 && ((rec[12] & 1)!=0)) manager = true;
				}
			}
			else if (identify==METHOD_MODEL) {
				for (int i=1;i<managers.size();i++) {
					int model = ((Integer)managers.get(i)).intValue();
					if (model>=1 && model<=9) {
						byte[] modelRec = new byte[100];
						// Model 3 gives key "9999999993", and that model record is read from the
						// same file.
						key = new PackedDecimal("999999999"+model);
						key.load(modelRec, 0, 5);

						rc = FileManager.getInstance().readKeyed(OperatorsAccessName,modelRec);
						// Here only a positive code counts as found, unlike the main lookup, which
						// also accepts zero.
						if (rc>0) {
							// The operator's bit 0x10 of byte 23 is copied into the model record
							// so that the encryption flag cannot spoil the match; bytes 9 to 31
							// must then be equal.
							modelRec[23] = (byte) ((modelRec[23] & 0xEF) | (rec[23] & 0x10));  
							if (Utils.buffCompare(modelRec, 9, rec, 9, 23)) {
								manager=true;
								break;
							}
						}
					}
				}
			}
			else if (identify==METHOD_MNGR) {
				for (int i=1;i<managers.size();i++) {
					Integer id = (Integer)managers.get(i);
					// Integer.equals compares each listed id with the id parsed from the user
					// name.
					if (id.equals(user.getId())) manager = true;
				}
			}
		}
		
		if(manager) {
			addRole(roles,"pos-supervisor");
			addRole(roles,"pos-sup-excede-limite-anulacion-trx");
			addRole(roles,"pos-sup-excede-limite-descuentos");
			addRole(roles,"pos-sup-signoff-forzado");
			addRole(roles,"pos-cancel-cambio-valores");
			addRole(roles,"pos-cancel-arqueo");
			addRole(roles,"pos-cancel-dotacion");
			addRole(roles,"pos-cancel-retiro");
		}
		
		boolean checkoutFunctions = false;
		
		// Bit 0x80 of byte 11 grants sales and bit 0x04 of byte 13 grants returns; either one also
		// enables the shared checkout roles below.
		if ((rec[11] & 0x80)!=0){
			addRole(roles,"pos-ventas");
			addRole(roles,"pos-cancel-transaction");
			checkoutFunctions = true;
		}
		if ((rec[13] & 4)!=0){
			addRole(roles,"pos-devoluciones");
			addRole(roles,"pos-cancel-devolucion");
			checkoutFunctions = true;
		}
		
		if(checkoutFunctions) {
			addRole(roles,"pos-add-item");
			addRole(roles,"pos-cancel-item");
			
			addRole(roles,"pos-payment-transaction");
			addRole(roles,"pos-cancel-payment-transaction");
			
			addRole(roles,"pos-customer-transaction");
			
			// Discount roles need checkout functions plus bit 0x02 of byte 13.
			if((rec[13] & 2)!=0) {
				addRole(roles,"pos-manual-discount");
				addRole(roles,"pos-cancel-discount");
			}
		}

		addRole(roles,"pos-signoff");
		user.setRoles(roles);

		boolean pswEncrypt = false;
		if ((rec[23] & 0x10)!=0) {
			pswEncrypt=true;
		}
		// validatePassword reads this flag back under the same key.
		user.set(PASSWORD_ENCRYPTION, pswEncrypt);

		return user;
	}

	public User findByUserNameFull(String userName) throws SecurityException {
		throw new NotImplementedMethodException(this.getClass().getName(), "");
	}

	public Collection findByGroupName(String groupName)
			throws SecurityException {
		throw new NotImplementedMethodException(this.getClass().getName(), "");
	}

	public Collection findByRoleName(String roleName) throws SecurityException {
		throw new NotImplementedMethodException(this.getClass().getName(), "");
	}

	public List findUsersByUserName(String name) throws SecurityException {
		throw new NotImplementedMethodException(this.getClass().getName(), "");
	}

	public List findUsersByParameter(String name, String userName)
			throws SecurityException {
		throw new NotImplementedMethodException(this.getClass().getName(), "");
	}

	public String createUser(Object _object) throws SecurityException,
			UserAlreadyExistsException, UserPasswordException {
		throw new NotImplementedMethodException(this.getClass().getName(), "");
	}

	public String updateUser(User updatedUser, boolean modifiedPassword)
			throws SecurityException, UserPasswordException {
		throw new NotImplementedMethodException(this.getClass().getName(), "");
	}

	public String deleteUser(Object _object) throws SecurityException {
		throw new NotImplementedMethodException(this.getClass().getName(), "");
	}

	public String getGroupChangesDescription() {
		throw new NotImplementedMethodException(this.getClass().getName(), "");
	}

	public String getRoleChangesDescription() {
		throw new NotImplementedMethodException(this.getClass().getName(), "");
	}

	public String getHashedPassword(String password, String passwordSalt)
			throws NoSuchAlgorithmException {
		throw new NotImplementedMethodException(this.getClass().getName(), "");
	}

	public boolean validatePassword(String typedPassword, User user) throws NoSuchAlgorithmException {
		try {
			String pass = typedPassword;
			
			// A missing flag is treated like false, and the typed text is compared as it is.
			if (user.get(PASSWORD_ENCRYPTION)!=null && ((Boolean)user.get(PASSWORD_ENCRYPTION)).booleanValue()) {

				ArrayList list = new ArrayList();
				// codifica el password
				list.add(pass);
				// The service replaces element 0 with the encrypted form; any nonzero code rejects
				// the password.
				int rc = FileManager.getInstance().process(OS4690Services.REQ_ENCRIPT,list);
				if(rc != 0)
					return false;
				pass = (String)list.get(0);
			}
			// The comparison is numeric, so "0123" matches a stored "123". Non-numeric input
			// throws, is logged below, and yields false.
			if(new Integer(pass).intValue() == new Integer(user.getPassword()).intValue())
				return true;
		} catch (Exception ex) {
			logger.warn("validate password error",ex);
		}
		return false;
	}

	public OldPasswordDAO getOldPasswordDAO() {
		throw new NotImplementedMethodException(this.getClass().getName(), "");
	}

	public int getMinPasswordSize() {
		throw new NotImplementedMethodException(this.getClass().getName(), "");
	}

	public  void setHashAlgorithm(String hashAlgorithm) {
		throw new NotImplementedMethodException(this.getClass().getName(), "");
	}
}
