package com.norvimex.bridge.liverpool.pos.multipleOperation.events;

import com.norvimex.bridge.mvp.Event;

import java.util.List;
import java.util.Map;

/**
 * Event that indicates that the multiples operations pane should be showing.
 */
public class ShowMultipleOperationsEvent extends Event {

    /**
     * List of pendings data strings.
     */
    private List pendingAdditionalData;

    /**
     * Map of entered data.
     */
    private Map enteredAdditionalData;

    /**
     * Indicates if the panel is showing or closing.
     */
    private boolean showing;

    /**
     * Used to check if the panel has to confirm the data to be consumed.
     */
    private String confirmDataActual;

    /**
     * Constructor that receives the pending data, the entered data, its state and wether or not to confirm.
     *
     * @param pendingAdditionalData List of pendings data strings.
     * @param enteredAdditionalData Map of entered data.
     * @param showing               Indicates if the panel is showing or closing.
     * @param confirmDataActual     Used to check if panel has to confirm data to be consumed.
     */
    public ShowMultipleOperationsEvent(List pendingAdditionalData, Map enteredAdditionalData, boolean showing, String confirmDataActual) {
        // The list and map are stored by reference, so later changes by the sender show through
        // this event and the reverse.
        this.pendingAdditionalData = pendingAdditionalData;
        this.enteredAdditionalData = enteredAdditionalData;
        this.showing = showing;
        // The value is kept as a String and is only carried by this event; its meaning is up to
        // the receiver.
        this.confirmDataActual = confirmDataActual;
    }

    /**
     * Constructor that receives the pending and entered data.
     *
     * @param pendingAdditionalData List of pendings data strings.
     * @param enteredAdditionalData Map of entered data.
     */
    public ShowMultipleOperationsEvent(List pendingAdditionalData, Map enteredAdditionalData) {
        // This constructor leaves showing false and confirmDataActual null, so an event built here
        // reads as a closing panel with no confirmation value.
        this.pendingAdditionalData = pendingAdditionalData;
        this.enteredAdditionalData = enteredAdditionalData;
    }

    /**
     * Get the pending data List.
     *
     * @return the pending data List.
     */
    public List getPendingAdditionalData() {
        // Returns the stored reference itself; callers changing it change what every holder of
        // this event sees.
        return pendingAdditionalData;
    }

    /**
     * Set the pending data List.
     *
     * @param pendingAdditionalData the pending data List.
     */
    public void setPendingAdditionalData(List pendingAdditionalData) {
        this.pendingAdditionalData = pendingAdditionalData;
    }

    /**
     * Get the data entered.
     *
     * @return the data entered.
     */
    public Map getEnteredAdditionalData() {
        return enteredAdditionalData;
    }

    /**
     * Set the data entered.
     *
     * @param enteredAdditionalData the data entered.
     */
    public void setEnteredAdditionalData(Map enteredAdditionalData) {
        this.enteredAdditionalData = enteredAdditionalData;
    }

    /**
     * Wether the panel is showing or not.
     *
     * @return if the panel is showing or not.
     */
    public boolean isShowing() {
        // Stays false unless set through the four-argument constructor or the setter.
        return showing;
    }

    /**
     * Set the showing state of the panel.
     *
     * @param showing the showing state of the panel.
     */
    public void setShowing(boolean showing) {
        this.showing = showing;
    }

    /**
     * Get the value used to check if the panel needs confirmation.
     *
     * @return the value used to check if the panel needs confirmation.
     */
    public String getConfirmDataActual() {
        return confirmDataActual;
    }

    /**
     * Set the value used to check if the panel needs confirmation.
     *
     * @param confirmDataActual the value used to check if the panel needs confirmation.
     */
    public void setConfirmDataActual(String confirmDataActual) {
        this.confirmDataActual = confirmDataActual;
    }
}
