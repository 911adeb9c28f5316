/*
 * Server-side checks that watch each player's horizontal movement rate, inventory enchantment
 * levels and attack distance, and pass a text message to method_52396 on the player's field_13987
 * when a limit is passed. onInitialize registers a gated debugMode command and, once the server
 * has started, join, disconnect, end-of-tick and attack callbacks. The join and disconnect
 * callbacks add and remove playerDataMap entries keyed by the UUID from method_5667. The tick
 * callback reads and replaces those entries and feeds each new sample into a five-slot moving
 * average. The debugMode flag set by the command makes the tick callback broadcast every computed
 * average.
 */
package net.welmeno.antiwurst;

import com.mojang.brigadier.arguments.BoolArgumentType;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_1269;
import net.minecraft.class_1799;
import net.minecraft.class_1887;
import net.minecraft.class_1890;
import net.minecraft.class_2170;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AntiWurst implements ModInitializer {
    public static final String MOD_ID = "anti-wurst";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    /**
     * Limit in blocks per second, compared strictly against the moving average rather than a
     * single sample.
     */
    private static final double MAX_SPEED = 10.0;
    private static final long CHECK_INTERVAL = 10; // Check every 10 milliseconds
    /**
     * Length of each player's speeds array; the average always divides by this, so slots not yet
     * filled count as zero.
     */
    private static final int MOVING_AVERAGE_WINDOW = 5;

    /**
     * Per-player state keyed by UUID; the join, disconnect and tick callbacks write it, and only
     * the tick callback reads it.
     */
    private final Map<UUID, PlayerData> playerDataMap = new HashMap<>();
    private static final double MAX_REACH_DISTANCE = 6.0;
    private static final int MAX_ENCHANTMENT_LEVEL = 10;

    /**
     * Set only by the debugMode command; while true, every speed sample is sent to all players.
     */
    private boolean debugMode = false;

    @Override
    public void onInitialize() {
        LOGGER.info("Initializing AntiWurst mod with Anti-Speed and Anti-Reach features");

        // Register the debug mode command
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> dispatcher.register(class_2170.method_9247("debugMode")
                .requires(source -> source.method_9259(2))
                .then(class_2170.method_9244("enabled", BoolArgumentType.bool())
                        .executes(context -> {
                            // Runs only for sources that pass method_9259(2); the flag is stored
                            // before any reply, and the 1 returned is Brigadier's success count.
                            boolean enabled = BoolArgumentType.getBool(context, "enabled");
                            debugMode = enabled;

                            // When method_44023 returns null the confirmation is skipped, but the
                            // flag has already changed.
                            class_3222 player = context.getSource().method_44023();
                            if (player != null) {
                                player.method_7353(class_2561.method_43470("Debug mode " + (enabled ? "enabled" : "disabled")), false);
                            }
                            return 1;
                        })))
        );

        // The connection, tick and attack callbacks are registered only inside SERVER_STARTED, so
        // nothing is tracked before then.
        ServerLifecycleEvents.SERVER_STARTED.register(server -> {
            // Register player join event to initialize player data
            ServerPlayConnectionEvents.JOIN.register((handler, sender, minecraftServer) -> {
                class_3222 player = handler.field_14140;
                // Seeds the record with the join position, the join time and an all-zero speed
                // window.
                playerDataMap.put(player.method_5667(), new PlayerData(player.method_19538(), System.currentTimeMillis()));
            });

            // Register player disconnect event to remove player data
            ServerPlayConnectionEvents.DISCONNECT.register((handler, minecraftServer) -> {
                class_3222 player = handler.field_14140;
                playerDataMap.remove(player.method_5667());
            });

            // Register server tick event to check player speed and enchantment levels
            ServerTickEvents.END_SERVER_TICK.register(minecraftServer -> {
                long currentTime = System.currentTimeMillis();

                for (class_3222 player : minecraftServer.method_3760().method_14571()) {
                    UUID playerId = player.method_5667();
                    class_243 currentPosition = player.method_19538();

                    // With no entry, a throwaway record is built from the current position and
                    // time; its time gap is zero, so the sample below is skipped and nothing is
                    // stored.
                    PlayerData playerData = playerDataMap.getOrDefault(playerId, new PlayerData(currentPosition, currentTime));

                    class_243 previousPosition = playerData.position();
                    long previousTime = playerData.timestamp();

                    // Samples only when at least CHECK_INTERVAL ms have passed since the stored
                    // timestamp; otherwise the record stays unchanged for this tick.
                    if (currentTime - previousTime >= CHECK_INTERVAL) {
                        double distance = calculateHorizontalDistance(currentPosition, previousPosition);
                        long timeDiff = currentTime - previousTime;
                        // Speed is in blocks per second: 0.5 blocks over a 50 ms gap gives 0.5 /
                        // 0.05 = 10. It is forced to 0 when method_5765 or method_6128 returns
                        // true.
                        double speed = player.method_5765() || player.method_6128() ? 0 : distance / (timeDiff / 1000.0);

                        // calculateMovingAverage shifts playerData's own speeds array in place, so
                        // the window changes before the record is replaced below.
                        double averageSpeed = calculateMovingAverage(playerData.speeds(), speed);

                        if (debugMode) {
                            // Send the speed message to all players on the server
                            class_2561 message = class_2561.method_43470(player.method_5477().getString() + "'s Speed: " + averageSpeed + " blocks/s");
                            for (class_3222 p : minecraftServer.method_3760().method_14571()) {
                                p.method_7353(message, false);
                            }
                        }

                        // Needs the average above MAX_SPEED and both method_7337 and method_7325
                        // false; five samples of 12 average 12, which exceeds 10 and sends the
                        // message.
                        if (averageSpeed > MAX_SPEED && !player.method_7337() && !player.method_7325()) {
                            player.field_13987.method_52396(class_2561.method_43470("Imagine actually being sad enough to use a speed hack. Speed: " + averageSpeed + " blocks/s"));
                        }

                        // Builds the new record through three copies; updateSpeeds copies the
                        // already shifted array and writes speed into its last slot again.
                        playerDataMap.put(playerId, playerData.updateSpeeds(speed).updatePosition(currentPosition).updateTimestamp(currentTime));
                    }

                    // Check the enchanted items in the player's main inventory
                    boolean illegalEnchantmentFound = false;

                    // Scans the field_7547 stacks of the player's inventory, skipping null stacks
                    // and those for which method_7942 is false.
                    for (class_1799 itemStack : player.method_31548().field_7547) {
                        if (itemStack != null && itemStack.method_7942()) {
                            Map<class_1887, Integer> enchantments = class_1890.method_8222(itemStack);
                            for (int level : enchantments.values()) {
                                // Level 10 is allowed and 11 triggers; the inner break stops at
                                // the first level over the limit.
                                if (level > MAX_ENCHANTMENT_LEVEL) {
                                    illegalEnchantmentFound = true;
                                    break;
                                }
                            }
                            if (illegalEnchantmentFound) break; // No need to check further if an illegal enchantment is found
                        }
                    }

                    if (illegalEnchantmentFound) {
                        // method_5448 is called on the inventory before the message is sent and
                        // the name is logged.
                        player.method_31548().method_5448();
                        player.field_13987.method_52396(class_2561.method_43470("Imagine actually using Illegal Enchantments \uD83D\uDC80"));
                        LOGGER.info("Player {} has been kicked for having an item with illegal enchantment level", player.method_5477().getString());
                    }
                }
            });
            // Register the attack event callback to check for reach distance
            AttackEntityCallback.EVENT.register((player, world, hand, entity, hitResult) -> {
                if (player instanceof class_3222 serverPlayer) {
                    // Straight-line distance between attacker and target positions from
                    // method_19538, so 6.5 triggers while exactly 6.0 does not.
                    double distance = serverPlayer.method_19538().method_1022(entity.method_19538());
                    if (distance > MAX_REACH_DISTANCE) {
                        // Disconnect the player if they reach too far
                        serverPlayer.field_13987.method_52396(class_2561.method_43470("Imagine actually using Reach Hacks \uD83D\uDC80"));
                        LOGGER.info("Player {} has been kicked for reaching too far", serverPlayer.method_5477().getString());
                        return class_1269.field_5814; // Cancel the attack
                    }
                }
                return class_1269.field_5811; // Allow the attack
            });
        });
    }

    /**
     * Distance over the two components held in dx and dz, leaving out the third; dx 3 and dz 4
     * give 5.
     */
    private double calculateHorizontalDistance(class_243 pos1, class_243 pos2) {
        double dx = pos1.method_10216() - pos2.method_10216();
        double dz = pos1.method_10215() - pos2.method_10215();
        return Math.sqrt(dx * dx + dz * dz);
    }

    /**
     * Shifts every slot one place left, dropping the oldest, puts newSpeed last and returns the
     * mean of all slots; the array passed in is changed. From [0,0,0,0,0] with newSpeed 10 the
     * array becomes [0,0,0,0,10] and the result is 2.
     */
    private double calculateMovingAverage(double[] speeds, double newSpeed) {
        double sum = newSpeed;
        for (int i = 0; i < speeds.length - 1; i++) {
            speeds[i] = speeds[i + 1];
            sum += speeds[i];
        }
        speeds[speeds.length - 1] = newSpeed;
        return sum / speeds.length;
    }

    /**
     * Last sampled position, its time in ms and the speed window; the update methods return new
     * records, and updatePosition and updateTimestamp pass on the same speeds array.
     */
    private record PlayerData(class_243 position, long timestamp, double[] speeds) {
        public PlayerData(class_243 position, long timestamp) {
            this(position, timestamp, new double[MOVING_AVERAGE_WINDOW]);
        }

        public PlayerData updatePosition(class_243 newPosition) {
            return new PlayerData(newPosition, timestamp, speeds);
        }

        public PlayerData updateTimestamp(long newTimestamp) {
            return new PlayerData(position, newTimestamp, speeds);
        }

        /**
         * Copies speeds into a fresh MOVING_AVERAGE_WINDOW-length array and sets only the last
         * slot; in the shown code the shift has already been done by calculateMovingAverage.
         */
        public PlayerData updateSpeeds(double newSpeed) {
            double[] newSpeeds = new double[MOVING_AVERAGE_WINDOW];
            System.arraycopy(speeds, 0, newSpeeds, 0, speeds.length);
            newSpeeds[newSpeeds.length - 1] = newSpeed;
            return new PlayerData(position, timestamp, newSpeeds);
        }
    }
}
