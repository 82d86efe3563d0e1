/*
 * Drives a JavaPOS Biometrics device: it keeps enrolled templates in memory, matches new captures
 * against them and republishes device callbacks as model events. The constructor opens the device,
 * registers this object as its listener, claims it and then disables it; claimBiometrics and
 * releaseBiometrics switch it on and off afterwards. Each data event with status 1 adds a copy of
 * the captured BIR to referenceBIRPopulation, and identify passes that list to the device and
 * fires the ranked matches. Every operation checks the initialized flag, so when setup fails or no
 * logical name is configured, all calls and callbacks are ignored.
 */
package com.norvimex.bridge.pos.models;

import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.audit.event.ElectronicAuditEvent;
import com.norvimex.bridge.pos.devices.DeviceErrorEvent;
import com.norvimex.bridge.pos.devices.biometrics.IBiometricsModel;
import com.norvimex.bridge.pos.devices.biometrics.events.BiometricsDataOccurredEvent;
import com.norvimex.bridge.pos.devices.biometrics.events.BiometricsEnrollmentAddedEvent;
import com.norvimex.bridge.pos.devices.biometrics.events.BiometricsErrorOccurredEvent;
import com.norvimex.bridge.pos.devices.biometrics.events.BiometricsExceptionEvent;
import com.norvimex.bridge.pos.devices.biometrics.events.BiometricsIdentificationSuccessfulEvent;
import com.norvimex.bridge.pos.devices.biometrics.events.BiometricsStatusUpdatedEvent;
import com.norvimex.bridge.pos.devices.posprinter.events.ExecutePOSPrinterCommandEvent;
import com.norvimex.bridge.pos.models.devices.AbstractDeviceModel;
import com.norvimex.bridge.printer.commands.vcl.VCLPOSPrinterCommand;

import java.util.ArrayList;
import java.util.List;

import jpos.Biometrics;
import jpos.JposException;
import jpos.events.DataEvent;
import jpos.events.DataListener;
import jpos.events.ErrorEvent;
import jpos.events.ErrorListener;
import jpos.events.StatusUpdateEvent;
import jpos.events.StatusUpdateListener;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Biometrics device handling model.
 * 
 */
public class BiometricsModel extends AbstractDeviceModel implements
		IBiometricsModel, StatusUpdateListener, DataListener, ErrorListener {

	// Logger
	private static final Logger logger = LoggerFactory.getLogger(BiometricsModel.class.getName());
	
	/**
	 * Biometrics device.
	 */
	private Biometrics device = new Biometrics();

	/**
	 * Flag indicating if the biometrics device has been initialized.
	 */
	private boolean initialized = false;

	/**
	 * Enrolled templates as byte arrays, in capture order; identify relies on this order when it
	 * builds the array passed to the device. Nothing in this class removes entries.
	 */
	private List referenceBIRPopulation = new ArrayList();

	/**
	 * Constructor.
	 */
	public BiometricsModel() {

		super("BIOMETRICS_DEVICE");

		try {

			String logicalName = System.getProperty(getLogicalNameSystemProperty());
			
			// Without a configured logical name the constructor returns with initialized still
			// false, which turns every later method into a no-op.
			if (StringUtils.isEmpty(logicalName) )
			{
				logger.info(new StringBuffer().append(this.deviceLogicalName).append(" no esta configurado. Debe agregar un nombre Logico").toString());
				return;				
			}

			this.device.open(this.getDeviceLogicalName());
			this.device.addStatusUpdateListener(this);
			this.device.addDataListener(this);
			this.device.addErrorListener(this);
			// The claim waits up to 10000 ms for exclusive access.
			this.device.claim(10000);

			// Set before releaseBiometrics, which does nothing unless initialized is true; the
			// device stays claimed but is left disabled until claimBiometrics.
			this.initialized = true;

			
			this.releaseBiometrics();
			logger.info("*** The BIOMETRICS device has been initialized ***");

			// An exception here lands in the catch below, which resets initialized even though the
			// device was already opened and claimed.
			this.checkMonitoringAvailability(Messages
					.get("warning.biometrics.monitoring"));

		} catch (final Throwable e) {
			// Any failure leaves the model inert and is reported twice: as a DeviceErrorEvent and
			// as a printed notice built from the deviceNotInitialized template.
			this.initialized = false;
			logger.error("### The BIOMETRICS device has NOT been initialized ###");
			logger.error(e.getMessage(), e);
			this.fireLater(new DeviceErrorEvent(Messages.get("error.biometrics.initialization")));
			this.fireLater(new ExecutePOSPrinterCommandEvent(
					VCLPOSPrinterCommand.build(
							"templates/device/deviceNotInitialized.vcl",
							3).putParameter(
							"message", Messages.get("error.biometrics.initialization"))));
			
		}

	}

	/**
	 * Enables the device and its data events so that captures produce dataOccurred callbacks. A
	 * JposException is reported both as an electronic audit entry carrying the error code and the
	 * extended code, and as a BiometricsExceptionEvent; other exceptions are only printed.
	 */
	public void claimBiometrics() {
		if (this.initialized) {
			try {

				this.device.setDeviceEnabled(true);
				this.device.setDataEventEnabled(true);

			} catch (Exception e) {
				e.printStackTrace();
				if (e instanceof JposException) {

					JposException jpe = (JposException) e;

					fireLater(new ElectronicAuditEvent("ERROR", 
							getErrorMessage(jpe.getErrorCode(), jpe.getErrorCodeExtended()) , 
							new StringBuffer().append("BIOMETRIC ERROR:").append(jpe.getErrorCodeExtended()).toString(), 
							String.valueOf(jpe.getErrorCode())
							));
				
					this.fire(new BiometricsExceptionEvent(getErrorMessage(
							jpe.getErrorCode(), jpe.getErrorCodeExtended())));

				}
			}
		}
	}

	/**
	 * Disables the device only while it is claimed; the claim itself is kept, so claimBiometrics
	 * can re-enable it later without claiming again.
	 */
	public void releaseBiometrics() {
		if (this.initialized) {

			try {
				if (this.device.getClaimed()) {
					this.device.setDeviceEnabled(false);
					this.device.setDataEventEnabled(false);
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (e instanceof JposException) {

					JposException jpe = (JposException) e;
					this.fire(new BiometricsExceptionEvent(getErrorMessage(
							jpe.getErrorCode(), jpe.getErrorCodeExtended())));

				}
			}
		}

	}

	public void beginEnrollCapture() {
		if (this.initialized) {
			try {
				// Starts an enrollment capture with empty byte arrays for both template arguments;
				// the resulting template arrives later through dataOccurred.
				this.device.beginEnrollCapture(new byte[0], new byte[0]);
			} catch (Exception e) {
				e.printStackTrace();
				if (e instanceof JposException) {

					JposException jpe = (JposException) e;
					this.fire(new BiometricsExceptionEvent(getErrorMessage(
							jpe.getErrorCode(), jpe.getErrorCodeExtended())));

				}
			}
		}

	}

	public void endCapture() {
		if (this.initialized) {
			try {
				this.device.endCapture();
			} catch (Exception e) {
				e.printStackTrace();
				if (e instanceof JposException) {

					JposException jpe = (JposException) e;
					this.fire(new BiometricsExceptionEvent(getErrorMessage(
							jpe.getErrorCode(), jpe.getErrorCodeExtended())));

				}
			}
		}
	}

	public void identify() {

		if (this.initialized) {
			try {

				// The enrollment array follows the order of referenceBIRPopulation, and the
				// ranking array gets one row per enrollment for the device to fill.
				byte[][] enrollments = getEnrollmentsArray();
				int[][] candidateRanking = new int[enrollments.length][];

				this.device.identify(1,
						1, true, enrollments,
						candidateRanking, 10000);

				int[] indexes = null;

				// Only row 0 of the ranking is read. Example: if the device leaves
				// candidateRanking[0] as {2, 0}, indexes becomes {2, 0} and one
				// BiometricsIdentificationSuccessfulEvent carries it; a null or empty row fires
				// nothing.
				if (candidateRanking != null && candidateRanking[0] != null
						&& candidateRanking[0].length > 0) {
					indexes = new int[candidateRanking[0].length];
					for (int i = 0; i < candidateRanking[0].length; i++) {
						indexes[i] = candidateRanking[0][i];
					}
				}

				if (indexes != null) {
					this.fire(new BiometricsIdentificationSuccessfulEvent(
							indexes));
				}

			} catch (Exception e) {
				e.printStackTrace();
				if (e instanceof JposException) {

					JposException jpe = (JposException) e;
					this.fire(new BiometricsExceptionEvent(getErrorMessage(
							jpe.getErrorCode(), jpe.getErrorCodeExtended())));

				}
			}
		}

	}

	/**
	 * Copies the stored templates into a jagged array in list order; returns null when nothing has
	 * been enrolled.
	 */
	private byte[][] getEnrollmentsArray() {
		if (this.referenceBIRPopulation.size() > 0) {
			byte[][] arBytes = new byte[this.referenceBIRPopulation.size()][];
			for (int i = 0; i < this.referenceBIRPopulation.size(); i++) {
				arBytes[i] = (byte[]) this.referenceBIRPopulation.get(i);
			}
			return arBytes;

		}

		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see jpos.events.ErrorListener#errorOccurred(jpos.events.ErrorEvent)
	 */
	public void errorOccurred(ErrorEvent event) {
		// Translates the error code pair through getErrorMessage; the callback is ignored while
		// the model is not initialized.
		if (this.initialized) {
			this.fire(new BiometricsErrorOccurredEvent(getErrorMessage(event
					.getErrorCode(), event.getErrorCodeExtended())));
		}

	}

	/**
	 * Builds text that only echoes the extended code; for example, 42 gives "UNDEFINED
	 * (errorCodeExtended: 42)".
	 */
	protected String getDeviceErrorMessage(int errorCodeExtended) {

		return new StringBuffer()
				.append("UNDEFINED (errorCodeExtended: ")
				.append(errorCodeExtended).append(")").toString();

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see jpos.events.DataListener#dataOccurred(jpos.events.DataEvent)
	 */
	public void dataOccurred(DataEvent event) {
		if (this.initialized) {

			try {
				// Only data events with status 1 count as completed enrollments. The BIR is cloned
				// so that the stored template does not share its array with the device.
				if (event.getStatus() == 1) {

					if (this.device.getBIR() != null) {
						this.referenceBIRPopulation.add(this.device.getBIR().clone());

						this.fire(new BiometricsEnrollmentAddedEvent());
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
				if (e instanceof JposException) {

					JposException jpe = (JposException) e;
					this.fire(new BiometricsExceptionEvent(getErrorMessage(
							jpe.getErrorCode(), jpe.getErrorCodeExtended())));

				}
			}

		}

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see jpos.events.StatusUpdateListener#statusUpdateOccurred(jpos.events.StatusUpdateEvent)
	 */
	public void statusUpdateOccurred(StatusUpdateEvent event) {
		if (this.initialized) {
			this.fire(new BiometricsStatusUpdatedEvent(event.getStatus()));
		}
	}

	protected String getLogicalNameSystemProperty() {

		return "biometrics.logicalName";

	}

	/**
	 * If the device reports a power reporting capability, power notification is switched on;
	 * otherwise a printed notice from the monitoringDisabled template carries the given message.
	 */
	protected void checkMonitoringAvailability(String message) throws JposException {

		if (this.device.getCapPowerReporting() != 0) {
			this.device.setPowerNotify(1);
		} else {
			this.fireLater(new ExecutePOSPrinterCommandEvent(
					VCLPOSPrinterCommand.build(
							"templates/device/monitoringDisabled.vcl",
							3).putParameter(
							"message", message)));
		}

	}

	public void whenBiometricsDataOccurred(EventHandler handler) {
		addEventHandler(BiometricsDataOccurredEvent.class, handler);
	}

	public void whenBiometricsStatusUpdated(EventHandler handler) {
		addEventHandler(BiometricsStatusUpdatedEvent.class, handler);
	}

	public void whenBiometricsErrorOccurred(EventHandler handler) {
		addEventHandler(BiometricsErrorOccurredEvent.class, handler);
	}

	public void whenBiometricsException(EventHandler handler) {
		addEventHandler(BiometricsExceptionEvent.class, handler);
	}

	public void whenBiometricsIdentificationSuccessful(EventHandler handler) {
		addEventHandler(BiometricsIdentificationSuccessfulEvent.class, handler);
	}

	public void whenBiometricsEnrollmentAdded(EventHandler handler) {
		addEventHandler(BiometricsEnrollmentAddedEvent.class, handler);
	}

	/**
	 * Handlers registered here receive the printer commands raised by the constructor and by
	 * checkMonitoringAvailability.
	 */
	public void whenExecutePOSPrinterCommand(EventHandler eventHandler) {
		this.addEventHandler(ExecutePOSPrinterCommandEvent.class, eventHandler);

	}

	public void whenDeviceError(EventHandler eventHandler) {
		this.addEventHandler(DeviceErrorEvent.class, eventHandler);

	}

	public void whenElectronicAudit(EventHandler eventHandler) {
		this.addEventHandler(ElectronicAuditEvent.class, eventHandler);

	}
}
