package com.norvimex.bridge.deviceinterface;

/**
 * Check reader contract; form insertion and removal are each split into a begin and an end step.
 */
public interface IPOSMICR extends IPOSDevice {
    /**
     * Prompts a cash register user to insert a form into the MICR (or multiple MICRs).
     * 
     * @param positionTimeout Time in milliseconds that the device is to prompt the caller to enter a form.
     */
    void beginInsertion(int positionTimeout);

    /**
     * Prompts the user to remove a form, waiting up to positionTimeout milliseconds.
     */
    void beginRemoval(int positionTimeout);

    /**
     * Ends the insertion step started by beginInsertion.
     */
    void endInsertion();

    /**
     * Ends the removal step started by beginRemoval.
     */
    void endRemoval();

}
