// Stand-in for Minecraft's User under its intermediary name class_320: the signed-in player's name, id and token.
package net.minecraft;

import java.util.UUID;

public class class_320 {
    private final String name;
    private final UUID uuid;
    private final String accessToken;

    public class_320(String name, UUID uuid, String accessToken) {
        this.name = name;
        this.uuid = uuid;
        this.accessToken = accessToken;
    }

    public String method_1676() {
        return name;
    }

    public UUID method_44717() {
        return uuid;
    }

    public String method_1674() {
        return accessToken;
    }
}
