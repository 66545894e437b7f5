/*
 * First screen of the email sign-up. It logs a view-appeared analytics event, sets hints on the
 * email and password fields, and lets the terms text open the terms screen. Submit reads both
 * fields and replaces the main container with the name step, passing email and password along as
 * arguments. Both transitions are added to the back stack, so pressing back returns here.
 */
package com.ixnelio.fragment.login;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnelio.R;
import com.ixnelio.fragment.TermsFragment;
import com.ixnelio.fragment.base.AbstractFragment;
import com.ixnelio.helper.FirebaseEventLogger;

public class EmailLoginFragment extends AbstractFragment {

    // Widgets
    private Button mReturnButton;
    private Button mSubmitButton;

    private ImageView mImageView;

    private TextView mSubmitSubText;
    private TextView mReturnSubText;

    private EditText mEmailTextField;
    private EditText mPasswordTextField;

    private View mParentView;

    public EmailLoginFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mParentView = inflater.inflate(R.layout.fragment_email_login, container, false);
        return mParentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Logged on every view creation, so returning to this screen from the back stack logs the
        // event again.
        FirebaseEventLogger.logFirebaseEvent(mFirebaseAnalytics, getString(R.string.Login_View_Appeared));

        mImageView = (ImageView) mParentView.findViewById(R.id.swipe_logo_imageview);

        mEmailTextField = (EditText) mParentView.findViewById(R.id.email_textfield);
        // Hints are set in code as fixed English text in light gray, so they override any hint set
        // in the layout.
        mEmailTextField.setHint("Email");
        mEmailTextField.setHintTextColor(Color.LTGRAY);

        mPasswordTextField = (EditText) mParentView.findViewById(R.id.email_password_textfield);
        mPasswordTextField.setHint("Password");
        mPasswordTextField.setHintTextColor(Color.LTGRAY);

        mSubmitButton = (Button) mParentView.findViewById(R.id.email_submit_button);
        mReturnButton = (Button) mParentView.findViewById(R.id.email_return_button);

        mSubmitSubText = (TextView) mParentView.findViewById(R.id.terms_of_service);
        mReturnSubText = (TextView) mParentView.findViewById(R.id.info_textview);

        mSubmitSubText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTerms();
            }
        });

        mSubmitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startSignUp();
            }
        });
    }

    private void showTerms() {
        FragmentManager fragmentManager = getFragmentManager();

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        Fragment termsFragment = new TermsFragment();

        // replace swaps out whatever is in main_container, and addToBackStack(null) lets back
        // restore this screen.
        fragmentTransaction.replace(R.id.main_container,termsFragment);

        fragmentTransaction.addToBackStack(null);

        // commitAllowingStateLoss lets the switch go through even after the activity has saved its
        // state, at the price that the transaction may be lost if that state is later restored.
        fragmentTransaction.commitAllowingStateLoss();
    }

    private void startSignUp() {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // Both fields are read as they stand at tap time; empty text is passed on as empty
        // strings.
        String email = mEmailTextField.getText().toString(),
                password = mPasswordTextField.getText().toString();

        // The values travel in the next fragment's arguments bundle, so they survive when the
        // framework recreates that fragment.
        Fragment emailLoginNameFragment = EmailLoginNameFragment.newInstance(email, password);

        fragmentTransaction.replace(R.id.main_container, emailLoginNameFragment);

        fragmentTransaction.addToBackStack(null);

        fragmentTransaction.commitAllowingStateLoss();
    }

}
