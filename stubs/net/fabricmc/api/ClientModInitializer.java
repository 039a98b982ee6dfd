package net.fabricmc.api;

/**
 * Stand-in for the mod loader's client entrypoint type. The loader is a host program that no
 * registry here serves; the real one calls this once when the client loads the mod.
 */
public interface ClientModInitializer {
    void onInitializeClient();
}
