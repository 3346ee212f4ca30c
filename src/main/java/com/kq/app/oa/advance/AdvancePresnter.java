/*
 * Turns the two AdvanceLoader responses into calls on the attached view. getGuid forwards the data
 * string of a JSON body, and submitPhoto parses a JSON string that carries a status and reports
 * either the returned data or a fixed failure message. Both methods return at once; the view is
 * called later from the listener through mView, inherited from BasePresenterImpl, so a view must
 * be attached by the time the response arrives.
 */
package com.kq.app.oa.advance;

import android.content.Context;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.kq.app.common.mvp.BasePresenterImpl;
import com.kq.app.common.nohttp.OnHttpListener;
import com.kq.app.sqmap.R;
import com.kq.core.util.T;
import com.yanzhenjie.nohttp.rest.Response;

public class AdvancePresnter extends BasePresenterImpl<AdvanceContract.View> implements AdvanceContract.Presenter {

    private final Context mContext;
    private final AdvanceLoader mLoader;

    public AdvancePresnter(Context mContext, AdvanceLoader mLoader) {
        this.mContext = mContext;
        this.mLoader = mLoader;
    }

    @Override
    public void getGuid() {
        mLoader.getGuid(new OnHttpListener<JsonElement>() {
            @Override
            public void onSucceed(Response<JsonElement> jsonElementResponse) {
                // A success response with no body is dropped without a word: the view gets neither
                // Success nor showFailed.
                if (jsonElementResponse != null && jsonElementResponse.get() != null) {

                    JsonObject asJsonObject = jsonElementResponse.get().getAsJsonObject();
                    // A body of {"data":"abc"} yields Success("abc"); if data is missing, get
                    // returns null and getAsString fails with a NullPointerException.
                    String data = asJsonObject.get("data").getAsString();
                    mView.Success(data);
                }
            }

            @Override
            public void onFailed(Response<JsonElement> jsonElementResponse) {
                // When a body exists, the server's msg field goes to the view; without a body, a
                // localized generic message is shown as a toast through the context, bypassing the
                // view.
                if (jsonElementResponse != null && jsonElementResponse.get() != null) {
                    JsonObject jsonObject = jsonElementResponse.get().getAsJsonObject();
                    String msg = jsonObject.get("msg").getAsString();
                    mView.showFailed(msg);
                } else {
                    T.showShort(mContext, mContext.getResources().getString(R.string.request_failed));
                }
            }
        });
    }

    @Override
    public void submitPhoto(String filePath, String clysid, String token) {
        mLoader.submitPhoto(filePath, clysid, token, new OnHttpListener<String>() {
            @Override
            public void onSucceed(Response<String> stringResponse) {
                if (stringResponse != null && stringResponse.get() != null) {
                    JsonParser jsonParser = new JsonParser();
                    // The upload listener is typed String, so the body is parsed here; a body that
                    // is not JSON, or not a JSON object, makes this line throw.
                    JsonObject asJsonObject = jsonParser.parse(stringResponse.get()).getAsJsonObject();
                    // Only status 0 counts as success; any other status reports failure even
                    // though the HTTP call succeeded. "data" is read only when the status is 0,
                    // so it need not be present otherwise.
                    int statusCode = asJsonObject.get("status").getAsInt();
                    if (statusCode == 0)
                        mView.submitPhoto(asJsonObject.get("data").getAsString());
                    else
                        mView.Failed("上传失败！");
                }
            }

            @Override
            public void onFailed(Response<String> stringResponse) {
                // Transport failures and server rejections produce the same message, so the view
                // cannot tell them apart.
                mView.Failed("上传失败！");
            }
        });
    }
}
