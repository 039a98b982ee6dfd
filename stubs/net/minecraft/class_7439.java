package net.minecraft;

/**
 * Stand-in for the game's game-message packet: comp_763 the message, comp_906 the overlay flag.
 */
public record class_7439(class_2561 comp_763, boolean comp_906) {
}
