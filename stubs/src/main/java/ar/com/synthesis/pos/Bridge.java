// Stand-in for the GUI runtime that draws the till's screens: one plain Swing window that lists
// each screen event the POS sends (its id and data, newest last) and has an entry line whose text
// goes to the keyboard listener when a key of the key map is pressed (headless: no window, the
// events are only logged); the page of a BROWSER_EVENT is opened by IceSoftBrowserPage.
package ar.com.synthesis.pos;

import ar.com.synthesis.communication.AbstractInterpreter;
import ar.com.synthesis.communication.EventDispatcher;
import ar.com.synthesis.communication.InputMessage;
import ar.com.synthesis.pos.compatibility.KeyboardListener;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.swing.DefaultListModel;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

import ar.com.synthesis.pos.component.icesoftBrowser.IceSoftBrowserPage;

public class Bridge extends JPanel implements EventDispatcher.Receiver {

	private static final long serialVersionUID = 1L;
	private static final Logger logger = Logger.getLogger(Bridge.class);

	/** Folder of the screen runtime's files (Key-Map.xml...), setting "bridgegui.home", else the first argument. */
	private final String home;
	private final Consumers consumers = new Consumers();
	private final DefaultListModel events = new DefaultListModel();
	private final JList list = new JList(events);
	private final JTextField entry = new JTextField();

	/** A consumer of what the POS sends, with the interpreter that reads it. */
	public static class Consumer {
		private final AbstractInterpreter interpreter;

		public Consumer(AbstractInterpreter interpreter) {
			this.interpreter = interpreter;
		}

		public AbstractInterpreter getInterpreter() {
			return interpreter;
		}
	}

	/** The consumers by name. */
	public static class Consumers {
		private final Map consumers = new HashMap();

		public void addConsumer(String name, Consumer consumer) {
			consumers.put(name, consumer);
		}

		public Consumer getConsumer(String name) {
			return (Consumer) consumers.get(name);
		}
	}

	/** Reads the bytes sent to the screen as text and lists them. */
	private class ScreenInterpreter extends AbstractInterpreter {
		public void readMessage(InputStream input) {
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				int n;
				while ((n = input.read(buffer)) > 0) {
					out.write(buffer, 0, n);
				}
				show(out.toString("ISO-8859-1"));
			} catch (IOException e) {
				logger.error("Error reading screen message", e);
			}
		}
	}

	/**
	 * Arguments: image group (the instance folder when no groups are configured), width, height.
	 */
	public static void main(String[] args) {
		final Bridge bridge = new Bridge(args != null && args.length >= 1 ? args[0] : ".");
		EventDispatcher.getInstance().setApplication(bridge);
		EventDispatcher.getInstance().addReceiver(bridge);
		if (GraphicsEnvironment.isHeadless()) {
			logger.info("Headless: screen events are only logged");
			return;
		}
		final int width = args != null && args.length >= 3 ? Integer.parseInt(args[1].trim()) : 800;
		final int height = args != null && args.length >= 3 ? Integer.parseInt(args[2].trim()) : 600;
		final String title = args != null && args.length >= 1 ? args[0] : "";
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				JFrame frame = new JFrame("POS " + title);
				frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
				frame.getContentPane().add(bridge);
				frame.setSize(new Dimension(width, height));
				frame.setVisible(true);
				bridge.entry.requestFocusInWindow();
			}
		});
	}

	public Bridge(String defaultHome) {
		super(new BorderLayout());
		String dir = System.getProperty("bridgegui.home", defaultHome);
		home = dir.endsWith(File.separator) || dir.endsWith("/") ? dir : dir + File.separator;
		consumers.addConsumer("GUIConsumer", new Consumer(new ScreenInterpreter()));
		add(new JScrollPane(list), BorderLayout.CENTER);
		add(entry, BorderLayout.SOUTH);
		entry.setFocusTraversalKeysEnabled(false);
		entry.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (KeyboardListener.getInstance().keyPressed(entry.getText(), e.getKeyCode(), e.getModifiersEx())) {
					entry.setText("");
					e.consume();
				}
			}
		});
	}

	public Consumers getCosumers() {
		return consumers;
	}

	public String getHome() {
		return home;
	}

	public void receive(InputMessage message) {
		show(String.valueOf(message));
	}

	private void show(final String text) {
		logger.info("Screen: " + text);
		if (text.startsWith("BROWSER_EVENT") && text.indexOf("url=") > 0) {
			final String url = text.substring(text.indexOf("url=") + 4).split("  ")[0].trim();
			new Thread(new Runnable() {
				public void run() {
					IceSoftBrowserPage.open(url);
				}
			}, "browser page").start();
		}
		if (GraphicsEnvironment.isHeadless()) {
			return;
		}
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				String[] lines = text.split("\n");
				for (int i = 0; i < lines.length; i++) {
					events.addElement(lines[i]);
				}
				while (events.size() > 500) {
					events.remove(0);
				}
				list.ensureIndexIsVisible(events.size() - 1);
			}
		});
	}
}
