/*
 * Fixed int codes 0 through 9, one per payment verification method; as compile-time constants they
 * are inlined into callers, so changing a value needs them recompiled.
 */
package com.norvimex.bridge.bcore.entities.configuration;

public interface PaymentVerificationMethods
{
   public static final int AVOIDED = 0;
   
   public static final int POSITIVE_LIST = 1;

   public static final int NEGATIVE_LIST = 2;

   public static final int VTOL = 3;

   public static final int OTHER = 4;

   public static final int ERP = 5;

   public static final int TRANSBANK = 6;

   public static final int CREDIBANCO = 7;

   public static final int VTOL_PINPAD = 8;

   public static final int POSNET = 9;

}
