/*
 * Client entry point whose only startup work is one info log line; MOD_ID names the shared LOGGER,
 * which the chat mixin also writes to.
 */
package com.welrirex.deathmessages;

import net.fabricmc.api.ClientModInitializer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Expands truncated death messages
 */
public class DeathMessageExpander implements ClientModInitializer {
    public static final String MOD_ID = "deathmessages";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);
    
    @Override
    public void onInitializeClient() {
        LOGGER.info("Death Message Expander initialized");
    }
}
