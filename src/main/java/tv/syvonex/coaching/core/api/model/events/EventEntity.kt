/*
 * Gson model of one event from the API: a top-level record with id, type and a self link, whose
 * AttributesEntity carries the name, status, schedule, stream URLs, game data, media and
 * highlights. Each @SerializedName sets the JSON key, and @Expose marks the field for a Gson
 * instance that excludes unannotated fields. The classes hold no logic; their nesting mirrors the
 * nesting of the JSON object. GetEventEntity and GetEventsEntity wrap instances of this type, and
 * callers read the fields directly, checking for null because any key may be missing.
 */
package tv.syvonex.coaching.core.api.model.events

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import tv.syvonex.coaching.core.api.model.events.tag.TagAttributes
import java.util.Date

class EventEntity {

    /**
     * Holds nearly all event data; null when the response has no "attributes" object, so any read
     * of a nested field needs a null check first.
     */
    @SerializedName("attributes")
    @Expose
    var attributes: AttributesEntity? = null

    @SerializedName("id")
    @Expose
    var id: String? = null

    @SerializedName("links")
    @Expose
    var links: LinksEntity? = null

    /**
     * Kept as the raw response string; nothing here maps it to an enum.
     */
    @SerializedName("type")
    @Expose
    var type: String? = null

    class AttributesEntity {

        @SerializedName("clubId")
        @Expose
        var clubId: String? = null

        @SerializedName("gameInfo")
        @Expose
        var gameInfo: GameInfoEntity? = null

        @SerializedName("media")
        @Expose
        var media: MediaEntity? = null

        @SerializedName("name")
        @Expose
        var name: String? = null

        /**
         * Raw status text; EventsLabelStatus.fromString can turn it into an enum, falling back to
         * UNDEFINED for unknown values.
         */
        @SerializedName("status")
        @Expose
        var status: String? = null

        @SerializedName("system")
        @Expose
        var system: SystemEntity? = null

        @SerializedName("urls")
        @Expose
        var urls: UrlsEntity? = null

        @SerializedName("streamType")
        @Expose
        var streamType: String? = null

        @SerializedName("payment")
        @Expose
        var payment: String? = null

        @SerializedName("permission")
        @Expose
        var permission: String? = null

        /**
         * Non-null Boolean with a default. Gson builds this class through its no-argument
         * constructor, so a missing key leaves false rather than null.
         */
        @SerializedName("isPlayerLogoHidden")
        @Expose
        var isPlayerLogoHidden: Boolean = false

        @SerializedName("startDateTime")
        @Expose
        var startDateTime: Date? = null

        @SerializedName("endDateTime")
        @Expose
        var endDateTime: Date? = null

        /**
         * Same default-false rule as isPlayerLogoHidden.
         */
        @SerializedName("isCoaching")
        @Expose
        var isCoaching: Boolean = false

        @SerializedName("mainBEId")
        @Expose
        var mainBEId: String? = null

        @SerializedName("highlights")
        @Expose
        var highlights: List<HighlightEntity>? = null

        @SerializedName("thumbnail")
        @Expose
        var thumbnail: String? = null

        /**
         * The property name differs from its JSON key "logo"; the annotation must keep "logo" for
         * the value to be filled.
         */
        @SerializedName("logo")
        @Expose
        var eventLogoUrl: String? = null

        @SerializedName("tags")
        @Expose
        var tags: List<TagAttributes>? = null

        /**
         * Declared inner, so each instance is tied to an AttributesEntity instance, unlike the
         * nested entity classes below. Holds one logo image's height, width and URL.
         */
        inner class LogoParameters {

            @SerializedName("height")
            @Expose
            var height: Int? = null

            @SerializedName("url")
            @Expose
            var url: String? = null

            @SerializedName("width")
            @Expose
            var width: Int? = null

        }

        /**
         * Two renditions of one logo, "android" and "original", each with its own size and URL.
         */
        inner class Urls {

            @SerializedName("android")
            @Expose
            var android: LogoParameters? = null

            @SerializedName("original")
            @Expose
            var original: LogoParameters? = null

        }

        inner class LogoData {

            @SerializedName("id")
            @Expose
            var id: String? = null
            @SerializedName("name")
            @Expose
            var name: String? = null

            @SerializedName("urls")
            @Expose
            var urls: Urls? = null
        }

        /**
         * Separate logo records for cut clip, live and VOD playback, reached through
         * MediaEntity.logos.
         */
        inner class LogoEntity {

            @SerializedName("cutClip")
            @Expose
            var cutClip: LogoData? = null

            @SerializedName("live")
            @Expose
            var live: LogoData? = null

            @SerializedName("vod")
            @Expose
            var vod: LogoData? = null

        }

        /**
         * The scores are nullable Ints, so a missing score stays distinct from a score of 0.
         */
        class GameInfoEntity {

            @SerializedName("cameraAutoProduction")
            @Expose
            var cameraAutoProduction: String? = null

            /**
             * The property is isAutoProduction but the key is "autoProduction"; the value stays
             * false when the key is absent.
             */
            @SerializedName("autoProduction")
            @Expose
            var isAutoProduction: Boolean = false

            @SerializedName("name")
            @Expose
            var name: String? = null

            @SerializedName("score1")
            @Expose
            var score1: Int? = null

            @SerializedName("score2")
            @Expose
            var score2: Int? = null

            @SerializedName("team1")
            @Expose
            var team1: String? = null

            @SerializedName("team1Id")
            @Expose
            var team1Id: String? = null

            @SerializedName("team2")
            @Expose
            var team2: String? = null

            @SerializedName("team2Id")
            @Expose
            var team2Id: String? = null

            @SerializedName("type")
            @Expose
            var type: String? = null

        }

        class MediaEntity {

            @SerializedName("logos")
            @Expose
            var logos: LogoEntity? = null

            @SerializedName("preRolls")
            @Expose
            var preRolls: PreRollsEntity? = null

            /**
             * Optional pre-roll links for each playback kind. Each kind is its own one-field
             * class, so any of the four can be null independently.
             */
            class PreRollsEntity {

                @SerializedName("vod")
                @Expose
                var vod: Vod? = null

                @SerializedName("live")
                @Expose
                var live: Live? = null

                @SerializedName("download")
                @Expose
                var download: Download? = null

                @SerializedName("cutClip")
                @Expose
                var cutClip: CutClip? = null

            }

            class Vod {

                @SerializedName("link")
                @Expose
                var link: String? = null

            }

            class Live {

                @SerializedName("link")
                @Expose
                var link: String? = null

            }

            class Download {

                @SerializedName("link")
                @Expose
                var link: String? = null

            }

            class CutClip {

                @SerializedName("link")
                @Expose
                var link: String? = null

            }

        }

        class SystemEntity {

            @SerializedName("id")
            @Expose
            var id: String? = null

            @SerializedName("name")
            @Expose
            var name: String? = null

        }

        /**
         * Stream addresses in hd and pano variants, each as a plain string and an MP4 string, plus
         * a highlight URL.
         */
        class UrlsEntity {

            @SerializedName("hd")
            @Expose
            var hd: String? = null

            @SerializedName("pano")
            @Expose
            var pano: String? = null

            @SerializedName("hdMP4")
            @Expose
            var hdMP4: String? = null

            @SerializedName("panoMP4")
            @Expose
            var panoMP4: String? = null

            @SerializedName("highlight")
            @Expose
            var highlight: String? = null

        }

    }

    /**
     * Only "self" is read from the links object; Gson skips any other keys in it.
     */
    class LinksEntity {

        @SerializedName("self")
        @Expose
        var self: String? = null

    }

    class HighlightEntity {
        /**
         * Reads either "id" or "_id"; if both appear, the one read last wins. Serialization always
         * writes "id".
         */
        @SerializedName("id", alternate = ["_id"])
        @Expose
        var id: String? = null

        /**
         * Boxed, unlike the event-level flags: null when the key is absent, so callers must choose
         * how to treat a missing value.
         */
        @SerializedName("isActive")
        @Expose
        var isActive: Boolean? = null

        @SerializedName("name")
        @Expose
        var name: String? = null

        @SerializedName("url")
        @Expose
        var url: String? = null


    }

}
