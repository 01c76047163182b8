/*
 * Copies a list of FormatModel and gives each one a display label. In HD mode two formats of the
 * same height are told apart by a bitrate suffix. In other modes each label comes from
 * StringUtils.resolutionLabel.
 */
package com.syvonex.playerui

import android.util.Log
import com.google.android.exoplayer2.Format
import com.syvonex.player.sdk.VideoMode

internal class TrackFormatList @JvmOverloads constructor(formats: List<FormatModel>,
    private val type: VideoMode, private val firstSuffix: String,
    private val secondSuffix: String) {

  /**
   * The list is a new one, but it holds the caller's FormatModel objects, so labels set here
   * change them too.
   */
  private val formats: MutableList<FormatModel>

  companion object {
      @JvmStatic
      fun fromExoFormats(exoFormats: List<Format>): List<FormatModel> {
          val list = mutableListOf<FormatModel>()
          var count = 0

          exoFormats.forEach {
              // The index counts from 0 in the order of exoFormats.
              list.add(FormatModel(it.bitrate, it.width, it.height, count++))
          }

          return list
      }
  }

  init {
      this.formats = mutableListOf()
      this.formats.addAll(formats)
  }

  private fun setIndexesFor(last: FormatModel,
      next: FormatModel) {
      // The higher bitrate gets firstSuffix. For example, heights 720/720 with bitrates 3000 and
      // 1500 give 3000 firstSuffix and 1500 secondSuffix, and equal bitrates give next
      // secondSuffix.
      if (next.bitrate > last.bitrate) {
          next.label = StringUtils.resolutionName(next).plus(" / $firstSuffix")
          last.label = StringUtils.resolutionName(last).plus(" / $secondSuffix")
      } else {
          next.label = StringUtils.resolutionName(next).plus(" / $secondSuffix")
          last.label = StringUtils.resolutionName(last).plus(" / $firstSuffix")
      }
  }

  fun buildLabels(): List<FormatModel> {
      if (type == VideoMode.HD) {
          // The outer loop stops one before the end, so a list of one HD format gets no label.
          for (i in 0 until formats.size - 1) {
                val l = formats[i]
                if (l.label == null) {
                    l.label = StringUtils.resolutionName(l)
                }

              Log.i(javaClass.name, "operationsAdapter.HD: $l")

              for (j in i + 1 until formats.size) {
                  val r = formats[j]
                  Log.i(javaClass.name, "operationsAdapter: another HD $r")
                  // Only the first later format with the same height is paired, and the scan then
                  // stops for this l.
                  if (r.height == l.height) {
                      setIndexesFor(l, r)
                      break
                  } else {
                      if (r.label == null) {
                          r.label = StringUtils.resolutionName(r)
                      }
                  }
              }
          }
      } else {
          for (formatModel in formats) {
                val label = StringUtils.resolutionLabel(formatModel)
                // A null result keeps any existing label.
                if (label != null) {
                    formatModel.label = label
                }
          }
      }
      return formats
  }

}
