package com.milavia.fragments.digitalid;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.milavia.activities.digitalid.PreviewAvatarActivity;
import com.milavia.activities.router.Router;
import com.milavia.preferences.DigitalIdConfig;
import com.milavia.services.digitalid.AuthStateManager;
import com.milavia.services.digitalid.MemberInfo;
import com.milavia.services.digitalid.MemberInfoResultReceiver;
import com.milavia.services.digitalid.MemberInfoService;
import com.milavia.sgi.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import net.openid.appauth.AppAuthConfiguration;
import net.openid.appauth.AuthorizationException;
import net.openid.appauth.AuthorizationService;

/**
 * The digital member card of a signed-in member: photo, name, membership ID and status from the
 * member API, with Change photo (camera, then the server's preview) and Log out.
 */
public class DigitalCardTab extends Fragment {

    private static final String TAG = "DigitalCardTab";
    private static final int TAKE_PHOTO_REQUEST_CODE = 97;
    private static final int PREVIEW_AVATAR_REQUEST_CODE = 98;
    private static final String STATE_PHOTO_PATH = "photoPath";

    private AuthStateManager authStateManager;
    private AuthorizationService authService;
    private MemberInfo memberInfo;
    private String photoPath;

    private View card;
    private ProgressBar progressBar;
    private ImageView photoImageView;
    private TextView fullNameTextView;
    private TextView membershipIdTextView;
    private TextView statusTextView;
    private TextView errorTextView;

    public static DigitalCardTab newInstance() {
        return new DigitalCardTab();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.digital_card, container, false);
        card = view.findViewById(R.id.digital_card);
        progressBar = view.findViewById(R.id.digital_card_progress_bar);
        photoImageView = view.findViewById(R.id.digital_card_photo);
        fullNameTextView = view.findViewById(R.id.digital_card_full_name);
        membershipIdTextView = view.findViewById(R.id.digital_card_membership_id);
        statusTextView = view.findViewById(R.id.digital_card_status);
        errorTextView = view.findViewById(R.id.digital_card_error);
        view.findViewById(R.id.digital_card_change_photo).setOnClickListener(v -> takePhoto());
        view.findViewById(R.id.digital_card_log_out).setOnClickListener(v -> logOut());
        if (savedInstanceState != null) {
            photoPath = savedInstanceState.getString(STATE_PHOTO_PATH);
        }
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        authStateManager = AuthStateManager.getInstance(getActivity());
        authService = new AuthorizationService(getActivity(), new AppAuthConfiguration.Builder()
                .setConnectionBuilder(DigitalIdConfig.getInstance(getActivity()).getConnectionBuilder()).build());
        showProgressBar(true);
        authStateManager.getCurrent().performActionWithFreshTokens(authService, this::loadMemberInfo);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(STATE_PHOTO_PATH, photoPath);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (authService != null) {
            authService.dispose();
        }
    }

    private void loadMemberInfo(String accessToken, String idToken, AuthorizationException ex) {
        if (getActivity() == null) {
            return;
        }
        if (ex != null) {
            // A refused refresh ends the session and opens the sign-in form.
            authStateManager.handleAuthException(getActivity(), ex);
            showError();
            return;
        }
        // A refresh changed the tokens in memory only; keep them for the next run.
        authStateManager.replace(authStateManager.getCurrent());

        getActivity().startService(MemberInfoService.makeIntent(getActivity(), accessToken,
                new MemberInfoResultReceiver(new Handler(), new MemberInfoResultReceiver.MemberInfoResultReceiverCallBack() {
                    @Override
                    public void onSuccess(MemberInfo info) {
                        if (info == null) {
                            showError();
                        } else {
                            memberInfo = info;
                            showMemberInfo();
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        Log.e(TAG, e.toString());
                        showError();
                    }
                })));
    }

    private void showMemberInfo() {
        if (getActivity() == null) {
            return;
        }
        fullNameTextView.setText(memberInfo.fullName());
        membershipIdTextView.setText(getString(R.string.digitalid_membership_id, memberInfo.membershipId()));
        statusTextView.setText(getString(R.string.digitalid_status, memberInfo.status()));
        byte[] photo = Base64.decode(memberInfo.photo(), Base64.DEFAULT);
        Bitmap bitmap = BitmapFactory.decodeByteArray(photo, 0, photo.length);
        if (bitmap != null) {
            photoImageView.setImageBitmap(bitmap);
        }
        errorTextView.setVisibility(View.GONE);
        showProgressBar(false);
    }

    private void showError() {
        if (getActivity() == null) {
            return;
        }
        errorTextView.setVisibility(View.VISIBLE);
        showProgressBar(false);
    }

    private void takePhoto() {
        // PreviewAvatarActivity writes its scaled copy beside the photo by replacing ".jpg".
        File photoFile = new File(getActivity().getFilesDir(),
                "JPEG_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".jpg");
        photoPath = photoFile.getAbsolutePath();
        Uri photoUri = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName(), photoFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, photoUri)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            startActivityForResult(intent, TAKE_PHOTO_REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getActivity(), R.string.digitalid_no_camera, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == TAKE_PHOTO_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            startActivityForResult(PreviewAvatarActivity.makeIntent(getActivity(), photoPath), PREVIEW_AVATAR_REQUEST_CODE);
        } else if (requestCode == PREVIEW_AVATAR_REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {
            if (data.getBooleanExtra("isRetake", false)) {
                takePhoto();
            } else if (memberInfo != null) {
                try {
                    memberInfo.setPhoto(Base64.encodeToString(readFile(data.getStringExtra("photoPath")), Base64.NO_WRAP));
                    showMemberInfo();
                } catch (IOException e) {
                    Log.e(TAG, "Failed to read the new photo: " + e);
                }
            }
        }
    }

    private void logOut() {
        authStateManager.logOut();
        Intent intent = Router.makeIntentDigitalId(getActivity());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    private void showProgressBar(boolean show) {
        card.setVisibility(show ? View.GONE : View.VISIBLE);
        progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private static byte[] readFile(String path) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = new FileInputStream(path)) {
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, read);
            }
        }
        return bytes.toByteArray();
    }
}
