/*
 * Drives the simulated keyboard light: open creates and shows KeyboardFrame, and directIO turns
 * its light on or off. main blinks the light every 500 ms in an endless loop.
 */
package com.norvimex.bridge.conn.devicemanager.deviceadapter;

public class KeyboardTest {
    private KeyboardFrame keyboardFrame;
    private POSKeyboardAdapterTest posKeyboardAdapterTest;
	
	public void open(String deviceLogicalName) {
		getKeyboardFrame();
    }
    
    /**
     * Creates the frame on first use, shows it again if it was hidden and relinks it to this
     * instance on every call.
     */
    private KeyboardFrame getKeyboardFrame() {
        if(keyboardFrame == null) {
            keyboardFrame = new KeyboardFrame();
        }

        if(!keyboardFrame.isVisible()) {
            keyboardFrame.setVisible(true);
        }

        keyboardFrame.setKeyboardTest(this);

        return keyboardFrame;
    }
    
    public static void main(String [] args) throws InterruptedException {
        System.out.println("inicio");
        KeyboardTest keyboardTest = new KeyboardTest();
        keyboardTest.open(null);

        while(true) {
            Thread.sleep(500);
            keyboardTest.directIO(true);
            Thread.sleep(500);
            keyboardTest.directIO(false);
        }
    }
    
	/**
	 * Uses the field directly, so open must be called first; otherwise keyboardFrame is null.
	 */
	public void directIO(boolean on) {
		keyboardFrame.light(on);		
	}

}
