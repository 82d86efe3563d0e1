/*
 * Fixed set of four insertion modes, SALE, RETURN, VOID and ORDER, which wrap the int codes 1 to
 * 4.
 */
package com.norvimex.bridge.bcore.entities.items;

public class ItemInsertionMode
{
    public static ItemInsertionMode SALE = new ItemInsertionMode(1);
    public static ItemInsertionMode RETURN = new ItemInsertionMode(2);
    public static ItemInsertionMode VOID = new ItemInsertionMode(3);
    public static ItemInsertionMode ORDER = new ItemInsertionMode(4);

    /**
    * Constructor for the class ItemInsertionMode with the given mode code.
    */
    protected ItemInsertionMode (int mode)
    {
    	this.mode = mode;
    }

    public int getMode(){
    	return mode;
    }
    
    /**
     * Two modes are equal when the argument is an instance of this object's class and the codes
     * match. A subclass instance can equal a base-class mode, but not the reverse, because
     * isInstance is called on this object's class.
     */
    public boolean equals(Object obj) {
        if(obj == this) return true;
        if(obj == null) return false;
        if(!this.getClass().isInstance(obj)) return false;
        ItemInsertionMode other = 
          (ItemInsertionMode) obj;
        if( this.mode!=other.mode ) return false;
	return true;
    }
    
    private int mode;
}
