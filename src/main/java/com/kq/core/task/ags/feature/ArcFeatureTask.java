/*
 * Edits features on an ArcGIS Server feature service. Each public method builds form parameters
 * from graphics or ids, posts them to the service URL plus an operation suffix through BaseTask's
 * asynchronous send, and hands Gson parsing to an anonymous TaskListener. Parsing runs on the pool
 * thread, and the parsed array or any error reaches the caller's CallbackListener on the main
 * thread. Every request carries f=json and the current rollbackOnFailure flag, so
 * setRollbackOnFailure must be called before the edit it should affect. A server-reported error
 * becomes an exception and arrives through onError.
 */
package com.kq.core.task.ags.feature;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.kq.android.map.Graphic;
import com.kq.core.geometry.Geometry;
import com.kq.core.task.BaseTask;
import com.kq.core.task.CallbackListener;
import com.kq.core.task.TaskListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * ArcGIS Server FeatureService要素
 */
public class ArcFeatureTask extends BaseTask {
    private static final long serialVersionUID = 1L;

    /**
     * Sent with every edit as the string true or false; read when the parameters are built, at
     * call time.
     */
    private boolean rollbackOnFailure = true;

    public ArcFeatureTask(String url) {
        super(url);
        // Replaces the GET default for every request made by this task.
        this.method = "post";
    }

    /**
     * 新增、修改、删除要素专用
     *
     * @param listener 反馈结果
     */
    public void applyEdits(List<Graphic> adds, List<Graphic> updates,
                           List<Graphic> deletes,
                           CallbackListener<ArcFeatureEditResult[][]> listener) {
        Map<String, Object> attributes = new HashMap<String, Object>();
        //设置参数信息
        Map<String, String> params = setApplyEditsParams(adds, updates, deletes);
        // Parameters are built before the request is queued, so a null list or a malformed
        // OBJECTID throws here on the caller's thread instead of reaching onError.
        String requestUrl = this.url + "/applyEdits";
        // The listener receives a three-row array of adds, updates and deletes in that order; a
        // row is null when the server returned no results of that kind.
        send(requestUrl, params,
                new TaskListener<ArcFeatureEditResult[][]>(listener) {

                    @Override
                    public ArcFeatureEditResult[][] parse(String strResult)
                            throws Throwable {
                        return parseApplyEditsResult(strResult);
                    }
                });

    }

    /**
     * 新增一个/多个要素
     *
     * @param listener 反馈结果
     */
    public void add(List<Graphic> graphics,
                    CallbackListener<ArcFeatureEditResult[]> listener) {
        Map<String, Object> attributes = new HashMap<String, Object>();
        // 设置参数信息
        Map<String, String> params = setAddFeatureParams(graphics);
        // The result array follows the server's addResults order; it is null, not empty, when the
        // server lists none.
        String requestUrl = this.url + "/addFeatures";
        send(requestUrl, params,
                new TaskListener<ArcFeatureEditResult[]>(listener) {

                    @Override
                    public ArcFeatureEditResult[] parse(String strResult)
                            throws Throwable {
                        return parseAddFeatureResult(strResult);
                    }
                });
    }

    /**
     * 修改一个/多个要素
     *
     * @param listener 反馈结果
     */
    public void update(List<Graphic> graphics,
                       CallbackListener<ArcFeatureEditResult[]> listener) {
        Map<String, Object> attributes = new HashMap<String, Object>();
        // 设置参数信息
        Map<String, String> params = setUpdateFeatureParams(graphics);
        // Posts to updateFeatures and reads back only the updateResults list of the response.
        String requestUrl = this.url + "/updateFeatures";
        send(requestUrl, params,
                new TaskListener<ArcFeatureEditResult[]>(listener) {

                    @Override
                    public ArcFeatureEditResult[] parse(String strResult)
                            throws Throwable {
                        return parseUpdateFeatureResult(strResult);
                    }
                });
    }

    /**
     * 删除一个/多个要素
     *
     * @param listener 反馈结果
     */
    public void delete(List<Long> objectIds,
                       CallbackListener<ArcFeatureEditResult[]> listener) {
        Map<String, Object> attributes = new HashMap<String, Object>();
        // 设置参数信息
        Map<String, String> params = setDeleteFeatureParams(objectIds);
        // Unlike applyEdits, this takes ids directly and sends them as a comma-separated objectIds
        // string rather than JSON.
        String requestUrl = this.url + "/deleteFeatures";
        send(requestUrl, params,
                new TaskListener<ArcFeatureEditResult[]>(listener) {

                    @Override
                    public ArcFeatureEditResult[] parse(String strResult)
                            throws Throwable {
                        return parseDeleteFeatureResult(strResult);
                    }
                });
    }

    public boolean isRollbackOnFailure() {
        return rollbackOnFailure;
    }

    /**
     * 设置编辑失败是否回滚
     * <p/>
     * true: 回滚 false: 不回滚
     *
     * @param rollbackOnFailure
     */
    public void setRollbackOnFailure(boolean rollbackOnFailure) {
        this.rollbackOnFailure = rollbackOnFailure;
    }

    /**
     * Each nonempty list becomes one JSON parameter; an empty list omits its key entirely, and a
     * null list throws NullPointerException at size().
     */
    private Map<String, String> setApplyEditsParams(List<Graphic> adds,
                                                    List<Graphic> updates, List<Graphic> deletes) {
        Map<String, String> params = new HashMap<String, String>();
        // 返回值以json形式
        params.put("f", "json");
        // 需要添加的要素列表 集合类型
        List<MyFeature> addGraphicsList = new ArrayList<MyFeature>();
        // 需要修改的要素列表
        List<MyFeature> updateGraphicsList = new ArrayList<MyFeature>();
        // 待删除的要素
        List<Long> deleteGraphicsList = new ArrayList<Long>();
        if (adds.size() > 0) {
            for (Graphic graphc : adds) {
                // Each graphic is copied into MyFeature so Gson emits just geometry and
                // attributes; a graphic without geometry throws in setGeometry.
                MyFeature feature = new MyFeature();
                feature.setAttributes(graphc.getAttributes());
                feature.setGeometry(graphc.getGeometry());
                addGraphicsList.add(feature);
            }
            // 转string
            String graphicsJson = new Gson().toJson(addGraphicsList);
            params.put("adds", graphicsJson);
        }
        if (updates.size() > 0) {
            for (Graphic graphc : updates) {
                MyFeature feature = new MyFeature();
                feature.setAttributes(graphc.getAttributes());
                feature.setGeometry(graphc.getGeometry());
                updateGraphicsList.add(feature);
            }
            // 转string
            String graphicsJson = new Gson().toJson(updateGraphicsList);
            params.put("updates", graphicsJson);
        }
        if (deletes.size() > 0) {
            for (Graphic graphc : deletes) {
                // Deletes are sent as ids only: the OBJECTID attribute, or getId() without one.
                Object objectId = graphc.getAttributeValue("OBJECTID");
                // An OBJECTID of the string 12 or the Integer 12 gives 12L; a value whose text is
                // not a plain integer, such as 12.0, throws NumberFormatException.
                deleteGraphicsList.add(objectId != null ? Long.valueOf(objectId.toString()) : Long.valueOf(graphc.getId()));
            }
            // 转string
            String graphicsJson = new Gson().toJson(deleteGraphicsList);
            params.put("deletes", graphicsJson);
        }

        params.put("rollbackOnFailure", rollbackOnFailure ? "true" : "false");
        return params;
    }

    /**
     * Ids [3, 7] produce objectIds=3,7: each id is appended with a trailing comma and the last
     * comma is cut off. An empty list sends no objectIds key.
     */
    private Map<String, String> setDeleteFeatureParams(List<Long> objectIds) {
        Map<String, String> params = new HashMap<String, String>();
        // 返回值以json形式
        params.put("f", "json");
        // 待删除的要素ID，逗号分隔
        if (objectIds.size() > 0) {
            String objectIdsStr = "";
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < objectIds.size(); i++) {
                sb.append(objectIds.get(i).longValue() + ",");
            }
            if (sb.toString().length() > 0) {
                objectIdsStr = sb.toString().substring(0,
                        sb.toString().length() - 1);
            }
            params.put("objectIds", objectIdsStr);
        }

        params.put("rollbackOnFailure", rollbackOnFailure ? "true" : "false");
        return params;
    }

    /**
     * Sends the graphics as one features JSON array; an empty list sends no features key at all.
     */
    private Map<String, String> setAddFeatureParams(List<Graphic> graphics) {
        Map<String, String> params = new HashMap<String, String>();
        // 返回值以json形式
        params.put("f", "json");
        // 需要添加的要素列表 集合类型
        List<MyFeature> gs = new ArrayList<MyFeature>();
        if (graphics.size() > 0) {
            for (Graphic graphc : graphics) {
                MyFeature feature = new MyFeature();
                feature.setAttributes(graphc.getAttributes());
                feature.setGeometry(graphc.getGeometry());
                gs.add(feature);
            }
            // 转string
            String graphicsJson = new Gson().toJson(gs);
            params.put("features", graphicsJson);
        }

        params.put("rollbackOnFailure", rollbackOnFailure ? "true" : "false");
        return params;
    }

    /**
     * Same serialization as setAddFeatureParams; only the caller's endpoint and parser differ.
     */
    private Map<String, String> setUpdateFeatureParams(List<Graphic> graphics) {
        Map<String, String> params = new HashMap<String, String>();
        // 返回值以json形式
        params.put("f", "json");
        // 需要修改的要素列表 集合类型
        List<MyFeature> gs = new ArrayList<MyFeature>();
        if (graphics.size() > 0) {
            for (Graphic graphc : graphics) {
                MyFeature feature = new MyFeature();
                feature.setAttributes(graphc.getAttributes());
                feature.setGeometry(graphc.getGeometry());
                gs.add(feature);
            }
            // 转string
            String graphicsJson = new Gson().toJson(gs);
            params.put("features", graphicsJson);
        }

        params.put("rollbackOnFailure", rollbackOnFailure ? "true" : "false");
        return params;
    }

    /**
     * Maps the applyEdits response onto rows 0, 1 and 2 for addResults, updateResults and
     * deleteResults; each row is copied element by element and keeps the server's order.
     */
    private ArcFeatureEditResult[][] parseApplyEditsResult(String strResult)
            throws Throwable {
        ArcFeatureEditResult[][] results = new ArcFeatureEditResult[3][];
        // Gson fills ParseResult by field name; keys it has no field for are ignored and lists
        // absent from the body stay null.
        ParseResult pr = (ParseResult) new Gson().fromJson(strResult,
                ParseResult.class);
        // A response carrying an error object throws here; TaskCallable catches it and routes it
        // to onError instead of onCallback.
        if (pr.error != null) {
            throw new Exception(pr.error.toString());
        }
        if (pr.addResults != null && pr.addResults.size() > 0) {
            results[0] = new ArcFeatureEditResult[pr.addResults.size()];
            for (int i = 0; i < pr.addResults.size(); i++) {
                ArcFeatureEditResult pAdd = pr.addResults.get(i);
                results[0][i] = pAdd;
            }
        }
        if (pr.updateResults != null && pr.updateResults.size() > 0) {
            results[1] = new ArcFeatureEditResult[pr.updateResults.size()];
            for (int i = 0; i < pr.updateResults.size(); i++) {
                ArcFeatureEditResult pUpdate = pr.updateResults.get(i);
                results[1][i] = pUpdate;
            }
        }
        if (pr.deleteResults != null && pr.deleteResults.size() > 0) {
            results[2] = new ArcFeatureEditResult[pr.deleteResults.size()];
            for (int i = 0; i < pr.deleteResults.size(); i++) {
                ArcFeatureEditResult pDel = pr.deleteResults.get(i);
                results[2][i] = pDel;
            }
        }
        return results;
    }

    /**
     * Reads only addResults, so update or delete results in the same body are ignored; protected,
     * so a subclass can replace parsing for add.
     */
    protected ArcFeatureEditResult[] parseAddFeatureResult(String strResult)
            throws Throwable {
        ArcFeatureEditResult[] results = null;

        ParseResult pr = (ParseResult) new Gson().fromJson(strResult,
                ParseResult.class);
        if (pr.error != null) {
            throw new Exception(pr.error.toString());
        }
        // A missing or empty list leaves results null, so listeners must check for null before
        // reading its length.
        if (pr.addResults != null && pr.addResults.size() > 0) {
            results = new ArcFeatureEditResult[pr.addResults.size()];
            for (int i = 0; i < pr.addResults.size(); i++) {
                ArcFeatureEditResult pAdd = pr.addResults.get(i);
                results[i] = pAdd;
            }
        }
        return results;
    }

    /**
     * Same shape as parseAddFeatureResult, reading updateResults instead.
     */
    protected ArcFeatureEditResult[] parseUpdateFeatureResult(String strResult)
            throws Throwable {
        ArcFeatureEditResult[] results = null;

        ParseResult pr = (ParseResult) new Gson().fromJson(strResult,
                ParseResult.class);
        if (pr.error != null) {
            throw new Exception(pr.error.toString());
        }
        if (pr.updateResults != null && pr.updateResults.size() > 0) {
            results = new ArcFeatureEditResult[pr.updateResults.size()];
            for (int i = 0; i < pr.updateResults.size(); i++) {
                ArcFeatureEditResult pAdd = pr.updateResults.get(i);
                results[i] = pAdd;
            }
        }
        return results;
    }

    /**
     * Same shape as parseAddFeatureResult, reading deleteResults instead.
     */
    protected ArcFeatureEditResult[] parseDeleteFeatureResult(String strResult)
            throws Throwable {
        ArcFeatureEditResult[] results = null;

        ParseResult pr = (ParseResult) new Gson().fromJson(strResult,
                ParseResult.class);
        if (pr.error != null) {
            throw new Exception(pr.error.toString());
        }
        if (pr.deleteResults != null && pr.deleteResults.size() > 0) {
            results = new ArcFeatureEditResult[pr.deleteResults.size()];
            for (int i = 0; i < pr.deleteResults.size(); i++) {
                ArcFeatureEditResult pDel = pr.deleteResults.get(i);
                results[i] = pDel;
            }
        }
        return results;
    }

    /**
     * 内部要素Feature<br>
     * 适合gson转字符串专用
     */
    private class MyFeature {
        /**
         * Geometry is held as the JsonObject from toJsonObject, so Gson writes that JSON tree
         * rather than the Geometry's Java fields.
         */
        private JsonObject geometry;
        private Map<String, Object> attributes;

        public MyFeature() {
        }

        public MyFeature(Geometry geometry, Map<String, Object> attributes) {
            this.geometry = geometry.toJsonObject();
            this.attributes = attributes;
        }

        public JsonObject getGeometry() {
            return geometry;
        }

        /**
         * The conversion happens here, so a null geometry throws NullPointerException before any
         * request is sent.
         */
        public void setGeometry(Geometry geometry) {
            this.geometry = geometry.toJsonObject();
        }

        public Map<String, Object> getAttributes() {
            return attributes;
        }

        /**
         * The map is stored by reference, so it is serialized as it stands when toJson runs.
         */
        public void setAttributes(Map<String, Object> attributes) {
            this.attributes = attributes;
        }
    }

    /**
     * 存放反馈结果
     */
    class ParseResult {
        /**
         * Field names must match the response keys error, addResults, deleteResults and
         * updateResults, since Gson binds by name.
         */
        ArcFeatureEditResult.Error error;
        List<ArcFeatureEditResult> addResults;
        List<ArcFeatureEditResult> deleteResults;
        List<ArcFeatureEditResult> updateResults;
    }

}
