/*
 * Declares a single static, non-final integer resource identifier for this package.
 */
package coil.base;

public final class R$id {
    public static int coil_request_manager = 2131361909;
}
