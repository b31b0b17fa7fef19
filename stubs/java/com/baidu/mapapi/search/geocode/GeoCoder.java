// Stand-in for the Baidu map SDK's GeoCoder: looks city and address up in the resource table
// baidu-geocode.txt and answers on the main thread.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public class GeoCoder {

    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public void destroy() {
        listener = null;
    }

    public void geocode(GeoCodeOption option) {
        final GeoCodeResult result = new GeoCodeResult();
        result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                GeoCoder.class.getClassLoader().getResourceAsStream("baidu-geocode.txt"), StandardCharsets.UTF_8))) {
            String line;
            while ((line = in.readLine()) != null) {
                String[] cols = line.split(",");
                if (!line.startsWith("#") && cols[0].equals(option.city) && cols[1].equals(option.address)) {
                    result.error = SearchResult.ERRORNO.NO_ERROR;
                    result.location = new LatLng(Double.parseDouble(cols[2]), Double.parseDouble(cols[3]));
                    break;
                }
            }
        } catch (IOException e) {
            // A read failure throws here and no result is posted, while the Baidu geocoder answers
            // through the listener with an error result.
            throw new RuntimeException(e);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetGeoCodeResult(result);
                }
            }
        });
    }
}
