/*
 * A small Swing window stands in for a cash drawer. A label shows "Cerrado" or "Abierto", and a
 * checkbox switches between the two. Each switch recolours the label and is passed to the attached
 * CashDrawerTest, which turns it into a status event. open() can also be called from code, and it
 * ticks the checkbox as well. Each numbered window is placed 80 pixels below the one before it.
 * setCashDrawerTest has to be called before open() or close() run, because both call into that
 * object.
 */
package com.norvimex.bridge.conn.devicemanager.deviceadapter;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;

import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

public class CashDrawerFrame extends JFrame implements ActionListener  {
	private static final long serialVersionUID = 1L;
	private JPanel panel;
	private Font defaultFont;
	private Font font;
	private JLabel statusShow;
	private JCheckBox statusChange;
	private CashDrawerTest cashDrawerTest;
	/**
	 * Shows two windows side by side for a manual check, then keeps the main thread alive for 100
	 * seconds.
	 */
	public static void main(String[] args) throws InterruptedException {
		CashDrawerFrame c1 = new CashDrawerFrame(1);
		c1.setVisible(true);
		CashDrawerFrame c2 = new CashDrawerFrame(2);
		c2.setVisible(true);
		Thread.sleep(100000);
	}
	public CashDrawerFrame(int cash){
		super("CashDrawer "+cash);
		panel = new JPanel();
		defaultFont = new Font("Monospaced", Font.PLAIN, 15);
		// Builds a font from the attribute map of the Monospaced 15-point default.
		font = Font.getFont(defaultFont.getAttributes());
		
		// This changes the UIManager defaults for the whole JVM. It only affects components built
		// afterwards, so it runs before the label and the checkbox are created.
		setUIFont(font);
		// With no layout manager, only the setBounds calls below decide where each component sits.
		panel.setLayout(null);
		
		panel.setBackground(Color.WHITE);
		panel.setPreferredSize(new Dimension(400, 0));
		
		statusShow = new JLabel("Cerrado");
		statusShow.setBounds(30, 0, 100, 20);
		statusShow.setBackground(Color.RED);
		statusShow.setForeground(Color.RED);
		
		panel.add(statusShow);
		
		statusChange = new JCheckBox();
		statusChange.setActionCommand("statusChange");
		statusChange.setSelected(false);
		statusChange.setBounds(170, 0, 50, 20);
		statusChange.addActionListener(this);
		statusChange.setBackground(Color.WHITE);
		panel.add(statusChange);
		
		getContentPane().add(panel);
		setSize(300, 80);
		// Worked example: cash 1 gives y=600 and cash 2 gives y=680. setSize has already run, so
		// the override below checks the frame's real 300x80 size.
		setLocation(800, 600 + (cash - 1)*80);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
	}
	/**
	 * Example: on a 1280x720 screen, a frame at y=680 ends at 760, which is past 720, so the frame
	 * is centred instead.
	 */
	public void setLocation(int x, int y){
	  Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
	  double width = screenSize.getWidth();
	  double height = screenSize.getHeight();
	  if ((x + getSize().width > width)|| (y + getSize().height > height))
	      setLocationRelativeTo(null);
	  else
	      super.setLocation(x,y);
	}
	/**
	 * Replaces only those default values that are Font instances and leaves every other default
	 * unchanged.
	 */
	public static void setUIFont (Font f){
		Enumeration keys = UIManager.getDefaults().keys();
		while (keys.hasMoreElements()) {
			Object key = keys.nextElement();
			Object value = UIManager.get (key);
			if (value instanceof Font){
				UIManager.put (key, f);
			}
		}
	} 
	/**
	 * By the time the action fires, the checkbox has already toggled, so isSelected() returns the
	 * new state.
	 */
	public void actionPerformed(ActionEvent e) {
		if(isSelected()){
			open();
		}else{
			close();
		}
	}
	public boolean isSelected() {
		return statusChange.isSelected();
	}
	public void setCashDrawerTest(CashDrawerTest cashDrawerTest) {
		this.cashDrawerTest = cashDrawerTest;
	}
	public void open() {
		// This keeps the checkbox in step when open() is called from code. setSelected does not
		// fire an ActionEvent, so actionPerformed is not called again.
		statusChange.setSelected(true);
		statusShow.setText("Abierto");
		statusShow.setBackground(Color.GREEN);
		statusShow.setForeground(Color.GREEN);
		cashDrawerTest.executeOpen();
	}
	/**
	 * When close() is reached through actionPerformed, the checkbox has already been cleared by
	 * the user.
	 */
	public void close() {
		statusShow.setText("Cerrado");
		statusShow.setBackground(Color.RED);
		statusShow.setForeground(Color.RED);
		cashDrawerTest.executeClose();
	}
}
