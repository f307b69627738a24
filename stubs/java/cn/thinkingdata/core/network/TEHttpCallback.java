// Stand-in for the ThinkingData SDK core's TEHttpCallback (not served): the answer of an enqueued request.
package cn.thinkingdata.core.network;

public abstract class TEHttpCallback {
    public abstract void onSuccess(TDNetResponse response);

    public abstract void onFailure(int code, String msg);
}
