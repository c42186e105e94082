/*
 * Groups many small enums, each pairing its constants with a fixed int code given to the
 * constructor. getValue returns that code, and every enum except OpenMode adds a static
 * valueOf(int) whose switch maps a code back to its constant. For any code with no case,
 * valueOf(int) leaves its local at null and returns null rather than throwing. The package-level
 * PIXEL_* ints line up with the upper fields of the PixelFormatEntry codes. No state is shared and
 * no call order matters: each lookup is a pure switch over constants.
 */
package galaxy;

/**
 * Works only as a namespace: it declares no instance members, and every nested enum is public
 * static, so callers reach them as EnumDefineSet.Name.
 */
public class EnumDefineSet {
	/**
	 * These two fill the top byte of the non-zero PixelFormatEntry codes: MONO8 (0x01080001) has
	 * 0x01 there and RGB8 (0x02180014) has 0x02.
	 */
	static final int PIXEL_MONO = 0x01000000;
	static final int PIXEL_COLOR = 0x02000000;

	/**
	 * Each size constant is its bit count shifted left by 16, so 0x000C0000 >> 16 = 12. PIXEL_MONO
	 * | PIXEL_8BIT | 1 gives 0x01080001, which is the code of MONO8.
	 */
	static final int PIXEL_8BIT = 0x00080000;
	static final int PIXEL_10BIT = 0x000A0000;
	static final int PIXEL_12BIT = 0x000C0000;
	static final int PIXEL_16BIT = 0x00100000;
	static final int PIXEL_24BIT = 0x00180000;
	static final int PIXEL_30BIT = 0x001E0000;
	static final int PIXEL_32BIT = 0x00200000;
	static final int PIXEL_36BIT = 0x00240000;
	/**
	 * MONO10, MONO12, MONO14, MONO16 and every BAYER_*10, *12 and *16 code carry 0x10 in bits 16
	 * to 23, the same field as this constant, rather than a 10-, 12- or 14-bit field.
	 */
	static final int PIXEL_48BIT = 0x00300000;
	static final int PIXEL_64BIT = 0x00400000;

	/**
	 * Codes run 0 to 4 in declaration order, so getValue() happens to equal ordinal() here.
	 * Inserting a constant in the middle would break that match, so callers should go through
	 * getValue.
	 */
	public static enum DeviceClass {
		UNKNOWN(0),

		USB2(1),

		GEV(2),

		U3V(3),
		
		SMART(4);
		
		private int m_deviceClass;

		private DeviceClass(int deviceClass) {
			m_deviceClass = deviceClass;
		}
		
		/**
		 * Overloads the compiler-generated valueOf(String). An int argument picks this switch, so
		 * valueOf(7) returns null where the String version would throw IllegalArgumentException
		 * for an unknown name. Callers must check for null before dereferencing the result.
		 */
		public static DeviceClass valueOf(int code) {
			DeviceClass e = null;
			switch (code) {
			case 0:
				e = UNKNOWN;
				break;
			case 1:
				e = USB2;
				break;
			case 2:
				e = GEV;
				break;
			case 3:
				e = U3V;
				break;
			case 4:
				e = SMART;
				break;
			}
			
			return e;
		}
		
		public int getValue() {
			return m_deviceClass;
		}
	};
	
	/**
	 * Unlike every other enum here, it has no valueOf(int). A code can be produced with getValue
	 * but not turned back into a constant; OpenMode.valueOf with a String still resolves constant
	 * names.
	 */
	public static enum OpenMode {
		SN(0),

		IP(1),

		MAC(2),

		INDEX(3),

		USER_ID(4);
		
		/**
		 * Marked final, while most sibling enums keep a non-final field. Either way, the field is
		 * written only by the constructor.
		 */
		private final int m_openMode;
		
		private OpenMode(int openMode) {
			m_openMode = openMode;				
		}
		
		public int getValue() {
			return m_openMode;
		}
	};
	
	/**
	 * Codes start at 2, so READONLY has ordinal 0 but code 2. Only getValue yields the code this
	 * enum's valueOf expects.
	 */
	public static enum AccessMode {
		READONLY(2),

		CONTROL(3),

		EXCLUSIVE(4);
		
		private int m_accessMode;

		private AccessMode(int accessMode) {
			m_accessMode = accessMode;
		}
		
		/**
		 * Codes 0 and 1, which AccessStatus does use, return null here.
		 */
		public static AccessMode valueOf(int code) {
			AccessMode e = null;
			switch (code) {
			case 2:
				e = READONLY;
				break;
			case 3:
				e = CONTROL;
				break;
			case 4:
				e = EXCLUSIVE;
				break;
			}
			
			return e;		
		}
		
		public int getValue() {
			return m_accessMode;
		}
	};
	
	/**
	 * Shares the name READONLY and the code 2 with AccessMode, but the two are separate types.
	 * AccessStatus.valueOf(2) and AccessMode.valueOf(2) return constants that never compare equal.
	 */
	public static enum AccessStatus {
		UNKNOWN(0),

		READWRITE(1),

		READONLY(2),

		NOACCESS(3);
		
		private int m_accessStatus;

		private AccessStatus(int accessStatus) {
			m_accessStatus = accessStatus;
		}
		
		public static AccessStatus valueOf(int code) {
			AccessStatus e = null;
			switch (code) {
			case 0:
				e = UNKNOWN;
				break;
			case 1:
				e = READWRITE;
				break;
			case 2:
				e = READONLY;
				break;
			case 3:
				e = NOACCESS;
				break;
			}
			
			return e;		
		}
		
		public int getValue() {
			return m_accessStatus;
		}

	};

	/**
	 * Constants are declared out of numeric order (6, 4, 5, 7). LLA therefore has ordinal 1 but
	 * code 4, and ordinal() can never stand in for getValue() here.
	 */
	public static enum IPConfigureMode {
		DHCP(6),

		LLA(4),

		STATIC_IP(5),

		DEFAULT(7);
		
		private int m_mode;
		
		private IPConfigureMode(int mode) {
			m_mode = mode;
		}
		
		/**
		 * The cases are matched by value, so their order has no effect. Any code below 4 or above
		 * 7 returns null.
		 */
		public static IPConfigureMode valueOf(int code) {
			IPConfigureMode e = null;
			switch (code) {
			case 6:
				e = DHCP;
				break;
			case 4:
				e = LLA;
				break;
			case 5:
				e = STATIC_IP;
				break;
			case 7:
				e = DEFAULT;
				break;	
			}
			
			return e;		
		}
		
		public int getValue() {
			return m_mode;
		}
	};
	
	/**
	 * Each code equals the number in its constant's name. Values between the listed sizes, such as
	 * 20 or 40, have no constant.
	 */
	public static enum PixelSizeEntry {
		BPP8(8),

		BPP10(10),

		BPP12(12),

		BPP14(14),

		BPP16(16),

		BPP24(24),

		BPP30(30),

		BPP32(32),

		BPP36(36),

		BPP48(48),

		BPP64(64);
		
		private int m_pixelSize;
		
		private PixelSizeEntry(int pixelSize) {
			m_pixelSize = pixelSize;
		}
		
		/**
		 * valueOf(14) reaches the BPP14 case, while valueOf(20) matches nothing and returns null.
		 */
		public static PixelSizeEntry valueOf(int code) {
			PixelSizeEntry e = null;
			switch (code) {
			case 8:
				e = BPP8;
				break;
			case 10:
				e = BPP10;
				break;
			case 12:
				e = BPP12;
				break;			
			case 14:
				e = BPP14;
				break;
			case 16:
				e = BPP16;
				break;
			case 24:
				e = BPP24;
				break;
			case 30:
				e = BPP30;
				break;
			case 32:
				e = BPP32;
				break;
			case 36:
				e = BPP36;
				break;
			case 48:
				e = BPP48;
				break;
			case 64:
				e = BPP64;
				break;
			}
			
			return e;		
		}
		
		public int getValue() {
			return m_pixelSize;
		}
	};
	
	/**
	 * Codes 0 to 4 match PixelColorFilter constant for constant; for example, BAYER_RG and RG are
	 * both 1. Converting between the two enums can therefore go through getValue and the other
	 * enum's valueOf.
	 */
	public static enum PixelColorFilterEntry
	{
		NONE(0),

		BAYER_RG(1),

		BAYER_GB(2),

		BAYER_GR(3),

		BAYER_BG(4);
		
		private int m_pixelColorFilter;
		
		private PixelColorFilterEntry(int pixelColorFilter) {
			m_pixelColorFilter = pixelColorFilter;
		}
		
		public static PixelColorFilterEntry valueOf(int code) {
			PixelColorFilterEntry e = null;
			switch (code) {
			case 0:
				e = NONE;
				break;
			case 1:
				e = BAYER_RG;
				break;
			case 2:
				e = BAYER_GB;
				break;			
			case 3:
				e = BAYER_GR;
				break;
			case 4:
				e = BAYER_BG;
				break;
			}
			
			return e;		
		}
		
		public int getValue() {
			return m_pixelColorFilter;
		}		
	};
	
	/**
	 * Each non-zero code packs three fields. The top byte equals PIXEL_MONO or PIXEL_COLOR, the
	 * next byte equals one of the PIXEL_*BIT fields, and the low 16 bits tell apart formats whose
	 * upper fields agree. For example, RGBA8 (0x02200016) splits into PIXEL_COLOR, PIXEL_32BIT and
	 * 0x0016.
	 */
	public static enum PixelFormatEntry
	{
		// Undefined pixel type
		UNDEFINED(0x00000000),

		// Indicate mono pixel formats
		MONO8(0x01080001),

		/**
		 * Shares both upper fields with MONO8 and differs only in the low field (0x0002 versus
		 * 0x0001).
		 */
		MONO8_SIGNED(0x01080002),

		MONO10(0x01100003),

		MONO12(0x01100005),

		MONO14(0x01100025),

		MONO16(0x01100007),

		// Indicate Bayer pixel formats
		BAYER_GR8(0X01080008),

		BAYER_RG8(0X01080009),

		BAYER_GB8(0X0108000A),

		BAYER_BG8(0X0108000B),

		BAYER_GR10(0X0110000C),

		BAYER_RG10(0X0110000D),

		BAYER_GB10(0X0110000E),

		BAYER_BG10(0X0110000F),

		BAYER_GR12(0X01100010),

		BAYER_RG12(0X01100011),

		BAYER_GB12(0X01100012),

		BAYER_BG12(0X01100013),

		BAYER_GR16(0X0110002E),

		BAYER_RG16(0X0110002F),

		BAYER_GB16(0X01100030),

		BAYER_BG16(0X01100031),

		// indicate RGB planar pixel formats		
		RGB8_PLANAR(0x02180021),
		
		/**
		 * The planar entries above 8 bits carry 0x30, the PIXEL_48BIT field, while RGB8_PLANAR
		 * carries 0x18, the PIXEL_24BIT field.
		 */
		RGB10_PLANAR(0x02300022),

		RGB12_PLANAR(0x02300023),

		RGB16_PLANAR(0x02300024),

		// indicate RGB pixel formats
		RGB8(0x02180014),

		/**
		 * RGB16 and BGR16 share the upper fields 0x0230 and differ only in their low fields,
		 * 0x0033 and 0x004B.
		 */
		RGB16(0x02300033),

		BGR8(0x02180015),

		BGR16(0x0230004B),

		RGBA8(0x02200016),

		BGRA8(0x02200017),

		ARGB8(0x02200018),

		ABGR8(0x02200019);
		
		private int m_pixelFormat;
		
		private PixelFormatEntry(int pixelFormat) {
			m_pixelFormat = pixelFormat;
		}
		
		/**
		 * Matches the whole 32-bit code. A value whose upper fields fit but whose low field is
		 * unlisted, such as 0x01080003, returns null. The cases repeat the constructor arguments,
		 * so a new constant needs a matching case here, or looking up its code yields null.
		 */
		public static PixelFormatEntry valueOf(int code) {
			PixelFormatEntry e = null;
			switch (code) {
			case 0x00000000:
				e = UNDEFINED;
				break;
			case 0x01080001:
				e = MONO8;
				break;
			case 0x01080002:
				e = MONO8_SIGNED;
				break;			
			case 0x01100003:
				e = MONO10;
				break;
			case 0x01100005:
				e = MONO12;
				break;
			case 0x01100025:
				e = MONO14;
				break;
			case 0x01100007:
				e = MONO16;
				break;
			case 0X01080008:
				e = BAYER_GR8;
				break;
			case 0X01080009:
				e = BAYER_RG8;
				break;			
			case 0X0108000A:
				e = BAYER_GB8;
				break;
			case 0X0108000B:
				e = BAYER_BG8;
				break;
			case 0X0110000C:
				e = BAYER_GR10;
				break;
			case 0X0110000D:
				e = BAYER_RG10;
				break;
			case 0X0110000E:
				e = BAYER_GB10;
				break;
			case 0X0110000F:
				e = BAYER_BG10;
				break;
			case 0X01100010:
				e = BAYER_GR12;
				break;
			case 0X01100011:
				e = BAYER_RG12;
				break;			
			case 0X01100012:
				e = BAYER_GB12;
				break;
			case 0X01100013:
				e = BAYER_BG12;
				break;
			case 0X0110002E:
				e = BAYER_GR16;
				break;
			case 0X0110002F:
				e = BAYER_RG16;
				break;
			case 0X01100030:
				e = BAYER_GB16;
				break;
			case 0X01100031:
				e = BAYER_BG16;
				break;
			case 0x02180021:
				e = RGB8_PLANAR;
				break;
			case 0x02300022:
				e = RGB10_PLANAR;
				break;
			case 0x02300023:
				e = RGB12_PLANAR;
				break;			
			case 0x02300024:
				e = RGB16_PLANAR;
				break;
			case 0x02180014:
				e = RGB8;
				break;
			case 0x02300033:
				e = RGB16;
				break;
			case 0x02180015:
				e = BGR8;
				break;
			case 0x0230004B:
				e = BGR16;
				break;
			case 0x02200016:
				e = RGBA8;
				break;
			case 0x02200017:
				e = BGRA8;
				break;
			case 0x02200018:
				e = ARGB8;
				break;
			case 0x02200019:
				e = ABGR8;
				break;				
			}
			
			return e;		
		}
		
		public int getValue() {
			return m_pixelFormat;
		}
	};
	
	/**
	 * Codes 0 to 2 follow declaration order. Note that CONTINUOUS is 2 here but 1 in AutoEntry.
	 */
	public static enum AcquisitionModeEntry
	{
		SINGLE_FRAME(0),

		MULTI_FRAME(1),

		CONTINUOUS(2);
		
		private int m_acquisitionMode;
		
		private AcquisitionModeEntry(int acquisitionMode) {
			m_acquisitionMode = acquisitionMode;
		}
		
		/**
		 * Only 0, 1 and 2 map to constants; valueOf(3) returns null.
		 */
		public static AcquisitionModeEntry valueOf(int code) {
			AcquisitionModeEntry e = null;
			switch (code) {
			case 0:
				e = SINGLE_FRAME;
				break;
			case 1:
				e = MULTI_FRAME;
				break;
			case 2:
				e = CONTINUOUS;
				break;			
			}
			
			return e;		
		}
		
		public int getValue() {
			return m_acquisitionMode;
		}
	};
	
	/**
	 * SOFTWARE takes 0, so LINE0 is 1 here. LineSelectorEntry.LINE0 is 0 and
	 * CounterResetSourceEntry.LINE0 is 2, so a code from one of these enums must not be fed to
	 * another's valueOf.
	 */
	public static enum TriggerSourceEntry
	{
		SOFTWARE(0),

		LINE0(1),

		LINE1(2),

		LINE2(3),

		LINE3(4);

		private int m_triggerSource;
		
		private TriggerSourceEntry(int triggerSource) {
			m_triggerSource = triggerSource;
		}
		
		/**
		 * LINE3 has code 4; valueOf(5) matches no case and returns null.
		 */
		public static TriggerSourceEntry valueOf(int code) {
			TriggerSourceEntry e = null;
			switch (code) {
			case 0:
				e = SOFTWARE;
				break;
			case 1:
				e = LINE0;
				break;
			case 2:
				e = LINE1;
				break;			
			case 3:
				e = LINE2;
				break;
			case 4:
				e = LINE3;
				break;
			}
			
			return e;		
		}
		
		public int getValue() {
			return m_triggerSource;
		}
	};
	
	/**
	 * FALLING_EDGE is 0 and RISING_EDGE is 1, the same code CounterResetActivationEntry gives its
	 * only constant.
	 */
	public static enum TriggerActivationEntry
	{
		FALLING_EDGE(0),

		RISING_EDGE(1);

		private int m_triggerActivation;

		private TriggerActivationEntry(int triggerActivation) {
			m_triggerActivation = triggerActivation;
		}
		
		public static TriggerActivationEntry valueOf(int code) {
			TriggerActivationEntry e = null;
			switch (code) {
			case 0:
				e = FALLING_EDGE;
				break;
			case 1:
				e = RISING_EDGE;
				break;
			}
			
			return e;		
		}
		
		public int getValue() {
			return m_triggerActivation;
		}
	};

	/**
	 * Codes start at 1, so valueOf(0) returns null and TIMED's ordinal 0 differs from its code.
	 */
	public static enum ExposureModeEntry
	{
		TIMED(1),

		TRIGGER_WIDTH(2);

		private int m_exposureMode;

		private ExposureModeEntry(int exposureMode) {
			m_exposureMode = exposureMode;
		}
		
		public static ExposureModeEntry valueOf(int code) {
			ExposureModeEntry e = null;
			switch (code) {
			case 1:
				e = TIMED;
				break;
			case 2:
				e = TRIGGER_WIDTH;
				break;
			}
			
			return e;		
		}
		
		public int getValue() {
			return m_exposureMode;
		}
	};

	/**
	 * The codes 1, 2 and 4 are distinct powers of two, not consecutive numbers. OUTPUT2 has
	 * ordinal 2 but code 4, and valueOf(3) returns null.
	 */
	public static enum UserOutputSelectorEntry
	{
		OUTPUT0(1),

		OUTPUT1(2),

		OUTPUT2(4);

		private int m_userOutputSelector;

		private UserOutputSelectorEntry(int userOutputSelector) {
			m_userOutputSelector = userOutputSelector;
		}
		
		public static UserOutputSelectorEntry valueOf(int code) {
			UserOutputSelectorEntry e = null;
			switch (code) {
			case 1:
				e = OUTPUT0;
				break;
			case 2:
				e = OUTPUT1;
				break;
			case 4:
				e = OUTPUT2;
				break;
			}
			
			return e;		
		}
		
		public int getValue() {
			return m_userOutputSelector;
		}
	};

	/**
	 * STROBE is 0 here, while LineSourceEntry gives its STROBE the code 1.
	 */
	public static enum UserOutputModeEntry
	{

		STROBE(0),

		USER_DEFINED(1);

		private int m_userOutputMode;

		private UserOutputModeEntry(int userOutputMode) {
			m_userOutputMode = userOutputMode;
		}
		
		public static UserOutputModeEntry valueOf(int code) {
			UserOutputModeEntry e = null;
			switch (code) {
			case 0:
				e = STROBE;
				break;
			case 1:
				e = USER_DEFINED;
				break;
			}
			
			return e;		
		}
		
		public int getValue() {
			return m_userOutputMode;
		}		
	};

	/**
	 * ALL takes 0 and the three colours take 1 to 3, the same layout as BlackLevelSelectEntry. RED
	 * is 1 here but 0 in BalanceRatioSelectorEntry.
	 */
	public static enum GainSelectorEntry
	{
		ALL(0),

		RED(1),

		GREEN(2),

		BLUE(3);

		private int m_gainSelector;

		private GainSelectorEntry(int gainSelector) {
			m_gainSelector = gainSelector;
		}
		
		/**
		 * valueOf(4) or any negative code returns null.
		 */
		public static GainSelectorEntry valueOf(int code) {
			GainSelectorEntry e = null;
			switch (code) {
			case 0:
				e = ALL;
				break;
			case 1:
				e = RED;
				break;
			case 2:
				e = GREEN;
				break;
			case 3:
				e = BLUE;
				break;
			}
			
			return e;		
		}
		
		public int getValue() {
			return m_gainSelector;
		}
	};

	/**
	 * Uses the same codes as GainSelectorEntry for same-named constants, yet it is a separate
	 * type. Its constants cannot be passed where a GainSelectorEntry is expected.
	 */
	public static enum BlackLevelSelectEntry
	{
		ALL(0),

		RED(1),

		GREEN(2),

		BLUE(3);

		private int m_blackLevelSelect;

		private BlackLevelSelectEntry(int blackLevelSelect) {
			m_blackLevelSelect = blackLevelSelect;
		}
		
		public static BlackLevelSelectEntry valueOf(int code) {
			BlackLevelSelectEntry e = null;
			switch (code) {
			case 0:
				e = ALL;
				break;
			case 1:
				e = RED;
				break;
			case 2:
				e = GREEN;
				break;
			case 3:
				e = BLUE;
				break;
			}
			
			return e;		
		}
		
		public int getValue() {
			return m_blackLevelSelect;
		}
	};

	/**
	 * Has no ALL constant, so the colours start at 0. GainSelectorEntry.BLUE has code 3, but here
	 * valueOf(3) returns null and BLUE is 2.
	 */
	public static enum BalanceRatioSelectorEntry
	{
		RED(0),

		GREEN(1),

		BLUE(2);

		private int m_balanceRatioSelector;

		private BalanceRatioSelectorEntry(int balanceRatioSelector) {
			m_balanceRatioSelector = balanceRatioSelector;
		}
		
		public static BalanceRatioSelectorEntry valueOf(int code) {
			BalanceRatioSelectorEntry e = null;
			switch (code) {
			case 0:
				e = RED;
				break;
			case 1:
				e = GREEN;
				break;
			case 2:
				e = BLUE;
				break;
			}
			
			return e;		
		}
		
		public int getValue() {
			return m_balanceRatioSelector;
		}
	};
	
	/**
	 * Codes 0 to 2 follow declaration order, so a code outside that range returns null from
	 * valueOf.
	 */
	public static enum AALightEnvironmentEntry
	{
		NATURE_LIGHT(0),

		AC50HZ(1),

		AC60HZ(2);

		private int m_AALightEnvironment;

		private AALightEnvironmentEntry(int AALightEnvironment) {
			m_AALightEnvironment = AALightEnvironment;
		}
		
		public static AALightEnvironmentEntry valueOf(int code) {
			AALightEnvironmentEntry e = null;
			switch (code) {
			case 0:
				e = NATURE_LIGHT;
				break;
			case 1:
				e = AC50HZ;
				break;
			case 2:
				e = AC60HZ;
				break;
			}
			
			return e;		
		}
		
		public int getValue() {
			return m_AALightEnvironment;
		}
	};

	/**
	 * Only two constants exist, so valueOf maps 0 and 1 and returns null for any other int.
	 */
	public static enum UserSetEntry
	{
		DEFAULT(0),

		USER_SET0(1);

		private int m_userSet;

		private UserSetEntry(int userSet) {
			m_userSet = userSet;
		}
		
		public static UserSetEntry valueOf(int code) {
			UserSetEntry e = null;
			switch (code) {
			case 0:
				e = DEFAULT;
				break;
			case 1:
				e = USER_SET0;
				break;
			}
			
			return e;		
		}
		
		public int getValue() {
			return m_userSet;
		}
	};

	/**
	 * Codes 0 to 6 follow declaration order, with ADAPTIVE at 0; valueOf(7) returns null.
	 */
	public static enum AWBLampHouseEntry {
		ADAPTIVE(0),

		D65(1),

		FLUORESCENCE(2),

		INCANDESCENT(3),

		D75(4),

		D50(5),

		U30(6);

		private int m_AWBLampHouse;

		private AWBLampHouseEntry(int AWBLampHouse) {
			m_AWBLampHouse = AWBLampHouse;
		}
		
		public static AWBLampHouseEntry valueOf(int code) {
			AWBLampHouseEntry e = null;
			switch (code) {
			case 0:
				e = ADAPTIVE;
				break;
			case 1:
				e = D65;
				break;
			case 2:
				e = FLUORESCENCE;
				break;
			case 3:
				e = INCANDESCENT;
				break;
			case 4:
				e = D75;
				break;
			case 5:
				e = D50;
				break;
			case 6:
				e = U30;
				break;
			}
			
			return e;		
		}
		
		public int getValue() {
			return m_AWBLampHouse;
		}
	};

	/**
	 * OFF takes 0 and the six patterns take 1 to 6 in declaration order.
	 */
	public static enum TestPatternEntry {
		OFF(0),

		GRAY_FRAME_RAMP_MOVING(1),

		SLANT_LINE_MOVING(2),

		VERTICAL_LINE_MOVING(3),

		HORIZONTAL_LINE_MOVING(4),

		GREY_VERTICAL_RAMP(5),

		SLANT_LINE(6);

		private int m_testPattern;

		private TestPatternEntry(int testPattern) {
			m_testPattern = testPattern;
		}
		
		public static TestPatternEntry valueOf(int code) {
			TestPatternEntry e = null;
			switch (code) {
			case 0:
				e = OFF;
				break;
			case 1:
				e = GRAY_FRAME_RAMP_MOVING;
				break;
			case 2:
				e = SLANT_LINE_MOVING;
				break;
			case 3:
				e = VERTICAL_LINE_MOVING;
				break;
			case 4:
				e = HORIZONTAL_LINE_MOVING;
				break;
			case 5:
				e = GREY_VERTICAL_RAMP;
				break;
			case 6:
				e = SLANT_LINE;
				break;
			}
			
			return e;		
		}
		
		public int getValue() {
			return m_testPattern;
		}
	};

	/**
	 * Codes start at 1, so valueOf(0) returns null and FRAME_START has ordinal 0 but code 1.
	 */
	public static enum TriggerSelectorEntry {
		FRAME_START(1),

		FRAME_BURST_START(2);

		private int m_triggerSelector;

		private TriggerSelectorEntry(int triggerSelector) {
			m_triggerSelector = triggerSelector;
		}
		
		public static TriggerSelectorEntry valueOf(int code) {
			TriggerSelectorEntry e = null;
			switch (code) {
			case 1:
				e = FRAME_START;
				break;
			case 2:
				e = FRAME_BURST_START;
				break;
			}
			
			return e;		
		}
		
		public int getValue() {
			return m_triggerSelector;
		}
	};

	/**
	 * Each LINEn has code n, from 0 to 5. The LINE0 to LINE3 constants in TriggerSourceEntry and
	 * CounterResetSourceEntry carry different codes.
	 */
	public static enum LineSelectorEntry {
		LINE0(0),

		LINE1(1),

		LINE2(2),

		LINE3(3),

		LINE4(4),

		LINE5(5);

		private int m_lineSelector;

		private LineSelectorEntry(int lineSelector) {
			m_lineSelector = lineSelector;
		}
		
		public static LineSelectorEntry valueOf(int code) {
			LineSelectorEntry e = null;
			switch (code) {
			case 0:
				e = LINE0;
				break;
			case 1:
				e = LINE1;
				break;
			case 2:
				e = LINE2;
				break;
			case 3:
				e = LINE3;
				break;
			case 4:
				e = LINE4;
				break;
			case 5:
				e = LINE5;
				break;
			}
			
			return e;		
		}
		
		public int getValue() {
			return m_lineSelector;
		}
	};

	/**
	 * INPUT is 0 and OUTPUT is 1; no other int maps to a constant.
	 */
	public static enum LineModeEntry {
		INPUT(0),

		OUTPUT(1);

		private int m_lineMode;

		private LineModeEntry(int lineMode) {
			m_lineMode = lineMode;
		}
		
		public static LineModeEntry valueOf(int code) {
			LineModeEntry e = null;
			switch (code) {
			case 0:
				e = INPUT;
				break;
			case 1:
				e = OUTPUT;
				break;
			}
			
			return e;		
		}
		
		public int getValue() {
			return m_lineMode;
		}
	};
	
	/**
	 * USER_OUTPUT0 to USER_OUTPUT2 take 2 to 4 here, while UserOutputSelectorEntry gives OUTPUT0
	 * to OUTPUT2 the codes 1, 2 and 4. The two sets of codes are not interchangeable; for example,
	 * 4 means USER_OUTPUT2 here but OUTPUT2 there.
	 */
	public static enum LineSourceEntry {
		OFF(0),

		STROBE(1),

		USER_OUTPUT0(2),

		USER_OUTPUT1(3),

		USER_OUTPUT2(4),

		EXPOSURE_ACTIVE(5),

		FRAME_TRIGGER_WAIT(6),

		ACQUISITION_TRIGGER_WAIT(7),

		TIMER1_ACTIVE(8);

		private int m_lineSource;

		private LineSourceEntry(int lineSource) {
			m_lineSource = lineSource;
		}
		
		public static LineSourceEntry valueOf(int code) {
			LineSourceEntry e = null;
			switch (code) {
			case 0:
				e = OFF;
				break;
			case 1:
				e = STROBE;
				break;
			case 2:
				e = USER_OUTPUT0;
				break;
			case 3:
				e = USER_OUTPUT1;
				break;
			case 4:
				e = USER_OUTPUT2;
				break;
			case 5:
				e = EXPOSURE_ACTIVE;
				break;
			case 6:
				e = FRAME_TRIGGER_WAIT;
				break;
			case 7:
				e = ACQUISITION_TRIGGER_WAIT;
				break;
			case 8:
				e = TIMER1_ACTIVE;
				break;
			}
			
			return e;		
		}
		
		public int getValue() {
			return m_lineSource;
		}
	};

	/**
	 * Codes are sparse: EXPOSURE_END is 0x4 and the rest run from 0x9000 to 0x9004. Ordinal()
	 * bears no relation to the code, and valueOf(5) and valueOf(0x9005) both return null.
	 */
	public static enum EventSelectorEntry {
		EXPOSURE_END(0x00000004),

		BLOCK_DISCARD(0x00009000),

		EVENT_OVERRUN(0x00009001),

		FRAME_START_OVER_TRIGGER(0x00009002),

		BLOCK_NOT_EMPTY(0x00009003),

		INTERNAL_ERROR(0x00009004);

		private int m_eventSelector;

		private EventSelectorEntry(int eventSelector) {
			m_eventSelector = eventSelector;
		}
		
		public static EventSelectorEntry valueOf(int code) {
			EventSelectorEntry e = null;
			switch (code) {
			case 0x00000004:
				e = EXPOSURE_END;
				break;
			case 0x00009000:
				e = BLOCK_DISCARD;
				break;
			case 0x00009001:
				e = EVENT_OVERRUN;
				break;
			case 0x00009002:
				e = FRAME_START_OVER_TRIGGER;
				break;
			case 0x00009003:
				e = BLOCK_NOT_EMPTY;
				break;
			case 0x00009004:
				e = INTERNAL_ERROR;
				break;
			}
			
			return e;		
		}
		
		public int getValue() {
			return m_eventSelector;
		}
	};

	/**
	 * Holds a single constant, so valueOf returns TIMER1 only for 1 and null for every other int,
	 * including 0.
	 */
	public static enum TimerSelectorEntry {
		TIMER1(1);

		private int m_timeSelector;

		private TimerSelectorEntry(int timeSelector) {
			m_timeSelector = timeSelector;
		}
		
		public static TimerSelectorEntry valueOf(int code) {
			TimerSelectorEntry e = null;
			switch (code) {
			case 1:
				e = TIMER1;
				break;
			}
			
			return e;		
		}
		
		public int getValue() {
			return m_timeSelector;
		}
	};

	/**
	 * Single constant with code 1; any other code looks up to null.
	 */
	public static enum TimerTriggerSourceEntry {
		EXPOSURE_START(1);

		private int m_timerTriggerSource;

		private TimerTriggerSourceEntry(int timerTriggerSource) {
			m_timerTriggerSource = timerTriggerSource;
		}
		
		public static TimerTriggerSourceEntry valueOf(int code) {
			TimerTriggerSourceEntry e = null;
			switch (code) {
			case 1:
				e = EXPOSURE_START;
				break;
			}
			
			return e;		
		}
		
		public int getValue() {
			return m_timerTriggerSource;
		}
	};

	/**
	 * Single constant with code 1; valueOf(0) and valueOf(2) return null.
	 */
	public static enum CounterSelectorEntry {
		COUNTER1(1);

		private int m_counterSelector;

		private CounterSelectorEntry(int counterSelector) {
			m_counterSelector = counterSelector;
		}
		
		public static CounterSelectorEntry valueOf(int code) {
			CounterSelectorEntry e = null;
			switch (code) {
			case 1:
				e = COUNTER1;
				break;
			}
			
			return e;		
		}
		
		public int getValue() {
			return m_counterSelector;
		}
	};

	/**
	 * Single constant with code 1, spelt FRAME_START like TriggerSelectorEntry.FRAME_START, which
	 * also has code 1 but is a different type.
	 */
	public static enum CounterEventSourceEntry {
		FRAME_START(1);

		private int m_counterEventSource;

		private CounterEventSourceEntry(int counterEventSource) {
			m_counterEventSource = counterEventSource;
		}
		
		public static CounterEventSourceEntry valueOf(int code) {
			CounterEventSourceEntry e = null;
			switch (code) {
			case 1:
				e = FRAME_START;
				break;
			}
			
			return e;		
		}
		
		public int getValue() {
			return m_counterEventSource;
		}
	};

	/**
	 * OFF and SOFTWARE take 0 and 1, so each LINEn has code n + 2; LINE3 is therefore 5 and
	 * valueOf(6) returns null.
	 */
	public static enum CounterResetSourceEntry {
		OFF(0),

		SOFTWARE(1),

		LINE0(2),

		LINE1(3),

		LINE2(4),

		LINE3(5);

		private int m_counterResetSource;

		private CounterResetSourceEntry(int counterResetSource) {
			m_counterResetSource = counterResetSource;
		}
		
		public static CounterResetSourceEntry valueOf(int code) {
			CounterResetSourceEntry e = null;
			switch (code) {
			case 0:
				e = OFF;
				break;
			case 1:
				e = SOFTWARE;
				break;
			case 2:
				e = LINE0;
				break;
			case 3:
				e = LINE1;
				break;
			case 4:
				e = LINE2;
				break;
			case 5:
				e = LINE3;
				break;
			}
			
			return e;		
		}
		
		public int getValue() {
			return m_counterResetSource;
		}
	};

	/**
	 * Single constant with code 1; valueOf(0) returns null rather than any falling-edge value.
	 */
	public static enum CounterResetActivationEntry {
		RISING_EDGE(1);

		private int m_counterResetActivation;

		private CounterResetActivationEntry(int counterResetActivation) {
			m_counterResetActivation = counterResetActivation;
		}
		
		public static CounterResetActivationEntry valueOf(int code) {
			CounterResetActivationEntry e = null;
			switch (code) {
			case 1:
				e = RISING_EDGE;
				break;
			}
			
			return e;		
		}
		
		public int getValue() {
			return m_counterResetActivation;
		}
	};

	/**
	 * Single constant with code 0, so every non-zero code looks up to null.
	 */
	public static enum LutSelectorEntry {
		LUMINANCE(0);

		private int m_lutSelector;

		private LutSelectorEntry(int lutSelector) {
			m_lutSelector = lutSelector;
		}
		
		public static LutSelectorEntry valueOf(int code) {
			LutSelectorEntry e = null;
			switch (code) {
			case 0:
				e = LUMINANCE;
				break;
			}
			
			return e;		
		}
		
		public int getValue() {
			return m_lutSelector;
		}
	};

	/**
	 * BASIC is 0 and USER_CONTROLED is 1, written as spelt in the constant name.
	 */
	public static enum TransferControlModeEntry {
		BASIC(0),

		USER_CONTROLED(1);
		
		private int m_transferControlMode;
		
		private TransferControlModeEntry(int transferControlMode) {
			m_transferControlMode = transferControlMode;
		}
		
		public static TransferControlModeEntry valueOf(int code) {
			TransferControlModeEntry e = null;
			switch (code) {
			case 0:
				e = BASIC;
				break;
			case 1:
				e = USER_CONTROLED;
				break;
			}
			
			return e;		
		}
		
		public int getValue() {
			return m_transferControlMode;	
		}
	};

	/**
	 * Single constant with code 0; no other code is accepted by valueOf.
	 */
	public static enum TransferOperationModeEntry {
		MULTI_BLOCK(0);

		private int m_transferOperationMode;
		
		private TransferOperationModeEntry(int transferOperationMode) {
			m_transferOperationMode = transferOperationMode;
		}
		
		public static TransferOperationModeEntry valueOf(int code) {
			TransferOperationModeEntry e = null;
			switch (code) {
			case 0:
				e = MULTI_BLOCK;
				break;
			}
			
			return e;		
		}
		
		public int getValue() {
			return m_transferOperationMode;
		}	
	};

	/**
	 * SENSOR is 0 and REGION0 is 1. RegionSelectorEntry.REGION0 has code 0, so the two REGION0
	 * codes differ.
	 */
	public static enum TestPatternGeneratorSelectorEntry {
		SENSOR(0),

		REGION0(1);

		private int m_testPatternGeneratorSelector;

		private TestPatternGeneratorSelectorEntry(int testPatternGeneratorSelector) {
			m_testPatternGeneratorSelector = testPatternGeneratorSelector;
		}
		
		public static TestPatternGeneratorSelectorEntry valueOf(int code) {
			TestPatternGeneratorSelectorEntry e = null;
			switch (code) {
			case 0:
				e = SENSOR;
				break;
			case 1:
				e = REGION0;
				break;
			}
			
			return e;		
		}
		
		public int getValue() {
			return m_testPatternGeneratorSelector;
		}	
	};

	/**
	 * Codes start at 1, so valueOf(0) returns null and each ordinal is one less than its code.
	 */
	public static enum ChunkSelectorEntry {
		FRAME_ID(1),

		TIME_STAMP(2),

		COUNTER_VALUE(3);

		private int m_chunkSelector;

		private ChunkSelectorEntry(int chunkSelector) {
			m_chunkSelector = chunkSelector;
		}
		
		public static ChunkSelectorEntry valueOf(int code) {
			ChunkSelectorEntry e = null;
			switch (code) {
			case 1:
				e = FRAME_ID;
				break;
			case 2:
				e = TIME_STAMP;
				break;
			case 3:
				e = COUNTER_VALUE;
				break;
			}
			
			return e;		
		}
		
		public int getValue() {
			return m_chunkSelector;
		}
	};

	/**
	 * SINGLE_ROI is 0 and MULTI_ROI is 1.
	 */
	public static enum RegionSendModeEntry {
		SINGLE_ROI(0),

		MULTI_ROI(1);

		private int m_regionSendMode;

		private RegionSendModeEntry(int regionSendMode) {
			m_regionSendMode = regionSendMode;
		}
		
		public static RegionSendModeEntry valueOf(int code) {
			RegionSendModeEntry e = null;
			switch (code) {
			case 0:
				e = SINGLE_ROI;
				break;
			case 1:
				e = MULTI_ROI;
				break;
			}
			
			return e;		
		}
		
		public int getValue() {
			return m_regionSendMode;
		}	
	};

	/**
	 * Each REGIONn has code n, from 0 to 7; valueOf(8) returns null.
	 */
	public static enum RegionSelectorEntry {
		REGION0(0),

		REGION1(1),

		REGION2(2),

		REGION3(3),

		REGION4(4),

		REGION5(5),

		REGION6(6),

		REGION7(7);

		private int m_regionSelector;

		private RegionSelectorEntry(int regionSelector) {
			m_regionSelector = regionSelector;
		}
		
		public static RegionSelectorEntry valueOf(int code) {
			RegionSelectorEntry e = null;
			switch (code) {
			case 0:
				e = REGION0;
				break;
			case 1:
				e = REGION1;
				break;
			case 2:
				e = REGION2;
				break;
			case 3:
				e = REGION3;
				break;
			case 4:
				e = REGION4;
				break;
			case 5:
				e = REGION5;
				break;
			case 6:
				e = REGION6;
				break;
			case 7:
				e = REGION7;
				break;
			}
			
			return e;		
		}
		
		public int getValue() {
			return m_regionSelector;
		}	
	};

	/**
	 * SUM is 0 and AVERAGE is 1, the same codes as BinningVerticalModeEntry, but the two are
	 * separate types.
	 */
	public static enum BinningHorizontalModeEntry {
		SUM(0),

		AVERAGE(1);

		private int m_binningHorizontalMode;

		private BinningHorizontalModeEntry(int binningHorizontalMode) {
			m_binningHorizontalMode = binningHorizontalMode;
		}
		
		public static BinningHorizontalModeEntry valueOf(int code) {
			BinningHorizontalModeEntry e = null;
			switch (code) {
			case 0:
				e = SUM;
				break;
			case 1:
				e = AVERAGE;
				break;
			}
			
			return e;		
		}
		
		public int getValue() {
			return m_binningHorizontalMode;
		}	
	};
	
	/**
	 * Mirrors the horizontal enum code for code, so one int can be looked up in either enum with
	 * matching results.
	 */
	public static enum BinningVerticalModeEntry {
		SUM(0),

		AVERAGE(1);

		private int m_binningVerticalMode;

		private BinningVerticalModeEntry(int binningVerticalMode) {
			m_binningVerticalMode = binningVerticalMode;
		}
		
		public static BinningVerticalModeEntry valueOf(int code) {
			BinningVerticalModeEntry e = null;
			switch (code) {
			case 0:
				e = SUM;
				break;
			case 1:
				e = AVERAGE;
				break;
			}
			
			return e;		
		}
		
		public int getValue() {
			return m_binningVerticalMode;
		}	
	};

	/**
	 * ACQUISITION_TRIGGER_WAIT is 0 and FRAME_TRIGGER_WAIT is 1 here, while LineSourceEntry gives
	 * the same names 7 and 6.
	 */
	public static enum AcquisitionStatusSelectorEntry {
		ACQUISITION_TRIGGER_WAIT(0),

		FRAME_TRIGGER_WAIT(1);

		private int m_acquisitionStatusSelector;

		private AcquisitionStatusSelectorEntry(int acquisitionStatusSelector) {
			m_acquisitionStatusSelector = acquisitionStatusSelector;
		}
		
		public static AcquisitionStatusSelectorEntry valueOf(int code) {
			AcquisitionStatusSelectorEntry e = null;
			switch (code) {
			case 0:
				e = ACQUISITION_TRIGGER_WAIT;
				break;
			case 1:
				e = FRAME_TRIGGER_WAIT;
				break;
			}
			
			return e;		
		}
		
		public int getValue() {
			return m_acquisitionStatusSelector;
		}	
	};

	/**
	 * SRGB is 0 and USER is 1.
	 */
	public static enum GammaModeEntry {
		SRGB(0),
		
		USER(1);
		
		private int m_gammaMode;

		private GammaModeEntry(int gammaMode) {
			m_gammaMode = gammaMode;
		}
		
		public static GammaModeEntry valueOf(int code) {
			GammaModeEntry e = null;
			switch (code) {
			case 0:
				e = SRGB;
				break;
			case 1:
				e = USER;
				break;				
			}
			
			return e;		
		}
		
		public int getValue() {
			return m_gammaMode;
		}	
	};

	/**
	 * USER is 1 here as in GammaModeEntry, but the constants belong to different types and never
	 * compare equal.
	 */
	public static enum ColorTransformationModeEntry {
		RGB_TO_RGB(0),
		
		USER(1);
		
		private int m_colorTransformationMode;

		private ColorTransformationModeEntry(int colorTransformationMode) {
			m_colorTransformationMode = colorTransformationMode;
		}
		
		public static ColorTransformationModeEntry valueOf(int code) {
			ColorTransformationModeEntry e = null;
			switch (code) {
			case 0:
				e = RGB_TO_RGB;
				break;
			case 1:
				e = USER;
				break;				
			}
			
			return e;		
		}
		
		public int getValue() {
			return m_colorTransformationMode;
		}
	};

	/**
	 * The two digits in each name give the code as first * 3 + second, walking a 3x3 grid row by
	 * row. For example, GAIN12 is 1 * 3 + 2 = 5 and GAIN21 is 2 * 3 + 1 = 7.
	 */
	public static enum ColorTransformationValueSelectorEntry {
		GAIN00(0),
		
		GAIN01(1),
		
		GAIN02(2),
		
		GAIN10(3),
		
		GAIN11(4),
		
		GAIN12(5),
		
		GAIN20(6),
		
		GAIN21(7),
		
		GAIN22(8);
		
		private int m_colorTransformationValueSelector;

		private ColorTransformationValueSelectorEntry(int colorTransformationValueSelector) {
			m_colorTransformationValueSelector = colorTransformationValueSelector;
		}
		
		/**
		 * Only 0 to 8 map to constants; valueOf(9) or a negative code returns null.
		 */
		public static ColorTransformationValueSelectorEntry valueOf(int code) {
			ColorTransformationValueSelectorEntry e = null;
			switch (code) {
			case 0:
				e = GAIN00;
				break;
			case 1:
				e = GAIN01;
				break;
			case 2:
				e = GAIN02;
				break;
			case 3:
				e = GAIN10;
				break;
			case 4:
				e = GAIN11;
				break;
			case 5:
				e = GAIN12;
				break;
			case 6:
				e = GAIN20;
				break;
			case 7:
				e = GAIN21;
				break;
			case 8:
				e = GAIN22;
				break;
			}
			
			return e;		
		}
		
		public int getValue() {
			return m_colorTransformationValueSelector;
		}
	};
	
	/**
	 * Codes 0 to 3 follow declaration order.
	 */
	public static enum BayerConvertType {
		NEIGHBOUR(0),
		
		ADAPTIVE(1),
		
		NEIGHBOUR3(2),
		
		WEIGHT(3);
		
		private int m_bayerConvertType;

		private BayerConvertType(int bayerConvertType) {
			m_bayerConvertType = bayerConvertType;
		}
		
		public static BayerConvertType valueOf(int code) {
			BayerConvertType e = null;
			switch (code) {
			case 0:
				e = NEIGHBOUR;
				break;
			case 1:
				e = ADAPTIVE;
				break;	
			case 2:
				e = NEIGHBOUR3;
				break;	
			case 3:
				e = WEIGHT;
				break;
			}
			
			return e;		
		}
		
		public int getValue() {
			return m_bayerConvertType;
		}
	};

	/**
	 * Each code equals the first number in its constant's name, and the two numbers in every name
	 * differ by 7. For example, BIT3_10 has code 3.
	 */
	public static enum ValidBit {
		BIT0_7(0),
		
		BIT1_8(1),
		
		BIT2_9(2),
		
		BIT3_10(3),
		
		BIT4_11(4),
		
		BIT5_12(5),
		
		BIT6_13(6),
		
		BIT7_14(7),
		
		BIT8_15(8);
		
		private int m_validBit;

		private ValidBit(int validBit) {
			m_validBit = validBit;
		}
		
		/**
		 * valueOf(9) returns null, since BIT8_15 with code 8 is the highest constant.
		 */
		public static ValidBit valueOf(int code) {
			ValidBit e = null;
			switch (code) {
			case 0:
				e = BIT0_7;
				break;
			case 1:
				e = BIT1_8;
				break;	
			case 2:
				e = BIT2_9;
				break;	
			case 3:
				e = BIT3_10;
				break;	
			case 4:
				e = BIT4_11;
				break;	
			case 5:
				e = BIT5_12;
				break;	
			case 6:
				e = BIT6_13;
				break;	
			case 7:
				e = BIT7_14;
				break;
			case 8:
				e = BIT8_15;
				break;	
			}
			
			return e;		
		}
		
		public int getValue() {
			return m_validBit;
		}
	};

	/**
	 * HORIZONTAL_MIRROR is 0 and VERTICAL_MIRROR is 1.
	 */
	public static enum ImageMirrorMode {
		HORIZONTAL_MIRROR(0),
		
		VERTICAL_MIRROR(1);
		
		private int m_imageMirrorMode;

		private ImageMirrorMode(int imageMirrorMode) {
			m_imageMirrorMode = imageMirrorMode;
		}
		
		public static ImageMirrorMode valueOf(int code) {
			ImageMirrorMode e = null;
			switch (code) {
			case 0:
				e = HORIZONTAL_MIRROR;
				break;
			case 1:
				e = VERTICAL_MIRROR;
				break;	
			}
			
			return e;		
		}
		
		public int getValue() {
			return m_imageMirrorMode;
		}
	};

	/**
	 * Its constructor has no modifier, but Java makes enum constructors implicitly private, so
	 * this matches the explicitly private siblings. Codes match PixelColorFilterEntry one for one.
	 */
	public static enum PixelColorFilter{
		NONE(0),

		RG(1),

		GB(2),

		GR(3),

		BG(4);
		
		private final int m_pixelColorFilter;

		PixelColorFilter(int pixelColorFilter) 
		{
			m_pixelColorFilter = pixelColorFilter;
		}

		public static PixelColorFilter valueOf(int code) {
			PixelColorFilter e = null;
			switch (code) {
			case 0:
				e = NONE;
				break;
			case 1:
				e = RG;
				break;	
			case 2:
				e = GB;
				break;	
			case 3:
				e = GR;
				break;	
			case 4:
				e = BG;
				break;	
			}
			
			return e;		
		}
		
		public int getValue() 
		{
			return m_pixelColorFilter;
		}		
	};	
	
	/**
	 * Codes 0 to 2 follow declaration order; valueOf(3) returns null.
	 */
	public static enum SensorShutterModeEntry{
		GLOBAL(0),

		ROLLING(1),

		GLOBALRESET(2);

		private final int m_sensorShutterMode;

		SensorShutterModeEntry(int sensorShutterMode) 
		{
			m_sensorShutterMode = sensorShutterMode;
		}

		public static SensorShutterModeEntry valueOf(int code) {
			SensorShutterModeEntry e = null;
			switch (code) {
			case 0:
				e = GLOBAL;
				break;
			case 1:
				e = ROLLING;
				break;	
			case 2:
				e = GLOBALRESET;
				break;
			}
			
			return e;		
		}
		
		public int getValue() 
		{
			return m_sensorShutterMode;
		}
	};
	
	/**
	 * Codes are 10, 12, 14 and 16, each equal to the number in its name.
	 */
	public static enum ActualBits{
		BITS_10(10),

		BITS_12(12),

		BITS_14(14),

		BITS_16(16);

		/**
		 * Stored as a long, so getValue returns long, unlike every sibling.
		 */
		private final long m_actualBits;

		ActualBits(long actualBits) 
		{
			m_actualBits = actualBits;
		}

		/**
		 * Takes an int while getValue returns a long. Passing getValue() straight back, as in
		 * valueOf(BITS_12.getValue()), fails to compile, since no overload accepts a long. The
		 * caller must narrow first, as in valueOf((int) 12L).
		 */
		public static ActualBits valueOf(int code) {
			ActualBits e = null;
			switch (code) {
			case 10:
				e = BITS_10;
				break;
			case 12:
				e = BITS_12;
				break;	
			case 14:
				e = BITS_14;
				break;
			case 16:
				e = BITS_16;
				break;
			}
			
			return e;		
		}
		
		public long getValue() 
		{
			return m_actualBits;
		}
	};	
	
	/**
	 * Codes 0 to 2 follow declaration order.
	 */
	public static enum SystemParam{
		THREAD_NUM(0),

		SSSE3_ENABLE(1),

		NEON_ENABLE(2);

		private final int m_systemParam;

		SystemParam(int systemParam) 
		{
			m_systemParam = systemParam;
		}

		public static SystemParam valueOf(int code) {
			SystemParam e = null;
			switch (code) {
			case 0:
				e = THREAD_NUM;
				break;
			case 1:
				e = SSSE3_ENABLE;
				break;	
			case 2:
				e = NEON_ENABLE;
				break;
			}
			
			return e;		
		}
		
		public int getValue() 
		{
			return m_systemParam;
		}
	};	
	
	/**
	 * OFF is 0, CONTINUOUS 1 and ONCE 2.
	 */
	public static enum AutoEntry{
		OFF(0),

		CONTINUOUS(1),

		ONCE(2);

		private int m_autoEntry;
		
		private AutoEntry(int autoEntry) {
			m_autoEntry = autoEntry;
		}
		
		public static AutoEntry valueOf(int code) {
			AutoEntry e = null;
			switch (code) {
			case 0:
				e = OFF;
				break;
			case 1:
				e = CONTINUOUS;
				break;
			case 2:
				e = ONCE;
				break;			
			}
			
			return e;		
		}
		
		public int getValue() {
			return m_autoEntry;
		}
	};			
	
	/**
	 * OFF is 0 and ON is 1; valueOf maps no other int.
	 */
	public static enum SwitchEntry{
		OFF(0),

		ON(1);
		
		private int m_switchEntry;

		private SwitchEntry(int switchEntry) {
			m_switchEntry = switchEntry;
		}
		
		public static SwitchEntry valueOf(int code) {
			SwitchEntry e = null;
			switch (code) {
			case 0:
				e = OFF;
				break;
			case 1:
				e = ON;
				break;
			}
			
			return e;		
		}
		
		public int getValue() {
			return m_switchEntry;
		}
	};	
	
	/**
	 * The only enum here with negative codes: SUCCESS is 0, INCOMPLETE -1 and INVALID_IMAGE_INFO
	 * -2. For the declared constants, getValue() < 0 holds for each one except SUCCESS.
	 */
	public static enum FrameStatus{
		SUCCESS(0),
		    
		INCOMPLETE(-1),
		    
		INVALID_IMAGE_INFO(-2);

		private int m_frameStatus;

		private FrameStatus(int frameStatus) {
			m_frameStatus = frameStatus;
		}
		
		/**
		 * Positive codes such as 1 match no case and return null, as does any value below -2.
		 */
		public static FrameStatus valueOf(int code) {
			FrameStatus e = null;
			switch (code) {
			case 0:
				e = SUCCESS;
				break;
			case -1:
				e = INCOMPLETE;
				break;	
			case -2:
				e = INVALID_IMAGE_INFO;
				break;
			}
			
			return e;		
		}
		
		public int getValue() {
			return m_frameStatus;
		}
	};
};
