// Part of the stand-in (small working replacement) for the Better Capes server: the plain HTTP side on the same port.
package com.jallenex.bettercapes.capesserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jetty.http.HttpHeader;
import org.eclipse.jetty.io.Content;
import org.eclipse.jetty.server.Handler;
import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.server.Response;
import org.eclipse.jetty.util.Callback;

/**
 * POST /session/minecraft/join (the session host the authlib stand-in posts to), POST .../version_files/update
 * (what BetterCapesUpdater asks), GET /gifs/{name}, GET /update/{file}, GET /login?token= and GET /premium.
 */
public class HttpRoutes extends Handler.Abstract {
    private static final Pattern CLIENT_VERSION = Pattern.compile("BetterCapes/([^\\s(]+)");

    private final CapesServer server;

    public HttpRoutes(CapesServer server) {
        this.server = server;
    }

    @Override
    public boolean handle(Request request, Response response, Callback callback) throws Exception {
        String path = Request.getPathInContext(request);
        String method = request.getMethod();
        if (method.equals("POST") && path.equals("/session/minecraft/join")) return join(request, response, callback);
        if (method.equals("POST") && path.endsWith("/version_files/update")) return updateCheck(request, response, callback);
        if (method.equals("GET") && path.startsWith("/gifs/")) {
            Path file = server.getGifs().download(path.substring("/gifs/".length()));
            if (file != null) return respond(response, callback, 200, "image/gif", Files.readAllBytes(file));
        }
        if (method.equals("GET") && path.startsWith("/update/")) {
            JsonNode latest = readLatestVersion();
            String filename = path.substring("/update/".length());
            Path file = server.getDataDir().resolve("update").resolve(filename);
            if (latest != null && filename.equals(latest.path("filename").asText()) && Files.isRegularFile(file)) {
                return respond(response, callback, 200, "application/java-archive", Files.readAllBytes(file));
            }
        }
        if (method.equals("GET") && path.equals("/login")) {
            UUID player = server.getStore().usePaymentToken(Request.extractQueryParameters(request).getValue("token"));
            if (player == null) return page(response, callback, 403, "This login link is invalid, expired or already used. Open the premium screen in the game to get a new one.");
            return page(response, callback, 200, "Signed in as " + player + ". Premium: " + (server.isPremium(player) ? "active" : "not active") + ". This test shop takes no payments.");
        }
        if (method.equals("GET") && path.equals("/premium")) {
            return page(response, callback, 200, "Better Capes Premium requires a Microsoft account. Sign in to Better Capes in the game, then open the premium screen to get your login link.");
        }
        Response.writeError(request, response, callback, 404);
        return true;
    }

    private boolean join(Request request, Response response, Callback callback) {
        JsonNode body;
        try {
            body = CapesServer.JSON.readTree(Content.Source.asString(request, StandardCharsets.UTF_8));
        } catch (Exception e) {
            return error(response, callback, 400, "IllegalArgumentException", "Malformed request");
        }
        UUID player = CapesConnection.parseUuid(body.path("selectedProfile"));
        String serverId = body.path("serverId").asText("");
        // Any non-blank access token is accepted here. The Minecraft session service that this
        // path imitates checks that the token is valid for the selected profile, and answers 403
        // ForbiddenOperationException when it is not.
        if (body.path("accessToken").asText("").isBlank()) return error(response, callback, 403, "ForbiddenOperationException", "Invalid token");
        if (player == null || serverId.isBlank()) return error(response, callback, 400, "IllegalArgumentException", "selectedProfile and serverId are required");
        server.getStore().recordJoin(serverId, player);
        CapesServer.log("session join: player " + player + " joined server id " + serverId);
        response.setStatus(204);
        callback.succeeded();
        return true;
    }

    private boolean updateCheck(Request request, Response response, Callback callback) throws Exception {
        JsonNode body;
        try {
            body = CapesServer.JSON.readTree(Content.Source.asString(request, StandardCharsets.UTF_8));
        } catch (Exception e) {
            return error(response, callback, 400, "invalid_input", "Malformed request");
        }
        ObjectNode info = CapesServer.JSON.createObjectNode();
        JsonNode latest = readLatestVersion();
        ObjectNode answer = CapesServer.JSON.createObjectNode();
        if (latest != null) {
            String filename = latest.path("filename").asText();
            info.set("game_versions", latest.has("game_versions") ? latest.get("game_versions") : body.path("game_versions"));
            info.set("loaders", latest.has("loaders") ? latest.get("loaders") : body.path("loaders"));
            info.put("version_number", latest.path("version_number").asText());
            info.putArray("files").addObject().put("id", latest.path("id").asText(filename)).put("url", server.getHttpBase() + "/update/" + filename).put("filename", filename);
        } else {
            // no update published: the client's own version (from its User-Agent) is the newest
            String userAgent = request.getHeaders().get(HttpHeader.USER_AGENT);
            Matcher matcher = CLIENT_VERSION.matcher(userAgent == null ? "" : userAgent);
            if (!matcher.find()) return respond(response, callback, 200, "application/json", "{}".getBytes(StandardCharsets.UTF_8));
            info.set("game_versions", body.path("game_versions"));
            info.set("loaders", body.path("loaders"));
            info.put("version_number", matcher.group(1));
            info.putArray("files");
        }
        for (JsonNode hash : body.path("hashes")) {
            answer.set(hash.asText(), info);
        }
        return respond(response, callback, 200, "application/json", CapesServer.JSON.writeValueAsBytes(answer));
    }

    /** {@code <data>/update/latest.json}: {"version_number": ..., "filename": ...} and optionally id, game_versions, loaders */
    private JsonNode readLatestVersion() {
        Path file = server.getDataDir().resolve("update").resolve("latest.json");
        if (!Files.isRegularFile(file)) return null;
        try {
            JsonNode latest = CapesServer.JSON.readTree(file.toFile());
            return latest.path("version_number").asText("").isEmpty() || latest.path("filename").asText("").isEmpty() ? null : latest;
        } catch (Exception e) {
            CapesServer.log("failed to read " + file + ": " + e);
            return null;
        }
    }

    private static boolean error(Response response, Callback callback, int status, String error, String message) {
        ObjectNode body = CapesServer.JSON.createObjectNode().put("error", error).put("errorMessage", message);
        return respond(response, callback, status, "application/json", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static boolean page(Response response, Callback callback, int status, String text) {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Better Capes Premium</title></head><body><h1>Better Capes Premium</h1><p>" + text + "</p></body></html>";
        return respond(response, callback, status, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static boolean respond(Response response, Callback callback, int status, String contentType, byte[] body) {
        response.setStatus(status);
        response.getHeaders().put(HttpHeader.CONTENT_TYPE, contentType);
        response.write(true, ByteBuffer.wrap(body), callback);
        return true;
    }
}
