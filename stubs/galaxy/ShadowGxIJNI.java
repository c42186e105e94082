// Stands in for the native library gxijni behind galaxy.GxIJNI and for the one industrial USB3
// camera it drives: Robolectric shadows of the natives that the galaxy wrapper calls on the app's
// paths. The camera is a USB device of the camera vendor in Robolectric's UsbManager; it keeps its
// features per ID and per name, and streams Bayer RG8 colour bars. The image-processing natives
// (Dx...) do their work here in plain Java. Arguments are read the way the wrapper passes them.
package galaxy;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.internal.DoNotInstrument;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

// Kept out of the instrumentation that galaxy, its package, gets.
@DoNotInstrument
@Implements(value = GxIJNI.class, isInAndroidSdk = false)
public class ShadowGxIJNI {
    /** USB vendor id of the camera maker, the one UsbCameraMatcher takes. */
    static final int VENDOR_ID = 0x2BA2;
    static final int BAYER_RG8 = 0x01080009, RGB8 = 0x02180014, BGR8 = 0x02180015, RGBA8 = 0x02200016, BGRA8 = 0x02200017;

    static final int OK = 0, ERROR = -1, NOT_FOUND_DEVICE = -3, OFFLINE = -4, INVALID_PARAMETER = -5,
            INVALID_HANDLE = -6, INVALID_CALL = -7, INVALID_ACCESS = -8, NEED_MORE_BUFFER = -9,
            ERROR_TYPE = -10, OUT_OF_RANGE = -11, NOT_IMPLEMENTED = -12, TIMEOUT = -14, REPEAT_OPENED = -1004;
    static final int DX_PARAMETER_INVALID = -101, DX_OUT_OF_BOUND = -102, DX_NOT_SUPPORTED = -105;

    /** Colour bars left to right: white, yellow, cyan, green, magenta, red, blue, black. */
    static final int[] BARS = {0xFFFFFF, 0xFFFF00, 0x00FFFF, 0x00FF00, 0xFF00FF, 0xFF0000, 0x0000FF, 0x000000};

    /** One feature node: type I(nt) F(loat) E(num) B(ool) S(tring) C(ommand), range, entries, selector. */
    static final class Node {
        String name, unit = "", selector;
        char type;
        boolean writable;
        Object initial;
        double min, max, inc = 1;
        final Map<String, Long> entries = new LinkedHashMap<>();

        Node range(double min, double max, double inc, String unit) {
            this.min = min;
            this.max = max;
            this.inc = inc;
            this.unit = unit;
            return this;
        }

        Node on(String selectorName) {
            selector = selectorName;
            return this;
        }
    }

    static final Map<String, Node> BY_NAME = new HashMap<>();
    static final Map<Integer, Node> BY_ID = new HashMap<>();

    /** A node with an ID (0 for one reached by name only); enum entries are "Symbolic=value", the first initial. */
    static Node def(int id, String name, char type, boolean writable, Object initial, String... entries) {
        Node n = new Node();
        n.name = name;
        n.type = type;
        n.writable = writable;
        for (String e : entries) n.entries.put(e.split("=")[0], Long.decode(e.split("=")[1]));
        n.initial = type == 'E' ? n.entries.values().iterator().next() : initial;
        BY_NAME.put(name, n);
        if (id != 0) BY_ID.put(id, n);
        return n;
    }

    static Node en(int id, String name, String... entries) {
        return def(id, name, 'E', true, null, entries);
    }

    static final String[] AUTO = {"Off=0", "Continuous=1", "Once=2"};
    static final String[] SWITCH = {"Off=0", "On=1"};

    // LUTEnable and ColorCorrectionParam are left out: this camera does not implement them.
    static {
        def(0x50000000, "DeviceVendorName", 'S', false, "");
        def(0x50000001, "DeviceModelName", 'S', false, "");
        def(0x50000002, "DeviceFirmwareVersion", 'S', false, "");
        def(0x50000003, "DeviceVersion", 'S', false, "");
        def(0x50000004, "DeviceSerialNumber", 'S', false, "");
        def(0x50000007, "DeviceUserID", 'S', false, "");
        def(0x100003E8, "SensorWidth", 'I', false, 640L).range(640, 640, 1, "");
        def(0x100003E9, "SensorHeight", 'I', false, 480L).range(480, 480, 1, "");
        def(0x100003EA, "WidthMax", 'I', false, 640L).range(640, 640, 1, "");
        def(0x100003EB, "HeightMax", 'I', false, 480L).range(480, 480, 1, "");
        def(0x100003EE, "Width", 'I', true, 640L).range(64, 640, 8, "");
        def(0x100003EF, "Height", 'I', true, 480L).range(64, 480, 2, "");
        def(0x100007D0, "PayloadSize", 'I', false, 0L).range(0, 640 * 480, 1, "");
        def(0x300003F4, "PixelSize", 'E', false, null, "Bpp8=8");
        def(0x300003F5, "PixelColorFilter", 'E', false, null, "BayerRG=1");
        en(0x300003F6, "PixelFormat", "BayerRG8=" + BAYER_RG8);
        en(0x30000BB8, "AcquisitionMode", "Continuous=2", "SingleFrame=0", "MultiFrame=1");
        def(0x70000BB9, "AcquisitionStart", 'C', true, null);
        def(0x70000BBA, "AcquisitionStop", 'C', true, null);
        en(0x30000BC7, "TriggerSelector", "FrameStart=1");
        en(0x30000BBD, "TriggerMode", SWITCH).on("TriggerSelector");
        en(0x30000BBF, "TriggerActivation", "RisingEdge=1", "FallingEdge=0").on("TriggerSelector");
        en(0x30000BC5, "TriggerSource", "Software=0", "Line0=1", "Line2=3", "Line3=4").on("TriggerSelector");
        def(0x70000BBE, "TriggerSoftware", 'C', true, null);
        def(0x20000BC8, "TriggerDelay", 'F', true, 0.0).range(0, 3000000, 0, "us");
        en(0x30000BC2, "ExposureAuto", AUTO);
        def(0x20000BC1, "ExposureTime", 'F', true, 10000.0).range(20, 1000000, 0, "us");
        en(0x30001388, "GainAuto", AUTO);
        def(0x20001393, "Gain", 'F', true, 0.0).range(0, 24, 0, "dB");
        def(0x20001394, "BlackLevel", 'F', true, 0.0).range(0, 255, 0, "");
        def(0x40001395, "GammaEnable", 'B', true, false);
        en(0x30001396, "GammaMode", "sRGB=0", "User=1");
        def(0x20001397, "Gamma", 'F', true, 1.0).range(0, 4, 0, "");
        def(0x10001398, "DigitalShift", 'I', true, 0L).range(0, 4, 1, "");
        en(0x3000138E, "BalanceWhiteAuto", AUTO);
        en(0x3000138F, "BalanceRatioSelector", "Red=0", "Green=1", "Blue=2");
        def(0x20001390, "BalanceRatio", 'F', true, 1.0).range(1, 15.998, 0, "").on("BalanceRatioSelector");
        def(0x40002AF9, "ColorTransformationEnable", 'B', true, false);
        en(0x30002AFA, "ColorTransformationValueSelector", "Gain00=0", "Gain01=1", "Gain02=2",
                "Gain10=3", "Gain11=4", "Gain12=5", "Gain20=6", "Gain21=7", "Gain22=8");
        def(0x20002AFB, "ColorTransformationValue", 'F', true, 0.0).range(-4, 4, 0, "").on("ColorTransformationValueSelector");
        en(0x3000178A, "SharpnessMode", SWITCH);
        def(0x2000178B, "Sharpness", 'F', true, 0.0).range(0, 3, 0, "");
        en(0x30000FA4, "LineSelector", "Line0=0", "Line1=1", "Line2=2", "Line3=3");
        en(0x30000FA5, "LineMode", "Input=0", "Output=1").on("LineSelector");
        def(0x40000FA6, "LineInverter", 'B', true, false).on("LineSelector");
        en(0x30000FA7, "LineSource", "Off=0", "Strobe=1", "UserOutput0=2", "ExposureActive=5").on("LineSelector");
        en(0x30000FA0, "UserOutputSelector", "UserOutput0=1", "UserOutput1=2");
        def(0x40000FA1, "UserOutputValue", 'B', true, false).on("UserOutputSelector");
        en(0, "LightSourcePreset", "Off=0", "Custom=1", "Daylight6500K=2", "Daylight5000K=3", "Fluorescence=4");
        en(0, "SaturationMode", SWITCH);
        def(0, "Saturation", 'I', true, 64L).range(0, 128, 1, "");
    }

    /** An opened camera: its feature values (keyed by name, and selector value where it has one). */
    static final class Camera {
        UsbDevice usb;
        final Map<String, Object> values = new HashMap<>();
        boolean streaming;
        int triggers;
        long frameId, nextFrameAt;
    }

    static final Object LOCK = new Object();
    static Object application;
    static List<UsbDevice> listed = new ArrayList<>();
    static final Map<Long, Camera> opened = new HashMap<>();
    static long nextHandle = 1;
    static String lastError = "";
    /** Format converters: handle to output pixel format (one demosaic serves every interpolation type). */
    static final Map<Long, Integer> converters = new ConcurrentHashMap<>();
    static final AtomicLong nextConverter = new AtomicLong(1);

    static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message, null, false, false);
            this.code = code;
        }
    }

    /** Runs a camera call under the library lock and turns a Fail into its status. */
    static int call(Runnable op) {
        synchronized (LOCK) {
            // Robolectric calls no @Resetter of a shadow named in robolectric.properties, so the
            // devices start afresh with each test's application.
            if (application != RuntimeEnvironment.getApplication()) {
                application = RuntimeEnvironment.getApplication();
                listed = new ArrayList<>();
                opened.clear();
            }
            try {
                op.run();
                return OK;
            } catch (Fail f) {
                lastError = f.getMessage();
                return f.code;
            }
        }
    }

    /** Runs an image-processing call, which holds no state but its converters. */
    static int dx(Runnable op) {
        try {
            op.run();
            return OK;
        } catch (Fail f) {
            return f.code;
        }
    }

    static Camera cam(long handle) {
        Camera c = opened.get(handle);
        if (c == null) throw new Fail(INVALID_HANDLE, "Invalid device handle " + handle);
        return c;
    }

    static Node node(int id, char type) {
        return typed(BY_ID.get(id), "Feature 0x" + Integer.toHexString(id), type);
    }

    static Node node(byte[] name, char type) {
        return typed(BY_NAME.get(Utility.trimEnd(name)), "Node " + Utility.trimEnd(name), type);
    }

    /** The node, of the given type unless that is 0. */
    static Node typed(Node n, String what, char type) {
        if (n == null) throw new Fail(NOT_IMPLEMENTED, what + " not implemented");
        if (type != 0 && n.type != type) throw new Fail(ERROR_TYPE, n.name + " is not of type " + type);
        return n;
    }

    static String key(Camera c, Node n) {
        return n.selector == null ? n.name : n.name + "/" + value(c, BY_NAME.get(n.selector));
    }

    static Object value(Camera c, Node n) {
        if (n.name.equals("PayloadSize")) return (long) value(c, BY_NAME.get("Width")) * (long) value(c, BY_NAME.get("Height"));
        Object v = c.values.get(key(c, n));
        return v != null ? v : n.initial;
    }

    static void set(Camera c, Node n, Object v) {
        if (!n.writable) throw new Fail(INVALID_ACCESS, n.name + " is read-only");
        if (c.streaming && (n.name.equals("Width") || n.name.equals("Height") || n.name.equals("PixelFormat")))
            throw new Fail(INVALID_ACCESS, n.name + " is locked while acquiring");
        if (n.type == 'I' || n.type == 'F') {
            double d = ((Number) v).doubleValue();
            if (d < n.min || d > n.max || (n.type == 'I' && ((long) d - (long) n.min) % (long) n.inc != 0))
                throw new Fail(OUT_OF_RANGE, n.name + " " + v + " outside [" + n.min + ", " + n.max + "]");
        }
        if (n.type == 'E' && !n.entries.containsValue(v)) throw new Fail(OUT_OF_RANGE, n.name + " has no entry " + v);
        c.values.put(key(c, n), v);
    }

    static boolean triggered(Camera c) {
        return (long) value(c, BY_NAME.get("TriggerMode")) == 1;
    }

    static void command(Camera c, Node n) {
        switch (n.name) {
            case "AcquisitionStart":
                c.streaming = true;
                c.nextFrameAt = System.currentTimeMillis();
                break;
            case "AcquisitionStop":
                c.streaming = false;
                c.triggers = 0;
                break;
            default:
                // A software trigger counts only while acquiring with the trigger on and from software.
                if (c.streaming && triggered(c) && (long) value(c, BY_NAME.get("TriggerSource")) == 0) c.triggers++;
        }
        LOCK.notifyAll();
    }

    /** Writes text into a native string buffer, ending with a NUL where there is room. */
    static void put(byte[] dst, String s) {
        byte[] b = s.getBytes();
        Arrays.fill(dst, (byte) 0);
        System.arraycopy(b, 0, dst, 0, Math.min(b.length, dst.length - 1));
    }

    static UsbManager usbManager() {
        return (UsbManager) RuntimeEnvironment.getApplication().getSystemService(Context.USB_SERVICE);
    }

    /** Cameras among the attached USB devices, only those named by the params when there are any. */
    static void update(int[] count, GxIJNI.UsbDeviceParam[] params) {
        listed = new ArrayList<>();
        for (UsbDevice d : usbManager().getDeviceList().values()) {
            boolean given = params == null || Arrays.stream(params).anyMatch(p -> d.getDeviceName().equals(new String(p.path, 0, p.pathLen)));
            if (d.getVendorId() == VENDOR_ID && given) listed.add(d);
        }
        count[0] = listed.size();
    }

    static String[] info(UsbDevice d) {
        String vendor = d.getManufacturerName() != null ? d.getManufacturerName() : "Camera";
        String model = d.getProductName() != null ? d.getProductName() : "U3V-640C";
        String sn = d.getSerialNumber() != null ? d.getSerialNumber() : "";
        return new String[]{vendor, model, sn};
    }

    static void open(UsbDevice d, long[] phDevice) {
        if (d == null || !usbManager().getDeviceList().containsKey(d.getDeviceName()))
            throw new Fail(NOT_FOUND_DEVICE, "Camera not found");
        for (Camera c : opened.values())
            if (c.usb.equals(d)) throw new Fail(REPEAT_OPENED, "Camera already opened");
        Camera c = new Camera();
        c.usb = d;
        String[] info = info(d);
        c.values.put("DeviceVendorName", info[0]);
        c.values.put("DeviceModelName", info[1]);
        c.values.put("DeviceSerialNumber", info[2]);
        c.values.put("DeviceFirmwareVersion", "1.0.0");
        c.values.put("DeviceVersion", d.getVersion());
        phDevice[0] = nextHandle++;
        opened.put(phDevice[0], c);
    }

    @Implementation
    protected static void __staticInitializer__() {
        // The static block only logs and loads libgxijni; the constants are compile-time ones.
    }

    @Implementation
    protected static int GXInitLib() {
        return OK;
    }

    @Implementation
    protected static int GXGetLastError(byte[] errorArray, int nSize) {
        synchronized (LOCK) {
            put(errorArray, lastError);
        }
        return OK;
    }

    @Implementation
    protected static int GXUpdateDeviceListNoRoot(int[] nNumDevices, int nTimeout, GxIJNI.UsbDeviceParam[] params, int nParamSize) {
        // nTimeout is ignored here and the list is read from Robolectric's UsbManager at once,
        // whereas the library's enumeration can wait for devices up to that timeout;
        // GXUpdateAllDeviceList below ignores its timeout the same way.
        return call(() -> update(nNumDevices, Arrays.copyOf(params, nParamSize)));
    }

    @Implementation
    protected static int GXUpdateAllDeviceList(int[] pnumDevices, int timeout) {
        return call(() -> update(pnumDevices, null));
    }

    @Implementation
    protected static int GXGetAllDeviceBaseInfo(int nNumDevices, GxIJNI.DeviceBaseInfo[] infos) {
        return call(() -> {
            if (nNumDevices > listed.size()) throw new Fail(INVALID_PARAMETER, "Only " + listed.size() + " devices listed");
            for (int i = 0; i < nNumDevices; i++) {
                UsbDevice d = listed.get(i);
                String[] info = info(d);
                put(infos[i].vendorName, info[0]);
                put(infos[i].modelName, info[1]);
                put(infos[i].sn, info[2]);
                put(infos[i].displayName, info[1] + "(" + info[2] + ")");
                put(infos[i].deviceID, d.getDeviceName());
                put(infos[i].userID, "");
                infos[i].accessStatus = opened.values().stream().anyMatch(c -> c.usb.equals(d)) ? 3 : 1;
                infos[i].deviceClass = 3;
            }
        });
    }

    @Implementation
    protected static int GXOpenDeviceByUsbDeviceParam(GxIJNI.OpenParam openParam, GxIJNI.UsbDeviceParam param, int nContentSize, long[] phDevice) {
        return call(() -> {
            String path = new String(param.path, 0, param.pathLen);
            open(listed.stream().filter(d -> d.getDeviceName().equals(path)).findFirst().orElse(null), phDevice);
        });
    }

    @Implementation
    protected static int GXOpenDevice(GxIJNI.OpenParam openParam, int nContentSize, long[] phDevice) {
        return call(() -> {
            if (openParam.openMode != EnumDefineSet.OpenMode.INDEX.getValue())
                throw new Fail(INVALID_PARAMETER, "Only opening by index is served");
            int i = Integer.parseInt(new String(openParam.content)) - 1;
            open(i >= 0 && i < listed.size() ? listed.get(i) : null, phDevice);
        });
    }

    @Implementation
    protected static int GXCloseDevice(long hDevice) {
        return call(() -> {
            cam(hDevice).streaming = false;
            opened.remove(hDevice);
            LOCK.notifyAll();
        });
    }

    @Implementation
    protected static int GXGetFeatureName(long hDevice, int featureID, byte[] name, int nSize) {
        return call(() -> {
            cam(hDevice);
            put(name, node(featureID, (char) 0).name);
        });
    }

    @Implementation
    protected static int GXIsImplemented(long hDevice, int featureID, boolean[] bValue) {
        return call(() -> {
            cam(hDevice);
            bValue[0] = BY_ID.containsKey(featureID);
        });
    }

    @Implementation
    protected static int GXGetNodeAccessMode(long hDevice, byte[] nodeNameArr, int[] pemAccessMode) {
        return call(() -> {
            cam(hDevice);
            Node n = BY_NAME.get(Utility.trimEnd(nodeNameArr));
            pemAccessMode[0] = n == null ? GxIJNI.GxNodeAccessMode.GX_NODE_ACCESS_MODE_NI.getValue()
                    : (n.writable ? GxIJNI.GxNodeAccessMode.GX_NODE_ACCESS_MODE_RW : GxIJNI.GxNodeAccessMode.GX_NODE_ACCESS_MODE_RO).getValue();
        });
    }

    @Implementation
    protected static int GXGetInt(long hDevice, int featureID, long[] nValue) {
        return call(() -> nValue[0] = (long) value(cam(hDevice), node(featureID, 'I')));
    }

    @Implementation
    protected static int GXSetInt(long hDevice, int featureID, long nValue) {
        return call(() -> set(cam(hDevice), node(featureID, 'I'), nValue));
    }

    @Implementation
    protected static int GXGetIntRange(long hDevice, int featureID, GxIJNI.IntRange range) {
        return call(() -> {
            cam(hDevice);
            Node n = node(featureID, 'I');
            range.min = (long) n.min;
            range.max = (long) n.max;
            range.inc = (long) n.inc;
        });
    }

    @Implementation
    protected static int GXGetIntValue(long hDevice, byte[] nodeNameArr, GxIJNI.IntValue value) {
        return call(() -> {
            Node n = node(nodeNameArr, 'I');
            value.curValue = (long) value(cam(hDevice), n);
            value.min = (long) n.min;
            value.max = (long) n.max;
            value.inc = (long) n.inc;
        });
    }

    @Implementation
    protected static int GXSetIntValue(long hDevice, byte[] nodeNameArr, long value) {
        return call(() -> set(cam(hDevice), node(nodeNameArr, 'I'), value));
    }

    @Implementation
    protected static int GXGetFloat(long hDevice, int featureID, double[] dValue) {
        return call(() -> dValue[0] = (double) value(cam(hDevice), node(featureID, 'F')));
    }

    @Implementation
    protected static int GXSetFloat(long hDevice, int featureID, double dValue) {
        return call(() -> set(cam(hDevice), node(featureID, 'F'), dValue));
    }

    @Implementation
    protected static int GXGetFloatRange(long hDevice, int featureID, GxIJNI.FloatRange range) {
        return call(() -> {
            cam(hDevice);
            Node n = node(featureID, 'F');
            range.min = n.min;
            range.max = n.max;
            range.incIsValid = false;
            put(range.unit, n.unit);
        });
    }

    @Implementation
    protected static int GXGetFloatValue(long hDevice, byte[] nodeNameArr, GxIJNI.FloatValue value) {
        return call(() -> {
            Node n = node(nodeNameArr, 'F');
            value.curValue = (double) value(cam(hDevice), n);
            value.min = n.min;
            value.max = n.max;
            value.incIsValid = false;
            put(value.unit, n.unit);
        });
    }

    @Implementation
    protected static int GXSetFloatValue(long hDevice, byte[] nodeNameArr, double value) {
        return call(() -> set(cam(hDevice), node(nodeNameArr, 'F'), value));
    }

    @Implementation
    protected static int GXGetEnum(long hDevice, int featureID, long[] nValue) {
        return call(() -> nValue[0] = (long) value(cam(hDevice), node(featureID, 'E')));
    }

    @Implementation
    protected static int GXSetEnum(long hDevice, int featureID, long nValue) {
        return call(() -> set(cam(hDevice), node(featureID, 'E'), nValue));
    }

    @Implementation
    protected static int GXGetEnumEntryNum(long hDevice, int featureID, int[] entryNum) {
        return call(() -> {
            cam(hDevice);
            entryNum[0] = node(featureID, 'E').entries.size();
        });
    }

    @Implementation
    protected static int GXGetEnumDescription(long hDevice, int featureID, GxIJNI.EnumDescription[] descriptions, int arrayLen) {
        return call(() -> {
            cam(hDevice);
            Node n = node(featureID, 'E');
            if (arrayLen < n.entries.size()) throw new Fail(NEED_MORE_BUFFER, n.name + " has " + n.entries.size() + " entries");
            int i = 0;
            for (Map.Entry<String, Long> e : n.entries.entrySet()) {
                put(descriptions[i].symbolic, e.getKey());
                descriptions[i++].value = e.getValue();
            }
        });
    }

    @Implementation
    protected static int GXGetEnumValue(long hDevice, byte[] nodeNameArr, GxIJNI.EnumValue value) {
        return call(() -> {
            Node n = node(nodeNameArr, 'E');
            long current = (long) value(cam(hDevice), n);
            int i = 0;
            for (Map.Entry<String, Long> e : n.entries.entrySet()) {
                put(value.arrySupportedValue[i].symbolic, e.getKey());
                value.arrySupportedValue[i++].value = e.getValue();
                if (e.getValue() == current) put(value.stCurValue.symbolic, e.getKey());
            }
            value.nSupportedNum = i;
            value.stCurValue.value = current;
        });
    }

    @Implementation
    protected static int GXSetEnumValue(long hDevice, byte[] nodeNameArr, long value) {
        return call(() -> set(cam(hDevice), node(nodeNameArr, 'E'), value));
    }

    @Implementation
    protected static int GXSetEnumValueByString(long hDevice, byte[] nodeNameArr, byte[] value) {
        return call(() -> {
            Node n = node(nodeNameArr, 'E');
            Long v = n.entries.get(Utility.trimEnd(value));
            if (v == null) throw new Fail(INVALID_PARAMETER, n.name + " has no entry " + Utility.trimEnd(value));
            set(cam(hDevice), n, v);
        });
    }

    @Implementation
    protected static int GXGetBool(long hDevice, int featureID, boolean[] bValue) {
        return call(() -> bValue[0] = (boolean) value(cam(hDevice), node(featureID, 'B')));
    }

    @Implementation
    protected static int GXSetBool(long hDevice, int featureID, boolean bValue) {
        return call(() -> set(cam(hDevice), node(featureID, 'B'), bValue));
    }

    @Implementation
    protected static int GXGetBoolValue(long hDevice, byte[] nodeNameArr, boolean[] value) {
        return call(() -> value[0] = (boolean) value(cam(hDevice), node(nodeNameArr, 'B')));
    }

    @Implementation
    protected static int GXSetBoolValue(long hDevice, byte[] nodeNameArr, boolean value) {
        return call(() -> set(cam(hDevice), node(nodeNameArr, 'B'), value));
    }

    @Implementation
    protected static int GXGetStringLength(long hDevice, int featureID, long[] nSize) {
        return call(() -> nSize[0] = ((String) value(cam(hDevice), node(featureID, 'S'))).getBytes().length + 1);
    }

    @Implementation
    protected static int GXGetString(long hDevice, int featureID, byte[] value, int nSize) {
        return call(() -> {
            String s = (String) value(cam(hDevice), node(featureID, 'S'));
            if (nSize <= s.getBytes().length) throw new Fail(NEED_MORE_BUFFER, "String needs " + (s.getBytes().length + 1) + " bytes");
            put(value, s);
        });
    }

    @Implementation
    protected static int GXGetStringValue(long hDevice, byte[] nodeNameArr, GxIJNI.StringValue stringValue) {
        return call(() -> {
            put(stringValue.curValue, (String) value(cam(hDevice), node(nodeNameArr, 'S')));
            stringValue.maxLength = stringValue.curValue.length;
        });
    }

    @Implementation
    protected static int GXSendCommand(long hDevice, int emFeatureID) {
        return call(() -> command(cam(hDevice), node(emFeatureID, 'C')));
    }

    @Implementation
    protected static int GXSetCommandValue(long hDevice, byte[] nodeNameArr) {
        return call(() -> command(cam(hDevice), node(nodeNameArr, 'C')));
    }

    /** Waits for the next frame (or, with the trigger on, for a software trigger) up to the timeout. */
    @Implementation
    protected static int GXGetImage(long hDevice, java.nio.ByteBuffer buffer, GxIJNI.RawImageInfo info, int nTimeout) {
        return call(() -> {
            Camera c = cam(hDevice);
            long deadline = System.currentTimeMillis() + nTimeout;
            while (true) {
                long now = System.currentTimeMillis();
                if (!usbManager().getDeviceList().containsKey(c.usb.getDeviceName())) throw new Fail(OFFLINE, "Camera offline");
                if (!c.streaming || opened.get(hDevice) != c) throw new Fail(INVALID_CALL, "Acquisition not started");
                if (triggered(c) ? c.triggers > 0 : now >= c.nextFrameAt) break;
                if (now >= deadline) throw new Fail(TIMEOUT, "No frame within " + nTimeout + " ms");
                try {
                    LOCK.wait(Math.max(1, (triggered(c) ? deadline : Math.min(deadline, c.nextFrameAt)) - now));
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    throw new Fail(ERROR, "Interrupted");
                }
            }
            int w = (int) (long) value(c, BY_NAME.get("Width")), h = (int) (long) value(c, BY_NAME.get("Height"));
            if (buffer.capacity() < w * h) throw new Fail(NEED_MORE_BUFFER, "Frame needs " + w * h + " bytes");
            if (triggered(c)) c.triggers--;
            // Frames follow each other by the exposure time, at 30 per second at most.
            c.nextFrameAt = Math.max(System.currentTimeMillis(), c.nextFrameAt) + Math.max(33, (long) ((double) value(c, BY_NAME.get("ExposureTime")) / 1000));
            buffer.put(0, colourBars(w, h));
            info.bufferID = c.frameId;
            info.frameID = c.frameId++;
            info.timestamp = System.nanoTime();
            info.status = 0;
            info.width = w;
            info.height = h;
            info.pixelFormat = BAYER_RG8;
            info.imageSize = w * h;
        });
    }

    static byte[] colourBars(int w, int h) {
        byte[] raw = new byte[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Bayer RG: red at even row and column, blue at odd row and column, green between.
                int shift = (y & 1) == 0 ? ((x & 1) == 0 ? 16 : 8) : ((x & 1) == 0 ? 8 : 0);
                raw[y * w + x] = (byte) (BARS[x * BARS.length / w] >> shift);
            }
        }
        return raw;
    }

    // ---- image processing ----

    static int clamp(double v) {
        return (int) Math.max(0, Math.min(255, Math.round(v)));
    }

    /**
     * Colours (0xRRGGBB) of a Bayer mosaic whose red sample sits at (rx, ry) of each 2x2 tile: each
     * channel is the mean of its samples in the 3x3 neighbourhood. Every interpolation type uses it.
     */
    static int[] demosaic(byte[] raw, int w, int h, int rx, int ry) {
        int[] out = new int[w * h];
        int[] sum = new int[3], count = new int[3];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                Arrays.fill(sum, 0);
                Arrays.fill(count, 0);
                for (int sy = Math.max(0, y - 1); sy <= Math.min(h - 1, y + 1); sy++) {
                    for (int sx = Math.max(0, x - 1); sx <= Math.min(w - 1, x + 1); sx++) {
                        boolean mx = (sx & 1) == rx, my = (sy & 1) == ry;
                        int ch = mx && my ? 0 : (!mx && !my ? 2 : 1);
                        sum[ch] += raw[sy * w + sx] & 0xFF;
                        count[ch]++;
                    }
                }
                out[y * w + x] = sum[0] / count[0] << 16 | sum[1] / count[1] << 8 | sum[2] / count[2];
            }
        }
        return out;
    }

    /** Colours of an 8-bit Bayer (GR, RG, GB, BG) or a 24-bit RGB/BGR image. */
    static int[] toRgb(byte[] src, int size, int w, int h, int format) {
        int bytes = w * h * ((format >> 16 & 0xFF) / 8);
        if (src == null || size < bytes || src.length < bytes) throw new Fail(DX_PARAMETER_INVALID, "Input buffer too small");
        if (format >= 0x01080008 && format <= 0x0108000B) {
            int i = format - 0x01080008;
            return demosaic(src, w, h, i == 0 || i == 3 ? 1 : 0, i >= 2 ? 1 : 0);
        }
        if (format != RGB8 && format != BGR8) throw new Fail(DX_NOT_SUPPORTED, "Input format not supported");
        int[] out = new int[w * h];
        int r = format == RGB8 ? 0 : 2;
        for (int p = 0; p < w * h; p++)
            out[p] = (src[3 * p + r] & 0xFF) << 16 | (src[3 * p + 1] & 0xFF) << 8 | src[3 * p + 2 - r] & 0xFF;
        return out;
    }

    /** Writes colours into a Bitmap or a byte buffer of the given format, upside down when flip. */
    static void writeOut(int[] rgb, int w, int h, int format, Object dst, int size, int alpha, boolean flip) {
        int bpp = (format >> 16 & 0xFF) / 8;
        if (format != RGB8 && format != BGR8 && format != RGBA8 && format != BGRA8)
            throw new Fail(DX_NOT_SUPPORTED, "Output format not supported");
        if (dst instanceof Bitmap) {
            if (bpp != 4) throw new Fail(DX_PARAMETER_INVALID, "A Bitmap takes a 32-bit format");
            int[] px = new int[w * h];
            for (int y = 0; y < h; y++)
                for (int x = 0; x < w; x++) px[y * w + x] = alpha << 24 | rgb[(flip ? h - 1 - y : y) * w + x];
            ((Bitmap) dst).setPixels(px, 0, w, 0, 0, w, h);
            return;
        }
        byte[] out = (byte[]) dst;
        if (out == null || size < w * h * bpp || out.length < w * h * bpp) throw new Fail(DX_PARAMETER_INVALID, "Output buffer too small");
        boolean bgr = format == BGR8 || format == BGRA8;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int v = rgb[(flip ? h - 1 - y : y) * w + x], o = (y * w + x) * bpp;
                out[o] = (byte) (bgr ? v : v >> 16);
                out[o + 1] = (byte) (v >> 8);
                out[o + 2] = (byte) (bgr ? v >> 16 : v);
                if (bpp == 4) out[o + 3] = (byte) alpha;
            }
        }
    }

    static int converter(long handle) {
        Integer format = converters.get(handle);
        if (format == null) throw new Fail(DX_PARAMETER_INVALID, "Invalid converter handle");
        return format;
    }

    @Implementation
    protected static int DxImageFormatConvertCreate(long[] phFormatConvert) {
        phFormatConvert[0] = nextConverter.getAndIncrement();
        converters.put(phFormatConvert[0], 0);
        return OK;
    }

    @Implementation
    protected static int DxImageFormatConvertDestroy(long hFormatConvert) {
        return converters.remove(hFormatConvert) != null ? OK : DX_PARAMETER_INVALID;
    }

    @Implementation
    protected static int DxImageFormatConvertSetInterpolationType(long hFormatConvert, int type) {
        return dx(() -> {
            converter(hFormatConvert);
            if (EnumDefineSet.BayerConvertType.valueOf(type) == null) throw new Fail(DX_PARAMETER_INVALID, "Unknown interpolation");
        });
    }

    @Implementation
    protected static int DxImageFormatConvertSetOutputPixelFormat(long hFormatConvert, int format) {
        return dx(() -> {
            if (format != RGB8 && format != BGR8 && format != RGBA8 && format != BGRA8) throw new Fail(DX_NOT_SUPPORTED, "Output format not supported");
            converter(hFormatConvert);
            converters.put(hFormatConvert, format);
        });
    }

    /** The wrapper passes the output format first, then width and height. */
    @Implementation
    protected static int DxImageFormatConvertGetBufferSizeForConversion(long hFormatConvert, int format, int width, int height, int[] pnBufferSize) {
        return dx(() -> {
            converter(hFormatConvert);
            pnBufferSize[0] = width * height * ((format >> 16 & 0xFF) / 8);
        });
    }

    /** The wrapper passes the input format before width and height. */
    @Implementation
    protected static int DxImageFormatConvert(long hFormatConvert, byte[] in, int inSize, Object out, int outSize, int srcFormat, int w, int h, boolean flip) {
        return dx(() -> writeOut(toRgb(in, inSize, w, h, srcFormat), w, h, converter(hFormatConvert), out, outSize, 0xFF, flip));
    }

    @Implementation
    protected static int DxImageFormatConvertEx(long hFormatConvert, byte[] in, int inSize, byte[] out, int outSize, int srcFormat, int w, int h, boolean flip) {
        return DxImageFormatConvert(hFormatConvert, in, inSize, out, outSize, srcFormat, w, h, flip);
    }

    /** As RawImage passes them: row stride (the width), interpolation type, colour filter, flip, alpha. */
    @Implementation
    protected static int DxRaw8toARGB32(byte[] in, Object out, int w, int h, int stride, int type, int filter, boolean flip, byte alpha) {
        return dx(() -> {
            // PixelColorFilter RG, GB, GR, BG are 1 to 4; as Bayer formats they are RG8, GB8, GR8, BG8.
            int format = filter == 1 ? BAYER_RG8 : filter == 2 ? 0x0108000A : filter == 3 ? 0x01080008 : filter == 4 ? 0x0108000B : 0;
            if (format == 0) throw new Fail(DX_NOT_SUPPORTED, "Not a Bayer image");
            writeOut(toRgb(in, stride * h, w, h, format), w, h, BGRA8, out, w * h * 4, alpha & 0xFF, flip);
        });
    }

    /** As ImageProcess.saturation passes them: the pixel count and the saturation, 64 leaving colours as they are. */
    @Implementation
    protected static int DxSaturation(byte[] in, byte[] out, int pixels, int saturation) {
        return dx(() -> {
            if (saturation < 0 || saturation > 128) throw new Fail(DX_OUT_OF_BOUND, "Saturation outside [0, 128]");
            if (in.length < pixels * 3 || out.length < pixels * 3) throw new Fail(DX_PARAMETER_INVALID, "Buffer too small");
            for (int p = 0; p < pixels * 3; p += 3) {
                double grey = ((in[p] & 0xFF) + (in[p + 1] & 0xFF) + (in[p + 2] & 0xFF)) / 3.0;
                for (int i = p; i < p + 3; i++) out[i] = (byte) clamp(grey + ((in[i] & 0xFF) - grey) * saturation / 64);
            }
        });
    }

    /**
     * A 256-entry table for 8-bit values: contrast (-50 to 100, 0 none), lightness added, then
     * gamma. With no table it only reports the length, as Utility asks first.
     */
    static void lut(int contrast, double gamma, int lightness, byte[] table, int[] length) {
        length[0] = 256;
        if (table == null) return;
        if (gamma <= 0) throw new Fail(DX_PARAMETER_INVALID, "Gamma must be positive");
        if (table.length < 256) throw new Fail(DX_PARAMETER_INVALID, "A table takes 256 bytes");
        for (int v = 0; v < 256; v++) {
            int c = clamp((v - 128) * (100 + contrast) / 100.0 + 128 + lightness);
            table[v] = (byte) clamp(255 * Math.pow(c / 255.0, 1 / gamma));
        }
    }

    /** As RawImageConverter passes them: contrast, gamma, lightness. */
    @Implementation
    protected static int DxCalcCameraLutBuffer(int contrast, double gamma, int lightness, byte[] pLutBuffer, int[] pLength) {
        return dx(() -> {
            if (pLength[0] < 256) throw new Fail(DX_PARAMETER_INVALID, "A table takes 256 bytes");
            lut(contrast, gamma, lightness, pLutBuffer, pLength);
        });
    }

    @Implementation
    protected static int DxGetContrastLut(int contrast, byte[] pLutBuffer, int[] pLength, boolean query) {
        return dx(() -> lut(contrast, 1, 0, pLutBuffer, pLength));
    }

    @Implementation
    protected static int DxGetGammaLut(double gamma, byte[] pLutBuffer, int[] pLength, boolean query) {
        return dx(() -> lut(0, gamma, 0, pLutBuffer, pLength));
    }

    /** Looks up each byte of a 24-bit image in the contrast table, then the gamma table; colour correction is not served. */
    @Implementation
    protected static int DxImageImprovment(byte[] image, int w, int h, long colorCorrectionParam, byte[] contrastLut, int contrastSize, byte[] gammaLut, int gammaSize) {
        return dx(() -> {
            if (colorCorrectionParam != 0) throw new Fail(DX_NOT_SUPPORTED, "Colour correction not supported");
            if ((contrastSize > 0 && contrastSize < 256) || (gammaSize > 0 && gammaSize < 256) || image.length < w * h * 3)
                throw new Fail(DX_PARAMETER_INVALID, "Tables take 256 bytes, the image 3 per pixel");
            for (int i = 0; i < w * h * 3; i++) {
                int v = image[i] & 0xFF;
                if (contrastSize > 0) v = contrastLut[v] & 0xFF;
                if (gammaSize > 0) v = gammaLut[v] & 0xFF;
                image[i] = (byte) v;
            }
        });
    }
}
