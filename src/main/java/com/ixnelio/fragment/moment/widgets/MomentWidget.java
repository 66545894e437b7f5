/*
 * Shows one moment as a card: the photo, a blurred backdrop for square photos, the author's avatar
 * and first name, the message, the age text and optional like and dislike buttons. The model comes
 * from the constructor, and onCreate inflates the layout into the parent and wires every view, so
 * the view fields are null until onCreate runs. User actions go to the listener inherited from
 * AbstractMomentWidget. onPause resets the MomentAnimator, which fades the bottom block when the
 * photo is tapped.
 */
package com.ixnelio.fragment.moment.widgets;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnelio.App;
import com.ixnelio.R;
import com.ixnelio.callbacks.MomentItem;
import com.ixnelio.helper.AvatarImageLoader;
import com.ixnelio.helper.MomentsHelper;
import com.ixnelio.ui.animation.BounceAnimation;
import com.ixnelio.util.log.Logger;
import com.ixnelio.widget.OverlayActionWidget;
import com.squareup.picasso.Picasso;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import jp.wasabeef.blurry.Blurry;

public class MomentWidget extends AbstractMomentWidget {

    /**
     * Fallback image shown by onEmptyImageBehavior when there is no link or the photo fails to
     * load.
     */
    protected int DEFAULT_IMAGE = R.drawable.map_bg;
    protected int DEFAULT_BG_FOR_SQUIRE = R.drawable.editor_full_bg;
    protected ImageView mImageView;
    protected ImageView mSquireImageView;
    protected OverlayActionWidget mAdditionAction;
    protected ImageView mAvatar;
    protected View mBottomContainer;
    protected TextView mUserNameAge;
    /**
     * Fixed at construction; when false, the like block is hidden and no vote listeners are set.
     */
    protected boolean mIsNeedLikeAction;

    protected MomentAnimator mMomentAnimator;

    public MomentWidget(MomentItem momentItem, boolean isNeedLikeAction) {
        this.mModel = momentItem;
        mIsNeedLikeAction = isNeedLikeAction;
        mMomentAnimator = new MomentAnimator();
    }

    @Override
    public void onCreate(ViewGroup parentView) {
        mParentView = parentView;

        // attachToRoot is true, so the inflated views become children of the parent and every
        // later lookup goes through mParentView.
        LayoutInflater.from(mParentView.getContext())
                .inflate(getLayout(),  mParentView, true);

        mImageView = (ImageView) mParentView.findViewById(R.id.image);
        mSquireImageView = (ImageView) mParentView.findViewById(R.id.imageSquire);

        mAdditionAction = (OverlayActionWidget) mParentView.findViewById(R.id.del_moment_widget);
        // The overlay's action is labelled as a report; showMenu wires it to onReportAction.
        mAdditionAction.setTextAction(mParentView.getContext().getResources().getString(R.string.report_moment));
        mAvatar = (ImageView) mParentView.findViewById(R.id.avatar);
        mBottomContainer = mParentView.findViewById(R.id.bottom_block);

        mUserNameAge = (TextView) mParentView.findViewById(R.id.user_name_age);

        mParentView.findViewById(R.id.button_option).setOnClickListener(view -> showMenu());

        mParentView.findViewById(R.id.button_back).setOnClickListener(view ->{
            if (mListener != null) {
                mListener.onBackPressed();
            }
        });
        View collection = mParentView.findViewById(R.id.inpart_moment);
        if (collection != null) {
            collection.setOnClickListener(view ->{
                // swallows clicks on this block
            });
        }

        String imgUrl = mModel.getImageLink();

        // An empty or null link skips the network load and shows the default image right away.
        if (TextUtils.isEmpty(imgUrl)) {
            onEmptyImageBehavior();
        }  else {
            loadMomentPhoto(imgUrl);
        }
        loadAvatar();

        initUserName();

        String imageText = mModel.getMessage();
        TextView text = (TextView) mParentView.findViewById(R.id.text);
        // An empty message hides the text view instead of leaving it blank.
        if (TextUtils.isEmpty(imageText)) {
            text.setText(null);
            text.setVisibility(View.GONE);
        } else {
            text.setVisibility(View.VISIBLE);
            text.setText(imageText);
        }
        TextView countCommentsAndViews = (TextView) mParentView.findViewById(R.id.time);
        // The age text is built from both the creation and the expiry time of the moment.
        countCommentsAndViews.setText(MomentsHelper.getTimeAgoTextWithLimit(mParentView.getContext(), mModel.getCreatedTime(), mModel.getExpiratesAt()));
        mParentView.findViewById(R.id.empty_likes).setVisibility(View.GONE);
        mParentView.findViewById(R.id.wrap_count_likes).setVisibility(View.GONE);
        if (mIsNeedLikeAction) {
            mParentView.findViewById(R.id.likesUsersBlock).setVisibility(View.VISIBLE);
            // The vote reaches the listener from the callback passed to the bounce animation, and
            // only if a listener is set.
            mParentView.findViewById(R.id.btnLike).setOnClickListener(view ->
                    BounceAnimation.playBounce(view, () -> {
                        if (mListener != null) {
                            mListener.onVoteLike(mModel);
                        }
                    })
            );
            mParentView.findViewById(R.id.btnUnlike).setOnClickListener(view ->
                    BounceAnimation.playBounce(view, () -> {

                        if (mListener != null) {
                            mListener.onVoteDislike(mModel);
                        }
                    })
            );
        } else {
            mParentView.findViewById(R.id.likesUsersBlock).setVisibility(View.GONE);
        }

        // Taps on the photo fade the bottom block; this needs both views found above, so it runs
        // last.
        mMomentAnimator.initAnimation(mImageView, mBottomContainer);
    }

    @Override
    protected void loadMomentPhoto(String imgUrl) {

        try {
            Observable.just(true)
                    .map(aBoolean -> Picasso.with(App.getAppContext()).load(imgUrl).get())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Bitmap>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(Bitmap value) {
                            if(value == null) {
                               onEmptyImageBehavior();
                            } else {
                                if(value.getWidth() == value.getHeight()) {
                                    mSquireImageView.setImageBitmap(value);
                                    Blurry.with(App.getAppContext()).radius(5).from(value).into(mImageView);
                                } else {
                                    mSquireImageView.setVisibility(View.GONE);
                                    mImageView.setImageBitmap(value);
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            onEmptyImageBehavior();
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
        } catch (Exception e) {

            // Only failures thrown while building the chain land here; the fallback is posted to
            // the parent view's message queue.
            Logger.report(e);

            mParentView.post(() ->onEmptyImageBehavior());
        }
    }


    @Override
    protected int getLayout() {
        return R.layout.widget_feed_moment;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        // Besides clearing availability, the animator is reset so the bottom block is fully
        // visible again after resuming.
        super.onPause();
        mMomentAnimator.onPause();
    }

    @Override
    public void onDestroy() {
    }

    protected void loadAvatar() {
        // Tapping the avatar asks the listener to show the author's profile.
        AvatarImageLoader.loadAvatarWithDefault(mModel.getProfilePictureUrl(), mAvatar);
        mAvatar.setOnClickListener(view -> {
            if(mListener != null) {
                mListener.onShowProfile(mModel);
            }
        });
    }

    protected void initUserName() {
        mUserNameAge.setText(mModel.getFirstName());
    }

    protected void onEmptyImageBehavior() {
        // Hides the square view too, since the default image goes into the main image view only.
        mSquireImageView.setVisibility(View.GONE);
        mImageView.setImageResource(DEFAULT_IMAGE);
    }

    private void showMenu() {
        // With no model there is nothing to report, so the menu stays closed.
        if (mModel != null) {
            mAdditionAction.showWithAction(() -> onReportAction());
        }
    }
}
