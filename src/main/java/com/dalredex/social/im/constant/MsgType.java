package com.dalredex.social.im.constant;

import com.dalredex.library.utils.XVUtils;
import com.dalredex.social.im.R;

public interface MsgType
{
    /**
     * Read from a string resource once, when the interface is first loaded, so resources must be
     * reachable by then.
     */
    String TYPE_PUSH = XVUtils.getString(R.string.rc_msg_push_type);
}
