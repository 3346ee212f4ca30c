/*
 * Checks that QueryTask finds graphics on a polygon layer by attribute where clause, by spatial
 * relation, and by both together. Before each test, three squares with NAME and AREA attributes
 * are added to a layer that has been put on a started map. The run helper turns the query's
 * callback into a blocking result, so each assertion compares the returned graphic ids, in order,
 * with the ids kept in gids.
 */
package com.kq.core.task.query;

import static org.junit.Assert.assertArrayEquals;

import com.kq.android.map.Graphic;
import com.kq.android.map.GraphicsLayer;
import com.kq.android.map.Maps;
import com.kq.android.util.GraphicsUtilTest;
import com.kq.core.geometry.SpatialReference;
import com.kq.core.map.Field;
import com.kq.core.task.CallbackListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class QueryTaskTest {

    private final GraphicsLayer layer = new GraphicsLayer("parcels", GraphicsLayer.TYPE_POLYGON);
    /**
     * Ids in the order the graphics were added, indexed like names and areas, so the assertions
     * can name the expected hits by position.
     */
    private long[] gids = new long[3];

    @Before
    public void parcelsOnAMap() {
        Maps.start().addLayerSync(layer);
        layer.addField(new Field("NAME", Field.TYPE_STRING, "name", 20));
        layer.addField(new Field("AREA", Field.TYPE_DOUBLE, "area", 10));
        String[] names = {"a1", "b1", "b2"};
        double[] areas = {100, 100, 25};
        for (int i = 0; i < 3; i++) {
            Map<String, Object> attributes = new HashMap<>();
            attributes.put("NAME", names[i]);
            attributes.put("AREA", areas[i]);
            // The third argument to square is the square root of the area: 10, 10 and 5. The first
            // argument offsets the squares along x by 0, 20 and 40.
            gids[i] = layer.addGraphic(new Graphic(GraphicsUtilTest.square(20 * i, 0,
                    Math.sqrt(areas[i])), attributes));
        }
    }

    private long[] run(Query query) throws Exception {
        CompletableFuture<long[]> result = new CompletableFuture<>();
        new QueryTask(layer.getId()).query(query, new CallbackListener<long[]>() {
            @Override
            public void onCallback(long[] ids) {
                result.complete(ids);
            }

            @Override
            public void onError(Throwable e) {
                result.completeExceptionally(e);
            }
        });
        // The timeout makes a query that never calls back fail the test with a TimeoutException
        // instead of hanging it; onError surfaces as an ExecutionException from get.
        return result.get(5, TimeUnit.SECONDS);
    }

    @Test
    public void byWhereClause() throws Exception {
        // AREA > 50 keeps a1 and b1 (both 100), and NAME LIKE 'b%' keeps b1 and b2, so only b1
        // passes. In the next query the lower-case name must still reach the field, and AREA < 0
        // matches nothing.
        assertArrayEquals(new long[]{gids[1]}, run(new Query("AREA > 50 AND NAME LIKE 'b%'")));
        assertArrayEquals(new long[]{gids[0], gids[2]},
                run(new Query("name IN ('a1', 'b2') OR AREA < 0")));
    }

    @Test
    public void bySpatialRelation() throws Exception {
        assertArrayEquals(new long[]{gids[0], gids[1]}, run(new Query(
                GraphicsUtilTest.square(-1, -1, 32), SpatialReference.RELATIONSHIP_WITHIN)));
        // Combines a spatial relation with a where clause: the NAME filter leaves only b2 as a
        // candidate.
        assertArrayEquals(new long[]{gids[2]}, run(new Query(
                GraphicsUtilTest.square(41, 1, 2), SpatialReference.RELATIONSHIP_CONTAIN,
                "NAME = 'b2'")));
    }
}
