/*
 * Holds the server addresses and the Message.what codes that background calls use to report back
 * to Handlers. Most data and completed codes share 10001 and 10002, so a Handler recognises a
 * reply by being the one passed to the call, not by its what value. The feedback upload steps use
 * 10003 to 10005.
 */
package cn.obdelin.xz.util;

public class Constant {
	//服务器地址
	public static String SERVERURL="http://www.server.example";
	/**
	 * Not final, unlike the codes below, so code elsewhere can reassign it at runtime.
	 */
	public static String UPDATEURL="http://www.server.example";//数据更新http目录
	public static final String CUST_TEL = "02155501234";//客户电话
	//根目录
	public static final String ROOTPATH="ROOTPATH";
	/**
	 * LOAD_DATA has the same value as TASK_SP_DATA, LOGIN_DATA and the other 10001 codes, so a
	 * check against any of them matches all.
	 */
	public static final int LOAD_DATA = 10001;
	public static final int LOAD_COMPLETED = 10002;
	public static final int TASK_SP_DATA = 10001;
	public static final int TASK_SP_COMPLETED = 10002;
	/**
	 * The document-list codes are the only pair outside the shared 10001/10002 values.
	 */
	public static final int LOAD_DOCLIST_DATA = 20001;
	public static final int LOAD_DOCLIST_COMPLETED = 20002;
	public static final int ZCDTL_DATA = 10001;
	public static final int ZCDTL_COMPLETED = 10002;
	public static final int SUBSCRIBE_DATA = 10001;
	public static final int SUBSCRIBE_COMPLETED = 10002;
	public static final int LOAD_ADDR_DATA = 10001;
	public static final int LOAD_ADDR_COMPLETED = 10002;
    public static final int LOAD_FEEDBACK_DATA = 10001;//反馈消息
    public static final int LOAD_FEEDBACK_COMPLETED = 10002;
	public static final int LOAD_TXL_DATA = 10001;//获取通讯录
	public static final int LOAD_TXL_COMPLETED = 10002;
    public static final int REQ_FEEDBACK = 10006;
    public static final int LOAD_TASK_DATA = 10001;
    public static final int LOAD_TASK_COMPLETED = 10002;
	public static final int LOGIN_DATA = 10001;
	public static final int LOGIN_COMPLETED = 10002;
    /**
     * Start, progress and completion of an upload use consecutive codes, so one Handler can tell
     * the stages apart.
     */
    public static final int SEND_FEEDBACK_START = 10003;//开始上传
    public static final int SEND_FEEDBACK_DATA = 10004;//上传中
    public static final int SEND_FEEDBACK_COMPLETED = 10005;//上传完成
    public static String FEEDBACKUSER="FEEDBACKUSER";//用户反馈记录

}
