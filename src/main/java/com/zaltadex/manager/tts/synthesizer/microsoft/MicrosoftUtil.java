package com.zaltadex.manager.tts.synthesizer.microsoft;

/**
 * Text checks before a text is sent to the Microsoft speech service.
 */
public class MicrosoftUtil {

    /** True when the text has no letter or digit to speak (only marks, spaces or nothing). */
    public static boolean isNoVoice(String text) {
        if (text == null) {
            return true;
        }
        for (int i = 0; i < text.length(); ) {
            int c = text.codePointAt(i);
            if (Character.isLetterOrDigit(c)) {
                return false;
            }
            i += Character.charCount(c);
        }
        return true;
    }
}
