/*
 * Stand-in for the emojicon library's EmojiconsPopup (github.ankushsachdeva.emojicon), which no
 * registry serves: a popup at the bottom of a root view with a grid of emoji and a backspace key,
 * each reported to its listener.
 */
package github.ankushsachdeva.emojicon;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

public class EmojiconsPopup extends PopupWindow {

    public interface OnEmojiconBackspaceClickedListener {
        void onEmojiconBackspaceClicked(View v);
    }

    private final View mRootView;
    private final EmojiconGridView mGrid;
    private OnEmojiconBackspaceClickedListener mBackspaceListener;

    public EmojiconsPopup(View rootView, Context context) {
        super(context);
        mRootView = rootView;
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        mGrid = new EmojiconGridView(context);
        content.addView(mGrid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        TextView backspace = new TextView(context);
        backspace.setText("\u232B");
        backspace.setGravity(Gravity.CENTER);
        backspace.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        backspace.setOnClickListener(v -> {
            if (mBackspaceListener != null) {
                mBackspaceListener.onEmojiconBackspaceClicked(v);
            }
        });
        content.addView(backspace, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(content);
        setBackgroundDrawable(new ColorDrawable(Color.LTGRAY));
    }

    public void showAtBottom() {
        showAtLocation(mRootView, Gravity.BOTTOM, 0, 0);
    }

    public void setOnEmojiconClickedListener(EmojiconGridView.OnEmojiconClickedListener listener) {
        mGrid.setOnEmojiconClickedListener(listener);
    }

    public void setOnEmojiconBackspaceClickedListener(OnEmojiconBackspaceClickedListener listener) {
        mBackspaceListener = listener;
    }
}
