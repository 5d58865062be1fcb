/*
 * Shows a two-item chooser dialog and hands the user's choice to the hosting activity: the first
 * item starts picking an image from local storage and the second starts the camera.
 */
package com.garvinex.tjyp.client.fragment.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garvinex.tjyp.client.R;
import com.garvinex.tjyp.client.activity.BaseActivity;

public class PhotoPickFragment extends DialogFragment {
    /**
     * These values match item positions in the array built in onCreateDialog, because setItems
     * reports the clicked position as which.
     */
    public static final int SELECT_PICTURE = 0;
    public static final int SELECT_CAMERA = 1;

    public static PhotoPickFragment newInstance() {

        return new PhotoPickFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String strTitle = getActivity().getString(R.string.dialog_take_title);
        String strTakePhoto = getActivity().getString(R.string.dialog_take_photo);
        String strTakePictures = getActivity().getString(R.string.dialog_take_picture);
        // The order fixes the indexes: the picture item at 0 matches SELECT_PICTURE and the photo
        // item at 1 matches SELECT_CAMERA, so swapping the entries would swap the actions.
        CharSequence[] items = {strTakePictures, strTakePhoto};
        return new AlertDialog.Builder(getActivity()).setTitle(strTitle).setItems(items,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The cast requires the host to be a BaseActivity; any other host throws
                        // ClassCastException when an item is clicked.
                        if (which == SELECT_PICTURE) {
                            ((BaseActivity) getActivity()).doSelectImageFromLoacal();
                        } else if (which == SELECT_CAMERA) {
                            ((BaseActivity) getActivity()).doTakePhoto();
                        }
                    }
                }).create();
    }

}
