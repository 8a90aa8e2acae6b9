// Stand-in for the host's part of a running game (Fabric Loader and Minecraft): it creates the mods'
// entrypoints named in fabric.mod.json, fires the registration events, joins one player who holds the
// spawn egg, and runs commands, ticks, keys, item use and frames as the game would.
package host;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestion;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.itemgroup.v1.FabricItemGroupEntries;
import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_10055;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1297;
import net.minecraft.class_1588;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1838;
import net.minecraft.class_1937;
import net.minecraft.class_2168;
import net.minecraft.class_2561;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_4604;
import net.minecraft.class_5134;
import net.minecraft.class_5498;
import net.minecraft.class_742;
import net.minecraft.class_746;
import net.minecraft.class_759;
import net.minecraft.class_761;
import net.minecraft.class_7706;
import net.minecraft.class_989;
import net.minecraft.server.MinecraftServer;
import top.solvazo.armorstand.PlayerRenderer;

public final class Game {
    /** Ticks run at the game's pace, 20 a second, since the client times its animations by the clock. */
    private static final long TICK_MILLIS = 50L;
    private static Game instance;

    public final MinecraftServer server = new MinecraftServer();
    public final class_3218 world = server.world;
    public final class_1937 clientWorld = new class_1937(true);
    public final class_310 client = class_310.method_1551();
    public final CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();
    public final FabricItemGroupEntries spawnEggs = new FabricItemGroupEntries();
    public final class_4184 camera = new class_4184();
    public final class_761 worldRenderer = new class_761(clientWorld);
    public final class_759 handRenderer = new class_759();
    public final class_989 heldItemLayer = new class_989();
    private final UUID playerUuid = UUID.nameUUIDFromBytes("Player".getBytes(StandardCharsets.UTF_8));
    public class_3222 player;
    /** The render state of the player drawn in the last frame. */
    public class_10055 lastPlayerState;

    private Game(Path gameDir) throws Exception {
        FabricLoader.getInstance().setGameDir(gameDir);
        List<JsonObject> mods = new ArrayList<>();
        for (URL url : Collections.list(ClassLoader.getSystemResources("fabric.mod.json"))) {
            try (InputStream in = url.openStream()) {
                mods.add(JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject());
            }
        }
        for (String side : List.of("main", "client")) {
            for (JsonObject mod : mods) {
                JsonElement entrypoints = mod.getAsJsonObject("entrypoints").get(side);
                for (JsonElement entrypoint : entrypoints == null ? List.<JsonElement>of() : entrypoints.getAsJsonArray()) {
                    System.out.println("[host] " + side + " entrypoint of " + mod.get("id").getAsString() + ": " + entrypoint.getAsString());
                    Object initializer = Class.forName(entrypoint.getAsString()).getConstructor().newInstance();
                    if (initializer instanceof ModInitializer main) {
                        main.onInitialize();
                    } else {
                        ((ClientModInitializer) initializer).onInitializeClient();
                    }
                }
            }
        }
        CommandRegistrationCallback.EVENT.invoke(callback -> callback.register(dispatcher, null, null));
        ItemGroupEvents.modifyEntriesEvent(class_7706.field_40202).invoke(callback -> callback.modifyEntries(spawnEggs));
        join();
    }

    /** Starts the game once in this process, in the given game directory; later calls return it. */
    public static synchronized Game start(Path gameDir) throws Exception {
        if (instance == null) {
            instance = new Game(gameDir);
        }
        return instance;
    }

    /** The player joins, holding the first spawn egg a mod added; the client joins before the server's join event. */
    public void join() {
        player = new class_3222(world, playerUuid);
        class_746 clientPlayer = new class_746(clientWorld, playerUuid);
        player.client = clientPlayer;
        client.field_1724 = clientPlayer;
        if (!spawnEggs.items.isEmpty()) {
            player.mainHandStack = new class_1799(spawnEggs.items.get(0), 1);
        }
        place(0.0D, 64.0D, 0.0D);
        clientPlayer.resetPosition();
        world.entities.add(player);
        clientWorld.entities.add(clientPlayer);
        server.method_3760().players.put(playerUuid, player);
        ClientPlayConnectionEvents.JOIN.invoke(listener -> listener.onPlayReady(null, ClientPlayNetworking.toServer(player), client));
        ServerPlayConnectionEvents.JOIN.invoke(listener -> listener.onPlayReady(new class_3244(player), ServerPlayNetworking.toClient(player), server));
    }

    /** The client disconnects and the server lets the player go. */
    public void leave() {
        ClientPlayConnectionEvents.DISCONNECT.invoke(listener -> listener.onPlayDisconnect(null, client));
        server.method_3760().players.remove(playerUuid);
        world.entities.remove(player);
        clientWorld.entities.remove(client.field_1724);
        client.method_1507(null);
        client.field_1724 = null;
        player = null;
    }

    /** Runs a command line, with or without its slash, as the player or, with no player, as the console. */
    public void command(String line, boolean console) {
        class_2168 source = new class_2168(console ? null : player);
        try {
            dispatcher.execute(line.startsWith("/") ? line.substring(1) : line, source);
        } catch (CommandSyntaxException e) {
            source.method_9213(class_2561.method_43470(e.getMessage()));
        }
    }

    public List<String> suggest(String line) {
        String input = line.startsWith("/") ? line.substring(1) : line;
        return dispatcher.getCompletionSuggestions(dispatcher.parse(input, new class_2168(player))).join()
                .getList().stream().map(Suggestion::getText).toList();
    }

    /** One server tick, then one client tick, paced at the game's rate. */
    public void tick() throws InterruptedException {
        Thread.sleep(TICK_MILLIS);
        for (class_1297 entity : List.copyOf(world.entities)) {
            entity.tick();
        }
        if (player != null) {
            player.method_7357().tick();
        }
        ServerTickEvents.END_SERVER_TICK.invoke(listener -> listener.onEndTick(server));
        class_746 clientPlayer = client.field_1724;
        if (player != null && clientPlayer != null) {
            clientPlayer.resetPosition();
            if (player.field_6037) {
                clientPlayer.method_18800(player.velocity().field_1352, player.velocity().field_1351, player.velocity().field_1350);
                player.field_6037 = false;
            }
            clientPlayer.setPosition(player.method_23317(), player.method_23318(), player.method_23321());
            clientPlayer.method_18380(player.method_18376());
            clientPlayer.method_5996(class_5134.field_47760).method_6192(player.method_5996(class_5134.field_47760).method_6201());
            clientPlayer.method_18382();
        }
        ClientTickEvents.END_CLIENT_TICK.invoke(listener -> listener.onEndTick(client));
    }

    /** Presses and releases the key bound to the GLFW key code. */
    public boolean pressKey(int code) {
        for (class_304 key : KeyBindingHelper.keys()) {
            if (key.code() == code) {
                key.setPressed(true);
                key.setPressed(false);
                return true;
            }
        }
        return false;
    }

    // What the launcher sets applies to the player on both sides.

    public void place(double x, double y, double z) {
        player.setPosition(x, y, z);
        client.field_1724.setPosition(x, y, z);
    }

    public void look(float yaw, float pitch) {
        player.setLook(yaw, pitch);
        client.field_1724.setLook(yaw, pitch);
    }

    public void sneak(boolean sneaking) {
        player.setSneaking(sneaking);
        client.field_1724.setSneaking(sneaking);
    }

    public void onGround(boolean onGround) {
        player.setOnGround(onGround);
        client.field_1724.setOnGround(onGround);
    }

    /** As the game does on a game mode change: creative and spectator players may fly, others may not. */
    public void gameMode(String mode) {
        player.gameMode = mode;
        player.method_31549().field_7478 = player.method_68878() || player.method_7325();
        player.method_31549().field_7479 &= player.method_31549().field_7478;
        player.method_7355();
    }

    public class_1588 spawnMonster(double x, double y, double z) {
        class_1588 monster = new class_1588(world);
        monster.setPosition(x, y, z);
        world.entities.add(monster);
        clientWorld.entities.add(monster);
        return monster;
    }

    /** Uses the held item, on the client then on the server, as the game does; a block use that passes falls back to use in the air. */
    public class_1269 use(boolean onBlock) {
        class_1799 stack = player.method_5998(class_1268.MAIN_HAND);
        if (stack == null || player.method_7357().isCoolingDown(stack)) {
            return class_1269.field_5811;
        }
        class_1792 item = stack.item();
        class_746 clientPlayer = client.field_1724;
        if (onBlock) {
            item.method_7884(new class_1838(clientWorld, clientPlayer, class_1268.MAIN_HAND));
            class_1269 result = item.method_7884(new class_1838(world, player, class_1268.MAIN_HAND));
            if (result != class_1269.field_5811) {
                return result;
            }
        } else {
            item.method_7836(clientWorld, clientPlayer, class_1268.MAIN_HAND);
        }
        return item.method_7836(world, player, class_1268.MAIN_HAND);
    }

    public List<class_1297> frame() {
        return frame(1.0F);
    }

    /** Renders one frame at tickDelta past the last tick: the camera, the entities drawn, first-person hands, and each drawn player's held-item layer and model. */
    public List<class_1297> frame(float tickDelta) {
        class_746 clientPlayer = client.field_1724;
        boolean firstPerson = client.field_1690.method_31044().method_31034();
        camera.method_19321(clientWorld, clientPlayer, !firstPerson, client.field_1690.perspective == class_5498.THIRD_PERSON_FRONT, tickDelta);
        List<class_1297> drawn = new ArrayList<>();
        worldRenderer.method_62211(camera, new class_4604(), drawn);
        if (firstPerson) {
            handRenderer.method_22976(tickDelta, new class_4587(), new class_4597.class_4598(), clientPlayer, 0xF000F0);
        }
        for (class_1297 entity : drawn) {
            if (entity instanceof class_742 drawnPlayer) {
                class_10055 state = new class_10055();
                state.field_53528 = drawnPlayer.method_5628();
                state.field_53465 = drawnPlayer.method_18376();
                heldItemLayer.method_17162(new class_4587(), new class_4597.class_4598(), 0xF000F0, state, 0.0F, 0.0F);
                PlayerRenderer.updatePlayer(drawnPlayer, state);
                PlayerRenderer.appendPlayer(drawnPlayer.method_5667(), state, new class_4587(), new class_4597.class_4598(), 0xF000F0, 0);
                lastPlayerState = state;
            }
        }
        return drawn;
    }
}
