// Stand-in for Fabric Loader's API: a mod's "client" entrypoint, never run by the server.
package net.fabricmc.api;

public interface ClientModInitializer {
    void onInitializeClient();
}
