package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the game's text: its own string, a style and child texts (siblings).
 */
public class class_2561 {
    private final String text;
    private final class_2583 style;
    private final List<class_2561> siblings;

    public class_2561(String text, class_2583 style, List<class_2561> siblings) {
        this.text = text;
        this.style = style;
        this.siblings = siblings;
    }

    /** Its own text followed by its siblings' text. */
    public String getString() {
        StringBuilder result = new StringBuilder(text);
        for (class_2561 sibling : siblings) {
            result.append(sibling.getString());
        }
        return result.toString();
    }

    /** The style. */
    public class_2583 method_10866() {
        return style;
    }

    /** The siblings. */
    public List<class_2561> method_10855() {
        return siblings;
    }

    /** A copy with its own sibling list. */
    public class_2561 method_27661() {
        return new class_2561(text, style, new ArrayList<>(siblings));
    }
}
