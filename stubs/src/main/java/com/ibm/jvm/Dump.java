// Stand-in for the J9 virtual machine's dump API: writes the thread dump (a Java dump) or the
// heap dump of this virtual machine to a file; a system dump is not available here.
package com.ibm.jvm;

import com.sun.management.HotSpotDiagnosticMXBean;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.management.ManagementFactory;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

public class Dump {

	public static void JavaDump() {
		String name = "javacore." + new SimpleDateFormat("yyyyMMdd.HHmmss").format(new Date()) + ".txt";
		try {
			PrintWriter out = new PrintWriter(new FileWriter(name));
			for (Iterator i = Thread.getAllStackTraces().entrySet().iterator(); i.hasNext();) {
				Map.Entry entry = (Map.Entry) i.next();
				Thread thread = (Thread) entry.getKey();
				out.println("\"" + thread.getName() + "\" state=" + thread.getState());
				StackTraceElement[] trace = (StackTraceElement[]) entry.getValue();
				for (int j = 0; j < trace.length; j++) {
					out.println("\tat " + trace[j]);
				}
				out.println();
			}
			out.close();
		} catch (IOException e) {
			System.err.println("JavaDump failed: " + e);
		}
	}

	public static void HeapDump() {
		String name = "heapdump." + new SimpleDateFormat("yyyyMMdd.HHmmss").format(new Date()) + ".hprof";
		try {
			ManagementFactory.getPlatformMXBean(HotSpotDiagnosticMXBean.class).dumpHeap(name, true);
		} catch (IOException e) {
			System.err.println("HeapDump failed: " + e);
		}
	}

	public static void SystemDump() {
		// J9's own SystemDump writes a system (core) dump; this stub only prints this message.
		System.err.println("SystemDump is not available on this virtual machine");
	}
}
