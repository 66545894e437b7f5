package com.ixnelio.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.ixnelio.R;
import com.ixnelio.helper.SwipeTutorial;

/**
 * Explains what a swipe does before the first one of its kind counts: going on confirms the swipe,
 * cancelling (button or back) takes it back.
 */
public class SwipeTutorialDialog extends AlertDialog {

    public enum TutorialType {
        MOMENT_LIKE,
        MOMENT_DISLIKE,
        MATCH_LIKE,
        MATCH_DISLIKE
    }

    /**
     * name is the first name of the person swiped, or null for a moment.
     */
    public SwipeTutorialDialog(Context context, TutorialType type, String name,
                               final SwipeTutorial.TutorialCallback callback) {
        super(context);
        final String who = TextUtils.isEmpty(name) ? context.getString(R.string.swipe_tutorial_this_person) : name;
        boolean like = type == TutorialType.MOMENT_LIKE || type == TutorialType.MATCH_LIKE;
        setTitle(context.getString(like ? R.string.swipe_tutorial_like_title : R.string.swipe_tutorial_dislike_title));
        switch (type) {
            case MOMENT_LIKE:
                setMessage(context.getString(R.string.swipe_tutorial_moment_like));
                break;
            case MOMENT_DISLIKE:
                setMessage(context.getString(R.string.swipe_tutorial_moment_dislike));
                break;
            case MATCH_LIKE:
                setMessage(context.getString(R.string.swipe_tutorial_match_like, who));
                break;
            default:
                setMessage(context.getString(R.string.swipe_tutorial_match_dislike, who));
                break;
        }
        setButton(DialogInterface.BUTTON_POSITIVE, context.getString(like ? R.string.swipe_tutorial_like : R.string.swipe_tutorial_dislike),
                (dialog, which) -> {
                    if (callback != null) callback.onConfirm();
                });
        setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(android.R.string.cancel),
                (dialog, which) -> cancel());
        setOnCancelListener(dialog -> {
            if (callback != null) callback.onCancel();
        });
    }
}
