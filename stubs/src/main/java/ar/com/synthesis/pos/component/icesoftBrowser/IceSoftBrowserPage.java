// Stand-in for the GUI runtime's embedded browser: it draws no page; a page that is a local file ("file:"
// address) is read as its script, one call a line ("<operation class> <method> <argument>|<argument>...",
// "{name}" taking the address's parameter), and each call runs on the page's operation of that class, built
// with the bridge as the page's script asks the POS to do; at the end of the page each operation is processed.
package ar.com.synthesis.pos.component.icesoftBrowser;

import java.io.BufferedReader;
import java.io.FileReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class IceSoftBrowserPage {

	private static final Logger logger = Logger.getLogger(IceSoftBrowserPage.class);

	private static final IceSoftBrowserJS2JavaBridge bridge = new IceSoftBrowserJS2JavaBridge();

	public static IceSoftBrowserJS2JavaBridge getBridge() {
		return bridge;
	}

	/** Opens the page of the address: a local page runs its script, another is only logged. */
	public static void open(String url) {
		if (!url.startsWith("file:")) {
			logger.info("Page not on this machine: " + url);
			return;
		}
		String path = url.substring(5);
		Map params = new HashMap();
		int query = path.indexOf('?');
		if (query >= 0) {
			String[] pairs = path.substring(query + 1).split("&");
			for (int i = 0; i < pairs.length; i++) {
				int eq = pairs[i].indexOf('=');
				if (eq > 0) {
					params.put(pairs[i].substring(0, eq), pairs[i].substring(eq + 1));
				}
			}
			path = path.substring(0, query);
		}
		Map operations = new HashMap();
		List order = new ArrayList();
		try {
			BufferedReader in = new BufferedReader(new FileReader(path));
			try {
				String line;
				while ((line = in.readLine()) != null) {
					line = line.trim();
					if (line.length() == 0 || line.startsWith("#")) {
						continue;
					}
					for (Iterator i = params.entrySet().iterator(); i.hasNext();) {
						Map.Entry e = (Map.Entry) i.next();
						line = line.replace("{" + e.getKey() + "}", (String) e.getValue());
					}
					call(line, operations, order);
				}
			} finally {
				in.close();
			}
			for (Iterator i = order.iterator(); i.hasNext();) {
				logger.info("Page " + path + " record: " + bridge.execute((IceSoftBrowserJSOperation) i.next()));
			}
		} catch (Exception e) {
			logger.error("Page " + url, e);
		}
	}

	private static void call(String line, Map operations, List order) throws Exception {
		String[] parts = line.split("\\s+", 3);
		Class clazz = Class.forName(parts[0]);
		Object operation = operations.get(clazz);
		if (operation == null) {
			operation = clazz.getConstructor(new Class[] {IceSoftBrowserJS2JavaBridge.class}).newInstance(new Object[] {bridge});
			operations.put(clazz, operation);
			order.add(operation);
		}
		String[] args = parts.length > 2 ? parts[2].split("\\|", -1) : new String[0];
		Method[] methods = clazz.getMethods();
		for (int m = 0; m < methods.length; m++) {
			Class[] types = methods[m].getParameterTypes();
			if (!methods[m].getName().equals(parts[1]) || types.length != args.length) {
				continue;
			}
			Object[] values = new Object[args.length];
			boolean fits = true;
			for (int a = 0; a < args.length && fits; a++) {
				if (types[a] == String.class) {
					values[a] = args[a];
				} else if (types[a] == int.class && args[a].matches("-?[0-9]+")) {
					values[a] = Integer.valueOf(args[a]);
				} else {
					fits = false;
				}
			}
			if (fits) {
				methods[m].invoke(operation, values);
				return;
			}
		}
		throw new NoSuchMethodException(line);
	}
}
