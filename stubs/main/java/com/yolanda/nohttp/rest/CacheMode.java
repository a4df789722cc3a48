// Stand-in for NoHttp's (com.yolanda.nohttp.rest) CacheMode: DEFAULT does not cache;
// REQUEST_NETWORK_FAILED_READ_CACHE keeps each successful body and answers from it when the network fails.
package com.yolanda.nohttp.rest;

public enum CacheMode {
	DEFAULT, REQUEST_NETWORK_FAILED_READ_CACHE
}
