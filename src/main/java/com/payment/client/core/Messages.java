package com.payment.client.core;

import java.util.HashMap;
import java.util.Map;

/**
 * Texts the client shows itself, by language; the default language is English
 */
public final class Messages {

    private static final Map DEFAULT = new HashMap();
    private static final Map LANGUAGES = new HashMap();

    static {
        DEFAULT.put("installMessage", "The MoPay payment application has been downloaded. Install it now?");
        DEFAULT.put("ok", "OK");
        LANGUAGES.put("en", DEFAULT);
    }

    private Messages() {
    }

    /**
     * @return the text for key in the default language
     */
    public static String get(String key) {
        return (String) DEFAULT.get(key);
    }

    /**
     * @return the text for key in language, or null when that language has no texts
     */
    public static String get(String key, String language) {
        Map texts = (Map) LANGUAGES.get(language);
        return texts != null ? (String) texts.get(key) : null;
    }
}
