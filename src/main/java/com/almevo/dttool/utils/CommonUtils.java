/*
 * Opens the info.json asset, parses it with Gson into a LocalInfo and returns its sub_bundle,
 * returning "root" when the asset cannot be opened or parses to nothing. Try-with-resources closes
 * the stream on every path.
 */
package com.almevo.dttool.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.almevo.dttool.Bean.LocalInfo;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class CommonUtils {
    public static String readSubBundleFromAPK(Context context) {
        try (InputStream inputStream = context.getAssets().open("info.json")) {
            Gson gson = new GsonBuilder().create();
            LocalInfo fromJson = gson.fromJson(new InputStreamReader(inputStream), LocalInfo.class);
            // Gson returns null for an empty file; an object without sub_bundle still yields null
            // here, not "root".
            if (fromJson == null) {
                return "root";
            } else {
                return fromJson.getSub_bundle();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached only after an IOException, such as a missing asset.
        return "root";
    }
}
