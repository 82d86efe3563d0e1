package com.norvimex.bridge.pos.devices.biometrics.events;

import com.norvimex.bridge.mvp.Event;

/**
 * Event to indicate that biometrics identification has been successful
 */
public class BiometricsIdentificationSuccessfulEvent
    extends Event {

    /**
     * The array passed in is stored by reference, so later changes by the sender show through the
     * getter.
     */
    private int[] matchingIndexes;

    /**
     * Constructor
     * @param matchingIndexes indexes of matching users found
     */
    public BiometricsIdentificationSuccessfulEvent(int[] matchingIndexes) {
        super();
        this.matchingIndexes = matchingIndexes;
    }

    /**
     * Return of indexes of matching users found
     * @return matching indexes array
     */
    public int[] getMatchingIndexes() {
        // Returns the stored array itself rather than a copy. It may be null if null was passed
        // in.
        return matchingIndexes;
    }
}
