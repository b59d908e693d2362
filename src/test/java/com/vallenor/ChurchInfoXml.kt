package com.vallenor

/**
 * The info document (ChurchDecoder's format) of a church of a test's own, St Brendan's, served with
 * the test's feeds: its [areas] (`<a .../>` lines) and any [more] elements of the document.
 */
object ChurchInfoXml {
    const val ID = "4100"
    const val PATH = "apps.serviceapps.example/api/v1/churches/$ID"

    fun of(areas: String, more: String = "") = """<?xml version="1.0" encoding="utf-8"?>
<church id="$ID" updated="2026-12-01T10:00:00Z" organizationId="" locationId="" breezeOrgId="">
  <name>St Brendan's Church</name>
  <description>A parish church by the harbour. Morning prayer, Sunday worship and a food bank on Fridays.</description>
  <latitude>53.2707</latitude>
  <longitude>-9.0568</longitude>
  <noPhysicalAddress>false</noPhysicalAddress>
  <website>https://www.st-brendans.example</website>
  <options useExtBrowser_Android="false" displayServices="true" disableGive_Android="false" showOnboardingMessage="false">
    <areas>
$areas
    </areas>
  </options>
  <theme2 themeColor="#1565C0" navBarColor="#0D47A1" tabBarBackgroundColor="#FFFFFF" tabBarActiveIconColor="#1565C0" tabBarIconColor="#757575"/>
  <churchInfoExtras>{"feedInfos": {}}</churchInfoExtras>
$more
</church>
"""
}
