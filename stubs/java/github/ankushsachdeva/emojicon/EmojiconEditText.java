/*
 * Stand-in for the emojicon library's EmojiconEditText (github.ankushsachdeva.emojicon), which no
 * registry serves: an EditText that puts an EmojiconSpan of the emoji size on every emoji in its
 * text.
 */
package github.ankushsachdeva.emojicon;

import android.content.Context;
import android.text.Editable;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.EditText;

public class EmojiconEditText extends EditText {

    private int mEmojiconSize;

    public EmojiconEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setEmojiconSize(int pixels) {
        mEmojiconSize = pixels;
        updateEmojiconSpans();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        updateEmojiconSpans();
    }

    private void updateEmojiconSpans() {
        Editable text = getEditableText();
        if (text == null) {
            return;
        }
        int size = mEmojiconSize > 0 ? mEmojiconSize : (int) getTextSize();
        for (EmojiconSpan span : text.getSpans(0, text.length(), EmojiconSpan.class)) {
            text.removeSpan(span);
        }
        for (int i = 0; i < text.length(); ) {
            int codePoint = Character.codePointAt(text, i);
            int end = i + Character.charCount(codePoint);
            if (isEmoji(codePoint)) {
                text.setSpan(new EmojiconSpan(size), i, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            i = end;
        }
    }

    /** Emoji blocks: miscellaneous symbols and dingbats, arrows and stars, and the supplementary emoji planes. */
    private static boolean isEmoji(int codePoint) {
        return (codePoint >= 0x2600 && codePoint <= 0x27BF)
                || (codePoint >= 0x2B00 && codePoint <= 0x2BFF)
                || codePoint >= 0x1F000;
    }
}
