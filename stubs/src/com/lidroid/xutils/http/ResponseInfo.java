/* Stand-in for xUtils' ResponseInfo (xUtils is not served by any registry): a small replacement
   written for this project. */
package com.lidroid.xutils.http;

/**
 * A successful response: its status code and body.
 */
public class ResponseInfo<T> {

    public final int statusCode;

    public T result;

    public ResponseInfo(int statusCode, T result) {
        this.statusCode = statusCode;
        this.result = result;
    }
}
