// Stand-in client (stubs/): starts the mod as the game and Fabric Loader would, from fabric.mod.json,
// then runs the client loop at 20 ticks a second and takes console lines (see README.md). It signs in
// offline, so the account id is always the name-based UUID of the user name. Nothing is drawn.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.terraformersmc.modmenu.api.ModMenuApi;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.User;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.client.renderer.entity.player.AvatarRenderer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.world.entity.Entity;

public final class Launcher {

    private final Minecraft minecraft;
    private final CommandDispatcher<FabricClientCommandSource> dispatcher = new CommandDispatcher<>();
    private final List<ModMenuApi> modMenus = new ArrayList<>();
    private Screen shown;
    private double mouseX;
    private double mouseY;

    /** Arguments: the user name, then the names of the other players online. */
    public static void main(String[] args) throws Exception {
        String name = args.length > 0 ? args[0] : "Player";
        List<String> others = Arrays.asList(args).subList(Math.min(1, args.length), args.length);
        Launcher launcher = new Launcher(Path.of(""), new User(name, offlineId(name)), others, System.out);
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) lines.add(line);
            } catch (Exception ignored) {
                // The end of input quits, as below.
            }
            lines.add("quit");
        });
        reader.setDaemon(true);
        reader.start();
        while (true) {
            long next = System.currentTimeMillis() + 50;
            for (String line; (line = lines.poll()) != null; ) {
                try {
                    if (!launcher.handle(line)) System.exit(0);
                } catch (RuntimeException e) {
                    System.out.println("Error: " + e);
                }
            }
            launcher.tick();
            Thread.sleep(Math.max(0, next - System.currentTimeMillis()));
        }
    }

    /** Offline sign-in: the name-based (version 3) UUID of the name. */
    public static UUID offlineId(String name) {
        // Hashes the bare name; the game's offline UUID hashes "OfflinePlayer:" plus the name, so
        // these ids differ from a real offline client's.
        return UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8));
    }

    public Launcher(Path gameDir, User user, List<String> others, PrintStream console) throws Exception {
        Files.createDirectories(new FabricLoader(gameDir).getConfigDir());
        List<PlayerInfo> tabList = new ArrayList<>();
        minecraft = new Minecraft(user, new ClientPacketListener(tabList), console);

        JsonObject mod = resource("fabric.mod.json");
        // Only client and modmenu entrypoints are created; Fabric Loader also runs main
        // entrypoints, before the client ones.
        for (ClientModInitializer entrypoint : entrypoints(mod, "client", ClientModInitializer.class)) {
            entrypoint.onInitializeClient();
        }
        modMenus.addAll(entrypoints(mod, "modmenu", ModMenuApi.class));
        for (JsonElement file : mod.getAsJsonArray("mixins")) {
            JsonObject config = resource(file.getAsString());
            for (String side : List.of("mixins", "client")) {
                if (!config.has(side)) continue;
                for (JsonElement mixin : config.getAsJsonArray(side)) {
                    // Each listed mixin class is only offered to AvatarRenderer; real Mixin
                    // applies it to whatever classes its @Mixin names.
                    AvatarRenderer.applyMixin(Class.forName(config.get("package").getAsString() + "." + mixin.getAsString()));
                }
            }
        }
        for (ClientCommandRegistrationCallback callback : ClientCommandRegistrationCallback.EVENT.listeners()) {
            // The registry context passed is null here, where Fabric API passes a
            // CommandBuildContext.
            callback.register(dispatcher, null);
        }

        minecraft.level = new ClientLevel();
        minecraft.player = new LocalPlayer(1, new GameProfile(user.getProfileId(), user.getName()));
        List<AbstractClientPlayer> players = new ArrayList<>(List.of(minecraft.player));
        for (String other : others) {
            players.add(new RemotePlayer(players.size() + 1, new GameProfile(offlineId(other), other)));
        }
        for (AbstractClientPlayer player : players) {
            minecraft.level.addEntity(player);
            tabList.add(new PlayerInfo(player.getGameProfile()));
        }
    }

    private static JsonObject resource(String name) throws Exception {
        try (var in = new InputStreamReader(Launcher.class.getResourceAsStream("/" + name), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject();
        }
    }

    private static <T> List<T> entrypoints(JsonObject mod, String key, Class<T> type) throws Exception {
        List<T> created = new ArrayList<>();
        JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
        if (entrypoints.has(key)) {
            for (JsonElement name : entrypoints.getAsJsonArray(key)) {
                created.add(type.cast(Class.forName(name.getAsString()).getDeclaredConstructor().newInstance()));
            }
        }
        return created;
    }

    /** One client tick: the scheduled tasks, the END_CLIENT_TICK listeners, then the open screen. */
    public void tick() {
        minecraft.runTasks();
        for (ClientTickEvents.EndTick listener : ClientTickEvents.END_CLIENT_TICK.listeners()) {
            listener.onEndTick(minecraft);
        }
        // The screen ticks after the END_CLIENT_TICK listeners here; in the game it ticks inside
        // the client tick, before them.
        if (minecraft.gui.screen() != null) {
            minecraft.gui.screen().tick();
        }
        printScreen(false);
    }

    /** Handles one console line on the client thread; false when it asks to quit. */
    public boolean handle(String line) {
        String[] words = line.trim().split(" ");
        Screen screen = minecraft.gui.screen();
        switch (words[0]) {
            case "quit" -> {
                return false;
            }
            case "render" -> render();
            case "modmenu" -> {
                modMenus.forEach(api -> minecraft.gui.setScreen(api.getModConfigScreenFactory().create(screen)));
                printScreen(true);
            }
            case "click", "drag", "release", "type", "esc" -> {
                if (screen != null) input(screen, words, line);
                printScreen(true);
            }
            default -> command(line);
        }
        return true;
    }

    private void command(String line) {
        if (!line.startsWith("/")) {
            minecraft.console.println("Unknown input: " + line);
            return;
        }
        try {
            dispatcher.execute(line.substring(1), new FabricClientCommandSource());
        } catch (CommandSyntaxException e) {
            minecraft.console.println(e.getMessage());
        }
    }

    private void input(Screen screen, String[] words, String line) {
        if (words[0].equals("type")) {
            line.strip().substring(4).strip().chars().forEach(c -> screen.charTyped((char) c));
            return;
        }
        if (words[0].equals("esc")) {
            screen.onClose();
            return;
        }
        double x = Double.parseDouble(words[1]);
        double y = Double.parseDouble(words[2]);
        MouseButtonEvent event = new MouseButtonEvent(x, y);
        switch (words[0]) {
            case "click" -> screen.mouseClicked(event, false);
            case "drag" -> screen.mouseDragged(event, x - mouseX, y - mouseY);
            default -> screen.mouseReleased(event);
        }
        mouseX = x;
        mouseY = y;
    }

    /** Prints the open screen's texts when it has just opened, or always when asked. */
    private void printScreen(boolean always) {
        Screen screen = minecraft.gui.screen();
        if (screen == shown && !always) return;
        shown = screen;
        if (screen == null) {
            minecraft.console.println("No screen open.");
            return;
        }
        GuiGraphicsExtractor g = new GuiGraphicsExtractor();
        screen.extractRenderState(g, (int) mouseX, (int) mouseY, 0.0f);
        minecraft.console.println("Screen:");
        g.texts().forEach(text -> minecraft.console.println("  " + text));
    }

    /** Draws every player in the level and prints each one's pose scale and name tag height. */
    private void render() {
        AvatarRenderer renderer = new AvatarRenderer();
        for (Entity entity : minecraft.level.entitiesForRendering()) {
            if (!(entity instanceof AbstractClientPlayer player)) continue;
            AvatarRenderState state = new AvatarRenderState();
            renderer.extractRenderState(player, state, 1.0f);
            PoseStack poseStack = new PoseStack();
            renderer.scale(state, poseStack);
            minecraft.console.println(String.format("%s: scale %s; name tag %.2f",
                    player.getGameProfile().name(), poseStack, state.nameTagAttachment.y));
        }
    }
}
