/* Stand-in for xUtils' HttpRequest (xUtils is not served by any registry): a small replacement
   written for this project. Only the method enum is used. */
package com.lidroid.xutils.http.client;

public class HttpRequest {

    public enum HttpMethod {
        GET, POST
    }
}
