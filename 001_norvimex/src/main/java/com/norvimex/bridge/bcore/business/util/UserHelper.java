/*
 * Static helpers for checking whether a user holds a named role, directly or through a group, and
 * for building a password-policy regular expression. The private constructor means the class is
 * never instantiated.
 */
package com.norvimex.bridge.bcore.business.util;

import com.norvimex.fwk.security.Group;
import com.norvimex.fwk.security.Role;
import com.norvimex.fwk.security.User;

import java.util.Collection;
import java.util.Iterator;

/**
 * Clase con elementos y métodos de ayuda para el manejo de temas concernientes
 * a los usuarios
 */
public final class UserHelper {

	private UserHelper() {
	}

	/**
	 * The user's own roles are checked first, then each group's roles, stopping at the first
	 * match; a null user, null collections and null entries all count as no permission.
	 */
	public static boolean isOperatorQualified(User user, String functionId) {
		boolean permiso = false;
		if (user != null) {
			permiso = hasRole(user.getRoles(), functionId);
			if (!permiso && user.getGroups() != null) {
				Iterator iterator = user.getGroups().iterator();
				while (iterator.hasNext() && !permiso) {
					Group group = (Group) iterator.next();
					if (group != null) {
						permiso = hasRole(group.getRoles(), functionId);
					}
				}
			}
		}
		return permiso;
	}

	private static boolean hasRole(Collection rolesList, String functionId) {
		boolean permiso = false;
		if (rolesList != null) {
			Iterator roles = rolesList.iterator();
			while (roles.hasNext() && !permiso) {
				Role rol = (Role) roles.next();
				if (rol != null) {
					String role = rol.getName();
					// Exact, case-sensitive match between the role name and functionId.
					if (role.equals(functionId)) {
						permiso = true;
					}
				}
			}
		}
		return permiso;
	}
	
    /**
     * Construye una expresión regular correspondiente a las restricciones 
     * que se desean
     */
	public static String buildPasswordRegex(int minLenght, int minAlphabetical, int minNumeric, int minSpecial) {
		StringBuffer sb = new StringBuffer("^");
		// With every minimum at zero, at least one letter is required, so the pattern never
		// demands a password of nothing but special characters.
		if(minAlphabetical == 0 && minNumeric == 0 && minSpecial == 0){
			minAlphabetical = 1;
		}
		
		if(minAlphabetical > 0){
			sb.append("(?=(.*[a-zA-Z]){").append(minAlphabetical).append("})");
		}
		else{
			// A zero minimum forbids the class entirely rather than merely not requiring it; for
			// example (8,1,1,0) yields
			// "^(?=(.*[a-zA-Z]){1})(?=(.*[0-9]){1})(^(?!.*[^a-zA-Z\d])).{8,}$".
			sb.append("(^(?!.*[a-zA-Z]))");
		}
		if(minNumeric > 0){
			sb.append("(?=(.*[0-9]){").append(minNumeric).append("})");
		}
		else{
			sb.append("(^(?!.*[0-9]))");
		}
		if(minSpecial > 0){
			sb.append("(?=(.*[^a-zA-Z\\d]){").append(minSpecial).append("})");
		}
		else{
			sb.append("(^(?!.*[^a-zA-Z\\d]))");
		}
		sb.append(".{").append(minLenght).append(",}$");
		
		return sb.toString();
	}
}
