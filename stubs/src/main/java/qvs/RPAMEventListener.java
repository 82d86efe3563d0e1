// Stand-in for the remote-terminal (RPAM) SDK: receives the events of a remote terminal.
package qvs;

import qvs.RPAMEvents.ActivateMICREvent;
import qvs.RPAMEvents.ActivateMarqueeDisplayEvent;
import qvs.RPAMEvents.ConnectTimeoutEvent;
import qvs.RPAMEvents.DeactivateMarqueeDisplayEvent;
import qvs.RPAMEvents.DisplayEvent;
import qvs.RPAMEvents.DisplayExEvent;
import qvs.RPAMEvents.DrawerOpenEvent;
import qvs.RPAMEvents.FieldLevelInputEvent;
import qvs.RPAMEvents.FieldLevelInput2Event;
import qvs.RPAMEvents.IOProcWaitEvent;
import qvs.RPAMEvents.LoadMarqueeDisplayEvent;
import qvs.RPAMEvents.LockEvent;
import qvs.RPAMEvents.MessageLightEvent;
import qvs.RPAMEvents.MsrLockEvent;
import qvs.RPAMEvents.MsrUnlockEvent;
import qvs.RPAMEvents.OfflineEvent;
import qvs.RPAMEvents.OfflineLightEvent;
import qvs.RPAMEvents.OfflineTotalsDataEvent;
import qvs.RPAMEvents.OnlineEvent;
import qvs.RPAMEvents.PrintEvent;
import qvs.RPAMEvents.PrintEjectEvent;
import qvs.RPAMEvents.PrintExEvent;
import qvs.RPAMEvents.ReceiptCutEvent;
import qvs.RPAMEvents.RunningTotalDataEvent;
import qvs.RPAMEvents.ScaleReadEvent;
import qvs.RPAMEvents.ScannerLockEvent;
import qvs.RPAMEvents.ScannerUnlockEvent;
import qvs.RPAMEvents.TermIPLControlEvent;
import qvs.RPAMEvents.TermNumberChangedEvent;
import qvs.RPAMEvents.TermReloadEvent;
import qvs.RPAMEvents.ToneEvent;
import qvs.RPAMEvents.TotalsReadEvent;
import qvs.RPAMEvents.TotalsWriteEvent;
import qvs.RPAMEvents.UnlockEvent;
import qvs.RPAMEvents.UserDataEvent;
import qvs.RPAMEvents.WaitLightEvent;

public interface RPAMEventListener {

	void IOProcWait(IOProcWaitEvent event);

	void Online(OnlineEvent event);

	void Offline(OfflineEvent event);

	void ConnectTimeout(ConnectTimeoutEvent event);

	void Display(DisplayEvent event);

	void DisplayEx(DisplayExEvent event);

	void Print(PrintEvent event);

	void PrintEx(PrintExEvent event);

	void FieldLevelInput(FieldLevelInputEvent event);

	void Lock(LockEvent event);

	void Unlock(UnlockEvent event);

	void MsrLock(MsrLockEvent event);

	void MsrUnlock(MsrUnlockEvent event);

	void ActivateMarqueeDisplay(ActivateMarqueeDisplayEvent event);

	void DeactivateMarqueeDisplay(DeactivateMarqueeDisplayEvent event);

	void LoadMarqueeDisplay(LoadMarqueeDisplayEvent event);

	void OfflineTotalsData(OfflineTotalsDataEvent event);

	void PrintEject(PrintEjectEvent event);

	void ReceiptCut(ReceiptCutEvent event);

	void TermIPLControl(TermIPLControlEvent event);

	void TermReload(TermReloadEvent event);

	void UserData(UserDataEvent event);

	void ScannerUnlock(ScannerUnlockEvent event);

	void ScannerLock(ScannerLockEvent event);

	void RunningTotalData(RunningTotalDataEvent event);

	void WaitLight(WaitLightEvent event);

	void MessageLight(MessageLightEvent event);

	void OfflineLight(OfflineLightEvent event);

	void FieldLevelInput2(FieldLevelInput2Event event);

	void DrawerOpen(DrawerOpenEvent event);

	void TotalsWrite(TotalsWriteEvent event);

	void TotalsRead(TotalsReadEvent event);

	void TermNumberChanged(TermNumberChangedEvent event);

	void ScaleRead(ScaleReadEvent event);

	void ActivateMICR(ActivateMICREvent event);

	void Tone(ToneEvent event);
}
