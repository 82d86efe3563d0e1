package com.norvimex.bridge.deviceinterface;

/**
 * Cashdrawer Device Service Service Interface
 */
public interface IPOSCashdrawer extends IPOSDevice {
    /**
     * Opens the drawer.
     * 
     */
    void openDrawer();

    /**
     * Opens the drawer.
     * 
     * @param drawerNumber
     *            Indicate which drawer in case of more than 1.
     */
    void openDrawer(int drawerNumber);

    /**
     * Returns whether there is a drawer open.
     * 
     * @return True if the drawer is open otherwise False.
     */
    boolean isOpen();

    /**
     * Requests the status of the device.
     */
    void getStatus();

}
