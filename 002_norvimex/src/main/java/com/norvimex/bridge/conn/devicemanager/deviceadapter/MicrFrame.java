/*
 * Shows a small Swing window where an account string is typed by hand or picked from a preloaded
 * list. Pressing "Leer" stores the text field's contents as data and calls execute on the MICRTest
 * given through setMICRTest, so that must be set before the button is used. getData returns the
 * stored value. Each entry passed to the constructor is a comma-separated string: the first field
 * becomes a combo box label, and the second is Base64-decoded into the text field when that label
 * is chosen.
 */
package com.norvimex.bridge.conn.devicemanager.deviceadapter;

import com.norvimex.fwk.util.encode.Base64;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;

import org.apache.log4j.Logger;

public class MicrFrame  extends JFrame implements ActionListener {
	private Logger logger = Logger.getLogger(getClass());

	private JPanel panel = new JPanel();

	private Font defaultFont    = new Font( "Monospaced", Font.PLAIN, 15 );
	/**
	 * Font.getFont with the attribute map of the Monospaced plain 15 font; this result is what the
	 * constructor installs for every Swing default.
	 */
	private Font font = Font.getFont(defaultFont.getAttributes());

	//textField para extraer datos de la cuenta
	private JTextField jTextField;

	//botones para acciones
	private JButton jButton;

	private MICRTest micrTest;
	private JLabel jLabel;

	private JComboBox jComboBox;
	private List ingresosMICR;
	private String data;
	private POSMICRAdapterTest posMICRAdapterTest;
	private static final long serialVersionUID = 1L;


	/**
	 * Routes by action command: the buttons use their label text, and JComboBox fires
	 * "comboBoxChanged" on each selection.
	 */
	public void actionPerformed(final ActionEvent e) {
		if (e.getActionCommand().equals("Leer")) {
			this.setData(jTextField.getText());
			this.micrTest.execute();
		} else if (e.getActionCommand().equals("Borrar")) {
			this.jTextField.setText("");
		} else if (e.getActionCommand().equals("comboBoxChanged")) {
			// Combo index 0 is the "Ingreso manual" item, so list entries are offset by one;
			// picking index 2 reads ingresosMICR.get(1).
			if (jComboBox.getSelectedIndex() > 0) {
				String ingresoSelect = (String)ingresosMICR.get(jComboBox.getSelectedIndex() - 1);
				String[] ingreso = ingresoSelect.split(",");
				// For an entry like "label,QUJD", the second field is decoded and the bytes are
				// turned into a String with the platform charset.
				jTextField.setText(new String(this.decode(ingreso[1])));
			}
		} 
	}

	public MicrFrame(List ingresosMICR) {
		super("MICR-Simulator-Storefront");
		// Runs before any component is created, so every label, field, button and combo below
		// picks up the replaced font.
		this.setUIFont(font);

		// A null layout means every component is placed by the absolute setBounds values below.
		this.panel.setLayout(null);
		this.panel.setBackground(Color.WHITE);
		this.panel.setPreferredSize(new Dimension(400, 0));


		this.jLabel = new JLabel("Ingrese Cuenta");
		this.jLabel.setBounds(25, 15, 350, 21);
		panel.add(this.jLabel);

		//inicializando jTextField
		this.jTextField = new JTextField();
		this.jTextField.setBounds(new Rectangle(25, 35, 350, 21));
		this.jTextField.setEditable(true);
		this.panel.add(this.jTextField);				 

		this.jButton = new JButton("Leer"); 
		this.jButton.setBounds(25, 130, 150, 30);
		this.jButton.addActionListener(this);
		this.panel.add(this.jButton);

		// The field is reused, so afterwards it refers to "Borrar"; the "Leer" button stays in the
		// panel and keeps this listener.
		this.jButton = new JButton("Borrar"); 
		this.jButton.setBounds(225, 130, 150, 30);
		this.jButton.addActionListener(this);
		this.panel.add(this.jButton);

		this.jComboBox = new JComboBox();
		this.jComboBox.addItem("Ingreso manual");
		// The list is kept only when it is non-empty; otherwise the combo holds just the manual
		// item and selection never reads the list.
		if (ingresosMICR != null && ingresosMICR.size() > 0) {
			this.ingresosMICR = ingresosMICR;
			Iterator iterator = ingresosMICR.iterator();
			while (iterator.hasNext()) {
				try {
					String[] ingresos = ((String)iterator.next()).split(",");
					this.jComboBox.addItem(ingresos[0]);
				} catch (Exception e) {
					logger.error("Error frame:" + e,e);
				}
			}
		}

		this.jComboBox.setBounds(25, 170, 350, 30);
		this.jComboBox.addActionListener(this);
		this.panel.add(this.jComboBox);

		this.getContentPane().add(this.panel);

		this.setSize(410 , 250);

		// Goes through the override below, so on a screen too small for (1000, 290) plus 410x250
		// the frame is centered instead.
		this.setLocation(1000, 290);

		this.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);    
	}

	/**
	 * Overrides JFrame.setLocation: if the frame's current size placed at (x, y) would overrun the
	 * screen width or height, the frame is centered. For example, 1000 + 410 = 1410 exceeds a
	 * 1366-pixel-wide screen, so it is centered.
	 */
	public void setLocation(int x, int y) {
		Dimension currentScreenSize = Toolkit.getDefaultToolkit().getScreenSize();
		double widthScreen = currentScreenSize.getWidth();
		double heightScreen = currentScreenSize.getHeight();

		if ((  (x + this.getSize().width) >  widthScreen )  || ( (y + this.getSize().height) > heightScreen ) ) {
			this.setLocationRelativeTo( null );
		} else {
			super.setLocation(x, y);
		}
	}

	/**
	 * Static and JVM-wide: every UIManager default whose value is a Font is replaced, which
	 * affects all Swing components created afterwards, not just this frame.
	 */
	public static void setUIFont(Font f) {
		Enumeration keys = UIManager.getDefaults().keys();

		while (keys.hasMoreElements()) {
			Object key = keys.nextElement();
			Object value = UIManager.get(key);

			if ( value instanceof Font )
				UIManager.put(key, f);
		}
	}

	public void setMICRTest(MICRTest micrTest) {
		this.micrTest = micrTest;
	}

	public String getData() {
		return this.data;
	}

	public void setData(String data) {
		this.data = data;
	}

	private byte[] decode(String data) {
		return Base64.decode(data);
	}

	public void setMicrTest(POSMICRAdapterTest posMICRAdapterTest) {
		this.posMICRAdapterTest = posMICRAdapterTest;
	}
	
}
