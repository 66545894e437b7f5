/*
 * Birthday step of the email sign-up. Tapping the birthday field opens a date picker dialog, which
 * reports back through onActivityResult; that method writes the chosen date into the field as
 * formatted text. Back is delegated to UiManager, and finish clears the fragment stack. The date
 * is kept nowhere but in the field's text.
 */
package com.ixnelio.fragment.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixnelio.R;
import com.ixnelio.fragment.DatePickerFragment;
import com.ixnelio.ui.UiManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class EmailLoginBirthdayFragment extends Fragment {

    private static final String DIALOG_DATE = "DialogDate";
    /**
     * Request code attached to the picker; onActivityResult only handles results that carry this
     * code.
     */
    private static final int REQUEST_DATE = 0;

    private View mParentView;

    private Button mBackButton;
    private Button mFinishButton;

    private TextView mBirthdayTextView;
    private EditText mBirthdayDialog;

    public EmailLoginBirthdayFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mParentView = inflater.inflate(R.layout.fragment_email_login_birthday, container, false);
        return mParentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mBackButton = (Button) mParentView.findViewById(R.id.backButton);
        mFinishButton = (Button) mParentView.findViewById(R.id.finish_button);

        mBirthdayTextView = (TextView) mParentView.findViewById(R.id.birthday_textview);
        mBirthdayDialog = (EditText) mParentView.findViewById(R.id.birthday_editfield);
        mBirthdayDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openDatePicker();
            }
        });

        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UiManager.getInstance().onBackPressed();
            }
        });

        mFinishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finish clears the whole fragment stack rather than pushing another step.
                UiManager.getInstance().clearFragmentStack();
            }
        });
    }

    private void openDatePicker() {
        FragmentManager fragmentManager = getFragmentManager();
        // The picker opens on the current date.
        DatePickerFragment dialog = DatePickerFragment.newInstance(new Date());
        // Setting this fragment as the target is what routes the picker's result back to
        // onActivityResult below with REQUEST_DATE.
        dialog.setTargetFragment(this, REQUEST_DATE);
        dialog.show(fragmentManager, DIALOG_DATE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed pick returns early and leaves the field as it was.
        if(resultCode != Activity.RESULT_OK) {
            return;
        }

        if(requestCode == REQUEST_DATE) {
            // This key must match the extra DatePickerFragment puts on its result intent; a
            // missing extra makes getSerializableExtra return null.
            Date date = (Date) data.getSerializableExtra("org.example.criminalintent.date");
            // The pattern yields an abbreviated weekday, an unpadded day, an abbreviated month and
            // a four-digit year, and Locale.US keeps those names in English whatever the device
            // locale is.
            String formattedDate = new SimpleDateFormat("EEE, d MMM yyyy", Locale.US).format(date);
            mBirthdayDialog.setText(formattedDate);
        }
    }
}
