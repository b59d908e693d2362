/*
 * Maps each deployment environment to the base URLs of its v1 and v2 service endpoints.
 */
package com.cyvaro.kmm.apps

enum class ENV(val endpointV1Url: String, val endpointV2Url: String) {
    PRODUCTION("https://service.prod.example/v1", "https://service.prod.example/v2"),
    QA("https://service.qa.example/v1", "https://service.qa.example/v2")
}
