package com.norvimex.bridge.bcore.entities.configuration;

import com.norvimex.bridge.bcore.entities.Tender;

/**
 * Card Interface.
 */

public interface ICard
{ 
   /**
    * @return accountNumberFlag
    */
   boolean isAccountNumberRequired(); 
   
   
   /**
    * @return lastDigitsInputFlag
    */
   boolean isLastDigitsInputRequired();

   /**
    * @return manualInputFlag
    */
   boolean isManualInputAllowed();

   /**
    * @return authrizationCodeFlag
    */
   boolean isAuthorizationCodeRequired();

   /**
    * Declared without a doc comment, unlike most members of this interface.
    */
   boolean isCouponRequired();

   boolean isMustControlDueDate();

   /**
    * @return cvvFlag
    */
   boolean isCvcRequired();

   /**
    * @return cvvNumberLength
    */
   Integer getCvcLength();

   /**
    * @return pinRequired
    */
   boolean isPinRequired();

   /**
    * @return effectiveDateFlag
    */
   boolean isEffectiveDateRequired();

   /**
    * @return tender
    */
   Tender getTender();

   /**
    * @return Returns the lotFlag.
    */
   boolean isLotRequired();

}
