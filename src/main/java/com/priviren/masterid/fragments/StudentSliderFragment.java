/*
 * Shows one student's name and photo, in either a display layout or an upload layout chosen by the
 * is_upload argument. onAttach takes the host as the UploadListener, and onCreate reads the
 * arguments. onCreateView inflates the matching layout and binds it with initViews or
 * initUploadViews, then onViewCreated fills the name and photo and, in upload mode only, registers
 * this fragment as the click listener. A frame click opens an image picker with request code 1.
 * onActivityResult stores and previews the chosen image in imageUri, which the upload button later
 * checks before starting a PhotoUploader and notifying the listener.
 */
package com.priviren.masterid.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.priviren.masterid.PhotoUploader;
import com.priviren.masterid.R;
import com.priviren.masterid.callbacks.UploadListener;
import com.priviren.masterid.handlers.ImageUtils;
import com.priviren.masterid.utilities.DeviceUtils;
import com.priviren.masterid.utilities.Logger;

import de.hdodenhof.circleimageview.CircleImageView;

public class StudentSliderFragment extends Fragment implements View.OnClickListener {
    /**
     * Simple class name, used as the log tag.
     */
    public static final String TAG = StudentSliderFragment.class.getSimpleName();
    /**
     * Read from the arguments bundle in onCreate; studentId is also passed to the uploader.
     */
    String studentName, photoUrl, studentId;
    TextView nameTextView;
    Button uploadButton;
    /**
     * Null until a picked image has been resolved in onActivityResult; while it is null the upload
     * button only shows a prompt to select a photo.
     */
    public Uri imageUri;
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;
    private PhotoUploader uploadTask;
    private CircleImageView photoView;
    private FrameLayout uploadFrame;
    /**
     * Must be read in onCreate before onCreateView, because it decides which layout and which init
     * method are used.
     */
    private boolean isUpload = false;

    /**
     * Stays null if the host does not implement UploadListener, because the ClassCastException in
     * onAttach is caught and only printed.
     */
    private UploadListener callback;

    public StudentSliderFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param name
     * @param photo
     * @param id
     * @param isUpload
     * @return A new instance of fragment StudentSliderFragment.
     */
    public static StudentSliderFragment newInstance(String name, String photo, String id, boolean isUpload) {
        StudentSliderFragment fragment = new StudentSliderFragment();
        Bundle args = new Bundle();
        args.putString("name", name);
        args.putString("photo", photo);
        args.putString("id", id);
        args.putBoolean("is_upload", isUpload);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Binds the frame and upload button in addition to the photo and name views; onViewCreated
     * touches those two only in upload mode, when this method has bound them.
     */
    private void initUploadViews(View view) {
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(getContext()));


        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_profile)
                .showImageOnFail(R.drawable.ic_profile)
                .resetViewBeforeLoading(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(300))
                .build();

        uploadFrame = (FrameLayout) view.findViewById(R.id.frameLayoutUploadStudent);
        photoView = (CircleImageView) view.findViewById(R.id.imageViewUploadStudent);

        nameTextView = (TextView) view.findViewById(R.id.textViewStudentName);
        uploadButton = (Button) view.findViewById(R.id.buttonUploadChild);
    }

    /**
     * On success the photo gets a white border of width 3. On failure the ic_profile fallback from
     * displayOptions stays, without a border.
     */
    private void loadPhoto(String url, final CircleImageView imageView) {
        imageLoader.displayImage(url, imageView, displayOptions, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                imageView.setBorderWidth(3);
                imageView.setBorderColor(imageView.getResources().getColor(R.color.white));
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {

            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });

    }

    /**
     * Display-only binding: the photo view uses the same id as in the upload layout, and no frame
     * or button is bound, so uploadFrame and uploadButton stay null in this mode.
     */
    private void initViews(View view) {
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(getContext()));


        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_profile)
                .showImageOnFail(R.drawable.ic_profile)
                .resetViewBeforeLoading(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(300))
                .build();

        photoView = (CircleImageView) view.findViewById(R.id.imageViewUploadStudent);
        nameTextView = (TextView) view.findViewById(R.id.textViewStudentName);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.log(TAG, "request code " + requestCode);
        Logger.log(TAG, "resultCode " + resultCode);
        // 1 is the request code passed to startActivityForResult from the frame click.
        if (requestCode == 1) {

            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    try {
                        // The resolved URI is both kept for the upload button and previewed with
                        // the same border a loaded photo gets. A NullPointerException in these
                        // steps is printed and not rethrown.
                        imageUri = ImageUtils.resolveImageUri(getActivity(), data.getData());
                        Logger.log(TAG, "image uri ::" + imageUri);
                        photoView.setImageURI(imageUri);
                        photoView.setBorderWidth(3);
                        photoView.setBorderColor(getResources().getColor(R.color.white));
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                Toast.makeText(getContext(), "Cancelled", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            callback = ((UploadListener) context);
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Routes clicks by view id; only the frame and the upload button have this fragment as
        // their listener.
        switch (v.getId()) {

            case R.id.frameLayoutUploadStudent:
                Logger.log(TAG, "this is upload");
                Logger.log(TAG, "clicked");
                Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                Intent chooserIntent = Intent.createChooser(pickIntent, "Select picture");
                // The chooser lets the user pick which app to use, and request code 1 routes the
                // result back to onActivityResult.
                startActivityForResult(chooserIntent, 1);

                break;
            case R.id.buttonUploadChild:
                Logger.log(TAG, "this is button upload child");
                Logger.log(TAG, "upload button clicked");
                // Network is checked before selection. Example: offline with a photo already
                // picked shows the no-internet message and uploads nothing.
                if (!DeviceUtils.isNetworkAvailable(getContext())) {
                    Snackbar.make(uploadFrame, getString(R.string.message_no_internet), Snackbar.LENGTH_LONG).show();
                } else if (imageUri == null) {
                    Snackbar.make(uploadFrame, getString(R.string.select_photo_message), Snackbar.LENGTH_LONG).show();

                } else {
                    Logger.log(TAG, "upload button clicked");
                    // The listener hears about the start before the uploader is built. Each click
                    // creates a new PhotoUploader, and uploadTask keeps only the latest one.
                    callback.onUploadStarted();
                    uploadTask = new PhotoUploader(getActivity(), imageUri, studentId, callback);
                    uploadTask.selectPhoto(imageUri, studentId);
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            studentName = getArguments().getString("name");
            photoUrl = getArguments().getString("photo");
            studentId = getArguments().getString("id");
            isUpload = getArguments().getBoolean("is_upload");


        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view;
        // false, the default when no arguments are given, picks the display layout.
        if (!isUpload) {
            view = inflater.inflate(R.layout.fragment_student_slider, container, false);
            initViews(view);
        } else {
            view = inflater.inflate(R.layout.fragment_student_slider_upload, container, false);
            initUploadViews(view);
        }

        return view;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        nameTextView.setText(studentName);
        // Example: a photo value of "" or null skips the loader and shows the ic_profile drawable
        // directly.
        if (photoUrl != null && !TextUtils.isEmpty(photoUrl)) {
            loadPhoto(photoUrl, photoView);
        } else {
            photoView.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_profile));
        }
        Logger.log(TAG, "is upload ::" + isUpload);
        // Listeners are wired only in upload mode, the only mode in which initUploadViews has
        // bound these views.
        if (isUpload) {
            uploadFrame.setOnClickListener(this);
            uploadButton.setOnClickListener(this);
        }

    }
}
