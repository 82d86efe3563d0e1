/*
 * Keeps operator sign-on records in keyed files: EALSIGN2 when the terminal type is MOBILE,
 * EALSIGNO otherwise. A record is 6 bytes, the operator name packed into 4 bytes followed by the
 * terminal code packed into 2. Finding unpacks the code into an OperatorSession that carries only
 * a Terminal, creating packs and writes a record, and deleting removes it by key. All three return
 * at once when the appEnvType system property is "test", and they log exceptions instead of
 * throwing them.
 */
package com.norvimex.bridge.liverpool.bcore.daos.impl;

import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.liverpool.bcore.ConstantsLiverpoolModel;
import com.norvimex.bridge.liverpool.bcore.daos.IOperatorSessionLiverpoolDAO;
import com.norvimex.bridge.liverpool.bcore.helper.FilesAccessHelper;
import com.norvimex.bridge.liverpool.bcore.util.PackUtil;
import com.norvimex.fwk.retailmodel.impl.Terminal;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public abstract class AbstractOperatorSessionLiverpoolDAO extends GenericDAO implements IOperatorSessionLiverpoolDAO {

	private static final Logger logger = Logger.getLogger(AbstractOperatorSessionLiverpoolDAO.class);

	public AbstractOperatorSessionLiverpoolDAO() {
		super();
	}
	
	public Collection findByOperatorNameLiverpool(Context context, String operatorName, Integer terminalType) {
		
		List result = new ArrayList();
		try{
			
			// The default "null" keeps a missing property from ever matching "test"; in that mode
			// the result is always an empty list.
			if( System.getProperty("appEnvType", "null").equals("test") ) {
			  return result;
			}
			
			// Pads to 8 characters, e.g. "123" becomes "00000123", the key width of the 4 packed
			// bytes.
			operatorName = StringUtils.leftPad(operatorName, 8, '0');
			
			byte[] record = null;
			if(terminalType != null && terminalType.equals(ConstantsLiverpoolModel.TerminalType.MOBILE)){
				record = FilesAccessHelper.getInstance().readKeyed("EALSIGN2", operatorName);	
			}else{
				record = FilesAccessHelper.getInstance().readKeyed("EALSIGNO", operatorName);
			}
			// A missing record, or one shorter than 6 bytes, yields an empty list, not null.
			if(record == null || record.length < 6)
				return result;
			
			logger.debug("record length: " + record.length);
			
			byte[] buffTemp = null;
			
	        buffTemp = new byte[2];
	        // Bytes 4 and 5 hold the packed terminal code, as laid out by createRecord.
	        System.arraycopy(record, 4, buffTemp, 0, buffTemp.length);        
	        String terminalCode = PackUtil.getValueUnPack(buffTemp);
	        
	        OperatorSession os = new OperatorSession();
	        Terminal terminal = new Terminal();
	        terminal.setCode(terminalCode);
	        os.setTerminal(terminal);
	        
	        // The list holds at most this one session.
	        result.add(os);
	        
		}catch (Exception e) {
			logger.info("findByOperatorId - Error:" + e, e);
		}
		
		return result;
	}

	public void createOperatorSessionLiverpool(Context context, String operatorName, String terminalCode, Integer terminalType) {
		
		if( System.getProperty("appEnvType", "null").equals("test") ) {
		  return;
		}
		
		byte[] toWrite = createRecord(operatorName, terminalCode); 
		
		if(toWrite != null){
			try{
				if(terminalType != null && terminalType.equals(ConstantsLiverpoolModel.TerminalType.MOBILE)){
					FilesAccessHelper.getInstance().writeKeyed("EALSIGN2", toWrite);
				}else{
					FilesAccessHelper.getInstance().writeKeyed("EALSIGNO", toWrite );
				}
			}catch (Exception e) {
				logger.info("createOperatorSessionLiverpool - Error:" + e, e);
			}
		}
	}
	
	public void deleteOperatorSessionLiverpool(Context context, String operatorName, Integer terminalType) {
		
		if( System.getProperty("appEnvType", "null").equals("test") ) {
		  return;
		}
		
		// Same zero-padding as in findByOperatorNameLiverpool, so both build the key the same way.
		operatorName = StringUtils.leftPad(operatorName, 8, '0');
		
		try{
			if(terminalType != null && terminalType.equals(ConstantsLiverpoolModel.TerminalType.MOBILE)){
				FilesAccessHelper.getInstance().deleteKeyed("EALSIGN2", operatorName);
			}else{
				FilesAccessHelper.getInstance().deleteKeyed("EALSIGNO", operatorName);
			}
		}catch (Exception e) {
			logger.info("deleteOperatorSessionLiverpool - Error:" + e, e);
		}
	}
	
	/**
	 * Packs the operator into bytes 0 to 3 and the terminal code into bytes 4 and 5. If packing
	 * throws, the error is logged and the record is returned with its uncopied bytes left at zero.
	 */
	private byte[] createRecord(String operatorName, String terminalCode) {
		
		byte[] record = null;
		
		try{
		
			record = new byte[6]; // 4(operator) + 2(terminalCode)
			byte[] keyBuff = null;
			keyBuff = PackUtil.getPackedValue(operatorName, 4, true);
			System.arraycopy(keyBuff, 0, record, 0, 4);
			byte[] terminalBuff = null;
			terminalBuff = PackUtil.getPackedValue(terminalCode, 2, true);
			System.arraycopy(terminalBuff, 0, record, 4, 2);
		
		}catch (Exception e) {
			logger.error("Error pack:" + e.getMessage());
		}
		
		return record;
		
	}
}
