package com.vallenor.library.features.thub.matchingpeopleflow

/**
 * A church-management profile that may belong to the signed-in user, offered for linking.
 */
data class PossibleBreezeProfile(
    val id: Int,
    val fullName: String,
    val email: String,
    val age: Int?
)
