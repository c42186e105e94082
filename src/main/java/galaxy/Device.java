/*
 * Wraps one opened camera device for Java callers. The constructor keeps the given DeviceHandle,
 * creates a single DataStream on it, and binds a typed feature object to each named control, all
 * sharing that handle. The other methods pass m_deviceHandle.realHandle to GxIJNI native calls,
 * and every call except opencvSave hands the returned status to ExceptionSet.statusProcess with
 * the class and method names. Call order matters in two places: streamOn configures the first
 * stream from PayloadSize after starting acquisition, and closeDevice sets realHandle to 0, so
 * every later call made through this object passes 0.
 */
package galaxy;

import galaxy.ExceptionSet.InvalidParameter;
import galaxy.ExceptionSet.OutOfRange;
import galaxy.FeatureSet.BoolFeature;
import galaxy.FeatureSet.BufferFeature;
import galaxy.FeatureSet.CommandFeature;
import galaxy.FeatureSet.EnumFeature;
import galaxy.FeatureSet.FloatFeature;
import galaxy.FeatureSet.IntFeature;
import galaxy.FeatureSet.StringFeature;
import galaxy.GxIJNI.DeviceHandle;

import java.util.ArrayList;
import java.util.List;

/**
 * Each public feature field is assigned once in the constructor and is not final, so callers can
 * replace it. Of these fields, the class's own methods read only PayloadSize, in streamOn.
 */
public class Device {
	// 构造函数
	Device(DeviceHandle handle) {
		// The handle must be stored first. Both the DataStream and every feature below are built
		// from m_deviceHandle, which is still null until this line runs.
		m_deviceHandle = handle;
		// dataStreamList already exists because its field initializer runs before the constructor
		// body. This is the only place the class adds a stream, so the list holds exactly one
		// entry at index 0, which streamOn and getDataStream rely on.
		dataStreamList.add(new DataStream(m_deviceHandle));
		// Every feature receives the same DeviceHandle object, not a copy of its number. The
		// realHandle reset in closeDevice is therefore visible through each of them as well.
		DeviceVendorName = new FeatureSet.StringFeature( m_deviceHandle, GxIJNI.FeatureID.STRING_DEVICE_VENDOR_NAME );
		DeviceModelName = new FeatureSet.StringFeature( m_deviceHandle, GxIJNI.FeatureID.STRING_DEVICE_MODEL_NAME );
		DeviceFirmwareVersion = new FeatureSet.StringFeature( m_deviceHandle, GxIJNI.FeatureID.STRING_DEVICE_FIRMWARE_VERSION );
		DeviceVersion = new FeatureSet.StringFeature( m_deviceHandle, GxIJNI.FeatureID.STRING_DEVICE_VERSION );
		DeviceSerialNumber = new FeatureSet.StringFeature( m_deviceHandle, GxIJNI.FeatureID.STRING_DEVICE_SERIAL_NUMBER );
		FactorySettingVersion = new FeatureSet.StringFeature( m_deviceHandle, GxIJNI.FeatureID.STRING_FACTORY_SETTING_VERSION );
		DeviceUserID = new FeatureSet.StringFeature( m_deviceHandle, GxIJNI.FeatureID.STRING_DEVICE_USER_ID );
		DeviceLinkSelector = new FeatureSet.IntFeature( m_deviceHandle, GxIJNI.FeatureID.INT_DEVICE_LINK_SELECTOR );
		DeviceLinkThroughputLimitMode = new FeatureSet.EnumFeature( m_deviceHandle, GxIJNI.FeatureID.ENUM_DEVICE_LINK_THROUGHPUT_LIMIT_MODE );
		DeviceLinkThroughputLimit = new FeatureSet.IntFeature( m_deviceHandle, GxIJNI.FeatureID.INT_DEVICE_LINK_THROUGHPUT_LIMIT );
		DeviceLinkCurrentThroughput = new FeatureSet.IntFeature( m_deviceHandle, GxIJNI.FeatureID.INT_DEVICE_LINK_CURRENT_THROUGHPUT );
		DeviceReset = new FeatureSet.CommandFeature( m_deviceHandle, GxIJNI.FeatureID.COMMAND_DEVICE_RESET );
		TimestampTickFrequency = new FeatureSet.IntFeature( m_deviceHandle, GxIJNI.FeatureID.INT_TIMESTAMP_TICK_FREQUENCY );
		TimestampLatch = new FeatureSet.CommandFeature( m_deviceHandle, GxIJNI.FeatureID.COMMAND_TIMESTAMP_LATCH );
		TimestampReset = new FeatureSet.CommandFeature( m_deviceHandle, GxIJNI.FeatureID.COMMAND_TIMESTAMP_RESET );
		TimestampLatchReset = new FeatureSet.CommandFeature( m_deviceHandle, GxIJNI.FeatureID.COMMAND_TIMESTAMP_LATCH_RESET );
		TimestampLatchValue = new FeatureSet.IntFeature( m_deviceHandle, GxIJNI.FeatureID.INT_TIMESTAMP_LATCH_VALUE );
		SensorWidth = new FeatureSet.IntFeature( m_deviceHandle, GxIJNI.FeatureID.INT_SENSOR_WIDTH );
		SensorHeight = new FeatureSet.IntFeature( m_deviceHandle, GxIJNI.FeatureID.INT_SENSOR_HEIGHT );
		WidthMax = new FeatureSet.IntFeature( m_deviceHandle, GxIJNI.FeatureID.INT_WIDTH_MAX );
		HeightMax = new FeatureSet.IntFeature( m_deviceHandle, GxIJNI.FeatureID.INT_HEIGHT_MAX );
		OffsetX = new FeatureSet.IntFeature( m_deviceHandle, GxIJNI.FeatureID.INT_OFFSET_X );
		OffsetY = new FeatureSet.IntFeature( m_deviceHandle, GxIJNI.FeatureID.INT_OFFSET_Y );
		Width = new FeatureSet.IntFeature( m_deviceHandle, GxIJNI.FeatureID.INT_WIDTH );
		Height = new FeatureSet.IntFeature( m_deviceHandle, GxIJNI.FeatureID.INT_HEIGHT );
		BinningHorizontal = new FeatureSet.IntFeature( m_deviceHandle, GxIJNI.FeatureID.INT_BINNING_HORIZONTAL );
		BinningVertical = new FeatureSet.IntFeature( m_deviceHandle, GxIJNI.FeatureID.INT_BINNING_VERTICAL );
		DecimationHorizontal = new FeatureSet.IntFeature( m_deviceHandle, GxIJNI.FeatureID.INT_DECIMATION_HORIZONTAL );
		DecimationVertical = new FeatureSet.IntFeature( m_deviceHandle, GxIJNI.FeatureID.INT_DECIMATION_VERTICAL );
		PixelSize = new FeatureSet.EnumFeature( m_deviceHandle, GxIJNI.FeatureID.ENUM_PIXEL_SIZE );
		PixelColorFilter = new FeatureSet.EnumFeature( m_deviceHandle, GxIJNI.FeatureID.ENUM_PIXEL_COLOR_FILTER );
		PixelFormat = new FeatureSet.EnumFeature( m_deviceHandle, GxIJNI.FeatureID.ENUM_PIXEL_FORMAT );
		ReverseX = new FeatureSet.BoolFeature( m_deviceHandle, GxIJNI.FeatureID.BOOL_REVERSE_X );
		ReverseY = new FeatureSet.BoolFeature( m_deviceHandle, GxIJNI.FeatureID.BOOL_REVERSE_Y );
		TestPattern = new FeatureSet.EnumFeature( m_deviceHandle, GxIJNI.FeatureID.ENUM_TEST_PATTERN );
		TestPatternGeneratorSelector = new FeatureSet.EnumFeature( m_deviceHandle, GxIJNI.FeatureID.ENUM_TEST_PATTERN_GENERATOR_SELECTOR );
		RegionSendMode = new FeatureSet.EnumFeature( m_deviceHandle, GxIJNI.FeatureID.ENUM_REGION_SEND_MODE );
		RegionMode = new FeatureSet.EnumFeature( m_deviceHandle, GxIJNI.FeatureID.ENUM_REGION_MODE );
		RegionSelector = new FeatureSet.EnumFeature( m_deviceHandle, GxIJNI.FeatureID.ENUM_REGION_SELECTOR );
		CenterWidth = new FeatureSet.IntFeature( m_deviceHandle, GxIJNI.FeatureID.INT_CENTER_WIDTH );
		CenterHeight = new FeatureSet.IntFeature( m_deviceHandle, GxIJNI.FeatureID.INT_CENTER_HEIGHT );
		BinningHorizontalMode = new FeatureSet.EnumFeature( m_deviceHandle, GxIJNI.FeatureID.ENUM_BINNING_HORIZONTAL_MODE );
		BinningVerticalMode = new FeatureSet.EnumFeature( m_deviceHandle, GxIJNI.FeatureID.ENUM_BINNING_VERTICAL_MODE );
		SensorShutterMode = new FeatureSet.EnumFeature( m_deviceHandle, GxIJNI.FeatureID.ENUM_SENSOR_SHUTTER_MODE );
		// streamOn reads this feature to size the capture setup of the first DataStream. Replacing
		// or nulling this field changes what streamOn does.
		PayloadSize = new FeatureSet.IntFeature( m_deviceHandle, GxIJNI.FeatureID.INT_PAYLOAD_SIZE );
		AcquisitionMode = new FeatureSet.EnumFeature( m_deviceHandle, GxIJNI.FeatureID.ENUM_ACQUISITION_MODE );
		TriggerMode = new FeatureSet.EnumFeature( m_deviceHandle, GxIJNI.FeatureID.ENUM_TRIGGER_MODE );
		TriggerSoftware = new FeatureSet.CommandFeature( m_deviceHandle, GxIJNI.FeatureID.COMMAND_TRIGGER_SOFTWARE );
		TriggerActivation = new FeatureSet.EnumFeature( m_deviceHandle, GxIJNI.FeatureID.ENUM_TRIGGER_ACTIVATION );
		ExposureTime = new FeatureSet.FloatFeature( m_deviceHandle, GxIJNI.FeatureID.FLOAT_EXPOSURE_TIME );
		ExposureAuto = new FeatureSet.EnumFeature( m_deviceHandle, GxIJNI.FeatureID.ENUM_EXPOSURE_AUTO );
		// The field names say "RaisingEdge" and "FallingEdge", while the FeatureIDs end in
		// _RAISING and _FALLING. Search for both forms when tracing these features.
		TriggerFilterRaisingEdge = new FeatureSet.FloatFeature( m_deviceHandle, GxIJNI.FeatureID.FLOAT_TRIGGER_FILTER_RAISING );
		TriggerFilterFallingEdge = new FeatureSet.FloatFeature( m_deviceHandle, GxIJNI.FeatureID.FLOAT_TRIGGER_FILTER_FALLING );
		TriggerSource = new FeatureSet.EnumFeature( m_deviceHandle, GxIJNI.FeatureID.ENUM_TRIGGER_SOURCE );
		ExposureMode = new FeatureSet.EnumFeature( m_deviceHandle, GxIJNI.FeatureID.ENUM_EXPOSURE_MODE );
		TriggerSelector = new FeatureSet.EnumFeature( m_deviceHandle, GxIJNI.FeatureID.ENUM_TRIGGER_SELECTOR );
		TriggerDelay = new FeatureSet.FloatFeature( m_deviceHandle, GxIJNI.FeatureID.FLOAT_TRIGGER_DELAY );
		TransferControlMode = new FeatureSet.EnumFeature( m_deviceHandle, GxIJNI.FeatureID.ENUM_TRANSFER_CONTROL_MODE );
		TransferOperationMode = new FeatureSet.EnumFeature( m_deviceHandle, GxIJNI.FeatureID.ENUM_TRANSFER_OPERATION_MODE );
		TransferStart = new FeatureSet.CommandFeature( m_deviceHandle, GxIJNI.FeatureID.COMMAND_TRANSFER_START );
		TransferBlockCount = new FeatureSet.IntFeature( m_deviceHandle, GxIJNI.FeatureID.INT_TRANSFER_BLOCK_COUNT );
		// The field name and its FeatureID differ here: FrameBufferOverwriteActive is bound to
		// BOOL_FRAME_STORE_COVER_ACTIVE.
		FrameBufferOverwriteActive = new FeatureSet.BoolFeature( m_deviceHandle, GxIJNI.FeatureID.BOOL_FRAME_STORE_COVER_ACTIVE );
		AcquisitionFrameRateMode = new FeatureSet.EnumFeature( m_deviceHandle, GxIJNI.FeatureID.ENUM_ACQUISITION_FRAME_RATE_MODE );
		AcquisitionFrameRate = new FeatureSet.FloatFeature( m_deviceHandle, GxIJNI.FeatureID.FLOAT_ACQUISITION_FRAME_RATE );
		CurrentAcquisitionFrameRate = new FeatureSet.FloatFeature( m_deviceHandle, GxIJNI.FeatureID.FLOAT_CURRENT_ACQUISITION_FRAME_RATE );
		FixedPatternNoiseCorrectMode = new FeatureSet.EnumFeature( m_deviceHandle, GxIJNI.FeatureID.ENUM_FIXED_PATTERN_NOISE_CORRECT_MODE );
		AcquisitionBurstFrameCount = new FeatureSet.IntFeature( m_deviceHandle, GxIJNI.FeatureID.INT_ACQUISITION_BURST_FRAME_COUNT );
		AcquisitionStatusSelector = new FeatureSet.EnumFeature( m_deviceHandle, GxIJNI.FeatureID.ENUM_ACQUISITION_STATUS_SELECTOR );
		AcquisitionStatus = new FeatureSet.BoolFeature( m_deviceHandle, GxIJNI.FeatureID.BOOL_ACQUISITION_STATUS );
		ExposureDelay = new FeatureSet.FloatFeature( m_deviceHandle, GxIJNI.FeatureID.FLOAT_EXPOSURE_DELAY );
		UserOutputSelector = new FeatureSet.EnumFeature( m_deviceHandle, GxIJNI.FeatureID.ENUM_USER_OUTPUT_SELECTOR );
		UserOutputValue = new FeatureSet.BoolFeature( m_deviceHandle, GxIJNI.FeatureID.BOOL_USER_OUTPUT_VALUE );
		LineSelector = new FeatureSet.EnumFeature( m_deviceHandle, GxIJNI.FeatureID.ENUM_LINE_SELECTOR );
		LineMode = new FeatureSet.EnumFeature( m_deviceHandle, GxIJNI.FeatureID.ENUM_LINE_MODE );
		LineInverter = new FeatureSet.BoolFeature( m_deviceHandle, GxIJNI.FeatureID.BOOL_LINE_INVERTER );
		LineSource = new FeatureSet.EnumFeature( m_deviceHandle, GxIJNI.FeatureID.ENUM_LINE_SOURCE );
		LineStatus = new FeatureSet.BoolFeature( m_deviceHandle, GxIJNI.FeatureID.BOOL_LINE_STATUS );
		LineStatusAll = new FeatureSet.IntFeature( m_deviceHandle, GxIJNI.FeatureID.INT_LINE_STATUS_ALL );
		GainAuto = new FeatureSet.EnumFeature( m_deviceHandle, GxIJNI.FeatureID.ENUM_GAIN_AUTO );
		GainSelector = new FeatureSet.EnumFeature( m_deviceHandle, GxIJNI.FeatureID.ENUM_GAIN_SELECTOR );
		BlackLevelAuto = new FeatureSet.EnumFeature( m_deviceHandle, GxIJNI.FeatureID.ENUM_BLACK_LEVEL_AUTO );
		BlackLevelSelector = new FeatureSet.EnumFeature( m_deviceHandle, GxIJNI.FeatureID.ENUM_BLACK_LEVEL_SELECTOR );
		BalanceWhiteAuto = new FeatureSet.EnumFeature( m_deviceHandle, GxIJNI.FeatureID.ENUM_BALANCE_WHITE_AUTO );
		BalanceRatioSelector = new FeatureSet.EnumFeature( m_deviceHandle, GxIJNI.FeatureID.ENUM_BALANCE_RATIO_SELECTOR );
		BalanceRatio = new FeatureSet.FloatFeature( m_deviceHandle, GxIJNI.FeatureID.FLOAT_BALANCE_RATIO );
		DeadPixelCorrect = new FeatureSet.EnumFeature( m_deviceHandle, GxIJNI.FeatureID.ENUM_DEAD_PIXEL_CORRECT );
		Gain = new FeatureSet.FloatFeature( m_deviceHandle, GxIJNI.FeatureID.FLOAT_GAIN );
		BlackLevel = new FeatureSet.FloatFeature( m_deviceHandle, GxIJNI.FeatureID.FLOAT_BLACK_LEVEL );
		GammaEnable = new FeatureSet.BoolFeature( m_deviceHandle, GxIJNI.FeatureID.BOOL_GAMMA_ENABLE );
		GammaMode = new FeatureSet.EnumFeature( m_deviceHandle, GxIJNI.FeatureID.ENUM_GAMMA_MODE );
		Gamma = new FeatureSet.FloatFeature( m_deviceHandle, GxIJNI.FeatureID.FLOAT_GAMMA );
		DigitalShift = new FeatureSet.IntFeature( m_deviceHandle, GxIJNI.FeatureID.INT_DIGITAL_SHIFT );
		// ExpectedGrayValue is bound to INT_GRAY_VALUE, not to an ID carrying the field's own
		// name.
		ExpectedGrayValue = new FeatureSet.IntFeature( m_deviceHandle, GxIJNI.FeatureID.INT_GRAY_VALUE );
		AAROIOffsetX = new FeatureSet.IntFeature( m_deviceHandle, GxIJNI.FeatureID.INT_AAROI_OFFSETX );
		AAROIOffsetY = new FeatureSet.IntFeature( m_deviceHandle, GxIJNI.FeatureID.INT_AAROI_OFFSETY );
		AAROIWidth = new FeatureSet.IntFeature( m_deviceHandle, GxIJNI.FeatureID.INT_AAROI_WIDTH );
		AAROIHeight = new FeatureSet.IntFeature( m_deviceHandle, GxIJNI.FeatureID.INT_AAROI_HEIGHT );
		AutoGainMin = new FeatureSet.FloatFeature( m_deviceHandle, GxIJNI.FeatureID.FLOAT_AUTO_GAIN_MIN );
		AutoGainMax = new FeatureSet.FloatFeature( m_deviceHandle, GxIJNI.FeatureID.FLOAT_AUTO_GAIN_MAX );
		AutoExposureTimeMin = new FeatureSet.FloatFeature( m_deviceHandle, GxIJNI.FeatureID.FLOAT_AUTO_EXPOSURE_TIME_MIN );
		AutoExposureTimeMax = new FeatureSet.FloatFeature( m_deviceHandle, GxIJNI.FeatureID.FLOAT_AUTO_EXPOSURE_TIME_MAX );
		ContrastParam = new FeatureSet.IntFeature( m_deviceHandle, GxIJNI.FeatureID.INT_CONTRAST_PARAM );
		GammaParam = new FeatureSet.FloatFeature( m_deviceHandle, GxIJNI.FeatureID.FLOAT_GAMMA_PARAM );
		ColorCorrectionParam = new FeatureSet.IntFeature( m_deviceHandle, GxIJNI.FeatureID.INT_COLOR_CORRECTION_PARAM );
		AWBLampHouse = new FeatureSet.EnumFeature( m_deviceHandle, GxIJNI.FeatureID.ENUM_AWB_LAMP_HOUSE );
		AWBROIOffsetX = new FeatureSet.IntFeature( m_deviceHandle, GxIJNI.FeatureID.INT_AWBROI_OFFSETX );
		AWBROIOffsetY = new FeatureSet.IntFeature( m_deviceHandle, GxIJNI.FeatureID.INT_AWBROI_OFFSETY );
		AWBROIWidth = new FeatureSet.IntFeature( m_deviceHandle, GxIJNI.FeatureID.INT_AWBROI_WIDTH );
		AWBROIHeight = new FeatureSet.IntFeature( m_deviceHandle, GxIJNI.FeatureID.INT_AWBROI_HEIGHT );
		SharpnessMode = new FeatureSet.EnumFeature( m_deviceHandle, GxIJNI.FeatureID.ENUM_SHARPNESS_MODE );
		Sharpness = new FeatureSet.FloatFeature( m_deviceHandle, GxIJNI.FeatureID.FLOAT_SHARPNESS );
		UserSetSelector = new FeatureSet.EnumFeature( m_deviceHandle, GxIJNI.FeatureID.ENUM_USER_SET_SELECTOR );
		UserSetLoad = new FeatureSet.CommandFeature( m_deviceHandle, GxIJNI.FeatureID.COMMAND_USER_SET_LOAD );
		UserSetSave = new FeatureSet.CommandFeature( m_deviceHandle, GxIJNI.FeatureID.COMMAND_USER_SET_SAVE );
		// Unlike UserSetLoad and UserSetSave, which are commands, UserSetDefault is an enum. It
		// holds a selected value rather than triggering an action.
		UserSetDefault = new FeatureSet.EnumFeature( m_deviceHandle, GxIJNI.FeatureID.ENUM_USER_SET_DEFAULT );
		LUTSelector = new FeatureSet.EnumFeature( m_deviceHandle, GxIJNI.FeatureID.ENUM_LUT_SELECTOR );
		// The lookup table can be reached two ways: as one buffer here, or entry by entry through
		// the LUTIndex and LUTValue int features below. Both paths use the same handle.
		LUTValueAll = new FeatureSet.BufferFeature( m_deviceHandle, GxIJNI.FeatureID.BUFFER_LUT_VALUE_ALL );
		LUTEnable = new FeatureSet.BoolFeature( m_deviceHandle, GxIJNI.FeatureID.BOOL_LUT_ENABLE );
		LUTIndex = new FeatureSet.IntFeature( m_deviceHandle, GxIJNI.FeatureID.INT_LUT_INDEX );
		LUTValue = new FeatureSet.IntFeature( m_deviceHandle, GxIJNI.FeatureID.INT_LUT_VALUE );
		ColorTransformationMode = new FeatureSet.EnumFeature( m_deviceHandle, GxIJNI.FeatureID.ENUM_COLOR_TRANSFORMATION_MODE );
		ColorTransformationEnable = new FeatureSet.BoolFeature( m_deviceHandle, GxIJNI.FeatureID.BOOL_COLOR_TRANSFORMATION_ENABLE );
		ColorTransformationValueSelector = new FeatureSet.EnumFeature( m_deviceHandle, GxIJNI.FeatureID.ENUM_COLOR_TRANSFORMATION_VALUE_SELECTOR );
		ColorTransformationValue = new FeatureSet.FloatFeature( m_deviceHandle, GxIJNI.FeatureID.FLOAT_COLOR_TRANSFORMATION_VALUE );
		ChunkModeActive = new FeatureSet.BoolFeature( m_deviceHandle, GxIJNI.FeatureID.BOOL_CHUNK_MODE_ACTIVE );
		ChunkSelector = new FeatureSet.EnumFeature( m_deviceHandle, GxIJNI.FeatureID.ENUM_CHUNK_SELECTOR );
		ChunkEnable = new FeatureSet.BoolFeature( m_deviceHandle, GxIJNI.FeatureID.BOOL_CHUNK_ENABLE );
		// The three IP configuration modes are separate boolean features rather than one enum, so
		// each is read or written on its own.
		GevCurrentIPConfigurationLLA = new FeatureSet.BoolFeature( m_deviceHandle, GxIJNI.FeatureID.BOOL_GEV_CURRENT_IP_CONFIGURATION_LLA );
		GevCurrentIPConfigurationDHCP = new FeatureSet.BoolFeature( m_deviceHandle, GxIJNI.FeatureID.BOOL_GEV_CURRENT_IP_CONFIGURATION_DHCP );
		GevCurrentIPConfigurationPersistentIP = new FeatureSet.BoolFeature( m_deviceHandle, GxIJNI.FeatureID.BOOL_GEV_CURRENT_IP_CONFIGURATION_PERSISTENT_IP );
		EstimatedBandwidth = new FeatureSet.IntFeature( m_deviceHandle, GxIJNI.FeatureID.INT_ESTIMATED_BANDWIDTH );
		GevHeartbeatTimeout = new FeatureSet.IntFeature( m_deviceHandle, GxIJNI.FeatureID.INT_GEV_HEARTBEAT_TIMEOUT );
		// GevSCPSPacketSize maps to INT_GEV_PACKET_SIZE and GevSCPD maps to INT_GEV_PACKET_DELAY.
		// The field names follow the standard feature names, while the IDs use descriptive ones.
		GevSCPSPacketSize = new FeatureSet.IntFeature( m_deviceHandle, GxIJNI.FeatureID.INT_GEV_PACKET_SIZE );
		GevSCPD = new FeatureSet.IntFeature( m_deviceHandle, GxIJNI.FeatureID.INT_GEV_PACKET_DELAY );
		GevLinkSpeed = new FeatureSet.IntFeature( m_deviceHandle, GxIJNI.FeatureID.INT_GEV_LINK_SPEED );
		DeviceCommandTimeout = new FeatureSet.IntFeature( m_deviceHandle, GxIJNI.FeatureID.INT_COMMAND_TIMEOUT );
		DeviceCommandRetryCount = new FeatureSet.IntFeature( m_deviceHandle, GxIJNI.FeatureID.INT_COMMAND_RETRY_COUNT );
		AcquisitionSpeedLevel = new FeatureSet.IntFeature( m_deviceHandle, GxIJNI.FeatureID.INT_ACQUISITION_SPEED_LEVEL );
		AcquisitionFrameCount = new FeatureSet.IntFeature( m_deviceHandle, GxIJNI.FeatureID.INT_ACQUISITION_FRAME_COUNT );
		TriggerSwitch = new FeatureSet.EnumFeature( m_deviceHandle, GxIJNI.FeatureID.ENUM_TRIGGER_SWITCH );
		UserOutputMode = new FeatureSet.EnumFeature( m_deviceHandle, GxIJNI.FeatureID.ENUM_USER_OUTPUT_MODE );
		StrobeSwitch = new FeatureSet.EnumFeature( m_deviceHandle, GxIJNI.FeatureID.ENUM_STROBE_SWITCH );
		ADCLevel = new FeatureSet.IntFeature( m_deviceHandle, GxIJNI.FeatureID.INT_ADC_LEVEL );
		HBlanking = new FeatureSet.IntFeature( m_deviceHandle, GxIJNI.FeatureID.INT_H_BLANKING );
		VBlanking = new FeatureSet.IntFeature( m_deviceHandle, GxIJNI.FeatureID.INT_V_BLANKING );
		// Both password fields are plain StringFeature objects bound by ID, like the device
		// information strings at the top of this constructor.
		UserPassword = new FeatureSet.StringFeature( m_deviceHandle, GxIJNI.FeatureID.STRING_USER_PASSWORD );
		VerifyPassword = new FeatureSet.StringFeature( m_deviceHandle, GxIJNI.FeatureID.STRING_VERIFY_PASSWORD );
		UserData = new FeatureSet.BufferFeature( m_deviceHandle, GxIJNI.FeatureID.BUFFER_USER_DATA );
		AALightEnvironment = new FeatureSet.EnumFeature( m_deviceHandle, GxIJNI.FeatureID.ENUM_AA_LIGHT_ENVIRONMENT );
		FrameInformation = new FeatureSet.BufferFeature( m_deviceHandle, GxIJNI.FeatureID.BUFFER_FRAME_INFORMATION );
		ImageGrayRaiseSwitch = new FeatureSet.EnumFeature( m_deviceHandle, GxIJNI.FeatureID.ENUM_IMAGE_GRAY_RAISE_SWITCH );
		PulseWidth = new FeatureSet.FloatFeature( m_deviceHandle, GxIJNI.FeatureID.FLOAT_PULSE_WIDTH );
		TimerSelector = new FeatureSet.EnumFeature( m_deviceHandle, GxIJNI.FeatureID.ENUM_TIMER_SELECTOR );
		TimerDuration = new FeatureSet.FloatFeature( m_deviceHandle, GxIJNI.FeatureID.FLOAT_TIMER_DURATION );
		TimerDelay = new FeatureSet.FloatFeature( m_deviceHandle, GxIJNI.FeatureID.FLOAT_TIMER_DELAY );
		TimerTriggerSource = new FeatureSet.EnumFeature( m_deviceHandle, GxIJNI.FeatureID.ENUM_TIMER_TRIGGER_SOURCE );
		CounterSelector = new FeatureSet.EnumFeature( m_deviceHandle, GxIJNI.FeatureID.ENUM_COUNTER_SELECTOR );
		CounterEventSource = new FeatureSet.EnumFeature( m_deviceHandle, GxIJNI.FeatureID.ENUM_COUNTER_EVENT_SOURCE );
		CounterResetSource = new FeatureSet.EnumFeature( m_deviceHandle, GxIJNI.FeatureID.ENUM_COUNTER_RESET_SOURCE );
		CounterResetActivation = new FeatureSet.EnumFeature( m_deviceHandle, GxIJNI.FeatureID.ENUM_COUNTER_RESET_ACTIVATION );
		// This is the last binding. A new feature field needs both a declaration and an assignment
		// in this constructor; without the assignment it stays null and fails on first use.
		CounterReset = new FeatureSet.CommandFeature( m_deviceHandle, GxIJNI.FeatureID.COMMAND_COUNTER_RESET );
	}

	// 关闭设备
	public void closeDevice() {
		// The close status is passed to statusProcess before realHandle is cleared. realHandle is
		// reset only if that call returns normally.
		ExceptionSet.statusProcess(GxIJNI.GXCloseDevice(m_deviceHandle.realHandle), "Device", "closeDevice");
		// Every method here reads realHandle at call time, and the features share this
		// DeviceHandle object. After this line they all see 0 instead of the closed handle's
		// number.
		m_deviceHandle.realHandle = 0;
	}

	// 导出当前配置到文件
	public void exportConfigFile( String filePath ) throws InvalidParameter {
		// The null check must come before getBytes, which would otherwise throw
		// NullPointerException. An empty path is not rejected and is sent as a zero-length array.
		// The length passed is the byte count in the platform default charset, not the character
		// count. For example, "a/é.ini" is 7 characters but 8 bytes in UTF-8, because é takes 2
		// bytes.
		if(filePath == null)
			throw new InvalidParameter("Device.exportConfigFile: Input filePath should not be null.");
		ExceptionSet.statusProcess(GxIJNI.GXExportConfigFile(m_deviceHandle.realHandle, filePath.getBytes(), filePath.getBytes().length), "Device", "exportConfigFile");
	}

	// 清空队列
	public void flushQueue() {
		// Only the native status is checked. No Java-side state, including dataStreamList, is
		// changed by this call.
		ExceptionSet.statusProcess(GxIJNI.GXFlushQueue(m_deviceHandle.realHandle), "Device", "flushQueue");
	}

	// ------------------------------------ Feature操作 ------------------------------------
	// 按名称获取布尔类型控制项 featureName: 控制项名称
	public BoolFeature getBoolFeature( String featureName ) throws InvalidParameter {
		// Only an empty name is rejected here. A null name throws NullPointerException from
		// isEmpty before any feature is built. Whether the name matches a real control is not
		// checked in this method.
		if (featureName.isEmpty())
			throw new InvalidParameter("Device.BoolFeature: featureName is empty.");
		return new BoolFeature(m_deviceHandle, featureName);
	}

	// 按名称获取Buffer类型控制项 featureName: 控制项名称
	public BufferFeature getBufferFeature( String featureName ) {
		// This method declares no checked exception. The catch sends the InvalidParameter, or
		// anything the BufferFeature constructor throws, through sneakyThrow, which rethrows the
		// same object unchanged. Callers therefore receive a checked exception that the compiler
		// does not make them handle.
		try {
			if (featureName.isEmpty())
				throw new InvalidParameter("Device.BufferFeature: featureName is empty.");
			return new BufferFeature(m_deviceHandle, featureName);
		} catch (Throwable thrown) {
			// sneakyThrow never returns normally. Writing "throw" before its result only tells the
			// compiler that this path ends here.
			throw sneakyThrow(thrown);
		}
	}

	// 按名称获取Command类型控制项 featureName: 控制项名称
	public CommandFeature getCommandFeature( String featureName ) throws InvalidParameter {
		// The rules match getBoolFeature: an empty name raises InvalidParameter, a null name
		// raises NullPointerException, and any other name is passed to the constructor as given.
		if (featureName.isEmpty())
			throw new InvalidParameter("Device.CommandFeature: featureName is empty.");
		return new CommandFeature(m_deviceHandle, featureName);
	}

	// 获取指定索引的 DataStream
	// Device 在创建时自动创建一个 DataStream。
	public DataStream getDataStream( int index ) throws InvalidParameter, OutOfRange {
		// Negative indexes raise InvalidParameter, and indexes past the end raise OutOfRange. With
		// the single stream created in the constructor, index 0 returns it, 1 raises OutOfRange,
		// and -1 raises InvalidParameter.
		if( index < 0 ) {
			throw new InvalidParameter("Device.getDataStream: DataStream index must > 0.");
		}
		if( index >= dataStreamList.size() ) {
			// The maximum index in the message is size minus 1. With the one stream added in the
			// constructor, that is 0.
			throw new OutOfRange("Device.getDataStream: Index of dataStream out of range, max index = " + String.valueOf(dataStreamList.size()-1));
		}
		// The stored DataStream object itself is returned, not a copy. The caller therefore shares
		// it with streamOn, which configures the stream at index 0.
		return dataStreamList.get(index);
	}

	// 按名称获取Enum类型控制项 featureName: 控制项名称
	public EnumFeature getEnumFeature( String featureName ) {
		// The same sneaky rethrow pattern as getBufferFeature: InvalidParameter for an empty name,
		// and any other Throwable from this block, leave the method unchanged and undeclared.
		try {
			if (featureName.isEmpty()) {
				throw new InvalidParameter("Device.getEnumFeature: featureName is empty.");
			}
			return new EnumFeature(m_deviceHandle, featureName);
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	// 按名称获取Float类型控制项 featureName: 控制项名称
	public FloatFeature getFloatFeature( String featureName ) throws InvalidParameter {
		// The checked InvalidParameter is declared here, unlike the Buffer, Enum and Int getters,
		// which rethrow it undeclared. Callers must catch it.
		if (featureName.isEmpty())
			throw new InvalidParameter("Device.getFloatFeature: featureName is empty.");
		return new FloatFeature(m_deviceHandle, featureName);
	}

	// 按名称获取Int类型控制项 featureName: 控制项名称
	public IntFeature getIntFeature( String featureName ) {
		// Null and empty names behave as in getEnumFeature: the exception is rethrown unchanged
		// through sneakyThrow, so nothing is declared.
		try {
			if (featureName.isEmpty())
				throw new InvalidParameter("Device.getIntFeature: featureName is empty.");
			return new IntFeature(m_deviceHandle, featureName);
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	// 获取 DataStream 数量
	public int getStreamChannelNum() {
		// Only the constructor adds to this list, so the count is 1 for every Device built by this
		// class.
		return dataStreamList.size();
	}

	// 按名称获取String类型控制项 featureName: 控制项名称
	public StringFeature getStringFeature( String featureName ) throws InvalidParameter {
		// This getter declares InvalidParameter like the Bool, Command and Float getters. Only the
		// empty string is rejected before the StringFeature is built.
		if (featureName.isEmpty())
			throw new InvalidParameter("Device.StringFeature: featureName is empty.");
		return new StringFeature(m_deviceHandle, featureName);
	}

	// 从文件导入配置到设备
	public void importConfigFile( String filePath, boolean isLoad ) throws InvalidParameter {
		// The path is encoded the same way as in exportConfigFile: default-charset bytes plus
		// their byte count. isLoad is passed unchanged to the native import, which decides its
		// effect.
		if(filePath == null)
			throw new InvalidParameter("Device.importConfigFile: Input filePath should not be null.");
		ExceptionSet.statusProcess(GxIJNI.GXImportConfigFile( m_deviceHandle.realHandle, filePath.getBytes(), filePath.getBytes().length, isLoad ), "Device", "importConfigFile");
	}

	// 保存图像
	public void opencvSave( int width, int height, int type, byte[] inputByte, byte[] fileType ) {
		// No device handle is used, and nothing from this call goes through statusProcess. It
		// forwards the arguments directly and depends on no state of this Device.
		GxIJNI.OpenCvSave( width, height, type, inputByte, fileType );
	}

	// 读取远程设备的寄存器
	public int readRemoteDevicePort( long offset, byte[] inputByte ) throws InvalidParameter {
		// Null and empty buffers are rejected before the native call, because the buffer length is
		// used as the size sent to it.
		if(inputByte == null || inputByte.length == 0)
			throw new InvalidParameter("Device.ReadRemoteDevicePort: Input data should not be null and length should not be 0.");
		// A one-element array lets the native side report a count back. It starts at the buffer's
		// capacity, so a 4-byte buffer sends 4. The method returns whatever value is in size[0]
		// after the call.
		int[] size = new int[1];
		size[0] = inputByte.length;
		// statusProcess runs before size[0] is read back, so the count is returned only after a
		// status that statusProcess lets pass.
		ExceptionSet.statusProcess(GxIJNI.GXReadRemoteDevicePort(m_deviceHandle.realHandle, offset, inputByte, size), "Device", "ReadRemoteDevicePort");
		return size[0];
	}

	// 停止采集
	public void streamOff() {
		// Acquisition stops through a FeatureID sent with GXSendCommand, while streamOn starts it
		// by command name with GXSetCommandValue. The start and stop paths use different native
		// entry points. No DataStream state is changed here.
		ExceptionSet.statusProcess(GxIJNI.GXSendCommand(m_deviceHandle.realHandle, GxIJNI.FeatureID.COMMAND_ACQUISITION_STOP.getValue()), "Device", "streamOff");
	}

	// 开始采集
	public void streamOn() {
		String command = "AcquisitionStart";
		// The command name is sent as bytes with no separate length; its characters are ASCII, so
		// the default charset does not change them. The first stream is configured only after this
		// status is processed. It uses the PayloadSize the device reports after the start command,
		// and a later change to PayloadSize does not reach the stream unless streamOn runs again.
		ExceptionSet.statusProcess(GxIJNI.GXSetCommandValue(m_deviceHandle.realHandle, command.getBytes()), "Device", "streamOn");
		// 只使用第一个 DataStream
		dataStreamList.get(0).__setUpCaptureParam(PayloadSize.get());
	}

	// 写远程设备的寄存器
	public int writeRemoteDevicePort( long offset, byte[] inputByte ) throws InvalidParameter {
		// As in readRemoteDevicePort, a null or empty buffer is rejected because its length is the
		// size sent to the native write.
		if(inputByte == null || inputByte.length == 0)
			throw new InvalidParameter("Device.WriteRemoteDevicePort: Input data should not be null and length should not be 0.");
		// size[0] starts at the number of bytes to write, for example 8 for an 8-byte buffer. The
		// method returns whatever value the native call leaves there, which may differ from
		// inputByte.length.
		int[] size = new int[1];
		size[0] = inputByte.length;
		ExceptionSet.statusProcess(GxIJNI.GXWriteRemoteDevicePort( m_deviceHandle.realHandle, offset, inputByte, size), "Device", "WriteRemoteDevicePort");
		return size[0];
	}

	// 抛出受检异常而不在方法签名中声明
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow( Throwable thrown ) throws T {
		// The cast to T is unchecked and erased, so the original Throwable is thrown as is. T is
		// inferred as a runtime type at the call sites, so the compiler requires no throws clause
		// there. The RuntimeException return type exists only so callers can write "throw
		// sneakyThrow(...)".
		throw (T) thrown;
	}

	// DeviceHandle的封装类
	private DeviceHandle m_deviceHandle;
	/**
	 * The constructor adds the only stream, at index 0. streamOn always uses that entry, and
	 * getDataStream checks indexes against this list's size.
	 */
	private List<DataStream> dataStreamList = new ArrayList<DataStream>();
	// 设备厂商
	public StringFeature DeviceVendorName;
	// 设备型号
	public StringFeature DeviceModelName;
	// 设备固件版本
	public StringFeature DeviceFirmwareVersion;
	// 设备版本
	public StringFeature DeviceVersion;
	// 设备序列号
	public StringFeature DeviceSerialNumber;
	// 出厂设置版本
	public StringFeature FactorySettingVersion;
	// 用户自定义名称
	public StringFeature DeviceUserID;
	// 链路选择
	public IntFeature DeviceLinkSelector;
	// 设备流量限制模式
	public EnumFeature DeviceLinkThroughputLimitMode;
	// 设备流量限制
	public IntFeature DeviceLinkThroughputLimit;
	// 当前流量
	public IntFeature DeviceLinkCurrentThroughput;
	// 设备复位
	public CommandFeature DeviceReset;
	// 时间戳频率
	public IntFeature TimestampTickFrequency;
	// 时间戳锁存
	public CommandFeature TimestampLatch;
	// 时间戳复位
	public CommandFeature TimestampReset;
	// 时间戳锁存复位
	public CommandFeature TimestampLatchReset;
	// 时间戳锁存值
	public IntFeature TimestampLatchValue;
	// Sensor宽
	public IntFeature SensorWidth;
	// Sensor高
	public IntFeature SensorHeight;
	// 最大宽
	public IntFeature WidthMax;
	// 最大高
	public IntFeature HeightMax;
	// 水平偏移
	public IntFeature OffsetX;
	// 垂直偏移
	public IntFeature OffsetY;
	// 宽
	public IntFeature Width;
	// 高
	public IntFeature Height;
	// 水平合并
	public IntFeature BinningHorizontal;
	// 垂直合并
	public IntFeature BinningVertical;
	// 水平抽样
	public IntFeature DecimationHorizontal;
	// 垂直抽样
	public IntFeature DecimationVertical;
	// 位深
	public EnumFeature PixelSize;
	// 拜尔格式
	public EnumFeature PixelColorFilter;
	// 像素格式
	public EnumFeature PixelFormat;
	// 图像水平镜像
	public BoolFeature ReverseX;
	// 图像垂直镜像
	public BoolFeature ReverseY;
	// 测试图
	public EnumFeature TestPattern;
	// 测试图像生成选择
	public EnumFeature TestPatternGeneratorSelector;
	// 区域信息发送模式
	public EnumFeature RegionSendMode;
	// 区域合并模式
	public EnumFeature RegionMode;
	// 区域选择
	public EnumFeature RegionSelector;
	// 正中间宽
	public IntFeature CenterWidth;
	// 正中间高
	public IntFeature CenterHeight;
	// 水平合并模式
	public EnumFeature BinningHorizontalMode;
	// 垂直合并模式
	public EnumFeature BinningVerticalMode;
	// 全局/滚动快门选择
	public EnumFeature SensorShutterMode;
	// 一个Buffer总长度
	public IntFeature PayloadSize;
	// 采集模式
	public EnumFeature AcquisitionMode;
	// 触发模式
	public EnumFeature TriggerMode;
	// 软触发
	public CommandFeature TriggerSoftware;
	// 触发边沿
	public EnumFeature TriggerActivation;
	// 曝光时间
	public FloatFeature ExposureTime;
	// 自动曝光
	public EnumFeature ExposureAuto;
	// 触发上升沿过滤
	public FloatFeature TriggerFilterRaisingEdge;
	// 触发下降沿过滤
	public FloatFeature TriggerFilterFallingEdge;
	// 触发源
	public EnumFeature TriggerSource;
	// 曝光模式
	public EnumFeature ExposureMode;
	// 触发类型选择
	public EnumFeature TriggerSelector;
	// 触发延时
	public FloatFeature TriggerDelay;
	// 传输控制模式
	public EnumFeature TransferControlMode;
	// 传输操作模式
	public EnumFeature TransferOperationMode;
	// 开始传输
	public CommandFeature TransferStart;
	// 传输帧数
	public IntFeature TransferBlockCount;
	// 帧存覆盖使能
	public BoolFeature FrameBufferOverwriteActive;
	// 采集速率调节模式
	public EnumFeature AcquisitionFrameRateMode;
	// 采集帧率
	public FloatFeature AcquisitionFrameRate;
	// 当前帧率
	public FloatFeature CurrentAcquisitionFrameRate;
	// 固定噪音校正模式
	public EnumFeature FixedPatternNoiseCorrectMode;
	// 突发帧数
	public IntFeature AcquisitionBurstFrameCount;
	// 采集状态选择
	public EnumFeature AcquisitionStatusSelector;
	// 采集状态标志
	public BoolFeature AcquisitionStatus;
	// 曝光延时
	public FloatFeature ExposureDelay;
	// 输出信号选择
	public EnumFeature UserOutputSelector;
	// 输出信号状态
	public BoolFeature UserOutputValue;
	// 引脚选择
	public EnumFeature LineSelector;
	// 引脚方向
	public EnumFeature LineMode;
	// 极性
	public BoolFeature LineInverter;
	// 引脚输出源
	public EnumFeature LineSource;
	// 当前电平状态
	public BoolFeature LineStatus;
	// 电平状态集合
	public IntFeature LineStatusAll;
	// 自动/手动模式
	public EnumFeature GainAuto;
	// 增益通道
	public EnumFeature GainSelector;
	// 自动/手动模式
	public EnumFeature BlackLevelAuto;
	// 黑电平通道
	public EnumFeature BlackLevelSelector;
	// 自动/手动模式
	public EnumFeature BalanceWhiteAuto;
	// 白平衡通道
	public EnumFeature BalanceRatioSelector;
	// 白平衡系数
	public FloatFeature BalanceRatio;
	// 坏点校正
	public EnumFeature DeadPixelCorrect;
	// 增益系数
	public FloatFeature Gain;
	// 黑电平系数
	public FloatFeature BlackLevel;
	// 伽马校正
	public BoolFeature GammaEnable;
	// 选择伽马模式
	public EnumFeature GammaMode;
	// 伽马系数
	public FloatFeature Gamma;
	// 数字移位
	public IntFeature DigitalShift;
	// 自动曝光期望灰度
	public IntFeature ExpectedGrayValue;
	// AAROI横向坐标
	public IntFeature AAROIOffsetX;
	// AAROI纵向坐标
	public IntFeature AAROIOffsetY;
	// AAROI宽度
	public IntFeature AAROIWidth;
	// AAROI高度
	public IntFeature AAROIHeight;
	// 自动增益最小值
	public FloatFeature AutoGainMin;
	// 自动增益最大值
	public FloatFeature AutoGainMax;
	// 自动曝光时间最小值
	public FloatFeature AutoExposureTimeMin;
	// 自动曝光时间最大值
	public FloatFeature AutoExposureTimeMax;
	// 对比度调节系数
	public IntFeature ContrastParam;
	// 伽马矫正系数
	public FloatFeature GammaParam;
	// 颜色校正系数
	public IntFeature ColorCorrectionParam;
	// AWB光源
	public EnumFeature AWBLampHouse;
	// AWBROI横向坐标
	public IntFeature AWBROIOffsetX;
	// AWBROI纵向坐标
	public IntFeature AWBROIOffsetY;
	// AWBROI宽度
	public IntFeature AWBROIWidth;
	// AWBROI高度
	public IntFeature AWBROIHeight;
	// 锐化调节方式
	public EnumFeature SharpnessMode;
	// 锐化系数
	public FloatFeature Sharpness;
	// 用户参数集通道选择
	public EnumFeature UserSetSelector;
	// 加载参数集
	public CommandFeature UserSetLoad;
	// 保存参数集
	public CommandFeature UserSetSave;
	// 上电加载参数集
	public EnumFeature UserSetDefault;
	// LUT通道选择
	public EnumFeature LUTSelector;
	// LUT全部值
	public BufferFeature LUTValueAll;
	// 查找表调节功能开关
	public BoolFeature LUTEnable;
	// LUT索引
	public IntFeature LUTIndex;
	// LUT值
	public IntFeature LUTValue;
	// 色彩校正模式
	public EnumFeature ColorTransformationMode;
	// 色彩校正功能开关
	public BoolFeature ColorTransformationEnable;
	// 色彩校正矩阵选择
	public EnumFeature ColorTransformationValueSelector;
	// 色彩校正系数
	public FloatFeature ColorTransformationValue;
	// Chunk功能
	public BoolFeature ChunkModeActive;
	// Chunk通道选择
	public EnumFeature ChunkSelector;
	// Chunk功能开关
	public BoolFeature ChunkEnable;
	// IP类型
	public BoolFeature GevCurrentIPConfigurationLLA;
	// IP类型
	public BoolFeature GevCurrentIPConfigurationDHCP;
	// IP类型
	public BoolFeature GevCurrentIPConfigurationPersistentIP;
	// 预估带宽
	public IntFeature EstimatedBandwidth;
	// 心跳时间
	public IntFeature GevHeartbeatTimeout;
	// 数据包大小
	public IntFeature GevSCPSPacketSize;
	// 传图包延迟
	public IntFeature GevSCPD;
	// 链接速度
	public IntFeature GevLinkSpeed;
	// 命令超时时间
	public IntFeature DeviceCommandTimeout;
	// 命令重传次数
	public IntFeature DeviceCommandRetryCount;
	// 采集速度
	public IntFeature AcquisitionSpeedLevel;
	// 采集帧数
	public IntFeature AcquisitionFrameCount;
	// 触发开关
	public EnumFeature TriggerSwitch;
	// 输出信号模式
	public EnumFeature UserOutputMode;
	// 闪光灯开关
	public EnumFeature StrobeSwitch;
	// ADC档位
	public IntFeature ADCLevel;
	// 水平消隐时长
	public IntFeature HBlanking;
	// 垂直消隐时长
	public IntFeature VBlanking;
	// 输入密码
	public StringFeature UserPassword;
	// 确认密码
	public StringFeature VerifyPassword;
	// 用户数据
	public BufferFeature UserData;
	// 自动调节光照环境
	public EnumFeature AALightEnvironment;
	// 帧信息
	public BufferFeature FrameInformation;
	// 图像灰度拉伸开关
	public EnumFeature ImageGrayRaiseSwitch;
	// 脉冲宽度
	public FloatFeature PulseWidth;
	// 定时器选择
	public EnumFeature TimerSelector;
	// 定时器持续时间
	public FloatFeature TimerDuration;
	// 延迟开始时间
	public FloatFeature TimerDelay;
	// 定时器触发源
	public EnumFeature TimerTriggerSource;
	// 事件计数器选择
	public EnumFeature CounterSelector;
	// 事件计数器计数源
	public EnumFeature CounterEventSource;
	// 计数器复位源
	public EnumFeature CounterResetSource;
	// 计数器复位电平
	public EnumFeature CounterResetActivation;
	// 计数器复位
	public CommandFeature CounterReset;
}
