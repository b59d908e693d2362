/*
 * Converts UpdateGroupDataDTO to and from a JSON object with keys name, description, group_access,
 * meeting and avatar_image, delegating each value to a nullable adapter for String, GroupAccess or
 * GroupMeetingDTO. While reading, fromJson records in a bit mask which defaulted properties were
 * present. It then calls the constructor directly when all four were seen, and otherwise reflects
 * on Kotlin's default-arguments constructor so the absent ones get their declared defaults. toJson
 * writes all five keys in a fixed order.
 */
package com.vallenor.library.features.peoplegroups

import com.vallenor.library.features.peoplegroups.model.GroupAccess
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

public class UpdateGroupDataDTOJsonAdapter(
  moshi: Moshi,
): JsonAdapter<UpdateGroupDataDTO>() {
  private val options: JsonReader.Options =
      JsonReader.Options.of("name", "description", "group_access", "meeting", "avatar_image")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "name")

  private val nullableGroupAccessAdapter: JsonAdapter<GroupAccess?> =
      moshi.adapter(GroupAccess::class.java, emptySet(), "groupAccess")

  private val nullableGroupMeetingDTOAdapter: JsonAdapter<GroupMeetingDTO?> =
      moshi.adapter(GroupMeetingDTO::class.java, emptySet(), "meeting")

  /**
   * Caches the reflected constructor; volatile so one thread's lookup becomes visible to others,
   * and a race only means the lookup runs more than once.
   */
  @Volatile
  private var constructorRef: Constructor<UpdateGroupDataDTO>? = null

  public override fun toString(): String = buildString(40) {
    append("GeneratedJsonAdapter(").append("UpdateGroupDataDTO").append(')')
  }

  public override fun fromJson(reader: JsonReader): UpdateGroupDataDTO {
    var name: String? = null
    var description: String? = null
    var groupAccess: GroupAccess? = null
    var meeting: GroupMeetingDTO? = null
    var avatarImage: String? = null
    // All bits start set; bits 0 to 3 stand for name, description, groupAccess and meeting, and
    // each is cleared when its key is read.
    var mask0: Int = 0xffffffff.toInt()
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          name = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          description = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          groupAccess = nullableGroupAccessAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          meeting = nullableGroupMeetingDTOAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        // avatarImage has no default value, so it owns no mask bit; if the key is absent it simply
        // stays null.
        4 -> avatarImage = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Equality holds only when all four defaulted keys were read, e.g. 0xffffffff cleared by fe,
    // fd, fb and f7 gives 0xfffffff0.
    if (mask0 == 0xfffffff0.toInt()) {
      return UpdateGroupDataDTO(
        name = name,
        description = description,
        groupAccess = groupAccess,
        meeting = meeting,
        avatarImage = avatarImage,
      )
    }
    // For {"name":"a"} mask0 is 0xfffffffe, so this path runs; the constructor takes the five
    // values plus an Int mask and a marker parameter.
    val localConstructor = this.constructorRef
        ?: UpdateGroupDataDTO::class.java.getDeclaredConstructor(String::class.java,
        String::class.java, GroupAccess::class.java, GroupMeetingDTO::class.java,
        String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it
      }
    // The still-set bits in mask0 tell Kotlin which arguments to replace with defaults, and the
    // trailing null fills the marker parameter.
    return localConstructor.newInstance(
      name,
      description,
      groupAccess,
      meeting,
      avatarImage,
      mask0,
      null
    )
  }

  public override fun toJson(writer: JsonWriter, `value`: UpdateGroupDataDTO?) {
    if (`value` == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("name")
    nullableStringAdapter.toJson(writer, `value`.name)
    writer.name("description")
    nullableStringAdapter.toJson(writer, `value`.description)
    writer.name("group_access")
    nullableGroupAccessAdapter.toJson(writer, `value`.groupAccess)
    writer.name("meeting")
    nullableGroupMeetingDTOAdapter.toJson(writer, `value`.meeting)
    writer.name("avatar_image")
    nullableStringAdapter.toJson(writer, `value`.avatarImage)
    writer.endObject()
  }
}
