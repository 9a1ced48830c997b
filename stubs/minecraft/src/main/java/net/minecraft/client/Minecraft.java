// Stand-in for Minecraft's net.minecraft.client.Minecraft: the one client object, its current screen, settings, player,
// level, textures and toasts, and its queue of tasks for the client thread. Its fields are kept equal to class_310's.
package net.minecraft.client;

import java.io.File;
import java.util.concurrent.CompletableFuture;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.minecraft.MinecraftSessionService;
import com.mojang.authlib.yggdrasil.YggdrasilMinecraftSessionService;

import net.minecraft.class_310;
import net.minecraft.class_437;
import net.minecraft.class_634;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.components.toasts.ToastManager;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.resources.SkinManager;
import net.minecraft.server.Services;

public class Minecraft extends class_310 {
    public class_437 screen;
    public final Font font;
    public final Options options;
    public final File gameDirectory;
    public LocalPlayer player;
    public ClientLevel level;
    public final KeyboardHandler keyboardHandler = new KeyboardHandler();
    public final MouseHandler mouseHandler = new MouseHandler();
    public final GameRenderer gameRenderer = new GameRenderer();
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private final TextureManager textureManager = new TextureManager();
    private final ToastManager toastManager = new ToastManager();
    private final MinecraftSessionService sessionService = new YggdrasilMinecraftSessionService();
    private final Services services = new Services(sessionService);
    private final EntityModelSet entityModels = new EntityModelSet();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();
    private final SkinManager skinManager = new SkinManager();
    private ClientPacketListener connection;
    private volatile boolean running = true;

    public Minecraft(File gameDirectory, User user) {
        // Minecraft's constructor takes a game configuration; here a directory and a user are
        // enough, and each client gets a font and options built with no arguments.
        this(gameDirectory, user, new Font(), new Options());
    }

    private Minecraft(File gameDirectory, User user, Font font, Options options) {
        super(gameDirectory, user, font, options);
        this.gameDirectory = gameDirectory;
        this.font = font;
        this.options = options;
    }

    public static Minecraft getInstance() {
        return (Minecraft) instance;
    }

    // The stand-in's own: puts the client in the level as the player (null, null leaves it).
    public void setLevel(ClientLevel level, LocalPlayer player) {
        this.level = level;
        this.field_1687 = level;
        this.player = player;
        this.field_1724 = player;
        // A new packet listener is made around the level on each call, where Minecraft's
        // connection comes from joining a world or server rather than from the level.
        this.connection = level == null ? null : new ClientPacketListener(level);
    }

    public void setScreen(class_437 screen) {
        method_1507(screen);
    }

    @Override
    protected void onScreenChanged(class_437 screen) {
        this.screen = screen;
    }

    public User getUser() {
        return (User) method_1548();
    }

    @Override
    public TextureManager method_1531() {
        return textureManager;
    }

    public TextureManager getTextureManager() {
        return textureManager;
    }

    public ToastManager getToastManager() {
        return toastManager;
    }

    public ToastManager getToasts() {
        return toastManager;
    }

    public RenderBuffers renderBuffers() {
        return renderBuffers;
    }

    @Override
    public MinecraftSessionService method_1495() {
        return sessionService;
    }

    public MinecraftSessionService getMinecraftSessionService() {
        return sessionService;
    }

    public Services services() {
        return services;
    }

    public EntityModelSet getEntityModels() {
        return entityModels;
    }

    @Override
    public EntityRenderDispatcher method_1561() {
        return entityRenderDispatcher;
    }

    public EntityRenderDispatcher getEntityRenderDispatcher() {
        return entityRenderDispatcher;
    }

    public SkinManager getSkinManager() {
        return skinManager;
    }

    // The signed-in player's profile.
    public GameProfile getGameProfile() {
        return new GameProfile(getUser().getProfileId(), getUser().getName());
    }

    @Override
    public class_634 method_1562() {
        return connection;
    }

    public ClientPacketListener getConnection() {
        return connection;
    }

    // Asks the client loop to end.
    public void stop() {
        running = false;
    }

    public boolean isRunning() {
        return running;
    }

    public CompletableFuture<Void> submit(Runnable task) {
        return method_20493(task);
    }
}
