/*
 * Builds and caches Retrofit service proxies for the API interfaces. Each proxy gets its own
 * OkHttpClient, which stamps client headers on every request and adds an Authorization token when
 * one is given. The public entry points lead to createCachedSecureService, which adds the RxJava2
 * call adapter, or to createCachedService, which adds none. Both first look up serviceCache by a
 * ServiceKey. All clients share the connection pool and logging interceptor set up in the
 * constructor. Before a new proxy is stored, evictOtherTokens drops cached proxies that differ
 * from it only in token, so each service configuration keeps at most one token.
 */
package tv.syvonex.coaching.core.api;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import tv.syvonex.coaching.core.enums.ApiHelper;
import tv.syvonex.coaching.core.di.AppComponent;
import tv.syvonex.coaching.core.util.AndroidUtils;

public class ApiClientFactory {
    /**
     * Values are cast back to the requested type on lookup; this holds because serviceClass is
     * part of the key.
     */
    private final Map<ServiceKey,Object> serviceCache = new HashMap<ServiceKey,Object>();
    /**
     * One instance is shared by every client built here, so the level chosen in the constructor
     * applies to all of them.
     */
    private HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
    /**
     * Shared by all clients, so requests from different services to the same host can reuse
     * connections.
     */
    private ConnectionPool connectionPool;

    public ApiClientFactory(boolean isDebug) {
        // BODY logs request and response lines, headers and bodies; NONE turns logging off.
        this.loggingInterceptor.setLevel(isDebug ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);
        // Keeps up to 20 idle connections and closes each one after 60 seconds unused.
        this.connectionPool = new ConnectionPool(20, 60L, TimeUnit.SECONDS);
    }

    /**
     * Goes through the RxJava2 adapter path, so interfaces returning Observable work.
     */
    public <S> S createService(ApiHelper apiHelper, Class<S> serviceClass, String authToken) {
        return this.createSecureServiceWithGson(apiHelper, serviceClass, authToken, null);
    }

    /**
     * Unlike createService, this takes the plain builder with no call adapter, so the interface
     * can use only Retrofit's built-in return types such as Call.
     */
    public <S> S createDefaultService(ApiHelper apiHelper, Class<S> serviceClass, String authToken) {
        return this.createServiceWithGson(apiHelper, serviceClass, authToken, null);
    }

    /**
     * The API helper and the access token are read from the session on each call, so a newly
     * stored token yields a new proxy and evicts the old one.
     */
    public <S> S createServiceForSession(AppComponent mSession, Class<S> serviceClass) {
        return this.createService(mSession.getApiHelper(), serviceClass, mSession.getTokenStore().getAccessToken());
    }

    /**
     * This method and createSecureServiceWithGson both pass true as isDebug, so buildUrl(true)
     * supplies the base URL and that URL is part of the cache key; a null gson selects the default
     * converter.
     */
    public <S> S createServiceWithGson(ApiHelper apiHelper, Class<S> serviceClass, String authToken, Gson gson) {
        return this.createCachedService(apiHelper, serviceClass, authToken, gson, true);
    }

    public <S> S createSecureServiceWithGson(ApiHelper apiHelper, Class<S> serviceClass, String authToken, Gson gson) {
        return this.createCachedSecureService(apiHelper, serviceClass, authToken, gson, true);
    }

    /**
     * Returns the cached proxy for an equal key. Otherwise it builds a client with the header
     * interceptor followed by the logging interceptor, creates the proxy through the
     * RxJava2-capable builder, evicts other-token entries and caches the result. The key holds
     * secure=true, so these entries never collide with ones from createCachedService.
     */
    public <S> S createCachedSecureService(final ApiHelper apiHelper, Class<S> serviceClass, final String authToken, Gson gson, boolean isDebug) {
        ServiceKey key = new ServiceKey(apiHelper.getVersionName(), gson, serviceClass, isDebug, authToken, true, apiHelper.buildUrl(isDebug));
        // A changed authToken misses the cache. Entries built for older tokens are dropped when the
        // new one is stored.
        S ret = (S)this.serviceCache.get(key);
        if (ret != null) {
            return ret;
        }
        // A new client is built on each cache miss; only the pool and the logging interceptor are
        // shared.
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        clientBuilder.addInterceptor(new Interceptor(){

            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                Request request = chain.request();
                Request.Builder builder = request.newBuilder();
                // newBuilder copies the original request, and header() replaces any value of the
                // same name, so these values override the same headers set on the interface
                // method.
                builder.header("User-Agent", AndroidUtils.getUserAgentInfo());
                builder.header("Accept-Language", AndroidUtils.getAcceptLanguageHeader());
                // apiHelper and authToken are captured when the proxy is built, so a cached proxy
                // keeps sending the token it was created with.
                builder.header("X-Syvonex-API-Version", apiHelper.getVersionName());
                builder.header("X-Syvonex-App-Name", AndroidUtils.getAppName());
                builder.method(request.method(), request.body());
                // With a null token no Authorization header is set, and any Authorization header
                // already on the request is left in place.
                if (authToken != null) {
                    builder.header("Authorization", authToken);
                }
                return chain.proceed(builder.build());
            }
        });
        // Added after the header interceptor, so the log shows the headers set above.
        clientBuilder.addInterceptor(this.loggingInterceptor);
        clientBuilder.connectionPool(this.connectionPool);
        OkHttpClient client = clientBuilder.build();
        Object retVal = this.newRetrofitBuilder(apiHelper, gson, isDebug).client(client).build().create(serviceClass);
        // Runs before put so the new entry is not itself removed.
        this.evictOtherTokens(key);
        this.serviceCache.put(key, retVal);
        return (S)retVal;
    }

    /**
     * Follows the same flow as createCachedSecureService, but the key holds secure=false and the
     * proxy comes from the builder without a call adapter.
     */
    public <S> S createCachedService(final ApiHelper apiHelper, Class<S> serviceClass, final String authToken, Gson gson, boolean isDebug) {
        ServiceKey key = new ServiceKey(apiHelper.getVersionName(), gson, serviceClass, isDebug, authToken, false, apiHelper.buildUrl(isDebug));
        S ret = (S)this.serviceCache.get(key);
        if (ret != null) {
            return ret;
        }
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        clientBuilder.addInterceptor(new Interceptor(){

            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                Request request = chain.request();
                Request.Builder builder = request.newBuilder();
                builder.header("User-Agent", AndroidUtils.getUserAgentInfo());
                builder.header("Accept-Language", AndroidUtils.getAcceptLanguageHeader());
                builder.header("X-Syvonex-API-Version", apiHelper.getVersionName());
                builder.header("X-Syvonex-App-Name", AndroidUtils.getAppName());
                builder.method(request.method(), request.body());
                if (authToken != null) {
                    builder.header("Authorization", authToken);
                }
                return chain.proceed(builder.build());
            }
        });
        // Setting the pool first does not change interceptor order: the header interceptor still
        // runs before logging.
        clientBuilder.connectionPool(this.connectionPool);
        clientBuilder.addInterceptor(this.loggingInterceptor);
        OkHttpClient client = clientBuilder.build();
        Object retVal = this.newPlainRetrofitBuilder(apiHelper, gson, isDebug).client(client).build().create(serviceClass);
        this.evictOtherTokens(key);
        this.serviceCache.put(key, retVal);
        return (S)retVal;
    }

    /**
     * Removes each cached key that matches key in every field except authToken. Example: a cached
     * UserApi entry for token A, with the same version, Gson, flags and URL, is removed when a
     * UserApi key for token B is about to be stored; an EventApi entry, or one with the other
     * secure flag, stays.
     */
    private void evictOtherTokens(ServiceKey key) {
        // Removing through the iterator avoids a ConcurrentModificationException during the walk.
        Iterator<ServiceKey> it = this.serviceCache.keySet().iterator();
        while (it.hasNext()) {
            ServiceKey k = it.next();
            // The same service as key in every part but the token, compared by ServiceKey.equals.
            if (key.equals(new ServiceKey(k.apiVersion, k.gson, k.serviceClass, k.debug, key.authToken, k.secure, k.baseUrl))) {
                it.remove();
            }
        }
    }

    /**
     * Uses the same base URL and converter choice as newPlainRetrofitBuilder, plus the RxJava2
     * call adapter that lets interface methods return Observable.
     */
    private Retrofit.Builder newRetrofitBuilder(ApiHelper apiHelper, Gson gson, boolean isDebug) {
        Retrofit.Builder builder = new Retrofit.Builder().baseUrl(apiHelper.buildUrl(isDebug)).addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        // A null gson falls back to GsonConverterFactory.create(), which uses a default Gson.
        if (gson != null) {
            builder.addConverterFactory(GsonConverterFactory.create(gson));
        } else {
            builder.addConverterFactory(GsonConverterFactory.create());
        }
        return builder;
    }

    /**
     * No client is set, so Retrofit creates its own OkHttpClient, without the header and logging
     * interceptors or the shared pool; the result is not cached.
     */
    public Retrofit buildRetrofit(ApiHelper apiHelper, Gson gson) {
        return this.newPlainRetrofitBuilder(apiHelper, gson, false).build();
    }

    private Retrofit.Builder newPlainRetrofitBuilder(ApiHelper apiHelper, Gson gson, boolean isDebug) {
        Retrofit.Builder builder = new Retrofit.Builder().baseUrl(apiHelper.buildUrl(isDebug));
        if (gson != null) {
            builder.addConverterFactory(GsonConverterFactory.create(gson));
        } else {
            builder.addConverterFactory(GsonConverterFactory.create());
        }
        return builder;
    }

    /**
     * Two keys are equal only when all seven fields match, and hashCode combines the same seven
     * fields, so equal keys hash alike.
     */
    public static class ServiceKey {
        public final String apiVersion;
        public final Gson gson;
        public final Class serviceClass;
        public final boolean debug;
        public final String authToken;
        public final boolean secure;
        public final String baseUrl;

        /**
         * apiVersion, serviceClass and baseUrl must be non-null, since equals and hashCode call
         * methods on them directly; gson and authToken may be null.
         */
        public ServiceKey(String apiVersion, Gson gson, Class serviceClass, boolean debug, String authToken, boolean secure, String baseUrl) {
            this.apiVersion = apiVersion;
            this.gson = gson;
            this.serviceClass = serviceClass;
            this.debug = debug;
            this.authToken = authToken;
            this.secure = secure;
            this.baseUrl = baseUrl;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            // An exact class check rather than instanceof, so an instance of a subclass never
            // equals a ServiceKey.
            if (o == null || ServiceKey.class != o.getClass()) {
                return false;
            }
            ServiceKey that = (ServiceKey)o;
            if (this.debug != that.debug) {
                return false;
            }
            if (this.secure != that.secure) {
                return false;
            }
            if (!this.apiVersion.equals(that.apiVersion)) {
                return false;
            }
            // Gson does not override equals, so this compares instances: two separately built Gson
            // objects with the same settings give different keys.
            if (this.gson != null ? !this.gson.equals(that.gson) : that.gson != null) {
                return false;
            }
            if (!this.serviceClass.equals(that.serviceClass)) {
                return false;
            }
            // Null-safe: two null tokens are equal, while a null token and a non-null token are
            // not.
            if (this.authToken != null ? !this.authToken.equals(that.authToken) : that.authToken != null) {
                return false;
            }
            return this.baseUrl.equals(that.baseUrl);
        }

        @Override
        public int hashCode() {
            // A 31-multiplier fold over the fields that equals compares. Each boolean adds 1 or 0,
            // so debug=true and secure=false contribute 1 and then 0 at their steps.
            int result = this.apiVersion.hashCode();
            result = 31 * result + (this.gson != null ? this.gson.hashCode() : 0);
            result = 31 * result + this.serviceClass.hashCode();
            result = 31 * result + (this.debug ? 1 : 0);
            result = 31 * result + (this.authToken != null ? this.authToken.hashCode() : 0);
            result = 31 * result + (this.secure ? 1 : 0);
            result = 31 * result + this.baseUrl.hashCode();
            return result;
        }
    }

}
