package app.camera2

import com.welranix.daheng.utils.ProBEntity

/**
 * Type token for a 2D list of ProBEntity.
 */
class ProBListTokenAlt : j7.a_2<List<List<ProBEntity>>>()
