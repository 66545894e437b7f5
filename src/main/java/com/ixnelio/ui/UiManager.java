/*
 * Runs navigation for the main activity: it builds the two-sided sliding menu, swaps full-screen
 * fragments in the main container and layers overlay fragments (self profile, chat, profiles,
 * moments pager) in an addition container. setupMainLayout passes the activity to attachActivity
 * before any other method reaches it through getActivity(). Main screens are tracked on
 * mBaseFragments, whose top is treated as the current screen by handleBack, isFeedMenuAvailable
 * and the feed-update methods. Overlays are not on that stack; they are found only by fragment
 * tag, and onBackPressed dismisses them before the stack moves. Menu open and close events fan out
 * to registered listeners, and a self-profile panel in the left menu is shown or hidden around
 * those events.
 */
package com.ixnelio.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ixnelio.App;
import com.ixnelio.R;
import com.ixnelio.activity.MainActivity;
import com.ixnelio.activity.SelfMomentsActivity;
import com.ixnelio.additions.instagram.InstagramManager;
import com.ixnelio.callbacks.Availability;
import com.ixnelio.callbacks.LocationTrackable;
import com.ixnelio.data.models.db.DbProfile;
import com.ixnelio.data.models.location.GenderPreference;
import com.ixnelio.fragment.ConversationsListFragment;
import com.ixnelio.fragment.FaqFragment;
import com.ixnelio.fragment.LeftMenuFragment;
import com.ixnelio.fragment.SettingFragment;
import com.ixnelio.fragment.base.BaseFragment;
import com.ixnelio.fragment.home.AbstractFeedFragment;
import com.ixnelio.fragment.home.homefeed.FeedMatchesFragment;
import com.ixnelio.fragment.home.homefeed.HomeIncognitoFragment;
import com.ixnelio.fragment.home.homefeed.IHomeScreenMarker;
import com.ixnelio.fragment.home.moments.FeedMomentsFragment;
import com.ixnelio.fragment.login.LoginFragment;
import com.ixnelio.fragment.message.ChatFragment;
import com.ixnelio.fragment.moment.pager.MomentsPagerFragment;
import com.ixnelio.fragment.profile.ConversationProfile;
import com.ixnelio.fragment.profile.SelfProfileFragment;
import com.ixnelio.fragment.profile.SimpleProfileUser;
import com.ixnelio.helper.DataRepository;
import com.ixnelio.helper.ProfileMenuHelper;
import com.ixnelio.helper.SessionStorage;
import com.ixnelio.helper.UserSession;
import com.ixnelio.ui.dialog.LikeDialogManager;
import com.ixnelio.util.ScreenUtils;
import com.ixnelio.util.log.LogTag;
import com.ixnelio.util.log.Logger;
import com.ixnelio.util.thread.UiThread;
import com.ixnelio.widget.lastlikes.LikeProfile;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;
import java.util.Stack;

/**
 * T restricts stored listeners to types that implement both MenuStateListener and Availability, so
 * the menu callbacks can skip any listener whose isAvailable() is false. Callers use the raw type
 * through getInstance().
 */
@SuppressWarnings("ALL")
public class UiManager<T extends UiManager.MenuStateListener & Availability> extends UiManager2 {

    // -- static fields

    private static UiManager instance;

    // -- private fields

    private boolean                     closeMenuOnBack      = false;
    /**
     * Back stack of main-container screens, with the current screen on top. Fragments below the
     * top are removed from the container but kept here, so handleBack can show them again.
     */
    private final Stack<BaseFragment>   mBaseFragments       = new Stack<>();
    /**
     * Navigation methods append a PageType here; returnToHome is the only method that clears it.
     */
    private final Stack<PageType>       pageHistory          = new Stack<>();

    // -- package fields

    final ArrayList<T> closeListeners    = new ArrayList<>();
    /**
     * Notified by both the left and the right menu open listeners, while closeListeners is
     * notified by the close listener.
     */
    final ArrayList<T> openListeners     = new ArrayList<>();

    // ---- frequently used fragments

    BaseFragment                        leftMenuFragment;
    /**
     * Left-menu self-profile panel, or null once hidden; visibility checks test both null and
     * isVisible().
     */
    BaseFragment                        selfProfileLeftFragment;
    /**
     * Right-menu conversations list, created in setupMainLayout; the secondary-open and close
     * listeners use it without a null check, so they depend on that setup having run.
     */
    ConversationsListFragment           conversationsFragment;

    // -- life cycle

    private UiManager() {
    }

    // -- singleton access

    public static UiManager getInstance() {
        // Created on the first call; every later call returns the same instance, so the stack and
        // the listeners persist between calls.
        if ( instance == null ) {
            instance = new UiManager();
        }
        return instance;
    }

    // -- public

    public void setupMainLayout(final MainActivity mainActivity) {
        // Attach first: every getActivity() call below, including those inside the menu listeners,
        // depends on it.
        attachActivity(mainActivity);

        mainActivity.setBehindContentView(R.layout.left_menu_container);

        SlidingMenu mMenu = mainActivity.getSlidingMenu();
        // Zero behind offset, no fade and no canvas transform. TOUCHMODE_MARGIN limits opening
        // swipes to the screen edge, and LEFT_RIGHT gives a menu on each side.
        mMenu.setBehindOffsetRes(R.dimen.app_size_0);
        mMenu.setFadeDegree(0.0f);
        mMenu.setBehindCanvasTransformer(null);
        mMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
        mMenu.setMode(SlidingMenu.LEFT_RIGHT);

        mainActivity.setContentView(R.layout.activity_main);
        mMenu.setSecondaryMenu(R.layout.right_menu_container);

        // Start the fresh layout with an empty back stack.
        mBaseFragments.clear();

        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft;

        // --- setup left menu

        ft = fm.beginTransaction();
        leftMenuFragment = LeftMenuFragment.getInstance();
        ft.replace(R.id.left_menu_container, leftMenuFragment);
        ft.commit();

        // Executes the commit synchronously, so the left menu fragment is attached when this step
        // ends rather than on a later main-loop pass.
        fm.executePendingTransactions();

        // --- setup right menu

        ft = fm.beginTransaction();
        conversationsFragment = ConversationsListFragment.getInstance();
        ft.replace(R.id.right_menu_comntainer, conversationsFragment);
        ft.commit();

        fm.executePendingTransactions();

        // --- set menu activity listeners

        getActivity().getSlidingMenu().setOnOpenListener( () -> {
            // Opening the left menu refreshes it for the current user's Facebook id. While the
            // left self-profile panel is visible, it also counts one more profile-menu showing
            // toward the limit that isProfileMenuLimitReached checks.
            String facebookUserId = UserSession.getInstance().getUserData().getAuth().getFacebookId();
            ( ( LeftMenuFragment ) leftMenuFragment ).refresh( facebookUserId );

            if ( selfProfileLeftFragment != null && selfProfileLeftFragment.isVisible() ) {
                ProfileMenuHelper.incrementProfileMenuCount();
            }

            // Null listeners, and listeners that report themselves unavailable, are skipped but
            // stay in the list.
            for ( T listener : openListeners ) {
                if ( listener != null && listener.isAvailable() ) {
                    listener.onMenuOpened();
                }
            }
        } );
        getActivity().getSlidingMenu().setSecondaryOnOpenListener( () -> {
            // Opening the right menu reloads the conversations list and then notifies the same
            // open listeners as the left menu, so a listener cannot tell which side opened.
            conversationsFragment.refresh();

            for ( T listener : openListeners ) {
                if ( listener != null && listener.isAvailable() ) {
                    listener.onMenuOpened();
                }
            }
        } );
        getActivity().getSlidingMenu().setOnCloseListener( () -> {
            // Close listeners are notified only while the search field exists. In that case the
            // keyboard is hidden from the field and the field's text is cleared.
            if ( conversationsFragment.mSearchEditText != null ) {
                ScreenUtils.hideKeyboard( mainActivity, conversationsFragment.mSearchEditText );

                for ( T listener : closeListeners ) {
                    if ( listener != null && listener.isAvailable() ) {
                        listener.onMenuClosed();
                    }
                    conversationsFragment.mSearchEditText.setText( "" );
                }
            }

            // After a close, the self-profile panel toggles with a 400 ms delay. A visible panel
            // is hidden once the profile-menu limit is reached. A hidden panel is shown only when
            // the top screen is an available matches feed, neither menu is showing and the limit
            // is not reached.
            if ( selfProfileLeftFragment != null && selfProfileLeftFragment.isVisible() ) {
                if ( ProfileMenuHelper.isProfileMenuLimitReached() ) {
                    UiThread.runOnUiThreadDelayed( () -> hideSelfProfileLeft( true ), 400L );
                }
            } else if ( isFeedMenuAvailable() && !ProfileMenuHelper.isProfileMenuLimitReached() ) {
                UiThread.runOnUiThreadDelayed( this::showSelfProfileLeft, 400L );
            }
        } );

        // ---- add self profile into the slid able menu

        LayoutInflater.from(getActivity()).inflate(R.layout.container_root_self_profile, (ViewGroup) getActivity().getSlidingMenu().getRootView()).setLayoutParams(
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        );
    }

    public void showSelfProfileLeft() {
        // Does nothing once the limit is reached or while a panel is already visible. Otherwise a
        // new fragment replaces whatever the left profile container holds, tagged so that
        // onSelfGenderChanged can find it.
        if ( !ProfileMenuHelper.isProfileMenuLimitReached() && ( selfProfileLeftFragment == null ||
                                                                 !selfProfileLeftFragment.isVisible() ) ) {
            selfProfileLeftFragment = createSelfProfileFragment();
            final FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();

            ft.setCustomAnimations(
                    R.anim.empty, R.anim.fr_slide_to_bottom );

            ft.replace(
                    R.id.left_menu_profile_container, selfProfileLeftFragment, "TAF_FRAGMENT_SELF_PROFILE_LEFT" );

            ft.commit();
        }
    }

    public void hideSelfProfileLeft(final boolean animation) {
        // Does nothing when the panel is null or not visible. The flag chooses only the exit
        // animation; the enter animation is always empty.
        if ( selfProfileLeftFragment != null &&
             selfProfileLeftFragment.isVisible() ) {
            final FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();

            ft.setCustomAnimations(
                    R.anim.empty, animation ? R.anim.fr_slide_to_bottom : R.anim.empty );

            ft.remove( selfProfileLeftFragment );
            ft.commit();
            // Clearing the field right away lets showSelfProfileLeft and the close listener treat
            // the panel as hidden before the removal has run.
            selfProfileLeftFragment = null;
        }
    }

    private BaseFragment createSelfProfileFragment() {
        return SelfProfileFragment.newInstanceForLeftMenu();
    }

    /**
     * Shows a main-container screen and pushes it on mBaseFragments. Example: with stack [A, B]
     * and a new B, the old B is popped and A is removed from the container but kept on the stack.
     * The new B then fills the container, and the stack becomes [A, B] again.
     */
    private void showFragment( final BaseFragment fragment ) {
        // --- remove duplicates from stack of fragments

        if ( mBaseFragments.size() > 0 ) {
            // A top entry of the same class is dropped, so opening the same screen again does not
            // grow the stack.
            if ( fragment.getClass().getCanonicalName().equals( mBaseFragments.peek().getClass().getCanonicalName() ) ) {
                mBaseFragments.pop();
            }
        }

        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        // --- remove previous fragments from container

        for ( final Fragment subj : mBaseFragments ) {
            if ( subj != null ) {
                ft.remove( subj );
            }
        }

        // The result of this removal commit is ignored; only the second commit decides whether the
        // stack changes.
        commitTransaction( ft );

        // --- run new transaction

        ft = fm.beginTransaction();
        // A blank BaseFragment goes in first and is then replaced by the target within the same
        // transaction.
        ft.replace( R.id.main_container, new BaseFragment() );
        ft.replace( R.id.main_container, fragment );

        // Swipe modes are restored and the fragment is pushed only when the commit went through. A
        // failed commit leaves the stack as it was after the duplicate pop.
        if ( commitTransaction( ft ) ) {
            SlidingMenu menu = getActivity().getSlidingMenu();
            menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
            menu.setTouchModeBehind(SlidingMenu.TOUCHMODE_MARGIN);
            menu.setMode(SlidingMenu.LEFT_RIGHT);

            mBaseFragments.add( fragment );
            onFragmentShown( fragment );
        }
    }

    /**
     * Same flow as showFragment, but with a tag on the fragment so findFragmentByTag can locate it
     * later; the home screen uses TAF_FRAGMENT_HOME.
     */
    private void showFragmentWithTag( final BaseFragment fragment,
                                      final String tag ) {
        // --- remove duplicates from stack of fragments

        if ( mBaseFragments.size() > 0 ) {
            if ( fragment.getClass().getCanonicalName().equals( mBaseFragments.peek().getClass().getCanonicalName() ) ) {
                mBaseFragments.pop();
            }
        }

        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        // --- remove previous fragments from container

        for ( final Fragment subj : mBaseFragments ) {
            if ( subj != null ) {
                ft.remove( subj );
            }
        }

        commitTransaction( ft );

        // --- run new transaction

        ft = fm.beginTransaction();
        ft.replace( R.id.main_container, new BaseFragment() );
        ft.replace( R.id.main_container, fragment, tag );

        if ( commitTransaction( ft ) ) {
            SlidingMenu menu = getActivity().getSlidingMenu();
            menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
            menu.setTouchModeBehind(SlidingMenu.TOUCHMODE_MARGIN);
            menu.setMode(SlidingMenu.LEFT_RIGHT);

            mBaseFragments.add( fragment );
            onFragmentShown( fragment );
        }
    }

    /**
     * Hides the left self-profile panel, without animation, after a screen is shown. Home-screen
     * fragments instead get a 400 ms delay, posted on their own handler.
     */
    private void onFragmentShown( final BaseFragment fragment ) {
        if ( fragment == null ) {
            return;
        }

        if ( fragment instanceof IHomeScreenMarker ) {
            fragment.getHandler().postDelayed( () -> hideSelfProfileLeft( false ), 400 );
        } else {
            hideSelfProfileLeft(false);
        }
    }

    /**
     * Tries a normal commit first. If that throws, for example after the activity state has been
     * saved, it falls back to commitAllowingStateLoss. It returns false only when both attempts
     * throw, and logs each failure.
     */
    private boolean commitTransaction( final FragmentTransaction ft ) {
        try {
            ft.commit();
        } catch ( Exception e ) {
            Logger.infoWithException( "can not commit fragment manager transaction in usual way", e, LogTag.system, LogTag.fragment_manager );
            try {
                ft.commitAllowingStateLoss();
            } catch ( Exception e1 ) {
                Logger.infoWithException( "can not commit fragment manager transaction with commitAllowingStateLoss", e1, LogTag.system, LogTag.fragment_manager );
                return false;
            }
        }
        return true;
    }

    /**
     * Back is consumed by the first layer that handles it, in this order: visible chat, self
     * profile, conversation profile, potential-match profile, moments pager. Only after all of
     * these does the main back stack move. The keyboard is hidden first, with no delay.
     */
    public void onBackPressed() {

        ScreenUtils.hideKeyboardWithDelay( getActivity() , 0L);

        // --- the chat handles its own back (keyboard, pending unmatch, close)

        final ChatFragment chatFragment = (ChatFragment) getActivity().getSupportFragmentManager().findFragmentByTag("TAF_DIALOG_FRAGMENT");
        if ( chatFragment != null && chatFragment.isVisible() ) {
            chatFragment.onBackPressed();
            return;
        }

        // --- try to dismiss self profile

        if ( dismissSelfProfile() ) {
            return;
        }

        // --- try to dismiss conversation profile

        if ( dismissConversationProfile() ) {
            return;
        }

        // --- dismiss potential match profile

        if ( dismissPotentialMatchProfile() ) {
            return;
        }

        // --- dismiss moments pager

        if ( dismissMomentsPager() ) {
            return;
        }

        // -----------------------------------

        handleBack( new Bundle() );
    }

    /**
     * Moves back one screen when the stack is empty or the top fragment's onBackPress() returns
     * true; a false result leaves everything unchanged. With zero or one entry, the stack is
     * cleared and the activity exits or goes back. Example: with [A, B, C], both C and B are
     * popped. B receives the request bundle, or C's back bundle when the request is empty.
     * showFragment then pushes B again, leaving [A, B].
     */
    public void handleBack( final Bundle request ) {
        Logger.warn( "UiManager: back mBaseFragments.size[" + mBaseFragments.size() + "]", LogTag.life_cycle );

        if ( mBaseFragments.size() < 1  || mBaseFragments.peek().onBackPress() ) {
            if ( mBaseFragments.size() < 2 ) {
                mBaseFragments.clear();
                getActivity().exitOrGoBack();
            } else {
                BaseFragment current = mBaseFragments.pop();
                BaseFragment previous = mBaseFragments.pop();  // to support back data operation it's necessary to send arguments to the parent fragment

                previous.putBackBundle( request.isEmpty() ? current.getBackBundle() : request );
                showFragment( previous );

                // When the flag is set, the right menu reopens once after such a back, and the
                // flag is reset so later backs do not reopen it.
                if ( closeMenuOnBack ) {
                    closeMenuOnBack = false;
                    getActivity().getSlidingMenu().showSecondaryMenu(true);
                }
            }
        }
    }

    public void showLogin() {
        showLoginFragment(false);
    }

    /**
     * showFragment restores margin swipes on success, so swipes are switched off again afterwards.
     * The top entry is then popped, which is the login fragment when its commit succeeded, so
     * login stays on screen without being on the back stack.
     */
    public void showLoginFragment( final boolean logout ) {
        final LoginFragment fragment = LoginFragment.getInstance( logout );

        showFragment( fragment );

        SlidingMenu menu = getActivity().getSlidingMenu();

        menu.setTouchModeAbove( SlidingMenu.TOUCHMODE_NONE );
        menu.setTouchModeBehind( SlidingMenu.TOUCHMODE_NONE );

        popFragment();
        pageHistory.add( PageType.NONE );
    }

    /**
     * Does nothing on an empty stack. It changes only the stack, not the fragments on screen.
     */
    public void popFragment() {
        if ( mBaseFragments.size() > 0 ) {
            mBaseFragments.pop();
        }
    }

    /**
     * showContent closes whichever menu is open before the left menu is refreshed.
     */
    public void refreshLeftMenu() {
        getActivity().showContent();

        String facebookUserId = UserSession.getInstance().getUserData().getAuth().getFacebookId();
        ( ( LeftMenuFragment ) leftMenuFragment ).refresh( facebookUserId );
    }

    public void openSecondaryMenu() {
        getActivity().getSlidingMenu().showSecondaryMenu(true);
    }

    /**
     * Listeners stay registered until removed; one added twice is notified twice, and each remove
     * call drops one occurrence matched by equals().
     */
    public void addOpenListener( T listener ) {
        openListeners.add( listener );
    }

    public void addCloseListener( T listener ) {
        closeListeners.add( listener );
    }

    public void removeOpenListener( T listener ) {
        openListeners.remove( listener );
    }

    public void removeCloseListener( T listener ) {
        closeListeners.remove( listener );
    }

    /**
     * Refreshes the left menu for the given user id. It forwards the change only to the top
     * screen, and only when that screen is a feed fragment; screens lower on the stack are not
     * told.
     */
    public void onAvatarChanged2(String userId) {
        if ( leftMenuFragment != null ) {
            ( ( LeftMenuFragment ) leftMenuFragment ).refresh( userId );
        }

        if ( !mBaseFragments.empty() ) {
            BaseFragment uppermost = mBaseFragments.peek();
            if ( uppermost != null && uppermost instanceof AbstractFeedFragment ) {
                ( ( AbstractFeedFragment ) uppermost ).onAvatarChanged( userId );
            }
        }
    }

    /**
     * Does nothing before setupMainLayout has created the list.
     */
    public void refreshConversations() {
        ConversationsListFragment fragment = getConversationsFragment();
        if ( fragment != null ) {
            fragment.refresh();
        }
    }

    /**
     * The dialog is shown through the activity's handler rather than inline. Its MainUiCallback
     * makes a send from the dialog open the chat.
     */
    public void showLikeBox( final Context context, final LikeProfile profile ) {
        getActivity().getHandler().post( () ->
                LikeDialogManager.getInstance().show( context, profile, new MainUiCallback( this ) ) );
    }

    /**
     * True only when the top screen is a FeedMatchesFragment that reports itself available and
     * neither the left nor the right menu is showing; an empty stack gives false.
     */
    public boolean isFeedMenuAvailable() {
        boolean processable = mBaseFragments.size() >= 1 &&
                              mBaseFragments.peek() instanceof FeedMatchesFragment;
        // или открыта выдвижная панель
        if ( processable ) {
            return ( ( FeedMatchesFragment ) mBaseFragments.peek() ).isAvailable() &&
                   !getActivity().getSlidingMenu().isMenuShowing() &&
                   !getActivity().getSlidingMenu().isSecondaryMenuShowing();
        }
        return false;
    }

    /**
     * Only the top screen is updated, and only when it is the moments feed; otherwise the id is
     * dropped.
     */
    public void deleteMomentFromFeed( final long id ) {
        if ( mBaseFragments.size() > 0 ) {
            BaseFragment baseFragment = mBaseFragments.peek();
            if ( baseFragment instanceof FeedMomentsFragment ) {
                FeedMomentsFragment fragment = ( FeedMomentsFragment ) baseFragment;
                fragment.onDeleteMoment( id );
            }
        }
    }

    /**
     * The full-screen self profile takes priority; the left-menu panel is updated only when the
     * full one is not visible. ARG_GENDER holds JSON that GenderPreference.fromJson parses. A
     * parse or update failure is reported instead of thrown.
     */
    public void onSelfGenderChanged( final Intent data ) {
        // ---- if self profile is already opened in menu container
        SelfProfileFragment fragment = ( SelfProfileFragment ) getActivity().getSupportFragmentManager().findFragmentByTag( "TAF_FRAGMENT_SELF_PROFILE" );
        if ( fragment != null && fragment.isVisible() ) {
            try {
                fragment.onGenderChange( GenderPreference.fromJson( data.getStringExtra( "ARG_GENDER" ) ) );
            } catch ( Exception exception ) {
                Logger.report( exception );
            }
        } else {
            // ---- if self profile is already opened in left menu container
            fragment = ( SelfProfileFragment ) getActivity().getSupportFragmentManager().findFragmentByTag( "TAF_FRAGMENT_SELF_PROFILE_LEFT" );
            if ( fragment != null && fragment.isVisible() ) {
                try {
                    fragment.onGenderChange( GenderPreference.fromJson( data.getStringExtra( "ARG_GENDER" ) ) );
                } catch ( Exception exception ) {
                    Logger.report( exception );
                }
            }
        }
    }

    /**
     * Passes the liked moment ids from ARG_LIKED_IDS to the top moments feed and logs each id. Any
     * exception, including size() failing on a missing extra, is logged and reported, so the call
     * does not throw.
     */
    public void onMomentsFeedUpdate( final Intent data ) {
        boolean processable = mBaseFragments.size() >= 1 &&
                              mBaseFragments.peek() instanceof FeedMomentsFragment;

        if ( processable ) {
            try {
                ArrayList<Long> mLikedIds = ( ArrayList<Long> ) data.getSerializableExtra( "ARG_LIKED_IDS" );

                if ( mLikedIds.size() > 0 ) {
                    for ( Long aLong : mLikedIds ) {
                        Logger.verbose( "onMomentsFeedUpdate mLikedIds next item moment_id = " + aLong, LogTag.moment_pager );
                    }
                } else {
                    Logger.verbose( "onMomentsFeedUpdate mLikedIds.size() = 0", LogTag.moment_pager );
                }


                FeedMomentsFragment fragment = ( FeedMomentsFragment ) mBaseFragments.peek();
                fragment.update( mLikedIds );
            } catch ( Exception exception ) {
                Logger.verbose( "onMomentsFeedUpdateException", LogTag.moment_pager );
                Logger.report( exception );
            }
        }
    }

    public ConversationsListFragment getConversationsFragment() {
        return conversationsFragment;
    }

    public void onResumeHook() {
    }

    /**
     * The stack is emptied as well, so no fragment stays on it once the activity is cleared.
     */
    @Override
    public void clearActivity() {
        super.clearActivity();
        clearFragmentStack();
    }

    // ----
    // -- show methods
    // ----

    public void showHome() {
        // The stack is cleared first, so the removal loop in showFragmentWithTag finds nothing and
        // home becomes the only entry; a back from home then exits.
        clearFragmentStack();
        showFragmentWithTag( createHomeFragment(), "TAF_FRAGMENT_HOME" );

        pageHistory.add( PageType.HOME );
    }

    /**
     * Unlike showHome, this uses add, so fragments already in the main container stay beneath the
     * new home.
     */
    public void addHome() {
        clearFragmentStack();
        addFragmentWithTag( createHomeFragment(), "TAF_FRAGMENT_HOME" );

        pageHistory.add( PageType.HOME );
    }

    private void addFragmentWithTag( final BaseFragment fragment,
                                     final String tag ) {
        // --- remove duplicates from stack of fragments

        if ( mBaseFragments.size() > 0 ) {
            if ( fragment.getClass().getCanonicalName().equals( mBaseFragments.peek().getClass().getCanonicalName() ) ) {
                mBaseFragments.pop();
            }
        }

        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        // --- remove previous fragments from container

        for ( final Fragment subj : mBaseFragments ) {
            if ( subj != null ) {
                ft.remove( subj );
            }
        }

        commitTransaction( ft );

        // --- run new transaction

        ft = fm.beginTransaction();
        // Both the blank BaseFragment and the target are added; the target, added last, sits on
        // top.
        ft.add( R.id.main_container, new BaseFragment() );
        ft.add( R.id.main_container, fragment, tag );

        if ( commitTransaction( ft ) ) {
            SlidingMenu menu = getActivity().getSlidingMenu();
            menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
            menu.setTouchModeBehind(SlidingMenu.TOUCHMODE_MARGIN);
            menu.setMode(SlidingMenu.LEFT_RIGHT);

            mBaseFragments.add( fragment );
            onFragmentShown( fragment );
        }
    }

    // ---- show self profile
    public void showSelfProfile() {
        // Overlays go into container_addition and are not pushed on mBaseFragments; onBackPressed
        // reaches them by tag. The replace also removes any other overlay in that container, so
        // only one self-profile overlay exists at a time.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();

        ft.setCustomAnimations(
                R.anim.fr_slide_from_bottom, R.anim.fr_slide_to_bottom );

        ft.replace(
                R.id.container_addition, SelfProfileFragment.newInstance(), "TAF_FRAGMENT_SELF_PROFILE" );

        ft.commit();
    }

    // ---- show self profile edit
    public void showSelfProfileEdit() {
        // Same container and tag as showSelfProfile, but in edit mode, where dismissSelfProfile
        // saves the profile instead of closing it.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();

        ft.setCustomAnimations(
                R.anim.fr_slide_from_bottom, R.anim.fr_slide_to_bottom );

        ft.replace(
                R.id.container_addition,
                SelfProfileFragment.newInstanceEditMode(),
                "TAF_FRAGMENT_SELF_PROFILE");

        ft.commit();
    }

    // ---- show chat
    public void showChatDialog( final String userIdAnother ) {

        // Commits with commitAllowingStateLoss, so the chat opens even when called after the
        // activity state is saved. The tag is the one onBackPressed and hideChatDialog look up.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();

        ft.setCustomAnimations(
                R.anim.fr_slide_from_bottom_fast, R.anim.fr_slide_to_bottom_fast );

        ft.replace( R.id.container_addition, ChatFragment.newInstance( userIdAnother ), "TAF_DIALOG_FRAGMENT");

        ft.commitAllowingStateLoss();
    }

    // ---- hide chat
    public boolean hideChatDialog() {
        // Returns true only when a visible chat was removed; a hidden or missing chat gives false.
        final ChatFragment chatFragment = (ChatFragment) getActivity().getSupportFragmentManager().findFragmentByTag("TAF_DIALOG_FRAGMENT");
        if ( chatFragment != null && chatFragment.isVisible() ) {
            final FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();

            ft.setCustomAnimations(
                    R.anim.fr_slide_from_bottom_fast, R.anim.fr_slide_to_bottom_fast );

            ft.remove( chatFragment );
            ft.commit();
            return true;
        } else {
            return false;
        }
    }

    // ---- dismiss self profile
    public boolean dismissSelfProfile() {
        // On every call, a visible matches-feed home screen is first asked to check for a missing
        // profile image, whether or not a profile is dismissed afterwards.
        Fragment hf = getActivity().getSupportFragmentManager().findFragmentByTag("TAF_FRAGMENT_HOME");
        // check no profile image/self profile
        if ( hf != null && hf.isVisible() && hf instanceof FeedMatchesFragment ) {
            ( ( FeedMatchesFragment ) hf ).checkOnNoImage();
        }

        SelfProfileFragment fragment = (SelfProfileFragment) getActivity().getSupportFragmentManager().findFragmentByTag("TAF_FRAGMENT_SELF_PROFILE");
        // Returns true whenever a visible self profile exists. In edit mode the overlay stays and
        // saveProfile(true) runs instead, so back never reaches the main stack while the profile
        // is visible.
        if ( fragment != null && fragment.isVisible() ) {

            // allow to dismiss profile without profile data
            if ( !UserSession.getInstance().hasProfileData() ) {
                final FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();

                ft.setCustomAnimations(
                        R.anim.fr_slide_from_bottom, R.anim.fr_slide_to_bottom );

                ft.remove( fragment );
                ft.commit();
                return true;
            }

            // close only if it is in view mode
            if ( !fragment.isEditMode() ) {
                final FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();

                ft.setCustomAnimations(
                        R.anim.fr_slide_from_bottom, R.anim.fr_slide_to_bottom );

                ft.remove( fragment );
                ft.commit();
                return true;
            } else {
                fragment.saveProfile( true );
                return true;
            }
        } else {
            return false;
        }
    }

    // ---- show settings
    public void showSettings() {
        // Settings becomes the only stack entry, and the margin swipe modes that showFragment sets
        // are then switched off.
        clearFragmentStack();
        showFragment( SettingFragment.getInstance() );
        pageHistory.add( PageType.SETTING );

        // disable sliding menu swipe
        SlidingMenu menu = getActivity().getSlidingMenu();
        menu.setTouchModeAbove( SlidingMenu.TOUCHMODE_NONE );
        menu.setTouchModeBehind( SlidingMenu.TOUCHMODE_NONE );
    }
    
    // ---- reset to home screen
    public void resetToHome() {
        // Does the same steps as showFragmentWithTag for home, plus executePendingTransactions, so
        // home is attached before refreshLeftMenu runs. The left panel is hidden up front because
        // onFragmentShown is not called on this path.
        hideSelfProfileLeft(false);
        
        clearFragmentStack();

        BaseFragment fragment = createHomeFragment();

        // --- remove duplicates from stack of fragments

        if ( mBaseFragments.size() > 0 ) {
            // After clearFragmentStack, this check and the removal loop below find nothing.
            if ( fragment.getClass().getCanonicalName().equals( mBaseFragments.peek().getClass().getCanonicalName() ) ) {
                mBaseFragments.pop();
            }
        }

        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        // --- remove previous fragments from container

        for ( final Fragment subj : mBaseFragments ) {
            if ( subj != null ) {
                ft.remove( subj );
            }
        }

        commitTransaction( ft );

        // --- run new transaction

        ft = fm.beginTransaction();
        ft.replace( R.id.main_container, new BaseFragment() );
        ft.replace( R.id.main_container, fragment, "TAF_FRAGMENT_HOME");

        if ( commitTransaction( ft ) ) {
            fm.executePendingTransactions();
            SlidingMenu menu = getActivity().getSlidingMenu();
            menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
            menu.setTouchModeBehind(SlidingMenu.TOUCHMODE_MARGIN);
            menu.setMode(SlidingMenu.LEFT_RIGHT);

            mBaseFragments.add( fragment );
            pageHistory.add( PageType.HOME );
            
            refreshLeftMenu();
        }
    }

    // ---- close menu if it is open
    public void closeMenuIfOpen() {
        // showContent closes whichever menu is open; the check limits this method to the left
        // menu.
        if ( getActivity().getSlidingMenu().isMenuShowing() ) {
            getActivity().getSlidingMenu().showContent();
        }
    }

    // ---- close secondary menu if it is open
    public void closeSecondaryMenuIfOpen() {
        // Same as closeMenuIfOpen, but only when the right menu is showing.
        if ( getActivity().getSlidingMenu().isSecondaryMenuShowing() ) {
            getActivity().getSlidingMenu().showContent();
        }
    }

    // ---- just show dialog
    public void showChat( final String anotherUserId ) {
        showChatDialog(anotherUserId);
    }

    public void openChatWithDelay( final String anotherUserId ) {
        // A null or empty id is ignored.
        if ( TextUtils.isEmpty( anotherUserId ) ) {
            return;
        }

        closeMenuIfOpen();

        showChatDialog(anotherUserId);

        // The conversations list is refreshed one second after the chat opens. new Handler() binds
        // to the calling thread's Looper, so this must run on a thread that has one.
        new Handler().postDelayed( this::refreshConversations, 1000 );
    }

    public void clearFragmentStack() {
        mBaseFragments.clear();
    }

    // ---- return to home screen
    public void returnToHome() {
        // A visible self profile is dismissed and nothing else changes. Otherwise the stack must
        // hold an entry, since Stack.pop throws EmptyStackException when it is empty. The stack
        // and page history are then reset, and home is shown as the only entry.
        if ( dismissSelfProfile() ) {
            return;
        }

        mBaseFragments.pop();

        refreshLeftMenu();

        mBaseFragments.clear();
        pageHistory.clear();

        pageHistory.add( PageType.HOME );

        showFragment( createHomeFragment() );
    }

    // ---- page navigation

    public void showHelp() {
        // Help is pushed above the current screen, so back returns to that screen.
        showFragment( FaqFragment.newInstance() );
        pageHistory.add( PageType.HELP );
    }

    // ---- show self moments
    public void showMoments() {
        // A feed screen on top is popped first, so moments take its place on the stack instead of
        // stacking above it; the page is still recorded as HOME.
        if ( mBaseFragments.size() > 0 ) {
            BaseFragment baseFragment = mBaseFragments.peek();
            if ( baseFragment instanceof AbstractFeedFragment ) {
                popFragment();
            }
        }

        showFragment( createMomentsFragment() );
        pageHistory.add( PageType.HOME );
    }

    public void openSelfMoments(final Activity activity) {
        SelfMomentsActivity.start( activity, SelfMomentsActivity.REQUEST_CODE);
    }

    /**
     * Removes a visible conversation-profile overlay and returns true; otherwise returns false,
     * and onBackPressed moves on to the next layer.
     */
    public boolean dismissConversationProfile() {
        final ConversationProfile profile = (ConversationProfile) getActivity().getSupportFragmentManager().findFragmentByTag("TAF_FRAGMENT_CONVERSATION_PROFILE");
        if ( profile != null && profile.isVisible() ) {
            final FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();

            ft.setCustomAnimations(
                    R.anim.fr_slide_from_bottom, R.anim.fr_slide_to_bottom );

            ft.remove( profile );
            ft.commit();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns null without showing anything when a fragment with this tag is already added,
     * whether visible or not. Otherwise it returns the new fragment, which replaces any overlay in
     * container_addition.
     */
    public SimpleProfileUser showPotentialMatchProfile(DbProfile profile, long id) {
        // if the profile fragment is already added
        if ( getActivity().getSupportFragmentManager().findFragmentByTag( "TAF_FRAGMENT_SHOW_POTENTIAL_MATCH_PROFILE" ) != null ) {
            return null;
        }
        final FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();

        ft.setCustomAnimations(
                R.anim.fr_slide_from_bottom, R.anim.fr_slide_to_bottom );

        SimpleProfileUser profileUser = SimpleProfileUser.getInstance( profile, id );
        ft.replace( R.id.container_addition, profileUser, "TAF_FRAGMENT_SHOW_POTENTIAL_MATCH_PROFILE" );
        ft.commit();

        return profileUser;
    }

    /**
     * Works like dismissConversationProfile, for the potential-match overlay.
     */
    public boolean dismissPotentialMatchProfile() {
        final SimpleProfileUser chatFragment = (SimpleProfileUser) getActivity().getSupportFragmentManager().findFragmentByTag("TAF_FRAGMENT_SHOW_POTENTIAL_MATCH_PROFILE");
        if ( chatFragment != null && chatFragment.isVisible() ) {
            final FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();

            ft.setCustomAnimations(
                    R.anim.fr_slide_from_bottom, R.anim.fr_slide_to_bottom );

            ft.remove( chatFragment );
            ft.commit();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Finds the pager by the tag TAF_FRAGMENT_MOMENT_ITEM and dismisses it the same way as the
     * other overlays.
     */
    public boolean dismissMomentsPager() {
        final MomentsPagerFragment momentsPagerFragment = (MomentsPagerFragment)
                getActivity().getSupportFragmentManager().findFragmentByTag( "TAF_FRAGMENT_MOMENT_ITEM" );
        if ( momentsPagerFragment != null && momentsPagerFragment.isVisible() ) {
            final FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();

            ft.setCustomAnimations(
                    R.anim.fr_slide_from_bottom, R.anim.fr_slide_to_bottom );

            ft.remove(momentsPagerFragment);
            ft.commit();

            return true;
        } else {
            return false;
        }
    }

    // ---- create separate fragments

    public BaseFragment createHomeFragment() {
        // Users whose profile is shown get the matches feed; other users get the incognito home.
        // Both are tagged TAF_FRAGMENT_HOME, so dismissSelfProfile checks the type before casting.
        return UserSession.getInstance().getProfile().isShown() ?
               FeedMatchesFragment.newInstance() :
               HomeIncognitoFragment.newInstance();
    }

    private BaseFragment createMomentsFragment() {
        return FeedMomentsFragment.newInstance();
    }

    // clears the session data and restarts the main screen
    public void scheduleMainTask() {
        // On the UI thread, stops location tracking when the current activity supports it. It then
        // resets the like dialog, the repository, session storage and the Instagram token. Finally
        // it restarts MainActivity from the current activity, or from the application context when
        // there is none.
        UiThread.runOnUiThread( () -> {
            Activity activity = App.getCurrentActivity();
            if ( activity != null && activity instanceof LocationTrackable ) {
                ( ( LocationTrackable ) activity ).disposeLocationTracking();
            }

            LikeDialogManager.getInstance().reset();
            DataRepository.getInstance().clear();
            SessionStorage.clear();
            InstagramManager.getInstance().resetAccessToken();

            if ( activity != null ) {
                MainActivity.restart( activity );
            } else {
                MainActivity.restart( App.getAppContext() );
            }
        } );
    }

    // -- types

    public interface MenuStateListener {
        /**
         * Called from both open listeners, left or right, only while isAvailable() is true.
         */
        void onMenuOpened();

        /**
         * Called from the close listener, only when the conversations search field exists and the
         * listener is available.
         */
        void onMenuClosed();
    }

    /**
     * Page kinds that the navigation methods record in pageHistory.
     */
    public enum PageType {
        SELF_PROFILE,
        HOME,
        SETTING,
        FEED,
        NONE,
        HELP
    }
}
