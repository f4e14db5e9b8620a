// Stand-in for Fast Android Networking's Priority: recorded on the request; OkHttp runs requests in order.
package com.androidnetworking.common;

public enum Priority {
    MEDIUM,
    HIGH
}
