// Stand-in for androidx.emoji's EmojiCompat (androidx.emoji:emoji), which no registry here serves.
// Only what the app calls: a Config with its two setters and init. No emoji font is loaded.
package androidx.emoji.text;

public class EmojiCompat {

    private static volatile EmojiCompat instance;

    private final Config config;

    private EmojiCompat(Config config) {
        this.config = config;
    }

    /** Keeps the first configuration, as later calls return the instance made by the first. */
    public static EmojiCompat init(Config config) {
        if (instance == null) {
            synchronized (EmojiCompat.class) {
                if (instance == null) {
                    instance = new EmojiCompat(config);
                }
            }
        }
        return instance;
    }

    public abstract static class Config {

        boolean replaceAll;
        boolean emojiSpanIndicatorEnabled;

        protected Config() {
        }

        public Config setReplaceAll(boolean replaceAll) {
            this.replaceAll = replaceAll;
            return this;
        }

        public Config setEmojiSpanIndicatorEnabled(boolean emojiSpanIndicatorEnabled) {
            this.emojiSpanIndicatorEnabled = emojiSpanIndicatorEnabled;
            return this;
        }
    }
}
