/*
 * An empty marker class with no members or behaviour of its own.
 */
package com.norrorio.android.applications;

public final class Application_ComponentTreeDeps {
}
