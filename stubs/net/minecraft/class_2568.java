package net.minecraft;

/**
 * Stand-in for the game's hover event; class_10613 is the show-text kind.
 */
public interface class_2568 {
    /** Show-text hover: comp_3510 is the text shown on hover. */
    record class_10613(class_2561 comp_3510) implements class_2568 {
    }
}
