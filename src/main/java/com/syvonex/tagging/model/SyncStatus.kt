/*
 * Lists sync states with their wire strings. toString returns the string, and parse maps a string
 * back case-insensitively, so "SYNC" gives SYNC.
 */
package com.syvonex.tagging.model

import android.util.Log

enum class SyncStatus(val value: String){
    SYNC("sync"),
    NOT_SYNC("not_sync"),
    THRESHOLD_REACHED("threshold_reached"),
    UNKNOWN("unknown");

    override fun toString(): String {
        return value
    }


    companion object PARSER{
        /**
         * Null or unmatched input, such as "pending", logs a warning and yields UNKNOWN instead of
         * throwing.
         */
        fun parse(status: String?) : SyncStatus{
            when(status){
                null ->{}
                else ->{
                    SyncStatus.values().forEach {
                        if (status.equals(it.value,true)){
                            return it
                        }
                    }
                }
            }

            Log.w("Status"," Undefined Status" + "; Status = $status")
            return SyncStatus.UNKNOWN
        }
    }
}
