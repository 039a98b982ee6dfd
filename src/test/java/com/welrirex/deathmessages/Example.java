package com.welrirex.deathmessages;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.function.UnaryOperator;

import net.fabricmc.api.ClientModInitializer;
import net.minecraft.class_2561;
import net.minecraft.class_2568;
import net.minecraft.class_2583;
import net.minecraft.class_634;
import net.minecraft.class_7439;

/**
 * Plays the host's part: loads the mod as the loader does, then hands each argument, given as
 * "shown text|hover text", to the network handler as a game message through the mod's mixin.
 */
public class Example {
    public static void main(String[] args) throws Exception {
        // The loader creates each client entrypoint and calls it once.
        JsonObject entrypoints = read("fabric.mod.json").getAsJsonObject("entrypoints");
        for (JsonElement entrypoint : entrypoints.getAsJsonArray("client")) {
            Class<?> type = Class.forName(entrypoint.getAsString());
            ((ClientModInitializer) type.getConstructor().newInstance()).onInitializeClient();
        }
        // The returned operator calls the same mixin instance for every argument.
        UnaryOperator<class_7439> head = gameMessageHead();
        class_634 handler = new class_634();
        for (String arg : args) {
            // The limit of 2 keeps any further '|' in the hover: "a|b|c" shows "a" and hovers
            // "b|c". An argument without '|' gives one part and no hover.
            String[] parts = arg.split("\\|", 2);
            class_2568 hover = parts.length > 1 ? new class_2568.class_10613(text(parts[1])) : null;
            class_2561 message = new class_2561(parts[0], new class_2583(hover), List.of());
            // The handler prints whatever the head returns, either the packet it was given or its
            // replacement.
            handler.onGameMessage(head.apply(new class_7439(message, false)));
        }
    }

    /** The mixin's call at the head of onGameMessage, from the config that fabric.mod.json names. */
    public static UnaryOperator<class_7439> gameMessageHead() throws ReflectiveOperationException {
        // Only the first mixin config, and the first client mixin in it, are used.
        JsonObject config = read(read("fabric.mod.json").getAsJsonArray("mixins").get(0).getAsString());
        String mixin = config.get("package").getAsString() + "."
                + config.getAsJsonArray("client").get(0).getAsString();
        // getDeclaredMethod also finds a non-public method, so setAccessible is needed before
        // invoke.
        Method method = Class.forName(mixin).getDeclaredMethod("expandDeathMessage", class_7439.class);
        method.setAccessible(true);
        // getConstructor only finds a public no-argument constructor.
        Object instance = method.getDeclaringClass().getConstructor().newInstance();
        return packet -> {
            try {
                // Exceptions thrown inside the mixin arrive as InvocationTargetException and leave
                // here wrapped in IllegalStateException.
                return (class_7439) method.invoke(instance, packet);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        };
    }

    /**
     * A plain text with no hover event and no siblings.
     */
    public static class_2561 text(String text) {
        return new class_2561(text, new class_2583(null), List.of());
    }

    /**
     * A resource missing from the classpath gives a null stream, and the reader then throws
     * NullPointerException.
     */
    private static JsonObject read(String resource) {
        return new Gson().fromJson(new InputStreamReader(Example.class.getClassLoader()
                .getResourceAsStream(resource), StandardCharsets.UTF_8), JsonObject.class);
    }
}
