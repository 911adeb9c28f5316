/*
 * Client entry point whose initializer runs at client start and does nothing.
 */
package net.welmeno.antiwurst;

import net.fabricmc.api.ClientModInitializer;

public class AntiWurstClient implements ClientModInitializer {

    @Override
    public void onInitializeClient() {
    }
}
