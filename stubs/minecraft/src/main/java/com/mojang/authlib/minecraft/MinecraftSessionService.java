// Stand-in for Mojang's com.mojang.authlib.minecraft.MinecraftSessionService: the session join a client makes before a server checks it.
package com.mojang.authlib.minecraft;

import com.mojang.authlib.exceptions.AuthenticationException;

import java.util.UUID;

/**
 * Only joinServer here, unlike authlib, whose interface also declares hasJoinedServer.
 */
public interface MinecraftSessionService {
    void joinServer(UUID profileId, String authenticationToken, String serverId) throws AuthenticationException;
}
