/*
 * Supplies the served documents for church 3101. info() builds the info document and can vary its
 * updated stamp and splice in extra XML; the recent, events and news feeds are fixed. files() maps
 * each document to its "host/path" key under PATH, so a caller can pass a changed info document
 * while keeping the same feeds. The recent and events feeds list the same two events under
 * matching ids.
 */
package com.vallenor

/**
 * The tests' own church, Hillside Fellowship (3101), as its server answers it: a bottom menu of Home,
 * Events, About, a "Write" link to the church's email address and More; a settings area (the More
 * screen's toolbar); the More list (the church's news, its website); its home feed, events and news.
 */
object Hillside {
    /**
     * Used both in the info document's id attribute and in PATH, so the served path and the
     * document always name the same church.
     */
    const val ID = "3101"
    /**
     * Each key in files() is this path plus a file name such as info.xml.
     */
    const val PATH = "apps.serviceapps.example/api/v1/churches/$ID"

    /** The church's info document; [extra] goes in as more of its elements. */
    fun info(updated: String = "2026-12-01T10:00:00Z", extra: String = "") = """<?xml version="1.0" encoding="utf-8"?>
<church id="$ID" updated="$updated">
  <name>Hillside Fellowship</name>
  <description>A church on the hill with Sunday worship and a midweek prayer meeting.</description>
  <latitude>39.7900</latitude>
  <longitude>-89.6600</longitude>
  <website>https://www.hillside.example</website>
  $extra
  <options useExtBrowser_Android="false" displayServices="true" disableGive_Android="true" showOnboardingMessage="false">
    <areas>
      <a type="home" id="home" name="Home" lname="Welcome to Hillside" icon="cl:home"/>
      <a type="event" id="events" name="Events" lname="Upcoming events" icon="cl:calendar"/>
      <a type="aboutus" id="about" name="About" lname="About us" icon="cl:about"/>
      <a type="link" id="write" name="Write" lname="Write to us" url="mailto:office@hillside.example" icon="cl:pencil"/>
      <a type="more" id="more" name="More" icon="cl:ellipsis"/>
      <a type="settings" id="settings" name="Settings" icon="cl:info"/>
      <a type="blog" id="news" name="News" lname="Church news" icon="cl:announce"/>
      <a type="link" id="website" name="Website" lname="Our website" url="https://www.hillside.example/" icon="cl:new-window"/>
    </areas>
  </options>
  <theme2 themeColor="#1565C0" navBarColor="#0D47A1" tabBarBackgroundColor="#FFFFFF" tabBarActiveIconColor="#1565C0" tabBarIconColor="#757575"/>
  <churchInfoExtras>{"feedInfos": {}}</churchInfoExtras>
  <contact>
    <address1>7 Hill Road</address1>
    <city>Springfield</city>
    <state>IL</state>
    <postal>62704</postal>
    <country>US</country>
    <phone>+1 217 555 0142</phone>
    <email>office@hillside.example</email>
  </contact>
  <services name="Service times" shortName="Services">
    <service day="Sunday" start="10:00" end="11:30" title="Morning worship"/>
    <service day="Wednesday" start="19:00" end="20:00" title="Midweek prayer"/>
  </services>
</church>
"""

    /**
     * Both entries are marked with contentType event and areaId events, tying them to the events
     * area declared in info. The picnic is published later, so it comes first.
     */
    private const val RECENT = """<?xml version="1.0" encoding="utf-8"?>
<feed xmlns="http://www.w3.org/2005/Atom" xmlns:c="urn:church-feed">
  <updated>2026-12-12T09:00:00Z</updated>
  <entry c:contentType="event" c:id="ev-picnic" areaId="events">
    <title>Harvest picnic on the hill</title>
    <published>2026-12-12T09:00:00Z</published>
    <summary>Bring a blanket and something to share.</summary>
    <c:event start="2026-12-19T12:00:00Z" end="2026-12-19T15:00:00Z" isHomeLocation="true"/>
  </entry>
  <entry c:contentType="event" c:id="ev-choir" areaId="events">
    <title>Choir rehearsal</title>
    <published>2026-12-11T18:00:00Z</published>
    <summary>New voices are welcome.</summary>
    <c:event start="2026-12-17T19:00:00Z" end="2026-12-17T20:30:00Z" isHomeLocation="true"/>
  </entry>
</feed>
"""

    /**
     * Holds the same two events under the same c:id values as RECENT, without the content type and
     * area attributes.
     */
    private const val EVENTS = """<?xml version="1.0" encoding="utf-8"?>
<feed xmlns="http://www.w3.org/2005/Atom" xmlns:c="urn:church-feed">
  <updated>2026-12-12T09:00:00Z</updated>
  <entry c:id="ev-picnic">
    <title>Harvest picnic on the hill</title>
    <published>2026-12-12T09:00:00Z</published>
    <summary>Bring a blanket and something to share.</summary>
    <c:event start="2026-12-19T12:00:00Z" end="2026-12-19T15:00:00Z" isHomeLocation="true"/>
  </entry>
  <entry c:id="ev-choir">
    <title>Choir rehearsal</title>
    <published>2026-12-11T18:00:00Z</published>
    <summary>New voices are welcome.</summary>
    <c:event start="2026-12-17T19:00:00Z" end="2026-12-17T20:30:00Z" isHomeLocation="true"/>
  </entry>
</feed>
"""

    /**
     * Two news entries, newest first, each with an author name element.
     */
    private const val NEWS = """<?xml version="1.0" encoding="utf-8"?>
<feed xmlns="http://www.w3.org/2005/Atom" xmlns:c="urn:church-feed">
  <updated>2026-12-10T08:00:00Z</updated>
  <entry c:id="news-roof">
    <title>The roof is mended</title>
    <published>2026-12-10T08:00:00Z</published>
    <summary>Thank you to everyone who gave for the repairs.</summary>
    <author><name>Pastor Ruth</name></author>
  </entry>
  <entry c:id="news-youth">
    <title>A new youth group</title>
    <published>2026-12-03T08:00:00Z</published>
    <summary>Teenagers meet on Friday evenings from January.</summary>
    <author><name>Sam Ortega</name></author>
  </entry>
</feed>
"""

    /** The church's documents on its server, with the info document [info]. */
    fun files(info: String = info()) =
        mapOf("$PATH/info.xml" to info, "$PATH/recent.xml" to RECENT, "$PATH/events.xml" to EVENTS, "$PATH/blogs.xml" to NEWS)
}
