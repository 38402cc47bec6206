/*
 * Groups the app's fixed values into nested static classes by use: site page addresses, WeiXin
 * package and activity names, preference keys, intent, bundle and push extra keys, event IDs and
 * JavaScript interface names. Fragments and the JavaScript callback read these fields directly, so
 * editing a value here changes their behaviour at once. Preference key strings are the names under
 * which values are stored, so renaming one leaves values saved under the old name unread.
 */
package com.renrelix.android.starwx.constant;

/**
 * Star常量
 */
public class StarConstant {

    /**
     * 加载超时时间
     */
    public static final int LOADING_TIME_OUT = 1600;

    /**
     * NETWORK USER-AGENT1
     */
    public static final String NETWORK_USER_AGENT1 = "User-Agent1";

    /**
     * URL预设
     *
     */
    public static class Url {

        /**
         * Its host is what FollowEventCallback compares every calling page's host against, so
         * changing the host here changes which pages may use the JavaScript bridge.
         */
        public static final String STAR_HOME = "http://portal.example/StarIndex.aspx";

        /**
         * StarFragment loads this address each time its activity is created.
         */
        public static final String STAR = "http://portal.example/RankList.aspx";

        /**
         * NewsFragment loads this address each time its activity is created.
         */
        public static final String NEWS = "http://portal.example/NewsList.aspx";

        public static final String SEARCH = "http://portal.example/SearchStar.aspx";

        /**
         * SettingFragment loads this into its help view, only on the first switch to help; later
         * switches show the page as last left.
         */
        public static final String HELP = "http://portal.example/Help.aspx";

        /**
         * Loaded into the settings layout's own recommendation WebView, which is separate from the
         * base fragment's WebView.
         */
        public static final String RECOMMEND_APP = "http://portal.example/App.aspx";

        /**
         * 微信账户扫码连接地址
         */
        public static final String QR_CODE_WHZS = "http://weixin.qq.com/r/sXWtogvEIzVchxrBnyCV";

        /**
         * MAC地址用户行为记录接收地址
         */
        public static final String DEVICE_INFO_RECEIVER = "http://stats.example/gact.aspx";
    }

    /**
     * WeiXin常量预先
     *
     */
    public static class WeiXin {

        /**
         * 微信应用包名
         */
        public static final String PACKAGE_NAME = "com.tencent.mm";

        /**
         * 微信内置启动调取相机扫码页面
         */
        public static final String INTENT_QR_CODE_INFO = "com.tencent.mm.ui.qrcode.GetQRCodeInfoUI";

        /**
         * 微信内置启动联系人资料页面
         */
        public static final String UI_NAME_CONTACT_INFO = "com.tencent.mm.ui.contact.ContactInfoUI";

        /**
         * 微信内置启动主页面
         */
        public static final String UI_NAME_MAIN_TAB = "com.tencent.mm.ui.MainTabUI";

        /**
         * 微信下载网址
         */
        public static final String DOWNLOAD_URL = "http://weixin.qq.com/d";
    }

    /**
     * 偏好键值定义定义
     *
     */
    public static class Preferences {

        /**
         * 用户uagent1
         */
        public static final String USER_AGENT1 = "USER_AGENT1";

        /**
         * 设备信息(MAC地址，设备名称等)
         */
        public static final String DEVICE_INFO = "DEVICE_INFO";

        public static final String SENDED_DEVICE_INFO = "SENDED_DEVICE_INFO";

        /**
         * Boolean key that SettingFragment reads to set the push toggle before its listener is
         * attached, and rewrites after each toggle change once push has been resumed or stopped.
         */
        public static final String IS_ENABLED_PUSH = "IS_ENABLED_PUSH";
    }

    /**
     * Action启动KEY预先
     *
     */
    public static class IntentExtra {

        public static final String KEY_IS_REGULAR_START = "KEY_IS_REGULAR_START";

        public static final String KEY_FRAGMENT_NAME = "KEY_FRAGMENT_NAME";

        public static final String KEY_FRAGMENT_ARGUMENTS = "KEY_FRAGMENT_ARGUMENTS";
    }

    /**
     * 推送信息的附加消息
     *
     */
    public static class PushExtra {

        public static final String KEY_DETAIL_URL = "KEY_DETAIL_URL";
    }

    /**
     * BundleKET类
     */
    public static class BundleExtra {

        /**
         * DetailFragment reads the page to open under this key from its arguments; a null value is
         * turned into an empty string before it is passed to loadUrl.
         */
        public static final String KEY_LOAD_URL = "KEY_LOAD_URL";
    }

    /**
     * 友盟事件
     *
     */
    public static class UmengEvent {

        public static final String KEY_ARGUMENT_TIME = "time";

        public static final String KEY_ARGUMENT_SID = "sid";

        public static final String KEY_ARGUMENT_MAC = "mac";

        /**
         * 首页点击事件ID
         */
        public static final String SEARCH_CLICK = "SearchClick";

        /**
         * 排行点击事件ID
         */
        public static final String RANKING_CLICK = "RankingClick";

        /**
         * 新闻点击事件ID
         */
        public static final String NEWS_CLICK = "NewsClick";

        /**
         * 设置点击事件ID
         */
        public static final String SETTING_CLICK = "SettingClick";

        /**
         * 版本更新点击事件ID
         */
        public static final String UPDATE_CLICK = "UpdateClick";

        /**
         * 意见反馈点击事件ID
         */
        public static final String FEED_BACK_CLICK = "FeedBackClick";

        /**
         * 使用说明点击事件ID
         */
        public static final String EXPLAIN_CLICK = "ExplainClick";

        /**
         * 二维码扫描点击事件ID
         */
        public static final String QR_CODE_CLICK = "QRCodeClick";
    }

    /**
     * JavaScript方法名称
     *
     */
    public static class JSInterfaceName {

        public static final String DETAIL = "Detail";

        public static final String STAR_INDEX = "StarIndex";

        public static final String RANK_LIST = "RankList";
    }
}
