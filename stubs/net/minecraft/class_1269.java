// Stand-in for Minecraft: an action's result, ActionResult.
package net.minecraft;

public enum class_1269 {
    /** PASS: let the action go on. */
    field_5811,
    /** FAIL: cancel the action. */
    field_5814
}
