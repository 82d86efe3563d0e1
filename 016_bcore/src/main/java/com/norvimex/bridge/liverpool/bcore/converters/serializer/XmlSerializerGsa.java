/*
 * Converts objects to and from XML with one static XStream instance. The static block configures
 * it once, before either method can run, and every serializer instance shares it. fromXML failures
 * of type ConversionException are logged and rethrown through BcExceptionFactory; other exceptions
 * pass through unchanged.
 */
package com.norvimex.bridge.liverpool.bcore.converters.serializer;

import com.norvimex.bridge.bcore.converters.xstream.DateConverter;
import com.norvimex.bridge.bcore.core.exceptions.BcExceptionFactory;
import com.norvimex.bridge.bcore.entities.configuration.TerminalCardConfig;
import com.norvimex.bridge.bcore.entities.session.ISerializer;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.fwk.retailmodel.impl.Country;
import com.norvimex.fwk.retailmodel.impl.Region;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.converters.ConversionException;

import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class XmlSerializerGsa implements ISerializer {
	private static final Logger logger = LoggerFactory.getLogger(XmlSerializerGsa.class);
	private static final XStream stream = new XStream();
	
	static {
		
		XStream.setupDefaultSecurity(stream);
		// After the default XStream security setup, every type under the com.norvimex package tree
		// is added to the types allowed when reading XML.
		stream.allowTypesByWildcard(new String[] {"com.norvimex.**"});
		// Immutable types are written in full at each use rather than as id references.
		stream.addImmutableType(DecimalNumber.class);
		stream.addImmutableType(Date.class);
		stream.addImmutableType(Country.class);
		stream.addImmutableType(Region.class);
		// The converter is built with a main date-time pattern and an additional date-only
		// pattern.
		stream.registerConverter(new DateConverter("yyyy-MM-dd kk:mm:ss", new String[]{"yyyy-MM-dd"}));
		// An object reached more than once is written once and referred to by id afterwards, so
		// shared references and cycles survive a round trip.
		stream.setMode(XStream.ID_REFERENCES);
		stream.alias("TerminalCardConfigPaymentPlanInstallments", TerminalCardConfig.PaymentPlanInstallments.class);
		stream.alias("TerminalCardConfigPaymentPlan", TerminalCardConfig.PaymentPlan.class);
		// The roles field of User is skipped when writing and ignored when reading.
		stream.omitField(com.norvimex.fwk.security.User.class, "roles");
	}
	
	public Object deserialize(String serializedObj) {
		try {
			return stream.fromXML(serializedObj);
		} catch (ConversionException e) {
			logger.error(e.getMessage());
			throw BcExceptionFactory.create(40002, e);
		}
	}
	

	public String serialize(Object obj) {
		return stream.toXML(obj);
	}

}
