/*
 * Static wrappers over com.ibm.jvm.Dump that request a heap dump, Java dump or system dump on
 * demand.
 */
package com.norvimex.bridge.liverpool.pos.views.gui.util;

import com.ibm.jvm.Dump;

public class DumpUtil {

    public static void dumpHeap() {
        Dump.HeapDump();
    }

    public static void dumpCore() {
        Dump.JavaDump();
    }

    public static void dumpSystem() {
        Dump.SystemDump();
    }
}
