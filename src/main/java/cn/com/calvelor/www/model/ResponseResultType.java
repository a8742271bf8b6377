package cn.com.calvelor.www.model;

/**
 * Tells the response handler who processes a result and whether the server msg is shown.
 */
public enum ResponseResultType {
    unknown,//未知
    needHandle,//客户端自己处理
    defaultFail, //缺省的处理(服务器有 error code 的异常,直接提示 msg )
    defaultSuccess //缺省的处理（error code 为0  直接提示 msg或者不进行处理）
}
