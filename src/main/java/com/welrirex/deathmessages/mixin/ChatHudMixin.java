/*
 * Rewrites the packet argument of class_634's onGameMessage at its head, so the method body runs
 * on whatever packet expandDeathMessage returns. The visible string is first tested against
 * DEATH_KEYWORDS by isDeathMessage, which uses joinsWord and isSpacedWordChar to reject hits
 * inside longer words of scripts written with spaces. On a match, extractHoverText searches the
 * class_2561 tree for the first non-empty show-text hover value. A new class_7439 replaces the
 * packet only when that value's string differs from the visible one and is longer; every other
 * path returns the packet it was given. The keyword array and script set are static and only read.
 */
package com.welrirex.deathmessages.mixin;

import com.welrirex.deathmessages.DeathMessageExpander;

import java.util.EnumSet;

import net.minecraft.class_2561;
import net.minecraft.class_2568;
import net.minecraft.class_2583;
import net.minecraft.class_634;
import net.minecraft.class_7439;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/**
 * Mixin to intercept chat messages and expand death messages
 */
@Mixin(class_634.class)
public class ChatHudMixin {
    
    // Death message keywords (RTL and LTR patterns)
    private static final String[] DEATH_KEYWORDS = {"a br\u00fbl\u00e9", "a cazut", "a fost ucis",
            "a \u00e9t\u00e9 tu\u00e9", "afogado", "apdega", "ars", "bh\u00e0th", "bh\u00e1dh", "ble drept",
            "blev dr\u00e6bt", "boddi", "bol zabit\u00fd", "bo\u011fuldu", "brent", "br\u00e4nde", "br\u00e6ndt",
            "burned", "buvo nu\u017eudytas", "buvo sugriauta", "byl zabit", "b\u1ecb gi\u1ebft", "b\u1ecb n\u1ed5",
            "caiu", "cay\u00f3", "ch\u00e1y", "ch\u1ebft", "ch\u1ebft \u0111u\u1ed1i", "cremar", "cwympodd", "dibunuh",
            "died", "drowned", "druknede", "druknet", "drunknade", "d\u00f3ite", "d\u00f6dades", "d\u00fc\u015fd\u00fc",
            "d\u00fc\u015ft\u00fc", "eksplodowa\u0142", "entered the exit portal", "erori zen", "erre zen", "erriaren",
            "erstickt", "ertrank", "esclatar", "esett", "est tomb\u00e9", "explodat", "exploded", "explodeerde",
            "explos\u00e9", "faldt", "falt", "fell", "fell into", "felrobbant", "ffrwydrodd", "fiel", "foi morto",
            "fue asesinado", "f\u00f6ll", "gedood", "hil egin zen", "hit the ground", "hukkuminen", "jatuh",
            "je eksplodirao", "je pao", "je spaljen", "je ubijen", "je utonuo", "kelaparan", "kuanguka", "kuchemka",
            "kukkus", "kuoli", "kuteketezwa", "kuzama", "lehertu", "lladrata", "losgadh", "losgwyd", "maraithe",
            "marbh", "megfulladt", "meg\u00e9gett", "meg\u00f6lt", "meledak", "morreu", "mourir", "muri\u00f3",
            "nabugo", "namatayan", "nasigasig", "nasunog", "naunom", "ng\u1ea1t th\u1edf", "nogalin\u0101ts",
            "nosl\u012bka", "ontplof", "padl", "padol", "queimado", "r\u00e4j\u00e4ht\u00e4v\u00e4", "r\u01a1i",
            "s'est noy\u00e9", "sa utopil", "se ahog\u00f3", "se asfixi\u00f3", "se quem\u00f3", "si \u00e8 annegato",
            "skendo", "skjuten", "spad\u0142", "sprengt", "spr\u00e6ngdes", "spr\u00e6ngt", "sp\u00e1len\u00e9",
            "sp\u00e1len\u00fd", "sp\u0142on\u0105\u0142", "squashed", "starb", "starved", "stierf", "suffocated",
            "suffoqu\u00e9", "sufocado", "sultet", "sumabog", "sv\u00e4lt", "tappoi", "tenggelam", "terbakar",
            "tercekik", "terjatuh", "tersedak", "tewas", "thit", "thuit", "transperc\u00e9", "tukehtua", "ubulawa",
            "udusil", "udu\u0161il", "uliuawa", "umar\u0142 z g\u0142odu", "umgekommen", "uton\u0105\u0142", "va caure",
            "va cremar", "va ser assassinat", "val", "verbrand", "verbrandde", "verbrannt", "verbrannte", "verdrink",
            "verdronk", "verstik", "viel", "vuru\u015fturuldu", "vybuchli", "vybuchly", "wa cazut", "waboshwa",
            "wadubula", "waluluza", "was bevroren", "was blown up", "was frozen", "was incinerated", "was killed",
            "was killed by", "was poked", "was pricked", "was pummeled", "was shot", "was slain", "wawa",
            "went off with a bang", "werd gedood", "werd geprikt", "werd gestoken", "werd platgewalst",
            "wurde gesprengt", "wurde get\u00f6tet", "yand\u0131", "zad\u0142awi\u0142 si\u0119", "zem\u0159el",
            "zgin\u0105\u0142", "zomrel", "zosta\u0142 przebity", "zosta\u0142 zabity", "\u00e8 caduto",
            "\u00e8 esploso", "\u00e8 morto", "\u00e8 stato bruciato", "\u00e8 stato ucciso",
            "\u00f6ld\u00fcr\u00fcld\u00fc", "\u0431\u0430\u0442\u044b\u043f \u043a\u0435\u0442\u0442\u0456",
            "\u0431\u0443\u0432 \u0432\u0440\u0430\u0436\u0435\u043d\u0438\u0439",
            "\u0431\u0443\u0432 \u0437\u0430\u043c\u043e\u0440\u043e\u0436\u0435\u043d\u0438\u0439",
            "\u0431\u0443\u0432 \u0443\u0431\u0438\u0442\u0438\u0439",
            "\u0431\u044b\u043b \u0432\u0437\u043e\u0440\u0432\u0430\u043d",
            "\u0431\u044b\u043b \u0437\u0430\u043c\u043e\u0440\u043e\u0436\u0435\u043d",
            "\u0431\u044b\u043b \u0437\u0430\u0441\u0442\u0440\u0435\u043b\u0435\u043d",
            "\u0431\u044b\u043b \u043f\u043e\u0440\u0430\u0436\u0435\u043d",
            "\u0431\u044b\u043b \u0440\u0430\u0437\u0434\u0430\u0432\u043b\u0435\u043d",
            "\u0431\u044b\u043b \u0443\u0431\u0438\u0442", "\u0432\u0438\u0431\u0443\u0445\u043d\u0443\u0432",
            "\u0432\u043f\u0430\u0432", "\u0433\u043e\u043b\u043e\u0434\u0430\u043b", "\u0436\u0430\u043d\u0434\u044b",
            "\u0436\u0430\u0440\u044b\u043b\u0434\u044b",
            "\u0437\u0430\u0434\u0438\u0445\u043d\u0443\u0432\u0441\u044f",
            "\u0437\u0430\u0434\u043e\u0445\u043d\u0443\u043b\u0441\u044f", "\u0437\u0433\u043e\u0440\u0456\u0432",
            "\u043f\u043e\u0433\u0438\u0431", "\u043f\u043e\u043c\u0435\u0440",
            "\u043f\u043e\u0442\u043e\u043d\u0443\u0432", "\u0441\u0433\u043e\u0440\u0435\u043b",
            "\u0443\u0431\u0438\u043b", "\u0443\u043c\u0435\u0440", "\u0443\u043f\u0430\u043b",
            "\u0443\u0442\u043e\u043d\u0443\u043b", "\u0917\u093f\u0930\u093e",
            "\u091a\u0941\u092d\u094b \u0926\u093f\u092f\u093e", "\u091c\u0932\u093e", "\u0921\u0942\u092c\u093e",
            "\u0926\u092e \u0918\u0941\u091f\u093e", "\u092e\u093e\u0930 \u0926\u093f\u092f\u093e",
            "\u0935\u093f\u0938\u094d\u092b\u094b\u091f", "\u0995\u09cd\u09b7\u09c1\u09a7\u09be",
            "\u099c\u09cd\u09ac\u09b2\u09c7\u099b\u09c7", "\u09a1\u09c1\u09ac\u09c7 \u0997\u09c7\u099b\u09c7",
            "\u09a6\u09ae \u09ac\u09a8\u09cd\u09a7", "\u09aa\u09a1\u09bc\u09c7 \u0997\u09c7\u099b\u09c7",
            "\u09ae\u09c3\u09a4", "\u09ae\u09c3\u09a4\u09cd\u09af\u09c1",
            "\u09b9\u09a4\u094d\u09af\u09be \u0995\u09b0\u093e", "\u0a05\u0a71\u0a17", "\u0a1c\u0a3f\u0a38",
            "\u0a2a\u0a3e\u0a23\u0a40", "\u0a2e\u0a3e\u0a30\u0a3f\u0a06", "\u0a2e\u0a4c\u0a24", "\u0a32\u0a3e\u0a17",
            "\u10e5\u10d8\u10e5\u10dd", "\u091b\u093f\u09a6\u094d\u0930", "\u0aa1\u0ac2\u0aac\u0acd\u0aaf\u0acb",
            "\u0aaa\u0aa1\u0acd\u0aaf\u0acb", "\u0aaa\u0ac0\u0aa1\u0abe", "\u0aad\u0ac2\u0a96", "\u0aae\u0ab0\u0aa3",
            "\u0aae\u0abe\u0ab0\u0ac0 \u0aa8\u0abe\u0a96\u0acd\u0aaf\u0acb", "\u0ab6\u0acd\u0ab5\u0abe\u0ab8",
            "\u0ab8\u0ab3\u0a97\u0acd\u0aaf\u0acb", "\u0b06\u0b18\u0b3e\u0b24", "\u0b16\u0b38\u0b3f\u0b17\u0b32\u0b3e",
            "\u0b21\u0b41\u0b2c\u0b3f\u0b17\u0b32\u0b3e", "\u0b1c\u0b33\u0b3f\u0b17\u0b32\u0b3e", "\u0b2e\u0b43\u0b24",
            "\u0b36\u0b4d\u0b71\u0b3e\u0b38", "\u0b39\u0b24\u0b4d\u0b5f\u0b3e", "\u0b8e\u0e23\u093f", "\u0ba8\u17d2",
            "\u10db\u10e3\u0acd", "\u0928\u0940r", "\u0aa6\u0c40\u0c40", "\u0b6a\u09c0\u0ac0\u0fa4", "\u0cb2", "\u17cb",
            "\u0948\u0cc1", "\u0e35", "\u0cc6", "\u0b40", "\u0b4d", "\u0cc0", "\u0bcd ", "\u0a42", "\u0a70", "\u0ecb",
            "\u0e81", "\u0ea3", "\u0ea2", "\u0ea3", "\u0e9c", "\u0ea7", "\u0eab", "\u0ec4", "\u0ec3", "\u0ecd",
            "\u0eb8", "\u0ea3", "\u0ea2", "\u0627\u0644\u0639", "\u0639\u0637", "\u0627\u0648", "\u0641\u064a",
            "\u0643\u0645", "\u0644\u0644", "\u0645\u0646", "\u0646\u0639", "\u05d5\u05e7", "\u05e4\u05d4",
            "\u05d0\u05d1", "\u05d1\u05d4", "\u05d2\u05e8", "\u05d3\u05e7", "\u05d4\u05d0\u05d8", "\u05d5\u05d3",
            "\u05d6\u05d0", "\u05d7\u05e7", "\u05d8\u05e7", "\u05d9\u05e7", "\u05db\u05e7", "\u05dc\u05e7",
            "\u0645\u05e7", "\u05e0\u05e7", "\u0633\u0642", "\u05e2\u0642", "\u0635\u0642", "\u05e4\u05e7",
            "\u0642\u05e7", "\u05e6\u05e7", "\u0631\u0642", "\u05e7\u05e7", "\u0634\u0642", "\u05e8\u05d0\u05d5\u05ea",
            "\u05ea\u05d0", "\u05e9\u05d0", "\u10d7\u10d0", "\u10eb\u10d0", "\u10df\u10d0", "\u10f3\u10d0",
            "\u10f0\u10d0", "\u0e07\u0561", "\u1781\u0e32", "\u1782\u17b6", "\u1783\u17b6", "\u1784\u17b6",
            "\u1785\u17b6", "\u1786\u17b6", "\u1788\u17b6", "\u1789\u17b6", "\u178a\u17b6", "\u178b\u17b6",
            "\u178c\u17b6", "\u178d\u17b6", "\u178e\u17b6", "\u178f\u17b6", "\u1790\u17b6", "\u1791\u17b6",
            "\u1792\u17b6", "\u1793\u17b6", "\u1794\u17b6", "\u1795\u17b6", "\u1796\u17b6", "\u1797\u17b6",
            "\u1798\u17b6", "\u1799\u17b6", "\u179a\u17b6", "\u179b\u17b6", "\u179c\u17b6", "\u88ab\u6740",
            "\u5760\u843d", "\u6eba\u6c34", "\u70e7\u4f24", "\u88ab\u70b8\u6b7b", "\u6b7b\u4ea1", "\u88ab\u51fb\u6740",
            "\u88ab\u538b\u6b7b", "\u88ab\u51bb", "\u7a92\u606f", "\u88ab\u6bba", "\u589c\u843d", "\u6eba\u6c34",
            "\u71d2\u50b7", "\u88ab\u70b8\u6b7b", "\u6b7b\u4ea1", "\u88ab\u64ca\u6bba", "\u88ab\u58d3\u6b7b",
            "\u88ab\u51cd", "\u7a92\u606f", "\u6bba\u3055\u308c\u307e\u3057\u305f", "\u843d\u3061\u307e\u3057\u305f",
            "\u6eba\u308c\u307e\u3057\u305f", "\u713c\u304b\u308c\u307e\u3057\u305f",
            "\u7206\u7834\u3055\u308c\u307e\u3057\u305f", "\u6b7b\u4ea1", "\u7a92\u606f\u3057\u307e\u3057\u305f",
            "\uc8fd\uc5c8\uc2b5\ub2c8\ub2e4", "\ub5a8\uc5b4\uc84c\uc2b5\ub2c8\ub2e4",
            "\uc775\uc0ac\ud588\uc2b5\ub2c8\ub2e4", "\ubd88\ud0dc\uc6cc\uc84c\uc2b5\ub2c8\ub2e4",
            "\ud3ed\ubc1c\ud588\uc2b5\ub2c8\ub2e4", "\uc8fd\uc74c", "\uc9c8\uc2dd\ud588\uc2b5\ub2c8\ub2e4"};
    
    // Scripts written without spaces between words, where a keyword may sit inside a longer run
    private static final EnumSet<Character.UnicodeScript> UNSPACED_SCRIPTS = EnumSet.of(
            Character.UnicodeScript.HAN, Character.UnicodeScript.HIRAGANA, Character.UnicodeScript.KATAKANA,
            Character.UnicodeScript.THAI, Character.UnicodeScript.LAO, Character.UnicodeScript.KHMER);
    
    /**
     * Intercept incoming game messages BEFORE they're displayed
     */
    @ModifyVariable(
        method = "onGameMessage",
        at = @At("HEAD"),
        argsOnly = true
    )
    private class_7439 expandDeathMessage(class_7439 packet) {
        // A null argument is passed on unchanged, so onGameMessage receives exactly what it would
        // receive without this injection.
        if (packet == null) {
            return packet;
        }
        
        // Get the message from the packet
        class_2561 original = packet.comp_763();
        
        // A packet whose comp_763 value is null has no text to test, so it goes through untouched.
        if (original == null) {
            return packet;
        }
        
        // Get the message text
        String content = original.getString();
        
        // Check if this looks like a death message
        if (!isDeathMessage(content)) {
            // Messages with no keyword leave here, so the hover search below runs only for likely
            // death messages.
            return packet;
        }
        
        // Try to extract hover text
        class_2561 fullMessage = extractHoverText(original);
        
        // Null means no node in the tree carries a non-empty show-text hover value, so the packet
        // is returned as is.
        if (fullMessage != null) {
            String fullContent = fullMessage.getString();
            
            // Example: visible text of 18 characters with hover text of 42 gives a replacement;
            // hover text of 18 characters or fewer keeps the original packet, even when its
            // content differs.
            if (!fullContent.equals(content) && fullContent.length() > content.length()) {
                // Logs at info level once per replaced message, without the message text itself.
                DeathMessageExpander.LOGGER.info("Death message expanded");
                
                // Return a new packet with the expanded message. It is built only from a copy of
                // the hover text; the visible text and any siblings of the original are not carried
                // into the new packet.
                return new class_7439(fullMessage.method_27661(), packet.comp_906());
            }
        }
        
        // Reached when the hover value is absent, the same as the visible text, or not longer than
        // it.
        return packet;
    }
    
    /**
     * Case-insensitive test against DEATH_KEYWORDS. In scripts written with spaces a keyword counts
     * only as a whole word, so "ars" does not match inside "cars"; in scripts written without
     * spaces it counts wherever it appears. The loop stops at the first hit, so keyword order
     * affects only speed, never the result. A text containing no keyword gives false.
     */
    private boolean isDeathMessage(String content) {
        // Both sides are lowercased with the default locale. Lowercasing can change a string's
        // length for some characters, so every offset below refers to lowerContent, never to
        // content.
        String lowerContent = content.toLowerCase();
        
        for (String keyword : DEATH_KEYWORDS) {
            // Each keyword is lowercased again on every call, once per keyword per message.
            String lowerKeyword = keyword.toLowerCase();
            // indexOf gives -1 when the keyword is absent, which skips the while loop and moves on
            // to the next keyword.
            int at = lowerContent.indexOf(lowerKeyword);
            // A hit inside a longer word does not count; look for the keyword further on.
            while (at >= 0) {
                // end is one past the last matched character. Example: "steve fell" with "fell"
                // gives at 6 and end 10, which equals the text length.
                int end = at + lowerKeyword.length();
                // The left check pairs the character at at - 1 with the keyword's first character,
                // and the right check pairs the character at end with its last. For "steve fell",
                // position 5 is a space and 10 is past the end, so neither check finds a join and
                // the hit is accepted.
                if (!joinsWord(lowerContent, at - 1, at) && !joinsWord(lowerContent, end, end - 1)) {
                    return true;
                }
                // Restarting at at + 1 rather than at end also finds overlapping occurrences.
                // Example: in "valley" the hit for "val" at 0 is rejected because 'l' follows it,
                // and the search from 1 finds nothing more.
                at = lowerContent.indexOf(lowerKeyword, at + 1);
            }
        }
        
        return false;
    }
    
    /**
     * True when the character at outside, just beyond a keyword hit, and the keyword's own edge
     * character at inside are both letters, digits or marks of a script written with spaces.
     */
    private static boolean joinsWord(String text, int outside, int inside) {
        // An out-of-range outside index means the hit touches the start or end of the text, which
        // counts as a boundary, so the result is false. Because the inside character is checked
        // too, a keyword whose edge character is a space or punctuation is never joined on that
        // side.
        return outside >= 0 && outside < text.length()
                && isSpacedWordChar(text.charAt(outside)) && isSpacedWordChar(text.charAt(inside));
    }
    
    /**
     * Characters from the scripts in UNSPACED_SCRIPTS always give false here, so a Han or Thai
     * neighbour never blocks a hit and keywords in those scripts match anywhere in a run.
     */
    private static boolean isSpacedWordChar(char c) {
        int type = Character.getType(c);
        // Non-spacing and spacing combining marks count as word characters, so a hit next to a
        // combining accent or vowel sign is still treated as being inside a word.
        return (Character.isLetterOrDigit(c) || type == Character.NON_SPACING_MARK
                || type == Character.COMBINING_SPACING_MARK)
                && !UNSPACED_SCRIPTS.contains(Character.UnicodeScript.of(c));
    }
    
    /**
     * Depth-first, pre-order search: a node's own style is tested before any sibling, and each
     * sibling's subtree is searched fully before the next sibling, so the first usable value in
     * that order wins.
     */
    private class_2561 extractHoverText(class_2561 text) {
        // A null input gives null, which the caller reads as no hover text found.
        if (text == null) {
            return null;
        }
        
        // Check current level for hover event
        class_2583 style = text.method_10866();
        // Both a null style and a style with no hover value fall through to the sibling search.
        if (style != null && style.method_10969() != null) {
            class_2568 hoverEvent = style.method_10969();
            
            // Only hover values of the class_2568.class_10613 kind are used; other class_2568
            // kinds are ignored and the search continues with the siblings.
            if (hoverEvent instanceof class_2568.class_10613 showTextEvent) {
                class_2561 hoverText = showTextEvent.comp_3510();
                
                // A null or empty hover value is skipped, so an empty hover on an outer node does
                // not hide a non-empty one further down the tree.
                if (hoverText != null && !hoverText.getString().isEmpty()) {
                    return hoverText;
                }
            }
        }
        
        // Recursively search siblings
        for (class_2561 sibling : text.method_10855()) {
            // Recursion depth grows with the nesting depth of the sibling tree, one call frame per
            // level.
            class_2561 result = extractHoverText(sibling);
            // The first non-null result ends the search; later siblings are not visited.
            if (result != null) {
                return result;
            }
        }
        
        // Neither this node nor any node below it had a non-empty show-text hover value.
        return null;
    }
}
