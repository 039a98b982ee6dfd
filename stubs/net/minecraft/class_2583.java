package net.minecraft;

/**
 * Stand-in for the game's text style; only its hover event is used here.
 */
public class class_2583 {
    private final class_2568 hoverEvent;

    public class_2583(class_2568 hoverEvent) {
        this.hoverEvent = hoverEvent;
    }

    /** The hover event, or null. */
    public class_2568 method_10969() {
        return hoverEvent;
    }
}
