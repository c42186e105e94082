/*
 * A single shared manager over the native camera library: the first getInstance call initialises
 * the library, and the update methods then turn native scan results into DeviceInfo records held
 * in m_deviceInfoList. There are two ways to fill that list. updateAllDeviceList runs a full
 * native scan. initCameraOpen runs a scan limited to one Android USB file descriptor and keeps
 * only devices whose USB serial number matches. Each update replaces or clears the list, and
 * m_isUpdateDeviceListByNoRoot records which path filled it. openDeviceByIndex and initCameraOpen
 * open a device by its 1-based native index and wrap the handle in a Device.
 */
package galaxy;

import android.hardware.usb.UsbDevice;
import android.util.Log;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import galaxy.EnumDefineSet.AccessMode;
import galaxy.EnumDefineSet.AccessStatus;
import galaxy.EnumDefineSet.DeviceClass;
import galaxy.EnumDefineSet.OpenMode;
import galaxy.GxIJNI.DeviceBaseInfo;
import galaxy.GxIJNI.DeviceHandle;
import galaxy.GxIJNI.OpenParam;
import galaxy.GxIJNI.UsbDeviceParam;
import usb.UsbDeviceWrapper;

@Keep
public class DeviceManager {
	/**
	 * Created lazily by getInstance and never reset, so every caller shares one device list and
	 * one set of USB parameters.
	 */
	private static DeviceManager instance;
	private final String m_versions = "1.1.2403.9031";
	
	/** Whether the device list is updated by __updateDeviceListNoRoot. */
	private boolean	m_isUpdateDeviceListByNoRoot = false;
	/**
	 * File descriptor and path records passed to the native scan limited to given USB devices;
	 * initCameraOpen clears it and adds exactly one entry.
	 */
	private List<UsbDeviceParam> m_usbDeviceParamList = new ArrayList<UsbDeviceParam>();
	/**
	 * Scan time in milliseconds used by initCameraOpen; 2 * 1000 gives 2000 ms.
	 */
	private int	m_timeout = 2 * 1000;
	/**
	 * Candidate USB devices for serial-number matching; a matched device is removed, so each
	 * UsbDevice is attached to at most one DeviceInfo.
	 */
	private final List<UsbDevice> m_usbDeviceList = new ArrayList<UsbDevice>();
	
	private GxIJNI.UpdateDeviceListType m_updateDeviceListType = GxIJNI.UpdateDeviceListType.UPDATE_NULL;

	/**
	 * Information of a discovered device.
	 */
	@Keep
	public static class DeviceInfo {
		/**
		 * Set only by the scan limited to given USB devices; records built by updateAllDeviceList
		 * keep it null.
		 */
		private UsbDevice usbDevice;
		/**
		 * 1-based position in the native scan result, as assigned in __getDeviceInfoList; it is
		 * the value openDeviceByIndex sends to the library.
		 */
		private int index;
		private String vendorName;
		private String modelName;
		private String sn;
		private String displayName;
		private String userID;
		private String deviceID;
		private AccessStatus accessStatus;
		private DeviceClass deviceClass;
		private String mac;
		private String ip;
		private String subnetMask;
		private String gateway;
		private String nicMac;
		private String nicIP;
		private String nicSubnetMask;
		private String nicGateway;
		private String nicDescription;
		
		public int getIndex() {
			return this.index;
		}

		public String getVendorName() {
			// Builds a new String from the field's bytes in the platform default charset, so
			// callers get a separate String object with the same text; the other String getters
			// work the same way.
			return new String(this.vendorName.getBytes());
		}

		public String getModelName() {
			return new String(this.modelName.getBytes());
		}

		public String getSN() {
			return new String(this.sn.getBytes());
		}

		public String getDisplayName() {
			return new String(this.displayName.getBytes());
		}

		public String getUserID() {
			return new String(this.userID.getBytes());
		}

		public String getDeviceID() {
			return new String(this.deviceID.getBytes());
		}

		public AccessStatus getAccessStatus() {
			// Maps the stored constant to the same constant and falls back to UNKNOWN for any
			// other value; getDeviceClass uses the same pattern.
			AccessStatus accessStatusTmp = AccessStatus.UNKNOWN;
			switch (this.accessStatus) {
			case UNKNOWN:
				accessStatusTmp = AccessStatus.UNKNOWN;
				break;
			case NOACCESS:
				accessStatusTmp = AccessStatus.NOACCESS;
				break;
			case READONLY:
				accessStatusTmp = AccessStatus.READONLY;
				break;
			case READWRITE:
				accessStatusTmp = AccessStatus.READWRITE;
				break;
			default:
				accessStatusTmp = AccessStatus.UNKNOWN;
			}
			return accessStatusTmp;
		}

		public DeviceClass getDeviceClass() {
			DeviceClass deviceClassTmp = DeviceClass.UNKNOWN;
			switch (this.deviceClass) {
			case UNKNOWN:
				deviceClassTmp = DeviceClass.UNKNOWN;
				break;
			case USB2:
				deviceClassTmp = DeviceClass.USB2;
				break;
			case GEV:
				deviceClassTmp = DeviceClass.GEV;
				break;
			case U3V:
				deviceClassTmp = DeviceClass.U3V;
				break;
			case SMART:
				deviceClassTmp = DeviceClass.SMART;
				break;
			default:
				deviceClassTmp = DeviceClass.UNKNOWN;
			}
			return deviceClassTmp;
		}

		public String getMAC() {
			return new String(this.mac.getBytes());
		}

		public String getIP() {
			return new String(this.ip.getBytes());
		}

		public String getSubnetMask() {
			return new String(this.subnetMask.getBytes());
		}

		public String getGateway() {
			return new String(this.gateway.getBytes());
		}

		public String getNICMAC() {
			return new String(this.nicMac.getBytes());
		}

		public String getNICIP() {
			return new String(this.nicIP.getBytes());
		}

		public String getNICSubnetMask() {
			return new String(this.nicSubnetMask.getBytes());
		}

		public String getNICGateway() {
			return new String(this.nicGateway.getBytes());
		}

		public String getNICDescription() {
			return new String(this.nicDescription.getBytes());
		}
	}

	/*
	 * Device list used by DeviceManager.
	 */
	private List<DeviceInfo> m_deviceInfoList;

	/**
	 * Get DeviceManager instance.
	 */
	public synchronized static DeviceManager getInstance() {
		// The method is synchronized, so concurrent first calls run the constructor, and with it
		// GXInitLib, only once.
		if (instance == null) {
			instance = new DeviceManager();
		}
		return instance;
	}

	/**
	 * Get the JNI version.
	 */
	public static String getJNIVersion() {
		// The native call fills a fixed-size byte buffer, and Utility.trimEnd turns it into the
		// returned String; getLibraryVersion does the same with its own length constant.
		byte[] version = new byte[GxIJNI.JNI_LIB_VERSION_LEN];
		GxIJNI.GXGetJNIVersion(version, GxIJNI.JNI_LIB_VERSION_LEN);

		return Utility.trimEnd(version);
	}
	
	/**
	 * Get the library version.
	 */
	public static String getLibraryVersion() {
		byte[] version = new byte[GxIJNI.GXIAPI_LIB_VERSION_LEN];
		GxIJNI.GXGetLibVersion(version, GxIJNI.GXIAPI_LIB_VERSION_LEN);

		return Utility.trimEnd(version);
	}
	/*
	 * Private constructor.
	 */
	private DeviceManager() {
		int status;

		// The list is created before the status is checked, so it exists even when the check
		// throws; a throw leaves instance null, and the next getInstance call tries initialisation
		// again.
		status = GxIJNI.GXInitLib();
		m_deviceInfoList = new ArrayList<>(0);
		ExceptionSet.statusProcess(status, "DeviceManager", "DeviceManager");
	}
	
	/**
	 * Update all the devices information.
	 * Funciton will update and generate key information of devices discovered.
	 * 
	 * Unless you use UpdateAllDeviceList again, you 
	 * can get the updated decices from others interfaces provided by 
	 * DeviceManager interface.
	 * 
	 * @param[in]  timeout   the time used to search devices, unit ms
	 * @retval[in] DeviceInfoList  Information of devices discoverd, get a copy of 
	 *                         m_deviceInfoList
	 * @return DeviceInfoList  devices list
	 */
	public List<DeviceInfo> updateAllDeviceList(int timeout) throws ExceptionSet.OutOfRange {
		int status;
		int[] deviceNumber = new int[1];
		DeviceBaseInfo[] deviceBaseInfo = null;

		// Cleared before anything else, so openDeviceByIndex may refresh the list on its own after
		// this call, even if the call later throws.
		m_isUpdateDeviceListByNoRoot = false;

		/* Check parameters */
		if (timeout < 0) {
			// Only negative timeouts are rejected; 0 is passed through to the native scan
			// unchanged.
			throw new ExceptionSet.OutOfRange("DeviceManager.updateAllDeviceList: Input " +
					"timeout out of range [0, 2147483647].");
		}

		/* Get the number of the discovered devices */
		status = GxIJNI.GXUpdateAllDeviceList(deviceNumber, timeout);
		// Every native status goes through ExceptionSet.statusProcess before its results are used;
		// the method name passed with it names this method in any error.
		ExceptionSet.statusProcess(status, "DeviceManager", "updateAllDeviceList");

		/* Get the devcie information */
		deviceBaseInfo = new DeviceBaseInfo[deviceNumber[0]];
		// The native call fills caller-supplied objects, so one empty DeviceBaseInfo is allocated
		// per reported device; a count of 3 gives three placeholders.
		for (int i = 0; i < deviceNumber[0]; i++) {
			deviceBaseInfo[i] = new DeviceBaseInfo();
		}

		status = GxIJNI.GXGetAllDeviceBaseInfo(deviceNumber[0], deviceBaseInfo);
		ExceptionSet.statusProcess(status, "DeviceManager", "updateAllDeviceList");

		/* GEV camera,Fill in more information */
		GxIJNI.DeviceIPInfo[] deviceIPInfo = this.__getIPInfo(deviceBaseInfo);

		// The whole list is replaced, so indexes always refer to this latest scan and earlier
		// DeviceInfo objects are no longer held here.
		this.m_deviceInfoList = this.__getDeviceInfoList(deviceBaseInfo, deviceIPInfo);

		// Returns a new list, so callers can add or remove entries without touching the manager's
		// list; the DeviceInfo objects themselves are shared.
		return new ArrayList<>(this.m_deviceInfoList);
	}
	
	/**
	 * Update according to the incoming list of fd information and add the
	 * matching devices to m_deviceInfoList.
	 * 
	 * @param[in]  timeout    the time used to search devices, unit ms
	 */
	private void __updateDeviceListNoRoot(int timeout) throws ExceptionSet.InvalidParameter {
		int status;
		int[] deviceNumber = new int[1];
		DeviceBaseInfo[] deviceBaseInfo = null;
		m_isUpdateDeviceListByNoRoot = true;
		// Each update starts from an empty list, so no device of an earlier update stays in it.
		m_deviceInfoList.clear();
		
		// Copies the parameter list into the array form that the native call takes, together with
		// its length.
		UsbDeviceParam[] usbDeviceParams =  __turnListToArray();
		
		for (UsbDeviceParam usbDeviceParam : usbDeviceParams) {
			// Runs after the list has already been cleared, so a null path leaves the manager with
			// an empty list and the flag set.
			if (usbDeviceParam.path == null) {
				throw new ExceptionSet.InvalidParameter("DeviceManager.__updateDeviceListNoRoot: " +
						"Input usbDeviceParams.path should not null.");
			}
		}
		
		status = GxIJNI.GXUpdateDeviceListNoRoot(deviceNumber, timeout, usbDeviceParams, usbDeviceParams.length);
		Log.i("DHCamera", "GXUpdateDeviceListNoRoot status=" + status);		
		ExceptionSet.statusProcess(status, "DeviceManager", "updateDeviceListNoRoot");
		
		deviceBaseInfo = new DeviceBaseInfo[deviceNumber[0]];
		for (int i = 0; i < deviceNumber[0]; i++) {
			deviceBaseInfo[i] = new DeviceBaseInfo();
		}

		status = GxIJNI.GXGetAllDeviceBaseInfo(deviceNumber[0], deviceBaseInfo);
		ExceptionSet.statusProcess(status, "DeviceManager", "updateDeviceListNoRoot");
		
		GxIJNI.DeviceIPInfo[] deviceIPInfos = this.__getIPInfo(deviceBaseInfo);
		// Builds records for every device the native layer reported; the loop below keeps only
		// those that match a queued UsbDevice.
		List<DeviceInfo> deviceInfoAndroidList = __getDeviceInfoList(deviceBaseInfo, deviceIPInfos);
		
		Iterator<DeviceInfo> deviceInfoAndroidIte = deviceInfoAndroidList.iterator();
		Log.i("DHCamera", " deviceInfoList=" +deviceInfoAndroidList.size());		

		// Example: the native layer reports serials "A" then "B" and the queue holds one UsbDevice
		// with serial "B"; only B's record is kept, and it keeps index 2, because records are not
		// renumbered after filtering.
		while (deviceInfoAndroidIte.hasNext()) {
			DeviceInfo deviceInfo = deviceInfoAndroidIte.next();
			Iterator<UsbDevice> usbDeviceIte = m_usbDeviceList.iterator();

			while (usbDeviceIte.hasNext()) {
				UsbDevice usbDevice = usbDeviceIte.next();
				String serialNumber = usbDevice.getSerialNumber();

				if ((serialNumber != null) && serialNumber.equals(deviceInfo.getSN())) {
					deviceInfo.usbDevice = usbDevice;
					// Only devices whose USB serial number equals the reported SN are kept.
					m_deviceInfoList.add(deviceInfo);
					// The break right after removal matters: advancing the iterator after the list
					// has changed would throw ConcurrentModificationException.
					m_usbDeviceList.remove(usbDevice);
					break;
				}
			}
		}
	}

	/*
	 * Get DeviceInfoList.
	 * 
	 * @retval[in] DeviceInfoList  Information of devices discoverd, get a copy of 
	 *                         m_deviceInfoList
	 * @return DeviceInfoList  devices list
	 */
	public List<DeviceInfo> getDeviceInfoList() {
		// Returns a copy of whichever list the last update produced.
		return new ArrayList<>(this.m_deviceInfoList);
	}
	
	/*
	 * Get version number
	 */
	public String getVersion() {
		return m_versions;
	}
	
	/**
	 * Open device by index.
	 * @param[in] deviceIndex
	 * @return Device object
	 */
	public Device openDeviceByIndex(int deviceIndex) { 
		// Defaults to CONTROL access.
		return  openDeviceByIndex(deviceIndex, AccessMode.CONTROL);
	}
	
	/**
	 * Open device by index.
	 * @param[in]  deviceIndex  device index. Range: from 1 to the number of 
	 *                          devices that have been discovered
	 * @param[in]  accessMode   how to access the device, control, monitor or exclusive
	 * @return     Device object
	 */
	public Device openDeviceByIndex(int deviceIndex, AccessMode accessMode) {	
		try {
			int status;
			final long[] handle = new long[1];
			OpenParam openParam = new OpenParam();
			/* Check parameters */
			if (deviceIndex < GxIJNI.DEVICE_INDEX_NUM_MIN) {
				// Indexes start at GxIJNI.DEVICE_INDEX_NUM_MIN; smaller values are rejected before
				// any native call.
				throw new ExceptionSet.OutOfRange("DeviceManager.openDeviceByIndex: " +
						"Device index must > 0.");
			}
			if (accessMode == null) {
				throw new ExceptionSet.InvalidParameter("DeviceManager.openDeviceByIndex: " +
						"AccessMode should not be null.");
			}
			// A list filled by the filtered USB scan is never refreshed here. Otherwise, if the
			// list is too short, one full scan with TIMEOUT_DEFAULT runs and the check is
			// repeated. Example: with 2 known devices and index 3, the call succeeds only if the
			// new scan finds at least 3.
			if (deviceIndex > m_deviceInfoList.size()) {
				if (m_isUpdateDeviceListByNoRoot){
					throw new ExceptionSet.NotFoundDevice("DeviceManager.openDeviceByIndex: Index is" +
							" greater than the current number of devices.");
				} 
				updateAllDeviceList(GxIJNI.TIMEOUT_DEFAULT);
				//当前usb接口重新更新设备列表,自带更新列表
				if(deviceIndex > m_deviceInfoList.size()) 
				{
					throw new ExceptionSet.NotFoundDevice("DeviceManager.openDeviceByIndex: Index is" +
							" greater than the current number of devices.");
				}		
			}
			// The index is sent as decimal text, so index 12 becomes the bytes of "12"; the length
			// of content is passed to the native call alongside it.
			openParam.content = Long.toString(deviceIndex).getBytes();
			openParam.openMode = OpenMode.INDEX.getValue();
			openParam.accessMode = accessMode.getValue();
			// A null USB device selects the plain GXOpenDevice path in __openDevice.
			status = __openDevice(null, openParam, handle);
			ExceptionSet.statusProcess(status, "DeviceManager", "openDeviceByIndex");
			
			return new Device(new DeviceHandle(handle[0]));
		} catch (Throwable thrown) {
			// Checked exceptions from the steps above, such as those of updateAllDeviceList, leave
			// this method unchanged even though it declares none.
			throw sneakyThrow(thrown);
		}
	}
	
	/**
	 * Open device by index with usbDevice
	 * @param[in]  usbDevice    device usbDevice
	 * @return device object
	 */
	public Device initCameraOpen(UsbDeviceWrapper usbDevice)
			throws ExceptionSet.InvalidParameter {
		/*Clear List*/
		this.m_usbDeviceParamList.clear();
		// Both queues are emptied so the scan below sees only this one USB device.
		this.m_usbDeviceList.clear();
		/*Generate this USBParames*/
		GxIJNI.UsbDeviceParam usbDeviceParam = new GxIJNI.UsbDeviceParam();
		usbDeviceParam.fd = usbDevice.getFileDescriptor();
		// The path is the device name's bytes in the default charset, and its byte length is
		// recorded for the native side.
		usbDeviceParam.path = usbDevice.getDeviceName().getBytes();
		usbDeviceParam.pathLen = usbDeviceParam.path.length;
		/*Add usbDeviceParam and Update Device Info*/
		m_usbDeviceParamList.add(usbDeviceParam);
		m_usbDeviceList.add(usbDevice.getDevice());
		// Clears and refills m_deviceInfoList, sets the flag to true and may throw
		// InvalidParameter.
		this.__updateDeviceListNoRoot(m_timeout);
		
		// An empty list means no reported serial number matched this USB device; errorMessage then
		// reports the empty list.
		if(m_deviceInfoList.isEmpty()){
			Log.i("DHCamera", "initCameraOpen deviceInfoList 空列表");
			return null;
		}
		
		// With only one queued USB device, at most one record can match, so the first entry is the
		// only one.
		final DeviceInfo deviceInfo = m_deviceInfoList.get(0);
		// The native index may be greater than 1 even though the list holds a single entry,
		// because records keep their scan position.
		long deviceIndex = deviceInfo.getIndex();
		Log.i("DHCamera", "initCameraOpen deviceInfo=" + deviceInfo);
		
		GxIJNI.OpenParam openParam = new GxIJNI.OpenParam();
		openParam.content = Long.toString(deviceIndex).getBytes();
		openParam.openMode = EnumDefineSet.OpenMode.INDEX.getValue();
		openParam.accessMode = EnumDefineSet.AccessMode.CONTROL.getValue();
      
		final long[] handle = new long[1];
		/*生成一个新的UsbDeviceWrapper */
		final UsbDeviceWrapper copyDevice = usbDevice.duplicate();
		// Returns null without closing anything when the copy did not open; errorMessage then
		// reports a copy error, since the list is not empty.
		if(!copyDevice.isOpened()){
			Log.i("DHCamera", "initCameraOpen copyDevice null");
			return null;
		}
		
		final UsbDeviceParam copyDeviceParam = new UsbDeviceParam();
		copyDeviceParam.fd = copyDevice.getFileDescriptor();
		copyDeviceParam.path = copyDevice.getDeviceName().getBytes();
		copyDeviceParam.pathLen = copyDeviceParam.path.length;
		// Opens by index with CONTROL access through the copy's descriptor and path.
		final int status  = GxIJNI.GXOpenDeviceByUsbDeviceParam(openParam, copyDeviceParam, openParam.content.length, handle);
		// A failed open closes the duplicated connection before the error is thrown.
		if (status != GxIJNI.GXStatus.GX_STATUS_SUCCESS.getValue()) {
			copyDevice.close();
		}
		ExceptionSet.statusProcess(status, "DeviceManager", "openDeviceByIndex");
		
		// The handle is wrapped only after statusProcess has accepted the status.
		return new Device(new DeviceHandle(handle[0]));
	}
	
	/**
	 * Open a device, through the given usb device if there is one.
	 * @param[in]  usbDevice    usb device, or null to open without it
	 * @param[in]  openParam    open parameters
	 * @param[out] hDevice      receives the device handle
	 * @return status
	 */
	private int __openDevice(UsbDeviceWrapper usbDevice, OpenParam openParam, long[] hDevice) {	
		// Returns the raw native status; callers pass it to ExceptionSet.statusProcess.
		int status = 0;
		
		if (usbDevice == null) {
			status = GxIJNI.GXOpenDevice(openParam, openParam.content.length, hDevice);
		} else {
			UsbDeviceParam usbDeviceParam = new UsbDeviceParam();
			usbDeviceParam.fd = usbDevice.getFileDescriptor();
			usbDeviceParam.path = usbDevice.getDeviceName().getBytes();
			usbDeviceParam.pathLen = usbDeviceParam.path.length;
			status = GxIJNI.GXOpenDeviceByUsbDeviceParam(openParam, usbDeviceParam, openParam.content.length, hDevice);
		}
		
		return status;
	}
	
	/**
	 * Tells apart the two null returns of initCameraOpen: an empty list means no serial match, and
	 * any other state is reported as a copy error.
	 */
	public String errorMessage() {
		if(m_deviceInfoList.isEmpty()){
			return "DeviceManager deviceInfoList isEmpty";
		}else{
			return "DeviceManager copyDevice error";
		}
	}
	
	/**
	 * Internal helper : 
	 * return  GxIJNI.DeviceIPInfo
	 */
	private GxIJNI.DeviceIPInfo[] __getIPInfo(GxIJNI.DeviceBaseInfo[] deviceBaseInfo) {
		// One IP record per base record, in the same order; records for devices that are not GEV
		// stay as freshly constructed objects.
		GxIJNI.DeviceIPInfo[] deviceIPInfo = new GxIJNI.DeviceIPInfo[deviceBaseInfo.length];
		for (int i = 0; i < deviceIPInfo.length; i++) {
			deviceIPInfo[i] = new GxIJNI.DeviceIPInfo();
		}
		for (int i = 0; i < deviceIPInfo.length; i++) {
			if (deviceBaseInfo[i].deviceClass == EnumDefineSet.DeviceClass.GEV.getValue()) {
				// Native device indexes are 1-based, so array slot i is queried as device i + 1.
				int status = GxIJNI.GXGetDeviceIPInfo(i + 1, deviceIPInfo[i]);
				ExceptionSet.statusProcess(status, "DeviceManager", "getIPInfo");
			}	
		}
		return deviceIPInfo;
	}
	
	/**
	 * Internal helper : 
	 * return  DeviceInfoList
	 */
	private List<DeviceInfo> __getDeviceInfoList(DeviceBaseInfo[] deviceBaseInfo, GxIJNI.DeviceIPInfo[] deviceIPInfo) {
		DeviceInfo deviceInfo = null; 
		final List<DeviceInfo> deviceInfoList = new ArrayList<DeviceInfo>();
		for (int i = 0; i < deviceBaseInfo.length; i++) {
			deviceInfo = new DeviceInfo();
			// Index is the 1-based scan position, matching the numbering used by openDeviceByIndex
			// and __getIPInfo.
			deviceInfo.index = i + 1;
			deviceInfo.vendorName = Utility.trimEnd(deviceBaseInfo[i].vendorName);
			deviceInfo.modelName = Utility.trimEnd(deviceBaseInfo[i].modelName);
			deviceInfo.sn = Utility.trimEnd(deviceBaseInfo[i].sn);
			deviceInfo.displayName = Utility.trimEnd(deviceBaseInfo[i].displayName);
			deviceInfo.userID = Utility.trimEnd(deviceBaseInfo[i].userID);
			deviceInfo.deviceID = Utility.trimEnd(deviceBaseInfo[i].deviceID);
			// Converts the native integer codes into the enum types through their valueOf methods.
			deviceInfo.accessStatus = AccessStatus.valueOf(deviceBaseInfo[i].accessStatus);
			deviceInfo.deviceClass = DeviceClass.valueOf(deviceBaseInfo[i].deviceClass);
			// The network fields come from the parallel array, so for devices that are not GEV
			// they hold whatever the default-constructed DeviceIPInfo contains.
			deviceInfo.mac = Utility.trimEnd(deviceIPInfo[i].mac);
			deviceInfo.ip = Utility.trimEnd(deviceIPInfo[i].ip);
			deviceInfo.subnetMask = Utility.trimEnd(deviceIPInfo[i].subnetMask);
			deviceInfo.gateway = Utility.trimEnd(deviceIPInfo[i].gateway);
			deviceInfo.nicMac = Utility.trimEnd(deviceIPInfo[i].nicMac);
			deviceInfo.nicIP = Utility.trimEnd(deviceIPInfo[i].nicIP);
			deviceInfo.nicSubnetMask = Utility.trimEnd(deviceIPInfo[i].nicSubnetMask);
			deviceInfo.nicGateway = Utility.trimEnd(deviceIPInfo[i].nicGateway);
			deviceInfo.nicDescription = Utility.trimEnd(deviceIPInfo[i].nicDescription);
			
			deviceInfoList.add(deviceInfo);
		}	
		return deviceInfoList;
	}
	/**
	 * Internal helper : 
	 * @return UsbDeviceParam[]
	 */
	private UsbDeviceParam[] __turnListToArray() {
		// The array is sized to the list, so an empty list gives an empty array and the copy loop
		// is skipped.
		UsbDeviceParam[] usbDeviceParams = new UsbDeviceParam[m_usbDeviceParamList.size()];
		int index = 0;
		if (m_usbDeviceParamList.size() != 0) {
			Iterator<UsbDeviceParam> usbDeviceParamIte = m_usbDeviceParamList.iterator();
			while (usbDeviceParamIte.hasNext()) {
				UsbDeviceParam usbDeviceParam = usbDeviceParamIte.next();
				usbDeviceParams[index++] = usbDeviceParam;
			}
		}
		return usbDeviceParams;
	}

	/**
	 * Internal helper : 
	 * @return usbDevice
	 */
	private UsbDevice __getUsbDeviceByUserID(String userID) {
		// Returns the USB device of the first record whose userID matches, or null if none does;
		// userID must not be null, because equals is called on it.
		for (DeviceInfo deviceInfo: m_deviceInfoList) {
			if (userID.equals(deviceInfo.userID)) {
				return deviceInfo.usbDevice;
			}
		}
		
		return null;
	}
	
	/**
	 * Internal helper : 
	 * @return usbDevice
	 */
	private UsbDevice __getUsbDeviceByIndex(int index) {
		// Takes a 0-based list position, not the 1-based DeviceInfo index, and throws if the
		// position is outside the current list.
		return m_deviceInfoList.get(index).usbDevice;
	}
	
	/**
	 * Internal helper : 
	 * @return usbDevice
	 */
	private UsbDevice __getUsbDeviceBySN(String sn) {
		// First record whose serial number equals sn wins; sn must not be null, and the result is
		// null when nothing matches or when the record has no USB device.
		for (DeviceInfo deviceInfo: m_deviceInfoList) {
			if (sn.equals(deviceInfo.sn)) {
				return deviceInfo.usbDevice;
			}
		}
		
		return null;
	}

	/**
	 * Internal helper : 
	 * @return DeviceClass
	 */
	private DeviceClass __getDeviceClassBySN(String sn) {
		// Same lookup by serial number, but returns the device class, or null when no record
		// matches.
		for (DeviceInfo deviceInfo: m_deviceInfoList) {
			if (sn.equals(deviceInfo.sn)) {
				return deviceInfo.deviceClass;
			}
		}
		
		return null;
	}

	/**
	 * Internal helper : 
	 * @return DeviceClass
	 */
	private DeviceClass __getDeviceClassByUserID(String userID) {
		// Same lookup by userID, returning the device class, or null when no record matches.
		for (DeviceInfo deviceInfo: m_deviceInfoList) {
			if (userID.equals(deviceInfo.userID)) {
				return deviceInfo.deviceClass;
			}
		}
		
		return null;
	}

	/**
	 * Rethrows any throwable without declaring it.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The unchecked cast lets the compiler treat any Throwable as T; callers write throw
		// sneakyThrow(...), and the declared return type is never produced, because the method
		// always throws.
		throw (T) thrown;
	}

	/**
	 * Callback for when updating the device list has finished.
	 */
	public static interface OnUpdateDeviceListFinishedListener {
		public void onUpdateDeviceListFinished();
	}
}
