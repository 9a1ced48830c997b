// Stand-in for Mojang's com.mojang.authlib.yggdrasil.YggdrasilMinecraftSessionService: posts the session join to the host
// named by the system property minecraft.api.session.host.
package com.mojang.authlib.yggdrasil;

import com.google.gson.JsonObject;
import com.mojang.authlib.exceptions.AuthenticationException;
import com.mojang.authlib.exceptions.AuthenticationUnavailableException;
import com.mojang.authlib.minecraft.MinecraftSessionService;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.UUID;

/**
 * Built with no arguments in this stub, unlike authlib, where YggdrasilAuthenticationService
 * creates it.
 */
public class YggdrasilMinecraftSessionService implements MinecraftSessionService {
    private static final String DEFAULT_SESSION_HOST = "https://sessionserver.mojang.com";

    private final HttpClient client = HttpClient.newHttpClient();

    @Override
    public void joinServer(UUID profileId, String authenticationToken, String serverId) throws AuthenticationException {
        JsonObject body = new JsonObject();
        body.addProperty("accessToken", authenticationToken);
        body.addProperty("selectedProfile", profileId.toString().replace("-", ""));
        body.addProperty("serverId", serverId);

        String host = System.getProperty("minecraft.api.session.host", DEFAULT_SESSION_HOST);
        HttpRequest request = HttpRequest.newBuilder(URI.create(host + "/session/minecraft/join"))
                .header("Content-Type", "application/json")
                .POST(HttpRequest.BodyPublishers.ofString(body.toString()))
                .build();

        HttpResponse<String> response;
        try {
            response = client.send(request, HttpResponse.BodyHandlers.ofString());
        } catch (IOException e) {
            throw new AuthenticationUnavailableException("Cannot contact the session host " + host, e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new AuthenticationUnavailableException("Interrupted while joining the session", e);
        }
        if (response.statusCode() / 100 != 2) {
            throw new AuthenticationException("Session join failed with status " + response.statusCode() + ": " + response.body());
        }
    }
}
