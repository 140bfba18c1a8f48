/* Stand-in for xUtils' HttpException (xUtils is not served by any registry): a small replacement
   written for this project. */
package com.lidroid.xutils.exception;

/**
 * A failed request: the HTTP status code, or 0 when no response came.
 */
public class HttpException extends Exception {

    private final int exceptionCode;

    public HttpException(int exceptionCode, String msg) {
        super(msg);
        this.exceptionCode = exceptionCode;
    }

    public int getExceptionCode() {
        return exceptionCode;
    }
}
