/*
 * Wraps camera device nodes (features) behind typed Java objects that read and write them through
 * the native GxIJNI calls. A base Feature holds a device handle plus either a numeric FeatureID or
 * a node name. Subclasses add typed get/set for enum, integer, float, boolean, command, string and
 * byte-buffer nodes. Every method branches on whether the FeatureID is FEATURE_INVALID: if it is,
 * the node is addressed by its name bytes through the "...Value" native calls; otherwise the
 * ID-based calls are used. Native status codes go to ExceptionSet.statusProcess.
 */
package galaxy;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves only as a container for the nested feature classes; it holds no state of its own.
 */
public class FeatureSet
{

    /**
     * Feature 基类
     * <p>实现获取节点的名字、节点的读写限制功能</p>
     */
    static class Feature
    {
        /**
         * Native device handle shared by every feature of the same device; only its realHandle is
         * passed to native calls.
         */
        final GxIJNI.DeviceHandle m_deviceHandle;
        /**
         * Set to FEATURE_INVALID by the name constructor, and every method uses that value to
         * choose name-based over ID-based native calls.
         */
        final GxIJNI.FeatureID    m_featureID;
        /**
         * For ID-based features this is the name resolved once at construction, or the hex
         * fallback from __getName; for name-based features it is the caller's string.
         */
        final String              m_featureName;

        /**
         * Resolves the node name with a native call during construction, so building an ID-based
         * feature needs a live device handle.
         */
        Feature(GxIJNI.DeviceHandle deviceHandle, GxIJNI.FeatureID featureID)
        {
            m_deviceHandle = deviceHandle;
            m_featureID    = featureID;
            m_featureName  = __getName();
        }

        /**
         * Stores FEATURE_INVALID as a marker, so every later call on this object addresses the
         * node through m_featureName's bytes.
         */
        Feature(GxIJNI.DeviceHandle deviceHandle, String featureName)
        {
            m_deviceHandle = deviceHandle;
            m_featureName  = featureName;
            m_featureID = GxIJNI.FeatureID.FEATURE_INVALID;
        }

        /**
         * 获取节点的名字
         * @return 节点的名字，获取失败时返回FeatureID的十六进制表示
         */
        private String __getName()
        {
            // Fixed 256-byte output buffer; the same 256 is passed as its capacity to the native
            // call.
            byte[] nameBytes = new byte[256];
            int gxStatus = GxIJNI.GXGetFeatureName(
                    m_deviceHandle.realHandle, m_featureID.getValue(),
                    nameBytes, 256);
            if(gxStatus != GxIJNI.GXStatus.GX_STATUS_SUCCESS.getValue()){
                // A failed name lookup never throws; it falls back to the ID in hex, e.g. an ID
                // value of 4096 yields "0x1000".
                return "0x" + Long.toHexString(m_featureID.getValue());
            }
            return Utility.trimEnd(nameBytes);
        }

        /** 获取节点名字
         * @return 节点名字，trim后的String类型字符串
         */
        public String getName()
        {
            return m_featureName;
        }

        /**
         * 节点是否被实现了
         * @return 是否被实现了
         */
        public boolean isImplemented()
        {
            // Name-based path: implementation is judged from the node access mode, since there is
            // no ID to pass to GXIsImplemented.
            if (m_featureID == GxIJNI.FeatureID.FEATURE_INVALID)
            {
                int[] nodeAccessModes = new int[1];
                ExceptionSet.statusProcess(GxIJNI.GXGetNodeAccessMode(
                        m_deviceHandle.realHandle,
                        m_featureName.getBytes(),
                        nodeAccessModes),
                        "GXGetNodeAccessMode", "isImplemented");
                // Only the NI and UNDEF access modes count as not implemented; any other mode (RO,
                // WO, RW and so on) falls through to return true.
                if (nodeAccessModes[0] == GxIJNI.GxNodeAccessMode.GX_NODE_ACCESS_MODE_NI.getValue() ||
                        nodeAccessModes[0] == GxIJNI.GxNodeAccessMode.GX_NODE_ACCESS_MODE_UNDEF.getValue()
                        )
                {
                    return false;
                }
            }
            else
            {
                // ID-based path: the native call writes its answer into the one-element array, the
                // usual out-parameter pattern here.
                boolean[] boolValue = new boolean[1];
                int gxStatus = GxIJNI.GXIsImplemented(m_deviceHandle.realHandle, m_featureID.getValue(),
                        boolValue);
                if (gxStatus == GxIJNI.GXStatus.GX_STATUS_SUCCESS.getValue())
                {
                    return boolValue[0];
                }
                else if (gxStatus == GxIJNI.GXStatus.GX_STATUS_INVALID_PARAMETER.getValue())
                {
                    // An INVALID_PARAMETER status is treated as "not implemented" rather than an
                    // error, so probing an ID the device does not know returns false.
                    return false;
                }
                else
                {
                    // Any other failure status is handed to statusProcess; if that call returns,
                    // execution reaches the final return true.
                    ExceptionSet.statusProcess(gxStatus,
                            "Feature", "isImplemented");
                }
            }
            return true;
        }

        /**
         * 节点是否可读
         * @return 是否可读
         */
        public boolean isReadable()
        {
            // Checked first so that unimplemented nodes report false without a readability query;
            // on the name path this means two access-mode queries per call.
            if (!isImplemented()) return false;
            if (m_featureID == GxIJNI.FeatureID.FEATURE_INVALID)
            {
                int[] nodeAccessModes = new int[1];
                ExceptionSet.statusProcess(GxIJNI.GXGetNodeAccessMode(
                        m_deviceHandle.realHandle,
                        m_featureName.getBytes(),
                        nodeAccessModes),
                        "GXGetNodeAccessMode", "isImplemented");
                // A name-based node is readable only in RW or RO mode; WO and other modes return
                // false.
                if (nodeAccessModes[0] == GxIJNI.GxNodeAccessMode.GX_NODE_ACCESS_MODE_RW.getValue() ||
                        nodeAccessModes[0] == GxIJNI.GxNodeAccessMode.GX_NODE_ACCESS_MODE_RO.getValue()
                        )
                {
                    return true;
                }
                return false;
            }
            // ID-based path: the readability flag comes straight from GXIsReadable once its status
            // has passed statusProcess.
            boolean[] boolValue = new boolean[1];
            ExceptionSet.statusProcess(
                    GxIJNI.GXIsReadable(m_deviceHandle.realHandle, m_featureID.getValue(),
                            boolValue),
                    "Feature",
                    "isReadable"
                    );
            return boolValue[0];
        }

        /**
         * 节点是否可写
         * @return 是否可写
         */
        public boolean isWritable()
        {
            // Same gate as isReadable: unimplemented nodes are never writable.
            if (!isImplemented()) return false;
            if (m_featureID == GxIJNI.FeatureID.FEATURE_INVALID)
            {
                int[] nodeAccessModes = new int[1];
                ExceptionSet.statusProcess(GxIJNI.GXGetNodeAccessMode(
                        m_deviceHandle.realHandle,
                        m_featureName.getBytes(),
                        nodeAccessModes),
                        "GXGetNodeAccessMode", "isImplemented");
                // A name-based node is writable only in RW or WO mode; RO and other modes return
                // false.
                if (nodeAccessModes[0] == GxIJNI.GxNodeAccessMode.GX_NODE_ACCESS_MODE_RW.getValue() ||
                        nodeAccessModes[0] == GxIJNI.GxNodeAccessMode.GX_NODE_ACCESS_MODE_WO.getValue()
                        )
                {
                    return true;
                }
                return false;
            }
            // ID-based path: the writability flag comes straight from GXIsWritable once its status
            // has passed statusProcess.
            boolean[] boolValue = new boolean[1];
            ExceptionSet.statusProcess(
                    GxIJNI.GXIsWritable(m_deviceHandle.realHandle, m_featureID.getValue(),
                            boolValue),
                    "Feature",
                    "isWritable"
            );
            return boolValue[0];
        }
    }

    /**
     * EnumFeature提供的方法
     * <ul>
     *     <li>get() 读取当前值</li>
     *     <li>getRange() 读取Enum数据范围</li>
     *     <li>getStringValue() 读取当前值的symbolic</li>
     *     <li>set(long value) 通过枚举值设置FEATURE状态</li>
     *     <li>set(String value) 通过symbolic设置FEATURE状态</li>
     * </ul>
     */
    public static class EnumFeature extends Feature
    {

        EnumFeature(GxIJNI.DeviceHandle deviceHandle, GxIJNI.FeatureID featureID)
        {
            super(deviceHandle, featureID);
        }

        EnumFeature(GxIJNI.DeviceHandle deviceHandle, String featureName)
        {
            super(deviceHandle, featureName);
        }

        /**
         * 读取枚举节点当前值
         * @return 枚举节点值
         */
        public long get()
        {
            // The name path fetches the full EnumValue structure and returns only its current
            // value; the ID path gets just the number.
            if (m_featureID == GxIJNI.FeatureID.FEATURE_INVALID)
            {
                // EnumValue is a non-static inner class of GxIJNI, so an enclosing GxIJNI instance
                // must exist before "gxi.new EnumValue()" can build one.
                GxIJNI gxi = new GxIJNI();
                GxIJNI.EnumValue enumValue = gxi.new EnumValue();
                ExceptionSet.statusProcess(GxIJNI.GXGetEnumValue(m_deviceHandle.realHandle,
                        m_featureName.getBytes(),
                        enumValue),
                        "EnumFeature", "get");
                return enumValue.stCurValue.value;
            }
            else
            {
                long[] plValue = new long[1];
                ExceptionSet.statusProcess(
                        GxIJNI.GXGetEnum(m_deviceHandle.realHandle,
                        m_featureID.getValue(),
                        plValue),
                        "EnumFeature",
                        "get"
                        );
                return plValue[0];
            }
        }

        /**
         * 获取Enum当前可以使用的值和它们的symbolic,
         * 不同相机型号的支持的枚举数值和symbolic可能不同
         * @return 包含枚举值和Symbolic的EnumDescription列表
         */
        public List<EnumDescription> getRange()
        {
            // Fresh list per call; if the device reports zero entries it is returned empty.
            List<EnumDescription> returnEnumRange = new ArrayList<>();
            if(m_featureID == GxIJNI.FeatureID.FEATURE_INVALID){
                GxIJNI gxi = new GxIJNI();
                GxIJNI.EnumValue enumValue = gxi.new EnumValue();
                ExceptionSet.statusProcess(
                        GxIJNI.GXGetEnumValue(m_deviceHandle.realHandle,
                                m_featureName.getBytes(),
                                enumValue), "EnumFeature", "getRange");
                // Name path: the supported entries are already in the EnumValue fetched above, so
                // nSupportedNum bounds the copy and no second native call is made.
                for(int index = 0; index < enumValue.nSupportedNum; index++){
                    EnumDescription description       = new EnumDescription();
                    description.value                 = enumValue.arrySupportedValue[index].value;
                    description.symbolic              = Utility.trimEnd(
                            enumValue.arrySupportedValue[index].symbolic);
                    returnEnumRange.add(description);
                }
            }else{
                // ID path takes two steps: ask for the entry count, then fetch exactly that many
                // descriptions.
                int[] enumEntryNum = new int[1];
                ExceptionSet.statusProcess(
                        GxIJNI.GXGetEnumEntryNum(
                                m_deviceHandle.realHandle, m_featureID.getValue(), enumEntryNum
                        ),
                        "EnumFeature", "getRange"
                );
                // Each array slot is filled with an object before the native call, so the call
                // gets a full array of objects to write into rather than nulls.
                GxIJNI.EnumDescription[] enumDescriptionList = new GxIJNI.EnumDescription[enumEntryNum[0]];
                for(int index = 0; index < enumEntryNum[0]; index++){
                    enumDescriptionList[index] = new GxIJNI.EnumDescription();
                }
                // The entry count from the first call is passed as the array capacity; if the
                // count changes between the two calls the native call still sees only this many
                // slots.
                ExceptionSet.statusProcess(
                        GxIJNI.GXGetEnumDescription(
                                m_deviceHandle.realHandle, m_featureID.getValue(),
                                enumDescriptionList, enumEntryNum[0]
                        ), "EnumFeature", "getRange"
                );
                // Copies native descriptions into the public EnumDescription type, turning each
                // symbolic byte array into a String via Utility.trimEnd.
                for(int index = 0; index < enumEntryNum[0]; index++){
                    EnumDescription description = new EnumDescription();
                    description.value = enumDescriptionList[index].value;
                    description.symbolic = Utility.trimEnd(
                            enumDescriptionList[index].symbolic);
                    returnEnumRange.add(description);
                }
            }
            return returnEnumRange;
        }

        /**
         * Returns the symbolic of the current enum entry, read from the same EnumValue structure
         * that get() uses on the name path.
         */
        public String getStringValue(){
            if(m_featureID == GxIJNI.FeatureID.FEATURE_INVALID){
                GxIJNI gxi = new GxIJNI();
                GxIJNI.EnumValue enumValue = gxi.new EnumValue();
                ExceptionSet.statusProcess(
                        GxIJNI.GXGetEnumValue(m_deviceHandle.realHandle,
                                m_featureName.getBytes(),
                                enumValue), "EnumFeature", "get");
                return Utility.trimEnd(enumValue.stCurValue.symbolic);
            }
            // ID-based features make no native call here and return the empty string.
            return "";
        }

        /**
         * 通过枚举值设置相机Enum节点值
         * @param enumValue 设置的枚举值
         */
        public void set(long enumValue)
        {
            int gxStatus;
            // Both branches pass the raw numeric value; the caller should choose one listed by
            // getRange().
            if (m_featureID == GxIJNI.FeatureID.FEATURE_INVALID)
            {
                gxStatus = GxIJNI.GXSetEnumValue(
                        m_deviceHandle.realHandle, m_featureName.getBytes(), enumValue);
                ExceptionSet.statusProcess(gxStatus,
                        "EnumFeature", "get");
            }
            else
            {
                gxStatus = GxIJNI.GXSetEnum(
                        m_deviceHandle.realHandle, m_featureID.getValue(), enumValue);
                ExceptionSet.statusProcess(gxStatus, "EnumFeature", "set");
            }
        }

        /**
         * 通过symbolic设置相机EnumFeature
         * @param symbolic 其中一个EnumDescription的symbolic
         */
        public void set(String symbolic)
        {
            // Always addresses the node by m_featureName, even for ID-based features, where the
            // name is the one __getName resolved at construction.
            ExceptionSet.statusProcess(GxIJNI.GXSetEnumValueByString(
                    m_deviceHandle.realHandle,
                    m_featureName.getBytes(),
                    symbolic.getBytes()),
                    "EnumFeature", "get");
        }
    }

    /**
     * IntFeature继承于{@link Feature}
     * <p>
     *     其可以读取的数据包括;
     *     <ul>
     *         <li>get() 读取Int类型的值</li>
     *         <li>getInc() 读取Int类型节点的步长</li>
     *         <li>getMax() 读取该Int类型节点的最大值</li>
     *         <li>getMin() 读取该Int类型节点的最小值</li>
     *         <li>set() 设置该Int类型节点的值</li>
     *     </ul>
     *     其故名思意，而且从GetInt和GetIntValue两个通道获取，
     *     GetIntValue方式是在FeatureID == FEATURE_INVALID的时候启用
     * <p/>
     */
    public static class IntFeature extends Feature
    {
        IntFeature(GxIJNI.DeviceHandle deviceHandle, GxIJNI.FeatureID featureID)
        {
            super(deviceHandle, featureID);
        }

        IntFeature(GxIJNI.DeviceHandle deviceHandle, String featureName)
        {
            super(deviceHandle, featureName);
        }

        /**
         * ID-based helper: one native call returns min, max and inc together, but the getters
         * below each call it anew, so reading all three costs three queries.
         */
        private GxIJNI.IntRange __getRange()
        {
            GxIJNI.IntRange intRange = new GxIJNI.IntRange();
            ExceptionSet.statusProcess(
                    GxIJNI.GXGetIntRange(
                            m_deviceHandle.realHandle, m_featureID.getValue(), intRange
                    ), "IntFeature", "__getRange"
            );
            return intRange;
        }
        /**
         * Name-based helper: GXGetIntValue fills one IntValue with current value, min, max and
         * inc, of which the callers use one field.
         */
        private GxIJNI.IntValue __getValue()
        {
            GxIJNI.IntValue intValue = new GxIJNI.IntValue();
            ExceptionSet.statusProcess(
                    GxIJNI.GXGetIntValue(
                            m_deviceHandle.realHandle, m_featureName.getBytes(), intValue
                    ), "IntFeature", "__getRange"
            );
            return intValue;
        }

        public long get()
        {
            // The name path reads the full IntValue and keeps curValue; the ID path uses GXGetInt
            // with a one-element out-array.
            if (m_featureID == GxIJNI.FeatureID.FEATURE_INVALID)
            {
                GxIJNI.IntValue intValue = new GxIJNI.IntValue();
                ExceptionSet.statusProcess(
                        GxIJNI.GXGetIntValue(
                                m_deviceHandle.realHandle, m_featureName.getBytes(), intValue
                        ), "FloatFeature", "get"
                );
                return intValue.curValue;
            }
            else
            {
                long[] plValue = new long[1];
                ExceptionSet.statusProcess(
                        GxIJNI.GXGetInt(
                                m_deviceHandle.realHandle, m_featureID.getValue(), plValue
                        ), "IntFeature", "get"
                );
                return plValue[0];
            }
        }

        /**
         * The step size comes from the name or the ID native structure depending on how the
         * feature was built; the same split holds for getMax and getMin.
         */
        public long getInc()
        {
            if (m_featureID == GxIJNI.FeatureID.FEATURE_INVALID)
            {
                return __getValue().inc;
            }
            else
            {
                return __getRange().inc;
            }
        }

        public long getMax()
        {
            if (m_featureID == GxIJNI.FeatureID.FEATURE_INVALID)
            {
                return __getValue().max;
            }
            else
            {
                return __getRange().max;
            }
        }

        public long getMin()
        {
            if (m_featureID == GxIJNI.FeatureID.FEATURE_INVALID)
            {
                return __getValue().min;
            }
            else
            {
                return __getRange().min;
            }
        }

        /**
         * Only one branch runs, and the status it gives is checked once after the if/else.
         */
        public void set(long value)
        {
            int gxStatus;
            if (m_featureID == GxIJNI.FeatureID.FEATURE_INVALID)
            {
                byte[] name = m_featureName.getBytes();
                gxStatus = GxIJNI.GXSetIntValue(m_deviceHandle.realHandle, name, value);
            }
            else
            {
                gxStatus = GxIJNI.GXSetInt(m_deviceHandle.realHandle, m_featureID.getValue(), value);
            }
            ExceptionSet.statusProcess(gxStatus, "IntFeature", "set");
        }
    }

    /**
     * FloatFeature继承于{@link Feature}
     * <p>
     *     其可以读取的数据包括;
     *     <ul>
     *         <li>getMax()/getMin()/getInc() 读取Float类型或Double类型的节点的数值范围</li>
     *         <li>get() 读取Float类型或Double类型的值</li>
     *         <li>set() 设置该Float类型或Double类型节点的值</li>
     *     </ul>
     *     其故名思意，而且从GetFloat和GetFloatValue两个通道获取。
     * <p/>
     */
    public static class FloatFeature extends Feature
    {
        FloatFeature(GxIJNI.DeviceHandle deviceHandle, GxIJNI.FeatureID featureID)
        {
            super(deviceHandle, featureID);
        }

        FloatFeature(GxIJNI.DeviceHandle deviceHandle, String featureName)
        {
            super(deviceHandle, featureName);
        }

        /**
         * ID-based range query; each getter call below issues a fresh native call.
         */
        private GxIJNI.FloatRange _getRange()
        {

            GxIJNI.FloatRange floatRange = new GxIJNI.FloatRange();
            ExceptionSet.statusProcess(GxIJNI.GXGetFloatRange(
                    m_deviceHandle.realHandle, m_featureID.getValue(),
                    floatRange), "FloatFeature", "__getRange");
            return floatRange;
        }
        /**
         * Name-based query returning current value, limits, increment, unit and the incIsValid
         * flag in one FloatValue.
         */
        private GxIJNI.FloatValue _getValue()
        {

            GxIJNI.FloatValue floatValue = new GxIJNI.FloatValue();
            ExceptionSet.statusProcess(GxIJNI.GXGetFloatValue(
                    m_deviceHandle.realHandle, m_featureName.getBytes(),
                    floatValue), "FloatFeature", "__getRange");
            return floatValue;
        }

        public double get()
        {
            if (m_featureID == GxIJNI.FeatureID.FEATURE_INVALID){
                GxIJNI.FloatValue floatValue = new GxIJNI.FloatValue();
                ExceptionSet.statusProcess(GxIJNI.GXGetFloatValue(
                        m_deviceHandle.realHandle, m_featureName.getBytes(),
                        floatValue), "FloatFeature", "get");
                return floatValue.curValue;
            }
            else{
                double[] pdValue = new double[1];
                ExceptionSet.statusProcess(
                        GxIJNI.GXGetFloat(m_deviceHandle.realHandle, m_featureID.getValue(), pdValue),
                        "FloatFeature", "get"
                );
                return pdValue[0];
            }
        }

        /**
         * Returns 0 when the device flags the increment as invalid, so a result of 0 can mean "no
         * step"; hasInc() tells the two apart.
         */
        public double getInc()
        {
            if (m_featureID == GxIJNI.FeatureID.FEATURE_INVALID)
            {
                GxIJNI.FloatValue floatValue = _getValue();
                if(!floatValue.incIsValid) return 0;
                return floatValue.inc;
            }
            else
            {
                GxIJNI.FloatRange floatRange = _getRange();
                if(!floatRange.incIsValid) return 0;
                return floatRange.inc;
            }
        }

        public double getMax()
        {
            if (m_featureID == GxIJNI.FeatureID.FEATURE_INVALID)
            {
                return _getValue().max;
            }
            else
            {
                return _getRange().max;
            }
        }

        public double getMin()
        {
            if (m_featureID == GxIJNI.FeatureID.FEATURE_INVALID)
            {
                return _getValue().min;
            }
            else
            {
                return _getRange().min;
            }
        }

        /**
         * The unit comes back as bytes in the range or value structure and is turned into a String
         * through Utility.trimEnd.
         */
        public String getUnit()
        {
            if (m_featureID == GxIJNI.FeatureID.FEATURE_INVALID)
            {
                return Utility.trimEnd(_getValue().unit);
            }
            else
            {
                return Utility.trimEnd(_getRange().unit);
            }
        }
        /**
         * Exposes the incIsValid flag that getInc() uses to decide whether to return 0.
         */
        public boolean hasInc()
        {
            if (m_featureID == GxIJNI.FeatureID.FEATURE_INVALID)
            {
                return _getValue().incIsValid;
            }
            return _getRange().incIsValid;
        }

        /**
         * No range check is made here; a value outside getMin()..getMax() is passed to the device,
         * and the status it returns goes to statusProcess.
         */
        public void set(double value)
        {
            int gxStatus;
            if (m_featureID == GxIJNI.FeatureID.FEATURE_INVALID)
            {
                byte[] nameByte = m_featureName.getBytes();
                gxStatus = GxIJNI.GXSetFloatValue(m_deviceHandle.realHandle, nameByte, value);
            }
            else
            {
                gxStatus = GxIJNI.GXSetFloat(m_deviceHandle.realHandle, m_featureID.getValue(), value);
            }
            ExceptionSet.statusProcess(gxStatus, "FloatFeature", "set");
        }
    }

    /**
     * BoolFeature继承于{@link Feature}
     * <p>
     *     其可以读取的数据包括;
     *     <ul>
     *         <li>get() 读取bool类型的值</li>
     *         <li>set(bool value) 设置该bool类型节点的值</li>
     *     </ul>
     *     其故名思意，通过Get(Set)Bool和Get(Set)BoolValue两个通道获取。
     * <p/>
     *
     */
    public static class BoolFeature extends Feature
    {
        /**
         * 以{@link galaxy.GxIJNI.FeatureID}为参数的构造函数
         * @param deviceHandle {@link galaxy.GxIJNI.DeviceHandle}
         * @param featureID    {@link galaxy.GxIJNI.FeatureID}
         * @see galaxy.GxIJNI.DeviceHandle
         * @see galaxy.GxIJNI.FeatureID
         */
        BoolFeature(GxIJNI.DeviceHandle deviceHandle, GxIJNI.FeatureID featureID)
        {
            super(deviceHandle, featureID);
        }

        /**
         * 以FeatureID的name为参数的构造函数
         * @param deviceHandle {@link galaxy.GxIJNI.DeviceHandle}
         * @param featureName  FeatureID的name
         */
        BoolFeature(GxIJNI.DeviceHandle deviceHandle, String featureName)
        {
            super(deviceHandle, featureName);
        }

        /**
         * 返回相机节点Bool状态
         * @return 返回相机bool类型节点状态
         */
        public boolean get()
        {
            // A single out-array serves both paths; only the native call that fills it differs.
            boolean[] pbValue = new boolean[1];
            if (m_featureID == GxIJNI.FeatureID.FEATURE_INVALID)
            {
                ExceptionSet.statusProcess(
                        GxIJNI.GXGetBoolValue(m_deviceHandle.realHandle, m_featureName.getBytes(), pbValue),
                        "FloatFeature", "get"
                );
                return pbValue[0];
            }
            ExceptionSet.statusProcess(
                    GxIJNI.GXGetBool(m_deviceHandle.realHandle, m_featureID.getValue(), pbValue),
                    "BoolFeature", "get"
            );
            return pbValue[0];
        }

        /**
         * 设置相机节点Bool状态
         * @param value 设置为true或false
         */
        public void set(boolean value)
        {
            int gxStatus;
            // The class and method labels are chosen per branch so that one statusProcess call at
            // the end serves both paths.
            String className, methodName;
            if (m_featureID == GxIJNI.FeatureID.FEATURE_INVALID)
            {
                gxStatus = GxIJNI.GXSetBoolValue(
                        m_deviceHandle.realHandle, m_featureName.getBytes(), value);
                className = "FloatFeature";
                methodName = "get";
            }
            else
            {
                gxStatus = GxIJNI.GXSetBool(m_deviceHandle.realHandle,
                        m_featureID.getValue(), value);
                className = "BoolFeature";
                methodName = "set";
            }
            ExceptionSet.statusProcess(gxStatus, className, methodName);
        }
    }

    /**
     * CommandFeature继承于{@link Feature}
     * <p>
     *     其可以对相机执行命令,如:AcquisitionStart等
     *     <ul>
     *         <li>sendCommand() 实际执行相机命令</li>
     *     </ul>
     * <p/>
     *
     */
    public static class CommandFeature extends Feature
    {
        /**
         * 以{@link galaxy.GxIJNI.FeatureID}为参数的构造函数
         * @param deviceHandle {@link galaxy.GxIJNI.DeviceHandle}
         * @param featureID    {@link galaxy.GxIJNI.FeatureID}
         * @see galaxy.GxIJNI.DeviceHandle
         * @see galaxy.GxIJNI.FeatureID
         */
        CommandFeature(GxIJNI.DeviceHandle deviceHandle, GxIJNI.FeatureID featureID)
        {
            super(deviceHandle, featureID);
        }

        /**
         * 以FeatureID的name为参数的构造函数
         * @param deviceHandle {@link galaxy.GxIJNI.DeviceHandle}
         * @param featureName  FeatureID的name
         */
        CommandFeature(GxIJNI.DeviceHandle deviceHandle, String featureName)
        {
            super(deviceHandle, featureName);
        }

        /**
         * 向节点发送指令
         */
        public void sendCommand()
        {
            // The ternary picks the native command call, and its status goes straight to
            // statusProcess; the command has no value or return.
            ExceptionSet.statusProcess(
                    m_featureID == GxIJNI.FeatureID.FEATURE_INVALID ?
                            GxIJNI.GXSetCommandValue(m_deviceHandle.realHandle, m_featureName.getBytes()) :
                            GxIJNI.GXSendCommand(m_deviceHandle.realHandle, m_featureID.getValue())
                    ,
                    "CommandFeature", "sendCommand"
            );
        }
    }

    /**
     * StringFeature继承于{@link Feature}
     * <p>
     *     其可以读取的数据包括;
     *     <ul>
     *         <li>get() 读取字符串类型的值</li>
     *         <li>set() 设置该字符串类型节点的值</li>
     *         <li>getMaxLength() 获取该字符串类型长度</li>
     *     </ul>
     *
     * <p/>
     *
     */
    public static class StringFeature extends Feature
    {
        StringFeature(GxIJNI.DeviceHandle deviceHandle, GxIJNI.FeatureID featureID)
        {
            super(deviceHandle, featureID);
        }

        StringFeature(GxIJNI.DeviceHandle deviceHandle, String featureName)
        {
            super(deviceHandle, featureName);
        }

        /**
         * 获取字符串节点值
         * @return 字符串节点值
         */
        public String get()
        {
            // Name path: the StringValue structure carries the current string bytes, which are
            // converted through Utility.trimEnd.
            if(m_featureID == GxIJNI.FeatureID.FEATURE_INVALID){
                GxIJNI.StringValue stringValue = new GxIJNI.StringValue();
                ExceptionSet.statusProcess(
                        GxIJNI.GXGetStringValue(m_deviceHandle.realHandle, m_featureName.getBytes(), stringValue),
                        "StringFeature", "set"
                );
                return Utility.trimEnd(stringValue.curValue);
            }
            // ID path takes two calls: query the buffer size, then read into a byte array of
            // exactly that size.
            long[] pbuffersize = new long[1];
            byte[] result;
            ExceptionSet.statusProcess(
                    GxIJNI.GXGetStringLength(m_deviceHandle.realHandle,
                            m_featureID.getValue(), pbuffersize),
                    "StringFeature", "get"
            );
            // The reported size is a long narrowed to int, and the same int is passed as the
            // buffer capacity to GXGetString.
            result = new byte[(int) pbuffersize[0]];
            ExceptionSet.statusProcess(
                    GxIJNI.GXGetString(m_deviceHandle.realHandle, m_featureID.getValue(),
                            result, (int) pbuffersize[0]),
                    "StringFeature", "get");
            return Utility.trimEnd(result);
        }

        /**
         * 获取字符串节点最大长度
         * @return  字符串节点最大长度
         */
        public int getMaxLength()
        {
            long plValue;
            if(m_featureID == GxIJNI.FeatureID.FEATURE_INVALID){
                GxIJNI.StringValue stringValue = new GxIJNI.StringValue();
                ExceptionSet.statusProcess(
                        GxIJNI.GXGetStringValue(m_deviceHandle.realHandle,
                                m_featureName.getBytes(), stringValue),
                        "StringFeature", "set"
                );
                // Name path uses maxLength from the StringValue structure unchanged.
                plValue = stringValue.maxLength;
            }else {
                long[] rv = new long[1];
                ExceptionSet.statusProcess(GxIJNI.GXGetStringMaxLength(
                        m_deviceHandle.realHandle, m_featureID.getValue(), rv),
                        "StringFeature", "set"
                );
                // ID path reports one less than the native value, e.g. a reported 64 gives 63.
                plValue = rv[0] - 1;
            }
            return (int) plValue;
        }

        /**
         * 设置字符串节点值
         * @param value 字符串节点值
         * @throws ExceptionSet.InvalidParameter 如果value为null
         */
        public void set(String value) throws ExceptionSet.InvalidParameter
        {
            int gxStatus;
            if(m_featureID == GxIJNI.FeatureID.FEATURE_INVALID){
                // A null value is rejected with InvalidParameter before any native call or
                // getBytes() is made.
                if(value == null){
                    throw new ExceptionSet.InvalidParameter(
                            "StringFeature.set: Setting string should not be null.");
                }
                // Encodes with the platform default charset via String.getBytes(); the name-based
                // call gets no explicit length.
                byte[] rv = value.getBytes();
                gxStatus = GxIJNI.GXSetStringValue(m_deviceHandle.realHandle, m_featureName.getBytes(), rv);
            }else{
                if(value == null){
                    throw new ExceptionSet.InvalidParameter(
                            "StringFeature.set: Setting string should not be null.");
                }
                byte[] rv = value.getBytes();
                // The ID-based call gets the encoded byte count, e.g. "abc" passes 3 bytes and
                // length 3.
                gxStatus = GxIJNI.GXSetString(m_deviceHandle.realHandle, m_featureID.getValue(), rv, rv.length);
            }
            ExceptionSet.statusProcess(gxStatus, "StringFeature", "set");
        }
    }

    /**
     * BufferFeature继承于{@link Feature}
     * <p>
     *     其可以读取的数据包括;
     *     <ul>
     *         <li>get() 读取byte数组类型的值</li>
     *         <li>set() 设置该byte数组类型节点的值</li>
     *         <li>getLength() 获取该动态字节长度节点的长度</li>
     *     </ul>
     *
     * <p/>
     *
     */
    public static class BufferFeature extends Feature
    {
        /**
         * 以{@link galaxy.GxIJNI.FeatureID}为参数的构造函数
         * @param deviceHandle {@link galaxy.GxIJNI.DeviceHandle}
         * @param featureID    {@link galaxy.GxIJNI.FeatureID}
         * @see galaxy.GxIJNI.DeviceHandle
         * @see galaxy.GxIJNI.FeatureID
         */
        BufferFeature(GxIJNI.DeviceHandle deviceHandle, GxIJNI.FeatureID featureID)
        {
            super(deviceHandle, featureID);
        }

        /**
         * 以FeatureID的name为参数的构造函数
         * @param deviceHandle {@link galaxy.GxIJNI.DeviceHandle}
         * @param featureName  FeatureID的name
         */
        BufferFeature(GxIJNI.DeviceHandle deviceHandle, String featureName)
        {
            super(deviceHandle, featureName);
        }

        /*
        BufferFeature实现了基本byte类型的读取和写入
         */

        /**
         * 获取动态字节长度节点值
         * @return 长度节点的值
         */
        public ByteBuffer get()
        {
            // The length is fetched by a separate native call first, then a buffer of exactly that
            // many bytes is read, so get() costs two device queries.
            int length = getLength();
            byte[] bufferValue = new byte[length];
            ExceptionSet.statusProcess(
                    m_featureID == GxIJNI.FeatureID.FEATURE_INVALID ?
                            GxIJNI.GXGetRegisterValue(m_deviceHandle.realHandle,
                                    m_featureName.getBytes(), bufferValue, length) :
                            GxIJNI.GXGetBuffer(m_deviceHandle.realHandle,
                                    m_featureID.getValue(), bufferValue, length)
                    ,
                    "BufferFeature", "get"
            );
            // The raw bytes are wrapped in the package's ByteBuffer type rather than returned as
            // an array.
            return new ByteBuffer(bufferValue);
        }

        /**
         * 获取动态字节长度节点的长度
         * @return 动态字节长度节点的长度
         */
        public int getLength()
        {
            // The name path asks for the register length and the ID path for the buffer length;
            // both write into the same one-element array.
            long[] plLength = new long[1];
            ExceptionSet.statusProcess(
                    m_featureID == GxIJNI.FeatureID.FEATURE_INVALID ?
                            GxIJNI.GXGetRegisterLength(m_deviceHandle.realHandle,
                            m_featureName.getBytes(), plLength) :
                            GxIJNI.GXGetBufferLength(m_deviceHandle.realHandle,
                            m_featureID.getValue(), plLength)
                    ,
                    "BufferFeature", "getLength"
            );
            // The native long length is narrowed to int for the array size used by get().
            return (int) plLength[0];
        }

        /**
         * 设置动态字节长度节点值
         * @param bufferValue 设置的byte数组
         * @throws ExceptionSet.InvalidParameter 如果bufferValue为null
         */
        public void set(ByteBuffer bufferValue) throws ExceptionSet.InvalidParameter
        {
            int gxStatus;
            if (m_featureID == GxIJNI.FeatureID.FEATURE_INVALID)
            {
                // A null argument throws InvalidParameter before any native call is made.
                if (bufferValue == null)
                    throw new ExceptionSet.InvalidParameter(
                            "BufferFeature.set: Setting byteBuffer should not be null.");
                // The data and its length both come from the ByteBuffer, so its getLength()
                // decides how many bytes are written.
                gxStatus = GxIJNI.GXSetRegisterValue(
                        m_deviceHandle.realHandle, m_featureName.getBytes(),
                        bufferValue.getData(), bufferValue.getLength());
            }
            else
            {
                if (bufferValue == null)
                    throw new ExceptionSet.InvalidParameter(
                            "BufferFeature.set: Setting byteBuffer should not be null.");
                gxStatus = GxIJNI.GXSetBuffer(
                        m_deviceHandle.realHandle, m_featureID.getValue(),
                        bufferValue.getData(), bufferValue.getLength());
            }
            // One status check covers whichever native write ran.
            ExceptionSet.statusProcess(gxStatus, "BufferFeature", "set");
        }
    }

}
