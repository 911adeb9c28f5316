// Stand-in for Minecraft: a player on the server. What it is sent, and why it was
// kicked, are kept on it and printed on the console.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class class_3222 extends class_1297 {
    private final String name;
    private final UUID uuid = UUID.randomUUID();
    private final class_1661 inventory = new class_1661();
    public final class_3244 field_13987 = new class_3244(this);
    public final List<String> messages = new ArrayList<>();
    public String gameMode = "survival";
    public String kickReason;
    public boolean op, riding, gliding;

    public class_3222(String name) {
        this.name = name;
    }

    public UUID method_5667() {
        return uuid;
    }

    public class_2561 method_5477() {
        return class_2561.method_43470(name);
    }

    public void method_7353(class_2561 message, boolean overlay) {
        messages.add(message.getString());
        System.out.println("[to " + name + "] " + message.getString());
    }

    public boolean method_7337() {
        return gameMode.equals("creative");
    }

    public boolean method_7325() {
        return gameMode.equals("spectator");
    }

    public boolean method_5765() {
        return riding;
    }

    public boolean method_6128() {
        return gliding;
    }

    public class_1661 method_31548() {
        return inventory;
    }
}
