/*
 * Defines a display glyph by passing the glyph code and flag to defineGlyph on an IPOSDisplay
 * device.
 */
package com.norvimex.bridge.actioncommand.posdisplay;

import com.norvimex.bridge.deviceinterface.IDevice;
import com.norvimex.bridge.deviceinterface.IPOSDisplay;

public class POSDisplaydefineGlyphCommand extends AbstractPOSDisplayActionCommand {
	public int glyphCode = 0;
	/**
	 * Has no initializer, so as a field it starts false.
	 */
	public boolean glyph;

	public void execute(IDevice iDevice) {
		((IPOSDisplay) iDevice).defineGlyph(glyphCode, glyph);
	}
	
}
