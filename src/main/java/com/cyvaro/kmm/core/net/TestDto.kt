/*
 * Serializable single-field DTO whose contents property maps to a JSON key named contents.
 */
package com.cyvaro.kmm.core.net

import kotlinx.serialization.Serializable

@Serializable
data class TestDto(val contents: String)
