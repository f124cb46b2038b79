/*
 * Sends the app's content out to other apps. Web-page links, audio files and mini program cards go
 * to WeChat through its SDK. Audio and other files go to QQ, WeChat or the system share sheet
 * through ACTION_SEND intents. One lazily created instance holds the IWXAPI handle, which is
 * registered in the constructor, and every SDK send goes through that handle. Link shares built
 * from a product, article or news item first load a thumbnail with BitmapUtil.loadBitmap, using a
 * fixed icon URL when the item has none, and send only from the load callback. Intent-based audio
 * shares use a FileProvider content URI on Android 7.0 and above and a file URI below it.
 */
package com.zaltadex.util.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXFileObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zaltadex.bean.NewsUserInfo;
import com.zaltadex.bean.ProductInfo;
import com.zaltadex.bean.PointBookInfo;
import com.zaltadex.bean.ProductUserInfo;
import com.zaltadex.database.readtext.ReadTextInfo;
import com.zaltadex.util.BitmapUtil;
import com.zaltadex.util.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class ShareUtils {

    /**
     * Log tag passed to every LogUtils.e call in this class.
     */
    private static final String TAG = "ShareUtils";

    /**
     * App id passed to both createWXAPI and registerApp, so the handle and the registration use
     * the same id.
     */
    private static final String WEIXIN_APP_ID = "YOUR_WEIXIN_APP_ID";

    /**
     * Description placed under the title of the product link shares. It is an instance field, not
     * a constant.
     */
    String productContentToShare = "《朗读大师》推荐优秀作品";
    /**
     * Description placed under the title of the article and news link shares.
     */
    String newsContentToShare = "《朗读大师》推荐优秀文章";
    /**
     * Holds the single instance once the first getInstance call has created it.
     */
    private static ShareUtils mShareUtils;
    /**
     * Handle used by every SDK send. It is assigned in the constructor, before any public method
     * can run.
     */
    private IWXAPI mIWXAPI;

    /**
     * Registration runs here, so it uses only the context given to the first getInstance call.
     */
    private ShareUtils(Context context) {
        regToWx(context);
    }

    /**
     * Creates the instance on the first call. Later calls ignore their context and return that
     * same instance.
     */
    public static ShareUtils getInstance(Context context) {
        if (mShareUtils == null) {
            mShareUtils = new ShareUtils(context);
        }
        return mShareUtils;
    }


    /**
     * Creates the handle with signature checking turned on (the third argument) and registers the
     * app id with WeChat.
     */
    private void regToWx(Context context) {
        mIWXAPI = WXAPIFactory.createWXAPI(context, WEIXIN_APP_ID,true);
        mIWXAPI.registerApp(WEIXIN_APP_ID);
    }


    //分享链接
    private void shareUrlToWX(String title, String description, String targetUrl,
                              int scene, Bitmap thumbBmp) {
        // Puts the URL into a web page object inside a media message and attaches the thumbnail as
        // JPEG bytes from bmpToByteArray. It then sends the message to the given scene:
        // WXSceneSession for a chat or WXSceneTimeline for moments. thumbBmp must not be null,
        // because bmpToByteArray reads its width and height.
        WXWebpageObject wxWebpageObject = new WXWebpageObject();
        wxWebpageObject.webpageUrl = targetUrl;

        WXMediaMessage wxMediaMessage = new WXMediaMessage(wxWebpageObject);
        wxMediaMessage.title = title;
        wxMediaMessage.description = description;
        wxMediaMessage.thumbData = bmpToByteArray(thumbBmp, false);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction id is "webpage" followed by the current time in milliseconds.
        req.transaction = buildTransaction("webpage");
        req.message = wxMediaMessage;
        req.scene = scene;
        mIWXAPI.sendReq(req);
    }

    /**
     * With a null type the id is just the millisecond clock; otherwise the type is put in front of
     * it.
     */
    private String buildTransaction(String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }


    /**
     * Shares a product detail link, built from the product id, to a WeChat chat. The thumbnail
     * comes from the product icon URL, or the fixed icon when that URL is empty or null. Nothing
     * is sent until the bitmap has loaded, and a failed load sends nothing.
     */
    public void shareProductInfoWXFriend(ProductInfo productInfo) {
        LogUtils.e(TAG, "shareProductInfoWXFriend() getProductIconUrl=" + productInfo.getProductIconUrl());

        String allContentToShareUrl = "https://share.example/product_detail?productId=" + productInfo.getProductId();

        BitmapUtil.loadBitmap(TextUtils.isEmpty(productInfo.getProductIconUrl()) ? "http://images.share.example/read_icon_216.png" : productInfo.getProductIconUrl(), new BitmapUtil.GlideLoadListener() {
            @Override
            public void loadOK(Bitmap srcResource) {
                // Product thumbnails always go through zoomImage at 150 by 150, whatever their
                // size. The article and news chat shares zoom only images wider than 150.
                Bitmap result = BitmapUtil.zoomImage(srcResource, 150, 150);
                // The title falls back to the recommend text when the article title is empty or
                // null.
                String title = TextUtils.isEmpty(productInfo.getProductArticleTitle()) ? productInfo.getProductRecommendText() : productInfo.getProductArticleTitle();
                shareUrlToWX(title,
                        productContentToShare,
                        allContentToShareUrl,
                        SendMessageToWX.Req.WXSceneSession, result);
            }

            @Override
            public void loadError(String errorMessage) {
            }
        });
    }

    /**
     * Does the same as the chat variant but posts to moments, and logs the message when the image
     * fails to load.
     */
    public void shareProductInfoWXTimeLine(ProductInfo productInfo) {
        String allContentToShareUrl = "https://share.example/product_detail?productId=" + productInfo.getProductId();

        BitmapUtil.loadBitmap(TextUtils.isEmpty(productInfo.getProductIconUrl()) ? "http://images.share.example/read_icon_216.png" : productInfo.getProductIconUrl(), new BitmapUtil.GlideLoadListener() {
            @Override
            public void loadOK(Bitmap srcResource) {
                Bitmap result = BitmapUtil.zoomImage(srcResource, 150, 150);
                String title = TextUtils.isEmpty(productInfo.getProductArticleTitle()) ? productInfo.getProductRecommendText() : productInfo.getProductArticleTitle();
                shareUrlToWX(title,
                        productContentToShare,
                        allContentToShareUrl,
                        SendMessageToWX.Req.WXSceneTimeline, result);
            }

            @Override
            public void loadError(String errorMessage) {
                LogUtils.e(TAG, "shareProductInfoWXTimeLine() loadError=" + errorMessage);
            }
        });
    }

    /**
     * Shares an article link, built from the news id, to a WeChat chat. The favicon, or the fixed
     * icon when there is none, becomes the thumbnail.
     */
    public void shareReadTextInfoWXFriend(ReadTextInfo readTextInfo) {

        String allContentToShareUrl = "https://share.example/articleDetail?articleId=" + readTextInfo.getReadTextNewsId();

        BitmapUtil.loadBitmap(TextUtils.isEmpty(readTextInfo.getFaviconUrl()) ? "http://images.share.example/read_icon_216.png" : readTextInfo.getFaviconUrl(), new BitmapUtil.GlideLoadListener() {
            @Override
            public void loadOK(Bitmap srcResource) {
                Bitmap result = srcResource;
                // A favicon 120 pixels wide is sent as loaded, while one 300 pixels wide is passed
                // to zoomImage first.
                if (srcResource.getWidth() > 150) {
                    result = BitmapUtil.zoomImage(srcResource, 150, 150);
                }
                shareUrlToWX(readTextInfo.getReadTextTitle(),
                        newsContentToShare,
                        allContentToShareUrl,
                        SendMessageToWX.Req.WXSceneSession, result);
            }

            @Override
            public void loadError(String errorMessage) {

            }
        });
    }


    /**
     * 分享音频文件到微信好友
     */
    public void shareFileToWXFriend(ReadTextInfo readTextInfo) {
        // A null item returns before any SDK object is built.
        if (readTextInfo == null) {
            return;
        }
        WXFileObject fileObj = new WXFileObject();
        // The message carries the local MP3 path, so the file must already exist on disk.
        fileObj.setFilePath(readTextInfo.getReadTextMp3DownPath());

        WXMediaMessage msg = new WXMediaMessage();
        msg.title = readTextInfo.getReadTextTitle();
        msg.mediaObject = fileObj;

        // With a favicon, the send waits for the image and happens in the callback. Without one,
        // the message is sent at once with no thumbnail.
        if (!TextUtils.isEmpty(readTextInfo.getFaviconUrl())) {
            BitmapUtil.loadBitmap(readTextInfo.getFaviconUrl(), new BitmapUtil.GlideLoadListener() {
                @Override
                public void loadOK(Bitmap srcResource) {
                    Bitmap result = srcResource;
                    if (srcResource.getWidth() > 150) {
                        result = BitmapUtil.zoomImage(srcResource, 150, 150);
                    }
                    msg.thumbData = bmpToByteArray(result, false);

                    // Only the message is set on this request; scene and transaction are left
                    // unset.
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.message = msg;
                    mIWXAPI.sendReq(req);
                }

                @Override
                public void loadError(String errorMessage) {

                }
            });
        } else {
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.message = msg;
            mIWXAPI.sendReq(req);
        }

    }

    /**
     * 分享音频文件到QQ好友
     */
    public void shareFileToQQFriend(ReadTextInfo readTextInfo, Activity activity) {
        // Sends the MP3 to QQ's JumpActivity through an explicit ACTION_SEND intent. startActivity
        // throws ActivityNotFoundException when that component cannot be found.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // From Android 7.0, a file URI passed to another app raises FileUriExposedException, so
        // the path becomes a content URI through the app's FileProvider authority. getUriForFile
        // throws IllegalArgumentException if the file lies outside that provider's configured
        // paths.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri contentUri = FileProvider.getUriForFile(activity, "com.zaltadex.TTFileProvider", new File(readTextInfo.getReadTextMp3DownPath()));
            intent.putExtra(Intent.EXTRA_STREAM, contentUri);
        } else {
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(readTextInfo.getReadTextMp3DownPath())));
        }
        intent.setType("audio/mp3");
        // The explicit component skips any chooser and targets QQ directly.
        intent.setClassName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
        activity.startActivity(intent);
    }

    /**
     * 分享音频文件到微信好友
     */
    public void shareFileToWXFriend(ReadTextInfo readTextInfo, Activity activity) {
        // Works like the QQ variant but opens WeChat's ShareImgUI activity, so the file goes
        // through the WeChat app's own share screen instead of the SDK.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri contentUri = FileProvider.getUriForFile(activity, "com.zaltadex.TTFileProvider", new File(readTextInfo.getReadTextMp3DownPath()));
            intent.putExtra(Intent.EXTRA_STREAM, contentUri);
        } else {
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(readTextInfo.getReadTextMp3DownPath())));
        }
        intent.setType("audio/mp3");

        intent.setClassName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
        activity.startActivity(intent);
    }

    /**
     * An audio file on disk, under a title, to a WeChat friend.
     */
    public void shareFileToWXFriend(String title, String filePath) {
        // Builds a ReadTextInfo with only the title and path set, then hands it to the SDK
        // overload.
        ReadTextInfo readTextInfo = new ReadTextInfo();
        readTextInfo.setReadTextTitle(title);
        readTextInfo.setReadTextMp3DownPath(filePath);
        shareFileToWXFriend(readTextInfo);
    }

    /**
     * An MP3 file on disk to a QQ friend.
     */
    public void shareFileToQQFriendMp3(Activity activity, String filePath) {
        // Only the path is set, since the QQ intent reads nothing else from the item.
        ReadTextInfo readTextInfo = new ReadTextInfo();
        readTextInfo.setReadTextMp3DownPath(filePath);
        shareFileToQQFriend(readTextInfo, activity);
    }

    /**
     * 分享音频文件到系统分享组件
     */
    public void shareFileToSystem(ReadTextInfo readTextInfo, Activity activity) {
        // Uses an implicit ACTION_SEND with no component and no chooser, so the system resolves
        // the target.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("audio/mp3");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri contentUri = FileProvider.getUriForFile(activity, "com.zaltadex.TTFileProvider", new File(readTextInfo.getReadTextMp3DownPath()));
            intent.putExtra(Intent.EXTRA_STREAM, contentUri);
        } else {
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(readTextInfo.getReadTextMp3DownPath())));
        }
        activity.startActivity(intent);
    }


    /**
     * Any file to the system share sheet, under the given mime type (a document, a page image, a zip).
     */
    public void shareFileToSystem(Activity activity, String mimeType, String filePath) {
        // Always uses a FileProvider content URI, with no version branch, and wraps the intent in
        // a chooser that has no title. addFlags keeps the read grant, which the receiving app
        // needs to open the URI.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(mimeType);
        intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity, "com.zaltadex.TTFileProvider", new File(filePath)));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, null));
    }

    /**
     * Sends the item's own news URL, not a link built from an id. The logo, or the fixed icon, is
     * zoomed only when it is wider than 150 pixels.
     */
    public void sharemNewsUserInfoWXFriend(NewsUserInfo newsUserInfo) {
        String allContentToShareUrl = newsUserInfo.getNewsUrl();

        BitmapUtil.loadBitmap(TextUtils.isEmpty(newsUserInfo.getNewsLogoUrl()) ? "http://images.share.example/read_icon_216.png" : newsUserInfo.getNewsLogoUrl(), new BitmapUtil.GlideLoadListener() {
            @Override
            public void loadOK(Bitmap srcResource) {
                Bitmap result = srcResource;
                if (srcResource.getWidth() > 150) {
                    result = BitmapUtil.zoomImage(srcResource, 150, 150);
                }
                shareUrlToWX(newsUserInfo.getNewsTitle(),
                        newsContentToShare,
                        allContentToShareUrl,
                        SendMessageToWX.Req.WXSceneSession, result);
            }

            @Override
            public void loadError(String errorMessage) {

            }
        });
    }


    /**
     * Moments version of the news chat share, with the same URL and thumbnail rules.
     */
    public void sharemNewsUserInfoTimeLine(NewsUserInfo newsUserInfo) {
        String allContentToShareUrl = newsUserInfo.getNewsUrl();

        BitmapUtil.loadBitmap(TextUtils.isEmpty(newsUserInfo.getNewsLogoUrl()) ? "http://images.share.example/read_icon_216.png" : newsUserInfo.getNewsLogoUrl(), new BitmapUtil.GlideLoadListener() {
            @Override
            public void loadOK(Bitmap srcResource) {
                Bitmap result = srcResource;
                if (srcResource.getWidth() > 150) {
                    result = BitmapUtil.zoomImage(srcResource, 150, 150);
                }
                shareUrlToWX(newsUserInfo.getNewsTitle(),
                        newsContentToShare,
                        allContentToShareUrl,
                        SendMessageToWX.Req.WXSceneTimeline, result);
            }

            @Override
            public void loadError(String errorMessage) {

            }
        });
    }

    /**
     * Article link to moments. Unlike the chat variant, the thumbnail here always goes through
     * zoomImage at 150 by 150.
     */
    public void shareReadTextInfoWXTimeLine(ReadTextInfo readTextInfo) {
        String allContentToShareUrl = "https://share.example/articleDetail?articleId=" + readTextInfo.getReadTextNewsId();

        String imageUrl;
        if (TextUtils.isEmpty(readTextInfo.getFaviconUrl())) {
            imageUrl = "http://images.share.example/read_icon_216.png";
        } else {
            imageUrl = readTextInfo.getFaviconUrl();
        }
        LogUtils.e(TAG, "shareReadTextInfoWXTimeLine() imageUrl=" + imageUrl);
        BitmapUtil.loadBitmap(imageUrl, new BitmapUtil.GlideLoadListener() {
            @Override
            public void loadOK(Bitmap srcResource) {
                LogUtils.e(TAG, "shareReadTextInfoWXTimeLine() getWidth=" + srcResource.getWidth());
                Bitmap result = BitmapUtil.zoomImage(srcResource, 150, 150);
                shareUrlToWX(readTextInfo.getReadTextTitle(),
                        newsContentToShare,
                        allContentToShareUrl,
                        SendMessageToWX.Req.WXSceneTimeline, result);
            }

            @Override
            public void loadError(String errorMessage) {

            }
        });
    }


    /**
     * 将bitmap转换成byte
     *
     * @param bmp 图片bitmap
     * @param needRecycle 这次操作完成后是否需要回收bitmap，true:回收，false:不回收
     * @return bitmap的byte数据
     */
    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        // Crops the top-left square whose side is the bitmap's shorter side, draws it onto an
        // RGB_565 bitmap and encodes that as JPEG at quality 100. A 200 by 300 bitmap and a 300 by
        // 200 bitmap both give a 200 by 200 crop.
        int cropWidth;
        int cropHeight;
        if (bmp.getHeight() > bmp.getWidth()) {
            cropWidth = bmp.getWidth();
            cropHeight = bmp.getWidth();
        } else {
            cropWidth = bmp.getHeight();
            cropHeight = bmp.getHeight();
        }

        // RGB_565 has no alpha channel, so the output bitmap stores no transparency.
        Bitmap localBitmap = Bitmap.createBitmap(cropWidth, cropHeight, Bitmap.Config.RGB_565);
        Canvas localCanvas = new Canvas(localBitmap);

        // The body returns once the stream is closed, and ByteArrayOutputStream.close does
        // nothing, so a single pass produces the result.
        while (true) {
            // The source and destination rectangles are the same, so pixels are copied one to one
            // with no scaling.
            localCanvas.drawBitmap(bmp, new Rect(0, 0, cropWidth, cropHeight), new Rect(0, 0, cropWidth, cropHeight), null);
            // When needRecycle is true, the source is recycled right after drawing, so the caller
            // must not use bmp afterwards.
            if (needRecycle) {
                bmp.recycle();
            }
            ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
            localBitmap.compress(Bitmap.CompressFormat.JPEG, 100, localByteArrayOutputStream);
            // The square is recycled once its JPEG bytes have been written.
            localBitmap.recycle();
            byte[] arrayOfByte = localByteArrayOutputStream.toByteArray();
            try {
                localByteArrayOutputStream.close();
                return arrayOfByte;
            } catch (Exception e) {
                cropWidth = bmp.getHeight();
                cropHeight = bmp.getHeight();
            }
        }
    }

    /**
     * Opens the release build of the mini program by its original id without sending any message.
     */
    public void openWXMiniProgram() {
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = "YOUR_MINI_PROGRAM_ID"; // 填小程序原始id
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        mIWXAPI.sendReq(req);
    }

    /**
     * Shares a product as a mini program card in a WeChat chat; a null product returns first. Both
     * the web page URL and the mini program path carry the product id. The path's musicObj
     * parameter is two single quotes, and the article title serves as both title and description.
     */
    public void shareToWXMiniProgram(Bitmap resource, ProductUserInfo productUserInfo) {
        if (productUserInfo == null) {
            return;
        }
        String url = "https://share.example/product_detail?productId=" + productUserInfo.getProductId();
        Gson gson = new Gson();
        // The whole product, serialized with Gson, becomes the request's transaction string.
        String transaction = gson.toJson(productUserInfo);

        shareToWXMiniProgram(url,
                "/pages/home/home?page=detail&musicObj=" + "''" + "&productId=" + productUserInfo.getProductId(),
                productUserInfo.getProductArticleTitle(),
                productUserInfo.getProductArticleTitle(),
                resource, transaction);
    }


    /** A point-reading book to a WeChat chat as the mini program's page of that book; the flag is not read here. */
    public void shareToWXMiniProgram(Bitmap resource, PointBookInfo pointBookInfo, boolean isReview) {
        if (pointBookInfo == null) {
            return;
        }
        // Point books link to their own detail page and open the mini program's point page with
        // the book id. The name is the title, the content description is the description, and the
        // book's Gson JSON is the transaction.
        String url = "https://share.example/point_book_detail?pointBookId=" + pointBookInfo.getPointBookId();
        shareToWXMiniProgram(url, "/pages/home/home?page=point&pointBookId=" + pointBookInfo.getPointBookId(),
                pointBookInfo.getPointBookName(), pointBookInfo.getPointBookContentDescription(), resource, new Gson().toJson(pointBookInfo));
    }

    //分享微信小程序
    private void shareToWXMiniProgram(String webpageUrl, String path, String title, String desc, Bitmap thumbBmp, String transaction) {
        // Every card opens the release build of the same mini program; only the web page URL,
        // path, text and thumbnail change per call.
        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        miniProgramObj.webpageUrl = webpageUrl; // 兼容低版本的网页链接
        miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;// 正式版:0，测试版:1，体验版:2
        miniProgramObj.userName = "YOUR_MINI_PROGRAM_ID";     // 小程序原始id
        miniProgramObj.path = path;            //小程序页面路径
        WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
        msg.title = title;                    // 小程序消息title
        msg.description = desc;               // 小程序消息desc
        // The thumbnail goes through BitmapUtil.imageZoom with 128 and then
        // BitmapUtil.bmpToByteArray, not through this class's square-cropping bmpToByteArray.
        msg.thumbData = BitmapUtil.bmpToByteArray(BitmapUtil.imageZoom(thumbBmp, 128), false);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Here the transaction is the caller's JSON text instead of a time-based id.
        req.transaction = transaction;
        req.message = msg;
        // Mini program cards always go to a chat; this path never posts to moments.
        req.scene = SendMessageToWX.Req.WXSceneSession;  // 分享给微信好友
        mIWXAPI.sendReq(req);
    }

    /** A web page to the WeChat moments, with its title, description and thumbnail. */
    public void shareWXTimeLine(String title, String description, String targetUrl, Bitmap thumbBmp) {
        // Sends at once with the given bitmap and loads no image. thumbBmp must not be null,
        // because bmpToByteArray reads its size.
        shareUrlToWX(title, description, targetUrl, SendMessageToWX.Req.WXSceneTimeline, thumbBmp);
    }

    /** A web page to a WeChat chat, with its title, description and thumbnail. */
    public void shareWXSendFriend(String title, String description, String targetUrl, Bitmap thumbBmp) {
        // Chat counterpart of shareWXTimeLine, with the same non-null thumbnail requirement.
        shareUrlToWX(title, description, targetUrl, SendMessageToWX.Req.WXSceneSession, thumbBmp);
    }
}
