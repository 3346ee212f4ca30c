/*
 * Checks map settings on a MapView from Maps.start: a screenshot of a region of the rendered map,
 * the font list read from a font folder, and how pause and resume gate the configuring of newly
 * added layers.
 */
package com.kq.android.map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MapSettingsTest {

  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  @Test
  public void aScreenshotOfTheMapShowsItsBackground() {
    MapView mapView = Maps.start();
    mapView.setBackgroundColor(Color.rgb(200, 100, 50));

    // The arguments are the region's left, top, width and height; the bitmap's size must match the
    // last two.
    Bitmap shot = mapView.getMapRenderCache(10, 20, 30, 15);

    assertEquals(30, shot.getWidth());
    assertEquals(15, shot.getHeight());
    // The far corner pixel shows that the whole region is filled with the background colour.
    assertEquals(Color.rgb(200, 100, 50), shot.getPixel(29, 14));
    mapView.clearBitmapCache();
  }

  @Test
  public void theFontsAreTheTrueTypeFilesUnderTheFontRoot() throws Exception {
    MapView mapView = Maps.start();
    folder.newFile("simhei.ttf");
    // The .txt file shows that only .ttf files count as fonts.
    folder.newFile("readme.txt");

    mapView.setFontRoot(folder.getRoot().getPath());

    // The root is stored with a trailing separator.
    assertEquals(folder.getRoot().getPath() + File.separator, mapView.getFontRoot());
    // Font names are the file names without their .ttf extension.
    assertArrayEquals(new String[]{"simhei"}, mapView.getFonts());
  }

  @Test
  public void aPausedMapConfiguresNoLayerUntilItResumes() throws Exception {
    MapView mapView = Maps.start();
    mapView.pause();
    Thread.sleep(100); // a frame asked for before is still drawn
    GraphicsLayer layer = new GraphicsLayer("parcels", GraphicsLayer.TYPE_POLYGON);
    layer.setMaxResolution(50);
    mapView.addLayer(layer);
    // Adding still initializes the layer while the map is paused.
    assertTrue(Maps.await(layer::isInitialized));
    Thread.sleep(200);
    // Its max resolution is still unapplied and reads 0 until resume.
    assertEquals(0, layer.getMaxResolution(), 0);
    mapView.resume();
    assertTrue(Maps.await(() -> layer.getMaxResolution() == 50));
  }
}
