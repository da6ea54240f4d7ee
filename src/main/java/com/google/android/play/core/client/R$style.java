/*
 * Declares a single static, non-final integer style resource identifier for this package.
 */
package com.google.android.play.core.client;

public final class R$style {
  public static int Theme_PlayCore_Transparent = 0x7f130203;
  
}
