/*
 * Holds the string keys that name app pages and components, grouped by prefix: C_ for managers, a
 * dialog and a renderer, P_ for activities and fragments. As interface fields they are implicitly
 * public static final compile-time constants, so any class can read them without an instance. Each
 * value is a bare simple name with no package part, and every value in the set is distinct.
 */
package com.dalredex.library.route;

public interface Pages {

    //region C_开头

    String C_MESSAGE_MANAGER = "MessageManagerImp";     //OOP-消息管理器
    String C_PAYMENT_MANAGER = "PaymentManagerImp";         //OOP-付费管理器
    String C_REPORT_DIALOG = "ReportDialog";        //OOP-举报对话框
    String C_SWIPE_PHOTO_CARD_ITEM = "PhotoCardItem";       //OOP-图片滑动广告渲染器类

    //endregion

    //region P_开头,管理所有 Fragment,Activity

    String P_ABOUT_ACTIVITY = "AboutActivity";      //关于页面
    String P_BILLING_ACTIVITY = "BillingActivity";     //购买页面

    String P_BLOCKED_LIST_ACTIVITY = "BlockedListActivity";     //屏蔽列表页面
    String P_CHAT_ACTIVITY = "ChatActivity";        //会话页面
    /**
     * The value KKCLActivity does not follow the constant's wording, so a text search for this
     * page must use the value, not the key name.
     */
    String P_CRASH_LOGS_ACTIVITY = "KKCLActivity";      //崩溃日志页面
    String P_DELETE_ACCOUNT_ACTIVITY = "DeleteAccountActivity";     //删除账户页面
    String P_FEEDBACK_ACTIVITY = "FeedbackActivity";        //意见反馈页面
    String P_FETISH_FILTER_ACTIVITY = "FetishFilterActivity";       //fetish筛选页面
    String P_FORGOT_PASSWORD_ACTIVITY = "ForgotPasswordActivity";       //重置密码页面
    String P_GROUP_FILTER_ACTIVITY = "GroupFilterActivity";     //群组筛选页面
    /**
     * Unlike the other filter keys, this value drops the Home part and is just FilterActivity.
     */
    String P_HOME_FILTER_ACTIVITY = "FilterActivity";       //首页筛选页面

    String P_MAIN_ACTIVITY = "MainActivity";        //主页
    /**
     * The moments keys carry values without a Moment prefix, so CommentsActivity here and
     * CommentsFragment below are separate entries.
     */
    String P_MOMENT_COMMENTS_ACTIVITY = "CommentsActivity";     //moments评论页面
    String P_MOMENT_DETAILS_ACTIVITY = "DetailsActivity";      //moments详情页面
    String P_MOMENT_PUBLISH_ACTIVITY = "PublishActivity";       //moments发布页面
    String P_NOTICE_SETTINGS_ACTIVITY = "NoticeSettingsActivity";      //通知设置页面
    String P_PASSWORD_SETTINGS_ACTIVITY = "PasswordSettingsActivity";       //密码修改页面
    /**
     * ProfileActivity and ProfileInfoActivity share the same comment but are distinct values, so
     * each must be changed on its own.
     */
    String P_PROFILES_ACTIVITY = "ProfileActivity";     //app用户个人资料编辑页面
    String P_PROFILES_INFO_ACTIVITY = "ProfileInfoActivity";     //app用户个人资料编辑页面
    String P_PROFILES_ABOUT_ACTIVITY = "AboutEditActivity";     //app用户个人关于及上传头像页面
    String P_RECORDS_ACTIVITY = "RecordsActivity";        //记录页面
    String P_REPORT_ACTIVITY = "ReportActivity";        //举报页面
    String P_SIGN_IN_ACTIVITY = "SignInActivity";       //登录页面
    String P_SIGN_PHOTO_ACTIVITY = "SignPhotoActivity";        //修改签名巨照
    String P_VIEWED_ME_ACTIVITY = "ViewedMeActivity";       //VIEWED ME页面
    String P_SIGN_UP_ACTIVITY = "SignUpActivity";       //注册页面
    /**
     * The value XRegionActivity keeps an X prefix that the key name omits.
     */
    String P_REGION_ACTIVITY = "XRegionActivity";       //地域选择页面
    String P_SPLASH_ACTIVITY = "SplashActivity";       //启动页面
    String P_SETTINGS_ACTIVITY = "SettingsActivity";       //设置页面
    String P_UPGRADE_ACTIVITY = "UpgradeActivity";        //升级页面
    /**
     * These three keys form one group, but only the first value carries Iber in it.
     */
    String P_IBER_ACTIVITY = "IberActivity";
    String P_IBER_FLIRTED_ACTIVITY = "FlirtedActivity";
    String P_IBER_GAME_ACTIVITY = "GameActivity";

    String P_WEB_VIEW_ACTIVITY = "WebViewActivity";       //webView页面

    String P_HOME_FRAGMENT = "HomeFragment";        //首页
    String P_HOME_BROWSE_FRAGMENT = "BrowseFragment";        //浏览
    /**
     * The conversation list has two keys: this fragment and, further down, ConvActivity, whose
     * value uses the shortened Conv.
     */
    String P_CONVERSION_FRAGMENT = "ConversionFragment";        //会话
    String P_GROUP_FRAGMENT = "GroupFragment";        //群组
    String P_FETISH_FRAGMENT = "FetishFragment";        //Fetish
    String P_MINE_FRAGMENT = "MineFragment";        //我的
    String P_RECORDS_LIKED_FRAGMENT = "LikedFragment";
    String P_RECORDS_VIEWED_FRAGMENT = "ViewedFragment";
    /**
     * The three registration fragments are steps of sign-up: account, password and nickname first,
     * then two steps that complete the profile.
     */
    String P_REGISTER_ACCOUNT_FRAGMENT = "AccountFragment";        //注册页面-填账号密码昵称
    String P_REGISTER_STEP_TWO_FRAGMENT = "StepTwoFragment";        //注册页面-完善信息
    String P_REGISTER_STEP_THREE_FRAGMENT = "StepThreeFragment";        //注册页面-完善信息

    /**
     * Keys from here down sit after the fragment block, so activities and fragments are mixed
     * rather than grouped.
     */
    String P_HOME_PREMIUM_ACTIVITY = "PremiumActivity";        //首页限免页面
    String P_HOME_PREMIUM_FRAGMENT = "PremiumFragment";
    String P_CONVERSION_ACTIVITY = "ConvActivity";        //会话列表页面
    String P_SETTINGS_FRAGMENT = "SettingsFragment";        //设置列表页面
    String P_MOMENTS_FRAGMENT = "MomentsFragment";        //动态列表页面
    String P_MOMENTS_COMMENTS_FRAGMENT = "CommentsFragment";        //动态评论列表页面
    String P_MOMENTS_COMMENTS_MY_FRAGMENT = "CommentMyFragment";        //动态评论我的列表页面
    String P_MOMENTS_NOTICES_FRAGMENT = "NoticesFragment";        //动态通知列表页面
    String P_MOMENTS_REPLY_FRAGMENT = "ReplyFragment";        //动态回复列表页面

    /**
     * Per its comment, CardSwipeFragment covers all swipe lists, while SwipeFragment and
     * DateFragment are single lists.
     */
    String P_CARD_SWIPE_FRAGMENT = "CardSwipeFragment";        //滑动所有Swipe列表页
    String P_SWIPE_FRAGMENT = "SwipeFragment";        //Swipe列表页
    String P_DATE_FRAGMENT = "DateFragment";        //Date列表页

    //endregion

}
