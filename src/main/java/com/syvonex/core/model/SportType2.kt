/*
 * Sports the API knows, each tied to its wire string: @SerializedName lets Gson map a JSON string
 * to a constant, and value holds that same string. For a string that is not listed, Gson's enum
 * handling yields null.
 */
package com.syvonex.core.model

import com.google.gson.annotations.SerializedName

enum class SportType2(val value: String) {

    @SerializedName("other")
    OTHER("other"),
    @SerializedName("soccer")
    SOCCER("soccer"),
    @SerializedName("basketball")
    BASKETBALL("basketball"),
    @SerializedName("handball")
    HANDBALL("handball"),
    @SerializedName("hockey")
    HOCKEY("hockey"),
    @SerializedName("volleyball")
    VOLLEYBALL("volleyball"),
    @SerializedName("beachvolleyball")
    BEACH_VOLLEYBALL("beachvolleyball"),
    @SerializedName("rugby")
    RUGBY("rugby"),
    @SerializedName("american_football")
    AMERICAN_FOOTBALL("american_football"),
    @SerializedName("fieldhockey")
    FIELD_HOCKEY("fieldhockey"),
    @SerializedName("rollerhockey")
    ROLLER_HOCKEY("rollerhockey"),
    @SerializedName("futsal")
    FUTSAL("futsal"),
    @SerializedName("wrestling")
    WRESTLING("wrestling"),
    @SerializedName("lacrosse")
    LACROSSE("lacrosse"),
    @SerializedName("gymnastics")
    GYMNASTIC("gymnastics"),
    @SerializedName("baseball")
    BASEBALL("baseball"),
    @SerializedName("snooker")
    SNOOKER("snooker"),
    @SerializedName("unsupported")
    UNSUPPORTED("unsupported");

    /**
     * Returns the constant name, such as BEACH_VOLLEYBALL, not the wire string beachvolleyball;
     * read value to get the wire string.
     */
    override fun toString() = name

    /**
     * Left empty so that extension functions can be declared on SportType2.Companion.
     */
    companion object
}
