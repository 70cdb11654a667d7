package com.galvono.baby.utils.map;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;

import org.osmdroid.config.Configuration;
import org.osmdroid.config.IConfigurationProvider;
import org.osmdroid.tileprovider.MapTileProviderBasic;
import org.osmdroid.tileprovider.tilesource.OnlineTileSourceBase;
import org.osmdroid.util.MapTileIndex;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.TilesOverlay;

import java.io.File;

/**
 * osmdroid set-up for the place pickers: configuration (user agent, cache in the app's own
 * folders) and a map of Tianditu tiles (vector base plus labels, web-mercator "w" sets).
 *
 * <p>The tile host and key are settings (system properties): {@code app.tiandituTileHost}
 * (default https://t0.tianditu.gov.cn) and {@code app.tiandituKey}, the key TiandituClient uses.
 */
public final class MapSetup {

    private static final String DEFAULT_TILE_HOST = "https://t0.tianditu.gov.cn";

    private MapSetup() {
    }

    /** Must run before the MapView is inflated (before {@code super.onCreate}). */
    public static void configureOsmdroid(Context context) {
        IConfigurationProvider config = Configuration.getInstance();
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        config.setUserAgentValue(app.getPackageName());
        File base = new File(app.getFilesDir(), "osmdroid");
        File cache = new File(app.getCacheDir(), "osmdroid/tiles");
        base.mkdirs();
        cache.mkdirs();
        config.setOsmdroidBasePath(base);
        config.setOsmdroidTileCache(cache);
    }

    /** Tianditu tiles with labels, pinch zoom, and darker colours in night mode. */
    public static void setupMap(MapView mapView, boolean nightMode) {
        mapView.setTileSource(new TiandituTileSource("TiandituVec", "vec"));
        mapView.setMultiTouchControls(true);
        mapView.setMinZoomLevel(3.0);
        mapView.setMaxZoomLevel(18.0);
        mapView.setTilesScaledToDpi(true);

        MapTileProviderBasic labelProvider = new MapTileProviderBasic(mapView.getContext(),
                new TiandituTileSource("TiandituCva", "cva"));
        TilesOverlay labels = new TilesOverlay(labelProvider, mapView.getContext());
        labels.setLoadingBackgroundColor(android.graphics.Color.TRANSPARENT);
        labels.setLoadingLineColor(android.graphics.Color.TRANSPARENT);
        mapView.getOverlays().add(labels);

        if (nightMode) {
            ColorMatrixColorFilter night = new ColorMatrixColorFilter(new ColorMatrix(new float[]{
                    -0.8f, 0, 0, 0, 220,
                    0, -0.8f, 0, 0, 220,
                    0, 0, -0.8f, 0, 220,
                    0, 0, 0, 1, 0}));
            mapView.getOverlayManager().getTilesOverlay().setColorFilter(night);
        }
    }

    /** One Tianditu WMTS layer ("vec" base or "cva" labels) in the web-mercator tile set. */
    static final class TiandituTileSource extends OnlineTileSourceBase {
        private final String layer;

        TiandituTileSource(String name, String layer) {
            super(name, 1, 18, 256, ".png", new String[]{tileHost()});
            this.layer = layer;
        }

        @Override
        public String getTileURLString(long index) {
            return getBaseUrl() + "/" + layer + "_w/wmts?SERVICE=WMTS&REQUEST=GetTile&VERSION=1.0.0"
                    + "&LAYER=" + layer + "&STYLE=default&TILEMATRIXSET=w&FORMAT=tiles"
                    + "&TILEMATRIX=" + MapTileIndex.getZoom(index)
                    + "&TILEROW=" + MapTileIndex.getY(index)
                    + "&TILECOL=" + MapTileIndex.getX(index)
                    + "&tk=" + System.getProperty("app.tiandituKey", "YOUR_TIANDITU_KEY");
        }

        private static String tileHost() {
            String h = System.getProperty("app.tiandituTileHost", DEFAULT_TILE_HOST);
            return h.endsWith("/") ? h.substring(0, h.length() - 1) : h;
        }
    }
}
