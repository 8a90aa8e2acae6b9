// Stand-in for the game's launch and its screen: starts the game (see Game) in the game directory given
// as the first argument, or the working directory, then reads typed lines from standard input until it
// ends and prints what the game would show after each.
package host;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.lwjgl.glfw.GLFW;

import net.minecraft.class_1297;
import net.minecraft.class_1588;
import net.minecraft.class_1657;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_5134;
import net.minecraft.class_5498;
import top.solvazo.armorstand.config.ConfigHolder;
import top.solvazo.armorstand.state.ModelInstanceManager;
import top.solvazo.armorstand.util.RendererManager;
import top.solvazo.blazerod.api.resource.ModelInstance;
import top.solvazo.blazerod.model.TransformId;

public final class Launcher {
    private static final String HELP = """
            /<command>             run a command as the player         console <command>  run it as the server console
            suggest <command>      list tab suggestions                tick [n]           run n ticks (default 1)
            key <name>             press a bound key (o, y, u, ...), then one tick
            sneak on|off           hold or release sneak               jump on|off        hold or release jump
            ground on|off          stand on the ground or be in the air
            look <yaw> <pitch>     place <x> <y> <z>                   gamemode survival|creative|spectator
            screen                 show the open screen                click <n>          click its n-th button
            use air|block          use the held item                   spawn <x> <y> <z>  spawn a monster
            die | respawn | leave | join                               perspective first|back|front
            frame [delta]          render one frame, delta (default 1) of a tick past the last one
            state                  show the player and monsters""";

    private Launcher() {
    }

    public static void main(String[] args) throws Exception {
        Game game = Game.start(Path.of(args.length > 0 ? args[0] : "."));
        System.out.println("[host] ready; type help for the commands");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        boolean echo = System.console() == null;
        class_437 shownScreen = null;
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            line = line.stripLeading();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            if (echo) {
                System.out.println("> " + line);
            }
            try {
                run(game, line);
            } catch (Exception e) {
                System.out.println("! " + e);
            }
            // Chat meant for the player is held in a list on the client player, then printed and
            // cleared after each input line, where Minecraft would show it in the chat box on
            // screen.
            if (game.client.field_1724 != null) {
                game.client.field_1724.messages.forEach(System.out::println);
                game.client.field_1724.messages.clear();
            }
            if (game.client.field_1755 != shownScreen) {
                shownScreen = game.client.field_1755;
                System.out.println(shownScreen == null ? "screen closed" : describe(shownScreen));
            }
            // Sounds are only recorded by name, and particles are only counted per type. Both are
            // listed and cleared here, where Minecraft would play the sounds and draw the
            // particles.
            if (!game.world.sounds.isEmpty()) {
                System.out.println("sounds: " + String.join(", ", game.world.sounds));
                game.world.sounds.clear();
            }
            if (!game.world.particles.isEmpty()) {
                List<String> counts = new ArrayList<>();
                game.world.particles.forEach((type, count) -> counts.add(type + " x" + count));
                System.out.println("particles: " + String.join(", ", counts));
                game.world.particles.clear();
            }
        }
    }

    private static void run(Game game, String line) throws Exception {
        String[] words = line.split("\\s+");
        String rest = line.substring(words[0].length()).strip();
        switch (words[0]) {
            case "help" -> System.out.println(HELP);
            case "console" -> game.command(rest, true);
            case "suggest" -> System.out.println("suggestions: " + game.suggest(line.substring(words[0].length() + 1)));
            case "tick" -> {
                for (int i = words.length > 1 ? Integer.parseInt(words[1]) : 1; i > 0; i--) {
                    game.tick();
                }
            }
            case "key" -> {
                int code = words[1].length() == 1
                        ? GLFW.GLFW_KEY_A + Character.toLowerCase(words[1].charAt(0)) - 'a'
                        : GLFW.class.getField("GLFW_KEY_" + words[1].toUpperCase(Locale.ROOT)).getInt(null);
                System.out.println(game.pressKey(code) ? "pressed " + words[1] : "no binding for " + words[1]);
                game.tick();
            }
            case "sneak" -> game.sneak(words[1].equals("on"));
            case "jump" -> game.client.field_1690.field_1903.setPressed(words[1].equals("on"));
            case "ground" -> game.onGround(words[1].equals("on"));
            case "look" -> game.look(Float.parseFloat(words[1]), Float.parseFloat(words[2]));
            case "place" -> game.place(Double.parseDouble(words[1]), Double.parseDouble(words[2]), Double.parseDouble(words[3]));
            case "gamemode" -> game.gameMode(words[1]);
            case "screen" -> System.out.println(game.client.field_1755 == null ? "no screen open" : describe(game.client.field_1755));
            case "click" -> game.client.field_1755.buttons().get(Integer.parseInt(words[1]) - 1).press();
            case "use" -> System.out.println("use: " + game.use(words[1].equals("block")));
            case "spawn" -> {
                class_1588 monster = game.spawnMonster(Double.parseDouble(words[1]), Double.parseDouble(words[2]), Double.parseDouble(words[3]));
                System.out.println("spawned monster #" + monster.method_5628() + " at " + monster.method_19538());
            }
            case "die" -> game.player.method_6033(0.0F);
            // Respawning keeps the same player object, restoring full health and clearing its
            // effects, whereas Minecraft replaces the player entity when it respawns.
            case "respawn" -> {
                game.player.method_6033(game.player.method_6063());
                game.player.effects().clear();
            }
            case "leave" -> game.leave();
            case "join" -> game.join();
            // The perspective field is written directly; in Minecraft's GameOptions it is private
            // and changed through a setter.
            case "perspective" -> game.client.field_1690.perspective = switch (words[1]) {
                case "back" -> class_5498.THIRD_PERSON_BACK;
                case "front" -> class_5498.THIRD_PERSON_FRONT;
                default -> class_5498.FIRST_PERSON;
            };
            case "frame" -> frame(game, words.length > 1 ? Float.parseFloat(words[1]) : 1.0F);
            case "state" -> state(game);
            default -> {
                if (line.startsWith("/")) {
                    game.command(line.strip(), false);
                } else {
                    System.out.println("unknown input; type help");
                }
            }
        }
    }

    private static String describe(class_437 screen) {
        // This context records the texts rendered into it instead of drawing like Minecraft's
        // DrawContext; as many leading entries as there are buttons are dropped, so only the texts
        // after them are listed.
        class_332 context = new class_332();
        screen.method_25394(context, 0, 0, 1.0F);
        List<String> buttons = new ArrayList<>();
        for (int i = 0; i < screen.buttons().size(); i++) {
            buttons.add((i + 1) + ") " + screen.buttons().get(i).message().getString());
        }
        List<String> texts = context.texts.subList(buttons.size(), context.texts.size());
        return "screen: " + String.join(" / ", texts) + "\n  buttons: " + String.join("  ", buttons);
    }

    private static void frame(Game game, float tickDelta) {
        int hands = game.handRenderer.draws;
        int heldItems = game.heldItemLayer.draws;
        Matrix4f before = RendererManager.getCurrentRenderer().getLastMatrix();
        List<class_1297> drawn = game.frame(tickDelta);
        System.out.printf(Locale.ROOT, "frame: camera at %s, detached=%s; drawn: %s%n", game.camera.pos(), game.camera.method_19333(),
                drawn.stream().map(entity -> entity instanceof class_1657 ? "local player" : "monster #" + entity.method_5628()).toList());
        System.out.println("  first-person hands " + (game.handRenderer.draws > hands ? "drawn" : "not drawn")
                + ", held-item layer " + (game.heldItemLayer.draws > heldItems ? "drawn" : "not drawn"));
        if (game.lastPlayerState != null && drawn.contains(game.client.field_1724)) {
            Matrix4f matrix = RendererManager.getCurrentRenderer().getLastMatrix();
            System.out.printf(Locale.ROOT, "  model: pose %s, %s%s%n", game.lastPlayerState.field_53465, matrix == before ? ""
                    : String.format(Locale.ROOT, "tilt %.1f deg, ", Math.toDegrees(matrix.getEulerAnglesXYZ(new Vector3f()).x) + 0.0D), model(game));
        }
    }

    private static void state(Game game) throws Exception {
        class_1657 player = game.player;
        if (player == null) {
            System.out.println("player: not joined");
        } else {
            // The host does not know the mod's state; the launcher asks the mod, for this line only.
            Object transformed = Class.forName("cn.syletec.ultraman.UltramanGuardianController")
                    .getMethod("isPlayerTransformed", class_1657.class).invoke(null, player);
            System.out.printf(Locale.ROOT, "player: transformed=%s scale=%.1f flying=%s allowFlying=%s onGround=%s pose=%s health=%.1f at %s mode=%s%n",
                    transformed, player.method_5996(class_5134.field_47760).method_6201(), player.method_31549().field_7479,
                    player.method_31549().field_7478, player.method_24828(), player.method_18376(), player.health(), player.method_19538(), player.gameMode);
            System.out.println("  effects: " + player.effects().values());
            System.out.println("  client: flying=" + game.client.field_1724.method_31549().field_7479 + " " + model(game));
        }
        for (class_1297 entity : game.world.entities) {
            if (entity instanceof class_1588 monster) {
                System.out.printf(Locale.ROOT, "monster #%d: health=%.1f fire=%d velocity=%s at %s%n", monster.method_5628(),
                        monster.health(), monster.method_20802(), monster.velocity(), monster.method_19538());
            }
        }
    }

    /** ArmorStand's view: the configured model, the model item's controller and the arm nodes' rotations. */
    private static String model(Game game) {
        ModelInstanceManager.ModelInstanceItem item = game.client.field_1724 == null ? null
                : ModelInstanceManager.INSTANCE.get(game.client.field_1724.method_5667(), null, true);
        if (item == null) {
            return "model: none (config model \"" + ConfigHolder.INSTANCE.getModel() + "\")";
        }
        ModelInstance instance = item.getInstance();
        StringBuilder text = new StringBuilder("model " + ConfigHolder.INSTANCE.getModel() + ", controller " + item.getController());
        for (String arm : List.of("左腕", "右腕")) {
            ModelInstance.DecomposedTransform transform = instance.getTransform(
                    instance.getScene().getNodeNameMap().get(arm).getNodeIndex(), TransformId.RELATIVE_ANIMATION);
            Vector3f angles = transform == null ? null : transform.getRotation().getEulerAnglesXYZ(new Vector3f());
            text.append(angles == null ? ", " + arm + " not posed" : String.format(Locale.ROOT, ", %s rotated (%.1f, %.1f, %.1f)",
                    arm, Math.toDegrees(angles.x) + 0.0D, Math.toDegrees(angles.y) + 0.0D, Math.toDegrees(angles.z) + 0.0D));
        }
        return text.toString();
    }
}
