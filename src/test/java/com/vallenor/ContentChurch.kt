/*
 * Holds the test church's documents as text and maps them to the keys the test server answers. The
 * info document lists the areas, and the Atom feeds fill the news, events, blog and sermons. A
 * JSON array gives the sermon series, and generated WAV files are served as the recordings. Keys
 * are host and path with no scheme, while BASE adds https and is each feed's xml:base. A relative
 * href such as audio/hope.wav therefore resolves to a key that feeds serves. tapMore reaches the
 * areas that sit behind the More entry.
 */
package com.vallenor

import com.vallenor.library.ChurchActivity

/**
 * A church of the content-area tests (3150, Hillside Fellowship): its info document lists a news feed, events,
 * sermon series (an app feed), sermons (a podcast feed), a blog and photo albums; [feeds] are its feeds, in the
 * formats the app's decoders read (info: ChurchDecoder; series: AppFeedsDecoder; the others: the areas'
 * repositories), for [AppTest.serve].
 */
object ContentChurch {
    /**
     * The ID appears in PATH and in the info document's id attribute, so changing it moves every
     * key in feeds as well.
     */
    const val ID = "3150"
    const val HOST = "apps.serviceapps.example"
    /**
     * PATH starts and ends with a slash, so host, PATH and a file name join into a key without
     * extra separators.
     */
    const val PATH = "/api/v1/churches/$ID/"
    const val BASE = "https://$HOST$PATH"
    /** The title of the first sermon, long enough to take two lines. */
    const val HOPE = "Hope that holds: an anchor for the soul in a restless world"

    /** A WAV file (8 kHz, 8-bit mono, near silence) of [dataSize] bytes, written as text: every byte below 0x80. */
    private fun wav(dataSize: Int): String = buildString {
        // Writes the four bytes of v lowest first, as WAV's little-endian fields need; for
        // example, 8000 (0x1F40) becomes 0x40, 0x1F, 0x00, 0x00.
        fun int(v: Int) = (0..3).forEach { append(((v shr (8 * it)) and 0xFF).toChar()) }
        // The same as int, with two bytes.
        fun short(v: Int) = (0..1).forEach { append(((v shr (8 * it)) and 0xFF).toChar()) }
        // The RIFF size counts everything after its own field: "WAVE" (4 bytes), the fmt chunk (24
        // bytes) and the data header (8 bytes), 36 in all, plus the samples. For 0x7F00 data bytes
        // that is 32548.
        append("RIFF"); int(36 + dataSize); append("WAVE")
        // A 16-byte PCM format block (format 1): one channel, 8000 samples a second, 8000 bytes a
        // second (8000 × 1 channel × 1 byte), 1 byte per frame, and 8 bits per sample.
        append("fmt "); int(16); short(1); short(1); int(8000); int(8000); short(1); short(8)
        // At 8000 bytes a second, 0x7F00 (32512) bytes play for about 4.06 seconds, and 0x75300
        // (480000) bytes play for exactly 60.
        append("data"); int(dataSize)
        // Unsigned 8-bit samples rest at 128, so 127 is one step away from silence and stays below
        // 0x80.
        repeat(dataSize) { append(0x7F.toChar()) }
    }

    /** A sermon of four seconds. */
    val sermonAudio = wav(0x7F00)

    /** A sermon of a minute, the one the player plays. */
    val longSermonAudio = wav(0x75300)

    /**
     * The series area is a podcast that replaceWithType turns into an app feed; its directId 77
     * matches the first feed in appFeeds, whose URL churchInfoExtras gives. The sermons area
     * carries its own feed URL, and the other areas have no url attribute.
     */
    val info = """<?xml version="1.0" encoding="utf-8"?>
        |<church id="$ID" updated="2026-12-01T10:00:00Z">
        |  <name>Hillside Fellowship</name>
        |  <description>A church on the hill.</description>
        |  <options useExtBrowser_Android="false" displayServices="false" disableGive_Android="true" showOnboardingMessage="false">
        |    <areas>
        |      <a type="home" id="home" name="Home" lname="Hillside news" icon="cl:home"/>
        |      <a type="event" id="events" name="Events" lname="What's on" icon="cl:calendar"/>
        |      <a type="podcast" id="series" name="Series" lname="Sermon series" icon="cl:headphones" replaceWithType="appfeed" feedDisplayType="Series" directId="77"/>
        |      <a type="podcast" id="sermons" name="Sermons" lname="Sunday sermons" icon="cl:microphone" url="${BASE}sermons.xml"/>
        |      <a type="blog" id="blog" name="Blog" lname="Pastor's blog" icon="cl:pencil"/>
        |      <a type="photoalbum" id="photos" name="Photos" lname="Photo albums" icon="cl:camera"/>
        |      <a type="more" id="more" name="More" icon="cl:ellipsis"/>
        |    </areas>
        |  </options>
        |  <theme2 themeColor="#1565C0" navBarColor="#0D47A1" tabBarBackgroundColor="#FFFFFF" tabBarActiveIconColor="#1565C0" tabBarIconColor="#757575"/>
        |  <churchInfoExtras>{"feedInfos": {"appFeeds": {"count": 1, "url": "${BASE}appfeeds.json"}}}</churchInfoExtras>
        |  <contact><address1>5 Hill Road</address1><city>Brookfield</city><email>office@hillside.example</email></contact>
        |  <appImages><img type="logo" url="logo.png"/></appImages>
        |</church>
        |""".trimMargin()

    /**
     * Served as recent.xml. Each entry names its area by areaId. The last names "closed-area",
     * which matches no area in info, and the news test checks that it is left out. The sermon's
     * summary here differs from the one in sermons.xml.
     */
    val news = """<?xml version="1.0" encoding="utf-8"?>
        |<feed xmlns="http://www.w3.org/2005/Atom" xmlns:c="urn:church-feed" xml:base="$BASE">
        |  <updated>2026-12-14T09:00:00Z</updated>
        |  <entry c:contentType="event" c:id="ev-choir" areaId="events">
        |    <title>Choir evening</title>
        |    <published>2026-12-14T09:00:00Z</published>
        |    <summary>Come and sing with us.</summary>
        |    <c:event start="2027-01-08T19:00:00Z" end="2027-01-08T21:00:00Z" isHomeLocation="true"/>
        |  </entry>
        |  <entry c:contentType="blog" c:id="bl-advent" areaId="blog">
        |    <title>Waiting well in Advent</title>
        |    <published>2026-12-12T08:00:00Z</published>
        |    <summary>A few thoughts for the season.</summary>
        |    <link rel="alternate" href="https://blog.hillside.example/advent"/>
        |  </entry>
        |  <entry c:contentType="podcast" c:id="sr-hope" areaId="sermons">
        |    <title>Hope that holds: an anchor for the soul in a restless world</title>
        |    <published>2026-12-08T11:00:00Z</published>
        |    <summary>Sunday's sermon.</summary>
        |    <link type="audio/x-wav" href="audio/hope.wav"/>
        |  </entry>
        |  <entry c:contentType="event" c:id="ev-gone" areaId="closed-area">
        |    <title>An event of an area the church no longer has</title>
        |    <published>2026-12-01T09:00:00Z</published>
        |  </entry>
        |</feed>
        |""".trimMargin()

    /**
     * The choir event's image link has a host that cannot be parsed, yet the test expects the
     * event to be listed. The walk is away from home and has an address, which the calendar intent
     * carries as its location. Its start and end are three hours apart.
     */
    val events = """<?xml version="1.0" encoding="utf-8"?>
        |<feed xmlns="http://www.w3.org/2005/Atom" xmlns:c="urn:church-feed" xml:base="$BASE">
        |  <updated>2026-12-14T09:00:00Z</updated>
        |  <entry c:id="ev-choir">
        |    <title>Choir evening</title>
        |    <published>2026-12-14T09:00:00Z</published>
        |    <summary>Come and sing with us in the main hall.</summary>
        |    <c:event start="2027-01-08T19:00:00Z" end="2027-01-08T21:00:00Z" isHomeLocation="true"/>
        |    <link type="image/png" href="http://[no-host/choir.png"/>
        |  </entry>
        |  <entry c:id="ev-walk">
        |    <title>New year walk</title>
        |    <published>2026-12-13T09:00:00Z</published>
        |    <summary>A walk round the lake, then soup.</summary>
        |    <c:event start="2027-01-02T10:00:00Z" end="2027-01-02T13:00:00Z" isHomeLocation="false" address="Lake car park"/>
        |  </entry>
        |</feed>
        |""".trimMargin()

    /**
     * Only the first post has an alternate link; tapping the second must start nothing.
     */
    val blogs = """<?xml version="1.0" encoding="utf-8"?>
        |<feed xmlns="http://www.w3.org/2005/Atom" xmlns:c="urn:church-feed" xml:base="$BASE">
        |  <updated>2026-12-14T09:00:00Z</updated>
        |  <entry c:id="bl-advent">
        |    <title>Waiting well in Advent</title>
        |    <published>2026-12-12T08:00:00Z</published>
        |    <author><name>Ruth Bell</name></author>
        |    <summary>A few thoughts for the season.</summary>
        |    <link rel="alternate" href="https://blog.hillside.example/advent"/>
        |  </entry>
        |  <entry c:id="bl-harvest">
        |    <title>Harvest thanks</title>
        |    <published>2026-10-10T08:00:00Z</published>
        |    <author><name>Sam Ortiz</name></author>
        |    <summary>Thank you for every gift.</summary>
        |  </entry>
        |</feed>
        |""".trimMargin()

    /**
     * Three cases for the sermon tests: audio with an image, audio with an author, and no
     * recording at all. Both audio hrefs resolve through xml:base to files in feeds, and hope.wav
     * is the minute-long one.
     */
    val sermons = """<?xml version="1.0" encoding="utf-8"?>
        |<feed xmlns="http://www.w3.org/2005/Atom" xmlns:c="urn:church-feed" xml:base="$BASE">
        |  <updated>2026-12-14T09:00:00Z</updated>
        |  <entry c:id="sr-hope">
        |    <title>Hope that holds: an anchor for the soul in a restless world</title>
        |    <published>2026-12-08T11:00:00Z</published>
        |    <summary>Hebrews 6: an anchor for the soul.</summary>
        |    <link type="audio/x-wav" href="audio/hope.wav"/>
        |    <link type="image/png" href="images/hope.png"/>
        |  </entry>
        |  <entry c:id="sr-light">
        |    <title>Light in the dark</title>
        |    <published>2026-12-01T11:00:00Z</published>
        |    <author><name>Ruth Bell</name><email>ruth@hillside.example</email></author>
        |    <summary>John 1, read slowly.</summary>
        |    <link type="audio/x-wav" href="audio/light.wav"/>
        |  </entry>
        |  <entry c:id="sr-welcome">
        |    <title>Welcome Sunday</title>
        |    <published>2026-11-24T11:00:00Z</published>
        |    <summary>A service without a recording.</summary>
        |  </entry>
        |</feed>
        |""".trimMargin()

    /**
     * Feed 77 is the one the series area names; feed 99 belongs to no area. Series 502 has a date
     * that does not parse and only a square image, and episode e3 has no summary.
     */
    val appFeeds = """[
        |  {"id": "77", "updated": "2026-12-10T10:00:00Z", "series": [
        |    {"id": "501", "title": "Psalms for today", "summary": "Songs of the heart, old and new.", "date": "2026-11-01T10:00:00Z",
        |     "imageUrl": "${BASE}images/psalms.png", "episodes": [
        |       {"id": "e1", "title": "The shepherd", "summary": "Psalm 23", "date": "2026-11-03T10:00:00Z", "audioUrl": "${BASE}audio/psalm23.wav", "authorName": "Ruth Bell"},
        |       {"id": "e2", "title": "A song of ascents", "summary": "Psalm 121", "date": "2026-11-10T10:00:00Z", "audioUrl": "${BASE}audio/psalm121.wav", "authorName": "Sam Ortiz"}
        |     ]},
        |    {"id": "502", "title": "Letters to the young church", "summary": "Paul's letters.", "date": "not a date",
        |     "squareImageUrl": "${BASE}images/letters.png", "episodes": [
        |       {"id": "e3", "title": "Grace and peace", "date": "2026-10-06T10:00:00Z", "audioUrl": "${BASE}audio/grace.wav", "authorName": "Ruth Bell"}
        |     ]}
        |  ]},
        |  {"id": "99", "updated": "2026-12-10T10:00:00Z", "series": [
        |    {"id": "901", "title": "A series of a feed no area shows", "imageUrl": "${BASE}images/none.png", "episodes": []}
        |  ]}
        |]
        |""".trimMargin()

    /** The church's documents, "host/path" to text, as [AppTest.serve] takes them. */
    val feeds: Map<String, String> = mapOf(
        "info.xml" to info,
        "recent.xml" to news,
        "events.xml" to events,
        "blogs.xml" to blogs,
        "sermons.xml" to sermons,
        "appfeeds.json" to appFeeds,
        "audio/hope.wav" to longSermonAudio,
        "audio/light.wav" to sermonAudio,
        "audio/psalm23.wav" to sermonAudio,
        "audio/psalm121.wav" to sermonAudio,
        "audio/grace.wav" to sermonAudio,
    ).mapKeys { "$HOST$PATH${it.key}" }

    /** [feeds] with [more] ("path under the church" to text) added. */
    fun feeds(more: Map<String, String>) = feeds + more.mapKeys { "$HOST$PATH${it.key}" }

    /** Taps "More" in the bottom menu, then the row [title] of the More list. */
    fun tapMore(church: ChurchActivity, title: String) {
        // Opens the More list from the bottom menu, then waits up to 5 s for the row, so the tap
        // does not run before the list shows it.
        Taps.tapMenu(church, "More")
        AppHost.run(5_000) { title in AppHost.texts(church) }
        AppHost.tapRow(church, title)
    }
}
