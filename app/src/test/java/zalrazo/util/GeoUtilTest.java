/*
 * Checks GeoUtil.createCircle around one point with a 5000 m radius. It expects 46 points whose
 * first and last coincide, closing the ring, and each point within 50 m of the radius as measured
 * by Location.distanceBetween.
 */
package zalrazo.util;

import static org.junit.Assert.assertEquals;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GeoUtilTest {

  @Test
  public void circleIsAClosedRingAtTheRadius() {
    List<LatLng> ring = GeoUtil.createCircle(44.98, -93.27, 5000);

    assertEquals(46, ring.size());
    assertEquals(ring.get(0).latitude, ring.get(45).latitude, 1e-9);
    assertEquals(ring.get(0).longitude, ring.get(45).longitude, 1e-9);
    float[] meters = new float[1];
    for (LatLng point : ring) {
      Location.distanceBetween(44.98, -93.27, point.latitude, point.longitude, meters);
      assertEquals(5000, meters[0], 50);
    }
  }
}
