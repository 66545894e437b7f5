/*
 * Builds and sends a short post of up to 140 characters with an optional photo, a chosen place and
 * an audience label, inside a ShareActivity host. While the field holds fewer than two characters
 * and no photo is attached, preset tags are shown; tapping one copies its text into the field, and
 * typing updates a remaining-character counter and the post button. A post tap calls postMoment,
 * which uploads the photo first if there is one, then continuePost builds a MomentRequest with the
 * saved device position and the selected place, submits it, stores the result locally and finishes
 * the host. The host reports its own results back through onUpdatePhoto, onSelectLocations and
 * onUpdatePeople, which change the shared mPhotoPath, mPlace and the view state. Network callbacks
 * move UI work onto mHandler and are given isAvailable, which is true only between onResume and
 * onPause.
 */
package com.ixnelio.fragment.moment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Fragment;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnelio.App;
import com.ixnelio.R;
import com.ixnelio.activity.ShareActivity;
import com.ixnelio.adapter.TagFlowAdapter;
import com.ixnelio.callbacks.Availability;
import com.ixnelio.data.api.ApiService;
import com.ixnelio.data.location.LocationTracker;
import com.ixnelio.data.models.db.DbMoments;
import com.ixnelio.data.models.location.FbFriend;
import com.ixnelio.data.models.location.PlaceSearchResult;
import com.ixnelio.data.models.request.MomentRequest;
import com.ixnelio.data.models.response.ApiError;
import com.ixnelio.data.models.response.Moment;
import com.ixnelio.data.models.response.PhotoData;
import com.ixnelio.data.request2.JsonRequest;
import com.ixnelio.helper.AvailablePostingNotifier;
import com.ixnelio.helper.DatabaseManager;
import com.ixnelio.helper.PrefsHelper;
import com.ixnelio.ui.dialog.DialogManager;
import com.ixnelio.ui.dialog.DialogMessage;
import com.ixnelio.ui.view.CheckableButton;
import com.ixnelio.ui.view.KBFrameLayout;
import com.ixnelio.ui.view.WrapWidthTextView;
import com.ixnelio.util.ImageUtils;
import com.ixnelio.util.ScreenUtils;
import com.ixnelio.util.log.LogTag;
import com.ixnelio.util.log.Logger;
import com.google.android.gms.maps.model.LatLng;
import com.neopixl.pixlui.components.edittext.EditText;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagFlowLayout;
import com.zhy.view.flowlayout.TagView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShareFragment extends Fragment implements Availability {

    /**
     * Fade length in ms for hiding the preset tags; the wrapper stays VISIBLE until the fade ends,
     * so isPresetsShow reports true for that whole second.
     */
    private static final int ANIM_DURATION_PRESET_HIDE = 1000;
    /**
     * Threshold on remaining characters, not typed ones: the counter turns red once 140 minus the
     * length is 20 or less, e.g. 121 typed leaves 19 and shows red, 119 typed leaves 21 and stays
     * in the default color.
     */
    private static final int LIMIT_CHARS = 20;
    private static final int COLOR_LIMITED = R.color.red;
    private static final int COLOR_DEFAULT = R.color.little_more_grey;

    /**
     * Budget on the running total of preset lengths that decides which presets go in the top row;
     * see the split traced in initPresets.
     */
    private static final int TOP_PRESETS_COUNT_CHARS = 54;
    /**
     * Text length at which presets hide and postValidate enables the post button: one character
     * keeps presets shown and the button grey, two hide them.
     */
    private static final int MAX_CHARS_PRESETS_HIDE = 2;

    /**
     * Preferences key holding how many times addToolTipIfNeed has shown a tooltip.
     */
    private static final String KEY_TOOLTIP_COUNT = "tooltip_count";
    /**
     * Length in ms of each half of the tap bounce on a preset tag, so one tap animates for 800 ms
     * before its text is used.
     */
    private static final int BUBBLE_ANIM_DURATION_STEP = 400;

    /**
     * Preset texts in display order; index 0 lands at position 0 of the top row and is handled as
     * the write-your-own choice rather than as text to copy. Repeated entries become separate
     * tags.
     */
    public static String[] testPresets = {"Create Your Own",
            "Get coffee", "Get coffee", "Chill at my place", "Go bowling", "Get dinner", "Get dinner",
            "Go for a picnic", "Chill at my place", "Chill at my place", "Go bowling", "Get dinner",
            "Go get dinner", "Go for a picnic"
    };
    /**
     * Duration in ms of the post button slide in onValid and onNotValid.
     */
    public static final int POST_BTN_ANIM_DURATION = 300;
    TagFlowLayout mBlockPresetsTopFlow;
    /**
     * Created during field initialization, so it posts to the looper of the thread that builds the
     * fragment; callbacks use it to run view work there, and onDestroyView clears it.
     */
    Handler mHandler = new Handler();
    private ImageView mBtnCamera;
    private ImageView mRemovePhoto;
    private RelativeLayout mBtnLocation;
    private View mBtnDone;
    private View mParentView;
    private CheckableButton mBtnFbCheckBtn;
    private CheckableButton mBtnTwitterCheckBtn;

    EditText mShareText;
    private TextView mCountPeople;
    /**
     * True only between onResume and onPause; it backs isAvailable, which the upload and post
     * callbacks return. Volatile, so a read on another thread sees the latest write.
     */
    private volatile boolean mAccessState = false;
    private View mPostBtn;
    private ObjectAnimator mPostBtnAnim;
    private ArrayList<String> mPresetsTopList = new ArrayList<>();
    private ArrayList<String> mPresetsList = new ArrayList<>();
    private RelativeLayout mWrapTags;
    RelativeLayout mBottomPartWrapper;

    /**
     * Separate handler for preset tap work, so a new tap can drop queued tap runnables with
     * removeCallbacksAndMessages without touching the focus and post runnables on mHandler.
     */
    Handler mCheckHandler = new Handler();

    private CardView mCardViewPhotoWrap;
    private ImageView mCameraSelectedImage;
    private TextView txtToolTip;
    /**
     * When true, showPresets does nothing. It is set by the first top-row tag and by an Instagram
     * launch, and no code in this class sets it back to false.
     */
    boolean isPresetOwn = false;
    /**
     * Current fade-out started by hidePresets, kept so a repeated hide doesn't restart it and
     * showPresets can cancel it.
     */
    private AnimatorSet mHidePresetsAnimation;
    FrameLayout mBlockPresetsWrapper;
    private View mFocusDummy;
    TextView mCharCount;
    /**
     * Last place passed to onSelectLocations; it goes into continuePost and stays null until a
     * non-null result arrives.
     */
    private PlaceSearchResult mPlace = null;

    /**
     * Translation in pixels for the post button's lowered position, read from the app context when
     * the fragment object is created.
     */
    private float START_TRANSITION = App.getAppContext().getResources().getDimension(R.dimen.post_share_start_transition_y);
    private String mPhotoPath;

    /**
     * Registered on the host's frame layout in onResume and removed in onPause. When the keyboard
     * closes, focus moves to the dummy view and the keyboard is requested again for the share
     * text, so it is reopened after each close; the open event is ignored.
     */
    KBFrameLayout.KeyboardListener mIOnSoftKeyboardCallback = new KBFrameLayout.KeyboardListener() {
        @Override
        public void onSoftKeyboardOpen(final int openHeight, final int maxHeight) {

        }

        @Override
        public void onSoftKeyboardClose() {
            mFocusDummy.requestFocus();
            ScreenUtils.showKeyboard((Activity) getMainActivity(), mShareText);
        }
    };

    @Override
    public boolean isAvailable() {
        // Returned as the isAvailable answer of the upload and post callbacks; false before the
        // first onResume and after onPause.
        return mAccessState;
    }

    /**
     * Arguments are attached only for a non-empty path, so with no photo getArguments returns null
     * and the Instagram flag is dropped as well; onViewCreated then leaves mPhotoPath null.
     */
    public static ShareFragment newInstance(final String imagePath, final boolean fromInstagram) {
        ShareFragment fragment = new ShareFragment();
        if (!TextUtils.isEmpty(imagePath)) {
            final Bundle bundle = new Bundle();
            bundle.putString("ARG_PATH_PHOTO_SHARE", imagePath);
            bundle.putBoolean("ARG_FROM_INSTAGRAM_DIRECTLY", fromInstagram);
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container, final Bundle savedInstanceState) {
        mParentView = inflater.inflate(R.layout.fragment_share, container, false);
        return mParentView;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Asks the database manager to delete expired stored posts each time the view is created,
        // before the screen is set up.
        DatabaseManager.getInstance().deleteExpiredMoments();

        FrameLayout btnLeft = (FrameLayout) mParentView.findViewById(R.id.btnActionBarBack);

        mBtnDone = mParentView.findViewById(R.id.btn_done);
        mFocusDummy = mParentView.findViewById(R.id.focusDummy);
        // Must run before the later visibility calls on mBlockPresetsWrapper and
        // mBlockPresetsTopFlow, because initPresets is where those fields are looked up.
        initPresets();
        mBottomPartWrapper = (RelativeLayout) mParentView.findViewById(R.id.bottom_part_wrapper);
        mCountPeople = (TextView) mParentView.findViewById(R.id.count_peoples);
        mBtnFbCheckBtn = (CheckableButton) mParentView.findViewById(R.id.btn_fb);
        mBtnTwitterCheckBtn = (CheckableButton) mParentView.findViewById(R.id.btn_twitter);
        mShareText = (EditText) mParentView.findViewById(R.id.etShareText);
        FrameLayout overlayClickable = (FrameLayout) mParentView.findViewById(R.id.overlay_clicable);
        RelativeLayout inputBlock = (RelativeLayout) mParentView.findViewById(R.id.shareblock);
        LinearLayout matchContainer = (LinearLayout) mParentView.findViewById(R.id.list_match_container);
        mCharCount = (TextView) mParentView.findViewById(R.id.charCount);
        mRemovePhoto = (ImageView) mParentView.findViewById(R.id.remove_photo);
        RelativeLayout btnPeople = (RelativeLayout) mParentView.findViewById(R.id.lPeople);
        mBtnLocation = (RelativeLayout) mParentView.findViewById(R.id.lLocation);
        mBtnCamera = (ImageView) mParentView.findViewById(R.id.btnCamera);
        mPostBtn = mParentView.findViewById(R.id.postBtn);
        mCardViewPhotoWrap = (CardView) mParentView.findViewById(R.id.photo_wrap);
        mCameraSelectedImage = (ImageView) mParentView.findViewById(R.id.camera_img_selected);

        mCountPeople.setText("");

        // The counter starts at 140 in the default color for an empty field. Pre-filled text
        // longer than 140 characters is cut to its first 139 and the counter recomputed; text of
        // 130 characters gives 10 remaining, shown in red.
        if (TextUtils.isEmpty(mShareText.getText().toString())) {
            mCharCount.setText(String.valueOf(140));
            mCharCount.setTextColor(getMainActivity().getResources().getColor(COLOR_DEFAULT));
        } else {
            int length = mShareText.getText().toString().length();
            if (length > 140) {
                mShareText.setText(mShareText.getText().toString().substring(0, 139));
                mShareText.setSelection(mShareText.getText().length());
                length = mShareText.getText().toString().length();
            }
            int charsLimit = length;
            int charsRemain = 140 - charsLimit;
            mCharCount.setText(String.valueOf(charsRemain));

            boolean isNormal = charsRemain > LIMIT_CHARS;
            mCharCount.setTextColor(isNormal ? getMainActivity().getResources().getColor(COLOR_DEFAULT)
                    : getMainActivity().getResources().getColor(COLOR_LIMITED));
        }

        // Caps input at 140 characters, the same figure the counter arithmetic uses.
        InputFilter.LengthFilter filter = new InputFilter.LengthFilter(140);
        InputFilter[] lengthFilter = {filter};
        mShareText.setFilters(lengthFilter);
        mShareText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence sequence, final int i, final int i2, final int i3) {
            }

            @Override
            public void onTextChanged(final CharSequence sequence, final int i, final int i2, final int i3) {
            }

            // Runs after every edit, including setText from preset taps and from onSuccessShared.
            // Typing "Hi" gives length 2, a counter of 138 in the default color, a purple post
            // button from postValidate and a fade-out of the presets; deleting back to one
            // character shows them again if the other conditions in showPresets hold.
            @Override
            public void afterTextChanged(final Editable editable) {
                int length = editable.length();
                int remainChars = 140 - length;

                mCharCount.setText(String.valueOf(remainChars));
                boolean isNormal = remainChars > LIMIT_CHARS;
                mCharCount.setTextColor(isNormal ? getMainActivity().getResources().getColor(COLOR_DEFAULT)
                        : getMainActivity().getResources().getColor(COLOR_LIMITED));

                postValidate();
                if (length >= MAX_CHARS_PRESETS_HIDE) {
                    hidePresets();
                } else if (length < MAX_CHARS_PRESETS_HIDE) {
                    showPresets();
                }
            }
        });

        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                getMainActivity().onBackPressed();
            }
        });
        mRemovePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                showRemovePhotoDialog();
            }
        });

        mCardViewPhotoWrap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                getMainActivity().openImageEditor();
            }
        });

        btnPeople.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                getMainActivity().checkPermissionsAndShare();
            }
        });

        mBtnLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                getMainActivity().openAddLocation();
            }
        });

        mBtnFbCheckBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                boolean checked = mBtnFbCheckBtn.isChecked();
                mBtnFbCheckBtn.setChecked(checked);
            }
        });

        mBtnTwitterCheckBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                boolean checked = mBtnTwitterCheckBtn.isChecked();
                mBtnTwitterCheckBtn.setChecked(checked);
            }
        });

        // After 333 ms, focus returns to the dummy view and the keyboard is requested for the
        // share text. If the done button is enabled, the text is read now and postMoment is queued
        // with the current photo path and place, so what is sent is fixed at tap time even if the
        // field changes before the runnable runs.
        mBtnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mFocusDummy.requestFocus();
                        ScreenUtils.showKeyboard((Activity) getMainActivity(), mShareText);
                    }
                }, 333);

                // The gate is mBtnDone's enabled state, which onValid and onNotValid set, not
                // mPostBtn's.
                if (mBtnDone.isEnabled()) {
                    final String text = mShareText.getText().toString();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            postMoment(text, mPhotoPath, mPlace);
                        }
                    });
                }
            }
        });

        // Same sequence as the done button, including the check on mBtnDone rather than on
        // mPostBtn itself.
        mPostBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mFocusDummy.requestFocus();
                        ScreenUtils.showKeyboard((Activity) getMainActivity(), mShareText);
                    }
                }, 333);

                if (mBtnDone.isEnabled()) {
                    final String text = mShareText.getText().toString();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            postMoment(text, mPhotoPath, mPlace);
                        }
                    });
                }
            }
        });

        // A launch from Instagram sets isPresetOwn, so showPresets shows nothing for the rest of
        // this fragment's life. A photo path alone only changes the hint; presets still stay
        // hidden because showPresets also needs an empty path.
        Bundle args = getArguments();
        if (args != null) {
            mPhotoPath = args.getString("ARG_PATH_PHOTO_SHARE", null);
            boolean isInstagram = args.getBoolean("ARG_FROM_INSTAGRAM_DIRECTLY", false);
            if (isInstagram) {
                mShareText.setHint(getString(R.string.add_a_caption));
                isPresetOwn = true;
            } else if (!TextUtils.isEmpty(mPhotoPath)) {
                mShareText.setHint(getString(R.string.add_a_caption));
            }
        }
        // Decodes and shows the thumbnail if a path arrived, then sets the post button through
        // postValidate.
        updatePhotoBlock();

        // Tapping the overlay only restores focus and requests the keyboard, after the same 333 ms
        // delay the post buttons use.
        overlayClickable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mFocusDummy.requestFocus();
                        ScreenUtils.showKeyboard((Activity) getMainActivity(), mShareText);
                    }
                }, 333);
            }
        });
        // Presets start hidden and become visible only when onResume calls showPresets, and only
        // when there is no photo.
        mBlockPresetsWrapper.setVisibility(View.INVISIBLE);
        mBlockPresetsTopFlow.setVisibility(View.INVISIBLE);
        inputBlock.setVisibility(View.VISIBLE);
        matchContainer.setVisibility(View.GONE);

        mFocusDummy.requestFocus();
        ScreenUtils.showKeyboard((Activity) getMainActivity(), mShareText);
        if (!TextUtils.isEmpty(mPhotoPath)) {
            hidePresets();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set before the calls below and cleared first in onPause, bracketing the window in which
        // the request callbacks report available.
        mAccessState = true;
        getMainActivity().getFrameLayout().setListener(mIOnSoftKeyboardCallback);
        if (TextUtils.isEmpty(mPhotoPath)) {
            showPresets();
        }
        // Each resume counts toward the tooltip limit, so returning to the screen or recreating it
        // also uses up one of the four showings.
        addToolTipIfNeed();
        postValidate();
    }

    private void addToolTipIfNeed() {
        txtToolTip = (TextView) mParentView.findViewById(R.id.txtToolTip);
        // Each call adds one to the stored count. Starting from 0, the first two calls show the
        // area tooltip and calls three and four show the HTML hint. Later calls hide it without
        // writing, so the stored value stops at 4 and each further call computes 5.
        int count = PrefsHelper.getInt(KEY_TOOLTIP_COUNT);
        count++;
        switch (count) {
            case 1:
            case 2:
                PrefsHelper.putInt(KEY_TOOLTIP_COUNT, count);
                txtToolTip.setText(R.string.moments_only_area);
                txtToolTip.setVisibility(View.VISIBLE);
                break;
            case 3:
            case 4:
                PrefsHelper.putInt(KEY_TOOLTIP_COUNT, count);
                // Html.fromHtml with a mode flag exists from API 24 (N); older versions use the
                // single-argument form.
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    txtToolTip.setText(Html.fromHtml(getString(R.string.tooltip_hint_more_likes), Html.FROM_HTML_MODE_LEGACY));
                } else {
                    txtToolTip.setText(Html.fromHtml(getString(R.string.tooltip_hint_more_likes)));
                }
                txtToolTip.setVisibility(View.VISIBLE);
                break;
            default:
                txtToolTip.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Splits the presets between the top row and the lower block and wires tap handling for both.
     * It also looks up mBlockPresetsWrapper, mBlockPresetsTopFlow and mWrapTags, which showPresets
     * and hidePresets depend on.
     */
    public void initPresets() {
        mBlockPresetsWrapper = (FrameLayout) mParentView.findViewById(R.id.block_presets_wrapper);

        TagFlowLayout mBlockPresetsFlow = (TagFlowLayout) mParentView.findViewById(R.id.block_presets);
        mBlockPresetsTopFlow = (TagFlowLayout) mParentView.findViewById(R.id.block_presets_top);

        mWrapTags = (RelativeLayout) mParentView.findViewById(R.id.wrap_tags);

        // Running total of lengths: "Create Your Own" reaches 15, then "Get coffee" 25 and 35,
        // then "Chill at my place" 52, all under 54, so those four form the top row. "Go bowling"
        // brings the total to 62, and since the total only grows, every later preset goes to the
        // lower block.
        int count = 0;
        for (String tag : testPresets) {
            count += tag.length();
            if (count < TOP_PRESETS_COUNT_CHARS) {
                mPresetsTopList.add(tag);
            } else {
                mPresetsList.add(tag);
            }
        }
        TagFlowAdapter topAdapter = new TagFlowAdapter(getMainActivity());
        mBlockPresetsTopFlow.setAdapter(topAdapter);
        topAdapter.setTags(mPresetsTopList);

        TagFlowAdapter flowAdapter = new TagFlowAdapter(getMainActivity());
        mBlockPresetsFlow.setAdapter(flowAdapter);
        flowAdapter.setTags(mPresetsList);

        mBlockPresetsTopFlow.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(final View view, final int position, final FlowLayout parent) {
                // Only taps on the tag's text view animate, but the handler returns true either
                // way, so every tap counts as consumed.
                if (view instanceof WrapWidthTextView) {
                    // Drops any tap runnable still queued on mCheckHandler before posting this
                    // one.
                    mCheckHandler.removeCallbacksAndMessages(null);
                    mCheckHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ObjectAnimator animScaleDownX = ObjectAnimator.ofFloat(view, "scaleX", 1f, 0.8f);
                            ObjectAnimator animScaleDownY = ObjectAnimator.ofFloat(view, "scaleY", 1f, 0.8f);

                            ObjectAnimator animScaleUpX = ObjectAnimator.ofFloat(view, "scaleX", 0.8f, 1f);
                            ObjectAnimator animScaleUpY = ObjectAnimator.ofFloat(view, "scaleY", 0.8f, 1f);

                            AnimatorSet animDownScale = new AnimatorSet();
                            animDownScale.setDuration(BUBBLE_ANIM_DURATION_STEP);
                            animDownScale.playTogether(animScaleDownX, animScaleDownY);

                            AnimatorSet animUpScale = new AnimatorSet();
                            animUpScale.setDuration(BUBBLE_ANIM_DURATION_STEP);
                            animUpScale.playTogether(animScaleUpX, animScaleUpY);

                            // Shrinks the tag to 80% and back, 400 ms each, one after the other;
                            // the preset is applied only when the bounce ends.
                            AnimatorSet animSet = new AnimatorSet();
                            animSet.playSequentially(animDownScale, animUpScale);
                            animSet.addListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(final Animator animator) {
                                }

                                @Override
                                public void onAnimationEnd(final Animator animator) {
                                    mCheckHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Position 0 holds the first preset string. Choosing
                                            // it leaves the field empty, sets isPresetOwn so
                                            // presets stay hidden although the text is under two
                                            // characters, and opens the keyboard.
                                            if (position == 0) {
                                                isPresetOwn = true;
                                                hidePresets();
                                                mShareText.requestFocus();
                                                ScreenUtils.showKeyboard(getMainActivity(), mShareText);
                                            } else {
                                                // The tag's text replaces the field, the cursor
                                                // moves to the end and the tag is unchecked. setText
                                                // also runs the text watcher: for "Get coffee" the
                                                // counter shows 130, the post button is enabled and
                                                // the watcher starts the fade, so the hidePresets
                                                // call below finds it running and does nothing.
                                                String text = ((WrapWidthTextView) view).getText().toString();
                                                mShareText.setText(text);
                                                mShareText.setSelection(mShareText.getText().length(),
                                                        mShareText.getText().length());
                                                ((TagView) view.getParent()).setChecked(false);
                                                hidePresets();
                                            }
                                        }
                                    });
                                }

                                @Override
                                public void onAnimationCancel(final Animator animator) {

                                }

                                @Override
                                public void onAnimationRepeat(final Animator animator) {

                                }
                            });
                            animSet.start();
                        }
                    });

                }
                return true;
            }
        });

        // Same bounce as the top row, but with no write-your-own position: every tap copies the
        // tag's text into the field.
        mBlockPresetsFlow.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(final View view, final int position, final FlowLayout parent) {
                if (view instanceof WrapWidthTextView) {
                    mCheckHandler.removeCallbacksAndMessages(null);
                    mCheckHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ObjectAnimator animScaleDownX = ObjectAnimator.ofFloat(view, "scaleX", 1f, 0.8f);
                            ObjectAnimator animScaleDownY = ObjectAnimator.ofFloat(view, "scaleY", 1f, 0.8f);

                            ObjectAnimator animScaleUpX = ObjectAnimator.ofFloat(view, "scaleX", 0.8f, 1f);
                            ObjectAnimator animScaleUpY = ObjectAnimator.ofFloat(view, "scaleY", 0.8f, 1f);

                            AnimatorSet animDownScale = new AnimatorSet();
                            animDownScale.setDuration(BUBBLE_ANIM_DURATION_STEP);
                            animDownScale.playTogether(animScaleDownX, animScaleDownY);

                            AnimatorSet animUpScale = new AnimatorSet();
                            animUpScale.setDuration(BUBBLE_ANIM_DURATION_STEP);
                            animUpScale.playTogether(animScaleUpX, animScaleUpY);

                            AnimatorSet animSet = new AnimatorSet();
                            animSet.playSequentially(animDownScale, animUpScale);
                            animSet.addListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(final Animator animator) {
                                }

                                @Override
                                public void onAnimationEnd(final Animator animator) {
                                    mCheckHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            String text = ((WrapWidthTextView) view).getText().toString();
                                            mShareText.setText(text);
                                            mShareText.setSelection(mShareText.getText().length(),
                                                    mShareText.getText().length());
                                            ((TagView) view.getParent()).setChecked(false);
                                            hidePresets();
                                        }
                                    });
                                }

                                @Override
                                public void onAnimationCancel(final Animator animator) {

                                }

                                @Override
                                public void onAnimationRepeat(final Animator animator) {

                                }
                            });
                            animSet.start();
                        }
                    });

                }
                return true;
            }
        });
    }

    public void onBackPressed() {
    }

    /**
     * Shows presets only when none of these hold: an own-text choice or Instagram launch, an
     * attached photo, two or more characters, presets already visible. It swaps them with the
     * bottom part and the counter, which stay invisible while presets show.
     */
    private void showPresets() {
        if (!isPresetOwn && TextUtils.isEmpty(mPhotoPath) &&
                mShareText.getText().length() < MAX_CHARS_PRESETS_HIDE && !isPresetsShow()) {
            // A fade still running from hidePresets is cancelled, and alpha is reset to 1 below so
            // the presets reappear fully opaque.
            if (mHidePresetsAnimation != null && mHidePresetsAnimation.isRunning()) {
                mHidePresetsAnimation.cancel();
                mHidePresetsAnimation = null;
            }
            mWrapTags.setAlpha(1f);
            mBlockPresetsTopFlow.setAlpha(1f);
            mBlockPresetsWrapper.setVisibility(View.VISIBLE);
            mBlockPresetsTopFlow.setVisibility(View.VISIBLE);
            mBottomPartWrapper.setVisibility(View.INVISIBLE);
            mCharCount.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Fades the tags out over one second and swaps the views back only after the fade ends. Calls
     * while the wrapper is not visible, or while a fade runs, do nothing, so the repeated calls
     * from the watcher and the tap handlers start one animation.
     */
    final void hidePresets() {
        if (isPresetsShow()) {
            if (mHidePresetsAnimation == null || !mHidePresetsAnimation.isRunning()) {
                mHidePresetsAnimation = new AnimatorSet();
                ObjectAnimator anim1 = ObjectAnimator.ofFloat(mWrapTags, "alpha", 1f, 0f);
                ObjectAnimator anim2 = ObjectAnimator.ofFloat(mBlockPresetsTopFlow, "alpha", 1f, 0f);
                mHidePresetsAnimation.playTogether(anim1, anim2);
                mHidePresetsAnimation.setDuration(ANIM_DURATION_PRESET_HIDE);
                mHidePresetsAnimation.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(final Animator animator) {
                    }

                    @Override
                    public void onAnimationEnd(final Animator animator) {
                        // The visibility changes are posted rather than applied inside the
                        // animator callback. The top row becomes GONE while the wrapper only
                        // becomes INVISIBLE.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mBlockPresetsWrapper.setVisibility(View.INVISIBLE);
                                mBlockPresetsTopFlow.setVisibility(View.GONE);
                                mBottomPartWrapper.setVisibility(View.VISIBLE);
                                mCharCount.setVisibility(View.VISIBLE);
                            }
                        });
                    }

                    @Override
                    public void onAnimationCancel(final Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(final Animator animator) {

                    }
                });
                mHidePresetsAnimation.start();
            }
        }
    }

    /**
     * The wrapper's visibility is the only record of whether presets are showing; its alpha is not
     * checked.
     */
    private boolean isPresetsShow() {
        return mBlockPresetsWrapper.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cleared first so callbacks arriving while paused report unavailable. A running post
        // button slide is cancelled, which snaps it to its target through the cancel listener, and
        // the keyboard listener is detached.
        mAccessState = false;
        if (mPostBtnAnim != null && mPostBtnAnim.isRunning()) {
            mPostBtnAnim.cancel();
        }
        getMainActivity().getFrameLayout().removeListener();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes delayed focus runnables and queued post runnables from both handlers, so none of
        // them touch the views after they are destroyed.
        mHandler.removeCallbacksAndMessages(null);
        mCheckHandler.removeCallbacksAndMessages(null);
    }

    /**
     * A photo alone is enough to enable the post button; without one, the text needs at least two
     * characters. A photo with empty text gives purple, while no photo and "a" gives grey and
     * disabled.
     */
    private void postValidate() {
        if (!TextUtils.isEmpty(mPhotoPath)) {
            changeButtonToPurple();
        } else {
            if (mShareText.getText().toString().length() >= MAX_CHARS_PRESETS_HIDE) {
                changeButtonToPurple();
            } else {
                changeButtonToGrey();
            }
        }
    }

    /**
     * The button stays visible in both states; only its background and enabled flag change.
     */
    private void changeButtonToPurple() {
        mPostBtn.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.state_post_moment));
        mPostBtn.setVisibility(View.VISIBLE);
        mPostBtn.setEnabled(true);
    }

    private void changeButtonToGrey() {
        mPostBtn.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.btn_gray_post));
        mPostBtn.setVisibility(View.VISIBLE);
        mPostBtn.setEnabled(false);
    }

    /**
     * Enables the done button and slides the post button to translationY 0 over 300 ms. ofFloat
     * with a single value animates from the current translation, so a half-finished slide
     * continues from where it is; cancelling snaps it to 0.
     */
    private void onValid() {
        mBtnDone.setEnabled(true);
        if (mPostBtnAnim != null && mPostBtnAnim.isRunning()) {
            mPostBtnAnim.cancel();
        }
        mPostBtnAnim = ObjectAnimator.ofFloat(mPostBtn, "translationY", 0);
        mPostBtnAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(final Animator animator) {

            }

            @Override
            public void onAnimationEnd(final Animator animator) {

            }

            @Override
            public void onAnimationCancel(final Animator animator) {
                mPostBtn.setTranslationY(0f);
            }

            @Override
            public void onAnimationRepeat(final Animator animator) {

            }
        });
        mPostBtnAnim.setDuration(POST_BTN_ANIM_DURATION);
        mPostBtnAnim.start();
    }

    /**
     * Mirror of onValid: disables the done button and slides the post button to START_TRANSITION,
     * snapping there if cancelled.
     */
    private void onNotValid() {
        mBtnDone.setEnabled(false);
        if (mPostBtnAnim != null && mPostBtnAnim.isRunning()) {
            mPostBtnAnim.cancel();
        }
        mPostBtnAnim = ObjectAnimator.ofFloat(mPostBtn, "translationY", START_TRANSITION);
        mPostBtnAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(final Animator animator) {

            }

            @Override
            public void onAnimationEnd(final Animator animator) {

            }

            @Override
            public void onAnimationCancel(final Animator animator) {
                mPostBtn.setTranslationY(START_TRANSITION);
            }

            @Override
            public void onAnimationRepeat(final Animator animator) {

            }
        });
        mPostBtnAnim.setDuration(POST_BTN_ANIM_DURATION);
        mPostBtnAnim.start();
    }

    /**
     * Yes queues removePhoto on mHandler. No passes a null listener, so the dialog just closes and
     * the photo stays.
     */
    public void showRemovePhotoDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getMainActivity());
        builder.setTitle(getString(R.string.delete_this_photot));
        builder.setNegativeButton(R.string.no, null);
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialogInterface, final int i) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        removePhoto();
                    }
                });
            }
        });
        builder.show();
    }

    /**
     * Deletes the photo file from storage, not only from the screen. A failed delete is logged and
     * any exception reported; either way the path is then cleared and the views reset, so the next
     * post carries no photo.
     */
    final void removePhoto() {
        try {
            if (!TextUtils.isEmpty(mPhotoPath)) {
                File file = new File(mPhotoPath);
                if (file.exists()) {
                    boolean isDeleted = file.delete();
                    if (!isDeleted) {
                        Logger.info("Cannot remove file!", LogTag.share);
                    }
                }
            }
        } catch (Exception e) {
            Logger.report(e);
        }
        mPhotoPath = null;
        mBtnCamera.setVisibility(View.VISIBLE);
        mRemovePhoto.setVisibility(View.INVISIBLE);
        mCameraSelectedImage.setVisibility(View.INVISIBLE);
        updatePhotoBlock();
    }

    /**
     * Without a path, shows the camera button. With one, decodes a bitmap sampled to the 66
     * dimension on both sides as the thumbnail; if decoding returns null the method returns early,
     * leaving the views and the post button unchanged while mPhotoPath stays set.
     */
    private void updatePhotoBlock() {
        if (TextUtils.isEmpty(mPhotoPath)) {
            mBtnCamera.setVisibility(View.VISIBLE);
            mCameraSelectedImage.setVisibility(View.INVISIBLE);
            mRemovePhoto.setVisibility(View.GONE);
        } else {
            int width = (int) getMainActivity().getResources().getDimension(R.dimen.app_size_66);
            int height = (int) getMainActivity().getResources().getDimension(R.dimen.app_size_66);
            Bitmap cameraPhotoDecode = ImageUtils.decodeSampledBitmap(mPhotoPath, width, height);
            if (cameraPhotoDecode == null) {
                return;
            }
            mCameraSelectedImage.setVisibility(View.VISIBLE);
            mCameraSelectedImage.setBackground(new BitmapDrawable(getResources(), cameraPhotoDecode));
            mRemovePhoto.setVisibility(View.VISIBLE);
            mBtnCamera.setVisibility(View.INVISIBLE);
        }
        postValidate();
    }

    /**
     * Callers rely on a non-null ShareActivity: if the fragment is detached, the process is ended
     * with System.exit instead of null being returned, and a host of any other type fails the
     * cast.
     */
    final ShareActivity getMainActivity() {
        ShareActivity act = ((ShareActivity) getActivity());
        if (act == null) {
            System.exit(0);
        }
        return act;
    }

    /**
     * The first argument picks the label. 0 clears it; 1 shows the name of the first friend marked
     * selected, or nothing if no friend is selected or the name is empty; any other value shows
     * that number, a space and the People string, so 5 gives "5 " plus that string.
     */
    public void onUpdatePeople(final int accesibility, final List<FbFriend> friends) {
        if (accesibility == 0) {
            mCountPeople.setText("");
        } else if (accesibility == 1) {
            if (friends != null && friends.size() > 0) {
                FbFriend friend = null;
                for (FbFriend sFriend : friends) {
                    if (sFriend.isSelected()) {
                        friend = sFriend;
                        break;
                    }
                }

                String name = friend != null ? friend.getName() : null;
                if (TextUtils.isEmpty(name)) {
                    name = "";
                }
                mCountPeople.setText(name);

            } else {
                mCountPeople.setText("");
            }
        } else {
            mCountPeople.setText(accesibility + " "
                    + getActivity().getString(R.string.People));
        }
    }

    /**
     * Clears the text while mPhotoPath is still set, so the watcher's showPresets returns early.
     * Only then is the path dropped, and updatePhotoBlock shows the camera button and turns the
     * post button grey.
     */
    public void onSuccessShared() {
        mShareText.setText("");
        mPhotoPath = null;
        updatePhotoBlock();
    }

    /**
     * Empty paths are ignored. A new path replaces the previous one without deleting its file,
     * hides presets, sets the caption hint and shows the thumbnail.
     */
    public void onUpdatePhoto(final String path) {
        if (!TextUtils.isEmpty(path)) {
            mPhotoPath = path;
            hidePresets();
            mShareText.setHint(getString(R.string.add_a_caption));
            updatePhotoBlock();
        }
    }

    /**
     * A null result keeps the earlier place in mPlace but resets the label to the add-location
     * text. A result with an empty name is stored and also shows that text.
     */
    public void onSelectLocations(final PlaceSearchResult result) {
        String loc = null;
        if (result != null) {
            this.mPlace = result;
            loc = result.getName();
        }
        ((com.neopixl.pixlui.components.textview.TextView) mBtnLocation.findViewById(R.id.location_text)).setText(TextUtils.isEmpty(loc) ? getString(R.string.AddLocation) : loc);
    }

    /**
     * Nothing is sent when both text and photo are empty. With a photo, the file is uploaded first
     * and continuePost receives the returned PhotoData; without one, continuePost runs directly
     * with null. A failed upload closes the progress dialog and shows the error under the
     * upload-error title.
     */
    private void postMoment(final String text, final String imagePath, final PlaceSearchResult place) {
        if (TextUtils.isEmpty(text) && TextUtils.isEmpty(imagePath)) {
            return;
        }

        File photoFile = null;
        if (!TextUtils.isEmpty(imagePath)) {
            photoFile = new File(imagePath);
        }

        if (photoFile != null) {
            ApiService.getInstance().uploadFile(photoFile, new JsonRequest.PhotoRequestCallback() {
                @Override
                public void onSuccess(final PhotoData data) {
                    // continuePost is called straight from this callback, not through mHandler;
                    // its own UI steps are posted.
                    continuePost(text, place, data);
                }

                @Override
                public void onStartRequest() {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            DialogManager.getInstance().showProgress(getMainActivity(), getString(R.string.posting_moment));
                        }
                    });
                }

                @Override
                public void onFailed(final ApiError error) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            DialogManager.getInstance().hideProgress();
                            error.setTitle(getString(R.string.upload_photo_for_moment_error));
                            getMainActivity().onErrorMessage(new DialogMessage(error));
                        }
                    });
                }

                @Override
                public boolean isAvailable() {
                    return ShareFragment.this.isAvailable();
                }
            });
        } else {
            continuePost(text, place, null);
        }
    }

    /**
     * Builds the request from the text and the saved device position, narrowed to float. When a
     * place is given, it adds the place's coordinates, its place object if present and the
     * "google" place type, plus the uploaded image URL if non-empty. If isValid rejects the
     * request, the progress dialog closes and a cannot-create error with code 0 is shown;
     * otherwise the request is submitted.
     */
    final void continuePost(final String text, final PlaceSearchResult place, final PhotoData photoData) {
        LatLng lng = LocationTracker.getSavedLatLng(getMainActivity());

        MomentRequest request = new MomentRequest();
        request.withMessage(text);
        request.setUserLatitude((float) lng.latitude);
        request.setUserLongitude((float) lng.longitude);

        if (place != null) {
            if (place.getPlace() != null) {
                request.setPlace(place.getPlace());
            }
            request.withLatitude(place.getLatitude());
            request.withLongitude(place.getLongitude());
            request.setPlaceType("google");
        }
        if (photoData != null && !TextUtils.isEmpty(photoData.getPictureUrl())) {
            request.withImageLink(photoData.getPictureUrl());
        }

        if (!request.isValid()) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    DialogManager.getInstance().hideProgress();
                    ApiError error = new ApiError(0, App.getAppContext().getString(R.string.cannot_create_moment));
                    final DialogMessage dialog = new DialogMessage(error);
                    getMainActivity().onErrorMessage(dialog);
                }
            });
        } else {
            AvailablePostingNotifier.getInstance().loadMoment(request, new AvailablePostingNotifier.MomentLoadCallback() {
                @Override
                public void onSuccess(final Moment moment) {
                    // The returned post is stored in the local database from inside the callback.
                    // Then, on mHandler, the progress dialog closes, a toast confirms and the host
                    // activity finishes, which closes this screen.
                    DatabaseManager.getInstance().saveMoments(DbMoments.fromMoment(moment));
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            DialogManager.getInstance().hideProgress();
                            Toast.makeText(getMainActivity(), R.string.moment_created, Toast.LENGTH_LONG).show();
                            getMainActivity().finish();
                        }
                    });
                }

                @Override
                public void onStartRequest() {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            DialogManager.getInstance().showProgress(getMainActivity(), getString(R.string.posting_moment));
                        }
                    });
                }

                // On failure nothing is cleared, so the text, photo path and place remain for
                // another attempt.
                @Override
                public void onFailed(final ApiError error) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            DialogManager.getInstance().hideProgress();
                            DialogMessage dialog = new DialogMessage(error);
                            getMainActivity().onErrorMessage(dialog);
                        }
                    });
                }

                @Override
                public boolean isAvailable() {
                    return ShareFragment.this.isAvailable();
                }
            });
        }
    }
}
