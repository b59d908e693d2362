/*
 * Converts GroupEventActionByDTO to and from JSON with Moshi, reading strings, nullable strings
 * and the HexColor-qualified int through adapters taken from the Moshi instance. fromJson matches
 * each key by its position in options, keeps the values in locals, and throws if a required string
 * is null or absent. It records in mask0 whether avatar_color appeared. If that key is missing,
 * the object is built through a default-argument constructor found by reflection and cached in
 * constructorRef. toJson always writes all six keys in a fixed order.
 */
package com.vallenor.library.features.peoplegroups

import com.vallenor.library.repository.moshi.HexColor
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class GroupEventActionByDTOJsonAdapter(
  moshi: Moshi
) : JsonAdapter<GroupEventActionByDTO>() {
  private val options: JsonReader.Options = JsonReader.Options.of("first_name",
      "last_name", "people_user_id", "thub_user_id", "avatar_image", "avatar_color")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "firstName")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "tHubUserId")

  @Volatile
  private var constructorRef: Constructor<GroupEventActionByDTO>? = null

  private val intAtHexColorAdapter: JsonAdapter<Int> =
      moshi.adapter(Int::class.javaPrimitiveType!!, setOf(HexColor()), "avatarColor")

  override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("GroupEventActionByDTO").append(')') }

  override fun fromJson(reader: JsonReader): GroupEventActionByDTO {
    var firstName: String? = null
    var lastName: String? = null
    var peopleUserId: String? = null
    var thubUserId: String? = null
    var avatarImage: String? = null
    var avatarColor: Int? = 0
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns the key's index in options, so cases 0 to 5 follow that list's order,
      // and -1 means an unlisted key.
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> firstName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("firstName",
            "first_name", reader)
        1 -> lastName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("lastName",
            "last_name", reader)
        2 -> peopleUserId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("peopleUserId",
            "people_user_id", reader)
        // These two keys may be absent or JSON null, and in either case the field stays null.
        3 -> thubUserId = nullableStringAdapter.fromJson(reader)
        4 -> avatarImage = nullableStringAdapter.fromJson(reader)
        5 -> {
          avatarColor = intAtHexColorAdapter.fromJson(reader) ?: throw Util.unexpectedNull("avatarColor",
              "avatar_color", reader)
          // Clears bit 5 (0x20), avatarColor's parameter position, to mark the key as present: -1
          // becomes 0xffffffdf.
          mask0 = mask0 and 0xffffffdf.toInt()
        }
      }
    }
    reader.endObject()
    // The mask equals this value only when avatar_color was read, so the primary constructor can
    // run without reflection.
    if (mask0 == 0xffffffdf.toInt()) {
      return GroupEventActionByDTO(
        firstName = firstName ?: throw Util.missingProperty("firstName", "first_name", reader),
        lastName = lastName ?: throw Util.missingProperty("lastName", "last_name", reader),
        peopleUserId = peopleUserId ?: throw Util.missingProperty("peopleUserId",
            "people_user_id", reader),
        tHubUserId = thubUserId,
        avatar = avatarImage,
        avatarColor = avatarColor!!
      )
    } else {
      // Bit 5 is still set here, so the synthetic constructor ignores the 0 passed for avatarColor
      // and applies the declared default Color.WHITE.
      @Suppress("UNCHECKED_CAST")
      return (this.constructorRef ?: GroupEventActionByDTO::class.java.getDeclaredConstructor(String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }).newInstance(
          firstName ?: throw Util.missingProperty("firstName", "first_name", reader),
          lastName ?: throw Util.missingProperty("lastName", "last_name", reader),
          peopleUserId ?: throw Util.missingProperty("peopleUserId", "people_user_id", reader),
          thubUserId,
          avatarImage,
          avatarColor,
          mask0,
          null)
    }
  }

  override fun toJson(writer: JsonWriter, value_: GroupEventActionByDTO?) {
    // A null value is rejected here, and callers wrap the adapter with nullSafe() to write null.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("first_name")
    stringAdapter.toJson(writer, value_.firstName)
    writer.name("last_name")
    stringAdapter.toJson(writer, value_.lastName)
    writer.name("people_user_id")
    stringAdapter.toJson(writer, value_.peopleUserId)
    writer.name("thub_user_id")
    nullableStringAdapter.toJson(writer, value_.tHubUserId)
    writer.name("avatar_image")
    nullableStringAdapter.toJson(writer, value_.avatar)
    writer.name("avatar_color")
    intAtHexColorAdapter.toJson(writer, value_.avatarColor)
    writer.endObject()
  }
}
