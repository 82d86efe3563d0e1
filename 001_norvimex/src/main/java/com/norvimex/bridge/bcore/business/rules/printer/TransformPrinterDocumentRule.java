/*
 * Packs the rendered printer documents and the printer status from the context into a
 * PrinterDocumentRepresentation stored as printerDocumentRepresentation. Each document is split at
 * the manual cut marker, and every non-blank piece is Base64-encoded as a separate entry.
 */
package com.norvimex.bridge.bcore.business.rules.printer;

import com.norvimex.bridge.bcore.business.representations.PrinterDocumentRepresentation;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.fwk.util.encode.Base64;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class TransformPrinterDocumentRule extends BusinessAbstractRule {

	protected String doIt(Context ctx) {
		List xmlList = (List) ctx.get("printerDocuments");

		PrinterDocumentRepresentation printerDocument = new PrinterDocumentRepresentation();

		List printerDocumentsBase64 = new ArrayList();

		// A missing printerDocuments list yields an empty encoded list; the error code and
		// description are copied either way.
		if (xmlList != null) {
			for (Iterator it = xmlList.iterator(); it.hasNext();) {
				String xml = (String) it.next();
				String[] splitXml = this.getValueSplit(ctx, xml);
				for (int i = 0; i < splitXml.length; i++) {
					if ((splitXml[i] != null) && StringUtils.isNotBlank(splitXml[i])) {
						printerDocumentsBase64.add(this.encode(splitXml[i], ctx));
					}
				}
			}
		}

		printerDocument.setPrinterDocumentsBase64(printerDocumentsBase64);
		printerDocument.setErrorDescription((String) ctx.get("printerErrorVclDescription"));
		printerDocument.setErrorCode((Integer) ctx.get("printerErrorVclCode"));

		ctx.put("printerDocumentRepresentation", printerDocument);

		return null;
	}

	/**
	 * For example "A CUT PAPER MANUAL B" yields "A " and " B"; the marker itself is dropped.
	 */
	protected String[] getValueSplit(Context ctx, String xml) {
		return xml.split("CUT PAPER MANUAL");
	}

	/**
	 * The bytes come from the platform default charset.
	 */
	protected String encode(String xml, Context ctx) {
		return Base64.encodeBytes(xml.getBytes(), 2);
	}

}
