/*
 * Only the url travels in the fragment arguments; onCreate reads it back and builds the image
 * options, and onCreateView inflates the layout and puts the zoom attacher on the image.
 * onActivityCreated then starts the load. Its callbacks use progressBar and attacher, so those
 * must already be set by onCreateView. The spinner shows while the load runs and hides when it
 * ends either way; a successful load also refreshes the attacher.
 */
package com.garvinex.tjyp.client.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.garvinex.tjyp.client.R;
import com.garvinex.tjyp.client.designView.photoview.PhotoViewAttacher;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * One page of ImagePagerActivity: the picture at the url, zoomable, with a spinner while it loads.
 * A tap on it calls the host's onImageDetailFragmentClick.
 */
public class ImageDetailFragment extends Fragment {
    /**
     * Argument key shared by newInstance, which writes the url, and onCreate, which reads it.
     */
    private static final String URL = "url";

    private String imageUrl;
    private ImageView imageView;
    private ProgressBar progressBar;
    private PhotoViewAttacher attacher;
    private DisplayImageOptions options;

    /**
     * title and content are the page's title and caption, which the host shows itself.
     */
    public static ImageDetailFragment newInstance(String url, String title, String content) {
        // Only url is stored below; title and content go no further than this method.
        ImageDetailFragment imageDetailFragment = new ImageDetailFragment();
        Bundle args = new Bundle();
        args.putString(URL, url);
        // The arguments survive the fragment being recreated, so onCreate can read the url again
        // after a restore.
        imageDetailFragment.setArguments(args);
        return imageDetailFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be built through newInstance; otherwise getArguments() returns null
        // and this line throws.
        imageUrl = getArguments().getString(URL);
        // Loaded images are kept in the loader's memory and disk caches, so paging back to a
        // picture does not refetch it. EXIF orientation is applied when decoding.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_image_detail, container, false);
        imageView = (ImageView) view.findViewById(R.id.image);
        progressBar = (ProgressBar) view.findViewById(R.id.loading);
        // The attacher takes over touch handling on imageView to give pinch zoom and tap
        // detection.
        attacher = new PhotoViewAttacher(imageView);
        attacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                // The instanceof test is false for a host without the listener or a detached
                // fragment (null activity), so such taps are ignored.
                if (getActivity() instanceof ImageDetailFragmentListener) {
                    ((ImageDetailFragmentListener) getActivity()).onImageDetailFragmentClick();
                }
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ImageLoader.getInstance().displayImage(imageUrl, imageView, options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // Only the spinner is hidden on failure; imageView keeps whatever it showed
                // before.
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                progressBar.setVisibility(View.GONE);
                // The attacher fits the new picture into the view.
                attacher.update();
            }
        });
    }

    /**
     * The host activity implements this to hear taps; it is optional, since the tap handler skips
     * hosts that don't.
     */
    public interface ImageDetailFragmentListener {
        /**
         * The picture of a page was tapped.
         */
        void onImageDetailFragmentClick();
    }
}
