/*
 * Parses the bundled metadata.json asset with Gson into the settings and the lists of modules, web
 * pages and Twitter accounts; field names must match the JSON keys exactly, capitals included.
 */
package com.wellaren.metadata;

import android.content.Context;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * The bundled app metadata, read with Gson from assets/metadata.json.
 */
public class Metadata {
    public MetadataSetting MetadataSetting;
    public List<MetadataModule> MetadataModules;
    public List<MetadataModuleWeb> MetadataModuleWebs;
    public List<MetadataModuleTwitter> MetadataModuleTwitters;

    /**
     * Any read or parse failure becomes an IllegalStateException with the cause attached, so
     * callers handle no checked exception; try-with-resources closes the reader in every case.
     */
    public static Metadata load(Context context) {
        try (Reader reader = new InputStreamReader(context.getAssets().open("metadata.json"), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, Metadata.class);
        } catch (Exception ex) {
            throw new IllegalStateException("metadata.json cannot be read", ex);
        }
    }
}
