/*
 * OkHttp interceptor that rewrites only traffic to two fixed hosts; requests to any other host
 * pass through unchanged. A request body is read as UTF-8, AES-encrypted with CryptUtil and then
 * gzip-compressed. Every response from those hosts is gunzipped and then decrypted before the
 * caller sees it. Exceptions other than IOException are wrapped in IOException, so callers see
 * every failure through OkHttp's IOException path.
 */
package app.interceptor

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import app.netutil.GzipUtils
import com.crypt.CryptUtil
import java.io.IOException
import java.net.URI
import okhttp3.Interceptor
import okhttp3.RequestBody
import okhttp3.ResponseBody
import okio.Buffer

class EncryptInterceptor(private val context: Context) : Interceptor {
    /**
     * Bound to the main looper because intercept runs on OkHttp worker threads, where a Toast
     * cannot be shown.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * AES加密算法
     */
    override fun intercept(chain: Interceptor.Chain): okhttp3.Response {
        // 原始请求request
        val originalRequest = chain.request()

        // 获取请求url的host
        val hostName = originalRequest.url.host

        // Substring match on the host, separate from the exact comparison below, that posts a
        // short toast on the main thread.
        if (hostName.contains("203.0.113.7")) {
            mainHandler.post {
                Toast.makeText(context, "测试服务器", Toast.LENGTH_SHORT).show()
            }
        }

        //非指定服务器的请求直接发出，不需加密
        val serviceHost = URI("http://api.service.example/").host
        val testHost = URI("http://203.0.113.7:8086/").host
        // Exact comparison against the hosts parsed from the two base URLs, so ports and paths
        // play no part.
        if (hostName != serviceHost && hostName != testHost) {
            return chain.proceed(originalRequest)
        }

        try {
            // 修改请求
            val requestBuilder = originalRequest.newBuilder()

            //只针对有请求body的上传进行加密，其他请求忽略加密步骤，不然会出现空指针异常
            val originalRequestBody = originalRequest.body
            // Requests without a body skip encryption, but their responses still pass through
            // decompression and decryption below.
            if (originalRequestBody != null) {
                //获取body的数据
                val buffer = Buffer()
                originalRequestBody.writeTo(buffer)
                // The body is read as text, so the encryption step always receives a UTF-8 string.
                val bodyText = buffer.readUtf8()

                //加密body数据
                val encryptedBody = CryptUtil.encryptAESData(bodyText)

                // The order is encrypt first, then compress, and the response side reverses it:
                // decompress, then decrypt.
                val gzipBody = GzipUtils.compress(encryptedBody)
                //新的加密后的请求体，先加密，后gzip压缩
                val newRequestBody = RequestBody.create(originalRequestBody.contentType(), gzipBody)

                // Besides replacing the body, this sets the method to POST, whatever method the
                // original request used.
                requestBuilder.post(newRequestBody)
            }

            val response = chain.proceed(requestBuilder.build())
            //原始返回数据
            val responseBody = response.body

            //返回数据的bytes
            val responseBytes = responseBody!!.bytes()
            //解压后解密数据
            val decompressResponseBytes = GzipUtils.decompress(responseBytes)
            // Applies to every response from these hosts, including error statuses, so a body that
            // is not in this format throws here.
            val newResponseBytes = CryptUtil.decryptAESData(decompressResponseBytes)

            // 构建新的ResponseBody，用来返回给调用方，
            val newResponseBody = ResponseBody.create(responseBody.contentType(), newResponseBytes)
            // 返回新的response
            return response.newBuilder()
                .body(newResponseBody)
                .build()
        } catch (e: IOException) {
            // IOExceptions are rethrown unchanged so that OkHttp keeps their original type.
            throw e
        } catch (e: Exception) {
            // Wrapping other exceptions, such as crypto or gzip errors, delivers them to callers
            // as IOException.
            throw IOException(e)
        }
    }
}
