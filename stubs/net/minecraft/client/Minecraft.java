// Stand-in for the Minecraft 1.21.1 client (not Mojang's code). Starting it loads the mods, builds
// the entity renderers and the game renderer; it runs client ticks (Forge's tick events around
// the level's tick), joins and leaves a single-player world.
package net.minecraft.client;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.fml.ModLoader;

public class Minecraft {
    private static Minecraft instance;

    public ClientLevel level;
    public LocalPlayer player;
    public MultiPlayerGameMode gameMode;
    public final Options options = new Options();
    public final DeltaTracker.Timer timer = new DeltaTracker.Timer();
    public final GameRenderer gameRenderer;
    private final EntityRenderDispatcher entityRenderDispatcher;
    private final ModelManager modelManager = new ModelManager();
    private Entity cameraEntity;
    private boolean pause;
    private ServerData currentServer;
    private IntegratedServer singleplayerServer;

    /**
     * Unlike the game's constructor, which takes a launch configuration, this one takes none and
     * only loads the mods and builds the two renderers.
     */
    public Minecraft() {
        instance = this;
        ModLoader.get().loadMods();
        entityRenderDispatcher = new EntityRenderDispatcher();
        gameRenderer = new GameRenderer(this);
    }

    public static Minecraft getInstance() {
        return instance;
    }

    public DeltaTracker getTimer() {
        return timer;
    }

    public boolean isPaused() {
        return pause;
    }

    public Entity getCameraEntity() {
        return cameraEntity;
    }

    public void setCameraEntity(Entity entity) {
        cameraEntity = entity;
    }

    public ServerData getCurrentServer() {
        return currentServer;
    }

    public IntegratedServer getSingleplayerServer() {
        return singleplayerServer;
    }

    public ModelManager getModelManager() {
        return modelManager;
    }

    public EntityRenderDispatcher getEntityRenderDispatcher() {
        return entityRenderDispatcher;
    }

    /**
     * Enters the single-player world saved in saves/worldFolder: its level, the local player in
     * it, seen through that player.
     */
    public void joinSingleplayer(String worldFolder, ClientLevel level, LocalPlayer player) {
        singleplayerServer = new IntegratedServer(worldFolder);
        currentServer = null;
        this.level = level;
        this.player = player;
        this.gameMode = new MultiPlayerGameMode();
        level.addEntity(player);
        cameraEntity = player;
    }

    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent.Pre());
        // Only the entities and the two level clocks advance here, while the game's client tick
        // also handles input, screens, sound and much more.
        if (level != null && !pause) {
            level.tickEntities();
            level.tick(() -> true);
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent.Post());
    }

    public void disconnect() {
        if (level != null) {
            MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        }
        level = null;
        player = null;
        gameMode = null;
        cameraEntity = null;
        singleplayerServer = null;
    }
}
