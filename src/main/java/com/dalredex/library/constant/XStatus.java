package com.dalredex.library.constant;

public interface XStatus {
    /**
     * account Status
     */
    int STATUS_PENDDING = 0;         // 待审核
    int STATUS_APPROVED = 1;         // 审核通过
    int STATUS_BLOCKED_BY_SYS = 2;   // 系统屏蔽
    int STATUS_REMOVED_BY_SYS = 3;   // 系统管理员删除
    int STATUS_REMOVED_BY_USR = 4;   // 用户自己删除
    int STATUS_DUBIOUS = 5;   // 嫌疑用户
    int STATUS_HOLD_BY_BLOCKED_LIMIT = 6;   // 被屏蔽次数达到阈值
    int STATUS_HOLD_BY_REPORTED_LIMIT = 7;   // 被举报次数达到阈值

    /**
     * IM statuses reuse 6 and 7, the same numbers as STATUS_HOLD_BY_*. Compare them only with IM
     * status values.
     */
    int STATUS_IM_NORMAL = 6;
    int STATUS_IM_SEND_BLOCK = 7;
    int STATUS_IM_CONTACT_BLOCK = 8;

    // 认证状态
    int STATUS_VERIFY_PENDDING = 12;           // 认证状态 Pendding
    /**
     * The verify statuses are 12 and 9, so they are not in numeric order.
     */
    int STATUS_VERIFY_REJECT = 9;              // 认证状态 Reject

    // 照片私有化
    int STATUS_PRIVATE_REQUESTED = 10;         // 开启 Private 请求中
    int STATUS_PRIVATE_HAS_ACCESS = 11;        // 照片私有化，有权限访问
}
