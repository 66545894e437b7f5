/*
 * Name step of the email sign-up. newInstance puts email and password into the arguments bundle,
 * and onCreate copies them into mParam1 and mParam2. The view wires the back and next buttons.
 * Next replaces the main container with the picture step and adds it to the back stack; neither
 * the entered name nor the stored values are handed on.
 */
package com.ixnelio.fragment.login;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixnelio.R;
import com.ixnelio.ui.UiManager;

public class EmailLoginNameFragment extends Fragment {
    /**
     * Argument keys shared by newInstance and onCreate; the two must stay identical or the values
     * read back as null.
     */
    private static final String ARG_EMAIL = "email_login_name_email";
    private static final String ARG_PASSWORD = "email_login_name_password";

    private String mParam1;
    private String mParam2;

    private View mParentView;

    private Button mBackButton;
    private Button mSubmitButton;

    private TextView mTitle;
    private TextView mGreetingTextView;

    private EditText mNameTextField;

    public EmailLoginNameFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     */
    public static EmailLoginNameFragment newInstance(String email, String password) {

        // Values go into arguments rather than constructor parameters because the framework
        // recreates fragments through the empty constructor and restores only the arguments
        // bundle.
        EmailLoginNameFragment fragment = new EmailLoginNameFragment();
        Bundle args = new Bundle();
        args.putString(ARG_EMAIL, email);
        args.putString(ARG_PASSWORD, password);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment made with the bare constructor has no arguments, so both fields stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_EMAIL);
            mParam2 = getArguments().getString(ARG_PASSWORD);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mParentView = inflater.inflate(R.layout.fragment_email_login_name, container, false);
        return mParentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mBackButton = (Button) mParentView.findViewById(R.id.backButton);
        mGreetingTextView = (TextView) mParentView.findViewById(R.id.first_name_last_name_greeting);

        mTitle = (TextView) mParentView.findViewById(R.id.first_name_last_name_text);

        mNameTextField = (EditText) mParentView.findViewById(R.id.first_last_name_textfield);

        mSubmitButton = (Button) mParentView.findViewById(R.id.next_button);

        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back is delegated to UiManager rather than popping this fragment's own manager.
                UiManager.getInstance().onBackPressed();
            }
        });

        mSubmitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSubmit();
            }
        });
    }

    private void onSubmit() {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // The picture fragment is created without arguments, so the email, password and name do
        // not reach it.
        Fragment imagePickerFragment = new EmailLoginPictureFragment();

        fragmentTransaction.replace(R.id.main_container, imagePickerFragment);

        fragmentTransaction.addToBackStack(null);

        // Committed the same way as the earlier steps; back from the picture step returns to this
        // name screen.
        fragmentTransaction.commitAllowingStateLoss();
    }
}
