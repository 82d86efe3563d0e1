/*
 * Builds an object from a class name, taking the parameter types from the arguments themselves and
 * then delegating to the inherited getInstance.
 */
package com.norvimex.bridge.pos.vtol.direct.util;

import com.norvimex.vtol.direct.util.InstanceUtil;

public class InstanceUtil16 extends InstanceUtil {

  public static Object getInstance(String className, Object... param) {
    Class[] parameterTypes = new Class[param.length];
    Object[] args = new Object[param.length];

    int i = 0;
    for (Object obj : param) {
      // Runtime classes are used, so a null argument throws NullPointerException.
      parameterTypes[i] = obj.getClass();
      args[i] = obj;
      i++;
    }

    return getInstance(className, parameterTypes, args);
  }
}
