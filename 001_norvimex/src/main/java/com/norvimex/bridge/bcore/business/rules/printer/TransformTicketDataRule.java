/*
 * Turns the Base64 text in encodeTicketDataToPrinter into a TicketData object and stores it as
 * ticketDataToPrinter for the printing rules. doIt decodes the text, builds an XStream limited to
 * a set of allowed types, applies the configure hook, then reads the XML.
 */
package com.norvimex.bridge.bcore.business.rules.printer;

import com.norvimex.bridge.bcore.business.representations.TicketData;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.converters.xstream.DateConverter;
import com.norvimex.bridge.bcore.converters.xstream.DecimalNumberConverter;
import com.norvimex.bridge.bcore.converters.xstream.TransactionSubtypeConverter;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.fwk.util.encode.Base64;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.security.ArrayTypePermission;
import com.thoughtworks.xstream.security.NoTypePermission;
import com.thoughtworks.xstream.security.NullPermission;
import com.thoughtworks.xstream.security.PrimitiveTypePermission;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Collection;
import java.util.Date;
import java.util.Map;

public class TransformTicketDataRule extends BusinessAbstractRule {

	protected String doIt(Context ctx) {
		String ticketDataString = (String)ctx.get("encodeTicketDataToPrinter");
		
		XStream xstream = createXStream();
		configure(xstream);
		
		// Input that is not valid XML for the allowed types makes fromXML throw, and this rule
		// does not catch it.
		TicketData ticketData = (TicketData)xstream.fromXML(this.decode(ticketDataString));
		
		ctx.put("ticketDataToPrinter", ticketData);
		return null;
	}

	private XStream createXStream() {
		XStream xstream = new XStream();
		
		// Clears all permissions first, then allows only nulls, primitives, arrays, a few JDK
		// value types, collections, maps and classes under the bcore package; any other type named
		// in the XML is rejected.
		xstream.addPermission(NoTypePermission.NONE);
		xstream.addPermission(NullPermission.NULL);
		xstream.addPermission(PrimitiveTypePermission.PRIMITIVES);
		xstream.addPermission(ArrayTypePermission.ARRAYS);
		xstream.allowTypes(new Class[]{String.class, Date.class, BigDecimal.class, BigInteger.class});
		xstream.allowTypeHierarchy(Collection.class);
		xstream.allowTypeHierarchy(Map.class);
		xstream.allowTypesByWildcard(new String[]{"com.norvimex.bridge.bcore.**"});
		
		// ID_REFERENCES lets repeated objects in the XML refer back by id; DecimalNumber and Date
		// are marked immutable so they are handled by value rather than as shared references.
		xstream.setMode(XStream.ID_REFERENCES);
		xstream.addImmutableType(DecimalNumber.class);
		xstream.addImmutableType(Date.class);
		
		// Dates in general use getDateFormat's pattern with yyyy-MM-dd also supplied, while
		// Transaction.businessDayDate gets its own converter with the two patterns swapped.
		xstream.registerConverter(new DateConverter(getDateFormat(), new String[]{"yyyy-MM-dd"}));
		xstream.registerLocalConverter(Transaction.class, "businessDayDate", 
			new DateConverter("yyyy-MM-dd", new String[]{"yyyy-MM-dd kk:mm:ss"}));		
		xstream.registerConverter(new TransactionSubtypeConverter());
		xstream.registerConverter(new DecimalNumberConverter());
		
		return xstream;
	}
	
	protected void configure(XStream xstream){
		// Maps the root element ticket to TicketData; subclasses can override this to add more
		// aliases.
		xstream.alias("ticket", TicketData.class);
	}
	
	protected String getDateFormat(){
		return "yyyy-MM-dd kk:mm:ss";
	}
	
	/**
	 * Turns the decoded bytes into text with the platform default charset.
	 */
	protected String decode(String xml){
		return new String(Base64.decode(xml));
	}

}
