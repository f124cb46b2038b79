/*
 * Lets the user pick or shoot a photo, shows it in a crop view, rotates it a quarter turn on
 * request, and saves the cropped area as a JPEG at the path the caller supplied. onCreate opens
 * the picture selector at once, and onResult loads the chosen image through Glide into the
 * CropImageView. onClick handles back, rotate, reselect and confirm, and confirm returns the same
 * path to the caller. The mLocalMedia field records whether any image has been picked yet. A
 * cancelled or empty selection closes the screen only while it is still null.
 */
package com.zaltadex.activity.newtext.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.View;

import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.zaltadex.R;
import com.zaltadex.base.BaseActivity;
import com.zaltadex.manager.PictureSelectorManager;
import com.zaltadex.manager.StatusBarUtil;
import com.zaltadex.util.BitmapUtil;
import com.zaltadex.util.LogUtils;
import com.zaltadex.util.ToastUtil;
import com.zaltadex.util.glide.GlideUtils;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import me.pqpo.smartcropperlib.view.CropImageView;

public class CameraCropActivity extends BaseActivity implements OnResultCallbackListener<LocalMedia> {

  /**
   * One key serves twice: the launching intent carries the output path under it, and the result
   * intent hands the same path back.
   */
  public static final String KEY_OUTPUT_FILE_PATH = "outputFilePath";

  private CropImageView mCropImageView;
  /**
   * Destination file for the JPEG, taken only from the launching intent; confirm writes to it and
   * returns it.
   */
  private String mOutputPath;
  /**
   * First item of the latest non-empty selection; null means nothing has been loaded, which lets
   * cancel close the screen.
   */
  private LocalMedia mLocalMedia;

  /** As the five-argument form, without the cut flag (MediaToTextListActivity's image button). */
  public static void startActivityForResult(Activity context, boolean isCamera, String outputFilePath, int requestCode) {
    startActivityForResult(context, isCamera, false, outputFilePath, requestCode);
  }

  /**
   * Starts without a request code, so the caller gets no onActivityResult; the cropped file is
   * still written to outputFilePath on confirm.
   */
  public static void startActivity(Activity context, String outputFilePath) {
    Intent intent = new Intent(context, CameraCropActivity.class);
    intent.putExtra(KEY_OUTPUT_FILE_PATH, outputFilePath);
    context.startActivity(intent);
  }

  /**
   * As startActivity, with the crop's path handed back to onActivityResult under requestCode. The
   * two flags are not read (the screen always offers album and camera).
   */
  public static void startActivityForResult(Activity context, boolean isCamera, boolean isCut, String outputFilePath, int requestCode) {
    Intent intent = new Intent(context, CameraCropActivity.class);
    intent.putExtra(KEY_OUTPUT_FILE_PATH, outputFilePath);
    context.startActivityForResult(intent, requestCode);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_camera_crop);
    StatusBarUtil.setDarkMode(this);
    mOutputPath = getIntent().getStringExtra(KEY_OUTPUT_FILE_PATH);

    findViewById(R.id.tv_back).setOnClickListener(this);
    findViewById(R.id.tv_right).setOnClickListener(this);
    findViewById(R.id.tv_button_image).setOnClickListener(this);
    findViewById(R.id.tv_button_ok).setOnClickListener(this);
    findViewById(R.id.tv_button_camera).setOnClickListener(this);

    mCropImageView = findViewById(R.id.display_image_view);
    // Opens the selector immediately with the same arguments as the camera button; the outcome
    // arrives in onResult or onCancel below.
    PictureSelectorManager.getInstance().goGetImageVideo(this, true, true, true, new ArrayList<>(), this);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.tv_back:
        finish();
        break;
      case R.id.tv_right:
        // Rotates the currently shown bitmap by 90 degrees and loads it back into the crop view;
        // does nothing before an image is loaded.
        Bitmap bitmap = mCropImageView.getBitmap();
        if (bitmap != null) {
          mCropImageView.setImageToCrop(rotateBmp(bitmap, 90));
        }
        break;
      case R.id.tv_button_camera:
        PictureSelectorManager.getInstance().goGetImageVideo(this, true, true, true, new ArrayList<>(), this);
        break;
      case R.id.tv_button_image:
        PictureSelectorManager.getInstance().goGetImageVideo(this, true, true, false, new ArrayList<>(), this);
        break;
      case R.id.tv_button_ok:
        // crop() gives null when no image is set, so the user is asked to choose from the album or
        // take a photo.
        final Bitmap croppedBitmap = mCropImageView.crop();
        if (croppedBitmap == null) {
          ToastUtil.show("请选择相册或者拍照");
          return;
        }
        // The file is written off the main thread. The result is then posted back to the UI thread
        // once the write has succeeded; a failed write keeps this screen open.
        CameraThreadPool.execute(new Runnable() {
          @Override
          public void run() {
            try (FileOutputStream out = new FileOutputStream(mOutputPath)) {
              // Quality 100 is the highest JPEG quality, trading file size for detail.
              croppedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
              out.flush();
              out.close();
            } catch (Exception e) {
              e.printStackTrace();
              LogUtils.e(TAG, "save error=" + e.toString());
              ToastUtil.show("保存失败");
              return;
            }
            mCropImageView.post(new Runnable() {
              @Override
              public void run() {
                Intent intent = new Intent();
                // The caller reads the cropped JPEG from this same path it passed in.
                intent.putExtra(KEY_OUTPUT_FILE_PATH, mOutputPath);
                CameraCropActivity.this.setResult(RESULT_OK, intent);
                CameraCropActivity.this.finish();
              }
            });
          }
        });
        break;
    }
  }

  @Override
  public void onResult(List<LocalMedia> result) {
    // Only the first selected item is used.
    if (result != null && result.size() > 0) {
      LogUtils.e(TAG, "onResult() 1");
      mLocalMedia = result.get(0);
      String realPath = mLocalMedia.getRealPath();
      // A failed load leaves whatever image the crop view already holds.
      GlideUtils.loadBitmap(CameraCropActivity.this, realPath, new BitmapUtil.GlideLoadListener() {
        @Override
        public void loadOK(Bitmap bitmap) {
          if (bitmap != null) {
            mCropImageView.setImageToCrop(bitmap);
          }
        }

        @Override
        public void loadError(String reason) {

        }
      });
    } else {
      LogUtils.e(TAG, "onResult() 2");
      // After a first successful pick, an empty reselection keeps the current image instead of
      // closing.
      if (mLocalMedia == null) {
        finish();
      }
    }
  }

  @Override
  public void onCancel() {
    if (mLocalMedia == null) {
      finish();
    }
    LogUtils.e(TAG, "PictureSelector Cancel() ");
  }

  /**
   * Returns the input unchanged when degrees is 0, the bitmap is null, or memory runs out.
   * Otherwise it returns a new bitmap rotated about its centre, whose size is the rotated bounds:
   * a 400×300 bitmap turned 90 degrees becomes 300×400.
   */
  public static Bitmap rotateBmp(Bitmap bmp, int degrees) {
    if (degrees != 0 && bmp != null) {
      Matrix m = new Matrix();
      m.setRotate(degrees, (float) bmp.getWidth() / 2, (float) bmp.getHeight() / 2);
      try {
        Bitmap rotatedBmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), m, true);
        if (bmp != rotatedBmp) {
          bmp = rotatedBmp;
        }
      } catch (OutOfMemoryError ex) {
      }
    }
    return bmp;
  }

  @Override
  public boolean isSupportSwipeBack() {
    return false;
  }
}
