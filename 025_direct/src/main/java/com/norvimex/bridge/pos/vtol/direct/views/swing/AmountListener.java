/*
 * Keeps a text field holding a formatted amount. Typed digits are appended to the text. After a
 * digit, backspace or delete, the whole text is stripped of separators, parsed as a whole number
 * and reformatted by POSUtil.formatAmount.
 */
package com.norvimex.bridge.pos.vtol.direct.views.swing;

import com.norvimex.vtol.direct.util.POSUtil;

import java.awt.event.KeyEvent;
import java.math.BigInteger;

import javax.swing.JTextField;

public class AmountListener extends InputListener {

  public void keyTyped(KeyEvent e) {
    char carac = e.getKeyChar();
    JTextField jTextField = (JTextField)e.getSource();
    if (carac >= '0' && carac <= '9') {
      jTextField.setText( jTextField.getText() + carac);
    }
    if ((carac >= '0' && carac <= '9') ||
        carac == KeyEvent.VK_BACK_SPACE || carac == KeyEvent.VK_DELETE) {
      String data = jTextField.getText();
      if (data == null) data = "";
      // The character class strips dots, commas and the pipe character, and empty text then counts
      // as zero.
      data = data.replaceAll("[.|,]", "");
      if (data.equals("")) {
        data = "0";
      }
      jTextField.setText(POSUtil.formatAmount(new BigInteger(data), true));
    }
    // Every key is consumed, so the field changes only through setText and letters never appear.
    e.consume();  // ignore event
  }
}
