/*
 * Lets the user pick a place and returns it to the caller as JSON. Once the Play services client
 * connects in onStart, an empty search field loads the places likely at the device's position.
 * Typed text is debounced and sent as an autocomplete query biased to a small box around the saved
 * location. Each prediction is then looked up by id and appended to the shared locations list, and
 * every change is posted to the adapter as a copy. Tapping a row serializes that entry into the
 * result intent and finishes.
 */
package com.ixnelio.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixnelio.R;
import com.ixnelio.adapter.PlaceAddAdapter;
import com.ixnelio.data.location.LocationTracker;
import com.ixnelio.data.models.location.PlaceDetails;
import com.ixnelio.data.models.location.PlaceSearchResult;
import com.ixnelio.helper.GsonUtils;
import com.ixnelio.ui.dialog.DialogMessage;
import com.ixnelio.ui.view.KBFrameLayout;
import com.ixnelio.util.ScreenUtils;
import com.ixnelio.util.log.LogTag;
import com.ixnelio.util.log.Logger;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.AutocompletePrediction;
import com.google.android.gms.location.places.AutocompletePredictionBuffer;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.PlaceBuffer;
import com.google.android.gms.location.places.PlaceLikelihood;
import com.google.android.gms.location.places.PlaceLikelihoodBuffer;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;

public class AddLocationActivity extends AbstractBaseActivity {

    /**
     * Status message that the current-places callback treats as a failure: it shows the location
     * error instead of a list.
     */
    public static String INTERNAL_ERROR_STATUS = "INTERNAL_ERROR";

    /**
     * Intent extra key under which selectLocation puts the JSON of the chosen PlaceSearchResult.
     */
    public static String EXTRA_LOCATION = "LOCATION";

    /**
     * Built in onCreate, connected in onStart and disconnected in onStop. Every Places request
     * here goes through it, and each successful connection triggers a search.
     */
    private GoogleApiClient googleApiClient;

    // Класс для отображения мест
    PlaceAddAdapter locationAdapter;

    /**
     * Backing list for the rows. The adapter only gets copies of it in the same order, so a tapped
     * position indexes straight into this list. It is cleared by each successful autocomplete
     * response and by each current-places response.
     */
    ArrayList<PlaceSearchResult> locations = new ArrayList<>();

    // Номер текущего набора предложений; ответы с деталями от прежних наборов отбрасываются
    private int searchGeneration;

    /**
     * Search field. Its text decides between the current-places load and an autocomplete search,
     * both on connect and through SearchWatcher.
     */
    public TextView searchInput;

    // Кнопка завершения
    View doneButton;

    // Элемент компоновки, чтобы снять фокус с EditText.
    private View focusDummyView;

    // Обрабатывает изменения размеров клавиатуры(на аппарате)
    private KBFrameLayout keyboardLayout;

    // Слушатель изменений размеров клавиатуры
    // Используется чтобы прятать курсор с EditText
    private KBFrameLayout.KeyboardListener keyboardListener = new KBFrameLayout.KeyboardListener() {
        @Override
        public void onSoftKeyboardOpen(int keyboardHeight, int orientation) {

        }

        @Override
        public void onSoftKeyboardClose() {
            // Moving focus to the dummy view takes the cursor off the search field once the
            // keyboard is dismissed.
            focusDummyView.requestFocus();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Устанавливаем разметку
        setContentView(R.layout.activity_add_location);

        searchInput = (TextView) findViewById(R.id.search_text);

        // Находим кнопку отмены
        View cancelButton = findViewById(R.id.btn_cancel);

        // Получаем фейковый View для потери фокуса на EditText
        focusDummyView = findViewById(R.id.focusDummy);

        // Находим кнопку добавления
        doneButton = findViewById(R.id.btn_done);

        // Находим ListView с ресурсами
        ListView list = (ListView) findViewById(R.id.list_locations);

        // Устанавливаем слушатель нажатий на кнопки
        cancelButton.setOnClickListener(view -> finish());
        // Done starts disabled and is only enabled by selectLocation, which finishes by itself.
        // Finishing here sets no result, so the caller gets the default RESULT_CANCELED.
        doneButton.setOnClickListener(view -> {
            if (doneButton.isEnabled()) {
                finish();
            }
        });
        doneButton.setEnabled(false);

        // Both Places APIs are registered: geo data for autocomplete and lookups by id, and place
        // detection for the current-place query.
        googleApiClient = new GoogleApiClient.Builder(this)
                .addApi(Places.GEO_DATA_API)
                .addApi(Places.PLACE_DETECTION_API)
                .addConnectionCallbacks(connectionCallbacks)
                .addOnConnectionFailedListener(connectionFailedListener)
                .build();

        searchInput.addTextChangedListener(new SearchWatcher(this));

        // The adapter starts empty and only receives rows through setPlaces calls posted on the
        // handler.
        locationAdapter = new PlaceAddAdapter(this, new ArrayList<PlaceSearchResult>());
        list.setAdapter(locationAdapter);
        // The click position indexes locations rather than the adapter's own copy. Any failure
        // while selecting, such as an out-of-range position, is reported and the screen stays
        // open.
        list.setOnItemClickListener((parent, view, position, id) -> {
            try {
                selectLocation(locations.get(position));
            } catch (Exception ex) {
                Logger.report(ex);
            }
        });

        // The keyboard listener is attached to this layout only between onResume and onPause.
        keyboardLayout = (KBFrameLayout) findViewById(R.id.frame_layout);

        // Убираем фокус с EditText
        focusDummyView.requestFocus();
    }

    /**
     * Начальный обратный вызов соединения
     */
    private GoogleApiClient.ConnectionCallbacks connectionCallbacks = new GoogleApiClient.ConnectionCallbacks() {
        @Override
        public void onConnected(Bundle bundle) {
            Logger.info("GoogleApiClient.ConnectionCallbacks onConnected", LogTag.places_api);
            // Runs after every successful connection, so returning to the screen after onStop
            // reloads results for whatever the field holds.
            searchForInput();
        }

        @Override
        public void onConnectionSuspended(int i) {
            Logger.info("GoogleApiClient.ConnectionCallbacks onConnectionSuspended", LogTag.places_api);
        }
    };

    /**
     * Начальный обратный вызов ошибки соединения
     */
    private GoogleApiClient.OnConnectionFailedListener connectionFailedListener =
            result -> onErrorMessage(new DialogMessage(result.getErrorMessage()));

    /**
     * Ответ на запрос текущих/локальных мест
     */
    private ResultCallback<PlaceLikelihoodBuffer> placeLikelihoodCallback = new CurrentPlacesCallback(this);

    /**
     * Промежуточная индикация, что ресурс был найден/выбран
     * @param location - выбранный ресурс
     */
    private void selectLocation(PlaceSearchResult location) {
        try {
            // Enabling done comes before the result is built. If serialization or the intent
            // fails, the button is turned off again and the screen stays open.
            doneButton.setEnabled(true);
            String locationJson = GsonUtils.toJson(location);

            final Intent intent = new Intent();
            intent.putExtra(EXTRA_LOCATION, locationJson);

            setResult(Activity.RESULT_OK, intent);
            finish();
        } catch (Exception ex) {
            Logger.report(ex);
            doneButton.setEnabled(false);
        }
    }

    /**
     * Ответ на запрос мест, найденных по ключу
     */
    private ResultCallback<AutocompletePredictionBuffer> autocompleteCallback = this::handleAutocompleteResult;

    @Override
    protected void onStart() {
        super.onStart();
        // Connecting here and disconnecting in onStop ties Places requests to the started state,
        // and onConnected starts the first query.
        googleApiClient.connect();
    }

    @Override
    protected void onResume() {
        super.onResume();
        keyboardLayout.setListener(keyboardListener);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ScreenUtils.hideKeyboard(this, searchInput);
        keyboardLayout.clearListener();
    }

    @Override
    protected void onDestroy() {
        keyboardLayout.removeListener();
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        googleApiClient.disconnect();
        super.onStop();
    }

    /**
     * Делаем запрос настоящих мест, которые могут соответствовать текущему местоположению.
     * Сначала проверяет, включено ли местоположение в настройках устройства.
     */
    final void loadCurrentPlaces() {
        // If location is turned off in device settings, the error dialog is shown instead of a
        // query. A SecurityException from the request, as when location permission is missing, is
        // only logged and the list keeps its contents.
        if (isLocationEnabled(this)) {
            // Ищем текущее место через сервис Google Places
            try {
                // A null filter asks for current places of any kind, and CurrentPlacesCallback
                // handles the answer.
                Places.PlaceDetectionApi
                        .getCurrentPlace(googleApiClient, null)
                        .setResultCallback(placeLikelihoodCallback);

                Logger.info("Current places request", LogTag.places_api);
            } catch (SecurityException ex) {
                Logger.report(ex);
            }
        } else {
            showLocationError();
        }
    }

    /**
     * Ищем места, которые соответствуют запросу.
     * @param searchTerm - термин, который надо найти
     */
    void searchPlaces(String searchTerm) {
        // Создаём границы, чтобы указать приоритет долготы и широты
        LatLng latLng = LocationTracker.getSavedLatLng(this);
        double latitude = latLng.latitude;
        double longitude = latLng.longitude;
        // The bias box spans 0.005 degrees on each side of the saved point. For example, a point
        // at 55.750, 37.620 gives southwest 55.745, 37.615 and northeast 55.755, 37.625. The float
        // literal is widened to double, so the real edges differ from these in the last digits.
        LatLng southwest = new LatLng(latitude - 0.005f, longitude - 0.005f);
        LatLng northeast = new LatLng(latitude + 0.005f, longitude + 0.005f);
        LatLngBounds bounds = new LatLngBounds(southwest, northeast);

        AutocompleteFilter filter = new AutocompleteFilter.Builder().setTypeFilter(0).build();

        // The answer arrives through autocompleteCallback, which releases the buffer only after
        // handlePredictions has read it.
        Places.GeoDataApi.getAutocompletePredictions(googleApiClient, searchTerm, bounds, filter)
                .setResultCallback(autocompleteCallback);

        Logger.info("Places request", LogTag.places_api);
    }

    /**
     * Запрос предложений, вернулся успешно.
     * @param buffer AutocompletePredictionBuffer который содержит предполагаемые места.
     */
    private void handlePredictions(AutocompletePredictionBuffer buffer) {
        if (buffer.getStatus().isSuccess()) {
            // Чистим предыдущие предложения, если вызов успешный.
            locations.clear();
            // Each successful prediction set gets a new generation number. Detail responses
            // compare against it, so only lookups from the latest set reach the list.
            final int generation = ++searchGeneration;

            final int count = buffer.getCount();
            if (count > 0) {
                for (int i = 0; i < count; i++) {
                    AutocompletePrediction item = buffer.get(i);
                    String id = item.getPlaceId();
                    // There is one detail lookup per prediction. The lambda captures only the id
                    // and the generation, so the prediction buffer can be released as soon as this
                    // loop ends. Rows are appended as each response arrives, which need not match
                    // prediction order.
                    Places.GeoDataApi.getPlaceById(googleApiClient, id).setResultCallback(places -> {
                        if (generation == searchGeneration) {
                            handlePlaceResult(places);
                        } else {
                            // A stale response is not added, but its buffer is still released.
                            places.release();
                        }
                    });
                }
            }

            // Posts the cleared list at once, so old rows disappear before any details arrive.
            // With zero predictions the list simply stays empty.
            getHandler().post(() -> locationAdapter.setPlaces(new ArrayList<>(locations)));
        }
    }

    /**
     * Добавляет найденное по идентификатору место в список
     */
    private void handlePlaceResult(PlaceBuffer places) {
        try {
            if (places.getStatus().isSuccess()) {
                // A successful buffer is read only at index zero.
                Place place = places.get(0);
                PlaceDetails details = PlaceDetails.fromPlace(place);
                LatLng latLng = place.getLatLng();
                // Coordinates are narrowed from double to float for PlaceSearchResult.
                PlaceSearchResult result = new PlaceSearchResult(
                        place.getName().toString(),
                        place.getAddress().toString(),
                        place.getId(),
                        false,
                        (float) latLng.latitude,
                        (float) latLng.longitude,
                        details
                );
                locations.add(result);
                // Every arriving detail posts a fresh copy, so the shown list grows by one row per
                // response.
                getHandler().post(() -> locationAdapter.setPlaces(new ArrayList<>(locations)));
            }
        } catch (Exception ex) {
            Logger.report(ex);
        }
        // The release sits after the try, so the buffer is freed even when reading the place
        // throws.
        places.release();
    }

    /**
     * В зависимости от того, пуст ли или нет EditText, вызываем загрузку начальных или поисковых данных
     */
    private void searchForInput() {
        String input = searchInput.getText().toString();
        // Empty text, as before anything is typed, loads nearby current places. Other text is
        // searched untrimmed, unlike SearchWatcher, which trims.
        if (TextUtils.isEmpty(input)) {
            loadCurrentPlaces();
        } else {
            searchPlaces(searchInput.getText().toString());
        }
    }

    /**
     * Отображает ошибку местоположения.
     */
    final void showLocationError() {
        onErrorMessage(new DialogMessage(getString(R.string.location_title)));
    }

    /**
     * Обрабатывает ответ на запрос автодополнения; при ошибке очищает список
     */
    private void handleAutocompleteResult(AutocompletePredictionBuffer buffer) {
        Logger.info("Autocomplete callback", LogTag.places_api);
        // On failure the adapter gets an empty list. In both branches the buffer is released only
        // after it has been read.
        if (!buffer.getStatus().isSuccess()) {
            Logger.info("Place query did not complete. Error: " + buffer.getStatus().toString(), LogTag.places_api);
            getHandler().post(() -> locationAdapter.setPlaces(new ArrayList<>()));
            buffer.release();
        } else {
            handlePredictions(buffer);
            buffer.release();
        }
    }

    /**
     * Определяет, включено ли местоположение в настройках.
     * @return true, если местоположение включено, false в противном случае.
     */
    public static boolean isLocationEnabled(Context context) {
        // Начиная с KitKat проверяем режим местоположения
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Starting from OFF means that a missing setting, which is only logged, counts as
            // disabled.
            int locationMode = Settings.Secure.LOCATION_MODE_OFF;

            try {
                locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
            } catch (Settings.SettingNotFoundException e) {
                Logger.report(e);
            }

            return locationMode != Settings.Secure.LOCATION_MODE_OFF;
        } else {
            // Try the old string constant
            String locationProviders = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            // Before KitKat the allowed-providers string decides: any non-empty value counts as
            // enabled.
            return !TextUtils.isEmpty(locationProviders);
        }
    }

    /**
     * Слушатель вводимых значений в поле поиска
     */
    static class SearchWatcher implements TextWatcher {
        final AddLocationActivity activity;

        SearchWatcher(AddLocationActivity activity) {
            this.activity = activity;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        /**
         * Debounces edits. Each change removes everything pending on the activity handler and
         * schedules a new request 600 ms later, so typing "caf" quickly sends one search for
         * "caf". Clearing the field schedules the current-places load instead. Text of only spaces
         * has length above zero, so it is trimmed and searched as an empty term.
         */
        public void afterTextChanged(final Editable s) {
            if (s.length() > 0) {
                activity.getHandler().removeCallbacksAndMessages(null);
                activity.getHandler().postDelayed(() -> activity.searchPlaces(s.toString().trim()), 600);
            } else {
                activity.getHandler().removeCallbacksAndMessages(null);
                activity.getHandler().postDelayed(() -> activity.loadCurrentPlaces(), 600);
            }
        }
    }

    /**
     * Ответ на запрос текущих/локальных мест
     */
    static class CurrentPlacesCallback implements ResultCallback {
        final AddLocationActivity activity;

        CurrentPlacesCallback(AddLocationActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onResult(Result result) {
            // The callback is raw, so the result is cast. It is registered only for
            // getCurrentPlace, whose answer is a PlaceLikelihoodBuffer.
            handleCurrentPlaces((PlaceLikelihoodBuffer)result);
        }

        public void handleCurrentPlaces(PlaceLikelihoodBuffer likelyPlaces) {
            String statusMessage = likelyPlaces.getStatus().getStatusMessage();
            // Only this exact status message counts as a failure. Any other status falls through
            // and builds the list from whatever the buffer holds.
            if (statusMessage != null && statusMessage.equals(AddLocationActivity.INTERNAL_ERROR_STATUS)) {
                activity.showLocationError();
            } else {
                Logger.info("Current places callback " + likelyPlaces.getStatus().getStatusMessage(), LogTag.places_api);

                // The current places replace whatever the list held, as a search result does.
                activity.locations.clear();
                // Цикл по местам
                for (PlaceLikelihood p : likelyPlaces) {
                    Place place = p.getPlace();
                    PlaceDetails details = PlaceDetails.fromPlace(place);
                    LatLng latLng = place.getLatLng();
                    PlaceSearchResult result = new PlaceSearchResult(
                            place.getName().toString(),
                            place.getAddress().toString(),
                            place.getId(),
                            false,
                            (float) latLng.latitude,
                            (float) latLng.longitude,
                            details
                    );
                    activity.locations.add(result);
                }

                // The adapter gets a copy posted to the handler, and the buffer is released in
                // both branches.
                activity.getHandler().post(() -> activity.locationAdapter.setPlaces(new ArrayList<>(activity.locations)));
            }

            // Освобождаем буфер мест
            likelyPlaces.release();
        }
    }
}
