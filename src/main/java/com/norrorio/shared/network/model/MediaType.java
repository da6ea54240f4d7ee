/*
 * Media kinds paired with integer codes, read through getRaw: IMAGE is 1 and VIDEO is 2.
 */
package com.norrorio.shared.network.model;

public enum MediaType {
    IMAGE(1),
    VIDEO(2)
    ;

    private final int raw;

    MediaType(int raw) {
        this.raw = raw;
    }

    public final int getRaw() {
        return raw;
    }
}
