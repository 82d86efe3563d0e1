/*
 * On a window close request, asks for confirmation and ends the JVM with status 0 only if the
 * person agrees. Otherwise the handler does nothing more.
 */
package com.norvimex.bridge.pos.vtol.direct.views.swing;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class Window extends WindowAdapter {

	private GuiFrameTransaction gui;		
	
	public Window(GuiFrameTransaction gui) {
		super();
		this.gui = gui;
	}

	public void windowClosing(WindowEvent e) {
		boolean yes = gui.showQuestion("\ufffdSeguro que desea cerrar la aplicaci\ufffdn?");
		if(yes)
			System.exit(0);
	}

}
