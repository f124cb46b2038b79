/*
 * Holds integer codes shared across the app: channel type values grouped by hundreds, a stored
 * volume key, and the action ids that channels use to pick their click behaviour. Nothing here has
 * logic; the values only matter when other code compares them.
 */
package com.zaltadex.app;

public class AppConstantsData {

    /***一级页面的主界面 **/

    /***渠道--百度云端阅读-200开头 **/
    public  static  final int CHANNEL_TYPE_LEARN_HOME=201;
    /**二级界面   常用的工具**/
    public  static  final int CHANNEL_TYPE_WEB_HOME=101; //网址和快捷方式
    public  static  final int CHANNEL_TYPE_TOOL=301;
    public  static  final int CHANNEL_TYPE_NEWS=302;
    public  static  final int CHANNEL_TYPE_NOVEL=303;
    public  static  final int CHANNEL_TYPE_ARTICLE=304;
    public  static  final int CHANNEL_TYPE_FOREIGN=305;

    public static final String CURRENT_MUSIC_VOLUME = "CURRENT_MUSIC_VOLUME";

    /**
     * Action ids 0 to 5 select how a channel entry reacts to a tap, so each value must stay
     * distinct.
     */
    public static class  ChannealActionId{
        public static  final  int NORMAL_URL=0;//普通的网页URL
        public static  final int BAIDU_CHANNEL=1;//百度网盘渠道 ，主要是显示onRecyclerViewItemClick 点击图片
        public static  final int ADD_CHANNEL=2;//添加渠道，主要是加号 点击
        public static  final  int FANYI_CHANNEL=3;//一个包含中英文互译的渠道，主要是检测复制的内容为中文，延时1秒后直接显示
        public static  final int CAMERA_CHANNEL=4;//拍照 点击的渠道，
        public static  final int PINYIN_CHANNEL=5;//拼音 渠道，主要是点击后自动输入图片TEXT： 并把最后一个逗号设置为选中状态，以便自动朗读
    }
}
