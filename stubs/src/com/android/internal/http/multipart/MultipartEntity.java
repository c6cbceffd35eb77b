package com.android.internal.http.multipart;

/**
 * Stand-in for Android's hidden multipart entity, which ServerRequest names only as a parameter
 * type (the app sends its multipart bodies with org.apache.http.entity.mime).
 */
public class MultipartEntity {
}
