/*
 * Turns integer status codes from the native camera layer into typed exceptions with readable
 * messages. A caller passes a code plus its own class and method names to statusProcess, which
 * does nothing on success. For any other code it builds a message: fixed English text for codes in
 * the DX image-processing band or the JNI band, or the text fetched from GXGetLastError for any
 * other code. It then hands the code and message to exceptionDeal, which picks one nested subclass
 * and always throws it. Lombok's @SneakyThrows lets that checked exception escape without a throws
 * clause, and each nested type only carries the message.
 */
package galaxy;

import galaxy.GxIJNI.DxStatus;
import galaxy.GxIJNI.JNIStatus;
import lombok.SneakyThrows;

import static galaxy.GxIJNI.GXStatus.*;

/**
 * 包含异常集合
 * 
 */
public class ExceptionSet extends Exception {

    /**
     * 构造异常
     * @param message 异常消息
     */
	ExceptionSet(String message){
		// Package-private, so only code in galaxy can create a bare ExceptionSet; most subclasses
		// below expose public constructors instead.
		super(message);
	}
	
	
	/**
     * 取得JNI层DX模块错误描述
     * @param errorCode 错误码
     * @param prefix 前缀
     * @return 错误描述
     */
    static String __getDXErrorMessage(int errorCode,String prefix){
    	// Tests each DX status in turn; the prefix passed in already names the class, method and
    	// numeric code, so only a braced description is appended.
    	if(errorCode == DxStatus.PARAMETER_INVALID.getValue()){
    		return prefix + "{Invalid input parameter.}";
    	}
    	else if(errorCode == DxStatus.PARAMETER_OUT_OF_BOUND.getValue()){
    		return prefix + "{The input parameter is out of bounds.}";
    	}
    	else if(errorCode == DxStatus.NOT_ENOUGH_SYSTEM_MEMORY.getValue()){
    		return prefix + "{System out of memory.}";
    	}
    	else if(errorCode == DxStatus.NOT_FIND_DEVICE.getValue()){
    		return prefix + "{not find device.}";
    	}
    	else if(errorCode == DxStatus.STATUS_NOT_SUPPORTED.getValue()){
    		return prefix + "{operation is not supported.}";
    	}
    	else if (errorCode == DxStatus.CPU_NOT_SUPPORT_ACCELERATE.getValue()){
    		return prefix + "{CPU does not support acceleration.}";
    	}
    	// Reached for a code that statusProcess placed inside the DX band but that matches none of
    	// the six named DX values.
    	return prefix + "{Unexpected error.}";
    }
    
    /**
     * 取得JNI层错误描述
     * @param errorCode 错误码
     * @param prefix 前缀
     * @return 错误描述
     */
    static String __getJNIErrorMessage(int errorCode,String prefix){
    	// Mirrors the DX lookup for the nine JNI status values, again appending only a braced
    	// description to the given prefix.
    	if(errorCode == JNIStatus.JNI_STATUS_UNKNOWN_ERROR.getValue()){
    		return prefix + "{Unknown Error in JNI.}";
    	}
    	else if(errorCode == JNIStatus.JNI_STATUS_OUT_OF_MEMORY.getValue()){
    		return prefix + "{Failed to allocate memory in JNI, system out of memory.}";
    	}
    	else if(errorCode == JNIStatus.JNI_STATUS_NATIVE_WINDOW_ERROR.getValue()){
    		return prefix + "{Native window method error in JNI, may caused by surface.}";
    	}
    	else if(errorCode == JNIStatus.JNI_STATUS_PIXEL_FORMAT_NOT_SUPPORT.getValue()){
    		return prefix + "{Current pixel format setting of camera may not supported.}";
    	}
    	else if(errorCode == JNIStatus.JNI_STATUS_BITMAP_ERROR.getValue()){
    		return prefix + "{Bitmap operation failed.}";
    	}
    	else if(errorCode == JNIStatus.JNI_STATUS_ONLY_SUPPORT_ANDROID.getValue()){
    		return prefix + "{This method only supported on android devices.}";
    	}
    	else if(errorCode == JNIStatus.JNI_STATUS_JNI_EXCEPTION_OCCURRED.getValue()){
    		return prefix + "{Unexpected exception happened in JNI method.}";
    	}
    	else if(errorCode == JNIStatus.JNI_STATUS_SAVE_IMAGE_FAILED.getValue()){
    		return prefix + "{Save Raw image failed.}";
    	}
    	else if(errorCode == JNIStatus.JNI_STATUS_SAVE_IMAGE_NO_PERMISSION.getValue()){
    		return prefix + "{Save Raw image path is not writable, Please check write permission of external storage.}";
    	}
    	// Reached for a code inside the JNI band that matches none of the named JNI values.
    	return prefix + "{Unexpected error.}";
    }
	
	/**
     * 根据错误码进行对应异常处理
     * @param errorCode 错误码
     * @param prefix 前缀
     */
    @SneakyThrows
    private static void exceptionDeal(int errorCode,String prefix){
    	// Checks GX codes first, then DX, then JNI; if two enums shared a value, the earlier
    	// branch would win. Every branch throws, so this method never returns normally.
    	if(errorCode == GX_STATUS_ERROR.getValue()){
    		throw new UnexpectedError(prefix); 
    	}
    	else if(errorCode == GX_STATUS_NOT_FOUND_TL.getValue()){
    		throw new NotFoundTL(prefix);
    	}
    	else if(errorCode == GX_STATUS_NOT_FOUND_DEVICE.getValue()){
    		throw new NotFoundDevice(prefix);
    	}
    	else if(errorCode == GX_STATUS_OFFLINE.getValue()){
    		throw new OffLine(prefix);
    	}
    	else if(errorCode == GX_STATUS_INVALID_PARAMETER.getValue()){
    		throw new InvalidParameter(prefix);
    	}
    	else if(errorCode == GX_STATUS_INVALID_HANDLE.getValue()){
    		throw new InvalidHandle(prefix);
    	}
    	else if(errorCode == GX_STATUS_INVALID_CALL.getValue()){
    		throw new InvalidCall(prefix);
    	}
    	else if(errorCode == GX_STATUS_INVALID_ACCESS.getValue()){
    		throw new InvalidAccess(prefix);
    	}
    	else if(errorCode == GX_STATUS_NEED_MORE_BUFFER.getValue()){
    		throw new NeedMoreBuffer(prefix);
    	}
    	else if(errorCode == GX_STATUS_ERROR_TYPE.getValue()){
    		throw new FeatureTypeError(prefix);
    	}
    	else if(errorCode == GX_STATUS_OUT_OF_RANGE.getValue()){
    		throw new OutOfRange(prefix);
    	}
    	else if(errorCode == GX_STATUS_NOT_IMPLEMENTED.getValue()){
    		throw new NotImplemented(prefix);
    	}
    	else if(errorCode == GX_STATUS_NOT_INIT_API.getValue()){
    		throw new NotInitApi(prefix);
    	}
    	else if(errorCode == GX_STATUS_TIMEOUT.getValue()){
    		throw new Timeout(prefix);
    	}
    	else if(errorCode == GX_STATUS_REPEAT_OPENED.getValue()){
    		throw new RepeatOpened(prefix);
    	}
    	
    	else if(errorCode == DxStatus.PARAMETER_INVALID.getValue()){
    		// DX codes reuse GX exception types where the meaning matches: invalid parameter, out
    		// of bounds and missing device map to InvalidParameter, OutOfRange and NotFoundDevice.
    		throw new InvalidParameter(prefix);
    	}
    	else if(errorCode == DxStatus.PARAMETER_OUT_OF_BOUND.getValue()){
    		throw new OutOfRange(prefix);
    	}
    	else if(errorCode == DxStatus.NOT_ENOUGH_SYSTEM_MEMORY.getValue()){
    		// OutOfMemory is also thrown for JNI_STATUS_OUT_OF_MEMORY below, so catching it covers
    		// both layers.
    		throw new OutOfMemory(prefix);
    	}
    	else if(errorCode == DxStatus.NOT_FIND_DEVICE.getValue()){
    		throw new NotFoundDevice(prefix);
    	}
    	else if(errorCode == DxStatus.STATUS_NOT_SUPPORTED.getValue()){
    		throw new NotSupported(prefix);
    	}
    	else if(errorCode == DxStatus.CPU_NOT_SUPPORT_ACCELERATE.getValue()){
    		throw new CpuNotSupportAccelerate(prefix);
    	}
    	
    	
    	else if(errorCode == JNIStatus.JNI_STATUS_UNKNOWN_ERROR.getValue()){
    		// A JNI unknown error shares the UnexpectedError type with GX_STATUS_ERROR and with
    		// every unmatched code.
    		throw new UnexpectedError(prefix);
    	}
    	else if(errorCode == JNIStatus.JNI_STATUS_OUT_OF_MEMORY.getValue()){
    		throw new OutOfMemory(prefix);
    	}
    	else if(errorCode == JNIStatus.JNI_STATUS_NATIVE_WINDOW_ERROR.getValue()){
    		throw new NativeWindowError(prefix);
    	}
    	else if(errorCode == JNIStatus.JNI_STATUS_PIXEL_FORMAT_NOT_SUPPORT.getValue()){
    		throw new PixelFormatNotSupport(prefix);
    	}
    	else if(errorCode == JNIStatus.JNI_STATUS_BITMAP_ERROR.getValue()){
    		throw new BitmapError(prefix);
    	}
    	else if(errorCode == JNIStatus.JNI_STATUS_ONLY_SUPPORT_ANDROID.getValue()){
    		throw new OnlySupportAndroid(prefix);
    	}
    	else if(errorCode == JNIStatus.JNI_STATUS_JNI_EXCEPTION_OCCURRED.getValue()){
    		throw new JNIExceptionOccurred(prefix);
    	}
    	else if(errorCode == JNIStatus.JNI_STATUS_SAVE_IMAGE_FAILED.getValue()){
    		throw new SaveImageError(prefix);
    	}
    	else if(errorCode == JNIStatus.JNI_STATUS_SAVE_IMAGE_NO_PERMISSION.getValue()){
    		throw new SaveImageNoPermission(prefix);
    	}
    	else{
    		// Any code not listed above ends here, so a non-success code always becomes an
    		// exception even when no specific type exists for it.
    		throw new UnexpectedError(prefix);
    	}
    }
    
    /**
     * 处理异常的统一接口
     * @param errorCode 错误码
     * @param className 类名
     * @param methodName 方法名
     */
    public static void statusProcess(int errorCode,String className,String methodName){
    	// Returns without throwing only when the code equals GX_STATUS_SUCCESS; any other value
    	// reaches exceptionDeal, which always throws.
    	if(errorCode != GX_STATUS_SUCCESS.getValue()){
    		// Each of the three branches below assigns prefix before it is used, so the null is
    		// never passed on.
    		String prefix = null;
    		// The bounds use PARAMETER_INVALID as the upper end and CPU_NOT_SUPPORT_ACCELERATE as
    		// the lower, treating the DX codes as one contiguous band; an unnamed code inside it
    		// gets the Unexpected error text.
    		if(errorCode <= DxStatus.PARAMETER_INVALID.getValue() && errorCode >= DxStatus.CPU_NOT_SUPPORT_ACCELERATE.getValue())
    		{
    			 prefix = "{" + errorCode + "}{Image process error}";
    			 // For className Device, methodName open and the DX invalid-parameter code, the
    			 // message becomes "Device.open: {<code>}{Image process error}{Invalid input
    			 // parameter.}".
    			 prefix = __getDXErrorMessage(errorCode, className + "." + methodName + ": " + prefix);
    		}
    		else if(errorCode <= JNIStatus.JNI_STATUS_UNKNOWN_ERROR.getValue() && errorCode >= JNIStatus.JNI_STATUS_SAVE_IMAGE_NO_PERMISSION.getValue())
    		{
    			// JNI codes form a second band, bounded above by JNI_STATUS_UNKNOWN_ERROR and
    			// below by JNI_STATUS_SAVE_IMAGE_NO_PERMISSION, and get "JNI error" as their
    			// category.
    			prefix = "{" + errorCode + "}{JNI error}";
   			 	prefix = __getJNIErrorMessage(errorCode, className + "." + methodName + ": " + prefix);
	        }
    		else
    		{
    		    // Any code outside both bands takes its text from the GX library's last error,
    		    // copied into a fixed buffer whose length is passed alongside it.
    		    final int STRING_MAX_LENGTH = 1024;
    		    byte[] errorMessage = new byte[STRING_MAX_LENGTH];
    			GxIJNI.GXGetLastError(errorMessage,STRING_MAX_LENGTH);
    			// new String decodes all 1024 bytes with the platform default charset; trim then
    			// drops the unused trailing zero bytes, since it removes every leading and
    			// trailing character at or below U+0020. Unlike the other branches, this message
    			// carries no numeric code.
    			prefix = className + "." + methodName + ": " + new String(errorMessage).trim();
    		}
    		// exceptionDeal chooses the exception type from the code alone; the prefix only
    		// becomes its message.
    		exceptionDeal(errorCode,prefix);
    	}
    }
    
    /**
     * Thrown for JNI_STATUS_SAVE_IMAGE_NO_PERMISSION. Like every subclass here it adds no state,
     * so the type alone tells callers which error occurred.
     */
    public static class SaveImageNoPermission extends ExceptionSet{
		public SaveImageNoPermission(String message) {
			super(message);
		}
	}
	
	public static class SaveImageError extends ExceptionSet{
		public SaveImageError(String message) {
			super(message);
		}
	}
	
	public static class JNIExceptionOccurred extends ExceptionSet{
		public JNIExceptionOccurred(String message) {
			super(message);
		}
	}
	
	/**
	 * Thrown for JNI_STATUS_ONLY_SUPPORT_ANDROID.
	 */
	public static class OnlySupportAndroid extends ExceptionSet{
		public OnlySupportAndroid(String message) {
			super(message);
		}
	}
	
	public static class BitmapError extends ExceptionSet{
		public BitmapError(String message) {
			super(message);
		}
	}
	
	public static class PixelFormatNotSupport extends ExceptionSet{
		public PixelFormatNotSupport(String message) {
			super(message);
		}
	}
	
	public static class NativeWindowError extends ExceptionSet{
		public NativeWindowError(String message) {
			super(message);
		}
	}
	
	/**
	 * Thrown for both DX NOT_ENOUGH_SYSTEM_MEMORY and JNI_STATUS_OUT_OF_MEMORY.
	 */
	public static class OutOfMemory extends ExceptionSet{
		public OutOfMemory(String message) {
			super(message);
		}
	}
	
	public static class CpuNotSupportAccelerate extends ExceptionSet{
		public CpuNotSupportAccelerate(String message) {
			super(message);
		}
	}
	
	public static class NotSupported extends ExceptionSet{
		public NotSupported(String message) {
			super(message);
		}
	}

	public static class RepeatOpened extends ExceptionSet{
		public RepeatOpened(String message) {
			super(message);
		}
	}

	public static class Timeout extends ExceptionSet{
		public Timeout(String message) {
			super(message);
		}
	}

	public static class NotInitApi extends ExceptionSet{
		public NotInitApi(String message) {
			super(message);
		}
	}

	public static class NotImplemented extends ExceptionSet{
		public NotImplemented(String message) {
			super(message);
		}
	}

	/**
	 * Thrown for GX_STATUS_OUT_OF_RANGE and for DX PARAMETER_OUT_OF_BOUND.
	 */
	public static class OutOfRange extends ExceptionSet{
		public OutOfRange(String message) {
			super(message);
		}
	}

	public static class FeatureTypeError extends ExceptionSet{
		public FeatureTypeError(String message) {
			super(message);
		}
	}

	public static class NeedMoreBuffer extends ExceptionSet{
		public NeedMoreBuffer(String message) {
			super(message);
		}
	}

	public static class InvalidAccess extends ExceptionSet{
		public InvalidAccess(String message) {
			super(message);
		}
	}

	public static class InvalidCall extends ExceptionSet{
		public InvalidCall(String message) {
			super(message);
		}
	}

	public static class InvalidHandle extends ExceptionSet{
		public InvalidHandle(String message) {
			super(message);
		}
	}

	/**
	 * Thrown for GX_STATUS_INVALID_PARAMETER and for DX PARAMETER_INVALID.
	 */
	public static class InvalidParameter extends ExceptionSet{
		public InvalidParameter(String message) {
			super(message);
		}
	}

	public static class OffLine extends ExceptionSet{
		public OffLine(String message) {
			super(message);
		}
	}

	public static class NotFoundDevice extends ExceptionSet{
		/**
		 * Package-private, so only code in galaxy can construct it; it is thrown for
		 * GX_STATUS_NOT_FOUND_DEVICE and DX NOT_FIND_DEVICE.
		 */
		NotFoundDevice(String message){
			super(message);
		}
	}

	public static class NotFoundTL extends ExceptionSet{
		/**
		 * Package-private like NotFoundDevice; thrown only for GX_STATUS_NOT_FOUND_TL.
		 */
		NotFoundTL(String message){
			super(message);
		}
	}

	public static class UnexpectedError extends ExceptionSet{
		/**
		 * Package-private; thrown for GX_STATUS_ERROR, JNI_STATUS_UNKNOWN_ERROR and every code
		 * that exceptionDeal does not recognise.
		 */
		UnexpectedError(String message){
			super(message);
		}
	}

  
}
