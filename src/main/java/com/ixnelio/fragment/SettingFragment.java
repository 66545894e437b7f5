/*
 * Shows the search and account settings screen. Each time the fragment resumes it loads the saved
 * search preferences from the server, fills the distance bar, age range bar, gender boxes and
 * invisibility box from the response, and only then attaches listeners that push edits back. Each
 * edit is posted through the 100 ms debouncer, then waits 600 ms before updatePreferences is
 * called, and a confirmed update is also saved to the local database. Logout, account deletion and
 * invisibility changes each go through a confirm dialog and a server request whose callbacks post
 * UI work onto the inherited mHandler. Views are looked up once in onCreateView and torn down in
 * onDestroy.
 */
package com.ixnelio.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.edmodo.rangebar.RangeBar;
import com.ixnelio.AppConstants;
import com.ixnelio.R;
import com.ixnelio.activity.MainActivity;
import com.ixnelio.data.models.db.DbProfile;
import com.ixnelio.data.models.request.SearchSettings;
import com.ixnelio.data.models.response.ApiError;
import com.ixnelio.data.models.response.SettingsResponse;
import com.ixnelio.data.models.response.StatusResponse;
import com.ixnelio.data.request.PreferencesUpdateRequest.PreferencesUpdateListener;
import com.ixnelio.data.api.ApiService;
import com.ixnelio.data.request.account.AccountActivationRequest.AccountActivationListener;
import com.ixnelio.data.request.account.AccountDeleteRequest.AccountDeleteListener;
import com.ixnelio.data.request.account.LogoutRequest.LogoutListener;
import com.ixnelio.data.request.account.PreferencesFetchRequest.PreferencesFetchListener;
import com.ixnelio.fragment.base.BaseFragmentWithActionBar;
import com.ixnelio.helper.DatabaseManager;
import com.ixnelio.helper.FirebaseEventLogger;
import com.ixnelio.helper.UserSession;
import com.ixnelio.services.InvisibleModeService;
import com.ixnelio.ui.UiManager;
import com.ixnelio.ui.actionbar.FaqActionBar;
import com.ixnelio.ui.dialog.DialogManager;
import com.ixnelio.ui.dialog.DialogMessage;
import com.ixnelio.util.ScreenUtils;
import com.ixnelio.util.log.LogTag;
import com.ixnelio.util.log.Logger;
import com.ixnelio.util.thread.Debouncer;
import com.ixnelio.util.thread.SeekBarListener;
import com.ixnelio.util.thread.UiThread;

import java.util.ArrayList;

public class SettingFragment extends BaseFragmentWithActionBar {

    private FaqActionBar actionBar = new FaqActionBar();
    View mParentView;
    View mContentContainer;
    /**
     * Checked means the profile is hidden: every place that syncs it from the session sets it to
     * the negation of the profile's isShown flag.
     */
    CheckBox mIncognito;
    private SeekBar mDistanceSeekBar;
    private TextView mDistanceLabel;
    private ProgressBar mProgress;
    private ScrollView mScrollView;
    private RangeBar mAgeSeekBar;
    private TextView mAgeSeekLabel;
    private CheckBox mShowMan;
    private CheckBox mShowWomen;
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that builds
     * the fragment. It carries only the delayed preference updates and is separate from the
     * inherited mHandler.
     */
    private Handler mUpdateHandler = new Handler();
    /**
     * Created in initRunner with a 100 ms delay; every user edit and every invisibility change is
     * posted through it before anything is sent.
     */
    private Debouncer mDelayRunner;

    public static SettingFragment getInstance() {
        return new SettingFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup layout, Bundle savedState) {
        mParentView = inflater.inflate(R.layout.fragment_setting, null, false);
        mContentContainer = mParentView.findViewById(R.id.content_container);
        // initRunner must run first because it creates mDelayRunner and sets the loading state
        // that updateUI later reverses.
        initRunner();
        initDeleteAccBtn();
        initLogoutBtn();
        initContactBtn();
        initDistanceSeekBar();
        initAge();
        initShowMe();
        initInvisible();
        initVersion();
        // This block reads the thumbs of the distance bar and the age bar, so it depends on
        // initDistanceSeekBar and initAge having run above. It gives the age range bar a thumb
        // radius of half the distance bar's thumb width, passed through dpToPx.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // disable created features for API 15
            Rect thumbBounds = mDistanceSeekBar.getThumb().getBounds();
            mAgeSeekBar.setThumbRadius(ScreenUtils.dpToPx(thumbBounds.width()/2, getMainActivity()));
        }
        return mParentView;
    }

    @Override
    protected FaqActionBar initActionBar() {
        return actionBar;
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            if (actionBar != null) {
                actionBar.setTitle(getMainActivity().getString(R.string.setting));
            }
        }catch (Exception e) {
            Logger.infoWithException("can not update title for FaqFragment", e, LogTag.terms, LogTag.system);
        }
        // Preferences are fetched on every resume, not just on first creation, so coming back to
        // this screen refills the controls from the server.
        loadSettings();
    }

    @Override
    public void onDestroy() {
        // finalizeViews runs before super.onDestroy, while mParentView still holds the inflated
        // views.
        finalizeViews();
        super.onDestroy();
    }

    private void loadSettings() {
        ApiService.getInstance().fetchPreferences(new PreferencesFetchListener() {
            @Override
            public void onSuccess(SettingsResponse response) {
                // Callbacks post to mHandler so view updates run on its looper. updateUI runs
                // before the null check because updateUI is the step that handles a null response
                // by alerting and leaving the screen.
                mHandler.post(() -> {
                    DialogManager.getInstance().hideProgress();
                    updateUI(response);
                    if (response == null) {
                        return;
                    }
                    // Content stays invisible from onStartRequest until here, so a failed or empty
                    // load never shows the controls.
                    mContentContainer.setVisibility(View.VISIBLE);
                    DatabaseManager.getInstance().saveSettings(response.toDbSettings());
                    // Listeners are attached only after the controls hold the server values; each
                    // successful load calls this again and sets the same listeners anew.
                    initCallbacks();
                });
            }

            @Override
            public void onStartRequest() {
                mHandler.post(() -> {
                    DialogManager.getInstance().showLoading(getMainActivity());
                    mContentContainer.setVisibility(View.INVISIBLE);
                });
            }

            @Override
            public void onFailed(ApiError error) {
                mHandler.post(() -> {
                    DialogManager.getInstance().hideProgress();
                    DialogMessage dlgMessage = new DialogMessage(error);
                    // Acknowledging the error leaves the screen: the fragment is popped and home
                    // is shown.
                    DialogManager.getInstance().showConfirm(getMainActivity(), dlgMessage, getString(android.R.string.ok), () -> {
                        UiManager.getInstance().popFragment();
                        UiManager.getInstance().showHome();
                    });
                });
            }

            // Each listener in this class reports the fragment's own availability to its request.
            @Override
            public boolean isAvailable() {
                return SettingFragment.this.isAvailable();
            }
        });
    }

    private void onLogout() {
        ApiService.getInstance().clearSession(new LogoutListener() {
            @Override
            public void onSuccess() {
                // The analytics event is logged on the callback's own thread; only the view work
                // is posted.
                FirebaseEventLogger.logFirebaseEvent(mFirebaseAnalytics, getString(R.string.User_Logged_Out));
                mHandler.post(() -> {
                    DialogManager.getInstance().hideProgress();
                    // The logout button is made unclickable so the finished logout cannot be
                    // started again while the main task is being scheduled.
                    mParentView.findViewById(R.id.logout_btn).setClickable(false);
                    UiManager.getInstance().scheduleMainTask();
                });
            }

            @Override
            public void onStartRequest() {
                final MainActivity activity = getMainActivity();
                mHandler.post(() -> DialogManager.getInstance().showLoading(activity));
            }

            @Override
            public void onFailed(ApiError error) {
                final MainActivity activity = getMainActivity();
                mHandler.post(() -> {
                    DialogManager.getInstance().hideProgress();
                    DialogManager.getInstance().showAlert(activity, new DialogMessage(error));
                });
            }

            @Override
            public boolean isAvailable() {
                return SettingFragment.this.isAvailable();
            }
        });
    }

    final void onDeleteAccount() {
        ApiService.getInstance().deleteAccount(new AccountDeleteListener() {
            @Override
            public void onSuccess(StatusResponse status) {
                FirebaseEventLogger.logFirebaseEvent(mFirebaseAnalytics, getString(R.string.User_Deletes_Account));
                mHandler.post(() -> {
                    DialogManager.getInstance().hideProgress();
                    UiManager.getInstance().scheduleMainTask();
                });
            }

            @Override
            public void onStartRequest() {
                mHandler.post(() -> DialogManager.getInstance().showLoading(getMainActivity()));
            }

            @Override
            public void onFailed(ApiError error) {
                mHandler.post(() -> {
                    DialogManager.getInstance().hideProgress();
                    DialogManager.getInstance().showAlert(getMainActivity(), new DialogMessage(error));
                });
            }

            @Override
            public boolean isAvailable() {
                return SettingFragment.this.isAvailable();
            }
        });
    }

    /**
     * Sends the current gender, age range and radius to the server after a delay of 600 ms.
     */
    private void updateSetting() {
        // The checkbox and bar values are read when the delayed runnable runs, not when
        // updateSetting is called. Each call queues its own runnable and none is removed, so every
        // call that reaches here sends its own request.
        mUpdateHandler.postDelayed(() -> {
            SearchSettings settings = new SearchSettings();
            //correct gender settings
            int gender = mShowMan.isChecked() ? 1 : 2; // show man only
            gender = (mShowMan.isChecked() && mShowWomen.isChecked()) ? 3 : gender;

            settings.withGender(gender);
            // Bar indices are ages offset by 18: index 0 is age 18, and index 48, the highest
            // index updateUI sets, is 66.
            settings.withLowerAge(mAgeSeekBar.getLeftIndex() + 18);
            // The top of the range means no upper limit. Index 48 gives 66, which is at least 66,
            // so 99 is sent; index 47 sends 65.
            settings.withUpperAge((mAgeSeekBar.getRightIndex() + 18 >= 66) ? 99 : mAgeSeekBar.getRightIndex() + 18);
            // Progress 0 to 300 maps to a radius of 1 to 301, and only progress 300 goes over 300.
            // So progress 299 sends 300, and progress 300 sends 500 instead of 301.
            settings.withRadius((mDistanceSeekBar.getProgress() + 1) > 300 ? 500 : mDistanceSeekBar.getProgress() + 1);
            ApiService.getInstance().updatePreferences(settings, new PreferencesUpdateListener() {
                @Override
                public void onSuccess() {
                    // Local settings are saved only after the server confirms, from the same
                    // object that was sent.
                    DatabaseManager.getInstance().saveSettings(settings.toDbSettings());
                }

                @Override
                public void onStartRequest() {
                }

                @Override
                public void onFailed(ApiError error) {
                    // Failures are only reported; the controls keep the user's values and are not
                    // rolled back.
                    mHandler.post(() -> DialogManager.getInstance().showAlert(getMainActivity(), new DialogMessage(error)));
                }

                @Override
                public boolean isAvailable() {
                    return SettingFragment.this.isAvailable();
                }
            });
        }, 600);
    }

    private void onChangeIncognito() {
        // The local named isIncognito holds the profile's isShown flag. The request asks for the
        // opposite of the current shown state and never reads the checkbox.
        boolean isIncognito = UserSession.getInstance().getUserData().getProfile().isShown();
        long profileId = UserSession.getInstance().getUserData().getAuth().getProfileId();
        ApiService.getInstance().setAccountActive(profileId, !isIncognito, new AccountActivationListener() {
            @Override
            public void onSuccess() {
                DbProfile dbProfile = UserSession.getInstance().getProfile();
                // On success the stored profile's shown flag is flipped and saved with its photo,
                // mutual friend and mutual interest lists, keeping the session in step with the
                // server before InvisibleModeService is started.
                boolean visible = !dbProfile.isShown();
                dbProfile.setVisible(visible);
                DatabaseManager.getInstance().saveProfile(dbProfile, (ArrayList) dbProfile.getPhotoList(),
                        (ArrayList) dbProfile.getMutualFriendList(), (ArrayList) dbProfile.getMutualInterestList());
                mHandler.post(() -> {
                    InvisibleModeService.start(getMainActivity());
                    DialogManager.getInstance().hideProgress();
                });
            }

            @Override
            public void onStartRequest() {
                mHandler.post(() -> {
                    DialogManager.getInstance().showLoading(getMainActivity());
                });
            }

            @Override
            public void onFailed(ApiError error) {
                mHandler.post(()->{
                    DialogManager.getInstance().hideProgress();
                    // On failure the box is reset from the unchanged session flag, undoing
                    // whatever the dialog handlers set.
                    mIncognito.setChecked(!UserSession.getInstance().getUserData().getProfile().isShown());
                    DialogManager.getInstance().showAlert(getMainActivity(), new DialogMessage(error));
                });
            }

            @Override
            public boolean isAvailable() {
                return SettingFragment.this.isAvailable();
            }
        });
    }

    final void updateUI(SettingsResponse response) {
        // A null response shows an alert, leaves the screen and refreshes the left menu;
        // loadSettings then returns without making the content visible.
        if (response == null) {
            DialogManager.getInstance().showAlert(
                    getMainActivity(),
                    new DialogMessage("No response received. Try later, please", getString(R.string.can_not_load_preference))
            );
            UiManager.getInstance().popFragment();
            UiManager.getInstance().showHome();
            UiManager.getInstance().refreshLeftMenu();
        }else {
            mProgress.setVisibility(View.GONE);
            mScrollView.setVisibility(View.VISIBLE);
            setDistanceLabelValue(response.getRadius());
            // The bar stores radius minus 1. A stored radius of 500 becomes 499, which SeekBar
            // clamps to its max of 300. The label gets 500, which is over 300, so it shows the
            // max_dist_plus text.
            mDistanceSeekBar.setProgress(response.getRadius() - 1);
            // This label text is replaced at the end of this branch by one built from the same
            // values after the thumbs are placed.
            mAgeSeekLabel.setText(getString(R.string.tow_num,
                    String.valueOf(response.getLowerAge()),
                    String.valueOf(response.getUpperAge() >= 66
                            ? getString(R.string.max_age_plus) : response.getUpperAge())));
            //1 -male , 2 - female
            mShowMan.setChecked(1 == response.getGender() || 3 == response.getGender());
            // Gender 3 checks both boxes; any value other than 1, 2 or 3 leaves both unchecked.
            mShowWomen.setChecked(2 == response.getGender() || 3 == response.getGender());
            //toggle incognito
            mIncognito.setChecked(!UserSession.getInstance().getUserData().getProfile().isShown());
            // Min and max put the two ages in order even if they arrive swapped, and each index is
            // clamped to 0 to 48. For example, lower 25 and upper 99 give left 7 and right 81,
            // which is clamped to 48. That puts the right thumb at the 66 position, which
            // updateSetting sends back as 99.
            int left = Math.min(response.getLowerAge(), response.getUpperAge()) - 18;
            if(left < 0){
                left = 0;
            }
            if(left > 48){
                left = 48;
            }


            int right = Math.max(response.getLowerAge(), response.getUpperAge()) - 18;
            if(right < 0){
                right = 0;
            }

            if(right > 48){
                right = 48;
            }
            mAgeSeekBar.setThumbIndices(left, right);
            mAgeSeekLabel.setText(getString(R.string.tow_num,
                    Integer.toString(response.getLowerAge()),
                    response.getUpperAge() >= 66
                            ? getString(R.string.max_age_plus) : response.getUpperAge()));

        }
    }

    private void initRunner() {
        // Starts in the loading state: the spinner is shown and the scroll view hidden until
        // updateUI receives a response.
        mProgress = (ProgressBar) mParentView.findViewById(R.id.pbSettings);
        mProgress.setVisibility(View.VISIBLE);
        mScrollView = (ScrollView) mParentView.findViewById(R.id.svSettings);
        mScrollView.setVisibility(View.GONE);
        mDelayRunner = new Debouncer();
        mDelayRunner.setDelay(100);
    }

    private void initDeleteAccBtn() {
        // The dialog offers deletion as the positive choice and going invisible as the negative
        // one.
        mParentView.findViewById(R.id.delete_acc).setOnClickListener(view -> {
            AlertDialog.Builder alert = new AlertDialog.Builder(getMainActivity());
            alert.setTitle(getString(R.string.delete_account));
            alert.setMessage(getString(R.string.on_delete_account_msg));
            alert.setPositiveButton(getMainActivity().getText(R.string.on_delete_acc_dell), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    SettingFragment.this.onDeleteAccount();
                }
            });
            alert.setNegativeButton(getMainActivity().getText(R.string.on_delete_acc_dell_go_invisible), (dialog, which) -> {
                //just need to check button if it pressed
                if (!mIncognito.isChecked()) {
                    mIncognito.setChecked(true);
                    mDelayRunner.post(() -> onChangeIncognito());
                }
            });
            alert.show();
        });
    }

    private void initLogoutBtn() {
        mParentView.findViewById(R.id.logout_btn).setOnClickListener(view -> {
            AlertDialog.Builder alert = new AlertDialog.Builder(getMainActivity());
            alert.setTitle(getString(R.string.logout));
            alert.setMessage(getString(R.string.logout_confirm));
            alert.setPositiveButton(getMainActivity().getText(R.string.yes), (dialog, which) -> {
                onLogout();
            });
            alert.setNegativeButton(getMainActivity().getText(R.string.no), (dialog, which) -> {
                UiThread.init();
            });
            alert.show();
        });
    }

    private void initInvisible() {
        mIncognito = (CheckBox) mParentView.findViewById(R.id.invisible_check_box);
        ((com.neopixl.pixlui.components.textview.TextView) mParentView.findViewById(R.id.invisible)).setOnClickListener(view -> {
            if (mIncognito.isChecked()) {
                AlertDialog.Builder alert = new AlertDialog.Builder(getMainActivity());
                alert.setTitle(getString(R.string.visible_title));
                alert.setMessage(getString(R.string.visible_msg));
                alert.setPositiveButton(getMainActivity().getText(R.string.yes), (dialog, which) -> {
                    mIncognito.setChecked(false);
                    mDelayRunner.post(() -> onChangeIncognito());
                });
                // Nothing to undo here, because tapping the label left the box unchanged.
                alert.setNegativeButton(getMainActivity().getText(R.string.no), (dialog, which) -> {
                });
                alert.show();
            } else {
                AlertDialog.Builder alert = new AlertDialog.Builder(getMainActivity());
                alert.setTitle(getString(R.string.invisible_title));
                alert.setMessage(getString(R.string.invisible_msg));
                alert.setPositiveButton(getMainActivity().getText(R.string.yes), (dialog, which) -> {
                    mIncognito.setChecked(true);
                    // Going invisible from the label also clears the fragment stack before the
                    // request is queued.
                    UiManager.getInstance().clearFragmentStack();
                    mDelayRunner.post(() -> onChangeIncognito());
                });
                alert.setNegativeButton(getMainActivity().getText(R.string.no), (dialog, which) -> {
                    mIncognito.setChecked(!UserSession.getInstance().getUserData().getProfile().isShown());
                });
                alert.show();
            }
        });
        // A CheckBox toggles itself before its click listener runs, so here checked means the user
        // has just asked to hide the profile. The dialog confirms that choice, and declining
        // unchecks the box again.
        mIncognito.setOnClickListener(view -> {
            if (mIncognito.isChecked()) {
                AlertDialog.Builder alert = new AlertDialog.Builder(getMainActivity());
                alert.setTitle(getString(R.string.invisible_title));
                alert.setMessage(getString(R.string.invisible_msg));
                alert.setPositiveButton(getMainActivity().getText(R.string.yes), (dialog, which) -> {
                    mDelayRunner.post(() -> onChangeIncognito());
                });
                alert.setNegativeButton(getMainActivity().getText(R.string.no), (dialog, which) -> {
                    mIncognito.setChecked(false);
                });
                alert.show();
            } else {
                // Unchecked here means the user has just asked to become visible; declining
                // restores the box from the session flag.
                AlertDialog.Builder alert = new AlertDialog.Builder(getMainActivity());
                alert.setTitle(getString(R.string.visible_title));
                alert.setMessage(getString(R.string.visible_msg));
                alert.setPositiveButton(getMainActivity().getText(R.string.yes), (dialog, which) -> {
                    mDelayRunner.post(() -> onChangeIncognito());
                });
                alert.setNegativeButton(getMainActivity().getText(R.string.no), (dialog, which) -> {
                    mIncognito.setChecked(!UserSession.getInstance().getUserData().getProfile().isShown());
                });
                alert.show();
            }
        });
    }

    private void initVersion() {
        try {
            // The version name comes from the installed package; if the lookup fails the error is
            // reported and the field is left empty.
            String versionName = getMainActivity().getPackageManager().getPackageInfo(getMainActivity().getPackageName(), 0).versionName;
            ((TextView) mParentView.findViewById(R.id.version_view)).setText(versionName);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.report(e);
            ((TextView) mParentView.findViewById(R.id.version_view)).setText("");
        }
    }

    private void initShowMe() {
        mShowMan = (CheckBox) mParentView.findViewById(R.id.seek_men_check_box);
        mShowWomen = (CheckBox) mParentView.findViewById(R.id.seek_woman_check_box);
    }

    private void initAge() {
        mAgeSeekBar = (RangeBar) mParentView.findViewById(R.id.age_seek_bar);
        mAgeSeekLabel = (TextView) mParentView.findViewById(R.id.age_label);
    }

    private void initDistanceSeekBar() {
        mDistanceSeekBar = (SeekBar) mParentView.findViewById(R.id.distance_seek_bar);
        // With a max of 300, progress runs from 0 to 300 and stands for a radius of progress plus
        // 1. The top position is therefore 301, which updateSetting sends as 500.
        mDistanceSeekBar.setMax(300);
        mDistanceLabel = (TextView) mParentView.findViewById(R.id.distance_label);
    }

    private void initContactBtn() {
        mParentView.findViewById(R.id.contact_us).setOnClickListener(view -> {
            Intent emailIntent = new Intent(Intent.ACTION_SEND);
            emailIntent.putExtra(Intent.EXTRA_EMAIL, AppConstants.SUPPORT_EMAILS);
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.invate_subject));
            emailIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.cntact_email_body));
            // The message/rfc822 type asks the chooser for apps that handle email;
            // AppConstants.SUPPORT_EMAILS fills the recipient field.
            emailIntent.setType("message/rfc822");
            startActivity(Intent.createChooser(emailIntent, "Choose an Email client :"));
        });
    }

    final void initCallbacks(){
        mShowMan.setOnClickListener(view -> {
            // The click has already toggled the box, so both being unchecked means the user just
            // unchecked the last one, and the other box is checked instead. For example, with only
            // men checked, unchecking men checks women and the update sends 2.
            if (!mShowWomen.isChecked() && !mShowMan.isChecked()) {
                mShowWomen.setChecked(true);
            }
            mDelayRunner.post(() -> updateSetting());
        });
        mShowWomen.setOnClickListener(view -> {
            if (!mShowWomen.isChecked() && !mShowMan.isChecked()) {
                mShowMan.setChecked(true);
            }
            mDelayRunner.post(() -> updateSetting());
        });

        mDistanceSeekBar.setOnSeekBarChangeListener(SeekBarListener.create((seekBar, progress, fromUser) -> {
            // The label follows every change, including setProgress calls from updateUI, but only
            // changes made by the user queue an update.
            setDistanceLabelValue(mDistanceSeekBar.getProgress() + 1);
            if(fromUser){
                mDelayRunner.post(() -> updateSetting());
            }
        }));

        mAgeSeekBar.setOnRangeBarChangeListener((rangeBar, leftPinIndex, rightPinIndex) -> {
            // Unlike updateUI, this shows the top of the range with a literal 65+ instead of the
            // max_age_plus string; index 48 gives 66 and shows 65+.
            mAgeSeekLabel.setText(getString(R.string.tow_num,
                    Integer.toString(leftPinIndex + 18),
                    (rightPinIndex + 18 >= 66) ? "65+":"" + (rightPinIndex + 18)));
            mDelayRunner.post(() -> updateSetting());
        });

    }

    private void setDistanceLabelValue(int progress) {
        // The argument is a radius, not raw progress: callers pass progress plus 1 or the server
        // radius. Values up to 300 print as numbers, and anything above, such as 301 or 500,
        // prints the max_dist_plus text.
        mDistanceLabel.setText(getString(R.string.milli,
                (progress <= 300) ? String.valueOf(progress) : getString(R.string.max_dist_plus)));
    }

    @Override
    protected String getTitle() {
        final MainActivity activity = getMainActivity();
        // getMainActivity may return null here, in which case the title is empty.
        return (activity != null) ? activity.getString(R.string.setting) : "";
    }

    private void finalizeViews() {
        // Backgrounds are cleared with setBackgroundDrawable below JELLY_BEAN and with
        // setBackground from JELLY_BEAN on, the level that added setBackground.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            mParentView.findViewById(R.id.content_container).setBackgroundDrawable(null);
            mParentView.findViewById(R.id.contact_us).setBackgroundDrawable(null);
            mParentView.findViewById(R.id.logout_btn).setBackgroundDrawable(null);
            mParentView.findViewById(R.id.delete_acc).setBackgroundDrawable(null);
        } else {
            mParentView.findViewById(R.id.content_container).setBackground(null);
            mParentView.findViewById(R.id.contact_us).setBackground(null);
            mParentView.findViewById(R.id.logout_btn).setBackground(null);
            mParentView.findViewById(R.id.delete_acc).setBackground(null);
        }
        mParentView.findViewById(R.id.content_container).removeCallbacks(null);
        mParentView.findViewById(R.id.contact_us).removeCallbacks(null);
        mParentView.findViewById(R.id.logout_btn).removeCallbacks(null);
        mParentView.findViewById(R.id.delete_acc).removeCallbacks(null);
        // After the backgrounds are cleared, the whole view tree is disabled through ScreenUtils
        // and a garbage collection is requested.
        ScreenUtils.setViewTreeEnabled(mParentView, false);
        System.gc();
    }

    @Override
    public boolean onBackPress() {
        // Back from this screen resets navigation to home before returning false.
        UiManager.getInstance().resetToHome();
        return false;
    }
}
