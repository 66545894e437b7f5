/*
 * Stand-in for the emojicon library's Emojicon model (github.ankushsachdeva.emojicon.emoji), which
 * no registry serves: one emoji as its Unicode string.
 */
package github.ankushsachdeva.emojicon.emoji;

public class Emojicon {

    private final String mEmoji;

    public Emojicon(String emoji) {
        mEmoji = emoji;
    }

    public String getEmoji() {
        return mEmoji;
    }
}
