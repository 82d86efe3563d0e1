/*
 * Builds a fixed-size Swing window with two columns of operation buttons and a form of text fields
 * and checkboxes. It implements IGuiFrame so other code can attach actions to the buttons, read
 * the form and show messages. The constructor works out every size from a 1000 by 600 area, adds
 * three side-by-side panes, then fills them with completaPane1, completaPane2 and completaPane3.
 * The field getters turn empty text into null. The error and info dialogs block until dismissed
 * and then put the title back in the header; the info path also clears most fields and refills the
 * transaction id.
 */
package com.norvimex.bridge.pos.vtol.direct.views.swing;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.Toolkit;
import java.math.BigInteger;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

public class GuiFrameNotTrx extends JFrame implements IGuiFrame {

	private static final long serialVersionUID = 1L;

	protected JPanel contentPane = new JPanel();
	protected JPanel pane1 = new JPanel();
	protected JPanel pane2 = new JPanel();
	protected JPanel pane3 = new JPanel();

	private JButton btnVenta = new JButton("VENTA");
	private JButton btnDevol = new JButton("DEVOL");
	private JButton btnCheckPending = new JButton("CHECK PENDING");
	private JButton btnCommit = new JButton("COMMIT");
	private JButton btnRollBack = new JButton("ROLLBACK");
	private JButton btnInjectKeys = new JButton("INJECT KEYS");
	
	private JButton btnCancelPayment = new JButton("CANCEL PAYMENT");
	private JButton btnAdditionalData = new JButton("ADD DATA");
	private JButton btnSaleDirect = new JButton("DIRECT SALE");
	private JButton btnCargaBines = new JButton("CARGA BINES");
	private JButton btnCashAdvance = new JButton("CASHADVANCE");
	private JButton btnCardPayment = new JButton("CARDPAYMENT");
	private JButton btnQueryPan = new JButton("QUERY PAN");
	private JButton btnPTPromotionQuery = new JButton("PTPromotionQuery");
	private JButton btnPointsLookup = new JButton("POINTS LOOKUP");

	private JButton btnQueryBin = new JButton("QUERY BIN");

	private JLabel jLabelHeaderMessage = new JLabel();

	private JLabel jLabelAmount = new JLabel("AMOUNT:");
	private JTextField jTextFieldAmount = new JTextField();
	private JLabel jLabeldate = new JLabel("DATE:");
	private JTextField jTextFieldDate = new JTextField();
	private JLabel jLabelticket = new JLabel("TICKET:");
	private JTextField jTextFieldTicket = new JTextField();

	private JLabel jLabelRefNum = new JLabel("REF NUM:");
	private JTextField jTextFieldRefNum = new JTextField();

	private JLabel jLabelidTrx = new JLabel("ID TRX:");
	private JTextField jTextFieldIdTrx = new JTextField();

	private JLabel jLabelpayment = new JLabel("CUOTAS:");
	private JTextField jTextFieldPayment = new JTextField();
	private JLabel jLabelplan = new JLabel("PLAN:");
	private JTextField jTextFieldPlan = new JTextField();
	private JLabel jLabelauto = new JLabel("Aut.Tel:");
	private JTextField jTextFieldAuto = new JTextField();

	private JLabel jLabelpuntos = new JLabel("Ptos.Bancomer:");
	private JCheckBox jCheckBoxPuntos = new JCheckBox();
	private JLabel jLabelCashBack = new JLabel("CashBack:");
	private JTextField jTextFieldCashBack = new JTextField();

	private JLabel jLabel125 = new JLabel("125:");
	private JTextField jTextField125 = new JTextField();

	private JLabel jLabelMobile = new JLabel("Mobile:");
	private JCheckBox jCheckBoxMobile = new JCheckBox();

	/**
	 * When set to true, each pane gets its own background colour, which shows its bounds on
	 * screen; with false those branches never run.
	 */
	private boolean activateColor = false;
	/**
	 * Text shown in the header at start, and shown again after each error or info dialog.
	 */
	private String title = "NaPSe EMVKit client v2.0";

	public GuiFrameNotTrx() {

		// The usable area is 1000 by 600, and margenPantalla pads it on each side, so the window
		// is 1050 by 650.
		int margenPantalla = 25;
		int sizeRealX = 1000;
		int sizeRealY = 600;

		int posX = 50;
		int posY = 50;

		int sizeX = sizeRealX + (margenPantalla * 2);
		int sizeY = sizeRealY + (margenPantalla * 2);

		int sizeButtonX = 140;

		int columnasBotones = 2;
		// 1000 - 2 * 140 = 720, the width left for the form pane, so the three panes together span
		// exactly sizeRealX.
		int restoUltimaColumna = sizeRealX - sizeButtonX * columnasBotones;

		int qtyButtonsXColumn = 10;

		int boundsButton = 5;

		// 140 - 2 * 5 = 130, leaving a 5-pixel margin on each side of a button inside its 140-wide
		// column.
		int buttonX = sizeButtonX - boundsButton * 2;
		// (600 - 5) / 10 is 59 by integer division, minus 5 gives 54, so each button plus its gap
		// takes 59 and ten buttons reach 5 + 10 * 59 = 595 of the 600 height.
		int buttonY = ((sizeRealY - boundsButton)/(qtyButtonsXColumn))- boundsButton;

		int boundsArea=5;
				
		this.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
		// This sets the 1050 by 650 size that the centring at the end reads; the 50,50 position is
		// replaced there.
		this.setBounds(posX, posY, sizeX, sizeY);
		this.setContentPane(contentPane);

		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridx = 0;
		c.gridy = 0;

		pane1.setPreferredSize(new Dimension(sizeButtonX, sizeRealY));
		if (activateColor) {
			pane1.setBackground(Color.YELLOW);
		}
		contentPane.add(pane1, c);

		c = new GridBagConstraints();
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridx = 1;
		c.gridy = 0;

		pane2.setPreferredSize(new Dimension(sizeButtonX, sizeRealY));
		if (activateColor) {
			pane2.setBackground(Color.BLUE);
		}
		contentPane.add(pane2, c);

		c = new GridBagConstraints();
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridx = 2;
		c.gridy = 0;

		pane3.setPreferredSize(new Dimension(restoUltimaColumna, sizeRealY));
		if (activateColor) {
			pane3.setBackground(Color.GREEN);
		}
		contentPane.add(pane3, c);

		completaPane1(boundsButton, buttonX,buttonY);
		completaPane2(boundsButton, buttonX,buttonY);
		// completaPane3 receives the 720-wide column width as its sizeRealX parameter and the 600
		// height as sizeY.
		completaPane3(boundsArea, restoUltimaColumna,sizeRealY);
		
		Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
		// The window is centred horizontally and placed one third of the way down the spare
		// height; for example, on a 1920 by 1080 screen it goes to (1920 - 1050) / 2 = 435 and
		// (1080 - 650) / 3 = 143.
		setLocation((dim.width - this.getSize().width) / 2, (dim.height - getSize().height) / 3);

	}

	/**
	 * Stacks ten buttons, moving each one down by buttonY + boundsButton (59 with the
	 * constructor's values), so they start at 5, 64, 123 and so on up to 536. Both bounds and
	 * preferred size are set, and the preferred size is what a layout manager reads. Being
	 * protected, this method can be overridden to change the column.
	 */
	protected void completaPane1(int boundsButton, int buttonX, int buttonY) {
		int posX;
		int posY;
		
		posX=boundsButton;
		posY=boundsButton;

		btnVenta.setBounds(posX, posY, buttonX, buttonY);
		btnVenta.setPreferredSize(new Dimension(buttonX, buttonY));
		pane1.add(btnVenta);

		posY+=buttonY + boundsButton;
		btnDevol.setBounds(posX, posY, buttonX, buttonY);
		btnDevol.setPreferredSize(new Dimension(buttonX, buttonY));
		pane1.add(btnDevol);

		posY+=buttonY + boundsButton;
		btnCheckPending.setBounds(posX, posY, buttonX, buttonY);
		btnCheckPending.setPreferredSize(new Dimension(buttonX, buttonY));
		pane1.add(btnCheckPending);

		posY+=buttonY + boundsButton;
		btnCommit.setBounds(posX, posY, buttonX, buttonY);
		btnCommit.setPreferredSize(new Dimension(buttonX, buttonY));
		pane1.add(btnCommit);

		posY+=buttonY + boundsButton;
		btnRollBack.setBounds(posX, posY, buttonX, buttonY);
		btnRollBack.setPreferredSize(new Dimension(buttonX, buttonY));
		pane1.add(btnRollBack);

		posY+=buttonY + boundsButton;
		btnInjectKeys.setBounds(posX, posY, buttonX, buttonY);
		btnInjectKeys.setPreferredSize(new Dimension(buttonX, buttonY));
		pane1.add(btnInjectKeys);

		posY+=buttonY + boundsButton;
		
		btnCancelPayment.setBounds(posX, posY, buttonX, buttonY);
		btnCancelPayment.setPreferredSize(new Dimension(buttonX, buttonY));
		pane1.add(btnCancelPayment);

		posY+=buttonY + boundsButton;
		btnAdditionalData.setBounds(posX, posY, buttonX, buttonY);
		btnAdditionalData.setPreferredSize(new Dimension(buttonX, buttonY));
		pane1.add(btnAdditionalData);
		
		posY+=buttonY + boundsButton;
		
		btnSaleDirect.setBounds(posX, posY, buttonX, buttonY);
		btnSaleDirect.setPreferredSize(new Dimension(buttonX, buttonY));
		pane1.add(btnSaleDirect);

		posY+=buttonY + boundsButton;
		
		btnCargaBines.setBounds(posX, posY, buttonX, buttonY);
		btnCargaBines.setPreferredSize(new Dimension(buttonX, buttonY));
		pane1.add(btnCargaBines);
	}

	/**
	 * Uses the same 59-pixel stepping as completaPane1 but for six buttons, so the lower part of
	 * this column stays empty.
	 */
	protected void completaPane2(int boundsButton, int buttonX, int buttonY) {
		int posX;
		int posY;
		
		posX=boundsButton;
		posY=boundsButton;

		btnCashAdvance.setBounds(posX, posY, buttonX, buttonY);
		btnCashAdvance.setPreferredSize(new Dimension(buttonX, buttonY));
		pane2.add(btnCashAdvance);

		posY+=buttonY + boundsButton;
		btnCardPayment.setBounds(posX, posY, buttonX, buttonY);
		btnCardPayment.setPreferredSize(new Dimension(buttonX, buttonY));
		pane2.add(btnCardPayment);

		posY+=buttonY + boundsButton;
		btnQueryPan.setBounds(posX, posY, buttonX, buttonY);
		btnQueryPan.setPreferredSize(new Dimension(buttonX, buttonY));
		pane2.add(btnQueryPan);
		
		posY+=buttonY + boundsButton;
		btnPTPromotionQuery.setBounds(posX, posY, buttonX, buttonY);
		btnPTPromotionQuery.setPreferredSize(new Dimension(buttonX, buttonY));
		pane2.add(btnPTPromotionQuery);
		
		posY+=buttonY + boundsButton;
		btnPointsLookup.setBounds(posX, posY, buttonX, buttonY);
		btnPointsLookup.setPreferredSize(new Dimension(buttonX, buttonY));
		pane2.add(btnPointsLookup);	

		posY+=buttonY + boundsButton;
		btnQueryBin.setBounds(posX, posY, buttonX, buttonY);
		btnQueryBin.setPreferredSize(new Dimension(buttonX, buttonY));
		pane2.add(btnQueryBin);	
		
	}

	/**
	 * Splits pane3 into a 100-high header and a body. With the constructor's values, sizeX is 720
	 * - 10 = 710 and bodyY is 600 - 100 - 15 = 485. Each body row starts with a full-width,
	 * 13-high empty label and a 5-wide margin, followed by label and field pairs separated by
	 * small empty labels. It ends with a filler label sized to the leftover width, so the
	 * following spacer begins the next row.
	 */
	private void completaPane3(int boundsArea,int sizeRealX, int sizeY) {
		int sizeX = sizeRealX - (boundsArea * 2);
		int headerY=100;
		int bodyY=sizeY-headerY-(boundsArea*3);

		int areaY = 20;
		int areaSpaceY=13;

		JPanel paneHeader = new JPanel();
		paneHeader.setPreferredSize(new Dimension(sizeX, headerY));
		if (activateColor) {
			paneHeader.setBackground(Color.GRAY);
		}
		pane3.add(paneHeader);

		JPanel paneBody = new JPanel();
		paneBody.setPreferredSize(new Dimension(sizeX, bodyY));
		if (activateColor) {
			paneBody.setBackground(Color.ORANGE);
		}
		pane3.add(paneBody);

		jLabelHeaderMessage.setFont(new Font("HELVETICA", Font.BOLD, 26));
		jLabelHeaderMessage.setPreferredSize(new Dimension(sizeX, headerY));
		jLabelHeaderMessage.setHorizontalAlignment(SwingConstants.CENTER);
		jLabelHeaderMessage.setText(this.title);
		paneHeader.add(jLabelHeaderMessage);

		paneBody.add(createEmptyJLabel(sizeX,areaSpaceY));
		paneBody.add(createEmptyJLabel(boundsArea,areaY));

		jLabelAmount.setPreferredSize(new Dimension(60, areaY));
		paneBody.add(jLabelAmount);
		
		paneBody.add(createEmptyJLabel(boundsArea,areaY));
		jTextFieldAmount.setPreferredSize(new Dimension(120, areaY));
		// Amount and cashback are the only fields given an AmountListener; the other fields accept
		// text unfiltered.
		jTextFieldAmount.addKeyListener(new AmountListener());
		paneBody.add(jTextFieldAmount);

		// Filler width 710 - 60 - 120 - 35 = 495, where boundsArea * 7 allows for the gaps in the
		// row.
		paneBody.add(createEmptyJLabel(sizeX - jLabelAmount.getPreferredSize().getWidth()
				- jTextFieldAmount.getPreferredSize().getWidth()
				- (boundsArea * 7), areaY));
		
		paneBody.add(createEmptyJLabel(sizeX,areaSpaceY));
		paneBody.add(createEmptyJLabel(boundsArea,areaY));

		jLabeldate.setPreferredSize(new Dimension(60, areaY));
		paneBody.add(jLabeldate);
		
		paneBody.add(createEmptyJLabel(boundsArea,areaY));
		
		jTextFieldDate.setPreferredSize(new Dimension(120, areaY));
		paneBody.add(jTextFieldDate);

		paneBody.add(createEmptyJLabel(boundsArea,areaY));
		
		jLabelticket.setPreferredSize(new Dimension(50, areaY));
		paneBody.add(jLabelticket);
		
		paneBody.add(createEmptyJLabel(boundsArea,areaY));
		jTextFieldTicket.setPreferredSize(new Dimension(120, areaY));
		paneBody.add(jTextFieldTicket);

		// Date and ticket row filler is 710 - 60 - 120 - 50 - 120 - 65 = 295.
		paneBody.add(createEmptyJLabel(sizeX - 
				jLabeldate.getPreferredSize().getWidth()
				- jTextFieldDate.getPreferredSize().getWidth()
				- jLabelticket.getPreferredSize().getWidth()
				- jTextFieldTicket.getPreferredSize().getWidth()
				- (boundsArea * 13), areaY));
		
		
		paneBody.add(createEmptyJLabel(sizeX,areaSpaceY));
		paneBody.add(createEmptyJLabel(boundsArea,areaY));
		
		jLabelRefNum.setPreferredSize(new Dimension(60, areaY));
		paneBody.add(jLabelRefNum);
		
		paneBody.add(createEmptyJLabel(boundsArea,areaY));
		jTextFieldRefNum.setPreferredSize(new Dimension(120, areaY));
		paneBody.add(jTextFieldRefNum);

		paneBody.add(createEmptyJLabel(sizeX - 
				jLabelRefNum.getPreferredSize().getWidth()
				- jTextFieldRefNum.getPreferredSize().getWidth()
				- (boundsArea * 7), areaY));
		
		
		paneBody.add(createEmptyJLabel(sizeX,areaSpaceY));
		paneBody.add(createEmptyJLabel(boundsArea,areaY));
		
		
		jLabelidTrx.setPreferredSize(new Dimension(60, areaY));
		paneBody.add(jLabelidTrx);
		
		paneBody.add(createEmptyJLabel(boundsArea,areaY));
		jTextFieldIdTrx.setPreferredSize(new Dimension(120, areaY));
		paneBody.add(jTextFieldIdTrx);

		paneBody.add(createEmptyJLabel(sizeX - 
				jLabelidTrx.getPreferredSize().getWidth()
				- jTextFieldIdTrx.getPreferredSize().getWidth()
				- (boundsArea * 7), areaY));
		
		
		paneBody.add(createEmptyJLabel(sizeX,areaSpaceY));

		paneBody.add(createEmptyJLabel(boundsArea,areaY));
		
		jLabelpayment.setPreferredSize(new Dimension(60, areaY));
		paneBody.add(jLabelpayment);
		
		paneBody.add(createEmptyJLabel(boundsArea,areaY));
		jTextFieldPayment.setPreferredSize(new Dimension(50, areaY));
		paneBody.add(jTextFieldPayment);

		paneBody.add(createEmptyJLabel(boundsArea*2,areaY));
		
		jLabelplan.setPreferredSize(new Dimension(50, areaY));
		paneBody.add(jLabelplan);

		paneBody.add(createEmptyJLabel(boundsArea,areaY));
		jTextFieldPlan.setPreferredSize(new Dimension(50, areaY));
		paneBody.add(jTextFieldPlan);

		paneBody.add(createEmptyJLabel(boundsArea*2,areaY));
		
		jLabelauto.setPreferredSize(new Dimension(50, areaY));
		paneBody.add(jLabelauto);
		
		paneBody.add(createEmptyJLabel(boundsArea,areaY));
		jTextFieldAuto.setPreferredSize(new Dimension(120, areaY));
		paneBody.add(jTextFieldAuto);

		// The six widths add up to 380 and the three boundsArea terms to 45 + 30 + 30, giving 710
		// - 380 - 105 = 225.
		paneBody.add(createEmptyJLabel(sizeX- 
				jLabelpayment.getPreferredSize().getWidth()
				- jTextFieldPayment.getPreferredSize().getWidth()
				- jLabelplan.getPreferredSize().getWidth()
				- jTextFieldPlan.getPreferredSize().getWidth()
				- jLabelauto.getPreferredSize().getWidth()
				- jTextFieldAuto.getPreferredSize().getWidth()
				- boundsArea*9
				- boundsArea*6 - boundsArea*6, areaY));

		paneBody.add(createEmptyJLabel(sizeX,areaSpaceY));

		paneBody.add(createEmptyJLabel(boundsArea,areaY));
		
		jLabel125.setPreferredSize(new Dimension(60, areaY));
		paneBody.add(jLabel125);
		
		paneBody.add(createEmptyJLabel(boundsArea,areaY));
		jTextField125.setPreferredSize(new Dimension(50, areaY));
		paneBody.add(jTextField125);

		paneBody.add(createEmptyJLabel(boundsArea*2,areaY));
		
		jLabelpuntos.setPreferredSize(new Dimension(100, areaY));
		paneBody.add(jLabelpuntos);
		paneBody.add(jCheckBoxPuntos);

		paneBody.add(createEmptyJLabel(boundsArea,areaY));
		
		jLabelCashBack.setPreferredSize(new Dimension(70, areaY));
		paneBody.add(jLabelCashBack);

		paneBody.add(createEmptyJLabel(boundsArea,areaY));
		jTextFieldCashBack.setPreferredSize(new Dimension(120, areaY));
		jTextFieldCashBack.addKeyListener(new AmountListener());
		paneBody.add(jTextFieldCashBack);

		paneBody.add(createEmptyJLabel(boundsArea,areaY));
		jLabelMobile.setPreferredSize(new Dimension(40, areaY));
		paneBody.add(jLabelMobile);
		paneBody.add(jCheckBoxMobile);

		// Unlike the other rows, this width depends on the checkbox preferred widths set by the
		// look and feel: it is 160 minus both checkbox widths, and if they total more than 160 the
		// value goes negative.
		paneBody.add(createEmptyJLabel(sizeX- 
				jLabelpuntos.getPreferredSize().getWidth()-jCheckBoxPuntos.getPreferredSize().getWidth()
				- jLabelCashBack.getPreferredSize().getWidth()
				- jTextFieldCashBack.getPreferredSize().getWidth()
				- jLabel125.getPreferredSize().getWidth()
				- jTextField125.getPreferredSize().getWidth()
				- jLabelMobile.getPreferredSize().getWidth()-jCheckBoxMobile.getPreferredSize().getWidth()
				- boundsArea*10 - boundsArea*12, areaY));
		
	}

	/**
	 * getWidth arithmetic yields a double, and the cast truncates toward zero; for example 495.0
	 * becomes 495, and -0.5 becomes 0, which then passes the negative check below.
	 */
	private JLabel createEmptyJLabel(double x, int y) {
		return createEmptyJLabel((int) x, y);
	}

	private JLabel createEmptyJLabel(int x, int y) {
		// A negative width returns null instead of a label, and callers pass the result straight
		// to add.
		if (x < 0) {
			return null;
		}
		JLabel jl = new JLabel();
		jl.setPreferredSize(new Dimension(x, y));

		return jl;
	}

	/**
	 * Like every getField method below it, this returns null for an empty field and otherwise the
	 * raw text untrimmed, so input made only of spaces comes back as it is, not as null.
	 */
	public String getFieldAmount() {
		if (this.jTextFieldAmount.getText().equals("")){
			return null;
		}else{
			return this.jTextFieldAmount.getText();
		}
	}

	public String getFieldDate() {
		if (this.jTextFieldDate.getText().equals("")){
			return null;
		}else{
			return this.jTextFieldDate.getText();
		}
	}

	public String getFieldTicket() {		
		if (this.jTextFieldTicket.getText().equals("")){
			return null;
		}else{
			return this.jTextFieldTicket.getText();
		}
	}

	public String getFieldRefNum() {
		if (this.jTextFieldRefNum.getText().equals("")){
			return null;
		}else{
			return this.jTextFieldRefNum.getText();
		}
	}

	public String getFieldIdTrx() {
		if (this.jTextFieldIdTrx.getText().equals("")){
			return null;
		}else{
			return this.jTextFieldIdTrx.getText();
		}
	}

	public String getFieldPayment() {
		if (this.jTextFieldPayment.getText().equals("")){
			return null;
		}else{
			return this.jTextFieldPayment.getText();
		}
	}

	public String getFieldPlan() {
		if (this.jTextFieldPlan.getText().equals("")){
			return null;
		}else{
			return this.jTextFieldPlan.getText();
		}
	}

	public String getFieldAuto() {
		if (this.jTextFieldAuto.getText().equals("")){
			return null;
		}else{
			return this.jTextFieldAuto.getText();
		}
	}

	public String getFieldCashBack() {
		if (this.jTextFieldCashBack.getText().equals("")){
			return null;
		}else{
			return this.jTextFieldCashBack.getText();
		}
	}

	public String getField125() {
		if (this.jTextField125.getText().equals("")){
			return null;
		}else{
			return this.jTextField125.getText();
		}
	}

	/**
	 * Checkbox getters report the current selection, which cleanVar never resets.
	 */
	public boolean isJCheckBoxPuntos() {
		return this.jCheckBoxPuntos.isSelected();
	}

	public boolean isjCheckBoxMobile() {
		return this.jCheckBoxMobile.isSelected();
	}

	public JButton getBtnCancelPayment() {
		return btnCancelPayment;
	}

	public JButton getBtnAdditionalData() {
		return btnAdditionalData;
	}

	
	@Override
	public JButton getBtnVenta() {
		return btnVenta;
	}

	@Override
	public JButton getBtnDevol() {
		return btnDevol;
	}
	
	@Override
	public JButton getBtnCheckPending() {
		return btnCheckPending;
	}

	@Override
	public JButton getBtnCommit() {
		return btnCommit;
	}

	@Override
	public JButton getBtnRollBack() {
		return btnRollBack;
	}

	@Override
	public JButton getBtnInjectKeys() {
		return btnInjectKeys;
	}
	
	public JButton getBtnCashAdvance() {
		return btnCashAdvance;
	}

	public JButton getBtnCardPayment() {
		return btnCardPayment;
	}

	public JButton getBtnQueryPan() {
		return btnQueryPan;
	}
	
	public JButton getBtnQueryBin() {
		return btnQueryBin;
	}

	public JButton getBtnPTPromotionQuery() {
		return btnPTPromotionQuery;
	}

	public JButton getBtnPointsLookup() {
		return btnPointsLookup;
	}

	/**
	 * No-op in this window type, as is showGetPaymentData.
	 */
	@Override
	public void showSelection(){
		
	}
	
	@Override
	public void showGetPaymentData(){
		
	}
	
	@Override
	public void showErrorMessage(String text) {
		// The dialog is modal and its return value is ignored. After it closes, the header goes
		// back to the title, replacing any text set by showAnnounceMessage.
		JOptionPane.showConfirmDialog(this, text, "ERROR",
				JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE);

		jLabelHeaderMessage.setText(this.title);
	}

	@Override
	public void showInfoMessage(String text,String idTrx) {
		JOptionPane.showConfirmDialog(this, text, "FIN",
				JOptionPane.DEFAULT_OPTION, JOptionPane.INFORMATION_MESSAGE);
		
		// The clearing must come before idTrx is written, or the new id would be wiped; the ref
		// num field, the 125 field and both checkboxes keep their values.
		this.cleanVar();
		this.jTextFieldIdTrx.setText(idTrx);
		jLabelHeaderMessage.setText(this.title);
	}

	@Override
	public void showAnnounceMessage(String text) {
		// The text stays until an error or info dialog puts the title back.
		jLabelHeaderMessage.setText(text);
	}

	@Override
	public JButton getBtnFinish() {
		// Returns null, as getBtnIntro does, so callers must check the button before attaching
		// listeners.
		return null;
	}

	@Override
	public JButton getBtnIntro() {
		return null;
	}
	
	/**
	 * Clears eight of the ten text fields; jTextFieldRefNum and jTextField125 are not touched.
	 */
	private void cleanVar() {
		jTextFieldAmount.setText("");
		jTextFieldDate.setText("");
		jTextFieldTicket.setText("");
		jTextFieldIdTrx.setText("");
		jTextFieldPayment.setText("");
	    jTextFieldPlan.setText("");
	    jTextFieldAuto.setText("");
	    jTextFieldCashBack.setText("");
	}
 
	public JButton getBtnSaleDirect() {
		return btnSaleDirect;
	}

	public JButton getBtnCargaBines() {
		return this.btnCargaBines;
	}

	@Override
	public void oneDataText() {
			//not implementation
	}

	@Override
	public void addPaymentInfo(BigInteger total, String cardName, BigInteger amount,
			String authorization, String ticketNum, String respMessage,
			String account, String trxId) {
		// Only respMessage and trxId are used, so total, cardName, amount, authorization,
		// ticketNum and account have no effect here.
		showInfoMessage(respMessage,trxId);
		
	}

	@Override
	public JButton getBtnCancel() {
		// Throws an unchecked exception on every call, so callers of this window type must not
		// request a cancel button.
		throw new RuntimeException("No para este tipo");
	}

	@Override
	public void threeDataText() {
		//not implementation		
	}
	
}
