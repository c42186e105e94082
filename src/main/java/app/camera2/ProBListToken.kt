package app.camera2

import com.google.gson.reflect.TypeToken
import com.welranix.daheng.utils.ProBEntity

/**
 * Type token for a 2D list of ProBEntity.
 */
class ProBListToken : TypeToken<List<List<ProBEntity>>>()
