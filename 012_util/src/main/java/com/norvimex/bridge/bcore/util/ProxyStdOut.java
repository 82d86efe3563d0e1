/*
 * A PrintStream that sends printed text to an SLF4J logger, at error level when built with "err"
 * and at info level otherwise. Only print(String), println(String) and write(byte[],int,int) are
 * rerouted; calls that are not overridden reach the superclass, which writes to tmp.tmp in the
 * working directory.
 */
package com.norvimex.bridge.bcore.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Redirect System out/err to log
 */

public class ProxyStdOut extends PrintStream {

    private final static Logger logger = LoggerFactory.getLogger(ProxyStdOut.class);
    public static final String ERR = "err";
    public static final String OUT = "out";

    /**
     * Any value other than "err", including "out", logs at info.
     */
    private String consola = "";

    public ProxyStdOut(String out) throws Exception {
        super(new FileOutputStream(new File("tmp.tmp")), true);
        consola = out;
    }

    public void print(String s) {
        if (ERR.equals(consola)) {
            logger.error(s);
        } else {
            logger.info(s);
        }
    }

    public void println(String s) {
        if (ERR.equals(consola)) {
            logger.error(s);
        } else {
            logger.info(s);
        }
    }

    /**
     * The bytes are decoded with the platform default charset.
     */
    public void write(byte[] buf, int off, int len) {
        if (ERR.equals(consola)) {
            logger.error(new String(buf, off, len));
        } else {
            logger.info(new String(buf, off, len));
        }
    }
}
