package com.dalredex.library.constant;

import com.dalredex.library.R;
import com.dalredex.library.utils.XVUtils;

/**
 * 推送消息匹配类型 常量
 */
public interface PushType {

    /**
     * Read from a string resource when the interface is first initialized, and every PUSH_URI_* is
     * built on it. These are not compile-time constants, so the first access to any of them calls
     * XVUtils.getString, which must then be able to read resources.
     */
    String PUSH_URI_PRE = XVUtils.getString(R.string.rc_msg_push_type_pre);

    /**
     * 跳转到Visitor页面
     */
    String PUSH_URI_VISITOR = PUSH_URI_PRE + "visitor";

    /**
     * 跳转到 Favourite 列表
     */
    String PUSH_URI_LIKE_ME = PUSH_URI_PRE + "likeMe";

    /**
     * 跳转到 ReplyPage 页面
     */
    String PUSH_URI_REPLY = PUSH_URI_PRE + "reply";

    /**
     * 跳转到 Profile 页面
     */
    String PUSH_URI_PROFILE = PUSH_URI_PRE + "profile";

    /**
     * 跳转到 ApproveIntroducePage 页面
     */
    String PUSH_URI_INTRODUCE = PUSH_URI_PRE + "introduce";

    /**
     * 跳转到 MyPhotos 页面
     */
    String PUSH_URI_ALBUM = PUSH_URI_PRE + "album";

    /**
     * 跳转到 MessagePage 页面
     */
    String PUSH_URI_BOARD = PUSH_URI_PRE + "board";

    /**
     * 跳转到 FetishPage 页面
     */
    String PUSH_URI_FETISH = PUSH_URI_PRE + "fetish";

    /**
     * 跳转到 MainProfile 页面
     */
    String PUSH_URI_MAIN_PIC = PUSH_URI_PRE + "mainPic";

    /**
     * 跳转到 TACPage 页面
     */
    String PUSH_URI_ABOUT_ME = PUSH_URI_PRE + "aboutMe";

    /**
     * 跳转到 MomentsPage 页面
     */
    String PUSH_URI_MOMENT = PUSH_URI_PRE + "moment";

    /**
     * 跳转到 MomentDetailPage 页面
     */
    String PUSH_URI_MOMENT_COMMENT = PUSH_URI_PRE + "comment";

    /**
     * 跳转到 MessageUserListPage 页面
     */
    String PUSH_URI_MSG = PUSH_URI_PRE + "message";

    /**
     * 跳转到 FlirtAdmirePage 页面
     */
    String PUSH_URI_FLIRT = PUSH_URI_PRE + "flirt";
}
