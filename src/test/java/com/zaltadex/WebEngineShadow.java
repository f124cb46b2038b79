package com.zaltadex;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.htmlunit.BrowserVersion;
import org.htmlunit.HttpMethod;
import org.htmlunit.Page;
import org.htmlunit.WebClient;
import org.htmlunit.WebConnection;
import org.htmlunit.WebRequest;
import org.htmlunit.WebResponse;
import org.htmlunit.WebResponseData;
import org.htmlunit.WebWindow;
import org.htmlunit.corejs.javascript.BaseFunction;
import org.htmlunit.corejs.javascript.Context;
import org.htmlunit.corejs.javascript.NativeJSON;
import org.htmlunit.corejs.javascript.NativeObject;
import org.htmlunit.corejs.javascript.Scriptable;
import org.htmlunit.corejs.javascript.ScriptableObject;
import org.htmlunit.corejs.javascript.Undefined;
import org.htmlunit.html.HtmlPage;
import org.htmlunit.util.NameValuePair;
import org.htmlunit.util.UrlUtils;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The host's web engine. Robolectric's WebView loads nothing and runs no script; with this shadow
 * (registered by @Config(shadows = WebEngineShadow.class)) each android.webkit.WebView, the one
 * under the X5 WebView too, hands on to its own HtmlUnit browser:
 * - loadUrl of an asset page (file:///android_asset/..., read through the app's AssetManager), a
 *   file or an http address loads the page there; the view's clients get onPageStarted, the title,
 *   the progress and onPageFinished (onReceivedError first when it fails) on the main looper;
 * - a link the page follows in its own window goes to the WebViewClient's shouldOverrideUrlLoading,
 *   and is loaded unless the client takes it;
 * - loadUrl("javascript:...") and evaluateJavascript run in the page; the callback gets the
 *   result as JSON, "null" for none, as on a device;
 * - an object added with addJavascriptInterface is window.&lt;name&gt; in every page loaded after it,
 *   with its @JavascriptInterface methods only.
 * Robolectric's own bookkeeping (the last loaded url, history, the interfaces) stays.
 */
@Implements(WebView.class)
public class WebEngineShadow extends ShadowWebView {
    private static final String ASSETS = "/android_asset/";

    @RealObject
    private WebView view;
    private final Map<String, Object> bridges = new LinkedHashMap<>();
    private Browser browser;

    @Implementation
    @Override
    protected void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        if (url.startsWith("javascript:")) {
            main(() -> run(Uri.decode(url.substring("javascript:".length()))));
            return;
        }
        super.loadUrl(url, additionalHttpHeaders);
        pushEntryToHistory(url);
        open(url, additionalHttpHeaders);
    }

    @Implementation
    @Override
    protected void evaluateJavascript(String script, ValueCallback<String> callback) {
        super.evaluateJavascript(script, callback);
        main(() -> {
            String result = run(script);
            if (callback != null) callback.onReceiveValue(result);
        });
    }

    @Implementation
    @Override
    protected void addJavascriptInterface(Object object, String name) {
        super.addJavascriptInterface(object, name);
        bridges.put(name, object);
    }

    @Implementation
    @Override
    protected void removeJavascriptInterface(String name) {
        super.removeJavascriptInterface(name);
        bridges.remove(name);
    }

    @Implementation
    @Override
    protected String getTitle() {
        Page page = browser == null ? null : browser.getCurrentWindow().getEnclosedPage();
        return page instanceof HtmlPage ? ((HtmlPage) page).getTitleText() : super.getTitle();
    }

    @Implementation
    @Override
    protected void goBack() {
        if (!canGoBack()) return;
        super.goBack();
        open(getUrl(), null);
    }

    @Implementation
    @Override
    protected void goForward() {
        if (!canGoForward()) return;
        super.goForward();
        open(getUrl(), null);
    }

    @Implementation
    @Override
    protected void reload() {
        super.reload();
        if (getUrl() != null) open(getUrl(), null);
    }

    @Implementation
    @Override
    protected void destroy() {
        super.destroy();
        if (browser != null) browser.close();
        browser = null;
    }

    private static void main(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private Browser browser() {
        if (browser == null) browser = new Browser();
        return browser;
    }

    /** Loads the page in the engine, reporting to the view's clients as a device's engine does. */
    private void open(String url, Map<String, String> headers) {
        main(() -> {
            if (wasDestroyCalled()) return;
            WebViewClient client = getWebViewClient();
            WebChromeClient chrome = getWebChromeClient();
            if (client != null) client.onPageStarted(view, url, null);
            try {
                browser().getOptions().setJavaScriptEnabled(getSettings().getJavaScriptEnabled());
                WebRequest request = new WebRequest(UrlUtils.toUrlUnsafe(url));
                if (headers != null) request.setAdditionalHeaders(headers);
                Page page = browser().getPage(request);
                if (chrome != null && page instanceof HtmlPage) chrome.onReceivedTitle(view, ((HtmlPage) page).getTitleText());
            } catch (IOException | RuntimeException e) {
                if (client != null) client.onReceivedError(view, WebViewClient.ERROR_CONNECT, String.valueOf(e), url);
            }
            if (chrome != null) chrome.onProgressChanged(view, 100);
            if (client != null) client.onPageFinished(view, url);
        });
    }

    /** Runs script in the page shown; its result as JSON ("null" where it gives no value). */
    private String run(String script) {
        Page page = browser().getCurrentWindow().getEnclosedPage();
        if (!(page instanceof HtmlPage)) return "null";
        Object value = ((HtmlPage) page).executeJavaScript(script).getJavaScriptResult();
        Scriptable scope = page.getEnclosingWindow().getScriptableObject();
        Object json = browser.getJavaScriptEngine().getContextFactory()
                .call(cx -> NativeJSON.stringify(cx, scope, value, null, null));
        return json instanceof CharSequence ? json.toString() : "null";
    }

    /** One view's browser: the app's assets as file:///android_asset/, its links through the client. */
    private final class Browser extends WebClient {
        Browser() {
            super(BrowserVersion.CHROME);
            getOptions().setThrowExceptionOnScriptError(false);
            getOptions().setThrowExceptionOnFailingStatusCode(false);
            setWebConnection(new JdkConnection());
        }

        @Override
        public WebResponse loadWebResponse(WebRequest request) throws IOException {
            URL url = request.getUrl();
            if (!"file".equals(url.getProtocol()) || !url.getPath().startsWith(ASSETS)) return super.loadWebResponse(request);
            String path = Uri.decode(url.getPath().substring(ASSETS.length()));
            byte[] body;
            int status = 200;
            try (InputStream in = view.getContext().getAssets().open(path)) {
                body = in.readAllBytes();
            } catch (FileNotFoundException e) {
                body = new byte[0];
                status = 404;
            }
            String type = URLConnection.guessContentTypeFromName(path);
            return new WebResponse(new WebResponseData(body, status, status == 200 ? "OK" : "Not Found",
                    Collections.singletonList(new NameValuePair("Content-Type", type == null ? "application/octet-stream" : type))),
                    request, 0);
        }

        /** A new page's window gets the view's JavaScript interfaces before the page's script runs. */
        @Override
        public void initialize(WebWindow window, Page page) {
            super.initialize(window, page);
            Scriptable scope = window.getScriptableObject();
            bridges.forEach((name, object) -> ScriptableObject.putProperty(scope, name, bridge(object, scope)));
        }

        /** A link followed in the page's own window is the client's to take, else the view loads it. */
        @Override
        public void download(WebWindow from, String target, WebRequest request, boolean checkHash,
                             String forceAttachmentWithFilename, String description) {
            URL url = request.getUrl();
            String address = url.toExternalForm().replaceFirst("^file:/(?!/)", "file:///"); // as a device writes it
            boolean self = target == null || target.isEmpty() || "_self".equals(target) || "_top".equals(target);
            Page current = from.getEnclosedPage();
            if (from != from.getTopWindow() || !self || request.getHttpMethod() != HttpMethod.GET
                    || url.getRef() != null && current != null && url.sameFile(current.getUrl())) {
                super.download(from, target, request, checkHash, forceAttachmentWithFilename, description);
                return;
            }
            main(() -> {
                WebViewClient client = getWebViewClient();
                if (client == null || !client.shouldOverrideUrlLoading(view, address)) view.loadUrl(address);
            });
        }
    }

    /**
     * HtmlUnit's requests through the JDK's HttpURLConnection: its own connection needs Apache
     * HttpClient 4.5, whose org.apache.http classes Android's older ones (in android-all, which
     * Robolectric's sandbox loads first) hide.
     */
    private static final class JdkConnection implements WebConnection {
        @Override
        public WebResponse getResponse(WebRequest request) throws IOException {
            long start = System.currentTimeMillis();
            HttpURLConnection c = (HttpURLConnection) request.getUrl().openConnection();
            c.setInstanceFollowRedirects(false); // HtmlUnit follows them itself
            c.setRequestMethod(request.getHttpMethod().name());
            request.getAdditionalHeaders().forEach(c::setRequestProperty);
            String body = request.getRequestBody();
            if (body == null && request.getHttpMethod() == HttpMethod.POST) {
                StringBuilder form = new StringBuilder();
                for (NameValuePair p : request.getRequestParameters()) {
                    form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(p.getName(), StandardCharsets.UTF_8))
                            .append('=').append(URLEncoder.encode(p.getValue(), StandardCharsets.UTF_8));
                }
                body = form.toString();
                c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            }
            if (body != null) {
                c.setDoOutput(true);
                try (OutputStream out = c.getOutputStream()) {
                    out.write(body.getBytes(request.getCharset()));
                }
            }
            int status = c.getResponseCode();
            List<NameValuePair> headers = new ArrayList<>();
            c.getHeaderFields().forEach((name, values) -> {
                if (name != null) values.forEach(v -> headers.add(new NameValuePair(name, v)));
            });
            InputStream in = status >= 400 ? c.getErrorStream() : c.getInputStream();
            byte[] content = in == null ? new byte[0] : in.readAllBytes();
            c.disconnect();
            return new WebResponse(new WebResponseData(content, status, String.valueOf(c.getResponseMessage()), headers),
                    request, System.currentTimeMillis() - start);
        }

        @Override
        public void close() {
        }
    }

    /** The page's side of a JavaScript interface: its @JavascriptInterface methods, by name and count of arguments. */
    private static Scriptable bridge(Object object, Scriptable scope) {
        NativeObject bridge = new NativeObject();
        bridge.setParentScope(scope);
        bridge.setPrototype(ScriptableObject.getObjectPrototype(scope));
        for (Method m : object.getClass().getMethods()) {
            if (!m.isAnnotationPresent(JavascriptInterface.class) || bridge.has(m.getName(), bridge)) continue;
            bridge.put(m.getName(), bridge, new BaseFunction(scope, ScriptableObject.getFunctionPrototype(scope)) {
                @Override
                public Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
                    for (Method method : object.getClass().getMethods()) {
                        Class<?>[] types = method.getParameterTypes();
                        if (!method.getName().equals(m.getName()) || types.length != args.length
                                || !method.isAnnotationPresent(JavascriptInterface.class)) continue;
                        Object[] values = new Object[args.length];
                        for (int i = 0; i < args.length; i++) {
                            boolean none = args[i] == null || args[i] == Undefined.instance;
                            values[i] = none && !types[i].isPrimitive() ? null : Context.jsToJava(args[i], types[i]);
                        }
                        try {
                            Object result = method.invoke(object, values);
                            return method.getReturnType() == void.class ? Undefined.instance : Context.javaToJS(result, scope);
                        } catch (ReflectiveOperationException e) {
                            throw Context.throwAsScriptRuntimeEx(e);
                        }
                    }
                    throw Context.reportRuntimeError("Method not found");
                }
            });
        }
        return bridge;
    }
}
