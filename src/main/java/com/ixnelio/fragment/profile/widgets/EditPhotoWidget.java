/*
 * Edits a profile's photos: one main photo and five minor slots, backed by mMainPhoto and
 * mPhotoList and shown through EditProfileImageView slots. update fills the views from server
 * data. Taps on minor slots arrive through mOnMinorPhotoAction and open confirmation dialogs that
 * either promote a photo to main (swapping the old main into its place) or delete it. Taps on an
 * empty slot or the main add button open PhotoPicker, upload the chosen file through ApiService,
 * and store the result. After a swap, delete or successful upload, the current main photo and the
 * live list are reported to the registered IOnWidgetEvents listener; dispose detaches the slots
 * and clears the shared state.
 */
package com.ixnelio.fragment.profile.widgets;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixnelio.R;
import com.ixnelio.activity.MainActivity;
import com.ixnelio.data.request2.JsonRequest;
import com.ixnelio.data.api.ApiService;
import com.ixnelio.data.models.request.PhotoRequest;
import com.ixnelio.data.models.response.ApiError;
import com.ixnelio.data.models.response.PhotoData;
import com.ixnelio.data.models.response.PhotoInfo;
import com.ixnelio.exceptions.ValidationException;
import com.ixnelio.helper.FirebaseEventLogger;
import com.ixnelio.ui.dialog.DialogManager;
import com.ixnelio.ui.dialog.DialogMessage;
import com.ixnelio.ui.view.EditProfileImageView;
import com.ixnelio.util.PhotoPicker;
import com.ixnelio.util.log.Logger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.ArrayUtils;

public class EditPhotoWidget {
    MainActivity mActivity;
    ViewGroup mParentView;
    IOnWidgetEvents mListener;

    View mMainAddBtn;
    View mMainNoImageView;
    ImageView mMainImageView;
    PhotoInfo mMainPhoto;
    ArrayList<PhotoInfo> mPhotoList = new ArrayList<>();
    /**
     * The five minor slots, in the order minor_photo1 to minor_photo5; index i of this list always
     * displays index i of mPhotoList.
     */
    private ArrayList<EditProfileImageView> mMinorViewsList = new ArrayList<>();
    /**
     * One listener shared by all five minor slots; it routes each slot action to the matching
     * dialog or picker flow and passes the tapped slot along so the flow can read its photo model.
     */
    private EditProfileImageView.PhotoClickListener mOnMinorPhotoAction = new EditProfileImageView.PhotoClickListener() {

        @Override
        public void onImageClicked(EditProfileImageView editProfileImageView) {
            onPhotoClick(editProfileImageView);
        }

        @Override
        public void onEmptyImageClicked(EditProfileImageView editProfileImageView) {
            FirebaseEventLogger.logFirebaseEvent(mFirebaseAnalytics, mActivity.getString(R.string.edit_profile_add_photo_pressed));
            onEmptyPhotoClick();
        }

        @Override
        public void onRemoveClicked(EditProfileImageView editProfileImageView) {
            FirebaseEventLogger.logFirebaseEvent(mFirebaseAnalytics, mActivity.getString(R.string.Edit_Profile_Delete_Photo_Pressed));
            showDialogDeletePhoto(editProfileImageView);
        }

        @Override
        public void onAddClicked(EditProfileImageView editProfileImageView) {
            // Same flow as onEmptyImageClicked, but it logs no analytics event.
            onEmptyPhotoClick();
        }
    };
    private FirebaseAnalytics mFirebaseAnalytics;


    public EditPhotoWidget(ViewGroup parentView, MainActivity activity, FirebaseAnalytics firebaseAnalytics) {
        mParentView = parentView;
        mActivity = activity;
        mFirebaseAnalytics = firebaseAnalytics;
        // Views must be looked up here, before any other method runs, because every other method
        // reads these fields without null checks.
        initViews();
    }

    private void initViews() {
        mMainAddBtn = mParentView.findViewById(R.id.main_add);
        mMainNoImageView = mParentView.findViewById(R.id.main_no_image);
        mMainAddBtn.setOnClickListener(view -> onAddedMainClick());
        // The main add button starts hidden and is only shown once setMainPhoto finds no usable
        // main photo or a load fails.
        mMainAddBtn.setVisibility(View.GONE);
        mMainImageView = (ImageView) mParentView.findViewById(R.id.photo_content);

        // EditProfileImageView.initViews() returns the view itself, so each slot is initialised
        // and stored in one step.
        mMinorViewsList.add(((EditProfileImageView) mParentView.findViewById(R.id.minor_photo1)).initViews());
        mMinorViewsList.add(((EditProfileImageView) mParentView.findViewById(R.id.minor_photo2)).initViews());
        mMinorViewsList.add(((EditProfileImageView) mParentView.findViewById(R.id.minor_photo3)).initViews());
        mMinorViewsList.add(((EditProfileImageView) mParentView.findViewById(R.id.minor_photo4)).initViews());
        mMinorViewsList.add(((EditProfileImageView) mParentView.findViewById(R.id.minor_photo5)).initViews());

        setMinorListener(mOnMinorPhotoAction);
    }

    public void setMainPhoto(PhotoInfo photoInfo) {
        mMainPhoto = photoInfo;
        // A null photo and a photo with an empty source URL both put the main slot into its empty
        // state: image cleared and hidden, add button and placeholder shown.
        if (mMainPhoto == null || TextUtils.isEmpty(mMainPhoto.getSourceUrl())) {
            mMainImageView.setImageDrawable(null);
            mMainImageView.setVisibility(View.GONE);
            mMainAddBtn.setVisibility(View.VISIBLE);
            mMainNoImageView.setVisibility(View.VISIBLE);
        } else {
            // While Picasso is loading, the visibilities are left as they were; only the success
            // or error callback switches the slot to its loaded or empty state.
            try {
                Picasso.with(mParentView.getContext())
                        .load(mMainPhoto.getSourceUrl())
                        .into(mMainImageView, new Callback() {
                            @Override
                            public void onSuccess() {
                                // The visibility changes are posted to the view's message queue so
                                // they run on the UI thread after the current callback returns.
                                mMainAddBtn.post(() -> {
                                    mMainImageView.setVisibility(View.VISIBLE);
                                    mMainAddBtn.setVisibility(View.GONE);
                                    mMainNoImageView.setVisibility(View.GONE);
                                });
                            }

                            @Override
                            public void onError() {
                                mMainAddBtn.post(() -> {
                                    mMainImageView.setImageDrawable(null);
                                    mMainImageView.setVisibility(View.GONE);
                                    mMainAddBtn.setVisibility(View.VISIBLE);
                                    mMainNoImageView.setVisibility(View.VISIBLE);
                                });

                            }
                        });
            } catch (Exception e) {
                Logger.report(e);
                mMainImageView.setImageDrawable(null);
                mMainImageView.setVisibility(View.GONE);
                mMainAddBtn.setVisibility(View.VISIBLE);
                mMainNoImageView.setVisibility(View.VISIBLE);
            }
        }
    }


    @SuppressWarnings("unused")
    public void update(PhotoInfo main, ArrayList<PhotoInfo> additional) throws Exception {
        // The main photo is required; without a source the whole update is rejected with a
        // ValidationException before any view changes.
        if (main == null || !main.hasSource()) {
            throw new ValidationException("Image model not valid");
        }

        // Minor photos without a source are dropped, so slots never receive entries that cannot be
        // shown; a null additional list yields an empty list.
        final List<PhotoInfo> ap = new ArrayList<>();

        if (additional != null) {
            for (PhotoInfo i : additional) {
                if (i.hasSource()) {
                    ap.add(i);
                }
            }
        }
        setMainPhoto(main);
        // The cast holds because ap is built as an ArrayList; a new list is passed, so the
        // caller's additional list is never stored.
        setProfilePhotos((ArrayList<PhotoInfo>) ap);
    }

    /**
     * Stores the given list itself (not a copy) as mPhotoList, then redraws every slot: with two
     * photos, slots 0 and 1 show them and slots 2 to 4 are cleared. Entries beyond the fifth stay
     * in the list but have no slot.
     */
    private void setProfilePhotos(ArrayList<PhotoInfo> photoList) {
        if (photoList != null) {
            mPhotoList = photoList;
        } else {
            mPhotoList = new ArrayList<>();
        }

        if (mPhotoList.size() == 0) {
            for (EditProfileImageView view : mMinorViewsList) {
                view.setPhoto(null);
            }
        } else {
            for (int i = 0; i < mMinorViewsList.size(); i++) {
                if (i < mPhotoList.size()) {
                    mMinorViewsList.get(i).setPhoto(mPhotoList.get(i));
                } else {
                    mMinorViewsList.get(i).setPhoto(null);
                }
            }
        }
    }

    public void removeListener() {
        mListener = null;
    }

    public void setListener(IOnWidgetEvents listener) {
        mListener = listener;
    }

    public interface IOnWidgetEvents {
        void onWidgetUpdate(PhotoInfo mainImage, ArrayList<PhotoInfo> list);

        void onMainPhotoUpdated(String photoUrl);

        void onPermissionRequired();
    }

    /**
     * Setting mActivity to null makes isAvailable return false in any upload callback still
     * pending.
     */
    public void dispose() {
        mParentView.removeCallbacks(null);
        mActivity = null;
        // Listeners are cleared before the slot list is emptied, because removeMinorListeners
        // walks that list.
        removeMinorListeners();
        if (mMinorViewsList != null) {
            mMinorViewsList.clear();
        }
        if (mPhotoList != null) {
            mPhotoList.clear();
        }
    }

    private void removeMinorListeners() {
        if (mMinorViewsList != null && mMinorViewsList.size() > 0) {
            for (EditProfileImageView view : mMinorViewsList) {
                view.clearListener();
            }
        }
    }

    private void setMinorListener(EditProfileImageView.PhotoClickListener listener) {
        if (mMinorViewsList != null && mMinorViewsList.size() > 0) {
            for (EditProfileImageView view : mMinorViewsList) {
                view.setListener(listener);
            }
        }
    }

    /**
     * Returns the live list, so changes made by the caller also change what this widget shows on
     * its next redraw.
     */
    public ArrayList<PhotoInfo> getPhotoList() {
        return mPhotoList;
    }

    /**
     * Renumbers each stored photo in place with its 1-based list index before returning them; for
     * three photos the positions become 1, 2 and 3. An element that throws is reported and
     * skipped, but the others keep their index-based numbers.
     */
    public List<PhotoInfo> getPhotoListUpdate() {
        List<PhotoInfo> photoInfos = new ArrayList<>();
        if (mPhotoList != null && mPhotoList.size() > 0) {
            for (int i = 0; i < mPhotoList.size(); i++) {
                try {
                    final PhotoInfo p = mPhotoList.get(i);
                    p.setPositionId(i + 1);
                    photoInfos.add(p);
                } catch (Exception e) {
                    Logger.report(e);
                }
            }
        }

        return photoInfos;
    }

    /**
     * Same renumbering as getPhotoListUpdate, then each photo is converted with toRequest; if the
     * second of three fails, the result holds positions 1 and 3.
     */
    public List<PhotoRequest> getPhotoListUpdateForRequest() {
        List<PhotoRequest> photoInfos = new ArrayList<>();
        if (mPhotoList != null && mPhotoList.size() > 0) {
            for (int i = 0; i < mPhotoList.size(); i++) {
                try {
                    final PhotoInfo p = mPhotoList.get(i);
                    p.setPositionId(i + 1);
                    photoInfos.add(p.toRequest());
                } catch (Exception e) {
                    Logger.report(e);
                }
            }
        }

        return photoInfos;
    }

    public PhotoInfo getMainPhoto() {
        return mMainPhoto;
    }

    /**
     * Asks whether the tapped minor photo should become the main one; choosing no does nothing.
     */
    private void onPhotoClick(final EditProfileImageView editProfileImageView) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mParentView.getContext());
        builder.setTitle(mParentView.getContext().getString(R.string.make_it_photo_promary));
        builder.setPositiveButton(R.string.yes, (dialog, which) -> {
            FirebaseEventLogger.logFirebaseEvent(mFirebaseAnalytics, mActivity.getString(R.string.edit_profile_set_profile_picture_pressed));

            // A slot whose model is null has no photo to promote, so the dialog ends without
            // changes or listener calls.
            if (editProfileImageView == null || editProfileImageView.getPhotoModel() == null) {
                return;
            }

            PhotoInfo temp = editProfileImageView.getPhotoModel();
            // The previous main is kept so it can take the promoted photo's place in the list.
            PhotoInfo old = mMainPhoto;

            //swap minor to main;
            if (mPhotoList != null && mPhotoList.size() > 0) {
                for (int i = 0; i < mPhotoList.size(); i++) {
                    // Entries are matched by encoded source, not by object identity, and only the
                    // first match is changed.
                    if (mPhotoList.get(i).getSourceEncoded() != null && editProfileImageView.getPhotoModel().getSourceEncoded() != null &&
                            mPhotoList.get(i).getSourceEncoded().equals(editProfileImageView.getPhotoModel().getSourceEncoded())) {
                        // The old main may be null, and then the entry is removed and the slots
                        // are redrawn.
                        if (old != null) {
                            // Putting the old main in the promoted photo's index swaps the two
                            // photos while keeping the list length and slot order.
                            mPhotoList.set(i, old);
                            editProfileImageView.setPhoto(mPhotoList.get(i));
                        } else {
                            mPhotoList.remove(i);
                            setProfilePhotos(mPhotoList);
                        }
                        break;
                    }
                }
            }
            // The promoted photo becomes main only after the list has been updated, so the
            // listener sees both changes together.
            setMainPhoto(temp);
            if (mListener != null) {
                mListener.onWidgetUpdate(mMainPhoto, mPhotoList);
                // mMainPhoto is temp here, which is non-null because of the earlier check.
                mListener.onMainPhotoUpdated(mMainPhoto.getSourceUrl());
            }
        });
        builder.setNegativeButton(R.string.no, null);
        builder.show();
    }

    /**
     * Asks for confirmation before removing the tapped minor photo from the list.
     */
    private void showDialogDeletePhoto(final EditProfileImageView editProfileImageView) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mParentView.getContext());
        builder.setTitle(mParentView.getContext().getString(R.string.delete_this_photot));
        builder.setNegativeButton(R.string.no, null);
        builder.setPositiveButton(R.string.yes, (dialogInterface, i) -> {
            if (editProfileImageView == null || editProfileImageView.getPhotoModel() == null) {
                return;
            }

            if (mPhotoList != null && mPhotoList.size() > 0) {
                for (int a = 0; a < mPhotoList.size(); a++) {
                    // Entries that are null or have a null encoded source never match.
                    if (mPhotoList.get(a) != null && mPhotoList.get(a).getSourceEncoded() != null &&
                            mPhotoList.get(a).getSourceEncoded().equals(editProfileImageView.getPhotoModel().getSourceEncoded())) {
                        // Removing shifts later photos one index down, and the redraw moves them
                        // one slot to the left.
                        mPhotoList.remove(a);
                        setProfilePhotos(mPhotoList);
                        break;
                    }
                }
            }
            // The listener is called even when no entry matched and nothing was removed.
            if (mListener != null) {
                mListener.onWidgetUpdate(mMainPhoto, mPhotoList);
            }
        });
        builder.show();
    }

    /**
     * Lets the user pick a new minor photo, shows it in the first empty slot at once, then uploads
     * it.
     */
    public void onEmptyPhotoClick() {
        PhotoPicker photoPicker = new PhotoPicker(mActivity, mActivity, mListener);
        photoPicker.setAnalytics(mFirebaseAnalytics);
        photoPicker.setErrorListener(() -> {
                    DialogMessage message = new DialogMessage(mParentView.getContext().getString(R.string.bad_photo_path));
                    DialogManager.getInstance().showAlert(mParentView.getContext(), message);
                })
                .setFileListener(file -> {
                    Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                    // The first slot with no photo model is chosen; null means all five slots are
                    // taken.
                    final EditProfileImageView emptyView = getEmptyEditProfile();

                    if (emptyView == null) {
                        mParentView.post(() -> {
                            DialogMessage message = new DialogMessage(mParentView.getContext().getString(R.string.can_not_load_hoto));
                            DialogManager.getInstance().showAlert(mParentView.getContext(), message);
                        });
                    } else {
                        mParentView.post(() -> {
                            emptyView.getImageView().setImageBitmap(bitmap);
                            emptyView.getRemoveView().setVisibility(View.GONE);
                            emptyView.getAddView().setVisibility(View.GONE);
                            // A blank placeholder model marks this slot as taken, so a second pick
                            // during the upload cannot choose the same slot.
                            emptyView.setPhotoModel(new PhotoInfo());

                            DialogManager.getInstance().showProgress(mParentView.getContext(),
                                    mParentView.getContext().getString(R.string.uploading_photo));
                            // The position is fixed before the upload starts and is sent with the
                            // file and used for the stored PhotoInfo.
                            final int pos = findEmptyPos();
                            ApiService.getInstance().uploadFilePart(file, pos, new JsonRequest.PhotoRequestCallback() {
                                @Override
                                public void onStartRequest() {

                                }

                                @Override
                                public void onSuccess(PhotoData data) {
                                    // The new photo is appended at the end of the list, while its
                                    // position comes from findEmptyPos.
                                    final PhotoInfo photoInfo = data.toPhotoInfo(pos);
                                    mPhotoList.add(photoInfo);
                                    mParentView.post(() -> {
                                        DialogManager.getInstance().hideProgress();
                                        emptyView.getRemoveView().setVisibility(View.VISIBLE);
                                        emptyView.getAddView().setVisibility(View.GONE);
                                        emptyView.setPhotoModel(photoInfo);
                                        if (mListener != null) {
                                            mListener.onWidgetUpdate(mMainPhoto, mPhotoList);
                                        }
                                    });
                                }

                                @Override
                                public void onFailed(final ApiError error) {
                                    mParentView.post(() -> {
                                        DialogManager.getInstance().hideProgress();
                                        // On failure the slot is reset to empty with its add
                                        // button shown, which frees it for the next pick.
                                        error.setTitle(mParentView.getContext().getString(R.string.can_not_load_hoto));
                                        DialogMessage message = new DialogMessage(error);
                                        DialogManager.getInstance().showAlert(mParentView.getContext(), message);
                                        emptyView.setPhoto(null);
                                        emptyView.getRemoveView().setVisibility(View.GONE);
                                        emptyView.getAddView().setVisibility(View.VISIBLE);
                                    });
                                }

                                @Override
                                public boolean isAvailable() {
                                    return mActivity != null && mActivity.isAvailable();
                                }
                            });
                        });
                    }
                })
                .showChooser();
    }

    // Returns the first 1-based position that no minor photo uses yet.
    private int findEmptyPos() {
        // Collects the positions already in use and returns the lowest missing one from 1 to size.
        // With positions {1, 3} it returns 2; with {1, 2} none is missing and it returns 3; an
        // empty list gives 1.
        if (mPhotoList != null && mPhotoList.size() > 0) {
            int[] already = new int[mPhotoList.size()];
            for (int a = 0; a < mPhotoList.size(); a++) {
                already[a] = mPhotoList.get(a).getPositionId();
            }

            for (int a = 0; a < already.length; a++) {
                if (!ArrayUtils.contains(already, a + 1)) {
                    return a + 1;
                }
            }
            return already.length + 1;
        }
        return 1;
    }

    /**
     * Slots are checked in display order, so new photos fill the leftmost free slot.
     */
    private EditProfileImageView getEmptyEditProfile() {
        if (mMinorViewsList != null && mMinorViewsList.size() > 0) {
            for (EditProfileImageView view : mMinorViewsList) {
                if (view.getPhotoModel() == null) {
                    return view;
                }
            }
        }
        return null;
    }

    /**
     * Lets the user pick a main photo and uploads it with position 0, which is kept apart from the
     * minor positions that start at 1.
     */
    private void onAddedMainClick() {
        new PhotoPicker(mActivity, mActivity, mListener)
                .setErrorListener(() -> {
                    DialogMessage message = new DialogMessage(mParentView.getContext().getString(R.string.bad_photo_path));
                    DialogManager.getInstance().showAlert(mParentView.getContext(), message);
                })
                .setFileListener(file -> {
                    final Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                    // The picked image is shown right away as a preview, before the upload result
                    // is known.
                    mMainImageView.setImageBitmap(bitmap);
                    mMainAddBtn.setVisibility(View.GONE);
                    // A blank model stands in for the main photo until the server answers.
                    mMainPhoto = new PhotoInfo();

                    ApiService.getInstance().uploadFilePart(file, 0, new JsonRequest.PhotoRequestCallback() {
                        @Override
                        public void onStartRequest() {

                        }

                        @Override
                        public void onSuccess(final PhotoData data) {
                            mParentView.post(() -> {
                                // The server's data replaces the blank model, and setMainPhoto
                                // reloads the image from the returned URL.
                                setMainPhoto(data.toPhotoInfo(0));
                                if (mListener != null) {
                                    mListener.onWidgetUpdate(mMainPhoto, mPhotoList);
                                }
                            });
                        }

                        @Override
                        public void onFailed(final ApiError error) {
                            mParentView.post(() -> {
                                error.setTitle(mParentView.getContext().getString(R.string.can_not_load_hoto));
                                DialogMessage message = new DialogMessage(error);
                                DialogManager.getInstance().showAlert(mParentView.getContext(), message);
                                // Passing null returns the main slot to its empty state with the
                                // add button shown.
                                setMainPhoto(null);
                            });
                        }

                        @Override
                        public boolean isAvailable() {
                            return mActivity != null && mActivity.isAvailable();
                        }
                    });
                }).showChooser();
    }
}
