/*
 * OkHttp interceptor that adds fixed client query parameters and a signature to outgoing requests.
 * For ordinary requests it reads the JSON body and sorts its entries by key into an "&key=value"
 * string. It hashes the URL path plus a salt plus that string into "sign", and writes the signed
 * JSON back as the new body. Two upload paths skip signing. When isNeedEncrypt returns true, the
 * body is AES-wrapped and the response is decrypted.
 */
package com.telbenex.main.common.services

import android.text.TextUtils

import com.alibaba.fastjson.JSONObject
import com.telbenex.main.common.util.AesEncryptionUtil
import com.telbenex.main.common.util.MD5
import com.telbenex.main.util.UserUtils

import java.nio.charset.Charset
import java.util.TreeMap

import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.ResponseBody
import okhttp3.internal.http.HttpEngine

import okio.Buffer

class BaseInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val oldRequest = chain.request()!!
        // Client identity goes into the query of every request, upload paths included;
        // addQueryParameter appends, so a name already in the URL appears twice.
        val builder = oldRequest.url().newBuilder()
                .scheme(oldRequest.url().scheme())
                .host(oldRequest.url().host())
                .addQueryParameter("os", "android")
                .addQueryParameter("appName", "wanpi")
                .addQueryParameter("version", "1.0.0")
                .addQueryParameter("channel", UserUtils.getChannel())
                .addQueryParameter("build", "1.0.0")
        val url = oldRequest.url().url()
        val pathUrl = url.file

        var newBody: RequestBody? = null
        // getFile returns path plus query, and matching is by substring; upload bodies are
        // forwarded untouched and unsigned.
        if (pathUrl.contains("/upload/user/avatar") || pathUrl.contains("/upload/user/photo")) {
            newBody = oldRequest.body()
        } else {
            val newUrl = builder.build()
            // The sign covers newUrl, so the added query parameters are part of the hashed path.
            val sign = getSign(oldRequest, newUrl)
            // Any other request must carry a body whose text parses as a JSON object; sign is
            // added alongside its original fields.
            val json = JSONObject.parseObject(getBody(oldRequest))
            json.put("sign", sign)
            if (isNeedEncrypt()) {
                val jsonObject = JSONObject()
                jsonObject.put("mdzz", AesEncryptionUtil.encrypt(json.toString(), "YOUR_AES_KEY", "0102030405060708"))
                newBody = RequestBody.create(oldRequest.body().contentType(), jsonObject.toString())
            } else {
                newBody = RequestBody.create(oldRequest.body().contentType(), json.toString())
            }
        }


        val newRequest = oldRequest.newBuilder()
                .method(oldRequest.method(), newBody)
                .url(builder.build())
                .build()


        val response: Response
        if (isNeedEncrypt()) {
            val proceed = chain.proceed(newRequest)
            val responseBody = proceed.body()
            var newResponseBody = responseBody
            if (HttpEngine.hasBody(proceed)) {
                val source = responseBody.source()
                // Requesting Long.MAX_VALUE bytes pulls the whole response into the buffer so it
                // can be read as one string.
                source.request(Long.MAX_VALUE)
                val buffer = source.buffer()
                var charset = Charset.forName("UTF-8")
                val contentType = responseBody.contentType()
                if (contentType != null) {
                    charset = contentType.charset(charset)
                }
                val responseStr = buffer.readString(charset)
                if (!TextUtils.isEmpty(responseStr)) {
                    val rBody = AesEncryptionUtil.decrypt(responseStr, "YOUR_AES_KEY", "0102030405060708")
                    newResponseBody = ResponseBody.create(responseBody.contentType(), rBody)
                }
            }
            response = proceed.newBuilder().body(newResponseBody).build()
        } else {
            response = chain.proceed(newRequest)
        }
        return response
    }

    /**
     * 判断是否是json
     */
    private fun isJsonObj(str: String): Boolean {
        var isJsonObj = false
        try {
            JSONObject.parse(str)
            isJsonObj = true
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return isJsonObj
    }

    /**
     * 判断是否需要加解密
     */
    private fun isNeedEncrypt(): Boolean {
        // Returns false, so requests go out as signed plain JSON and responses pass through
        // unchanged.
        return false
    }

    /**
     * 获取请求的Body
     */
    private fun getBody(request: Request): String {
        val requestBody = request.body()
        val buffer = Buffer()
        requestBody.writeTo(buffer)
        // Charset defaults to UTF-8 unless the body's content type names another.
        var charset = Charset.forName("UTF-8")
        val contentType = requestBody.contentType()
        if (contentType != null) {
            charset = contentType.charset(charset)
        }
        return buffer.readString(charset)

    }

    /**
     * 获取sign字段
     */
    private fun getSign(request: Request, url: HttpUrl): String {
        val requestParams = buildRequestParams(getBody(request))
        val pathUrl: String = url.url().file

        // For path "/user/info?os=android&..." and body {"b":2,"a":1}, the digest input is that
        // path, then the salt, then "&a=1&b=2".
        return MD5.getStringMD5(pathUrl + "YOUR_SIGN_SALT" + requestParams)
    }

    /**
     * 将JsonObject中的值按照Key排序，然后拼接成Sign
     */
    private fun buildRequestParams(body: String?): String {
        val json = JSONObject.parseObject(body)
        var params = ""
        // TreeMap orders keys by natural string order, so the result does not depend on the body's
        // field order.
        val maps = TreeMap<String, String>()
        for (key in json.entries) {
            maps[key.key] = json.getString(key.key)
        }
        // mapKeys is used only for its lambda's side effect of appending in key order; the
        // returned map is discarded, and the result starts with "&".
        maps.mapKeys {
            params += "&${it.key}=${it.value}"
        }
        return params
    }
}
