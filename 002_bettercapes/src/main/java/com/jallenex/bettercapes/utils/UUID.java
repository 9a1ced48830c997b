/*
 * Holds a UUID as its text with dashes removed, so values built from dashed or plain strings or
 * from a java.util.UUID compare and hash by that text.
 */
package com.jallenex.bettercapes.utils;

public class UUID {

    private final String uuid;

    public UUID(String uuid) {
        this.uuid = uuid.replace("-", "");
    }

    public UUID(java.util.UUID uuid) {
        // A null UUID yields a fresh random value instead of failing, so two instances built from
        // null will almost surely differ.
        if (uuid == null) {
            this.uuid = java.util.UUID.randomUUID().toString().replace("-", "");
            return;
        }
        this.uuid = uuid.toString().replace("-", "");
    }

    @Override
    public String toString() {
        return uuid;
    }

    @Override
    public boolean equals(Object obj) {
        // The comparison is case-sensitive, so upper- and lower-case forms of the same hex differ.
        if (obj instanceof UUID other) {
            return this.uuid.equals(other.uuid);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return uuid.hashCode();
    }
}
