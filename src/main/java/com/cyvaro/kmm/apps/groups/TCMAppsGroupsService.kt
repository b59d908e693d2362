/*
 * Wraps a remote API's group endpoints as suspend calls. Each call builds a path under
 * "organizations/$siteId", sends it through the shared TCMTHubManager.client with the
 * environment's endpointV2Url, and decodes the reply's data into a typed response with fromJSON.
 * Every method has the same shape: a success reply is decoded, a ClientRequestException with a 4xx
 * status has its error body decoded into that same type and returned, and any other status is
 * rethrown. Only promoteLeader and updateGroupDetails send a body, which is built with toJSON. No
 * state is kept between calls beyond the injected environment.
 */
package com.cyvaro.kmm.apps.groups

import com.cyvaro.kmm.core.net.TCMCoreAPIResponse
import com.cyvaro.kmm.core.net.TCMCoreBaseClient
import com.cyvaro.kmm.core.net.fromJSON
import com.cyvaro.kmm.core.net.toJSON
import com.cyvaro.kmm.thub.TCMTHubManager
import io.ktor.client.plugins.ClientRequestException
import io.ktor.client.statement.bodyAsText

/**
 * The environment supplies only the base URL (endpointV2Url). The HTTP client is the one held by
 * TCMTHubManager, so every instance of this service sends through that same client.
 */
class TCMAppsGroupsService(private val environment: ENV) {

    /**
     * Fetches one event of one group, with the three ids placed in the path in the order site,
     * group, event.
     */
    suspend fun GetGroupEventDetails(siteId: String, groupId: String, groupEventId: String): TCMGetGroupEventDetailsResponseDTO {
        try {
            // On success, response.data is what fromJSON decodes; the exception's body is used
            // only in the catch below.
            val response: TCMCoreAPIResponse = TCMTHubManager.client.get(environment.endpointV2Url,"organizations/$siteId/groups/$groupId/events/$groupEventId")
            return fromJSON(TCMGetGroupEventDetailsResponseDTO.serializer(), response.data)
        }catch (e: ClientRequestException){
            // Only ClientRequestException is caught here, so any other exception thrown by the
            // call leaves this method unhandled.
            val respCode = e.response.status
            // Read before the status check, so it is read even when the exception is rethrown.
            val bodyText = e.response.bodyAsText()
            // Integer division picks the status class. A 404 gives 404 / 100 = 4, so its body is
            // decoded and returned, while 500 / 100 = 5 goes to the rethrow.
            if (respCode.value / 100 == 4) {
                // The error body is decoded with the same serializer as a success. A caller
                // therefore gets a 4xx reply as an ordinary return value and must tell the two
                // apart from the decoded fields, not from an exception.
                return fromJSON(TCMGetGroupEventDetailsResponseDTO.serializer(), bodyText)
            }else{
                // Rethrowing the same exception object keeps its response and status for the
                // caller.
                throw e
            }
        }
    }

    /**
     * Lists the current user's groups ("me/groups"). It returns TCMGetGroupsResponse, the same
     * type as getGroupsList, so both lists decode the same way.
     */
    suspend fun GetMyGroupsList(siteId: String): TCMGetGroupsResponse {
        try {
            val response: TCMCoreAPIResponse = TCMTHubManager.client.get(environment.endpointV2Url,"organizations/$siteId/me/groups")
            return fromJSON(TCMGetGroupsResponse.serializer(), response.data)
        }catch (e: ClientRequestException){
            val respCode = e.response.status
            val bodyText = e.response.bodyAsText()
            if (respCode.value / 100 == 4) {
                return fromJSON(TCMGetGroupsResponse.serializer(), bodyText)
            }else{
                throw e
            }
        }
    }

    /**
     * Accepts a pending join request with a POST that has no body. The request is named by
     * requestId inside the group's path, and the reply decodes as TCMPlainResponse.
     */
    suspend fun acceptGroupsRequests(siteId: String, groupId: String, requestId: String): TCMPlainResponse{
        try {
            val response: TCMCoreAPIResponse = TCMTHubManager.client.post(environment.endpointV2Url,"organizations/$siteId/groups/$groupId/requests/$requestId/accept")
            return fromJSON(TCMPlainResponse.serializer(), response.data)
        }catch (e: ClientRequestException){
            val respCode = e.response.status
            val bodyText = e.response.bodyAsText()
            if (respCode.value / 100 == 4) {
                return fromJSON(TCMPlainResponse.serializer(), bodyText)
            }else{
                throw e
            }
        }
    }

    /**
     * Same as acceptGroupsRequests except that the path ends in "decline" instead of "accept"; the
     * error handling is identical.
     */
    suspend fun declineGroupsRequests(siteId: String, groupId: String, requestId: String): TCMPlainResponse{
        try {
            val response: TCMCoreAPIResponse = TCMTHubManager.client.post(environment.endpointV2Url,"organizations/$siteId/groups/$groupId/requests/$requestId/decline")
            return fromJSON(TCMPlainResponse.serializer(), response.data)
        }catch (e: ClientRequestException){
            val respCode = e.response.status
            val bodyText = e.response.bodyAsText()
            if (respCode.value / 100 == 4) {
                return fromJSON(TCMPlainResponse.serializer(), bodyText)
            }else{
                throw e
            }
        }
    }

    /**
     * Reads one group's details; updateGroupDetails decodes its reply into this same type.
     */
    suspend fun getGroupDetails(siteId: String, groupId: String): TCMGetGroupDetailsResponse{
        try {
            val response: TCMCoreAPIResponse = TCMTHubManager.client.get(environment.endpointV2Url,"organizations/$siteId/groups/$groupId")
            return fromJSON(TCMGetGroupDetailsResponse.serializer(), response.data)
        }catch (e: ClientRequestException){
            val respCode = e.response.status
            val bodyText = e.response.bodyAsText()
            if (respCode.value / 100 == 4) {
                return fromJSON(TCMGetGroupDetailsResponse.serializer(), bodyText)
            }else{
                throw e
            }
        }
    }

    /**
     * Lists a group's events; GetGroupEventDetails fetches one of them by adding its id to this
     * path.
     */
    suspend fun getGroupEvents(siteId: String, groupId: String): TCMGetGroupEventsResponseDTO{
        try {
            val response: TCMCoreAPIResponse = TCMTHubManager.client.get(environment.endpointV2Url,"organizations/$siteId/groups/$groupId/events")
            return fromJSON(TCMGetGroupEventsResponseDTO.serializer(), response.data)
        }catch (e: ClientRequestException){
            val respCode = e.response.status
            val bodyText = e.response.bodyAsText()
            if (respCode.value / 100 == 4) {
                return fromJSON(TCMGetGroupEventsResponseDTO.serializer(), bodyText)
            }else{
                throw e
            }
        }
    }

    /**
     * Lists a group's members. removeMember and promoteLeader address one member by appending
     * userId to this path.
     */
    suspend fun getGroupMembers(siteId: String, groupId: String): TCMGetGroupMembersResponse{
        try {
            val response: TCMCoreAPIResponse = TCMTHubManager.client.get(environment.endpointV2Url,"organizations/$siteId/groups/$groupId/members")
            return fromJSON(TCMGetGroupMembersResponse.serializer(), response.data)
        }catch (e: ClientRequestException){
            val respCode = e.response.status
            val bodyText = e.response.bodyAsText()
            if (respCode.value / 100 == 4) {
                return fromJSON(TCMGetGroupMembersResponse.serializer(), bodyText)
            }else{
                throw e
            }
        }
    }

    /**
     * Lists every group at a site, whereas GetMyGroupsList narrows the path to "me".
     */
    suspend fun getGroupsList(siteId: String): TCMGetGroupsResponse{
        try {
            val response: TCMCoreAPIResponse = TCMTHubManager.client.get(environment.endpointV2Url,"organizations/$siteId/groups")
            return fromJSON(TCMGetGroupsResponse.serializer(), response.data)
        }catch (e: ClientRequestException){
            val respCode = e.response.status
            val bodyText = e.response.bodyAsText()
            if (respCode.value / 100 == 4) {
                return fromJSON(TCMGetGroupsResponse.serializer(), bodyText)
            }else{
                throw e
            }
        }
    }

    /**
     * Reads join requests for the whole site from "group-requests", a path outside any single
     * group. getMyGroupsRequests adds "/me" to this path and shares its response type.
     */
    suspend fun getGroupsRequests(siteId: String): TCMGetGroupRequestsResponse{
        try {
            val response: TCMCoreAPIResponse = TCMTHubManager.client.get(environment.endpointV2Url,"organizations/$siteId/group-requests")
            return fromJSON(TCMGetGroupRequestsResponse.serializer(), response.data)
        }catch (e: ClientRequestException){
            val respCode = e.response.status
            val bodyText = e.response.bodyAsText()
            if (respCode.value / 100 == 4) {
                return fromJSON(TCMGetGroupRequestsResponse.serializer(), bodyText)
            }else{
                throw e
            }
        }
    }


    suspend fun getMyGroupsRequests(siteId: String): TCMGetGroupRequestsResponse{
        try {
            val response: TCMCoreAPIResponse = TCMTHubManager.client.get(environment.endpointV2Url,"organizations/$siteId/group-requests/me")
            return fromJSON(TCMGetGroupRequestsResponse.serializer(), response.data)
        }catch (e: ClientRequestException){
            val respCode = e.response.status
            val bodyText = e.response.bodyAsText()
            if (respCode.value / 100 == 4) {
                return fromJSON(TCMGetGroupRequestsResponse.serializer(), bodyText)
            }else{
                throw e
            }
        }
    }

    /**
     * Joins a group with a POST that has no body; leaveGroup uses the same pattern with "leave".
     */
    suspend fun joinGroup(siteId: String, groupId: String): TCMPlainResponse{
        try {
            val response: TCMCoreAPIResponse = TCMTHubManager.client.post(environment.endpointV2Url,"organizations/$siteId/groups/$groupId/join")
            return fromJSON(TCMPlainResponse.serializer(), response.data)
        }catch (e: ClientRequestException){
            val respCode = e.response.status
            val bodyText = e.response.bodyAsText()
            if (respCode.value / 100 == 4) {
                return fromJSON(TCMPlainResponse.serializer(), bodyText)
            }else{
                throw e
            }
        }
    }

    /**
     * Leaves a group with a POST to ".../leave". The result is a TCMPlainResponse, and a 4xx body
     * is returned the same way as a success.
     */
    suspend fun leaveGroup(siteId: String, groupId: String): TCMPlainResponse{
        try {
            val response: TCMCoreAPIResponse = TCMTHubManager.client.post(environment.endpointV2Url,"organizations/$siteId/groups/$groupId/leave")
            return fromJSON(TCMPlainResponse.serializer(), response.data)
        }catch (e: ClientRequestException){
            val respCode = e.response.status
            val bodyText = e.response.bodyAsText()
            if (respCode.value / 100 == 4) {
                return fromJSON(TCMPlainResponse.serializer(), bodyText)
            }else{
                throw e
            }
        }
    }

    /**
     * Sets or clears one member's leader status. The same endpoint takes isLeader true or false,
     * so the flag decides the outcome, not the method's name.
     */
    suspend fun promoteLeader(siteId: String, groupId: String, userId: String, isLeader: Boolean): TCMPlainResponse{
        try {
            // The flag is nested as TCMMemberLeaderRequest(TCMMemberLeaderData(isLeader)) and
            // serialized with toJSON before the POST. isLeader = false uses the same path and
            // call.
            val response: TCMCoreAPIResponse = TCMTHubManager.client.post(environment.endpointV2Url,"organizations/$siteId/groups/$groupId/members/$userId/leaders", _body = toJSON(TCMMemberLeaderRequest.serializer(), TCMMemberLeaderRequest(
                TCMMemberLeaderData(
                    isLeader = isLeader
                )
            )))
            return fromJSON(TCMPlainResponse.serializer(), response.data)
        }catch (e: ClientRequestException){
            val respCode = e.response.status
            val bodyText = e.response.bodyAsText()
            if (respCode.value / 100 == 4) {
                return fromJSON(TCMPlainResponse.serializer(), bodyText)
            }else{
                throw e
            }
        }
    }

    /**
     * Removes a member with an HTTP DELETE on that member's path, sending no body.
     */
    suspend fun removeMember(siteId: String, groupId: String, userId: String): TCMPlainResponse{
        try {
            val response: TCMCoreAPIResponse = TCMTHubManager.client.delete(environment.endpointV2Url,"organizations/$siteId/groups/$groupId/members/$userId")
            return fromJSON(TCMPlainResponse.serializer(), response.data)
        }catch (e: ClientRequestException){
            val respCode = e.response.status
            val bodyText = e.response.bodyAsText()
            if (respCode.value / 100 == 4) {
                return fromJSON(TCMPlainResponse.serializer(), bodyText)
            }else{
                throw e
            }
        }
    }

    /**
     * Returns the decoded reply, not newData, so the returned details are what the server sent
     * back. A 4xx body is decoded into the same type and returned.
     */
    suspend fun updateGroupDetails(siteId: String, groupId: String, newData: TCMUpdateGroupData): TCMGetGroupDetailsResponse{
        try {
            // This is a PATCH whose body nests newData under "data". The reply is parsed as
            // full group details, the same type getGroupDetails returns.
            val response: TCMCoreAPIResponse = TCMTHubManager.client.patch(environment.endpointV2Url,"organizations/$siteId/groups/$groupId",_body= toJSON(TCMUpdateGroupRequest.serializer(), TCMUpdateGroupRequest(
                data=newData
            )))
            return fromJSON(TCMGetGroupDetailsResponse.serializer(), response.data)
        }catch (e: ClientRequestException){
            val respCode = e.response.status
            val bodyText = e.response.bodyAsText()
            if (respCode.value / 100 == 4) {
                return fromJSON(TCMGetGroupDetailsResponse.serializer(), bodyText)
            }else{
                throw e
            }
        }
    }
}
