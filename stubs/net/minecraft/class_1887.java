// Stand-in for Minecraft: an enchantment, by name.
package net.minecraft;

public record class_1887(String name) {
}
