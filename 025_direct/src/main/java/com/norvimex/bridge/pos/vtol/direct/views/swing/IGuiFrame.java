/*
 * Declares what a window offers to the code that drives it: showing error, info and announcement
 * messages, access to operation buttons for attaching actions, two text-mode switches and a
 * payment summary. GuiFrameNotTrx implements it, returning null from getBtnFinish and getBtnIntro
 * and throwing from getBtnCancel.
 */
package com.norvimex.bridge.pos.vtol.direct.views.swing;

import java.math.BigInteger;

import javax.swing.JButton;

public interface IGuiFrame {

	public void showSelection();

	public void showGetPaymentData();

	public void showErrorMessage(String text);

	public void showAnnounceMessage(String text);

	public void showInfoMessage(String text, String idTrx);

	public JButton getBtnVenta();

	public JButton getBtnDevol();

	public JButton getBtnFinish();

	public JButton getBtnIntro();
	
	public JButton getBtnCheckPending();
	
	public JButton getBtnCommit();
	
	public JButton getBtnRollBack();
	
	public JButton getBtnInjectKeys();
	
	public void oneDataText();
	
	public void threeDataText();
	
	public void addPaymentInfo(BigInteger total,String cardName,BigInteger amount,String authorization,String ticketNum,String respMessage,String account,String trxId);
	
	public JButton getBtnCancel();
}
