package net.minecraft;

/**
 * Stand-in for the game's client network handler. The game is a host program that no registry here
 * serves; here a game message is shown by printing its text on a line.
 */
public class class_634 {
    public void onGameMessage(class_7439 packet) {
        // Unlike the game, this prints the text and ignores the overlay flag.
        System.out.println(packet.comp_763().getString());
    }
}
