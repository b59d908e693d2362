/*
 * Pairs each environment with its API endpoint base URL and its people profile image base URL.
 */
package com.cyvaro.kmm.people.profile

enum class ENV(val endpointUrl: String, val peopleProfileImageUrl: String) {
    PRODUCTION("https://apps.prod-host.example", "https://people.prod-host.example"),
    QA("https://apps.qa-host.example", "https://people.qa-host.example")
}
