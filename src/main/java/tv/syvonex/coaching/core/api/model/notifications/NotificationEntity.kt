/*
 * Maps one notification resource, with id and type at the top level. Message, category, status, a
 * second type, params and actions sit under attributes. Params carries club details and an
 * actionStatus, while actions holds approve and reject as strings.
 */
package tv.syvonex.coaching.core.api.model.notifications

import com.google.gson.annotations.SerializedName

class NotificationEntity {
    @SerializedName("attributes")
    var attributes: AttributesEntity? = null

    @SerializedName("id")
    var id: String? = null

    @SerializedName("type")
    var type: String? = null

    class AttributesEntity {
        @SerializedName("actions")
        var actions: ActionsEntity? = null

        @SerializedName("category")
        var category: String? = null

        @SerializedName("message")
        var message: String? = null

        @SerializedName("params")
        var params: ParamsEntity? = null

        @SerializedName("status")
        var status: String? = null

        /**
         * This type is separate from the resource-level type: both use the key "type", but at
         * different nesting depths.
         */
        @SerializedName("type")
        var type: String? = null

        class ParamsEntity {
            @SerializedName("actionStatus")
            var actionStatus: String? = null

            @SerializedName("clubId")
            var clubId: String? = null

            @SerializedName("clubName")
            var clubName: String? = null
        }

        /**
         * Approve and reject are plain strings; nothing here interprets or acts on their contents.
         */
        class ActionsEntity {
            @SerializedName("approve")
            var approve: String? = null

            @SerializedName("reject")
            var reject: String? = null
        }
    }
}
