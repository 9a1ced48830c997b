/*
 * Interface for getting and setting a UUID on an implementing object.
 */
package com.jallenex.bettercapes.utils;

import java.util.UUID;

public interface PlayerSkinUuidAccess {
    UUID bettercapes$getUuid();

    void bettercapes$setUuid(UUID value);
}
