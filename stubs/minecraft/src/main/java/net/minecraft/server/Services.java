// Stand-in for Minecraft's net.minecraft.server.Services: the Mojang services a client or server uses, here the session service.
package net.minecraft.server;

import com.mojang.authlib.minecraft.MinecraftSessionService;

/**
 * This holds only the session service, unlike Minecraft's, which holds more.
 */
public record Services(MinecraftSessionService sessionService) {
}
