/*
 * Supplies the base URL and project id: RetrofitServiceGenerator reads the URL once per service
 * and the id once per request.
 */
package com.syvonex.core.networking

interface ServiceConfig {
    val baseUrl: String
    val projectId: String
}
