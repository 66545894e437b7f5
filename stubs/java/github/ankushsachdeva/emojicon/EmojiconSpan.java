/*
 * Stand-in for the emojicon library's EmojiconSpan (github.ankushsachdeva.emojicon), which no
 * registry serves: marks one emoji in a text and draws it at the emoji size.
 */
package github.ankushsachdeva.emojicon;

import android.text.style.AbsoluteSizeSpan;

public class EmojiconSpan extends AbsoluteSizeSpan {

    public EmojiconSpan(int sizePx) {
        super(sizePx);
    }
}
