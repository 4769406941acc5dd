/*
 * Registers the app's HTTP stack in Koin as lazily built singletons, each made by a stateless
 * provider object that resolves its own dependencies from the scope. Gson feeds the converter
 * factory, and the logging interceptor plus a Context feed the OkHttp client. That client is
 * shared by two Retrofit instances. ConfigApi is created from the unqualified Retrofit and VpsApi
 * from the one qualified "vpn". Lookups happen at first get, so declaration order does not matter,
 * but a Context must be resolvable in the scope.
 */
package app.network.di

import android.content.Context
import android.content.pm.ApplicationInfo
import app.api.ConfigApi
import app.api.VpsApi
import app.interceptor.EncryptInterceptor
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import org.koin.core.module.Module
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

/**
 * Implements (Module) -> Unit so it can be passed directly as the module declaration; invoke runs
 * when module(...) builds the module.
 */
object NetworkModuleDefinition : (Module) -> Unit {

    override fun invoke(module: Module) {
        declareDefinitions(module)
    }

    private fun declareDefinitions(module: Module) {

        with(module) {
            // Each single is created on first resolution and then cached; this is the Scope and it
            // the ParametersHolder, which no provider reads.
            single { GsonProvider(this, it) }
            single { OkHttpClientProvider(this, it) }
            single { LoggingInterceptorProvider(this, it) }
            single { ScalarsConverterProvider(this, it) }
            single { GsonConverterProvider(this, it) }
            single { RxCallAdapterProvider(this, it) }
            single { MainRetrofitProvider(this, it) }
            // The qualifier keeps this second Retrofit distinct; an unqualified get<Retrofit>()
            // returns the one declared just above instead.
            single(qualifier = named("vpn")) { VpnRetrofitProvider(this, it) }
            single { VpsApiProvider(this, it) }
            single { ConfigApiProvider(this, it) }
        }
    }

    object GsonProvider : Function2<Scope, ParametersHolder, Gson> {
        override fun invoke(scope: Scope, params: ParametersHolder): Gson {
            val gsonBuilder = GsonBuilder()
            // Lenient mode lets conversion accept JSON that strict parsing rejects, such as
            // unquoted names or single-quoted strings.
            gsonBuilder.setLenient()
            return gsonBuilder.create()
        }
    }

    object OkHttpClientProvider : Function2<Scope, ParametersHolder, OkHttpClient> {
        override fun invoke(scope: Scope, params: ParametersHolder): OkHttpClient {
            val client = OkHttpClient.Builder()
            // Each timeout applies on its own, so a call can fail after 25 seconds spent
            // connecting, reading or writing alone.
            client.connectTimeout(25, TimeUnit.SECONDS)
            client.readTimeout(25, TimeUnit.SECONDS)
            client.writeTimeout(25, TimeUnit.SECONDS)
            // Application interceptors run in the order added, so logging sees each request before
            // EncryptInterceptor and each response after it.
            client.addInterceptor(scope.get<HttpLoggingInterceptor>())
            // Needs a Context definition elsewhere in the Koin application; without one, building
            // the client throws at first resolution.
            client.addInterceptor(EncryptInterceptor(scope.get<Context>()))
            return client.build()
        }
    }

    object LoggingInterceptorProvider : Function2<Scope, ParametersHolder, HttpLoggingInterceptor> {
        override fun invoke(scope: Scope, params: ParametersHolder): HttpLoggingInterceptor {
            val logging = HttpLoggingInterceptor()
            // Bodies go to the log only in a debuggable build; a release build logs none.
            val debuggable = scope.get<Context>().applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
            logging.level = if (debuggable) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.NONE
            return logging
        }
    }

    object ScalarsConverterProvider : Function2<Scope, ParametersHolder, ScalarsConverterFactory> {
        override fun invoke(scope: Scope, params: ParametersHolder): ScalarsConverterFactory {
            return ScalarsConverterFactory.create()
        }
    }

    object GsonConverterProvider : Function2<Scope, ParametersHolder, GsonConverterFactory> {
        override fun invoke(scope: Scope, params: ParametersHolder): GsonConverterFactory {
            // Reuses the lenient Gson singleton, so both Retrofit instances parse with the same
            // settings.
            return GsonConverterFactory.create(scope.get<Gson>())
        }
    }

    object RxCallAdapterProvider : Function2<Scope, ParametersHolder, RxJava2CallAdapterFactory> {
        override fun invoke(scope: Scope, params: ParametersHolder): RxJava2CallAdapterFactory {
            return RxJava2CallAdapterFactory.create()
        }
    }

    object MainRetrofitProvider : Function2<Scope, ParametersHolder, Retrofit> {
        override fun invoke(scope: Scope, params: ParametersHolder): Retrofit {

            val retrofit = Retrofit.Builder()
            retrofit.baseUrl("https://api.vpnservice.example/")
            retrofit.client(scope.get<OkHttpClient>())
            // The RxJava2 adapter lets ConfigApi methods return Rx types; body conversion here
            // goes through Gson only.
            retrofit.addCallAdapterFactory(scope.get<RxJava2CallAdapterFactory>())
            retrofit.addConverterFactory(scope.get<GsonConverterFactory>())
            return retrofit.build()
        }
    }

    object VpnRetrofitProvider : Function2<Scope, ParametersHolder, Retrofit> {
        override fun invoke(scope: Scope, params: ParametersHolder): Retrofit {

            val retrofit = Retrofit.Builder()
            retrofit.baseUrl("https://api.vpnservice.example/")
            retrofit.client(scope.get<OkHttpClient>())
            // Retrofit tries converter factories in order, so String and primitive bodies go
            // through scalars before Gson is consulted.
            retrofit.addConverterFactory(scope.get<ScalarsConverterFactory>())
            retrofit.addConverterFactory(scope.get<GsonConverterFactory>())
            return retrofit.build()

        }
    }

    object VpsApiProvider : Function2<Scope, ParametersHolder, VpsApi> {
        override fun invoke(scope: Scope, params: ParametersHolder): VpsApi {
            // Resolves the "vpn" Retrofit, so VpsApi gets scalar conversion but no RxJava2
            // adapter.
            val retrofit = scope.get<Retrofit>(qualifier = named("vpn"))
            return retrofit.create(VpsApi::class.java)
        }
    }

    object ConfigApiProvider : Function2<Scope, ParametersHolder, ConfigApi> {
        override fun invoke(scope: Scope, params: ParametersHolder): ConfigApi {
            // An unqualified lookup yields MainRetrofitProvider's instance, with the RxJava2
            // adapter and Gson conversion.
            val retrofit = scope.get<Retrofit>()
            return retrofit.create(ConfigApi::class.java)
        }
    }

}
