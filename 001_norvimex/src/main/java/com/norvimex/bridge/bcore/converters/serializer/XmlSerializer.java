package com.norvimex.bridge.bcore.converters.serializer;

import com.norvimex.bridge.bcore.converters.xstream.DateConverter;
import com.norvimex.bridge.bcore.converters.xstream.DecimalNumberConverter;
import com.norvimex.bridge.bcore.converters.xstream.TransactionSubtypeConverter;
import com.norvimex.bridge.bcore.core.exceptions.BcExceptionFactory;
import com.norvimex.bridge.bcore.entities.session.ISerializer;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.converters.ConversionException;

import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Serializes the session objects to XML with one XStream instance shared by all callers, in ID
 * reference mode so that shared and cyclic graphs come back as they were.
 */
public class XmlSerializer implements ISerializer {
	private static final Logger logger = LoggerFactory.getLogger(XmlSerializer.class);
	private static final XStream stream = new XStream();

	static {
		// With default security only the allowed types can be read back; the wildcard admits every
		// class under com.norvimex.
		XStream.setupDefaultSecurity(stream);
		stream.allowTypesByWildcard(new String[] {"com.norvimex.**"});
		// Immutable types are written in full at each use instead of as a reference to an earlier
		// id.
		stream.addImmutableType(DecimalNumber.class);
		stream.addImmutableType(Date.class);
		stream.registerConverter(new DecimalNumberConverter());
		stream.registerConverter(new TransactionSubtypeConverter());
		// "kk" is the hour 1 to 24, so a time of 00:15 is written as "24:15"; text with only a
		// date is read as that day at midnight.
		stream.registerConverter(new DateConverter("yyyy-MM-dd kk:mm:ss", new String[]{"yyyy-MM-dd"}));
		// All configuration is done here, before the shared instance is first used.
		stream.setMode(XStream.ID_REFERENCES);
		// User roles are not written, so a user read back has them only as its class sets them by
		// default.
		stream.omitField(com.norvimex.fwk.security.User.class, "roles");
	}

	/**
	 * Conversion failures are logged and rethrown as error 40002.
	 */
	public Object deserialize(String serializedObj) {
		// Only conversion errors are mapped to 40002; other XStream exceptions pass through
		// unchanged.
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
