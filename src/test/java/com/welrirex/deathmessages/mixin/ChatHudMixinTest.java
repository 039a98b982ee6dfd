/*
 * Tests the head call returned by Example.gameMessageHead on packets built directly, with no
 * handler involved. hovered and showText build text carrying show-text hovers and nested siblings.
 * assertKept demands the very same packet object back. The tests cover expansion that keeps the
 * overlay flag, messages and null inputs that must pass through untouched, and a hover search that
 * reaches into nested siblings.
 */
package com.welrirex.deathmessages.mixin;

import static com.welrirex.deathmessages.Example.text;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welrirex.deathmessages.Example;

import java.util.List;
import java.util.function.UnaryOperator;

import net.minecraft.class_2561;
import net.minecraft.class_2568;
import net.minecraft.class_2583;
import net.minecraft.class_7439;

import org.junit.jupiter.api.Test;

/**
 * The rules of ChatHudMixin's call at the head of onGameMessage.
 */
class ChatHudMixinTest {
    private final UnaryOperator<class_7439> head = Example.gameMessageHead();

    /**
     * The field initializer can throw a checked ReflectiveOperationException, which Java requires
     * every constructor to declare; that is this empty constructor's only job.
     */
    ChatHudMixinTest() throws ReflectiveOperationException {
    }

    private static class_2561 hovered(String shown, class_2568 hover, class_2561... siblings) {
        return new class_2561(shown, new class_2583(hover), List.of(siblings));
    }

    private static class_2568 showText(String text) {
        return new class_2568.class_10613(text(text));
    }

    private void assertKept(class_7439 packet) {
        // Identity, not equality: a rebuilt but equal record would fail here.
        assertSame(packet, head.apply(packet));
    }

    @Test
    void keywordInOtherCapitalsOrAnUnspacedScriptIsExpandedWithOverlayKept() {
        class_2561 hover = text("STEVE was SLAIN by a Skeleton");
        class_2561 shown = hovered("STEVE was SLAIN", new class_2568.class_10613(hover));
        class_7439 result = head.apply(new class_7439(shown, true));
        assertEquals("STEVE was SLAIN by a Skeleton", result.comp_763().getString());
        // The returned message must be a new text object, not the hover's own instance.
        assertNotSame(hover, result.comp_763());
        assertTrue(result.comp_906());
        // Scripts without spaces match inside a run of text
        String killed = "Steve\u88ab\u6740";
        result = head.apply(new class_7439(hovered(killed, showText(killed + " by a Skeleton")), false));
        assertEquals(killed + " by a Skeleton", result.comp_763().getString());
    }

    @Test
    void otherMessagesKeepTheirPacket() {
        // The packets that must come back untouched: a hover that only extends the shown text, a
        // plain chat line, a hover differing only in capitals, a hover shorter than the shown
        // text, text with no hover, and a null message. A null packet comes back as null.
        assertKept(new class_7439(hovered("hello there", showText("hello there, a longer hover")), false));
        assertKept(new class_7439(hovered("Alex: my cars are fast", showText("Alex joined this spring")), false));
        assertKept(new class_7439(hovered("Alex drowned", showText("ALEX DROWNED")), false));
        assertKept(new class_7439(hovered("Alex drowned", showText("Alex")), false));
        assertKept(new class_7439(text("Alex drowned whilst swimming"), false));
        assertKept(new class_7439(null, false));
        assertNull(head.apply(null));
    }

    @Test
    void searchSkipsOtherHoverTypesAndEmptyTextForANestedLaterSibling() {
        // The root's hover is not the show-text kind, and the first sibling's hover is empty. The
        // second sibling has no hover, so the match must come from its nested child.
        class_2561 tree = hovered("Alex died", new class_2568() { },
                hovered("", showText("")),
                hovered("", null, hovered("", showText("Alex died in the deep dark"))));
        class_7439 result = head.apply(new class_7439(tree, false));
        assertEquals("Alex died in the deep dark", result.comp_763().getString());
    }
}
