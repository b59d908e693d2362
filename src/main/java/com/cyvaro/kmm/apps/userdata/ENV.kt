package com.cyvaro.kmm.apps.userdata

/**
 * The base URL of the user data endpoints in each environment.
 */
enum class ENV(val endpointUrl: String) {
    PRODUCTION("https://service.prod.example/v1"),
    QA("https://service.qa.example/v1")
}
