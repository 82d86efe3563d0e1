/*
 * Fetches the VERSION configurator from the GSA helper and, when it has version data but no
 * current version, has it generate one; always returns null.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.version;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.liverpool.bcore.helper.eic.helper.ConfiguratorHelperGSA;
import com.norvimex.bridge.liverpool.bcore.xml.helper.XMLVersionLiverpoolConfigurator;

public class InitializeVersionRule extends BusinessAbstractRule implements Rule {
	protected String doIt(Context context) {
		XMLVersionLiverpoolConfigurator versionXMLConfigurator = (XMLVersionLiverpoolConfigurator) (Object) ConfiguratorHelperGSA
				.getInstance().getConfig("VERSION");
		if (versionXMLConfigurator != null && versionXMLConfigurator.versionXML != null) {
			Object myVersion = versionXMLConfigurator.versionXML.getMyVersion();
			// Generation runs only while no version is set, so later runs keep the version that
			// already exists.
			if (myVersion == null) {
				versionXMLConfigurator.generateVersion();
			}
		}
		return null;
	}
}
