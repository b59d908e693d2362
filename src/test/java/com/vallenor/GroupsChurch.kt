/*
 * Builds every served answer for the signed-in member at church 1001. That covers the info
 * document, the hub's session and access-token answers, the profile, the user list, groups, join
 * requests and chat messages, all keyed as "host/path.METHOD". answers() joins its fixed map with
 * groups(false) and then with the caller's extra map, and a later map overrides any key an earlier
 * one shares. The JSON is assembled with string templates from small builders (member, group and
 * message), so a group's text is identical in the list answers and in its single-group answer.
 */
package com.vallenor

/**
 * Church 1001 with people groups, chats (organization o1) and an alerts inbox, and the answers of the hub, profile, groups, users
 * and chats services for Ann Lee (people id p1), a signed-in member who leads Young Adults (g1), with its chat.
 * Bible Study (g2) is open to join, Prayer Team (g3) is private.
 */
object GroupsChurch {
    /**
     * Must match the id attribute in INFO and the church id in the info.xml answer key.
     */
    const val CHURCH = "1001"
    const val SESSION = "session-ann"
    /**
     * The answer keys are built from these two prefixes. Organization o1 matches organizationId in
     * INFO and the organization listed in ANN.
     */
    const val GROUPS = "service.prod.example/v2/organizations/o1"
    const val CHATS = "apps.service.example/v2/organizations/o1"

    /**
     * The peoplegroups area puts a Groups item among the areas. disableGive_Android is true and
     * displayServices is false.
     */
    private const val INFO = """<?xml version="1.0" encoding="utf-8"?>
<church id="1001" updated="2026-12-01T10:00:00Z" organizationId="o1" locationId="" breezeOrgId="">
  <name>Grace Community Church</name>
  <description>A friendly church in the heart of Springfield.</description>
  <latitude>39.7817</latitude>
  <longitude>-89.6501</longitude>
  <noPhysicalAddress>false</noPhysicalAddress>
  <options useExtBrowser_Android="false" displayServices="false" disableGive_Android="true" showOnboardingMessage="false">
    <areas>
      <a type="home" id="home" name="Home" lname="Welcome to Grace" icon="cl:home"/>
      <a type="peoplegroups" id="groups" name="Groups" lname="Groups" icon="cl:heart"/>
      <a type="aboutus" id="about" name="About" lname="About us" icon="cl:about"/>
      <a type="more" id="more" name="More" icon="cl:ellipsis"/>
      <a type="alert" id="inbox" name="Inbox" lname="Inbox" icon="cl:alerts"/>
    </areas>
  </options>
  <theme2 themeColor="#2E7D32" navBarColor="#1B5E20" tabBarBackgroundColor="#FFFFFF" tabBarActiveIconColor="#2E7D32" tabBarIconColor="#757575"/>
  <churchInfoExtras>{"feedInfos": {}}</churchInfoExtras>
  <contact><city>Springfield</city><state>IL</state><country>US</country></contact>
  <appImages>
    <img type="logo" url="logo.png"/>
    <img type="navlogo" url="logo.png"/>
    <img type="banner" url="banner.png"/>
  </appImages>
</church>
"""

    /** Ann Lee as the hub knows her, a member of organization o1. */
    const val ANN = """{"id":"u1","email":"ann@mail.example","firstName":"Ann","lastName":"Lee",""" +
        """"organizations":[{"id":"o1","alias":"grace","name":"Grace Community Church","admin":false,"owner":false}]}"""

    /**
     * leader is written unquoted, so it comes out as a JSON boolean; the people id is quoted.
     */
    private fun member(id: String, first: String, last: String, leader: Boolean) =
        """{"first_name":"$first","last_name":"$last","leader":$leader,"breeze_people_id":"$id"}"""

    /**
     * member_count is taken from the list size, so it always agrees with the members array. Each
     * member is already JSON text, so the members are simply joined with commas.
     */
    private fun group(id: String, name: String, access: String, leader: Boolean, members: List<String>) =
        """{"id":"$id","name":"$name","description":"$name of Grace","show_in_app":true,"group_access":"$access",""" +
            """"status":"open","group_chat":true,"member_count":${members.size},"leader":$leader,"members":[${members.joinToString(",")}]}"""

    private val ann = member("p1", "Ann", "Lee", true)
    /**
     * In the public group g1, p1 is the leader and p2 is the other member; p2 is also the author
     * of m1 and m3.
     */
    private val youngAdults = group("g1", "Young Adults", "public", true, listOf(ann, member("p2", "Ben", "Ortiz", false)))
    private val prayerTeam = group("g3", "Prayer Team", "private", false, listOf(member("p4", "Dan", "Reyes", true)))

    /** Bible Study with Ann among its members (after she joined) or not. */
    fun bibleStudy(withAnn: Boolean) = group("g2", "Bible Study", "public", false,
        listOfNotNull(member("p3", "Carol", "King", true), if (withAnn) member("p1", "Ann", "Lee", false) else null))

    /** What the groups service answers about Ann's groups, with Bible Study among them or not. */
    fun groups(annInBibleStudy: Boolean) = mapOf(
        "$GROUPS/groups.GET" to """{"data_source":"breeze","data":[$youngAdults,${bibleStudy(annInBibleStudy)},$prayerTeam]}""",
        "$GROUPS/me/groups.GET" to """{"data_source":"breeze","data":[$youngAdults${if (annInBibleStudy) "," + bibleStudy(true) else ""}]}""",
        "$GROUPS/groups/g1.GET" to """{"data_source":"breeze","data":$youngAdults}""",
        "$GROUPS/groups/g2.GET" to """{"data_source":"breeze","data":${bibleStudy(annInBibleStudy)}}""",
        "$GROUPS/groups/g3.GET" to """{"data_source":"breeze","data":$prayerTeam}""",
    )

    /** Two people asking to join Young Adults, which Ann leads. */
    const val REQUESTS = """{"data_source":"breeze","data":[""" +
        """{"id":"r1","group_id":"g1","status":"pending","breeze_people_id":"p5","created_at":"2026-12-15 09:00:00+00:00",""" +
        """"details":{"group_name":"Young Adults","first_name":"Eve","last_name":"Stone"}},""" +
        """{"id":"r2","group_id":"g1","status":"pending","breeze_people_id":"p6","created_at":"2026-12-15 10:00:00+00:00",""" +
        """"details":{"group_name":"Young Adults","first_name":"Finn","last_name":"Walsh"}}]}"""

    /**
     * chat_id is always g1, and the date part of the timestamp is fixed, so at supplies only the
     * time of day.
     */
    private fun message(id: String, user: String, text: String, at: String) =
        """{"id":"$id","chat_id":"g1","user_id":"$user","text_message":"$text","created_at":"2026-12-15 $at+00:00"}"""

    /** The messages of the Young Adults chat, oldest first. */
    val messages = listOf(
        message("m1", "p2", "Who is coming on Friday?", "17:00:00"),
        message("m2", "p1", "I will bring snacks", "17:30:00"),
        message("m3", "p2", "See you on Friday", "18:00:00"),
    )

    /** The answers of the services for Ann signed in at church 1001, with [extra] ones ("host/path" to text). */
    fun answers(extra: Map<String, String> = emptyMap()): Map<String, String> = mapOf(
        "apps.serviceapps.example/api/v1/churches/1001/info.xml" to INFO,
        "hub.example/auth/session.POST" to """{"token":"$SESSION","user":$ANN}""",
        "hub.example/auth/access_token.POST" to """{"access_token":"access-ann","token_type":"Bearer","expires_in":3600}""",
        "apps.prod-host.example/v2/organizations/o1/me/profile.GET" to
            """{"data_source":"breeze","profile_linked":true,"data":{"profile":{"first_name":"Ann","last_name":"Lee",""" +
            """"email_address":"ann@mail.example","breeze_people_id":"p1"}}}""",
        "service.prod.example/v1/organizations/o1/users.GET" to """{"data":[""" +
            """{"id":"p1","thub_user_id":"u1","first_name":"Ann","last_name":"Lee","avatar_image":null},""" +
            """{"id":"p2","thub_user_id":"u2","first_name":"Ben","last_name":"Ortiz","avatar_image":null},""" +
            """{"id":"p5","thub_user_id":"u5","first_name":"Eve","last_name":"Stone","avatar_image":null},""" +
            """{"id":"p6","thub_user_id":"u6","first_name":"Finn","last_name":"Walsh","avatar_image":null}]}""",
        "$GROUPS/group-requests/me.GET" to """{"data_source":"breeze","data":[]}""",
        "$GROUPS/group-requests.GET" to """{"data_source":"breeze","data":[]}""",
        "$CHATS/me/groups/activity.GET" to """{"data_source":"breeze","data":[{"id":"g1","name":"Young Adults",""" +
            """"leader":true,"show_in_app":true,"group_access":"public","group_chat":true,"chat_activity":{"chat_type":"group",""" +
            """"last_message":${messages.last()},"unread_message_count":1}}]}""",
        "$GROUPS/groups/g1/events.GET" to """{"data_source":"breeze","data":[]}""",
        "$GROUPS/groups/g2/events.GET" to """{"data_source":"breeze","data":[]}""",
        "$GROUPS/groups/g2/join.POST" to """{"status_code":200,"result":"success"}""",
        "$GROUPS/groups/g2/leave.POST" to """{"status_code":200,"result":"success"}""",
        "$GROUPS/groups/g1/requests/r1/accept.POST" to """{"status_code":200,"result":"success"}""",
        "$GROUPS/groups/g1/requests/r2/decline.POST" to """{"status_code":200,"result":"success"}""",
        "$CHATS/groups/g1/messages.POST" to """{"data_source":"breeze","data":${message("m4", "p1", "Count me in", "19:00:00")}}""",
        "chat.service.example/v1/organizations/o1/users/blocked.GET" to """{"data":[]}""",
        "$CHATS/groups/g1/messages.GET" to """{"data_source":"breeze","data":[${messages.joinToString(",")}]}""",
        // Ann's presence data, which the app services sign into her presence channel authorization
        "$CHATS/presence/auth.member" to """{"user_id":"u1","user_info":{"breeze_people_id":"p1"}}""",
    ) + groups(false) + extra
}
