/*
 * Names the two deployment environments, each carrying base URLs for chat API v1, chat API v2 and
 * the apps service.
 */
package com.cyvaro.kmm.chat

enum class ENV(val chatUrlV1: String, val chatUrlV2: String, val appsUrl: String) {
    PRODUCTION("https://chat.service.example/v1", "https://chat.service.example/v2", "https://apps.service.example/v2"),
    QA("https://chat.service-qa.example/v1", "https://chat.service-qa.example/v2", "https://apps.service-qa.example/v2")
}
