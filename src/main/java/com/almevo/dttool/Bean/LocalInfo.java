/*
 * Holds the single sub_bundle string read from the info.json asset.
 */
package com.almevo.dttool.Bean;

public class LocalInfo {

    /**
     * Null when the parsed JSON has no sub_bundle key.
     */
    private String sub_bundle;

    public String getSub_bundle() {
        return sub_bundle;
    }

    public void setSub_bundle(String sub_bundle) {
        this.sub_bundle = sub_bundle;
    }
}
