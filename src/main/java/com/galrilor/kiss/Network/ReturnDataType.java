/*
 * Request outcomes; formatJSON picks one by its position in this list, so changing the order
 * changes what the server's numbers mean.
 */
package com.galrilor.kiss.Network;

public enum ReturnDataType {

    /**
     * 成功
     */
    Success,

    /**
     * 失败
     */
    Fault,

    /**
     * 异常
     */
    Exception,

    /**
     * 超时
     */
    TimeOut
}
