/*
 * Collects the PNG images left on disk for one transaction and puts them in the context as Base64
 * strings. doIt builds each file name from the store, terminal and transaction codes plus a
 * counter that starts at 1. It reads each file through getBytes, encodes it and deletes it, and
 * stops at the first number that has no file.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.printer;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.fwk.util.encode.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class RecoverImageDocumentRule extends BusinessAbstractRule {
    public static Logger logger = Logger.getLogger(RecoverImageDocumentRule.class);

    /**
     * Reads the whole file into a buffer sized from File.length. On an I/O error it logs and still
     * returns that buffer, and the finally block closes the stream in either case.
     */
    private static byte[] getBytes(File inputfile) {
        byte[] buffer = new byte[(int) inputfile.length()];
        FileInputStream f_input = null;

        try {
            f_input = new FileInputStream(inputfile);
            f_input.read(buffer);
        } catch (Exception e) {
            logger.error("Error:" + e, e);
        } finally {
            try {
                if (f_input != null) {
                    f_input.close();
                }
            } catch (IOException e) {
                logger.error("Error:" + e, e);
            }
        }
        return buffer;
    }

    protected String doIt(Context context) {
        List imagesBase64 = new ArrayList();
        String storeCode = (String) context.get("storeCode");
        storeCode = storeCode.replaceFirst("^0*", "");
        logger.error("RecoverImageDocumentRule storeCode:" + storeCode);
        String terminalCode = (String) context.get("terminalCode");
        terminalCode = terminalCode.replaceFirst("^0*", "");
        logger.error("RecoverImageDocumentRule terminalCode:" + terminalCode);
        String trxNumber = (String) context.get("trxNumber");
        trxNumber = trxNumber.replaceFirst("^0*", "");
        logger.error("RecoverImageDocumentRule trxNumber:" + trxNumber);
        int cont = 1;
        // Leading zeros are stripped first, so trx "00450", store "0012" and terminal "003" give
        // "450-12-3-1.png", resolved against the working directory.
        String fileImgStr = trxNumber + "-" + storeCode + "-" + terminalCode + "-" + cont + ".png";
        logger.error("RecoverImageDocumentRule fileImgStr:" + fileImgStr);
        File fileImg = new File(fileImgStr);
        while (fileImg.exists()) {
            String imgBase64 = Base64.encodeBytes(getBytes(fileImg), 0);
            imagesBase64.add(imgBase64);
            // Because each file is deleted once it is read, a second run for the same transaction
            // gets an empty list unless new files appear.
            fileImg.delete();
            cont++;
            fileImgStr = trxNumber + "-" + storeCode + "-" + terminalCode + "-" + cont + ".png";
            logger.error("RecoverImageDocumentRule fileImgStr:" + fileImgStr);
            fileImg = new File(fileImgStr);
        }
        context.put("listImagesBase64", imagesBase64);
        return null;
    }
}
