/*
 * Takes a photo path from its intent, writes a downscaled JPEG copy of it, and sends that copy
 * with a fresh access token to PreviewAvatarService. The service returns a photo name and a base64
 * image, which is decoded and shown. Only after that are save and retake enabled. Save fetches
 * tokens again and starts AvatarService with the photo name. On success the base64 preview is
 * written to a new file and its path is returned to the caller. Retake returns without a path. The
 * progress bar and the form swap visibility around each service call.
 */
package com.milavia.activities.digitalid;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.milavia.activities.BaseActivity;
import com.milavia.preferences.DigitalIdConfig;
import com.milavia.services.digitalid.AuthStateManager;
import com.milavia.services.digitalid.AvatarService;
import com.milavia.services.digitalid.PreviewAvatarResultReceiver;
import com.milavia.services.digitalid.PreviewAvatarService;
import com.milavia.services.digitalid.UploadAvatarResultReceiver;
import com.milavia.sgi.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import net.openid.appauth.AppAuthConfiguration;
import net.openid.appauth.AuthorizationException;
import net.openid.appauth.AuthorizationService;

import ru.noties.debug.Debug;

public class PreviewAvatarActivity extends BaseActivity {

    private final String TAG = PreviewAvatarActivity.class.getSimpleName();

    /**
     * Read from the "photoPath" extra that makeIntent sets; this is the source image that gets
     * scaled.
     */
    private String photoPath;
    /**
     * Set only by the preview service's success callback, and decoded again when the result file
     * is written.
     */
    private String previewBase64Photo;
    /**
     * Name returned by the preview service and passed to AvatarService on save.
     */
    private String previewPhotoName;
    private ImageView previewAvatarImageView;
    private Button saveButton, cancelButton;
    /**
     * Created in onCreate with the connection builder from the digital ID config, and disposed in
     * onDestroy.
     */
    private AuthorizationService authService;
    private AuthStateManager authStateManager;
    private ProgressBar progressBar;
    private View previewForm;

    private static final int EDIT_REQUEST_CODE = 98;

    public static Intent makeIntent(@NonNull final Context context,
                                    @NonNull final String photoPathIn) {

        Intent intent = new Intent(context, PreviewAvatarActivity.class);
        // The key must match the one read back in onCreate.
        intent.putExtra("photoPath", photoPathIn);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        authStateManager = AuthStateManager.getInstance(this);

        DigitalIdConfig digitalIdConfig = DigitalIdConfig.getInstance(this);

        AppAuthConfiguration appAuthConfiguration = new AppAuthConfiguration.Builder()
                .setConnectionBuilder(digitalIdConfig.getConnectionBuilder()).build();
        authService = new AuthorizationService(this, appAuthConfiguration);

        photoPath = getIntent().getStringExtra("photoPath");

        setContentView(R.layout.avatar_preview);

        previewAvatarImageView = findViewById(R.id.previewAvatarImageView);
        saveButton = findViewById(R.id.create_or_save);
        cancelButton = findViewById(R.id.menu_item_cancel);
        progressBar = findViewById(R.id.preview_progress_bar);
        previewForm = findViewById(R.id.preview_form);

        // Save stays disabled until previewBase64Photo and previewPhotoName are set, which it relies
        // on; cancel (retake) until the preview has loaded or failed.
        saveButton.setEnabled(false);
        cancelButton.setEnabled(false);

        // Each save click requests fresh tokens first; uploadPhoto then runs with either the
        // tokens or an exception.
        saveButton.setOnClickListener(v ->
                authStateManager.getCurrent().performActionWithFreshTokens(authService,
                        (accessToken, idToken, ex) -> uploadPhoto(accessToken, idToken, ex))
        );

        cancelButton.setOnClickListener(v -> returnDigitalCardTab(true));

        showProgressBar(true);
        // save is enabled only once the preview photo has loaded
        authStateManager.getCurrent().performActionWithFreshTokens(authService,
                (accessToken, idToken, ex) -> loadPhoto(accessToken, idToken, ex));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        authService.dispose();
    }

    /**
     * The isRetake extra is always set. Without a retake, the decoded preview is written to a new
     * file and its path is returned under "photoPath" with RESULT_OK. If that write fails, the
     * result is RESULT_CANCELED with no path. A retake always returns RESULT_OK with no path.
     */
    private void returnDigitalCardTab(boolean isRetake) {

        Intent data = new Intent();
        data.putExtra("isRetake", isRetake);
        if (!isRetake) {
            byte[] previewImage = Base64.decode(previewBase64Photo, Base64.DEFAULT);
            try {
                data.putExtra("photoPath", saveAsFile(previewImage));
                setResult(Activity.RESULT_OK, data);
                finish();
            } catch (IOException e) {
                setResult(Activity.RESULT_CANCELED, data);
                finish();
            }
        } else {
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }

    private void uploadPhoto(String accessToken, String idToken, AuthorizationException ex) {
        // Progress is shown before the token check and hidden again when the check reports an
        // exception.
        showProgressBar(true);
        // handle exception
        authStateManager.handleAuthException(this, ex);
        if (ex != null) {
            showProgressBar(false);
            return;
        }
        // previewBase64Photo is non-null here because save is enabled only from the preview
        // success callback.
        Log.d(TAG, "uploadPhoto: size=" + previewBase64Photo.length());

        // On success the activity finishes with the saved file. On error it only hides progress,
        // so the user stays on this screen and can press save again.
        Intent intent = AvatarService.makeIntent(this, accessToken, previewPhotoName,
                new UploadAvatarResultReceiver(new Handler(),
                        new UploadAvatarResultReceiver.UploadAvatarResultReceiverCallBack() {
                            @Override
                            public void onSuccess() {
                                showProgressBar(false);
                                returnDigitalCardTab(false);
                            }

                            @Override
                            public void onError(Exception e) {
                                Log.e(TAG, e.toString());
                                showProgressBar(false);
                            }
                        }
                ));

        // From Android O onward, starting a service from the background requires
        // startForegroundService, and the started service then has to call startForeground.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(intent);
        } else {
            startService(intent);
        }
    }

    private void loadPhoto(String accessToken, String idToken, AuthorizationException ex) {
        if (ex != null) {
            authStateManager.handleAuthException(this, ex);
            showProgressBar(false);
            return;
        }
        try {
            // The preview service receives the scaled copy, not the original file.
            String photoPathSm = saveScaledPhotoToFile(photoPath);

            Intent intent = PreviewAvatarService.makeIntent(this, accessToken, photoPathSm,
                    new PreviewAvatarResultReceiver(new Handler(),
                            new PreviewAvatarResultReceiver.PreviewAvatarResultReceiverCallBack() {
                                @Override
                                public void onSuccess(String photoName, String base64Photo) {
                                    previewBase64Photo = base64Photo;
                                    previewPhotoName = photoName;

                                    // The base64 string is kept for the later file write and
                                    // decoded here only to display the bitmap.
                                    byte[] previewImage = Base64.decode(previewBase64Photo, Base64.DEFAULT);
                                    Bitmap previewImagePhoto = BitmapFactory.decodeByteArray(previewImage, 0, previewImage.length);

                                    previewAvatarImageView.setImageBitmap(previewImagePhoto);
                                    saveButton.setEnabled(true);
                                    cancelButton.setEnabled(true);
                                    showProgressBar(false);
                                }

                                @Override
                                public void onError(Exception e) {
                                    // No preview to save: only a retake is left.
                                    cancelButton.setEnabled(true);
                                    showProgressBar(false);
                                }
                            }
                    ));

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(intent);
            } else {
                startService(intent);
            }
        } catch (IOException e) {
            Debug.e(e);
        }
    }

    /**
     * Scales the image, writes it as a JPEG, and returns the new path, which replaces ".jpg" with
     * "_sm.jpg" (for example photo.jpg becomes photo_sm.jpg).
     */
    private String saveScaledPhotoToFile(@NonNull String imagePath) throws IOException {

        int maxWidth = 1024;
        int maxHeight = 1024;

        Bitmap bm = BitmapFactory.decodeFile(imagePath);

        int imageWidth = bm.getWidth();
        int imageHeight = bm.getHeight();

        // For 4000x3000 these are about 1.333 and 0.75; the scale methods multiply the fixed side
        // by one of them to keep the aspect ratio.
        double widthRatio = (double) imageWidth / (double) imageHeight;
        double heightRatio = (double) imageHeight / (double) imageWidth;

        Bitmap bitmap = getScaledBitmap(bm, imageWidth, imageHeight, widthRatio, heightRatio, maxWidth, maxHeight);

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 40, bos);
        String imagePath_sm = imagePath.replace(".jpg", "_sm.jpg");
        File f = new File(imagePath_sm);
        f.createNewFile();
        FileOutputStream fos = new FileOutputStream(f);
        fos.write(bos.toByteArray());
        fos.close();

        // Copy the exif orientation value to the scaled file
        ExifInterface exif = new ExifInterface(imagePath);
        String orientation = exif.getAttribute(ExifInterface.TAG_ORIENTATION);

        if (orientation != null) {
            exif = new ExifInterface(imagePath_sm);
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, orientation);
            exif.saveAttributes();
        }

        return imagePath_sm;
    }

    private String saveAsFile(byte[] previewImage) throws IOException {

        // The timestamp has second resolution. Two saves within the same second produce the same
        // name, and FileOutputStream then overwrites the earlier file.
        String imageFileName = "JPEG_" + "Pre" + "_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + "_";
        // App-specific external Pictures directory, so no storage permission is needed on API 19
        // and later.
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);

        File file = new File(storageDir + "/" + imageFileName + ".jpg");

        file.createNewFile();

        // Write the bytes in file
        FileOutputStream fos = new FileOutputStream(file);
        fos.write(previewImage);

        fos.close();

        return file.getAbsolutePath();
    }

    /**
     * Scales only when a side exceeds its limit. A landscape image is scaled from the width; a
     * portrait or square image is scaled from the height. Example: 4000x3000 becomes 1024x768,
     * 3000x4000 becomes 768x1024, and 800x600 is returned unchanged.
     */
    private static Bitmap getScaledBitmap(Bitmap bm, int imageWidth, int imageHeight,
                                          double widthRatio, double heightRatio, int maxWidth,
                                          int maxHeight) {

        Bitmap bitmap = bm;

        if ((imageWidth > maxWidth) || (imageHeight > maxHeight)) {

            if (imageWidth > imageHeight) {
                bitmap = scaleDimensionsFromWidth(bitmap, maxWidth, imageHeight, heightRatio);
            } else {
                bitmap = scaleDimensionsFromHeight(bitmap, maxHeight, imageHeight, widthRatio);
            }
        }

        return bitmap;
    }

    /**
     * Height becomes the smaller of maxHeight and 55% of the original height, and width follows
     * the aspect ratio. Example: a 3000x4000 image gives min(1024, 2200) = 1024, then
     * (int)(1024*0.75) = 768.
     */
    private static Bitmap scaleDimensionsFromHeight(Bitmap bitmap, int maxHeight, int imageHeight,
                                                double widthRatio) {

        int newHeight;
        int newWidth;
        newHeight = (int) Math.min(maxHeight, (imageHeight * 0.55));
        newWidth = (int) (newHeight * widthRatio);

        return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
    }

    /**
     * Width becomes the smaller of maxWidth and 75% of the original height, and height follows the
     * aspect ratio. Example: a 1500x1000 image gives min(1024, 750) = 750, then (int)(750*0.667) =
     * 500.
     */
    private static Bitmap scaleDimensionsFromWidth(Bitmap bitmap, int maxWidth, int imageHeight,
                                               double heightRatio) {

        int newHeight;
        int newWidth;
        newWidth = (int) Math.min(maxWidth, (imageHeight * 0.75));
        newHeight = (int) (newWidth * heightRatio);

        return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
    }

    /**
     * Posts to the UI thread so that it can be called from token and service callbacks. The form
     * and the progress bar are never visible at the same time.
     */
    public void showProgressBar(final boolean show) {

        runOnUiThread(() -> {
            if (show) {
                previewForm.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
            } else {
                previewForm.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            }
        });
    }
}
