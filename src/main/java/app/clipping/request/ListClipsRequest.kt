package app.clipping.request

import app.clipping.EventClipMapper
import app.clipping.api.ClipApi
import app.clipping.api.model.ClipsResponse
import com.syvonex.clipping.model.ClipResponse
import com.syvonex.core.model.Failure
import com.syvonex.core.usecase.Result
import com.syvonex.core.usecase.UseCase
import kotlinx.coroutines.CoroutineDispatcher

/**
 * UseCase for listing clips.
 * @param mainDispatcher Main coroutine context.
 * @param ioDispatcher IO coroutine context.
 * @param clipService Clip API service instance.
 * @param offset The offset for pagination.
 * @param limit The limit for pagination.
 * @param sort The sorting parameter.
 * @param search The search parameter.
 * @param statuses List of clip statuses to filter by.
 * @param timestamp Timestamp parameter.
 */
internal class ListClipsRequest(
    mainDispatcher: CoroutineDispatcher,
    ioDispatcher: CoroutineDispatcher,
    private val clipService: ClipApi,
    private val offset: Int,
    private val limit: Int,
    private val sort: String?,
    private val search: String?,
    private val statuses: List<String>,
    private val timestamp: Long?
) : UseCase<ClipResponse>(mainDispatcher, ioDispatcher) {

    /**
     * Executes the use case asynchronously.
     * Retrieves a list of clips based on specified criteria.
     *
     * @return The result of the execution, wrapped in a [Result] object.
     */
    override suspend fun executeSuspend(): Result<ClipResponse, Failure> {
        // limit and offset are always sent. sort and search are sent only when non-empty, and
        // timestamp only when non-null. For example, limit 20, offset 40, sort "" and search null
        // give {limit=20, offset=40}.
        val params = hashMapOf<String, String>().apply {
            this["limit"] = limit.toString()
            this["offset"] = offset.toString()
            sort?.takeIf { it.isNotEmpty() }?.let {
                this["sort"] = it
            }
            search?.takeIf { it.isNotEmpty() }?.let {
                this["search"] = it
            }
            timestamp?.let {
                this["timestamp"] = it.toString()
            }
        }
        // Statuses travel separately from the params map and are handed to ClipRequests as a list.
        val call = ClipRequests.fetchClips(clipService, params, statuses)
        // A response without data maps to an empty ClipResponse rather than null.
        return safeCallMapped(call, ListClipsMapper::mapToClipList)
    }


    /**
     * Object responsible for mapping ClipsResponse to ClipResponse.
     * Provides methods to transform ClipsResponse into ClipResponse.
     */
    private object ListClipsMapper {

        /**
         * Maps a ClipsResponse object to a ClipResponse object.
         *
         * @param response The ClipsResponse object to map.
         * @return The mapped ClipResponse object.
         */
        fun mapToClipList(response: ClipsResponse?): ClipResponse =
            response?.data?.let { EventClipMapper.toClipList(it) } ?: ClipResponse()
    }
}
