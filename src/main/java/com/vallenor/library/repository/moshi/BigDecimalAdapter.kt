package com.vallenor.library.repository.moshi

import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.ToJson
import java.math.BigDecimal

/**
 * Moshi adapter for amounts: a JSON number (or numeric string) read as a BigDecimal without going
 * through a double, and written back as a number.
 */
class BigDecimalAdapter {
    @FromJson
    fun fromJson(reader: JsonReader): BigDecimal = BigDecimal(reader.nextString())

    @ToJson
    fun toJson(writer: JsonWriter, value: BigDecimal) {
        writer.value(value)
    }
}
