/*
 * Defines the integer codes the COS layer reports on failure and pairs each with an English
 * message. The codes form one block starting at 100001. errorMessage is built from those same
 * constants when the object is first accessed, so a caller holding only a code can get its text
 * through getMessage. Adding a code means adding both a constant and a map entry, because a
 * constant without an entry yields no message.
 */
package com.zenritec.sdk.lib.cos.constant

/**
 * 腾讯cos的error code
 */
object CosErrorCode {

    //the service is not inited
    const val COS_UN_INIT = 100001

    //the file is not exist
    const val COS_FILE_NOT_EXIST = 100003

    //please select the service type of upload
    const val COS_NOT_SELECT_SERVICE = 100004

    //this service type of upload is not supported
    const val COS_NOT_SUPPORT_UPLOAD_SERVICE = 100005

    //this service type and the register type is not match
    const val COS_NOT_SUPPORT_UPLOAD_SERVICE_WITH_REGISTER = 100006

    //the url of download is empty
    const val COS_DOWNLOAD_URL_EMPTY = 100007

    //the service type of download is not supported
    const val COS_NOT_SUPPORT_DOWNLOAD_SERVICE = 100008

    //the url of download is wrong
    const val COS_DOWNLOAD_URL_ERROR = 100009

    //the credential is empty
    const val COS_CREDENTIAL_IS_EMPTY = 100010

    //please login firstly
    const val COS_UN_LOGIN = 100011

    //the access token is empty
    const val COS_ACTOKEN_IS_INVALID = 100012

    //the bucket of download is empty
    const val COS_DOWNLOAD_BUCKET_EMPTY = 100013

    //the credential of upload avatar is empty
    const val COS_AVATAR_CREDENTIAL_EMPTY = 100014

    //the avatar upload service is disabled
    const val COS_AVATAR_UNSUPPORT = 100015

    //the account param is wrong
    const val COS_PARAM_ERROR = 100016

    //the bitmap is null
    const val COS_BITMAP_NULL = 100017

    //the credential is expired
    const val COS_CREDENTIAL_EXPIRED = 100018

    //the file is too large
    const val COS_FILE_IS_TOO_LARGE = 100019

    //the max file size is 0
    const val COS_MAX_FILE_SIZE_ZERO = 100020

    //custom file name is not support
    const val COS_CUSTOM_FILE_NAME_ERROR = 100025

    //cos url is invalid format
    const val COS_URL_INVALID = 100021

    //set tag param is empty
    const val COS_SET_TAG_EMPTY = 100022

    //tag is invalid
    const val COS_SET_TAG_INVALID = 100023

    //avatar file is error
    const val COS_UPLOAD_AVATAR_FILE_ERROR = 100024


    /**
     * Keys are the constants above, so renumbering a constant moves its message with it. mapOf
     * gives a read-only map whose iteration follows the order written here. The map is private, so
     * its text is reachable only through getMessage.
     */
    private val errorMessage = mapOf(
        COS_UN_INIT to "service is not inited",
        COS_FILE_NOT_EXIST to "the file is not exist",
        COS_NOT_SELECT_SERVICE to "please select the service type of upload",
        COS_NOT_SUPPORT_UPLOAD_SERVICE to "this service type of upload is not supported",
        COS_NOT_SUPPORT_UPLOAD_SERVICE_WITH_REGISTER to "this service type and the register types is not match",
        COS_DOWNLOAD_URL_EMPTY to "the url of download is empty",
        COS_NOT_SUPPORT_DOWNLOAD_SERVICE to "the service type of download is not supported",
        COS_DOWNLOAD_URL_ERROR to "url of download is wrong",
        COS_CREDENTIAL_IS_EMPTY to "credential is empty",
        COS_UN_LOGIN to "please login firstly",
        COS_ACTOKEN_IS_INVALID to "access token is empty",
        COS_DOWNLOAD_BUCKET_EMPTY to "download bucket is empty",
        COS_AVATAR_CREDENTIAL_EMPTY to "upload avatar credential is empty",
        COS_AVATAR_UNSUPPORT to "upload avatar service is disabled",
        COS_PARAM_ERROR to "account param is wrong",
        COS_BITMAP_NULL to "avatar bitmap is null",
        COS_CREDENTIAL_EXPIRED to "credential is expired",
        COS_FILE_IS_TOO_LARGE to "file is too large",
        COS_MAX_FILE_SIZE_ZERO to "max file size is zero",
        COS_CUSTOM_FILE_NAME_ERROR to "custom file name is not support",
        COS_URL_INVALID to "the cos url is invalid format",
        COS_SET_TAG_EMPTY to "set tags is empty",
        COS_SET_TAG_INVALID to "tags is invalid",
        COS_UPLOAD_AVATAR_FILE_ERROR to "avatar file is error",
    )

    /**
     * Looks up the message for a code and returns null rather than throwing when the code has no
     * entry. For example, 100002 is used by no constant here, so getMessage(100002) gives null,
     * and callers must supply their own fallback text.
     */
    fun getMessage(code: Int): String? {
        return errorMessage[code]
    }
}
