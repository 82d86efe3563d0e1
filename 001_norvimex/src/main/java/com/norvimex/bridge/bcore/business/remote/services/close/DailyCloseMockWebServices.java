/*
 * Stands in for both daily close calls. Each put checks the request's required fields and answers
 * with operation id 2 and "Empty parameters" when one is missing, or with id 1 otherwise. The till
 * put picks its rule from the DTO type: 1 checks the open fields, 2 checks the close fields, and
 * any other type skips the checks. Neither put reads the log.
 */
package com.norvimex.bridge.bcore.business.remote.services.close;

import com.norvimex.bridge.bcore.business.remote.services.providers.ws.WebService;
import com.norvimex.bridge.bcore.business.remote.services.providers.ws.remote.services.close.IDailyCloseWebService;
import com.norvimex.bridge.bcore.business.representations.InvocationLogData;
import com.norvimex.bridge.bcore.business.representations.remote.dtos.close.DailyCloseDTO;
import com.norvimex.bridge.bcore.business.representations.remote.dtos.close.POSDailyCloseDTO;
import com.norvimex.bridge.bcore.business.representations.remote.dtos.close.PutDailyCloseResponseDTO;
import com.norvimex.bridge.bcore.business.representations.remote.dtos.close.PutPOSDailyCloseResponseDTO;

import org.apache.commons.lang.StringUtils;

public class DailyCloseMockWebServices extends WebService implements IDailyCloseWebService {

    /**
     * Type codes compared with POSDailyCloseDTO.getType to choose which set of fields must be
     * present.
     */
    private final int OPEN_CASH_TYPE = 1;
    private final int CLOSE_CASH_TYPE = 2;

    public PutDailyCloseResponseDTO put(DailyCloseDTO dto, InvocationLogData log) {

        PutDailyCloseResponseDTO putDailyCloseResponseDTO = new PutDailyCloseResponseDTO();

        // A null dto throws NullPointerException inside validateDailyClose before any response is
        // returned.
        if (!validateDailyClose(dto)){
            putDailyCloseResponseDTO.setIdOperation(new Float(2));
            putDailyCloseResponseDTO.setMessage("Empty parameters");
            return putDailyCloseResponseDTO;
        }

        putDailyCloseResponseDTO.setIdOperation(new Float(1));
        return putDailyCloseResponseDTO;
    }

    public PutPOSDailyCloseResponseDTO put(POSDailyCloseDTO dto, InvocationLogData log) {

        PutPOSDailyCloseResponseDTO posDailyCloseResponseDTO = new PutPOSDailyCloseResponseDTO();

        // Each check runs only for its own type, so a DTO of type 3 misses both branches and gets
        // id 1 even with every field empty.
        if(dto.getType() == OPEN_CASH_TYPE && !validateOpenCashType(dto)){
            posDailyCloseResponseDTO.setIdOperation(new Float(2));
            posDailyCloseResponseDTO.setMessage("Empty parameters");
            return posDailyCloseResponseDTO;
        }
        if(dto.getType() == CLOSE_CASH_TYPE && !validateCloseCashType(dto)){
            posDailyCloseResponseDTO.setIdOperation(new Float(2));
            posDailyCloseResponseDTO.setMessage("Empty parameters");
            return posDailyCloseResponseDTO;
        }

       posDailyCloseResponseDTO.setIdOperation(new Float(1));

       return posDailyCloseResponseDTO;
    }

    /**
     * Opening needs branch, till number, operator, station, open time and open date, but no close
     * fields. String fields fail on null or empty, not on blanks.
     */
    private boolean validateOpenCashType(POSDailyCloseDTO dto) {

       if(    StringUtils.isEmpty(dto.getIdBranch())
           || StringUtils.isEmpty(dto.getPdvNumber())
           || StringUtils.isEmpty(dto.getIdOperator())
           || StringUtils.isEmpty(dto.getIdStation())
           || StringUtils.isEmpty(dto.getTimeOpen())
           || dto.getDtOpen() == null){

            return false;
       }

       return true;
    }

    /**
     * Closing needs the same identity fields plus close time, close date and the open date, but
     * not the open time.
     */
    private boolean validateCloseCashType(POSDailyCloseDTO dto) {

        if(   StringUtils.isEmpty(dto.getIdBranch())
                || StringUtils.isEmpty(dto.getPdvNumber())
                || StringUtils.isEmpty(dto.getIdOperator())
                || StringUtils.isEmpty(dto.getTimeClose())
                || StringUtils.isEmpty(dto.getIdStation())
                || dto.getDtClose() == null
                || dto.getDtOpen() == null){

            return false;
        }

        return true;
    }

    /**
     * Only null is rejected here, unlike the till validators, so an empty value passes.
     */
    private boolean validateDailyClose(DailyCloseDTO dto) {

        if(   dto.getIdBranch() == null
        ||  dto.getDtMovement() == null
        ||  dto.getNumReport() == null
        ||  dto.getPdvNumber() == null
        ||  dto.getPdvSeries() == null
        ||  dto.getNumInformation() == null
        ||  dto.getDtInformationZ() == null
        ||  dto.getHrInformationZ() == null){

            return false;
        }

        return true;
    }
}
