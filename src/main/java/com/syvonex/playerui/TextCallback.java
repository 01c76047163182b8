/*
 * Single-method callback that hands back one string result.
 */
package com.syvonex.playerui;

public interface TextCallback {
  void onResult(String s);
}
