// Stand-in for the Minecraft dedicated server and Fabric Loader, not the game. It loads each "main" entrypoint
// from fabric.mod.json, then fires the start events; main() is its console. One per JVM: the events are static.
package net.minecraft.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.brigadier.CommandDispatcher;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_1269;
import net.minecraft.class_1799;
import net.minecraft.class_1887;
import net.minecraft.class_2168;
import net.minecraft.class_243;
import net.minecraft.class_3222;
import net.minecraft.class_3324;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

public class MinecraftServer {
    private final class_3324 playerList = new class_3324();
    private final CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();

    public MinecraftServer() throws Exception {
        try (Reader json = new InputStreamReader(MinecraftServer.class.getResourceAsStream("/fabric.mod.json"), StandardCharsets.UTF_8)) {
            // Only plain string entries are read; Fabric Loader also accepts objects with an
            // adapter and a value, on which getAsString throws.
            for (JsonElement entrypoint : JsonParser.parseReader(json).getAsJsonObject().getAsJsonObject("entrypoints").getAsJsonArray("main")) {
                ((ModInitializer) Class.forName(entrypoint.getAsString()).getConstructor().newInstance()).onInitialize();
            }
        }
        CommandRegistrationCallback.EVENT.invoker().register(dispatcher, null, null);
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(this);
    }

    public class_3324 method_3760() {
        return playerList;
    }

    /** Runs one console line; returns what an attack came to, else "". Kicked players then leave. */
    public String console(String line) throws Exception {
        String[] words = line.trim().split("\\s+");
        String reply = switch (words[0]) {
            case "join" -> {
                class_3222 player = new class_3222(words[1]);
                playerList.method_14571().add(player);
                System.out.println(words[1] + " joined the game");
                ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(player.field_13987, null, this);
                yield "";
            }
            case "move" -> {
                player(words[1]).pos = new class_243(Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]));
                yield "";
            }
            case "gamemode" -> {
                player(words[1]).gameMode = words[2];
                yield "";
            }
            case "op" -> {
                player(words[1]).op = true;
                yield "";
            }
            case "ride" -> {
                player(words[1]).riding = words[2].equals("on");
                yield "";
            }
            case "glide" -> {
                player(words[1]).gliding = words[2].equals("on");
                yield "";
            }
            case "give" -> {
                player(words[1]).method_31548().field_7547.add(new class_1799(Map.of(new class_1887(words[2]), Integer.parseInt(words[3]))));
                yield "";
            }
            case "attack" -> {
                class_3222 attacker = player(words[1]);
                // World, hand and hit result are null here, where Fabric passes the attacker's
                // World and Hand and an EntityHitResult that may be null.
                class_1269 result = AttackEntityCallback.EVENT.invoker().interact(attacker, null, null, player(words[2]), null);
                yield words[1] + (result == class_1269.field_5814 ? "'s attack on " + words[2] + " was cancelled" : " attacks " + words[2]);
            }
            case "leave" -> {
                leave(player(words[1]));
                yield "";
            }
            case "tick" -> {
                for (int i = words.length > 1 ? Integer.parseInt(words[1]) : 1; i > 0; i--) {
                    tick();
                }
                yield "";
            }
            case "run" -> {
                dispatcher.execute(line.trim().split("\\s+", 3)[2], new class_2168(words[1].equals("console") ? null : player(words[1])));
                yield "";
            }
            default -> throw new IllegalArgumentException("unknown line");
        };
        removeKicked();
        return reply;
    }

    /** One tick: 50 ms, END_SERVER_TICK, then kicked players leave. */
    private void tick() throws InterruptedException {
        Thread.sleep(50);
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
        removeKicked();
    }

    private void removeKicked() {
        for (class_3222 player : List.copyOf(playerList.method_14571())) {
            if (player.kickReason != null) {
                leave(player);
            }
        }
    }

    private void leave(class_3222 player) {
        playerList.method_14571().remove(player);
        System.out.println(player.method_5477().getString() + " left the game");
        ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(player.field_13987, this);
    }

    private class_3222 player(String name) {
        return playerList.method_14571().stream().filter(player -> player.method_5477().getString().equals(name)).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("no player named " + name));
    }

    public static void main(String[] args) throws Exception {
        // The console shows the mods' log lines in order with its own, also under Maven's -q.
        System.setProperty("org.slf4j.simpleLogger.logFile", "System.out");
        System.setProperty("org.slf4j.simpleLogger.defaultLogLevel", "info");
        MinecraftServer server = new MinecraftServer();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            try {
                String reply = server.console(line);
                if (!reply.isEmpty()) {
                    System.out.println(reply);
                }
            } catch (Exception e) {
                System.out.println("Bad line '" + line + "': " + e);
            }
        }
    }
}
