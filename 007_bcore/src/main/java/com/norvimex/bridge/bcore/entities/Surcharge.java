package com.norvimex.bridge.bcore.entities;

import com.norvimex.bridge.bcore.util.DecimalNumber;

import java.io.Serializable;

/**
 * 
 * Este tipo sirve para establecer un cargo en un item, totalizador o transacción;
 * tiene un tipo ({@link #SURCHARGE_TYPE_AMOUNT} o {@link #SURCHARGE_TYPE_PERCENT}),
 * una magnitud y una amount.
 * 
 */
public class Surcharge implements Serializable {

  private static final long serialVersionUID = 2032465467652968277L;
  public static final String SURCHARGE_TYPE_AMOUNT = "$";
  public static final String SURCHARGE_TYPE_PERCENT = "%";

  private String type; // tipo
  private DecimalNumber magnitude;
  private DecimalNumber amount; // amount cargada
  private String itemCode; // id del producto

  /**
   * Realiza una copia of this surcharge
   * 
   * @return La copia
   */
  public Surcharge copy() {
    // The copy is shallow: the new surcharge holds the same DecimalNumber references as this one,
    // so it is independent only if DecimalNumber values are never changed in place.
    Surcharge surcharge = new Surcharge();

    surcharge.setType(type);
    surcharge.setMagnitude(magnitude);
    surcharge.setAmount(amount);
    surcharge.setItemCode(itemCode);

    return surcharge;
  }

  /**
   * Compares this surcharge to another object.
   * 
   * @param obj The other object
   * @return <code>true</code> if both objects are the same, <code>false</code>
   *         otherwise
   */
  public boolean equals(Object obj) {
    // A field that is null here is equal only to a null field of the other surcharge, so a
    // surcharge with null fields is equal to a copy of itself.
    boolean result = true;

    if (null == obj) {
      result = false;
    } else if (obj == this) {
      result = true;
    } else {
      // Every field is checked even after one has already failed; the result only ever goes from
      // true to false.
      if (obj instanceof Surcharge) {
        Surcharge surcharge = (Surcharge) obj;

        if (type == null) {
          if (surcharge.getType() != null) {
            result = false;
          }
        } else if (!type.equals(surcharge.getType())) {
          result = false;
        }
        if (magnitude == null) {
          if (surcharge.getMagnitude() != null) {
            result = false;
          }
        } else if (!magnitude.equals(surcharge.getMagnitude())) {
          result = false;
        }
        if (amount == null) {
          if (surcharge.getAmount() != null) {
            result = false;
          }
        } else if (!amount.equals(surcharge.getAmount())) {
          result = false;
        }
        if (itemCode == null) {
          if (surcharge.getItemCode() != null) {
            result = false;
          }
        } else if (!itemCode.equals(surcharge.getItemCode())) {
          result = false;
        }
      } else {
        result = false;
      }
    }
    return result;
  }

  public int hashCode() {
    int result = (type == null) ? 0 : type.hashCode();
    result = 31 * result + ((itemCode == null) ? 0 : itemCode.hashCode());
    return result;
  }

  /**
   * @return Devuelve la amount.
   */
  public DecimalNumber getAmount() {
    return amount;
  }

  /**
   * @param amount The amount to set.
   */
  public void setAmount(DecimalNumber amount) {
    this.amount = amount;
  }

  /**
   * @return Devuelve la magnitude.
   */
  public DecimalNumber getMagnitude() {
    return magnitude;
  }

  /**
   * @param magnitude The magnitude to set.
   */
  public void setMagnitude(DecimalNumber magnitude) {
    this.magnitude = magnitude;
  }

  /**
   * @return Devuelve el type.
   */
  public String getType() {
    return type;
  }

  /**
   * @param type The type to set.
   */
  public void setType(String type) {
    this.type = type;
  }

  /**
   * @return Returns the itemCode.
   */
  public String getItemCode() {
    return itemCode;
  }

  /**
   * @param itemCode The itemCode to set.
   */
  public void setItemCode(String itemCode) {
    this.itemCode = itemCode;
  }
}
