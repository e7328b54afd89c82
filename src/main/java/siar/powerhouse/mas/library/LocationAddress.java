/*
 * Looks up a text address for a latitude and longitude on a new thread, then posts the result to
 * the caller's Handler. The message always has what set to 1 and carries its text in the bundle
 * under "address". On success the text is the address lines followed by the locality, each ending
 * in a newline; on IOException or an empty result it is "Gagal query alamat". Sending happens in
 * finally, so each call posts one message.
 */
package siar.powerhouse.mas.library;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class LocationAddress {
    private static final String TAG = "LocationAddress";
    
    /**
     * Returns at once. The handler receives the message later, on whatever thread its Looper
     * belongs to.
     */
    public static void getAddressFromLocation(final double lat, final double lng, final Context context, final Handler handler) {
        Thread thread = new Thread() {
            @Override public void run() {
                Geocoder geocoder = new Geocoder(context, Locale.getDefault());
                String result = null;
                boolean StatusOK=false;
                try {
                    // Asks for at most one match, so only the first Address is used.
                    List <Address> list = geocoder.getFromLocation(lat, lng, 1);
                    if (list != null && list.size() > 0) {
                        Address address = list.get(0);
                        // join the address lines and the locality
                        StringBuilder Hasil =  new StringBuilder();
                        // getMaxAddressLineIndex is the last valid index, hence the <= comparison.
                        // When it is -1 the loop is skipped and only the locality is added.
                        for(int i=0;i<=address.getMaxAddressLineIndex();i++){
                        	Hasil.append(address.getAddressLine(i)).append("\n");
                        }

                        // A null locality is appended as the text "null".
                        Hasil.append(address.getLocality()).append("\n");
                        result=Hasil.toString();
                        StatusOK = true; 
                    }
                } catch (IOException e) {
                    Log.e(TAG, "Unable connect to Geocoder", e);
                } finally {
                	
                    Message msg = Message.obtain();
                    msg.setTarget(handler);
                    if (StatusOK) {
                        msg.what = 1;
                        Bundle bundle = new Bundle();
                        bundle.putString("address", result);
                        msg.setData(bundle);
                    } else {
                        // The what value is 1 on both paths, so the handler can only tell failure
                        // apart by the address text.
                        msg.what = 1;
                        Bundle bundle = new Bundle();
                        result = "Gagal query alamat";
                        bundle.putString("address", result);
                        msg.setData(bundle);
                    }
                    msg.sendToTarget();
                }
            }
        };
        thread.start();
    }
}
