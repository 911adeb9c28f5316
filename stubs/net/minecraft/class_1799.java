// Stand-in for Minecraft: an item stack, with its enchantments and their levels.
package net.minecraft;

import java.util.Map;

public record class_1799(Map<class_1887, Integer> enchantments) {
    public boolean method_7942() {
        return !enchantments.isEmpty();
    }
}
