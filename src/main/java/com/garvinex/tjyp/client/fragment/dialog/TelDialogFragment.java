package com.garvinex.tjyp.client.fragment.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.garvinex.tjyp.client.R;

/**
 * Shows a title and a message that ends with the company hotline (R.string.about_telephone), with
 * a button that opens the dialer with that number filled in.
 */
public class TelDialogFragment extends DialogFragment {
    private static final String TITLE = "title";
    private static final String CONTENT = "content";

    public static TelDialogFragment newInstance(String title, String content) {
        TelDialogFragment telDialogFragment = new TelDialogFragment();
        Bundle args = new Bundle();
        args.putString(TITLE, title);
        args.putString(CONTENT, content);
        telDialogFragment.setArguments(args);
        return telDialogFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(getArguments().getString(TITLE))
                .setMessage(getArguments().getString(CONTENT))
                .setPositiveButton(R.string.ui_dialog_call, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // ACTION_DIAL only fills in the number; the user places the call.
                        Intent intent = new Intent(Intent.ACTION_DIAL,
                                Uri.parse("tel:" + getString(R.string.about_telephone)));
                        startActivity(intent);
                    }
                })
                .setNegativeButton(R.string.ui_dialog_cancel, null)
                .create();
    }
}
