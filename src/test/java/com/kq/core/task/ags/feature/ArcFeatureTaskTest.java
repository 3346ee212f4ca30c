/*
 * Feeds the response parsers of ArcFeatureTask with literal JSON, so no request is ever made.
 * Per-feature success and error details, an empty delete list read as null, and a service-level
 * error raised as an exception with code, message and details are all checked.
 */
package com.kq.core.task.ags.feature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ArcFeatureTaskTest {

    /**
     * The URL is needed only to construct the task; the parse methods never contact it.
     */
    private final ArcFeatureTask task = new ArcFeatureTask("http://localhost/arcgis/rest/services/parcels/FeatureServer/0");

    @Test
    public void editResultsAndErrorsRead() throws Throwable {
        // The second entry fails with objectId -1 and its own error object, while the first
        // succeeds; each entry is read independently.
        ArcFeatureEditResult[] added = task.parseAddFeatureResult("{\"addResults\":["
                + "{\"objectId\":617,\"globalId\":\"{7A2B}\",\"success\":true},"
                + "{\"objectId\":-1,\"success\":false,\"error\":{\"code\":1000,\"description\":\"Invalid geometry\"}}]}");
        assertEquals(617, added[0].getObjectId());
        assertEquals("{7A2B}", added[0].getGlobalId());
        assertTrue(added[0].isSuccess());
        assertFalse(added[1].isSuccess());
        assertEquals(1000, added[1].getError().getCode());
        assertEquals("Invalid geometry", added[1].getError().getDescription());
        // An empty deleteResults array comes back as null rather than an empty array.
        assertNull(task.parseDeleteFeatureResult("{\"deleteResults\":[]}"));

        try {
            // A top-level error object makes the parser throw, and the message joins the code and
            // message as "400: ..." and adds the details text.
            task.parseUpdateFeatureResult("{\"error\":{\"code\":400,\"message\":\"Unable to complete operation.\","
                    + "\"details\":[\"'features' parameter is invalid\"]}}");
            throw new AssertionError("a service error was not reported");
        } catch (Exception e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith("400: Unable to complete operation."));
            assertTrue(e.getMessage(), e.getMessage().contains("'features' parameter is invalid"));
        }
    }
}
