/*
 * Checks the AntiWurst mod end to end by sending lines to MinecraftServer's console and reading
 * back replies, player messages, kick reasons and logged text. start() builds one server once, and
 * every test shares it, so players from earlier tests stay online and each test joins its own
 * names. A kick shows up as kickReason on the player object, which stays readable after the server
 * drops that player.
 */
package net.welmeno.antiwurst;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Runs AntiWurst as the stand-in server loads it from fabric.mod.json, through its console lines. */
class AntiWurstTest {
    /**
     * Collects all System.err output for the whole run and is never cleared, so a contains check
     * can match a line logged during any test.
     */
    private static final ByteArrayOutputStream log = new ByteArrayOutputStream();
    private static MinecraftServer server;

    @BeforeAll
    static void start() throws Exception {
        // Set before the server is built, so the line the mod logs while initializing lands in the
        // buffer.
        System.setErr(new PrintStream(log, true, UTF_8)); // where the mod's log lines go
        server = new MinecraftServer();
    }

    /** Runs the console lines; returns the last one's reply. */
    private static String console(String... lines) throws Exception {
        // Only the last line's reply is kept, so a test puts the line whose reply it checks last;
        // with no lines the reply is empty.
        String reply = "";
        for (String line : lines) {
            reply = server.console(line);
        }
        return reply;
    }

    private static class_3222 join(String name) throws Exception {
        console("join " + name);
        // The console appends each joined player to the end of this list, so the last entry is the
        // one just joined.
        List<class_3222> players = server.method_3760().method_14571();
        return players.get(players.size() - 1);
    }

    @Test
    void startLogsAndRegistersDebugMode() throws Exception {
        assertTrue(log.toString(UTF_8).contains("Initializing AntiWurst mod with Anti-Speed and Anti-Reach features"));
        class_3222 admin = join("Admin");
        console("op Admin", "run Admin debugMode false");
        assertEquals(List.of("Debug mode disabled"), admin.messages);
    }

    @Test
    void debugModeTellsEveryPlayerEachSpeedWhileOn() throws Exception {
        class_3222 dev = join("Dev");
        class_3222 guest = join("Guest");
        // Guest is not an operator, so the dispatcher finds no node for debugMode and throws
        // before anything is switched.
        assertThrows(CommandSyntaxException.class, () -> console("run Guest debugMode true"));
        // One tick runs while debug is on and sends every online player each player's speed, 0.0
        // here since nobody moved; the final tick, with debug off, must add nothing after Dev's
        // last message.
        console("op Dev", "run Dev debugMode true", "tick", "run Dev debugMode false", "tick");
        assertEquals("Debug mode enabled", dev.messages.get(0));
        assertEquals("Debug mode disabled", dev.messages.get(dev.messages.size() - 1));
        for (class_3222 player : List.of(dev, guest)) {
            assertTrue(player.messages.containsAll(List.of("Dev's Speed: 0.0 blocks/s", "Guest's Speed: 0.0 blocks/s")));
        }
    }

    @Test
    void debugModeFromTheConsoleSwitchesSilentlyAndTakesOnlyABool() throws Exception {
        class_3222 watcher = join("Watcher");
        // From the console there is no player to tell that the mode changed, so Watcher gets only
        // the speed lines of the tick in between.
        console("run console debugMode true", "tick", "run console debugMode false");
        assertFalse(watcher.messages.isEmpty());
        assertTrue(watcher.messages.stream().allMatch(message -> message.contains("'s Speed: ")));
        assertThrows(CommandSyntaxException.class, () -> console("run console debugMode maybe"));
        assertThrows(CommandSyntaxException.class, () -> console("run console debugMode"));
    }

    @Test
    void speedHackerIsKickedFromWhereTheyJoined() throws Exception {
        class_3222 runner = join("Runner");
        // 100 blocks within one 50 ms tick is 2000 blocks/s.
        console("move Runner 100 0 0", "tick");
        assertTrue(runner.kickReason.startsWith("Imagine actually being sad enough to use a speed hack. Speed: "));
        assertFalse(server.method_3760().method_14571().contains(runner));
    }

    @Test
    void creativeSpectatorRidingGlidingFallingWalkingAndOneFastStepAreNotKicked() throws Exception {
        List<class_3222> players = List.of(join("Builder"), join("Ghost"), join("Faller"), join("Walker"), join("Sprinter"),
                join("Rider"), join("Glider"));
        console("gamemode Builder creative", "gamemode Ghost spectator", "move Builder 100 0 0", "move Ghost 100 0 0",
                "ride Rider on", "glide Glider on", "move Rider 100 0 0", "move Glider 100 0 0",
                "move Faller 0 -100 0", "move Sprinter 1.5 0 0"); // 30 blocks/s for one check: 6 averaged over 5
        // Walker advances 0.2 blocks before each of six ticks, 0.2 / 0.05 s = 4 blocks/s; these
        // ticks also run the speed check on every player above.
        for (int i = 1; i <= 6; i++) {
            console("move Walker " + 0.2 * i + " 0 0", "tick");
        }
        for (class_3222 player : players) {
            assertNull(player.kickReason);
        }
    }

    @Test
    void illegalEnchantmentClearsTheInventoryAndKicks() throws Exception {
        class_3222 cheater = join("Enchanter");
        console("give Enchanter sharpness 10", "give Enchanter sharpness 11", "tick");
        // The level 10 stack is gone too: the whole inventory is cleared, not only the stack over
        // the limit.
        assertTrue(cheater.method_31548().field_7547.isEmpty());
        assertEquals("Imagine actually using Illegal Enchantments \uD83D\uDC80", cheater.kickReason);
        assertTrue(log.toString(UTF_8).contains("Player Enchanter has been kicked for having an item with illegal enchantment level"));
    }

    @Test
    void enchantmentAtLevelTenIsKept() throws Exception {
        class_3222 smith = join("Smith");
        console("give Smith sharpness 10", "tick");
        assertNull(smith.kickReason);
        // The lone level 10 stack stays, so level 10 is within the limit while 11 is not.
        assertEquals(1, smith.method_31548().field_7547.size());
    }

    @Test
    void attackFromBeyondSixBlocksIsCancelledAndKicked() throws Exception {
        class_3222 reacher = join("Reacher");
        join("Target");
        // Reacher stays at the origin, 6.5 blocks from Target; the FAIL result gives the cancelled
        // reply, and the kick comes in the same line, with no tick.
        assertEquals("Reacher's attack on Target was cancelled", console("move Target 6.5 0 0", "attack Reacher Target"));
        assertEquals("Imagine actually using Reach Hacks \uD83D\uDC80", reacher.kickReason);
        assertTrue(log.toString(UTF_8).contains("Player Reacher has been kicked for reaching too far"));
    }

    @Test
    void attackFromSixBlocksGoesThrough() throws Exception {
        class_3222 fighter = join("Fighter");
        join("Dummy");
        // Dummy is exactly 6.0 blocks straight up and the attack passes, so the limit lies between
        // 6.0 and 6.5.
        assertEquals("Fighter attacks Dummy", console("move Dummy 0 6 0", "attack Fighter Dummy"));
        assertNull(fighter.kickReason);
    }
}
