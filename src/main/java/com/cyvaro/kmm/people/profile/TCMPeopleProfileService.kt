package com.cyvaro.kmm.people.profile

import com.cyvaro.kmm.core.net.TCMCoreAPIResponse
import com.cyvaro.kmm.core.net.fromJSON
import com.cyvaro.kmm.core.net.toJSON
import com.cyvaro.kmm.thub.TCMTHubManager
import io.ktor.client.plugins.ClientRequestException
import io.ktor.client.statement.bodyAsText

/**
 * Calls the profile endpoints; each method returns a decoded response for a 4xx reply instead of
 * throwing, and lets other failures propagate.
 */
class TCMPeopleProfileService(private val environment: ENV) {

    /**
     * Gets a profile
     *
     * @param organizationId
     * @return [MeResponse]
     */
    suspend fun getProfile(organizationId: String): MeResponse {
        // The same serializer decodes both the success data and a 4xx error body.
        val mSerializer = MeResponse.serializer()
        return try {
            TCMTHubManager.client.get<TCMCoreAPIResponse>(
                environment.getEndpointUrl(),
                "v2/organizations/$organizationId/me/profile",
            ).run {
                // On success the response sits in the envelope's data field, but a 4xx body below
                // is decoded whole, without that envelope.
                fromJSON(mSerializer, data)
            }
        } catch (exception: ClientRequestException) {
            // Integer division groups statuses by class: 404 / 100 = 4 is decoded, while 503 / 100
            // = 5 is rethrown.
            val error = exception.response.status
            // The body is read as UTF-8 before the status is checked, whatever the status turns
            // out to be.
            val body = exception.response.bodyAsText(Charsets.UTF_8)
            // 4xx responses carry a body of the expected shape
            if (error.value / 100 == 4) {
                fromJSON(mSerializer, body)
            } else throw exception
        }
    }

    /**
     * Link to breeze profile
     *
     * @param organizationId
     * @param linkProfile
     * @return [MeResponse]
     */
    suspend fun linkToBreezeProfile(organizationId: String, linkProfile: LinkProfile): MeResponse {
        val mSerializer = MeResponse.serializer()
        return try {
            // Shares the PATCH endpoint with updateProfile; only the body wrapper differs.
            TCMTHubManager.client.patch<TCMCoreAPIResponse>(
                environment.getEndpointUrl(),
                "v2/organizations/$organizationId/me/profile",
                body = toJSON(
                    LinkProfileBody.serializer(),
                    LinkProfileBody(linkProfile),
                ),
                headers = mapOf(
                    "Content-type" to "application/json; charset=utf-8",
                ),
            ).run {
                fromJSON(mSerializer, data)
            }
        } catch (exception: ClientRequestException) {
            val error = exception.response.status
            val body = exception.response.bodyAsText(Charsets.UTF_8)
            // Same 4xx handling as getProfile: the raw error body is decoded as a MeResponse.
            if (error.value / 100 == 4) {
                fromJSON(mSerializer, body)
            } else throw exception
        }
    }

    /**
     * Update profile
     *
     * @param organizationId
     * @param profileData
     * @return [MeResponse]
     */
    suspend fun updateProfile(organizationId: String, profileData: UpdateUserProfile): MeResponse {
        val mSerializer = MeResponse.serializer()
        return try {
            TCMTHubManager.client.patch<TCMCoreAPIResponse>(
                environment.getEndpointUrl(),
                "v2/organizations/$organizationId/me/profile",
                body = toJSON(
                    UpdateUserProfileBody.serializer(),
                    UpdateUserProfileBody(profileData),
                ),
                headers = mapOf(
                    "Content-type" to "application/json; charset=utf-8",
                ),
            ).run {
                fromJSON(mSerializer, data)
            }
        } catch (exception: ClientRequestException) {
            val error = exception.response.status
            val body = exception.response.bodyAsText(Charsets.UTF_8)
            if (error.value / 100 == 4) {
                fromJSON(mSerializer, body)
            } else throw exception
        }
    }

    /**
     * Updates profile image
     *
     * @param organizationId
     * @param image
     * @return [ImageProfileResponse]
     */
    suspend fun updateProfileImage(organizationId: String, image: Image): ImageProfileResponse {
        val mSerializer = ImageProfileResponse.serializer()
        return try {
            // Unlike the other calls, this posts to a separate image base URL on a v1 path.
            TCMTHubManager.client.post<TCMCoreAPIResponse>(
                environment.getPeopleProfileImageUrl(),
                "v1/organizations/$organizationId/profile/me/profile-image",
                body = toJSON(
                    UpdateImageBody.serializer(),
                    UpdateImageBody(image),
                ),
                headers = mapOf(
                    "Content-type" to "application/json; charset=utf-8",
                ),
            ).run {
                fromJSON(mSerializer, data)
            }
        } catch (exception: ClientRequestException) {
            val error = exception.response.status
            val body = exception.response.bodyAsText(Charsets.UTF_8)
            // A 4xx body here is decoded as an ImageProfileResponse, not a MeResponse.
            if (error.value / 100 == 4) {
                fromJSON(mSerializer, body)
            } else throw exception
        }
    }
}
