/*
 * Looks up operators and changes their passwords through keyed records read and written via
 * FilesAccessHelper. findByUserName pads the code to eight digits and reads the EALAUTH record. It
 * then hands that record to operatorRecordParser, which builds a user from fixed byte offsets and
 * turns two bit masks into POS roles. When the password has changed, updateUser reads the
 * operator's MEALAUTH record, overwrites its password bytes through modifyOperator and writes the
 * record back.
 */
package com.norvimex.bridge.liverpool.bcore.daos.gsa.impl;

import ar.com.retailsolutions.common.util.IntegerUtilities;

import com.norvimex.bridge.bcore.daos.gsa.UserDAO;
import com.norvimex.bridge.liverpool.bcore.entities.security.UserLiverpool;
import com.norvimex.bridge.liverpool.bcore.helper.FilesAccessHelper;
import com.norvimex.bridge.liverpool.bcore.util.Pack;
import com.norvimex.bridge.liverpool.bcore.util.ProcessFilesMessage;
import com.norvimex.fwk.security.FamilyRole;
import com.norvimex.fwk.security.Role;
import com.norvimex.fwk.security.User;
import com.norvimex.fwk.security.exception.UserPasswordException;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class UserLiverpoolDAO extends UserDAO {

	protected Logger logger = Logger.getLogger(this.getClass());
	
	/** Contiene la respuesta del agent para el procesamiento del output */
	public static final String AGENT_RESPONSE_MSG = "agentResponseMsg";
	/** codigo de error que devuelve el agent para el procesamiento de salida */
	public static final String OPEN_FILE_ERROR = "error.agent.open.file";
	/** tamaño clave */
	protected int keySize = 4;
	
	@Override
	public User findByUserName(String code) throws com.norvimex.fwk.security.SecurityException {
 		User user = null;
 		
 		byte[] operator = null;
	 	// Any read error is only logged at debug level and treated like a missing record, so the
	 	// caller gets null instead of an exception.
	 	try {
	 		operator = FilesAccessHelper.getInstance().readKeyed("EALAUTH", StringUtils.leftPad(code, 8, "0"));
	 	}catch(Exception e) {
	 		logger.debug("error buscando operador: " + e, e);
	 	}
	 	
	 	if (operator != null && operator.length != 0) {
			user = operatorRecordParser(operator);
	 	}

		return user;
	}

	
	/**
	 * Parsea el registro del operador
	 * @param buffer
	 */
	protected com.norvimex.bridge.bcore.entities.security.User operatorRecordParser(byte[] buffer) {

		UserLiverpool user = new UserLiverpool();
		Pack pack = new Pack();
		user.setGroups(new ArrayList());
		
		// The buffer must hold at least 80 bytes, since the last field read ends there. A shorter
		// record makes System.arraycopy throw IndexOutOfBoundsException.
		byte[] buffer_temp = new byte[4];
		
		// AutOpe = Operator
		System.arraycopy( buffer, 0, buffer_temp, 0, 4 );
		// Pack decodes bytes 0 to 3 into the operator number, which is used both as the id and, as
		// decimal text, as the name.
		pack.setValue(buffer_temp);
		user.setName(new Integer(pack.getValue()).toString());	
		user.setId(new Integer(pack.getValue()));
		
		
		// AutAux = Password
		buffer_temp = new byte[4];
		System.arraycopy( buffer, 4, buffer_temp, 0, 4 );

		// Bytes 4 to 7 hold the password, the same slot that modifyOperator overwrites. It is
		// stored as the decimal text of the decoded number.
		pack.setStringValue(buffer_temp);
		user.setPassword(new Integer(pack.getValue()).toString());
		
		
		// AutDst
		buffer_temp = new byte[20];
		// Bytes 24 to 43 hold the user name, decoded with the platform default charset and
		// stripped of surrounding whitespace.
		System.arraycopy( buffer, 24, buffer_temp, 0, 20 );
		user.setUserName(StringUtils.strip(new String(buffer_temp)));
		
		// AutAut
		buffer_temp = new byte[2];
		// Bytes 9 and 10 form the first authority bit mask.
		System.arraycopy( buffer, 9, buffer_temp, 0, 2);
		int autaut = IntegerUtilities.getBytesAsInt(buffer_temp,0,buffer_temp.length);
		
		// Armo un FamilyRole con el nombre rs-BridgePos
		FamilyRole family = new FamilyRole();
		family.setId(new Integer(0));
		family.setName("rs-BridgePos");
		
		// All roles share the same family and id 0. They differ only by name, which always equals
		// their description.
		List<Role> roles = new ArrayList<Role>();
		Role role;
		
		// roles que tiene todo operador
		role = new Role();
		// Every operator gets these two roles, so the list always has at least two entries.
		role.setDescription("pos-retiro");
		role.setFamilyRole(family);
		role.setId(new Integer(0));
		role.setName("pos-retiro");
		roles.add(role);
		
		role = new Role();
		role.setDescription("pos-signoff");
		role.setFamilyRole(family);
		role.setId(new Integer(0));
		role.setName("pos-signoff");
		roles.add(role);
		
		// Bit 0x4000 of the first mask grants the eight sales, return, item and payment roles
		// together.
		if ((autaut & 0x4000 ) == 0x4000) {
			role = new Role();
			role.setDescription("pos-ventas");
			role.setFamilyRole(family);
			role.setId(new Integer(0));
			role.setName("pos-ventas");
			roles.add(role);
			
			role = new Role();
			role.setDescription("pos-devoluciones");
			role.setFamilyRole(family);
			role.setId(new Integer(0));
			role.setName("pos-devoluciones");
			roles.add(role);
			
			role = new Role();
			role.setDescription("pos-add-item");
			role.setFamilyRole(family);
			role.setId(new Integer(0));
			role.setName("pos-add-item");
			roles.add(role);
			
			role = new Role();
			role.setDescription("pos-gift-item");
			role.setFamilyRole(family);
			role.setId(new Integer(0));
			role.setName("pos-gift-item");
			roles.add(role);
			
			role = new Role();
			role.setDescription("pos-cancel-item");
			role.setFamilyRole(family);
			role.setId(new Integer(0));
			role.setName("pos-cancel-item");
			roles.add(role);
			
			role = new Role();
			role.setDescription("pos-payment-transaction");
			role.setFamilyRole(family);
			role.setId(new Integer(0));
			role.setName("pos-payment-transaction");
			roles.add(role);
			
			role = new Role();
			role.setDescription("pos-cancel-transaction");
			role.setFamilyRole(family);
			role.setId(new Integer(0));
			role.setName("pos-cancel-transaction");
			roles.add(role);
			
			role = new Role();
			role.setDescription("pos-cancel-devolucion");
			role.setFamilyRole(family);
			role.setId(new Integer(0));
			role.setName("pos-cancel-devolucion");
			roles.add(role);
		}
		
		// AutAut2
		buffer_temp = new byte[2];
		// Bytes 13 and 14 form the second mask, and its bits are tested independently. For
		// example, 0x1202 adds manual discount, cancelacion, supervisor and cierre-terminal.
		System.arraycopy( buffer, 13, buffer_temp, 0, 2);
		int autaut2 = IntegerUtilities.getBytesAsInt(buffer_temp,0,buffer_temp.length);
		
		if ((autaut2 & 0x1000 ) == 0x1000 ) {
			role = new Role();
			role.setDescription("pos-manual-discount");
			role.setFamilyRole(family);
			role.setId(new Integer(0));
			role.setName("pos-manual-discount");
			roles.add(role);
		}
		// Bit 0x2 grants the cancellation and supervisor roles together.
		if ((autaut2 & 0x2 ) == 0x2 ) {
		
			role = new Role();
			role.setDescription("pos-cancelacion");
			role.setFamilyRole(family);
			role.setId(new Integer(0));
			role.setName("pos-cancelacion");
			roles.add(role);
			
			role = new Role();
			role.setDescription("pos-supervisor");
			role.setFamilyRole(family);
			role.setId(new Integer(0));
			role.setName("pos-supervisor");
			roles.add(role);
		}
		
		if ((autaut2 & 0x200 ) == 0x200 ) {
		
			role = new Role();
			role.setDescription("pos-cierre-terminal");
			role.setFamilyRole(family);
			role.setId(new Integer(0));
			role.setName("pos-cierre-terminal");
			roles.add(role);
		}
		
		if (roles.size() > 0) {
			user.setRoles(roles);
		}
		
		// AutOper
		buffer_temp = new byte[20];
		// Bytes 60 to 79 are kept as raw, unstripped text in the user data.
		System.arraycopy( buffer, 60, buffer_temp, 0, 20);
		String device = new String(buffer_temp);
		user.setUserData(device);
		
		// flag enable user
		user.setEnabled(true);
		
		// Every parsed user is enabled. A missing record is signalled only by findByUserName
		// returning null.
		return user;
	}

	public String updateUser(User entity, boolean modifiedPassword)  throws com.norvimex.fwk.security.SecurityException, UserPasswordException {

		// When the password is unchanged nothing is read or written, and an empty string is
		// returned in every path that does not throw.
		if (modifiedPassword) {
		 	byte[] operator = null;
		 	try {
		 		// The update reads and writes MEALAUTH, while the lookup uses EALAUTH. A read
		 		// failure raises UserPasswordException.
		 		operator = FilesAccessHelper.getInstance().readKeyed("MEALAUTH", StringUtils.leftPad(entity.getId().toString(), 8, "0"));
		 	}catch(Exception e) {
		 		logger.debug("error actualizando usuario: " + e, e);
		 		throw new UserPasswordException();
		 	}
		 	
		 	// A missing or empty record is skipped silently and the method still returns normally.
		 	if (operator != null && operator.length != 0) {
			 	operator = modifyOperator(operator,entity.getPassword());
			 	
			 	// enviar al Bpos			
				ProcessFilesMessage response = FilesAccessHelper.getInstance().writeKeyed("MEALAUTH", operator);
				
				// Only the agent's open-file error code is turned into an exception; any other
				// response is treated as success.
				if (response.getMap().get(AGENT_RESPONSE_MSG) != null && response.getMap().get(AGENT_RESPONSE_MSG).equals(OPEN_FILE_ERROR)){
					throw new UserPasswordException();
				}
		 	}
		}
		
		return "";
	}
	

	
	/**
	 * Escribe el nuevo password en el registro del operador
	 */
	private byte[] modifyOperator(byte[] operator, String str) {

		// The password is left-padded with zeros to eight characters, so 1234 becomes 00001234.
		// The first four bytes of Pack's encoding then replace offsets 4 to 7 in place, so the
		// caller's array is changed and returned.
		str = StringUtils.leftPad(str, 8,'0');
				
		System.arraycopy( new Pack(str).writeValue(), 0, operator, 4, 4);
		
		return operator;
	}
}
