/*
 * Declares a single static, non-final integer resource identifier for this package.
 */
package androidx.lifecycle.runtime;

public final class R$id {
  public static int view_tree_lifecycle_owner = 0x7f0a0203;
  
}
