/*
 * Routes a message to the Android log call for its LogLevel: info, warn and error go to Log.i,
 * Log.w and Log.e, and debug goes to Log.d.
 */
package galaxy;

import android.util.Log;

/**
 ************************************************
 * 这个类描述了日志输出
 ************************************************
 */
public class LogInfo
{
    /**
     * Log输出等级
     */
    public enum LogLevel
    {
        LOG_DEBUG(0),
        LOG_INFO(1),
        LOG_WARN(2),
        LOG_ERROR(3);

        private LogLevel(int level) { m_logLevel = level; }

        /**
         * Numeric rank from 0 to 3, set once per constant; the switch in Log matches the constants
         * themselves and never reads this value.
         */
        final int m_logLevel;
    }

    /**
     * 打印Log
     * @param logLevel 打印等级
     */
    public static void Log(LogLevel logLevel, String tag, String message)
    {
        switch (logLevel)
        {
            case LOG_INFO:
                Log.i(tag, message);
                break;
            case LOG_WARN:
                Log.w(tag, message);
                break;
            case LOG_ERROR:
                Log.e(tag, message);
                break;
            case LOG_DEBUG:
            default:
                Log.d(tag, message);
        }
    }
}
