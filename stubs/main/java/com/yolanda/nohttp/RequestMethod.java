// Stand-in for NoHttp's (com.yolanda.nohttp) RequestMethod: the HTTP methods a request can use.
package com.yolanda.nohttp;

public enum RequestMethod {
	GET, POST
}
