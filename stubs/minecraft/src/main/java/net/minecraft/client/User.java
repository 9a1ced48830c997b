// Stand-in for Minecraft's net.minecraft.client.User: the signed-in player's name, id and token.
package net.minecraft.client;

import java.util.UUID;

import net.minecraft.class_320;

public class User extends class_320 {
    public User(String name, UUID uuid, String accessToken) {
        super(name, uuid, accessToken);
    }

    public String getName() {
        return method_1676();
    }

    public UUID getProfileId() {
        return method_44717();
    }

    public String getAccessToken() {
        return method_1674();
    }
}
