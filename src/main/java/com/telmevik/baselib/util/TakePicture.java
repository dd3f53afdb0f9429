/*
 * Lets the user pick an image from the gallery or take one with the camera, optionally cropping
 * it, and reports a file path to a PickImageListener. Each start method launches an activity with
 * its own request code through the fragment or activity given to the constructor. The caller must
 * forward onActivityResult to handleTakePic, which either reports a path or, for the zoom codes,
 * launches a crop and waits for a second result. Camera output goes to the static imagePath set by
 * showPickPhotoDialog, and crop output goes to outPutPath set by startCropPic, so both must be set
 * before the matching result arrives. getBytesFromFile and getBitmap are separate helpers for
 * reading a file into bytes and decoding those bytes.
 */
package com.telmevik.baselib.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 拍摄照片-工具类
 * 
 */
public class TakePicture {
    public static final String TAG = "TakePicture";
    private Context mContext;
    private Activity mActivity;
    public static final String IMAGE_UNSPECIFIED = "image/*";
    public static final String[] Actions = { "拍照上传", "本地上传" };
    public static final int PHOTO   = 5;
    public static final int PHOTOZOOM = 6;
    public static final int CAMERA = 7;
    public static final int CAMERAZOOM = 8;
    public static final int PHOTORESOULT = 9;
    /**
     * Static, so the camera file path survives between showPickPhotoDialog and handleTakePic and
     * is shared by every instance.
     */
    public static String imagePath = "";
    /**
     * Written by startCropPic and reported when the crop result arrives.
     */
    public String outPutPath = "";
    private boolean isSetOutPut = false;
    private boolean isSetAspect = false;
    private int outputX = 300;
    private int outputY = 300;
    private int aspectX = 1;
    private int aspectY = 1;
    private Fragment mFragment;

    public TakePicture(Activity _activity) {
        this.mActivity = _activity;
        this.mContext = _activity;
    }

    /**
     * mContext comes from getActivity(), so the fragment must already be attached; mActivity stays
     * null on this path.
     */
    public TakePicture(Fragment mFragment){
        this.mFragment = mFragment;
        this.mContext = mFragment.getActivity();
    }

    /**
     * The fragment is preferred when present, so results reach the fragment's onActivityResult
     * rather than the activity's.
     */
    public void startActivityForResult(Intent mIntent,int requestCode){
        if(mFragment != null)
            mFragment.startActivityForResult(mIntent,requestCode);
        else
            mActivity.startActivityForResult(mIntent, requestCode);
    }

    /**
     * setOutPut and setAspect switch on the outputX/outputY and aspectX/aspectY crop extras; both
     * are off by default, leaving the 300x300 size and 1:1 ratio unused.
     */
    public void setOutPut(boolean is) {
        isSetOutPut = is;
    }

    public void setAspect(boolean is) {
        isSetAspect = is;
    }

    public void setCropSize(int outputX, int outputY) {
        this.outputX = outputX;
        this.outputY = outputY;
    }

    public void setCropRatio(int aspectX, int aspectY) {
        this.aspectX = aspectX;
        this.aspectY = aspectY;
    }

    /**
     * The name is IMG_ followed by the time to the second, then str, then .jpg, under
     * FilesHelper.getPicDir(); two calls with the same str in the same second give the same path.
     */
    public static String getPicPath(String str) {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat( "'IMG'_yyyyMMdd_HHmmss", Locale.CHINESE);
        return FilesHelper.getPicDir() + dateFormat.format(date) + str + ".jpg";
    }

    /**
     * PHOTO makes handleTakePic report the picked image's path directly.
     */
    public void doPhoto() {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
        startActivityForResult(intent, PHOTO);
    }

    /**
     * Same pick as doPhoto, but PHOTOZOOM makes handleTakePic send the picked image on to
     * cropping.
     */
    public void doPhoto_Zoom() {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
        startActivityForResult(intent, PHOTOZOOM);
    }

    /**
     * The camera writes the photo to imagePath, so that path must be set first, as
     * showPickPhotoDialog does; the result is read back from the same static path.
     */
    public void doCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File( imagePath)));
        startActivityForResult(intent, CAMERA);
    }

    /**
     * Same capture as doCamera, but CAMERAZOOM makes handleTakePic crop the saved file.
     */
    public void doCamera_Zoom() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File( imagePath)));
        startActivityForResult(intent, CAMERAZOOM);
    }

    /**
     * The crop is written to a file at outPutPath via EXTRA_OUTPUT, with return-data false,
     * instead of coming back inside the result intent.
     */
    public void startCropPic(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, IMAGE_UNSPECIFIED);
        intent.putExtra("crop", "true");
        if (isSetAspect) {
            intent.putExtra("aspectX", aspectX);
            intent.putExtra("aspectY", aspectY);
        }
        if (isSetOutPut) {
            intent.putExtra("outputX", outputX);
            intent.putExtra("outputY", outputY);
        }
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        // A fresh path with the suffix crop is made for each crop, and handleTakePic reports it on
        // PHOTORESOULT.
        outPutPath = getPicPath("crop");
        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                Uri.fromFile(new File(outPutPath)));
        intent.putExtra("outputFormat",
                Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, PHOTORESOULT);
    }

    /**
     * Returns null when the provider has no matching row.
     */
    public static String getPathByUri(Context context, Uri uri) {
        String path = null;
        String[] proj = { MediaStore.Images.Media.DATA };
        // Only the DATA column is requested; getColumnIndexOrThrow throws if the provider lacks
        // it, and the cursor is closed whenever the query returned one and nothing threw.
        Cursor actualimagecursor = context.getContentResolver().query(uri,
                proj, null, null, null);
        if (actualimagecursor != null && actualimagecursor.getCount() > 0) {
            int actual_image_column_index = actualimagecursor
                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            actualimagecursor.moveToFirst();
            path = actualimagecursor.getString(actual_image_column_index);
        }
        if (actualimagecursor != null)
            actualimagecursor.close();
        return path;
    }

    public void showPickPhotoDialog(final boolean isCrop){
        // A new camera path is made each time the dialog opens, before either choice is taken.
        imagePath = TakePicture.getPicPath("");
        final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("选择上传图片方式");
        builder.setItems(Actions,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // which follows the order of Actions, 0 for camera and 1 for gallery, and
                        // isCrop picks the request code that routes through cropping.
                        switch (which) {
                            case 0:
                                if (isCrop) {
                                    doCamera_Zoom();
                                } else {
                                    doCamera();
                                }
                                break;
                            case 1:
                                if (isCrop) {
                                    doPhoto_Zoom();
                                } else {
                                    doPhoto();
                                }
                                break;
                            default:
                                break;
                        }
                    }
                });
        builder.create().show();
    }

    /**
     * Must be called from onActivityResult with its arguments, and mListener must be non-null. A
     * cancel is reported for any request code; unknown codes are otherwise ignored.
     */
    public void handleTakePic(int requestCode,int resultCode,Intent data,PickImageListener mListener){
        if (resultCode == Activity.RESULT_CANCELED) {
            mListener.onCancle();
            return;
        }
        switch (requestCode) {
            case PHOTO:
                if (data != null && data.getData() != null) {
                    // path can be null when the provider has no row, and it is passed on
                    // unchanged.
                    String path = TakePicture.getPathByUri(mContext, data.getData());
                    mListener.onSuccess(path);
                } else {
                    mListener.onFail();
                }
                break;
            case PHOTOZOOM:
                if (data != null && data.getData() != null) {
                    startCropPic(data.getData());
                } else {
                    mListener.onFail();
                }
                break;
            case CAMERA:
                // imagePath is reported without checking that the camera wrote a file.
                mListener.onSuccess(imagePath);
                break;
            case CAMERAZOOM:
                // The cropped result comes back as PHOTORESOULT through a second onActivityResult.
                startCropPic(Uri.fromFile(new File(imagePath)));
                break;
            case PHOTORESOULT:
                mListener.onSuccess(outPutPath);
                break;
            default:
                break;
        }
    }

    /**
     * Reads the whole file in 1000-byte chunks; returns null for a null file or on any
     * IOException.
     */
    public static byte[] getBytesFromFile(File f) {
        if (f == null) {
            return null;
        }
        try {
            FileInputStream stream = new FileInputStream(f);
            ByteArrayOutputStream out = new ByteArrayOutputStream(1000);
            byte[] b = new byte[1000];
            int n;
            while ((n = stream.read(b)) != -1)
                out.write(b, 0, n);
            stream.close();
            out.close();
            return out.toByteArray();
        } catch (IOException e) {
        }
        return null;
    }

    public static Bitmap getBitmap(byte[] bytes) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // The bounds-only pass fills only opt's size fields and yields no bitmap; the returned
        // bitmap comes from the second, full decode with default options.
        opt.inJustDecodeBounds = true;
        TakePicture.decodeBitmap(bytes, opt);
        return TakePicture.decodeBitmap(bytes, null);
    }

    /**
     * 图片解码
     */
    private static Bitmap decodeBitmap(byte[] bytes, BitmapFactory.Options opt) {
        // Returns null for null bytes, for data BitmapFactory cannot decode, or after any caught
        // error; after an OutOfMemoryError it requests a GC but does not retry.
        Bitmap retval = null;
        if (bytes != null) {
            try {
                retval = BitmapFactory.decodeByteArray(bytes, 0, bytes.length,
                        opt);
            } catch (OutOfMemoryError oome) {
                Log.e(TAG, "Out of memory, trying GC...", oome);
                System.gc();
            } catch (Exception e) {
                Log.e(TAG, "Error decoding bitmap", e);
            }
        }
        return retval;
    }

    /**
     * onSuccess may receive null from the gallery path lookup.
     */
    public static interface PickImageListener{
        public void onSuccess(String Path);
        public void onCancle();
        public void onFail();
    }

}
