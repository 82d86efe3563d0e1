/*
 * Holds the text lines to send to an external display, turned into upper-case ASCII as they are
 * added.
 */
package com.norvimex.bridge.pos.devices.externaldisplay;

import java.util.ArrayList;
import java.util.List;

public class ExternalDisplayCommand {
   private List lineMessages;

   public List getLineMessages() {
      return this.lineMessages;
   }

   public void setLineMessages(List lineMessages) {
      this.lineMessages = lineMessages;
   }

   public void addLineMessage(String line1) {
      if (line1 != null) {
         if (this.lineMessages == null) {
            this.lineMessages = new ArrayList();
         }

         // Drops every non-ASCII character before upper-casing, so "Café 5€" becomes "Caf 5" and
         // then "CAF 5".
         line1 = line1.replaceAll("[^\\p{ASCII}]", "");
         this.lineMessages.add(line1.toUpperCase());
      }
   }
}
