package com.syvonex.playerui

import android.view.View
import kotlin.LazyThreadSafetyMode

fun <ViewT : View> View.findLazyView(id: Int): Lazy<ViewT> {
  // NONE means the lookup runs without locking on first access, so use it from one thread.
  return lazy(LazyThreadSafetyMode.NONE) {
    // suppress warning as view holders are here to hide unavoidable casts
    @Suppress("UNCHECKED_CAST")
    this.findViewById<View>(id) as ViewT
  }
}
