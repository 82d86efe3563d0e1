/*
 * Swing window that simulates a scanner. The operator types a code, and getText exposes it;
 * Escanear calls execute on the ScannerTest registered with setScannerTest, and Borrar clears the
 * field.
 */
package com.norvimex.bridge.conn.devicemanager.deviceadapter;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;

public class ScannerFrame extends JFrame implements ActionListener {

	private static final long serialVersionUID = 1L;

	private JPanel panel = new JPanel();

	private Font defaultFont = new Font("Monospaced", Font.PLAIN, 15);

	private Font font = Font.getFont(defaultFont.getAttributes());

	private JTextField jtextfield = new JTextField();

	protected JButton botonScanner;

	protected JButton botonClean;

	private ScannerTest scannerTest;

	private JLabel label; 

	public static void main(String args[]) throws InterruptedException {
		ScannerFrame sf = new ScannerFrame();
		sf.setVisible(true);
		Thread.sleep(100000);
	}

	public ScannerFrame() {

		super("Scanner-Simulator-Acme");
		// Runs before the text field below is recreated, so the field that is actually shown uses
		// the new default font.
		setUIFont(font);

		panel.setLayout(null);

		panel.setBackground(Color.WHITE);

		panel.setPreferredSize(new Dimension(400, 0));

		jtextfield = new JTextField();

		jtextfield.setBounds(new Rectangle(25, 15, 350, 21));

		jtextfield.setEditable(true);

		panel.add(jtextfield);

		// Both buttons report to this frame's actionPerformed, which tells them apart by event
		// source.
		botonScanner = new JButton("Escanear");

		botonScanner.setBounds(30, 60, 150, 30);

		botonScanner.addActionListener(this);

		panel.add(botonScanner);

		botonClean = new JButton("Borrar");

		botonClean.setBounds(230, 60, 150, 30);

		botonClean.addActionListener(this);

		panel.add(botonClean);

		label = new JLabel("Ingrese el codigo");

		label.setBounds(120, 30, 200, 30);

		panel.add(label);

		getContentPane().add(panel);

		setSize(410, 150);

		// An x of 0 puts the window at the left edge; the override below centres it instead if 590
		// plus the 150 pixel height exceeds the screen height.
		setLocation(0, 590);

		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
	}

	/**
	 * Same rule as in ScaleFrame: if the window at x,y would cross the right or bottom screen
	 * edge, it is centred instead.
	 */
	public void setLocation(int x, int y) {
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		double width = screenSize.getWidth();
		double height = screenSize.getHeight();

		if(x + getSize().width > width || y + getSize().height > height)
			setLocationRelativeTo(null);
		else
			super.setLocation(x, y);
	}

	/**
	 * Global change to every Font default in UIManager, affecting later Swing components in the
	 * whole JVM.
	 */
	public static void setUIFont (Font f){
		Enumeration keys = UIManager.getDefaults().keys();
		while (keys.hasMoreElements()) {
			Object key = keys.nextElement();
			Object value = UIManager.get (key);
			if (value instanceof Font) {
				UIManager.put (key, f);
			}
		}
	} 

	public String getText(){
		return jtextfield.getText();
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource()==botonScanner) {
			// Requires setScannerTest to have been called first; otherwise scannerTest is null
			// here.
			scannerTest.execute();
		} else if (e.getSource()==botonClean) {
			jtextfield.setText("");
		}
	}

	/**
	 * Holds a single test object; a later call replaces it.
	 */
	public void setScannerTest(ScannerTest scannerTest){
		this.scannerTest = scannerTest;

	}

}
