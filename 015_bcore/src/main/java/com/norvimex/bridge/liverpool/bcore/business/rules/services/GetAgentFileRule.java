/*
 * Reads the agent configuration file named by the AGENT_CONFIG file-access entry, prefixed with
 * the bcPath system property. It publishes the content Base64-encoded under "agentFileContent"
 * together with NodeHelper's agent version under "serverAgentVersion". When no bytes are read, the
 * context is left unchanged and the rule still returns null.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.services;

import ar.com.retailsolutions.common.util.Base64;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.liverpool.bcore.helper.FilesAccessHelper;
import com.norvimex.bridge.liverpool.bcore.helper.NodeHelper;
import com.norvimex.bridge.liverpool.bcore.util.FileAccessUtil;
import com.norvimex.bridge.liverpool.bcore.util.ProcessFilesMessage;

import org.apache.log4j.Logger;

public class GetAgentFileRule extends BusinessAbstractRule {


    private static final Logger logger = Logger.getLogger(GetAgentFileRule.class.getName());

    @Override
    protected String doIt(Context context) {
        // Reads the whole file, under bcPath as NodeHelper reads it: offset 0 with length -1.
        ProcessFilesMessage read = FileAccessUtil.readRandomFile(System.getProperty("bcPath", "")
                + FilesAccessHelper.getInstance().getFileAccessConfig("AGENT_CONFIG").getName(), 0, -1, true);
        // A null read result and a missing "agentFromRead" entry both leave response null and skip
        // all output.
        byte[] response = read == null ? null : read.getBytes("agentFromRead");
        if (response != null) {
            logger.debug(new String(response));
            logger.debug(NodeHelper.getInstance().getAgentVersion());
            // The content is stored as a Base64 string, while the debug line above decodes the raw
            // bytes with the platform default charset.
            context.put("agentFileContent", Base64.encodeBytes(response));
            context.put("serverAgentVersion", NodeHelper.getInstance().getAgentVersion());
        }
        return null;
    }

}
