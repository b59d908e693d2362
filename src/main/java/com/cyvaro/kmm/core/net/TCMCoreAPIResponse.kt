/*
 * Serializable response envelope: fromCall decodes its data string as JSON with the caller's
 * serializer.
 */
package com.cyvaro.kmm.core.net

import kotlinx.serialization.Serializable

@Serializable
data class TCMCoreAPIResponse(val code: Int, val data: String)
