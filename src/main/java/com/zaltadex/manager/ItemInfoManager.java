/*
 * Maps content beans to a message type string and opens the matching screen for each bean type.
 * getInstance hands out one lazily created shared instance, which holds no fields, so every method
 * works only on its arguments. startActivity opens pages from the data in hand, while
 * startActivityById first refetches articles and products over the network and opens the page from
 * the callback; both send products through startActivityProductUserInfo, which picks the screen
 * from the numeric product type. getShortObject returns trimmed copies of article and product
 * beans that keep user, title and type fields and drop long text.
 */
package com.zaltadex.manager;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.zaltadex.activity.main.chat.timeline.playvideo.PlayVideoGsyActivity;
import com.zaltadex.activity.main.chat.util.ChatHelper;
import com.zaltadex.activity.main.image.ImageViewPagerActivity;
import com.zaltadex.activity.main.product.album.detail.AlbumDetailActivity;
import com.zaltadex.activity.play.ProductPlayActivity;
import com.zaltadex.activity.poetry.play.PlayPoemActivity;
import com.zaltadex.activity.readtext.ReadTextActivity;
import com.zaltadex.activity.topic.TopicDetailActivity;
import com.zaltadex.activity.userhome.UserHomeActivity;
import com.zaltadex.bean.AlbumInfo;
import com.zaltadex.bean.NewsInfo;
import com.zaltadex.bean.NewsUserInfo;
import com.zaltadex.bean.ProductInfo;
import com.zaltadex.bean.ProductUserInfo;
import com.zaltadex.bean.TopicInfo;
import com.zaltadex.bean.UserInfo;
import com.zaltadex.database.DBReadTextManager;
import com.zaltadex.database.readtext.ReadTextConstants;
import com.zaltadex.manager.net.ArticleNetController;
import com.zaltadex.manager.net.ProductNetController;
import com.zaltadex.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * ItemInfo 统一管理类，获取customType，统一跳转
 */
public class ItemInfoManager {

    private static final String TAG = "ItemInfoManager";
    private static ItemInfoManager mInstance;
    //json
    public static final String ITEM_INFO_JSON = "ITEM_INFO_JSON";
    //类型
    public static final String ITEM_INFO_CUSTOM_TYPE = "ITEM_INFO_CUSTOM_TYPE";

    /**
     * Double-checked locking: the outer test skips the lock once the instance exists, and the
     * inner test stops two threads that both passed the outer test from each creating one.
     */
    public static ItemInfoManager getInstance() {
        if (null == mInstance) {
            synchronized (ItemInfoManager.class) {
                if (null == mInstance) {
                    mInstance = new ItemInfoManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Only NewsInfo, ProductInfo and AlbumInfo map to a type; null and every other class,
     * including TopicInfo and UserInfo, give the no-type constant.
     */
    public String getItemInfoCustomType(Object itemInfo) {
        String itemInfoCustomType = ChatHelper.CustomMessageTypes.CUSTOM_MESSAGE_TYPE_NO;
        if (null != itemInfo) {
            if (itemInfo != null && itemInfo instanceof NewsInfo) {

                itemInfoCustomType = ChatHelper.CustomMessageTypes.CUSTOM_MESSAGE_TYPE_ARTICLE;

            } else if( itemInfo != null && itemInfo instanceof ProductInfo) {
                itemInfoCustomType = ChatHelper.CustomMessageTypes.CUSTOM_MESSAGE_TYPE_PRODUCT;

            } else if(itemInfo != null && itemInfo instanceof AlbumInfo) {
                itemInfoCustomType = ChatHelper.CustomMessageTypes.CUSTOM_MESSAGE_TYPE_ALBUM;
            }
        }
        return itemInfoCustomType;
    }

    /**
     * 打开对应的详情页
     * @param activity
     * @param itemInfo
     */
    public void startActivity(Activity activity, Object itemInfo) {
        // A null activity or item opens nothing.
        if (null == activity || null == itemInfo) {
            return;
        }

        if (activity == null || itemInfo == null) {
            return;
        }
        // NewsUserInfo is tested before NewsInfo, so an item that is a NewsUserInfo is saved as it
        // is and only a plain NewsInfo goes through the conversion below.
        if (itemInfo != null && itemInfo instanceof NewsUserInfo) {
            NewsUserInfo newsUserInfo = (NewsUserInfo) itemInfo;
            // The save runs before the reader starts; the start call itself carries no article.
            DBReadTextManager.getInstance().saveNewsInfoToDBHistory(newsUserInfo );
            ReadTextActivity.startActivity(activity);

        } else if (itemInfo != null && itemInfo instanceof NewsInfo) {
            NewsInfo newsInfoTemp = (NewsInfo) itemInfo;
            // A plain NewsInfo becomes a NewsUserInfo by a JSON round trip: fields with matching
            // names carry over and user-only fields stay at their defaults.
            String json = FastJsonHelper.parserObjectToJson(newsInfoTemp);
            NewsUserInfo newsUserInfo = FastJsonHelper.parserJsonToObject(json, NewsUserInfo.class);
            DBReadTextManager.getInstance().saveNewsInfoToDBHistory(newsUserInfo );
            ReadTextActivity.startActivity(activity);

        } else if (itemInfo != null && itemInfo instanceof ProductUserInfo) {
            ProductUserInfo productUserInfo = (ProductUserInfo) itemInfo;
            // Only ProductUserInfo is routed to the type-based chooser here; a plain ProductInfo
            // matches no branch and opens nothing.
            ItemInfoManager.getInstance().startActivityProductUserInfo(activity, productUserInfo);

        } else if (itemInfo != null && itemInfo instanceof AlbumInfo) {
            AlbumDetailActivity.startActivity(activity, (AlbumInfo) itemInfo);

        }   else if (itemInfo != null && itemInfo instanceof TopicInfo) {
            TopicInfo topicInfo = (TopicInfo) itemInfo;
            TopicDetailActivity.startActivity(activity,topicInfo.getTopicId(),topicInfo.getTopicName());

        } else if (itemInfo != null && itemInfo instanceof UserInfo) {
            UserInfo userInfo = (UserInfo) itemInfo;
            UserHomeActivity.startActivity(activity, userInfo.getUserName(),  userInfo.getUserId());
        }
    }

    /**
     * 通过id  重新获取信息，打开文章
     * @param activity
     * @param itemInfo
     */
    public void startActivityById(Activity activity, Object itemInfo) {
        if (null == activity || null == itemInfo) {
            return;
        }

        if (activity == null || itemInfo == null) {
            return;
        }

        if (itemInfo != null && itemInfo instanceof NewsInfo) {
            NewsInfo newsInfoTemp = (NewsInfo) itemInfo;
            // The article is fetched again by newsId and the page opens only from the success
            // callback; on error a toast shows the returned message and nothing opens. The
            // anonymous listener holds the activity until the request finishes.
            ArticleNetController.getInstance().excuteGetArticleById(newsInfoTemp.getNewsId(),  new ArticleNetController.ArticleAddListener() {
                @Override
                public void onAddArticleError(String code, String message) {

                    ToastUtil.show(message);

                }

                @Override
                public void onAddArticleSuccess(NewsUserInfo newsUserInfo ) {
                    DBReadTextManager.getInstance().saveNewsInfoToDBHistory(newsUserInfo );
                    ReadTextActivity.startActivity(activity);
                }
            });

        } else if (itemInfo != null && itemInfo instanceof ProductUserInfo) {
            ProductUserInfo productUserInfo = (ProductUserInfo) itemInfo;
            // Products are refetched by productId, and the fresh ProductUserInfo from the
            // callback, not the passed one, decides which screen opens.
            ProductNetController.getInstance().excuteGetProductUserInfoById(productUserInfo.getProductId(), new ProductNetController.ProductGetOneListener() {
                @Override
                public void onProductGetOneSuccess(ProductUserInfo productUserInfo) {
                    ItemInfoManager.getInstance().startActivityProductUserInfo(activity, productUserInfo);
                }

                @Override
                public void onProductGetOneError(String message) {
                    ToastUtil.show(message);
                }
            });

        } else if (itemInfo != null && itemInfo instanceof AlbumInfo) {
            // Albums, topics and users need no refetch and open exactly as in startActivity.
            AlbumDetailActivity.startActivity(activity, (AlbumInfo) itemInfo);

        }  else if (itemInfo != null && itemInfo instanceof TopicInfo) {
            TopicInfo topicInfo = (TopicInfo) itemInfo;
            TopicDetailActivity.startActivity(activity,topicInfo.getTopicId(),topicInfo.getTopicName());

        } else if (itemInfo != null && itemInfo instanceof UserInfo) {
            UserInfo userInfo = (UserInfo) itemInfo;
            UserHomeActivity.startActivity(activity, userInfo.getUserName(),  userInfo.getUserId());
        }
    }
    /**
     * 区别某些普通类型的产品集合，包括普通产品类型，名片类型等。
     *
     * @param activity
     * @param productUserInfo
     */
    public void startActivityProductUserInfo(Activity activity, ProductUserInfo productUserInfo) {
        if (activity == null || productUserInfo == null) {
            return;
        }
        //诗歌
        int productType = productUserInfo.getProductType();
            // Types are grouped by open ranges: 111–169, 171–300, 302–399 and 401–499. The bounds
            // themselves, such as 170, 301 and 400, as well as anything at or below 110 or at or
            // above 500, match no branch and open nothing.
            if (productType > 110 && productType < 170) {

                //检测是否有背景
                if (!TextUtils.isEmpty(productUserInfo.getProductBgImage())
                        &&(!TextUtils.isEmpty(productUserInfo.getProductArticleLrcText()))
                        ) {
                    //诗人数据
                    PlayPoemActivity.startActivity(activity,productUserInfo);
                } else {
                    // A type in 111–169 opens the poem player only when both a background image
                    // and lyric text exist; type 150 missing either one opens the plain product
                    // player instead.
                    ProductPlayActivity.startActivity(activity, productUserInfo);
                }
                //名片
            } else if (productType > 170 && productType < 301) {
                PlayPoemActivity.startActivity(activity,productUserInfo);
                //其他
            } else if (productType > 301 && productType < 400) {
                PlayPoemActivity.startActivity(activity,productUserInfo);
                //其他
            } else if (productType > 400 && productType < 500) {
                // Inside 401–499 only 401 to 404 are handled and 405–499 open nothing. 401 stores
                // the recommend text as a timeline text entry, with an empty second argument, and
                // opens the reader.
                if (productUserInfo.getProductType() ==401) {
                    DBReadTextManager.getInstance().saveTextToDBHistory(ReadTextConstants.ReadTextTypes.READ_TEXT_TYPE_TIME_LINE_TEXT,"",productUserInfo.getProductRecommendText());
                    ReadTextActivity.startActivity(activity);
                } else if(productUserInfo.getProductType() ==404 ){
                    PlayVideoGsyActivity.startActivity(activity,productUserInfo);
                } else  if (productUserInfo.getProductType() == 402 | productUserInfo.getProductType() == 403) {
                    // productFilesUrl is parsed as a JSON array of URL strings, so
                    // ["a.jpg","b.jpg"] opens a two-image viewer at index 0; when it is empty the
                    // single productFileUrl is wrapped in a one-item list instead.
                    String productFilesUrl = productUserInfo.getProductFilesUrl();
                    if(!TextUtils.isEmpty(productFilesUrl)){
                        List<String> urls = JSON.parseArray(productFilesUrl, String.class);
                        ImageViewPagerActivity.startActivity(activity,(ArrayList)urls,productUserInfo,0);
                    }else {
                        List<String> urls = new ArrayList<>();
                        productFilesUrl = productUserInfo.getProductFileUrl();
                        urls.add(productFilesUrl);
                        ImageViewPagerActivity.startActivity(activity,(ArrayList)urls,productUserInfo,0);
                    }

                }
            }
    }

    //获取对象的缩短信息
    public Object getShortObject(Object itemInfo) {
        // Null gives null; albums, topics, users and any other object come back as the same
        // instance.
        if (null == itemInfo) {
            return null;
        }
        if (itemInfo != null && itemInfo instanceof NewsInfo) {
            // A NewsInfo that is already a NewsUserInfo is used directly; otherwise a JSON round
            // trip converts it so the user fields can be read.
            NewsUserInfo newsUserInfo = itemInfo instanceof NewsUserInfo ? (NewsUserInfo) itemInfo
                    : FastJsonHelper.parserJsonToObject(JSON.toJSONString(itemInfo), NewsUserInfo.class);
            // Only the listed user, title, id, date, read-count, logo and type fields are copied
            // into a fresh object; everything else, such as the article body, stays at its
            // default.
            NewsUserInfo newsUserInfoTemp = new NewsUserInfo();
            newsUserInfoTemp.setUserId(newsUserInfo.getUserId());
            newsUserInfoTemp.setUserName(newsUserInfo.getUserName());
            newsUserInfoTemp.setUserType(newsUserInfo.getUserType());
            newsUserInfoTemp.setUserHeadImage(newsUserInfo.getUserHeadImage());
            newsUserInfoTemp.setUserHeadImageBg(newsUserInfo.getUserHeadImageBg());
            newsUserInfoTemp.setUserAuthStatus(newsUserInfo.getUserAuthStatus());

            newsUserInfoTemp.setNewsTitle(newsUserInfo.getNewsTitle());
            newsUserInfoTemp.setNewsId(newsUserInfo.getNewsId());
            newsUserInfoTemp.setNewsUpdateData(newsUserInfo.getNewsUpdateData());
            newsUserInfoTemp.setNewsCreateData(newsUserInfo.getNewsCreateData());

            newsUserInfoTemp.setNewsReadTimes(newsUserInfo.getNewsReadTimes());
            // The logos value is serialized again to JSON text before it is stored.
            newsUserInfoTemp.setNewsItemLogos(FastJsonHelper.parserObjectToJson(newsUserInfo.getNewsItemLogos()));
            newsUserInfoTemp.setNewsItemType(newsUserInfo.getNewsItemType());
            newsUserInfoTemp.setNewsType(newsUserInfo.getNewsType());
            itemInfo = newsUserInfoTemp;
        } else if (itemInfo != null && itemInfo instanceof ProductUserInfo) {
            // The product is copied through JSON so the caller's object keeps its article content
            // and lyric text; only the returned copy has them blanked.
            String json = JSON.toJSONString(itemInfo);
            ProductUserInfo productUserInfo = FastJsonHelper.parserJsonToObject(json, ProductUserInfo.class);
            itemInfo = productUserInfo;
            productUserInfo.setProductArticleContent("");
            productUserInfo.setProductArticleLrcText("");
        } else if (itemInfo != null && itemInfo instanceof AlbumInfo) {
            // These branches only cast; the item is returned unchanged.
            AlbumInfo albumInfo = (AlbumInfo) itemInfo;
        } else if (itemInfo != null && itemInfo instanceof TopicInfo) {
            TopicInfo topicInfo = (TopicInfo) itemInfo;
        } else if (itemInfo != null && itemInfo instanceof UserInfo) {
            UserInfo userInfo = (UserInfo) itemInfo;
        }
        return itemInfo;
    }
}
