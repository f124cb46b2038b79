/*
 * Opens the PictureSelector gallery for either images or videos and delivers the picks to the
 * caller's OnResultCallbackListener. The short overload fixes the limit at 9 and delegates to the
 * long one. The long one builds the gallery theme from getSinaStyle, derives a crop style from
 * that theme's status-bar font flag, adds slide-up and slide-down window animations, and
 * configures the whole builder before calling forResult. Images load through GlideEngine. The
 * singleton holds no state, and getSinaStyle returns a new style object on each call.
 */
package com.zaltadex.manager;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;

import androidx.core.content.ContextCompat;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.luck.picture.lib.style.PictureCropParameterStyle;
import com.luck.picture.lib.style.PictureParameterStyle;
import com.luck.picture.lib.style.PictureWindowAnimationStyle;
import com.luck.picture.lib.tools.SdkVersionUtils;
import com.zaltadex.R;
import com.zaltadex.activity.image.GlideEngine;
import com.zaltadex.app.SpeechApplication;

import java.util.List;

public class PictureSelectorManager {
    private static PictureSelectorManager instance;
    public static PictureSelectorManager getInstance(){
        if(instance==null){
            instance=new PictureSelectorManager();
        }
        return instance;
    }

    /**
     * Private, so getInstance is the only way to obtain the manager.
     */
    private PictureSelectorManager() {
    }
    public void goGetImageVideo(Activity activity, boolean isImage, boolean isSingleSelect, boolean isOpenCamera, List<LocalMedia> selectoedList, OnResultCallbackListener listener){
        // 9 is the default maximum number of images; selectoedList is passed on as items already
        // checked when the gallery opens.
        goGetImageVideo(activity, isImage, isSingleSelect, isOpenCamera, selectoedList, listener, 9);
    }

    /** As above, with at most maxSelectNum images picked at once. */
    public void goGetImageVideo(Activity activity, boolean isImage, boolean isSingleSelect, boolean isOpenCamera, List<LocalMedia> selectoedList, OnResultCallbackListener listener, int maxSelectNum){
        PictureParameterStyle mPictureParameterStyle = getSinaStyle();
        // Both the crop status bar color and the crop theme color come from R.color.white.
        int statusBarColorPrimaryDark = ContextCompat.getColor(activity, R.color.white);
        int themeColor = ContextCompat.getColor(activity, R.color.white);
        // Black is the third color, and the last argument copies the gallery style's status-bar
        // font flag (true) so the crop screen matches. The builder below turns cropping and
        // compression off, so this style and the crop and compress options later in the chain only
        // matter if those are switched on.
        PictureCropParameterStyle mCropParameterStyle = new PictureCropParameterStyle(
                statusBarColorPrimaryDark,
                themeColor,
                ContextCompat.getColor(activity, R.color.black),
                mPictureParameterStyle.isChangeStatusBarFontColor);
        PictureWindowAnimationStyle mWindowAnimationStyle = new PictureWindowAnimationStyle();
        // ofAllAnimation applies the same up-in and down-out pair to every open and close
        // transition of the picker.
        mWindowAnimationStyle.ofAllAnimation(R.anim.picture_anim_up_in,R.anim.picture_anim_down_out);
        // isImage picks image-only or video-only mode, so isWithVideoImage, which only applies in
        // ofAll mode, has no effect here. SINGLE mode returns one item despite maxSelectNum. In
        // MULTIPLE mode up to maxSelectNum images or one video can be chosen. minSelectNum(1)
        // together with isReturnEmpty(false) means the done button cannot return an empty result.
        PictureSelector.create(activity)
                .openGallery(isImage?PictureMimeType.ofImage():PictureMimeType.ofVideo())// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .imageEngine(GlideEngine.createGlideEngine())// 外部传入图片加载引擎，必传项
                .selectionMode(isSingleSelect?PictureConfig.SINGLE:PictureConfig.MULTIPLE )// 多选 or 单选 PictureConfig.MULTIPLE : PictureConfig.SINGLE
                .isSingleDirectReturn(false)//单选模式下是否直接返回，PictureConfig.SINGLE模式下有效 false
                .isUseCustomCamera(false)// 是否使用自定义相机
                .isCamera(isOpenCamera)// 是否展示相机
                .isWeChatStyle(false)// 是否开启微信图片选择风格
                .setLanguage(0)// 设置语言
                .isPageStrategy(true)// 是否开启分页策略
                .setPictureStyle(mPictureParameterStyle)// 动态自定义相册主题
                .setPictureCropStyle(mCropParameterStyle)// 动态自定义相册主题
                .setPictureWindowAnimationStyle(mWindowAnimationStyle)// 自定义相册启动退出动画
                .setRecyclerAnimationMode(-1)// 列表动画效果
                .isWithVideoImage(true)// 图片和视频是否可以同选,只在ofAll模式下有效
                .isMaxSelectEnabledMask(true)// 选择数到了最大阀值列表是否启用蒙层效果
                .maxSelectNum(maxSelectNum)// 最大图片选择数量
                .minSelectNum(1)// 最小选择数量
                .maxVideoSelectNum(1)// 视频最大选择数量
                .imageSpanCount(4)// 每行显示个数
                .isReturnEmpty(false)// 未选择数据时点击按钮是否可以返回
                .closeAndroidQChangeWH(true)
                .closeAndroidQChangeVideoWH(!SdkVersionUtils.checkedAndroid_Q())
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .isOriginalImageControl(true)// 是否显示原图控制按钮，如果设置为true则用户可以自由选择是否使用原图，压缩、裁剪功能将会失效
                .isPreviewImage(true)// 是否可预览图片
                .isPreviewVideo(true)// 是否可预览视频
                .isEnablePreviewAudio(false) // 是否可播放音频
                .isCamera(true)// 是否显示拍照按钮
                .isZoomAnim(true)// 图片列表点击 缩放效果
                .isEnableCrop(false)// 是否裁剪
                .isCompress(false)// 是否压缩
                .synOrAsy(true)//同步true或异步false 压缩
                .hideBottomControls(true)// 是否隐藏uCrop工具栏
                .isGif(true)// 是否显示gif图片
                .freeStyleCropEnabled(true)// 裁剪框是否可拖拽
                .circleDimmedLayer(true)// 是否圆形裁剪
                .showCropFrame(false)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false
                .showCropGrid(false)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false
                .isOpenClickSound(false)// 是否开启点击声音
                .selectionData(selectoedList)// 是否传入已选图片
                .recordVideoSecond(30)//视频录制秒数
                .cutOutQuality(90)// 裁剪输出质量
                .minimumCompressSize(100)// 小于100kb的图片不压缩
                .forResult(listener);//结果回调
    }


    /**
     * Builds the gallery theme: white status and title bars, orange arrows and folder dot, black
     * title and cancel text, the completed-count style on and the number-check style off. Colors
     * are read through the application context, so no Activity is needed.
     */
    public PictureParameterStyle getSinaStyle() {
        // A fresh object on each call, so a caller can change fields without affecting other
        // pickers.
        PictureParameterStyle mPictureParameterStyle = new PictureParameterStyle();
        // 是否改变状态栏字体颜色
        mPictureParameterStyle.isChangeStatusBarFontColor = true;
        // 是否开启右下角已完成(0/9)风格
        mPictureParameterStyle.isOpenCompletedNumStyle = true;
        // 是否开启数字选择风格
        mPictureParameterStyle.isOpenCheckNumStyle = false;
        // 状态栏背景色
        mPictureParameterStyle.pictureStatusBarColor = Color.parseColor("#FFFFFF");
        // 相册列表标题栏背景色
        mPictureParameterStyle.pictureTitleBarBackgroundColor = Color.parseColor("#FFFFFF");
        // 相册列表标题栏左侧向上箭头样式
        mPictureParameterStyle.pictureTitleUpResId = R.mipmap.ic_orange_arrow_up;
        // 相册列表标题栏左侧向下箭头样式
        mPictureParameterStyle.pictureTitleDownResId = R.mipmap.ic_orange_arrow_down;
        // 相册文件夹列表选中圆点
        mPictureParameterStyle.pictureFolderCheckedDotStyle = R.drawable.picture_orange_oval;
        // 相册返回箭头
        mPictureParameterStyle.pictureLeftBackIcon = R.mipmap.btn_tool_back;
        // 标题栏字体颜色
        mPictureParameterStyle.pictureTitleTextColor =ContextCompat.getColor(SpeechApplication.getInstance(),R.color.black);

        // 相册右侧取消按钮字体颜色
        mPictureParameterStyle.pictureCancelTextColor = ContextCompat.getColor(SpeechApplication.getInstance(),R.color.black);

        // 相册文件夹列表背景样式
        mPictureParameterStyle.pictureAlbumStyle = R.drawable.picture_new_item_select_bg;
        // 相册列表勾选图片样式
        mPictureParameterStyle.pictureCheckedStyle = R.drawable.picture_checkbox_selector;
        // 相册列表底部背景色
        mPictureParameterStyle.pictureBottomBgColor = ContextCompat.getColor(SpeechApplication.getInstance(),R.color.picture_color_fa);
        // 已选数量圆点背景样式
        mPictureParameterStyle.pictureCheckNumBgStyle = R.drawable.picture_num_oval;

        // 相册列表底下预览文字色值,预览按钮可点击时的色值 ,不可点击时的色值
        mPictureParameterStyle.picturePreviewTextColor = ContextCompat.getColor(SpeechApplication.getInstance(),R.color.picture_color_fa632d);
        mPictureParameterStyle.pictureUnPreviewTextColor = ContextCompat.getColor(SpeechApplication.getInstance(),R.color.picture_color_9b);
        // 相册列表底下完成文字色值,按钮可点击时的色值 ,不可点击时的色值
        mPictureParameterStyle.pictureCompleteTextColor = ContextCompat.getColor(SpeechApplication.getInstance(),R.color.picture_color_fa632d);
        mPictureParameterStyle.pictureUnCompleteTextColor = ContextCompat.getColor(SpeechApplication.getInstance(),R.color.picture_color_9b);
        // 预览界面底下按钮背景色
        mPictureParameterStyle.picturePreviewBottomBgColor = ContextCompat.getColor(SpeechApplication.getInstance(),R.color.picture_color_fa);

        // 原图按钮勾选样式  需设置.isOriginalImageControl(true); 才有效
        mPictureParameterStyle.pictureOriginalControlStyle = R.drawable.picture_original_checkbox;
        // Takes effect because the long goGetImageVideo enables isOriginalImageControl.
        mPictureParameterStyle.pictureOriginalFontColor = ContextCompat.getColor(SpeechApplication.getInstance(),R.color.app_color_53575e);
        //外部预览界面删除按钮样式
        mPictureParameterStyle.pictureExternalPreviewDeleteStyle= R.drawable.picture_icon_black_delete;
        //外部预览界面是否显示删除按钮
        mPictureParameterStyle.pictureExternalPreviewGonePreviewDelete=true;
        return mPictureParameterStyle;
    }

}
