/*
 * newInstance puts title and content into the arguments, and onCreateDialog reads them back when
 * the dialog is built. content serves both as the message text and as the url the positive button
 * opens in WebActivity. The negative button has no listener, so it only closes the dialog.
 */
package com.garvinex.tjyp.client.fragment.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.garvinex.tjyp.client.R;
import com.garvinex.tjyp.client.activity.WebActivity;

/**
 * Shows a scanned link that leads to no company, with a button that opens it in WebActivity.
 */
public class ScanResultDialogFragment extends DialogFragment {
    /**
     * Argument keys, written by newInstance and read in onCreateDialog.
     */
    private static final String TITLE = "title";
    private static final String CONTENT = "content";

    public static ScanResultDialogFragment newInstance(String title, String content) {
        ScanResultDialogFragment scanResultDialogFragment = new ScanResultDialogFragment();
        Bundle args = new Bundle();
        args.putString(TITLE, title);
        args.putString(CONTENT, content);
        scanResultDialogFragment.setArguments(args);
        return scanResultDialogFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Held in a final local so the click listener below can open the same text the dialog
        // shows.
        final String url = getArguments().getString(CONTENT);
        return new AlertDialog.Builder(getActivity())
                .setTitle(getArguments().getString(TITLE))
                .setMessage(url)
                .setPositiveButton(R.string.ui_dialog_open, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // getActivity() is the host the dialog is attached to when the button is
                        // pressed.
                        WebActivity.startActivity(getActivity(), url);
                    }
                })
                .setNegativeButton(R.string.ui_dialog_cancel, null)
                .create();
    }
}
