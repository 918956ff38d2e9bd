/*
 * Central endpoint table. The server root is read once from a system property with a fallback, and
 * every URL is concatenated from it when the class loads, alongside the shared preference file
 * name and its keys.
 */
package com.dralalix.carwash.business;

/**
 * The verification and message-detail URLs are built on DNS rather than BASE_URL, so they sit
 * under the api path; the detail URL ends in "id/" so the caller appends the id.
 */
public class Constants {
    /**
     * 服务器主机
     */
    public final static String DNS = System.getProperty("carwash.dns", "https://203.0.113.10/");

    /**
     * BASE URL
     */
    public final static String BASE_URL = DNS + "index.php/business/";

    /*************************************************************************** API */
    /**
     * 是否有新的推送消息
     */
    public final static String IS_MESSAGE_UPDATE = "is_new_message";
    public final static String IS_USER_INFO_UPDATE = "user_info_update";

    /**
     * 共享文件名称
     */
    public final static String SHAREDPREFERENCES_FILE = "message_update";

    /**
     * 验证码URL
     */
    public final static String VERIFY_URL = DNS + "index.php/api/user/shortMessage";

    /**
     * 请求登录
     */
    public final static String LOGIN_URL = BASE_URL + "user/login";

    /**
     * 修改密码
     */
    public final static String REVERSE_PASSWORD_URL = BASE_URL + "user/editPassword";

    /**
     * 修改店铺开关
     */
    public final static String STORE_CLOSE_URL = BASE_URL + "user/isdisable";

    /**
     * 修改信息 修改资料、权限
     */
    public final static String USER_INFO_UPDATE_URL = BASE_URL + "user/businessdetails";

    /**
     * 获取订单列表URL
     */
    public final static String ORDER_URL = BASE_URL + "order/index";

    /**
     * 获取消息列表
     */
    public final static String MESSAGE_URL = BASE_URL + "message/index";

    /**
     * 获取消息详情URL
     */
    public final static String MESSAGE_DETAIL_URL = DNS + "index.php/api/message/messageDetails/id/";

    /**
     * 获取评论列表
     */
    public final static String EVALUATE_URL = BASE_URL + "evaluate/index";

    /**
     * 获取评论详情
     */
    public final static String EVALUATE_DETAIL_URL = BASE_URL + "evaluate/details";
}
