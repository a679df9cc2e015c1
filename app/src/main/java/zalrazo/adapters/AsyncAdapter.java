/*
 * Runs one HTTP request to the app's API on an AsyncTask and hands the JSON-decoded body to a
 * RequestCallback on the main thread. Each constructor builds the full URL by prefixing the
 * configured API endpoint, records method, body and query parameters, then calls start(), which
 * configures the RestTemplate, headers and Jackson converter and executes the task, so creating an
 * instance sends the request. doInBackground stores any failure in a field instead of throwing.
 * onPostExecute and onCancelled read that field to choose between reporting the result and running
 * error handling (logout on 401, analytics, toast) before calling back with isError true.
 */
package zalrazo.adapters;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.belnotra.weather.app.R;
import com.belnotra.weather.app.common.WeatherAppApplication;

import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.client.SimpleClientHttpRequestFactory;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.web.client.HttpStatusCodeException;
import org.springframework.web.client.ResourceAccessException;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.util.UriComponentsBuilder;

import zalrazo.managers.UserManager;
import zalrazo.pha.exceptions.WebException;
import zalrazo.pha.model.IdEntity;
import zalrazo.util.AlertUtils;
import zalrazo.util.UserAnalyticsWrapper;

public class AsyncAdapter<Result> extends AsyncTask<Void,Void,Result> {
    /**
     * Shared by all instances for parsing error bodies and for createMultipartFromObject; it is
     * separate from the converter's mapper, so unknown properties still fail here and the parse
     * error falls back to the default message.
     */
    private static final ObjectMapper objectMapper = new ObjectMapper();
    private final String TAG = "AsyncAdapter";
    private final RestTemplate restTemplate = new RestTemplate();
    private final HttpHeaders requestHeaders = new HttpHeaders();
    private final Class<Result> clazz;
    private final String path;
    private final Map<String, ?> urlParams;
    private final HttpMethod method;
    private final Object body;
    /**
     * Written on the background thread in doInBackground and read on the main thread afterwards;
     * non-null means the request failed.
     */
    private Exception exception;
    private boolean shouldShowErrorInfo = true;

    private final RequestCallback<Result> requestCallback;

    public AsyncAdapter(Class<Result> clazz, String url, Map<String, ?> urlParams, RequestCallback<Result> requestCallback) {
        this.clazz = clazz;
        if (prependBasePath()) {
            this.path = WeatherAppApplication.getInstance().getStormpins().getAPIENDPOINT() + url;
        } else {
            this.path = url;
        }
        this.requestCallback = requestCallback;
        this.method = HttpMethod.GET;
        this.body = null;
        this.urlParams = urlParams;

        // Must stay last: start() executes the task, so every field that start() or doInBackground
        // reads has to be assigned first.
        start();
    }

    /**
     * With shouldShowErrorInfo false, alertForError returns at once: no logout on 401, no
     * analytics entry and no toast, though the callback still gets isError true.
     */
    public AsyncAdapter(Class<Result> clazz, String url, Map<String, ?> urlParams, RequestCallback<Result> requestCallback, boolean shouldShowErrorInfo) {
        this.clazz = clazz;
        if (prependBasePath()) {
            this.path = WeatherAppApplication.getInstance().getStormpins().getAPIENDPOINT() + url;
        } else {
            this.path = url;
        }
        this.requestCallback = requestCallback;
        this.method = HttpMethod.GET;
        this.body = null;
        this.urlParams = urlParams;
        this.shouldShowErrorInfo = shouldShowErrorInfo;

        start();
    }

    /**
     * Request with a body for any method; the Jackson converter serializes the body, and the empty
     * parameter map adds no query string.
     */
    public AsyncAdapter(Class<Result> clazz, String url, HttpMethod method, Object body, RequestCallback<Result> callback) {
        this.clazz = clazz;
        if (prependBasePath()) {
            this.path = WeatherAppApplication.getInstance().getStormpins().getAPIENDPOINT() + url;
        } else {
            this.path = url;
        }
        this.requestCallback = callback;
        this.method = method;
        this.body = body;
        this.urlParams = new HashMap<>();

        start();
    }

    public AsyncAdapter(Class<Result> clazz, String url, RequestCallback<Result> callback) {
        this.clazz = clazz;
        if (prependBasePath()) {
            this.path = WeatherAppApplication.getInstance().getStormpins().getAPIENDPOINT() + url;
        } else {
            this.path = url;
        }
        this.requestCallback = callback;
        this.method = HttpMethod.GET;
        this.body = null;
        this.urlParams = new HashMap<>();

        start();
    }

    /**
     * Runs from the constructor, so overrides of useAuthHeader and contentType execute before any
     * subclass constructor body and cannot rely on subclass fields.
     */
    private void start() {
        final SimpleClientHttpRequestFactory factory = new HttpFactory();
        // Streams the request body to the connection instead of buffering it in memory first.
        factory.setBufferRequestBody(false);
        this.restTemplate.setRequestFactory(factory);

        if (useAuthHeader()) {
            // The header value is read from UserManager now, at construction, so a later token
            // change does not affect a request already created.
            this.requestHeaders.setAuthorization(UserManager.getInstance().getAuthHeader());
        }

        this.requestHeaders.setAccept(Collections.singletonList(MediaType.APPLICATION_JSON));
        this.requestHeaders.setContentType(this.contentType());
        this.requestHeaders.add("Cookie", "applicationId=" + WeatherAppApplication.getApplicationId());

        // Replaces the default converter list with the single Jackson converter, so only JSON
        // bodies can be read or written.
        this.restTemplate.setMessageConverters(this.messageConverters());
        this.execute();
    }

    protected MediaType contentType() {
        return MediaType.APPLICATION_JSON;
    }

    public List<HttpMessageConverter<?>> messageConverters() {
        MappingJackson2HttpMessageConverter converter = new MappingJackson2HttpMessageConverter();
        // Extra fields in a response are ignored instead of failing the request.
        converter.getObjectMapper().disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
        List<HttpMessageConverter<?>> converters = new ArrayList<>();
        converters.add(converter);
        return converters;
    }

    @Override
    protected Result doInBackground(Void... params) {
        try {
            // A malformed path makes URI.create throw; the catch stores it like any other failure,
            // so the caller gets isError true and the generic error toast.
            URI uri = URI.create(this.path);

            Log.d(TAG, "doInBackground: Hitting URI:  " + this.path + " with params: " + urlParams);

            if (this.urlParams != null) {
                final UriComponentsBuilder builder = UriComponentsBuilder.fromUri(uri);
                // Each entry becomes a query parameter, e.g. {page=2} on a path ending in
                // /messages yields /messages?page=2.
                for (String key : this.urlParams.keySet()) builder.queryParam(key, this.urlParams.get(key));
                uri = builder.build().toUri();
            }
            final HttpEntity<Object> entity = new HttpEntity<>(this.body, this.requestHeaders);
            // RestTemplate's default error handler throws an HttpStatusCodeException subclass for
            // 4xx and 5xx replies, which alertForError inspects; a 2xx reply with no body returns
            // null with no exception, so the callback gets null and isError false.
            return this.restTemplate.exchange(uri, this.method, entity, this.clazz).getBody();
        } catch (Exception e) {
            exception = e;
            return null;
        }
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected void onPostExecute(Result fetchedResults) {
        if(exception != null) {
            alertForError(exception);
            requestCallback.onComplete(null, true);
        } else {
            Log.d(TAG, "onPostExecute: Fetched Results:  " + fetchedResults);
            requestCallback.onComplete(fetchedResults, false);
        }
    }

    @Override
    protected void onCancelled(Result result) {
        if(exception != null) {
            alertForError(exception);
            requestCallback.onComplete(null, true);
        } else {
            Log.d(TAG, "onCancelled: Cancelled Results:  " + result);
            requestCallback.onComplete(result, true);
        }
    }

    private void alertForError(Exception e){
        if(!this.shouldShowErrorInfo){
            return;
        }
        // A 401 while a real user (not ZERO_ID) is logged in logs that user out and stops there,
        // skipping analytics and toast; for no user or the zero id the 401 falls through to normal
        // reporting.
        if(e instanceof HttpStatusCodeException && ((HttpStatusCodeException) e).getStatusCode() == HttpStatus.UNAUTHORIZED) {
            if(UserManager.getInstance().getLoggedInUserId() != null && !UserManager.getInstance().getLoggedInUserId().toString().equals(IdEntity.ZERO_ID.toString())) {
                UserManager.getInstance().logout();
                return;
            }
        }

        // Logged before the shouldAlertForError check, so subclasses that suppress the toast still
        // record the error.
        UserAnalyticsWrapper.logError(UserAnalyticsWrapper.Error.GENERAL_SERVICE_ERRROR, systemMessageForError(e), e);
        if(!shouldAlertForError(e)) {
            return;
        }

        final Toast toast = AlertUtils.toast(messageForError(e), Toast.LENGTH_LONG);
        toast.show();
        toast.show();
        toast.show();
    }

    private WebException bodyToWebException(byte[] body) throws IOException {
        return objectMapper.readValue(body, WebException.class);
    }

    /**
     * Text for analytics: the server's detail for HTTP errors, the no-internet string for
     * connection failures, otherwise the exception's own message, which is also kept when the
     * error body cannot be parsed.
     */
    private String systemMessageForError(Exception e) {
        String message = e.getMessage();
        if(e instanceof HttpStatusCodeException){
            try {
                message = bodyToWebException(((HttpStatusCodeException) e).getResponseBodyAsByteArray()).getDetail();
            } catch (IOException re) {
            }
        } else if( e instanceof ResourceAccessException) {
            message = WeatherAppApplication.getContext().getString(R.string.no_internet);
        }

        return message;
    }

    /**
     * User-facing text chosen like systemMessageForError, but starting from the generic
     * unknown-error string instead of the raw exception message.
     */
    public String messageForError(Exception e) {
        String message = WeatherAppApplication.getContext().getString(R.string.unknown_error_body);
        if(e instanceof HttpStatusCodeException){
            try {
                message = bodyToWebException(((HttpStatusCodeException) e).getResponseBodyAsByteArray()).getDetail();
            } catch (IOException ex) {

            }
        } else if( e instanceof ResourceAccessException) {
            message = WeatherAppApplication.getContext().getString(R.string.no_internet);
        }
        return message;
    }

    /**
     * Serializes the object with the shared mapper and pairs the JSON text with an
     * application/json Content-Type; serialization failures propagate as JsonProcessingException.
     */
    public static HttpEntity<String> createMultipartFromObject(Object object) throws JsonProcessingException {
        final String json = objectMapper.writeValueAsString(object);

        final HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);

        return new HttpEntity<String>(json, headers);
    }

    /**
     * Always true, so every constructor prefixes the API endpoint; being private, it cannot be
     * overridden.
     */
    private boolean prependBasePath() {
        return true;
    }

    /**
     * Subclasses return false to skip the toast for chosen errors; logout and analytics still run
     * before this check.
     */
    protected boolean shouldAlertForError(Exception e){
        return true;
    }

    /**
     * Subclasses return false to send no Authorization header; it is read once, inside start().
     */
    protected boolean useAuthHeader() {
        return true;
    }

    private static class HttpFactory extends SimpleClientHttpRequestFactory {
    }

}
