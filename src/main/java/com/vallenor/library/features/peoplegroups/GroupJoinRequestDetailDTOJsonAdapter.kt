/*
 * Converts between JSON and GroupJoinRequestDetailDTO and tracks which defaulted constructor
 * parameters were actually present in the input. fromJson reads keys into local slots and clears a
 * bit in a mask when avatar_color is seen. After the object ends, that mask decides whether the
 * primary constructor can be called directly or the Kotlin synthetic defaults constructor is
 * needed so that avatarColor takes its declared default. toJson writes all five keys in a fixed
 * order.
 */
package com.vallenor.library.features.peoplegroups

import com.vallenor.library.repository.moshi.HexColor
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class GroupJoinRequestDetailDTOJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<GroupJoinRequestDetailDTO>() {
    @Volatile
    private var constructorRef: Constructor<GroupJoinRequestDetailDTO>? = null

    private val options: JsonReader.Options = JsonReader.Options.of("group_name", "first_name", "last_name", "avatar_image", "avatar_color")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "groupName")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "avatar")

    private val intAtHexColorAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, setOf(HexColor()), "avatarColor")

    /**
     * 47 is the exact length of the result: 21 characters for the prefix, 25 for the class name
     * and 1 for the parenthesis.
     */
    override fun toString(): String = StringBuilder(47).apply { append("GeneratedJsonAdapter(").append("GroupJoinRequestDetailDTO").append(')') }.toString()

    override fun fromJson(reader: JsonReader): GroupJoinRequestDetailDTO {
        var groupName: String? = null
        var firstName: String? = null
        var lastName: String? = null
        var avatar: String? = null
        // The 0 is a placeholder: when avatar_color is absent, this value is passed to the
        // defaults constructor but ignored, because bit 4 of the mask is still set.
        var avatarColor: Int? = 0
        // All bits start set, meaning every parameter still needs its default, and bit n
        // corresponds to constructor parameter n.
        var mask0 = 0.inv()
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    groupName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("groupName", "group_name", reader)
                }

                1 -> {
                    firstName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("firstName", "first_name", reader)
                }

                2 -> {
                    lastName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("lastName", "last_name", reader)
                }

                3 -> {
                    avatar = nullableStringAdapter.fromJson(reader)
                }

                4 -> {
                    avatarColor = intAtHexColorAdapter.fromJson(reader) ?: throw Util.unexpectedNull("avatarColor", "avatar_color", reader)
                    // Clears bit 4 (0x10) because avatarColor is the fifth constructor parameter,
                    // at index 4.
                    mask0 = mask0 and 0x10.inv()
                }

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example, input without avatar_color leaves mask0 at -1, which differs from
        // 0x10.inv() (-17), so the else branch runs and avatarColor becomes -1; with the key
        // present, mask0 equals -17 and the direct constructor call is used.
        return if (mask0 == 0x10.inv()) {
            // Every defaulted parameter was read, so the primary constructor can be called directly
            GroupJoinRequestDetailDTO(
                groupName = groupName ?: throw Util.missingProperty("groupName", "group_name", reader),
                firstName = firstName ?: throw Util.missingProperty("firstName", "first_name", reader),
                lastName = lastName ?: throw Util.missingProperty("lastName", "last_name", reader),
                avatar = avatar,
                avatarColor = avatarColor as Int,
            )
        } else {
            // The signature lists the four String parameters (avatar included) and the Int
            // avatarColor, then the Int bitmask and the marker type that Kotlin adds to its
            // synthetic defaults constructor.
            val localConstructor: Constructor<GroupJoinRequestDetailDTO> =
                this.constructorRef ?: GroupJoinRequestDetailDTO::class.java.getDeclaredConstructor(String::class.java, String::class.java, String::class.java, String::class.java, Int::class.java, Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    this.constructorRef = it
                }
            localConstructor.newInstance(
                groupName ?: throw Util.missingProperty("groupName", "group_name", reader),
                firstName ?: throw Util.missingProperty("firstName", "first_name", reader),
                lastName ?: throw Util.missingProperty("lastName", "last_name", reader),
                avatar,
                avatarColor,
                mask0,
                null,
            )
        }
    }

    override fun toJson(
        writer: JsonWriter,
        value_: GroupJoinRequestDetailDTO?,
    ) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("group_name")
        stringAdapter.toJson(writer, value_.groupName)
        writer.name("first_name")
        stringAdapter.toJson(writer, value_.firstName)
        writer.name("last_name")
        stringAdapter.toJson(writer, value_.lastName)
        writer.name("avatar_image")
        nullableStringAdapter.toJson(writer, value_.avatar)
        writer.name("avatar_color")
        intAtHexColorAdapter.toJson(writer, value_.avatarColor)
        writer.endObject()
    }
}
