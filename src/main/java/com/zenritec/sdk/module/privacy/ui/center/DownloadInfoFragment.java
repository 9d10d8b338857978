/*
 * Shows the user info passed in the activity's intent extras and saves it to the gallery as an
 * image. A tap on the download button renders the info TextView into a bitmap with
 * loadBitmapFromView. saveImageToGallery then either inserts the image directly or first asks for
 * write-storage permission through RxPermissions. insertPhoto writes the image through MediaStore
 * and shows a success or failure toast.
 */
package com.zenritec.sdk.module.privacy.ui.center;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.zenritec.sdk.lib.environment.IHEnvironmentComponent;
import com.zenritec.sdk.lib.permission.rxpermission.Permission;
import com.zenritec.sdk.lib.permission.rxpermission.RxPermissions;
import com.zenritec.sdk.lib.permission.utils.IHPermissionUtils;
import com.zenritec.sdk.lib.utils.IHScreenUtils;
import com.zenritec.sdk.lib.utils.L;
import com.zenritec.sdk.lib.utils.ToastUtils;
import com.zenritec.sdk.module.privacy.R;

import io.reactivex.functions.Consumer;

/**
 * @ClassName DownloadInfoFragment
 * @Description 下载用户信息界面
 */
public class DownloadInfoFragment extends IHSDKPrivacyCenterFragment {
    private static final String TAG = "DownloadInfoFragment";
    private TextView mTextView;
    private final int BITMAP_TOP_MARGIN = 40;

    public DownloadInfoFragment() {
        super(R.layout.fragment_download_info);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView download = view.findViewById(R.id.zenritec_sdk_privacy_center_download);
        download.setOnClickListener(this);
        mTextView = view.findViewById(R.id.zenritec_sdk_privacy_center_download_user_info);

        Bundle extras = requireActivity().getIntent().getExtras();
        if (extras != null) {
            // The text comes from the "user_info" extra; without extras the view keeps its layout
            // text.
            mTextView.setText(extras.getString("user_info"));
        }
        if ("2".equals(IHEnvironmentComponent.getInstance().getSDKType(getContext()))) {
            download.setFocusable(true);
            download.setFocusableInTouchMode(true);
            download.requestFocus();
        }
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.zenritec_sdk_privacy_center_download) {
            Bitmap bitmap = loadBitmapFromView(mTextView);
            saveImageToGallery(bitmap);
        } else {
            super.onClick(v);
        }
    }

    public void saveImageToGallery(Bitmap bmp) {
        if (bmp == null) {
            return;
        }
        RxPermissions rxPermissions = new RxPermissions(getActivity());
        // From API 33 the write-storage permission is not requested at all, and the image is
        // inserted straight away.
        if (Build.VERSION.SDK_INT >= 33) {
            insertPhoto(bmp);
        } else {
            rxPermissions.requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Consumer<Permission>() {
                @Override
                public void accept(Permission permission) throws Exception {
                    if (permission.granted) {
                        insertPhoto(bmp);
                    } else {
                        // A denial that can still be asked again only shows a toast. A denial with
                        // no rationale to show also opens the permission page through
                        // IHPermissionUtils.
                        if (permission.shouldShowRequestPermissionRationale) {
                            ToastUtils.showShortSafe(getResources().getString(R.string.zenritec_sdk_privacy_center_download_save_storage_auth_cancel));
                        } else {
                            ToastUtils.showShortSafe(getResources().getString(R.string.zenritec_sdk_privacy_center_download_auth_storage_auth));
                            IHPermissionUtils.INSTANCE.jumpPermissionPage(getActivity());
                        }
                    }
                }

            });
        }
    }

    private void insertPhoto(Bitmap bitmap) {
        String uriString = null;
        try {
            // The current time in milliseconds names the file, so saves made in different
            // milliseconds get different names.
            String fileName = System.currentTimeMillis() + ".jpg";
            // Save the image
            uriString = MediaStore.Images.Media.insertImage(requireContext().getContentResolver(), bitmap, fileName, null);
        } catch (Exception e) {
            L.e(e.getMessage());
        }
        // insertImage returns the new content URI as a string, or null when it fails. A caught
        // exception also leaves it null, so both cases end in the failure toast.
        if (uriString != null) {
            requireContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse(uriString)));
            ToastUtils.showShortSafe(getResources().getString(R.string.zenritec_sdk_privacy_center_download_save_success));
        } else {
            ToastUtils.showShortSafe(getResources().getString(R.string.zenritec_sdk_privacy_center_download_save_fail));
        }
    }

    private Bitmap loadBitmapFromView(View v) {
        int w = v.getWidth();
        int h = v.getHeight();
        int margin = IHScreenUtils.dp2px(requireContext(), BITMAP_TOP_MARGIN);
        // The bitmap is taller than the view by two margins. If dp2px returns 80 for a 600 x 300
        // view, the bitmap is 600 x 460 and the text is drawn from y = 80, leaving 80 blank pixels
        // at the top and at the bottom. A view that has not been laid out has zero size, and
        // Bitmap.createBitmap throws for that.
        Bitmap bmp = Bitmap.createBitmap(w, h + 2 * margin, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);

        c.translate(0, margin);
        c.save();
        // drawColor fills the whole bitmap with white, margins included, before the view draws
        // over it, since a new ARGB_8888 bitmap starts out transparent.
        c.drawColor(Color.WHITE);
        v.draw(c);
        c.restore();
        return bmp;
    }


}
