/*
 * Builds a hellocharts pie chart view from the graphics in a GraphicsLayer, or from a map of names
 * to numbers. drawChart() sums the numeric attribute named by pieceKey over the graphics that the
 * optional ChartGraphicFilter accepts. It then gives each accepted graphic a slice whose value is
 * its share in percent, rounded to two decimals, and whose label starts with its pieceName
 * attribute. Label, centre-circle, spacing and placement settings are read once per draw, so they
 * must be set before drawChart is called. Slice touches are passed on, with the graphic's id, to
 * the LayerPieChartValueSelectListener.
 */
package com.kq.android.chart.layer;

import android.content.Context;

import com.kq.android.chart.ChartGraphicFilter;
import com.kq.android.map.Graphic;
import com.kq.android.map.GraphicsLayer;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import lecho.lib.hellocharts.listener.PieChartOnValueSelectListener;
import lecho.lib.hellocharts.model.PieChartData;
import lecho.lib.hellocharts.model.SliceValue;
import lecho.lib.hellocharts.util.ChartUtils;
import lecho.lib.hellocharts.view.AbstractChartView;
import lecho.lib.hellocharts.view.PieChartView;

public class LayerPieChart extends LayerChart {

    /**
     * Name of the attribute whose numeric value sizes each slice; the two-argument constructor
     * leaves it null, so setPieceKey must be called before drawChart().
     */
    private String  pieceKey;

    private String pieName;

    /**
     * Name of the attribute whose value starts each slice label, as in "<value>占12.5%".
     */
    private String pieceName;

    // 是否显示饼块上的值
    private boolean hasLabel;

    // 标签是否只在选择时显示
    private boolean labelForSelected;

    // 是否存在中心圆
    private boolean hasCenterCircle;

    // 是否显示双行文字
    private boolean hasCenterDoubleText;

    // 中心圆第一行文字
    private String centerText1;

    // 中心圆第二行文字
    private String centerText2;

    // 饼块之间是否留有间隔
    private boolean explodePie;

    private boolean insideOrOutside;  // true为内，false为外

    /**
     * Told of slice touches on charts from drawChart(); it is read through its getter at touch
     * time, so setting it after drawing still takes effect.
     */
    private LayerPieChartValueSelectListener layerPieChartValueSelectListener;

    /**
     * When null, every graphic in the layer gets a slice; otherwise only those for which
     * filter(index, graphic) returns true, where index is the position in the layer's id array.
     */
    private ChartGraphicFilter chartGraphicFilter;

    public LayerPieChart(Context context, GraphicsLayer graphicsLayer, String pieceKey) {
        super(context, graphicsLayer);
        this.pieceKey = pieceKey;
    }

    public LayerPieChart(Context context, GraphicsLayer graphicsLayer) {
        super(context, graphicsLayer);
    }

    @Override
    public AbstractChartView drawChart() {
        // Locale.ROOT keeps '.' as the decimal separator, so the formatted percentage can be read
        // back by Float.parseFloat below.
        NumberFormat nFromat = NumberFormat.getInstance(Locale.ROOT);
        nFromat.setMaximumFractionDigits(2);
        PieChartData pieChartData = null;
        long[] ids = graphicsLayer.getGraphcsIDs();
        float sum = 0;
        if (ids != null) {
            for (int i = 0; i < ids.length; i++) {
                long id = ids[i];
                Graphic graphic = graphicsLayer.get(id);
                if(chartGraphicFilter != null ){
                    if(getChartGraphicFilter().filter(i,graphic)){
                        // A null attribute counts as 0; any other value goes through
                        // String.valueOf, so it must print as a number or parseFloat throws
                        // NumberFormatException.
                        sum += Float.parseFloat(
                                String.valueOf(graphic.getAttributeValue(pieceKey) == null ? 0 : graphic.getAttributeValue(pieceKey)));
                    }
                }else{
                    sum += Float.parseFloat(
                            String.valueOf(graphic.getAttributeValue(pieceKey) == null ? 0 : graphic.getAttributeValue(pieceKey)));
                }
            }
        }
        List<SliceValue> values = new ArrayList<>();
        // The ids of the graphics that get a slice, in slice order.
        final List<Long> idList = new ArrayList<>();
        if(ids != null ){
            if(chartGraphicFilter != null ){
                for (int i = 0; i < ids.length; i++) {
                    Graphic graphic = graphicsLayer.get(ids[i]);
                    // The filter is asked again with the same index as in the summing pass; it has
                    // to answer the same both times or the percentages will not add up to 100.
                    if(getChartGraphicFilter().filter(i,graphic)){
                        // Example: values 1 and 2 give sum 3, so the first slice is 1/3*100 =
                        // 33.333…, formatted as "33.33"; the slice holds this rounded percentage,
                        // not the raw attribute.
                        String value = nFromat.format(Float.parseFloat(String.valueOf(graphic.getAttributeValue(pieceKey)==null? 0: graphic.getAttributeValue(pieceKey)))/sum *100);
                        SliceValue sliceValue = new SliceValue();
                        sliceValue.setValue(Float.parseFloat(value));
                        sliceValue.setColor(ChartUtils.pickColor());
                        sliceValue.setLabel(graphic.getAttributeValue(pieceName)+"占"+value +"%");
                        values.add(sliceValue);
                        idList.add(ids[i]);
                    }
                }
            }else{
                for (int i = 0; i < ids.length; i++) {
                    Graphic graphic = graphicsLayer.get(ids[i]);
                    String value = nFromat.format(Float.parseFloat(String.valueOf(graphic.getAttributeValue(pieceKey)==null? 0: graphic.getAttributeValue(pieceKey)))/sum *100);
                    SliceValue sliceValue = new SliceValue();
                    sliceValue.setValue(Float.parseFloat(value));
                    sliceValue.setColor(ChartUtils.pickColor());
                    sliceValue.setLabel(graphic.getAttributeValue(pieceName)+"占"+value +"%");
                    values.add(sliceValue);
                    idList.add(ids[i]);
                }
            }

        }

        pieChartData = new PieChartData(values);
        pieChartData.setHasLabels(hasLabel);
        pieChartData.setHasLabelsOnlyForSelected(labelForSelected);
        pieChartData.setHasCenterCircle(hasCenterCircle);

        if(explodePie){
            // One unit of spacing between slices when explodePie is set.
            pieChartData.setSlicesSpacing(1);
        }

        if(hasCenterCircle){
            // Without double text only the second centre line is set, so centerText1 shows only
            // when hasCenterDoubleText is true.
            if(hasCenterDoubleText){
                pieChartData.setCenterText1(centerText1);
                pieChartData.setCenterText2(centerText2);
            }else{
                pieChartData.setCenterText2(centerText2);
            }
        }
        // Labels are moved outside the slices only when labels are on and insideOrOutside is
        // false; otherwise the library default stays.
        if(hasLabel && !insideOrOutside){
            pieChartData.setHasLabelsOutside(!insideOrOutside);
        }
        PieChartView mPieChartView = new PieChartView(context);
        mPieChartView.setPieChartData(pieChartData);
        mPieChartView.setOnValueTouchListener(new PieChartOnValueSelectListener() {
            @Override
            public void onValueSelected(int i, SliceValue sliceValue) {
                // i is the slice index, which matches the position in idList because both lists
                // were filled in the same loop.
                final long id = idList.get(i);

                if(getLayerPieChartValueSelectListener() != null){
                    getLayerPieChartValueSelectListener().onValueSelected(graphicsLayer.getId(),id,i,sliceValue);
                }
            }

            @Override
            public void onValueDeselected() {
                if(getLayerPieChartValueSelectListener() != null){
                    getLayerPieChartValueSelectListener().onValueDeselected();
                }
            }
        });
        // Outside labels get a pie filling 70% of the view, leaving room around it, while inside
        // labels let it fill 90%; without labels the library default ratio is kept.
        if(hasLabel){
            if(insideOrOutside){
                mPieChartView.setCircleFillRatio(0.90f);
            }else {
                mPieChartView.setCircleFillRatio(0.70f);
            }
        }
        return mPieChartView;
    }

    /**
     * Builds the same chart from a map: each key becomes a slice label and its value a percentage
     * of the sum of all values. Slices follow the map's iteration order, and no touch listener is
     * attached.
     */
    public AbstractChartView drawChart(Map<String,Float> map) {
        NumberFormat nFromat = NumberFormat.getInstance(Locale.ROOT);
        nFromat.setMaximumFractionDigits(2);
        PieChartData pieChartData = null;
        List<SliceValue> values = new ArrayList<>();
        float sum = 0f;
        for(String key:map.keySet()){
            sum += map.get(key);
        }
        // Second pass, once the total is known; e.g. {"A":3,"B":1} gives sum 4 and the slices
        // "A占75%" and "B占25%".
        for(String key:map.keySet()){
            String value = nFromat.format(map.get(key)/sum *100);
            SliceValue sliceValue = new SliceValue();
            sliceValue.setValue(Float.parseFloat(value));
            sliceValue.setColor(ChartUtils.pickColor());
            sliceValue.setLabel(key+"占"+value +"%");
            values.add(sliceValue);
        }
        pieChartData = new PieChartData(values);
        pieChartData.setHasLabels(hasLabel);
        pieChartData.setHasLabelsOnlyForSelected(labelForSelected);
        pieChartData.setHasCenterCircle(hasCenterCircle);

        if(explodePie){
            pieChartData.setSlicesSpacing(1);
        }

        if(hasCenterCircle){
            if(hasCenterDoubleText){
                pieChartData.setCenterText1(centerText1);
                pieChartData.setCenterText2(centerText2);
            }else{
                pieChartData.setCenterText2(centerText2);
            }
        }

        if(hasLabel && !insideOrOutside){
            pieChartData.setHasLabelsOutside(!insideOrOutside);
        }

        PieChartView mPieChartView = new PieChartView(context);
        mPieChartView.setPieChartData(pieChartData);
        if(hasLabel){
            if(insideOrOutside){
                mPieChartView.setCircleFillRatio(0.90f);
            }else {
                mPieChartView.setCircleFillRatio(0.70f);
            }
        }
        return mPieChartView;
    }

    public void setPieName(String pieName) {
        this.pieName = pieName;
    }

    public void setPieceKey(String pieceKey) {
        this.pieceKey = pieceKey;
    }

    public void setHasLabel(boolean hasLabel) {
        this.hasLabel = hasLabel;
    }

    public void setLabelForSelected(boolean labelForSelected) {
        this.labelForSelected = labelForSelected;
    }

    public boolean isHasCenterCircle() {
        return hasCenterCircle;
    }

    public void setHasCenterCircle(boolean hasCenterCircle) {
        this.hasCenterCircle = hasCenterCircle;
    }

    public boolean isHasCenterDoubleText() {
        return hasCenterDoubleText;
    }

    public void setHasCenterDoubleText(boolean hasCenterDoubleText) {
        this.hasCenterDoubleText = hasCenterDoubleText;
    }

    public String getCenterText1() {
        return centerText1;
    }

    public void setCenterText1(String centerText1) {
        this.centerText1 = centerText1;
    }

    public String getCenterText2() {
        return centerText2;
    }

    public void setCenterText2(String centerText2) {
        this.centerText2 = centerText2;
    }

    public boolean isExplodePie() {
        return explodePie;
    }

    public void setExplodePie(boolean explodePie) {
        this.explodePie = explodePie;
    }

    public String getPieceName() {
        return pieceName;
    }

    public void setPieceName(String pieceName) {
        this.pieceName = pieceName;
    }

    public void setInsideOrOutside(boolean insideOrOutside) {
        this.insideOrOutside = insideOrOutside;
    }


    public LayerPieChartValueSelectListener getLayerPieChartValueSelectListener() {
        return layerPieChartValueSelectListener;
    }

    public void setLayerPieChartValueSelectListener(LayerPieChartValueSelectListener layerPieChartValueSelectListener) {
        this.layerPieChartValueSelectListener = layerPieChartValueSelectListener;
    }

    private ChartGraphicFilter getChartGraphicFilter() {
        return chartGraphicFilter;
    }

    /**
     * Used by later drawChart() calls; null turns filtering off.
     */
    public void setChartGraphicFilter(ChartGraphicFilter chartGraphicFilter) {
        this.chartGraphicFilter = chartGraphicFilter;
    }
}
