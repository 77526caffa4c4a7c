/*
 * Opens the EMDK barcode feature and exposes its scanners through index, name and default lookups.
 * The constructor only asks for the EMDK manager; the manager is delivered later to onOpened,
 * which fills the scanner list and chooses the default index. Failures are stored in _hasError and
 * _error instead of being thrown. _scanners stays null until onOpened runs, so the lookups require
 * it to have run first.
 */
package ru.norrezo.mobileclient.androidscanningmanager;

import android.content.Context;

import com.symbol.emdk.EMDKManager;
import com.symbol.emdk.EMDKResults;
import com.symbol.emdk.barcode.BarcodeManager;
import com.symbol.emdk.barcode.ScannerInfo;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

public class BarcodeManagerEMDKWrapper implements EMDKManager.EMDKListener, IBarcodeManagerWrapper {

	private boolean _opened = false;

	private EMDKManager _emdkManager;
	private BarcodeManager _barcodeManager;

	private List<BarcodeScannerEMDK> _scanners;
	private BarcodeScannerEMDK _defaultScanner = null;

	private boolean _hasError = false;
	private String _error;
	/**
	 * Index into _scanners, not into the device list; -1 means no default was found and index 0 is
	 * used.
	 */
	private int _laserIndex = -1;



	/**
	 * A non-success status only means the request was refused; on success the manager arrives
	 * through onOpened.
	 */
	public BarcodeManagerEMDKWrapper(Context applicationContext) {
		_hasError = false;
		if (applicationContext == null) {
			setError("context was null");
			return;
		}

		try {
			EMDKResults results = EMDKManager.getEMDKManager(applicationContext,
					this);
			if (results.statusCode != EMDKResults.STATUS_CODE.SUCCESS) {
				_hasError = true;
				_error = results.getStatusString() + ". Code: "
						+ results.statusCode.toString();
			}
		} catch (Exception e) {
			setError(e);
		}
	}

	public String GetError() {
		return _error;
	}

	public boolean HasError() {
		return _hasError;
	}

	public boolean IsOpened() {
		return _opened;
	}

	@Override
	public void onOpened(EMDKManager emdkManager) {
		try {
			_emdkManager = emdkManager;
			_barcodeManager = (BarcodeManager) _emdkManager
					.getInstance(EMDKManager.FEATURE_TYPE.BARCODE);
			_scanners = new ArrayList<BarcodeScannerEMDK>();
			_laserIndex = -1;
			if (_barcodeManager == null) {
				setError("EMDK onOpened(EMDKManager emdkManager) ERROR: getInstance for EMDKManager.FEATURE_TYPE.BARCODE FAILED");
			} else {
				for (ScannerInfo scanner : _barcodeManager
						.getSupportedDevicesInfo()) {
					// UNDEFINED devices are skipped, so indexes count only added scanners.
					if (scanner.getDeviceType() != ScannerInfo.DeviceType.UNDEFINED) {
						if (_laserIndex == -1
								&& scanner.getDeviceType() == ScannerInfo.DeviceType.LASER)
							_laserIndex = _scanners.size();

						// A friendly-name match overrides any LASER choice, and a later match
						// overrides an earlier one; e.g. [UNDEFINED, LASER, "2D Barcode Imager"]
						// yields scanners [laser, imager] with the index first set to 0 and then
						// to 1.
						if (scanner.getFriendlyName().contains("2D Barcode Imager")) {
							_laserIndex = _scanners.size();
						}

						_scanners
								.add(new BarcodeScannerEMDK(_barcodeManager
										.getDevice(scanner)));
					}
				}

				_opened = true;

			}
		} catch (Exception e) {
			setError(e);
		}
	}

	@Override
	public void onClosed() {
		// The scanner list is kept; only the barcode feature is released.
		if (_emdkManager != null && _barcodeManager != null) {
			try {
				_emdkManager.release(EMDKManager.FEATURE_TYPE.BARCODE);
				_barcodeManager = null;
			} catch (Throwable ignore) {
			}
		}

		_opened = false;
		_emdkManager = null;
	}

	/**
	 * Scanners are deactivated and released before the feature, and the feature before the EMDK
	 * manager itself. The error state is cleared even when nothing was released.
	 */
	public void Release() {
		try {
			if (_scanners != null)
				for (BarcodeScannerEMDK bs : _scanners) {
					bs.DeactivateScanner();
					bs.Release();
				}
		} catch (Throwable ignore) {
			ignore.printStackTrace();
		}

		if (_emdkManager != null && _barcodeManager != null) {
			try {
				_emdkManager.release(EMDKManager.FEATURE_TYPE.BARCODE);
				_barcodeManager = null;
				_emdkManager.release();
			} catch (Throwable ignore) {
				ignore.printStackTrace();
			}
		}

		// _opened and _scanners are not reset here.
		_hasError = false;
		_error = "";
	}

	public BarcodeScannerEMDK GetDefaultScanner() {
		return _scanners.size() == 0 ? null : _scanners
				.get(_laserIndex != -1 ? _laserIndex : 0);
	}

	/**
	 * Case-insensitive; the first match wins and null is returned when none matches.
	 */
	public BarcodeScannerEMDK GetScannerByName(String name) {
		for (BarcodeScannerEMDK s : _scanners)
			if (s.GetName().compareToIgnoreCase(name) == 0)
				return s;
		return null;
	}

	public BarcodeScannerEMDK GetScannerByIndex(int index) {
		// Only index >= size returns null; a negative index is passed to List.get.
		return index >= _scanners.size() ? null : _scanners.get(index);
	}

	public int GetScannersCount() {
		return _scanners.size();
	}

	/**
	 * Returns the internal list itself, not a copy.
	 */
	public List<BarcodeScannerEMDK> GetAllScanners() {
		return _scanners;
	}

	private void setError(String error) {
		_hasError = true;
		_error = error;
	}

	private void setError(Throwable e) {
		_hasError = true;

		StringWriter writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		e.printStackTrace(printWriter);
		String s = writer.toString();

		// The message is followed by the full stack trace text.
		_error = "Error " + e.getMessage() + ". Stack: " + s;
	}

}
