/*
 * Stand-in for the emojicon library's EmojiconGridView (github.ankushsachdeva.emojicon), which no
 * registry serves: a grid of emoji that reports the one clicked.
 */
package github.ankushsachdeva.emojicon;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import github.ankushsachdeva.emojicon.emoji.Emojicon;

public class EmojiconGridView extends GridView {

    public interface OnEmojiconClickedListener {
        void onEmojiconClicked(Emojicon emojicon);
    }

    private static final String[] EMOJI = {
            "\uD83D\uDE00", "\uD83D\uDE02", "\uD83D\uDE0D", "\uD83D\uDE18", "\uD83D\uDE0E", "\uD83D\uDE09",
            "\uD83D\uDE0A", "\uD83D\uDE22", "\uD83D\uDE21", "\uD83D\uDC4D", "\uD83D\uDC4E", "\uD83D\uDC4F",
            "\uD83D\uDE4F", "\uD83D\uDCAA", "\u2764", "\uD83D\uDC94", "\uD83D\uDD25", "\uD83C\uDF1F",
            "\uD83C\uDF89", "\uD83C\uDF39", "\u2600", "\u2615", "\uD83C\uDF55", "\uD83C\uDF81"};

    private OnEmojiconClickedListener mListener;

    public EmojiconGridView(Context context) {
        super(context);
        setNumColumns(6);
        setGravity(Gravity.CENTER);
        setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return EMOJI.length;
            }

            @Override
            public Emojicon getItem(int position) {
                return new Emojicon(EMOJI[position]);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
                view.setGravity(Gravity.CENTER);
                view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
                view.setText(EMOJI[position]);
                return view;
            }
        });
        setOnItemClickListener((parent, view, position, id) -> {
            if (mListener != null) {
                mListener.onEmojiconClicked((Emojicon) parent.getItemAtPosition(position));
            }
        });
    }

    public void setOnEmojiconClickedListener(OnEmojiconClickedListener listener) {
        mListener = listener;
    }
}
